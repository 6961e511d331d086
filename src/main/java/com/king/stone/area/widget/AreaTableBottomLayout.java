/*
 * A collapsed cashier bottom bar, inflated from a layout. Its six LinearLayout buttons and the
 * embedded AreaTableAffirmLayout each send their click to one OnAreaTableBottomClickListener
 * method. setTableStatus passes the call type and status on to the affirm button and decides
 * whether the back button is shown. The listener can be set at any time after construction because
 * it is read only when a click happens.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.king.stone.area.R;

/**
 * 收银底部操作layout
 */

public class AreaTableBottomLayout extends FrameLayout implements View.OnClickListener {
    /**
     * 左3
     */
    //设置
    private LinearLayout llSettings;
    //后台
    private LinearLayout llBackstage;
    //查单
    private LinearLayout llQueryOrders;

    /**
     * 同步
     */
    private LinearLayout llManualSync;

    /**
     * 桌台操作
     */
    private LinearLayout llAreaTable;
    //返回
    private LinearLayout llAreaBack;


    private AreaTableAffirmLayout areaTableAffirmLayout;

    private String tableStatus = "A";

    public AreaTableBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public AreaTableBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaTableBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //底部事件
    private OnAreaTableBottomClickListener onAreaTableBottomClickListener;

    /**
     * 底部点击事件
     *
     * @param onAreaTableBottomClickListener 底部点击监听
     */
    public void setOnAreaTableBottomClickListener(OnAreaTableBottomClickListener onAreaTableBottomClickListener) {
        this.onAreaTableBottomClickListener = onAreaTableBottomClickListener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_area_score_counter_bottom_layout, this, true);

        viewInit();
    }

    /**
     * 设置餐桌的状态
     *
     * @param nCallType   正在呼叫的类型
     * @param tableStatus 餐桌状态
     */
    public void setTableStatus(int nCallType,String tableStatus) {
        // The status is passed to the affirm button, which picks its label from it. The null
        // checks allow calls even if the views were not found.
        this.tableStatus = tableStatus;
        if (areaTableAffirmLayout != null) {
            areaTableAffirmLayout.setTvAreaTableAffirm(nCallType,tableStatus);
        }
        if(llAreaBack != null){
            // Call types -1, -2 and 2 hide the back button with GONE, so it takes no space. Every
            // other type shows it again.
            if(nCallType==-1 || nCallType==-2 || nCallType==2) {
                //这些呼叫类型不显示返回功能
                llAreaBack.setVisibility(View.GONE);
            }else{
                llAreaBack.setVisibility(View.VISIBLE);
            }
        }
    }

    private void viewInit() {
        //左3
        llSettings = findViewById(R.id.llSettings);
        llBackstage = findViewById(R.id.llBackstage);
        llQueryOrders = findViewById(R.id.llQueryOrders);

        //同步
        llManualSync = findViewById(R.id.llManualSync);

        //右2
        llAreaTable = findViewById(R.id.llAreaTable);
        llAreaBack = findViewById(R.id.llAreaBack);

        // The inflated layout must contain every id looked up here. If one is missing, the
        // setOnClickListener calls below throw.
        areaTableAffirmLayout = findViewById(R.id.areaTableAffirmLayout);
        // The affirm button's own callback is relayed as onTableAffirmClick. The outer listener
        // field is read when the click happens, so a listener set later is still used.
        areaTableAffirmLayout.setOnAreaTableAffirmClick(new AreaTableAffirmLayout.OnAreaTableAffirmClick() {
            @Override
            public void onAffirmClick() {
                if (onAreaTableBottomClickListener != null) {
                    onAreaTableBottomClickListener.onTableAffirmClick();
                }
            }
        });

        //左3
        llSettings.setOnClickListener(this);
        llBackstage.setOnClickListener(this);
        llQueryOrders.setOnClickListener(this);

        //同步
        llManualSync.setOnClickListener(this);

        //右2
        llAreaTable.setOnClickListener(this);
        llAreaBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, with one listener method for each button. A null listener
        // makes every click a no-op.
        if (v.getId() == R.id.llSettings) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onSettingClick();
            }
        } else if (v.getId() == R.id.llBackstage) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onBackstageClick();
            }
        } else if (v.getId() == R.id.llQueryOrders) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onQueryOrderClick();
            }
        } else if (v.getId() == R.id.llAreaTable) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onAreaTableClick();
            }
        } else if (v.getId() == R.id.llManualSync) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onManualSyncClick();
            }
        } else if (v.getId() == R.id.llAreaBack) {
            if (onAreaTableBottomClickListener != null) {
                onAreaTableBottomClickListener.onAreaTableBackClick();
            }
        }
    }

    /**
     * Only one implementation is held at a time. Setting a new listener replaces the previous one.
     */
    public interface OnAreaTableBottomClickListener {
        //设置
        void onSettingClick();

        //后台
        void onBackstageClick();

        //查单
        void onQueryOrderClick();

        /**
         * 餐桌操作的点击
         */
        void onAreaTableClick();

        //手动同步
        void onManualSyncClick();

        /**
         * 餐桌操作点击确认的点击
         */
        void onTableAffirmClick();

        //桌台返回
        void onAreaTableBackClick();
    }

    public void onDestroy() {

    }
}
