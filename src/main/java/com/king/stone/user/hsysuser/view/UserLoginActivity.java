/*
 * Presents a full-screen login form for shop ID, account and password, pre-filled from shared
 * preferences, and hands a result back to the caller instead of opening another screen. Tapping
 * login checks the three fields, then pings the network. During a handover logout or while offline
 * it first tries a locally stored user. Otherwise it logs in online, first asking through a pop-up
 * whenever the entered shop ID differs from the stored one. Both login paths write the session
 * into shared preferences, set RESULT_OK with flags describing the login, and finish; a second
 * display, if present, gets a vice screen.
 */
package com.king.stone.user.hsysuser.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;
import com.king.stone.user.hsysuser.widget.DifferentShopDataLoadPopWindow;
import com.king.stone.user.hsysuser.widget.SlaveParamEditPopWindow;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

/**
 * 登录
 */
@Route(path = "/hsysuser/login")
public class UserLoginActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Status value that onFailure compares against; when the online login reports it, a dedicated
     * connection toast replaces the server message.
     */
    private final static int STATUS_ERROR_IP_CONNECT_FAILED = -100;

    //断网时间
    private long lastNetworkOffTime = 0L;

    private TextView tvLoginError;
    private RelativeLayout rlLoginBg;
    private TextView tvVersionName, tvLoginTitle;
    private EditText etShopId, etName, etPwd;
    private CheckBox cbShowPwd, cbRemember;

    private Button btnLogin;

    private ViceScreen viceScreen;
    private HsysUserPImpl hsysUserP;
    private DifferentShopDataLoadPopWindow differentShopDataLoadPopWindow;
    private SlaveParamEditPopWindow slaveParamEditPopWindow;
    /**
     * isHsysUserLogging is raised in the online request's onStart and lowered in onFinish, and
     * onClick refuses logins while it is true. isHandoverLogout is read once in onCreate and makes
     * the local lookup run even when the network is up.
     */
    private boolean isHsysUserLogging = false, isHandoverLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉系统标题栏和状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature request must come before content is set, because Android rejects
        // requestWindowFeature once content exists.
        setContentView(R.layout.ksc_user_score_login_activity_login);

        //读取交班状态
        isHandoverLogout = SPUtil.getSPBooleanData("CashierHandover");

        viewInit();
        secondDisplayInit();
        // Paired with cancel() on the same getInstance(this) in onDestroy.
        KeyBoardListener.getInstance(this).init();
    }

    @Override
    public boolean onLongClick(View view) {
        // Only acts while the "LANSalveServerStart" flag is true; returning false reports the long
        // press as not consumed.
        if (view.getId() == R.id.tvVersionName) {//长按版本号区域，打开参数设置界面
            if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
                showSlaveParamEditPopWindow();
            }
        }
        return false;
    }

    private void viewInit() {
        // Presenter is created here; firstLogin recreates it if it is ever null.
        hsysUserP = new HsysUserPImpl();

        rlLoginBg = findViewById(R.id.rlLoginBg);
        tvVersionName = findViewById(R.id.tvVersionName);
        tvLoginTitle = findViewById(R.id.tvLoginTitle);
        tvLoginError = findViewById(R.id.tvLoginError);

        etShopId = findViewById(R.id.etShopId);
        etName = findViewById(R.id.etName);
        etPwd = findViewById(R.id.etPwd);
        cbShowPwd = findViewById(R.id.cbShowPwd);
        cbRemember = findViewById(R.id.cbRemember);
        btnLogin = findViewById(R.id.btnLogin);

        tvVersionName.setText(StringUtil.getValue("1.0.5.0"));
        rlLoginBg.setBackgroundResource(R.drawable.ksc_user_score_login_bg);
        tvLoginTitle.setText(this.getResources().getString(R.string.ksc_user_score_cashier_login));

        etName.setHint(R.string.ksc_user_score_cashier_login_user_hint);
        etShopId.setHint(R.string.ksc_user_score_cashier_login_shop_hint);

        // Runs before any listener is attached, so filling the fields triggers no callbacks; it
        // also sets the same hints again.
        setUserInfoShow();

        // Plain TYPE_CLASS_TEXT shows the characters; adding the password variation masks them
        // again.
        cbShowPwd.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        // The remember choice is saved on every toggle, not only when a login succeeds.
        cbRemember.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("LoginPwdRemember", isChecked));

        tvVersionName.setOnLongClickListener(this);

        btnLogin.setOnClickListener(this);

        tvLoginError.setVisibility(View.INVISIBLE);

        boolean isRemember = SPUtil.getSPBooleanData("LoginPwdRemember");
        // The listener from above is already attached, so restoring the box writes the stored
        // value back to "LoginPwdRemember".
        cbRemember.setChecked(isRemember);
    }

    /**
     * Focus rule: with a blank shop ID the shop field is focused; with a shop ID but a blank
     * account the account field is focused; when both are stored no field is focused explicitly.
     */
    private void setUserInfoShow() {
        String shopId = SPUtil.getSPData("ShopId");
        String getAccount = SPUtil.getSPData("UserAccount");
        String getPwd = SPUtil.getSPData("UserPWD");

        if (etShopId != null) {
            etShopId.setHint(R.string.ksc_user_score_cashier_login_shop_hint);
            etShopId.setText(shopId);
            if (StringUtil.getValue(shopId).trim().isEmpty()) {
                etShopId.requestFocus();
            }
        }

        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_cashier_login_user_hint);
            etName.setText(getAccount);
            if (!StringUtil.getValue(shopId).trim().isEmpty()) {
                //如果ID非空，那么聚焦于账号输入框
                if (StringUtil.getValue(getAccount).trim().isEmpty()) {
                    etName.requestFocus();
                }
            }
        }

        if (etPwd != null) {
            etPwd.setText(getPwd);
        }
    }

    /**
     * Fills the stored manager account and password with the manager hint and always focuses the
     * account field, unlike setUserInfoShow.
     */
    private void setManagerInfoShow() {
        String shopId = SPUtil.getSPData("ShopId");
        String getManagerUser = SPUtil.getSPData("ManagerUser");
        String getManagerPwd = SPUtil.getSPData("ManagerUserPwd");

        if (etPwd != null) {
            etPwd.setText(getManagerPwd);
        }

        if (etShopId != null) {
            etShopId.setText(shopId);
        }

        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_manager_login_user_hint);
            etName.setText(getManagerUser);
            etName.requestFocus();
        }
    }

    private void secondDisplayInit() {
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            Display[] displays = dm.getDisplays();
            // Only the display at index 1 is used; with a single display viceScreen stays null,
            // which onDestroy checks for.
            if (displays.length >= 2) {
                viceScreen = new ViceScreen(this, displays[1]);
                //显示副屏
                viceScreen.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            // Clears the error label left by an earlier failed attempt.
            if (tvLoginError.getVisibility() == View.VISIBLE) {
                tvLoginError.setVisibility(View.INVISIBLE);
            }

            // The stored shop ID is read at tap time, before the network check, and later decides
            // between same-shop and different-shop login.
            String nativeShopId = SPUtil.getSPData("ShopId");

            // Values are trimmed, so input made only of spaces is caught by the empty checks
            // below.
            String shopId = etShopId.getText().toString().trim();
            String userName = etName.getText().toString().trim();
            String userPwd = etPwd.getText().toString().trim();
            if (shopId.isEmpty()) {
                CustomToast.showShortToastSafe(this, this.getString(R.string.ksc_user_score_toast_shop_id_empty));
                return;
            }
            if (userName.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty);
                return;
            }
            if (userPwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty);
                return;
            }

            // The in-progress guard runs after field validation, so empty fields are reported even
            // while a request is pending.
            if (isHsysUserLogging) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition);
                return;
            }
            // The network check runs off the main thread; the login goes on on the main thread.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                // The local path is taken only when a matching stored user is found; if none is
                // found, the code falls through to the online login even when the ping failed.
                if (isHandoverLogout || !isAvailable) {//交班时或断网的时候
                    HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this, userName, userPwd, shopId);
                    if (!EmptyUtils.isEmpty(hsysUser)) {
                        handoverOrOfflineLogin(hsysUser, shopId, userName, userPwd);
                        return;
                    }
                }

                boolean isSameShopLogin = true;
                // A blank stored shop ID is treated as a first login and counts as the same shop.
                // For example, stored "A01" with entered "A02" opens the pop-up, while stored ""
                // with entered "A02" logs in directly.
                if (!StringUtil.getValue(nativeShopId).trim().isEmpty()) {//is not first login
                    isSameShopLogin = StringUtil.getValue(nativeShopId).trim().equals(StringUtil.getValue(shopId));
                }

                if (isSameShopLogin) {//same shopId
                    firstLogin(userName, userPwd, shopId, false);
                } else {//different shopId
                    showDifferentShopDataLoadPopWindow(userName, userPwd, nativeShopId, shopId);
                }
            });
        }
    }

    /**
     * Any earlier pop-up is dismissed and replaced. Clear and keep both log in online and differ
     * only in the isClearData flag; cancel does nothing and leaves the form as it is.
     */
    private void showDifferentShopDataLoadPopWindow(final String account, final String pwd, String nativeShopId, String shopId) {
        if (differentShopDataLoadPopWindow != null) {
            differentShopDataLoadPopWindow.dismiss();
            differentShopDataLoadPopWindow = null;
        }
        differentShopDataLoadPopWindow = new DifferentShopDataLoadPopWindow(this);
        differentShopDataLoadPopWindow.setShopIds(nativeShopId, shopId);
        differentShopDataLoadPopWindow.setDifferentShopDataLoadClick(new DifferentShopDataLoadPopWindow.OnDifferentShopDataLoadClick() {
            @Override
            public void clearDataClick() {
                firstLogin(account, pwd, shopId, true);
            }

            @Override
            public void keepDataClick() {
                firstLogin(account, pwd, shopId, false);
            }

            @Override
            public void cancelClick() {
            }
        });
    }

    /**
     * 在线登录
     */
    private void firstLogin(final String account, String pwd, final String shopId, boolean isClearData) {
        // Online login: the callback drives the button state through onStart and onFinish and
        // writes the session in onSuccess.
        if (hsysUserP == null) {
            hsysUserP = new HsysUserPImpl();
        }
        hsysUserP.getHsysUserOnlineLoginInfo(this, shopId, account, pwd, new SimpleApiCallback<BaseModel<LoginData>>() {
            @Override
            public void onStart() {
                super.onStart();
                isHsysUserLogging = true;
                // The button is disabled and relabelled while the request runs, then restored in
                // onFinish.
                btnLogin.setEnabled(false);
                btnLogin.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(BaseModel<LoginData> baseModel) {
                LoginData loginData = baseModel.data;

                // SID and ShopId both take the shop ID returned by the server, not the typed one;
                // UserNCode and UserId both take ncode.
                SPUtil.setSPData("SID", loginData.shopId);
                SPUtil.setSPData("ShopId", loginData.shopId);
                SPUtil.setSPData("ShopName", loginData.shopName);
                SPUtil.setSPData("UserName", loginData.userName);
                SPUtil.setSPData("UserRole", getUserRole(loginData.operates));
                // The checkbox is read when the response arrives, so toggling it during the
                // request still counts; unchecked clears any stored credentials.
                if (cbRemember.isChecked()) {
                    SPUtil.setSPData("UserAccount", account);
                    SPUtil.setSPData("UserPWD", pwd);
                } else {
                    SPUtil.setSPData("UserAccount", "");
                    SPUtil.setSPData("UserPWD", "");
                }
                SPUtil.setSPData("UserNCode", loginData.ncode);
                SPUtil.setSPData("UserId", loginData.ncode);
                SPUtil.setSPData("NAME", loginData.userName);
                SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());

                //自动启动从服务模式，更新主服务IP
                if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
                    // The server-provided main IP is stored only in slave mode and only when it is
                    // non-blank after trimming.
                    String masterIp = loginData.mobservice;
                    if (!StringUtil.getValue(masterIp).trim().isEmpty()) {
                        SPUtil.setSPData("LANServeMainIP", StringUtil.getValue(masterIp).trim());
                    }
                }

                Intent intent = new Intent();
                // CashierHandoverFinish is false for online logins, and DifferentShopClearData
                // carries the pop-up choice (false for same-shop logins).
                intent.putExtra("CashierHandoverFinish", false);
                intent.putExtra("DifferentShopClearData", isClearData);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // Makes the error label visible; onClick hides it again on the next attempt.
                if (tvLoginError.getVisibility() == View.INVISIBLE) {
                    tvLoginError.setVisibility(View.VISIBLE);
                }
                if (status == STATUS_ERROR_IP_CONNECT_FAILED) {
                    CustomToast.showShortToastSafe(UserLoginActivity.this, R.string.ksc_user_score_toast_login_IP_connect_failed);
                } else {
                    CustomToast.showShortToastSafe(UserLoginActivity.this, msg);
                }
                Logger.e("CODE ===> " + status + "    MSG ===> " + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resets the guard and button after either outcome.
                isHsysUserLogging = false;
                btnLogin.setEnabled(true);
                btnLogin.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }

    /**
     * Joins each operate's checkName with commas and drops the trailing comma. For example, names
     * "sale" and "refund" give "sale,refund"; an empty or null array gives "".
     */
    private String getUserRole(HsysOperate[] operation) {
        String userRole = "";
        if (!EmptyUtils.isEmpty(operation)) {
            StringBuilder userRoleStringBuilder = new StringBuilder();
            for (HsysOperate op : operation) {
                userRoleStringBuilder.append(StringUtil.getValue(op.checkName)).append(",");
            }
            userRole = userRoleStringBuilder.toString();
            if (userRole.endsWith(",")) {
                userRole = userRole.substring(0, userRole.length() - 1);
            }
        }
        return userRole;
    }

    /**
     * Writes the session from the locally stored user, taking the role from a second database
     * query with the typed credentials. Unlike the online path, it stores UserPhone and no
     * ShopName. The null branch only shows the error label; onClick calls this method only after
     * checking the user is not empty.
     */
    public void handoverOrOfflineLogin(HsysUser user, String shopId, String userName, String userPwd) {
        if (user != null) {
            SPUtil.setSPData("SID", user.sid);
            SPUtil.setSPData("ShopId", user.sid);
            SPUtil.setSPData("UserName", user.userName);
            SPUtil.setSPData("UserRole", HsysUserDBQueryUtil.getHsysUserRole(this, userName, userPwd, shopId));
            if (cbRemember.isChecked()) {
                SPUtil.setSPData("UserAccount", userName);
                SPUtil.setSPData("UserPWD", userPwd);
            } else {
                SPUtil.setSPData("UserAccount", "");
                SPUtil.setSPData("UserPWD", "");
            }
            SPUtil.setSPData("UserNCode", user.ncode);
            SPUtil.setSPData("UserPhone", user.phone);
            SPUtil.setSPData("UserId", user.ncode);
            SPUtil.setSPData("NAME", user.name);
            SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());
            // The handover flag is reset whether this login came from a handover or from being
            // offline.
            SPUtil.setSPData("CashierHandover", false);//无论什么状态，都重置为false

            Intent intent = new Intent();
            // Handover and offline logins report CashierHandoverFinish as true and set no
            // DifferentShopClearData extra.
            intent.putExtra("CashierHandoverFinish", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (tvLoginError.getVisibility() == View.INVISIBLE) {
                tvLoginError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener, the vice screen and both pop-ups before the base class
        // tears the activity down.
        KeyBoardListener.getInstance(this).cancel();

        if (viceScreen != null) {
            // The vice screen is dismissed, then cancelled, then dropped so it is not released
            // twice.
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }

        if (differentShopDataLoadPopWindow != null) {
            differentShopDataLoadPopWindow.dismiss();
            differentShopDataLoadPopWindow = null;
        }

        if (slaveParamEditPopWindow != null) {
            slaveParamEditPopWindow.dismiss();
            slaveParamEditPopWindow = null;
        }
        super.onDestroy();
    }

    private void showSlaveParamEditPopWindow() {
        // Any open parameter pop-up is dismissed before a new one is built.
        if (slaveParamEditPopWindow != null) {
            slaveParamEditPopWindow.dismiss();
            slaveParamEditPopWindow = null;
        }
        slaveParamEditPopWindow = new SlaveParamEditPopWindow(this);
    }

    /**
     * Back presses do nothing, so this screen closes only when a login path calls finish().
     */
    @Override
    public void onBackPressed() {
    }
}
