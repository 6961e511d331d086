/*
 * Backs a list of hall areas (DlHall), showing each name in a single TextView and highlighting one
 * selected row. The list starts empty and is replaced, appended to or refilled through the three
 * mutators, and setSelectedPosition moves the highlight; all four call notifyDataSetChanged so the
 * list redraws.
 */
package com.king.stone.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.stone.area.R;
import com.king.stone.area.entity.DlHall;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域页面
 */

public class AreaHallListAdapter extends BaseAdapter {

    /**
     * setDlHalls stores the caller's list itself, so a later addAreaCates or addNewAreaHalls
     * changes that same list.
     */
    private List<DlHall> dlHalls=new ArrayList<>();
    /**
     * Starting at 0 highlights the first row before any selection is made, and a value past the
     * last row highlights nothing.
     */
    private int selectedPosition = 0;

    public void setDlHalls(List<DlHall> dlHalls) {
        this.dlHalls = dlHalls;
        notifyDataSetChanged();
    }

    public void addAreaCates(List<DlHall> dlHalls) {
        this.dlHalls.addAll(dlHalls);
        notifyDataSetChanged();
    }
    public void addNewAreaHalls(List<DlHall> dlHalls){
        this.dlHalls.clear();
        this.dlHalls.addAll(dlHalls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counting a null list as zero rows lets setDlHalls(null) show an empty list.
        return dlHalls == null ? 0 : dlHalls.size();
    }

    @Override
    public DlHall getItem(int position) {
        return dlHalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        TextView areaHallListItemName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse, and its TextView is cached in
        // the tag so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kss_area_score_area_hall_list_item, parent, false);
            viewHolder.areaHallListItemName = (TextView) convertView.findViewById(R.id.areaHallListItemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DlHall item = getItem(position);
        viewHolder.areaHallListItemName.setText(item.name);

        // Both branches set both colours, so a reused row that was highlighted before goes back to
        // white with grey text.
        if(selectedPosition == position){
            viewHolder.areaHallListItemName.setBackgroundColor(context.getResources().getColor(R.color.color_ffcc00));
            viewHolder.areaHallListItemName.setTextColor(context.getResources().getColor(R.color.color_fefefe));
        }else{
            viewHolder.areaHallListItemName.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            viewHolder.areaHallListItemName.setTextColor(context.getResources().getColor(R.color.color_666666));
        }


        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
