/*
 * Shows a centered popup that turns LAN slave mode on or off and edits the IP of the LAN main
 * host, and it can test whether that host responds. The switch state and the IP live in shared
 * preferences under "LANSalveServerStart" and "LANServeMainIP". The constructor reads them to fill
 * the controls, and the listeners write each change back at once, with no save step. The test
 * button trims the entered IP, rejects a blank one, and passes a test URL and the stored shop ID
 * to HsysUserPImpl; the result is reported in toasts. The popup is shown on construction, and
 * dismiss closes it for good.
 */
package com.king.stone.user.hsysuser.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.constant.Constant;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;

@SuppressWarnings("UnusedReturnValue")
public class SlaveParamEditPopWindow extends CustomPopWindow {

    private Switch swSlaveEditLANServerSlaveDevice;
    private LinearLayout llSlaveEditLANServerMainIP;
    private ChatEditText etSlaveEditLANServerMainIP;
    private Button btSlaveEditServerMainIPTest;
    private TextView tvSlaveEditBack;

    /**
     * The displayed window. dismiss nulls it, so a later show does nothing.
     */
    private CustomPopWindow popWindow;

    /**
     * Created on the first connection test and reused for every later test.
     */
    private HsysUserPImpl hsysUserPImpl;

    @SuppressLint("InflateParams")
    public SlaveParamEditPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_slave_param_edit, null);
        handleLogic(contentView);

        // The context must be an AppCompatActivity, because the decor view used as the anchor is
        // reached through that cast.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);//Gravity.CENTER：是相对于根布局的位置（比如activity的根布局）
    }

    private void handleLogic(final View contentView) {

        // Back only closes the popup. The test button reads the IP field.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.tvSlaveEditBack) {
                // 返回
                dismiss();
            } else if (v.getId() == R.id.btSlaveEditServerMainIPTest) {
                // 局域网主机IP测试
                if (etSlaveEditLANServerMainIP != null && etSlaveEditLANServerMainIP.getText() != null) {
                    String lanMainIP = etSlaveEditLANServerMainIP.getText().toString().trim();
                    // The trimmed text is what gets checked, tested and shown in the toasts.
                    if (StringUtil.getValue(lanMainIP).trim().isEmpty()) {
                        // A blank or whitespace-only entry such as "   " trims to "", so it shows
                        // this toast and never reaches the network call.
                        CustomToast.showShortToastSafe(contentView.getContext(), "局域网主机IP不能为空");
                        return;
                    }
                    lanMainServerIPConnectTest(contentView.getContext(), lanMainIP);
                }
            }
        };

        swSlaveEditLANServerSlaveDevice = (Switch) contentView.findViewById(R.id.swSlaveEditLANServerSlaveDevice);
        llSlaveEditLANServerMainIP = (LinearLayout) contentView.findViewById(R.id.llSlaveEditLANServerMainIP);
        etSlaveEditLANServerMainIP = (ChatEditText) contentView.findViewById(R.id.etSlaveEditLANServerMainIP);
        btSlaveEditServerMainIPTest = (Button) contentView.findViewById(R.id.btSlaveEditServerMainIPTest);
        tvSlaveEditBack = (TextView) contentView.findViewById(R.id.tvSlaveEditBack);

        // The stored flag is applied before the listener is attached, so this initial setChecked
        // does not write back to preferences.
        swSlaveEditLANServerSlaveDevice.setChecked(SPUtil.getSPBooleanData("LANSalveServerStart"));
        // Every toggle saves the new flag and shows or hides the IP row. It also reloads the
        // stored IP into the field, which fires the text watcher and saves the value again in
        // trimmed form.
        swSlaveEditLANServerSlaveDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("LANSalveServerStart", isChecked);
            if (llSlaveEditLANServerMainIP != null) {
                llSlaveEditLANServerMainIP.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (etSlaveEditLANServerMainIP != null) {
                    String lanMainIp = SPUtil.getSPData("LANServeMainIP");
                    etSlaveEditLANServerMainIP.setText(StringUtil.getValue(lanMainIp));
                }
            }
        });

        // On open, the IP row's visibility matches the stored flag.
        llSlaveEditLANServerMainIP.setVisibility(SPUtil.getSPBooleanData("LANSalveServerStart") ? View.VISIBLE : View.GONE);
        // The text is filled in before the watcher is added, so this initial setText does not
        // rewrite the preference.
        etSlaveEditLANServerMainIP.setText(SPUtil.getSPData("LANServeMainIP"));
        etSlaveEditLANServerMainIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SPUtil.setSPData("LANServeMainIP",
                        !EmptyUtils.isEmpty(s) && !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()
                                ? StringUtil.getValue(s.toString().trim()) : "");
            }
        });

        btSlaveEditServerMainIPTest.setOnClickListener(onClickListener);
        tvSlaveEditBack.setOnClickListener(onClickListener);
    }

    private void lanMainServerIPConnectTest(Context context, String lanMainIP) {
        if (hsysUserPImpl == null) {
            hsysUserPImpl = new HsysUserPImpl();
        }
        String testUrl = "http://" + lanMainIP.replace("http://", "") + Constant.URL_MS_DEFAULT_PORT_TEST;
        // The test request carries the shop ID read from preferences.
        String shopId = SPUtil.getSPData("ShopId");
        hsysUserPImpl.lanServerConnectTest(context, testUrl, "", shopId, new ApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onStart() {
                // The button stays disabled while a test is in flight, so repeated taps cannot
                // start overlapping requests; onFinish enables it again.
                if (btSlaveEditServerMainIPTest != null) {
                    btSlaveEditServerMainIPTest.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<JsonObject> jsonObjectBaseModel) {
                // The toasts use the captured context and trimmed IP, so they name the exact
                // address that was tested.
                CustomToast.showShortToastSafe(context, lanMainIP + " 连接成功 ");
            }

            @Override
            public void onFailure(int num, String errorInfo) {
                CustomToast.showShortToastSafe(context, lanMainIP + " 连接异常 " + errorInfo);
            }

            @Override
            public void onFinish() {
                if (btSlaveEditServerMainIPTest != null) {
                    btSlaveEditServerMainIPTest.setEnabled(true);
                }
            }
        });
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes this window and then the inner one; nulling popWindow makes any later call skip
        // the inner dismiss.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
