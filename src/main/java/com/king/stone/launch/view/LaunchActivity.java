/*
 * Shows a full-screen launch page that works out a device serial, registers the device with the
 * server and opens the login screen once registration succeeds. initData checks network reach,
 * then picks the serial from saved preferences or hardware sources and passes it to
 * equipmentRegistration. The registration callbacks check the reply in order: terminal machine,
 * timestamp, configs, server IP entry, environment and expiry. They store values in shared
 * preferences and record the outcome in the fields isGetRegisterSucceed and isUseTestUrl. onFinish
 * reads those fields to route to login or show the serial on screen, and the login result is
 * passed back through onActivityResult.
 */
package com.king.stone.launch.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SNUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.launch.R;
import com.king.stone.launch.entity.Config;
import com.king.stone.launch.entity.RegisterData;
import com.king.stone.launch.entity.TerminalMachine;
import com.king.stone.launch.presenter.LaunchPImpl;

@Route(path = "/launch/launch")
public class LaunchActivity extends BaseActivity {

    private TextView tvLaunchVersionCode;
    private LinearLayout llLaunchSNCode;
    private TextView tvLaunchSNCode;

    /**
     * Set true when the server reply points at the test environment or lacks needed data; onFinish
     * uses it to switch the saved environment flag.
     */
    private boolean isUseTestUrl = false;
    /**
     * Only the onSuccess path that passes every check, including an unexpired licence, sets this
     * true; onFinish uses it to choose between going to login and showing the failure message.
     */
    private boolean isGetRegisterSucceed = false;
    /**
     * Taken from the registered terminal machine and saved under the debug or production shop keys
     * depending on the environment.
     */
    private String shopId = "";
    private String registerFailedMsg = "";

    private LaunchPImpl launchP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_sup_l_score_activity_launch);
        initView();
        initData();
    }

    private void initView() {
        tvLaunchVersionCode = (TextView) findViewById(R.id.tvLaunchVersionCode);
        llLaunchSNCode = (LinearLayout) findViewById(R.id.llLaunchSNCode);
        tvLaunchSNCode = (TextView) findViewById(R.id.tvLaunchSNCode);
    }

    private void initData() {
        // Registration is attempted only if at least one of two public hosts answers a ping;
        // otherwise a network-off toast is shown and nothing else happens.
        if (!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")) {
            CustomToast.showNetworkOff(this);
        }
        else {
            // Each later source is tried only if the value so far is unusable. For example, a
            // saved or SMI value of "ABC" (3 characters) fails the length check below and is
            // replaced by the MAC address, and if that is also 5 characters or fewer a random
            // string is used.
            String smiSN = SPUtil.getSPData("SMI_SN");
            if (EmptyUtils.isEmpty(smiSN)) {
                smiSN = SNUtil.getSMISN();
            }
            if (EmptyUtils.isEmpty(smiSN)) {
                smiSN = SNUtil.getIMEI(this);
            }
            if (EmptyUtils.isEmpty(smiSN) || smiSN.length() <= 5) {
                smiSN = SNUtil.getMacFromHardware(this);
            }
            if (EmptyUtils.isEmpty(smiSN) || smiSN.length() <= 5) {
                smiSN = SNUtil.getRandomString();
            }
            
            equipmentRegistration(smiSN);
        }
    }

    private void equipmentRegistration(final String smiSN) {
        if (smiSN == null || smiSN.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_l_score_error_get_smisn_code);
            return;
        }

        // Saving the chosen serial means later launches reuse it, so a randomly generated serial
        // stays the same for this device.
        SPUtil.setSPData("SMI_SN", smiSN);

        // The presenter is created once and reused when initData runs again, for example after a
        // permission result.
        if (launchP == null) {
            launchP = new LaunchPImpl();
        }
        launchP.registerEquipment(this, smiSN, new SimpleApiCallback<BaseModel<RegisterData>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<RegisterData> model) {
                RegisterData registerData = model.data;
                
                String shopName = registerData.shopName;
                if (!EmptyUtils.isEmpty(shopName)) {
                    SPUtil.setSPData("ShopName", shopName);
                }

                TerminalMachine terminalMachine = registerData.terminalMachine;

                String timestamp = model.timestamp;
                // A missing terminal machine or server timestamp stops processing here, because
                // the expiry check below compares against that timestamp.
                if (EmptyUtils.isEmpty(terminalMachine) || EmptyUtils.isEmpty(timestamp)) {
                    isUseTestUrl = true;
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_terminal_machine);
                } else {
                    shopId = terminalMachine.shopId;

                    Config[] configs = registerData.configs;
                    if (EmptyUtils.isEmpty(configs)) {
                        isUseTestUrl = true;
                        setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_config);
                    } else {
                        // setShopConfig stores the shop's config values and returns false when no
                        // server IP entry for this shop exists, which counts as a registration
                        // failure.
                        if (setShopConfig(configs, terminalMachine)) {
                            String profilesActive = terminalMachine.profilesActive;
                            // Only a profile value of exactly "0" (any case) selects the test
                            // environment; null, blank or any other value keeps production.
                            isUseTestUrl = !EmptyUtils.isEmpty(profilesActive) && !profilesActive.trim().isEmpty() && profilesActive.equalsIgnoreCase("0");
                            if (isUseTestUrl) {
                                SPUtil.setSPData("DebugShopId", shopId);
                            }
                            else {
                                SPUtil.setSPData("SID", shopId);
                                SPUtil.setSPData("ShopId", shopId);
                            }

                            String expireTime = terminalMachine.expireTime;
                            if (EmptyUtils.isEmpty(expireTime) || expireTime.trim().isEmpty()) {
                                setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time);
                            } else {
                                try {
                                    // Both values are compared as whole numbers, for example
                                    // expiry 1700 against timestamp 1600 succeeds, while equal
                                    // values count as expired. A value that is not a number throws
                                    // and is reported as a missing expiry time.
                                    if (Long.parseLong(expireTime) > Long.parseLong(timestamp)) {
                                        SPUtil.setSPData("ExpireTime", expireTime);
                                        isGetRegisterSucceed = true;
                                    } else {
                                        SPUtil.setSPData("ExpireTime", "");
                                        setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time_arrived);
                                    }
                                } catch (Exception e) {
                                    ExceptionUtil.pST(e);
                                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time);
                                }
                            }
                        } else {
                            isUseTestUrl = true;
                            setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_mobserver_ip);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure message is built from a fixed resource and the serial is shown so it
                // can be read off the screen.
                isGetRegisterSucceed = false;
                registerFailedMsg = getString(R.string.ks_sup_l_score_error_register);
                showRegisterFailedMsg(smiSN);
                
                // If onFinish runs after this, clearing the flag keeps its failure branch from
                // switching the saved environment.
                isUseTestUrl = false;
            }

            @Override
            public void onFinish() {
                if (isGetRegisterSucceed) {
                    if (isUseTestUrl) {
                        // A successful test-environment registration marks the app as
                        // non-production before login so the debug shop id is used.
                        SPUtil.setSPData("ProductionEnvironment", false);
                        SPUtil.setSPData("DebugShopId", shopId);
                    }

                    String loginPath = getString(R.string.arouter_path_receiver_login);
                    // Request code 1001 is matched in onActivityResult, which closes this screen
                    // once login returns OK.
                    ARouter.getInstance().build(loginPath).navigation(LaunchActivity.this, 1001);
                }
                else {

                    showRegisterFailedMsg(smiSN);
                    
                    // The environment flag is switched only when it is currently production, so an
                    // already switched value is not rewritten.
                    if (isUseTestUrl && SPUtil.getSPBooleanData("ProductionEnvironment")) {
                        SPUtil.setSPData("ProductionEnvironment", false);
                        SPUtil.setSPData("DebugShopId", shopId);
                    }
                }
            }
        });
    }

    /**
     * Clears the success flag so onFinish takes the failure branch, and shows the message.
     */
    public void setRegisterFailedMsgAndToast(int msgId) {
        isGetRegisterSucceed = false;
        registerFailedMsg = getString(msgId);
        CustomToast.showShortToastSafe(this, registerFailedMsg);
    }

    /**
     * Only entries of type "2" whose shop id matches the terminal's shop id (ignoring case) are
     * stored; null entries, type "1" and other types are skipped. When keys repeat, the later
     * entry overwrites the saved value. The method returns true only if a matching server IP entry
     * was found.
     */
    private boolean setShopConfig(final Config[] configs, TerminalMachine terminalMachine) {
        boolean isGetMobserverIP = false;
        for (Config config : configs) {
            if (config != null) {
                String type = config.type;
                String key = config.key;
                String value = config.value;
                String shopId = config.shopId;
                String terminalShopId = terminalMachine.shopId;
                if (!EmptyUtils.isEmpty(type) && !type.trim().isEmpty() && !type.equalsIgnoreCase("1")) {
                    if (type.equalsIgnoreCase("2")) {
                        if (!EmptyUtils.isEmpty(key) && !EmptyUtils.isEmpty(value) && !EmptyUtils.isEmpty(shopId) && !shopId.trim().isEmpty() && !EmptyUtils.isEmpty(terminalShopId) && !terminalShopId.trim().isEmpty() && shopId.equalsIgnoreCase(terminalShopId)) {
                            // Keys are trimmed before comparison, so " mobserver_ip " still
                            // matches; the value is stored exactly as received.
                            if (key.trim().equalsIgnoreCase("mobserver_ip")) {
                                SPUtil.setSPData("mobserver_ip", value);
                                isGetMobserverIP = true;
                            }
                            else if (key.trim().equalsIgnoreCase("mobserver_version")) {
                                SPUtil.setSPData("mobserver_version", value);
                            }
                            else if (key.trim().equalsIgnoreCase("app_update")) {
                                SPUtil.setSPData("app_update", value);
                            }
                            else if (key.trim().equalsIgnoreCase("app_update_version")) {
                                SPUtil.setSPData("app_update_version", value);
                            }
                            else if (key.trim().equalsIgnoreCase("app_update_url")) {
                                SPUtil.setSPData("app_update_url", value);
                            }
                            else if (key.trim().equalsIgnoreCase("app_update_remark")) {
                                SPUtil.setSPData("app_update_remark", value);
                            }
                            else if (key.trim().equalsIgnoreCase("app_update_forced")) {
                                SPUtil.setSPData("app_update_forced", value);
                            }
                        }
                    }
                }
            }
        }

        return isGetMobserverIP;
    }

    /**
     * Reveals the version label and the serial row so the device can be identified when
     * registration fails; the serial text is set only when it is non-blank.
     */
    public void showRegisterFailedMsg(String smiSN) {
        if (tvLaunchVersionCode != null) {
            tvLaunchVersionCode.setVisibility(View.VISIBLE);
            tvLaunchVersionCode.setText("1.0.5.0");
        }

        if (llLaunchSNCode != null && tvLaunchSNCode != null) {
            llLaunchSNCode.setVisibility(View.VISIBLE);

            if (smiSN != null && !smiSN.trim().isEmpty()) {
                tvLaunchSNCode.setText(smiSN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the login request passes its data back and finishes this screen;
        // any other result leaves the launch page open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Don't do anything.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 264, every outcome, granted or denied, runs initData again so
        // registration is retried.
        if (requestCode == 264) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    initData();
                }
            }
            else {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
