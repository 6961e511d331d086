/*
 * Supplies the pinned group header logic for TreeView. getHeaderState tells the view how much of
 * the header to show for the top visible row. The click map remembers, for each group, whether it
 * was expanded when its header was last clicked. Subclasses supply the list data and updateHeader.
 */
package com.dh.library.widget;

import android.util.SparseIntArray;
import android.widget.BaseExpandableListAdapter;

/**
 * TreeView 的适配器基类：决定顶部悬停的组头如何显示，子类实现 updateHeader 填写组头内容
 */
public abstract class BaseTreeViewAdapter extends BaseExpandableListAdapter implements ITreeViewHeaderUpdater {

    protected TreeView mTreeView;

    /**
     * 各组在组头上点击后的展开状态：1 展开，0 收起
     */
    private SparseIntArray mGroupStatusMap = new SparseIntArray();

    public BaseTreeViewAdapter(TreeView treeView) {
        mTreeView = treeView;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        // On a group's last child the header is only partly visible, because the next group is
        // pushing it off the top.
        if (childPosition == childCount - 1) {
            // 该组最后一个子项，组头被下一组顶上去
            return STATE_VISIBLE_PART;
        } else if (childPosition == -1 && !mTreeView.isGroupExpanded(groupPosition)) {
            // 收起的组不需要悬停组头
            return STATE_GONE;
        } else {
            return STATE_VISIBLE_ALL;
        }
    }

    @Override
    public int getHeaderClickStatus(int groupPosition) {
        // Groups whose header was never clicked report 0.
        return mGroupStatusMap.get(groupPosition, 0);
    }

    @Override
    public void onHeaderClick(int groupPosition, int childPosition) {
        // Stores the expansion state as it is at the moment of the click: 1 if expanded, 0 if not.
        mGroupStatusMap.put(groupPosition, mTreeView.isGroupExpanded(groupPosition) ? 1 : 0);
    }
}
