/*
 * Builds and immediately shows a centred pop-up over the hosting activity that offers hold, clear,
 * add and add-and-clear actions for an order. The constructor inflates the layout, wires one
 * shared click handler, then builds and displays an inner CustomPopWindow. Callers fill in the
 * order code and choose the visible buttons with setOrderStatus. Each action button dismisses the
 * pop-up before forwarding to the registered callback.
 */
package com.king.stone.ksb.checkstand.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.entity.order.OrderStatus;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.ksb.R;

public class OrderStatusAffirmPopWindow extends CustomPopWindow {

    private TextView tvOrderStatusOrderSn, tvOrderStatusAdd, tvOrderStatusAddClear, tvOrderStatusOrderHang, tvOrderStatusClear;
    private ImageView imgOrderStatusClose;
    private OnOrderStatusAffirmClick onOrderStatusAffirmClick;
    /**
     * This is the window actually on screen. dismiss() sets it to null, after which show() does
     * nothing and a new instance is needed.
     */
    private CustomPopWindow popWindow;

    public OrderStatusAffirmPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_b_score_pop_counter_order_status_affirm, null);
        handleLogic(contentView);
        // The size comes from the dp_713 by dp_522 dimension resources, truncated to whole pixels.
        // The context is cast to AppCompatActivity to anchor at its decor view, so any other
        // Context fails here with a ClassCastException.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                                        .setView(contentView)
                                        .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_713),
                                                context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                                        .create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The field is read at click time, so the listener may be set after construction. With no
     * listener, the action buttons only close the pop-up.
     */
    public void setOnOrderStatusAffirmClick(OnOrderStatusAffirmClick onOrderStatusAffirmClick) {
        this.onOrderStatusAffirmClick = onOrderStatusAffirmClick;
    }

    private void handleLogic(View contentView) {
        // One lambda serves all five clickable views and branches on the view ID. The close icon
        // gets no callback.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.tvOrderStatusOrderHang) {
                // Dismissing first means the pop-up is already gone when the callback runs, even
                // if the callback opens another window.
                dismiss();
                if (onOrderStatusAffirmClick != null) {
                    onOrderStatusAffirmClick.onHangOrderClick();
                }
            } else if (id == R.id.tvOrderStatusClear) {
                dismiss();
                if (onOrderStatusAffirmClick != null) {
                    onOrderStatusAffirmClick.onOrderClearClick();
                }
            } else if (id == R.id.tvOrderStatusAdd) {
                dismiss();
                if (onOrderStatusAffirmClick != null) {
                    onOrderStatusAffirmClick.onOrderAddClick();
                }
            } else if (id == R.id.tvOrderStatusAddClear) {
                dismiss();
                if (onOrderStatusAffirmClick != null) {
                    onOrderStatusAffirmClick.onOrderAddClearClick();
                }
            } else if (id == R.id.imgOrderStatusClose) {
                dismiss();
            }
        };

        tvOrderStatusOrderSn = contentView.findViewById(R.id.tvOrderStatusOrderSn);
        imgOrderStatusClose = contentView.findViewById(R.id.imgOrderStatusClose);
        tvOrderStatusAdd = contentView.findViewById(R.id.tvOrderStatusAdd);
        tvOrderStatusAddClear = contentView.findViewById(R.id.tvOrderStatusAddClear);
        tvOrderStatusOrderHang = contentView.findViewById(R.id.tvOrderStatusOrderHang);
        tvOrderStatusClear = contentView.findViewById(R.id.tvOrderStatusClear);

        imgOrderStatusClose.setOnClickListener(onClickListener);
        tvOrderStatusAdd.setOnClickListener(onClickListener);
        tvOrderStatusAddClear.setOnClickListener(onClickListener);
        tvOrderStatusOrderHang.setOnClickListener(onClickListener);
        tvOrderStatusClear.setOnClickListener(onClickListener);
    }

    /**
     * The order code is set whatever the status. A null status therefore updates only the code and
     * leaves the buttons as they were. For example, ORDER_ORDERING hides hold and clear and shows
     * add and add-and-clear.
     */
    public void setOrderStatus(OrderStatus orderStatus, String orderCode) {
        if (tvOrderStatusOrderSn != null) {
            tvOrderStatusOrderSn.setText(orderCode);
        }
        if (orderStatus == null) {
            return;
        }
        // Statuses not listed here change no visibility and keep what the layout or an earlier
        // call set.
        switch(orderStatus) {
            case ORDER_NEW:
            case ORDER_HANG:
                // New or held orders can be held or cleared
                if (tvOrderStatusOrderHang != null) {
                    tvOrderStatusOrderHang.setVisibility(View.VISIBLE);
                }
                if (tvOrderStatusClear != null) {
                    tvOrderStatusClear.setVisibility(View.VISIBLE);
                }
                if (tvOrderStatusAdd != null) {
                    tvOrderStatusAdd.setVisibility(View.GONE);
                }
                if (tvOrderStatusAddClear != null) {
                    tvOrderStatusAddClear.setVisibility(View.GONE);
                }
                break;
            case ORDER_ORDERING:
                // Orders in progress can only be added to
                if (tvOrderStatusOrderHang != null) {
                    tvOrderStatusOrderHang.setVisibility(View.GONE);
                }
                if (tvOrderStatusClear != null) {
                    tvOrderStatusClear.setVisibility(View.GONE);
                }
                if (tvOrderStatusAdd != null) {
                    tvOrderStatusAdd.setVisibility(View.VISIBLE);
                }
                if (tvOrderStatusAddClear != null) {
                    tvOrderStatusAddClear.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * This needs an AppCompatActivity again, to anchor at the centre of its decor view.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public interface OnOrderStatusAffirmClick {
        void onHangOrderClick();

        void onOrderClearClick();

        void onOrderAddClick();

        void onOrderAddClearClick();
    }

    /**
     * It closes both this object and the inner window built in the constructor. Nulling popWindow
     * makes repeated dismiss calls do nothing further and turns show() into a no-op.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
