/*
 * Keeps a full-screen activity's content above the soft keyboard by resizing the first child of
 * the content frame. getInstance shares one instance and replaces it when a different activity
 * asks. init registers a global layout listener on that child, and each layout pass calls
 * possiblyResizeChildOfContent. That method sets the child's height from the visible window frame.
 * cancel removes the listener and clears the shared instance, so the activity is no longer
 * referenced.
 */
package com.dh.library.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，把页面内容的高度缩到键盘以上，使输入框不被遮挡
 */
public class KeyBoardListener {

    private static KeyBoardListener keyBoardListener;

    private Activity activity;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        // The old instance is replaced without being cancelled, so its listener stays registered
        // unless cancel was called on it.
        if (keyBoardListener == null || keyBoardListener.activity != activity) {
            keyBoardListener = new KeyBoardListener(activity);
        }
        return keyBoardListener;
    }

    /**
     * 开始监听页面布局变化
     */
    public void init() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // With no child view nothing is registered, and a later cancel finds nothing to remove.
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * 停止监听
     */
    public void cancel() {
        if (mChildOfContent != null && onGlobalLayoutListener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        onGlobalLayoutListener = null;
        mChildOfContent = null;
        if (keyBoardListener == this) {
            keyBoardListener = null;
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Returning when the height is unchanged stops the requestLayout below from starting a new
        // resize on every layout pass.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A drop of more than a quarter of the root height counts as the keyboard. For example, a
        // root height of 1920 with 1100 visible gives a difference of 820, which is above 480, so
        // the height becomes 1100. With 1850 visible the difference is 70, which is below the
        // threshold, so the height goes back to MATCH_PARENT.
        if (heightDifference > (usableHeightSansKeyboard / 4)) {
            // 键盘弹出
            frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 键盘收起
            frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
