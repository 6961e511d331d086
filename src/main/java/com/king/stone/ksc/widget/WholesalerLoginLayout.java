/*
 * Shows a logged-in wholesaler's name in an inflated layout and reports taps on the logout text to
 * a listener set from outside. Each constructor runs init, so the views exist before
 * setWholesalerInfo or the listener setter is used.
 */
package com.king.stone.ksc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.stone.ksc.R;
import com.king.stone.ksc.entity.Wholesaler;

/**
 * 批发商登录模块
 */
public class WholesalerLoginLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout llWholesaler;
    private TextView tvWholesalerInfoName;//批发商登录后显示批发商名称
    private TextView tvWholesalerLogout;//批发商退出登录
    private OnWholesalerLoginClick onWholesalerLoginClick;
    private Wholesaler wholesaler;

    public interface OnWholesalerLoginClick {
        void wholesalerLoginLogoutClick();
    }

    public WholesalerLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public WholesalerLoginLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public WholesalerLoginLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnWholesalerLoginClick(OnWholesalerLoginClick onWholesalerLoginClick) {
        this.onWholesalerLoginClick = onWholesalerLoginClick;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_c_score_wholesaler_login, this, true);
        llWholesaler = (LinearLayout) findViewById(R.id.llWholesaler);
        tvWholesalerInfoName = (TextView) findViewById(R.id.tvWholesalerInfoName);
        tvWholesalerLogout = (TextView) findViewById(R.id.tvWholesalerLogout);
        tvWholesalerLogout.setOnClickListener(this);
    }

    /**
     * A null wholesaler is ignored, so the name already shown and the stored object stay. A
     * non-null one is kept and its wholesaler_name is displayed; a null name shows as empty text.
     */
    public void setWholesalerInfo(Wholesaler wholesaler){
        if (wholesaler != null) {
            this.wholesaler = wholesaler;
            tvWholesalerInfoName.setText(wholesaler.wholesaler_name);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the logout view registers this class as its click listener, and with no listener
        // set the tap is dropped.
        int id = v.getId();
        if(id == R.id.tvWholesalerLogout){
            if (onWholesalerLoginClick != null) {
                onWholesalerLoginClick.wholesalerLoginLogoutClick();
            }
        }
    }
}
