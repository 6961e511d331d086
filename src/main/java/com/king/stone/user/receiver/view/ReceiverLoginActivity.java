/*
 * Login screen for the receiver role, opened through the ARouter path on the class. It prefills
 * the form from shared preferences, checks the three fields on click, pings the network twice and
 * then calls the presenter's login. On success the receiver and token are stored, and the activity
 * returns RESULT_OK with a ReceiverLoginSuccess extra and finishes. The remembered credentials are
 * saved or cleared according to the remember checkbox.
 */
package com.king.stone.user.receiver.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.presenter.ReceiverPImpl;

@Route(path = "/receiver/login")
public class ReceiverLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status code that onFailure treats as a failed connection to the server address; it gets its
     * own toast.
     */
    private static final int STATUS_ERROR_IP_CONNECT_FAILED = -100;

    private ReceiverPImpl receiverP;

    private RelativeLayout rlLoginBg;

    private TextView tvLoginTitle, tvLoginError;
    private EditText etGroupNo, etName, etPwd;
    private CheckBox cbShowPwd, cbRemember;
    private Button btnLogin;

    /**
     * Raised in the request's onStart and cleared in onFinish. Checked inside the first ping
     * callback, so a tap made while a request is running is rejected.
     */
    private boolean isReceiverLogging = false;//已点击登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because features
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_receiver_activity_login);

        viewInit();
        KeyBoardListener.getInstance(this).init();
    }

    private void viewInit() {

        receiverP = new ReceiverPImpl();

        rlLoginBg = (RelativeLayout) findViewById(R.id.rlLoginBg);

        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        tvLoginError = (TextView) findViewById(R.id.tvLoginError);
        etGroupNo = (EditText) findViewById(R.id.etGroupNo);
        etName = (EditText) findViewById(R.id.etName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        cbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
        cbRemember = (CheckBox) findViewById(R.id.cbRemember);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        //布局
        rlLoginBg.setBackgroundResource(R.drawable.ksc_user_score_login_bg);
        tvLoginTitle.setText(getResources().getString(R.string.ksc_user_score_receiver_login));
        //输入框赋值
        etName.setHint(R.string.ksc_user_score_receiver_login_user_hint);
        //CheckBox赋值
        setUserInfoShow();

        // Checked shows the password as plain text, and unchecked restores the password variation;
        // both keep TYPE_CLASS_TEXT.
        cbShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        btnLogin.setOnClickListener(this);

        // The error line starts hidden but keeps its layout space (INVISIBLE, not GONE), so
        // showing it later does not shift the form.
        tvLoginError.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the form from stored receiver credentials. The remember box is checked only when both
     * the stored account and password are non-blank after trimming. The group field gets focus
     * with the cursor at its end, e.g. a stored group number of length 4 gives selection 4.
     */
    private void setUserInfoShow() {
        String groupNo = SPUtil.getSPData("GroupNo");

        String userName = SPUtil.getSPData("UserAccount");
        String userPwd = SPUtil.getSPData("UserPWD");

        if (!StringUtil.getValue(userName).trim().isEmpty()
                && !StringUtil.getValue(userPwd).trim().isEmpty()) {
            if (cbRemember != null) {
                cbRemember.setChecked(true);
            }
        }

        if (etPwd != null) {
            etPwd.setText(userPwd);
        }

        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_receiver_login_user_hint);
            etName.setText(userName);
        }

        if (etGroupNo != null) {
            if (groupNo != null) {
                etGroupNo.setText(groupNo);
                etGroupNo.setSelection(groupNo.length());
            }
            etGroupNo.requestFocus();
        }
    }

    /**
     * Loads the stored manager credentials and the manager hint into the name and password fields,
     * leaving the group number and the remember box as they are.
     */
    private void setManagerInfoShow() {
        String userName = SPUtil.getSPData("ManagerUser");
        String userPwd = SPUtil.getSPData("ManagerUserPwd");

        if (etPwd != null) {
            etPwd.setText(userPwd);
        }

        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_manager_login_user_hint);
            etName.setText(userName);
            etName.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            // Clears an error left by a previous failed attempt before checking again.
            if (tvLoginError.getVisibility() == View.VISIBLE) {
                tvLoginError.setVisibility(View.INVISIBLE);
            }

            // Trimming means a field of only spaces counts as empty. Leading or trailing spaces in
            // the password are also dropped before sending and storing.
            String groupNo = etGroupNo.getText().toString().trim();
            String account = etName.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();

            // Fields are checked in the order group number, account, password, and only the first
            // empty one is reported.
            if (groupNo.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_group_no_empty);
                return;
            }

            if (account.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty);
                return;
            }

            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty);
                return;
            }

            // The network checks run off the main thread; the login goes on on the main thread.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                if (!isAvailable) {//网络不可用
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off);
                    return;
                }

                // The flag is raised only when the request's onStart runs, so this check covers
                // requests that have already started.
                if (isReceiverLogging) {//重复请求,防止点击多次
                    CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition);
                    return;
                }

                NetworkUtil.isAvailableByPing(isAvailableAgain -> {
                    if (!isAvailableAgain) {//网络不可用
                        // The network-off notice shows at most once per 10 seconds. Example:
                        // failed pings at 0 s, 4 s and 11 s show it at 0 s and 11 s only.
                        if (System.currentTimeMillis() - lastNetworkOffTime >= 10 * 1000) {
                            lastNetworkOffTime = System.currentTimeMillis();
                            CustomToast.showNetworkOff(this);
                        }
                        return;
                    }

                    receiverLogin(groupNo, account, pwd);
                });
            });
        }
    }

    /**
     * receiver login
     */
    private void receiverLogin(final String groupNo, final String account, final String pwd) {
        if (receiverP == null)
            receiverP = new ReceiverPImpl();
        receiverP.getAuthorizationUserInfo(this, groupNo, account, pwd, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disables the button and shows the logging text while the request runs; onFinish
                // restores both.
                isReceiverLogging = true;
                btnLogin.setEnabled(false);
                btnLogin.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(UserModel<Receiver> userModel) {
                // A null user counts as a data error and nothing is stored. The token is written
                // only when it is non-null, so an earlier stored token stays otherwise.
                String token = userModel.token;
                Receiver receiver = userModel.user;
                if (receiver != null) {
                    SPUtil.setSPData("Receiver", receiver);
                    if (token != null)
                        SPUtil.setSPData("Token", token);
                    // Reads the receiver back from preferences to confirm the write before
                    // returning RESULT_OK. If it cannot be read, the screen stays open with a
                    // toast.
                    Receiver spReceiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                    if (spReceiver != null) {
                        Intent intent = new Intent();
                        intent.putExtra("ReceiverLoginSuccess", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_receiver_sp_data_error);
                    // These writes follow finish(), which only schedules the close, so they still
                    // run. The group number is always stored; account and password are stored only
                    // when remember is checked and removed otherwise.
                    SPUtil.setSPData("GroupNo", groupNo);
                    if (cbRemember.isChecked()) {
                        SPUtil.setSPData("UserAccount", StringUtil.getValue(account));
                        SPUtil.setSPData("UserPWD", StringUtil.getValue(pwd));
                    } else {
                        SPUtil.remove("UserAccount");
                        SPUtil.remove("UserPWD");
                    }
                } else {
                    CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_receiver_data_error);
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                super.onFailure(statusCode, errorMsg);
                // Every failure shows the generic error line; code -100 adds a connection toast as
                // well.
                if (tvLoginError.getVisibility() == View.INVISIBLE) {
                    tvLoginError.setVisibility(View.VISIBLE);
                }

                if (statusCode == STATUS_ERROR_IP_CONNECT_FAILED) {
                    CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_login_IP_connect_failed);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Undoes the onStart changes so another login can be tried.
                isReceiverLogging = false;
                btnLogin.setEnabled(true);
                btnLogin.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the keyboard listener started in onCreate before the base teardown.
        KeyBoardListener.getInstance(this).cancel();
        super.onDestroy();
    }

    /**
     * Time of the last network-off notice in milliseconds; 0 lets the first notice show at once.
     */
    private long lastNetworkOffTime = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
