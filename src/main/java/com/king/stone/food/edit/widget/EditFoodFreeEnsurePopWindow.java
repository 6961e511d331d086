/*
 * Shows a centered popup with a confirm and a cancel button for a free-of-charge check on an order
 * item. The constructor inflates the layout, wires both buttons, then builds an inner
 * CustomPopWindow and displays it at once. A click on either button dismisses both windows and
 * then calls the matching method on the listener, if one is set. show reopens the same inner
 * window later, so the context must be an Activity, and an AppCompatActivity when show is used.
 */
package com.king.stone.food.edit.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;

/**
 * 结账界面，结账商品清单，免费确认弹出框
 */

public class EditFoodFreeEnsurePopWindow extends CustomPopWindow {
    /**
     * The window actually on screen; this outer object only owns it, and dismissing the outer
     * object also closes it.
     */
    private CustomPopWindow popWindow;
    private TextView checkStandEditFoodSetFreeEnter; //确定
    private TextView checkStandEditFoodSetFreeCancel; //取消

    public EditFoodFreeEnsurePopWindow(Context context) {
        super(context);

        // Inflated with a null root, so the layout's own root size is not applied; the builder's
        // size call sets the window size instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_food_score_pop_checkstand_order_food_edit_free_ensure, null);
        // Buttons are wired before the window is built and shown, so they respond from the first
        // frame.
        handleLogic(contentView);
        // Built and shown in one chain, centered on the activity's decor view with zero offset, so
        // callers need not call show after constructing.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(300, 240) //窗口大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Optional; while it is null a click only closes the window.
     */
    private OnEditFoodSetFreeClickListener onEditFoodSetFreeClickListener;

    public interface OnEditFoodSetFreeClickListener {
        void onFreeEnter();

        void onFreeCancel();
    }

    public void setOnEditFoodSetFreeClickListener(OnEditFoodSetFreeClickListener onEditFoodSetFreeClickListener) {
        this.onEditFoodSetFreeClickListener = onEditFoodSetFreeClickListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The window closes before the callback runs, so the callback always finds it
                // already dismissed.
                if (id == R.id.checkStandEditFoodSetFreeEnter) { //确定
                    dismiss();
                    if (onEditFoodSetFreeClickListener != null) {
                        onEditFoodSetFreeClickListener.onFreeEnter();
                    }
                } else if (id == R.id.checkStandEditFoodSetFreeCancel) { //取消
                    dismiss();
                    if (onEditFoodSetFreeClickListener != null) {
                        onEditFoodSetFreeClickListener.onFreeCancel();
                    }
                }
            }
        };

        checkStandEditFoodSetFreeEnter = contentView.findViewById(R.id.checkStandEditFoodSetFreeEnter);
        checkStandEditFoodSetFreeCancel = contentView.findViewById(R.id.checkStandEditFoodSetFreeCancel);

        checkStandEditFoodSetFreeEnter.setOnClickListener(listener);
        checkStandEditFoodSetFreeCancel.setOnClickListener(listener);
    }

    public void show(Context context) {
        // Reopens the same inner window and its views; this cast fails if the context is not an
        // AppCompatActivity.
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes this window and the built one, and keeps the built one so show can open it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // popWindow stays null until the builder chain in the constructor returns.
        if (null != popWindow) {
            popWindow.dismiss();
        }
    }

}
