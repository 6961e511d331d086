/*
 * Shows a centered popup that offers to hang the current order or settle it, plus a close button.
 * Construction inflates the layout and attaches one shared click listener in handleLogic. It then
 * immediately shows an inner CustomPopWindow over the activity's decor view. Hang and settle each
 * close the popup and then call the matching method of OnOrderingHangSettleClick, if one is set,
 * while close only closes. After dismiss the inner window reference is null, so show no longer
 * does anything.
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

public class OrderingHangSettlePopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;
    private ImageView imgOrderingHangSettleClose;
    private TextView tvOrderHang;
    private TextView tvOrderSettle;

    //事件回调接口
    private OnOrderingHangSettleClick onOrderingHangSettleClick;

    public OrderingHangSettlePopWindow(Context context) {
        super(context);

        // The listeners are attached before the builder shows the popup. The context is cast to
        // AppCompatActivity for showing, so it must be one.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_ordering_hang_or_settle, null);

        // 处理popWindow 显示内容
        handleLogic(contentView);

        //设置contentView
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);

    }

    /**
     * 设置结算挂单监听
     * @param onOrderingHangSettleClick
     */
    public void setOnOrderingHangSettleClick(OnOrderingHangSettleClick onOrderingHangSettleClick) {
        this.onOrderingHangSettleClick = onOrderingHangSettleClick;
    }

    private void handleLogic(final View contentView){
        // One listener serves all three views and picks the action by view id; any other id is
        // ignored. In every branch the popup closes before a callback runs.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.tvOrderHang){
                dismiss();
                if (onOrderingHangSettleClick != null)
                    onOrderingHangSettleClick.orderHangClick();
            } else if (id == R.id.tvOrderSettle){
                dismiss();
                if (onOrderingHangSettleClick != null)
                    onOrderingHangSettleClick.orderSettleClick();
            } else if (id == R.id.imgOrderingHangSettleClose){
                dismiss();
            }
        };

        imgOrderingHangSettleClose = contentView.findViewById(R.id.imgOrderingHangSettleClose);
        tvOrderHang = contentView.findViewById(R.id.tvOrderHang);
        tvOrderSettle = contentView.findViewById(R.id.tvOrderSettle);

        imgOrderingHangSettleClose.setOnClickListener(onClickListener);
        tvOrderHang.setOnClickListener(onClickListener);
        tvOrderSettle.setOnClickListener(onClickListener);
    }

    /**
     * 显示
     * @param context
     */
    public void show(Context context) {
        // After dismiss, popWindow is null and this call does nothing.
        if (popWindow != null){
            //显示PopWindow
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    /**
     * The visible content lives in the inner popWindow, so that window is dismissed too and then
     * cleared, which makes a second dismiss skip it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnOrderingHangSettleClick{

        void orderHangClick();

        void orderSettleClick();
    }
}
