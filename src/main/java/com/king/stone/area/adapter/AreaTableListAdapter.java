/*
 * Renders restaurant tables (DlTable) as grid cells with a status, diner count, amount, running
 * dining timer and name, plus a yellow highlight for one selected cell. getView picks the look
 * from IsUse first and, when that is empty or 0, from the status letter; the busy looks start a
 * Chronometer through setTableDinerAutoTime. Because cells are reused, each branch sets the
 * visibility of the rows it touches, and the selection styling runs last so it overrides the
 * status backgrounds. Changes to the data and the selection go through setters that call
 * notifyDataSetChanged.
 */
package com.king.stone.area.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.StringUtil;
import com.king.stone.area.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域页面
 */

public class AreaTableListAdapter extends BaseAdapter {

    /**
     * setDlTables keeps the caller's list itself, so addTables and addNewTables then modify that
     * list.
     */
    private List<DlTable> dlTables=new ArrayList<>();
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;//默认不选中

    public void setDlTables(List<DlTable> dlTables) {
        this.dlTables = dlTables;
        notifyDataSetChanged();
    }
    public void addTables(List<DlTable> dlTables) {
        this.dlTables.addAll(dlTables);
        notifyDataSetChanged();
    }
    public void addNewTables(List<DlTable> dlTables) {
        // Clears and refills the held list. After setDlTables(x), this empties x itself before
        // copying the new tables into it.
        this.dlTables.clear();
        this.dlTables.addAll(dlTables);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return dlTables ==null ? 0 : dlTables.size();
    }

    @Override
    public DlTable getItem(int position) {
        return dlTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one cell, looked up once when the cell is inflated and stored in its tag.
     */
    public class ViewHolder {
        LinearLayout areaTableItem;
        LinearLayout areaTableStatus;
        ImageView ivAreaTableStatus;
        TextView tvAreaTableStatus;
        LinearLayout areaTableDiner;
        TextView tvAreaTableDinerCount;
        LinearLayout areaTableAmount;
        TextView tvAreaTableAmount;
        LinearLayout areaTableDiningTime;
        TextView tvAreaTableDiningTime;
        TextView tvAreaTableName;
        Chronometer chAreaTableDiningTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final ViewHolder viewHolder;
        // A layout is inflated only when there is no view to reuse; otherwise the cached holder
        // comes from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kss_area_score_table_grid_item, parent, false);
            viewHolder.areaTableItem = (LinearLayout) convertView.findViewById(R.id.llAreaTableItem);
            viewHolder.areaTableStatus = (LinearLayout) convertView.findViewById(R.id.llAreaTableStatus);
            viewHolder.ivAreaTableStatus = (ImageView) convertView.findViewById(R.id.ivAreaTableStatus);
            viewHolder.tvAreaTableStatus = (TextView) convertView.findViewById(R.id.tvAreaTableStatus);
            viewHolder.areaTableDiner = (LinearLayout) convertView.findViewById(R.id.llAreaTableDiner);
            viewHolder.tvAreaTableDinerCount = (TextView) convertView.findViewById(R.id.tvAreaTableDinerCount);
            viewHolder.areaTableAmount = (LinearLayout) convertView.findViewById(R.id.llAreaTableAmount);
            viewHolder.tvAreaTableAmount = (TextView) convertView.findViewById(R.id.tvAreaTableAmount);
            viewHolder.areaTableDiningTime = (LinearLayout) convertView.findViewById(R.id.llAreaTableDiningTime);
            viewHolder.tvAreaTableDiningTime = (TextView) convertView.findViewById(R.id.tvAreaTableDiningTime);
            viewHolder.chAreaTableDiningTime = (Chronometer) convertView.findViewById(R.id.chAreaTableDiningTime);
            viewHolder.tvAreaTableName = (TextView) convertView.findViewById(R.id.tvAreaTableName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-empty IsUse that parses to a value other than 0 takes priority over the status
        // letter. For example, IsUse "1" with status "A" still gets the in-use look, while IsUse
        // null, "" or "0" falls through to the status branches.
        DlTable item = getItem(position);
        //"IsUse":0 //就餐状态 0 空台 1 消费
        if(item.IsUse!=null&&!item.IsUse.isEmpty()&&Integer.parseInt(item.IsUse)!=0){
            viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
            viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
            viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_using));
            viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
            viewHolder.tvAreaTableDinerCount.setText(item.popNum);
            viewHolder.areaTableAmount.setVisibility(View.VISIBLE);
            viewHolder.tvAreaTableAmount.setText(item.TmpAmount);

            // This makes the time row visible and starts its timer; the A and P branches set that
            // row INVISIBLE instead, so reused cells don't carry a timer over.
            setTableDinerAutoTime(viewHolder,item);
            viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);

            // Name and DRemark are joined with no separator: name "A1" with DRemark "(VIP)" shows
            // "A1(VIP)".
            viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
        }else{
            //桌台状态Status：A代表空台、C代表消费、T代表清洁、G代表挂单
            String status=item.status;
            // Letters are compared case-insensitively, so "a" behaves like "A".
            if(status.equalsIgnoreCase("A")){
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_empty);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_empty));
                viewHolder.areaTableDiner.setVisibility(View.INVISIBLE);
                viewHolder.areaTableDiningTime.setVisibility(View.INVISIBLE);
                // GONE takes the amount row out of the layout, while the INVISIBLE diner and time
                // rows keep their space.
                viewHolder.areaTableAmount.setVisibility(View.GONE);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
            }else if(status.equalsIgnoreCase("G")){
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_hang));
                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(item.popNum);
                // The amount is shown only when it is positive as parsed by
                // StringUtil.getDecimalValue: "12.50" is shown, while "0" or "0.00" hides the row
                // and clears the text so a reused cell does not keep an old amount.
                if(StringUtil.getDecimalValue(item.TmpAmount).compareTo(BigDecimal.ZERO)>0){
                    viewHolder.areaTableAmount.setVisibility(View.VISIBLE);
                    viewHolder.tvAreaTableAmount.setText(item.TmpAmount);
                }else{
                    viewHolder.areaTableAmount.setVisibility(View.GONE);
                    viewHolder.tvAreaTableAmount.setText("");
                }

                setTableDinerAutoTime(viewHolder,item);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
            }else if(status.equalsIgnoreCase("C")){
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_blue_green_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_using));
                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(item.popNum);
                viewHolder.areaTableAmount.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableAmount.setText(item.TmpAmount);

                setTableDinerAutoTime(viewHolder,item);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_green_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
            }else if(status.equalsIgnoreCase("P")){
                //P状态不做处理：不显示状态、人数、金额和用时，只显示桌名，不留复用行上一桌台的内容
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_empty);
                viewHolder.tvAreaTableStatus.setText("");
                viewHolder.areaTableDiner.setVisibility(View.INVISIBLE);
                viewHolder.areaTableDiningTime.setVisibility(View.INVISIBLE);
                viewHolder.areaTableAmount.setVisibility(View.GONE);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_grey_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
            }else if(status.equalsIgnoreCase("T")){
                viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_orange_bg_top_ra5);
                viewHolder.ivAreaTableStatus.setImageResource(R.drawable.table_using);
                viewHolder.tvAreaTableStatus.setText(context.getResources().getString(R.string.kss_area_score_table_clear));
                viewHolder.areaTableDiner.setVisibility(View.VISIBLE);
                viewHolder.tvAreaTableDinerCount.setText(item.popNum);
                // A cleaning table shows diners and the running timer but no amount, with its own
                // orange and red backgrounds.
                viewHolder.areaTableAmount.setVisibility(View.GONE);
                setTableDinerAutoTime(viewHolder,item);
                viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_red_bg_bottom_ra5);
                viewHolder.tvAreaTableName.setText(String.format("%s%s", item.name, item.DRemark));
            }
        }

        //点击后变色
        if(selectedPosition == position){
            // Selection runs after the status branch, so these three yellow backgrounds replace
            // the ones that branch just set.
            viewHolder.areaTableItem.setBackgroundResource(R.drawable.kss_area_score_shape_yellow_no_bg_ra5);
            viewHolder.areaTableStatus.setBackgroundResource(R.drawable.kss_area_score_shape_little_yellow_bg_top_ra5);
            viewHolder.tvAreaTableName.setBackgroundResource(R.drawable.kss_area_score_shape_little_yellow_bg_bottom_ra5);
        }else{
            // An unselected cell resets only the outer frame; its status and name backgrounds come
            // from the status branch above.
            viewHolder.areaTableItem.setBackgroundResource(R.drawable.kss_area_score_shape_gray_ra5_et);
        }

        return convertView;
    }

    /**
     * Writes the dining time as fixed text: the minutes between StrDateTime and now are split into
     * hours and minutes. For example, 125 minutes gives "2时05分", 45 gives "45分" because a zero
     * hour is dropped, and 7 gives "07分".
     */
    public void setTableDinerTime(ViewHolder viewHolder, DlTable dlTable){
        String start= dlTable.StrDateTime;
        String end= TimeUtils.getCurTimeString();
        long intervalTime = TimeUtils.getIntervalTime(start, end, ConstUtils.TimeUnit.MIN);//返回分钟数
        int hour=(int) (intervalTime/60);
        int min=(int) (intervalTime%60);
        //以下将实体类中的时间换成：多少时多少分
        viewHolder. areaTableDiningTime.setVisibility(View.VISIBLE);
        String hourStr=hour+"时";
        String minStr=min+"分";
        if(hour==0) {
            hourStr="";
        }
        if(min<10){
            minStr="0"+minStr;
        }
        viewHolder. tvAreaTableDiningTime.setText(String.format("%s%s", hourStr, minStr));
    }
    /**
     * Shows a live dining time rather than fixed text: the elapsed milliseconds since StrDateTime
     * are turned into a Chronometer base, and from then on the Chronometer keeps counting by
     * itself.
     */
    public void setTableDinerAutoTime(ViewHolder viewHolder, DlTable dlTable){
        if(EmptyUtils.isEmpty(dlTable.StrDateTime)){
            // The table itself is changed. A table with no start time gets the time of
            // its first render, so later renders keep counting from that moment instead of
            // restarting.
            dlTable.StrDateTime =TimeUtils.getCurTimeString();
        }
        String start= dlTable.StrDateTime;
        String end= TimeUtils.getCurTimeString();
        long intervalTime = TimeUtils.getIntervalTime(start, end, ConstUtils.TimeUnit.MSEC);//返回毫秒数
        viewHolder.areaTableDiningTime.setVisibility(View.VISIBLE);

        // A Chronometer displays elapsedRealtime minus its base, so setting the base to now minus
        // the interval makes it show the time since StrDateTime. For example, an interval of
        // 5,400,000 ms puts the base 90 minutes in the past, so the display starts at about 90
        // minutes.
        long deltaTime = -1l * intervalTime + SystemClock.elapsedRealtime();
        viewHolder.chAreaTableDiningTime.setBase(deltaTime);
        // On a reused cell this re-bases the same Chronometer to the new table's start time.
        viewHolder.chAreaTableDiningTime.start();
    }

    /**
     * Passing -1 clears the highlight; each call redraws all cells.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when no cell is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
