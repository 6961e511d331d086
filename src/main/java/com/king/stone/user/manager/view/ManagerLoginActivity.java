/*
 * Manager login screen: it checks the entered manager name and password locally and by a network
 * ping, then sends them through ManagerPImpl, whose callback drives the Enter button state and the
 * error label. On success, the returned token, name and image URL, the password if chosen, and the
 * login time are stored with SPUtil, and the app navigates to the cashier route through ARouter.
 * The isManagerLogging flag is set in onStart and cleared in onFinish, and it blocks a second
 * request while one is pending. Separately, a layout change listener slides the root view up by
 * keyHeight when the soft keyboard shrinks the layout and back down when the layout grows again.
 */
package com.king.stone.user.manager.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.manager.entity.Manager;
import com.king.stone.user.manager.presenter.ManagerPImpl;
import com.orhanobut.logger.Logger;

/**
 * Title: ManagerLoginActivity.java
 * <p>
 * Description: 登录界面 <p>
 */

public class ManagerLoginActivity extends BaseActivity implements View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * layoutRoot
     */
    private FrameLayout layoutRoot;
    /**
     * 员工姓名
     */
    private EditText managerLoginEtManager;
    /**
     * 密码
     */
    private EditText managerLoginEtPwd;
    /**
     * 显示-密码
     */
    private CheckBox managerLoginCbPwdShow;
    /**
     * 记住-密码
     */
    private CheckBox managerLoginCbPwdRemember;
    /**
     * 登录错误提示
     */
    private TextView managerLoginTvLoginError;
    /**
     * 进入
     */
    private TextView managerLoginTvEnter;
    /**
     * SCREEN HEIGHT
     */
    private int screenHeight = 0;
    /**
     * KEY HEIGHT
     */
    private int keyHeight = 0;
    /**
     * True from the login callback's onStart until its onFinish; it is checked before each new
     * request is sent.
     */
    private boolean isManagerLogging = false;
    /**
     * Created in dataInit and created again in onClick if it is null at that point.
     */
    private ManagerPImpl managerP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏 Status Bar,并且不让软键盘把布局顶上去
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_manager_login);

        // viewInit needs the layout inflated by setContentView above; without it findViewById
        // returns null and the listener wiring throws.
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Both bottoms must be non-zero, so the first layout pass, where the old values are 0, is
        // ignored. With keyHeight 480, bottom dropping from 1920 to 1100 (820 > 480) animates the
        // root up by 480 px over 300 ms. A rise of more than 480 animates it back to 0. Changes of
        // 480 or less do nothing.
        if (oldBottom != 0 && bottom != 0 &&
                (oldBottom - bottom > keyHeight)) {

            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0.0F, -keyHeight);
            animator.setDuration(300);
            animator.start();
        } else if (oldBottom != 0 && bottom != 0 &&
                (bottom - oldBottom > keyHeight)) {

            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0.0F);
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (managerLoginEtPwd == null) {
            return;
        }

        // Only the show-password box has this listener; the remember box is read directly in
        // onSuccess. Checked shows the password as plain text, and unchecked restores the masked
        // password input type.
        if (buttonView.getId() == R.id.managerLoginCbPwdShow) {
            if (isChecked) {
                managerLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                managerLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.managerLoginTvEnter) {
            // Hides any error left from the previous attempt before the inputs are validated
            // again.
            if (managerLoginTvLoginError.getVisibility() == View.VISIBLE) {
                managerLoginTvLoginError.setVisibility(View.INVISIBLE);
            }

            // Both values are trimmed, so input of only spaces counts as empty, and leading or
            // trailing spaces are never sent.
            final String manager = managerLoginEtManager.getText().toString().trim();
            final String pwd = managerLoginEtPwd.getText().toString().trim();

            if (manager.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty);
                return;
            }

            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty);
                return;
            }

            // The network check runs off the main thread; the login goes on on the main thread.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                // No network is checked first, then a request already in flight; either case shows
                // a toast and sends nothing.
                if (!isAvailable) {
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off);
                    return;
                }

                if (isManagerLogging) {
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition);
                    return;
                }

                // managerP is normally already set by dataInit; this only rebuilds it if it is
                // null.
                if (managerP == null) {
                    managerP = new ManagerPImpl();
                }

                // The lambda captures the final trimmed manager and pwd strings, so the inner
                // callback can still use pwd when storing it.
                managerP.getManagerLoginInfo(ManagerLoginActivity.this, manager, pwd, new SimpleApiCallback<BaseModel<Manager>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The flag plus the disabled button stop further taps from starting a
                        // duplicate request until onFinish resets them.
                        isManagerLogging = true;
                        managerLoginTvEnter.setEnabled(false);
                        managerLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
                    }

                    @Override
                    public void onSuccess(BaseModel<Manager> data) {
                        // This local manager shadows the name string from onClick and holds the
                        // entity returned by the server.
                        Manager manager = data.data;

                        SPUtil.setSPData("ManagerToken", manager.token);
                        SPUtil.setSPData("ManagerName", manager.manager_name);
                        SPUtil.setSPData("ManagerImageUrl", manager.manager_img_url);

                        // The password is written only when the remember box is checked at the
                        // moment of success; otherwise no ManagerPwd value is written by this
                        // call.
                        if (managerLoginCbPwdRemember.isChecked()) {
                            SPUtil.setSPData("ManagerPwd", pwd);
                        }
                        SPUtil.setSPData("ManagerLoginTime", TimeUtils.getCurTimeString());

                        // 创建Cashier分组的Arouter
                        ARouter.getInstance().build(getString(R.string.ksc_user_score_arouter_path_cashier)).navigation();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // The failure shows only the generic error label; the code and message go
                        // to the log and are not displayed.
                        if (managerLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                            managerLoginTvLoginError.setVisibility(View.VISIBLE);
                        }
                        Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Undoes what onStart set: clears the flag, re-enables Enter and restores
                        // its login text.
                        isManagerLogging = false;
                        managerLoginTvEnter.setEnabled(true);
                        managerLoginTvEnter.setText(getString(R.string.ksc_user_score_login));
                    }
                });
            });


        }

    }

    /**
     * 初始化UI
     */
    private void viewInit() {
        layoutRoot = findViewById(R.id.layoutRoot);
        managerLoginEtManager = findViewById(R.id.managerLoginEtManager);
        managerLoginEtPwd = findViewById(R.id.managerLoginEtPwd);
        managerLoginCbPwdShow = findViewById(R.id.managerLoginCbPwdShow);
        managerLoginCbPwdRemember = findViewById(R.id.managerLoginCbPwdRemember);
        managerLoginTvLoginError = findViewById(R.id.managerLoginTvLoginError);
        managerLoginTvEnter = findViewById(R.id.managerLoginTvEnter);

        managerLoginCbPwdShow.setOnCheckedChangeListener(this);
        managerLoginTvEnter.setOnClickListener(this);

        // Starts hidden. INVISIBLE rather than GONE keeps its space, so showing it after a failure
        // does not shift the layout.
        managerLoginTvLoginError.setVisibility(View.INVISIBLE);
    }

    private void dataInit() {
        // For example, a 1920 px display gives keyHeight 480. That value is both the threshold for
        // detecting the keyboard in onLayoutChange and the distance the root slides.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 4;//弹起高度为屏幕高度的1/4

        managerP = new ManagerPImpl();
    }

}
