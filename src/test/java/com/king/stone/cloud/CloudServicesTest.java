package com.king.stone.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterADD;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.ERRModel;
import com.dh.library.net.model.FEYModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.printer.PrinterApi;
import com.dh.library.printer.presenter.FEYPImpl;
import com.king.stone.launch.entity.RegisterData;
import com.king.stone.launch.presenter.LaunchPImpl;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.presenter.OrderPImpl;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.sync.entity.TerminalMachineData;
import com.king.stone.sync.presenter.SynOnlinePImpl;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.presenter.ReceiverPImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs' cloud calls through the program's own presenters and Api classes, answered by the
 * cloud stand-in (stubs/com/king/stone/cloud) from the demo shop.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CloudStandInHelper.stop();
    }

    /** Records what a call's callback got, and waits for it (Retrofit answers on the main looper). */
    static class Answer<T> implements ApiCallback<T> {
        T model;
        Integer failure;
        String message;
        boolean finished;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T model) {
            this.model = model;
        }

        @Override
        public void onFailure(int code, String message) {
            this.failure = code;
            this.message = message;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", finished);
            return this;
        }
    }

    @Test
    public void licenceServersRefuse() throws Exception {
        Answer<BaseModel<TerminalMachineData>> services = new Answer<>();
        new SynOnlinePImpl().terminalMachineNewLogin(context, "10001", "A1", "SN1", services);
        assertEquals("1", services.await().model.status);
        assertEquals(0, services.model.data.sers.length);

        Answer<BaseModel<RegisterData>> register = new Answer<>();
        new LaunchPImpl().registerEquipment(context, "SN1", register);
        assertEquals(Integer.valueOf(1), register.await().failure);
        assertNull(register.model);
    }

    @Test
    public void memberFoundRechargedAndCouponUsed() throws Exception {
        MemberPImpl member = new MemberPImpl();
        Answer<BaseModel<WXMember>> byPhone = new Answer<>();
        member.getMemberInfo(context, "", "13900000001", 0, 1, byPhone);
        WXMember wxMember = byPhone.await().model.data;
        assertEquals(0, new BigDecimal("200").compareTo(wxMember.balance));
        assertEquals("Q0001", wxMember.quans[0].ticketCode);

        Answer<BaseModel<CardPlan[]>> plans = new Answer<>();
        member.getMemberCardPlans(context, plans);
        CardPlan plan = plans.await().model.data[0];
        Answer<BaseModel> recharge = new Answer<>();
        member.memberCardRecharge(context, "10001", wxMember, plan, "1", "001", "张店长", "100", "20", "10", recharge);
        assertEquals("0", recharge.await().model.status);
        Answer<BaseModel<WXMember>> byCard = new Answer<>();
        member.getMemberInfoByParam(context, "C0001", 0, byCard);
        assertEquals(0, new BigDecimal("320").compareTo(byCard.await().model.data.balance));

        String[] codes = {"Q0001"};
        Answer<ERRModel<String>> verify = new Answer<>();
        member.memberOECouponsVerify(context, "10001", new BigDecimal("60"), codes, verify);
        assertNull(verify.await().failure);
        Answer<ERRModel<ECoupon[]>> charge = new Answer<>();
        member.memberOECouponsCharge(context, "10001", new BigDecimal("60"), codes, charge);
        assertEquals(1, charge.await().model.res.length);
        Answer<ERRModel<String>> again = new Answer<>();
        member.memberOECouponsVerify(context, "10001", new BigDecimal("60"), codes, again);
        assertEquals(Integer.valueOf(1), again.await().failure);
    }

    @Test
    public void codePayStaysUnpaid() throws Exception {
        Map<String, String> pay = new HashMap<>();
        pay.put("mchnt_cd", "DEMO0001");
        pay.put("out_trade_no", "P1001");
        pay.put("auth_code", "134567890123456789");
        Answer<BaseModel<PayData>> charged = new Answer<>();
        new SettlePImpl().authCodePay(context, "http://pay.demo-shop.example/api/pay/pos", pay, charged);
        // -50: the gateway waits for the customer, and the settle screen polls the query
        assertEquals(Integer.valueOf(-50), charged.await().failure);

        Answer<BaseModel<PayData>> queried = new Answer<>();
        new SettlePImpl().orderPayingQuery(context, "http://pay.demo-shop.example/api/pay/query", pay, queried);
        assertEquals("0", queried.await().model.data.status);
    }

    @Test
    public void printersAddedEditedDeletedAndCloudPrinted() throws Exception {
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        Answer<BaseModel<PrinterADD>> added = new Answer<>();
        PrinterApi.getInstance().addNewPrinter(context, RequestBody.create(json, "{\"name\":\"吧台\",\"ipAddr\":\"127.0.0.1\"}"), added);
        int id = added.await().model.data.id;
        Answer<BaseModel> edited = new Answer<>();
        PrinterApi.getInstance().printerEdit(context, RequestBody.create(json, "{\"id\":" + id + ",\"name\":\"吧台2\"}"), edited);
        assertNull(edited.await().failure);
        Answer<BaseModel> deleted = new Answer<>();
        PrinterApi.getInstance().deletePrinter(context, id, deleted);
        assertNull(deleted.await().failure);
        Answer<BaseModel> deletedAgain = new Answer<>();
        PrinterApi.getInstance().deletePrinter(context, id, deletedAgain);
        assertEquals(Integer.valueOf(1), deletedAgain.await().failure);

        FEYPImpl fey = new FEYPImpl();
        Printer cloudPrinter = new Printer();
        cloudPrinter.prnCode = "918500002";
        cloudPrinter.prnKey = "k2";
        cloudPrinter.name = "新云打印机";
        ArrayList<Printer> printers = new ArrayList<>();
        printers.add(cloudPrinter);
        Answer<FEYModel> feyAdded = new Answer<>();
        fey.printerAddList(context, "demo@feieyun.example", "demo-ukey", printers, feyAdded);
        assertNull(feyAdded.await().failure);
        Answer<FEYModel> printed = new Answer<>();
        fey.printMsg(context, "demo@feieyun.example", "demo-ukey", "918500002", "", 1, printed);
        assertNull(printed.await().failure);
        Answer<FEYModel> unknown = new Answer<>();
        fey.printMsg(context, "demo@feieyun.example", "demo-ukey", "999", "", 1, unknown);
        assertEquals(Integer.valueOf(1002), unknown.await().failure);
    }

    @Test
    public void supplyReceiverChecksPurchaseOrder() throws Exception {
        Answer<UserModel<Receiver>> login = new Answer<>();
        new ReceiverPImpl().getAuthorizationUserInfo(context, "8866", "receiver", "123456", login);
        String token = login.await().model.token;
        assertEquals("赵收货", login.model.user.employeeName);
        Answer<UserModel<Receiver>> wrong = new Answer<>();
        new ReceiverPImpl().getAuthorizationUserInfo(context, "8866", "receiver", "wrong", wrong);
        assertEquals(Integer.valueOf(1), wrong.await().failure);

        OrderPImpl orders = new OrderPImpl();
        Answer<PageModel<PurchaseOrder[]>> open = new Answer<>();
        orders.getPurchaseOrders(context, "8866", token, 1, 20, null, 0, null, null, null, null, null, null, open);
        String code = open.await().model.data[0].code;
        Answer<BaseModel<JsonObject>> check = new Answer<>();
        orders.purchaseOrderCheck(context, "8866", token, code, check);
        assertNull(check.await().failure);
        Answer<PageModel<PurchaseOrder[]>> checked = new Answer<>();
        orders.getPurchaseOrders(context, "8866", token, 1, 20, null, 1, null, null, null, null, null, null, checked);
        assertEquals(code, checked.await().model.data[0].code);
        assertTrue(checked.model.data[0].is_check);
    }
}
