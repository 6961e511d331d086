/*
 * Backs a list of SupGoods rows and tracks one selected row by its index. Data comes in through
 * the set, add and remove methods, and each of these calls notifyDataSetChanged so the list
 * rebinds. getView fills each row from a recycled ViewHolder and highlights the row whose index
 * equals position. The setPosition overloads change the selection and, through updateView, repaint
 * only the rows that are on screen without a full rebind. Row taps go to the registered
 * SupGoodsListItemClickListener with the item and its index.
 */
package com.king.stone.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SupGoodsAdapter extends BaseAdapter {

    /**
     * Every method below shares this list. setSupGoodsData swaps in the caller's own list, so
     * later add and remove calls change that same list object.
     */
    private List<SupGoods> supGoodsData = new ArrayList<SupGoods>();
    /**
     * Selected index into supGoodsData, where -1 means nothing is selected. It is an index, not an
     * item, so after the list changes it points at whatever item now sits there.
     */
    private int position = -1;

    private SupGoodsListItemClickListener supGoodsListItemClickListener;

    public void setSupGoodsListItemClickListener(SupGoodsListItemClickListener supGoodsListItemClickListener) {
        this.supGoodsListItemClickListener = supGoodsListItemClickListener;
    }

    public void setSupGoodsData(List<SupGoods> supGoodsData) {
        this.supGoodsData = supGoodsData;
        notifyDataSetChanged();
    }

    public void addSupGoodsData(List<SupGoods> supGoodsData) {
        this.supGoodsData.addAll(supGoodsData);
        notifyDataSetChanged();
    }

    /**
     * contains and remove compare items with SupGoods.equals. The list is refreshed only when a
     * matching element was found and removed.
     */
    public void removeSupGoods(SupGoods supGoods) {
        if (supGoodsData.contains(supGoods)) {
            supGoodsData.remove(supGoods);
            notifyDataSetChanged();
        }
    }

    public void addSupGoods(SupGoods supGoods) {
        supGoodsData.add(supGoods);
        notifyDataSetChanged();
    }

    public void addNewSupGoodsData(ListViewForScrollView listView, List<SupGoods> listSupGoods) {
        // Clears and refills the current list in place rather than replacing the reference held in
        // supGoodsData.
        supGoodsData.clear();
        supGoodsData.addAll(listSupGoods);
        notifyDataSetChanged();
    }

    /**
     * Clamps the requested index into 0..getCount()-1 before applying it. For example, -3 becomes
     * 0, and 9 on a 5-row list becomes 4. On an empty list the 0 is then clamped to -1, which
     * clears the selection.
     */
    public void setPosition(ListViewForScrollView listView, int position) {
        if (position < 0) {
            position = 0;
        }

        if (position >= getCount()) {
            position = getCount() - 1;
        }

        // updateView must run before the field is overwritten, because it reads the old
        // this.position to find the row to turn white.
        updateView(position, listView);
        this.position = position;
    }

    public void resetPosition() {
        this.position = -1;
    }

    /**
     * Repaints at most two rows that are on screen: the old selection (this.position) goes back to
     * white and the given position gets the highlight colour. Rows outside the first-to-last
     * visible range are skipped, and getView colours them when they scroll in. The child index is
     * the adapter index minus the first visible position plus one, so with first visible 3, row 5
     * maps to child 3.
     */
    public void updateView(int position, ListViewForScrollView listView) {
        // 重置当前选中行
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();
        View v = null;
        if (this.position >= visibleFirstPosi && this.position <= visibleLastPosi) {
            v = listView.getChildAt(this.position - visibleFirstPosi + 1);
        }
        if (v != null) {
            // A child view with no ViewHolder tag gives a null holder and is left unchanged.
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder != null && holder.llSupGoodsInfo != null) {
                holder.llSupGoodsInfo.setBackgroundColor(listView.getContext().getResources()
                        .getColor(R.color.white));
            }
        }

        // 更新新点击行
        if (position >= visibleFirstPosi && position <= visibleLastPosi) {
            v = listView.getChildAt(position - visibleFirstPosi + 1);
            if (v != null) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder != null && holder.llSupGoodsInfo != null) {
                    holder.llSupGoodsInfo.setBackgroundColor(listView.getContext().getResources()
                            .getColor(R.color.color_50_f89e01));
                }
            }
        }
    }

    /**
     * Selects the first item whose trimmed code equals supGoodsCode, ignoring case. The argument
     * itself is not trimmed, so "  A1" does not match "a1". On a match only the index is stored.
     */
    public void setPosition(ListViewForScrollView listView, String supGoodsCode) {
        if (supGoodsCode != null && !supGoodsCode.trim().isEmpty() && !EmptyUtils.isEmpty(supGoodsData)) {
            for (int i = 0; i < supGoodsData.size(); i++) {
                SupGoods supGoods = supGoodsData.get(i);
                if (supGoods != null && supGoods.code != null && supGoods.code.trim().equalsIgnoreCase
                        (supGoodsCode)) {
                    // 找到匹配项时只记录选中位置，不刷新行视图
                    this.position = i;
                    return;
                }
            }
        }
        // Reached for a null or blank code, an empty list, or no match. The int overload clamps -1
        // to 0, so the first row becomes selected, or the selection clears when the list is empty.
        setPosition(listView, -1);
    }

    public SupGoods getSelectSupGoods() {
        // Returns null while nothing is selected or when the stored index is past the end of the
        // current list.
        if (position >= 0 && position <= supGoodsData.size() - 1) {
            return supGoodsData.get(position);
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as having no rows.
        return supGoodsData == null ? 0 : supGoodsData.size();
    }

    @Override
    public SupGoods getItem(int position) {
        return supGoodsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the row index, so ids do not stay with an item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final Context context = parent.getContext();
        ViewHolder holder;
        // Inflates the row and looks up its views only for a new row. A recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout
                    .ks_sup_order_score_list_item_receipt_supply_goods, parent, false);
            holder.llSupGoodsInfo = (LinearLayout) view.findViewById(R.id.llSupGoodsInfo);
            holder.tvSupGoodsName = (TextView) view.findViewById(R.id.tvSupGoodsName);
            holder.tvSupGoodsTotalAmount = (TextView) view.findViewById(R.id.tvSupGoodsTotalAmount);
            holder.tvSupGoodsCategory = (TextView) view.findViewById(R.id.tvSupGoodsCategory);
            holder.tvSupGoodsSpec = (TextView) view.findViewById(R.id.tvSupGoodsSpec);
            holder.tvSupGoodsUnit = (TextView) view.findViewById(R.id.tvSupGoodsUnit);
            holder.tvSupGoodsReservePrice = (TextView) view.findViewById(R.id.tvSupGoodsReservePrice);
            holder.tvSupGoodsReserveNum = (TextView) view.findViewById(R.id.tvSupGoodsReserveNum);
            holder.tvSupGoodsReceiverPrice = (TextView) view.findViewById(R.id.tvSupGoodsReceiverPrice);
            holder.tvSupGoodsReceiverPriceUnit = (TextView) view.findViewById(R.id.tvSupGoodsReceiverPriceUnit);
            holder.tvSupGoodsReceiverNum = (TextView) view.findViewById(R.id.tvSupGoodsReceiverNum);
            holder.tvSupGoodsReceiverNumUnit = (TextView) view.findViewById(R.id.tvSupGoodsReceiverNumUnit);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final SupGoods supGoods = getItem(position);
        // The background is set on every bind because a recycled row still has the colour of the
        // item it showed before.
        if (this.position == position) {
            holder.llSupGoodsInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        } else {
            holder.llSupGoodsInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        }

        // Each text field shows a dash when EmptyUtils reports the value empty or its text is
        // blank.
        if (!EmptyUtils.isEmpty(supGoods.name) && !supGoods.name.trim().isEmpty()) {
            holder.tvSupGoodsName.setText(supGoods.name);
        } else {
            holder.tvSupGoodsName.setText("—");
        }


        if (!EmptyUtils.isEmpty(supGoods.total_money) && !supGoods.total_money.toString().trim().isEmpty()) {
            holder.tvSupGoodsTotalAmount.setText(String.valueOf(supGoods.total_money));
        } else {
            holder.tvSupGoodsTotalAmount.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.sort_name) && !supGoods.sort_name.trim().isEmpty()) {
            holder.tvSupGoodsCategory.setText(supGoods.sort_name);
        } else {
            holder.tvSupGoodsCategory.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.spec) && !supGoods.spec.trim().isEmpty()) {
            holder.tvSupGoodsSpec.setText(supGoods.spec);
        } else {
            holder.tvSupGoodsSpec.setText("—");
        }

        // One unit name labels the standard unit and also the units of the receiver price and the
        // receiver quantity.
        if (!EmptyUtils.isEmpty(supGoods.unit_name) && !supGoods.unit_name.trim().isEmpty()) {
            holder.tvSupGoodsUnit.setText(supGoods.unit_name);
            holder.tvSupGoodsReceiverPriceUnit.setText(supGoods.unit_name);
            holder.tvSupGoodsReceiverNumUnit.setText(supGoods.unit_name);
        } else {
            holder.tvSupGoodsUnit.setText("—");
            holder.tvSupGoodsReceiverPriceUnit.setText("—");
            holder.tvSupGoodsReceiverNumUnit.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.yd_price) && !supGoods.yd_price.toString().trim().isEmpty()) {
            // Prices and quantities are shown rounded half up to two decimals, so 3.145 shows as
            // 3.15 and 2 as 2.00. total_money above is shown without rounding.
            holder.tvSupGoodsReservePrice.setText(String.valueOf(supGoods.yd_price.setScale(2, BigDecimal.ROUND_HALF_UP)));
        } else {
            holder.tvSupGoodsReservePrice.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.yd_number) && !supGoods.yd_number.toString().trim().isEmpty()) {
            holder.tvSupGoodsReserveNum.setText(String.valueOf(supGoods.yd_number.setScale(2, BigDecimal.ROUND_HALF_UP)));
        } else {
            holder.tvSupGoodsReserveNum.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.price) && !supGoods.price.toString().trim().isEmpty()) {
            holder.tvSupGoodsReceiverPrice.setText(String.valueOf(supGoods.price.setScale(2, BigDecimal.ROUND_HALF_UP)));
        } else {
            holder.tvSupGoodsReceiverPrice.setText("—");
        }

        if (!EmptyUtils.isEmpty(supGoods.number) && !supGoods.number.toString().trim().isEmpty()) {
            holder.tvSupGoodsReceiverNum.setText(String.valueOf(supGoods.number.setScale(2, BigDecimal.ROUND_HALF_UP)));
        } else {
            holder.tvSupGoodsReceiverNum.setText("—");
        }

        if (holder.llSupGoodsInfo != null) {
            // A new listener is attached on each bind, so a tap reports the item and index bound
            // to this recycled row at that moment.
            holder.llSupGoodsInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supGoodsListItemClickListener != null) {
                        supGoodsListItemClickListener.onItemClick(supGoods, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Caches one row's views. It is stored as the row view's tag and read back by getView and
     * updateView.
     */
    public class ViewHolder {

        private LinearLayout llSupGoodsInfo;

        private TextView tvSupGoodsName;           // 商品名称

        private TextView tvSupGoodsTotalAmount;    // 总金额（元）

        private TextView tvSupGoodsCategory;       // 商品类别

        private TextView tvSupGoodsSpec;           // 规格

        private TextView tvSupGoodsUnit;           // 标准单位

        private TextView tvSupGoodsReservePrice;   // 订货单价

        private TextView tvSupGoodsReserveNum;     // 订货数量

        private TextView tvSupGoodsReceiverPrice;  // 验货单价(元)

        private TextView tvSupGoodsReceiverPriceUnit;// 验货单价单位

        private TextView tvSupGoodsReceiverNum;     // 验货数量

        private TextView tvSupGoodsReceiverNumUnit;// 验货数量单位


    }

    /**
     * Receives row taps. The position passed is the adapter index of the tapped row.
     */
    public interface SupGoodsListItemClickListener {
        public void onItemClick(SupGoods supGoods, int position);
    }

}
