/*
 * Supplies DlMenu items to a grid, where each cell shows the item's name, its price and, when
 * non-zero, its sales count. It offers the same replace, append and reset setters as the category
 * adapter, each followed by notifyDataSetChanged. updateGoodsWidth stores a cell width that
 * getView applies to every cell drawn after that call. Cells are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.king.stone.food.kind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.util.StringUtil;
import com.king.stone.food.R;

import java.util.ArrayList;
import java.util.List;

public class KindGoodsListAdapter extends BaseAdapter {
    private List<DlMenu> dlMenus = new ArrayList<>();
    /**
     * Cell width in pixels; 0 keeps the width given by the layout file, and any positive value
     * replaces it.
     */
    private int goodsWidth = 0;

    public void setDlMenus(List<DlMenu> data) {
        this.dlMenus = data;
        this.notifyDataSetChanged();
    }

    public void addDlMenus(List<DlMenu> data) {
        this.dlMenus.addAll(data);
        this.notifyDataSetChanged();
    }

    public void addNewDlMenus(List<DlMenu> data) {
        this.dlMenus.clear();
        this.dlMenus.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dlMenus == null ? 0 :  dlMenus.size();
    }

    @Override
    public DlMenu getItem(int position) {
        return dlMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kss_food_score_grid_item_kind_goods_info, parent, false);
            viewHolder.KindDlMenuItem = (LinearLayout) convertView.findViewById(R.id.gvGoodsListItem);
            viewHolder.KindDlMenuName = (TextView) convertView.findViewById(R.id.gvGoodsListName);
            viewHolder.KindDlMenuPrice = (TextView) convertView.findViewById(R.id.gvGoodsListPrice);
            viewHolder.KindDlMenuSaleCount = (TextView) convertView.findViewById(R.id.gvGoodsListSaleCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DlMenu dlMenu = getItem(position);

        // With a width set, the cell gets new FrameLayout parameters of that width and the dp_110
        // dimension as height; these are set again on every bind, so recycled cells pick up the
        // current width.
        if (goodsWidth > 0) {
            int dp_110 = context.getResources().getDimensionPixelOffset(R.dimen.dp_110);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(goodsWidth, dp_110);
            viewHolder.KindDlMenuItem.setLayoutParams(flp);
        }

        // 销售数量
        if (StringUtil.isStringNotZero(dlMenu.saleCount)) {
            viewHolder.KindDlMenuSaleCount.setVisibility(View.VISIBLE);
            // Values of 100 or more show as "99+" (for example "150"). Below that, a weighed item
            // is shown through getDecimalStrValue, and any other item is shown by intValue, which
            // drops the fraction, so "7.9" displays as 7.
            if (Double.parseDouble(dlMenu.saleCount) >= 100.0) {
                viewHolder.KindDlMenuSaleCount.setText("99+");
            } else {
                if (dlMenu.isWeight) {
                    viewHolder.KindDlMenuSaleCount.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(dlMenu.saleCount)));
                } else {
                    viewHolder.KindDlMenuSaleCount.setText(String.valueOf(StringUtil.getDecimalValue(dlMenu.saleCount).intValue()));
                }
            }
        } else {
            viewHolder.KindDlMenuSaleCount.setVisibility(View.GONE);
        }
        // 商品名称
        viewHolder.KindDlMenuName.setText(dlMenu.name);
        // 商品价格
        if (!EmptyUtils.isEmpty(dlMenu.Unit2)) {
            viewHolder.KindDlMenuPrice.setText("\uffe5" + dlMenu.Price1 + "/" + dlMenu.Unit1);
        } else {
            viewHolder.KindDlMenuPrice.setText("\uffe5" + dlMenu.Price1);
        }
        return convertView;
    }

    /**
     * 更新商品宽度
     */
    public void updateGoodsWidth(int goodsWidth) {
        this.goodsWidth = goodsWidth;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        LinearLayout KindDlMenuItem;
        TextView KindDlMenuName;
        TextView KindDlMenuPrice;
        TextView KindDlMenuSaleCount;
    }
}
