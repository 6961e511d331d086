/*
 * Shows a settlement's payment records as rows, each with a 1-based row number, the pay name, and
 * amount, change and balance formatted by StringUtil.getDecimalStrValue, plus a delete icon. One
 * row at a time can be highlighted through selectPos. Tapping a row's delete icon reports that
 * row's position to the registered OnSettleRePayLogEventListener, which decides what happens to
 * the data. The backing list is replaced, appended to or refilled, and each change triggers
 * notifyDataSetChanged. Views are recycled through a ViewHolder stored as the view's tag.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.util.ArrayList;
import java.util.List;

public class SettleRePayLogListAdapter extends BaseAdapter {
    private List<RePay> rePays = new ArrayList<>();
    /**
     * Position of the highlighted row. The default -1 matches no position, so no row is
     * highlighted until setSelectPos is called.
     */
    private int selectPos = -1;
    private OnSettleRePayLogEventListener rePayLogEventListener;

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Redraws all rows so the old highlight is cleared and the new one drawn. Passing -1 removes
     * any highlight.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setRePayLogEventListener(OnSettleRePayLogEventListener rePayLogEventListener) {
        this.rePayLogEventListener = rePayLogEventListener;
    }

    public interface OnSettleRePayLogEventListener {
        void payOffLogDeleteClick(int pos);
    }

    /**
     * Stores the caller's list by reference, so addRePays and addNewRePays then modify that same
     * list object.
     */
    public void setRePays(List<RePay> rePays) {
        this.rePays = rePays;
        notifyDataSetChanged();
    }

    public void addRePays(List<RePay> rePays) {
        this.rePays.addAll(rePays);
        notifyDataSetChanged();
    }

    public void addNewRePays(List<RePay> rePays) {
        this.rePays.clear();
        this.rePays.addAll(rePays);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rePays == null ? 0 : rePays.size();
    }

    @Override
    public RePay getItem(int position) {
        return rePays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_list_item_settle_pay_off_log, parent, false);
            viewHolder.llSettlePayOffLog = (LinearLayout) convertView.findViewById(R.id.llSettlePayOffLog);
            viewHolder.KindDlPayWayId = (TextView) convertView.findViewById(R.id.tvSettlePayOffLogId);
            viewHolder.KindDlPayWayName = (TextView) convertView.findViewById(R.id.tvSettlePayOffLogName);
            viewHolder.KindDlPayWayAmount = (TextView) convertView.findViewById(R.id.tvSettlePayOffLogAmount);
            viewHolder.KindDlPayWayChange = (TextView) convertView.findViewById(R.id.tvSettlePayOffLogChange);
            viewHolder.KindDlPayWayBalance = (TextView) convertView.findViewById(R.id.tvSettlePayOffLogBalance);
            viewHolder.KindDlPayWayDelete = (ImageView) convertView.findViewById(R.id.imgSettlePayOffLogDelete);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RePay rePay = getItem(position);
        // Both branches are needed because views are recycled. Without resetting the background to
        // null, a reused view could keep the highlight of a row it showed before.
        if (position == selectPos) {
            viewHolder.llSettlePayOffLog.setBackground(context.getResources().getDrawable(R.drawable.ksb_ordering_score_selector_little_yellow_ra5_bt_bg));
        }
        else {
            viewHolder.llSettlePayOffLog.setBackground(null);
        }
        // Row numbers start at 1, so position 0 shows "1" and position 4 shows "5".
        viewHolder.KindDlPayWayId.setText(String.valueOf(position + 1));
        viewHolder.KindDlPayWayName.setText(rePay.payName);
        viewHolder.KindDlPayWayAmount.setText(StringUtil.getDecimalStrValue(rePay.amount));
        viewHolder.KindDlPayWayChange.setText(StringUtil.getDecimalStrValue(rePay.change));
        viewHolder.KindDlPayWayBalance.setText(StringUtil.getDecimalStrValue(rePay.balance));

        // A fresh listener is attached on every bind so a recycled icon reports the position it
        // now shows, not the one it was created for. A click does nothing if no listener is set.
        viewHolder.KindDlPayWayDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rePayLogEventListener != null) {
                    rePayLogEventListener.payOffLogDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout llSettlePayOffLog;
        TextView KindDlPayWayId;
        TextView KindDlPayWayName;
        TextView KindDlPayWayAmount;
        TextView KindDlPayWayChange;
        TextView KindDlPayWayBalance;
        ImageView KindDlPayWayDelete;
    }
}
