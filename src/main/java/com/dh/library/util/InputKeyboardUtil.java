/*
 * Static helpers for the soft keyboard and EditText focus. setEditTextShowInputOnFocus calls
 * setShowSoftInputOnFocus through reflection and passes any reflection failure to ExceptionUtil,
 * which discards it. The show and hide helpers go through the InputMethodManager system service
 * and do nothing when it is unavailable.
 */
package com.dh.library.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InputKeyboardUtil {

    private InputKeyboardUtil() {

    }

    /*****************************
     * @方法说明：设置EditeText是否显示软键盘
     *****************************/
    public static void setEditTextShowInputOnFocus(EditText editText, boolean isNeedShowInPut) {
        Class<EditText> cls = EditText.class;
        Method setShowSoftInputOnFocus;
        try {
            // Looked up by name at run time, so a missing method raises NoSuchMethodException,
            // which is caught and discarded.
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            setShowSoftInputOnFocus.setAccessible(isNeedShowInPut);
            // Passing false keeps the keyboard from opening when the field gains focus, while the
            // field still accepts focus.
            setShowSoftInputOnFocus.invoke(editText, isNeedShowInPut);
        } catch (NoSuchMethodException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalAccessException e) {
            ExceptionUtil.pST(e);
        } catch (InvocationTargetException e) {
            ExceptionUtil.pST(e);
        }
    }

    /*****************************
     * @方法说明：显示软键盘
     *****************************/
    public static void showSoftInputFromWindow(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flags 0 make a plain show request, without the implicit or forced variants.
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /*****************************
     * @方法说明：隐藏软键盘
     *****************************/
    public static void hideSoftInputFromWindow(Context context, View view) {
        InputMethodManager localInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager != null) {
            // Uses the view's window token, so the view must be attached to a window for the token
            // to identify it.
            localInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    /**
     * A null editText is ignored. false only clears focusability and leaves touch-mode
     * focusability and any current focus as they are. true makes the field focusable by touch,
     * requests focus and moves the cursor to the end of its text.
     */
    public static void setEditTextFocus(EditText editText, boolean isNeedFocus) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(isNeedFocus);
        if (isNeedFocus) {
            editText.setFocusableInTouchMode(isNeedFocus);
            editText.requestFocus();
            editText.findFocus();
            editText.setSelection(editText.getText().length());
        }
    }
}
