/*
 * Robolectric tests of the receiving home screen, each run after SupplyTesting.signIn. Each test
 * sets preferences before setup() so they are in place when the activity starts. It then feeds the
 * screen input: lines written to a temporary file set as the serial port, bytes pushed into a
 * shadow Bluetooth socket, or clicks in popup lists. Because readings and selections arrive
 * asynchronously, the tests poll with waitFor before asserting on the dashboard, the intents it
 * starts and the stored preferences. Each test tears its activity down through pause, stop and
 * destroy.
 */
package com.king.stone.supply;

import static com.king.stone.supply.SupplyTesting.lastToast;
import static com.king.stone.supply.SupplyTesting.scaleSends;
import static com.king.stone.supply.SupplyTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.testing.Windows;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;

import com.dh.library.util.SPUtil;
import com.king.stone.supply.view.ReceiverGoodActivity;
import com.king.stone.supply.view.SupplyHomeActivity;
import com.king.stone.supply.widget.DashboardView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

/** The receiving home screen: live weight from the scales, shop and warehouse. */
@RunWith(RobolectricTestRunner.class)
public class SupplyHomeTest {

    /**
     * Bluetooth address used both as the stored scale address and to look up the device whose
     * socket the test writes to; the two uses must match.
     */
    private static final String SCALE = "00:11:22:33:44:55";

    /**
     * Gives each test a fresh folder, removed afterwards, holding the file used as the serial
     * port.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() throws Exception {
        SupplyTesting.signIn();
    }

    @Test
    public void serialScaleWeightAndTareGoToTheReceivingScreen() throws Exception {
        // scaleSends writes reading lines into this file, whose path is stored as the serial port.
        File scale = folder.newFile("ttyS1");
        SPUtil.setSPData("SupplySerialPortPath", scale.getPath());
        SPUtil.setSPData("SupplySerialPortBaud", "9600");
        // Maximum weight of 40; the later 52.000 reading goes over it.
        SPUtil.setSPData("SupplyMaxWeigh", "40");
        ActivityController<SupplyHomeActivity> controller = Robolectric.buildActivity(SupplyHomeActivity.class).setup();
        SupplyHomeActivity home = controller.get();
        DashboardView dashboard = home.findViewById(R.id.dbvSupplyWeighing);

        // A gross reading line, sent twice, is expected to show 12.345 in ZERO mode.
        scaleSends(scale, "ST,GS,+ 12.345kg\r\nST,GS,+ 12.345kg\r\n");
        waitFor(() -> dashboard.getWeigh() == 12.345f);
        assertEquals("ZERO", dashboard.getModeText());
        // the scale's tare key: net mode, the gross weight so far becomes the tare
        scaleSends(scale, "ST,NT,+  2.500kg\r\nST,NT,+  2.500kg\r\n");
        waitFor(() -> dashboard.getWeigh() == 2.5f);
        assertEquals("NET", dashboard.getModeText());
        assertEquals(12.345f, dashboard.getTare(), 0f);

        // Clicking the receiving footer starts ReceiverGoodActivity with the dashboard's net
        // weight 2.5 and tare 12.345 as extras.
        home.findViewById(R.id.tvHomeFootReceiving).performClick();
        Intent receiving = shadowOf(home).getNextStartedActivity();
        assertEquals(ReceiverGoodActivity.class.getName(), receiving.getComponent().getClassName());
        assertEquals(2.5f, receiving.getFloatExtra("Weigh", 0f), 0f);
        assertEquals(12.345f, receiving.getFloatExtra("Tare", 0f), 0f);

        // over the weigh settings' maximum: refused, the receiving screen gets the reading kept
        scaleSends(scale, "ST,GS,+ 52.000kg\r\nST,GS,+ 52.000kg\r\n");
        // Only the mode can be waited for here, since the weight must stay unchanged. The 200 ms
        // sleep and idle let any late update land before checking that 2.5 is kept.
        waitFor(() -> "ZERO".equals(dashboard.getModeText()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.5f, dashboard.getWeigh(), 0f);
        home.findViewById(R.id.tvHomeFootReceiving).performClick();
        // The first started intent was taken at the earlier click, so this reads the intent from
        // the second click.
        assertEquals(2.5f, shadowOf(home).getNextStartedActivity().getFloatExtra("Weigh", 0f), 0f);
        // a garbled weight is passed over
        scaleSends(scale, "ST,NT,+ 1a250kg\r\nST,NT,+ 1a250kg\r\n");
        // As above: wait on the mode switching back to NET, then settle before checking that the
        // weight is still 2.5.
        waitFor(() -> "NET".equals(dashboard.getModeText()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.5f, dashboard.getWeigh(), 0f);

        controller.pause().stop().destroy();
    }

    @Test
    public void bluetoothScaleWeight() throws Exception {
        // Grants the location and Bluetooth connect and scan permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // the scale chosen in the weigh settings, opened on start
        SPUtil.setSPData("SupplyWeighBTAutoOpen", true);
        SPUtil.setSPData("BTMacAddress", SCALE);
        ActivityController<SupplyHomeActivity> controller = Robolectric.buildActivity(SupplyHomeActivity.class).setup();
        DashboardView dashboard = controller.get().findViewById(R.id.dbvSupplyWeighing);
        // Waits until the last toast ends with the connection-success text.
        waitFor(() -> lastToast() != null && lastToast().endsWith("连接成功"));
        // the weight messages are listened to a second after the connection
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Opens the socket for the scale's address with the standard Serial Port Profile UUID;
        // bytes written to its input feeder are what the screen reads.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SCALE)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        OutputStream scale = shadowOf(socket).getInputStreamFeeder();
        // A bare number line without the serial mode prefix is expected to show as 1.25.
        scale.write("1.250\r\n".getBytes(StandardCharsets.US_ASCII));
        scale.flush();
        waitFor(() -> dashboard.getWeigh() == 1.25f);
        controller.pause().stop().destroy();
    }

    @Test
    public void switchTheShopAndPickTheDefaultWarehouse() throws Exception {
        ActivityController<SupplyHomeActivity> controller = Robolectric.buildActivity(SupplyHomeActivity.class).setup();
        SupplyHomeActivity home = controller.get();
        TextView warehouse = home.findViewById(R.id.tvHomeHeadWarehouse);

        // Opens the warehouse popup; isShown polls until its list exists.
        home.findViewById(R.id.tvHomeHeadWarehouse).performClick();
        waitFor(() -> isShown(R.id.lvWarehouseList));
        ListView warehouses = (ListView) Windows.popupView(R.id.lvWarehouseList);
        // The second list entry is picked; it is expected to be W002, shown in the header as
        // "——厨房仓".
        shadowOf(warehouses).performItemClick(1);
        Windows.popupView(R.id.tvWarehouseSelectEnter).performClick();
        assertEquals("W002", SPUtil.getSPObjectData("Warehouse", Warehouse.class).code);
        assertEquals("——厨房仓", warehouse.getText().toString());

        // Switching the shop goes through the same popup steps. The stored Receiver is polled
        // because it updates after the confirm click.
        home.findViewById(R.id.tvHomeHeadShop).performClick();
        waitFor(() -> isShown(R.id.lvManagerRestList));
        ListView shops = (ListView) Windows.popupView(R.id.lvManagerRestList);
        shadowOf(shops).performItemClick(1);
        Windows.popupView(R.id.tvManagerRestSelectEnter).performClick();
        waitFor(() -> "R002".equals(SPUtil.getSPObjectData("Receiver", Receiver.class).restCode));
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        assertEquals("示例餐厅二店", ((TextView) home.findViewById(R.id.tvHomeHeadShop)).getText().toString());
        // another shop: its warehouse is chosen anew
        assertNull(SPUtil.getSPObjectData("Warehouse", Warehouse.class));
        // The warehouse label is hidden until a warehouse of the new shop is chosen.
        assertEquals(View.GONE, warehouse.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Treats both a null result and an AssertionError from Windows.popupView as the view not yet
     * being shown, so waitFor can keep polling.
     */
    private static boolean isShown(int id) {
        try {
            return Windows.popupView(id) != null;
        } catch (AssertionError e) {
            return false;
        }
    }
}
