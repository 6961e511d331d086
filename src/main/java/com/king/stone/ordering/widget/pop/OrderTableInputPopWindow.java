/*
 * Shows a centered dialog for entering the number of diners, with an on-screen number keyboard
 * that writes into a text field. The constructor inflates the layout, wires listeners in
 * handleLogic, then builds and shows an inner pop window over the AppCompatActivity's decor view.
 * Save trims the input, rejects an empty or zero value with a toast, removes one leading zero,
 * closes the dialog and passes the result to the listener; close and cancel only dismiss.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.ordering.R;

/**
 * @desc: 输入就餐人数
 */

public class OrderTableInputPopWindow extends CustomPopWindow {

    private ImageView imgOrderTableInputClose;
    private EditText etOrderTableDinerInput;
    private HomeSimpleNumberKeyboard numKeyDinnerInput;
    private TextView tvOrderTableInputSave;
    private TextView tvOrderTableInputCancel;
    /**
     * Holds the value last passed to setOrderInfo.
     */
    private String oldTableDiner = "";
    /**
     * Built and shown in the constructor; set to null by dismiss(), after which show() does
     * nothing.
     */
    private CustomPopWindow popWindow;

    private OnOrderTableInputClick onOrderTableInputClick;

    public OrderTableInputPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_counter_order_table_input, null);
        handleLogic(view);
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_713),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderTableInputClick(OnOrderTableInputClick onOrderTableInputClick) {
        this.onOrderTableInputClick = onOrderTableInputClick;
    }

    private void handleLogic(final View contentView) {
        // Close, cancel and save share this listener and branch on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tableDiner;
                if (v.getId() == R.id.imgOrderTableInputClose) {
                    dismiss();
                } else if (v.getId() == R.id.tvOrderTableInputCancel) {
                    dismiss();
                } else if (v.getId() == R.id.tvOrderTableInputSave) {
                    if (etOrderTableDinerInput != null) {
                        tableDiner = etOrderTableDinerInput.getText().toString().trim();
                    } else {
                        tableDiner = "";
                    }
                    // The emptiness check runs first; checkTableDinerValidity returns null when it
                    // has rejected the input and already shown a toast.
                    if (tableInfoIsEmpty(v.getContext(), tableDiner)) {
                        return;
                    }
                    tableDiner = checkTableDinerValidity(v.getContext(), tableDiner);
                    if (tableDiner == null) {
                        return;
                    }
                    // The dialog closes before the listener receives the cleaned value.
                    dismiss();
                    if (onOrderTableInputClick != null) {
                        onOrderTableInputClick.orderTableInputSaveClick(tableDiner);
                    }
                }
            }
        };

        imgOrderTableInputClose = contentView.findViewById(R.id.imgOrderTableInputClose);
        etOrderTableDinerInput = contentView.findViewById(R.id.etOrderTableDinerInput);
        numKeyDinnerInput = contentView.findViewById(R.id.numKeyDinnerInput);
        // The special key is labeled and styled, but its click handler below does nothing.
        numKeyDinnerInput.setSpecialKeyText("确定", R.drawable.selector_yellow_ra5_bt_bg, R.color.color_ffffff);
        numKeyDinnerInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onSpecialKeyClick() {
            }

            @Override
            public void onNumKeyClick(String num) {
                // Digits are appended through the keyboard helper with 6 as its limit argument;
                // the point key is ignored, so no decimal point is entered this way.
                HomeSimpleNumberKeyboard.setEditTextAddNum(etOrderTableDinerInput, num, 6);
            }

            @Override
            public void onPointKeyClick() {
            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etOrderTableDinerInput);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etOrderTableDinerInput);
            }
        });
        tvOrderTableInputSave = contentView.findViewById(R.id.tvOrderTableInputSave);
        tvOrderTableInputCancel = contentView.findViewById(R.id.tvOrderTableInputCancel);

        imgOrderTableInputClose.setOnClickListener(onClickListener);
        tvOrderTableInputSave.setOnClickListener(onClickListener);
        tvOrderTableInputCancel.setOnClickListener(onClickListener);
    }

    private String checkTableDinerValidity(Context context, String tableDiner) {
        // Only input starting with "0" is parsed: "0" or "000" parse to 0 and are rejected, "05"
        // becomes "5", and "007" becomes "07" because one leading character is removed. Input
        // without a leading zero is returned unchanged and is not parsed.
        if (tableDiner.startsWith("0")) {
            try {
                int diner = Integer.parseInt(tableDiner);
                if (diner == 0) {
                    CustomToast.showShortToastSafe(context, R.string.ksb_ordering_score_order_table_input_diner_empty);
                    return null;
                }
                tableDiner = tableDiner.substring(1);
            } catch (NumberFormatException e) {
                ExceptionUtil.pST(e);
                CustomToast.showShortToastSafe(context, R.string.ksb_ordering_score_order_table_input_diner_illegal);
                return null;
            }
        }
        return tableDiner;
    }

    private boolean tableInfoIsEmpty(Context context, String tableDiner) {
        // The caller passes an already trimmed string, so whitespace-only input counts as empty
        // here.
        if (tableDiner.isEmpty()) {
            CustomToast.showShortToastSafe(context, R.string.ksb_ordering_score_order_table_input_diner_empty);
            return true;
        }
        return false;
    }

    /**
     * Prefills the field and remembers the value; the field exists once the constructor has run.
     */
    public void setOrderInfo(String tableDiner) {
        if (etOrderTableDinerInput != null) {
            oldTableDiner = tableDiner;
            etOrderTableDinerInput.setText(tableDiner);
        }
    }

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

    public interface OnOrderTableInputClick {
        void orderTableInputSaveClick(String tableDiner);
    }
}
