/*
 * Drives the weighing and customer display code against plain files under a temporary root, which
 * the code is pointed at through the devices.root system property. Bytes written into a file play
 * what a scale sends, and bytes the code writes back are read from the same file. waitFor polls
 * while idling the main looper, so readings posted there get delivered. The display test reaches
 * payment through the full cashier activity and checks the file the LCD display writes, then
 * writes an amount to an LED display's serial file.
 */
package com.dh.library.weighing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dh.library.customer_display.entity.LedCustomerDisplay;
import com.dh.library.customer_display.presenter.CustomerDisplayManager;
import com.dh.library.database.DataBaseDao;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.weighing.presenter.WeighManager;
import com.dh.library.weighing.presenter.WeighingManager;
import com.king.stone.R;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;
import com.king.stone.testing.ShopTables;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Scale readings from the scale's device file, and the customer displays' text.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleAndDisplayTest {

    /**
     * A fresh folder for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any manager opens a device path. tearDown clears it so later tests are not
        // pointed at a deleted folder.
        System.setProperty("devices.root", devices.getRoot().getPath());
        // device() creates its files under dev/, which must already exist.
        devices.newFolder("dev");
    }

    @After
    public void tearDown() {
        System.clearProperty("devices.root");
    }

    /**
     * Creates or truncates the file and writes content as ASCII; "" leaves it empty.
     */
    private File device(String name, String content) throws Exception {
        File file = new File(devices.getRoot(), "dev/" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /**
     * Up to 150 tries 20 ms apart, about 3 seconds, idling the main looper after each sleep. The
     * final assert fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void ht616rScaleReadingsReachTheListener() throws Exception {
        File scale = device("ttyS0", "");
        List<String> readings = new ArrayList<>();
        WeighManager weighManager = WeighManager.getInstance(app);
        weighManager.setNeedUnStable(true);
        weighManager.setUpdateInterval(-1);
        weighManager.setOnWeighEventListener(weightInfo -> readings.add(weightInfo.getStatus() + " " + weightInfo.getNetWeight()));

        // Appends to the scale file only after the listener is set, so none of the three frames
        // arrives before it.
        try (FileOutputStream out = new FileOutputStream(scale, true)) {
            out.write("ST,GS,+  0.000kg\r\nUS,NT,+  1.100kg\r\nST,NT,+  1.250kg\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        waitFor(() -> readings.size() == 3);
        // One reading per frame, in the order written; the last frame also becomes the current
        // weight checked next.
        assertEquals("[Stable 0.000, UnStable 1.100, Stable 1.250]", readings.toString());
        WeightInfo current = weighManager.getCurWeightInfo();
        assertEquals("1.250", current.getNetWeight());
        assertEquals("", weighManager.setWeightZero());
        weighManager.onDestroy();
    }

    @Test
    public void m102laScaleReportsALoadBelowOneUnit() throws Exception {
        // The file already holds a reading when init() opens the port.
        device("ttyS1", "0000.35\r\n");
        List<String> readings = new ArrayList<>();
        WeighingManager weighingManager = WeighingManager.getInstance(app, true);
        weighingManager.setOnWeighingEventListener(readings::add);

        weighingManager.init();

        waitFor(() -> !readings.isEmpty());
        // "0000.35" is reported as "0.35", with the leading zeros dropped.
        assertEquals("[0.35]", readings.toString());
        weighingManager.onDestroy();
    }

    @Test
    public void supplySerialScaleFramesReachTheListener() throws Exception {
        device("ttyS4", "ST,NT,+  2.345kg\r\n");
        List<String> frames = new ArrayList<>();
        SerialPortUtil serialPortUtil = SerialPortUtil.getInstance(app);
        serialPortUtil.startSerialPortReceiver("/dev/ttyS4", 9600, new SerialPortUtil.SerialPortEventListener() {
            @Override
            public void serialPortError(String errorMsg) {
                frames.add("error " + errorMsg);
            }

            @Override
            public void onDataReceived(byte[] data, int length) {
                frames.add(new String(data, 0, length, StandardCharsets.US_ASCII));
            }
        });
        waitFor(() -> !frames.isEmpty());
        // The first frame received must begin with the net mode key and contain the weight
        // followed by the unit.
        assertTrue(frames.get(0), frames.get(0).startsWith(SerialPortUtil.NET_MODE_KEY));
        assertTrue(frames.get(0).contains("2.345" + SerialPortUtil.WEIGH_UNIT));
        // the net-weight key of the receiving screen goes to the scale
        serialPortUtil.sendBufferCommand(SerialPortUtil.NET_WEIGH_DATA);
        // The port is closed before the file is read back. The file holds the original frame
        // followed by what the command wrote, so the check looks at its end.
        serialPortUtil.closeSerialPort();
        byte[] written = Files.readAllBytes(new File(devices.getRoot(), "dev/ttyS4").toPath());
        assertEquals((byte) 0xEF, written[written.length - 2]);
    }

    /**
     * A Posin terminal with an LCD customer display (its type in /system/build.prop): the cashier
     * screen shows the order's amount on it, then the cash taken and the change. An LED display
     * gets its amount over its serial port.
     */
    @Test
    public void customerDisplayShowsTheOrdersAmountAndChange() throws Throwable {
        File buildProp = new File("/system/build.prop");
        // mkdirs() returns false when the directory already exists, so the finally block removes
        // the directory only if this test created it.
        boolean madeSystem = buildProp.getParentFile().mkdirs();
        Files.write(buildProp.toPath(), "ro.customerdisplay.type=lcd\n".getBytes(StandardCharsets.US_ASCII));
        try {
            // the display manager keeps the first test's context, whose files directory is gone
            Field manager = CustomerDisplayManager.class.getDeclaredField("customerDisplayManager");
            manager.setAccessible(true);
            // Clearing the static field makes the next use build a manager with this test's
            // application.
            manager.set(null, null);
            ShopTables.create(app);
            CloudStandInHelper.start();
            LoginTesting.sync();
            DataBaseDao.getInstance(app).dbExecSQL("UPDATE ShopBase SET shop_type = 3");
            ActivityController<SysMainActivity> controller = Robolectric.buildActivity(SysMainActivity.class).setup();
            SysMainActivity main = controller.get();
            HomeOrderLayout order = main.findViewById(R.id.homeOrderLayout);
            // Adds the menu item with id "1001" to the current order, so the order total is 38.
            order.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(main, "1001"), "份", "热菜", true);
            PosbScreens.idle();
            main.findViewById(R.id.llCheckOutPayment).performClick();
            LoginTesting.waitFor(() -> PosbScreens.find(R.id.numKeySettleLogInput) != null);
            // the settle screen hands its order over half a second after the details are checked
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // 50 in cash for the dish of 38
            PosbScreens.click(R.id.customKeyboardNum5);
            // The second digit makes the cash taken 50.
            PosbScreens.click(R.id.customKeyboardNum0);
            String screen = new String(Files.readAllBytes(new File(app.getFilesDir(), "posin_lcd").toPath()), StandardCharsets.UTF_8);
            // The change is 50 − 38 = 12, shown as "12.0"; the total has two decimals and the cash
            // appears as typed.
            assertEquals("消费总额:   38.00\n实收金额:      50\n找回金额:    12.0\n", screen);
            // The activity is destroyed before the build.prop cleanup in finally.
            controller.destroy();
        } finally {
            buildProp.delete();
            if (madeSystem) {
                buildProp.getParentFile().delete();
            }
        }

        // An empty file, so afterwards it holds only what the LED display writes.
        File led = device("ttyACM0", "");
        LedCustomerDisplay ledDisplay = LedCustomerDisplay.getInstance("/dev/ttyACM0");
        ledDisplay.setPayment("66.00");
        ledDisplay.close();
        // close() comes before the read; the amount is written first, followed by a carriage
        // return and a trailing sequence.
        assertEquals("66.00\r\u001bs2", new String(Files.readAllBytes(led.toPath()), StandardCharsets.US_ASCII));
    }
}
