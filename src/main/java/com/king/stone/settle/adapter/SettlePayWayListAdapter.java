/*
 * Feeds a list widget with pay-way entries, where each row inflates one layout holding a single
 * text view and shows the entry's name. The backing list can be swapped by reference, appended to,
 * or cleared and refilled, and each of these calls notifyDataSetChanged so the widget redraws. Row
 * views are recycled through a ViewHolder stored as the view's tag.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.settle.R;

import java.util.ArrayList;
import java.util.List;

public class SettlePayWayListAdapter extends BaseAdapter {
    private List<DlPayWay> dlPayWays = new ArrayList<>();


    /**
     * Keeps the caller's list itself, not a copy, so later add calls change that same list.
     * Passing null makes getCount report zero.
     */
    public void setDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays = dlPayWays;
        notifyDataSetChanged();
    }

    public void addDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays.addAll(dlPayWays);
        notifyDataSetChanged();
    }

    /**
     * Refills in place, so the list object held since the last setDlPayWays is emptied and reused
     * rather than replaced.
     */
    public void addNewDlPayWays(List<DlPayWay> dlPayWays) {
        this.dlPayWays.clear();
        this.dlPayWays.addAll(dlPayWays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlPayWays == null ? 0 : dlPayWays.size();
    }

    @Override
    public DlPayWay getItem(int position) {
        return dlPayWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_grid_item_settle_pay_way, parent, false);
            viewHolder.KindDlPayWayName = (TextView) convertView.findViewById(R.id.gvItemPayWayListName);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DlPayWay dlPayWay = getItem(position);
        viewHolder.KindDlPayWayName.setText(dlPayWay.name);

        return convertView;
    }

    public static class ViewHolder {
        TextView KindDlPayWayName;
    }
}
