/*
 * Backs a warehouse picker list in which only the row at the stored selection index is drawn
 * highlighted. addNewWarehouses replaces the entries and chooses the selection by matching a
 * warehouse code, setPosition(int) chooses it by index, and getSelectWarehouse returns the chosen
 * entry or null. Both change paths end in notifyDataSetChanged, so getView repaints every row's
 * background against the stored index.
 */
package com.king.stone.warehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.entity.Warehouse;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库选择列表，选中行高亮
 */
public class WarehouseListAdapter extends BaseAdapter {

    /**
     * 仓库列表
     */
    private List<Warehouse> warehouses = new ArrayList<>();

    /**
     * 选中的仓库索引，-1 为未选中
     */
    private int position = -1;

    /**
     * 设置新的仓库列表
     * @param data 仓库列表
     * @param warehouseCode 预选仓库code
     */
    public void addNewWarehouses(List<Warehouse> data, String warehouseCode) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until the next call.
        this.warehouses.clear();
        this.warehouses.addAll(data);
        // The selection is worked out again against the new entries, so an index chosen for the
        // old list is not kept.
        setPosition(warehouseCode);
        // The private setPosition(String) does not notify, so this refresh is what redraws the new
        // list.
        this.notifyDataSetChanged();
    }

    /**
     * 获取选中仓库的索引
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置选中仓库的索引
     * @param pos position
     */
    public void setPosition(int pos) {
        // Any int is stored without a range check; getSelectWarehouse turns an out-of-range index
        // into null.
        this.position = pos;
        this.notifyDataSetChanged();
    }

    /**
     * 按仓库code设置选中索引，找不到时为 -1
     * @param warehouseCode 仓库code
     */
    private void setPosition(String warehouseCode) {
        // A null or blank code, or an empty list, ends at -1. Otherwise the first entry whose
        // trimmed code equals the given code, ignoring case, wins: an entry code " wh01 " matches
        // "WH01". Null entries and null codes are skipped.
        if (warehouseCode != null && !warehouseCode.trim().isEmpty() && !EmptyUtils.isEmpty(warehouses)) {
            for (int i = 0; i < warehouses.size(); i++) {
                if (warehouses.get(i) != null && warehouses.get(i).code != null
                        && warehouses.get(i).code.trim().equalsIgnoreCase(warehouseCode)) {
                    this.position = i;
                    return;
                }
            }
        }
        this.position = -1;
    }

    /**
     * 获取选中的仓库
     * @return Warehouse，未选中时为 null
     */
    public Warehouse getSelectWarehouse() {
        // With three entries, indexes 0 to 2 return an entry, while -1 or 3 return null.
        return this.position < 0 || this.position > this.warehouses.size() - 1 ? null
                : this.warehouses.get(this.position);
    }

    @Override
    public int getCount() {
        return this.warehouses.size();
    }

    @Override
    public Warehouse getItem(int position) {
        return this.warehouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        View view;
        // A new row is inflated once and its views are cached in a ViewHolder kept as the view's
        // tag; a recycled row reuses that holder instead of looking its views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ks_s_wh_score_list_item_warehouse, parent, false);
            viewHolder.llWarehouseItem = view.findViewById(R.id.llWarehouseItem);
            viewHolder.tvWarehouseName = view.findViewById(R.id.tvWarehouseName);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        Warehouse warehouse = getItem(position);
        // Both branches set a colour because a recycled row may still carry the highlight of the
        // row it showed before.
        if (this.position == position) {
            viewHolder.llWarehouseItem.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            viewHolder.llWarehouseItem.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        // A null name shows as empty text.
        viewHolder.tvWarehouseName.setText(warehouse.name != null ? warehouse.name : "");
        return view;
    }

    public class ViewHolder {
        LinearLayout llWarehouseItem;
        TextView tvWarehouseName;
    }
}
