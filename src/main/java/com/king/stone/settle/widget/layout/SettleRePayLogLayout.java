/*
 * Lists the payments already recorded for an order and forwards user actions to an
 * OnSettleRePayEventListener. The layout and its adapter share the rePays list: setRePays and
 * addRePay hand it to the adapter. Delete, row tap and the clear button only update the adapter's
 * selected row and notify the listener, leaving the list unchanged.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.RePay;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettleRePayLogListAdapter;

import java.util.ArrayList;

public class SettleRePayLogLayout extends LinearLayout implements View.OnClickListener {

    private TextView tvSettlePayWayClear;
    private ListView lvSettlePayWayLog;

    private SettleRePayLogListAdapter payOffLogListAdapter;
    private ArrayList<RePay> rePays = new ArrayList<>();

    private OnSettleRePayEventListener settleRePayEventListener;

    /**
     * Delete and click pass the RePay at the acted-on row, while payOffClear carries no payment.
     */
    public interface OnSettleRePayEventListener {
        void payOffDelete(RePay payOff);

        void payOffClick(RePay payOff);

        void payOffClear();
    }

    public void setSettleRePayEventListener(OnSettleRePayEventListener settleRePayEventListener) {
        this.settleRePayEventListener = settleRePayEventListener;
    }

    public SettleRePayLogLayout(Context context) {
        super(context);
        init(context);
    }

    public SettleRePayLogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleRePayLogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_off_log_list, this,
                true);
        tvSettlePayWayClear = findViewById(R.id.tvSettlePayWayClear);
        lvSettlePayWayLog = findViewById(R.id.lvSettlePayWayLog);
        // The adapter must exist before setRePays runs, so its null check passes and the initial
        // empty list reaches it before it is attached to the list view.
        payOffLogListAdapter = new SettleRePayLogListAdapter();
        setRePays(rePays);
        lvSettlePayWayLog.setAdapter(payOffLogListAdapter);

        // The adapter reports a delete by position, which must be a valid index into rePays or get
        // throws. The selection is cleared before the listener is told.
        payOffLogListAdapter.setRePayLogEventListener(pos -> {
            RePay payOff = rePays.get(pos);
            if (!EmptyUtils.isEmpty(payOff)) {
                if (null != payOffLogListAdapter) {
                    payOffLogListAdapter.setSelectPos(-1);
                }
                if (null != settleRePayEventListener) {
                    settleRePayEventListener.payOffDelete(payOff);
                }
            }
        });

        // Without a listener, a tap neither selects the row nor notifies anyone.
        lvSettlePayWayLog.setOnItemClickListener((parent, view, position, id) -> {
            if (null != rePays.get(position) && null != settleRePayEventListener) {
                if (null != payOffLogListAdapter) {
                    payOffLogListAdapter.setSelectPos(position);
                }
                settleRePayEventListener.payOffClick(rePays.get(position));
            }
        });
        tvSettlePayWayClear.setOnClickListener(this);
    }

    /**
     * 设置支付数据
     */
    public void setRePays(ArrayList<RePay> payOffs) {
        // A null list is ignored; an empty one clears the shown payments (after a delete or clear).
        if (payOffs != null) {
            // The caller's list object itself is kept, so later addRePay calls append to that same
            // list.
            this.rePays = payOffs;
            if (null != payOffLogListAdapter) {
                payOffLogListAdapter.addNewRePays(rePays);
            }
        }
    }

    public void addRePay(RePay payOff) {
        if (!EmptyUtils.isEmpty(payOff)) {
            // After the append, the whole list is sent to the adapter again.
            rePays.add(payOff);
            setRePays(rePays);
        }
    }

    /**
     * 清空支付方式
     */
    @Override
    public void onClick(View v) {
        // Without a listener the click does nothing, not even clearing the selection.
        if (v.getId() == R.id.tvSettlePayWayClear && null != settleRePayEventListener) {
            if (null != payOffLogListAdapter) {
                payOffLogListAdapter.setSelectPos(-1);
            }
            settleRePayEventListener.payOffClear();
        }
    }
}
