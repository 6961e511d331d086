/*
 * Wraps a PopupWindow that is configured through PopupWindowBuilder. The builder's setters only
 * store values, and create calls build, which makes the PopupWindow from them. showAtLocation and
 * dismiss then act on that window and keep mIsShowing up to date. The dismiss listener also clears
 * mIsShowing when the window closes any other way, such as an outside touch or the back key. Calls
 * made before create find mPopupWindow null and do nothing.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类：由 PopupWindowBuilder 设置内容、大小后 create()，再 showAtLocation 显示
 */
public class CustomPopWindow {

    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mIsOutside = true;
    private boolean mIsShowing = false;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;

    public CustomPopWindow(Context context) {
    }

    private PopupWindow build() {
        // The last argument makes the window focusable.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(mIsOutside);
        // When the interceptor returns true, PopupWindow consumes the event and does not run its
        // own dismiss on outside touch; returning false lets normal handling go on.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 不允许点击外部关闭时，窗口外的触摸在这里吃掉，窗口不关闭
                if (mIsOutside) {
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Catches ACTION_OUTSIDE, and any ACTION_DOWN whose coordinates fall outside the
                // content. For example, a tap at (-5, 20) has x below 0 and is consumed.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN
                        && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()));
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including ones this class did not start, so the flag
                // stays true to the window before the user's listener is called.
                mIsShowing = false;
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return mPopupWindow;
    }

    /**
     * 在指定位置显示
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            mIsShowing = true;
        }
        return this;
    }

    /**
     * 点击窗口外部是否关闭
     */
    public void setOutsideTouchable(boolean touchable) {
        mIsOutside = touchable;
        if (mPopupWindow != null) {
            // update applies the changed outside-touch setting to a window that is already
            // showing.
            mPopupWindow.setOutsideTouchable(touchable);
            mPopupWindow.update();
        }
    }

    public boolean getIsShowing() {
        // Both the flag and the platform's own state must agree before the window counts as
        // showing.
        return mIsShowing && mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mIsShowing = false;
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            // The value must be set before create, because build reads it both for
            // setOutsideTouchable and inside the touch interceptor.
            mCustomPopWindow.mIsOutside = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            mCustomPopWindow.mOnDismissListener = onDismissListener;
            return this;
        }

        public CustomPopWindow create() {
            mCustomPopWindow.build();
            return mCustomPopWindow;
        }
    }
}
