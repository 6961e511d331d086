/*
 * Feeds a grid of e-coupon cells and keeps each cell's checked state in a SparseBooleanArray keyed
 * by position, separate from the coupon list. setSelectPos flips one position's flag and
 * invalidates the grid. getView then gives checked and unchecked cells different drawables and
 * text colors. addNewECoupons replaces both the list contents and the flag array, so every cell
 * starts unchecked, while setECoupons and addECoupons leave the flags as they are. Callers read
 * the selection through getOecCheck.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.ECoupon;

import java.util.ArrayList;
import java.util.List;

public class MemberECouponsAdapter extends BaseAdapter {

    private List<ECoupon> eCoupons = new ArrayList<>();
    private int selectedPosition = 0;
    private MemberECouponEventListener memberECouponEventListener;
    private SparseBooleanArray oecCheck = new SparseBooleanArray();

    /**
     * Returns the live array, not a copy. addNewECoupons swaps in a new array, so a reference
     * taken earlier no longer follows later toggles.
     */
    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Flags are stored by position. After the list is swapped, a position keeps its old checked
     * state even if a different coupon now sits there.
     */
    public void setECoupons(List<ECoupon> eCoupons) {
        this.eCoupons = eCoupons;
        notifyDataSetChanged();
    }

    public void addECoupons(List<ECoupon> eCoupons) {
        this.eCoupons.addAll(eCoupons);
        notifyDataSetChanged();
    }

    public void addNewECoupons(List<ECoupon> eCoupons) {
        this.eCoupons.clear();
        this.eCoupons.addAll(eCoupons);
        oecCheck.clear();
        // clear() empties the old array for anyone still holding it. The new array's size is only
        // an initial capacity and it holds no entries, so get returns false for every position.
        oecCheck = new SparseBooleanArray(eCoupons.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eCoupons == null ? 0 : eCoupons.size();
    }

    @Override
    public ECoupon getItem(int position) {
        return eCoupons.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_grid_item_member_e_coupon_info, parent, false);
            holder.gvItemWXMemberECName = (TextView) convertView.findViewById(R.id.gvItemWXMemberECName);
            convertView.setTag(holder);
        } else {
            // 得到保存着的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        // A position that was never toggled has no key and reads as false, so it draws unchecked.
        // Both branches set the drawable and the color, so a reused cell drops its previous style.
        if(oecCheck.get(position)){
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }else{
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }

        final ECoupon eCoupon = getItem(position);
        // With an empty title the text is cleared, so a reused view does not keep what it last showed.
        if (!EmptyUtils.isEmpty(eCoupon.title)) {
            holder.gvItemWXMemberECName.setText(StringUtil.getValueDefaultAcross(eCoupon.title));
        } else {
            holder.gvItemWXMemberECName.setText("");
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView gvItemWXMemberECName;
    }

    /**
     * Calling this twice on one position undoes the first call; for example, position 2 goes
     * false, then true, then false again. Any position is accepted, including one past the end of
     * the list.
     */
    public void setSelectPos(int pos) {
        // Toggle the checked state of the given position
        if (oecCheck != null) {
            oecCheck.put(pos, !oecCheck.get(pos));
        }
        // Invalidation makes the grid rebuild its cells, and each rebuilt cell reads the updated
        // flags in getView.
        notifyDataSetInvalidated();
    }

    public interface MemberECouponEventListener{
        void eCouponInfoClick(ECoupon eCoupon);
    }
}
