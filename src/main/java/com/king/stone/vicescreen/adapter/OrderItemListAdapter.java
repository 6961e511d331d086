/*
 * Binds a list of ReDetail order lines to rows of a list view, one row per entry, filling number,
 * name, unit, price, quantity and subtotal text. Rows alternate between two background colours by
 * position. Price and quantity act as tappable buttons that pass the row position to the
 * registered listener only while the adapter is neither on the second display nor settling;
 * otherwise their background and click handler are cleared. The flag setters do not refresh the
 * list themselves, so a changed flag shows only when rows are next drawn. The member and
 * wholesaler setters keep those two flags from both being true.
 */
package com.king.stone.vicescreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单展示Adapter
 */

public class OrderItemListAdapter extends BaseAdapter {

	// 订单展示子项 Item 点击事件
	public interface OnOrderItemClickListener {
		// 点击价格
		void onItemPriceClick(int position);

		// 点击数量
		void onItemQuantityClick(int position);

		// 点击删除
		void onItemDeleteClick(int position);
	}
	
	/**
	 * Backing list for all rows; setItems swaps in the caller's list object, while the add and
	 * remove methods change whichever list is held at that moment.
	 */
	private List<ReDetail> items = new ArrayList<ReDetail>();
	private OnOrderItemClickListener orderItemClickListener;
	private boolean isSecDisplay = false;// 是否为双屏展示的商品列表
	private boolean isSettle = false;// 当前是否为结算状态
	private boolean isMember = false;// 当前是否为会员
	private boolean isWholesaler = false;// 是否是批发

	public void setOrderItemClickListener(OnOrderItemClickListener orderItemClickListener) {
		this.orderItemClickListener = orderItemClickListener;
	}

	/**
	 * Keeps the given list itself rather than a copy, so the caller's list and the adapter's rows
	 * are the same object; a null list shows zero rows through getCount.
	 */
	public void setItems(List<ReDetail> data) {
		items = data;
		notifyDataSetChanged();
	}

	public void addItems(List<ReDetail> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Uses equals to find the entry, removes only the first match, and redraws only when something
	 * was removed.
	 */
	public void removeItem(ReDetail entity) {
		if (items.contains(entity)) {
			items.remove(entity);
			notifyDataSetChanged();
		}
	}

	public void addItem(ReDetail entity) {

		items.add(entity);
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike setItems, keeps the current list object and replaces its contents, so an earlier list
	 * passed to setItems is emptied and refilled.
	 */
	public void addNewItems(List<ReDetail> data){
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only on the next getView pass, so the caller must trigger a redraw (for example
	 * through setItems) to see the change.
	 */
	public void setSecDisplay(boolean isSecDisplay) {
		this.isSecDisplay = isSecDisplay;
	}

	/**
	 * 设置订单子项展示的结算
	 */
	public void setSettle(boolean settle) {
		this.isSettle = settle;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ReDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Context context = parent.getContext();
		final ViewHolder holder;
		View view;
		// A null convertView means a fresh row: inflate it and cache its child views in a holder;
		// otherwise reuse the cached holder from the recycled row.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context)
					.inflate(R.layout.kss_vs_score_list_item_order_item_info, parent, false);
			holder.basOrderItemInfo = (LinearLayout) view.findViewById(R.id.llVSOrderItemInfo);
			holder.basOrderItemId = (TextView) view.findViewById(R.id.tvVSOrderItemId);
			holder.basOrderGoodName = (TextView) view.findViewById(R.id.tvVSOrderItemName);
			holder.basOrderGoodUnit = (TextView) view.findViewById(R.id.tvVSOrderItemUnit);
			holder.basOrderGoodPrice = (TextView) view.findViewById(R.id.tvVSOrderItemPrice);
			holder.basOrderGoodQuantity = (TextView) view.findViewById(R.id.tvVSOrderGoodQuantity);
			holder.basOrderItemTotalFee = (TextView) view.findViewById(R.id.tvVSOrderGoodSubtotal);
			holder.basOrderItemGiftInfo = (TextView) view.findViewById(R.id.tvVSOrderGiftInfo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
        ReDetail item = getItem(position);
		// Odd positions get the tinted colour and even ones white, so row 0 is white, row 1
		// tinted, row 2 white.
		if (position % 2 != 0) {
			holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_f0edae));
		} else {
			holder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
		}
		// Shows a 1-based row number, so position 0 is shown as 1.
		holder.basOrderItemId.setText(String.valueOf(position + 1));
		holder.basOrderGoodName.setText(item.menuName);
		holder.basOrderGoodUnit.setText(item.unit);
		holder.basOrderGoodPrice.setText(item.price+ "元");

		// Editing is allowed only when both isSecDisplay and isSettle are false.
		if (!isSecDisplay && !isSettle) {
			holder.basOrderGoodPrice.setBackgroundResource(R.drawable.ksc_m_score_shape_little_yellow_ra5_bt_no_bg);
			holder.basOrderGoodPrice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener is read at click time, so one set after the row was drawn still
					// receives the click; the captured position is the row's position at bind
					// time.
					if (orderItemClickListener != null)
						orderItemClickListener.onItemPriceClick(position);
				}
			});
		} else {
			// Recycled rows must be reset here, or a row last bound in editable mode would keep
			// its button look and click handler.
			holder.basOrderGoodPrice.setBackgroundResource(0);
			holder.basOrderGoodPrice.setOnClickListener(null);
		}
		holder.basOrderGoodQuantity.setText("X" + item.quantity);
		if (!isSecDisplay && !isSettle) {
			holder.basOrderGoodQuantity.setBackgroundResource(R.drawable.ksc_m_score_shape_little_yellow_ra5_bt_no_bg);
			holder.basOrderGoodQuantity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (orderItemClickListener != null)
						orderItemClickListener.onItemQuantityClick(position);
				}
			});
		} else {
			holder.basOrderGoodQuantity.setBackgroundResource(0);
			holder.basOrderGoodQuantity.setOnClickListener(null);
		}

		// Outside settlement the amount is formatted as is, negatives included.
		if (!isSettle){
			holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(item.amount)));
		} else {
			// 结算状态下小计不显示负数
			double reDetailAmount = item.amount.doubleValue();
			// In settlement, zero or negative amounts are shown as zero, so an amount of -3.5
			// displays as 0 formatted with the yuan suffix.
			if (reDetailAmount <= 0){
				reDetailAmount = 0.0;
			}
			holder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(StringUtil.getDecimalValue(Double.valueOf(reDetailAmount)))) );
		}
		return view;
	}


	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	public class ViewHolder {
		LinearLayout basOrderItemInfo;
		TextView basOrderItemId;// 商品编号
		TextView basOrderGoodName;// 商品名称
		TextView basOrderGoodPrice;// 商品价格
		TextView basOrderGoodUnit;//商品单位
		TextView basOrderGoodQuantity;// 商品数量
		TextView basOrderItemTotalFee;// 商品小计、实付
		TextView basOrderItemGiftInfo;// 商品赠送详情
	}

	/**
	 * Setting true clears isWholesaler; setting false leaves isWholesaler unchanged.
	 */
	public void setIsMember(boolean isMember) {
		this.isMember = isMember;

		if (isMember) {
			isWholesaler = false;
		}
	}
	/**
	 * Mirror of setIsMember: true clears isMember, false leaves it alone.
	 */
	public void setIsWholesaler(boolean isWholesaler) {
		this.isWholesaler = isWholesaler;

		if (isWholesaler) {
			isMember = false;
		}
	}
}
