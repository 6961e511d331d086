/*
 * Base fragment that keeps the context passed to onAttach in a protected field for subclasses and
 * forwards short toasts to CustomToast.showShortToastSafe; the field stays null until onAttach
 * runs.
 */
package com.dh.library.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dh.library.widget.CustomToast;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

    /**
     * 所在页面的上下文，onAttach 时赋值
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 短时间显示提示
     */
    public void showToastShort(Context context, String msg) {
        CustomToast.showShortToastSafe(context, msg);
    }
}
