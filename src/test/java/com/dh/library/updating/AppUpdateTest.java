package com.dh.library.updating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.entity.AppData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.testing.Windows;
import com.dh.library.updating.presenter.UpdatingPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.util.VersionUtil;
import com.dh.library.widget.AppUpdatePopWindow;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The version check goes through BaseApi to a server on 127.0.0.1: the code's host
 * (data.vendor.example) is reached through the JVM's HTTP proxy setting, the ping hosts
 * through the test hosts file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static final byte[] APK = "PK fake apk for the download".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            byte[] body;
            int code = 200;
            if (uri.contains("/data/app/ks/1001")) {
                // the body is one JSON string, the form the Gson converter reads into a String
                body = "\"message={修复问题}#must=0#version={1010600}#url1=http://127.0.0.1/V1.0.6.apk\""
                        .getBytes(StandardCharsets.UTF_8);
            } else if (uri.endsWith("/V1.0.6.apk")) {
                body = APK;
            } else {
                code = 404;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** onStart, onSuccess or onFailure, then onFinish; without a ping answer only the failure. */
    @Test
    public void versionRequestReachesItsCallback() throws Exception {
        SPUtil.setSPData("SMI_SN", "SN123456");
        assertEquals("[start, success message={修复问题}#must=0#version={1010600}#url1=http://127.0.0.1/V1.0.6.apk, finish]",
                ask("1001").toString());
        assertTrue(requests.get(0), requests.get(0).endsWith("/data/app/ks/1001?softname=kingpos&app=1&ver=101050&code=SN123456"));
        assertEquals("[start, failure 404, finish]", ask("999").toString());

        // network off: neither ping host answers, so no request is made
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        String hostsText = new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8);
        try {
            Files.write(hosts.toPath(), new byte[0]);
            String off = RuntimeEnvironment.getApplication().getString(R.string.network_off);
            assertEquals("[failure " + BaseApi.NETWORK_ERROR + " " + off + ", finish]", ask("1001").toString());
            assertEquals(2, requests.size());
        } finally {
            Files.write(hosts.toPath(), hostsText.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The pop window downloads the new version from the server; VersionUtil then starts the installer. */
    @Test
    public void updateDownloadsAndHandsTheInstallIntentOn() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppData appData = new AppData();
        appData.version = "v1.0.6";
        appData.remark = "修复问题\\n提升速度";
        appData.forced = "0";
        appData.file_url1 = "http://127.0.0.1:" + server.getAddress().getPort() + "/V1.0.6.apk";
        appData.md5 = EncryptUtils.encryptMD5ToString(new String(APK, StandardCharsets.UTF_8));
        AppUpdatePopWindow popWindow = new AppUpdatePopWindow(activity);
        popWindow.setUpdateInfo(appData);

        TextView install = (TextView) Windows.popupView(R.id.tvVersionUpdatingInstall);
        assertEquals("修复问题\n提升速度", ((TextView) Windows.popupView(R.id.tvVersionUpdatingRemark)).getText().toString());
        install.performClick();
        String installNow = activity.getString(R.string.app_update_version_update_now);
        waitFor(() -> installNow.contentEquals(install.getText()));

        File apk = SPUtil.getNativeAPK();
        assertEquals("V1.0.6.apk", apk.getName());
        assertTrue(java.util.Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
        assertTrue(VersionUtil.installNewVersion(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
    }

    private List<String> ask(String shopId) {
        List<String> events = new ArrayList<>();
        new UpdatingPImpl().getAppVersionUpdateInfo(RuntimeEnvironment.getApplication(), shopId, new ApiCallback<String>() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(String data) {
                events.add("success " + data);
            }

            @Override
            public void onFailure(int code, String msg) {
                events.add("failure " + code + (code == BaseApi.NETWORK_ERROR ? " " + msg : ""));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        waitFor(() -> events.contains("finish"));
        return events;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
