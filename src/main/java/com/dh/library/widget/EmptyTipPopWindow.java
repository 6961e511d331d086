/*
 * Shows a centered confirm/cancel popup with a title and a message, and passes the chosen button
 * to an OnEmptyTipClick. The constructor inflates the layout, wires both buttons and shows the
 * window at once, and setTitleTip fills in the texts afterwards. When the stored
 * "enterCancelChange" preference is true, the two buttons swap both their styles and which
 * callback they fire.
 */
package com.dh.library.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.R;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.TextViewUtil;

public class EmptyTipPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private TextView tvEmptyTipTitle;
    private TextView tvEmptyTip;
    private TextView tvEmptyTipEnter, tvEmptyTipCancel;

    private OnEmptyTipClick onEmptyTipClick;

    public void setOnEmptyTipClick(OnEmptyTipClick onEmptyTipClick) {
        this.onEmptyTipClick = onEmptyTipClick;
    }

    public interface OnEmptyTipClick {
        void enterClick();

        void cancelClick();
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to get the decor view.
     * The window is shown before the constructor returns.
     */
    public EmptyTipPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_empty_tip, null);
        handleLogic(contentView);

        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private boolean isEnterCancelChange = false;

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Each button closes the window before its callback runs. With the preference on,
                // Enter fires cancelClick and Cancel fires enterClick.
                if (id == R.id.tvEmptyTipEnter) {
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (onEmptyTipClick != null)
                            onEmptyTipClick.enterClick();
                    } else {
                        if (onEmptyTipClick != null)
                            onEmptyTipClick.cancelClick();
                    }
                } else if (id == R.id.tvEmptyTipCancel) {
                    dismiss();
                    if (isEnterCancelChange) {
                        if (onEmptyTipClick != null)
                            onEmptyTipClick.enterClick();
                    } else {
                        if (onEmptyTipClick != null)
                            onEmptyTipClick.cancelClick();
                    }
                }
            }
        };
        tvEmptyTipTitle = (TextView) contentView.findViewById(R.id.tvEmptyTipTitle);
        tvEmptyTip = (TextView) contentView.findViewById(R.id.tvEmptyTip);

        tvEmptyTipEnter = (TextView) contentView.findViewById(R.id.tvEmptyTipEnter);
        tvEmptyTipCancel = (TextView) contentView.findViewById(R.id.tvEmptyTipCancel);

        // Both buttons are used without a null check, so the layout must contain them.
        tvEmptyTipEnter.setOnClickListener(onClickListener);
        tvEmptyTipCancel.setOnClickListener(onClickListener);

        // Swaps the styles so the Cancel view looks like the confirm button when it fires
        // enterClick.
        if (isEnterCancelChange) {
            if (tvEmptyTipEnter != null) {
                TextViewUtil.setCancelTextView(tvEmptyTipEnter);
            }
            if (tvEmptyTipCancel != null) {
                TextViewUtil.setEnterTextView(tvEmptyTipCancel);
            }
        }

    }


    /**
     * After dismiss, popWindow is null, so this does nothing; a new instance is needed to show the
     * tip again.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Can be called after the window is already showing, since it only updates the two texts. Each
     * text is skipped if its view was not found.
     */
    public void setTitleTip(String title, String tip) {
        if (tvEmptyTipTitle != null) {
            tvEmptyTipTitle.setText(StringUtil.getValue(title));
        }
        if (tvEmptyTip != null) {
            tvEmptyTip.setText(StringUtil.getValue(tip));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Cleared so a repeated dismiss does not close the window twice and show cannot reopen
            // it.
            popWindow = null;
        }
    }


}
