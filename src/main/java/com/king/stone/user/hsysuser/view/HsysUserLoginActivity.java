/*
 * Signs an operator in and hands the result back to the caller through setResult. Submitting
 * checks that both fields are non-empty, pings for network, then takes one of two paths chosen by
 * isHandoverLogout: a remote login through HsysUserPImpl, or a local match against a stored user
 * when the "CashierHandover" flag was set. Both paths write the user's fields to shared
 * preferences and return RESULT_OK with "CashierHandoverFinish" telling the caller which path ran.
 * The ishsysUserLogging flag, set and cleared by the remote callback, blocks a second submission.
 * The root layout also slides up while the soft keyboard takes a large part of the screen.
 */
package com.king.stone.user.hsysuser.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;
import com.orhanobut.logger.Logger;

public class HsysUserLoginActivity extends BaseActivity implements View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    /**
     * Compared with the code given to onFailure; this value shows an extra IP-connection toast on
     * top of the error label.
     */
    private static final int STATUS_ERROR_IP_CONNECT_FAILED = -100;// IP配置连接失败
    private FrameLayout layoutRoot;
    private TextView hsysUserLoginTvCompany,hsysUserLoginTvLoginError,hsysUserLoginTvEnter,hsysUserLoginTvMacNoSet,hsysUserLoginTvQuit;
    private EditText hsysUserLoginEtOperator,hsysUserLoginEtPwd;
    private CheckBox hsysUserLoginCbPwdShow;
    private HsysUserPImpl hsysUserP;
    /**
     * Both heights are set in dataInit. keyHeight is a quarter of the display height, for example
     * 200 on an 800-pixel display, and serves both as the keyboard-detection threshold and as the
     * slide distance.
     */
    private int screenHeight  = 0;
    private int keyHeight = 0;
    /**
     * True only between onStart and onFinish of the remote login; handoverLogin does not touch it.
     */
    private boolean ishsysUserLogging = false;
    /**
     * Read once in onCreate, so a later change to the preference does not switch the path of an
     * open screen.
     */
    private boolean isHandoverLogout = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_operator_login);
        isHandoverLogout = SPUtil.getSPBooleanData("CashierHandover");
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Layout changes caused by the soft keyboard arrive in onLayoutChange, which shifts
        // layoutRoot.
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are excluded so the first layout pass is ignored. Example with keyHeight
        // 200: bottom falls from 800 to 450, a drop of 350 > 200, so the root slides up by 200; a
        // rise of more than 200 slides it back to 0.
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom) > keyHeight) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0F, -keyHeight);
            animator.setDuration(300);
            animator.start();
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom) > keyHeight) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0F);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (hsysUserLoginEtPwd != null) {
            // Only the show-password box is registered with this listener, but the id is still
            // checked.
            if (buttonView.getId() == R.id.operatorLoginCbPwdShow) {
                if (isChecked) {
                    // Plain text shows the typed characters; adding the password variation masks
                    // them again.
                    hsysUserLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    hsysUserLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operatorLoginTvEnter) {
            // An earlier failure message is hidden before each new attempt.
            if (hsysUserLoginTvLoginError.getVisibility() == View.VISIBLE) {
                hsysUserLoginTvLoginError.setVisibility(View.INVISIBLE);
            }
            // Input is trimmed, so a whitespace-only name or password counts as empty.
            String operatorName = hsysUserLoginEtOperator.getText().toString().trim();
            String pwd = hsysUserLoginEtPwd.getText().toString().trim();
            if (operatorName.isEmpty()) {
                CustomToast.showShortToastSafe(this,R.string.ksc_user_score_toast_user_empty);
                return;
            }
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this,R.string.ksc_user_score_toast_pwd_empty);
                return;
            }
            // The network check runs off the main thread; the login goes on on the main thread.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                if (!isAvailable) {
                    CustomToast.showShortToastSafe(this,R.string.ksc_user_score_toast_network_off);
                    return;
                }
                // This check runs after the ping, so a repeat tap is refused only once the remote
                // login has reached onStart.
                if (ishsysUserLogging) {
                    CustomToast.showShortToastSafe(this,R.string.ksc_user_score_toast_login_repetition);
                    return;
                }
                if (!isHandoverLogout) {
                    firstLogin(operatorName,pwd);
                } else {
                    handoverLogin(operatorName,pwd);
                }
            });
        }
    }

    /**
     * 首次打开APP登录调用此方法
     * @param operatorName 操作员名称
     * @param pwd 操作员密码
     */
    private void firstLogin(String operatorName, String pwd) {
        // dataInit already creates the presenter; this guards against it being null.
        if (hsysUserP == null) {
            hsysUserP = new HsysUserPImpl();
        }
        hsysUserP.getHsysUserLoginInfo(this,operatorName,pwd,new SimpleApiCallback<BaseModel<HsysUser>>(){
            @Override
            public void onStart() {
                super.onStart();
                // Disabling the button and setting the flag here stops a repeat submission while
                // the request is in flight.
                ishsysUserLogging = true;
                hsysUserLoginTvEnter.setEnabled(false);
                hsysUserLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(BaseModel<HsysUser> baseModel) {
                HsysUser data = baseModel.data;
                // These keys are read back later: handoverLogin uses "SID", and the lock screen
                // uses "UserName" and "SID".
                SPUtil.setSPData("SID", data.sid);
                SPUtil.setSPData("UserName", data.userName);
                SPUtil.setSPData("UserId", data.code);
                SPUtil.setSPData("UserNCode", data.ncode);
                SPUtil.setSPData("UserPhone", data.phone);
                SPUtil.setSPData("NAME", data.name);
                SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());
                Intent intent = new Intent();
                // False tells the caller this was an ordinary login, not the end of a handover.
                intent.putExtra("CashierHandoverFinish", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Every failure shows the error label and is logged with its code and message;
                // only code -100 adds a toast.
                if (hsysUserLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                    hsysUserLoginTvLoginError.setVisibility(View.VISIBLE);
                }
                if (code == STATUS_ERROR_IP_CONNECT_FAILED) {
                    CustomToast.showShortToastSafe(HsysUserLoginActivity.this,R.string.ksc_user_score_toast_login_IP_connect_failed);
                }
                Logger.e("CODE ===> "+code+"    MSG ===> "+msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resets the flag and the button so the operator can try again after either
                // outcome.
                ishsysUserLogging = false;
                hsysUserLoginTvEnter.setEnabled(true);
                hsysUserLoginTvEnter.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }

    /**
     * 交班注销后调用此方法，在当前用户输入用户名及密码后与数据库中的用户信息进行比对
     * 正确则登录，错误则登录失败
     * @param operatorName 操作员名称
     * @param pwd 操作员密码
     */
    public void handoverLogin(String operatorName, String pwd) {
        // The SID saved by the previous login scopes the local lookup; a null result means no
        // stored user matched the name and password.
        String sid = SPUtil.getSPData("SID");
        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this,operatorName,pwd,sid);
        if (hsysUser != null) {
            //交班注销后登录
            SPUtil.setSPData("SID", hsysUser.sid);
            SPUtil.setSPData("UserName", hsysUser.userName);
            SPUtil.setSPData("UserId", hsysUser.code);
            SPUtil.setSPData("UserNCode", hsysUser.ncode);
            SPUtil.setSPData("UserPhone", hsysUser.phone);
            SPUtil.setSPData("NAME", hsysUser.name);
            SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());
            // Clearing the preference makes the next launch of this screen use the remote path.
            // This instance's isHandoverLogout keeps its value.
            SPUtil.setSPData("CashierHandover", false);
            Intent intent = new Intent();
            // True tells the caller that the handover re-login has completed.
            intent.putExtra("CashierHandoverFinish", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // A failed local match only shows the error label and shows no toast.
            if (hsysUserLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                hsysUserLoginTvLoginError.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Binds the views and registers this activity as their listener. The error label starts
     * hidden, and onClick later toggles it.
     */
    private void viewInit() {
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        hsysUserLoginTvCompany = (TextView) findViewById(R.id.operatorLoginTvCompany);
        hsysUserLoginEtOperator = (EditText) findViewById(R.id.operatorLoginEtOperator);
        hsysUserLoginEtPwd = (EditText) findViewById(R.id.operatorLoginEtPwd);
        hsysUserLoginCbPwdShow = (CheckBox) findViewById(R.id.operatorLoginCbPwdShow);
        hsysUserLoginTvLoginError = (TextView) findViewById(R.id.operatorLoginTvLoginError);
        hsysUserLoginTvEnter = (TextView) findViewById(R.id.operatorLoginTvEnter);
        hsysUserLoginTvMacNoSet = (TextView) findViewById(R.id.operatorLoginTvMacNoSet);
        hsysUserLoginTvQuit = (TextView) findViewById(R.id.operatorLoginTvQuit);
        hsysUserLoginCbPwdShow.setOnCheckedChangeListener(this);
        hsysUserLoginTvEnter.setOnClickListener(this);
        hsysUserLoginTvMacNoSet.setOnClickListener(this);
        hsysUserLoginTvQuit.setOnClickListener(this);
        hsysUserLoginTvLoginError.setVisibility(View.INVISIBLE);
    }

    private void dataInit() {
        // Display height in pixels, taken once when the screen is created and not updated on
        // rotation.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 4;
        hsysUserP = new HsysUserPImpl();
    }
}
