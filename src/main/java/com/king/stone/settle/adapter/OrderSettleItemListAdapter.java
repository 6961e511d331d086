/*
 * Shows the order lines of a settlement as a list, one recycled row per ReDetail, with a row
 * number, name, unit, price, quantity, subtotal and a discount badge. Each public setter that
 * changes the list or the selection calls notifyDataSetChanged so the list redraws. getView then
 * picks the row background from selectPos and the row index, and picks the badge from the item's
 * discount fields.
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

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderSettleItemListAdapter extends BaseAdapter {
    private List<ReDetail> details = new ArrayList<>();

    private boolean isSecDisplay = false;
    private boolean isSettle = false;
    private boolean isMember = false;
    private boolean isWholesaler = false;
    private OnOrderItemClickListener orderItemClickListener;

    /**
     * Position drawn with the highlight; -1 matches no row, since positions start at 0.
     */
    private int selectPos = -1;

    public void setOrderItemClickListener(OnOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    /**
     * 设置商品数据
     *
     * @param data
     */
    public void setDetails(List<ReDetail> data) {
        // Keeps the given list itself rather than a copy, so later addDetail, removeDetail and
        // addNewDetails calls change the caller's list too; a null list makes getCount report 0.
        details = data;

        notifyDataSetChanged();
    }

    /**
     * 添加商品数据
     *
     * @param data
     */
    public void addDetails(List<ReDetail> data) {
        details.addAll(data);
        notifyDataSetChanged();
    }

    public void removeDetail(ReDetail detail) {
        // Checking first means the list is redrawn only when something was actually removed;
        // remove drops the first element equal to detail.
        if (details.contains(detail)) {
            details.remove(detail);
            notifyDataSetChanged();
        }
    }

    public void addDetail(ReDetail detail) {
        details.add(detail);
        notifyDataSetChanged();
    }

    public void addNewDetails(List<ReDetail> list) {
        // Clears and refills the current list instead of swapping the reference, so a list handed
        // in through setDetails is the one emptied and refilled.
        details.clear();
        details.addAll(list);
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // Redraws so the highlight moves to the new row; passing -1 clears it.
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    public void setSecDisplay(boolean secDisplay) {
        isSecDisplay = secDisplay;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_settle_item_info, parent, false);

            holder.orderSettleItemInfo = (LinearLayout) convertView.findViewById(R.id.llOrderSettleItemInfo);
            holder.orderSettleItemIsCanDis = (ImageView) convertView.findViewById(R.id.imgOrderSettleItemIsPrm);
            holder.orderSettleItemId = (TextView) convertView.findViewById(R.id.tvOrderSettleItemId);
            holder.orderSettleGoodName = (TextView) convertView.findViewById(R.id.tvOrderSettleItemName);
            holder.orderSettleGoodUnit = (TextView) convertView.findViewById(R.id.tvOrderSettleItemUnit);
            holder.orderSettleGoodPrice = (TextView) convertView.findViewById(R.id.tvOrderSettleItemPrice);
            holder.orderSettleGoodQuantity = (TextView) convertView.findViewById(R.id.tvOrderSettleGoodQuantity);
            holder.orderSettleItemTotalFee = (TextView) convertView.findViewById(R.id.tvOrderSettleGoodSubtotal);
            holder.orderSettleItemGiftInfo = (TextView) convertView.findViewById(R.id.tvOrderSettleGiftInfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still carries the badge of the item it showed before; resetting it to
            // visible with no image keeps that badge from reappearing where the checks below set
            // nothing, such as items with mnty 3.
            holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
            holder.orderSettleItemIsCanDis.setBackground(null);
        }

        final ReDetail item = getItem(position);

        // The selected row gets the yellow outline; the rest alternate, odd positions grey and
        // even positions white, so position 0 is white and 1 is grey.
        if (position == selectPos) {
            holder.orderSettleItemInfo.setBackground(context.getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
        } else {
            if (position % 2 != 0) {
                holder.orderSettleItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
            } else {
                holder.orderSettleItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }

        if (!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item.mnty)) {
            // Badge rules apply only to items whose mnty is not 3; compareTo ignores scale, so
            // 1.00 counts as equal to 1. A discountable item with discount 1 and orderDis 1 shows
            // can_dis, and the later branches are tried only when that test fails.
            if (item.mnty != 3) {
                if (!EmptyUtils.isEmpty(item.discount) && item.discount.compareTo(new BigDecimal(1)) == 0 && item.orderDis.compareTo(new BigDecimal(1)) == 0 && item.isCanDis) {
                    holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.can_dis));
                } else if (item.isCanDis) {
                    // A discountable item with discount 0 and preType "1" gets the free badge;
                    // otherwise it is marked discounted when discount or orderDis is above 0 and
                    // not 1. Example: discount 0.8 and orderDis 1 fail the can_dis test, skip the
                    // free test, then 0.8 > 0 and ≠ 1 selects discounted.
                    if (!EmptyUtils.isEmpty(item.discount) && item.discount.compareTo(BigDecimal.ZERO) == 0 && StringUtil.getValue(item.preType).equalsIgnoreCase("1")) {
                        holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                        holder.orderSettleItemIsCanDis.setBackground(null);
                        holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.dis_free));
                    } else if ((!EmptyUtils.isEmpty(item.discount) && item.discount.compareTo(new BigDecimal(1)) != 0 && item.discount.compareTo(new BigDecimal(0))>0) ||
                            (item.orderDis.compareTo(new BigDecimal(1)) != 0 && item.orderDis.compareTo(new BigDecimal(0))>0)) {
                        holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                        holder.orderSettleItemIsCanDis.setBackground(null);
                        holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
                    }
                } else if (!item.isSpecial && (item.orderDis.compareTo(new BigDecimal(1)) != 0 && item.orderDis.compareTo(new BigDecimal(0))>0)) {
                    holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
                } else if (item.isPlanDis) {
                    holder.orderSettleItemIsCanDis.setVisibility(View.VISIBLE);
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setBackground(context.getResources().getDrawable(R.drawable.discounted));
                } else {
                    holder.orderSettleItemIsCanDis.setBackground(null);
                    holder.orderSettleItemIsCanDis.setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.orderSettleItemId.setText(String.valueOf(position + 1));
        holder.orderSettleGoodName.setText(item.menuName);
        holder.orderSettleGoodUnit.setText(item.unit);
        holder.orderSettleGoodPrice.setText(StringUtil.getDecimalStrValue(item.price));
        // Weighed items show the decimal quantity; others show only the integer part from
        // intValue, so 3.00 becomes "3" and 2.7 becomes "2", each followed by the unit.
        if (StringUtil.getBooleanValue(item.isWeight)) {
            holder.orderSettleGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity), StringUtil.getValue(item.unit)));
        } else {
            holder.orderSettleGoodQuantity.setText(String.format("%s%s", StringUtil.getValue(Integer.valueOf(item.quantity.intValue())), StringUtil.getValue(item.unit)));
        }
        holder.orderSettleItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalStrValue(item.amount)));
        // The gift line is hidden for every row.
        holder.orderSettleItemGiftInfo.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Views looked up once when a row is inflated and stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        LinearLayout orderSettleItemInfo;
        ImageView orderSettleItemIsCanDis;
        TextView orderSettleItemId; //序号
        ImageView orderSettleItemIsDis;
        ImageView orderSettleItemIsFree;
        TextView orderSettleGoodName;  //商品名称
        TextView orderSettleGoodUnit;  //单位名称
        TextView orderSettleGoodPrice;  //商品单价
        TextView orderSettleGoodQuantity;  //商品数量
        TextView orderSettleItemTotalFee;  //商品总价
        TextView orderSettleItemGiftInfo;  //赠品信息
    }

    /**
     * Callbacks a host can register with setOrderItemClickListener; each method receives a row
     * position.
     */
    public interface OnOrderItemClickListener {
        public void onItemQuantityClick(int position);

        public void onItemDeleteClick(int position);

        public void onItemPriceClick(int position);
    }

    /**
     * Setting member true clears the wholesaler flag; setting it false leaves the wholesaler flag
     * untouched.
     */
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
        if (isMember)
            isWholesaler = false;
    }

    /**
     * Mirror of setIsMember: true clears the member flag, false changes nothing else.
     */
    public void setIsWholesaler(boolean isWholesaler) {
        this.isWholesaler = isWholesaler;
        if (isWholesaler)
            isMember = false;
    }
}
