/*
 * Inflates a bottom status bar into this RelativeLayout and offers setters that switch three
 * connection indicators (network, scanner, printer) and fill a previous-bill text line. All three
 * constructors route into init, which looks up the child views and loads two drawables that the
 * indicators share. Each connection setter picks the "on" or "off" drawable and the matching
 * label. Because the drawables get their bounds once in init, the setters can reuse them with
 * setCompoundDrawables without sizing them again.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.supply.R;
import com.orhanobut.logger.Logger;

/**
 * 主界面底部信息提示控件
 */
public class HomeHintRelativeLayout extends RelativeLayout {
    private static final String TAG = "HomeHintRelativeLayout";
    private RadioButton rbNetwork;
    private RadioButton rbScanGun;
    private RadioButton rbPrinter;
    private TextView tvLastBill;

    /**
     * One instance of each drawable is shared by all three radio buttons; only which one is
     * attached changes.
     */
    private Drawable imgOn;
    private Drawable imgOff;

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

    private void init(Context context) {
        // attachToRoot is true, so the inflated children are added directly to this layout, which
        // lets the findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.ks_sup_score_home_hint_bottom, this, true);
        rbNetwork = (RadioButton) findViewById(R.id.rbNetwork);
        rbScanGun = (RadioButton) findViewById(R.id.rbScanGun);
        rbPrinter = (RadioButton) findViewById(R.id.rbPrinter);
        tvLastBill = (TextView) findViewById(R.id.tvLastBill);
        Resources resources = getResources();
        imgOn = resources.getDrawable(R.drawable.ks_sup_score_shape_oval_yellow_bg);
        imgOff = resources.getDrawable(R.drawable.img_2);
        // setCompoundDrawables draws with the drawable's existing bounds, unlike the
        // WithIntrinsicBounds variant, so without these calls the icons would have zero size and
        // not appear.
        imgOn.setBounds(0, 0, imgOn.getMinimumWidth(), imgOn.getMinimumHeight());
        imgOff.setBounds(0, 0, imgOff.getMinimumWidth(), imgOff.getMinimumHeight());
    }

    /**
     * 网络连接状态变化
     */
    public void setNetworkState(boolean isConnect) {
        if (isConnect) {
            rbNetwork.setCompoundDrawables(imgOn, null, null, null);
            // The leading spaces in each label keep the text from touching the icon on its left.
            rbNetwork.setText("  网络");
        } else {
            rbNetwork.setCompoundDrawables(imgOff, null, null, null);
            rbNetwork.setText("  未连接网络");
        }
    }

    /**
     * 扫描枪连接状态变化
     *
     * @param isConnect 扫描枪是否连接
     */
    public void setRbScanGun(boolean isConnect) {
        Logger.i("setRbScanGun" + isConnect);
        if (isConnect) {
            rbScanGun.setCompoundDrawables(imgOn, null, null, null);
            rbScanGun.setText("  扫描枪");
        } else {
            rbScanGun.setCompoundDrawables(imgOff, null, null, null);
            rbScanGun.setText("  未连接扫描枪");
        }
    }

    /**
     * 打印机连接状态变化
     *
     * @param isConnect 打印机是否连接
     */
    public void setRbPrinter(boolean isConnect) {
        Logger.i("setRbScanGun" + isConnect);
        if (isConnect) {
            rbPrinter.setCompoundDrawables(imgOn, null, null, null);
            rbPrinter.setText("  打印机");
        } else {
            rbPrinter.setCompoundDrawables(imgOff, null, null, null);
            rbPrinter.setText("  未连接打印机");
        }
    }

    /**
     * 上一单状态变化
     */
    public void setLastBillTips(String[] infos) {
        // A null or empty array clears the line. Otherwise the first four entries are read in
        // order as bill number, amount received, change and a trailing text; e.g.
        // {"A12","50","3.5","cash"} gives "上一单：单号A12  实收50元  找零3.5元  cash".
        if (infos == null || infos.length == 0) {
            Logger.i("上一单信息错误！");
            tvLastBill.setText("");
        } else {
            tvLastBill.setText("上一单：单号" + infos[0] + "  实收" + infos[1] + "元  找零" + infos[2] + "元  " + infos[3]);
        }
    }
}
