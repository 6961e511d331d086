/*
 * Shows a centered popup that tells the user the shop ID they logged in with differs from the one
 * whose data was loaded before, and offers three choices: keep the old data, clear it, or cancel.
 * The constructor inflates the layout, wires the buttons and displays the popup right away. After
 * that, setShopIds fills in the message. Each button first closes the popup and then calls the
 * matching method on the registered listener, if one is set. The displayed window is a second
 * CustomPopWindow held in popWindow. dismiss closes both windows and nulls that field, so a later
 * show does nothing.
 */
package com.king.stone.user.hsysuser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.user.R;

public class DifferentShopDataLoadPopWindow extends CustomPopWindow {

    /**
     * Only the tip label has no click handler; its text is set by setShopIds. The other three
     * labels share one listener.
     */
    private TextView tvDifferentShopDataChangeTip, tvDifferentShopDataClear, tvDifferentShopDataKeep, tvDifferentShopDataCancel;

    /**
     * The window that is actually on screen. It is set in the constructor and nulled by dismiss,
     * so null means already dismissed.
     */
    private CustomPopWindow popWindow;
    /**
     * Optional; while it is null, the buttons only close the popup.
     */
    private OnDifferentShopDataLoadClick differentShopDataLoadClick;

    public void setDifferentShopDataLoadClick(OnDifferentShopDataLoadClick differentShopDataLoadClick) {
        this.differentShopDataLoadClick = differentShopDataLoadClick;
    }

    @SuppressLint("InflateParams")
    public DifferentShopDataLoadPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_different_shop_data_load, null);
        handleLogic(contentView);

        // The context must be an AppCompatActivity, because it is cast to get the decor view used
        // as the anchor. The width and height come from two dimension resources, since the view
        // was inflated without a parent.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(final View contentView) {

        // The popup is closed before each callback runs, so the listener always sees it already
        // dismissed.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.tvDifferentShopDataKeep) {
                // 保留原数据
                dismiss();
                if (differentShopDataLoadClick != null) {
                    differentShopDataLoadClick.keepDataClick();
                }
            } else if (id == R.id.tvDifferentShopDataCancel) {
                // 取消操作
                dismiss();
                if (differentShopDataLoadClick != null) {
                    differentShopDataLoadClick.cancelClick();
                }
            } else if (id == R.id.tvDifferentShopDataClear) {
                // 清除原数据
                dismiss();
                if (differentShopDataLoadClick != null) {
                    differentShopDataLoadClick.clearDataClick();
                }
            }
        };

        tvDifferentShopDataChangeTip = (TextView) contentView.findViewById(R.id.tvDifferentShopDataChangeTip);
        tvDifferentShopDataClear = (TextView) contentView.findViewById(R.id.tvDifferentShopDataClear);
        tvDifferentShopDataKeep = (TextView) contentView.findViewById(R.id.tvDifferentShopDataKeep);
        tvDifferentShopDataCancel = (TextView) contentView.findViewById(R.id.tvDifferentShopDataCancel);

        tvDifferentShopDataClear.setOnClickListener(onClickListener);
        tvDifferentShopDataKeep.setOnClickListener(onClickListener);
        tvDifferentShopDataCancel.setOnClickListener(onClickListener);
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The format takes shopId first and loadShopId second, the reverse of the parameter order:
     * setShopIds("A", "B") produces a message that names B and then A.
     */
    public void setShopIds(String loadShopId, String shopId) {
        if (tvDifferentShopDataChangeTip != null) {
            tvDifferentShopDataChangeTip.setText(String.format("登录店铺ID%s与上次登录店铺ID%s不一致!\n是否要清除之前的店铺数据?\n", StringUtil.getValue(shopId), StringUtil.getValue(loadShopId)));
        }
    }

    @Override
    public void dismiss() {
        // Closes this window as well as the inner one. Nulling popWindow means a second call skips
        // the inner dismiss.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Receives the user's choice; each method is called only after the popup has been dismissed.
     */
    public interface OnDifferentShopDataLoadClick {

        void keepDataClick();

        void cancelClick();

        void clearDataClick();
    }
}
