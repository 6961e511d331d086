/*
 * Shows a small centered confirmation dialog for adding dishes to an order, with an order number
 * shown in it. The constructor inflates the layout, wires the buttons in handleLogic, then builds
 * and shows an inner pop window over the AppCompatActivity's decor view. Confirm dismisses the
 * dialog and then notifies the listener; cancel and the close icon only dismiss.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ordering.R;

/**
 * @desc: 加菜确认弹框
 */

public class OrderingAddAffirmPopWindow extends CustomPopWindow {

    /**
     * Built and shown in the constructor; set to null by dismiss(), after which show() has no
     * effect.
     */
    private CustomPopWindow popWindow;

    private ImageView imgOrderingAddAffirmClose;
    private TextView tvOrderAddAffirmOrderSn;
    private TextView tvOrderAddAffirmEnter;
    private TextView tvOrderAddAffirmCancel;
    private OnOrderingAddAffirmClick onOrderingAddAffirmClick;

    public OrderingAddAffirmPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_ordering_add_affrim, null);
        handleLogic(view);
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderingAddAffirmClick(OnOrderingAddAffirmClick onOrderingAddAffirmClick) {
        this.onOrderingAddAffirmClick = onOrderingAddAffirmClick;
    }

    private void handleLogic(final View contentView) {
        // Confirm, cancel and close share this listener and branch on the view id.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.tvOrderAddAffirmEnter) {
                // The dialog closes before the listener runs, so the callback may open another
                // dialog without this one still on screen.
                dismiss();
                if (onOrderingAddAffirmClick != null) {
                    onOrderingAddAffirmClick.orderingAddAffirmClick();
                }
            } else if (v.getId() == R.id.tvOrderAddAffirmCancel || v.getId() == R.id.imgOrderingAddAffirmClose) {
                dismiss();
            }
        };

        imgOrderingAddAffirmClose = contentView.findViewById(R.id.imgOrderingAddAffirmClose);
        tvOrderAddAffirmOrderSn = contentView.findViewById(R.id.tvOrderAddAffirmOrderSn);
        tvOrderAddAffirmEnter = contentView.findViewById(R.id.tvOrderAddAffirmEnter);
        tvOrderAddAffirmCancel = contentView.findViewById(R.id.tvOrderAddAffirmCancel);

        imgOrderingAddAffirmClose.setOnClickListener(onClickListener);
        tvOrderAddAffirmEnter.setOnClickListener(onClickListener);
        tvOrderAddAffirmCancel.setOnClickListener(onClickListener);
    }

    /**
     * A null or empty order number leaves the text view as it is.
     */
    public void setOrderSn(String orderSn) {
        if (!EmptyUtils.isEmpty(orderSn)) {
            if (tvOrderAddAffirmOrderSn != null) {
                tvOrderAddAffirmOrderSn.setText(orderSn);
            }
        }
    }

    /**
     * Re-displays the inner window at the screen center; the context must be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnOrderingAddAffirmClick {
        void orderingAddAffirmClick();
    }
}
