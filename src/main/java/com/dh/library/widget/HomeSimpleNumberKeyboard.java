/*
 * A numeric keypad view that inflates its keys from a layout and turns each tap into a callback on
 * one registered listener: digit keys send their digit as a string (the double-zero key sends
 * "00"), and the point, delete, clear and special keys each have their own callback. The class
 * does not edit any text itself; the listener decides what to do, usually by calling the static
 * helpers here, which append, delete, clear or add a point in an EditText and then refocus it with
 * the cursor at the end. Taps made before setOnKeyBoardClickListener is called are dropped. The
 * special key's label, background and text colour can be changed at run time through
 * setSpecialKeyText.
 */
package com.dh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.library.R;
import com.orhanobut.logger.Logger;

/**
 * 首页键盘
 */

public class HomeSimpleNumberKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Key views are looked up once in viewInit and kept only so that this view can be set as their
     * click listener.
     */
    private TextView customKeyboardNum1,customKeyboardNum2,customKeyboardNum3,
            customKeyboardNum4,customKeyboardNum5,customKeyboardNum6,
            customKeyboardNum7,customKeyboardNum8,customKeyboardNum9,
            customKeyboardNum0,customKeyboardNum00,customKeyboardPoint,customKeyboardClear;
    private RelativeLayout rlCustomKeyboardDelete;
    /**
     * Container and label of the special key; setSpecialKeyText restyles them, and both are
     * null-checked there before use.
     */
    private RelativeLayout rlCustomKeyboardSpecial;
    private TextView tvCustomKeyboardSpecial;


    public HomeSimpleNumberKeyboard(Context context) {
        super(context);
        // Each constructor runs the same init, so the keys are built whether the view comes from
        // code or from XML.
        init(context);
    }
    public HomeSimpleNumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public HomeSimpleNumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 清除键
     */
    public static void setEditTextClear(EditText editText) {

        // A null field is ignored, so callers need not check first.
        if (editText == null) return;
        editText.setText("");                           //清除所有内容
        editText.requestFocus();                        //获取焦点
        editText.setSelection(0);                       //光标置于开头

    }


    /**
     * 聚焦
     */
    public static void setEditTextFocus(EditText editText, boolean isFocus) {

        if (editText == null) return;
        // When isFocus is false, only focusable is turned off: focusable-in-touch-mode and any
        // current focus are left as they are.
        editText.setFocusable(isFocus);
        if (isFocus) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
            // Puts the cursor after the last character, so the next digit is added at the end.
            editText.setSelection(editText.getText().length());
        }

    }


    private void init(Context context) {
        // The layout is attached to this LinearLayout, so its keys become children of this view.
        // It must be inflated before viewInit runs, or findViewById would return null there.
        LayoutInflater.from(context).inflate(R.layout.custom_view_simple_number_keyborad, this, true);
        viewInit();
    }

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
        customKeyboardNum00 = (TextView) findViewById(R.id.customKeyboardNum00);
        customKeyboardPoint = (TextView) findViewById(R.id.customKeyboardPoint);
        rlCustomKeyboardDelete = (RelativeLayout) findViewById(R.id.rlCustomKeyboardDelete);
        customKeyboardClear = (TextView) findViewById(R.id.customKeyboardClear);
        rlCustomKeyboardSpecial = (RelativeLayout) findViewById(R.id.rlCustomKeyboardSpecial);
        tvCustomKeyboardSpecial = (TextView) findViewById(R.id.tvCustomKeyboardSpecial);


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
        customKeyboardNum00.setOnClickListener(this);
        customKeyboardPoint.setOnClickListener(this);
        rlCustomKeyboardDelete.setOnClickListener(this);
        customKeyboardClear.setOnClickListener(this);
        rlCustomKeyboardSpecial.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each key is matched by its resource id. Ids with no match, and taps made while no
        // listener is set, do nothing.
        int id = v.getId();
        if (id == R.id.customKeyboardNum1){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("1");
            }
        }else if (id == R.id.customKeyboardNum2){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("2");
            }
        }else if (id == R.id.customKeyboardNum3){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("3");
            }
        }else if (id == R.id.customKeyboardNum4){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("4");
            }
        }else if (id == R.id.customKeyboardNum5){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("5");
            }
        }else if (id == R.id.customKeyboardNum6){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("6");
            }
        }else if (id == R.id.customKeyboardNum7){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("7");
            }
        }else if (id == R.id.customKeyboardNum8){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("8");
            }
        }else if (id == R.id.customKeyboardNum9){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("9");
            }
        }else if (id == R.id.customKeyboardNum0){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onNumKeyClick("0");
            }
        }else if (id == R.id.customKeyboardNum00){
            if (onKeyBoardClickListener!=null){
                // "00" is sent as one key string; setEditTextAddNum turns it into a single "0"
                // when the field is empty or already "0".
                onKeyBoardClickListener.onNumKeyClick("00");
            }
        }else if (id == R.id.customKeyboardPoint){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onPointKeyClick();
            }
        }else if (id == R.id.rlCustomKeyboardDelete){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onDeleteKeyClick();
            }
        }else if (id == R.id.customKeyboardClear){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onClearKeyClick();
            }
        }else if (id == R.id.rlCustomKeyboardSpecial){
            if (onKeyBoardClickListener!=null){
                onKeyBoardClickListener.onSpecialKeyClick();
            }
        }

    }

    /**
     * Null until a listener is set; only one listener is held, and each set replaces the one
     * before.
     */
    private OnKeyBoardClickListener onKeyBoardClickListener;
    public void setOnKeyBoardClickListener(OnKeyBoardClickListener onKeyBoardClickListener) {
        this.onKeyBoardClickListener = onKeyBoardClickListener;
    }

    /**
     * Callbacks for the keypad: onNumKeyClick gets the key text ("0" to "9" or "00"), and each
     * other key has its own callback with no argument.
     */
    public interface OnKeyBoardClickListener{
        void onNumKeyClick(String key);
        void onPointKeyClick();
        void onDeleteKeyClick();
        void onClearKeyClick();
        void onSpecialKeyClick();
    }


    /**
     * moneyStr must not be null, since it is compared with equals. maxIntegerLen does not limit
     * the text; it only decides whether the cursor is moved to the end.
     */
    public static void setEditTextAddNum(EditText editText,String moneyStr,int maxIntegerLen){

        if (editText == null) return;
        String oldMoneyStr = editText.getText().toString();
        // Blocks leading zeros: "0" plus "0" or "00" stays "0", and empty plus "00" gives "0".
        if (oldMoneyStr.equals("0") && (moneyStr.equals("0")||moneyStr.equals("00"))){
            moneyStr = "0";
        }else if (oldMoneyStr.isEmpty() && moneyStr.equals("00")){
            moneyStr = "0";
        }else if (oldMoneyStr.equals("0")){
            oldMoneyStr = "";
            moneyStr = oldMoneyStr+moneyStr;
        }else{
            moneyStr = oldMoneyStr+moneyStr;
        }
        editText.setText(moneyStr);                                         //设置当前内容
        editText.requestFocus();
        // Once the text is longer than maxIntegerLen, the cursor is not moved to the end.
        if (moneyStr.length() <= maxIntegerLen){
            editText.setSelection(moneyStr.length());
        }
    }

    public static void setEditTextAddNumWithZeroSuperposition(EditText editText,String moneyStr,int maxIntegerLen){

        if (editText == null) return;
        String oldMoneyStr = editText.getText().toString();
        // Plain appending with no zero rules, so "0" plus "00" gives "000".
        moneyStr = oldMoneyStr+moneyStr;
        editText.setText(moneyStr);                                         //设置当前内容
        editText.requestFocus();
        if (moneyStr.length() <= maxIntegerLen){
            editText.setSelection(moneyStr.length());
        }
    }

    public static void setEditTextDelete(EditText editText){

        if (editText == null) return;
        String oldMoneyStr = editText.getText().toString();

        // A field with one character or none becomes empty. Otherwise the last character is
        // removed: "12.5" becomes "12.".
        if (oldMoneyStr.length() <= 1){
            editText.setText("");
        }else{
            editText.setText(oldMoneyStr.substring(0,oldMoneyStr.length()-1));
        }
        editText.requestFocus();
        // The cursor is set from the text now in the field, after setText, so it always points at
        // the new end.
        editText.setSelection(editText.getText().length());
    }
    /**
     * 增加小数点（内容为空时补 0）
     */
    public static void setEditTextAddPoint(EditText editText){

        if (editText == null) return;
        String oldMoneyStr = editText.getText().toString();
        // Only one point is allowed; text that already has a point, such as "1.5", is left as it
        // is but still refocused.
        if (!oldMoneyStr.contains(".")){                                            //没有小数点时，增加小数点
            // An empty field gets a leading zero, so it becomes "0." and "12" becomes "12.".
            oldMoneyStr = oldMoneyStr.isEmpty()?"0":oldMoneyStr;
            editText.setText(oldMoneyStr + ".");
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * keyBack is a drawable resource id and keyTextColor is a colour resource id, resolved through
     * getResources. keyText must not be null, because a switch on a null String throws before the
     * try block is reached.
     */
    public void setSpecialKeyText(String keyText, int keyBack, int keyTextColor) {

        // 背景和文字颜色始终使用传入的 keyBack / keyTextColor，这里只换算显示文字
        switch (keyText) {
            case "禁止系统输入": {                    //继续执行下一分支，显示为“系统输入”
                int back = R.drawable.shape_off_white_ra5_num_no;
                int textColor = R.color.color_666666;
            }
            // Both "禁止系统输入" (which falls through from the case above) and "系统输入收起" are shown as
            // "系统输入". Every other label is shown unchanged.
            case "系统输入收起":
                keyText = "系统输入";
                break;
            case "": {
                int back = R.drawable.shape_off_white_ra5_num_no;
                int textColor = R.color.color_666666;
                keyText = "";
                break;
            }
            case "弹出钱箱": {
                int back = R.drawable.selector_gray_speical_tv_press;
                int textColor = R.color.color_ffffff;
                break;
            }
            case "系统输入":
                break;
            default: {
                int back = R.drawable.selector_blue_green_ra5_bt_bg;
                int textColor = R.color.color_ffffff;
                if (keyText.isEmpty()) {
                    keyText = "确定";
                }
                break;
            }
        }

        // Failures while applying the resources, such as an id that does not exist, are logged and
        // not rethrown, so the keypad stays usable with its old look.
        try {
            if (rlCustomKeyboardSpecial != null) {
                rlCustomKeyboardSpecial.setBackgroundResource(keyBack);
                if (tvCustomKeyboardSpecial != null) {
                    // The colour is resolved from a resource id, so passing a raw colour value
                    // here would fail and be logged below.
                    tvCustomKeyboardSpecial.setTextColor(getResources().getColor(keyTextColor));
                    tvCustomKeyboardSpecial.setText(keyText);
                }
            }
        } catch (Exception e) {
            Logger.e("PopWindow" + e.getMessage() + "键盘特殊按钮渲染失败！");
        }
    }




}
