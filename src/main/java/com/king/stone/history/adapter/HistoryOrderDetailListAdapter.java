/*
 * List adapter for the line items of one historical order. Data is replaced or extended through
 * three setters, and each one calls notifyDataSetChanged. getView inflates a row or reuses a
 * recycled one through its ViewHolder, blanks a recycled row, and then fills every column with
 * StringUtil formatting. The discount column comes from getDiscountValueString.
 */
package com.king.stone.history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.history.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryOrderDetailListAdapter extends BaseAdapter {
    /**
     * Starts empty. setHistoryOrderDetailData stores the caller's list reference itself, so later
     * add and clear calls change that same list.
     */
    private List<ReDetail> historyOrderDetails = new ArrayList<>();

    /**
     * A null list is accepted here; getCount then reports 0 rows.
     */
    public void setHistoryOrderDetailData(List<ReDetail> historyOrderDetails) {
        this.historyOrderDetails = historyOrderDetails;
        notifyDataSetChanged();
    }

    /**
     * A null list is replaced by a new empty one before appending.
     */
    public void addHistoryOrderDetailData(List<ReDetail> details) {
        if (historyOrderDetails == null) {
            historyOrderDetails = new ArrayList<>();
        }
        historyOrderDetails.addAll(details);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place. The current list must be non-null and modifiable, because
     * clear() and addAll() are called on it directly.
     */
    public void addNewHistoryOrderDetailData(List<ReDetail> details) {
        historyOrderDetails.clear();
        historyOrderDetails.addAll(details);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historyOrderDetails == null ? 0 : historyOrderDetails.size();
    }

    @Override
    public ReDetail getItem(int position) {
        return historyOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final ReDetail detail = getItem(position);

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).
                    inflate(R.layout.ksb_qh_score_histoty_order_detail_info, parent, false);

            viewHolder.historyOrderDetailItem = view.findViewById(R.id.llHistoryOrderDetailItem);
            viewHolder.historyOrderDetailSerial = view.findViewById(R.id.tvHistoryOrderDetailSerial);
            viewHolder.historyOrderDetailName = view.findViewById(R.id.tvHistoryOrderDetailName);
            viewHolder.historyOrderDetailMenuId = view.findViewById(R.id.tvHistoryOrderDetailMenuId);
            viewHolder.historyOrderDetailMenuUnit = view.findViewById(R.id.tvHistoryOrderDetailMenuUnit);
            viewHolder.historyOrderDetailMenuPrice = view.findViewById(R.id.tvHistoryOrderDetailMenuPrice);
            viewHolder.historyOrderDetailQuantity = view.findViewById(R.id.tvHistoryOrderDetailMenuQuantity);
            viewHolder.historyOrderDetailAmount = view.findViewById(R.id.tvHistoryOrderDetailAmount);
            viewHolder.historyOrderDetailDiscount = view.findViewById(R.id.tvHistoryOrderDetailDiscount);
            viewHolder.historyOrderDetailGiftAmount = view.findViewById(R.id.tvHistoryOrderDetailGiftAmount);
            viewHolder.historyOrderDetailCookMode = view.findViewById(R.id.tvHistoryOrderDetailCookMode);
            viewHolder.historyOrderDetailPalmMan = view.findViewById(R.id.tvHistoryOrderDetailPalmMan);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // A recycled row is blanked first so no text from its previous item is left behind.
            resetViewHolder(viewHolder, position);
        }

        viewHolder.historyOrderDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The serial number is 1-based: position 0 shows "1".
        viewHolder.historyOrderDetailSerial.setText(String.valueOf(position + 1));
        viewHolder.historyOrderDetailName.setText(StringUtil.getValueOrStriping(detail.menuName));
        viewHolder.historyOrderDetailMenuId.setText(StringUtil.getValueOrStriping(detail.menuId));
        viewHolder.historyOrderDetailMenuUnit.setText(StringUtil.getValueOrStriping(detail.unit));
        viewHolder.historyOrderDetailMenuPrice.setText(StringUtil.getDecimalStrValue(detail.price));
        // Quantity is formatted with 3 decimal places; the other amounts use the helper's default
        // formatting.
        viewHolder.historyOrderDetailQuantity.setText(StringUtil.getDecimalStrValue(detail.quantity,3));
        viewHolder.historyOrderDetailAmount.setText(StringUtil.getDecimalStrValue(detail.amount));
        viewHolder.historyOrderDetailDiscount.setText(getDiscountValueString(detail));
        viewHolder.historyOrderDetailGiftAmount.setText(StringUtil.getDecimalStrValue(detail.dsAmount));
        viewHolder.historyOrderDetailCookMode.setText(StringUtil.getValueOrStriping(detail.cookMode));
        viewHolder.historyOrderDetailPalmMan.setText(StringUtil.getValueOrStriping(detail.palmId));

        return view;
    }

    /**
     * A stored discount equal to 1 shows "100%". Any other value shows (1 - discount) × 100,
     * truncated by intValue. For example, 0.85 gives 0.15 × 100 = 15, shown as "15%", and 0.875
     * gives 12.5, which truncates to "12%".
     */
    private String getDiscountValueString(ReDetail history) {
        String discount = "";

        // compareTo is used instead of equals, so 1 and 1.00 count as equal even though their
        // BigDecimal scales differ.
        if (StringUtil.getDecimalValue(history.discount).compareTo(BigDecimal.ONE) != 0) {
            BigDecimal databaseDiscount = BigDecimal.ONE.subtract(StringUtil.getDecimalValue(history.discount));
            int discountI = databaseDiscount.multiply(new BigDecimal(100)).intValue();
            discount = StringUtil.getValue(Integer.valueOf(discountI));
        } else {
            discount = "100";
        }

        discount += "%";

        return discount;
    }

    /**
     * Only the text fields are cleared; position is not used.
     */
    protected void resetViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.historyOrderDetailSerial.setText(null);
        viewHolder.historyOrderDetailName.setText(null);
        viewHolder.historyOrderDetailMenuId.setText(null);
        viewHolder.historyOrderDetailMenuUnit.setText(null);
        viewHolder.historyOrderDetailMenuPrice.setText(null);
        viewHolder.historyOrderDetailQuantity.setText(null);
        viewHolder.historyOrderDetailAmount.setText(null);
        viewHolder.historyOrderDetailDiscount.setText(null);
        viewHolder.historyOrderDetailGiftAmount.setText(null);
        viewHolder.historyOrderDetailCookMode.setText(null);
        viewHolder.historyOrderDetailPalmMan.setText(null);
    }

    public class ViewHolder {
        LinearLayout historyOrderDetailItem;
        TextView historyOrderDetailSerial;
        TextView historyOrderDetailName;
        TextView historyOrderDetailMenuId;
        TextView historyOrderDetailMenuUnit;
        TextView historyOrderDetailMenuPrice;
        TextView historyOrderDetailQuantity;
        TextView historyOrderDetailAmount;
        TextView historyOrderDetailDiscount;
        TextView historyOrderDetailGiftAmount;
        TextView historyOrderDetailCookMode;
        TextView historyOrderDetailPalmMan;
    }
}
