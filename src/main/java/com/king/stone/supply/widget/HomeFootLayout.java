/*
 * Inflates a footer holding three text views and turns a tap on each into the matching
 * OnFootClickListener callback. Taps are dropped when no listener has been set. The listener can
 * be set or replaced at any time, and each tap uses whichever one is current.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.king.stone.supply.R;

public class HomeFootLayout extends FrameLayout implements View.OnClickListener {
    private TextView tvHomeFootReceiving;
    private TextView tvHomeFootRefund;
    private TextView tvHomeFootPrint;
    private OnFootClickListener onFootClickListener;

    private int printNum=0;
    private int baudratesPos=0;

    public HomeFootLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeFootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeFootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnFootClickListener(OnFootClickListener listener) {
        this.onFootClickListener = listener;
    }

    private void init(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.ks_sup_score_home_foot_layout,
                        this, true);
        // The layout must be inflated first, because viewInit looks up its children and would get
        // null otherwise.
        viewInit(context);
    }

    private void viewInit(Context context) {
        tvHomeFootReceiving = findViewById(R.id.tvHomeFootReceiving);
        tvHomeFootRefund = findViewById(R.id.tvHomeFootRefund);
        tvHomeFootPrint = findViewById(R.id.tvHomeFootPrint);
        tvHomeFootReceiving.setOnClickListener(this);
        tvHomeFootRefund.setOnClickListener(this);
        tvHomeFootPrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the tap by view id, so one handler serves all three views; an unknown id does
        // nothing.
        int viewId = v.getId();
        if(viewId == R.id.tvHomeFootReceiving) {
            if(onFootClickListener != null) {
                onFootClickListener.onReceivingClick();
            }
        }else if(viewId == R.id.tvHomeFootRefund) {
            if(onFootClickListener != null) {
                onFootClickListener.onRefundClick();
            }
        }else if(viewId == R.id.tvHomeFootPrint) {
            if(onFootClickListener != null) {
                onFootClickListener.onPrintClick();
            }
        }
    }

    /**
     * One callback per footer button: receiving, refund and print.
     */
    public interface OnFootClickListener {
        void onReceivingClick();
        void onRefundClick();
        void onPrintClick();
    }
}
