/*
 * Shows a centered confirmation popup for clearing the cache and reports the user's choice. The
 * constructor inflates the layout, wires its buttons to one shared click handler, and displays an
 * inner CustomPopWindow right away. Confirming closes the popup and then calls the registered
 * OnCacheClearEventListener, while the close, back and cancel buttons only close it. dismiss()
 * releases the inner window, so after it show() does nothing and isShowing() returns false.
 */
package com.king.stone.setting.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.setting.R;

public class CacheClearAffirmPopWindow extends CustomPopWindow {
    /**
     * The window actually on screen; it is null after dismiss(), and the other methods check for
     * that.
     */
    private CustomPopWindow popWindow;
    private ImageView ivSettingCacheClearClose;
    private ImageView ivSettingCacheClearBack;
    private TextView tvSettingCacheClearSize;
    private TextView tvSettingCacheClearEnter;
    private TextView tvSettingCacheClearCancel;
    /**
     * Optional; if it is null, confirming still closes the popup but reports nothing.
     */
    private OnCacheClearEventListener checkEventListener;

    public CacheClearAffirmPopWindow(final Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.kss_set_score_pop_cache_clear_affirm, null);
        handleLogic(contentView);
        // The popup appears as soon as it is constructed, sized by the dp_600 and dp_400 dimension
        // resources, so callers need not call show() first. The context must be an
        // AppCompatActivity or the cast throws.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setCheckEventListener(final OnCacheClearEventListener CheckEventListener) {
        this.checkEventListener = CheckEventListener;
    }

    private void handleLogic(final View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int id = v.getId();
                if (id == R.id.tvSettingCacheClearEnter) {
                    // The popup is closed before the listener runs, so the callback never sees it
                    // still on screen.
                    dismiss();
                    if(checkEventListener != null) {
                        checkEventListener.cacheClearAffirm();
                    }
                } else if (id == R.id.tvSettingCacheClearCancel || id == R.id.ivSettingCacheClearClose
                        || id == R.id.ivSettingCacheClearBack) {
                    dismiss();
                }
            }
        };

        ivSettingCacheClearClose = (ImageView)contentView.findViewById(R.id.ivSettingCacheClearClose);
        ivSettingCacheClearBack = (ImageView)contentView.findViewById(R.id.ivSettingCacheClearBack);
        tvSettingCacheClearSize = (TextView)contentView.findViewById(R.id.tvSettingCacheClearSize);
        tvSettingCacheClearEnter = (TextView) contentView.findViewById(R.id.tvSettingCacheClearEnter);
        tvSettingCacheClearCancel = (TextView) contentView.findViewById(R.id.tvSettingCacheClearCancel);
        ivSettingCacheClearClose.setOnClickListener(listener);
        ivSettingCacheClearBack.setOnClickListener(listener);
        tvSettingCacheClearEnter.setOnClickListener(listener);
        tvSettingCacheClearCancel.setOnClickListener(listener);
    }

    public void setCacheSize(final String cacheSize) {
        // A null, empty or whitespace-only value such as "  " is ignored, and the layout's
        // existing text stays.
        if(tvSettingCacheClearSize != null && cacheSize != null && !cacheSize.trim().isEmpty()) {
            tvSettingCacheClearSize.setText(cacheSize);
        }
    }

    public void show(final Context context) {
        // This only redisplays a window that has not been dismissed; once dismiss() has run, a new
        // instance is needed.
        if(popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null) {
            popWindow.dismiss();
            // Clearing the reference makes any later dismiss(), show() or isShowing() call a safe
            // no-op.
            popWindow = null;
        }
    }

    public interface OnCacheClearEventListener {
        void cacheClearAffirm();
    }
}
