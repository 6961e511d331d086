/*
 * Runs a full-screen goods-receiving screen that shows scale weight and lets staff list purchase
 * or distribution orders page by page, open a receipt, weigh and edit its goods lines, change
 * warehouse, time or remark, check or uncheck the order and print it. onCreate binds views,
 * creates the printer connection and starts the serial scale reader. The first window focus loads
 * suppliers, which then loads the first purchase page. Serial scale text is parsed and posted
 * through a Handler, while Bluetooth readings are applied directly. The list type, filter, paging
 * counters and selected supplier and orders decide which request each action sends, and each
 * response picks one of four panels through setListContentShow.
 */
package com.king.stone.supply.view;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.bluetooth.BlueToothConnectCallback;
import com.dh.library.bluetooth.ClientUtil;
import com.dh.library.bluetooth.ReceivedMessageListener;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.printer.entity.XPrinterDevice;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.order.adapter.DistributionOrderListAdapter;
import com.king.stone.order.adapter.PurchaseOrderListAdapter;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;
import com.king.stone.order.presenter.OrderPImpl;
import com.king.stone.order.presenter.ReceivedReceiptPrint;
import com.king.stone.order.widget.layout.PageLoadListRefreshLayout;
import com.king.stone.order.widget.layout.PageLoadReceiptInfoLayout;
import com.king.stone.order.widget.layout.ReceiptSupGoodsDetailLayout;
import com.king.stone.order.widget.popwindow.PurchaseOrderCheckPopWindow;
import com.king.stone.order.widget.popwindow.PurchaseOrderRemarkEditPopWindow;
import com.king.stone.order.widget.popwindow.PurchaseOrderTimeSelectPopWindow;
import com.king.stone.supplier.entity.Supplier;
import com.king.stone.supplier.presenter.SupplierPImpl;
import com.king.stone.supplier.widget.SupplierListLayout;
import com.king.stone.supply.R;
import com.king.stone.supply.entity.ImgUrl;
import com.king.stone.supply.presenter.SupplyPImpl;
import com.king.stone.supply.widget.DashboardView;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Registered with ARouter under "/supply/receiver". The activity is the single click listener for
 * the header buttons and the pager footer, and onClick dispatches on the view id.
 */
@Route(path = "/supply/receiver")
public class ReceiverGoodActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReceiverGoodActivity.class.getName();

    /**
     * Matched in onActivityResult to recognise the camera capture started by openCamera; it must
     * differ from the permission request code below.
     */
    private static final int CAMERA_REQUEST_CODE = 22;
    /**
     * Matched in onRequestPermissionsResult; checkPermissionAndCamera passes it to
     * ActivityCompat.requestPermissions.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    private Uri mCameraUri;//调用照相机返回图片文件
    /**
     * Absolute path of the empty file handed to the camera as its output. onActivityResult
     * compresses from this path, so it has to be set before startActivityForResult runs.
     */
    private String mCameraImagePath;
    private String compressImagePath;

    private LinearLayout llReceiverGoodsBack;
    private TextView tvReceiverGoodsNetWeight;
    private TextView tvReceiverGoodsZeroReset;
    private LinearLayout llReceiverGoodsOrderType;
    private TextView tvReceiverGoodsPurchaseOrder;
    private TextView tvReceiverGoodsDistributionOrder;

    private SupplierListLayout sllReceiverSupplierList;
    private LinearLayout llReceiverGoodsOrderIsCheck;
    private TextView tvReceiverGoodsOrderChecked;
    private TextView tvReceiverGoodsOrderNeedCheck;
    private TextView tvReceiverGoodsOrderSupplier;

    private PageLoadListRefreshLayout rflvReceiverOrders;

    private TextView tvReceiverGoodsListTips;
    /**
     * Weight dial. Its stored weigh, tare and max are both the display and the source values for
     * the "already shown" and "above max" checks in the weighing code.
     */
    private DashboardView dbvReceiverWeighing;
    /**
     * Panel for one goods line of the open receipt. It receives live weight updates while visible
     * and raises the photo and confirm events wired in viewInit.
     */
    private ReceiptSupGoodsDetailLayout rSupGoodsDetailLayout;
    /**
     * Receipt panel that lists an order's header and goods lines. It is one of the four panels
     * switched by setListContentShow.
     */
    private PageLoadReceiptInfoLayout svlvReceiptInfo;
    /**
     * Overlay shown while a Bluetooth connection attempt is running and hidden on success or
     * failure.
     */
    private FrameLayout receiveLoading;

    /**
     * True while purchase orders are listed, false for distribution orders. It picks the list
     * request, the adapter, the receipt and edit endpoints and the permission code checked in
     * handleCheckPermission.
     */
    private boolean isPurchaseListShow = true;
    //订单过滤类型 0待验货 1已验货 2商家
    private int orderListFiltrateType = 0;
    /**
     * Holds only the rows of the current page. updateSetPurchaseOrder clears and refills this same
     * list object, and item clicks index into it with an offset of one for the list header.
     */
    private ArrayList<PurchaseOrder> purchaseOrders = new ArrayList<>();
    /**
     * Order whose receipt is open. Set on item click and read by every purchase receipt reload and
     * item edit.
     */
    private PurchaseOrder selectPurchaseOrder = null;
    private ArrayList<DistributionOrder> distributionOrders = new ArrayList<>();
    private DistributionOrder selectDistributionOrder = null;
    /**
     * Goods line picked in the receipt panel. A finished photo upload writes its URL into this
     * object's pic field.
     */
    private SupGoods selectSupGoods = null;
    private SupplyPImpl supplyP;
    /**
     * Printer connection, replaced by usbDeviceConnect. onResume and onPause connect and
     * disconnect its kitchenPrinter, and printing writes through it.
     */
    public DeviceConnect deviceConnect;
    private long lastNetworkOffTime = 0L;
    private SupplierPImpl supplierP;
    /**
     * Raw supplier array from the server, filled once per first focus and grouped by handSupData.
     */
    private Supplier[] suppliers = null;
    /**
     * Group keys in first-seen order, each "sort_code:sort_name". supSortSuppliers is a parallel
     * list, so index i of both lists describes the same group.
     */
    private ArrayList<String> supplierSorts = new ArrayList<>();
    private ArrayList<ArrayList<Supplier>> supSortSuppliers = new ArrayList<>();
    /**
     * Supplier chosen in the supplier panel. Its code filters the purchase order request, and back
     * navigation uses it to decide whether to return to the supplier panel.
     */
    private Supplier selectSup = null;
    private PurchaseOrder[] purOrders = null;
    private OrderPImpl orderP;
    /**
     * Guards onWindowFocusChanged so the supplier load runs only on the first focus gain.
     */
    private boolean firstFinished = false;
    /**
     * One-based page being shown. Paging buttons change it first, then the server's current_page
     * overwrites it when a response arrives.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Starting total equals pageSize so the ceiling division below gives one page: with 10 per
     * page, (10 + 10 - 1) / 10 = 1.
     */
    private int total = pageSize;
    /**
     * Upper bound for page numbers typed into the header box. It is recomputed from each list
     * response.
     */
    private int maxPageNum = (total + pageSize - 1) / pageSize;
    private View emptyView;
    private PurchaseOrderListAdapter purchaseOrderListAdapter;
    private DistributionOrderListAdapter distributionOrderListAdapter;
    private View headerView;
    private LinearLayout llPageLoadHeader;
    private EditText headerPageNum;
    /**
     * Page number the header box showed before the current edit. Used to restore rejected input
     * and to skip reloading a page that is already shown.
     */
    private int oldPageNum = pageNum;
    private View footerView;
    private TextView tvOrderListLoadLastPage;
    private TextView tvOrderListLoadNextPage;
    /**
     * When true, the next afterTextChanged of the page box is skipped once and the flag cleared.
     * setOrderListTypeChangeUI sets it whenever the list type or filter changes.
     */
    private boolean pageNumInit = true;
    private PurchaseOrderTimeSelectPopWindow orderTimeSelectPopWindow;
    /**
     * Last uploaded photo URL, built as key plus value from the upload response.
     */
    private String supGoodsIconUrl = "";
    private ManagerRestSelectPopWindow managerRestSelectPopWindow;
    private WarehousePImpl warehouseP;
    private WarehouseSelectPopWindow warehouseSelectPopWindow;
    private PurchaseOrderRemarkEditPopWindow orderRemarkEditPopWindow;
    private PurchaseOrderCheckPopWindow orderCheckPopWindow;
    /**
     * Serial scale listener. Each non-blank chunk goes to handleWeighData; serial errors are
     * ignored.
     */
    private SerialPortUtil.SerialPortEventListener serialPortEventListener = new SerialPortUtil.SerialPortEventListener() {
        @Override
        public void onDataReceived(byte[] bytes, int size) {
            if (bytes != null) {
                // The whole array is decoded with the platform default charset, and the size
                // argument is not used.
                String msg = new String(bytes);
                if (!msg.trim().isEmpty()) {
                    handleWeighData(msg);
                }
            }
        }

        @Override
        public void serialPortError(String s) {

        }
    };

    /**
     * Handler message carrying a stripped weight string from the serial path. Its value must stay
     * distinct from the Bluetooth codes 0x1001 to 0x1003 that share the same handler.
     */
    private static final int WEIGHING_UPDATE_VIEW = 0x101;

    /**
     * Applies one reading to the dial and, when visible, to the goods detail panel. The detail
     * panel gets the new weight with the dial's current tare. Example: dial at 12.300 with max 30;
     * reading 12.5 is drawn and the method returns false, while readings 12.300 or 31.2 leave the
     * dial unchanged.
     */
    public boolean updateSupplyWeigh(BigDecimal bgd) {
        if (dbvReceiverWeighing != null) {
            float oldWeigh = dbvReceiverWeighing.getWeigh();
            float curTare = dbvReceiverWeighing.getTare();
            int curMax = dbvReceiverWeighing.getMax();

            // Reloading the max first means a changed "SupplyMaxWeigh" preference applies to this
            // very reading.
            curMax = updateSetMax(curMax);
            // Returns true without redrawing when the reading equals the shown value, or when the
            // new reading is above the configured max. Returns false after an update, or
            // when there is no dashboard.
            if (oldWeigh == bgd.floatValue()) {
                return true;
            }
            if (bgd.floatValue() > curMax) {
                return true;
            }
            dbvReceiverWeighing.setWeigh(bgd.floatValue());
            if (rSupGoodsDetailLayout != null) {
                Logger.e("明细编辑实时动态显示 净重 ==> " + bgd.floatValue() + " 毛重==> " + curTare);
                rSupGoodsDetailLayout.setSupGoodsWeighing(bgd.floatValue(), curTare);
            }
        }
        return false;
    }

    /**
     * Reads the "SupplyMaxWeigh" preference as a string and pushes it into the dial only when it
     * differs from the current max. Example: stored "50", dial max 30, so setMax(50) runs and 50
     * is returned. A blank value leaves the max unchanged, and a non-numeric one is logged and the
     * old max returned.
     */
    private int updateSetMax(int curMax) {
        String maxWeigh = SPUtil.getSPData("SupplyMaxWeigh");
        if (!StringUtil.getValue(maxWeigh).trim().isEmpty()) {
            try {
                int tempMax = Integer.parseInt(maxWeigh);
                if (tempMax != curMax) {
                    dbvReceiverWeighing.setMax(tempMax);
                    curMax = tempMax;
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        return curMax;
    }

    /**
     * Labels drawn on the dial: ZERO for frames carrying "ST,GS," and NET for frames carrying
     * "ST,NT,".
     */
    private static final String WEIGHING_MODE_ZERO = "ZERO";
    private static final String WEIGHING_MODE_NET = "NET";

    /***
     * 设置初始重量和皮重
     * @param weigh
     * @param tare
     */
    private void setWeighing(float weigh, float tare) {
        // The stored max is loaded first so the range check below uses it. When the weight equals
        // the shown one or exceeds the max, the method returns early, so the tare from the caller
        // is not applied either.
        if (dbvReceiverWeighing != null) {
            weighMaxInit();
            float getWeigh = dbvReceiverWeighing.getWeigh();
            int maxWeigh = dbvReceiverWeighing.getMax();
            if (weigh == getWeigh) {
                return;
            }
            if (weigh > maxWeigh) {
                return;
            }
            dbvReceiverWeighing.setWeigh(weigh);
            dbvReceiverWeighing.setTare(tare);
        }
    }

    /**
     * Picks one complete scale line out of a raw chunk and hands it on with its mode key. A line
     * qualifies only if it contains "kg" and one of the two keys, and "ST,GS," is tested before
     * "ST,NT,".
     */
    private void handleWeighData(String msg) {
        //以换行为分隔符
        String[] msgs = msg.split("\r\n");
        // String.split drops trailing empty strings, so "A\r\n" yields one part and is ignored.
        // "ST,GS,+ 12.340kg\r\nST,GS,+ 12.345kg\r\n" yields two parts, and the first one is used.
        if (msgs.length > 1) {
            String firstLine = msgs[0];
            if (firstLine.contains("kg")) {
                if (firstLine.contains("ST,GS,")) {
                    sendWeighByModeKey(firstLine, "ST,GS,");
                    return;
                }
                if (firstLine.contains("ST,NT,")) {
                    sendWeighByModeKey(firstLine, "ST,NT,");
                }
            } else {
                // When the first part has no "kg", the second part is used only if a third part
                // exists, meaning the second line was followed by CRLF and more text.
                if (msgs.length > 2) {
                    String secondLine = msgs[1];
                    if (secondLine.contains("kg")) {
                        if (secondLine.contains("ST,GS,")) {
                            sendWeighByModeKey(secondLine, "ST,GS,");
                            return;
                        }
                        if (secondLine.contains("ST,NT,")) {
                            sendWeighByModeKey(secondLine, "ST,NT,");
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips the mode key, plus signs, "kg" and spaces, leaving the number: "ST,GS,+ 12.345kg"
     * becomes "12.345" and "ST,NT,- 0.500kg" becomes "-0.500". Validation and rounding happen
     * later in the handler.
     */
    private void sendWeighByModeKey(String lastWeigh, String modeKey) {
        String weigh = lastWeigh.replace(modeKey, "")
                .replace("+", "")
                .replace("kg", "")
                .replace(" ", "");
        if (dbvReceiverWeighing != null) {
            // The dashboard mode label is switched through the handler too, before the weight.
            handler.post(() -> {
            // The label is rewritten only when the dial shows a different one, compared without
            // regard to case.
            if (modeKey.equalsIgnoreCase("ST,GS,")) {
                if (!dbvReceiverWeighing.getModeText().equalsIgnoreCase(WEIGHING_MODE_ZERO)) {
                    dbvReceiverWeighing.setModeText(WEIGHING_MODE_ZERO);
                }
            } else if (modeKey.equalsIgnoreCase("ST,NT,")) {
                if (!dbvReceiverWeighing.getModeText().equalsIgnoreCase(WEIGHING_MODE_NET)) {
                    dbvReceiverWeighing.setModeText(WEIGHING_MODE_NET);
                }
            }
            });
        }
        // Only the raw string travels in the message. The handler decides whether it is a valid
        // weight before touching any view.
        Message m = new Message();
        m.what = WEIGHING_UPDATE_VIEW;
        m.obj = weigh;
        handler.sendMessage(m);
    }

    /**
     * Seeded from the launching intent in dataInit and then kept by the Bluetooth callbacks.
     * onCreate checks it to choose between only attaching the message listener and starting a new
     * connection.
     */
    private boolean isConnected = false;
    private boolean isReceiving = false;
    /**
     * Unbonded devices seen during discovery that have a name. isListContainsDevice keeps each
     * address listed once.
     */
    List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * Device named "SH0284" found during discovery. It is cleared in openBT and connected by the
     * SUPPLY_BT_SCAN_FINISHED case; when several match, the last one seen wins.
     */
    private BluetoothDevice unBondSH0284 = null;
    /**
     * Single bonded device named "SH0284", set in openBT and connected by the
     * SUPPLY_BT_SCAN_BONDED case.
     */
    private BluetoothDevice bondedSH0284 = null;
    /**
     * MAC address and name saved under "BTMacAddress" and "BTDeviceName". A non-empty address
     * makes openBT connect directly instead of scanning.
     */
    private String bondedBTMacAddress = "";
    private String bondedBTDeviceName = "";
    //发现未绑定的设备监听
    private ClientUtil.OnFoundUnBondDeviceListener onFoundUnBondDeviceListener = new ClientUtil.OnFoundUnBondDeviceListener() {
        @Override
        public void discoveryStarted() {
        }

        @Override
        public void foundBondingDevice(BluetoothDevice bondingDevice) {

        }

        // Keeps new named devices and remembers the one named "SH0284". Devices with a null name
        // are ignored, and isListContainsDevice decides whether the address is new.
        @Override
        public void foundUnBondDevice(BluetoothDevice unBondDevice) {
            if (EmptyUtils.isEmpty(unBondDevice)) {
                return;
            }
            if (unBondDevice.getName() != null) {
                if (!isListContainsDevice(unBondDevice)) {
                    deviceList.add(unBondDevice);
                    Logger.e(unBondDevice.getName() + "|||===>" + unBondDevice.getAddress());
                    if (!StringUtil.getValue(unBondDevice.getName()).trim().isEmpty()) {
                        if (StringUtil.getValue(unBondDevice.getName()).equals("SH0284")) {
                            unBondSH0284 = unBondDevice;
                        }
                    }
                }
            }
        }

        @Override
        public void foundBondedDevice(BluetoothDevice bondedDevice) {

        }

        // Discovery end goes through the handler, which connects the remembered "SH0284" device
        // after a one-second delay if one was found.
        @Override
        public void discoveryFinished() {
            handler.sendEmptyMessage(SUPPLY_BT_SCAN_FINISHED);
        }
    };
    //蓝牙连接监听
    private BlueToothConnectCallback blueToothConnectCallback = new BlueToothConnectCallback() {
        // Connection lifecycle for connectBTDevice. connecting shows the overlay; success hides
        // it, toasts the device name and schedules listener registration through
        // SUPPLY_BT_CONNECT_SUCCEED; failure hides it and toasts the exception message.
        @Override
        public void connecting(String address) {
            isConnected = false;
            if (receiveLoading != null) {
                receiveLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void connectSuccess(String address, String deviceName) {
            isConnected = true;
            if (receiveLoading != null) {
                receiveLoading.setVisibility(View.GONE);
            }
            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, StringUtil.getValue(deviceName) + "连接成功");
            handler.sendEmptyMessage(SUPPLY_BT_CONNECT_SUCCEED);
        }

        @Override
        public void connectFailure(IOException e) {
            isConnected = false;
            if (receiveLoading != null) {
                receiveLoading.setVisibility(View.GONE);
            }
            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "连接失败:" + StringUtil.getValue(e.getMessage()));
        }
    };
    //蓝牙消息监听
    private ReceivedMessageListener receivedMessageListener = new ReceivedMessageListener() {
        // Each Bluetooth message is turned into a three-place decimal by
        // StringUtil.getDecimalValue and applied straight through updateSupplyWeigh. Unlike the
        // serial path, it skips the regex and the handler. An interruption clears both link flags
        // and toasts the reason.
        @Override
        public void onReceiveMessage(String message) {
            isReceiving = true;
            BigDecimal bgd = StringUtil.getDecimalValue(message, 3);
            updateSupplyWeigh(bgd);
        }

        @Override
        public void onConnectionInterrupt(Exception e) {
            isConnected = false;
            isReceiving = false;
            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "蓝牙连接中断:" + StringUtil.getValue(e.getMessage()));
        }
    };

    /**
     * Codes for the Bluetooth steps: discovery finished, bonded device found, and connection made.
     * They share the handler with WEIGHING_UPDATE_VIEW.
     */
    private static final int SUPPLY_BT_SCAN_FINISHED = 0x1001;
    private static final int SUPPLY_BT_SCAN_BONDED = 0x1002;
    private static final int SUPPLY_BT_CONNECT_SUCCEED = 0x1003;

    /**
     * Built at field initialisation, so it runs on the looper of the thread that constructs the
     * activity. Returning false lets Handler's own handleMessage run as well, which does nothing
     * here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WEIGHING_UPDATE_VIEW:
                    if (message.obj != null) {
                        if (!message.obj.toString().trim().isEmpty()) {
                            String weigh = message.obj.toString().trim();
                            // Strings the weight pattern rejects, such as a partly cut frame, are
                            // dropped without any message.
                            if (RegexUtils.isMatch(StringUtil.weighDecimalRegex, weigh)) {
                                // ROUND_DOWN turns "12.3" into 12.300. Nothing is lost here,
                                // because the pattern above allows at most three decimals.
                                BigDecimal bgd = new BigDecimal(weigh).setScale(3, BigDecimal.ROUND_DOWN);
                                if (updateSupplyWeigh(bgd)) {

                                }
                            }
                        }
                    }
                    break;
                case SUPPLY_BT_SCAN_FINISHED:
                    if (!EmptyUtils.isEmpty(unBondSH0284)) {
                        // The connect is delayed by one second after discovery finishes. The
                        // delayed runnable is removed in onDestroy if it has not yet run.
                        handler.postDelayed(() -> {
                            connectBTDevice(StringUtil.getValue(unBondSH0284.getAddress()));
                        }, 1000);
                    }
                    break;
                case SUPPLY_BT_SCAN_BONDED:
                    if (!EmptyUtils.isEmpty(bondedSH0284)) {
                        handler.postDelayed(() -> {
                            connectBTDevice(StringUtil.getValue(bondedSH0284.getAddress()));
                        }, 1000);
                    }
                    break;
                case SUPPLY_BT_CONNECT_SUCCEED:
                    // The message listener is registered one second after a connection succeeds,
                    // so readings reach updateSupplyWeigh only after this delay.
                    handler.postDelayed(() -> {
                        ClientUtil.getInstance().setOnReceivedMessageListener(receivedMessageListener);
                    }, 1000);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Order matters here. requestWindowFeature must run before setContentView. viewInit must come
     * before weighingInit, which writes to the dial, and dataInit must set isConnected before the
     * Bluetooth branch reads it. With "SupplyWeighBTAutoOpen" on, an existing connection passed in
     * the intent only gets the listener attached, and otherwise a new connection is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置为全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.ks_sup_score_activity_receiver_goods, null);
        setContentView(contentView);
        viewInit();
        dataInit();
        deviceConnect();
        weighingInit();
        if (SPUtil.getSPBooleanData("SupplyWeighBTAutoOpen")) {
            if (isConnected) {
                handler.sendEmptyMessage(SUPPLY_BT_CONNECT_SUCCEED);
            } else {
                checkBTPermissionVersion();
            }
        }
        // Resets the "IsManualUpdate" preference to false each time this screen is created.
        SPUtil.setSPData("IsManualUpdate", false);
    }

    /**
     * On API 23 and above, the location runtime permission is requested before Bluetooth starts;
     * older versions open Bluetooth at once.
     */
    private void checkBTPermissionVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsRequest();
        } else {
            openBT();
        }
    }

    /**
     * Kept as a field while its request is in flight; a new instance is made for each request.
     */
    private RxPermissions rxPermissions;

    /**
     * The permission Observable emits one granted flag. Only true continues to openBT, and a
     * denial ends in a toast with no retry.
     */
    private void permissionsRequest() {
        rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (granted) {
                openBT();
            } else {
                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "蓝牙相关权限未开启");
            }
        });
    }

    /**
     * Initialises ClientUtil with this activity and clears both remembered "SH0284" devices. A
     * saved MAC address is connected directly. Otherwise discovery is started, and if exactly one
     * bonded device named "SH0284" comes back, discovery is cancelled and that device is connected
     * through the handler.
     */
    private void openBT() {
        ClientUtil.getInstance().onCreate(this);
        unBondSH0284 = null;
        bondedSH0284 = null;

        bondedBTMacAddress = SPUtil.getSPData("BTMacAddress");
        bondedBTDeviceName = SPUtil.getSPData("BTDeviceName");
        //如果蓝牙mac地址为空则进行搜索
        if (bondedBTMacAddress.isEmpty()) {
            //注册未绑定的设备监听
            ClientUtil.getInstance().setOnFoundUnBondDeviceListener(onFoundUnBondDeviceListener);
            // scanBTDevice returns the bonded devices here. Unbonded ones arrive later through
            // onFoundUnBondDeviceListener.
            List<BluetoothDevice> bondedDevices = ClientUtil.getInstance().scanBTDevice();
            if (!EmptyUtils.isEmpty(bondedDevices)) {
                // With two or more bonded devices, even if one is "SH0284", this shortcut is
                // skipped and the result of discovery is waited for.
                if (bondedDevices.size() == 1) {
                    if (!EmptyUtils.isEmpty(bondedDevices.get(0))) {
                        if (!StringUtil.getValue(bondedDevices.get(0).getName()).trim().isEmpty()) {
                            if (StringUtil.getValue(bondedDevices.get(0).getName()).equals("SH0284")) {
                                ClientUtil.getInstance().cancelDiscovery();
                                bondedSH0284 = bondedDevices.get(0);
                                handler.sendEmptyMessage(SUPPLY_BT_SCAN_BONDED);
                            }
                        }
                    }
                }
            }
        } else {
            // Goes through the same connect callback as the scanning paths.
            connectBTDevice(StringUtil.getValue(bondedBTMacAddress));
        }
    }

    /**
     * Looks up the device by address. The same address with the same name returns true. The same
     * address with a different name removes the old entry and returns false, so the caller re-adds
     * it under the new name. Entries with an empty address are skipped, and an empty list or null
     * device returns false.
     */
    private boolean isListContainsDevice(BluetoothDevice unBondDevice) {
        if (!EmptyUtils.isEmpty(deviceList)) {
            if (!EmptyUtils.isEmpty(unBondDevice)) {
                Iterator listIterator = deviceList.listIterator();
                while (listIterator.hasNext()) {
                    BluetoothDevice listedDevice = (BluetoothDevice) listIterator.next();
                    if (!EmptyUtils.isEmpty(listedDevice)) {
                        if (!StringUtil.getValue(listedDevice.getAddress()).isEmpty()) {
                            // The listed name is trimmed but the new device's name is not, so a
                            // trailing space on the new name counts as a different name.
                            if (StringUtil.getValue(listedDevice.getAddress()).equals(StringUtil.getValue(unBondDevice.getAddress()))) {
                                if (StringUtil.getValue(listedDevice.getName()).trim().equals(StringUtil.getValue(unBondDevice.getName()))) {
                                    return true;
                                }
                                listIterator.remove();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The parameter shadows the field of the same name, so whichever address the caller passes is
     * used. The result arrives through blueToothConnectCallback.
     */
    private void connectBTDevice(String bondedBTMacAddress) {
        ClientUtil.getInstance().connectRemoteDevice(bondedBTMacAddress, blueToothConnectCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only the camera request. RESULT_OK compresses the captured file with Luban, shows
     * the compressed file in the detail panel and then uploads it; any other result shows the
     * cancel toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // launch() compresses asynchronously and reports through the listener. The
                    // catch only covers exceptions thrown while setting it up.
                    Luban.with(this)
                            .load(mCameraImagePath)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (rSupGoodsDetailLayout != null) {
                                        rSupGoodsDetailLayout.setSupGoodsIcon(file.getAbsolutePath());
                                    }
                                    uploadCompressImage(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "图片压缩异常:" + e.getMessage());
                                }
                            }).launch();
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            } else {
                CustomToast.showShortToastSafe(this, R.string.cancel);
            }
        }
    }

    /**
     * The upload needs "GroupNo" as an int, so Integer.parseInt throws on a blank or non-numeric
     * value before any request is made. Success needs data, key and value all non-null; anything
     * less shows the uploading error toast.
     */
    private void uploadCompressImage(File file) {
        if (supplyP == null) {
            supplyP = new SupplyPImpl();
        }
        int groupNo = Integer.parseInt(SPUtil.getSPData("GroupNo"));
        supplyP.uploadSupGoodsIcon(this, groupNo, file, new ApiCallback<BaseModel<ImgUrl>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<ImgUrl> imgUrlBaseModel) {
                if (imgUrlBaseModel != null) {
                    if (imgUrlBaseModel.data != null) {
                        if (imgUrlBaseModel.data.key != null) {
                            if (imgUrlBaseModel.data.value != null) {
                                // Example: key "img/" and value "a.jpg" give "img/a.jpg". Writing
                                // it into selectSupGoods.pic is how a later line confirm sends the
                                // photo, through supGoods.pic.
                                supGoodsIconUrl = imgUrlBaseModel.data.key + imgUrlBaseModel.data.value;
                                selectSupGoods.pic = supGoodsIconUrl;
                                return;
                            }
                        }
                    }
                }
                String uploading = getResources().getString(R.string.ks_sup_score_error_uploading);
                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, uploading);
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailureMsg(message, R.string.ks_sup_score_error_uploading);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Only the camera permission code is handled. grantResults is empty when the request is
     * interrupted, so its length is checked before index 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                CustomToast.showShortToastSafe(this, "拍照权限被拒绝");
            }
        }
    }

    /**
     * Checks for a camera feature and an activity that can capture. It creates the output file
     * and, on API 24 and above, wraps it with FileProvider using the authority package name plus
     * ".fileprovider", which must match a provider declared with that authority. When
     * createImageFile returns null, no intent is started and no toast is shown.
     */
    private void openCamera() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                //设置系统相机拍照后的输出路径
                Uri tempUri = null;
                try {
                    File file = createImageFile();
                    if (file != null) {
                        mCameraImagePath = file.getAbsolutePath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // FileProvider content URIs are used from API 24 because file URIs
                            // passed to another app are rejected there; older versions use a plain
                            // file URI.
                            tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                        } else {
                            tempUri = Uri.fromFile(file);
                        }
                    }
                    // Stored even when null. A null URI means the camera is not launched.
                    mCameraUri = tempUri;
                    if (tempUri != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        // Grants the camera app write access to the content URI so it can fill the
                        // file.
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                    }
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(this, "摄像头打开异常");
                }
            }
        } else {
            CustomToast.showShortToastSafe(this, "未检测到摄像头");
        }
    }

    /**
     * Inserts an empty row into the external MediaStore images table when external storage is
     * mounted, or into the internal one otherwise, and returns the new row's URI.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Names the file after the local time in the pattern yyyyMMdd_HHmmss, with no extension,
     * inside the app's own Pictures directory. Two captures in the same second use the same file
     * name.
     */
    private File createImageFile() throws IOException {
        // 创建文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is not mounted, and openCamera then does
        // nothing.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * With the camera permission already granted the camera opens at once; otherwise the system
     * dialog is shown and onRequestPermissionsResult continues with code 18.
     */
    private void checkPermissionAndCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Loading waits for the first focus gain and runs only once because firstFinished is set
     * before the request.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !firstFinished) {
            firstFinished = true;
            getSuppliersData();
        }
    }

    /**
     * Needs a token and group number; each helper toasts and returns null when its preference is
     * blank, which ends the load. A successful response with data stores the array and continues
     * to setSupListData, and a failure only runs the base callback.
     */
    private void getSuppliersData() {
        if (supplierP == null) {
            supplierP = new SupplierPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        supplierP.getSuppliersData(this, groupNo, token, new SimpleApiCallback<BaseModel<Supplier[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Supplier[]> suppliers) {
                if (suppliers.data != null) {
                    ReceiverGoodActivity.this.suppliers = suppliers.data;
                    setSupListData();
                }
            }

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Returns the stored "GroupNo" or, for null or blank, shows a toast and returns null. Every
     * request method here stops on null, so each attempt without a group number shows its own
     * toast.
     */
    private String getGroupNo() {
        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return null;
        }
        return groupNo;
    }

    /**
     * Same contract as getGroupNo for the stored "Token".
     */
    private String getToken() {
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return null;
        }
        return token;
    }

    /**
     * An empty supplier list stops here, so no purchase orders are requested. Otherwise suppliers
     * are grouped, the order list panel is shown and the current page is requested with the
     * current filter.
     */
    private void setSupListData() {
        if (suppliers == null || suppliers.length == 0) {
            return;
        }
        handSupData();
        setListContentShow(false, false, true, false);
        getPurchaseOrderData();
    }

    /**
     * Groups suppliers by "sort_code:sort_name" and skips those with a blank code or name.
     * Example: A(01, Fruit), B(02, Veg), C(01, Fruit) give keys ["01:Fruit", "02:Veg"] and groups
     * [[A, C], [B]].
     */
    private void handSupData() {
        if (suppliers == null || suppliers.length == 0) {
            return;
        }
        if (supplierSorts == null) {
            supplierSorts = new ArrayList<>();
        }
        if (supSortSuppliers == null) {
            supSortSuppliers = new ArrayList<>();
        }
        for (Supplier supplier : suppliers) {
            if (supplier != null) {
                if (supplier.sort_code != null && !supplier.sort_code.trim().isEmpty()) {
                    if (supplier.sort_name != null && !supplier.sort_name.trim().isEmpty()) {
                        String key = supplier.sort_code +":" + supplier.sort_name;
                        ArrayList<Supplier> sortSuppliers = new ArrayList<>();
                        // indexOf in supplierSorts gives the matching slot in supSortSuppliers
                        // because both lists are appended together.
                        if (supplierSorts.contains(key)) {
                            int indexOf = supplierSorts.indexOf(key);
                            ArrayList<Supplier> arrayList = supSortSuppliers.get(indexOf);
                            arrayList.add(supplier);
                        } else {
                            supplierSorts.add(key);
                            sortSuppliers.add(supplier);
                            supSortSuppliers.add(sortSuppliers);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests one page of purchase orders. The request carries the selected supplier's code or
     * "", the filter type and the stored warehouse code, with every other filter empty. onStart
     * shows the tip panel while loading, and a response is used only when both data and page are
     * present.
     */
    private void getPurchaseOrderData() {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        String supCode = "";
        if (selectSup != null) {
            supCode = selectSup.code;
        }
        // The filter value 0, 1 or 2 is passed unchanged as payState, so the supplier filter also
        // sends 2.
        int payState = orderListFiltrateType;
        // The warehouse comes from the object saved under "Warehouse". When it or its code is
        // missing, an empty code is sent.
        Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        String warehouseCode = "";
        if (!EmptyUtils.isEmpty(warehouse)) {
            if (!EmptyUtils.isEmpty(warehouse.code)) {
                warehouseCode = warehouse.code;
            }
        }
        String orderCode = "";
        String sTime = "";
        String eTime = "";
        String sPayTime = "";
        String ePayTime = "";
        orderP.getPurchaseOrders(this, groupNo, token,
                pageNum, pageSize,
                supCode, payState, warehouseCode,
                orderCode, sTime, eTime,
                sPayTime, ePayTime,
                new SimpleApiCallback<PageModel<PurchaseOrder[]>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        setListContentShow(true, false, false, false);
                    }

                    @Override
                    public void onSuccess(PageModel<PurchaseOrder[]> purchaseOrders) {
                        if (purchaseOrders != null) {
                            if (purchaseOrders.data != null) {
                                if (purchaseOrders.page != null) {
                                    total = purchaseOrders.page.total_count;
                                    pageNum = purchaseOrders.page.current_page;
                                    pageSize = purchaseOrders.page.page_size;
                                    // The server totals divided rounding up, so a partly filled
                                    // last page counts: 25/10 gives 3. An empty list keeps its one
                                    // page.
                                    maxPageNum = (total + pageSize - 1) / pageSize;
                                    // Example: total 25 with 10 per page gives 3 pages.
                                    if (maxPageNum == 0) {
                                        maxPageNum = 1;
                                    }

                                    // An empty first page clears the list and shows the empty
                                    // view. An empty later page leaves the previous rows in the
                                    // adapter and shows the "no more" toast.
                                    ArrayList<PurchaseOrder> orders = new ArrayList<>(Arrays.asList(purchaseOrders.data));
                                    if (EmptyUtils.isEmpty(orders)
                                            || orders.isEmpty()) {
                                        if (pageNum == 1) {
                                            updateSetPurchaseOrder(orders);
                                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_score_error_get_purchase_order_data_empty);
                                        } else {
                                            setListContentShow(false, false, true, false);
                                            if (rflvReceiverOrders != null) {
                                                rflvReceiverOrders.finishLoad(false);
                                            }
                                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_score_error_get_purchase_order_data_no_more);
                                        }
                                    } else {
                                        updateSetPurchaseOrder(orders);
                                        // Marks the end even when the page was full. Example:
                                        // total 30, 10 per page, page 3 gives 30 >= 30, so
                                        // finishLoad(true) overrides the finishLoad(false) that
                                        // updateSetPurchaseOrder chose for a full page.
                                        if ((pageSize * pageNum) >= total) {
                                            if (rflvReceiverOrders != null) {
                                                rflvReceiverOrders.finishLoad(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Prefixes the server message with the list error text; null becomes "". It
                    // then returns to the order list panel.
                    @Override
                    public void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        if (message == null) {
                            message = "";
                        }
                        message = getString(R.string.ks_sup_score_error_get_purchase_order_data) + message;
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, message);
                        setListContentShow(false, false, true, false);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Refills purchaseOrders in place, because the adapter received this same list object in
     * viewInit. It passes "" as the selected code, which clears any highlight, and sets the
     * adapter on the list again. A full page leaves loading open and a short page ends it. It
     * finishes with setPageNum to refresh the page box and the pager buttons.
     */
    private void updateSetPurchaseOrder(ArrayList<PurchaseOrder> orders) {
        setListContentShow(false, false, true, false);
        if (!EmptyUtils.isEmpty(orders)) {
            if (purchaseOrders == null) {
                purchaseOrders = new ArrayList<>();
            } else {
                purchaseOrders.clear();
            }
            purchaseOrders.addAll(orders);
            if (purchaseOrderListAdapter != null) {
                purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders,
                        "");
            }
            if (rflvReceiverOrders != null) {
                rflvReceiverOrders.setAdapter(purchaseOrderListAdapter);
                // Example: 10 per page and 10 rows gives finishLoad(false); 7 rows gives
                // finishLoad(true).
                if (orders.size() >= pageSize) {
                    rflvReceiverOrders.finishLoad(false);
                } else {
                    rflvReceiverOrders.finishLoad(true);
                }
            }
        } else {
            ArrayList<PurchaseOrder> orderList = new ArrayList<>();
            purchaseOrders.clear();
            purchaseOrders.addAll(orderList);
            if (purchaseOrderListAdapter != null) {
                purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders,
                        "");
            }
            if (rflvReceiverOrders != null) {
                rflvReceiverOrders.setAdapter(purchaseOrderListAdapter);
                rflvReceiverOrders.finishLoad(true);
                // The empty view is inflated once in viewInit and here only if it has gone
                // missing.
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
                }
                rflvReceiverOrders.setEmptyView(emptyView);
            }
        }
        setPageNum();
    }

    /**
     * Requests one page of distribution orders. Only filter 1 becomes a scanned state, through
     * StringUtil.getIntByBoolean, so 0 and any other value send the unscanned state. The supplier
     * filter is hidden for this list type. Paging and empty-page handling match
     * getPurchaseOrderData, with an extra empty price filter.
     */
    private void getDistributionOrderData() {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        boolean isScan = orderListFiltrateType == 1;
        int scanState = StringUtil.getIntByBoolean(isScan);
        Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        String warehouseCode = "";
        if (!EmptyUtils.isEmpty(warehouse)) {
            if (!EmptyUtils.isEmpty(warehouse.code)) {
                warehouseCode = warehouse.code;
            }
        }
        String orderCode = "";
        String sTime = "";
        String eTime = "";
        String sScanTime = "";
        String eScanTime = "";
        String price = "";
        orderP.getDistributionOrders(this, groupNo, token,
                pageNum, pageSize,
                scanState, warehouseCode,
                orderCode, sTime, eTime,
                sScanTime, eScanTime, price,
                new SimpleApiCallback<PageModel<DistributionOrder[]>>() {
                    @Override
                    public void onStart() {
                        setListContentShow(true, false, false, false);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(PageModel<DistributionOrder[]> distributionOrderBaseModel) {
                        if (distributionOrderBaseModel != null) {
                            if (distributionOrderBaseModel.data != null) {
                                if (distributionOrderBaseModel.page != null) {
                                    total = distributionOrderBaseModel.page.total_count;
                                    pageNum = distributionOrderBaseModel.page.current_page;
                                    pageSize = distributionOrderBaseModel.page.page_size;
                                    maxPageNum = (total + pageSize - 1) / pageSize;
                                    if (maxPageNum == 0) {
                                        maxPageNum = 1;
                                    }

                                    // A response with an empty array on page 1 clears the list. An
                                    // empty later page keeps the earlier rows and shows the "no
                                    // more" toast.
                                    ArrayList<DistributionOrder> orders = new ArrayList<>(Arrays.asList(distributionOrderBaseModel.data));
                                    if (EmptyUtils.isEmpty(orders)
                                            || orders.isEmpty()) {
                                        if (pageNum == 1) {
                                            updateSetDistributionOrder(orders);
                                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_score_error_get_distribution_order_data_empty);
                                        } else {
                                            setListContentShow(false, false, true, false);
                                            if (rflvReceiverOrders != null) {
                                                rflvReceiverOrders.finishLoad(false);
                                            }
                                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_score_error_get_distribution_order_data_no_more);
                                        }
                                    } else {
                                        updateSetDistributionOrder(orders);
                                        if ((pageSize * pageNum) >= total) {
                                            if (rflvReceiverOrders != null) {
                                                rflvReceiverOrders.finishLoad(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        if (message == null) {
                            message = "";
                        }
                        message = getString(R.string.ks_sup_score_error_get_distribution_order_data) + message;
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, message);
                        setListContentShow(false, false, true, false);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Distribution counterpart of updateSetPurchaseOrder: it refills distributionOrders in place,
     * rebinds the adapter, decides the load end from the row count and refreshes the pager.
     */
    private void updateSetDistributionOrder(ArrayList<DistributionOrder> orders) {
        setListContentShow(false, false, true, false);
        if (!EmptyUtils.isEmpty(orders)) {
            if (distributionOrders == null) {
                distributionOrders = new ArrayList<>();
            } else {
                distributionOrders.clear();
            }
            distributionOrders.addAll(orders);
            if (distributionOrderListAdapter != null) {
                distributionOrderListAdapter.addNewDistributionOrders(distributionOrders,
                        "");
            }
            if (rflvReceiverOrders != null) {
                rflvReceiverOrders.setAdapter(distributionOrderListAdapter);
                if (orders.size() >= pageSize) {
                    rflvReceiverOrders.finishLoad(false);
                } else {
                    rflvReceiverOrders.finishLoad(true);
                }
            }
        } else {
            ArrayList<DistributionOrder> orderList = new ArrayList<>();
            distributionOrders.clear();
            distributionOrders.addAll(orderList);
            if (distributionOrderListAdapter != null) {
                distributionOrderListAdapter.addNewDistributionOrders(distributionOrders,
                        "");
            }

            if (rflvReceiverOrders != null) {
                rflvReceiverOrders.setAdapter(distributionOrderListAdapter);
                rflvReceiverOrders.finishLoad(true);
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
                }
                rflvReceiverOrders.setEmptyView(emptyView);
            }
        }
        setPageNum();
    }

    /**
     * Writes the page into the header box and enables or greys the pager buttons. Example: total
     * 25, 10 per page; on page 3, 25 <= 30 greys "next", and on page 2, 25 <= 20 is false so
     * "next" stays enabled.
     */
    private void setPageNum() {
        if (headerPageNum != null) {
            // oldPageNum is set before setText, but the box's beforeTextChanged runs during
            // setText and stores the previous box text into oldPageNum.
            oldPageNum = pageNum;
            headerPageNum.setText(String.valueOf(oldPageNum));
        }
        if (pageNum == 1) {
            //当页数为1时 上一页置灰不可用
            if (tvOrderListLoadLastPage != null) {
                tvOrderListLoadLastPage.setEnabled(false);
                tvOrderListLoadLastPage.setTextColor(getResources().getColor(R.color.color_eeeeee));
                tvOrderListLoadLastPage.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            }
        } else {
            if (tvOrderListLoadLastPage != null) {
                tvOrderListLoadLastPage.setEnabled(true);
                tvOrderListLoadLastPage.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvOrderListLoadLastPage.setBackground(getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
            }
        }
        if (total <= (pageNum * pageSize)) {
            //当总数小于等于当前页数*每页大小时 下一页置灰不可用
            if (tvOrderListLoadNextPage != null) {
                tvOrderListLoadNextPage.setEnabled(false);
                tvOrderListLoadNextPage.setTextColor(getResources().getColor(R.color.color_eeeeee));
                tvOrderListLoadNextPage.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_num_special));
            }
        } else {
            if (tvOrderListLoadNextPage != null) {
                tvOrderListLoadNextPage.setEnabled(true);
                tvOrderListLoadNextPage.setTextColor(getResources().getColor(R.color.color_ffffff));
                tvOrderListLoadNextPage.setBackground(getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
            }
        }
    }

    /**
     * Each flag makes one panel VISIBLE or GONE. Every call here passes exactly one true, so one
     * panel shows at a time, and the tip panel doubles as the placeholder while a request runs.
     */
    private void setListContentShow(boolean isTipShow,
                                    boolean isSupShow,
                                    boolean isReceShow,
                                    boolean isReceiptShow) {
        if (tvReceiverGoodsListTips != null) {
            tvReceiverGoodsListTips.setVisibility(isTipShow ? View.VISIBLE : View.GONE);
        }
        if (sllReceiverSupplierList != null) {
            sllReceiverSupplierList.setVisibility(isSupShow ? View.VISIBLE : View.GONE);
        }
        if (rflvReceiverOrders != null) {
            rflvReceiverOrders.setVisibility(isReceShow ? View.VISIBLE : View.GONE);
        }
        if (svlvReceiptInfo != null) {
            svlvReceiptInfo.setVisibility(isReceiptShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When the serial thread is already running, its listener is swapped for this activity's own.
     * Otherwise the reader starts with the stored path and baud, or "/dev/ttyS1" and 9600 when
     * either is blank. The baud must be a decimal integer string for Integer.parseInt. Finally the
     * starting weight and tare come from the "Weigh" and "Tare" intent extras, defaulting to 0.
     */
    private void weighingInit() {
        if (SerialPortUtil.getInstance(this).isSerialPortThreadRunning()) {
            SerialPortUtil.getInstance(this).setSerialPortEventListener(serialPortEventListener);
        } else {
            String path = SPUtil.getSPData("SupplySerialPortPath");
            if (StringUtil.getValue(path).trim().isEmpty()) {
                path = "/dev/ttyS1";
            }
            String baud = SPUtil.getSPData("SupplySerialPortBaud");
            if (StringUtil.getValue(baud).trim().isEmpty()) {
                baud = "9600";
            }
            int baudInt = Integer.parseInt(baud);
            SerialPortUtil.getInstance(this).startSerialPortReceiver(path, baudInt, serialPortEventListener);
        }
        Intent intent = getIntent();
        float weigh = intent.getFloatExtra("Weigh", 0.00f);
        float tare = intent.getFloatExtra("Tare", 0.00f);
        setWeighing(weigh, tare);
    }

    /**
     * The kitchen printer is reconnected on every resume with a listener that ignores all
     * outcomes; onPause disconnects it, so the link exists only while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (deviceConnect != null) {
            if (deviceConnect.kitchenPrinter != null) {//厨房打印机
                deviceConnect.kitchenPrinter.connected(new PrinterConnectListener() {
                    @Override
                    public void connectStart() {

                    }

                    @Override
                    public void connectSucceed() {

                    }

                    @Override
                    public void connectFailed(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (deviceConnect != null) {
            if (deviceConnect.kitchenPrinter != null) {//厨房打印机
                deviceConnect.kitchenPrinter.disConnected();
            }
        }
    }

    /**
     * Dismisses every popup, detaches both listeners from the shared ClientUtil instance so its
     * callbacks stop reaching this activity, and disconnects the printer.
     */
    @Override
    protected void onDestroy() {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        if (orderTimeSelectPopWindow != null) {
            orderTimeSelectPopWindow.dismiss();
            orderTimeSelectPopWindow = null;
        }
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if (orderRemarkEditPopWindow != null) {
            orderRemarkEditPopWindow.dismiss();
            orderRemarkEditPopWindow = null;
        }
        if (orderCheckPopWindow != null) {
            orderCheckPopWindow.dismiss();
            orderCheckPopWindow = null;
        }
        ClientUtil.getInstance().setOnReceivedMessageListener(null);
        ClientUtil.getInstance().setOnFoundUnBondDeviceListener(null);
        // A null token removes every pending message and runnable, including the one-second
        // connect and listener-registration runnables and any queued weights.
        handler.removeCallbacksAndMessages(null);
        usbDeviceDisConnect();
        super.onDestroy();
    }

    /**
     * Binds all views. It builds the list header holding the page number box, the footer holding
     * the pager buttons, the empty view, the load and item listeners and the two adapters, then
     * wires the receipt and goods-detail panels.
     */
    private void viewInit() {
        llReceiverGoodsBack = (LinearLayout) findViewById(R.id.llReceiverGoodsBack);
        tvReceiverGoodsNetWeight = (TextView) findViewById(R.id.tvReceiverGoodsNetWeight);
        tvReceiverGoodsZeroReset = (TextView) findViewById(R.id.tvReceiverGoodsZeroReset);
        llReceiverGoodsOrderType = (LinearLayout) findViewById(R.id.llReceiverGoodsOrderType);
        tvReceiverGoodsPurchaseOrder = (TextView) findViewById(R.id.tvReceiverGoodsPurchaseOrder);
        tvReceiverGoodsDistributionOrder = (TextView) findViewById(R.id.tvReceiverGoodsDistributionOrder);
        sllReceiverSupplierList = (SupplierListLayout) findViewById(R.id.sllReceiverSupplierList);
        // Picking a supplier keeps filter 2, so the purchase request sends payState 2 together
        // with that supplier's code.
        sllReceiverSupplierList.setSupplierListEventListener(new SupplierListLayout.OnSupplierListEventListener() {
            @Override
            public void showSupplierReceivingOrderList(Supplier supplier) {
                if (supplier != null) {
                    selectSup = supplier;
                    getPurchaseOrderData();
                }
            }
        });
        llReceiverGoodsOrderIsCheck = (LinearLayout) findViewById(R.id.llReceiverGoodsOrderIsCheck);
        tvReceiverGoodsOrderChecked = (TextView) findViewById(R.id.tvReceiverGoodsOrderChecked);
        tvReceiverGoodsOrderNeedCheck = (TextView) findViewById(R.id.tvReceiverGoodsOrderNeedCheck);
        tvReceiverGoodsOrderSupplier = (TextView) findViewById(R.id.tvReceiverGoodsOrderSupplier);

        rflvReceiverOrders = (PageLoadListRefreshLayout) findViewById(R.id.rflvReceiverOrders);
        rflvReceiverOrders.setColorSchemeColors(getResources().getColor(R.color.color_f89e01),
                getResources().getColor(R.color.color_80_f89e01),
                getResources().getColor(R.color.color_50_f89e01),
                getResources().getColor(R.color.color_30_f89e01),
                getResources().getColor(R.color.color_50_f89e01),
                getResources().getColor(R.color.color_80_f89e01),
                getResources().getColor(R.color.color_f89e01));
        // The header is a list row, so list position 0 is the page box, and data rows start at
        // position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_header_foot_view, null);
        llPageLoadHeader = (LinearLayout) headerView.findViewById(R.id.llPageLoadListHeaderFootView);
        headerPageNum = (EditText) headerView.findViewById(R.id.etPageLoadPageNum);
        headerPageNum.addTextChangedListener(new TextWatcher() {
            // Records the box's old numeric text as oldPageNum before each change; text that does
            // not parse falls back to the current pageNum.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String tStr = s.toString().trim();
                if (tStr.isEmpty()) {
                    return;
                }
                try {
                    oldPageNum = Integer.valueOf(tStr);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    oldPageNum = pageNum;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Turns a typed page number into a load. The first change after a type or filter
            // switch is skipped, blank text is ignored, and a leading zero clears the box. Numbers
            // above maxPageNum are rejected with a toast and the old value restored. A valid
            // number that differs from oldPageNum becomes pageNum and is loaded.
            @Override
            public void afterTextChanged(Editable s) {
                if (pageNumInit) {
                    pageNumInit = false;
                    return;
                }
                if (s.toString().trim().isEmpty()) {
                    return;
                }
                try {
                    String str = s.toString().trim();
                    // "0" and "05" are both cleared. The clearing setText fires this watcher again
                    // with blank text, which returns early.
                    if (str.startsWith("0")) {
                        headerPageNum.setText("");
                        return;
                    }

                    int tPageNum = Integer.valueOf(str);
                    if (tPageNum > maxPageNum) {
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "输入页数" + tPageNum + "超过最大页数:" + maxPageNum);
                        // When the old value equals the rejected one, it is left as is, since
                        // restoring the same text would only fire the watcher again.
                        if (tPageNum == oldPageNum) {
                            return;
                        }
                        headerPageNum.setText(String.valueOf(oldPageNum));
                        return;
                    }
                    pageNum = tPageNum;
                    if (pageNum == oldPageNum) {
                        return;
                    }
                    getOrderListData();
                } catch (Exception e) {
                    // Text too long for an int, such as "99999999999", lands here and the old page
                    // is restored.
                    ExceptionUtil.pST(e);
                    headerPageNum.setText(String.valueOf(oldPageNum));
                }
            }
        });
        rflvReceiverOrders.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_load_page_footer, null);
        tvOrderListLoadLastPage = (TextView) footerView.findViewById(R.id.tvOrderListLoadLastPage);
        tvOrderListLoadNextPage = (TextView) footerView.findViewById(R.id.tvOrderListLoadNextPage);
        tvOrderListLoadLastPage.setOnClickListener(this);
        tvOrderListLoadNextPage.setOnClickListener(this);
        rflvReceiverOrders.addFooterView(footerView);
        emptyView = LayoutInflater.from(this).inflate(R.layout.ks_sup_order_score_list_page_load_empty, null);
        rflvReceiverOrders.setEmptyView(emptyView);
        // The layout reports isLastPage as true to ask for the previous page and false to ask for
        // the next page.
        rflvReceiverOrders.setOnLoadListener(new PageLoadListRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(boolean isLastPage) {
                if (isLastPage) {
                    orderListLoadLastPage();
                } else {
                    orderListLoadNextPage();
                }
            }
        });
        // Position i maps to row i - 1 because of the header. Positions above the row count belong
        // to the footer and are ignored; with 10 rows, i = 11 is the footer. The clicked order is
        // highlighted by code and its receipt loaded with the goods selection reset.
        rflvReceiverOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
                if (i <= 0) {
                    return;
                }
                if (isPurchaseListShow) {
                    if (!EmptyUtils.isEmpty(purchaseOrders)) {
                        if (i > purchaseOrders.size()) {
                            return;
                        }
                        PurchaseOrder order = purchaseOrders.get(i - 1);
                        if (order != null) {
                            selectPurchaseOrder = order;
                            if (purchaseOrderListAdapter != null) {
                                purchaseOrderListAdapter.setPosition(selectPurchaseOrder.code);
                            }
                            updatePurchaseReceiptInfo(true);
                        }
                    }
                } else {
                    if (!EmptyUtils.isEmpty(distributionOrders)) {
                        if (i > distributionOrders.size()) {
                            return;
                        }
                        DistributionOrder order = distributionOrders.get(i - 1);
                        if (order != null) {
                            selectDistributionOrder = order;
                            if (distributionOrderListAdapter != null) {
                                distributionOrderListAdapter.setPosition(selectDistributionOrder.code);
                            }
                            updateDistributionReceiptInfo(true);
                        }
                    }
                }
            }
        });
        // Each adapter is created once and given the activity's own list object; later loads
        // refill those lists and pass them again.
        purchaseOrderListAdapter = new PurchaseOrderListAdapter();
        purchaseOrderListAdapter.addNewPurchaseOrders(purchaseOrders, selectPurchaseOrder == null ? "" :
                selectPurchaseOrder.code);
        distributionOrderListAdapter = new DistributionOrderListAdapter();
        distributionOrderListAdapter.addNewDistributionOrders(distributionOrders, selectDistributionOrder == null ? "" :
                selectDistributionOrder.code);

        tvReceiverGoodsListTips = (TextView) findViewById(R.id.tvReceiverGoodsListTips);

        dbvReceiverWeighing = (DashboardView) findViewById(R.id.dbvReceiverWeighing);
        // Applies the stored max before weighingInit starts reading, so the first readings are
        // checked against it.
        weighMaxInit();
        rSupGoodsDetailLayout = (ReceiptSupGoodsDetailLayout) findViewById(R.id.rSupGoodsDetailLayout);
        svlvReceiptInfo = (PageLoadReceiptInfoLayout) findViewById(R.id.svlvReceiptInfo);
        llReceiverGoodsBack.setOnClickListener(this);
        tvReceiverGoodsNetWeight.setOnClickListener(this);
        tvReceiverGoodsZeroReset.setOnClickListener(this);
        tvReceiverGoodsPurchaseOrder.setOnClickListener(this);
        tvReceiverGoodsDistributionOrder.setOnClickListener(this);
        tvReceiverGoodsOrderChecked.setOnClickListener(this);
        tvReceiverGoodsOrderNeedCheck.setOnClickListener(this);
        tvReceiverGoodsOrderSupplier.setOnClickListener(this);

        svlvReceiptInfo.setSupGoodsInfoEventListener(new PageLoadReceiptInfoLayout.OnSupGoodsInfoEventListener() {
            // Opens the check popup only when the stored Receiver has the permission for this list
            // type and check state; otherwise handleCheckPermission shows the refusal toast.
            @Override
            public void receiptCheck(SupReceipt receipt) {
                Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                if (handleCheckPermission(receiver, StringUtil.getBooleanValue(receipt.is_check), isPurchaseListShow)) {
                    showPurchaseOrderCheckPopWindow(receipt);
                }
            }

            // With "OrderSupGoodsWeighCheck" on, a net weight at or below 0.001 blocks opening the
            // line; 0.001 is refused and 0.002 accepted. The chosen line is remembered and shown
            // with the dial's current weight and tare.
            @Override
            public void supGoodsInfoSelect(SupGoods supGoods) {
                if (supGoods != null) {
                    selectSupGoods = supGoods;
                    float weigh = 0.00f;
                    float tare = 0.00f;
                    if (dbvReceiverWeighing != null) {
                        weigh = dbvReceiverWeighing.getWeigh();
                        tare = dbvReceiverWeighing.getTare();
                        if (SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck")) {
                            if (weigh <= 0.0010) {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, "净重不能小于0");
                                return;
                            }
                        }
                    }
                    if (rSupGoodsDetailLayout != null) {
                        rSupGoodsDetailLayout.setVisibility(View.VISIBLE);
                        rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                        rSupGoodsDetailLayout.setSupGoodsWeighing(weigh, tare);
                    }
                }
            }

            @Override
            public void receiptRemarkChange(SupReceipt receipt) {
                showPurchaseOrderRemarkEditPopWindow(receipt);
            }

            @Override
            public void receiptOrderTimeSelect(SupReceipt receipt) {
                showPurchaseOrderTimeSelectPopWindow(receipt);
            }

            @Override
            public void receiptBaseSelect(SupReceipt receipt) {
                getWarehouses(receipt);
            }

            // Printing is skipped when no printer connection object exists.
            @Override
            public void receiptDataPrint(SupReceipt receipt, ArrayList<SupGoods> data) {
                if (deviceConnect != null) {
                    sendReceiptDataAndPrint(receipt, data);
                }
            }
        });
        // Photo requests go through the camera permission flow, and a confirmed line is sent to
        // the server by uploadSupGoodsDetail.
        rSupGoodsDetailLayout.setSupGoodsDetailEventListener(new ReceiptSupGoodsDetailLayout.OnSupGoodsDetailEventListener() {
            @Override
            public void supGoodsGetIcon() {
                checkPermissionAndCamera();
            }

            @Override
            public void supGoodsReceivedAffirm(SupGoods supGoods) {
                uploadSupGoodsDetail(supGoods);
            }
        });
    }

    /**
     * Like updateSetMax, but it always calls setMax when the stored value parses. A blank value
     * keeps the dial's own max, and a non-numeric one is logged.
     */
    private void weighMaxInit() {
        String maxWeigh = SPUtil.getSPData("SupplyMaxWeigh");
        if (!StringUtil.getValue(maxWeigh).trim().isEmpty()) {
            try {
                int max = Integer.parseInt(maxWeigh);
                dbvReceiverWeighing.setMax(max);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Does not check maxPageNum here. setPageNum greys the next button on the last page, and a
     * page past the end comes back empty and shows the "no more" toast.
     */
    private void orderListLoadNextPage() {
        pageNum++;
        getOrderListData();
    }

    /**
     * On page 1 no request is sent; a toast shows and finishLoad(false) is called.
     */
    private void orderListLoadLastPage() {
        if (pageNum > 1) {
            pageNum--;
            getOrderListData();
        } else {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_first_page);
            if (rflvReceiverOrders != null) {
                rflvReceiverOrders.finishLoad(false);
            }
        }
    }

    /**
     * Starts with one page before any response: total is set to pageSize, so the ceiling division
     * gives 1. The Bluetooth state flags come from the "isConnected" and "isReceiving" intent
     * extras.
     */
    private void dataInit() {
        pageSizeInit();
        total = pageSize;
        maxPageNum = (total + pageSize - 1) / pageSize;
        if (maxPageNum == 0) {
            maxPageNum = total;
        }
        Intent intent = getIntent();
        isConnected = intent.getBooleanExtra("isConnected", false);
        isReceiving = intent.getBooleanExtra("isReceiving", false);
    }

    /**
     * A negative stored size is replaced by 5 and written back, so later reads see 5; zero and
     * positive values are used as stored.
     */
    private void pageSizeInit() {
        int sPage = SPUtil.getSPIntegerData("OrderListPageSize");
        if (sPage < 0) {
            sPage = 5;
            pageSize = sPage;
            SPUtil.setSPIntegerData("OrderListPageSize", sPage);
        } else {
            pageSize = sPage;
        }
    }

    /**
     * Grants when any entry of receiver.forces equals, ignoring case, the single code for this
     * list type and check state. Purchase unchecked needs "kc_cg_cgyd_check" and checked needs
     * "kc_cg_cgyd_uncheck". Distribution uses "kc_qp_pssh_check" and "kc_qp_pssh_uncheck". A null
     * receiver, null or empty forces, or no match shows the refusal toast and returns false.
     */
    private boolean handleCheckPermission(Receiver receiver, boolean ischecked, boolean isPurchase) {
        if (receiver != null) {
            if (receiver.forces != null) {
                if (receiver.forces.length != 0) {
                    for (String f : receiver.forces) {
                        if (isPurchase) {
                            if (!ischecked) {
                                //采购订单：订单待验货权限
                                if (f.equalsIgnoreCase("kc_cg_cgyd_check")) {
                                    return true;
                                }
                            } else {
                                //采购订单：订单已验货权限
                                if (f.equalsIgnoreCase("kc_cg_cgyd_uncheck")) {
                                    return true;
                                }
                            }
                        } else {
                            if (!ischecked) {
                                //配送订单：订单待验货权限
                                if (f.equalsIgnoreCase("kc_qp_pssh_check")) {
                                    return true;
                                }
                            } else {
                                //配送订单：订单已验货权限
                                if (f.equalsIgnoreCase("kc_qp_pssh_uncheck")) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        CustomToast.showShortToastSafe(this, R.string.permission_refuse);
        return false;
    }

    /**
     * Sends one confirmed goods line for the open order. Purchase sends code, unit, number, base,
     * total money, photo and remark. Distribution sends the item id, the fixed 2 and "", number,
     * photo and remark. A msg containing "成功" counts as success and refreshes the detail panel.
     */
    private void uploadSupGoodsDetail(SupGoods supGoods) {
        if (supGoods == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_receipt_data_get_error);
            return;
        }
        if (supGoods.code == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_receipt_data_get_error);
            return;
        }
        String itemCode = supGoods.code;
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        if (isPurchaseListShow) {
            orderP.purchaseOrderReceiptItemEdit(this, groupNo, token,
                    selectPurchaseOrder.code, supGoods.id,
                    itemCode, supGoods.unit_code, supGoods.number,
                    supGoods.base_code, supGoods.total_money,
                    supGoods.pic, supGoods.remark,
                    new SimpleApiCallback<BaseModel<JsonObject>>() {
                        @Override
                        public void onSuccess(BaseModel<JsonObject> data) {
                            if (data != null) {
                                if (data.msg != null) {
                                    if (data.msg.contains("成功")) {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                        selectSupGoods = supGoods;
                                        rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                                    } else {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_item_data_edit_error);
                                    }
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_item_data_edit_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_item_data_edit_error);
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_item_data_edit_error);
                        }

                        // Runs after every result and reloads the receipt with the current goods
                        // selection kept, so the panel reflects the server copy.
                        @Override
                        public void onFinish() {
                            updatePurchaseReceiptInfo(false);
                        }
                    });
        } else {
            orderP.distributionOrderReceiptItemEdit(this, groupNo, token,
                    selectDistributionOrder.code, supGoods.id, 2, "",
                    supGoods.number, supGoods.pic, supGoods.remark,
                    new SimpleApiCallback<BaseModel<JsonObject>>() {
                        @Override
                        public void onSuccess(BaseModel<JsonObject> data) {
                            if (data != null) {
                                if (data.msg != null) {
                                    if (data.msg.contains("成功")) {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                        selectSupGoods = supGoods;
                                        rSupGoodsDetailLayout.setSupGoods(selectSupGoods);
                                    } else {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_item_data_edit_error);
                                    }
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_item_data_edit_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_item_data_edit_error);
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            handleFailureMsg(message, R.string.ks_sup_order_score_distribution_order_item_data_edit_error);
                        }

                        @Override
                        public void onFinish() {
                            updateDistributionReceiptInfo(false);
                        }
                    });
        }
    }

    /**
     * Loads the selected purchase order's receipt header and lines; a missing order or code stops
     * with a toast. With isNeedResetPos, an open goods detail panel is closed and the selection
     * reset before the receipt panel is shown. A reply missing the order or the list returns to
     * the order list.
     */
    private void updatePurchaseReceiptInfo(boolean isNeedResetPos) {
        if (selectPurchaseOrder == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_order_data_get_error);
            return;
        }
        if (selectPurchaseOrder.code == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_purchase_order_data_get_error);
            return;
        }
        String pCode = selectPurchaseOrder.code;
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.getPurchaseReceiptInfo(this, groupNo, token, pCode,
                new SimpleApiCallback<ReceiptModel<SupReceipt, SupGoods>>() {
                    @Override
                    public void onStart() {
                        setListContentShow(true, false, false, false);
                    }

                    @Override
                    public void onSuccess(ReceiptModel<SupReceipt, SupGoods> data) {
                        if (data.order != null
                                && data.list != null) {
                            SupReceipt order = data.order;
                            ArrayList<SupGoods> drList = new ArrayList<>(Arrays.asList(data.list));
                            if (svlvReceiptInfo != null) {
                                if (isNeedResetPos) {
                                    if (rSupGoodsDetailLayout.getVisibility() == View.VISIBLE) {
                                        rSupGoodsDetailLayout.setVisibility(View.GONE);
                                        svlvReceiptInfo.resetSupGoodsSelectPosition();
                                    }
                                }
                                setListContentShow(false, false, false, true);
                                // isNeedResetPos is passed on so the receipt panel knows whether
                                // to keep the current line selection.
                                svlvReceiptInfo.setReceiptInfo(order, drList, isNeedResetPos);
                            }
                        } else {
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_receipt_data_get_error);
                            setListContentShow(false, false, true, false);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        if (message == null) {
                            message = getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error);
                        } else {
                            message = getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error) + " " + message;
                        }
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, message);
                        setListContentShow(false, false, true, false);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Distribution counterpart of updatePurchaseReceiptInfo. Failures are toasted through
     * handleFailureMsg and return to the order list.
     */
    private void updateDistributionReceiptInfo(boolean isNeedResetPos) {
        if (selectDistributionOrder == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_distribution_order_data_get_error);
            return;
        }
        if (selectDistributionOrder.code == null) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_order_score_distribution_order_data_get_error);
            return;
        }
        String dCode = selectDistributionOrder.code;
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.getDistributionReceiptInfo(this, groupNo, token, dCode, new SimpleApiCallback<ReceiptModel<SupReceipt, SupGoods>>() {
            @Override
            public void onStart() {
                setListContentShow(true, false, false, false);
            }

            @Override
            public void onSuccess(ReceiptModel<SupReceipt, SupGoods> data) {
                if (data.order != null
                        && data.list != null) {
                    SupReceipt order = data.order;
                    ArrayList<SupGoods> drList = new ArrayList<>(Arrays.asList(data.list));
                    if (svlvReceiptInfo != null) {
                        if (isNeedResetPos) {
                            if (rSupGoodsDetailLayout.getVisibility() == View.VISIBLE) {
                                rSupGoodsDetailLayout.setVisibility(View.GONE);
                                svlvReceiptInfo.resetSupGoodsSelectPosition();
                            }
                        }
                        setListContentShow(false, false, false, true);
                        svlvReceiptInfo.setReceiptInfo(order, drList, isNeedResetPos);
                    }
                } else {
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_receipt_data_get_error);
                    setListContentShow(false, false, true, false);
                }
            }

            @Override
            public void onFailure(int status, String message) {
                handleFailureMsg(message, R.string.ks_sup_order_score_distribution_receipt_data_get_error);
                setListContentShow(false, false, true, false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Any earlier time popup is dismissed and a new one built around the receipt's order time. A
     * confirmed non-blank time is saved with the receipt's current base and remark.
     */
    private void showPurchaseOrderTimeSelectPopWindow(SupReceipt receipt) {
        if (orderTimeSelectPopWindow != null) {
            orderTimeSelectPopWindow.dismiss();
            orderTimeSelectPopWindow = null;
        }
        orderTimeSelectPopWindow = new PurchaseOrderTimeSelectPopWindow(this);
        orderTimeSelectPopWindow.setOrderTime(receipt.order_time);
        orderTimeSelectPopWindow.setTimeSelectEventListener(new PurchaseOrderTimeSelectPopWindow.OnTimeSelectEventListener() {
            @Override
            public void selectTimeAffirm(String str) {
                if (str != null && !str.trim().isEmpty()) {
                    uploadReceiptInfo(receipt, receipt.in_base_code, str, receipt.remark);
                }
            }
        });
    }

    /**
     * Fetches the warehouse list and opens the selector with it. A failure without a message falls
     * back to a fixed error text.
     */
    private void getWarehouses(SupReceipt receipt) {
        if (warehouseP == null) {
            warehouseP = new WarehousePImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        warehouseP.getWarehouses(this, groupNo, token,
                new SimpleApiCallback<BaseModel<Warehouse[]>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(BaseModel<Warehouse[]> warehouses) {
                        if (warehouses.data != null) {
                            Warehouse[] warehouseArr = warehouses.data;
                            showWarehouseSelectPopWindow(warehouseArr, receipt);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        if (message == null) {
                            message = getString(R.string.ks_s_score_get_manager_rest_error);
                        }
                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Preselects the receipt's in_base_code and falls back to base_code when that is null or
     * blank. Example: in_base_code "" and base_code "W01" preselect "W01". A chosen warehouse is
     * saved with the receipt's current time and remark.
     */
    private void showWarehouseSelectPopWindow(Warehouse[] warehouses, SupReceipt receipt) {
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        warehouseSelectPopWindow = new WarehouseSelectPopWindow(this);
        ArrayList<Warehouse> warehouseArrayList = new ArrayList<>(Arrays.asList(warehouses));
        String baseCode = "";
        if (receipt != null) {
            if (receipt.in_base_code != null) {
                baseCode = receipt.in_base_code;
            }
        }
        if (baseCode.trim().isEmpty()) {
            if (receipt != null) {
                if (receipt.base_code != null) {
                    baseCode = receipt.base_code;
                }
            }
        }
        warehouseSelectPopWindow.setWarehouses(warehouseArrayList, baseCode, true);
        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick() {
            @Override
            public void warehouseSelect(Warehouse warehouse) {
                if (!EmptyUtils.isEmpty(warehouse)) {
                    uploadReceiptInfo(receipt, warehouse.code, receipt.order_time, receipt.remark);
                } else {
                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_score_order_select_base_set_get_warehouse_null_error);
                }
            }
        });
    }

    /**
     * A confirmed remark is saved as long as it is non-null, so an empty string clears the remark.
     */
    private void showPurchaseOrderRemarkEditPopWindow(SupReceipt receipt) {
        if (orderRemarkEditPopWindow != null) {
            orderRemarkEditPopWindow.dismiss();
            orderRemarkEditPopWindow = null;
        }
        orderRemarkEditPopWindow = new PurchaseOrderRemarkEditPopWindow(this);
        orderRemarkEditPopWindow.setOrderRemark(receipt.remark);
        orderRemarkEditPopWindow.setRemarkEditEventListener(new PurchaseOrderRemarkEditPopWindow.OnRemarkEditEventListener() {
            @Override
            public void orderRemarkAffirm(String remark) {
                if (remark != null) {
                    uploadReceiptInfo(receipt, receipt.in_base_code, receipt.order_time, remark);
                }
            }
        });
    }

    /**
     * The action is chosen when the user confirms. A receipt already checked is unchecked,
     * otherwise it is checked, and the current list type picks the purchase or distribution
     * endpoint.
     */
    private void showPurchaseOrderCheckPopWindow(SupReceipt supReceipt) {
        if (orderCheckPopWindow != null) {
            orderCheckPopWindow.dismiss();
            orderCheckPopWindow = null;
        }
        boolean isCheck = StringUtil.getBooleanValue(supReceipt.is_check);
        orderCheckPopWindow = new PurchaseOrderCheckPopWindow(this);
        orderCheckPopWindow.setOrderIsCheck(isCheck);
        orderCheckPopWindow.setCheckEventListener(new PurchaseOrderCheckPopWindow.OnCheckEventListener() {
            @Override
            public void orderCheckAffirm() {
                if (StringUtil.getBooleanValue(supReceipt.is_check)) {
                    if (isPurchaseListShow) {
                        purchaseOrderUnCheck(supReceipt);
                    } else {
                        distributionOrderUnCheck(supReceipt);
                    }
                } else {
                    if (isPurchaseListShow) {
                        purchaseOrderCheck(supReceipt);
                    } else {
                        distributionOrderCheck(supReceipt);
                    }
                }
            }
        });
    }

    /**
     * Marks the receipt as checked. Like the three methods below, it treats a msg containing "成功"
     * as success and then reloads the receipt with the selection reset; any other reply shows the
     * check error.
     */
    private void purchaseOrderCheck(SupReceipt supReceipt) {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.purchaseOrderCheck(this, groupNo, token,
                supReceipt.code,
                new SimpleApiCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> data) {
                        if (data != null) {
                            if (data.msg != null) {
                                if (data.msg.contains("成功")) {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                    updatePurchaseReceiptInfo(true);
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                            }
                        } else {
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_check_error);
                    }
                });
    }

    private void distributionOrderCheck(SupReceipt supReceipt) {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.distributionOrderCheck(this, groupNo, token,
                supReceipt.code,
                new SimpleApiCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel) {
                        if (jsonObjectBaseModel != null) {
                            if (jsonObjectBaseModel.msg != null) {
                                if (jsonObjectBaseModel.msg.contains("成功")) {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg);
                                    updateDistributionReceiptInfo(true);
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                            }
                        } else {
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_check_error);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_check_error);
                    }
                });
    }

    private void purchaseOrderUnCheck(SupReceipt supReceipt) {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.purchaseOrderUnCheck(this, groupNo, token,
                supReceipt.code,
                new SimpleApiCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel) {
                        if (jsonObjectBaseModel != null) {
                            if (jsonObjectBaseModel.msg != null) {
                                if (jsonObjectBaseModel.msg.contains("成功")) {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, jsonObjectBaseModel.msg);
                                    updatePurchaseReceiptInfo(true);
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                            }
                        } else {
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                    }
                });
    }

    private void distributionOrderUnCheck(SupReceipt supReceipt) {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        orderP.distributionOrderUnCheck(this, groupNo, token,
                supReceipt.code,
                new SimpleApiCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> data) {
                        if (data != null) {
                            if (data.msg != null) {
                                if (data.msg.contains("成功")) {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                    updateDistributionReceiptInfo(true);
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                            }
                        } else {
                            CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                        }
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_uncheck_error);
                    }
                });
    }

    /**
     * Builds the toast from the resource text, adding the colon resource and the server message
     * when one exists. Example: "Upload failed" + ":" + "timeout".
     */
    private void handleFailureMsg(String message, int idInt) {
        String msg;
        if (message == null) {
            msg = getResources().getString(idInt);
        } else {
            msg = getResources().getString(idInt) + getResources().getString(R.string.colon) + message;
        }
        CustomToast.showShortToastSafe(this, msg);
    }

    /**
     * Saves header edits, reusing the receipt's in_base_code when the base is blank and its
     * order_time when the time is blank. Purchase receipts send time, base and remark.
     */
    private void uploadReceiptInfo(SupReceipt supReceipt,
                                   String baseCode,
                                   String time,
                                   String remark) {
        if (orderP == null) {
            orderP = new OrderPImpl();
        }
        String token = getToken();
        if (token == null) {
            return;
        }
        String groupNo = getGroupNo();
        if (groupNo == null) {
            return;
        }
        //未提交的内容沿用单据原值
        if (baseCode == null || baseCode.trim().isEmpty()) {
            baseCode = supReceipt.in_base_code;
        }
        if (time == null || time.trim().isEmpty()) {
            time = supReceipt.order_time;
        }
        // Only null falls back, so an empty remark is sent as typed.
        if (remark == null) {
            remark = supReceipt.remark;
        }
        if (isPurchaseListShow) {
            orderP.purchaseOrderReceiptEdit(this, groupNo, token,
                    supReceipt.code, time,
                    baseCode, remark,
                    new SimpleApiCallback<BaseModel<JsonObject>>() {
                        @Override
                        public void onSuccess(BaseModel<JsonObject> data) {
                            if (data != null) {
                                if (data.msg != null) {
                                    if (data.msg.contains("成功")) {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                        updatePurchaseReceiptInfo(true);
                                    } else {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_data_edit_error);
                                    }
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_data_edit_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_purchase_order_data_edit_error);
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            handleFailureMsg(message, R.string.ks_sup_order_score_purchase_order_data_edit_error);
                        }
                    });
        } else {
            // Distribution receipts fall back further to base_code. This path sends the current
            // time and the stored receiver's employee code, and the time argument is not sent. A
            // missing Receiver stops with a toast.
            if (baseCode == null || baseCode.trim().isEmpty()) {
                baseCode = supReceipt.base_code;
            }
            String cTime = TimeUtils.getCurTimeString();
            Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
            if (receiver == null) {
                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ksc_user_score_toast_receiver_data_error);
                return;
            }
            String eCode = receiver.employeeCode;
            orderP.distributionOrderReceiptEdit(this, groupNo, token,
                    supReceipt.code, cTime, eCode, baseCode, remark,
                    new SimpleApiCallback<BaseModel<JsonObject>>() {
                        @Override
                        public void onSuccess(BaseModel<JsonObject> data) {
                            if (data != null) {
                                if (data.msg != null) {
                                    if (data.msg.contains("成功")) {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, data.msg);
                                        updateDistributionReceiptInfo(true);
                                    } else {
                                        CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_data_edit_error);
                                    }
                                } else {
                                    CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_data_edit_error);
                                }
                            } else {
                                CustomToast.showShortToastSafe(ReceiverGoodActivity.this, R.string.ks_sup_order_score_distribution_order_data_edit_error);
                            }
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            handleFailureMsg(message, R.string.ks_sup_order_score_distribution_order_data_edit_error);
                        }
                    });
        }
    }

    /**
     * The system back key does nothing here; leaving the screen goes through the back control in
     * onClick.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back steps one level at a time. From an open receipt it closes the detail panel, resets
        // the selection and reloads the order list. From a supplier's order list it returns to the
        // supplier panel. Otherwise the screen finishes with RESULT_OK.
        if (id == R.id.llReceiverGoodsBack) {//退出页面
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            if (svlvReceiptInfo != null && svlvReceiptInfo.getVisibility() == View.VISIBLE) {
                rSupGoodsDetailLayout.setVisibility(View.GONE);
                svlvReceiptInfo.resetSupGoodsSelectPosition();
                setListContentShow(false, false, true, false);
                getOrderListData();
            } else {
                if (selectSup != null) {
                    if (rflvReceiverOrders != null) {
                        if (rflvReceiverOrders.getVisibility() == View.VISIBLE) {
                            setListContentShow(false, true, false, false);
                            return;
                        }
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.tvReceiverGoodsNetWeight) {//净重
            // The command goes to the serial scale and "TK" to the Bluetooth client regardless of
            // which link is active.
            SerialPortUtil.getInstance(this).sendBufferCommand(SerialPortUtil.NET_WEIGH_DATA);
            //蓝牙口发送 TK净重
            ClientUtil.getInstance().sendMessage("TK");
        } else if (id == R.id.tvReceiverGoodsZeroReset) {//去皮复零
            // Zero and tare reset uses the serial command and "ZK" over Bluetooth.
            SerialPortUtil.getInstance(this).sendBufferCommand(SerialPortUtil.ZERO_RESET_DATA);
            ClientUtil.getInstance().sendMessage("ZK");
        } else if (id == R.id.tvReceiverGoodsPurchaseOrder) {//采购订单
            // Tapping the current type does nothing. setOrderTypeView runs first because it resets
            // the filter to 0, which setOrderListTypeChangeUI then reads when colouring the filter
            // buttons.
            if (isPurchaseListShow) {
                return;
            }
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            setOrderTypeView(true);
            setOrderListTypeChangeUI();
            showReceiverOrders();
        } else if (id == R.id.tvReceiverGoodsDistributionOrder) {//配送订单
            if (!isPurchaseListShow) {
                return;
            }
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            setOrderTypeView(false);
            setOrderListTypeChangeUI();
            showReceiverOrders();
        } else if (id == R.id.tvReceiverGoodsOrderNeedCheck) {//未验货
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            // Switching to the unchecked filter drops any selected supplier on the purchase list
            // and reloads page 1.
            if (orderListFiltrateType != 0) {
                orderListFiltrateType = 0;
                setOrderListTypeChangeUI();
                if (isPurchaseListShow) {
                    selectSup = null;
                }
                setListContentShow(false, false, true, false);
                getOrderListData();
            }
        } else if (id == R.id.tvReceiverGoodsOrderChecked) {//已验货
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            // Switching to the checked filter always drops the selected supplier and reloads page
            // 1.
            if (orderListFiltrateType != 1) {
                orderListFiltrateType = 1;
                selectSup = null;
                setOrderListTypeChangeUI();
                if (isPurchaseListShow) {
                    selectSup = null;
                }
                setListContentShow(false, false, true, false);
                getOrderListData();
            }
        } else if (id == R.id.tvReceiverGoodsOrderSupplier) {//供应商
            InputKeyboardUtil.hideSoftInputFromWindow(headerPageNum.getContext(), headerPageNum);
            // The supplier filter sends no request; it shows the grouped suppliers, and picking
            // one loads that supplier's orders.
            if (orderListFiltrateType != 2) {
                orderListFiltrateType = 2;
                setOrderListTypeChangeUI();
                setListContentShow(false, true, false, false);
                if (sllReceiverSupplierList != null) {
                    sllReceiverSupplierList.setSupplierData(supplierSorts, supSortSuppliers);
                }
            }
        } else if (id == R.id.tvOrderListLoadLastPage) {//上一页
            orderListLoadLastPage();
        } else if (id == R.id.tvOrderListLoadNextPage) {//下一页
            orderListLoadNextPage();
        }
    }

    /**
     * Resets paging to page 1 with a fresh page size, and total equal to the size so maxPageNum is
     * 1 until a response arrives. It also arms pageNumInit so the next page box update does not
     * trigger a load. The button for the active filter is highlighted.
     */
    private void setOrderListTypeChangeUI() {
        pageNumInit = true;
        pageNum = 1;
        pageSizeInit();
        total = pageSize;
        // Example: pageSize 5 gives (5 + 5 - 1) / 5 = 1.
        maxPageNum = (total + pageSize - 1) / pageSize;
        if (tvReceiverGoodsOrderNeedCheck != null) {
            Drawable blueDraw = getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor);
            Drawable whiteDraw = getResources().getDrawable(R.drawable.shape_gray_ra5_num_special);
            tvReceiverGoodsOrderNeedCheck.setBackground(orderListFiltrateType == 0 ? blueDraw : whiteDraw);
            tvReceiverGoodsOrderNeedCheck.setTextColor(orderListFiltrateType == 0 ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_666666));
        }
        if (tvReceiverGoodsOrderChecked != null) {
            Drawable blueDraw = getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor);
            Drawable whiteDraw = getResources().getDrawable(R.drawable.shape_gray_ra5_num_special);
            tvReceiverGoodsOrderChecked.setBackground(orderListFiltrateType == 1 ? blueDraw : whiteDraw);
            tvReceiverGoodsOrderChecked.setTextColor(orderListFiltrateType == 1 ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_666666));
        }
        if (tvReceiverGoodsOrderSupplier != null) {
            Drawable blueDraw = getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor);
            Drawable whiteDraw = getResources().getDrawable(R.drawable.shape_gray_ra5_num_special);
            tvReceiverGoodsOrderSupplier.setBackground(orderListFiltrateType == 2 ? blueDraw : whiteDraw);
            tvReceiverGoodsOrderSupplier.setTextColor(orderListFiltrateType == 2 ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_666666));
        }
    }

    private void setOrderTypeView(boolean isPurchase) {
        isPurchaseListShow = isPurchase;
        orderListFiltrateType = 0;
        pageNum = 1;
        if (tvReceiverGoodsPurchaseOrder != null) {
            Drawable blueDraw = getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor);
            Drawable whiteDraw = getResources().getDrawable(R.drawable.shape_gray_ra5_num_special);
            tvReceiverGoodsPurchaseOrder.setBackground(isPurchase ? blueDraw : whiteDraw);
            tvReceiverGoodsPurchaseOrder.setTextColor(isPurchase ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_666666));
        }
        if (tvReceiverGoodsDistributionOrder != null) {
            Drawable blueDraw = getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor);
            Drawable whiteDraw = getResources().getDrawable(R.drawable.shape_gray_ra5_num_special);
            tvReceiverGoodsDistributionOrder.setBackground(isPurchase ? whiteDraw : blueDraw);
            tvReceiverGoodsDistributionOrder.setTextColor(isPurchase ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_ffffff));
        }
        // The supplier filter is offered only for purchase orders.
        if (tvReceiverGoodsOrderSupplier != null) {
            tvReceiverGoodsOrderSupplier.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike getOrderListData, it also switches to the order list panel before requesting.
     */
    private void showReceiverOrders() {
        setListContentShow(false, false, true, false);
        if (isPurchaseListShow) {
            getPurchaseOrderData();
        } else {
            getDistributionOrderData();
        }
    }

    private void getOrderListData() {
        if (isPurchaseListShow) {
            getPurchaseOrderData();
        } else {
            getDistributionOrderData();
        }
    }

    public void usbDeviceDisConnect() {
        if (deviceConnect != null) {
            deviceConnect.disconnect();
        }
    }

    private void deviceConnect() {
        usbDeviceConnect();
    }

    /**
     * Drops the current printer connection and builds a new DeviceConnect in its place.
     */
    public void setPrinterReconnection() {
        usbDeviceDisConnect();
        usbDeviceConnect();
    }

    //通过USB连接上打印机
    private void usbDeviceConnect() {
        // Each call replaces deviceConnect with a new instance; earlier ones are only disconnected
        // through usbDeviceDisConnect.
        deviceConnect = new DeviceConnect(this);
    }

    /**
     * Connects the kitchen printer and then writes the receipt bytes through ReceivedReceiptPrint.
     * A null receipt or list prints nothing.
     */
    public void sendReceiptDataAndPrint(SupReceipt data, ArrayList<SupGoods> list) {
        if (data == null || list == null) {
            return;
        }
        try {
            deviceConnect.kitchenPrinter.connected(new PrinterConnectListener() {
                @Override
                public void connectStart() {
                }

                @Override
                public void connectSucceed() {
                }

                @Override
                public void connectFailed(String s) {
                }
            });
            // The bytes are sent right after connected() returns, without waiting for
            // connectSucceed. The casts require kitchenPrinter to be an XPrinterDevice.
            ReceivedReceiptPrint.sendReceiveReceiptBytes(this, data, list,
                    ((XPrinterDevice) deviceConnect.kitchenPrinter).getSocketOut(),
                    ((XPrinterDevice) deviceConnect.kitchenPrinter).getWriter());
        } catch (Exception e) {
            // A cast failure, a null printer or a write error ends here and is only logged.
            ExceptionUtil.pST(e);
        }
    }
}
