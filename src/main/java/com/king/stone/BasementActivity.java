/*
 * Launch activity that sits beneath a chain of screens it opens for result, and so drives the app
 * flow. On create it stores a device serial. A device not flagged as a LAN slave then starts the
 * local server services and binds the sync service; a slave instead sends one test request to the
 * LAN host. It then opens login if no operator token is stored. Each returning screen lands in
 * onActivityResult, which picks the next screen from the request code and the result extras.
 * Before the main system screen opens, orders without details are cleaned up in one of three ways
 * chosen by the LAN flags.
 */
package com.king.stone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.RequestCode;
import com.dh.library.database.DataBaseDao;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.DeviceIdUtil;
import com.dh.library.util.SNUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.iservice.MasterSlaveService;
import com.king.stone.ksb.checkstand.persenter.OrderLANPImpl;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.service.SyncSettleOrderService;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class BasementActivity extends BaseActivity {

    private MyConn conn;
    /**
     * Connection to SyncSettleOrderService, set only by startServer; it stays null on a LAN slave,
     * so onDestroy unbinds it only when it is non-empty.
     */
    private MyConn syncConn;

    /**
     * Created lazily on the first invalid-order upload and reused afterwards.
     */
    private OrderingPImpl orderingP;
    private OrderLANPImpl orderLANP;
    /**
     * Filled by lanHttpTest before any test request sends it; stays empty on devices that start
     * the servers.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Runs before any routing, because onActivityResult later reads the stored SMI_SN as the
        // uuid that scopes order cleanup.
        setSMISN();

        // 开启新服务
        boolean isLANSalveServerStarted = SPUtil.getSPBooleanData("LANSalveServerStart");
        if (!isLANSalveServerStarted) {
            // The static IP field is set before the services start, so the server side reads this
            // device's address.
            ArtemisHttpServer.IP_DEFAULT = NetworkUtils.getIPAddress(true);
            Logger.e("IPAddress ===> " + ArtemisHttpServer.IP_DEFAULT);
            Intent intent = new Intent(BasementActivity.this, ArtemisService.class);
            startService(intent);

            Intent masterSlaveIntent = new Intent(BasementActivity.this, MasterSlaveService.class);
            startService(masterSlaveIntent);
            // The sync service is bound as well as started, tying it to syncConn until onDestroy
            // unbinds it.
            startServer();
        } else {
            // 测试局域网请求
            lanHttpTest();
        }

        String loginPath = getString(R.string.arouter_path_hsysuser_login);
        String token = SPUtil.getSPData("OperatorToken");
        // Both helper instances are obtained here, so they exist before the first routed screen
        // opens.
        DataBaseDao.getInstance(this);
        LANPrintAssistUtil.getInstance();
        // An empty operator token means nobody is logged in. A package name ending with the supply
        // suffix opens the launch screen with RECEIVER_LOGIN, so its result takes the receiver
        // branch; any other package opens cashier login with USER_LOGIN.
        if (token.isEmpty()) {
            int requestCode = RequestCode.USER_LOGIN;
            if (getApplication().getPackageName().endsWith(getString(R.string.supply))) {
                loginPath = getString(R.string.arouter_path_launch);
                requestCode = RequestCode.RECEIVER_LOGIN;
            }
            ARouter.getInstance().build(loginPath).navigation(this, requestCode);
        } else {
            loginPath = getString(R.string.arouter_path_hsysuser_login);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running yet; the connection is kept so
     * onDestroy can unbind it.
     */
    private void startServer() {
        Intent intent = new Intent(this, SyncSettleOrderService.class);
        syncConn = new MyConn();
        bindService(intent, syncConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Chooses the device serial in order: the stored value, then SNUtil's serial, then the IMEI. A
     * value of five characters or fewer is then replaced by the hardware MAC, and if that is still
     * that short, by a random string. For example, an IMEI of "12345" has length 5, so it falls
     * through to the MAC. The result is always written back under SMI_SN.
     */
    private void setSMISN() {
        String smiSn = SPUtil.getSPData("SMI_SN");
        if (EmptyUtils.isEmpty(smiSn)) smiSn = SNUtil.getSMISN();

        if (EmptyUtils.isEmpty(smiSn)) smiSn = SNUtil.getIMEI(this);

        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5)
            smiSn = SNUtil.getMacFromHardware(this);

        if (EmptyUtils.isEmpty(smiSn) || smiSn.length() <= 5)
            smiSn = SNUtil.getRandomString();

        SPUtil.setSPData("SMI_SN", smiSn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Flags and ids are read up front because both cleanup paths below need them.
        boolean isLANServerStarted = SPUtil.getSPBooleanData("LANServerStart");
        boolean isLANSalveServerStarted = SPUtil.getSPBooleanData("LANSalveServerStart");
        String uuid = SPUtil.getSPData("SMI_SN");
        String shopId = SPUtil.getSPData("ShopId");
        if (resultCode == Activity.RESULT_OK) {
            // Receiver login: with no stored default restaurant the shop chooser opens first,
            // otherwise supply home opens. A null intent or a false flag opens nothing.
            if (requestCode == RequestCode.RECEIVER_LOGIN) {
                if (!EmptyUtils.isEmpty(data)) {
                    boolean receiverSuccess = data.getBooleanExtra("ReceiverLoginSuccess", false);
                    if (receiverSuccess) {
                        if (SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class) == null) {
                            String routerPath = getString(R.string.arouter_path_shop_chooser);
                            ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SHOP_CHOOSER);
                        } else {
                            String routerPath = getString(R.string.arouter_path_supply_home);
                            ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SUPPLY_HOME);
                        }
                    }
                }
            } else if (requestCode == RequestCode.SHOP_CHOOSER || requestCode == RequestCode.SUPPLY_SETTING) {
                String routerPath = getString(R.string.arouter_path_supply_home);
                ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SUPPLY_HOME);
            } else if (requestCode == RequestCode.SUPPLY_HOME) {
                String routerPath = getString(R.string.arouter_path_supply_setting);
                ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SUPPLY_SETTING);
            } else if (requestCode == RequestCode.USER_LOGIN) {
                // After cashier login, a finished handover cleans up orders and goes straight to
                // the main system. Otherwise the sync screen pulls data, and clears local data
                // when the result reports a different shop.
                boolean isCashierHandoverFinish = false;
                if (data != null) {
                    isCashierHandoverFinish = data.getBooleanExtra("CashierHandoverFinish", false);
                }

                String routerPath = getString(R.string.arouter_path_sync_sync);
                if (isCashierHandoverFinish) {
                    // 删除无效订单
                    if (isLANSalveServerStarted) {
                        // LAN slave: the host is asked to delete first, and the local delete waits
                        // for its success callback.
                        uploadInvalidOrderDelete(uuid, shopId);
                    } else if (isLANServerStarted) {
                        // LAN host: deletes locally with the no-lock variant, scoped to this
                        // device's uuid.
                        ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(this, uuid);
                    } else {
                        // Standalone device: uses the locked variant, which takes no uuid.
                        ReOrderPImpl.deleteNoDetailOrderTable(this);
                    }

                    routerPath = getString(R.string.arouter_path_business_sys);
                    ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SYS_MAIN);
                } else {
                    boolean isDifferentClear = data != null && data.getBooleanExtra("DifferentShopClearData", false);
                    ARouter.getInstance().build(routerPath)
                        .withBoolean("IsNeedPull", true)
                        .withBoolean("IsClearData", isDifferentClear)
                        .navigation(this, RequestCode.SYNC_DATA);
                }
            } else if (requestCode == RequestCode.SYNC_DATA) {
                // Every flag defaults to false, so a missing extra counts as false. Pull finished
                // outside a system sync cleans up orders and opens the main system. A pull error
                // with no exit, install or system sync returns to login. Any other combination
                // opens nothing here.
                boolean isPullFinished = data.getBooleanExtra("isPullFinished", false);
                boolean isCashierExitFinished = data.getBooleanExtra("isCashierExitFinished", false);
                boolean isInstallNewVersion = data.getBooleanExtra("isInstallNewVersion", false);
                boolean isPullError = data.getBooleanExtra("isPullError", false);
                boolean isPushError = data.getBooleanExtra("isPushError", false);
                boolean isSysSyncData = data.getBooleanExtra("isSysSyncData", false);

                // A pull started from the main system, flagged isSysSyncData, does not reopen the
                // main system from this branch.
                if (isPullFinished && !isSysSyncData) {
                    // 删除无效订单
                    if (isLANSalveServerStarted) {
                        uploadInvalidOrderDelete(uuid, shopId);
                    } else if (isLANServerStarted) {
                        ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(this, uuid);
                    } else {
                        ReOrderPImpl.deleteNoDetailOrderTable(this);
                    }

                    String routerPath = getString(R.string.arouter_path_business_sys);
                    ARouter.getInstance().build(routerPath).navigation(this, RequestCode.SYS_MAIN);
                } else if (!isCashierExitFinished && !isInstallNewVersion && isPullError && !isSysSyncData) {
                    String routerPath = getString(R.string.arouter_path_hsysuser_login);
                    ARouter.getInstance().build(routerPath).navigation(this, RequestCode.USER_LOGIN);
                }
            } else if (requestCode == RequestCode.SYS_MAIN) {
                // Main system closed: ReLogin ends the process. A handover or logout returns to
                // cashier login. A sync request opens the sync screen flagged as a system sync; if
                // its result carries that flag back, the SYNC_DATA branch opens no screen.
                boolean isCashierHandoverFinish = false;
                boolean isReLogin = false;
                boolean isCashierLogout = false;
                boolean isSysSyncData = false;
                if (data != null) {
                    isCashierHandoverFinish = data.getBooleanExtra("CashierHandoverFinish", false);
                    isReLogin = data.getBooleanExtra("ReLogin", false);
                    isCashierLogout = data.getBooleanExtra("CashierLogout", false);
                    isSysSyncData = data.getBooleanExtra("SysSyncData", false);
                }

                if (isReLogin) {
                    System.exit(0);// 正常退出App
                    overridePendingTransition(0, 0);
                }

                if (isCashierHandoverFinish || isCashierLogout) {
                    String routerPath = getString(R.string.arouter_path_hsysuser_login);
                    ARouter.getInstance().build(routerPath).navigation(this, RequestCode.USER_LOGIN);
                } else if (isSysSyncData) {
                    String routerPath = getString(R.string.arouter_path_sync_sync);
                    ARouter.getInstance().build(routerPath)
                        .withBoolean("IsNeedPull", true)
                        .withBoolean("isSysSyncData", true)
                        .navigation(this, RequestCode.SYNC_DATA);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the shop chooser sends the user back to receiver login; other cancelled
            // screens open nothing.
            if (requestCode == RequestCode.SHOP_CHOOSER) {
                String routerPath = getString(R.string.arouter_path_launch);
                ARouter.getInstance().build(routerPath).navigation(this, RequestCode.RECEIVER_LOGIN);
            }
        }
        // The base class gets the result only after routing has started the next screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the invalid-order deletion for this uuid and shop to the LAN host. Only on success is
     * the local no-lock deletion run for the same uuid. On failure the default handling runs and a
     * short toast is shown, leaving local orders in place.
     */
    private void uploadInvalidOrderDelete(final String uuid, String shopId) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.uploadInvalidOrderDelete(this, shopId, uuid, new SimpleApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                ReOrderPImpl.deleteNoDetailOrderTableWithoutLock(BasementActivity.this, uuid);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                CustomToast.showShortToastSafe(BasementActivity.this, "同步主机删除无效订单异常");
            }
        });
    }

    /**
     * 测试局域网请求
     */
    private void lanHttpTest() {
        Context context = getApplicationContext();
        // deviceId must be set here, because the request below sends it.
        deviceId = DeviceIdUtil.getDeviceId(context);
        testDeviceAPIByRetrofit();
    }

    /**
     * 测试 GET 方式接口调用
     */
    private void testDevicesAPIGet() {
        // Builds the URL from the shared server IP and port, with deviceId as the id query
        // parameter, and uses 5-second connect and read timeouts. On HTTP 200 it logs the body.
        // Any other status logs a failure, and every exception is caught and logged.
        try {
            // 将参数拼接在路径上
            String dataUrl = "http://" + ArtemisHttpServer.IP_DEFAULT + ":" + ArtemisHttpServer.PORT_DEFAULT + "/devices?id=" + deviceId;
            URL url = new URL(dataUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            //判断是否请求成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder("");
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine strips line terminators and each line is decoded separately, so the
                    // logged body has no line breaks.
                    response.append(URLDecoder.decode(line, "utf-8"));
                }
                in.close();
                Logger.e("Request result--->" + response);
            } else {
                Logger.e("Request failed");
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 测试 POST 方式接口调用
     */
    private void testDevicesAPIPost(boolean isJsonSubmit) {
        // Posts deviceId as the form body id=<deviceId>, or, when isJsonSubmit is true, as a JSON
        // object with an id key. The JSON content type is set before connect, because request
        // properties cannot change once connected. Response handling and error logging match the
        // GET test.
        try {
            // 不需要参数直接拼接在路径上
            String dataUrl = "http://" + ArtemisHttpServer.IP_DEFAULT + ":" + ArtemisHttpServer.PORT_DEFAULT + "/devices";
            URL url = new URL(dataUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("POST");

            if (isJsonSubmit) conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            if (!isJsonSubmit) {
                // 作为表单提交文字信息
                String data = "id=" + deviceId;
                conn.getOutputStream().write((data.getBytes()));
            } else {
                // 作为 json 字符串数据提交
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("id", deviceId);
                dos.writeBytes(jsonParam.toString());
                dos.flush();
                dos.close();
            }

            //判断是否请求成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder("");
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(URLDecoder.decode(line, "utf-8"));
                }
                in.close();
                Logger.e("Request result--->" + response);
            } else {
                Logger.e("Request failed");
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 测试使用 Retrofit 方式接口调用
     */
    private void testDeviceAPIByRetrofit() {
        // Sends deviceId and the stored SID to the LAN host through OrderLANPImpl. On success it
        // logs the message field only when both the returned data and its message are non-empty.
        // On failure it logs the error text after the default handling.
        if (orderLANP == null) {
            orderLANP = new OrderLANPImpl();
        }
        orderLANP.uploadOrderData(this, deviceId, SPUtil.getSPData("SID"), "000000888888", new SimpleApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel) {
                JsonObject jsonObject = jsonObjectBaseModel.data;
                if (!EmptyUtils.isEmpty(jsonObject) && !EmptyUtils.isEmpty(jsonObject.get("message"))) {
                    Logger.e("接口访问成功:" + jsonObject.get("message"));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Logger.e("接口访问失败: ==>" + msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the database obtained in onCreate. Each connection is unbound only if non-empty,
        // since unbinding a connection that was never bound throws.
        super.onDestroy();
        DataBaseDao.getInstance(this).closeDB();
        if (!EmptyUtils.isEmpty(conn))
            unbindService(conn);
        if (!EmptyUtils.isEmpty(syncConn))
            unbindService(syncConn);
    }

    /**
     * Static, so it holds no reference to the activity; both callbacks only log.
     */
    private static class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d("service ===> onServiceConnected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("service ===> onServiceDisconnected!");
        }
    }
}
