/*
 * Supplies pay-way cells for a grid and tracks at most one selected position in selectPos, where
 * -1 means none. getView shows each pay way's name and gives the selected cell a different
 * drawable and text color from the rest. setSelectPos moves the selection and redraws.
 * addNewDlPayWays refills the list in place and clears the selection, while setDlPayWays and
 * addDlPayWays keep the current selection.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.member.R;

import java.util.ArrayList;
import java.util.List;

public class RechargePayWayListAdapter extends BaseAdapter {

    private List<DlPayWay> dlPayWays = new ArrayList<>();
    /**
     * Stored as an index, not a pay way, so it stays on the same index when setDlPayWays or
     * addDlPayWays changes the list.
     */
    private int selectPos = -1;

    public void setDlPayWays(List<DlPayWay> dlPayWayList) {
        this.dlPayWays = dlPayWayList;
        notifyDataSetChanged();
    }

    public void addDlPayWays(List<DlPayWay> dlPayWayList) {
        this.dlPayWays.addAll(dlPayWayList);
        notifyDataSetChanged();
    }

    public void addNewDlPayWays(List<DlPayWay> dlPayWayList) {
        this.dlPayWays.clear();
        this.dlPayWays.addAll(dlPayWayList);
        // Reset because an index chosen in the old list would otherwise highlight whichever pay
        // way now sits at that position.
        this.selectPos = -1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        ViewHolder holder;
        if (convertView == null) {
            // 新建带有ViewHolder的view
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_grid_item_settle_pay_way, parent, false);
            holder.KindDlPayWayName = (TextView) convertView.findViewById(R.id.gvItemPayWayListName);
            convertView.setTag(holder);
        } else {
            // 得到保存着的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        DlPayWay kind = getItem(position);
        holder.KindDlPayWayName.setText(kind.name);
        // Only one position can equal selectPos, so at most one cell is highlighted. The else
        // branch restores the default style on recycled cells.
        if (position == selectPos) {
            holder.KindDlPayWayName.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_yellow_ra5_bt_nor));
            holder.KindDlPayWayName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            holder.KindDlPayWayName.setBackground(context.getResources()
                    .getDrawable(R.drawable.ksc_m_score_shape_ra5_bt_nor));
            holder.KindDlPayWayName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView KindDlPayWayName;
    }

    public void setSelectPos(int pos) {
        // Only the upper bound is checked. With 3 items, pos 3 is ignored and nothing redraws, and
        // pos 1 selects the second cell. A negative pos such as -1 is accepted and leaves no cell
        // highlighted.
        if (pos < getCount()) {
            selectPos = pos;
            notifyDataSetChanged();
        }
    }
}
