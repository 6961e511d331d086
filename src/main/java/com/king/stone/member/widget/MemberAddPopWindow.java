/*
 * Shows a centred pop-up form for adding a member with a card number, phone, name and gender,
 * backed by an on-screen number keyboard. The constructor inflates the layout, wires every view in
 * handleLogic, then builds and immediately shows an inner pop-up window sized from dimension
 * resources; show and dismiss act on that inner window. Keyboard keys are routed to whichever
 * field last gained focus, tracked in focusEdit, and only while the manual-mode checkbox is
 * checked. Pressing add validates the three text fields in order, asks TestData to create the
 * member and, on a non-null result, closes the form and notifies the listener.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;
import com.king.stone.member.entity.BasMember;
import com.king.stone.member.presenter.TestData;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Random;

public class MemberAddPopWindow extends CustomPopWindow {
    private ImageView imgMemberAddClose;
    private TextView tvMemberAdd;
    private EditText etMemberAddCardNumInput;
    private CheckBox cbMemberAddManualMode;
    private RadioButton rbMemberAddGenderM;
    private RadioButton rbMemberAddGenderW;
    private RadioButton rbMemberAddGenderS;
    private EditText etMemberAddPhone;
    private EditText etMemberAddName;
    private CheckBox cbMemberAddAutoCardNum;
    private HomeSimpleNumberKeyboard numberKeyboard;
    /**
     * Held in a field so the manual-mode checkbox can attach and detach it from the keyboard at
     * any time.
     */
    private HomeSimpleNumberKeyboard.OnKeyBoardClickListener onKeyBoardClickListener;

    private OnAddMemberSucceedListener onAddMemberSucceedListener;

    /**
     * Optional; if it stays null a successful add just closes the form with no callback.
     */
    public void setOnAddMemberSucceedListener(OnAddMemberSucceedListener onAddMemberSucceedListener) {
        this.onAddMemberSucceedListener = onAddMemberSucceedListener;
    }

    //判断是否开启系统软键盘
    private boolean isShowSysInput = false;

    // 0: 会员编号输入框  1: 电话输入框  2:姓名输入框
    private int focusEdit = -1;


    private CustomPopWindow popWindow;

    /**
     * The context is cast to AppCompatActivity to reach its decor view, so any other Context type
     * throws ClassCastException. handleLogic runs before the window is built so the inflated view
     * already has its listeners, and the form is shown as soon as it is constructed.
     */
    public MemberAddPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_add, null);
        handleLogic(contentView);
        popWindow =
                new PopupWindowBuilder(context)
                        .setView(contentView)
                        .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_900), context.getResources().getDimensionPixelOffset(R.dimen.dp_670)) //显示大小
                        .create()
                        .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Gender code sent with the form: "1", "2" or "3" from the three radio buttons; it starts at
     * "1" before any button reports a change.
     */
    private String memberGender = "1";

    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    private void handleLogic(final View contentView) {
        // Shared by the close icon and the add button, which are told apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.imgMemberAddClose) {
                    dismiss();
                } else if (id == R.id.tvMemberAdd) {

                    String memberId = etMemberAddCardNumInput.getText().toString();
                    // Exactly 7 characters are required, the same length getMemberId produces and
                    // the limit the number keyboard is given for this field.
                    if (memberId.length() != 7) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入7位有效的会员卡号");
                        return;
                    }

                    BasMember member = new BasMember();
                    String phone = etMemberAddPhone.getText().toString();
                    // Rejects any phone shorter than 8 characters; an empty string is caught by
                    // the isEmpty check first.
                    if (phone.isEmpty() || phone.length() < 8) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入有效的会员联系方式");
                        return;
                    }

                    member = new BasMember();
                    String name = etMemberAddName.getText().toString();
                    // Only a zero-length name is rejected, so a name made of spaces passes.
                    if (name.isEmpty()) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "请输入有效的会员名称");
                        return;
                    }

                    HashMap<String, String> memberHashMap = new HashMap<>();
                    memberHashMap.put("member_no", memberId);
                    memberHashMap.put("mobile", phone);
                    memberHashMap.put("member_name", name);
                    memberHashMap.put("gender", memberGender);
                    // Only card number, name and phone are passed to TestData, and a non-null
                    // result counts as success. On success the form is closed before the listener
                    // runs, and the listener gets a freshly constructed WXMember rather than one
                    // filled from the inputs. On null the form stays open with its inputs so the
                    // user can retry.
                    if (TestData.getNewBasMember(memberId, name, phone) != null) {
                        dismiss();
                        if (onAddMemberSucceedListener != null) {
                            onAddMemberSucceedListener.addMemberSucceed(new WXMember());
                        }
                    } else {
                        CustomToast.showShortToastSafe(contentView.getContext(), "新增会员失败,请重试");
                    }
                }
            }
        };

        numberKeyboard = (HomeSimpleNumberKeyboard) contentView.findViewById(R.id.numKeyMemberAdd);
        numberKeyboard.setSpecialKeyText("禁止系统输入", R.drawable.shape_off_white_ra5_num_no, R.color.color_666666);
        // The keyboard starts with no listener, so its keys do nothing until manual mode is
        // switched on; the special key shows a disabled style to match.
        numberKeyboard.setOnKeyBoardClickListener(null);

        onKeyBoardClickListener = new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String numStr) {
                // Each key acts on the field named by focusEdit: 0 for the card number, 1 for the
                // phone; with 2 (name) or the initial -1 the keys do nothing.
                if (focusEdit == 0) {
                    // The card number is given a length limit of 7 here and the phone a limit of
                    // 11 below.
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberAddCardNumInput, numStr, 7);
                } else if (focusEdit == 1) {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberAddPhone, numStr, 11);
                }
            }

            @Override
            public void onPointKeyClick() {
            }

            @Override
            public void onDeleteKeyClick() {
                if (focusEdit == 1) {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberAddPhone);
                } else if (focusEdit == 0) {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberAddCardNumInput);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (focusEdit == 1) {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberAddPhone);
                } else if (focusEdit == 0) {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberAddCardNumInput);
                }
            }

            @Override
            public void onSpecialKeyClick() {
                // Both numeric fields get the inverse of the current flag before it is flipped, so
                // they allow the system keyboard on focus exactly when the new flag is true.
                // Example: flag false, fields set to true, label switches to the hide text, flag
                // becomes true. The name field is left unchanged.
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, !isShowSysInput);
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, !isShowSysInput);
                if (isShowSysInput) {
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), R.drawable.selector_off_white_ra5_num_bg, R.color.color_666666);
                    isShowSysInput = false;
                } else {
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input_hide), R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
                    isShowSysInput = true;
                }
            }
        };

        imgMemberAddClose = (ImageView) contentView.findViewById(R.id.imgMemberAddClose);
        etMemberAddCardNumInput = (EditText) contentView.findViewById(R.id.etMemberAddCardNumInput);
        // The card number field starts focused with the system keyboard suppressed, and focusEdit
        // is set directly because its focus listener is only registered on the following lines.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberAddCardNumInput);
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberAddCardNumInput, true);
        focusEdit = 0;
        etMemberAddCardNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 0;
                }
            }
        });
        cbMemberAddManualMode = (CheckBox) contentView.findViewById(R.id.cbMemberAddManualMode);
        // Checked attaches the key listener and restores the special key's normal style; unchecked
        // detaches it, forbids system input on both numeric fields and clears isShowSysInput, so
        // the next manual-mode session starts with the system keyboard off.
        cbMemberAddManualMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    numberKeyboard.setSpecialKeyText(contentView.getContext().getResources().getString(R.string.ksc_m_score_seek_sys_input), R.drawable.selector_off_white_ra5_num_bg, R.color.color_666666);
                    numberKeyboard.setOnKeyBoardClickListener(onKeyBoardClickListener);
                } else {
                    numberKeyboard.setSpecialKeyText("禁止系统输入", R.drawable.shape_off_white_ra5_num_no, R.color.color_666666);
                    numberKeyboard.setOnKeyBoardClickListener(null);
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, false);
                    InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, false);
                    isShowSysInput = false;
                }
            }
        });

        tvMemberAdd = (TextView) contentView.findViewById(R.id.tvMemberAdd);
        cbMemberAddAutoCardNum = (CheckBox) contentView.findViewById(R.id.cbMemberAddAutoCardNum);
        // When checked, fills the card number with a generated 7-digit id and turns off focus and
        // system input on that field; unchecking turns both back on but leaves the generated text
        // in place.
        cbMemberAddAutoCardNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    etMemberAddCardNumInput.setText(getMemberId());
                }
                InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddCardNumInput, !b);
                HomeSimpleNumberKeyboard.setEditTextFocus(etMemberAddCardNumInput, !b);
            }
        });
        etMemberAddPhone = (EditText) contentView.findViewById(R.id.etMemberAddPhone);
        // The phone field also starts with the system keyboard suppressed, relying on the number
        // keyboard for input.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberAddPhone, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberAddPhone);
        etMemberAddPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 1;
                }
            }
        });
        etMemberAddName = (EditText) contentView.findViewById(R.id.etMemberAddName);
        // The name field keeps its default input behaviour; focusEdit 2 makes the number keyboard
        // ignore its keys while this field has focus.
        etMemberAddName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    focusEdit = 2;
                }
            }
        });

        rbMemberAddGenderM = (RadioButton) contentView.findViewById(R.id.rbMemberAddGenderM);
        // Each radio button writes its code only when it becomes checked; the callback fired with
        // false is ignored, so memberGender always holds the last button checked.
        rbMemberAddGenderM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    memberGender = "1";
            }
        });
        rbMemberAddGenderW = (RadioButton) contentView.findViewById(R.id.rbMemberAddGenderW);
        rbMemberAddGenderW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    memberGender = "2";
            }
        });
        rbMemberAddGenderS = (RadioButton) contentView.findViewById(R.id.rbMemberAddGenderS);
        rbMemberAddGenderS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    memberGender = "3";
            }
        });
        imgMemberAddClose.setOnClickListener(clickListener);
        tvMemberAdd.setOnClickListener(clickListener);

    }

    public String getMemberId() {
        // nextInt gives 0 to 9999998, the modulo maps that to 0 to 8999997, and adding 1000000
        // gives 1000000 to 9999997, always 7 digits so the add check passes. Example: 42 becomes
        // 1000042; 9500000 becomes 500002 and then 1500002.
        long memberId = new Random().nextInt(9999999) % 8999998 + 1000000L;
        Logger.i("生成新会员编号： ===>  " + memberId);
        return memberId + "";
    }

    /**
     * Shows the window built in the constructor again, centred on the activity's decor view; the
     * context must be an AppCompatActivity here as well.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public void dismiss() {
        // Besides the superclass dismissal, this also closes the inner window built in the
        // constructor, which is the one on screen.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }


    /**
     * Called after TestData returns a member, once the form has already been dismissed.
     */
    public interface OnAddMemberSucceedListener {
        void addMemberSucceed(WXMember member);
    }
}
