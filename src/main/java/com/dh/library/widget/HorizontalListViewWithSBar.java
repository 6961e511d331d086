/*
 * Horizontal, adapter-backed list that lays items left to right inside the padding, reuses views
 * pushed off screen, and can add a head view before the items, a foot view after them and a scroll
 * bar. Touches go to a GestureDetector; drags, flings and scrollTo only move the target offset
 * hasToScrollValue, directly or through the Scroller. Each onLayout turns the gap between that
 * target and scrollValue into a pixel shift dX. It then drops items pushed past the edges into
 * cacheView, fills gaps from the adapter, places items, head and foot, updates the scroll limit,
 * optionally centres the content and re-adds the scroll bar. While the Scroller runs, layout posts
 * itself again to animate.
 */
package com.dh.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListViewWithSBar extends AdapterView<ListAdapter> {

    private ListAdapter adapter = null;
    // 系统已显示到屏幕上的第一个item位置
    private int firstItemIndex = 0;
    // 系统已显示到屏幕上的最后一个item位置
    private int lastItemIndex = -1;
    // 本次显示后系统的总左移量
    private int scrollValue = 0;
    // 还需要移动多少距离
    private int hasToScrollValue = 0;
    // 可移动的最大左移量
    private int maxScrollValue = Integer.MAX_VALUE;
    // 第一个子view对应的item真实的偏移量，相对于0
    private int displayOffset = 0;
    // 第一个子view的左边界
    private int firstItemLeftEdge = 0;
    // 最后一个子view的右边界
    private int lastItemRightEdge = 0;
    // 保留已经删除的View，在新item中复用
    private Queue<View> cacheView = new LinkedList<View>();
    // 控制列表滚动的滚动条
    private ScrollBar mScrollBar;
    // 识别手势的类
    private GestureDetector mGesture;
    // 自定义处理手势的监听器
    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        // 手势的快速滑动方法
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 让scroller计算惯性滚动，就是像滑动手机桌面屏幕一样有惯性且减速
            mScroller.fling(hasToScrollValue, 0, (int) -velocityX, 0, 0, maxScrollValue, 0, 0);
            // 重新布局，使其有滑动的效果
            requestLayout();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops any running fling or scrollTo animation, and returning true
            // keeps the detector receiving the rest of the gesture.
            mScroller.forceFinished(true);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListViewWithSBar.this) {
                // distanceX is positive when the finger moves left, which raises the target offset
                // so the content moves left on the next layout.
                hasToScrollValue += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    // The scroll bar is added after all other children in onLayout, so it can be
                    // hit here and is ignored like the head and foot.
                    if ((hasHeadView && child == headView) || (hasFootView && child == footView) || child == mScrollBar) {//头部和尾部不进行点击处理
                        return;
                    }
                    // Child position maps to adapter position by adding firstItemIndex and
                    // skipping the head; for example, with a head, firstItemIndex 3 and the third
                    // child (i = 2) pressed, the position is 3 + 2 - 1 = 4.
                    int index = firstItemIndex + i;
                    if (hasHeadView) {
                        index--;//扣除headView的情况
                    }

                    if (getOnItemLongClickListener() != null) {
                        getOnItemLongClickListener().onItemLongClick(HorizontalListViewWithSBar.this,
                                child, index, adapter.getItemId(index));
                    }

                    break;
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    if ((hasHeadView && child == headView) || (hasFootView && child == footView) || child == mScrollBar) {//头部和尾部不进行点击处理
                        return true;
                    }
                    int index = firstItemIndex + i;
                    if (hasHeadView) {
                        index--;//扣除headView的情况
                    }

                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(HorizontalListViewWithSBar.this,
                                child, index, adapter.getItemId(index));
                    }

                    if (getOnItemSelectedListener() != null)
                        getOnItemSelectedListener().onItemSelected(HorizontalListViewWithSBar.this,
                                child, index, adapter.getItemId(index));

                    break;
                }
            }

            return true;
        }

        // 判断这次触摸事件，有没有在给定的控件内
        private boolean isEventWithinView(MotionEvent e, View child) {
            // Compares in screen coordinates, using the child's on-screen location against the
            // event's raw position, so scrolling and padding need no extra offset.
            Rect viewRect = new Rect();
            int[] childPosition = new int[2];
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            viewRect.set(left, top, right, bottom);
            return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
        }
    };
    /**
     * Drives flings and scrollTo animations; calculateScrollValue copies its current x into
     * hasToScrollValue on each layout.
     */
    private Scroller mScroller;
    // 给adapter添加监听，当adapter发生变化时，重新显示列表
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both change and invalidation rebuild every child from the adapter, keeping the
            // scroll position where initParams allows it.
            initParams();
        }

        @Override
        public void onInvalidated() {
            initParams();
        }
    };
    // 是否显示头部
    private boolean hasHeadView = false;
    // 是否显示尾部
    private boolean hasFootView = false;

    /**
     * When true, adjustShow centres content that ends before the right edge of the drawing area.
     */
    private boolean canShowInMid = false;
    // 头部显示的View
    private View headView;
    // 底部显示的View
    private View footView;
    //头部编辑的宽度，用来计算滚动条后可移动的距离
    private int headViewWidth = 0;
    //尾部编辑的宽度，用来计算滚动条后可移动的距离
    private int footViewWidth = 0;
    //是否显示滚动条
    private boolean canShowScrollBar = true;

    public HorizontalListViewWithSBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListViewWithSBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListViewWithSBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HorizontalListViewWithSBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mGesture = new GestureDetector(getContext(), mOnGesture);
        mScroller = new Scroller(context);
        mScrollBar = new ScrollBar(context);
    }

    /**
     * Clears all children and scroll state so the next layout rebuilds the list from item 0. The
     * old offset is kept as the new target only if the previous last shown item is still inside
     * the adapter's count; otherwise the list returns to the start.
     */
    private void initParams() {
        mScroller.forceFinished(true);

        removeAllViewsInLayout();
        if (adapter == null || lastItemIndex >= adapter.getCount()) {
            hasToScrollValue = 0;
        } else {
            hasToScrollValue = scrollValue;
        }
        scrollValue = 0;
        firstItemIndex = 0;
        lastItemIndex = -1;
        maxScrollValue = Integer.MAX_VALUE;
        displayOffset = 0;
        firstItemLeftEdge = 0;
        lastItemRightEdge = 0;
        //判断是否需要设置头部和底部
        if (hasHeadView || hasFootView) {
            if (hasHeadView) {
                // With a head, the current offset starts at the head's width while the target
                // keeps the old value or 0, so the first layout shifts by the difference.
                scrollValue = headView.getMeasuredWidth();
                // A zero-size layout resets the head's right edge to 0, which makes
                // adjustHeadAndFootView place it at the start edge instead of shifting it by dX.
                headView.layout(0, 0, 0, 0);
                // removeAllViewsInLayout detached the head and foot, so they are added again here;
                // both setters also request the layout.
                setHeadView(headView);
            }

            if (hasFootView) {
                footView.layout(0, 0, 0, 0);
                setFootView(footView);
            }
        } else {
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(mDataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        this.adapter = adapter;
        // Recycled views came from the previous adapter, so they are dropped rather than passed to
        // the new one.
        cacheView.clear();
        initParams();
    }

    private void addAndMeasureChild(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Children without layout params default to wrap-content width and match-parent
            // height.
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Both specs are UNSPECIFIED, so each child's measured width and height are its own
        // preferred size; every placement below uses these measured sizes.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll bar is taken out first so that during the steps below the children are only
        // head, items and foot, which the index helpers rely on.
        mScrollBar.remove(this);

        // The order below matters: removal fills cacheView before new items are requested,
        // adjustItems needs the displayOffset updated by showListItem, the head and foot use the
        // item edges found by adjustItems, and the limit and centring need the final positions.
        int dX = calculateScrollValue();
        // 删除小于0时，没被引用的view
        removeNonVisibleItems(dX);
        // 在两端加载item
        showListItem(dX);
        // 调整每个子view的位置
        adjustItems();
        // 调整头部和尾部显示的view的位置
        adjustHeadAndFootView(dX);
        // 计算最大可消耗的移动距离
        calculateMaxScrollValue();
        // 调整每个子view
        adjustShow();

        // 需要显示滚动条时添加滚动条
        if (canShowScrollBar) {
            addAndMeasureChild(mScrollBar, getChildCount());
            if (adapter != null) {
                mScrollBar.showHorizontal(this, firstItemIndex, lastItemIndex, adapter.getCount(),
                        headViewWidth, footViewWidth);
            } else {
                mScrollBar.showHorizontal(this, 0, 0, 0,
                        headViewWidth, footViewWidth);
            }
        }

        // 滚动未结束时继续重新布局
        if (!mScroller.isFinished()) {
            // Posting another layout request keeps the fling or scrollTo animating until the
            // Scroller finishes.
            HorizontalListViewWithSBar.this.post(this::requestLayout);
        }
    }

    //计算滚动值
    private int calculateScrollValue() {
        if (mScroller.computeScrollOffset()) {
            // During an animation the Scroller's current x replaces the target, overriding any
            // drag distance added since.
            hasToScrollValue = mScroller.getCurrX();
        }

        // Clamps the target to the range 0 to maxScrollValue and stops any animation that reaches
        // either bound.
        if (hasToScrollValue <= 0) {
            hasToScrollValue = 0;
            mScroller.forceFinished(true);
        }
        if (hasToScrollValue >= maxScrollValue) {
            hasToScrollValue = maxScrollValue;
            mScroller.forceFinished(true);
        }

        int dX = (hasToScrollValue - scrollValue);
        scrollValue = hasToScrollValue;

        // The return value is the pixel shift for children, opposite in sign to the offset change;
        // for example, target 150 and current 100 give -50, moving the content 50 pixels left.
        return -dX;
    }

    // 计算最大可移动位移量
    private void calculateMaxScrollValue() {
        //当前有ListItem时
        if (getListItemCount() > 0) {
            //当前显示到列表的最后一个
            if (lastItemIndex == adapter.getCount() - 1) {
                if (getChildAt(getChildCount() - 1).getRight() >= getShowEndEdge()) {
                    // The last child is the foot when one exists, so the limit lets the foot
                    // scroll fully into view; for example, offset 300, last right edge 1100 and
                    // end edge 1000 give a limit of 400.
                    maxScrollValue = scrollValue + getChildAt(getChildCount() - 1).getRight()
                            - getShowEndEdge();
                } else {
                    maxScrollValue = 0;
                }
            }
        } else {
            //当前没有ListItem时
            if (adapter == null || adapter.getCount() <= 0) {
                if (getChildCount() > 0 && getChildAt(getChildCount() - 1).getRight() >= getShowEndEdge()) {
                    maxScrollValue = scrollValue + getChildAt(getChildCount() - 1).getRight()
                            - getShowEndEdge();
                } else {
                    maxScrollValue = 0;
                }
            }
        }
    }

    // dX<0并且childView.right+dX<0时，表示这个childView被拖到了屏幕外，所以删除它。
    // dX>0并且childView.left+dX>parentWidth时，表示这个childView被拖到了屏幕外，所以删除它。
    // 标志还有多少个childView，是adapter中的第几个数据
    private void removeNonVisibleItems(int dx) {
        // Items are removed only if their shifted edge is past the drawing area; removed views go
        // to cacheView for reuse by showListItem.
        if (getListItemCount() > 0) {
            View child;
            int startItemIndex = getStartItemIndex();
            child = getChildAt(startItemIndex);
            while (getListItemCount() > 0 && child != null && (child.getRight() + dx) <= getShowStartEdge()) {
                // displayOffset moves right by each removed leading item's width so it keeps
                // marking the left edge of the first remaining item.
                displayOffset += child.getMeasuredWidth();
                cacheView.offer(child);
                removeViewInLayout(child);
                firstItemIndex++;
                startItemIndex = getStartItemIndex();
                child = getChildAt(startItemIndex);
            }

            int endItemIndex = getEndItemIndex();
            child = getChildAt(endItemIndex);
            // Trailing items are removed without touching displayOffset, since it is measured from
            // the leading side.
            while (getListItemCount() > 0 && child != null && (child.getLeft() + dx) >= getShowEndEdge()) {
                cacheView.offer(child);
                removeViewInLayout(child);
                lastItemIndex--;
                endItemIndex = getEndItemIndex();
                child = getChildAt(endItemIndex);
            }
        }
    }

    // 在左右两边添加新的childView。
    // dx>0并且第一childView.left>0时，向左添加新的childView。
    // dx<0并且最后一个childView.right<parentWidth时，向右添加新的childView。
    private void showListItem(int dX) {
        if (adapter == null) {
            return;
        }

        // With no items, the head's right edge or the foot's left edge stands in for the item
        // edges, so the list fills from beside them.
        int leftEdge = getFirstItemLeftEdge() + dX;
        int rightEdge = getLastItemRightEdge() + dX;

        // The shift is applied to displayOffset before filling; for example, -20 shifted by 30
        // becomes 10, and prepending an item 100 wide then makes it -90.
        displayOffset += dX;

        View child;

        while (leftEdge > getShowStartEdge()) {
            int startItemIndex = firstItemIndex - 1;
            if (startItemIndex < 0) {
                break;
            }
            firstItemIndex = startItemIndex;
            child = adapter.getView(startItemIndex, cacheView.poll(), this);
            // New leading items go just after the head, and firstItemIndex is lowered before
            // getView so the adapter position and the child order stay aligned.
            addAndMeasureChild(child, getStartItemIndex());
            leftEdge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
        }

        while (rightEdge < getShowEndEdge()) {
            int endItemIndex = lastItemIndex + 1;
            if (endItemIndex >= adapter.getCount()) {
                break;
            }
            lastItemIndex = endItemIndex;
            child = adapter.getView(endItemIndex, cacheView.poll(), this);
            // New trailing items go just before the foot, if there is one.
            addAndMeasureChild(child, getEndItemIndex() + 1);
            rightEdge += child.getMeasuredWidth();
        }
    }

    // 从displayOffset开始依次排列每个ListItem，并记录首尾边界
    private void adjustItems() {
        if (getListItemCount() > 0) {
            // displayOffset is relative to the start edge, so items are laid out edge to edge from
            // there; each is top-aligned to the top padding at its measured height.
            int currentX = displayOffset + getShowStartEdge();

            for (int index = getStartItemIndex(), endItemIndex = getEndItemIndex(); index <= endItemIndex; index++) {
                View child = getChildAt(index);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int left = currentX;
                int top = getPaddingTop();
                child.layout(left, top, left + width, top + height);
                currentX += width;
            }

            // These edges are stored for the next layout, which starts from them when computing
            // where to add items.
            firstItemLeftEdge = getChildAt(getStartItemIndex()).getLeft();
            lastItemRightEdge = getChildAt(getEndItemIndex()).getRight();
        }
    }

    // 调整头部和尾部显示的view的位置
    private void adjustHeadAndFootView(int dX) {
        // The widths are reset each layout and stay 0 for a missing head or foot, so the scroll
        // bar only allows for the views actually shown.
        footViewWidth = headViewWidth = 0;
        if (hasHeadView) {
            int headViewRightX;
            //当前有ListItem时
            if (getListItemCount() > 0) {
                //获取ListItem列表的第一个元素的左边界，对应现在的的右边边界
                headViewRightX = firstItemLeftEdge;
            } else {
                //获取当前界面上第一个元素的左边界，对应现在的的右边边界
                if (headView.getRight() > 0) {
                    // With no items, an already placed head moves by the shift; a head with right
                    // edge 0, such as one just reset by initParams, is placed at the start edge.
                    headViewRightX = headView.getRight() + dX;
                } else {
                    headViewRightX = getShowStartEdge() + headView.getMeasuredWidth();
                }
            }
            //对应现在的的左边边界
            int headViewLeftX = headViewRightX - headView.getMeasuredWidth();
            //设置head的边界
            headView.layout(headViewLeftX, getPaddingTop(),
                    headViewRightX, getPaddingTop() + headView.getMeasuredHeight());
            //标记出头部的宽度
            headViewWidth = headView.getMeasuredWidth();
        }
        if (hasFootView) {
            //获取尾部元素的左边界
            int footViewLeftX;
            //当前有ListItem时
            if (getListItemCount() > 0) {
                //获取ListItem列表的最后一个元素的右边界，对应现在的的左边边界
                footViewLeftX = getChildAt(getEndItemIndex()).getRight();
            } else {
                //当前没有ListItem时
                if (hasHeadView) {
                    footViewLeftX = headView.getRight();
                } else {
                    //当底部没有偏移时
                    if (footView.getLeft() == 0 && dX == 0) {
                        //设置位当前第一个元素的左边界
                        footViewLeftX = getShowStartEdge();
                    } else {
                        footViewLeftX = dX + footView.getLeft();
                    }
                }
            }
            //对应现在的的右边边界
            int footViewRightX = footViewLeftX + footView.getMeasuredWidth();
            //设置底部的边界
            footView.layout(footViewLeftX, getPaddingTop(),
                    footViewRightX, getPaddingTop() + footView.getMeasuredHeight());
            //标记出底部的宽度
            footViewWidth = footView.getMeasuredWidth();
        }

    }

    // 当整个list移动到中间时则调整每个元素到中间
    private void adjustShow() {
        // Centring applies only when the right edge of the content (the foot, the last item, or
        // the head alone) ends before the end of the drawing area.
        if (isCanShowInMid()) {
            int endShowEdge = getShowEndEdge();

            boolean isAdjust = false;
            //当存在底部时，判断底部的右边界
            if (hasFootView) {
                if (footView.getRight() < endShowEdge) {
                    isAdjust = true;
                }
            } else {
                //当不存在底部时，判断当前元素的右边界
                if (getListItemCount() > 0) {
                    if (getChildAt(getEndItemIndex()).getRight() < endShowEdge) {
                        isAdjust = true;
                    }
                } else {
                    //当不存在元素和底部时，仅存在头部时，判断头部的右边界
                    if (hasHeadView) {
                        if (headView.getRight() < endShowEdge) {
                            isAdjust = true;
                        }
                    }
                }
            }

            if (isAdjust) {
                // The total width assumes the content starts at the start edge; for example, a
                // 1000-pixel area and 600 pixels of content put the first child at start edge plus
                // 200.
                int totalWidth = getChildAt(getChildCount() - 1).getRight()
                        - getShowStartEdge();
                int leftEdge = getShowStartEdge() + (getShowWidth() - totalWidth) / 2;

                // Every child, head and foot included, is placed edge to edge at its measured
                // width from that left edge, keeping its vertical bounds.
                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    int right = leftEdge + child.getMeasuredWidth();
                    child.layout(leftEdge, child.getTop(), right, child.getBottom());
                    leftEdge = right;
                }
            }
        }
    }

    //只获取当前显示在ListItem上面的View的数量
    private int getListItemCount() {
        // After initParams clears the children while both head and foot are set, this count can be
        // negative, which the callers' greater-than-zero checks treat as no items.
        int childCount = getChildCount();
        //头部和尾部的view均不算在内
        if (hasHeadView) {
            --childCount;
        }
        if (hasFootView) {
            --childCount;
        }
        return childCount;
    }

    //ListItem列表中第一个元素的index
    private int getStartItemIndex() {
        int startItemIndex = 0;
        //头部显示在ListItem的第一个位置
        if (hasHeadView) {
            startItemIndex = 1;
        }
        return startItemIndex;
    }

    //ListItem列表中最后一个元素的index
    private int getEndItemIndex() {
        int endItemIndex = getChildCount() - 1;
        //底部显示在ListItem的最后面
        if (hasFootView) {
            --endItemIndex;
        }
        return endItemIndex;
    }

    //ListItem第一个元素的左边界
    private int getFirstItemLeftEdge() {
        if (getListItemCount() > 0) {
            return firstItemLeftEdge;
        }
        if (hasHeadView) {
            return headView.getRight();
        }
        return 0;
    }

    //ListItem最后一个元素的右边界
    private int getLastItemRightEdge() {
        if (getListItemCount() > 0) {
            return lastItemRightEdge;
        }
        if (hasFootView) {
            return footView.getLeft();
        }
        return 0;
    }

    //可用的绘制区域的起始边界
    private int getShowStartEdge() {
        return getPaddingLeft();
    }

    //可用的绘制区域的结束边界
    private int getShowEndEdge() {
        return getWidth() - getPaddingRight();
    }

    //可用的绘制区域的宽度
    private int getShowWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    // 添加头部视图
    public void setHeadView(View view) {
        // A null view is ignored. Replacing an existing head records its right edge and width so
        // the visible items can be kept in place.
        if (view != null) {
            int headViewRightX = -1;
            int headViewWidth = 0;
            if (hasHeadView && headView != null) {
                headViewRightX = headView.getRight();
                headViewWidth = headView.getWidth();
                removeViewInLayout(headView);
            }
            hasHeadView = true;
            headView = view;
            addAndMeasureChild(headView, 0);

            if (getListItemCount() > 0) {
                if (headViewRightX == -1) {
                    if (firstItemIndex == 0) {
                        // A new head in front of item 0 resets the target to 0 and makes the next
                        // shift move the first item to start edge plus head width; for example,
                        // head 80, start 0 and first item at -30 give a shift of 110.
                        scrollValue = headView.getMeasuredWidth() + getShowStartEdge() - firstItemLeftEdge;
                        hasToScrollValue = 0;
                    } else {
                        // When item 0 is off screen, target and offset both grow by the head
                        // width, so the next shift is 0 and the visible items do not move.
                        hasToScrollValue += headView.getMeasuredWidth();
                        scrollValue = hasToScrollValue;
                    }
                } else {
                    // A replacement head changes the target only by the width difference.
                    hasToScrollValue += (headView.getMeasuredWidth() - headViewWidth);
                }
            }

            // The limit is reset because the content width changed; the next layout sets it again
            // once the last item is visible.
            maxScrollValue = Integer.MAX_VALUE;
            requestLayout();
        }
    }

    // 删除头部视图
    public void removeHeadView() {
        if (!hasHeadView || headView == null) {
            hasHeadView = false;
            return;
        }
        hasHeadView = false;
        int left = headView.getLeft();
        int measuredWidth = headView.getMeasuredWidth();
        removeViewInLayout(headView);
        if (headView.getRight() >= getShowStartEdge()) {
            // If the head still reached into the area, the offset becomes negative and the target
            // 0, so the next shift equals the head's right edge minus the start edge, sliding the
            // items left; for example, left -20 and width 80 with start 0 give a shift of -60.
            scrollValue = -(measuredWidth + left - getShowStartEdge());
            hasToScrollValue = 0;
        } else {
            // A head fully off the left side is subtracted from both values, so the shift is 0 and
            // nothing on screen moves.
            scrollValue -= measuredWidth;
            hasToScrollValue -= measuredWidth;
        }
        requestLayout();
    }

    /**
     * 添加底部视图
     */
    public void setFootView(View view) {
        if (view != null) {
            if (hasFootView && footView != null) {
                removeViewInLayout(footView);
            }
            hasFootView = true;
            footView = view;
            // Index -1 appends the foot after all current children.
            addAndMeasureChild(footView, -1);
            requestLayout();
        }
    }

    //删除底部视图
    public void removeFootView() {
        if (!hasFootView || footView == null) {
            hasFootView = false;
            return;
        }
        hasFootView = false;
        int left = footView.getLeft();
        removeViewInLayout(footView);

        if (left < getWidth()) {
            // A foot that started inside the width lowers the target by width minus its left edge
            // minus the start edge; for example, width 1000, left 700 and start 0 lower it by 300.
            hasToScrollValue -= getWidth() - left - getShowStartEdge();
        }

        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector and its result is returned; because onDown
        // returns true, the whole gesture is received.
        boolean horizontalHandle = mGesture.onTouchEvent(event);
        return horizontalHandle;
    }

    synchronized public void scrollTo(int x) {
        // Animates from the current target to x; the Scroller's position is read on each layout,
        // and the clamp there keeps x within 0 and maxScrollValue.
        mScroller.startScroll(hasToScrollValue, 0, x - hasToScrollValue, 0);
        requestLayout();
    }

    public boolean isCanShowInMid() {
        return canShowInMid;
    }

    public void setCanShowInMid(boolean canShowInMid) {
        this.canShowInMid = canShowInMid;
    }

    public boolean isCanShowScrollBar() {
        return canShowScrollBar;
    }

    public void setCanShowScrollBar(boolean canShowScrollBar) {
        this.canShowScrollBar = canShowScrollBar;
    }
}
