/*
 * Runs a TCP server on the loopback address that acts as a LAN printer in tests. An acceptor
 * daemon thread hands each connection to its own reader thread, and every reader appends to one
 * shared buffer. text() and bytes() copy that buffer under the same lock the readers write under,
 * so a test can read while data still arrives. close() closes the server socket, which ends the
 * acceptor loop; readers already running go on until their client closes.
 */
package com.dh.library.lan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * A LAN receipt printer for the tests: listens on 127.0.0.1 and keeps every byte it is sent.
 */
public class PrinterOn127 implements AutoCloseable {

    /**
     * Used only by text() to decode everything received so far.
     */
    static final Charset GBK = Charset.forName("GBK");

    private final ServerSocket serverSocket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterOn127(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setReuseAddress(true);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    // Each connection gets its own reader, so a client that keeps its connection
                    // open does not block the next accept().
                    new Thread(() -> read(socket)).start();
                } catch (IOException e) {
                    // accept() throws once close() has closed the server socket, and returning
                    // here ends the acceptor thread.
                    return;
                }
            }
        });
        // As a daemon, the acceptor does not keep the JVM alive after the tests finish.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public PrinterOn127() throws IOException {
        // Port 0 lets the system choose a port; port() reports which one.
        this(0);
    }

    /**
     * A port on 127.0.0.1 where nothing listens.
     */
    public static int freePort() throws IOException {
        // Binds port 0 to get a system-chosen port, then closes the probe at the end of the try,
        // so nothing listens there once the number is returned.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }

    private void read(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream (-1); read() returns 0 only for an empty buffer, which this
            // one never is.
            while ((n = in.read(buffer)) > 0) {
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String text() {
        synchronized (received) {
            return new String(received.toByteArray(), GBK);
        }
    }

    public byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
