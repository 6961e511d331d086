package com.king.stone.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.lan.PrinterOn127;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.settle.presenter.SettleBill;
import com.king.stone.settle.view.OrderSettleLogFragment;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The settle screen the cashier opens (OrderSettleLogFragment) over an order of 44.00 (红烧肉 38 and
 * 3 × 米饭 2): pay ways entered on its keyboard, the payment rows, settling, discounts and erase
 * change, and code pay up to the gateway's unpaid answer; and, from the main screen of the demo shop
 * the program syncs, its own pay ways, the member signed in there and the change recharged.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSettleScreenTest {

    private SettleShop shop;
    private ReOrder order;
    private OrderSettleLogFragment fragment;
    private View root;
    private final List<Object[]> calls = new ArrayList<>();
    private ActivityController<SysMainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        shop = new SettleShop();
        shop.payWay("1", "现金", "1", "");
        shop.payWay("2", "签单", "2", "");
        shop.payWay("3", "挂账", "3", "");
        shop.payWay("4", "会员卡", "4", "会员支付");
        shop.payWay("5", "代金券", "5", "");
        shop.payWay("6", "团购", "6", "");
        shop.payWay("7", "银行卡", "7", "");
        shop.payWay("8", "微信", "8", "微信");
        order = shop.order("100010001", "红烧肉", "38", "1", "米饭", "2", "3");
    }

    /** Later tests of the same JVM open their own database, find no cloud set up and no main screen listening. */
    @After
    public void tearDown() throws Exception {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
        TestDatabase.reset();
        CloudStandInHelper.stop();
    }

    /** The cloud stand-in's demo member 13900000001, signed in at the settle screen. */
    private static WXMember demoMember() {
        WXMember member = new WXMember();
        member.memberId = "M0001";
        member.memberCode = "VIP0001";
        member.memberName = "王会员";
        member.phone = "13900000001";
        member.balance = new BigDecimal("200");
        member.integralBalance = new BigDecimal("120");
        return member;
    }

    private void open(WXMember member) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = OrderSettleLogFragment.newInstance();
        fragment.setOrderInitData(order, shop.details(order), member);
        fragment.setOnSettleOperateListener((OrderSettleLogFragment.OnSettleOperateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OrderSettleLogFragment.OnSettleOperateListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
                    return null;
                }));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        SettleShop.await(() -> call("onOrderItemHandleFinished") != null);
    }

    /**
     * The demo shop as the program syncs it from the cloud stand-in, its cashier in fast mode with
     * 宫保鸡丁 (38.00) ordered, and the settle screen opened by the cashier's 结账.
     */
    private SysMainActivity settleFromMain() throws Exception {
        TestDatabase.reset();
        shop.app.deleteDatabase("kingstone");
        LoginTesting.sync();
        DataBaseDao.getInstance(shop.app).dbExecSQL("UPDATE ShopBase SET shop_type = 3");
        mainScreen = Robolectric.buildActivity(SysMainActivity.class).setup();
        SysMainActivity main = mainScreen.get();
        ((HomeOrderLayout) main.findViewById(R.id.homeOrderLayout)).setCurrentOrderAddDlMenu(
                DlMenuDBQueryUtil.getDlMenuByID(main, "1001"), "份", "热菜", true);
        checkout(main);
        return main;
    }

    /** The cashier's 结账: the settle screen, once it has its order (half a second after its check). */
    private void checkout(SysMainActivity main) throws Exception {
        main.findViewById(R.id.llCheckOutPayment).performClick();
        SettleShop.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderSettleLogFragment && f.isVisible()));
        fragment = (OrderSettleLogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderSettleLogFragment && f.isVisible()).findFirst().get();
        root = fragment.getView();
        SettleShop.await(() -> text(R.id.tvSettleLogNeedFee).equals("38.00"));
    }

    private Object[] call(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return (Object[]) calls.get(i)[1];
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        SettleShop.idle();
    }

    /** Chooses a pay way in the grid, as a tap on its cell does. */
    private void payWay(String name) {
        GridView grid = root.findViewById(R.id.gvSettleLogPayWay);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DlPayWay) grid.getAdapter().getItem(i)).name.equals(name)) {
                grid.getOnItemClickListener().onItemClick(grid, null, i, i);
                SettleShop.idle();
                return;
            }
        }
        throw new AssertionError("no pay way " + name);
    }

    /** Types on the screen's number keyboard. */
    private void keys(String value) {
        for (char c : value.toCharArray()) {
            int id = c == '.' ? R.id.customKeyboardPoint
                    : root.getResources().getIdentifier("customKeyboardNum" + c, "id", root.getContext().getPackageName());
            click(root, id);
        }
    }

    private void enter() {
        click(root, R.id.tvSettlePayWayEnter);
    }

    private List<RePay> pays() {
        return shop.pays(order);
    }

    private static String amount(BigDecimal value) {
        return StringUtil.getDecimalStrValue(value);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cashTenderedGivesChangeAndSettlingClosesTheOrder() throws Exception {
        open(null);
        assertEquals("44.00", text(R.id.tvSettleLogNeedFee));
        payWay("现金");
        keys("50");
        assertEquals(0, new BigDecimal("6").compareTo(new BigDecimal(((TextView) root.findViewById(R.id.tvSettlePayWayCashChangePayment)).getText().toString())));
        enter();
        RePay cash = pays().get(0);
        assertEquals("44.00", amount(cash.amount));
        assertEquals("6.00", amount(cash.change));
        assertEquals("0", text(R.id.tvSettleLogNeedFee));

        // With the cloud out of reach the order settles here all the same; its upload is left to
        // the settled-order upload service.
        CloudStandInHelper.stop();
        click(root, R.id.tvSettleLogFinish);
        View affirm = shop.popup();
        assertTrue(((TextView) affirm.findViewById(R.id.tvSettleOrderFeeInfo)).getText().toString().contains("现金:50"));
        click(affirm, R.id.tvSettleOrderFeeAffirm);
        SettleShop.await(() -> call("onOrderSettleEnterClick") != null);

        Object[] settled = call("onOrderSettleEnterClick");
        assertEquals(true, settled[3]);
        assertEquals(1, ((ArrayList<?>) settled[2]).size());
        ReOrder stored = shop.reload("100010001");
        assertEquals(String.valueOf(OrderStatus.ORDER_STEELE.getValue()), stored.orderStatus);
        assertTrue(stored.isPayoff);
        assertEquals("现金:50.00,找零:6.00,", stored.payWay);
        assertFalse(stored.isSync);
        for (ReDetail detail : shop.details(stored)) {
            assertEquals(OrderStatus.ORDER_STEELE.getValue(), detail.status.intValue());
        }

        // the payment ticket the cashier prints from what the settle screen hands on
        String ticket = new String(com.king.stone.settle.presenter.SettleBill.getSettleBytes(shop.app, (ReOrder) settled[0],
                (ArrayList<ReDetail>) settled[1], (ArrayList<RePay>) settled[2], true), "GBK");
        assertTrue(ticket, ticket.contains("结账单"));
        assertTrue(ticket, ticket.contains("红烧肉"));
        assertTrue(ticket, ticket.contains("现金"));
        assertTrue(ticket, ticket.contains("找零:          6"));

        // and its LAN copy, to the shop's receipt printer listening on 127.0.0.1
        try (PrinterOn127 printer = new PrinterOn127()) {
            Printer receipt = new Printer();
            receipt.id = 7;
            receipt.name = "前台打印机";
            receipt.ipAddr = "127.0.0.1";
            receipt.port = String.valueOf(printer.port());
            receipt.jzprnNum = 1;
            DBOperateUtil.dbInsert(shop.app, "Printer", Printer.sqlMGFields, receipt.getMGValues());
            LANPrintAssistUtil.getInstance().lanPrintOrderPaymentTicket(shop.app, false, (ReOrder) settled[0],
                    (ArrayList<ReDetail>) settled[1], (ArrayList<RePay>) settled[2], "LAN结账单");
            SettleShop.await(() -> printer.text().contains("现金"));
            assertTrue(printer.text().contains("红烧肉"));
        }
    }

    @Test
    public void mixedPayWaysEachBookTheirRow() throws Exception {
        WXMember member = new WXMember();
        member.memberName = "李会员";
        member.balance = new BigDecimal("100");
        member.integralBalance = new BigDecimal("10");
        open(member);

        payWay("银行卡");
        keys("10");
        enter();
        payWay("团购");
        keys("4");
        ((TextView) root.findViewById(R.id.etSettlePayWayOtherRemark)).setText("美团");
        enter();
        payWay("代金券");
        keys("20");
        enter();
        payWay("会员卡");
        keys("5");
        ((TextView) root.findViewById(R.id.etSettlePayWayCardMemberPayCode)).setText("8888");
        enter();
        payWay("签单");
        ((TextView) root.findViewById(R.id.etSettlePayWaySignName)).setText("王经理");
        enter();

        List<RePay> rows = pays();
        assertEquals(5, rows.size());
        assertEquals("10.00", amount(rows.get(0).amount));
        assertEquals("美团", rows.get(1).memo);
        assertEquals("20.00", amount(rows.get(2).amount));
        assertEquals("李会员", rows.get(3).memberName);
        assertEquals("5.00", amount(rows.get(3).amount));
        assertEquals("王经理", rows.get(4).signer);
        assertEquals("5.00", amount(rows.get(4).amount));
        assertEquals("0", text(R.id.tvSettleLogNeedFee));
        assertEquals("44.00", text(R.id.tvSettleLogPaid));

        // settled and uploaded: the cloud's OK marks the order synced and frees its table
        click(root, R.id.tvSettleLogFinish);
        click(shop.popup(), R.id.tvSettleOrderFeeAffirm);
        SettleShop.await(() -> call("onOrderSettleEnterClick") != null);
        assertTrue(shop.reload("100010001").isSync);
        assertEquals("T", shop.dlTable("11").status);
        assertEquals(1, CloudStandInHelper.start().received("/order/order/sync").size());
    }

    @Test
    public void onlyCashAndVouchersMayExceedWhatIsDue() throws Exception {
        open(null);
        payWay("银行卡");
        keys("50");
        enter();
        assertTrue(pays().isEmpty());
        assertEquals(root.getContext().getString(R.string.ksb_settle_score_order_payment_pay_big_than_need), LoginTesting.toast());

        click(root, R.id.tvSettlePayWayCancel);
        payWay("代金券");
        keys("50");
        enter();
        RePay voucher = pays().get(0);
        assertEquals("44.00", amount(voucher.amount));
        assertEquals("6.00", amount(voucher.balance));

        click(root, R.id.tvSettlePayWayClear);
        assertTrue(pays().isEmpty());
        assertEquals(0, ((android.widget.ListView) root.findViewById(R.id.lvSettlePayWayLog)).getAdapter().getCount());
        payWay("挂账");
        enter();
        assertEquals("44.00", amount(pays().get(0).amount));
        assertEquals(3, pays().get(0).ptype.intValue());
    }

    @Test
    public void keepCashierAfterACancelledEditPaysWithTheLastChosenPayWay() throws Exception {
        open(null);
        payWay("团购");
        keys("4");
        ((TextView) root.findViewById(R.id.etSettlePayWayOtherRemark)).setText("美团");
        enter();
        payWay("银行卡");
        keys("10");
        enter();
        ((android.widget.ListView) root.findViewById(R.id.lvSettlePayWayLog)).performItemClick(null, 0, 0);
        click(root, R.id.tvSettlePayWayCancel);
        click(root, R.id.tvSettlePayWayDefaultKeepCashier);
        keys("5");
        enter();
        RePay card = pays().get(2);
        assertEquals("银行卡5.00", card.payName + amount(card.amount));
        assertEquals("", StringUtil.getValue(card.memo));
    }

    /** A payment edited to nothing is refused; cancelled, the order is settled with the payment as it was. */
    @Test
    public void refusedEditOfAPaymentLeavesItAsItWas() throws Exception {
        open(null);
        payWay("银行卡");
        keys("44");
        enter();
        ((android.widget.ListView) root.findViewById(R.id.lvSettlePayWayLog)).performItemClick(null, 0, 0);
        keys("0");
        enter();
        click(root, R.id.tvSettlePayWayCancel);
        click(root, R.id.tvSettleLogFinish);
        String info = ((TextView) shop.popup().findViewById(R.id.tvSettleOrderFeeInfo)).getText().toString();
        assertTrue(info, info.contains("银行卡:44"));
    }

    private void operator(String ncode, String password, String checkName) {
        DataBaseDao db = DataBaseDao.getInstance(shop.app);
        db.dbExecSQL("INSERT INTO HsysUser (user_id, ncode, name, user_name, password, sid) VALUES ('9', '" + ncode + "', '赵经理', '赵经理', '" + password + "', '" + SettleShop.SHOP + "')");
        db.dbExecSQL("INSERT INTO HsysUserRole (user_id, role_id) VALUES ('9', '3')");
        db.dbExecSQL("INSERT INTO HsysRole (role_id, name) VALUES ('3', '经理')");
        db.dbExecSQL("INSERT INTO HsysRoleOperate (role_id, op_id) VALUES ('3', '30')");
        db.dbExecSQL("INSERT INTO HsysOperate (op_id, name, check_name) VALUES ('30', '" + checkName + "', '" + checkName + "')");
    }

    @Test
    public void discountAndEraseChangeNeedTheOperatorsPasswordWhenTheCashierLacksTheRight() throws Exception {
        operator("009", "654321", "打折,去零");
        open(null);

        click(root, R.id.tvSettleLogOrderDiscount);
        View input = root.findViewById(R.id.settleDiscountEraseChange);
        assertEquals(View.VISIBLE, input.findViewById(R.id.llSettleManualOPInfo).getVisibility());
        keys("80");
        ((TextView) input.findViewById(R.id.etSettleDiscountOPMan)).setText("009");
        ((TextView) input.findViewById(R.id.etSettleDiscountOPPWD)).setText("111111");
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("44.00", text(R.id.tvSettleLogNeedFee));

        ((TextView) input.findViewById(R.id.etSettleDiscountOPPWD)).setText("654321");
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("8.80", text(R.id.tvSettleLogDsAmount));
        assertEquals("35.20", text(R.id.tvSettleLogNeedFee));
        assertEquals(0, new BigDecimal("0.80").compareTo(shop.reload("100010001").discount));

        SPUtil.setSPData("UserRole", "去零");
        click(root, R.id.tvSettleLogManualErase);
        assertEquals(View.GONE, input.findViewById(R.id.llSettleManualOPInfo).getVisibility());
        keys("0.2");
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("35.00", text(R.id.tvSettleLogNeedFee));
        assertEquals(1, shop.count("SELECT * FROM re_discount WHERE shop_order_id = ? AND ds_type = ?", "100010001", "手动去零"));

        // a change of the erase setting takes the manual erase back out
        fragment.updateEraseChangeValueLog("0");
        assertEquals("35.20", text(R.id.tvSettleLogNeedFee));
    }

    @Test
    public void tablesLastSettledOrderIsUploadedAgainBeforeOrderingAgain() throws Exception {
        ReOrder last = shop.settled("100010000", shop.payWay("11", "现金券", "1", ""), "茶", "5", "1");
        open(null);
        fragment.tableLastOrderSettleAgain(last);
        SettleShop.await(() -> call("onCurTableOrderAgain") != null);
        assertTrue(shop.reload("100010000").isSync);
    }

    @Test
    public void singleItemDiscountAndPromotionPlan() throws Exception {
        SPUtil.setSPData("UserRole", "打折");
        DataBaseDao.getInstance(shop.app).dbExecSQL("INSERT INTO Cuxiao (CxId, CxName, StDate, EdDate, weekdate, DayShift, OrderAm, DisCount, DisAmount, CxType, MdScope)"
                + " VALUES ('1', '满40减5', '2000-01-01', '2099-12-31', '', '', 40, 0, 5, 4, '" + SettleShop.SHOP + "')");
        open(null);

        android.widget.ListView items = root.findViewById(R.id.lvSettleOrderItemList);
        int rice = ((ReDetail) items.getAdapter().getItem(0)).menuName.equals("米饭") ? 0 : 1;
        items.performItemClick(null, rice, rice);
        click(root, R.id.tvSettleLogSingleDiscount);
        keys("50");
        click(root.findViewById(R.id.settleDiscountEraseChange), R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("3.00", text(R.id.tvSettleLogDsAmount));

        click(root, R.id.tvSettleLogCuxiao);
        View input = root.findViewById(R.id.settleDiscountEraseChange);
        click(input, R.id.llSettleDiscountPlan);
        View plans = shop.popup();
        android.widget.ListView cuxiaos = plans.findViewById(R.id.lvSettleOrderCuxiaoList);
        assertEquals(1, cuxiaos.getAdapter().getCount());
        cuxiaos.getAdapter().getView(0, null, cuxiaos).findViewById(R.id.ckSettleCuxiaoItemCheck).performClick();
        click(plans, R.id.tvSettleOrderCuxiaoSelectAffirm);
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("8.00", text(R.id.tvSettleLogDsAmount));
        assertEquals("36.00", text(R.id.tvSettleLogNeedFee));
    }

    @Test
    public void checkingAPromotionUnchecksTheOnesItExcludesThoughTheirIdsFollowASpace() throws Exception {
        SPUtil.setSPData("UserRole", "打折");
        DataBaseDao.getInstance(shop.app).dbExecSQL("INSERT INTO Cuxiao (CxId, CxName, StDate, EdDate, weekdate, DayShift, OrderAm, DisCount, DisAmount, CxType, MdScope, AllCx)"
                + " VALUES ('1', '满40减5', '2000-01-01', '2099-12-31', '', '', 40, 0, 5, 4, '" + SettleShop.SHOP + "', '3, 2'),"
                + " ('2', '满40减3', '2000-01-01', '2099-12-31', '', '', 40, 0, 3, 4, '" + SettleShop.SHOP + "', '')");
        open(null);

        click(root, R.id.tvSettleLogCuxiao);
        View input = root.findViewById(R.id.settleDiscountEraseChange);
        click(input, R.id.llSettleDiscountPlan);
        View plans = shop.popup();
        android.widget.ListView cuxiaos = plans.findViewById(R.id.lvSettleOrderCuxiaoList);
        int first = ((com.king.stone.kss.entity.Cuxiao) cuxiaos.getAdapter().getItem(0)).cxId == 1 ? 0 : 1;
        cuxiaos.getAdapter().getView(1 - first, null, cuxiaos).findViewById(R.id.ckSettleCuxiaoItemCheck).performClick();
        cuxiaos.getAdapter().getView(first, null, cuxiaos).findViewById(R.id.ckSettleCuxiaoItemCheck).performClick();
        click(plans, R.id.tvSettleOrderCuxiaoSelectAffirm);
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("5.00", text(R.id.tvSettleLogDsAmount));
    }

    @Test
    public void keysLeaveAFreeItemFreeWhenItsDiscountIsOpenedAgain() throws Exception {
        SPUtil.setSPData("UserRole", "打折");
        open(null);
        android.widget.ListView items = root.findViewById(R.id.lvSettleOrderItemList);
        View input = root.findViewById(R.id.settleDiscountEraseChange);
        items.performItemClick(null, 0, 0);
        click(root, R.id.tvSettleLogSingleDiscount);
        click(input, R.id.cbSettleSingleDiscountDetailFree);
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        String free = text(R.id.tvSettleLogDsAmount);
        items.performItemClick(null, 0, 0);
        click(root, R.id.tvSettleLogSingleDiscount);
        keys("80");
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals(free, text(R.id.tvSettleLogDsAmount));
    }

    @Test
    public void codePayRunsToTheGatewaysUnpaidAnswerAndItsWarning() throws Exception {
        DataBaseDao.getInstance(shop.app).dbExecSQL("INSERT INTO ShopBase (shop_id, name, payurl) VALUES ('" + SettleShop.SHOP + "', '示例餐厅', 'http://pay.demo-shop.example/')");
        open(null);
        payWay("微信");
        keys("44");
        click(root, R.id.llSettlePayWayAuthCode);
        keys("134567890123456789");
        enter();
        SettleShop.await(() -> call("onCodeWaring") != null || LoginTesting.toast() != null);
        assertEquals(null, LoginTesting.toast());

        View warning = shop.popup();
        assertEquals(root.getContext().getString(R.string.ksb_settle_score_wx_pay_waring),
                ((TextView) warning.findViewById(R.id.tvSettleWaringCodePayType)).getText().toString());
        assertTrue(pays().isEmpty());
        assertNotNull(call("onCodePaying"));
        click(warning, R.id.tvSettleWaringCodePayChange);
        assertTrue(pays().isEmpty());
        assertFalse(calls.isEmpty());
    }

    @Test
    public void memberPaysFromItsBalanceThroughTheMemberWindow() throws Exception {
        open(demoMember());

        click(root, R.id.tvSettleLogECoupon);
        View window = shop.popup();
        assertEquals("44.00", ((TextView) window.findViewById(com.king.stone.member.R.id.tvWXMemberECsNeedPay)).getText().toString());
        click(window, com.king.stone.member.R.id.cbWXMemberIsUseBalance);
        click(window, com.king.stone.member.R.id.tvWXMemberECsCharge);
        SettleShop.await(() -> call("onOrderSettleMemberLogin") != null);

        RePay memberPay = pays().get(0);
        assertEquals("44.00", amount(memberPay.amount));
        assertEquals("王会员", memberPay.memberName);
        assertEquals("0", text(R.id.tvSettleLogNeedFee));
        assertEquals(1, CloudStandInHelper.start().received("/crm/cardExpense").size());
    }

    @Test
    public void memberCouponScannedAtSettleCoversPartAndTheBalanceTheRest() throws Exception {
        shop.payWay("9", "微会员券", "5", "微会员券核销");
        order = shop.order("100010002", "红烧肉", "38", "2");
        open(demoMember());

        click(root, R.id.tvSettleLogECoupon);
        View window = shop.popup();
        click(window, com.king.stone.member.R.id.cbWXMemberECsScanCharge);
        ((TextView) window.findViewById(com.king.stone.member.R.id.etWXMemberECsScanChargeInput)).setText("Q0001");
        click(window, com.king.stone.member.R.id.tvWXMemberECsChargeQuery);
        TextView couponAmount = window.findViewById(com.king.stone.member.R.id.tvWXMemberECsRealPay);
        SettleShop.await(() -> new BigDecimal("10").compareTo(StringUtil.getDecimalValue(couponAmount.getText().toString())) == 0);
        click(window, com.king.stone.member.R.id.cbWXMemberIsUseBalance);
        click(window, com.king.stone.member.R.id.tvWXMemberECsCharge);
        SettleShop.await(() -> call("onOrderSettleMemberLogin") != null);

        List<RePay> rows = pays();
        assertEquals(2, rows.size());
        assertEquals("微会员券", rows.get(0).payName);
        assertEquals("10.00", amount(rows.get(0).amount));
        assertEquals("66.00", amount(rows.get(1).amount));
        assertEquals("0", text(R.id.tvSettleLogNeedFee));
        assertEquals("王会员 余额:134.00", text(R.id.tvSettleLogMember));
    }

    @Test
    public void promotionsOfferedAreThoseValidByDateWeekdayAndTime() throws Exception {
        SPUtil.setSPData("UserRole", "打折");
        java.util.Calendar now = java.util.Calendar.getInstance();
        int weekIndex = now.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        String today = weekIndex == 0 ? "7" : String.valueOf(weekIndex);
        String otherDay = today.equals("1") ? "2" : "1";
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        String later = String.format(java.util.Locale.ROOT, "%02d:00-%02d:00", (hour + 2) % 24, (hour + 3) % 24);
        cuxiao("1", "全天有效", "2000-01-01", "2099-12-31", "", "", SettleShop.SHOP);
        cuxiao("2", "今日时段", "2000-01-01", "2099-12-31", today, "00:00-23:59", SettleShop.SHOP);
        cuxiao("3", "已过期", "2000-01-01", "2001-12-31", "", "", SettleShop.SHOP);
        cuxiao("4", "他日", "2000-01-01", "2099-12-31", otherDay, "", SettleShop.SHOP);
        cuxiao("5", "未到时段", "2000-01-01", "2099-12-31", "", later, SettleShop.SHOP);
        cuxiao("6", "他店", "2000-01-01", "2099-12-31", "", "", "20002");
        open(null);

        click(root, R.id.tvSettleLogCuxiao);
        click(root.findViewById(R.id.settleDiscountEraseChange), R.id.llSettleDiscountPlan);
        android.widget.ListView offered = shop.popup().findViewById(R.id.lvSettleOrderCuxiaoList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            names.add(((com.king.stone.kss.entity.Cuxiao) offered.getAdapter().getItem(i)).cxName);
        }
        assertEquals(java.util.Arrays.asList("全天有效", "今日时段"), names);
    }

    @Test
    public void demoShopsBankCardSettlesBesideCashAndItsMemberCardWantsAMember() throws Exception {
        settleFromMain();
        payWay("会员卡");
        assertEquals(root.getContext().getString(R.string.ksb_settle_score_settle_member_pay_member_log_out), LoginTesting.toast());
        assertFalse(root.findViewById(R.id.tvSettlePayWayEnter).isShown());

        payWay("银行卡");
        keys("20");
        enter();
        keys("20");
        click(root, R.id.tvSettleLogFinish);
        List<String> rows = new ArrayList<>();
        for (RePay pay : shop.pays(fragment.getCurrentSettleOrder())) {
            rows.add(pay.payName + amount(pay.amount) + "/" + amount(pay.change));
        }
        assertEquals("[银行卡20.00/0.00, 现金18.00/2.00]", rows.toString());
        click(shop.popup(), R.id.tvSettleOrderFeeAffirm);
        SettleShop.await(() -> shop.reload(fragment.getCurrentSettleOrder().shopOrderId).isPayoff);
    }

    @Test
    public void operatorAuthorisesADiscountWithTheWorkNumberLoginGives() throws Exception {
        settleFromMain();
        click(root, R.id.tvSettleLogOrderDiscount);
        View input = root.findViewById(R.id.settleDiscountEraseChange);
        keys("90");
        ((TextView) input.findViewById(R.id.etSettleDiscountOPMan)).setText("001");
        ((TextView) input.findViewById(R.id.etSettleDiscountOPPWD)).setText("123456");
        click(input, R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("34.20", text(R.id.tvSettleLogNeedFee));
    }

    @Test
    public void memberSignedInFromTheSettleScreenHasTheChangeRecharged() throws Exception {
        SysMainActivity main = settleFromMain();
        click(root, R.id.tvSettleLogMember);
        ((android.widget.CheckBox) PosbScreens.find(R.id.cbMemberSeekManualMode)).setChecked(true);
        ((TextView) PosbScreens.find(R.id.etMemberKeywords)).setText("13900000001");
        PosbScreens.click(R.id.tvMemberSeek);
        SettleShop.await(() -> PosbScreens.find(R.id.tvMemberInfoEnter) != null);
        PosbScreens.click(R.id.tvMemberInfoEnter);
        checkout(main);
        assertEquals("王会员 余额:200.00", text(R.id.tvSettleLogMember));

        keys("50");
        click(root, R.id.tvSettleLogEnter);
        SettleShop.await(() -> text(R.id.tvSettleLogMember).equals("王会员 余额:212.00"));
        JsonObject member = CloudStandInHelper.start().data().getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals(0, new BigDecimal("212").compareTo(member.get("balance").getAsBigDecimal()));
    }

    /** The bakery receipt prints a black merchant logo as its raster bytes, all 0xFF, beside the GBK text. */
    @Test
    public void bakeryReceiptCarriesTheLogoBytesUnchanged() throws Exception {
        File logo = new File(shop.app.getFilesDir(), "logo.png");
        Bitmap black = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            black.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ReDetail> details = shop.details(order);
        ArrayList<RePay> pays = shop.pays(order);
        AtomicReference<byte[]> bill = new AtomicReference<>();
        new Thread(() -> {
            try {
                bill.set(SettleBill.getBakeUpSettleBytes(shop.app, true, "示例餐厅", logo.getPath(), "", order, details, pays));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        SettleShop.await(() -> bill.get() != null);
        assertTrue(new String(bill.get(), "ISO-8859-1").contains("\u001Dv0\u0000\u0002\u0000\u0008\u0000" + "\u00FF".repeat(16)));
        assertTrue(new String(bill.get(), "GBK").contains("红烧肉"));
    }

    private void cuxiao(String id, String name, String start, String end, String weekdate, String dayShift, String scope) {
        DataBaseDao.getInstance(shop.app).dbExecSQL("INSERT INTO Cuxiao (CxId, CxName, StDate, EdDate, weekdate, DayShift, OrderAm, DisCount, DisAmount, CxType, MdScope)"
                + " VALUES ('" + id + "', '" + name + "', '" + start + "', '" + end + "', '" + weekdate + "', '" + dayShift + "', 0, 90, 0, 1, '" + scope + "')");
    }
}
