/*
 * Feeds a grid of member e-coupon cells, labelled by each coupon's templateName. The checked state
 * lives in a SparseBooleanArray keyed by position rather than by coupon. setSelectPos toggles one
 * entry and invalidates the grid, and getView styles each cell from that entry. addNewECoupons
 * refills the list and installs an empty flag array, which unchecks everything. setECoupons and
 * addECoupons change only the list. The selection is read back through getOecCheck.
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
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.ECoupon;

import java.util.ArrayList;
import java.util.List;

public class MemberLoginECouponsAdapter extends BaseAdapter {

    private List<MemberECoupon> memberECoupons = new ArrayList<>();
    private int selectedPosition = 0;
    private MemberECouponEventListener memberECouponEventListener;
    private SparseBooleanArray oecCheck = new SparseBooleanArray();

    /**
     * Hands out the array itself. A caller that holds it across an addNewECoupons call keeps the
     * old, cleared array, not the one the adapter now uses.
     */
    public SparseBooleanArray getOecCheck() {
        return oecCheck;
    }

    public void setMemberECouponEventListener(MemberECouponEventListener memberECouponEventListener) {
        this.memberECouponEventListener = memberECouponEventListener;
    }

    /**
     * Stores the caller's list by reference, so addECoupons and addNewECoupons later edit that
     * same list. The checked flags are not reset.
     */
    public void setECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons = memberECoupons;
        notifyDataSetChanged();
    }

    public void addECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons.addAll(memberECoupons);
        notifyDataSetChanged();
    }

    public void addNewECoupons(List<MemberECoupon> memberECoupons) {
        this.memberECoupons.clear();
        this.memberECoupons.addAll(memberECoupons);
        oecCheck.clear();
        // The old array is cleared first, so earlier holders also see no checks. The replacement
        // starts empty, and its size is only a capacity hint.
        oecCheck = new SparseBooleanArray(memberECoupons.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list set through setECoupons shows as zero cells.
        return memberECoupons == null ? 0 : memberECoupons.size();
    }

    @Override
    public MemberECoupon getItem(int position) {
        return memberECoupons.get(position);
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

        // A missing key reads as false, so untouched positions draw unchecked. Setting both the
        // drawable and the text color in each branch keeps a recycled cell from showing another
        // cell's state.
        if(oecCheck.get(position)){
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ra5_bt_nor));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        }else{
            holder.gvItemWXMemberECName.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
            holder.gvItemWXMemberECName.setTextColor(context.getResources().getColor(R.color.color_f89e01));
        }

        final MemberECoupon memberECoupon = getItem(position);
        // An empty templateName clears the text, so a reused view does not show its previous
        // text.
        if (!EmptyUtils.isEmpty(memberECoupon.templateName)) {
            holder.gvItemWXMemberECName.setText(StringUtil.getValueDefaultAcross(memberECoupon.templateName));
        } else {
            holder.gvItemWXMemberECName.setText("");
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView gvItemWXMemberECName;
    }

    /**
     * Flips the flag at pos. For example, with position 0 unchecked, one call checks it and a
     * second call unchecks it. No bounds check is made against the coupon list.
     */
    public void setSelectPos(int pos) {
        // Toggle the checked state of the given position
        if (oecCheck != null) {
            oecCheck.put(pos, !oecCheck.get(pos));
        }
        // Rebuilding every cell lets getView apply the new flag value.
        notifyDataSetInvalidated();
    }

    /**
     * The callback receives an ECoupon, not the MemberECoupon items this adapter holds.
     */
    public interface MemberECouponEventListener{
        void eCouponInfoClick(ECoupon eCoupon);
    }
}
