/*
 * Drives the purchase-receiving activity under Robolectric against the cloud helper's order data,
 * with a temporary file as the serial scale's device and a loopback socket as the LAN printer.
 * Set-up signs in, starts the printer listener, points the scale path at the file, sets two orders
 * a page and waits for the first page of four rows. Tests then act through clicks and popups and
 * check both the screen and the order JSON the helper holds after the app's requests. Printer
 * reader threads fill the shared printed buffer under its lock, and ticket reads it back the same
 * way.
 */
package com.king.stone.supply;

import static com.king.stone.supply.SupplyTesting.find;
import static com.king.stone.supply.SupplyTesting.scaleSends;
import static com.king.stone.supply.SupplyTesting.toastShown;
import static com.king.stone.supply.SupplyTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.constant.Constant;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.testing.Windows;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.supply.view.ReceiverGoodActivity;
import com.king.stone.supply.widget.DashboardView;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.user.receiver.entity.Receiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/** The receiving screen: order lists, a receipt, its goods lines, checking, editing. */
@RunWith(RobolectricTestRunner.class)
public class SupplyReceivingTest {

    /**
     * A fresh directory for each test, removed afterwards, so bytes written to one test's scale
     * file never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The app writes commands such as the zero key into this file, and the test appends frames to
     * it that the app reads as weights.
     */
    private File scale;
    /**
     * Kept so close can take the activity through pause, stop and destroy.
     */
    private ActivityController<ReceiverGoodActivity> controller;
    private ReceiverGoodActivity receiving;
    /**
     * The first ListView at or under the order list container, found depth first.
     */
    private ListView orders;

    @Before
    public void openTheReceivingScreen() throws Exception {
        // Must come first: signing in clears every preference, so the scale path and page size
        // written below would be lost if set before it.
        SupplyTesting.signIn();
        // the LAN printer: a listener on this machine that keeps what it is sent
        printer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // The app takes the port from this static field, so it has to be set before the activity
        // is built.
        Constant.printerDevicePort = printer.getLocalPort();
        // Accepts until close() shuts the server socket and accept throws; every connection gets
        // its own reader, so a reconnect from the screen is also captured.
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = printer.accept();
                    // Volatile because the accepting thread sets it and the test thread polls it
                    // in the print test.
                    printerConnected = true;
                    Thread reading = new Thread(() -> {
                        try (InputStream in = socket.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            // Reads until read returns -1 at end of stream, appending each chunk
                            // as it arrives.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                // The same lock ticket() takes, so a read on the test thread never
                                // sees a half-written chunk.
                                synchronized (printed) {
                                    printed.write(buffer, 0, n);
                                }
                            }
                        } catch (IOException closed) {
                            // the screen let go of the printer
                        }
                    });
                    // Daemon so a reader still blocked on its socket cannot keep the JVM alive.
                    reading.setDaemon(true);
                    reading.start();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // Daemon for the same reason: it stays blocked in accept between connections.
        accepting.setDaemon(true);
        accepting.start();
        // An empty file the app opens as the scale's serial device.
        scale = folder.newFile("ttyS1");
        SPUtil.setSPData("SupplySerialPortPath", scale.getPath());
        // two orders a page (the order settings' page size): the three unchecked orders on two pages
        SPUtil.setSPIntegerData("OrderListPageSize", 2);
        // Created, started and resumed, then given window focus as a real start would.
        controller = Robolectric.buildActivity(ReceiverGoodActivity.class).setup().windowFocusChanged(true);
        receiving = controller.get();
        orders = find(receiving.findViewById(R.id.rflvReceiverOrders), ListView.class);
        // suppliers, then the unchecked purchase orders
        waitFor(() -> orders.isShown() && orders.getAdapter().getCount() == 4);
    }

    @After
    public void close() throws IOException {
        // The activity is torn down before the listener closes; closing the server socket then
        // ends the accepting thread.
        controller.pause().stop().destroy();
        printer.close();
    }

    /**
     * Set in the set-up method and read by the accepting thread.
     */
    private ServerSocket printer;
    private volatile boolean printerConnected;
    /**
     * Everything the screen sent to the printer during this test, across all connections.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private String text(int id) {
        return ((TextView) receiving.findViewById(id)).getText().toString();
    }

    /** Opens the demo shop's purchase receipt from the order list. */
    private ListView openTheReceipt() throws Exception {
        // Position 0 is the page header row, so position 1 is the first order on the page.
        shadowOf(orders).performItemClick(1);
        waitFor(() -> receiving.findViewById(R.id.svlvReceiptInfo).isShown());
        assertEquals("CG20240101001", text(R.id.tvReceiptInfoCode));
        ListView goods = receiving.findViewById(R.id.lvReceiptSupGoods);
        // Lays out the rows so getChildAt returns row views; without it the list has no children
        // to click.
        shadowOf(goods).populateItems();
        return goods;
    }

    private JsonObject purchaseOrder() {
        // Read fresh on each call, so a call after a save sees what the app stored.
        return CloudStandInHelper.start().data().getAsJsonObject("erp").getAsJsonArray("purchaseOrders")
                .get(0).getAsJsonObject();
    }

    @Test
    public void receiveAGoodsLineByItsWeight() throws Exception {
        // Row 0 is the column titles, so goods rows start at position 1.
        ListView goods = openTheReceipt();
        // column titles, 土豆 and 青椒, both in kilograms
        assertEquals(3, goods.getAdapter().getCount());
        // with the weigh check of the order settings, an empty scale keeps the line closed
        SPUtil.setSPData("OrderSupGoodsWeighCheck", true);
        // The first goods row; with the check on and nothing on the scale, opening it is refused
        // with a toast.
        goods.getChildAt(1).findViewById(R.id.llSupGoodsInfo).performClick();
        waitFor(() -> toastShown("净重不能小于0"));
        assertTrue(!receiving.findViewById(R.id.rSupGoodsDetailLayout).isShown());
        // the scale's zero key, then goods on it
        receiving.findViewById(R.id.tvReceiverGoodsZeroReset).performClick();
        // The zero key writes a command into the device file; only its last four bytes are
        // compared, whatever was written before.
        byte[] sent = Files.readAllBytes(scale.toPath());
        assertArrayEquals(SerialPortUtil.ZERO_RESET_DATA, Arrays.copyOfRange(sent, sent.length - 4, sent.length));
        DashboardView dashboard = receiving.findViewById(R.id.dbvReceiverWeighing);
        // Appended after the command already in the file; the leading line break ends any
        // unfinished line before the first frame.
        scaleSends(scale, "\r\nST,GS,+ 12.500kg\r\nST,GS,+ 12.500kg\r\n");
        // Exact float comparison holds because 12.5 is exactly representable.
        waitFor(() -> dashboard.getWeigh() == 12.5f);

        // Clicked again now that the scale reads 12.5 kg, so the weigh check passes and the detail
        // opens.
        goods.getChildAt(1).findViewById(R.id.llSupGoodsInfo).performClick();
        assertTrue(receiving.findViewById(R.id.rSupGoodsDetailLayout).isShown());
        assertEquals("土豆", text(R.id.tvSupGoodsDetailName));
        assertEquals("12.500", text(R.id.tvSupGoodsDetailNetWeigh));
        assertEquals("12.500", text(R.id.tvSupGoodsDetailRoughWeigh));
        // a kilogram line shows twice its number (50 kg ordered)
        assertEquals("100", text(R.id.etSupGoodsDetailReceivedNumber));
        // The input key replaces the shown number with the weight-based one: 12.5 kg shows as
        // 25.00, and 37.50 is 12.5 × 3.00.
        receiving.findViewById(R.id.tvSupGoodsReceiveNumInput).performClick();
        assertEquals("25.00", text(R.id.etSupGoodsDetailReceivedNumber));
        assertEquals("37.50", text(R.id.etSupGoodsDetailTotalAmount));
        // a load over the weigh settings' maximum (30) is refused: the line keeps its weight
        scaleSends(scale, "ST,GS,+ 52.000kg\r\nST,GS,+ 52.000kg\r\n");
        // A refusal changes nothing to wait for, so the test sleeps for the reader to pick up the
        // frames, drains the main looper, then checks the weight stayed.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.500", text(R.id.tvSupGoodsDetailNetWeigh));
        // and is saved as half of it: the weight
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();
        waitFor(() -> toastShown("成功"));
        JsonObject line = purchaseOrder().getAsJsonArray("list").get(0).getAsJsonObject();
        // 12.50, half the 25.00 shown on screen, as the comment above says.
        assertEquals("12.50", line.get("number").getAsString());
        assertEquals("37.50", line.get("total_money").getAsString());
    }

    @Test
    public void photographAGoodsLine() throws Exception {
        ListView goods = openTheReceipt();
        goods.getChildAt(1).findViewById(R.id.llSupGoodsInfo).performClick();
        assertTrue(receiving.findViewById(R.id.rSupGoodsDetailLayout).isShown());
        // a terminal with a camera app, and the right to use it
        shadowOf(receiving.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(receiving.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(receiving.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // and its pictures folder on mounted external storage (where the file provider shares from)
        File pictures = receiving.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageState(pictures, Environment.MEDIA_MOUNTED);
        // Moves external storage four levels up from the pictures folder, so the app's files
        // folder lies under mounted storage.
        ShadowEnvironment.setExternalStorageDirectory(pictures.toPath().getParent().getParent().getParent().getParent());
        receiving.findViewById(R.id.ivSupGoodsDetailIcon).performClick();
        // Only the recorded intent is used; receiveResult later matches it back to its request.
        Intent capture = shadowOf(receiving).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its photo into the file the screen shared with it
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(pictures, output.getLastPathSegment());
        // A 1600 × 1200 green JPEG at quality 90 gives the compressor a real image to shrink.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with no data intent, as a camera does after writing to EXTRA_OUTPUT.
        shadowOf(receiving).receiveResult(capture, Activity.RESULT_OK, null);
        // compressed, then uploaded to the ERP's file store under the group number
        waitFor(() -> !CloudStandInHelper.start().received("/upload/8866").isEmpty());
        // Lets the upload's answer arrive and runs what it posted to the main looper before the
        // line is saved.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // the line is saved with the address of the stored picture: the compressed photo
        receiving.findViewById(R.id.tvSupGoodsReceiveAffirm).performClick();
        waitFor(() -> !pic().isEmpty());
        // The compressor's disk cache; the test takes its first file as the compressed photo.
        File[] compressed = new File(receiving.getCacheDir(), "luban_disk_cache").listFiles();
        try (InputStream in = new URL(pic()).openStream()) {
            // The stored picture must equal the compressed file byte for byte, so the upload was
            // the compressed copy.
            assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), in.readAllBytes());
        }
    }

    private String pic() {
        return purchaseOrder().getAsJsonArray("list").get(0).getAsJsonObject().get("pic").getAsString();
    }

    @Test
    public void checkAndUncheckWithTheReceiversRights() throws Exception {
        openTheReceipt();
        // The signed-in receiver has no check right, so this first click only shows the no-rights
        // toast.
        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        waitFor(() -> toastShown("没有操作权限"));

        // Rights live in the receiver kept in preferences; writing it back with both codes lets
        // the next click open the check popup.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        receiver.forces = new String[]{"kc_cg_cgyd_check", "kc_cg_cgyd_uncheck"};
        SPUtil.setSPData("Receiver", receiver);
        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        // The popup's title says which action Enter will do: check now, uncheck the second time.
        assertEquals("验货", ((TextView) Windows.popupView(R.id.tvPurchaseOrderCheckTitle)).getText().toString());
        Windows.popupView(R.id.tvPurchaseOrderCheckEnter).performClick();
        waitFor(() -> "反验货".equals(text(R.id.tvReceiptInfoCheck)));
        // The check reached the stored order, not only the button label.
        assertTrue(purchaseOrder().getAsJsonObject("order").get("is_check").getAsBoolean());

        receiving.findViewById(R.id.tvReceiptInfoCheck).performClick();
        assertEquals("反验货", ((TextView) Windows.popupView(R.id.tvPurchaseOrderCheckTitle)).getText().toString());
        Windows.popupView(R.id.tvPurchaseOrderCheckEnter).performClick();
        waitFor(() -> "验货".equals(text(R.id.tvReceiptInfoCheck)));
        // After unchecking, the state reads as not yet audited again.
        assertEquals("未审核", text(R.id.tvReceiptInfoState));
    }

    @Test
    public void editTheRemarkDateAndWarehouse() throws Exception {
        openTheReceipt();
        receiving.findViewById(R.id.tvReceiptInfoRemark).performClick();
        ((EditText) Windows.popupView(R.id.etPurchaseOrderRemarkEdit)).setText("少两箱");
        // The remark is saved and the receipt label updated from the popup.
        Windows.popupView(R.id.tvPurchaseOrderRemarkEditEnter).performClick();
        waitFor(() -> "少两箱".equals(text(R.id.tvReceiptInfoRemark)));

        receiving.findViewById(R.id.tvReceiptInfoOrderTime).performClick();
        ((DatePicker) Windows.popupView(R.id.dpPurchaseOrderTimeSelect)).updateDate(2024, 0, 3);
        // DatePicker months are zero-based, so month 0 shows as 01 in the label.
        Windows.popupView(R.id.tvPurchaseOrderTimeSelectEnter).performClick();
        waitFor(() -> "2024-01-03".equals(text(R.id.tvReceiptInfoOrderTime)));

        receiving.findViewById(R.id.tvReceiptInfoBaseName).performClick();
        waitFor(() -> isShown(R.id.lvWarehouseList));
        // Position 1 picks the second warehouse, whose code W002 and name 厨房仓 are checked next.
        shadowOf((ListView) Windows.popupView(R.id.lvWarehouseList)).performItemClick(1);
        Windows.popupView(R.id.tvWarehouseSelectEnter).performClick();
        // Both the stored base_code and the label are waited for, since either may arrive after
        // the click returns.
        waitFor(() -> "W002".equals(purchaseOrder().getAsJsonObject("order").get("base_code").getAsString()));
        waitFor(() -> "厨房仓".equals(text(R.id.tvReceiptInfoBaseName)));
        // The warehouse save kept the remark saved before it.
        assertEquals("少两箱", purchaseOrder().getAsJsonObject("order").get("remark").getAsString());
    }

    @Test
    public void printTheReceiptToTheLanPrinter() throws Exception {
        openTheReceipt();
        // The screen connects to the listener some time after the receipt opens; printing before
        // that would have nowhere to go.
        waitFor(() -> printerConnected);
        receiving.findViewById(R.id.tvReceiptInfoPrint).performClick();
        // Data can arrive in several chunks, so the test waits for a goods name before checking
        // the title and code.
        waitFor(() -> ticket().contains("土豆"));
        String ticket = ticket();
        assertTrue(ticket.contains("[收货单]"));
        assertTrue(ticket.contains("CG20240101001"));
    }

    private String ticket() {
        synchronized (printed) {
            // The whole buffer is decoded each time, so a two-byte GB18030 character split across
            // reads comes out whole.
            return new String(printed.toByteArray(), Charset.forName("GB18030"));
        }
    }

    private static boolean isShown(int id) {
        try {
            // popupView fails with AssertionError when no shown popup holds the view; turning that
            // into false lets waitFor poll.
            return Windows.popupView(id) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private String orderCodeAt(int position) {
        // A null convert view makes the adapter build a fresh row, independent of what is laid
        // out.
        View row = orders.getAdapter().getView(position, null, orders);
        return ((TextView) row.findViewById(R.id.tvPurchaseOrderCode)).getText().toString();
    }

    /**
     * Lets the order list's requests come back: setting the page number field asks for the page
     * again, and an answer that comes late would stand over the next list.
     */
    private static void settle() throws InterruptedException {
        // -1 forces at least one pass; the loop ends when a 300 ms pause adds no new list request.
        int asked = -1;
        while (asked != CloudStandInHelper.start().received("list.do").size()) {
            asked = CloudStandInHelper.start().received("list.do").size();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ordersByPageCheckedStateAndSupplier() throws Exception {
        // page header, two orders, page footer
        assertEquals("CG20240101001", orderCodeAt(1));
        EditText page = receiving.findViewById(R.id.etPageLoadPageNum);
        assertEquals("1", page.getText().toString());
        // Page 3 of 2 is refused with a toast and the field goes back to 1.
        page.setText("3");
        waitFor(() -> toastShown("输入页数3超过最大页数:2"));
        assertEquals("1", page.getText().toString());
        // Resetting the field asks for page 1 again; settling keeps that late answer off the next
        // list.
        settle();
        // The previous-page key on page 1 is refused.
        receiving.findViewById(R.id.tvOrderListLoadLastPage).performClick();
        waitFor(() -> toastShown("已经是第一页了"));
        // the second page, partly filled: the third order
        receiving.findViewById(R.id.tvOrderListLoadNextPage).performClick();
        // Row 1 of page 2 is the third order.
        waitFor(() -> "2".equals(page.getText().toString()) && "CG20240101003".equals(orderCodeAt(1)));
        // Next is disabled on the last page.
        assertTrue(!receiving.findViewById(R.id.tvOrderListLoadNextPage).isEnabled());
        settle();

        // checked orders: none yet
        receiving.findViewById(R.id.tvReceiverGoodsOrderChecked).performClick();
        waitFor(() -> toastShown("暂无采购订单"));
        assertEquals(2, orders.getAdapter().getCount());
        // a page typed there is refused, the list stays as it is
        settle();
        // With no orders the maximum is one page, so 2 is refused.
        page.setText("2");
        waitFor(() -> toastShown("输入页数2超过最大页数:1"));
        settle();
        assertEquals("1", page.getText().toString());
        assertEquals(2, orders.getAdapter().getCount());

        // unchecked orders again: still two a page
        receiving.findViewById(R.id.tvReceiverGoodsOrderNeedCheck).performClick();
        // Back on unchecked orders the page size is still two, so four rows, and next is enabled
        // again with two pages.
        waitFor(() -> orders.getAdapter().getCount() == 4);
        settle();
        assertEquals(4, orders.getAdapter().getCount());
        assertTrue(receiving.findViewById(R.id.tvOrderListLoadNextPage).isEnabled());

        // by supplier: the supplier tree, grouped by sort
        receiving.findViewById(R.id.tvReceiverGoodsOrderSupplier).performClick();
        ExpandableListView tree = receiving.findViewById(R.id.treeVSupplierList);
        assertTrue(tree.isShown());
        // Two sort groups in the supplier tree.
        assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        tree.expandGroup(0);
        // Builds the first supplier row of the first group directly; clicking it lists that
        // supplier's orders.
        View supplier = tree.getExpandableListAdapter().getChildView(0, 0, true, null, tree);
        assertEquals("鲜蔬供应商", ((TextView) supplier.findViewById(R.id.tvSupName)).getText().toString());
        supplier.findViewById(R.id.rlSupplierListItem).performClick();
        // Three rows: header, one order, footer.
        waitFor(() -> orders.isShown() && orders.getAdapter().getCount() == 3);
        assertEquals("CG20240101001", orderCodeAt(1));
        // Counts every request to the purchase list endpoint in this test, the supplier filter
        // included.
        assertTrue(CloudStandInHelper.start().received("buy/cgsh/list.do").size() >= 3);

        // distribution orders
        receiving.findViewById(R.id.tvReceiverGoodsDistributionOrder).performClick();
        // Distribution rows use another layout, so waiting for a row with the distribution code
        // also rules out a purchase list of three rows left over.
        waitFor(() -> orders.getAdapter().getCount() == 3
                && orders.getAdapter().getView(1, null, orders).findViewById(R.id.tvDistributionOrderCode) != null);
        assertEquals("PS20240101001", ((TextView) orders.getAdapter().getView(1, null, orders)
                .findViewById(R.id.tvDistributionOrderCode)).getText().toString());
    }
}
