/*
 * Full-screen lock screen that holds the cashier until the stored password is entered again. It
 * shows the saved cashier name, lets the password be shown or masked, and finishes itself only
 * when the trimmed input matches the "CashierPwd" preference, with back presses ignored. While it
 * is resumed, layout changes of the root are watched so the form slides up by a quarter of the
 * screen when the keyboard opens and back when it closes.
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

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;

public class CashierLockActivity extends BaseActivity implements View.OnLayoutChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FrameLayout layoutRoot;
    private TextView cashierLockCashierName;
    private EditText cashierLockEtPwd;
    private CheckBox cashierLockCbPwdShow;
    private TextView cashierLockTvLockError;
    private TextView cashierLockTvEnter;

    private int screenHeight = 0; // 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_lock);
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutRoot.addOnLayoutChangeListener(this);
    }

    // 锁屏界面不响应返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Zero bottoms are skipped so the first layout does not count as a keyboard change. With a
     * 1920-pixel screen keyHeight is 480: a bottom going from 1920 to 1100 shrinks by 820, above
     * 480, so the root slides up 480 over 300 ms; the reverse change slides it back to 0.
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
        // The guard covers a callback arriving before viewInit has bound the password field.
        if (cashierLockEtPwd == null) {
            return;
        }
        if (buttonView.getId() == R.id.cashierLockCbPwdShow) {
            if (isChecked) {
                // The plain text class shows the characters; adding the password variation masks
                // them again.
                cashierLockEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                cashierLockEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cashierLockTvEnter) {
            // The old error is hidden first so it only shows again if this attempt fails too.
            if (cashierLockTvLockError.getVisibility() == View.VISIBLE) {
                cashierLockTvLockError.setVisibility(View.INVISIBLE);
            }
            String pwd = cashierLockEtPwd.getText().toString().trim();
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty);
                return;
            }
            // finish is the only way off this screen, since onBackPressed does nothing.
            String cashierPwd = SPUtil.getSPData("CashierPwd");
            if (pwd.equals(cashierPwd)) {
                finish();
            } else {
                if (cashierLockTvLockError.getVisibility() == View.INVISIBLE) {
                    cashierLockTvLockError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void viewInit() {
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        cashierLockCashierName = (TextView) findViewById(R.id.cashierLockCashierName);
        cashierLockEtPwd = (EditText) findViewById(R.id.cashierLockEtPwd);
        cashierLockCbPwdShow = (CheckBox) findViewById(R.id.cashierLockCbPwdShow);
        cashierLockTvLockError = (TextView) findViewById(R.id.cashierLockTvLockError);
        cashierLockTvEnter = (TextView) findViewById(R.id.cashierLockTvEnter);

        cashierLockCbPwdShow.setOnCheckedChangeListener(this);
        cashierLockTvEnter.setOnClickListener(this);

        // The error starts INVISIBLE rather than GONE, so showing it later does not shift the
        // layout.
        cashierLockTvLockError.setVisibility(View.INVISIBLE);
    }

    private void dataInit() {
        // keyHeight must be set before the first layout change is handled; dataInit runs in
        // onCreate, ahead of onResume registering the listener.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 高度变化超过屏幕高度的1/4, 就认为是键盘弹起
        keyHeight = screenHeight / 4;

        String cashierName = SPUtil.getSPData("CashierName");
        // EmptyUtils.isEmpty covers both a missing and an empty name, and the login string is
        // shown instead.
        if (EmptyUtils.isEmpty(cashierName)) {
            cashierName = getString(R.string.ksc_user_score_cashier_login);
        }
        cashierLockCashierName.setText(cashierName);
    }

}
