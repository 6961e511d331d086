/*
 * Shows a 505 by 450 popup that either offers a newer app version for install or says there is
 * none. The constructor inflates the layout, binds the views and shows the popup at once.
 * setUpdateInfo then fills it from the static VersionUtil.newApk record. On a click, the install
 * button checks its own label: it starts an install only when the label matches the install string
 * resource. Both buttons close the popup first and then notify the listener.
 */
package com.king.stone.user.cashier.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.VersionUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.orhanobut.logger.Logger;

public class VersionUpdatePopWindow extends CustomPopWindow {

    private TextView versionUpdateInstall;
    private TextView versionUpdateCode;
    private TextView versionUpdateRemark;
    private ImageView versionUpdateClose;
    private LinearLayout versionUpdateCodeDetails;
    private CustomPopWindow popWindow;
    private OnSysUpdateClickListener onSysUpdateClickListener;

    /**
     * The context must be an Activity because of the cast. The popup is centred on the decor view
     * and is showing when the constructor returns.
     */
    public VersionUpdatePopWindow(Context context) {
        super(context);

        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_version_update, null);
        handleLogic(contentView);

        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(505, 450)
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
    }

    public void setOnSysUpdateClickListener(OnSysUpdateClickListener onSysUpdateClickListener) {
        this.onSysUpdateClickListener = onSysUpdateClickListener;
    }

    private void handleLogic(final View contentView) {
        /*
         * 按钮点击监听
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.versionUpdateInstall) {
                    dismiss();
                    // The comparison ignores case and uses the button's current text, so the label
                    // set by setUpdateInfo decides whether a click installs or only closes.
                    if (versionUpdateInstall.getText().toString().equalsIgnoreCase(contentView.getContext().getString(R.string.ksc_user_score_pop_version_update_install))) {
                        // A false result from installNewVersion is reported twice: once in the log
                        // and once to the user as a short toast.
                        if (!VersionUtil.installNewVersion(contentView.getContext())) {
                            Logger.e("\u5b89\u88c5\u66f4\u65b0\u5931\u8d25\uff01");
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string.ksc_user_score_toast_version_update_install_error);
                        }
                    }
                    // The listener is notified whether or not an install was tried or worked.
                    if (onSysUpdateClickListener != null)
                        onSysUpdateClickListener.onUpdateDismiss();
                } else if (id == R.id.versionUpdateClose) {
                    dismiss();
                    if (onSysUpdateClickListener != null)
                        onSysUpdateClickListener.onUpdateDismiss();
                }
            }
        };

        versionUpdateCodeDetails = contentView.findViewById(R.id.versionUpdateCodeDetails);
        versionUpdateCode = contentView.findViewById(R.id.versionUpdateCode);
        versionUpdateRemark = contentView.findViewById(R.id.versionUpdateRemark);
        versionUpdateInstall = contentView.findViewById(R.id.versionUpdateInstall);

        versionUpdateClose = contentView.findViewById(R.id.versionUpdateClose);

        versionUpdateInstall.setOnClickListener(clickListener);
        versionUpdateClose.setOnClickListener(clickListener);
    }

    /**
     * Needs an AppCompatActivity context and the inner popup set by the constructor.
     */
    public void show(Context context) {
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the base window and then the inner popup, and clears it so a repeated call skips it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Call after construction. With hasNew true, VersionUtil.newApk must be non-null, because its
     * fields are read directly.
     */
    public void setUpdateInfo(boolean hasNew) {
        if (hasNew) {
            versionUpdateCodeDetails.setVisibility(View.VISIBLE);
            // Both the version and the remark must be present. If either is null, both fall back
            // to fixed text.
            if (VersionUtil.newApk.version != null && VersionUtil.newApk.remark != null) {
                versionUpdateRemark.setText(VersionUtil.newApk.remark);
                // replace removes every lowercase v, so "v2.1.0" becomes "2.1.0".
                versionUpdateCode.setText(VersionUtil.newApk.version.replace("v", ""));
            } else {
                versionUpdateCode.setText("1.0.0");
                versionUpdateRemark.setText("1.\u6d4b\u8bd5\u521d\u59cb\u7248\n2.\u6d4b\u8bd5\u6d4b\u8bd5\u6d4b\u8bd5\u6574\u5408\u7248");
            }
            // This literal is what the install click compares against the string resource.
            versionUpdateInstall.setText("\u7acb\u5373\u5b89\u88c5");
        } else {
            // With no new version, the details row is hidden and the remark shows a centred fixed
            // message. The button gets another fixed label.
            versionUpdateCodeDetails.setVisibility(View.GONE);
            versionUpdateRemark.setText("\u5f53\u524d\u7248\u672c\u4e3a\u6700\u65b0\u7248\u672c");
            versionUpdateRemark.setGravity(Gravity.CENTER);
            versionUpdateInstall.setText("\u54e6\u54e6\u54e6");
        }
    }

    /**
     * Turns off outside touch on the inner popup. Call it before dismiss clears that popup.
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
    }

    public interface OnSysUpdateClickListener {
        void onUpdateDismiss();
    }
}
