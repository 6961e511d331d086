/*
 * Locks the app until the signed-in user re-enters their password; the user name comes from
 * preferences, and back presses are ignored, so the screen closes only when finish is reached
 * after a password check passes. The typed password is compared first with the stored user found
 * by "UserName" and "SID". If that user or its password is missing, or the comparison fails, it is
 * compared with the "UserPWD" preference. When a second display exists, a ViceScreen is shown on
 * it, and onDestroy dismisses it and cancels the keyboard listener started in onCreate.
 */
package com.king.stone.user.hsysuser.view;

import android.content.Context;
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
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.vicescreen.view.ViceScreen;

public class UserLockActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLockUserName,tvLockError;
    private EditText etLockPwd;
    private CheckBox cbLockShowPwd;
    private Button btnLock;
    /**
     * Non-null only while a second display was found in secondDisplayInit.
     */
    private ViceScreen viceScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_login_activity_lock);
        viewInit();
        secondDisplayInit();
        // Paired with the cancel call in onDestroy.
        KeyBoardListener.getInstance(this).init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLock) {
            if (tvLockError.getVisibility() == View.VISIBLE) {
                tvLockError.setVisibility(View.INVISIBLE);
            }
            String pwd = etLockPwd.getText().toString().trim();
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this,"密码不能为空!");
                return;
            }
            SPUtil.getSPData("UserName");
            SPUtil.getSPData("UserNCode");
            // Looks up the stored user by the saved name and SID, using the typed password.
            HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this, SPUtil.getSPData("UserName"), pwd, SPUtil.getSPData("SID"));
            // With no matching user or no stored password, the only check left is an exact match
            // of the trimmed input against the "UserPWD" preference.
            if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.userPwd)) {
                if (!StringUtil.getValue(SPUtil.getSPData("UserPWD")).trim().equals(StringUtil.getValue(pwd).trim())) {
                    tvLockError.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                return;
            }
            // Case is ignored against the stored user's password; for example stored "Abc1" and
            // typed "abc1" unlock. On a mismatch, the "UserPWD" preference gets a second,
            // case-sensitive chance.
            if (hsysUser.userPwd.equalsIgnoreCase(pwd)) {
                finish();
            } else if (!StringUtil.getValue(SPUtil.getSPData("UserPWD")).trim().equals(StringUtil.getValue(pwd).trim())) {
                tvLockError.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        }
    }


    private void secondDisplayInit(){
        java.lang.Object displayServicec = this.getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager = null;
        if (displayServicec != null){
            displayManager = (DisplayManager) displayServicec;
        }
        if (displayManager != null){
            Display[] displays = displayManager.getDisplays();
            // Only the second entry of the display list gets the ViceScreen; any further displays
            // are left alone.
            if (displays.length >= 2){
                viceScreen = new ViceScreen(this,displays[1]);
                viceScreen.show();
            }
        }
    }



    @Override
    protected void onDestroy() {
        KeyBoardListener.getInstance(this).cancel();
        // The ViceScreen is dismissed and released before super.onDestroy, so it does not outlive
        // this activity.
        if (viceScreen != null) {
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }
        super.onDestroy();
    }

    private void viewInit() {
        tvLockUserName = (TextView) findViewById(R.id.tvLockUserName);
        tvLockError = (TextView) findViewById(R.id.tvLockError);
        etLockPwd = (EditText) findViewById(R.id.etLockPwd);
        cbLockShowPwd = (CheckBox) findViewById(R.id.cbLockShowPwd);
        cbLockShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etLockPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                etLockPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // Keeps the box in the unchecked state, which matches masked password input.
        cbLockShowPwd.setChecked(false);
        btnLock = (Button) findViewById(R.id.btnLock);
        btnLock.setOnClickListener(this);

        // Shows the name saved at login; the password field is the only input.
        tvLockUserName.setText(SPUtil.getSPData("UserName"));
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the screen is locked
    }
}
