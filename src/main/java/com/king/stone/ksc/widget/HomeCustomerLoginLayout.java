/*
 * Builds a home-page block that inflates its own layout into itself and turns taps on two text
 * views into callbacks on a listener set from outside. Each of the three constructors runs init,
 * so the child views exist before any setter is called. A tap with no listener set is ignored.
 */
package com.king.stone.ksc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.stone.ksc.R;

/**
 * 首页会员登录模块
 */
public class HomeCustomerLoginLayout extends LinearLayout implements View.OnClickListener {
    private TextView nonMemberAccount, nonMemberAdd;
    private OnCustomerLoginClick onCustomerLoginClick;

    public HomeCustomerLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeCustomerLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeCustomerLoginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Tapping the account view fires onMemberAccountInputClick, and tapping the add view fires
     * onMemberAddClick.
     */
    public interface OnCustomerLoginClick {
        void onMemberAccountInputClick();

        void onMemberAddClick();

        void onWholesalerLoginClick();
    }

    public void setOnCustomerLoginClick(OnCustomerLoginClick onCustomerLoginClick) {
        this.onCustomerLoginClick = onCustomerLoginClick;
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(R.layout.ks_c_score_counter_customer_login, this, true);
        nonMemberAccount = (TextView) findViewById(R.id.nonMemberAccount);
        nonMemberAdd = (TextView) findViewById(R.id.nonMemberAdd);
        nonMemberAccount.setOnClickListener(this);
        nonMemberAdd.setOnClickListener(this);
        setCustomerLoginShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nonMemberAccount) {
            if (onCustomerLoginClick != null) {
                onCustomerLoginClick.onMemberAccountInputClick();
            }
        } else if (id == R.id.nonMemberAdd) {
            if (onCustomerLoginClick != null) {
                onCustomerLoginClick.onMemberAddClick();
            }
        }
    }

    public void setCustomerLoginShow() {
        nonMemberAdd.getVisibility();
    }

    /**
     * INVISIBLE hides the add view but keeps its space, so the account view stays where it was;
     * the check skips the call when the view is already invisible.
     */
    public void setMemberGiftHide() {
        if (nonMemberAdd.getVisibility() != View.INVISIBLE) {
            nonMemberAdd.setVisibility(View.INVISIBLE);
        }
    }
}
