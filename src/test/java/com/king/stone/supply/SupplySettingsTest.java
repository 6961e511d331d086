/*
 * Tests the settings activity under Robolectric: order page size and weigh check, weighing limits,
 * serial port and baud, Bluetooth scales, and clearing the picture cache. Each test signs in and
 * builds a device folder holding ttyS0 and ttyS3 under a temporary folder, named through the
 * devices.root system property, which is cleared again afterwards. Bluetooth runs on Robolectric's
 * shadow adapter: paired devices are set before the activity starts and found devices arrive as
 * ACTION_FOUND broadcasts. Every edit is checked in the preferences right after it is made.
 */
package com.king.stone.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dh.library.testing.Windows;
import com.dh.library.util.SPUtil;
import com.king.stone.supply.view.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The supply settings: orders, weighing, picture cache. */
@RunWith(RobolectricTestRunner.class)
public class SupplySettingsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() throws Exception {
        SupplyTesting.signIn();
        // the serial devices of this terminal
        File dev = folder.newFolder("root", "dev");
        assertTrue(new File(dev, "ttyS0").createNewFile() && new File(dev, "ttyS3").createNewFile());
        // A system property lasts for the whole JVM, which is why the after method clears it.
        System.setProperty("devices.root", dev.getParent());
    }

    @After
    public void devices() {
        System.clearProperty("devices.root");
    }

    @Test
    public void orderAndWeighSettingsAndThePictureCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 2048 zero bytes in the pictures folder give the cache size shown on entry.
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "20240101_080000");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("SH0284");
        // Set before the activity starts, so the paired scale is listed first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scale));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        TextView cacheSize = settings.findViewById(R.id.tvSettingCacheSize);
        // 2048 bytes / 1024 = 2.0K.
        assertEquals("2.0K", cacheSize.getText().toString());

        // orders: page size and the net weight check on receiving
        settings.findViewById(R.id.tvSettingOrderSetting).performClick();
        EditText pageSize = (EditText) Windows.popupView(R.id.etOrderSettingPageSize);
        // The default page size is 5; a new value is stored as soon as it is typed.
        assertEquals("5", pageSize.getText().toString());
        pageSize.setText("8");
        assertEquals(8, SPUtil.getSPIntegerData("OrderListPageSize"));
        ((Switch) Windows.popupView(R.id.swOrderSupGoodsWeighCheck)).setChecked(true);
        assertTrue(SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck"));
        Windows.popupView(R.id.imgOrderSettingBack).performClick();

        // weighing: max weight (10 kg at least), serial device and baud, the Bluetooth scale
        settings.findViewById(R.id.tvSettingWeighSetting).performClick();
        EditText maxWeigh = (EditText) Windows.popupView(R.id.etWeighSettingMaxWeigh);
        assertEquals("30", maxWeigh.getText().toString());
        // 5 is under the 10 kg minimum, so the stored maximum stays 30; 150 is taken.
        maxWeigh.setText("5");
        assertEquals("30", SPUtil.getSPData("SupplyMaxWeigh"));
        maxWeigh.setText("150");
        assertEquals("150", SPUtil.getSPData("SupplyMaxWeigh"));
        ((Spinner) Windows.popupView(R.id.spWeighSettingSerialPortPath)).setSelection(1);
        ((Spinner) Windows.popupView(R.id.spWeighSettingSerialPortBaud)).setSelection(5);
        // Runs the spinners' selection listeners, which store path and baud; index 1 of the two
        // devices is ttyS3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/dev/ttyS3", SPUtil.getSPData("SupplySerialPortPath"));
        assertEquals("115200", SPUtil.getSPData("SupplySerialPortBaud"));
        ((Switch) Windows.popupView(R.id.swWeighSettingBTOpen)).setChecked(true);
        // the paired scale, then one that the scan finds
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // Delivered as a scan would deliver it; the list then holds the paired scale, then the
        // found one.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        Spinner btDevices = (Spinner) Windows.popupView(R.id.spWeighSettingBTDevices);
        assertEquals(2, btDevices.getAdapter().getCount());
        assertEquals(scale, btDevices.getAdapter().getItem(0));
        assertEquals(found, btDevices.getAdapter().getItem(1));
        Windows.popupView(R.id.imgWeighSettingBack).performClick();

        // the picture cache
        settings.findViewById(R.id.llSettingCacheClear).performClick();
        // After confirming, the photo is gone and the size reads 0K.
        Windows.popupView(R.id.tvSettingCacheClearEnter).performClick();
        assertFalse(photo.exists());
        assertEquals("0K", cacheSize.getText().toString());
        controller.pause().stop().destroy();
    }

    /** A scan started on entry registers its receiver; closing the screen releases it. */
    @Test
    public void closingTheScreenReleasesTheScanReceiver() {
        // This preference makes the screen start a scan on entry, which registers the found-device
        // receiver.
        SPUtil.setSPData("SupplyWeighBTAutoOpen", true);
        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
        // Only receivers still registered after destroy would be reported.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
    }

    /** Choosing another scale while one is connected closes the first one's socket. */
    @Test
    public void choosingAnotherScaleClosesTheFirstConnection() throws Exception {
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("SH0284");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scale));
        SPUtil.setSPData("SupplyWeighBTAutoOpen", true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.tvSettingWeighSetting).performClick();
        Spinner btDevices = (Spinner) Windows.popupView(R.id.spWeighSettingBTDevices);
        // Selects the found device; the connection runs on another thread, so its field is polled
        // by reflection.
        btDevices.setSelection(1);
        SupplyTesting.waitFor(() -> ReflectionHelpers.getField(controller.get(), "btConnectedThread") != null);
        // The socket of the first connection, taken from that thread's private field.
        BluetoothSocket first = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "btConnectedThread"), "mmSocket");
        assertTrue(first.isConnected());

        // Selecting the paired scale must close the first socket before this call returns, since
        // it is checked at once.
        btDevices.setSelection(0);
        assertFalse(first.isConnected());
        controller.pause().stop().destroy();
    }
}
