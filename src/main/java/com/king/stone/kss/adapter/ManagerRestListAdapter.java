/*
 * Feeds a list of stores to an AdapterView and tracks one selected row by index, tinting that row
 * and leaving the others white. Its list and selection logic match the grid adapter; only the row
 * layout and the way the highlight is drawn differ. The index does not follow list edits, and
 * addNewRests finds it again by store code after replacing the contents.
 */
package com.king.stone.kss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class ManagerRestListAdapter extends BaseAdapter {

    private List<Restaurant> rests = new ArrayList<>();
    /**
     * Selected row, or -1; getSelectRest and the highlight treat any out-of-range value as no
     * selection.
     */
    private int position = -1;

    public void setRests(List<Restaurant> data) {
        this.rests = data;
        notifyDataSetChanged();
    }

    public void addRests(List<Restaurant> data) {
        this.rests.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to rest under Restaurant's equals, and refreshes only when
     * such an element was present.
     */
    public void removeRest(Restaurant rest) {
        if (rests.contains(rest)) {
            rests.remove(rest);
            notifyDataSetChanged();
        }
    }

    public void addRest(Restaurant rest) {
        rests.add(rest);
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the held list in place, so a list given earlier to setRests changes too.
     * It then reselects by code and redraws.
     */
    public void addNewRests(List<Restaurant> data, String restCode) {
        rests.clear();
        rests.addAll(data);
        setPosition(restCode);
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        if (position >= 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * For example, codes ["K1", "k2"] with "K2": "K1" fails, and trimmed "k2" equals "K2" ignoring
     * case, giving index 1. Null entries and null codes are skipped. A null or blank restCode, or
     * an empty list, gives -1, which does not redraw.
     */
    public void setPosition(String restCode) {
        if (restCode != null && !restCode.trim().isEmpty() && !EmptyUtils.isEmpty(rests)) {
            for (int i = 0; i < rests.size(); i++) {
                if (rests.get(i) != null && rests.get(i).code != null && rests.get(i).code.trim().equalsIgnoreCase(restCode)) {
                    position = i;
                    return;
                }
            }
        }
        setPosition(-1);
    }

    public Restaurant getSelectRest() {
        if (position >= 0 && position <= rests.size() - 1) {
            return rests.get(position);
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return rests == null ? 0 : rests.size();
    }

    @Override
    public Restaurant getItem(int position) {
        return rests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        // Rows are recycled through a ViewHolder stored as the view's tag, so the child lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_list_item_manager_rest_info, parent, false);
            holder.llManagerRestInfo = (LinearLayout) convertView.findViewById(R.id.llManagerRestInfo);
            holder.tvManagerRestName = (TextView) convertView.findViewById(R.id.tvManagerRestName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Restaurant item = getItem(position);//获取到item
        if (this.position == position) {
            holder.llManagerRestInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            holder.llManagerRestInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }
        // The early return comes after the background is set above, so a row with a blank name can
        // still be highlighted.
        String name = item.name;
        // A blank name clears the text view.
        if (EmptyUtils.isEmpty(name) || name.trim().isEmpty()) {
            holder.tvManagerRestName.setText("");
            return convertView;
        }
        // type 2 marks the head store
        if (item.type == 2) {
            name = name + "(总店)";
        }
        holder.tvManagerRestName.setText(name);
        return convertView;
    }

    public class ViewHolder {
        LinearLayout llManagerRestInfo;
        TextView tvManagerRestName;
    }

}
