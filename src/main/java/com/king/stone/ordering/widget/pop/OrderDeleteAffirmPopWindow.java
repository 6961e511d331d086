/*
 * Asks the user to confirm deleting an order and shows its order number in a centered popup. The
 * constructor wires the buttons, then immediately builds and shows an inner CustomPopWindow;
 * setOrderSn fills in the number afterwards. The delete-now and keep buttons dismiss the popup and
 * then call the matching callback. The close icon only dismisses, without notifying the listener.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ordering.R;

public class OrderDeleteAffirmPopWindow extends CustomPopWindow {

    /**
     * The inner window on screen. dismiss nulls it, which turns later show calls into no-ops.
     */
    private CustomPopWindow popWindow;

    //删除订单-关闭
    private ImageView imgOrderDeleteClose;

    //订单号
    private TextView tvOrderDeleteOrderSn;

    //删除订单-暂不删除
    private TextView tvOrderDeleteSave;

    //删除订单-立即删除
    private TextView tvOrderDeleteClear;

    private OnOrderDeleteAffirmClick onOrderDeleteAffirmClick;


    /**
     * Both methods run after the popup has been dismissed, and neither is called when the close
     * icon is used.
     */
    public interface OnOrderDeleteAffirmClick {
        void orderSaveClick();

        void orderClearClick();
    }

    public void setOnOrderDeleteAffirmClick(OnOrderDeleteAffirmClick onOrderDeleteAffirmClick) {
        this.onOrderDeleteAffirmClick = onOrderDeleteAffirmClick;
    }

    public OrderDeleteAffirmPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_counter_order_delete, null);
        handleLogic(contentView);

        // The size comes from dimension resources. The context must be an AppCompatActivity
        // because it is cast to reach the decor view.
        int w = context.getResources().getDimensionPixelOffset(R.dimen.dp_713);
        int h = context.getResources().getDimensionPixelOffset(R.dimen.dp_522);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(w, h)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        View.OnClickListener orderDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.tvOrderDeleteClear) {
                    dismiss();
                    if (onOrderDeleteAffirmClick != null) {
                        onOrderDeleteAffirmClick.orderClearClick();
                    }
                } else if (vId == R.id.tvOrderDeleteSave) {
                    dismiss();
                    if (onOrderDeleteAffirmClick != null) {
                        onOrderDeleteAffirmClick.orderSaveClick();
                    }
                } else if (vId == R.id.imgOrderDeleteClose) {
                    dismiss();
                }
            }
        };

        tvOrderDeleteOrderSn = contentView.findViewById(R.id.tvOrderDeleteOrderSn);
        imgOrderDeleteClose = contentView.findViewById(R.id.imgOrderDeleteClose);
        tvOrderDeleteSave = contentView.findViewById(R.id.tvOrderDeleteSave);
        tvOrderDeleteClear = contentView.findViewById(R.id.tvOrderDeleteClear);

        imgOrderDeleteClose.setOnClickListener(orderDeleteClickListener);
        tvOrderDeleteSave.setOnClickListener(orderDeleteClickListener);
        tvOrderDeleteClear.setOnClickListener(orderDeleteClickListener);
    }

    /**
     * Call this after construction. It is skipped if the order number view was not found.
     */
    public void setOrderSn(String orderSn) {
        if(tvOrderDeleteOrderSn != null) {
            tvOrderDeleteOrderSn.setText(orderSn);
        }
    }

    /**
     * Re-shows the inner window; it does nothing once dismiss has cleared it.
     */
    public void show(Context context) {
        if (this.popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Dismisses this window and the inner one, then drops the inner reference so a second call
     * skips it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.popWindow != null) {
            this.popWindow.dismiss();
            this.popWindow = null;
        }
    }

}
