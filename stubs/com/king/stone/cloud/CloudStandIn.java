/*
 * Stand-in for the program's cloud servers (the vendor's data, member CRM, order sync, ads,
 * app update, printer cloud, Feieyun and supply ERP hosts). It is a plain HTTP/1.1 server on
 * 127.0.0.1 that the JVM's proxy settings (http.proxyHost / https.proxyHost) send every request
 * to: plain requests come with the absolute URL, https requests come as CONNECT and are then
 * served over TLS with a self-made certificate (see {@link #makeKeyStore}). The answers come from
 * {@link CloudShop}, which holds the demo shop of stubs/cloud/demo-shop.json and what was sent.
 * The terminal registration/expiry server and the per-service licence check always refuse; the
 * payment gateway answers unpaid.
 *
 * Start: {@code java -cp target/classes com.king.stone.cloud.CloudStandIn [port]}, or from a test
 * through com.king.stone.testing.CloudStandInHelper.
 */
package com.king.stone.cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class CloudStandIn {

    /** Password of the stand-in's own TLS key store (not a secret: the key is made on this machine). */
    public static final String KEY_STORE_PASSWORD = "standin";

    /**
     * The names the certificate is good for: every https host the program calls (data.example,
     * data.memberserver.example, api.service.example, pic.vendor.example, ...). pom.xml makes the
     * same key store for the tests.
     */
    public static final String SUBJECT_ALT_NAMES = "SAN=dns:*.example,dns:*.vendor.example,dns:*.memberserver.example,"
            + "dns:*.service.example,dns:localhost,ip:127.0.0.1";

    private final CloudShop shop;
    private ServerSocket serverSocket;
    private ExecutorService pool;
    private SSLContext sslContext;
    private volatile boolean running;

    public CloudStandIn(File dataDir) throws IOException {
        this.shop = new CloudShop(dataDir);
    }

    public CloudShop getShop() {
        return shop;
    }

    /**
     * Listens on 127.0.0.1:port (0 = any free port) and returns the port.
     *
     * @param keyStore PKCS12 key store for https (CONNECT) requests, or null for plain http only
     */
    public synchronized int start(int port, File keyStore) throws Exception {
        if (keyStore != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(keyStore);
            try {
                ks.load(in, KEY_STORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        running = true;
        pool.execute(() -> {
            while (running) {
                try {
                    final Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    if (running) {
                        System.err.println("cloud stand-in: " + e);
                    }
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /**
     * Makes a PKCS12 key store with one self-signed certificate for {@link #SUBJECT_ALT_NAMES}, with
     * the JDK's keytool, unless it is there already. Clients trust it through javax.net.ssl.trustStore.
     */
    public static void makeKeyStore(File keyStore) throws Exception {
        if (keyStore.exists()) {
            return;
        }
        File dir = keyStore.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", KEY_STORE_PASSWORD, "-keypass", KEY_STORE_PASSWORD,
                "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=cloud stand-in", "-ext", SUBJECT_ALT_NAMES)
                .redirectErrorStream(true).start();
        readAll(p.getInputStream(), -1);
        if (p.waitFor() != 0 || !keyStore.exists()) {
            throw new IOException("keytool failed for " + keyStore);
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(60000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String tunnelHost = null;
            while (running) {
                CloudRequest request = readRequest(in, tunnelHost);
                if (request == null) {
                    break;
                }
                if ("CONNECT".equals(request.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    if (sslContext == null) {
                        break;
                    }
                    tunnelHost = request.host;
                    SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    socket = ssl;
                    in = ssl.getInputStream();
                    out = ssl.getOutputStream();
                    continue;
                }
                CloudResponse response;
                try {
                    response = shop.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = CloudResponse.text(500, "stand-in error: " + e);
                }
                log(request, response);
                writeResponse(out, request, response);
                // one answer per connection: a client keeps no connection to the stand-in in its
                // pool, so a later proxy setting (another server of a test) takes effect at once
                break;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
            if (Boolean.getBoolean("cloud.log")) {
                System.out.println("cloud: " + e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void log(CloudRequest request, CloudResponse response) {
        if (Boolean.getBoolean("cloud.log")) {
            System.out.println("cloud: " + request.method + " " + request.scheme + "://" + request.host + request.path
                    + " -> " + response.status);
        }
    }

    private static void writeResponse(OutputStream out, CloudRequest request, CloudResponse response) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(response.status == 200 ? "OK" : "Error").append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        head.append("Connection: close\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(request.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static CloudRequest readRequest(InputStream in, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        CloudRequest request = new CloudRequest();
        request.method = parts[0].toUpperCase(Locale.ROOT);
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        request.headers = headers;
        String target = parts[1];
        if ("CONNECT".equals(request.method)) {
            int colon = target.lastIndexOf(':');
            request.host = colon > 0 ? target.substring(0, colon) : target;
            return request;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int schemeEnd = target.indexOf("://");
            request.scheme = target.substring(0, schemeEnd);
            int pathStart = target.indexOf('/', schemeEnd + 3);
            request.host = stripPort(target.substring(schemeEnd + 3, pathStart < 0 ? target.length() : pathStart));
            target = pathStart < 0 ? "/" : target.substring(pathStart);
        } else {
            request.scheme = tunnelHost != null ? "https" : "http";
            request.host = tunnelHost != null ? tunnelHost : stripPort(headers.containsKey("host") ? headers.get("host") : "");
        }
        int q = target.indexOf('?');
        request.path = decode(q < 0 ? target : target.substring(0, q));
        request.query = parseForm(q < 0 ? "" : target.substring(q + 1));
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
                body.write(readAll(in, n));
                readLine(in);
            }
            request.body = body.toByteArray();
        } else if (headers.containsKey("content-length")) {
            request.body = readAll(in, Integer.parseInt(headers.get("content-length")));
        } else {
            request.body = new byte[0];
        }
        return request;
    }

    private static String stripPort(String host) {
        int colon = host.lastIndexOf(':');
        return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads n bytes, or everything when n is negative. */
    static byte[] readAll(InputStream in, int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (n < 0 || out.size() < n) {
            int r = in.read(buf, 0, n < 0 ? buf.length : Math.min(buf.length, n - out.size()));
            if (r < 0) {
                break;
            }
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    /**
     * Runs the stand-in alone: {@code CloudStandIn [port] [dataDir]}; port 8888 and stubs/cloud by
     * default. https is served with target/cloud/stand-in.p12 (made on the first run).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/cloud");
        File keyStore = new File("target/cloud/stand-in.p12");
        makeKeyStore(keyStore);
        CloudStandIn standIn = new CloudStandIn(dataDir);
        int bound = standIn.start(port, keyStore);
        System.out.println("cloud stand-in on 127.0.0.1:" + bound + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + bound
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + bound + ")");
        Thread.currentThread().join();
    }
}
