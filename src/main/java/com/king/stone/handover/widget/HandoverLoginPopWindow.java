/*
 * Shows a centred, fixed-size popup in which the cashier types the current cash-drawer amount on
 * an on-screen number keypad during handover. The constructor first wires the views through
 * handleLogic, then builds and shows an inner CustomPopWindow over the activity's decor view. The
 * header fills in the previous user name and the last shop balance from shared preferences.
 * Pressing the keypad's special key validates the amount, saves it through HandoverDBCUDUtil,
 * closes both this window and the inner one, and then calls the listener. Register the listener
 * right after construction so it is in place before the user confirms.
 */
package com.king.stone.handover.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.handover.R;
import com.king.stone.handover.presenter.HandoverDBCUDUtil;
import com.orhanobut.logger.Logger;

/**
 * 收银操作员交接班金额输入界面
 */

public class HandoverLoginPopWindow extends CustomPopWindow {
    private HomeSimpleNumberKeyboard numberKeyboard;
    private EditText etPopCurrentSurplus;
    private TextView tvPopSurplus;
    private TextView tvPopLastUser;
    private LinearLayout llPopBeforeUserName;

    private CustomPopWindow popWindow;

    private OnHandoverInputListener onHandoverInputListener;

    /**
     * The context must be an Activity, because it is cast to one to find the decor view.
     * handleLogic runs before the popup is built, so the labels are filled before the window
     * appears.
     */
    public HandoverLoginPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_h_score_pop_operator_login_handover, null);

        handleLogic(contentView);


        // The popup is shown right away from the constructor. The stored reference is what
        // dismiss() closes in addition to the base window.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_826), context.getResources().getDimensionPixelOffset(R.dimen.dp_550))
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Taps outside the window do not close it, so the amount has to be confirmed through the
        // keypad.
        popWindow.setOutsideTouchable(false);
    }

    /**
     * The listener may stay null; the confirm handler checks for null before calling it.
     */
    public void setOnHandoverInputListener(OnHandoverInputListener onHandoverInputListener) {
        this.onHandoverInputListener = onHandoverInputListener;
    }

    private void handleLogic(final View contentView) {
        numberKeyboard = contentView.findViewById(R.id.numKeyHandover);
        // The special key is relabelled as the confirm key, with a yellow background and white
        // text. Its click, handled in onSpecialKeyClick, is the submit action.
        numberKeyboard.setSpecialKeyText("确定", R.drawable.ksb_h_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
        numberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String key) {
                HomeSimpleNumberKeyboard.setEditTextAddNum(etPopCurrentSurplus, key, 9);
            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etPopCurrentSurplus);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etPopCurrentSurplus);
            }

            @Override
            public void onPointKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextAddPoint(etPopCurrentSurplus);
            }

            @Override
            public void onSpecialKeyClick() {
                String currentSurplus = etPopCurrentSurplus.getText().toString();
                // An empty field shows a toast and leaves the popup open. Any non-empty text, such
                // as "0", goes on to be saved.
                if (currentSurplus.isEmpty()) {//无输入内容
                    CustomToast.showShortToastSafe(contentView.getContext(), "当前钱箱输入金额不能为空,请重新输入");
                    return;
                }


                // The balance is saved for the shop ID stored under "SID". A failed save is logged
                // and shown to the user; the popup still closes and the listener is still notified.
                String shopId = SPUtil.getSPData("SID");
                boolean balanceSuccess = HandoverDBCUDUtil.updateBasShopBalance(contentView.getContext(), shopId, currentSurplus);
                if (!balanceSuccess) {
                    Logger.e("店铺交接金额录入失败！");
                    CustomToast.showShortToastSafe(contentView.getContext(), "店铺交接金额录入失败");
                }

                // The window closes before the listener runs, so the callback always sees the
                // popup already gone.
                dismiss();

                if (onHandoverInputListener != null) {
                    onHandoverInputListener.handoverInputFinish();
                }
            }
        });
        etPopCurrentSurplus = contentView.findViewById(R.id.etPopCurrentSurplus);
        // Passing false stops the system soft keyboard from opening on focus, so digits come from
        // the on-screen keypad instead.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etPopCurrentSurplus, false);

        tvPopSurplus = contentView.findViewById(R.id.tvPopSurplus);
        tvPopLastUser = contentView.findViewById(R.id.tvPopLastUser);
        llPopBeforeUserName = contentView.findViewById(R.id.llPopBeforeUserName);
        String beforeUserName = SPUtil.getSPData("BeforeUserName");
        // With no stored previous user, the row is made INVISIBLE rather than GONE, so its space
        // in the layout is kept.
        if (beforeUserName.isEmpty()) {
            llPopBeforeUserName.setVisibility(View.INVISIBLE);
        } else {
            llPopBeforeUserName.setVisibility(View.VISIBLE);
            tvPopLastUser.setText(beforeUserName);
        }
        String shopBalance = SPUtil.getSPData("ShopBalance");
        // An empty stored balance is shown as "0".
        if (shopBalance.isEmpty())
            shopBalance = "0";
        tvPopSurplus.setText(shopBalance);
    }


    /**
     * Both windows are closed: the base CustomPopWindow and the inner popWindow that the
     * constructor created and showed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Called after the amount has been saved and the popup dismissed. It is also called when the
     * save fails.
     */
    public interface OnHandoverInputListener {
        void handoverInputFinish();
    }
}
