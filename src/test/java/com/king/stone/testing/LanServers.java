package com.king.stone.testing;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Opens a LAN server of the program (MasterSlaveHttpServer, ArtemisHttpServer) with the routes its
 * start() sets, but listening on 127.0.0.1 only, and asks it as a slave or handheld does.
 */
public final class LanServers {

    private LanServers() {
    }

    /** Routes every GET and POST to the server, as start() does, on 127.0.0.1:port. */
    public static AsyncServerSocket listen(HttpServerRequestCallback server, int port) throws Exception {
        Field f = server.getClass().getDeclaredField("mServer");
        f.setAccessible(true);
        AsyncHttpServer http = (AsyncHttpServer) f.get(server);
        http.get("[\\d\\D]*", server);
        http.post("[\\d\\D]*", server);
        // another run on this machine may hold the port for a while: wait for it, bounded
        long end = System.currentTimeMillis() + 30_000;
        AsyncServerSocket socket;
        while ((socket = AsyncServer.getDefault().listen(InetAddress.getByName("127.0.0.1"), port, http.getListenCallback())) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        if (socket == null) throw new IllegalStateException("port " + port + " stays taken");
        return socket;
    }

    /** POSTs the JSON body to the path while the main looper runs; returns the answer. */
    public static JSONObject post(int port, String path, String json) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    in.transferTo(body);
                }
                answer.set(new JSONObject(body.toString(StandardCharsets.UTF_8.name())));
            } catch (Exception e) {
                answer.set(e);
            }
        });
        t.start();
        LoginTesting.waitFor(() -> answer.get() != null);
        if (answer.get() instanceof Exception) throw (Exception) answer.get();
        return (JSONObject) answer.get();
    }
}
