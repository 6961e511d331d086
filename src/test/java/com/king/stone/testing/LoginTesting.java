package com.king.stone.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.R;
import com.dh.library.util.NetworkUtil;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.sync.iservice.SynAIDLService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Waiting for the main looper, the toasts shown, and a network that answers no ping. */
public final class LoginTesting {

    private LoginTesting() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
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

    /**
     * SPUtil keeps the preferences of the first test's application for the whole run; this empties
     * them, so a test starts with nothing stored, as a fresh install does.
     */
    public static void freshPreferences() {
        com.dh.library.util.SPUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * ARouter keeps the application of the first test that initialised it and starts its context-
     * less navigations from there; this points it at the current test's application.
     */
    public static void routeFromThisApplication() throws Exception {
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The text of the latest CustomToast, after the posted toast has run. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return text(ShadowToast.getLatestToast());
    }

    /** The texts of every CustomToast shown in this test. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(text(toast));
        }
        return texts;
    }

    /** The text a CustomToast shows in its own view. */
    public static String text(Toast toast) {
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView prompt = toast.getView().findViewById(R.id.tv_prompt);
        return prompt == null ? null : prompt.getText().toString();
    }

    /** Runs the body while neither ping host (baidu.com, qq.com) resolves, then waits until they answer again. */
    public static void offline(Runnable body) throws Exception {
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        byte[] text = Files.readAllBytes(hosts.toPath());
        try {
            Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.UTF_8));
            body.run();
        } finally {
            Files.write(hosts.toPath(), text);
            online();
        }
    }

    /** Waits until the ping hosts answer. */
    public static void online() {
        long end = System.currentTimeMillis() + 15_000;
        while (!NetworkUtil.isAvailableByPing("baidu.com")) {
            assertTrue("ping hosts do not answer", System.currentTimeMillis() < end);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Binds SynAIDLService the way SyncActivity does, registers a callback and starts one pull for
     * shop 10001; returns the callbacks once a finish or error came.
     */
    public static List<String> sync() throws Exception {
        List<String> events = pull(manager(), false);
        waitFor(() -> events.stream().anyMatch(e -> e.contains("Finished") || e.contains("Error")));
        return events;
    }

    /** A new SynAIDLService, bound as SyncActivity binds it. */
    public static SynManager manager() {
        SynAIDLService service = Robolectric.setupService(SynAIDLService.class);
        return SynManager.Stub.asInterface(service.onBind(new Intent("com.king.stone.sync")));
    }

    /** Starts that pull on the service, as a LAN slave or not, and returns the list its callbacks are added to. */
    public static List<String> pull(SynManager manager, boolean lanSlave) throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        manager.registerCallBack(new SynCallBack.Stub() {
            public void synPullFinished(int dataType) { events.add("pullFinished " + dataType); }
            public void synPullError(int code, String msg) { events.add("pullError " + code + " " + msg); }
            public void synPullDegree(int degree) { events.add("pullDegree " + degree); }
            public void synPushFinished(boolean ok) { events.add("pushFinished " + ok); }
            public void synPushDegree(int degree) { events.add("pushDegree " + degree); }
            public void synPushError(int code, String msg) { events.add("pushError " + code + " " + msg); }
        });
        manager.startSynPull("10001", "10001", false, true, lanSlave, "");
        return events;
    }
}
