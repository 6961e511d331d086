/*
 * Full-screen cashier login reachable through the ARouter path /cashier/login. A tap on enter
 * checks that name and password are filled, pings for network, then sends the login through
 * CashierPImpl. The callback disables the button while the request runs, saves the returned token,
 * name, image URL, previous username and login time in preferences on success, and opens the
 * checkstand route. The remember box decides whether the password is stored under "CashierPwd",
 * which the lock screen later compares against. Keyboard sliding and password masking work as on
 * the lock screen.
 */
package com.king.stone.user.cashier.view;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.cashier.entity.Cashier;
import com.king.stone.user.cashier.presenter.CashierPImpl;
import com.orhanobut.logger.Logger;

@Route(path = "/cashier/login")
public class CashierLoginActivity extends BaseActivity implements View.OnLayoutChangeListener,
                                        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FrameLayout layoutRoot;
    private EditText cashierLoginEtCashier;
    private EditText cashierLoginEtPwd;
    private CheckBox cashierLoginCbPwdShow;
    private CheckBox cashierLoginCbPwdRemember;
    private TextView cashierLoginTvLoginError;
    private TextView cashierLoginTvEnter;

    private int screenHeight = 0; // 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /**
     * True from the request's onStart to its onFinish; a tap in between gets the repeat-login
     * toast instead of a second request.
     */
    private boolean isCashierLogging = false;
    /**
     * Created in dataInit and rebuilt lazily in onClick if still null.
     */
    private CashierPImpl cashierP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_login);
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutRoot.addOnLayoutChangeListener(this);
    }

    /**
     * A bottom shrinking by more than a quarter of the screen height slides the root up by that
     * quarter, and growing back by as much slides it down; zero bottoms from the first layout are
     * ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old - new > 0 上滑  old - new < 0 下滑
        // 上滑时 new底部 < old底部
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            ObjectAnimator ani = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0f, -keyHeight);
            ani.setDuration(300);
            ani.start();
            // 下滑时 new底部 > old底部
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            ObjectAnimator ani = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0f);
            ani.setDuration(300);
            ani.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns early if viewInit has not yet bound the password field.
        if (cashierLoginEtPwd == null) {
            return;
        }
        if (buttonView.getId() == R.id.cashierLoginCbPwdShow) {
            if (isChecked) {
                // Dropping the password variation shows the characters; adding it back masks them.
                cashierLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                cashierLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cashierLoginTvEnter) {
            // Clears the previous error so it only reappears if this attempt fails.
            if (cashierLoginTvLoginError.getVisibility() == View.VISIBLE) {
                cashierLoginTvLoginError.setVisibility(View.INVISIBLE);
            }
            final String cashierName = cashierLoginEtCashier.getText().toString().trim();
            final String pwd = cashierLoginEtPwd.getText().toString().trim();
            // The name is checked before the password, so with both empty only the user-empty
            // toast shows.
            if (cashierName.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty);
                return;
            }
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty);
                return;
            }
            // The network check runs off the main thread; the login goes on on the main thread.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                if (!isAvailable) {
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off);
                    return;
                }
                // Checked after the network reply, so it stops a new request only once an earlier
                // one has reached onStart.
                if (isCashierLogging) {
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition);
                    return;
                }

                // 收银员登陆请求
                if (cashierP == null) {
                    cashierP = new CashierPImpl();
                }
                cashierP.getCashierLoginInfo(this, cashierName, pwd, new SimpleApiCallback<BaseModel<Cashier>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Disabling the button blocks further taps while the request is in flight;
                        // onFinish restores it.
                        isCashierLogging = true;
                        cashierLoginTvEnter.setEnabled(false);
                        cashierLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
                    }

                    @Override
                    public void onSuccess(BaseModel<Cashier> response) {
                        Cashier cashier = response.data;
                        // CashierName stored here is the name the lock screen shows.
                        SPUtil.setSPData("CashierToken", cashier.token);
                        SPUtil.setSPData("CashierName", cashier.username);
                        SPUtil.setSPData("CashierImageUrl", cashier.user_img_url);
                        SPUtil.setSPData("CashierBeforeUsername", cashier.before_username);
                        // With remember checked, the trimmed password is saved for the lock screen
                        // to compare; unchecked removes any older saved password so a previous one
                        // no longer unlocks it.
                        if (cashierLoginCbPwdRemember.isChecked()) {
                            SPUtil.setSPData("CashierPwd", pwd);
                        } else {
                            SPUtil.remove("CashierPwd");
                        }
                        SPUtil.setSPData("CashierLoginTime", TimeUtils.getCurTimeString());

                        // Opens the checkstand route named by a string resource; this activity is
                        // not finished here.
                        ARouter.getInstance()
                                .build(getString(R.string.ksc_user_score_arouter_path_checkstand))
                                .navigation();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Only the error label and a log line report failure; the code and message
                        // are not shown to the cashier.
                        if (cashierLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                            cashierLoginTvLoginError.setVisibility(View.VISIBLE);
                        }
                        Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Resetting here lets the cashier tap enter again after the request ends.
                        isCashierLogging = false;
                        cashierLoginTvEnter.setEnabled(true);
                        cashierLoginTvEnter.setText(getString(R.string.ksc_user_score_cashier_login));
                    }
                });
            });
        }
    }

    private void viewInit() {
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        cashierLoginEtCashier = (EditText) findViewById(R.id.cashierLoginEtCashier);
        cashierLoginEtPwd = (EditText) findViewById(R.id.cashierLoginEtPwd);
        cashierLoginCbPwdShow = (CheckBox) findViewById(R.id.cashierLoginCbPwdShow);
        cashierLoginCbPwdRemember = (CheckBox) findViewById(R.id.cashierLoginCbPwdRemember);
        cashierLoginTvLoginError = (TextView) findViewById(R.id.cashierLoginTvLoginError);
        cashierLoginTvEnter = (TextView) findViewById(R.id.cashierLoginTvEnter);

        cashierLoginCbPwdShow.setOnCheckedChangeListener(this);
        cashierLoginTvEnter.setOnClickListener(this);

        // INVISIBLE keeps the error's space so showing it does not move the form.
        cashierLoginTvLoginError.setVisibility(View.INVISIBLE);
    }

    private void dataInit() {
        // keyHeight is a quarter of the display height, for example 1920 gives 480; it is set in
        // onCreate before onResume registers the layout listener.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 高度变化超过屏幕高度的1/4, 就认为是键盘弹起
        keyHeight = screenHeight / 4;

        cashierP = new CashierPImpl();
    }

}
