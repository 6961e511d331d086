/*
 * Shows a centered popup for editing an order line's quantity with an on-screen numeric keypad,
 * and reports the confirmed text or a cancel to a listener. The constructor inflates the layout,
 * wires the views and keypad in handleLogic, and at once builds and shows an inner CustomPopWindow
 * over the activity's decor view. setReDetailInfo then pre-fills the current quantity. Confirm
 * passes on only non-empty trimmed text, while close and cancel both report a cancel. Each closing
 * path goes through dismiss, which drops the inner window so show does nothing afterwards.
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

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.ordering.R;

public class OrderDetailQuantityEditInputPopWindow extends CustomPopWindow {
    /**
     * The window that is actually displayed; dismiss sets it to null.
     */
    private CustomPopWindow popWindow;

    private ImageView imgMenuQuantityEditInputClose;

    private TextView tvMenuQuantityEditOriginalQuantity;

    private HomeSimpleNumberKeyboard numKeyQuantityInput;

    private EditText etMenuQuantityEditInput;

    private TextView tvMenuQuantityEditInputAffirm;

    private TextView tvMenuQuantityEditInputCancel;

    private OnMenuQuantityEditInputClick menuQuantityEditInputClick;

    /**
     * Formatted quantity from the last setReDetailInfo call; it is empty until then.
     */
    private String menuOldQuantity = "";

    /**
     * Both callbacks fire after dismiss. The finished callback receives the text trimmed but not
     * parsed, so any non-empty text, such as '0', reaches the listener unchanged.
     */
    public interface OnMenuQuantityEditInputClick {
        void menuQuantityEditFinished(String quantityStr);

        void menuQuantityEditCancel();
    }

    public void setOnMenuQuantityEditInputClick(OnMenuQuantityEditInputClick menuQuantityEditInputClick) {
        this.menuQuantityEditInputClick = menuQuantityEditInputClick;
    }

    public OrderDetailQuantityEditInputPopWindow(Context context) {
        super(context);

        View menuQuantityEditInputView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_menu_quantity_edit_input, null);
        handleLogic(menuQuantityEditInputView);

        // The cast requires an AppCompatActivity context, and outside touches are disabled for
        // this popup.
        popWindow = new PopupWindowBuilder(context)
                .setView(menuQuantityEditInputView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Creates one click listener that switches on view id and binds all the views. The fields it
     * fills are the ones setReDetailInfo checks for null.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = (v) -> {
            int vId = v.getId();
            // The close icon and cancel share the same path: dismiss first, then
            // menuQuantityEditCancel.
            if (vId == R.id.imgMenuQuantityEditInputClose) {
                dismiss();
                if (menuQuantityEditInputClick != null) {
                    menuQuantityEditInputClick.menuQuantityEditCancel();
                }
            } else if (vId == R.id.tvMenuQuantityEditInputCancel) {
                dismiss();
                if (menuQuantityEditInputClick != null) {
                    menuQuantityEditInputClick.menuQuantityEditCancel();
                }
            } else if (vId == R.id.tvMenuQuantityEditInputAffirm) {
                String menuQuantity = etMenuQuantityEditInput != null ? etMenuQuantityEditInput.getText().toString().trim() : "";
                if (menuEditQuantityIsEmpty(v.getContext(), menuQuantity)) {
                    return;
                }
                dismiss();
                if (menuQuantityEditInputClick != null) {
                    menuQuantityEditInputClick.menuQuantityEditFinished(menuQuantity);
                }
            }
        };

        imgMenuQuantityEditInputClose = contentView.findViewById(R.id.imgMenuQuantityEditInputClose);
        tvMenuQuantityEditOriginalQuantity = contentView.findViewById(R.id.tvMenuQuantityEditOriginalQuantity);

        etMenuQuantityEditInput = contentView.findViewById(R.id.etMenuQuantityEditInput);
        // Focus no longer brings up input for this field; its content is driven by the keypad
        // listener below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMenuQuantityEditInput, false);

        numKeyQuantityInput = contentView.findViewById(R.id.numKeyQuantityInput);
        // The special key shows no text, and its handler below does nothing.
        numKeyQuantityInput.setSpecialKeyText("", R.drawable.shape_off_white_ra5_num_no, R.color.color_ffffff);
        numKeyQuantityInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                HomeSimpleNumberKeyboard.setEditTextAddNum(etMenuQuantityEditInput, num, 9);
            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etMenuQuantityEditInput);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etMenuQuantityEditInput);
            }

            @Override
            public void onPointKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextAddPoint(etMenuQuantityEditInput);
            }

            @Override
            public void onSpecialKeyClick() { }
        });

        tvMenuQuantityEditInputAffirm = contentView.findViewById(R.id.tvMenuQuantityEditInputAffirm);
        tvMenuQuantityEditInputCancel = contentView.findViewById(R.id.tvMenuQuantityEditInputCancel);

        imgMenuQuantityEditInputClose.setOnClickListener(onClickListener);
        tvMenuQuantityEditInputAffirm.setOnClickListener(onClickListener);
        tvMenuQuantityEditInputCancel.setOnClickListener(onClickListener);
    }

    /**
     * Returns true with a short toast when the quantity text is empty. Returning false lets the
     * caller dismiss the popup and report the value.
     */
    private boolean menuEditQuantityIsEmpty(Context context, String menuQuantity) {
        if (StringUtil.getValue(menuQuantity).isEmpty()) {
            CustomToast.showShortToastSafe(context, R.string.ksb_ordering_score_goods_quantity_edit_empty);
            return true;
        }
        return false;
    }

    /**
     * reDetail must be non-null because its quantity field is read directly. The quantity is
     * formatted by StringUtil.getDecimalIntStrValue, shown as the original value and copied into
     * the input. Returns early if either view lookup failed.
     */
    public void setReDetailInfo(ReDetail reDetail) {
        if (etMenuQuantityEditInput == null || tvMenuQuantityEditOriginalQuantity == null) {
            return;
        }
        this.menuOldQuantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
        tvMenuQuantityEditOriginalQuantity.setText(menuOldQuantity);

        etMenuQuantityEditInput.setText(this.menuOldQuantity);
        // Moves the cursor to the end of the pre-filled text. For example, a one-character '3'
        // gives selection 1.
        etMenuQuantityEditInput.setSelection(StringUtil.getValue(this.menuOldQuantity).length());
    }

    /**
     * Re-shows the inner window centered; it is a no-op once dismiss has cleared it.
     */
    public void show(Context context) {
        if (this.popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Dismisses both windows and clears the inner reference, so a second dismiss only reaches the
     * superclass.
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
