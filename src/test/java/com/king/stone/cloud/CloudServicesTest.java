package com.king.stone.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.net.model.UserModel;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;
import com.king.stone.order.iservice.OrderService;
import com.king.stone.settle.iservice.SettleService;
import com.king.stone.sync.entity.TerminalMachineData;
import com.king.stone.sync.iservice.SyncOrderIService;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.iservice.ReceiverService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The cloud stand-in's answers through the program's own request interfaces, at the URLs the
 * program uses (its Api classes build Retrofit the same way).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
    }

    @After
    public void tearDown() {
        CloudStandInHelper.stop();
    }

    private static <S> S service(String baseUrl, Class<S> type) {
        return new Retrofit.Builder().client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl).build().create(type);
    }

    /** A JSON post parsed into the program's answer model, as its Api classes do. */
    private static <T> T post(String url, String json, Type type) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), type);
    }

    @Test
    public void licenceServersRefuse() throws Exception {
        BaseModel<TerminalMachineData> services = post("http://data.example/data/terminalMachine/newLogin",
                "{\"shopId\":\"10001\",\"type\":\"4\"}", new TypeToken<BaseModel<TerminalMachineData>>() {}.getType());
        assertEquals("1", services.status);
        assertEquals(0, services.data.sers.length);
        BaseModel<Object> register = post("https://api.service.example/base/terminalMachine/login",
                "{\"code\":\"SN1\"}", new TypeToken<BaseModel<Object>>() {}.getType());
        assertEquals("1", register.status);
        assertNull(register.data);
    }

    @Test
    public void memberRechargeIsKeptOnTheCard() throws Exception {
        Type type = new TypeToken<BaseModel<WXMember>>() {}.getType();
        String crm = "https://data.memberserver.example/mp/crm/";
        BaseModel<WXMember> found = post(crm + "getCardByApp", "{\"phone\":\"13900000001\",\"quans\":1}", type);
        assertEquals(0, new BigDecimal("200").compareTo(found.data.balance));
        assertEquals(2, found.data.quans.length);
        BaseModel<WXMember> unknown = post(crm + "getCardByApp", "{\"phone\":\"13000000000\"}", type);
        assertEquals("1", unknown.status);

        String recharge = "{\"memberId\":\"M0001\",\"planId\":\"1\",\"payMoney\":\"100\",\"giveAmount\":\"20\",\"giveIntegral\":\"10\"}";
        BaseModel<WXMember> recharged = post(crm + "cardRechargeJxe", recharge, type);
        assertEquals("0", recharged.status);
        BaseModel<WXMember> again = post(crm + "getCardByParam", "{\"hardCardNo\":\"C0001\"}", type);
        assertEquals(0, new BigDecimal("320").compareTo(again.data.balance));
    }

    @Test
    public void codePayStaysUnpaid() throws Exception {
        SettleService settle = service("http://data.pos.example/", SettleService.class);
        Map<String, String> pay = new HashMap<>();
        pay.put("mchnt_cd", "DEMO0001");
        pay.put("out_trade_no", "P1001");
        pay.put("auth_code", "134567890123456789");
        BaseModel<PayData> charged = settle.authCodePay("http://pay.demo-shop.example/api/pay/pos", pay).execute().body();
        assertEquals("-50", charged.code);

        BaseModel<PayData> queried = settle.orderPayingQuery("http://pay.demo-shop.example/api/pay/query", pay).execute().body();
        assertEquals("0", queried.code);
        assertEquals("0", queried.data.status);
    }

    @Test
    public void onlineTaskIsPulledOnceThenFinished() throws Exception {
        SyncOrderIService sync = service("http://data.example/dishes/", SyncOrderIService.class);
        TOOrder[] tasks = sync.pullOnlineOrderTask(RequestBody.create(JSON, "{\"shopId\":\"10001\"}")).execute().body().data;
        assertEquals(1, tasks.length);
        assertEquals(0, tasks[0].taskType);
        assertEquals("102", tasks[0].tableId);
        assertEquals(2, tasks[0].info.length);

        String finish = "{\"taskId\":" + tasks[0].taskId + ",\"shopOrderId\":\"10001001\"}";
        STOResult finished = sync.finishOnlineOrderTask(RequestBody.create(JSON, finish)).execute().body().data;
        assertEquals(tasks[0].taskId, finished.taskId);
        assertEquals(0, sync.pullOnlineOrderTask(RequestBody.create(JSON, "{\"shopId\":\"10001\"}")).execute().body().data.length);
    }

    @Test
    public void supplyReceiverChecksPurchaseOrder() throws Exception {
        String erp = "http://cloud.vendor.example/api/";
        UserModel<Receiver> login = service(erp, ReceiverService.class).getAuthorizationUserInfo("demo", "receiver", "123456").execute().body();
        assertEquals("0", login.status);
        assertEquals("赵收货", login.user.employeeName);
        assertEquals("1", service(erp, ReceiverService.class).getAuthorizationUserInfo("demo", "receiver", "wrong").execute().body().status);

        OrderService orders = service(erp, OrderService.class);
        PageModel<PurchaseOrder[]> open = orders.getPurchaseOrders("demo", login.token, 1, 20, null, 0, null, null, null, null, null, null).execute().body();
        assertEquals(1, open.data.length);
        String code = open.data[0].code;
        ReceiptModel<SupReceipt, SupGoods> receipt = orders.getPurchaseReceiptInfo("demo", login.token, code).execute().body();
        assertEquals(2, receipt.list.length);

        assertEquals("0", orders.purchaseOrderCheck("demo", login.token, code).execute().body().status);
        assertTrue(orders.getPurchaseOrders("demo", login.token, 1, 20, null, 1, null, null, null, null, null, null).execute().body().data[0].is_check);
        assertEquals("401", orders.purchaseOrderCheck("demo", "no-token", code).execute().body().status);
    }
}
