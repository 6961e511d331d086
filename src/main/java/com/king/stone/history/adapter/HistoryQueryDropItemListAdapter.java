/*
 * Feeds a drop-down list where each row shows one string from an in-memory list. The list is
 * filled by copying the given strings, and rows are inflated once and reused through a ViewHolder
 * tag.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.stone.history.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryQueryDropItemListAdapter extends BaseAdapter {

    private List<String> dropItems = new ArrayList<>();

    /**
     * Copies the given strings into the adapter's own list after clearing it, so later changes to
     * the caller's list do not show up. A null argument makes addAll throw.
     */
    public void addDropItems(List<String> dropItems) {
        this.dropItems.clear();
        this.dropItems.addAll(dropItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dropItems == null ? 0 : dropItems.size();
    }

    @Override
    public String getItem(int position) {
        return dropItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final View view;
        final ViewHolder viewHolder;
        // Inflates and looks up the text view only for a new row; recycled rows get the cached
        // view from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_history_query_drop_item, parent, false);
            viewHolder.tvHistoryQueryDropItem = (TextView) view.findViewById(R.id.tvHistoryQueryDropItem);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row text is the string stored at this position.
        viewHolder.tvHistoryQueryDropItem.setText(getItem(position));

        return view;
    }

    public class ViewHolder {
        TextView tvHistoryQueryDropItem;
    }
}
