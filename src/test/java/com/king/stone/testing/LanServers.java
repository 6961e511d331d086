package com.king.stone.testing;

import android.app.Service;

import com.koushikdutta.async.AsyncServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts a LAN server of the program (MasterSlaveHttpServer, ArtemisHttpServer) through its service,
 * whose start() listens on the program's port, and asks it on 127.0.0.1 as a slave or handheld does.
 */
public final class LanServers {

    private LanServers() {
    }

    /** Creates the service once no other run on this machine holds the port (bounded); destroy() stops it. */
    public static ServiceController<? extends Service> start(Class<? extends Service> service, int port) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (!free(port)) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("port " + port + " stays taken");
            // a stopped server's socket closes when AsyncServer's loop next turns: wake it
            AsyncServer.getDefault().post(() -> { });
            Thread.sleep(200);
        }
        return Robolectric.buildService(service).create();
    }

    private static boolean free(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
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
