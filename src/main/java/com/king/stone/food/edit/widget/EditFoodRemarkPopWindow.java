/*
 * Shows a centered popup where a remark for an order item is typed, with a confirm button and a
 * close icon. The constructor inflates the layout, wires the buttons, then builds and displays an
 * inner CustomPopWindow at once. Confirm reads and trims the input, dismisses both windows and
 * passes the text to the listener; close dismisses and calls the cancel method. setFoodRemark
 * stores a remark and puts it into the input with the cursor at its end, and show reopens the same
 * window with its views, so text typed earlier is still there.
 */
package com.king.stone.food.edit.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.food.R;

/**
 * 结账界面，结账商品清单，商品编辑弹出框，备注
 */

public class EditFoodRemarkPopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;
    private EditText checkStandEditFoodRemarkInput; //备注内容输入框
    private TextView checkStandEditFoodRemarkEnter; //备注确定
    private ImageView checkStandEditFoodRemarkClose; //备注关闭
    /**
     * Starts as the empty string so the isEmpty check in handleLogic never meets null;
     * setFoodRemark must not be given null, since it calls length on the value.
     */
    private String foodRemark = ""; //商品备注

    public EditFoodRemarkPopWindow(Context context) {
        super(context);

        // Null root means the layout's own root size is ignored; the builder's size call decides
        // the window size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_food_score_pop_checkstand_food_edit_remark, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(500, 360) //窗口大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private OnEditFoodRemarkClickListener onEditFoodRemarkClickListener;

    public interface OnEditFoodRemarkClickListener {
        /**
         * Receives the trimmed input, which is the empty string when the box is blank or only
         * whitespace.
         */
        void onRemarkEnter(String remark);

        void onRemarkCancel();

    }

    public void setOnEditFoodRemarkClickListener(OnEditFoodRemarkClickListener onEditFoodRemarkClickListener) {
        this.onEditFoodRemarkClickListener = onEditFoodRemarkClickListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.checkStandEditFoodRemarkEnter) {
                    // Read before dismiss so the text is taken while the window is still open; for
                    // "  less salt  " the listener gets "less salt".
                    String remark = checkStandEditFoodRemarkInput.getText().toString().trim();
                    dismiss();
                    if (onEditFoodRemarkClickListener != null) {
                        onEditFoodRemarkClickListener.onRemarkEnter(remark);
                    }
                } else if (id == R.id.checkStandEditFoodRemarkClose) {
                    dismiss();
                    if (onEditFoodRemarkClickListener != null) {
                        onEditFoodRemarkClickListener.onRemarkCancel();
                    }
                }
            }
        };

        // The input must be found here, before the prefill below and before any setFoodRemark call
        // can reach it.
        checkStandEditFoodRemarkInput = contentView.findViewById(R.id.checkStandEditFoodRemarkInput);
        checkStandEditFoodRemarkEnter = contentView.findViewById(R.id.checkStandEditFoodRemarkEnter);
        checkStandEditFoodRemarkClose = contentView.findViewById(R.id.checkStandEditFoodRemarkClose);

        checkStandEditFoodRemarkEnter.setOnClickListener(listener);
        checkStandEditFoodRemarkClose.setOnClickListener(listener);

        if (!foodRemark.isEmpty()) {
            checkStandEditFoodRemarkInput.setText(foodRemark);
            // Putting the selection at the text length places the cursor after the last character,
            // so typing appends to the remark.
            checkStandEditFoodRemarkInput.setSelection(foodRemark.length());
        }
    }

    public void show(Context context) {
        // Reopens the inner window; this cast fails if the context is not an AppCompatActivity.
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Stores the remark and, since the input always exists once the constructor has finished,
     * shows it right away; for "no ice" the cursor lands at index 6.
     */
    public void setFoodRemark(String foodRemark) {
        this.foodRemark = foodRemark;
        if (checkStandEditFoodRemarkInput != null) {
            checkStandEditFoodRemarkInput.setText(foodRemark);
            checkStandEditFoodRemarkInput.setSelection(foodRemark.length());
        }
    }

    /**
     * Closes both windows and keeps the inner reference, so show can open it again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != popWindow) {
            // popWindow stays null until the builder chain in the constructor returns.
            popWindow.dismiss();
        }
    }
}
