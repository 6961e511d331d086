/*
 * Exercises the setting screen (SettingFragment) under Robolectric, checking that what the user
 * sets is stored in the preferences read through SPUtil and shown again by a newly created
 * fragment. Each test starts from setUp's fresh preferences and a bare AppCompatActivity, into
 * which show() swaps a new fragment, so a second show() stands for reopening the screen. The
 * SWITCHES and FIELDS tables drive that round trip. Other tests cover clamped number fields, the
 * events reported to the listener, emptying the PrintJob table, the cache-clear window and the LAN
 * connection test against a locally started master service.
 */
package com.king.stone.setting;

import static com.king.stone.testing.PosbScreens.click;
import static com.king.stone.testing.PosbScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveHttpServer;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveService;
import com.king.stone.setting.presenter.CacheManager;
import com.king.stone.setting.view.SettingFragment;
import com.king.stone.setting.widget.CacheClearAffirmPopWindow;
import com.king.stone.testing.LanServers;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;
import com.king.stone.testing.ShopTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** Each switch of the setting screen with the key it is stored under. */
    private static final Object[][] SWITCHES = {
            {R.id.swSettingAutoEraseChangeAccuracyRMBYuan, "AutoAccurateYuan"},
            {R.id.swMineSettingPrintDeviceSelfDoNotPrint, "PrintDeviceSelfDoNotPrint"},
            {R.id.swMineSettingPrintLANChefTicketDetailJob, "PrintLANChefTicketDetailJob"},
            {R.id.swMineSettingPrintLANChefTicketDoubleSize, "PrintLANChefTicketDoubleSize"},
            {R.id.swMineSettingPrintLANCashierTicketMemoPrint, "PrintLANCashierPaymentTicketMemoPrint"},
            {R.id.swMineSettingPrintHandoverMergeVirtualDiscount, "PrintHandoverMergeVirtualDiscount"},
            {R.id.swMineSettingPrintLoginReprint, "PrintLoginReprintErrorPrintJob"},
            {R.id.swMineSettingPrintMlstMenuPrintChild, "LANPrintMlstPrintChild"},
            {R.id.swMineSettingPrintMlstMenuPrintParent, "LANPrintMlstPrintParent"},
            {R.id.swSettingManageModelBakeHangUpAnnotateShow, "ManageModelBakeHangUpAnnotateShow"},
            {R.id.swSettingManageModelBakeHangUpTableShow, "ManageModelBakeHangUpTablesShow"},
            {R.id.swSettingManageModelBakeHangUpOrderFreeTableChange, "ManageModelBakeHangUpOrderFreeTablesChange"},
            {R.id.swSettingManageModelBakeHangUpOrderChangeNotAutoHang, "ManageModelBakeHangUpOrderChangeNotAutoHang"},
            {R.id.swSettingManageModelBakeHangUpOrderOPShow, "ManageModelBakeHangUpOrderOPShow"},
            {R.id.swSettingManageModelBakeHangUpMemberOPShow, "ManageModelBakeHangUpMemberOPShow"},
            {R.id.swSettingManageModelBakeWeighNeedUnStable, "ManageModelBakeHangUpWeighNeedUnStable"},
            {R.id.swSettingManageModelBakeWeighKGToJin, "ManageModelBakeHangUpWeighKGToJin"},
            {R.id.swSettingManageModelDetailWeighQuantityEdit, "ManageModelBakeHangUpWeighQuantityEdit"},
            {R.id.swSettingManageModelBakeHangUpPrint8058, "ManageModelBakeHangUpPrint58"},
            {R.id.swSettingManageModelBakeHangUpPrintHangUpTicket, "ManageModelBakeHangUpPrintHangUpTicket"},
            {R.id.swSettingManageModelBakeHangUpPrintRefundTicket, "ManageModelBakeHangUpPrintRefundTicket"},
            {R.id.swSettingManageModelBakeHangUpPrintSettleConsumptionTicket, "ManageModelBakeHangUpPrintSettleConsumptionTicket"},
            {R.id.swSettingManageModelBakeHangUpPrintSettleDoubleTicket, "ManageModelBakeHangUpPrintSettleDoubleTicket"},
            {R.id.swSettingManageModelBakeHangUpPrintTakeOutSelfDoNotPrint, "ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint"},
            {R.id.swSettingManageModelBakeHangUpPrintTakeOutRemarkDoubleSize, "ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize"},
            {R.id.swSettingManageModelBakeHangUpPrintTakeOutCustomerDoubleSize, "ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize"},
            {R.id.swMineSettingGoodsListGoodsSort, "ManageParamGoodsListGoodsSort"},
            {R.id.swMineSettingPayWayGiftVoucherDefaultAmountEdit, "ManageParamPayWayGiftVoucherDefaultAmountEdit"},
            {R.id.swMineSettingPayWayCashAutoOpenBox, "ManageParamPayWayCashAutoOpenBox"},
            {R.id.swSettingManageModelBakeHangUp, "ManageModelBakeHangUp"},
            {R.id.swSettingLANServerSlaveDevice, "LANSalveServerStart"},
    };

    /** Each text field with the key it is stored under, the text typed and the value stored. */
    private static final Object[][] FIELDS = {
            {R.id.etSettingLANServerMainIP, "LANServeMainIP", " 127.0.0.1 ", "127.0.0.1"},
            {R.id.etSettingLANSlaveTableUpdateTime, "LANSlaveTableUpdateTime", "15", 15},
            {R.id.etMineSettingReprintClearIntervalDay, "LANReprintClearIntervalDay", "7", 7},
            {R.id.etMineSettingReprintLimitTimes, "LANReprintSingleLimitTimes", "5", 5},
            {R.id.etMineSettingReprintLimitTime, "LANReprintSingleLimitTimeMin", "2", 2},
            {R.id.etSettingManageModelBakeWeighInterval, "ManageModelBakeHangUpWeighInterval", "0.5", "0.5"},
            {R.id.etMineSettingGoodsListLines, "ManageParamGoodsListLines", "4", 4},
            {R.id.etMineSettingGoodsListColumns, "ManageParamGoodsListColumns", "8", 8},
            {R.id.etMineSettingOnlinePaymentWXPay, "ManageParamOnlineWXPayRelevanceNative", "微信", "微信"},
            {R.id.etMineSettingOnlinePaymentWRecharge, "ManageParamOnlineWRechargeRelevanceNative", "储值", "储值"},
            {R.id.etMineSettingOnlinePaymentWCoupon, "ManageParamOnlineWCouponRelevanceNative", "券", "券"},
            {R.id.etMineSettingOnlinePaymentMemberDiscount, "ManageParamOnlineMemberDiscountRelevanceNative", "会员价", "会员价"},
            {R.id.etMineSettingOnlinePaymentScannerPay, "ManageParamOnlineScannerPayRelevanceNative", "扫码", "扫码"},
            {R.id.etMineSettingOnlinePaymentPlatformPay, "ManageParamOnlinePlatformPayRelevanceNative", "平台", "平台"},
            {R.id.etMineSettingDiscountDefault1, "ManageParamOrderSettleDefaultDiscount1", "95", "95"},
            {R.id.etMineSettingDiscountDefault2, "ManageParamOrderSettleDefaultDiscount2", "85", "85"},
            {R.id.etMineSettingDiscountDefault3, "ManageParamOrderSettleDefaultDiscount3", "75", "75"},
            {R.id.etMineSettingDiscountDefault4, "ManageParamOrderSettleDefaultDiscount4", "65", "65"},
    };

    /**
     * Application context, used for the database tables and the cache directory the tests fill.
     */
    private Context context;
    /**
     * Host activity, built anew for every test; show() replaces the fragment inside it rather than
     * building another activity.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before any fragment is shown, so each screen reads its values from the preferences
        // this call leaves.
        LoginTesting.freshPreferences();
        // setup() takes the activity through create, start and resume, so fragment transactions
        // can commit at once.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Replaces whatever occupies android.R.id.content with a new fragment; most tests pass a null
     * listener because they only check stored values.
     */
    private SettingFragment show(SettingFragment.OnSettingEventListener listener) {
        SettingFragment fragment = SettingFragment.newInstance();
        fragment.setSettingEventListener(listener);
        // commitNow runs the transaction synchronously, so find() sees the fragment's views as
        // soon as show() returns.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reads a FIELDS row back with the getter matching its expected value: an Integer in the
     * fourth column, such as 15 for LANSlaveTableUpdateTime, selects getSPIntegerData; anything
     * else, such as "0.5", selects getSPData, so assertEquals compares values of the same type.
     */
    private static Object stored(Object[] field) {
        return field[3] instanceof Integer ? (Object) SPUtil.getSPIntegerData((String) field[1]) : SPUtil.getSPData((String) field[1]);
    }

    @Test
    public void eachSettingIsStoredAndShownAgain() {
        show(null);
        // Checking a switch must store true under its key straight away; the key doubles as the
        // assertion message, so a failure names the setting.
        for (Object[] s : SWITCHES) {
            ((CompoundButton) find((int) s[0])).setChecked(true);
            assertTrue((String) s[1], SPUtil.getSPBooleanData((String) s[1]));
        }
        // Tapping the round-down choice is expected to store 2 under AutoAccurateType.
        click(R.id.rbSettingAutoEraseChangeTypeDown);
        assertEquals(2, SPUtil.getSPIntegerData("AutoAccurateType"));
        for (Object[] f : FIELDS) {
            ((EditText) find((int) f[0])).setText((String) f[2]);
            assertEquals((String) f[1], f[3], stored(f));
        }

        // A second show() builds a new fragment, so everything checked below comes back from the
        // stored preferences, not from the views changed above.
        show(null);
        for (Object[] s : SWITCHES) {
            assertTrue((String) s[1], ((CompoundButton) find((int) s[0])).isChecked());
        }
        // The stored erase type restores the round-down choice and leaves half-up unchecked.
        assertTrue(((CompoundButton) find(R.id.rbSettingAutoEraseChangeTypeDown)).isChecked());
        assertFalse(((CompoundButton) find(R.id.rbSettingAutoEraseChangeTypeHalfUp)).isChecked());
        for (Object[] f : FIELDS) {
            // String.valueOf turns an expected Integer such as 15 into "15", so numbers and texts
            // are both compared with the field's shown text.
            assertEquals((String) f[1], String.valueOf(f[3]), ((TextView) find((int) f[0])).getText().toString());
        }
    }

    @Test
    public void viceScreenColourStaysWhenTheManagementTabOpens() {
        show(null);
        // The colour is typed on the device-parameter tab; opening the order-model tab afterwards
        // must leave the stored colour as typed.
        click(R.id.tvSettingDeviceParam);
        ((EditText) find(R.id.etSettingViceScreenMainColor)).setText("#123456");
        click(R.id.tvSettingOrderModel);
        assertEquals("#123456", SPUtil.getSPData("ViceScreenMainColor"));
    }

    @Test
    public void numberFieldsKeepTheirDefaultsAndBackReportsChanges() {
        // Collects listener calls in the order they arrive, so the final assertion checks order as
        // well as membership.
        List<String> events = new ArrayList<>();
        show(new SettingFragment.OnSettingEventListener() {
            public void onSettingBack() { events.add("back"); }
            public void onSettingAutoEraseChange() { events.add("erase"); }
            public void onSettingLANServerChange() { events.add("main"); }
            public void onSettingLANSlaveServerChange() { events.add("slave"); }
            public void onReprintErrorPrintJob() { events.add("reprint"); }
        });
        EditText times = find(R.id.etMineSettingReprintLimitTimes);
        // Zero is not kept for the reprint limit: the test expects the field to show 3 and 3 to be
        // stored instead.
        times.setText("0");
        assertEquals("3", times.getText().toString());
        assertEquals(3, SPUtil.getSPIntegerData("LANReprintSingleLimitTimes"));
        EditText interval = find(R.id.etSettingManageModelBakeWeighInterval);
        // "2." typed into the weigh interval is expected to be stored as "1".
        interval.setText("2.");
        assertEquals("1", SPUtil.getSPData("ManageModelBakeHangUpWeighInterval"));
        ((EditText) find(R.id.etMineSettingReprintClearIntervalDay)).setText("");
        assertEquals(0, SPUtil.getSPIntegerData("LANReprintClearIntervalDay"));

        // main and slave device exclude each other
        ((CompoundButton) find(R.id.swSettingLANServerSlaveDevice)).setChecked(true);
        ((CompoundButton) find(R.id.swSettingLANServerMainDevice)).setChecked(true);
        // Checking the main device after the slave device unchecks the slave, leaving only
        // LANServerStart true.
        assertFalse(SPUtil.getSPBooleanData("LANSalveServerStart"));
        assertTrue(SPUtil.getSPBooleanData("LANServerStart"));
        click(R.id.btMineSettingReprintStart);
        click(R.id.llSettingBack);
        // Exactly these three events in this order: the number fields and the slave switch above
        // report nothing, while the main switch, the reprint button and the back button each
        // report once.
        assertEquals(List.of("reprint", "main", "back"), events);
    }

    @Test
    public void clearingPrintJobsEmptiesThePrintJobTable() throws Exception {
        // Creates the shop tables so that the PrintJob row below has a table to go into.
        ShopTables.create(context);
        DBOperateUtil.dbInsert(context, "PrintJob", DBSqlStringUtil.getStrArr("jobId", "printerId", "createTime"),
                DBSqlStringUtil.getStrArr("1", "7", "2026-01-01 10:00:00"));
        show(null);
        click(R.id.btMineSettingPrintJobClear);
        // Clearing takes effect only after the confirmation tap on tvEmptyTipEnter.
        click(R.id.tvEmptyTipEnter);
        // The queried range, 2000 to 2100, takes in the inserted job's creation time, so an empty
        // list means the row was removed, not filtered out.
        assertTrue(LibraryDBOperateUtil.getAllPrintJobs(context, ShopTables.SHOP_ID, "2000-01-01 00:00:00", "2100-01-01 00:00:00").isEmpty());
    }

    @Test
    public void cacheClearEmptiesTheCacheAfterItIsAffirmed() throws Exception {
        File cached = new File(context.getCacheDir(), "img.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes; at 1024 bytes per K this is why the window is expected to show
            // "2.0K".
            out.write(new byte[2048]);
        }
        // The window is built directly on the activity, without the setting screen, and given the
        // measured size before its text is checked.
        CacheClearAffirmPopWindow popWindow = new CacheClearAffirmPopWindow(activity);
        popWindow.setCacheSize(CacheManager.getTotalCacheSize(context));
        assertEquals("2.0K", ((TextView) find(R.id.tvSettingCacheClearSize)).getText().toString());
        // On affirmation the window calls this listener, which empties the application's cache.
        popWindow.setCheckEventListener(() -> CacheManager.clearAllCache(context));
        click(R.id.tvSettingCacheClearEnter);
        // After the affirm tap the window is closed, the file is gone and the measured total reads
        // "0K".
        assertFalse(popWindow.isShowing());
        assertFalse(cached.exists());
        assertEquals("0K", CacheManager.getTotalCacheSize(context));
    }

    /** The main host's IP typed with a space after it is tested as the trimmed address that is stored. */
    @Test
    public void lanTestTakesTheTrimmedMainIp() throws Exception {
        ServiceController<?> master = LanServers.start(MasterSlaveService.class, MasterSlaveHttpServer.PORT_DEFAULT);
        try {
            show(null);
            ((EditText) find(R.id.etSettingLANServerMainIP)).setText("127.0.0.1 ");
            click(R.id.btMineSettingServerMainIPTest);
            // waitFor polls until the success toast appears, which holds the trimmed address
            // followed by a space.
            LoginTesting.waitFor(() -> "127.0.0.1 连接成功 ".equals(LoginTesting.toast()));
        } finally {
            master.destroy();
        }
    }
}
