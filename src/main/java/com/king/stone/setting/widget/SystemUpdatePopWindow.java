/*
 * Shows the app update dialog and turns its buttons into callbacks on OnSysUpdateClickListener.
 * Like the cache popup, the constructor inflates the layout, wires the buttons and shows an inner
 * centered CustomPopWindow at once. setUpdateInfo then fills it either with the new version from
 * VersionManager.newApk or with an "already current" message, and it also sets the install
 * button's label. The click handler reads that label back to pick the install path or the back
 * path. setHandover locks the dialog so that only the close button can leave it.
 */
package com.king.stone.setting.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.setting.R;
import com.king.stone.setting.presenter.VersionManager;

/**
 * app升级对话
 */
public class SystemUpdatePopWindow extends CustomPopWindow {
    private ImageView imgUpdatingBack;
    private ImageView imgUpdatingClose;
    private LinearLayout llVersionUpdatingCode;
    private TextView tvVersionUpdatingCode;
    private TextView tvVersionUpdatingCurrentCode;
    private TextView tvVersionUpdatingRemark;
    private TextView tvVersionUpdatingInstall;
    private CustomPopWindow popWindow;
    private OnSysUpdateClickListener onSysUpdateClickListener;

    public SystemUpdatePopWindow(Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.kss_set_score_pop_version_updating, null);
        handleLogic(contentView);
        // This cast needs an Activity, while show() later needs an AppCompatActivity.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_620), context.getResources().getDimensionPixelOffset(R.dimen.dp_493))
                .create()
                .showAtLocation(((Activity)context).getWindow().getDecorView(),Gravity.CENTER, 0, 0);
    }

    public void setOnSysUpdateClickListener(OnSysUpdateClickListener onSysUpdateClickListener) {
        this.onSysUpdateClickListener = onSysUpdateClickListener;
    }

    private void handleLogic(final View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvVersionUpdatingInstall) {
                    // Every button closes the dialog before its callback runs, and this also nulls
                    // popWindow.
                    dismiss();
                    // The button's mode is carried only by its label. After setUpdateInfo(true) it
                    // equals the install string, so the listener gets onUpdateDismiss and then
                    // onUpdateInstall. Any other label, for example after setUpdateInfo(false),
                    // goes to onBackToSettingClick.
                    if (tvVersionUpdatingInstall.getText().toString().equalsIgnoreCase(contentView.getContext().getString(R.string.kss_set_score_update_version_install))) {
                        if(onSysUpdateClickListener != null) {
                            onSysUpdateClickListener.onUpdateDismiss();
                            onSysUpdateClickListener.onUpdateInstall();
                        }
                    } else {
                        if(onSysUpdateClickListener != null) {
                            onSysUpdateClickListener.onBackToSettingClick();
                        }
                    }
                } else if (id == R.id.imgUpdatingBack) {
                    dismiss();
                    if(onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onBackToSettingClick();
                    }
                } else if (id == R.id.imgUpdatingClose) {
                    dismiss();
                    if(onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onUpdateDismiss();
                    }
                }
            }
        };

        llVersionUpdatingCode = (LinearLayout)contentView.findViewById(R.id.llVersionUpdatingCode);
        tvVersionUpdatingCode = (TextView)contentView.findViewById(R.id.tvVersionUpdatingCode);
        tvVersionUpdatingCurrentCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCurrentCode);
        tvVersionUpdatingRemark = (TextView)contentView.findViewById(R.id.tvVersionUpdatingRemark);
        tvVersionUpdatingInstall = (TextView)contentView.findViewById(R.id.tvVersionUpdatingInstall);
        imgUpdatingBack = (ImageView)contentView.findViewById(R.id.imgUpdatingBack);
        imgUpdatingClose = (ImageView)contentView.findViewById(R.id.imgUpdatingClose);

        tvVersionUpdatingInstall.setOnClickListener(listener);
        imgUpdatingBack.setOnClickListener(listener);
        imgUpdatingClose.setOnClickListener(listener);
    }

    public void show(final Context context) {
        if(popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * This must run after construction and before any click, because the install button's
     * behaviour depends on the label set here.
     */
    public void setUpdateInfo(final boolean isUpdate) {
        if(isUpdate) {
            llVersionUpdatingCode.setVisibility(View.VISIBLE);
            tvVersionUpdatingCurrentCode.setText(VersionManager.getCurrentVersion(tvVersionUpdatingCurrentCode.getContext()));
            // This branch requires VersionManager.newApk to be set and to have a non-null version
            // and remark.
            tvVersionUpdatingCode.setText(VersionManager.newApk.version.toUpperCase());
            // Both ASCII and full-width semicolons become line breaks, so "a;b；c" shows as three
            // lines.
            tvVersionUpdatingRemark.setText(VersionManager.newApk.remark.replace(";", "\n").replace("；", "\n"));
            tvVersionUpdatingInstall.setText(R.string.kss_set_score_update_version_install);
        } else {
            llVersionUpdatingCode.setVisibility(View.GONE);
            // The current version is appended straight after the resource text, with no separator
            // added here.
            String remarkStr = tvVersionUpdatingRemark.getContext().getResources().getString(R.string.kss_set_score_update_version_remark_new) + VersionManager.getCurrentVersion(tvVersionUpdatingRemark.getContext());
            tvVersionUpdatingRemark.setText(remarkStr);
            tvVersionUpdatingRemark.setGravity(Gravity.CENTER);
            tvVersionUpdatingInstall.setText(R.string.kss_set_score_update_version_install_new);
        }
    }

    /**
     * This must be called before dismiss(), because popWindow is null afterwards and the first
     * line would throw. Touches outside the dialog no longer close it, the back button is hidden
     * but keeps its space, and close becomes the only visible exit.
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
        imgUpdatingBack.setVisibility(View.INVISIBLE);
        imgUpdatingClose.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks are delivered after the dialog has been dismissed.
     */
    public interface OnSysUpdateClickListener {
        public void onUpdateDismiss();
        public void onUpdateInstall();
        public void onBackToSettingClick();
    }
}
