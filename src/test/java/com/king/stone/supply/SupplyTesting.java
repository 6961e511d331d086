package com.king.stone.supply;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dh.library.constant.Constant;
import com.dh.library.net.model.UserModel;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.iservice.ReceiverService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** What the supply tests share: the demo receiver signed in, a serial scale, waiting. */
final class SupplyTesting {

    private SupplyTesting() {
    }

    /**
     * A terminal as new: the cloud stand-in afresh, nothing kept. The program's preferences
     * object lives as long as the JVM (SPUtil keeps it in a static field), so it is emptied.
     */
    static void freshStart() throws IOException {
        CloudStandInHelper.start().reset();
        // the receiving screen's LAN printer: this machine (the code names a LAN address)
        Constant.printerDeviceIP = "127.0.0.1";
        // the serial scale reader lives as long as the JVM (SerialPortUtil is a singleton): the
        // one of an earlier test is closed, as the home screen closes it
        SerialPortUtil serial = SerialPortUtil.getInstance(RuntimeEnvironment.getApplication());
        serial.closeSerialPort();
        for (int i = 0; i < 40 && serial.isSerialPortThreadRunning(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * Starts afresh and keeps what the receiver login screen keeps after a
     * login as the demo shop's receiver (token, receiver, group number).
     */
    static Receiver signIn() throws IOException {
        freshStart();
        ReceiverService service = new Retrofit.Builder().client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://cloud.vendor.example/api/").build().create(ReceiverService.class);
        UserModel<Receiver> login = service.getAuthorizationUserInfo("8866", "receiver", "123456").execute().body();
        SPUtil.setSPData("Receiver", login.user);
        SPUtil.setSPData("Token", login.token);
        SPUtil.setSPData("GroupNo", "8866");
        return login.user;
    }

    /** Frames as the scale sends them, appended to its device file. */
    static void scaleSends(File device, String frames) throws IOException {
        try (FileOutputStream out = new FileOutputStream(device, true)) {
            out.write(frames.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** The text of the latest toast (CustomToast shows it in its own view). */
    static String lastToast() {
        return LoginTesting.text(ShadowToast.getLatestToast());
    }

    /** Whether a toast with this text was shown in this test. */
    static boolean toastShown(String text) {
        return LoginTesting.toasts().contains(text);
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most ~10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
