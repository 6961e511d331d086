/*
 * Feeds a TreeView with supplier categories as groups and suppliers as their children, using two
 * parallel lists in which the category at index i owns the supplier list at index i. Group and
 * child rows reuse recycled views, with holders cached in the view tags. A group row shows the
 * text after the first colon of its category name plus the category's supplier count. A tap on a
 * supplier row goes to OnTreeViewEventListener. updateHeader repeats the group binding on the
 * tree's pinned header.
 */
package com.king.stone.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.BaseTreeViewAdapter;
import com.dh.library.widget.TreeView;
import com.king.stone.supplier.R;
import com.king.stone.supplier.entity.Supplier;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseTreeViewAdapter {
    private LayoutInflater mInflater;
    /**
     * Must stay index-aligned with supSortSuppliers. getGroupView asks getChildrenCount for the
     * same index, so a shorter supplier list throws IndexOutOfBoundsException.
     */
    private ArrayList<String> supplierSorts = new ArrayList<>();
    private ArrayList<ArrayList<Supplier>> supSortSuppliers = new ArrayList<>();

    public interface OnTreeViewEventListener{
        void onChildItemClick(Supplier supplier);
    }

    private OnTreeViewEventListener treeViewEventListener;
    public void setTreeViewEventListener(OnTreeViewEventListener treeViewEventListener) {
        this.treeViewEventListener = treeViewEventListener;
    }

    public TreeViewAdapter(Context context,TreeView treeView, ArrayList<String> supplierSorts,
                           ArrayList<ArrayList<Supplier>> supSortSuppliers) {
        super(treeView);
        addNewSupplierData(supplierSorts,supSortSuppliers);
        mInflater = LayoutInflater.from(context);
    }

    public void addNewSupplierData(ArrayList<String> supplierSorts,
                           ArrayList<ArrayList<Supplier>> supSortSuppliers){
        // Empty categories leave both lists untouched. Non-empty categories with empty suppliers
        // replace only the names and keep the old supplier lists, whose sizes then may not match.
        if (!EmptyUtils.isEmpty(supplierSorts)){
            this.supplierSorts.clear();
            this.supplierSorts.addAll(supplierSorts);

            if (!EmptyUtils.isEmpty(supSortSuppliers)){
                this.supSortSuppliers.clear();
                this.supSortSuppliers.addAll(supSortSuppliers);
            }
        }

    }

    /**
     * 返回ArrayList中指定位置
     * @param groupPosition 指定的组（供应商分类）位置
     * @param childPosition 指定的组的子（供应商）位置
     * @return Supplier 供应商
     */
    @Override
    public Supplier getChild(int groupPosition, int childPosition) {
        return supSortSuppliers.get(groupPosition).get(childPosition);
    }

    /**
     * 供应商的数量
     * @param groupPosition 指定的组位置
     * @return int
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return supSortSuppliers.get(groupPosition).size();
    }

    /**
     * 返回供应商分类名称
     * @param groupPosition 指定的组位置
     * @return String
     */
    @Override
    public String getGroup(int groupPosition) {
        return supplierSorts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return supplierSorts.size();
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so an id follows the position rather
     * than the supplier.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ksc_sup_score_supplier_list_item_view, null);
        }
        ChildHolder childHolder = getChildHolder(convertView);
        // A new listener is set on every bind so that the captured positions match the row this
        // recycled view now shows.
        childHolder.supplierItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeViewEventListener != null){
                    treeViewEventListener.onChildItemClick(getChild(groupPosition,childPosition));
                }
            }
        });
        // getChild indexes both lists directly, so out-of-range positions throw rather than yield
        // an empty row.
        childHolder.supShortName.setText(String.valueOf(getChild(groupPosition, childPosition).short_name));
        childHolder.supName.setText(String.valueOf(getChild(groupPosition, childPosition).name));

        return convertView;
    }

    /**
     * 供货商信息holder
     */
    private class ChildHolder {
        public ChildHolder(View view){
            supplierItem = (RelativeLayout) view.findViewById(R.id.rlSupplierListItem);
            supShortName = (TextView) view.findViewById(R.id.tvSupShortName);
            supName = (TextView) view.findViewById(R.id.tvSupName);
        }
        RelativeLayout supplierItem;
        TextView supShortName;
        TextView supName;
    }
    private ChildHolder getChildHolder(final View view) {
        // The tag stores the holder so that findViewById runs only once per inflated view. Group
        // and child rows come from different layouts, so each kind keeps its own holder type.
        ChildHolder holder = (ChildHolder) view.getTag();
        if (holder == null) {
            holder = new ChildHolder(view);
            view.setTag(holder);
        }
        return holder;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ksc_sup_score_supplier_list_group_view, null);
        }
        GroupHolder holder = getGroupHolder(convertView);
        String sortName = supplierSorts.get(groupPosition);
        // Keeps the text after the first colon, so "A:B" shows "B". With no colon, indexOf gives
        // -1, the substring starts at 0, and the whole name shows.
        sortName = sortName.substring(sortName.indexOf(":")+1);
        holder.supSortName.setText(sortName);
        holder.supSortSupplierCount.setText(String.valueOf(getChildrenCount(groupPosition)));
        if (isExpanded) {
            holder.supGroupIndicator.setImageResource(R.drawable.indicator_expanded);
        } else {
            holder.supGroupIndicator.setImageResource(R.drawable.indicator_unexpanded);
        }
        return convertView;
    }

    /**
     * 供货商分类信息holder
     */
    private class GroupHolder {
        public GroupHolder(View view){
            supGroupIndicator = (ImageView) view.findViewById(R.id.ivSupGroupIndicator);
            supSortName = (TextView) view.findViewById(R.id.tvSupSortName);
            supSortSupplierCount = (TextView) view.findViewById(R.id.tvSupSortSupplierCount);
        }
        TextView supSortName;
        ImageView supGroupIndicator;
        TextView supSortSupplierCount;

    }

    private GroupHolder getGroupHolder(final View view) {
        GroupHolder holder = (GroupHolder) view.getTag();
        if (holder == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        }
        return holder;
    }
    @Override
    public void updateHeader(final View header, final int groupPosition,
                             final int childPosition, final int alpha) {
        // Uses the same colon rule as getGroupView. The header is searched by the group layout's
        // ids, so it must contain tvSupSortName and tvSupSortSupplierCount.
        String sortName = supplierSorts.get(groupPosition);
        sortName = sortName.substring(sortName.indexOf(":")+1);

        ((TextView) header.findViewById(R.id.tvSupSortName)).setText(sortName);
        ((TextView) header.findViewById(R.id.tvSupSortSupplierCount)).
                setText(String.valueOf(getChildrenCount(groupPosition)));
        header.setAlpha(alpha);
    }

}
