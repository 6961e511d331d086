package com.king.stone.member;

import static com.dh.library.testing.Windows.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.base.BaseActivity;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.google.gson.Gson;
import com.king.stone.member.widget.MemberCardAddPopWindow;
import com.king.stone.member.widget.MemberECouponPayWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.ShopTables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The member jobs against the cloud stand-in's member server (demo member 王会员, 13900000001, VIP0001). */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private Context context;
    private BaseActivity activity;
    private final List<WXMember> found = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        context = RuntimeEnvironment.getApplication();
        ShopTables.create(context);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CloudStandInHelper.stop();
    }

    /** Runs the main looper until the answer of the member server has been handled (at most 10 s). */
    private static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("no answer from the member server", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(com.dh.library.R.id.tv_prompt)).getText().toString();
    }

    private WXMember seek(String keyword, boolean typed) {
        int before = found.size();
        MemberSeekPopWindow seek = new MemberSeekPopWindow(activity);
        seek.setOnMemberSeekClick(found::add);
        ((CheckBox) popupView(R.id.cbMemberSeekManualMode)).setChecked(typed);
        ((EditText) popupView(R.id.etMemberKeywords)).setText(keyword);
        popupView(R.id.tvMemberSeek).performClick();
        await(() -> found.size() > before || lastToast().startsWith("获取会员信息失败"));
        return found.size() > before ? found.get(before) : null;
    }

    /** A member is found by the phone typed in, or by the member code scanned; an unknown phone shows the failure. */
    @Test
    public void findMemberByPhoneOrCode() {
        WXMember byPhone = seek("13900000001", true);
        assertEquals("王会员", byPhone.memberName);
        assertEquals(0, new BigDecimal("200").compareTo(byPhone.balance));
        assertEquals("13900000001", seek("VIP0001", false).phone);
        assertEquals(null, seek("13000000000", true));
    }

    /** A new member card is registered with the member server, which says so, and can then be found by its phone. */
    @Test
    public void addMemberCard() {
        List<String> added = new ArrayList<>();
        MemberCardAddPopWindow add = new MemberCardAddPopWindow(activity);
        add.setWxMemberAddEvent((phone, entityCardNo) -> added.add(phone));
        ((EditText) popupView(R.id.etWXMemberAddPhone)).setText("13700000002");
        popupView(R.id.tvWXMemberAddEnter).performClick();
        assertEquals("会员名称不能为空", lastToast());
        ((EditText) popupView(R.id.etWXMemberAddName)).setText("李新客");
        ((EditText) popupView(R.id.etWXMemberAddCardDisRate)).setText("95");
        popupView(R.id.tvWXMemberAddEnter).performClick();
        await(() -> !added.isEmpty());
        assertEquals("会员注册成功", lastToast());
        assertEquals("[13700000002]", added.toString());
        assertEquals("李新客", seek("13700000002", true).memberName);
    }

    /** A member looked up by card number and bound sends its discount (0.9) as the card's rate. */
    @Test
    public void boundMemberKeepsItsDiscountRate() {
        new MemberCardAddPopWindow(activity);
        ((EditText) popupView(R.id.etWXMemberAddEntityCardNO)).setText("C0001");
        CheckBox binding = popupView(R.id.tvWXMemberAddCardSnQuery).getRootView().findViewById(R.id.cbWXMemberAddEntityCardBinding);
        popupView(R.id.tvWXMemberAddCardSnQuery).performClick();
        await(binding::isShown);
        binding.setChecked(true);
        popupView(R.id.tvWXMemberAddEnter).performClick();
        await(() -> !CloudStandInHelper.start().received("/crm/hardCardRegister").isEmpty());
        String body = CloudStandInHelper.start().received("/crm/hardCardRegister").get(0);
        assertTrue(body, body.contains("\"currRate\":\"0.90\""));
    }

    /** Recharge with the first card plan, paid in cash: the member's balance grows by the plan's amount. */
    @Test
    public void rechargeWithPlan() {
        DlPayWay cash = new Gson().fromJson("{payWayId:'1',name:'现金',type:'1',canCalAmount:'true',isBlock:'1',dbOpration:'1'}", DlPayWay.class);
        DBOperateUtil.dbInsert(context, "DlPayWay", DlPayWay.sqlMGFields, cash.getMGValues());
        WXMember member = seek("13900000001", true);
        List<String> events = new ArrayList<>();
        MemberRechargePlanPopWindow recharge = new MemberRechargePlanPopWindow(activity);
        recharge.setRechargeMember(member);
        recharge.setMemberRechargePlanEvent(() -> events.add("recharged"));
        ListView plans = (ListView) popupView(R.id.lvMemberCardPlans);
        await(() -> plans.getAdapter().getCount() == 2);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        assertEquals("100.00", ((EditText) popupView(R.id.etMemberRechargeFee)).getText().toString());
        GridView payWays = (GridView) popupView(R.id.gvMemberRechargePayWays);
        payWays.performItemClick(payWays.getAdapter().getView(0, null, payWays), 0, 0);
        popupView(R.id.tvMemberRecharge).performClick();
        await(() -> !events.isEmpty());
        // the plan's gift is the server's to add (the request names the plan and leaves the gift empty):
        // 200 + 100 paid + 20 given
        assertEquals(0, new BigDecimal("320").compareTo(seek("13900000001", true).balance));
    }

    /** The coupon window finds the member by phone and lists the member's coupons it can take. */
    @Test
    public void memberCoupons() {
        MemberECouponPayWindow coupons = new MemberECouponPayWindow(activity);
        coupons.setOrderAmount(null, null, "60");
        ((EditText) popupView(R.id.etWXMemberECsQueryKey)).setText("13900000001");
        popupView(R.id.tvWXMemberECsQuery).performClick();
        GridView grid = (GridView) popupView(R.id.gvWXMemberECoupons);
        await(() -> grid.getAdapter().getCount() > 0 || lastToast().startsWith("获取会员信息失败"));
        assertEquals("王会员", ((TextView) popupView(R.id.tvWXMemberName)).getText().toString());
        // of the two coupons, the 抵扣 (type 2) one is not offered here
        assertEquals(1, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.gvItemWXMemberECName);
        assertEquals("10元代金券", first.getText().toString());
    }
}
