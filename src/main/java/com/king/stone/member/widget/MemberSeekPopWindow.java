/*
 * Shows a centred popup where a cashier looks up a member, either by a barcode scanner typing into
 * the keyword field or by manual entry through an on-screen number keyboard or the system soft
 * keyboard. The manual-mode checkbox picks the input path. It attaches or detaches the number
 * keyboard listener and changes the hint, and later it tells the lookup whether the keyword is a
 * scan key or a typed key. An Enter key or the search button sends the trimmed keyword to the
 * member presenter. A non-empty result closes the popup and hands the member to the registered
 * listener, while key timing fields tell fast scanner bursts from human typing.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;
import com.king.stone.member.entity.BasMember;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.presenter.TestData;
import com.orhanobut.logger.Logger;

public class MemberSeekPopWindow extends CustomPopWindow {

    private ImageView imgMemberSeekClose;

    private CheckBox cbMemberSeekManualMode;

    private TextView tvMemberSeek;

    private HomeSimpleNumberKeyboard numberKeyboard;
    private HomeSimpleNumberKeyboard.OnKeyBoardClickListener onKeyBoardClickListener;
    private EditText etMemberKeywords;
    /**
     * Millisecond timestamps of the last digit or Enter key and of the last "use manual input"
     * toast. Both start at 0, so the first key never looks like a burst and the first toast is
     * never throttled.
     */
    private long lastCashierCodeInputTime = 0, lastCashierToastShowTime = 0;
    /**
     * Tracks whether the special key has switched the system soft keyboard on; onSpecialKeyClick
     * flips it, and it starts false.
     */
    private boolean isShowSysInput = false;
    /**
     * Inner popup built from the inflated view; show and dismiss act on it as well as on the
     * superclass.
     */
    private CustomPopWindow popWindow;

    /**
     * Receives the member found by a successful lookup, after the popup has been dismissed.
     */
    public interface OnMemberSeekClick {
        void memberSeekLegal(WXMember member);
    }

    public void setOnMemberSeekClick(OnMemberSeekClick onMemberSeekClick) {
        this.onMemberSeekClick = onMemberSeekClick;
    }

    private OnMemberSeekClick onMemberSeekClick;

    /**
     * Wires every listener through handleLogic before the popup is built, then shows it
     * immediately at the centre of the activity's decor view. The context must be an
     * AppCompatActivity or the cast throws.
     */
    public MemberSeekPopWindow(final Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_seek, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_770), context.getResources().getDimensionPixelOffset(R.dimen.dp_780))
                .create();
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(final View contentView) {
        // Shared handler for the close and search views; search with an all-blank keyword shows a
        // toast instead of querying.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.imgMemberSeekClose) {
                dismiss();
            } else if (id == R.id.tvMemberSeek) {
                if (!etMemberKeywords.getText().toString().trim().isEmpty()) {
                    getWXMemberInfo(contentView.getContext(), etMemberKeywords.getText().toString().trim());
                } else {
                    CustomToast.showShortToastSafe(contentView.getContext(), "查询关键字为空");
                }
            }
        };

        numberKeyboard = contentView.findViewById(R.id.numKeyMemberSeek);
        numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), R.drawable.selector_off_white_ra5_num_bg, R.color.color_666666);
        onKeyBoardClickListener = new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String s) {
                HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberKeywords, s, 20);
            }

            @Override
            public void onDeleteKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextDelete(etMemberKeywords);
            }

            @Override
            public void onClearKeyClick() {
                HomeSimpleNumberKeyboard.setEditTextClear(etMemberKeywords);
            }

            @Override
            public void onPointKeyClick() {

            }

            @Override
            public void onSpecialKeyClick() {
                // Turns focus-driven soft input on when it is currently off and off when on, then
                // actually shows or hides the keyboard and swaps the special key's label and style
                // to match.
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, !isShowSysInput);
                if (isShowSysInput) {
                    InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), R.drawable.selector_off_white_ra5_num_bg, R.color.color_666666);
                    isShowSysInput = false;
                } else {
                    InputKeyboardUtil.showSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input_hide), R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
                    isShowSysInput = true;
                }
            }
        };
        // The number keyboard starts with no listener; the checkbox handler attaches
        // onKeyBoardClickListener only in manual mode.
        numberKeyboard.setOnKeyBoardClickListener(null);
        imgMemberSeekClose = ((ImageView) contentView.findViewById(R.id.imgMemberSeekClose));
        etMemberKeywords = (EditText) contentView.findViewById(R.id.etMemberKeywords);
        etMemberKeywords.setOnKeyListener((v, keyCode, event) -> {
            // Only digit and Enter key-down events are examined; every other key and all key-up
            // events return false, so the EditText handles them normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (((keyCode <= KeyEvent.KEYCODE_9 && keyCode >= KeyEvent.KEYCODE_0) || keyCode == KeyEvent.KEYCODE_ENTER))) {
                //扫描枪输入完成
                if (System.currentTimeMillis() - lastCashierCodeInputTime < 30L && cbMemberSeekManualMode.isChecked()
                        && System.currentTimeMillis() - lastCashierToastShowTime > 3000L) {
                    // Reached in manual mode when a key arrives under 30 ms after the previous
                    // one, taken as scanner input; the key is consumed and a warning shown.
                    // Example: last toast at 0 and keys at 5000 and 5010 give 10 < 30 and 5010 >
                    // 3000, so a toast shows. A key at 5020 then fails the 3000 ms check and falls
                    // through to normal handling.
                    CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_manual_model_use_custom_input));
                    lastCashierToastShowTime = System.currentTimeMillis();
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // In scanner mode Enter hides the soft keyboard and goes on to the lookup.
                    if (!cbMemberSeekManualMode.isChecked()){
                        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                    } else {
                        // In manual mode an Enter under 100 ms after the previous key counts as
                        // the end of a scanner burst: the field is cleared and the Enter consumed,
                        // so no lookup runs.
                        if (System.currentTimeMillis() - lastCashierCodeInputTime < 100L) {
                            //手工输入模式
                            etMemberKeywords.setText("");
                            return true;
                        }
                    }
                    // Set before the lookup so the next key's timing is measured from this Enter.
                    lastCashierCodeInputTime = System.currentTimeMillis();
                    if (!etMemberKeywords.getText().toString().trim().isEmpty()) {
                        // The lookup is asynchronous and the field is cleared at once; Enter is
                        // consumed only when a lookup starts.
                        getWXMemberInfo(contentView.getContext(), etMemberKeywords.getText().toString().trim());
                        etMemberKeywords.setText("");
                        return true;
                    } else {
                        // An empty Enter only shows a toast, then falls through to refresh the
                        // timestamp and return false.
                        CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_key_empty));
                    }
                }
                // Every examined key refreshes the timestamp that the 30 ms and 100 ms checks
                // compare against.
                lastCashierCodeInputTime = System.currentTimeMillis();
            }
            return false;
        });
        //加此代行,为了一进入界面时,不让弹出系统输入法
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, false);

        cbMemberSeekManualMode = (CheckBox) contentView.findViewById(R.id.cbMemberSeekManualMode);
        //CheckBox 只要状态发生变化无论是勾选还是取消,监听事件都会进入.也就是监听事件回调接口中,isChecked都为勾选时状态
        cbMemberSeekManualMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isChecked is the new state. Manual mode shows a tip, sets the manual hint and wires
            // the number keyboard. Scanner mode disables and hides soft input, sets the scanner
            // hint and unwires the keyboard. Both modes then clear the field and refocus it.
            if (isChecked) {
                //手动模式时,按字母数字键盘
                if (cbMemberSeekManualMode.isChecked()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_manual_input_model_open_tip));
                }
                etMemberKeywords.setHint(R.string.ksc_m_score_member_seek_manual_input);
                numberKeyboard.setOnKeyBoardClickListener(onKeyBoardClickListener);
            } else {
                //扫描枪扫描模式时,隐藏系统自带键盘
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberKeywords, false);
                InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberKeywords);
                etMemberKeywords.setHint(R.string.ksc_m_score_member_scanner_input);
                numberKeyboard.setOnKeyBoardClickListener(null);
            }
            etMemberKeywords.setText("");
            //这样可以焦点居于编辑框最后,而不是居于首位
            HomeSimpleNumberKeyboard.setEditTextFocus(etMemberKeywords, true);
        });
        // Forces scanner mode at start; CompoundButton notifies its listener only on a state
        // change, so an already unchecked box does not trigger the handler here.
        cbMemberSeekManualMode.setChecked(false);

        tvMemberSeek = (TextView) contentView.findViewById(R.id.tvMemberSeek);

        imgMemberSeekClose.setOnClickListener(onClickListener);
        tvMemberSeek.setOnClickListener(onClickListener);
    }

    private MemberPImpl memberP;

    /**
     * Maps the mode to request parameters: scanner mode sends the keyword as scanKey with keyType
     * 1, while manual mode, or a missing checkbox, sends it as inputKey with keyType 0; the other
     * key stays "". Example: scanner mode with "12345" gives scanKey "12345", inputKey "", keyType
     * 1.
     */
    private void getWXMemberInfo(Context context, String keyword){
        // The presenter is created on the first lookup and reused afterwards.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        String scanKey = "", inputKey = "";
        int keyType = 1;
        if (cbMemberSeekManualMode != null && !cbMemberSeekManualMode.isChecked()) {
            scanKey = keyword;
        }else {
            inputKey = keyword;
            keyType = 0;
        }


        memberP.getMemberInfo(context, scanKey, inputKey, keyType, 1,
                new SimpleApiCallback<BaseModel<WXMember>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(BaseModel<WXMember> result) {
                        // An empty model or empty data shows the generic error toast and stops;
                        // anything else is delivered as the found member.
                        if (EmptyUtils.isEmpty(result) || EmptyUtils.isEmpty(result.data)) {
                            CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error));
                            return;
                        }

                        WXMember data = result.data;

                        if (null == data) {
                            CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_seek_no_result));
                        }else {
                            // The popup is dismissed before the listener is told about the member.
                            dismiss();
                            if (onMemberSeekClick != null) {
                                onMemberSeekClick.memberSeekLegal(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A null or empty server message becomes "", so the toast shows only the
                        // localized error prefix; otherwise the message is appended to it.
                        if (EmptyUtils.isEmpty(errMsg)) {
                            errMsg = "";
                        }
                        errMsg = context.getString(R.string.ksc_m_score_get_member_info_error) + errMsg;
                        CustomToast.showShortToastSafe(context, errMsg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Logs the current keyword and returns a member from TestData whatever the keyword is.
     */
    private BasMember getBasMemberByKeywords(Context context) {
        Logger.i("获取到的会员登录关键字 ======> " + etMemberKeywords.getText().toString());
        return TestData.getNewBasMember();
    }

    /**
     * Re-shows the already-built popup centred on the activity; the context must be an
     * AppCompatActivity.
     */
    public void show(final Context context) {
        if (null != popWindow) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes both the superclass window and the inner popWindow.
        super.dismiss();
        if (null != popWindow) {
            popWindow.dismiss();
        }
    }
}
