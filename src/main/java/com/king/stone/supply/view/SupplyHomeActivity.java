/*
 * Runs the goods-receiving home screen: it wires the header, body and footer layouts, tracks USB
 * and network state, and can connect a Bluetooth scale whose readings feed the body layout. The
 * Bluetooth path runs from checkBTPermissionVersion through openBT, then either connects at once
 * to a stored address or scans for a device named SH0284; mHandler receives the scan and connect
 * results and acts on each after a one-second delay. Shop and warehouse choices are fetched
 * through the presenters using the token and group number read through SPUtil, picked in pop
 * windows, and written back through SPUtil. The latest weight, tare and Bluetooth flags are handed
 * to the receiving screen when it opens.
 */
package com.king.stone.supply.view;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.bluetooth.BlueToothConnectCallback;
import com.dh.library.bluetooth.ClientUtil;
import com.dh.library.bluetooth.ReceivedMessageListener;
import com.dh.library.constant.RequestCode;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.printer.broadcast.NetworkChangedReceiver;
import com.dh.library.printer.broadcast.USBBroadcastReceiver;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.supply.R;
import com.king.stone.supply.widget.HomeBodyLayout;
import com.king.stone.supply.widget.HomeFootLayout;
import com.king.stone.supply.widget.HomeHeaderLayout;
import com.king.stone.supply.widget.HomeHintRelativeLayout;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
* 收货主页
*/
@Route(path = "/supply/home")
public class SupplyHomeActivity extends BaseActivity{
    //广播接收者---USB
    private USBBroadcastReceiver usbReceiver;
    /**
     * Shows online or offline state; both the network receiver callbacks and the start-up ping
     * write to it, so it must be bound in viewInit before broadcastReceiverInit runs.
     */
    private HomeHintRelativeLayout hintRelativeLayout;

    //广播接收者---网络
    private NetworkChangedReceiver networkReceiver;
    /**
     * Time of the last offline toast in milliseconds; networkOffline uses it to show the toast at
     * most once every 10 seconds.
     */
    private long lastNetworkOffTime = 0l;

    /**
     * Kept as a field so an open window can be dismissed before a new one is built and again in
     * onDestroy.
     */
    private ManagerRestSelectPopWindow managerRestSelectPopWindow;
    private WarehouseSelectPopWindow warehouseSelectPopWindow;

    /** 双屏异显对象 */
    private SysServiceConnection conn;

    private EmptyTipPopWindow emptyTipPopWindow;
    private HomeHeaderLayout homeHeaderLayout;
    private HomeBodyLayout homeBodyLayout;
    private HomeFootLayout homeFootLayout;
    /**
     * Loading overlay, made visible while a Bluetooth connection is in progress and hidden on
     * success or failure.
     */
    private FrameLayout homeLoading;

    /**
     * Created lazily on first use by getManagerRests or updateManagerRest.
     */
    private ShopPImpl shopP;
    private WarehousePImpl warehouseP;

    /**
     * Latest values reported by the body layout through onWeighingChange; onReceivingClick passes
     * them to the receiving screen.
     */
    private float curWeigh = 0;
    private float curTare = 0;

    //权限管理
    private RxPermissions rxPermissions;

    //初始化蓝牙设备
    List<BluetoothDevice> deviceList = new ArrayList<>();
    //记录扫描到的未配对的某一个设备
    private BluetoothDevice unBondSH0284 = null;
    //配对的蓝牙设备
    private BluetoothDevice bondedSH0284 = null;
    //记录配对的蓝牙Mac地址
    private String bondedBTMacAddress = "";
    //记录配对的蓝牙设备名称
    private String bondedBTDeviceName = "";

    /**
     * Message codes handled by mHandler: scan finished, paired scale found, and connection
     * established.
     */
    private final static int SUPPLY_BT_SCAN_FINISHED = 4097;
    private final static int SUPPLY_BT_SCAN_BONDED = 4098;
    private final static int SUPPLY_BT_CONNECT_SUCCEED = 4099;
    /**
     * Collects devices found during discovery into deviceList and remembers the scale; the connect
     * decision is left to mHandler once discovery finishes.
     */
    private ClientUtil.OnFoundUnBondDeviceListener  onFoundUnBondDeviceListener = new ClientUtil.OnFoundUnBondDeviceListener() {
        @Override
        public void discoveryStarted() {
        }

        @Override
        public void foundUnBondDevice(BluetoothDevice unBondDevice) {
            // Devices with no name are skipped, and isListContainsDevice prevents the same address
            // from being added twice.
            if (!EmptyUtils.isEmpty(unBondDevice) && unBondDevice.getName() != null && !isListContainsDevice(unBondDevice)) {
                deviceList.add(unBondDevice);
                Logger.e(unBondDevice.getName()+"|||"+ "===>"+unBondDevice.getAddress());
                //电子秤
                if (!StringUtil.getValue(unBondDevice.getName()).trim().isEmpty() && StringUtil.getValue(unBondDevice.getName()).equals("SH0284")) {
                    unBondSH0284 = unBondDevice;
                }
            }
        }

        @Override
        public void discoveryFinished() {
            // Only posts a message; connecting to the recorded scale happens in mHandler.
            mHandler.sendEmptyMessage(SUPPLY_BT_SCAN_FINISHED);
        }

        @Override
        public void foundBondingDevice(BluetoothDevice bondingDevice) {

        }

        @Override
        public void foundBondedDevice(BluetoothDevice bondedDevice) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content, so the no-title and
        // full-screen setup comes first. viewInit precedes broadcastReceiverInit because the
        // receivers write to views.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.ks_sup_score_activity_supply_home);
        viewInit();
        broadcastReceiverInit();
        connection();
        //自动登录时Intent 设为跳转登录页的参数值为true,如果为true则不需要弹收银交班;所以判断只有false
        if (SPUtil.getSPBooleanData("IsManualUpdate") != true) {
            showHandover();
        }
        //重置为false
        SPUtil.setSPData("IsManualUpdate", false);
        //确认是否打开蓝牙称
        if (SPUtil.getSPBooleanData("SupplyWeighBTAutoOpen") == true) {
            // The scale connects automatically only when the stored SupplyWeighBTAutoOpen flag is
            // true.
            checkBTPermissionVersion();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of the receiving screen opened in onReceivingClick.
        if (resultCode == RESULT_OK && requestCode == RequestCode.SUPPLY_RECEIVER) {
            if (homeBodyLayout != null) {
                homeBodyLayout.resetSerialPortListener();
            }
        }
        //蓝牙开启状态
        if (requestCode == RequestCode.SUPPLY_ENABLE_BT) {
            // On RESULT_OK the whole permission and connect flow runs again from the start.
            if (resultCode == RESULT_CANCELED) {
                CustomToast.showShortToastSafe(this, "蓝牙打开失败");
            } else if (resultCode == RESULT_OK) {
                checkBTPermissionVersion();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************************蓝牙电子秤***********************************/
    private void checkBTPermissionVersion() {
        // From API 23 on, the location permission must be granted at runtime before Bluetooth
        // discovery can report devices; on older versions it is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsRequest();
        } else {
            openBT();
        }
    }

    private void permissionsRequest() {
        // A new RxPermissions is built on each call; denying the request only shows a toast and
        // stops the flow.
        rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        openBT();
                    } else {
                        CustomToast.showShortToastSafe(this, "蓝牙相关权限未开启");
                    }
                });
    }

    private void openBT() {
        // Clears both remembered scale devices on each call, so a device from an earlier attempt
        // is never reused. deviceList is not cleared.
        ClientUtil.getInstance().onCreate(this);
        unBondSH0284 = null;
        bondedSH0284 = null;
        bondedBTMacAddress = SPUtil.getSPData("BTMacAddress");
        bondedBTDeviceName = SPUtil.getSPData("BTDeviceName");
        //如果 SP设计Mac地址， 则直接连接
        if (bondedBTMacAddress.isEmpty()) {
            ClientUtil.getInstance().setOnFoundUnBondDeviceListener(onFoundUnBondDeviceListener);
            List<BluetoothDevice> bondedList = ClientUtil.getInstance().scanBTDevice();
            if (!EmptyUtils.isEmpty(bondedList)) {
                //且该蓝牙只有一个；就开启连接，避免自动连接时Bug
                if (bondedList.size() == 1 && !EmptyUtils.isEmpty(bondedList.get(0))) {
                    if (!StringUtil.getValue(bondedList.get(0).getName()).trim().isEmpty() && StringUtil.getValue(bondedList.get(0).getName()).equals("SH0284")) {
                        //停止扫描已配对设备
                        ClientUtil.getInstance().cancelDiscovery();
                        bondedSH0284 = bondedList.get(0);
                        // The connection is started through mHandler, which waits one second
                        // before calling connectBTDevice.
                        mHandler.sendEmptyMessage(SUPPLY_BT_SCAN_BONDED);
                    }
                }
            }
        } else {
            //连接设备
            connectBTDevice(StringUtil.getValue(bondedBTMacAddress));
        }
    }

    /**
     * Progress and result come back through blueToothConnectCallback, which drives the loading
     * overlay and isConnected.
     */
    private void connectBTDevice(String address) {
        //连接配对设备
        ClientUtil.getInstance().connectRemoteDevice(address, blueToothConnectCallback);
    }

    //检查设备列表中是否包含某 device
    private boolean isListContainsDevice(BluetoothDevice device) {
        // Matches on MAC address. For example, if the list holds address A named "SH0284" and A
        // reappears named "X", the old entry is removed and false is returned so the caller stores
        // the new name; if A reappears as "SH0284", true is returned and nothing is added.
        if (!EmptyUtils.isEmpty(deviceList) && !EmptyUtils.isEmpty(device)) {
            for (Iterator<BluetoothDevice> iterator = deviceList.listIterator();iterator.hasNext();) {
                BluetoothDevice mDevice = iterator.next();
                if (!EmptyUtils.isEmpty(mDevice) && !StringUtil.getValue(mDevice.getAddress()).isEmpty() && StringUtil.getValue(mDevice.getAddress()).equals(StringUtil.getValue(device.getAddress()))) {
                    //Mac相同但蓝牙名称不同的设备，移除旧记录
                    if (!StringUtil.getValue(mDevice.getName()).trim().equals(StringUtil.getValue(device.getName()))){
                        iterator.remove();
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only between connectSuccess and the next connecting, failure or interruption; it is
     * passed to the receiving screen.
     */
    private boolean isConnected = false;
    private BlueToothConnectCallback blueToothConnectCallback = new BlueToothConnectCallback() {
        @Override
        public void connecting(String address) {
            isConnected = false;
            if (homeLoading != null) {
                homeLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void connectSuccess(String address, String deviceName) {
            isConnected = true;
            if (homeLoading != null) {
                homeLoading.setVisibility(View.GONE);
            }
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, StringUtil.getValue(deviceName)+ "连接成功");
            // The message listener is attached through mHandler one second later, not directly
            // here.
            mHandler.sendEmptyMessage(SUPPLY_BT_CONNECT_SUCCEED);
        }

        @Override
        public void connectFailure(IOException e) {
            isConnected = false;
            if (homeLoading != null) {
                homeLoading.setVisibility(View.GONE);
            }
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, "连接失败:"+StringUtil.getValue(e.getMessage()));
        }
    };

    /**
     * Becomes true when the first scale message arrives and false again when the connection is
     * interrupted.
     */
    private boolean isReceiving = false;
    private ReceivedMessageListener receivedMessageListener = new ReceivedMessageListener() {
        @Override
        public void onReceiveMessage(String message) {
            isReceiving = true;
            if (homeBodyLayout != null) {
                // Each message is converted with StringUtil.getDecimalValue using 3 as its second
                // argument, and the result is pushed straight to the body layout.
                BigDecimal weight = StringUtil.getDecimalValue(message, 3);
                homeBodyLayout.updateSupplyWeighingData(weight);
            }
        }

        @Override
        public void onConnectionInterrupt(Exception e) {
            // Both flags are cleared, so the receiving screen will see the scale as disconnected.
            isConnected = false;
            isReceiving = false;
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, "蓝牙连接中断:" + StringUtil.getValue(e.getMessage()));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // ClientUtil's receivers are released on every stop rather than in onDestroy.
        ClientUtil.getInstance().unregisterReceiver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //注销广播接收者
        if (usbReceiver != null) {
            // Both receivers are unregistered here because broadcastReceiverInit registers them in
            // onCreate.
            unregisterReceiver(usbReceiver);
        }
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
        //注销双屏异显服务
        if(conn!=null){
            unbindService(conn);
        }

        if (homeBodyLayout != null) {
            // Stops the body layout's weighing before the activity goes away.
            homeBodyLayout.weighingCancel();
        }
        if (warehouseSelectPopWindow != null) {
            // Each pop window is dismissed and its reference dropped, so nothing shown keeps a
            // link to the destroyed activity.
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        if (emptyTipPopWindow != null) {
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        super.onDestroy();
    }

    /****************************************************************************/
    //region 广播接收器--USB+NET
    public void showCodePayWaring(Bundle bundle) {
    }

    public void broadcastReceiverInit(){
        //注册广播接收者
        usbReceiver = new USBBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //表示USB从系统中拔出
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        //表示USB插入系统
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(usbReceiver, intentFilter);
        usbReceiver.setUsbDeviceAttAchListener(() -> setUsbDeviceStatus());
        // Called once here so the USB state is reflected at start-up, not only after the first
        // plug event.
        setUsbDeviceStatus();

        //注册广播接收者
        networkReceiver = new NetworkChangedReceiver();
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkIntentFilter);
        networkReceiver.setOnNetworkChangeListener(new NetworkChangedReceiver.OnNetworkChangeListener() {
            @Override
            public void networkOnline() {
                hintRelativeLayout.setNetworkState(true);
            }
            @Override
            public void networkOffline() {
                // For example, an offline event at 0 ms shows a toast, one at 4000 ms does not,
                // and one at 12000 ms does. The hint is set to offline every time.
                if((System.currentTimeMillis()-lastNetworkOffTime)>= 10000){
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showNetworkOff(SupplyHomeActivity.this);
                }
                hintRelativeLayout.setNetworkState(false);
            }
        });

        // The second host is tried only when the first fails. The hint shows online if either
        // answers. The pings run off the main thread; the hint is set on it.
        NetworkUtil.isAvailableByPing(isUrlAvailable -> hintRelativeLayout.setNetworkState(isUrlAvailable));
    }

    private void setUsbDeviceStatus(){
    }
    //endregion------------------------------------------------------------

    //档案交接，需要继承重写，部分地方不需要
    public void showHandover(){

    }

    //连接双屏异显，需要继承重写，部分地方不需要
    public void connection(){
    }

    /**
     * Back presses are swallowed; the screen closes through the settings action, which sets
     * RESULT_OK and finishes.
     */
    @Override
    public void onBackPressed() {
    }


    private void viewInit() {
        // Looks up the layouts and attaches their listeners; the weighing listener is what keeps
        // curWeigh and curTare current.
        homeBodyLayout = findViewById(R.id.homeBodyLayout);
        homeBodyLayout.setHomeBodyEventListener(new HomeBodyLayout.HomeBodyEventListener() {
            @Override
            public void onSettingClick() {
                // The caller receives RESULT_OK when the user leaves through settings.
                SupplyHomeActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onWarehouseChangeClick() {
                // The body layout and the header both open the same warehouse picker.
                getWarehouses();
            }

            @Override
            public void onWeighingChange(float weigh,float tare) {
                curWeigh = weigh;
                curTare = tare;
            }
        });
        hintRelativeLayout = findViewById(R.id.hhrlBottom);
        homeHeaderLayout = findViewById(R.id.homeHeaderLayout);
        homeHeaderLayout.setOnLockClickListener(new HomeHeaderLayout.OnLockClickListener(){
            @Override
            public void onShopClick() {
                getManagerRests();
            }

            @Override
            public void onWarehouseClick() {
                getWarehouses();
            }

            @Override
            public void onLockClick() {

            }
        });
        homeFootLayout = findViewById(R.id.homeFootLayout);
        homeFootLayout.setOnFootClickListener(new HomeFootLayout.OnFootClickListener() {
            @Override
            public void onRefundClick() {
            }

            @Override
            public void onPrintClick() {

            }

            @Override
            public void onReceivingClick() {
                // The current weight and tare come from onWeighingChange, and both Bluetooth flags
                // are passed along. Request code SUPPLY_RECEIVER is handled in onActivityResult.
                ARouter.getInstance().build(getString(R.string.arouter_path_supply_receiver))
                        .withFloat("Weigh", curWeigh)
                        .withFloat("Tare", curTare)
                        .withBoolean("isConnected", isConnected)
                        .withBoolean("isReceiving", isReceiving)
                        .navigation(SupplyHomeActivity.this, RequestCode.SUPPLY_RECEIVER);
            }
        });
        // Bound last; callbacks that use it check for null, so an early Bluetooth event cannot
        // fail here.
        homeLoading = findViewById(R.id.homeLoading);
    }

    /**
     * 获取当前登录用户的管理档口
     */
    private void getManagerRests() {
        // A missing or blank token or group number stops the request with a toast, and nothing is
        // sent.
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        shopP.getManagerRest(this, groupNo, token, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(BaseModel<Restaurant[]> restaurantBaseModel) {
                // A response with null data is ignored silently, and no window is built.
                if (restaurantBaseModel.data != null) {
                    Restaurant[] restaurants = restaurantBaseModel.data;
                    showManagerRestSelectPopWindow(restaurants);
                }
            }
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code,message);
                // A null server message falls back to a fixed error string so the toast is never
                // empty.
                if (message == null) {
                    message = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, message);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 弹出档口选择框
     *
     * @param restaurantList
     */
    private void showManagerRestSelectPopWindow(Restaurant[] restaurantList) {
        //先移除再创建
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        managerRestSelectPopWindow = new ManagerRestSelectPopWindow(this);
        //获取操作员数据
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if (receiver != null && receiver.restCode != null) {
            //重新绑定数据
            ArrayList<Restaurant> restaurants = new ArrayList<>(Arrays.asList(restaurantList));
            managerRestSelectPopWindow.setRestaurants(restaurants, receiver.restCode);
            managerRestSelectPopWindow.setOnManagerRestEventClick(new ManagerRestSelectPopWindow.OnManagerRestEventClick() {
                @Override
                public void managerRestChange(Restaurant changeRest) {
                    // The header changes before the server confirms. The warehouse name is cleared
                    // because a successful change also removes the stored warehouse.
                    if (changeRest != null && changeRest.name != null && homeHeaderLayout != null) {
                        homeHeaderLayout.setShopName(changeRest.name);
                        homeHeaderLayout.setWarehouseName("");
                    }
                    updateManagerRest(changeRest);
                }
            });
        } else {
            CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_receiver_data_error);
        }
    }

    /**
     * 更新档口
     */
    private void updateManagerRest(final Restaurant changeRest) {
        // The selected shop must have a non-blank code, and the token and group number must be
        // present, before the change request is sent.
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_s_score_change_manager_rest_error);
            return;
        }
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        shopP.changeManagerRest(this, groupNo, token, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(UserModel<Receiver> scoreUserModel) {
                // On success the returned user, the chosen shop and the cleared warehouse are
                // stored together, so the next warehouse picker starts with no selection.
                if (scoreUserModel.user != null) {
                    //更换成功，修改档口信息
                    SPUtil.setSPData("Receiver", scoreUserModel.user);
                    //修改默认档口
                    SPUtil.setSPData("DefaultRestaurant", changeRest);
                    //重置仓库
                    SPUtil.remove("Warehouse");
                }
            }
            @Override
            public void onFailure(int code, String message) {
                if (message == null) {
                    message = getString(R.string.ksc_user_score_toast_receiver_data_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, message);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取仓库列表
     * */
    private void getWarehouses() {
        // Follows the same checks as getManagerRests: a token and a group number are required, and
        // null data is ignored.
        if (warehouseP == null) {
            warehouseP = new WarehousePImpl();
        }
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        warehouseP.getWarehouses(this, groupNo, token, new SimpleApiCallback<BaseModel<Warehouse[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(BaseModel<Warehouse[]> warehouseBaseModel) {
                if (warehouseBaseModel.data != null) {
                    Warehouse[] warehouses = warehouseBaseModel.data;
                    showWarehouseSelectPopWindow(warehouses);
                }
            }
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code,message);
                if (message == null) {
                    // A null server message falls back to a fixed error string, as in
                    // getManagerRests.
                    message = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, message);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 弹出仓库选择框
     * @param warehouseList
     */
    private void showWarehouseSelectPopWindow(Warehouse[] warehouseList) {
        //先移除再创建
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        warehouseSelectPopWindow = new WarehouseSelectPopWindow(this);
        //获取默认仓库
        String warehouseCode = "";
        Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        if (warehouse != null && warehouse.code != null) {
            warehouseCode = warehouse.code;
        }
        //重新绑定数据
        ArrayList<Warehouse> warehouses = new ArrayList<>(Arrays.asList(warehouseList));
        warehouseSelectPopWindow.setWarehouses(warehouses, warehouseCode,false);
        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick() {
            @Override
            public void warehouseSelect(Warehouse selectWarehouse) {
                // The choice is saved and shown only while the header exists; a null or unnamed
                // selection clears both the stored warehouse and the header text.
                if (homeHeaderLayout != null) {
                    if (selectWarehouse != null && selectWarehouse.name != null) {
                        SPUtil.setSPData("Warehouse", selectWarehouse);
                        homeHeaderLayout.setWarehouseName(selectWarehouse.name);
                    } else {
                        SPUtil.remove("Warehouse");
                        homeHeaderLayout.setWarehouseName("");
                    }
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so binding with this connection has no effect on the screen.
     */
    class SysServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Built during field setup on the thread that creates the activity, so its delayed tasks run
     * there. Returning false leaves the message unconsumed, which changes nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!EmptyUtils.isEmpty(msg)) {
                switch (msg.what) {
                    case SUPPLY_BT_SCAN_FINISHED:
                        // If discovery found no SH0284, nothing happens and the scale stays
                        // unconnected.
                        if (!EmptyUtils.isEmpty(unBondSH0284)) {
                            mHandler.postDelayed(() -> {
                                //连接配对设备
                                connectBTDevice(StringUtil.getValue(unBondSH0284.getAddress()));

                            }, 1000);
                        }
                        break;
                    case SUPPLY_BT_SCAN_BONDED:
                        if (!EmptyUtils.isEmpty(bondedSH0284)) {
                            mHandler.postDelayed(() -> {
                                //连接配对设备
                                connectBTDevice(StringUtil.getValue(bondedSH0284.getAddress()));

                            }, 1000);
                        }
                        break;
                    case SUPPLY_BT_CONNECT_SUCCEED:
                        // Attaches the listener one second after the connection succeeds; readings
                        // only reach the body layout from then on.
                        mHandler.postDelayed(() -> {
                            ClientUtil.getInstance().setOnReceivedMessageListener(receivedMessageListener);
                        }, 1000);
                        break;

                    default:
                        break;
                }
            }
            return false;
        }
    });

}
