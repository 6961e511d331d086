/*
 * Draws a thin orange scroll indicator over a scrolling parent. Each show call measures the
 * parent's laid-out children and estimates the full content length from the items on screen. It
 * then places the bar by calling layout directly. After each show the bar stays fully visible for
 * one second; then a queued handler message starts a 1.5 second fade from opacity 1.0 to 0.1, and
 * the animation listener hides the bar when the fade ends. Each new show cancels any queued fade
 * and running animation, so rapid calls restart the timer.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 启动时，可以以alpha的动画将滚动条动画显示出来，在一定时间后再次消失
 */

public class ScrollBar extends View {

    /**
     * The axis the bar follows. The public show methods set it right before calling show, which
     * branches on it.
     */
    private enum ShowType {
        /**
         * 横向滚动条
         */
        horizontal,
        /**
         * 竖向滚动条
         */
        vertical
    }

    /**
     * Bar thickness in pixels. It becomes the height of a horizontal bar or the width of a
     * vertical one.
     */
    private int defaultVal = 8;

    private ShowType type = ShowType.horizontal;

    /***延迟启动渐隐动画*/
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 is sent only by show, one second after the bar appears. The fade runs on
            // the thread whose looper the handler was created on.
            startAnimation(animation);
            return false;
        }
    });
    /**
     * Built once in init and reused by every show and remove call.
     */
    private AlphaAnimation animation;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The bar stays hidden until the next show call. A fade already queued by a newer
            // show call keeps it visible.
            if (!handler.hasMessages(0)) {
                // An alpha animation does not keep its end value by default, so without this the
                // bar would jump back to full opacity when the fade ends.
                setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Values that show writes on each call: the estimated total content length, the average item
     * length, and the number of items on screen.
     */
    private int estimateVal = 0;
    private int averageVal = 0;
    private int showCount = 0;

    public ScrollBar(Context context) {
        super(context);
        init(context);
    }

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScrollBar(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Sets the bar colour and builds the single fade animation that the handler starts.
     */
    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#f89e01"));

        animation = new AlphaAnimation(1.0f, 0.1f);
        animation.setDuration(1500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(animationListener);
    }

    /**
     * 移除滚动条
     *
     * @param parentView 滚动条所在的父布局
     */
    public void remove(ViewGroup parentView) {
        // The queued fade is cancelled first, so the handler never animates a detached bar.
        // removeViewInLayout detaches the bar without requesting a new layout pass.
        handler.removeMessages(0);
        clearAnimation();
        parentView.removeViewInLayout(this);
    }

    /**
     * 竖向滚动条
     *
     * @param parentView     滚动条所在的父布局
     * @param firstItemIndex 第一个显示的item的索引
     * @param lastItemIndex  最后一个显示的item的索引
     * @param allItemCount   adapter中总共item条目
     */
    public void showVertical(ViewGroup parentView, int firstItemIndex,
                             int lastItemIndex, int allItemCount) {
        // Treats the call as having no header or footer.
        showVertical(parentView, firstItemIndex, lastItemIndex, allItemCount, 0, 0);
    }

    /**
     * 竖向滚动条
     *
     * @param parentView     滚动条所在的父布局
     * @param firstItemIndex 第一个显示的item的索引
     * @param lastItemIndex  最后一个显示的item的索引
     * @param allItemCount   adapter中总共item条目
     * @param headViewHeight  firstItemIndex=0时，可使用此变量设置顶布局高度（可以不是一个item高度）
     * @param footViewHeight  lastItemIndex=allItemCount-1时，可使用此变量设置底布局高度（可以不是一个item高度）
     */
    public void showVertical(ViewGroup parentView, int firstItemIndex,
                             int lastItemIndex, int allItemCount, int headViewHeight, int footViewHeight) {
        type = ShowType.vertical;
        show(parentView, firstItemIndex, lastItemIndex, allItemCount, headViewHeight, footViewHeight);
    }

    /**
     * 横向滚动条
     *
     * @param parentView     滚动条所在的父布局
     * @param firstItemIndex 第一个显示的item的索引
     * @param lastItemIndex  最后一个显示的item的索引
     * @param allItemCount   adapter中总共item条目
     */
    public void showHorizontal(ViewGroup parentView, int firstItemIndex,
                               int lastItemIndex, int allItemCount) {
        showHorizontal(parentView, firstItemIndex, lastItemIndex, allItemCount, 0, 0);
    }

    /**
     * 横向滚动条
     *
     * @param parentView     滚动条所在的父布局
     * @param firstItemIndex 第一个显示的item的索引
     * @param lastItemIndex  最后一个显示的item的索引
     * @param allItemCount   adapter中总共item条目
     * @param headViewWidth  firstItemIndex=0时，可使用此变量设置顶布局宽度（可以不是一个item宽度）
     * @param footViewWidth  lastItemIndex=allItemCount-1时，可使用此变量设置底布局宽度（可以不是一个item宽度）
     */
    public void showHorizontal(ViewGroup parentView, int firstItemIndex,
                               int lastItemIndex, int allItemCount, int headViewWidth, int footViewWidth) {
        type = ShowType.horizontal;
        show(parentView, firstItemIndex, lastItemIndex, allItemCount, headViewWidth, footViewWidth);
    }

    private void show(ViewGroup parentView, int firstItemIndex,
                      int lastItemIndex, int allItemCount, int headViewVal, int footViewVal) {
        // Hides the bar first, so every early return below leaves it hidden.
        setVisibility(View.INVISIBLE);

        if (parentView.getChildCount() == 0) {
            return;
        }

        // Negative indices become 0, and the last index never comes before the first.
        firstItemIndex = Math.max(firstItemIndex, 0);
        lastItemIndex = Math.max(lastItemIndex, 0);
        lastItemIndex = Math.max(lastItemIndex, firstItemIndex);

        // The count is at least 1 and always covers the last index. For example, last 9 with count
        // 5 gives count 10.
        allItemCount = allItemCount > 0 ? allItemCount : 1;
        allItemCount = allItemCount > lastItemIndex ? allItemCount : lastItemIndex + 1;

        // A single item with no header or footer has nothing to scroll.
        if (lastItemIndex == 0 && headViewVal == 0 && footViewVal == 0) {
            return;
        }

        // Counts both ends, so indices 4 through 8 give 5 items.
        showCount = lastItemIndex - firstItemIndex + 1;

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // The bar must already have layout params, which means it has been added to a parent. The
        // sizes written here match the bounds passed to layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        switch (type) {
            // Any other type falls through to the horizontal case.
            default:
            case horizontal:
                // The sum skips the bar itself. If the children are narrower than the viewport,
                // there is nothing to scroll and no bar is shown.
                int allItem = getAllChildWidth(parentView);
                int parentVisibleWidth = getParentVisibleWidth(parentView);
                if (allItem < parentVisibleWidth) {
                    return;
                }

                if (allItem == parentVisibleWidth && showCount == allItemCount) {
                    // 所有item刚好显示完
                    return;
                }

                // Places the bar along the bottom edge, just inside the bottom padding.
                layoutParams.height = defaultVal;
                top = parentView.getHeight() - parentView.getPaddingBottom()
                        - layoutParams.height;
                bottom = top + layoutParams.height;

                int childOverWidthOfLeft;
                // When every item is on screen, the measured width is exact. Otherwise the total
                // is extrapolated: 5 items 1250 px wide out of 20, with no header or footer, give
                // an average of 250 and an estimate of 5000.
                if (showCount == allItemCount) {
                    estimateVal = allItem;
                    childOverWidthOfLeft = getChildOverWidthOfLeft(parentView);
                } else {
                    averageVal = (allItem - headViewVal - footViewVal) / showCount;
                    estimateVal = averageVal * allItemCount + headViewVal + footViewVal;
                    childOverWidthOfLeft = getChildOverWidthOfLeft2(parentView, headViewVal);
                    // Adds the width of the items already scrolled past, counted at the average
                    // width. With firstItemIndex 4 and a first child cut by 100 px, the offset is
                    // 100 + 4*250 = 1100.
                    childOverWidthOfLeft += firstItemIndex * averageVal;
                }

                // Position and length are proportional to the viewport. With a 1000 px viewport,
                // an offset of 1100 and an estimate of 5000, left is 220 and the width is
                // 1000*1000/5000 = 200.
                left = (int) (parentView.getPaddingLeft() + parentVisibleWidth
                        * (childOverWidthOfLeft / (estimateVal * 1.0)));
                layoutParams.width = (int) (parentVisibleWidth
                        * (parentVisibleWidth / (estimateVal * 1.0)));

                right = left + layoutParams.width;
                break;
            case vertical:
                int allHeight = getAllChildHeight(parentView);

                int parentVisibleHeight = getParentVisibleHeight(parentView);
                if (allHeight < parentVisibleHeight) {
                    return;
                }

                if (allHeight == parentVisibleHeight && showCount == allItemCount) {
                    // 所有item刚好显示完
                    return;
                }

                // Mirrors the horizontal case: the bar runs along the right edge, just inside the
                // right padding.
                layoutParams.width = defaultVal;
                left = parentView.getWidth() - parentView.getPaddingRight()
                        - layoutParams.width;
                right = left + layoutParams.width;

                int childOverHeightOfTop;
                // Same choice as the horizontal case: exact height when every item is on screen,
                // otherwise averaged from the visible items.
                if (showCount == allItemCount) {
                    estimateVal = allHeight;
                    childOverHeightOfTop = getChildOverHeightOfTop(parentView);
                } else {
                    averageVal = (allHeight - headViewVal - footViewVal) / showCount;
                    estimateVal = averageVal * allItemCount + headViewVal + footViewVal;
                    childOverHeightOfTop = getChildOverHeightOfTop2(parentView, headViewVal);
                    childOverHeightOfTop += firstItemIndex * averageVal;
                }

                // Top offset and bar length scale with the visible height, in the same way as left
                // and width in the horizontal case.
                top = (int) (parentView.getPaddingTop() + parentVisibleHeight
                        * (childOverHeightOfTop / (estimateVal * 1.0)));
                layoutParams.height = (int) (parentVisibleHeight
                        * (parentVisibleHeight / (estimateVal * 1.0)));

                bottom = top + layoutParams.height;
                break;
        }

        // Sets the bar's bounds directly, without waiting for the parent's layout pass.
        layout(left, top, right, bottom);

        // Cancels any older fade, so the bar stays fully opaque for a full second after each show.
        handler.removeMessages(0);
        clearAnimation();
        setVisibility(View.VISIBLE);

        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Sums the heights of every child except the bar itself.
     */
    private int getAllChildHeight(ViewGroup parentView) {
        int allItem = 0;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) != this) {
                allItem += parentView.getChildAt(i).getHeight();
            }
        }
        return allItem;
    }

    /**
     * Content height of the parent, without its top and bottom padding.
     */
    private int getParentVisibleHeight(ViewGroup parentView) {
        return parentView.getHeight() - parentView.getPaddingTop()
                - parentView.getPaddingBottom();
    }

    /**
     * Adds the full heights of the children lying wholly above the top padding, then the cut part
     * of the first child that reaches it. With padding 0 and three 100 px children starting at
     * -250, the result is 100 + 100 + 50 = 250.
     */
    private int getChildOverHeightOfTop(ViewGroup parentView) {
        int childOverHeightOfTop = 0;
        int i = 0;
        while (parentView.getChildAt(i).getBottom() < parentView.getPaddingTop()) {
            childOverHeightOfTop += parentView.getChildAt(i).getHeight();
            i++;
        }

        if (parentView.getChildAt(i).getTop() < parentView.getPaddingTop()) {
            childOverHeightOfTop += parentView.getPaddingTop()
                    - parentView.getChildAt(i).getTop();
        }

        return childOverHeightOfTop;
    }

    /**
     * Counts only the cut part of the first non-header child, because show adds whole scrolled
     * items as firstItemIndex times the average. A header at index 0 is counted on its own: its
     * full height if it is wholly above the padding, otherwise its cut part.
     */
    private int getChildOverHeightOfTop2(ViewGroup parentView, int headViewHeight) {
        int childOverHeightOfTop = 0;
        int i = headViewHeight > 0 ? 1 : 0;
        while (parentView.getChildAt(i).getBottom() < parentView.getPaddingTop()) {
            i++;
        }

        if (parentView.getChildAt(i).getTop() < parentView.getPaddingTop()) {
            childOverHeightOfTop += parentView.getPaddingTop() - parentView.getChildAt(i).getTop();
        }

        if (headViewHeight > 0) {
            if (parentView.getChildAt(0).getBottom() < parentView.getPaddingTop()) {
                childOverHeightOfTop += parentView.getChildAt(0).getHeight();
            } else if (parentView.getChildAt(0).getTop() < parentView.getPaddingTop()) {
                childOverHeightOfTop += parentView.getPaddingTop() - parentView.getChildAt(0).getTop();
            }
        }

        return childOverHeightOfTop;
    }

    /**
     * Sums the widths of every child except the bar itself.
     */
    private int getAllChildWidth(ViewGroup parentView) {
        int allItem = 0;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) != this) {
                allItem += parentView.getChildAt(i).getWidth();
            }
        }
        return allItem;
    }

    /**
     * Content width of the parent, without its left and right padding.
     */
    private int getParentVisibleWidth(ViewGroup parentView) {
        return parentView.getWidth() - parentView.getPaddingLeft()
                - parentView.getPaddingRight();
    }

    /**
     * Horizontal twin of getChildOverHeightOfTop: full widths of the children wholly left of the
     * padding, plus the cut part of the first child that reaches it.
     */
    private int getChildOverWidthOfLeft(ViewGroup parentView) {
        int childOverWidthOfLeft = 0;
        int i = 0;
        while (parentView.getChildAt(i).getRight() < parentView.getPaddingLeft()) {
            childOverWidthOfLeft += parentView.getChildAt(i).getWidth();
            i++;
        }

        if (parentView.getChildAt(i).getLeft() < parentView.getPaddingLeft()) {
            childOverWidthOfLeft += parentView.getPaddingLeft()
                    - parentView.getChildAt(i).getLeft();
        }

        return childOverWidthOfLeft;
    }

    /**
     * Horizontal twin of getChildOverHeightOfTop2. It skips a header at index 0 when finding the
     * first visible child, then adds the header's hidden width, either all of it or its cut part.
     */
    private int getChildOverWidthOfLeft2(ViewGroup parentView, int headViewWidth) {
        int childOverWidthOfLeft = 0;
        int i = headViewWidth > 0 ? 1 : 0;

        while (parentView.getChildAt(i).getRight() < parentView.getPaddingLeft()) {
            i++;
        }

        if (parentView.getChildAt(i).getLeft() < parentView.getPaddingLeft()) {
            childOverWidthOfLeft += parentView.getPaddingLeft() - parentView.getChildAt(i).getLeft();
        }

        if (headViewWidth > 0) {
            if (parentView.getChildAt(0).getRight() < parentView.getPaddingLeft()) {
                childOverWidthOfLeft += parentView.getChildAt(0).getWidth();
            } else if (parentView.getChildAt(0).getLeft() < parentView.getPaddingLeft()) {
                childOverWidthOfLeft += parentView.getPaddingLeft() - parentView.getChildAt(0).getLeft();
            }
        }

        return childOverWidthOfLeft;
    }

}
