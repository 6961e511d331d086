/*
 * Lists the promotions that can apply at settlement and lets the user tick which ones take effect.
 * Tick state lives in cxCheck, keyed by list position; it is seeded from each promotion's
 * isTakeEffect when the list is loaded, and getView reads it to draw the check box and border.
 * Each row shares one click listener between its layout and its check box. getView rebinds that
 * listener to the row's current position, and a click applies the exclusion rules before flipping
 * the row's own tick. The display helpers turn IDs and codes into text, resolving promotion and
 * payment IDs through SettleDBQueryUtil lookups and falling back to "-" or the raw ID.
 */
package com.king.stone.settle.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SettleCuxiaoItemListAdapter extends BaseAdapter {
    private List<Cuxiao> cxs = new ArrayList<>();
    /**
     * One tick per list position; a missing key reads as unticked. Because keys are positions, the
     * array has to be rebuilt whenever the list changes, which addNewItems does.
     */
    private SparseBooleanArray cxCheck = new SparseBooleanArray();
    private int mTouchItemPosition = -1;

    public void addNewItems(List<Cuxiao> data) {
        cxs.clear();
        cxs.addAll(data);
        cxCheck.clear();
        // Only promotions already in effect are stored, so the rest stay absent and read as false.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTakeEffect)
                cxCheck.put(i, data.get(i).isTakeEffect);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every tick without calling notifyDataSetChanged, so rows on screen keep their old
     * check marks until the next redraw.
     */
    public void setRefundCheckInit() {
        if (cxCheck != null) cxCheck.clear();
    }

    /**
     * Ticks every position or clears all of them without the exclusion rules a row click applies,
     * so promotions that exclude each other can end up ticked together.
     */
    public void setSelectAll(boolean refundAll) {
        if (refundAll) {
            int length = this.cxs.size();
            for (int i = 0; i < length; i++) {
                cxCheck.put(i, true);
            }
        } else cxCheck.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, so the caller sees later clicks, and any change it makes alters what
     * the list draws.
     */
    public SparseBooleanArray getCxCheck() {
        return cxCheck;
    }

    @Override
    public int getCount() {
        return cxs == null ? 0 : cxs.size();
    }

    @Override
    public Cuxiao getItem(int position) {
        return cxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Context context = parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_settle_cuxiao_item_info, parent, false);

            holder.llSettleCuxiaoItem = (LinearLayout) convertView.findViewById(R.id.llSettleCuxiaoItem);
            holder.ckSettleCuxiaoItemCheck = (CheckBox) convertView.findViewById(R.id.ckSettleCuxiaoItemCheck);
            // One listener per inflated row, attached to both the row and its check box, so a tap
            // on either toggles the same promotion.
            holder.myCheckOnClickListener = new MyCheckOnClickListener();
            holder.llSettleCuxiaoItem.setOnClickListener(holder.myCheckOnClickListener);
            holder.ckSettleCuxiaoItemCheck.setOnClickListener(holder.myCheckOnClickListener);
            holder.tvSettleCuxiaoItemCxName = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemCxName);
            holder.tvSettleCuxiaoItemValidDate = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemValidDate);
            holder.tvSettleCuxiaoItemOrderAm = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemOrderAm);
            holder.tvSettleCuxiaoItemDisCount = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemDisCount);
            holder.tvSettleCuxiaoItemDisAmount = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemDisAmount);
            holder.tvSettleCuxiaoItemCxType = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemCxType);
            holder.tvSettleCuxiaoItemEffectState = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemEffectState);
            holder.tvSettleCuxiaoItemAllCX = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemAllCX);
            holder.tvSettleCuxiaoItemKhLevel = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemKhLevel);
            holder.tvSettleCuxiaoItemPayWays = (TextView) convertView.findViewById(R.id.tvSettleCuxiaoItemPayWays);
            // Rebinding on every getView keeps a recycled row's listener pointing at the position
            // it now shows; without it a tap would toggle the row the view showed earlier.
            holder.upDataPosition(position, holder.llSettleCuxiaoItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.upDataPosition(position, holder.llSettleCuxiaoItem);
        }

        Cuxiao item = getItem(position);

        holder.ckSettleCuxiaoItemCheck.setVisibility(View.VISIBLE);
        boolean checked = cxCheck.get(position, false);
        holder.ckSettleCuxiaoItemCheck.setChecked(checked);
        if (checked) {
            // Ticked rows get a yellow outline, others a grey one.
            holder.llSettleCuxiaoItem.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_side_ra5_bt));
        } else {
            holder.llSettleCuxiaoItem.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt));
        }

        /**
         * 促销名称
         */
        holder.tvSettleCuxiaoItemCxName.setText(StringUtil.getValueDefaultAcross(item.cxName));
        /**
         * 生效时间
         */
        holder.tvSettleCuxiaoItemValidDate.setText(String.format("%s~%s", StringUtil.getValueDefaultAcross(item.stDate), StringUtil.getValueDefaultAcross(item.edDate)));
        /**
         * 消费金额
         */
        holder.tvSettleCuxiaoItemOrderAm.setText(getCxOrderAm(item.orderAm));
        /**
         * 优惠折扣
         */
        holder.tvSettleCuxiaoItemDisCount.setText(getCxDiscount(item.disCount));
        /**
         * 优惠金额
         */
        holder.tvSettleCuxiaoItemDisAmount.setText(getCxDisAm(item.disAmount));
        /**
         * 促销类型
         */
        holder.tvSettleCuxiaoItemCxType.setText(getCxType(item.cxType));
        /**
         * 生效状态
         */
        holder.tvSettleCuxiaoItemEffectState.setText(item.isTakeEffect ? "生效" : "未生效");
        /**
         * 排除活动
         */
        holder.tvSettleCuxiaoItemAllCX.setText(getAllCx(context, item.allCx));
        /**
         * 会员等级
         */
        holder.tvSettleCuxiaoItemKhLevel.setText(getKHLevel(item.khLevel));
        /**
         * 限制支付
         */
        holder.tvSettleCuxiaoItemPayWays.setText(getRestrictPayWays(context, item.payways));
        return convertView;
    }

    /**
     * Null, zero and negative amounts show "-"; only positive values are formatted, and
     * getCxOrderAm below follows the same rule.
     */
    private String getCxDisAm(BigDecimal disAmount) {
        return (!EmptyUtils.isEmpty(disAmount) && disAmount.compareTo(BigDecimal.ZERO) > 0) ? StringUtil.getDecimalAmountStrValueDefaultAcross(disAmount) : "-";
    }

    private String getCxOrderAm(BigDecimal orderAm) {
        return (!EmptyUtils.isEmpty(orderAm) && orderAm.compareTo(BigDecimal.ZERO) > 0) ? StringUtil.getDecimalAmountStrValueDefaultAcross(orderAm) : "-";
    }

    private String getCxDiscount(Integer discount) {
        // Both 0 and 100 count as no discount and show "-"; other values print with a percent
        // sign, which %% escapes, so 85 gives "85%".
        return (!EmptyUtils.isEmpty(discount) && discount != 0 && discount != 100) ? String.format("%s%%", StringUtil.getValueDefaultAcross(discount)) : "-";
    }

    private String getAllCx(Context mContext, String allCx) {
        if (!EmptyUtils.isEmpty(allCx) && !StringUtil.getValue(allCx).trim().isEmpty()) {
            // Full-width commas are normalized to ASCII before splitting, so "12，15" and "12,15"
            // give the same entries. Each non-blank entry is looked up as a promotion ID and
            // replaced by its name, or kept as written when no promotion or name is found.
            String mAllCx = allCx.replace("，", ",");
            String[] args = mAllCx.split(",");
            if (!EmptyUtils.isEmpty(args)) {
                StringBuilder builder = new StringBuilder();
                for (String arg : args) {
                    if (!arg.trim().isEmpty()) {
                        Cuxiao cux = SettleDBQueryUtil.getCuxiaoByCxId(mContext, arg);
                        if (!EmptyUtils.isEmpty(cux) && !EmptyUtils.isEmpty(cux.cxName)) {
                            builder.append(StringUtil.getValue(cux.cxName));
                            builder.append(",");
                        } else {
                            builder.append(StringUtil.getValue(arg));
                            builder.append(",");
                        }
                    }
                }
                // Drops the trailing comma; if every entry was blank the result is an empty string
                // rather than "-".
                return builder.toString().endsWith(",") ? builder.toString().substring(0, builder.toString().length() - 1) : builder.toString();
            }
        }
        return "-";
    }

    private String getRestrictPayWays(Context mContext, String payWays) {
        if (!EmptyUtils.isEmpty(payWays) && !StringUtil.getValue(payWays).trim().isEmpty()) {
            String mAllCx = payWays.replace("，", ",");
            String[] args = mAllCx.split(",");
            if (!EmptyUtils.isEmpty(args)) {
                StringBuilder builder = new StringBuilder();
                // Unlike getAllCx, entries are neither skipped when blank nor trimmed before the
                // lookup, so "1, 2" looks up " 2"; names or raw IDs are joined the same way.
                for (String arg : args) {
                    DlPayWay payWay = SettleDBQueryUtil.getDlPayWayById(mContext, arg);
                    if (!EmptyUtils.isEmpty(payWay) && !EmptyUtils.isEmpty(payWay.name)) {
                        builder.append(StringUtil.getValue(payWay.name));
                        builder.append(",");
                    } else {
                        builder.append(StringUtil.getValue(arg));
                        builder.append(",");
                    }
                }
                return builder.toString().endsWith(",") ? builder.toString().substring(0, builder.toString().length() - 1) : builder.toString();
            }
        }
        return "-";
    }

    private String getKHLevel(String mKhLevel) {
        return StringUtil.getValueDefaultAcross(mKhLevel);
    }

    private String getCxType(Integer type) {
        if (!EmptyUtils.isEmpty(type)) {
            switch (type) {
                case 1:
                    return "账单普通折扣";
                case 2:
                    return "账单全单折扣";
                case 3:
                    return "单品折扣";
                case 4:
                    return "满减优惠";
                case 5:
                    return "会员价优惠";
                case 6:
                    return "类别折扣";
                case 7:
                    return "第二份优惠";
                case 8:
                    return "特价商品";
                default:
                    // Codes outside 1–8 show the generic label with the number appended, so 9
                    // gives "促销类型9"; a null code gives "-".
                    return "促销类型" + type;
            }
        }
        return "-";
    }

    /**
     * Views and the shared listener are found once per inflated row and kept as the row's tag.
     */
    public class ViewHolder {
        CheckBox ckSettleCuxiaoItemCheck;
        TextView tvSettleCuxiaoItemCxName;
        TextView tvSettleCuxiaoItemValidDate;
        TextView tvSettleCuxiaoItemOrderAm;
        TextView tvSettleCuxiaoItemDisCount;
        TextView tvSettleCuxiaoItemDisAmount;
        TextView tvSettleCuxiaoItemCxType;
        TextView tvSettleCuxiaoItemEffectState;
        TextView tvSettleCuxiaoItemAllCX;
        TextView tvSettleCuxiaoItemKhLevel;
        TextView tvSettleCuxiaoItemPayWays;
        LinearLayout llSettleCuxiaoItem;
        MyCheckOnClickListener myCheckOnClickListener;


        void upDataPosition(int position, LinearLayout llSettleCuxiaoItem) {
            myCheckOnClickListener.upDataPosition(position, llSettleCuxiaoItem);
        }
    }

    /**
     * 勾选点击监听器
     */
    class MyCheckOnClickListener implements View.OnClickListener {
        /**
         * Position and row layout of the row this listener serves, set through upDataPosition from
         * getView.
         */
        private int position;
        private LinearLayout linearLayout;

        /**
         * 绑定position
         *
         * @param position
         */
        void upDataPosition(int position, LinearLayout linearLayout) {
            this.position = position;
            this.linearLayout = linearLayout;
        }

        @Override
        public void onClick(View v) {
            // The tick is read before any change, so the rules below and the final toggle both use
            // the state the row had when tapped.
            boolean checked = cxCheck.get(position, false);
            Cuxiao item = cxs.get(position);
            /**
             * step1 如果点击的是未选中的
             */
            if (!checked) {
                /**
                 * 遍历出排除活动列表逐个删除
                 */
                if (!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item.allCx) && !StringUtil.getValue(item.allCx).trim().isEmpty()) {
                    // Only when ticking: every other row whose cxId appears in this promotion's
                    // allCx is unticked, since the two cannot be used together; i != position
                    // keeps the tapped row out of this pass.
                    String mAllCx = item.allCx.replace("，", ",");
                    String[] args = mAllCx.split(",");
                    if (!EmptyUtils.isEmpty(args)) {
                        for (String arg : args) {
                            for (int i = 0; i < cxs.size(); i++) {
                                if (i != position) {
                                    Cuxiao itx = cxs.get(i);
                                    // arg is compared trimmed here, like the reverse check
                                    // below, so an ID written with surrounding spaces in allCx
                                    // still matches in this pass.
                                    if (!EmptyUtils.isEmpty(itx) && !EmptyUtils.isEmpty(itx.cxId) && !EmptyUtils.isEmpty(arg)) {
                                        if (StringUtil.getValue(itx.cxId).equals(arg.trim())) {
                                            // SparseBooleanArray.get returns false for a missing
                                            // key; writing only when the value is true avoids
                                            // adding entries for rows that were never ticked.
                                            if (cxCheck.get(i))
                                                cxCheck.put(i, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * 当前点击的是否为账单折扣
             */
            boolean containCxType1 = (!EmptyUtils.isEmpty(item) && !EmptyUtils.isEmpty(item.cxType)) && (item.cxType == 1 || item.cxType == 2);

            /**
             * 取消排除了当前活动的其他活动
             */
            for (int i = 0; i < cxs.size(); i++) {
                Cuxiao cux = cxs.get(i);
                if (!EmptyUtils.isEmpty(cux) && !EmptyUtils.isEmpty(cux.allCx) && !StringUtil.getValue(cux.allCx).trim().isEmpty()) {
                    String restrict = StringUtil.getValue(cux.allCx).trim();
                    restrict = restrict.replace("，", ",");
                    String[] args = restrict.split(",");
                    if (!EmptyUtils.isEmpty(args)) {
                        for (String arg : args) {
                            if (!StringUtil.getValue(arg).trim().isEmpty() && StringUtil.getValue(arg).trim().equals(StringUtil.getValue(item.cxId))) {
                                if (cxCheck.get(i))
                                    cxCheck.put(i, false);
                            }
                        }
                    }
                }

                /**
                 * 当前点击的是账单折扣时，取消其他账单折扣
                 */
                if (!EmptyUtils.isEmpty(cux) && !EmptyUtils.isEmpty(cux.cxType)) {
                    boolean contain = (cux.cxType == 1 || cux.cxType == 2);
                    // When the tapped promotion is a bill discount of type 1 or 2, every bill
                    // discount is unticked, the tapped row included; the final put after the loop
                    // then sets that row's own value.
                    if (contain && containCxType1) {
                        if (cxCheck.get(i))
                            cxCheck.put(i, false);
                    }
                }
            }

            // Must come after the loops, which may have cleared this row. Example: A (id 1, type
            // 1) is ticked and B (id 2, type 2) is tapped; B's allCx is empty, the loop unticks A
            // and B as bill discounts, and this line ticks B, leaving only B.
            cxCheck.put(position, !checked);
            notifyDataSetChanged();
        }
    }
}
