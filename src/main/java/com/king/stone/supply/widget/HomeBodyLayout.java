/*
 * Shows a weighing gauge fed by a serial-port scale and forwards two button taps to a
 * HomeBodyEventListener. Construction inflates the layout, reads a stored gauge maximum, then
 * starts the serial receiver with a stored or default port path and baud. Each received chunk is
 * split into lines, and one line carrying "kg" and a known mode key becomes a numeric string. That
 * string goes through a Handler to updateSupplyWeighingData, which sets the gauge and notifies the
 * listener. The constructing context must be an AppCompatActivity, because init casts it to get
 * the fragment manager.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.customer_display.CustomerDisplayFactory;
import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.supply.R;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeBodyLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Message.what code that the handler callback acts on; messages with any other code are
     * ignored.
     */
    private static final int WEIGHING_UPDATE_VIEW = 0x101;
    private FrameLayout layoutBodyContainer;
    private TextView tvHomeBodySetting;
    private TextView tvHomeBodyWarehouseChange;
    private FragmentManager manager;
    private HomeBodyEventListener homeBodyEventListener;
    private boolean isSettleCodePayWaring = false;
    private DashboardView dbvSupplyWeighing;
    private DisplayInterface posinCustomerDsp;

    public HomeBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setHomeBodyEventListener(HomeBodyEventListener listener) {
        this.homeBodyEventListener = listener;
    }

    /**
     * The order matters: viewInit must find the gauge before the serial receiver starts, so that
     * readings have a gauge to land on. Any Throwable from creating the customer display is logged
     * and swallowed, so construction still finishes.
     */
    private void init(Context context) {
        viewInit(context);
        weighingInit(context);
        try {
            posinCustomerDsp = new CustomerDisplayFactory().createFactory(context);
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
        }
        viceScreenInit();
        manager = ((AppCompatActivity) context).getSupportFragmentManager();
    }

    private void viewInit(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.ks_sup_score_counter_body_layout,
                        this, true);
        layoutBodyContainer = findViewById(R.id.layoutBodyContainer);
        dbvSupplyWeighing = findViewById(R.id.dbvSupplyWeighing);
        // Runs after the gauge lookup, because it calls setMax on the gauge.
        weighMaxInit();
        tvHomeBodySetting = findViewById(R.id.tvHomeBodySetting);
        tvHomeBodyWarehouseChange = findViewById(R.id.tvHomeBodyWarehouseChange);
        tvHomeBodySetting.setOnClickListener(this);
        tvHomeBodyWarehouseChange.setOnClickListener(this);


    }

    /**
     * A blank stored value keeps the gauge's own maximum. A non-integer such as "30.5" makes
     * parseInt throw, which is logged, and the maximum is left unchanged; "30" sets it to 30.
     */
    private void weighMaxInit() {
        String supplyMaxWeigh = SPUtil.getSPData("SupplyMaxWeigh");
        if(!StringUtil.getValue(supplyMaxWeigh).trim().isEmpty()) {
            try {
                // 读取赋值dbvMax
                int max = Integer.parseInt(supplyMaxWeigh);
                dbvSupplyWeighing.setMax(max);
            }catch (Exception exception){
                ExceptionUtil.pST(exception);
            }
        }
    }

    /**
     * 获取称重皮重
     */
    public float getWeighingTare() {
        // Falls back to 0 when the gauge view was not found in the layout.
        if(dbvSupplyWeighing != null) {
            return dbvSupplyWeighing.getTare();
        }
        return 0f;
    }

    /**
     * Builds a new list on each call, with "全部" first.
     */
    private ArrayList<String> getOrderStatus() {
        ArrayList<String> orderStatus = new ArrayList<>();
        orderStatus.add("全部");
        orderStatus.add("新单");
        orderStatus.add("挂单");
        orderStatus.add("挂起单");
        orderStatus.add("叫起单");
        orderStatus.add("已下单");
        orderStatus.add("已结账");
        orderStatus.add("已删除");
        return orderStatus;
    }

    private ArrayList<String> getOrderTypes() {
        ArrayList<String> orderTypes = new ArrayList<>();
        orderTypes.add("全部");
        orderTypes.add("堂食");
        orderTypes.add("外卖");
        orderTypes.add("微信订单");
        orderTypes.add("金康订单");
        return orderTypes;
    }

    /**
     * 称重取消
     */
    public void weighingCancel() {
        // Closes the port only when the shared SerialPortUtil instance exists.
        if(SerialPortUtil.getInstance(getContext()) != null) {
            SerialPortUtil.getInstance(getContext()).closeSerialPort();
        }
    }

    private void viceScreenInit() {
        DisplayManager mDisplayManager = (DisplayManager) getContext().getSystemService(
                Context.DISPLAY_SERVICE);
        if(mDisplayManager != null) {
            Display[] displays = mDisplayManager.getDisplays();
        }
    }

    public void viceScreenDismiss() {
    }

    /**
     * 重量初始化
     */
    public void weighingInit(Context context) {
        // A null, empty or whitespace stored path falls back to "/dev/ttyS1", and a blank baud
        // falls back to "9600". A stored baud that is not an integer makes parseInt throw out of
        // this method.
        String path = SPUtil.getSPData("SupplySerialPortPath");
        if(StringUtil.getValue(path).trim().isEmpty()) {
            path = "/dev/ttyS1";
        }
        String baud = SPUtil.getSPData("SupplySerialPortBaud");
        if(StringUtil.getValue(baud).trim().isEmpty()) {
            baud = "9600";
        }
        int index = Integer.parseInt(baud);
        SerialPortUtil.getInstance(context).startSerialPortReceiver(path, index, serialPortListener);
    }

    /**
     * Decodes each received buffer as a String and passes it on only if it holds more than
     * whitespace; receiver errors are ignored.
     */
    private SerialPortUtil.SerialPortEventListener serialPortListener = new SerialPortUtil.SerialPortEventListener() {
        @Override
        public void onDataReceived(byte[] buffer, int size) {
            if(buffer != null) {
                String result = new String(buffer);
                if(!result.trim().isEmpty()) {
                    handleWeighData(result);
                }
            }
        }

        @Override
        public void serialPortError(String message) {
        }
    };

    /**
     * Splitting on CRLF drops trailing empty pieces, so a chunk needs text after its first CRLF to
     * yield two pieces. Example: "ST,GS,+ 1.234kg\r\nST,GS,+ 1.235kg\r\n" gives two pieces, and
     * the first one is used. If the first piece lacks "kg", the second is used only when there are
     * at least three pieces. "ST,GS," is tested before "ST,NT,", and a line with neither is
     * dropped.
     */
    private void handleWeighData(String result) {
        String mSpilt = "\r\n";
        String[] wArray = result.split(mSpilt);
        if(wArray.length>1) {
            String lastWeigh = wArray[0];
            if(lastWeigh.contains("kg")) {
                if(lastWeigh.contains("ST,GS,")) {
                    sendWeighByModeKey(lastWeigh, "ST,GS,");
                }else if(lastWeigh.contains("ST,NT,")) {
                    sendWeighByModeKey(lastWeigh, "ST,NT,");
                }
            }else {
                if(wArray.length>2) {
                    String lastWeigh2 = wArray[1];
                    if(lastWeigh2.contains("kg")) {
                        if(lastWeigh2.contains("ST,GS,")) {
                            sendWeighByModeKey(lastWeigh2, "ST,GS,");
                        }else if(lastWeigh2.contains("ST,NT,")) {
                            sendWeighByModeKey(lastWeigh2, "ST,NT,");
                        }
                    }
                }
            }
        }
    }

    private void sendWeighByModeKey(String lastWeigh, String modeKey) {
        String tag = "+";
        String unit = "kg";
        String space = " ";
        // Strips the mode key, '+', "kg" and every space, so "ST,GS,+ 1.234kg" becomes "1.234". A
        // '-' sign is kept.
        String weigh = lastWeigh.replace(modeKey, "").replace(tag, "").replace(unit, "").replace(space, "");
        if(dbvSupplyWeighing != null) {
            // The mode label change is posted to the handler, so the gauge is changed on the
            // handler's thread rather than the serial thread. The label is only set when it
            // differs, ignoring case: "ZERO" for the GS key and "NET" for the NT key.
            handler.post(() -> {
            if(modeKey.equalsIgnoreCase("ST,GS,")) {
                String modeText = "ZERO";
                if(!dbvSupplyWeighing.getModeText().equalsIgnoreCase(modeText)) {
                    dbvSupplyWeighing.setModeText(modeText);
                }
            }else if(modeKey.equalsIgnoreCase("ST,NT,")){
                String modeText = "NET";
                if(!dbvSupplyWeighing.getModeText().equalsIgnoreCase(modeText)) {
                    dbvSupplyWeighing.setModeText(modeText);
                }
            }
            });
        }
        // Queued on the same handler after the posted label change, so the label is updated before
        // the weight for the same line.
        Message msg = new Message();
        msg.what = WEIGHING_UPDATE_VIEW;
        msg.obj = weigh;
        handler.sendMessage(msg);
    }

    /**
     * Only a trimmed string that matches StringUtil.weighDecimalRegex is parsed. It is then cut to
     * three decimals, rounding toward zero, so "1.2345" becomes 1.234.
     */
    private Handler handler = new Handler(msg -> {
        if(msg == null) {
            return false;
        }
        if(msg.what == WEIGHING_UPDATE_VIEW && msg.obj != null) {
            if(!msg.obj.toString().trim().isEmpty()) {
                String receive = msg.obj.toString().trim();
                boolean matched = RegexUtils.isMatch(StringUtil.weighDecimalRegex, receive);
                if(matched) {
                    BigDecimal bgd = new BigDecimal(receive).setScale(3, BigDecimal.ROUND_DOWN);
                    if (updateSupplyWeighingData(bgd)) {

                    }
                }
            }
        }
        return false;
    });

    /**
     * 是否更新称重数据
     */
    public boolean updateSupplyWeighingData(BigDecimal bgd) {
        // Returns true when nothing was shown: either the reading equals the current gauge weight
        // or it exceeds the maximum. For example, with max 30, 31.5 returns true and leaves the
        // gauge as it was. Returns false after a successful update, or when there is no gauge. The
        // maximum is re-read from storage on each call, so a changed setting applies to the next
        // reading.
        if(dbvSupplyWeighing != null) {
            float weigh = dbvSupplyWeighing.getWeigh();
            float tare = dbvSupplyWeighing.getTare();
            int max = dbvSupplyWeighing.getMax();
                    // 根据SP重新读取赋值dbvMax
                    String supplyMaxWeigh = SPUtil.getSPData("SupplyMaxWeigh");
                    if(!StringUtil.getValue(supplyMaxWeigh).trim().isEmpty()) {
                        try {
                            int spMax = Integer.parseInt(supplyMaxWeigh);
                            if(spMax != max) {
                                dbvSupplyWeighing.setMax(spMax);
                                max = spMax;
                            }
                        }catch (Exception exception) {
                            ExceptionUtil.pST(exception);
                        }
                    }
            if(weigh != bgd.floatValue()) {
                if(bgd.floatValue()<=max) {
                    dbvSupplyWeighing.setWeigh(bgd.floatValue());
                    if(homeBodyEventListener != null) {
                        Logger.e("homeBody明细编辑实时动态显示 净重 ==> "+weigh+" 毛重==> "+tare);
                        // The listener receives the new reading and the gauge's current tare.
                        homeBodyEventListener.onWeighingChange(bgd.floatValue(), tare);
                    }
                }else {
                    return true;
                }
            }else {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tvHomeBodySetting) {
            if(homeBodyEventListener != null) {
                homeBodyEventListener.onSettingClick();
            }
        }else if(viewId == R.id.tvHomeBodyWarehouseChange) {
            if(homeBodyEventListener != null) {
                homeBodyEventListener.onWarehouseChangeClick();
            }
        }
    }

    /**
     * Does nothing without a gauge. If the receiver thread is still running, this view's listener
     * is attached to it again; otherwise the port is reopened through weighingInit.
     */
    public void resetSerialPortListener() {
        if(dbvSupplyWeighing != null) {
            if(SerialPortUtil.getInstance(getContext()).isSerialPortThreadRunning()) {
                if(serialPortListener != null) {
                    SerialPortUtil.getInstance(getContext())
                            .setSerialPortEventListener(serialPortListener);
                }
            }else {
                weighingInit(getContext());
            }
        }
    }

    /**
     * Callbacks run on the handler's thread for weight changes and on the UI thread for clicks.
     */
    public interface HomeBodyEventListener {
        void onWeighingChange(float net, float tare);
        void onSettingClick();
        void onWarehouseChangeClick();
    }
}
