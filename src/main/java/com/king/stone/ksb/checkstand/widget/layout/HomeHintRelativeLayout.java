/*
 * Drives the home screen's bottom hint bar: the app version, on/off indicators for network,
 * scanner and printer, and one text line used both for the last completed bill and for recently
 * parked orders. Callers flip the indicators with the three boolean setters, which swap a shared
 * pair of icons and label text. setLastBillTips and addBakeSettleOrder both write the same text
 * view, so whichever runs last decides what is shown. addBakeSettleOrder keeps the three most
 * recent order ids and rebuilds the whole line from the order and payment database each time.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.ksb.R;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class HomeHintRelativeLayout extends RelativeLayout{
    private static final String TAG = "HomeHintRelativeLayout";

    /*App版本号*/
    private TextView tvVersionName;

    /*设备连接状态*/
    private RadioButton rbNetwork;
    private RadioButton rbScanGun;
    private RadioButton rbPrinter;
    /**
     * These two drawables are shared by all three indicator buttons, so each button shows the same
     * on or off image instance.
     */
    private Drawable imgOn;
    private Drawable imgOff;

    /*上一单*/
    private TextView tvLastBill;

    /*最近的挂起单号*/
    private ArrayList<String> shopOrderIds = new ArrayList<>();

    public HomeHintRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeHintRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHintRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_home_hint_bottom,this,true);
        tvVersionName = findViewById(R.id.tvVersionName);
        rbNetwork = findViewById(R.id.rbNetwork);
        rbScanGun = findViewById(R.id.rbScanGun);
        rbPrinter = findViewById(R.id.rbPrinter);
        tvLastBill = findViewById(R.id.tvLastBill);

        Resources resources = getResources();

        imgOn = resources.getDrawable(R.drawable.ks_b_score_shape_oval_green_bg);
        imgOff = resources.getDrawable(R.drawable.img_2);
        // The bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws using the drawable's current bounds, and without them the icons would
        // have zero size.
        imgOn.setBounds(0, 0, imgOn.getMinimumWidth(), imgOn.getMinimumHeight());
        imgOff.setBounds(0, 0, imgOff.getMinimumWidth(), imgOff.getMinimumHeight());
        // The version label is a fixed literal and does not read the installed package version.
        tvVersionName.setText(StringUtil.getValue("1.0.5.0"));
    }

    /**
     * When connected, tapping the indicator shows the device IP address in a toast; when
     * disconnected, the listener is cleared so taps do nothing.
     */
    public void setNetworkState(boolean connect){
        if(connect){

            rbNetwork.setCompoundDrawables(imgOn, null, null, null);
            rbNetwork.setText("  网络");
            rbNetwork.setOnClickListener(v -> CustomToast.showShortToastSafe(getContext(), NetworkUtils.getIPAddress(true)));
        } else {
            rbNetwork.setCompoundDrawables(imgOff, null, null, null);
            rbNetwork.setText("  未连接网络");
            rbNetwork.setOnClickListener(null);
        }
    }

    /**
     * Toggles only the icon and label; unlike the network indicator, it attaches no click
     * behaviour.
     */
    public void setRbScanGun(boolean connect){
        Logger.i("setRbScanGun"+connect);
        if(connect){

            rbScanGun.setCompoundDrawables(imgOn, null, null, null);
            rbScanGun.setText("  扫描枪");
        } else {
            rbScanGun.setCompoundDrawables(imgOff, null, null, null);
            rbScanGun.setText("  未连接扫描枪");
        }
    }

    public void setRbPrinter(boolean connect){
        Logger.i("setRbScanGun"+connect);
        if(connect){

            rbPrinter.setCompoundDrawables(imgOn, null, null, null);
            rbPrinter.setText("  打印机");
        } else {
            rbPrinter.setCompoundDrawables(imgOff, null, null, null);
            rbPrinter.setText("  未连接打印机");
        }
    }

    /**
     * 渲染上一订单
     * @param args
     */
    public void setLastBillTips(String[]  args){
        // A null or empty array clears the line. Otherwise the array must hold at least four
        // entries (order number, amount received, change, and a trailing field), because indices 0
        // to 3 are read unconditionally.
        if(args == null || args.length == 0){
            Logger.i("上一单信息错误！");
            tvLastBill.setText("");
            return;
        }

        tvLastBill.setText(String.format("上一单：单号%s  实收%s元  找零%s元  %s",
                args[0],args[1],args[2],args[3]));
    }

    /**
     * Keeps a rolling window of at most three order ids. Duplicates are not filtered, so adding
     * the same id twice lists that order twice.
     */
    public void addBakeSettleOrder(String shopOrderId){

        if(EmptyUtils.isEmpty(shopOrderIds)){
            shopOrderIds = new ArrayList<>();
        }

        int size = shopOrderIds.size();
        // With three or more ids stored, only the last two are kept before the new one is
        // appended. For example, [a,b,c] plus d becomes [b,c,d].
        if(size >= 3){
            ArrayList<String> tempList = new ArrayList<>();

            tempList.add(shopOrderIds.get(size - 2));
            tempList.add(shopOrderIds.get(size - 1));

            shopOrderIds.clear();
            shopOrderIds.addAll(tempList);
        }

        shopOrderIds.add(shopOrderId);

        StringBuilder builder = new StringBuilder();

        // Ids that are blank or have no matching order record are skipped, so the line can show
        // fewer than three entries.
        for(String id: shopOrderIds){

            if(StringUtil.getValue(id).trim().isEmpty()){
                continue;
            }

            ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), StringUtil.getValue(id));

            if(EmptyUtils.isEmpty(reOrder)){
                continue;
            }

            ArrayList<RePay> rePays = SettleDBQueryUtil.getRePaysByShopOrderId(getContext(),
                            SPUtil.getSPData("ShopId"),StringUtil.getValue(id));

            // A tab goes between entries but not before the first one, since the builder is still
            // blank at that point.
            if(!builder.toString().trim().isEmpty()){
                builder.append("\t");
            }
            builder.append(StringUtil.getValue(reOrder.tableName));
            builder.append("应付: ");
            builder.append(StringUtil.getDecimalIntStrValue(reOrder.factAmount));
            builder.append(" ");
            // The "已付" label appears only when payments exist, followed by each payment's name and
            // amount joined without separators.
            if(!EmptyUtils.isEmpty(rePays)){
                builder.append(StringUtil.getValue("已付: "));
            }
            for(RePay rePay: rePays){
                builder.append(StringUtil.getValue(rePay.payName));
                builder.append(":");
                builder.append(StringUtil.getDecimalIntStrValue(rePay.amount));
            }
            // Each order's segment ends with " ;", even when it is the last one on the line.
            builder.append(" "+";");
        }

        if(tvLastBill != null){
            tvLastBill.setText(builder.toString());
        }
    }
}
