/*
 * A ListView measured against an effectively unbounded height, so it reports the height of all its
 * rows and can sit inside a ScrollView. It also exposes a flag that is true from the start of
 * measuring until the next layout.
 */
package com.dh.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：高度展开到全部条目
 */
public class ListViewForScrollView extends ListView {

    /**
     * 是否正在测量：测量时适配器可直接返回条目，不必填写内容
     */
    private boolean isOnMeasure;

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMeasure() {
        return isOnMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Raised before super.onMeasure, so an adapter that calls isMeasure() while rows are
        // measured sees true.
        isOnMeasure = true;
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout, so getView calls made during layout see false.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
