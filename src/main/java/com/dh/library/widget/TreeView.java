/*
 * An ExpandableListView that pins a copy of the current group's header at the top while scrolling.
 * The pinned view is not a child: it is measured and laid out by hand in onMeasure and onLayout,
 * drawn over the rows in dispatchDraw, and hit-tested in onTouchEvent. After every layout and
 * scroll, configureHeaderView asks the adapter, as ITreeViewHeaderUpdater, whether the header is
 * hidden, fully shown or being pushed up, and lets the adapter bind it. It then sets
 * mHeaderVisible, which drawing and touch handling read. Without such an adapter or a header view,
 * nothing is pinned.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头悬停在顶部的二级列表；适配器须继承 BaseTreeViewAdapter（实现 ITreeViewHeaderUpdater）
 */
public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Fully opaque alpha passed to updateHeader; the push-up case scales it down.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Null when the adapter does not implement the interface, which keeps the header hidden.
     */
    private ITreeViewHeaderUpdater mUpdater;
    private View mHeaderView;
    /**
     * Set only by configureHeaderView; it gates both drawing and touch interception.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public TreeView(Context context) {
        super(context);
        // The view listens to its own scrolling to move the header; a later outside call to
        // setOnScrollListener would replace this listener.
        setOnScrollListener(this);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public TreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    /**
     * 设置悬停的组头
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        // Default params are given only when none exist, so measureChild has a MATCH_PARENT width
        // and WRAP_CONTENT height to work with.
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Forces measure and layout, so the new header gets a size and position before it is
        // drawn.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Checked on every adapter change; any adapter that does not implement the interface
        // clears mUpdater.
        mUpdater = adapter instanceof ITreeViewHeaderUpdater ? (ITreeViewHeaderUpdater) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs after the list itself, so the header can be as
            // wide as the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Reset to the top first; configureHeaderView may then shift it up for the push-up
            // case.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // Drawn after the rows, so it covers the first visible row.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches inside the header's rectangle are taken from the list, since the row underneath
        // is hidden by the header.
        if (mHeaderVisible && mHeaderView != null && ev.getY() <= mHeaderHeight && ev.getX() <= mHeaderWidth) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The header always stands for the group of the first visible row, so that
                // position is resolved rather than the touch point.
                long packed = getExpandableListPosition(getFirstVisiblePosition());
                int groupPosition = getPackedPositionGroup(packed);
                int childPosition = getPackedPositionChild(packed);
                // 点击组头：展开的组收起，收起的组展开
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }
                // Scrolls the list so the toggled group's own row comes to the top.
                setSelectedGroup(groupPosition);
                if (mUpdater != null) {
                    mUpdater.onHeaderClick(groupPosition, childPosition);
                }
            }
            // Every action in the area is consumed, including ACTION_DOWN, which keeps the gesture
            // so that ACTION_UP reaches the branch above.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Re-evaluated on every scroll callback, since the first visible row decides what the
        // header shows.
        configureHeaderView();
    }

    /**
     * 按第一个可见条目决定组头显示、位置和透明度
     */
    private void configureHeaderView() {
        // Any missing piece, or an adapter with no groups, hides the header.
        if (mHeaderView == null || mUpdater == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        // childPosition is -1 when the first visible row is a group row rather than a child.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        // A negative group means the first visible position maps to no group, so there is nothing
        // to pin.
        if (groupPosition < 0) {
            mHeaderVisible = false;
            return;
        }
        int state = mUpdater.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case ITreeViewHeaderUpdater.STATE_GONE:
                mHeaderVisible = false;
                break;
            case ITreeViewHeaderUpdater.STATE_VISIBLE_ALL:
                mUpdater.updateHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // Laid out again only when an earlier push-up moved it, which avoids a layout on
                // every scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case ITreeViewHeaderUpdater.STATE_VISIBLE_PART:
                // 下一组的组头把悬停组头向上顶出
                View firstView = getChildAt(0);
                // With no rows on screen, the bottom counts as the header height, which falls
                // through to the fully shown branch.
                int bottom = firstView != null ? firstView.getBottom() : mHeaderHeight;
                int y;
                int alpha;
                // Worked case with mHeaderHeight 100: a first-row bottom of 60 gives y = -40 and
                // alpha = 255 * 60 / 100 = 153. The header is then laid out from -40 to 60,
                // sliding up and fading as the next group arrives. A bottom of 100 or more gives y
                // 0 and full alpha.
                if (bottom < mHeaderHeight) {
                    y = bottom - mHeaderHeight;
                    // Multiplying before dividing keeps integer precision; (h + y) / h alone would
                    // truncate to 0 for any partly hidden header.
                    alpha = MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mUpdater.updateHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
            default:
                break;
        }
    }
}
