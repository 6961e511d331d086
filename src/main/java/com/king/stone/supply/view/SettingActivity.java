/*
 * Settings screen for the supply module. It shows the stored receiver's employee code and name,
 * the picture cache size and a version label, and opens popups for managed stores and warehouses,
 * order settings, weighing over Bluetooth, and cache clearing. For Bluetooth, initBTConnect turns
 * the adapter on (or asks the user to) and lists the bonded devices, then starts a scan whose
 * results mReceiver adds to bluetoothDevices and passes to the weigh popup. A device picked there
 * goes to manageBTDeviceConnect, whose BTConnectThread hands its socket to a BTConnectedThread.
 * Store and warehouse changes go through ShopPImpl and WarehousePImpl, each guarded by the "Token"
 * and "GroupNo" values in SPUtil, and results are written back under the "Receiver",
 * "DefaultRestaurant" and "Warehouse" keys.
 */
package com.king.stone.supply.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.Constant;
import com.dh.library.constant.RequestCode;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.kss.widget.ManagerRestSettingPopWindow;
import com.king.stone.order.widget.popwindow.OrderSettingPopWindow;
import com.king.stone.setting.presenter.CacheManager;
import com.king.stone.setting.widget.CacheClearAffirmPopWindow;
import com.king.stone.supply.R;
import com.king.stone.supply.presenter.BTConnectThread;
import com.king.stone.supply.presenter.BTConnectedThread;
import com.king.stone.supply.widget.WeighSettingPopWindow;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

@Route(path = "/supply/setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only matched in mHandler's switch, where that case takes no action.
     */
    private final static int MESSAGE_READ = 0x0101;

    private ImageView ivSettingReceiverPic;
    private ImageView imgSettingBack;
    private TextView tvSettingReceiverEmployeeCode;
    private TextView tvSettingReceiverEmployeeName;
    private TextView tvSettingRestManager;
    private TextView tvSettingOrderSetting;
    private TextView tvSettingWeighSetting;
    private LinearLayout llSettingCacheClear;
    private TextView tvSettingCacheSize;
    private LinearLayout llSettingVersionManager;
    private TextView tvSettingVersionCode;

    private ScrollView svSetting;

    private ManagerRestSelectPopWindow managerRestSelectPopWindow;
    private ManagerRestSettingPopWindow managerRestSettingPopWindow;
    private WarehouseSelectPopWindow warehouseSelectPopWindow;
    private CacheClearAffirmPopWindow cacheClearAffirmPopWindow;
    private WeighSettingPopWindow weighSettingPopWindow;
    private OrderSettingPopWindow orderSettingPopWindow;

    private ShopPImpl shopP;
    private WarehousePImpl warehouseP;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Written by initBTConnect, which replaces it with a new list, and by mReceiver, which appends
     * to it. It is handed to the weigh popup through btDevicesUpdate.
     */
    private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<>();

    /**
     * At most one connect thread and one connected thread are referenced. manageBTDeviceConnect
     * cancels both before it creates a new pair, and onDestroy cancels them.
     */
    private BTConnectThread btConnectThread;
    private BTConnectedThread btConnectedThread;
    /**
     * Set only in initBTConnect and never cleared, so onDestroy calls unregisterReceiver only
     * after at least one registration.
     */
    private boolean isReceiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar and fullscreen
        // flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_sup_score_activity_setting);

        // initView must run first because initData writes into the views that initView looks up.
        initView();
        initData();

        // The scan starts on its own only when this stored flag is true. Otherwise Bluetooth waits
        // for the switch in the weigh popup.
        boolean btAutoOpen = SPUtil.getSPBooleanData("SupplyWeighBTAutoOpen");
        if (btAutoOpen) {
            initBTConnect();
        }
    }

    /**
     * Collects the named bonded devices into a fresh list and then starts discovery, and mReceiver
     * appends whatever it finds. If openBT only launched the enable prompt, the adapter is still
     * off at this point. The RESULT_OK branch for SUPPLY_ENABLE_BT in onActivityResult calls this
     * method again once the user agrees.
     */
    private void initBTConnect() {
        openBT();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // 获取已经配对的本地蓝牙适配器的一组 BluetoothDevice。
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // A new list on each call drops devices found by an earlier scan, so the bonded devices
        // always come first in the list.
        bluetoothDevices = new ArrayList<>();
        // 将有名称的已配对设备添加到列表中
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Unnamed bonded devices are skipped here. mReceiver applies no such name filter
                // to scanned devices.
                if (device.getName() != null) {
                    bluetoothDevices.add(device);
                }
            }
        }
        // 如果我们已经在发现，停止它
        mBluetoothAdapter.cancelDiscovery();

        // 为找到的蓝牙设备注册BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The filter carries only ACTION_FOUND, the one action mReceiver handles.
        this.registerReceiver(mReceiver, filter);
        isReceiverRegistered = true;

        // 请求设备的扫描
        mBluetoothAdapter.startDiscovery();
    }

    private void initView() {
        ivSettingReceiverPic = (ImageView) findViewById(R.id.ivSettingReceiverPic);
        imgSettingBack = (ImageView) findViewById(R.id.imgSettingBack);
        tvSettingReceiverEmployeeCode = (TextView) findViewById(R.id.tvSettingReceiverEmployeeCode);
        tvSettingReceiverEmployeeName = (TextView) findViewById(R.id.tvSettingReceiverEmployeeName);
        tvSettingRestManager = (TextView) findViewById(R.id.tvSettingRestManager);
        tvSettingOrderSetting = (TextView) findViewById(R.id.tvSettingOrderSetting);
        tvSettingWeighSetting = (TextView) findViewById(R.id.tvSettingWeighSetting);
        llSettingCacheClear = (LinearLayout) findViewById(R.id.llSettingCacheClear);
        tvSettingCacheSize = (TextView) findViewById(R.id.tvSettingCacheSize);
        llSettingVersionManager = (LinearLayout) findViewById(R.id.llSettingVersionManager);
        tvSettingVersionCode = (TextView) findViewById(R.id.tvSettingVersionCode);

        imgSettingBack.setOnClickListener(this);
        tvSettingRestManager.setOnClickListener(this);
        tvSettingOrderSetting.setOnClickListener(this);
        tvSettingWeighSetting.setOnClickListener(this);
        llSettingCacheClear.setOnClickListener(this);
        llSettingVersionManager.setOnClickListener(this);
    }

    private void initData() {
        // The labels are filled only when a stored Receiver has an employeeName. A missing
        // employeeCode shows the num_reduce string instead.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if (receiver != null && receiver.employeeName != null) {
            if (tvSettingReceiverEmployeeCode != null) {
                tvSettingReceiverEmployeeCode.setText(receiver.employeeCode != null ? receiver.employeeCode : getString(R.string.num_reduce));
            }
            if (tvSettingReceiverEmployeeName != null) {
                tvSettingReceiverEmployeeName.setText(receiver.employeeName != null ? receiver.employeeName: getString(R.string.num_reduce));
            }
        }

        try {
            String cacheSize = CacheManager.getPicCacheSize(this);
            // A blank size hides the label. A null size throws on trim(), and the catch below also
            // hides the label.
            if (!cacheSize.trim().isEmpty()) {
                if (tvSettingCacheSize != null) {
                    tvSettingCacheSize.setVisibility(View.VISIBLE);
                    tvSettingCacheSize.setText(cacheSize);
                }
            } else {
                if (tvSettingCacheSize != null) {
                    tvSettingCacheSize.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (tvSettingCacheSize != null) {
                tvSettingCacheSize.setVisibility(View.GONE);
            }
        }

        if (tvSettingVersionCode != null) {
            // The version label is a fixed string and is not read from the package info.
            tvSettingVersionCode.setText("1.0.5.0");
        }
    }

    /**
     * Runs on the main thread for each ACTION_FOUND broadcast. It appends only devices whose
     * address is not yet in bluetoothDevices, then pushes the whole list to the weigh popup if one
     * exists.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // 从 Intent 中获取 BluetoothDevice 对象
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 如果设备不在列表中，则添加并更新弹出框
                if (!isListContainsDevice(device)) {
                    bluetoothDevices.add(device);
                    Logger.e(device.getName() + "|||===>" + device.getAddress());
                    if (weighSettingPopWindow != null) {
                        weighSettingPopWindow.btDevicesUpdate(bluetoothDevices);
                    }
                }
            }
        }

        /**
         * 当前蓝牙设备是否存在list中
         * @param checkBTDevice 查询的设备
         * @return 是否存在
         */
        private boolean isListContainsDevice (BluetoothDevice checkBTDevice) {
            boolean isContains = false;
            // An empty list or an empty device gives false, so the device is added. For example,
            // the first device found after initBTConnect with no bonded devices always goes in.
            // List entries with an empty address never match anything.
            if (!EmptyUtils.isEmpty(bluetoothDevices) && !EmptyUtils.isEmpty(checkBTDevice)) {
                for (BluetoothDevice listBTDevice : bluetoothDevices) {
                    if (!EmptyUtils.isEmpty(listBTDevice) && !StringUtil.getValue(listBTDevice.getAddress()).isEmpty()
                            && StringUtil.getValue(listBTDevice.getAddress()).equals(StringUtil.getValue(checkBTDevice.getAddress()))) {
                        isContains = true;
                        break;
                    }
                }
            }
            return isContains;
        }
    };

    /**
     * When the adapter is off, this asks the user to enable it with SUPPLY_ENABLE_BT and returns
     * without scanning; the answer arrives in onActivityResult. When it is already on, enable()
     * changes nothing. The local adapter name is set on every call, before the state check.
     */
    private void openBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Renames the local adapter to the app name string on every call.
        mBluetoothAdapter.setName(getString(R.string.app_ca_supply_name));
        if (!mBluetoothAdapter.isEnabled()) {
            // 如果蓝牙适配器未启用，则请求启用
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, RequestCode.SUPPLY_ENABLE_BT);
        } else {
            // The adapter is already on in this branch, so control goes straight back to
            // initBTConnect, which lists devices and scans.
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Discovery is cancelled before the adapter is disabled. The popup switch is turned off even
     * when the adapter was already off, so the switch always ends unchecked.
     */
    private void closeBT() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter.isEnabled()) {
            // 停止扫描并关闭蓝牙
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter.disable();
        }
        if (weighSettingPopWindow != null) {
            weighSettingPopWindow.setBTSwitchCheck(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 1001 is passed on to the caller and closes this screen. The
        // SUPPLY_ENABLE_BT check below runs independently of it.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK, data);
            finish();
        }
        // SUPPLY_ENABLE_BT is the enable request from openBT. A cancel resets the popup switch, and
        // OK resumes scanning through initBTConnect.
        if (requestCode == RequestCode.SUPPLY_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                CustomToast.showShortToastSafe(this, "蓝牙打开失败");
                if (weighSettingPopWindow != null) {
                    weighSettingPopWindow.setBTSwitchCheck(false);
                }
            } else if (resultCode == RESULT_OK) {
                initBTConnect();
            }
        }
        // The superclass still runs after both checks, including after finish() for request 1001.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every branch for request 264 ends in initData, so granted or denied, the result only
        // refreshes the receiver, cache and version labels. Other request codes are ignored.
        switch (requestCode) {
            case 264:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        initData();
                    } else {
                        initData();
                    }
                } else {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Popups are dismissed, both Bluetooth threads cancelled and the scan's receiver unregistered
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        if (managerRestSettingPopWindow != null) {
            managerRestSettingPopWindow.dismiss();
            managerRestSettingPopWindow = null;
        }
        if (cacheClearAffirmPopWindow != null) {
            cacheClearAffirmPopWindow.dismiss();
            cacheClearAffirmPopWindow = null;
        }
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if (orderSettingPopWindow != null) {
            orderSettingPopWindow.dismiss();
            orderSettingPopWindow = null;
        }
        if (btConnectThread != null) {
            btConnectThread.cancel();
        }
        if (btConnectedThread != null) {
            btConnectedThread.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the flag guards it.
        if (isReceiverRegistered) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes with RESULT_OK like the back image in onClick. Without it the caller would get
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id that initView attached this listener to.
        int id = v.getId();
        if (id == R.id.tvSettingRestManager) {
            showManagerRestSettingPopWindow();
        } else if (id == R.id.tvSettingOrderSetting) {
            showOrderSettingPopWindow();
        } else if (id == R.id.tvSettingWeighSetting) {
            showWeightSettingPopWindow();
        } else if (id == R.id.llSettingCacheClear) {
            String curCacheSize = tvSettingCacheSize.getText().toString();
            // A label reading "0k" in any case, such as "0K", shows the success toast without
            // asking for confirmation. Any other text, including an empty label, opens the confirm
            // popup with that text.
            if (tvSettingCacheSize != null && curCacheSize.equalsIgnoreCase("0k")) {
                CustomToast.showShortToastSafe(this, R.string.ks_sup_score_manager_cache_clear_success);
            } else {
                showSettingCacheClearPopWindow(curCacheSize);
            }
        } else if (id == R.id.llSettingVersionManager) {
            // 版本管理暂无操作
        } else if (id == R.id.imgSettingBack) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 显示订单设置弹出框
     */
    private void showOrderSettingPopWindow() {
        // Any earlier instance is dismissed and dropped before a new one is built, so at most one
        // order popup is referenced.
        if (orderSettingPopWindow != null) {
            orderSettingPopWindow.dismiss();
            orderSettingPopWindow = null;
        }
        orderSettingPopWindow = new OrderSettingPopWindow(this);
    }

    /**
     * 显示称重设置弹出框
     */
    private void showWeightSettingPopWindow() {
        if (weighSettingPopWindow != null) {
            weighSettingPopWindow.dismiss();
            weighSettingPopWindow = null;
        }
        // mBluetoothAdapter stays null until initBTConnect, openBT or closeBT runs on this screen.
        // Before that, the switch starts off even if the system adapter is on.
        boolean isBTOpen;
        if (EmptyUtils.isEmpty(mBluetoothAdapter)) {
            isBTOpen = false;
        } else {
            isBTOpen = mBluetoothAdapter.isEnabled();
        }
        weighSettingPopWindow = new WeighSettingPopWindow(this, isBTOpen);
        // Seeds the new popup with the bonded and scanned devices collected so far.
        weighSettingPopWindow.btDevicesUpdate(bluetoothDevices);
        weighSettingPopWindow.setWeighEventListener(new WeighSettingPopWindow.WeighEventListener() {
            @Override
            public void btOpen(boolean isOpen) {
                // Switching on runs the whole enable, list and scan sequence. Switching off stops
                // the scan and disables the adapter.
                if (isOpen) {
                    initBTConnect();
                } else {
                    closeBT();
                }
            }

            @Override
            public void btDeviceConnect(BluetoothDevice bluetoothDevice) {
                manageBTDeviceConnect(bluetoothDevice);
            }
        });
    }

    /**
     * Only one connection attempt is kept. Both earlier threads are cancelled before a new
     * BTConnectThread opens a socket to the chosen device with the SUPPLY_BT_SERIAL_UUID constant.
     */
    public void manageBTDeviceConnect(BluetoothDevice bluetoothDevice) {
        if (btConnectThread != null) {
            btConnectThread.cancel();
        }
        if (btConnectedThread != null) {
            btConnectedThread.cancel();
        }
        btConnectThread = new BTConnectThread(bluetoothDevice, Constant.SUPPLY_BT_SERIAL_UUID);
        btConnectThread.setBtConnectCallBack(new BTConnectThread.BTConnectCallBack() {
            @Override
            public void connectStart() {
                if (mBluetoothAdapter != null) {
                    // Discovery is stopped when connecting begins, because a running scan slows
                    // down Bluetooth connections.
                    mBluetoothAdapter.cancelDiscovery();
                }
            }

            @Override
            public void connectError(final String errMsg) {
                // The error is reported from the connect thread, so the toast is posted to
                // mHandler to show it on the main thread. A null message becomes
                // StringUtil.getValue's result.
                mHandler.post(() -> CustomToast.showShortToastSafe(SettingActivity.this, StringUtil.getValue(errMsg)));
            }

            @Override
            public void connectedSocket(BluetoothSocket bluetoothSocket) {
                // Called with the socket that BTConnectThread opened. From here it passes to a
                // BTConnectedThread.
                manageConnectedSocket(bluetoothSocket);
            }
        });
        btConnectThread.start();
    }

    public void manageConnectedSocket(BluetoothSocket mmSocket) {
        // Each successful connection replaces the referenced connected thread. Its read callback
        // takes no action with the received buffer.
        btConnectedThread = new BTConnectedThread(mmSocket);
        btConnectedThread.setBtConnectedCallBack(buffer -> {
        });
        btConnectedThread.start();
    }

    /**
     * Built during field initialisation on the main thread, so posted runnables run there.
     * Returning false lets the Handler's own handleMessage run after this switch. Runnables passed
     * to post() bypass this callback.
     */
    private Handler mHandler = new Handler((Handler.Callback) msg -> {
        switch (msg.what) {
            case MESSAGE_READ:
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * Confirming clears the picture cache, reads the size again into the label and shows the
     * success toast. If anything throws, the exception is only logged and no toast appears. The
     * label's visibility is not changed here.
     */
    private void showSettingCacheClearPopWindow(String curCacheSize) {
        if (cacheClearAffirmPopWindow != null) {
            cacheClearAffirmPopWindow.dismiss();
            cacheClearAffirmPopWindow = null;
        }
        cacheClearAffirmPopWindow = new CacheClearAffirmPopWindow(this);
        cacheClearAffirmPopWindow.setCacheSize(curCacheSize);
        cacheClearAffirmPopWindow.setCheckEventListener(() -> {
            try {
                CacheManager.clearAllPicCache(SettingActivity.this);
                String cacheSize = CacheManager.getPicCacheSize(SettingActivity.this);
                if (tvSettingCacheSize != null) {
                    tvSettingCacheSize.setText(cacheSize);
                }
                CustomToast.showShortToastSafe(this, R.string.ks_sup_score_manager_cache_clear_success);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        });
    }

    /**
     * Store change loads the managed restaurants, and warehouse change loads the warehouses. Each
     * result opens its own select popup. settingBack takes no action.
     */
    private void showManagerRestSettingPopWindow() {
        if (managerRestSettingPopWindow != null) {
            managerRestSettingPopWindow.dismiss();
            managerRestSettingPopWindow = null;
        }
        managerRestSettingPopWindow = new ManagerRestSettingPopWindow(this);
        managerRestSettingPopWindow.setManagerRestSettingEventClick(new ManagerRestSettingPopWindow.OnManagerRestSettingEventClick() {
            @Override
            public void restChange() {
                getManagerRests();
            }

            @Override
            public void warehouseChange() {
                getWarehouses();
            }

            @Override
            public void settingBack() {
            }
        });
    }

    private void getWarehouses() {
        if (warehouseP == null) {
            warehouseP = new WarehousePImpl();
        }
        String tokenVal = SPUtil.getSPData("Token");
        // No request is sent unless both a non-blank token and a non-blank group number are
        // stored. Each missing value gets its own toast.
        if (tokenVal == null || tokenVal.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String restNo = SPUtil.getSPData("GroupNo");
        if (restNo == null || restNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        warehouseP.getWarehouses(this, restNo, tokenVal, new SimpleApiCallback<BaseModel<Warehouse[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Warehouse[]> baseUserModel) {
                // Null data opens nothing and shows no message. A failure without a message falls
                // back to the ks_s_score_get_manager_rest_error string.
                if (baseUserModel.data != null) {
                    Warehouse[] warehouses = baseUserModel.data;
                    showWarehouseSelectPopWindow(warehouses);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                String errorMsg = msg == null ? getString(R.string.ks_s_score_get_manager_rest_error) : msg;
                CustomToast.showShortToastSafe(SettingActivity.this, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showWarehouseSelectPopWindow(Warehouse[] warehouses) {
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        warehouseSelectPopWindow = new WarehouseSelectPopWindow(this);

        ArrayList<Warehouse> warehouseList = new ArrayList<>(Arrays.asList(warehouses));
        Warehouse defaultWarehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        // With no stored Warehouse, or one without a code, the popup gets an empty code to
        // preselect.
        String warehouseCode = "";
        if (defaultWarehouse != null && defaultWarehouse.code != null) {
            warehouseCode = defaultWarehouse.code;
        }
        warehouseSelectPopWindow.setWarehouses(warehouseList, warehouseCode, false);
        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick() {
            @Override
            public void warehouseSelect(Warehouse bean) {
                // A selection with a name is stored as the default warehouse. A null or nameless
                // selection removes the stored one. Either way the settings popup is then told to
                // refresh.
                if (bean != null && bean.name != null) {
                    SPUtil.setSPData("Warehouse", bean);
                } else {
                    SPUtil.remove("Warehouse");
                }
                // 更新暂存的数据
                if (managerRestSettingPopWindow != null) {
                    managerRestSettingPopWindow.updateRest();
                }
            }
        });
    }

    /**
     * Uses the same token and group-number guards as getWarehouses before asking ShopPImpl for the
     * managed restaurants.
     */
    private void getManagerRests() {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        String tokenVal = SPUtil.getSPData("Token");
        if (tokenVal == null || tokenVal.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String restNo = SPUtil.getSPData("GroupNo");
        if (restNo == null || restNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        shopP.getManagerRest(this, restNo, tokenVal, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Restaurant[]> baseUserModel) {
                // A null data array opens no popup. Failures show the server message or the
                // rest-error string.
                if (baseUserModel.data != null) {
                    Restaurant[] restaurants = baseUserModel.data;
                    showManagerRestSelectPopWindow(restaurants);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                String errorMsg = msg == null ? getString(R.string.ks_s_score_get_manager_rest_error) : msg;
                CustomToast.showShortToastSafe(SettingActivity.this, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showManagerRestSelectPopWindow(Restaurant[] restaurants) {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        managerRestSelectPopWindow = new ManagerRestSelectPopWindow(this);

        // The current restaurant is marked using the stored receiver's restCode. Without one, a
        // toast is shown and the method returns before any restaurants are set on the popup it
        // just built.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if (receiver == null || receiver.restCode == null) {
            CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_receiver_data_error);
            return;
        }

        ArrayList<Restaurant> restaurantList = new ArrayList<>(Arrays.asList(restaurants));
        String receiverRestCode = receiver.restCode;
        managerRestSelectPopWindow.setRestaurants(restaurantList, receiverRestCode);
        // Picking a restaurant sends a change request for it through updateManagerRest.
        managerRestSelectPopWindow.setOnManagerRestEventClick(bean -> updateManagerRest(bean));
    }

    private void updateManagerRest(final Restaurant changeRest) {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        // A null restaurant or a blank code is rejected before the token and group number are
        // checked, so no request is sent.
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_s_score_change_manager_rest_error);
            return;
        }
        String tokenVal = SPUtil.getSPData("Token");
        if (tokenVal == null || tokenVal.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }
        String restNo = SPUtil.getSPData("GroupNo");
        if (restNo == null || restNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }
        // The server returns the updated Receiver for the chosen restaurant code.
        shopP.changeManagerRest(this, restNo, tokenVal, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                // A response without a user saves nothing and shows no message.
                if (receiverBaseUserModel.user != null) {
                    Receiver receiver = receiverBaseUserModel.user;
                    SPUtil.setSPData("Receiver", receiver);
                    SPUtil.setSPData("DefaultRestaurant", changeRest);
                    // Clearing the stored warehouse means the next warehouse popup preselects
                    // nothing, because showWarehouseSelectPopWindow then passes an empty code.
                    SPUtil.remove("Warehouse");
                    CustomToast.showShortToastSafe(SettingActivity.this, R.string.ks_sup_score_manager_rest_change_success);
                    // 更新暂存的数据
                    if (managerRestSettingPopWindow != null) {
                        managerRestSettingPopWindow.updateRest();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure falls back to the receiver-data error string when the server sends no
                // message.
                String errorMsg = msg == null ? getString(R.string.ksc_user_score_toast_receiver_data_error) : msg;
                CustomToast.showShortToastSafe(SettingActivity.this, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
