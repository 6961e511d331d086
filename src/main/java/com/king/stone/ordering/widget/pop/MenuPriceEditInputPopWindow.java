/*
 * Shows a centered popup for editing a menu item's price and reports either the confirmed text or
 * a cancel to a registered listener. The constructor inflates the layout and wires the views in
 * handleLogic. It then builds and immediately shows a separate CustomPopWindow over the activity's
 * decor view, so the popup is on screen as soon as it is constructed. setMenuInfo should follow
 * construction to fill in the current price, and the numeric keypad then edits the text field.
 * Every path that closes the popup goes through dismiss, which drops the inner window, so a later
 * show call does nothing.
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

import com.dh.library.entity.goods.DlMenu;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.ordering.R;
import com.king.stone.ordering.presenter.ReOrderPImpl;

public class MenuPriceEditInputPopWindow extends CustomPopWindow {

    /**
     * The inner window that is actually on screen. dismiss sets it to null, after which show
     * becomes a no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView imgMenuPriceEditInputClose;

    private TextView tvMenuPriceEditOriginalPrice;

    private HomeSimpleNumberKeyboard numKeyPriceInput;

    private EditText etMenuPriceEditInput;

    private TextView tvMenuPriceEditInputAffirm;

    private TextView tvMenuPriceEditInputCancel;

    private OnMenuPriceEditInputClick menuPriceEditInputClick;

    /**
     * Price loaded by setMenuInfo; it stays empty until that call.
     */
    private String menuOldPrice = "";

    /**
     * Both callbacks are invoked after the popup has already been dismissed. menuPriceEditFinished
     * receives the trimmed, non-empty text from the field.
     */
    public interface OnMenuPriceEditInputClick {
        void menuPriceEditFinished(String priceStr);

        void menuPriceEditCancel();
    }

    public void setOnMenuPriceEditInputClick(OnMenuPriceEditInputClick menuPriceEditInputClick) {
        this.menuPriceEditInputClick = menuPriceEditInputClick;
    }

    public MenuPriceEditInputPopWindow(Context context) {
        super(context);

        View menuPriceEditInputView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_menu_price_edit_input, null);
        handleLogic(menuPriceEditInputView);

        // The context is cast to AppCompatActivity to anchor at its decor view, so a non-activity
        // context throws ClassCastException here. Outside touches are turned off for this popup.
        popWindow = new PopupWindowBuilder(context)
                .setView(menuPriceEditInputView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Binds the views and installs one shared click listener that branches on view id. It must run
     * before setMenuInfo, whose null checks depend on the fields set here.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = (v) -> {
            int vId = v.getId();
            // The close icon and the cancel button behave the same way: dismiss first, then notify
            // the cancel callback.
            if (vId == R.id.imgMenuPriceEditInputClose) {
                dismiss();
                if (menuPriceEditInputClick != null) {
                    menuPriceEditInputClick.menuPriceEditCancel();
                }
            } else if (vId == R.id.tvMenuPriceEditInputCancel) {
                dismiss();
                if (menuPriceEditInputClick != null) {
                    menuPriceEditInputClick.menuPriceEditCancel();
                }
            } else if (vId == R.id.tvMenuPriceEditInputAffirm) {
                String menuPrice = etMenuPriceEditInput != null ? etMenuPriceEditInput.getText().toString().trim() : "";
                if (menuEditPriceIsEmpty(v.getContext(), menuPrice)) {
                    return;
                }
                dismiss();
                if (menuPriceEditInputClick != null) {
                    menuPriceEditInputClick.menuPriceEditFinished(menuPrice);
                }
            }
        };

        imgMenuPriceEditInputClose = contentView.findViewById(R.id.imgMenuPriceEditInputClose);
        tvMenuPriceEditOriginalPrice = contentView.findViewById(R.id.tvMenuPriceEditOriginalPrice);

        etMenuPriceEditInput = contentView.findViewById(R.id.etMenuPriceEditInput);
        // Show-input-on-focus is switched off for this field; its text is changed through the
        // keypad callbacks below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMenuPriceEditInput, false);

        numKeyPriceInput = contentView.findViewById(R.id.numKeyPriceInput);
        // The keypad's special key gets empty text and a plain background, and its click handler
        // below does nothing.
        numKeyPriceInput.setSpecialKeyText("", R.drawable.shape_off_white_ra5_num_no, R.color.color_ffffff);
        numKeyPriceInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                HomeSimpleNumberKeyboard.setEditTextAddNum(etMenuPriceEditInput, num, 9);
            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etMenuPriceEditInput);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etMenuPriceEditInput);
            }

            @Override
            public void onPointKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextAddPoint(etMenuPriceEditInput);
            }

            @Override
            public void onSpecialKeyClick() { }
        });

        tvMenuPriceEditInputAffirm = contentView.findViewById(R.id.tvMenuPriceEditInputAffirm);
        tvMenuPriceEditInputCancel = contentView.findViewById(R.id.tvMenuPriceEditInputCancel);

        imgMenuPriceEditInputClose.setOnClickListener(onClickListener);
        tvMenuPriceEditInputAffirm.setOnClickListener(onClickListener);
        tvMenuPriceEditInputCancel.setOnClickListener(onClickListener);
    }

    /**
     * Returns true and shows a short toast when the price is empty. The caller then keeps the
     * popup open instead of dismissing it.
     */
    private boolean menuEditPriceIsEmpty(Context context, String menuPrice) {
        if (StringUtil.getValue(menuPrice).isEmpty()) {
            CustomToast.showShortToastSafe(context, R.string.ksb_ordering_score_goods_price_edit_empty);
            return true;
        }
        return false;
    }

    /**
     * Loads the price for the given spec from ReOrderPImpl.getSpecPrice, shows it as the original
     * price and pre-fills the input with it. Returns without any change if either view lookup
     * failed.
     */
    public void setMenuInfo(DlMenu dlMenu, String specUnit) {
        if (etMenuPriceEditInput == null || tvMenuPriceEditOriginalPrice == null) {
            return;
        }
        this.menuOldPrice = ReOrderPImpl.getSpecPrice(dlMenu, specUnit);
        tvMenuPriceEditOriginalPrice.setText(menuOldPrice);

        etMenuPriceEditInput.setText(this.menuOldPrice);
        // Puts the cursor after the last character, so editing starts at the end. For example,
        // '12.50' gives selection 5.
        etMenuPriceEditInput.setSelection(StringUtil.getValue(this.menuOldPrice).length());
    }

    /**
     * Re-shows the inner window centered on the activity. Once dismiss has nulled it, nothing
     * happens, so a fresh instance is needed to show the popup again.
     */
    public void show(Context context) {
        if (this.popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both this window and the inner one, then clears the reference so repeated dismiss
     * calls do not touch the inner window twice.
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
