/*
 * Shows a centered confirmation popup carrying an order number, with confirm, cancel and close
 * controls. The constructor inflates the layout and wires the clicks through handleLogic. It then
 * builds an inner CustomPopWindow and shows it at once, so the popup is visible as soon as it is
 * constructed. Confirm closes the popup and then calls the registered OnOrderingAffirmClick, while
 * cancel and close only close it. dismiss releases the inner window, after which show has nothing
 * left to display.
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

public class OrderingAffirmPopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;

    //控件
    private ImageView imgOrderingAffirmClose;
    private TextView tvOrderAffirmOrderSn;
    private TextView tvOrderAffirmEnter;
    private TextView tvOrderAffirmCancel;

    private OnOrderingAffirmClick onOrderingAffirmClick;



    public OrderingAffirmPopWindow(Context context) {
        super(context);

        // handleLogic runs on this view before the builder shows it, so every button already has
        // its listener when the popup appears. The context must be an AppCompatActivity, since it
        // is cast to one for showing, or a ClassCastException is thrown.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_ordering_affrim, null);

        // 处理popWindow 显示内容
        handleLogic(contentView);

        //设置contentView
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);

    }

    public void setOnOrderingAffirmClick(OnOrderingAffirmClick onOrderingAffirmClick) {
        this.onOrderingAffirmClick = onOrderingAffirmClick;
    }

    private void handleLogic(final View contentView){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Confirm closes the popup first and only then notifies the listener. With no
                // listener set, the click just closes the popup.
                if (id == R.id.tvOrderAffirmEnter){
                    dismiss();
                    if (onOrderingAffirmClick != null){
                        onOrderingAffirmClick.orderingAffirmClick();
                    }
                } else if (id == R.id.tvOrderAffirmCancel || id == R.id.imgOrderingAffirmClose){
                    dismiss();
                }
            }
        };

        imgOrderingAffirmClose = contentView.findViewById(R.id.imgOrderingAffirmClose);
        tvOrderAffirmOrderSn = contentView.findViewById(R.id.tvOrderAffirmOrderSn);
        tvOrderAffirmEnter = contentView.findViewById(R.id.tvOrderAffirmEnter);
        tvOrderAffirmCancel = contentView.findViewById(R.id.tvOrderAffirmCancel);

        imgOrderingAffirmClose.setOnClickListener(onClickListener);
        tvOrderAffirmEnter.setOnClickListener(onClickListener);
        tvOrderAffirmCancel.setOnClickListener(onClickListener);
    }

    /**
     * An empty order number is ignored and the layout's existing text stays. The null check only
     * matters if the view lookup in the constructor found nothing.
     */
    public void setOrderSn(String orderSn){
        if (!EmptyUtils.isEmpty(orderSn) && tvOrderAffirmOrderSn != null){
            tvOrderAffirmOrderSn.setText(orderSn);
        }
    }

    /**
     * 显示
     * @param context
     */
    public void show(Context context) {
        // popWindow becomes null in dismiss, so calling show after the popup has closed does
        // nothing and a new instance is needed.
        if (popWindow != null){
            //显示PopWindow
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    /**
     * Closes both this window and the inner one that is actually shown. It then drops the inner
     * reference, so a repeated call does not touch it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnOrderingAffirmClick{
        void orderingAffirmClick();
    }
}
