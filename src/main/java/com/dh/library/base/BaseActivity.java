/*
 * Base activity whose only addition is showToastShort, which passes the given context and text to
 * CustomToast.showShortToastSafe.
 */
package com.dh.library.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.dh.library.widget.CustomToast;

/**
 * 所有页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 短时间显示提示
     */
    public void showToastShort(Context context, String msg) {
        CustomToast.showShortToastSafe(context, msg);
    }
}
