/*
 * Wraps a ListView, inside a FrameLayout, in a swipe-refresh container and turns two gestures into
 * page loads for the caller's OnLoadListener. Pulling down at the top calls onLoad(true), and
 * bringing the list to rest on its last row calls onLoad(false). After each load the caller must
 * call finishLoad, which stops the spinner, clears the loading flag and records whether the last
 * page was reached.
 */
package com.king.stone.order.widget.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分页订单列表：下拉加载上一页，滑到底部加载下一页；列表可加页头、页脚和空视图
 */
public class PageLoadListRefreshLayout extends SwipeRefreshLayout {

    private FrameLayout flPageLoadContent;
    private ListView lvPageLoadList;
    private View emptyView;

    /**
     * 正在加载下一页
     */
    private boolean isLoading = false;
    /**
     * 已是最后一页，滑到底部不再加载
     */
    private boolean isLastPage = false;

    private OnLoadListener onLoadListener;

    public interface OnLoadListener {
        /**
         * @param isLastPage true 上一页（下拉），false 下一页（滑到底部）
         */
        void onLoad(boolean isLastPage);
    }

    public PageLoadListRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PageLoadListRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        flPageLoadContent = new FrameLayout(context);
        lvPageLoadList = new ListView(context);
        flPageLoadContent.addView(lvPageLoadList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame is the refresh layout's only child, so the list and any empty view sit
        // together under the pull gesture.
        addView(flPageLoadContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 下拉只在列表已到顶部时触发
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // A negative direction asks whether the list can still scroll upward; the gesture
                // stays with the list until this returns false.
                return lvPageLoadList.canScrollList(-1);
            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onLoadListener != null) {
                    onLoadListener.onLoad(true);
                } else {
                    // With no listener nobody would call finishLoad, so the spinner is stopped
                    // here instead of spinning forever.
                    setRefreshing(false);
                }
            }
        });
        lvPageLoadList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows, the load fires once scrolling stops and the last visible
                // position is 19. The isLoading and isRefreshing checks block a second request
                // while one is running, and isLastPage blocks it after the final page.
                if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLastPage && !isRefreshing()
                        && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (onLoadListener != null) {
                        // Set only when a listener exists, so without one nothing is left marked
                        // as loading.
                        isLoading = true;
                        onLoadListener.onLoad(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 一页加载结束
     * @param isLastPage 是否已是最后一页
     */
    public void finishLoad(boolean isLastPage) {
        // isLastPage only blocks the scroll-to-bottom load; pulling down still calls onLoad(true).
        this.isLastPage = isLastPage;
        isLoading = false;
        setRefreshing(false);
    }

    public void addHeaderView(View view) {
        lvPageLoadList.addHeaderView(view);
    }

    public void addFooterView(View view) {
        lvPageLoadList.addFooterView(view);
    }

    /**
     * 替换空视图；列表无数据时显示
     */
    public void setEmptyView(View view) {
        // If the same view is passed again, it stays in place and, since it already has a parent,
        // is not added twice. Passing null removes the old view and clears the list's empty view.
        if (emptyView != null && emptyView != view) {
            flPageLoadContent.removeView(emptyView);
        }
        emptyView = view;
        if (view != null && view.getParent() == null) {
            flPageLoadContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        lvPageLoadList.setEmptyView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        lvPageLoadList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        lvPageLoadList.setOnItemClickListener(listener);
    }
}
