/*
 * Supplies a list of DlCategory entries to an AdapterView as one text row per entry, showing the
 * entry's name and highlighting the row at a single selected index. Callers replace, append to or
 * reset the backing list through three setters. Each setter calls notifyDataSetChanged so the view
 * redraws, and setSelectedPosition does the same after moving the highlight. Rows are recycled
 * through a ViewHolder kept in the view's tag, so each row view is inflated only once.
 */
package com.king.stone.food.kind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.goods.DlCategory;
import com.king.stone.food.R;

import java.util.ArrayList;
import java.util.List;

public class GoodKindAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount, getItem and getView; setKinds stores the caller's list
     * itself, so later addKinds or addNewKinds calls change that same list object.
     */
    private List<DlCategory> kinds = new ArrayList<>();
    /**
     * Index of the highlighted row, starting at 0 so the first entry is highlighted before any
     * selection; it is not checked against the list size, so an out-of-range value leaves every
     * row unhighlighted.
     */
    private int selectedPosition = 0;

    public void setKinds(List<DlCategory> data) {
        this.kinds = data;
        this.notifyDataSetChanged();
    }

    public void addKinds(List<DlCategory> data) {
        this.kinds.addAll(data);
        this.notifyDataSetChanged();
    }

    public void addNewKinds(List<DlCategory> data) {
        this.kinds.clear();
        this.kinds.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the view shows no rows.
        return kinds == null ? 0 :  kinds.size();
    }

    @Override
    public DlCategory getItem(int position) {
        return kinds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder = null;
        // A view is inflated and its TextView cached only when none is offered for recycling; a
        // recycled view brings back its holder through the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_food_score_kind_list_item, parent, false);
            viewHolder.kindName = (TextView) convertView.findViewById(R.id.counterListItemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DlCategory kindEntity = getItem(position);
        viewHolder.kindName.setText(kindEntity.name);

        // Both colours are set in both branches because a recycled row still carries the colours
        // of the entry it showed before.
        if (selectedPosition == position) {
            // 设置选中背景
            viewHolder.kindName.setBackgroundColor(context.getResources().getColor(R.color.color_ffcc00));
            viewHolder.kindName.setTextColor(context.getResources().getColor(R.color.color_fefefe));
        } else {
            // 设置未选中背景
            viewHolder.kindName.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            viewHolder.kindName.setTextColor(context.getResources().getColor(R.color.color_666666));
        }

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView kindName;
    }
}
