/*
 * Supplies the rows of a card-plan list. Each row is inflated once and then reused through a
 * ViewHolder kept in the view's tag. The data methods either swap in the caller's list or edit the
 * current list in place, and each one calls notifyDataSetChanged so the list redraws. getView
 * reads the plan at the row's position and shows its name, or a dash when the name is empty.
 */
package com.king.stone.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;
import com.king.stone.member.entity.CardPlan;

import java.util.ArrayList;
import java.util.List;

public class MemberCardPlansAdapter extends BaseAdapter {

    private List<CardPlan> cardPlans = new ArrayList<>();

    /**
     * The list is kept by reference and is not copied, so a later addCardPlans or addNewCardPlans
     * call changes the caller's list too. A null list makes getCount report 0.
     */
    public void setCardPlans(List<CardPlan> cardPlanList) {
        this.cardPlans = cardPlanList;
        notifyDataSetChanged();
    }

    public void addCardPlans(List<CardPlan> cardPlanList) {
        this.cardPlans.addAll(cardPlanList);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, unlike setCardPlans, which replaces it.
     */
    public void addNewCardPlans(List<CardPlan> cardPlanList) {
        this.cardPlans.clear();
        this.cardPlans.addAll(cardPlanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cardPlans == null ? 0 : cardPlans.size();
    }

    @Override
    public CardPlan getItem(int position) {
        return cardPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ViewHolder holder;
        // A recycled view already carries the holder set at the tag below, so findViewById runs
        // only once for each inflated row.
        if (convertView == null) {
            // 新建带有ViewHolder的view
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_list_item_member_card_plan_info, parent, false);
            holder.llMemberCardPlanItem = (LinearLayout) convertView.findViewById(R.id.llMemberCardPlanItem);
            holder.tvCardPlanName = (TextView) convertView.findViewById(R.id.tvCardPlanName);
            convertView.setTag(holder);
        } else {
            // 得到保存着的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        CardPlan cardPlan = getItem(position);
        // Both branches set the text, so a reused row never keeps the previous plan's name.
        if (!EmptyUtils.isEmpty(cardPlan.name)) {
            holder.tvCardPlanName.setText(StringUtil.getValue(cardPlan.name));
        } else {
            holder.tvCardPlanName.setText("-");
        }
        return convertView;
    }

    public static class ViewHolder {

        LinearLayout llMemberCardPlanItem;
        TextView tvCardPlanName;
    }
}
