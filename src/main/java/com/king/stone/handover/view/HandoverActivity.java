/*
 * Runs a full-screen, translucent cashier handover screen that depends on the isNeedShowHandover
 * intent extra: it either shows a handover login pop-up first or goes straight to an online
 * app-update check. The check starts from onWindowFocusChanged, fetches a '#'-separated update
 * string through UpdatingPImpl, parses it in getAppData and, when a download URL is usable, opens
 * AppUpdatePopWindow. When no update is shown, the onFinish callback sets the
 * CashierHandoverLogout preference to false and closes the activity; an
 * ACTION_HANDOVER_LOGIN_FINISH broadcast also closes it. onDestroy dismisses any pop-ups still
 * held and stops the broadcast listener.
 */
package com.king.stone.handover.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.AppData;
import com.dh.library.net.ApiCallback;
import com.dh.library.updating.presenter.UpdatingPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NewVersionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.AppUpdatePopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.handover.R;
import com.king.stone.handover.widget.HandoverLoginPopWindow;
import com.king.stone.setting.presenter.VersionManager;
import com.king.stone.setting.widget.SystemUpdatePopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;

/**
 * 描述：单品收银收银员交班主View层
 */

public class HandoverActivity extends Activity {

    private HandoverLoginPopWindow handoverLoginPopWindow;

    private SystemUpdatePopWindow systemUpdatePopWindow;
    private AppUpdatePopWindow appUpdatePopWindow;

    private UpdatingPImpl updatingP;
    /**
     * Set in onSuccess and onFailure and read in onFinish; while it is true the screen stays open
     * for the update pop-up.
     */
    private boolean isNeedUpdate = false;//是否进行线上升级
    private boolean isNeedShowHandover = false;//是否需要展示交班界面
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 取消标题*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** 取消状态栏 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read here, before any focus change, so onWindowFocusChanged knows which path to take.
        this.isNeedShowHandover = getIntent().getBooleanExtra("isNeedShowHandover", false);

        setContentView(R.layout.kss_set_score_activity_translucent);

        // Any ACTION_HANDOVER_LOGIN_FINISH broadcast closes this activity; the listener is removed
        // in onDestroy.
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String s, Context context, Intent intent) {
                finish();
            }
        }, "ACTION_HANDOVER_LOGIN_FINISH");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Window focus can be gained many times, and the null checks make each path start at most
        // once: showHandoverLoginPopWindow assigns handoverLoginPopWindow, and
        // getAppVersionUpdateInfo assigns updatingP.
        if (hasFocus) {
            if (isNeedShowHandover && handoverLoginPopWindow == null) {
                showHandoverLoginPopWindow();//展示收银员登录页面
            } else if (!isNeedShowHandover && updatingP == null) {
                getAppVersionUpdateInfo();//获取App在线更新信息
            }
        }

    }

    /**
     * 展示交班登录框
     */
    public void showHandoverLoginPopWindow() {
        handoverLoginPopWindow = new HandoverLoginPopWindow(this);
        // When the pop-up reports input through its listener the update check starts; an exception
        // thrown while starting it shows a toast, sets CashierHandoverLogout to false and closes
        // the screen.
        handoverLoginPopWindow.setOnHandoverInputListener(() -> {
            try {
                getAppVersionUpdateInfo();//获取App在线更新信息
            } catch (Exception e) {
                CustomToast.showShortToastSafe(HandoverActivity.this, "系统更新出错!");
                Logger.e("系统更新出错!");
                ExceptionUtil.pST(e);

                SPUtil.setSPData("CashierHandoverLogout", false);
                finish();
            }
        });
    }

    /**
     * App在线升级
     */
    private void getAppVersionUpdateInfo() {
        // Reuses one UpdatingPImpl; creating it here also stops onWindowFocusChanged from starting
        // another check.
        if (updatingP == null) {
            updatingP = new UpdatingPImpl();
        }
        // The shop id stored under "ShopId" in preferences is passed along with the update
        // request.
        String sid = SPUtil.getSPData("ShopId");

        updatingP.getAppVersionUpdateInfo(this, sid, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                if (EmptyUtils.isEmpty(data) || StringUtil.getValue(data).trim().isEmpty()) {//升级日志和下载地址没有数据
                    isNeedUpdate = false;
                    CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常");
                } else {
                    try {
                        AppData appData = getAppData(data);
                        if (!EmptyUtils.isEmpty(appData)) {
                            // A first URL containing ".exe" means no in-app update. Otherwise, any
                            // of the four URLs with non-blank text opens the update pop-up, and
                            // all-blank URLs show a configuration error toast.
                            if (!EmptyUtils.isEmpty(appData.file_url1)
                                    && StringUtil.getValue(appData.file_url1).contains(".exe")) {
                                isNeedUpdate = false;
                            } else if ((!EmptyUtils.isEmpty(appData.file_url1) && !StringUtil.getValue(appData.file_url1).trim().isEmpty())
                                    || (!EmptyUtils.isEmpty(appData.file_url2) && !StringUtil.getValue(appData.file_url2).trim().isEmpty())
                                    || (!EmptyUtils.isEmpty(appData.file_url3) && !StringUtil.getValue(appData.file_url3).trim().isEmpty())
                                    || (!EmptyUtils.isEmpty(appData.file_url4) && !StringUtil.getValue(appData.file_url4).trim().isEmpty())) {
                                isNeedUpdate = true;
                                showAppUpdatePopWindow(HandoverActivity.this, appData);
                            } else {
                                isNeedUpdate = false;
                                CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级平台配置下载地址异常");
                            }
                        } else {
                            isNeedUpdate = false;
                            CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常");
                        }
                    } catch (Exception e) {
                        isNeedUpdate = false;
                        ExceptionUtil.pST(e);
                        CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常");
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                isNeedUpdate = false;
                CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常" + StringUtil.getValue(strMsg));
            }

            @Override
            public void onFinish() {
                // Unless an update pop-up is open, the screen closes and CashierHandoverLogout is
                // set to false, whether the check succeeded, failed or found nothing to install.
                if (!isNeedUpdate) {
                    SPUtil.setSPData("CashierHandoverLogout", false);
                    finish();
                }
            }
        });
    }

    /**
     * 展示最新版本PopWindow
     *
     * @param context
     */
    public void showAppUpdatePopWindow(Context context, AppData appData) {
        // Dismisses any earlier update pop-up first, so only one is held and later dismissed in
        // onDestroy.
        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }
        appUpdatePopWindow = new AppUpdatePopWindow(context);
        appUpdatePopWindow.setUpdateInfo(appData);
        appUpdatePopWindow.setOnAppUpdateClickListener(new AppUpdatePopWindow.OnAppUpdateClickListener() {
            @Override
            public void onUpdateInstall() {
                try {
                    // A failed install shows an error toast and closes the screen; cancelling
                    // closes it as well.
                    NewVersionUtil.installNewVersion(HandoverActivity.this);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(HandoverActivity.this, R.string.app_update_version_install_error);
                    Logger.e("更新安装失败！");
                    finish();
                }
            }

            @Override
            public void onUpdateCancel() {
                CustomToast.showShortToastSafe(HandoverActivity.this, "已取消在线升级");
                finish();
            }

            @Override
            public void onAppDownloading(boolean isDownloadFinish) {

            }
        });

    }

    /**
     * Splits the response on '#' and fills an AppData from segments containing the keys message,
     * method, must, version, url1 to url4 and md5, checked in that order so the first matching key
     * wins. It returns null when data is empty or blank and ignores unknown segments. A
     * non-numeric version makes new BigDecimal throw, and onSuccess catches that.
     */
    private AppData getAppData(String data) throws Exception {
        if (!EmptyUtils.isEmpty(data) && !StringUtil.getValue(data).trim().isEmpty()) {
            String[] dataArr = data.split("#");
            if (!EmptyUtils.isEmpty(dataArr)) {
                AppData appData = new AppData();
                for (String tempData : dataArr) {
                    if (!StringUtil.getValue(tempData).isEmpty()) {
                        if (tempData.contains("message")) {
                            // Strips the "message={" wrapper and every "}"; an empty remainder
                            // falls back to the default remark text.
                            tempData = tempData.replace("message={", "").replace("}", "");
                            if (EmptyUtils.isEmpty(tempData) || StringUtil.getValue(tempData).trim().isEmpty()) {
                                tempData = "版本更新";
                            }
                            appData.remark = tempData;
                        } else if (tempData.contains("method")) {
                            tempData = tempData.replace("method=", "");
                        } else if (tempData.contains("must")) {
                            // A missing must value defaults to "0" in appData.forced.
                            tempData = tempData.replace("must=", "");
                            if (EmptyUtils.isEmpty(tempData) || StringUtil.getValue(tempData).trim().isEmpty()) {
                                tempData = "0";
                            }
                            appData.forced = tempData;
                        } else if (tempData.contains("version") && !tempData.contains("url")) {
                            tempData = tempData.replace("version={", "").replace("}", "");
                            if (EmptyUtils.isEmpty(tempData) || StringUtil.getValue(tempData).trim().isEmpty()) {
                                appData.version = "0";
                            } else {
                                // Turns the integer into a dotted name by dropping everything up
                                // to and including the first '0' and putting dots between the
                                // remaining digits. For example, 10123 becomes "123" and then
                                // "v1.2.3"; with no '0', indexOf gives −1 and all digits are kept.
                                // intValue drops any fraction digits.
                                BigDecimal bigDecimal = new BigDecimal(tempData);
                                int tempInt = bigDecimal.intValue();
                                int position = StringUtil.getValue(tempInt).indexOf("0");

                                String verTmp = StringUtil.getValue(tempInt).substring(position + 1);
                                char[] verArr = verTmp.toCharArray();
                                StringBuilder builder = new StringBuilder();
                                builder.append("v");

                                for (int i = 0; i < verArr.length; i++) {
                                    builder.append(verArr[i]);
                                    if (i != verArr.length - 1) {
                                        builder.append(".");
                                    }
                                }
                                appData.version = builder.toString();
                            }
                        } else if (tempData.contains("url")) {

                            // url1 is tested before url2 to url4, so a segment is assigned to the
                            // first of these keys it contains.
                            if (tempData.contains("url1")) {
                                appData.file_url1 = tempData.replace("url1=", "");
                            } else if (tempData.contains("url2")) {
                                appData.file_url2 = tempData.replace("url2=", "");
                            } else if (tempData.contains("url3")) {
                                appData.file_url3 = tempData.replace("url3=", "");
                            } else if (tempData.contains("url4")) {
                                appData.file_url4 = tempData.replace("url4=", "");
                            }
                        } else if (tempData.contains("md5")) {
                            appData.md5 = tempData.replace("md5=", "");
                        }
                    }
                }

                return appData;
            }
        }
        return null;
    }

    /**
     * Back presses are ignored, so the screen stays until one of the finish calls closes it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Each pop-up is dismissed and released before super.onDestroy, so none stays attached
        // after the activity is gone.
        if (handoverLoginPopWindow != null) {
            handoverLoginPopWindow.dismiss();
            handoverLoginPopWindow = null;
        }

        if (systemUpdatePopWindow != null) {
            systemUpdatePopWindow.dismiss();
            systemUpdatePopWindow = null;
        }

        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }

        BroadCastTool.unListen(this);
        super.onDestroy();
    }

    /**
     * 显示系统更新框
     */
    public void showSysUpdatePopWindow(Context context) {
        // Replaces any earlier system-update pop-up. A failed install is logged when
        // VersionManager reports one, and dismissing the pop-up closes the screen.
        if (systemUpdatePopWindow != null) {
            systemUpdatePopWindow.dismiss();
            systemUpdatePopWindow = null;
        }
        systemUpdatePopWindow = new SystemUpdatePopWindow(context);
        systemUpdatePopWindow.setUpdateInfo(true);
        systemUpdatePopWindow.setHandover();
        systemUpdatePopWindow.setOnSysUpdateClickListener(new SystemUpdatePopWindow.OnSysUpdateClickListener() {

            @Override
            public void onUpdateInstall() {
                if (!VersionManager.installNewVersion(HandoverActivity.this)) {
                    Logger.e("更新安装失败！");
                }
            }

            @Override
            public void onUpdateDismiss() {
                finish();
            }

            @Override
            public void onBackToSettingClick() {
            }
        });
    }
}
