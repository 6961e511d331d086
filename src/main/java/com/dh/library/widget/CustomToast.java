package com.dh.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.R;

/**
 * 自定义Toast
 * 使用方式：
 * 传参1：Context   传参2：提示String   传参3：布局资源id
 */
public class CustomToast {
    /**
     * Bound to the main looper, so the showShortToastSafe methods can be called from any thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recently created toast, so cancelToast can reach no other.
     */
    private static Toast sToast;
    /**
     * 网络断开专用Toast上次显示时间
     */
    private static long networkOffShowLastTime = 0;

    /**
     * 封装Toast并不是无父View的
     *
     * @param context
     * @param promit
     * @param resource
     */
    public static void show(Context context, String promit, int resource) {
        // Every call builds a new Toast and replaces sToast. The layout passed in must contain
        // tv_prompt, or setText throws NullPointerException.
        if (context == null) return;
        sToast = new Toast(context);//这里面需要一个上下文Context
        sToast.setDuration(Toast.LENGTH_SHORT);//设置显示的时长
        //使用自定义Toast布局
        View toast_custom = View.inflate(context, resource, null);
        //获取自定义Toast布局中的控件id
        TextView tvPrompt = (TextView) toast_custom.findViewById(R.id.tv_prompt);
        tvPrompt.setText(promit);//设置Toast显示的消息文本
        sToast.setView(toast_custom);//给当前Toast加载进来一个View
        sToast.setGravity(Gravity.CENTER, 0, 0);//设置Toast出现时的重心位置
        sToast.show();//手动让Toast显示出来
    }

    /**
     * 网络断开专用Toast
     * 规则：距上次显示不足5秒的断网Toast都不再显示，避免断网情况下大量Toast显示影响体验
     *
     * @param context
     */
    public static void showNetworkOff(Context context) {
        if (context == null) return;
        if (System.currentTimeMillis() - networkOffShowLastTime < 5 * 1000) return;
        sToast = new Toast(context);//这里面需要一个上下文Context
        sToast.setDuration(Toast.LENGTH_SHORT);//设置显示的时长
        //使用自定义Toast布局
        View toast_custom = View.inflate(context, R.layout.custom_view_network_off, null);
        sToast.setView(toast_custom);//给当前Toast加载进来一个View
        sToast.setGravity(Gravity.CENTER, 0, 0);//设置Toast出现时的重心位置
        // The toast is built and stored in sToast only when it is going to be shown. The time is recorded
        // only on display, so calls within 5000 ms of the last shown one are dropped.
        networkOffShowLastTime = System.currentTimeMillis();
        sToast.show();//手动让Toast显示出来
    }

    public static void showShortToastSafe(final Context context, final CharSequence msg, final int resource) {
        // msg.toString() runs later on the main thread, so a null msg throws there rather than in
        // the caller.
        sHandler.post(() -> show(context, msg.toString(), resource));
    }

    public static void showShortToastSafe(final Context context, final CharSequence msg) {
        sHandler.post(() -> show(context, msg.toString(), R.layout.custom_view_custom_toast));
    }

    public static void showShortToastSafe(final Context context, final int resId, final int resource) {
        // resId is resolved on the calling thread, and context must not be null.
        showShortToastSafe(context, context.getResources().getText(resId).toString(), resource);
    }

    public static void showShortToastSafe(final Context context, final int resId) {
        showShortToastSafe(context, context.getResources().getText(resId).toString());
    }

    /**
     * 取消当前Toast的显示
     */
    public static void cancelToast() {
        // Reset to null so that repeated calls do nothing.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
