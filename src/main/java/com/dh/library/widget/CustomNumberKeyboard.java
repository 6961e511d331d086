/*
 * A numeric keypad view that inflates its key layout, registers itself as the click handler of
 * every key, and reports each press to one listener, as a digit string or as a point, delete,
 * clear or special-key event. The view never edits text itself. The static helpers take an
 * EditText and do the editing: appending digits under leading-zero rules, deleting the last
 * character, clearing, adding a decimal point and setting focus. They share no state with the view
 * or with each other. Two of them keep a currency-sign prefix or a percent suffix, stripping it
 * before the edit and adding it back after.
 */
package com.dh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.R;

/**
 * 数字输入键盘
 *
 **/
public class CustomNumberKeyboard extends LinearLayout implements View.OnClickListener {
    /**
     * One TextView per key, each bound in viewInit from the inflated layout and wired to this
     * view's onClick.
     */
    private TextView customKeyboardNum1;
    private TextView customKeyboardNum2;
    private TextView customKeyboardNum3;
    private TextView customKeyboardNum4;
    private TextView customKeyboardNum5;
    private TextView customKeyboardNum6;
    private TextView customKeyboardNum7;
    private TextView customKeyboardNum8;
    private TextView customKeyboardNum9;
    private TextView customKeyboardNum0;
    /**
     * Pressing this key sends the two-character string "10" to onNumKeyClick, not a single digit.
     */
    private TextView customKeyboardNum10;
    private TextView customKeyboardPoint;
    private TextView customKeyboardDelete;
    private TextView customKeyboardClear;
    private TextView customKeyboardSpecial;
    /**
     * Stays null until setOnKeyBoardClickListener is called; onClick checks it, so key presses
     * before registration are dropped.
     */
    private OnKeyBoardClickListener onKeyBoardClickListener;


    /**
     * Every constructor calls init after super, so the keys are inflated and wired whether the
     * view is built in code or from XML.
     */
    public CustomNumberKeyboard(Context context) {
        super(context);
        init(context);
    }

    public CustomNumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 追加文本
     *
     * @param editText
     * @param clickNum
     * @param constraint    输入框限制位数
     * @param isDiscountFee true 金额类型(￥) false 百分比类型(%)
     */
    public static void setEditTextAddNum(EditText editText, String clickNum, int constraint, boolean isDiscountFee) {
        if (editText == null) return;
        String editStr = editText.getText().toString();
        // The sign is stripped first so that the zero checks and the two-digit limit below see
        // digits only.
        if (isDiscountFee) {
            //含¥
            editStr = editStr.replace("￥", "");
        } else {
            //含%
            editStr = editStr.replace("%", "");
        }

        // An empty or "0" field that receives "0" stays "0", so "%" plus "0" gives "0%". A lone
        // "0" followed by another key is dropped, so "￥0" plus "5" gives "￥5", not "￥05".
        if ((editStr.equals("0") || editStr.isEmpty()) && clickNum.equals("0")) {
            editStr = "0";
        } else {
            if (editStr.equals("0")) editStr = "";
            //百分比类型最多两位，超出后不再追加
            if (isDiscountFee || editStr.length() < 2) {
                editStr = editStr + clickNum;
            }
        }

        // The sign is added back, so an empty amount field plus "7" becomes "￥7" and an empty
        // percent field plus "7" becomes "7%".
        if (isDiscountFee) {
            editText.setText("￥" + editStr);
        } else {
            editText.setText(editStr + "%");
        }
        editText.requestFocus();
    }

    /**
     * 根据特殊按键文案选择样式
     *
     * @param str
     */
    public void setSpecialKeyText(String str) {
        int selectorBg = 0;
        int textColor = 0;
        // The key label selects a background drawable and a text color resource. Any label not
        // listed gets the same pair as "系统输入收起". A null label throws NullPointerException, because
        // switch on a String dereferences it.
        switch (str) {
            case "弹出钱箱":
                selectorBg = R.drawable.selector_gray_speical_tv_press;
                textColor = R.color.color_ffffff;
                break;
            case "系统输入":
                selectorBg = R.drawable.selector_off_white_ra5_num_bg;
                textColor = R.color.color_666666;
                break;
            case "系统输入收起":
                selectorBg = R.drawable.selector_blue_green_ra5_bt_bg;
                textColor = R.color.color_ffffff;
                break;
            case "禁止系统输入":
                selectorBg = R.drawable.shape_off_white_ra5_num_no;
                textColor = R.color.color_666666;
                break;
            default:
                selectorBg = R.drawable.selector_blue_green_ra5_bt_bg;
                textColor = R.color.color_ffffff;
                break;
        }
    }

    /**
     * 第一个输入0 支持输入 0的叠加
     *
     * @param editText
     * @param clickNum
     * @param constraint 输入框限制位数
     */
    public static void setEditTextAddNumWithZeroSuperposition(EditText editText, String clickNum, int constraint) {
        if (editText == null) return;
        String editStr = editText.getText().toString();
        // No leading-zero rule applies here, so "0" plus "0" gives "00". This is what separates
        // this helper from the other append methods.
        editStr = editStr + clickNum;
        editText.setText(editStr);
        editText.requestFocus();
        // The cursor moves to the end only while the text is within constraint. With constraint 6,
        // a seventh character is still appended, but setSelection is skipped.
        if (editStr.length() <= constraint) {
            editText.setSelection(editStr.length());
        }
    }

    /**
     * 追加文本
     * 首位不能输入0和00
     *
     * @param editText
     * @param clickNum
     * @param totalFee
     * @param type
     */
    public static void setEditTextAddNum(EditText editText, String clickNum, double totalFee, String type) {
        if (editText == null) return;
        String editStr = editText.getText().toString();
        //特殊处理:首位不能输入0和00

        if ((editStr.equals("0") && (clickNum.equals("0") || clickNum.equals("00")))
                || editStr.isEmpty() && clickNum.equals("00")) {
            // Cases that collapse to "0": "0" plus "0", "0" plus "00", and an empty field plus
            // "00". An empty field plus "0" falls into the else branch and also ends up as "0".
            editStr = "0";

        } else {
            // A lone leading "0" is replaced by the next input, so "0" plus "7" gives "7" and "0"
            // plus "12" gives "12".
            if (editStr.equals("0")) editStr = "";

            editStr = editStr + clickNum;

        }

        editText.setText(editStr);
        editText.requestFocus();
        // The cursor is put after the last character so that the next key press visually appends.
        editText.setSelection(editStr.length());
    }

    /**
     * 删除
     *
     * @param editText
     */
    public static void setEditTextDelete(EditText editText, boolean isDiscountFee) {
        if (editText == null) return;
        String editStr = editText.getText().toString();
        if (isDiscountFee) {
            //含￥
            editStr = editStr.replace("￥", "");
        } else {
            //含%
            editStr = editStr.replace("%", "");
        }

        // A length of 0 or 1 is measured after stripping the sign, so "￥5" or "5%" clears the
        // field completely and the sign is removed as well.
        if (editStr.length() <= 1) {
            //长度为0 或者1 直接清空
            editText.setText("");
        } else {
            // Drops the last digit and adds the sign back: "￥12" becomes "￥1" and "12%" becomes
            // "1%".
            editStr = editStr.substring(0, editStr.length() - 1);
            if (isDiscountFee) {
                //含￥
                editText.setText("￥" + editStr);
            } else {
                //含%
                editText.setText(editStr + "%");
            }

        }
        editText.requestFocus();
        // The length is read from the new text, so the cursor lands at the end whether or not a
        // sign was added back.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 清空文本
     *
     * @param editText
     */
    public static void setEditTextClear(EditText editText) {
        if (editText != null) {
            editText.setText("");
            editText.requestFocus();
            // After clearing, the only valid cursor position is 0.
            editText.setSelection(0);
        }
    }

    /**
     * 添加小数点
     *
     * @param editText
     */
    public static void setEditTextAddPoint(EditText editText) {
        if (editText == null) return;
        String editStr = editText.getText().toString();
        // Only one decimal point is allowed. A second press leaves the text unchanged but still
        // refocuses the field and moves the cursor to the end.
        if (!editStr.contains(".")) {
            // An empty field becomes "￥0." in every case. Otherwise the point is appended to the
            // text as it stands, so "￥12" becomes "￥12." and "12%" becomes "12%.".
            editText.setText((editStr.isEmpty()? "￥0" : editStr) + ".");
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * 输入框是否获取焦点
     *
     * @param showSoftInputOnFocus
     */
    public static void setEditTextFocus(EditText editText, boolean showSoftInputOnFocus) {
        if (editText == null) return;
        // Passing false only makes the field non-focusable. Passing true also enables touch-mode
        // focus, requests focus and moves the cursor to the end.
        editText.setFocusable(showSoftInputOnFocus);
        if (showSoftInputOnFocus) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    private void init(Context context) {
        // With attachToRoot set to true, the layout's views become children of this LinearLayout.
        // viewInit must run after this, because findViewById searches those children.
        LayoutInflater.from(context).inflate(R.layout.custom_number_keyborad, this, true);
        viewInit();
    }

    /**
     * If the layout lacks any of these ids, the field is null and setKeyOnClickListener throws
     * NullPointerException.
     */
    private void viewInit() {
        customKeyboardNum1 = (TextView) findViewById(R.id.customKeyboardNum1);
        customKeyboardNum2 = (TextView) findViewById(R.id.customKeyboardNum2);
        customKeyboardNum3 = (TextView) findViewById(R.id.customKeyboardNum3);
        customKeyboardNum4 = (TextView) findViewById(R.id.customKeyboardNum4);
        customKeyboardNum5 = (TextView) findViewById(R.id.customKeyboardNum5);
        customKeyboardNum6 = (TextView) findViewById(R.id.customKeyboardNum6);
        customKeyboardNum7 = (TextView) findViewById(R.id.customKeyboardNum7);
        customKeyboardNum8 = (TextView) findViewById(R.id.customKeyboardNum8);
        customKeyboardNum9 = (TextView) findViewById(R.id.customKeyboardNum9);
        customKeyboardNum0 = (TextView) findViewById(R.id.customKeyboardNum0);
        customKeyboardNum10 = (TextView) findViewById(R.id.customKeyboardNum10);
        customKeyboardPoint = (TextView) findViewById(R.id.customKeyboardPoint);
        customKeyboardDelete = (TextView) findViewById(R.id.customKeyboardDelete);
        customKeyboardClear = (TextView) findViewById(R.id.customKeyboardClear);
        customKeyboardSpecial = (TextView) findViewById(R.id.customKeyboardSpecial);
        // Listeners are attached only after every field has been assigned.
        setKeyOnClickListener();
    }

    private void setKeyOnClickListener() {
        customKeyboardNum1.setOnClickListener(this);
        customKeyboardNum2.setOnClickListener(this);
        customKeyboardNum3.setOnClickListener(this);
        customKeyboardNum4.setOnClickListener(this);
        customKeyboardNum5.setOnClickListener(this);
        customKeyboardNum6.setOnClickListener(this);
        customKeyboardNum7.setOnClickListener(this);
        customKeyboardNum8.setOnClickListener(this);
        customKeyboardNum9.setOnClickListener(this);
        customKeyboardNum0.setOnClickListener(this);
        customKeyboardNum10.setOnClickListener(this);
        customKeyboardPoint.setOnClickListener(this);
        customKeyboardDelete.setOnClickListener(this);
        customKeyboardClear.setOnClickListener(this);
        customKeyboardSpecial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resource ids in a library module are not compile-time constants, so the dispatch uses an
        // if/else chain instead of a switch. Each branch forwards to the listener only when one is
        // set.
        int id = v.getId();
        if (id == R.id.customKeyboardNum1) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("1");
            }
        } else if (id == R.id.customKeyboardNum2) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("2");
            }
        } else if (id == R.id.customKeyboardNum3) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("3");
            }
        } else if (id == R.id.customKeyboardNum4) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("4");
            }
        } else if (id == R.id.customKeyboardNum5) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("5");
            }
        } else if (id == R.id.customKeyboardNum6) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("6");
            }
        } else if (id == R.id.customKeyboardNum7) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("7");
            }
        } else if (id == R.id.customKeyboardNum8) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("8");
            }
        } else if (id == R.id.customKeyboardNum9) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("9");
            }
        } else if (id == R.id.customKeyboardNum0) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("0");
            }
        } else if (id == R.id.customKeyboardNum10) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onNumKeyClick("10");
            }
        } else if (id == R.id.customKeyboardPoint) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onPointKeyClick();
            }
        } else if (id == R.id.customKeyboardDelete) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onDeleteKeyClick();
            }
        } else if (id == R.id.customKeyboardClear) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onClearKeyClick();
            }
        } else if (id == R.id.customKeyboardSpecial) {
            if (onKeyBoardClickListener != null) {
                onKeyBoardClickListener.onSpecialKeyClick();
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off forwarding for all keys.
     */
    public void setOnKeyBoardClickListener(OnKeyBoardClickListener onKeyBoardClickListener) {
        this.onKeyBoardClickListener = onKeyBoardClickListener;
    }

    /**
     * Digit keys report their text, and the other four keys report argument-free events. The
     * receiver decides which EditText helper to apply.
     */
    public interface OnKeyBoardClickListener {
        void onNumKeyClick(String num);

        void onPointKeyClick();

        void onDeleteKeyClick();

        void onClearKeyClick();

        void onSpecialKeyClick();
    }

}
