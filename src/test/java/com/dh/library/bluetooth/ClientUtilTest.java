/*
 * Robolectric test of the ClientUtil singleton against a scale at a fixed Bluetooth address. It
 * connects and checks that the callback reports connecting and then success, and that the address
 * is saved under BTMacAddress. It then writes bytes into the input side of a socket obtained for
 * the same address and UUID, and expects them back as separate weight strings. Finally it reads
 * the sendMessage bytes from that socket's output sink and closes the input to get
 * onConnectionInterrupt.
 */
package com.dh.library.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dh.library.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The supply screens' Bluetooth scale: connect, weight messages to the listener, commands to the
 * scale, a dropped connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientUtilTest {

    /**
     * One address serves for the connection, the socket lookup and the saved-address check.
     */
    private static final String SCALE = "00:11:22:33:44:55";

    @Test
    public void scaleMessagesReachTheListenerAndCommandsReachTheScale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        List<String> events = new ArrayList<>();
        List<String> weights = new ArrayList<>();

        ClientUtil.getInstance().onCreate(app);
        ClientUtil.getInstance().connectRemoteDevice(SCALE, new BlueToothConnectCallback() {
            @Override
            public void connecting(String address) {
                events.add("connecting " + address);
            }

            @Override
            public void connectSuccess(String address, String name) {
                events.add("connected " + address);
            }

            @Override
            public void connectFailure(IOException e) {
                events.add("failed " + e.getMessage());
            }
        });
        // The callbacks are not awaited directly, so the test polls until two events are in; the
        // two asserts below then fix their order, with connecting before success.
        waitFor(() -> events.size() == 2);
        assertEquals("connecting " + SCALE, events.get(0));
        assertEquals("connected " + SCALE, events.get(1));
        // remembered for the next start
        assertEquals(SCALE, SPUtil.getSPData("BTMacAddress"));

        ClientUtil.getInstance().setOnReceivedMessageListener(new ReceivedMessageListener() {
            @Override
            public void onReceiveMessage(String data) {
                weights.add(data);
            }

            @Override
            public void onConnectionInterrupt(Exception e) {
                events.add("interrupted");
            }
        });
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SCALE)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Bytes written to the feeder become what the socket's input stream yields, so they reach
        // ClientUtil as if the scale had sent them.
        OutputStream scale = shadowOf(socket).getInputStreamFeeder();
        // The readings end in CRLF with an empty line between them. Exactly two messages, "1.250"
        // and "0.986", are expected, so line endings are dropped and the empty line yields
        // nothing.
        scale.write("1.250\r\n\r\n0.986\r\n".getBytes(StandardCharsets.US_ASCII));
        scale.flush();
        waitFor(() -> weights.size() == 2);
        assertEquals("1.250", weights.get(0));
        assertEquals("0.986", weights.get(1));

        // the tare key of the receiving screen
        ClientUtil.getInstance().sendMessage("TK");
        byte[] command = new byte[2];
        // Only two bytes are read into the buffer, so this checks the command's text, not whether
        // anything follows it.
        assertEquals(2, shadowOf(socket).getOutputStreamSink().read(command));
        assertEquals("TK", new String(command, StandardCharsets.US_ASCII));

        // Ending the input stream must surface through onConnectionInterrupt, which the test waits
        // for.
        scale.close();
        waitFor(() -> events.contains("interrupted"));
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, each time sleeping 20 ms and running queued main-looper tasks
        // so that callbacks posted to the main thread get delivered. After about two seconds, the
        // final assertion fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
