/*
 * Lists an order's detail lines for refund, letting each line be checked and, for lines that are
 * not weighed, its refund quantity changed by typing or by minus and plus buttons. All per-row
 * state is keyed by list position: refundCheck holds the checked rows, maxQuantities each row's
 * upper bound and changeQuantities the chosen quantity, both maps keyed by position strings such
 * as "0". getView binds a row and, through ViewHolder.upDataPosition, re-points its four helpers
 * (a text watcher and three click listeners) at the current position. Those helpers keep the
 * subtotal equal to price times quantity, enforce the maximum, and report changes through
 * OnRefundDetailClickListener. The check listener does not change refundCheck itself;
 * setRefundCheck or setRefundAll does, and each calls notifyDataSetChanged to re-bind the rows.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailRefundListAdapter extends BaseAdapter {

    private List<ReDetail> items = new ArrayList<>();
    private OnRefundDetailClickListener refundDetailClickListener;
    private HashMap<String, String> maxQuantities = new HashMap<>();   // 最大退菜数量
    private HashMap<String, String> changeQuantities = new HashMap<>();   // 更改退菜数量
    private SparseBooleanArray refundCheck = new SparseBooleanArray();
    /**
     * Position of the row whose quantity field was last touched, or -1 for none; getView gives
     * that row's field focus again after a re-bind.
     */
    private int mTouchItemPosition = -1;

    public void setRefundDetailClickListener(OnRefundDetailClickListener refundDetailClickListener) {
        this.refundDetailClickListener = refundDetailClickListener;
    }

    /**
     * Copies into the adapter's own list. Checks and quantities are keyed by position and are not
     * reset here, so they carry over to whatever item lands at the same position.
     */
    public void addNewItems(List<ReDetail> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so later edits show through to the caller.
     */
    public HashMap<String, String> getChangeQuantities() {
        return changeQuantities;
    }

    /**
     * Clears only the checks; changeQuantities keeps its values and no redraw is triggered.
     */
    public void setRefundCheckInit() {
        if (refundCheck != null) {
            refundCheck.clear();
        }
    }

    /**
     * 设置最大退菜数量（数量不能大于此处设置）
     *
     * @param maxQuantities 菜品最大退菜数量
     */
    public void setMaxQuantities(HashMap<String, String> maxQuantities) {
        // Holds the caller's map by reference and resets every quantity it names to "0"; keys of
        // changeQuantities that are absent from the new map keep their old values.
        this.maxQuantities = maxQuantities;
        changeQuantitiesInit(maxQuantities);
    }

    private void changeQuantitiesInit(HashMap<String, String> maxQuantities) {
        for (Map.Entry<String, String> entry : maxQuantities.entrySet()) {
            if (entry != null) {
                changeQuantities.put(entry.getKey(), "0");
            }
        }
    }

    /**
     * Checking all rows makes each chosen quantity equal to its maximum. Unchecking all clears the
     * checks and sets every quantity named in maxQuantities back to "0".
     */
    public void setRefundAll(boolean isAll) {
        if (isAll) {
            for (int i = 0; i < items.size(); i++) {
                refundCheck.put(i, true);
            }
            changeQuantities.clear();
            changeQuantities.putAll(maxQuantities);
        } else {
            refundCheck.clear();
            changeQuantitiesInit(maxQuantities);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecking deletes the entry rather than storing false; readers use get(position, false), so
     * both read as unchecked.
     */
    public void setRefundCheck(boolean isCheck, int position) {
        if (isCheck) {
            refundCheck.put(position, true);
        } else {
            refundCheck.delete(position);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getRefundCheck() {
        return refundCheck;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.ksb_ordering_score_list_item_orde_refund_item_info, parent, false);
            viewHolder.refundReDetailInfo = (LinearLayout) convertView
                    .findViewById(R.id.llReDetailInfo);
            viewHolder.refundReDetailCheck = (CheckBox) convertView
                    .findViewById(R.id.cbReDetailRefund);
            viewHolder.myCheckOnClickListener = new MyCheckOnClickListener();
            viewHolder.refundReDetailCheck.setOnClickListener(viewHolder.myCheckOnClickListener);
            viewHolder.refundReDetailId = convertView.findViewById(R.id.tvReDetailId);
            viewHolder.refundReDetailName = convertView.findViewById(R.id.tvReDetailName);
            viewHolder.refundReDetailUnit = convertView.findViewById(R.id.tvReDetailUnit);
            viewHolder.refundReDetailQUnit = convertView.findViewById(R.id.tvReDetailQUnit);
            viewHolder.refundReDetailPrice = convertView.findViewById(R.id.tvReDetailPrice);
            viewHolder.refundReDetailQuantityDecimal = convertView.findViewById(R.id.tvReDetailQuantity);
            viewHolder.refundReDetailQuantityEdit = (LinearLayout) convertView
                    .findViewById(R.id.llReDetailQuantityEdit);
            viewHolder.refundReDetailQuantityReduce = convertView.
                    findViewById(R.id.ivReDetailQuantityReduce);
            viewHolder.myReduceOnClickListener = new MyReduceOnClickListener();
            viewHolder.refundReDetailQuantityReduce
                    .setOnClickListener(viewHolder.myReduceOnClickListener);
            viewHolder.refundReDetailQuantity = convertView.findViewById(R.id.etReDetailQuantity);
            viewHolder.mTextWatcher = new MyTextChangeWatch();
            viewHolder.refundReDetailQuantity.addTextChangedListener(viewHolder.mTextWatcher);
            viewHolder.refundReDetailQuantityAdd = convertView.findViewById(R.id.ivReDetailQuantityAdd);
            viewHolder.myAddOnClickListener = new MyAddOnClickListener();
            viewHolder.refundReDetailQuantityAdd
                    .setOnClickListener(viewHolder.myAddOnClickListener);
            viewHolder.refundReDetailTotalFee = convertView
                    .findViewById(R.id.tvReDetailSubtotal);
            // Both branches re-point the helpers before any text is set below. The watcher that
            // fires on setText therefore checks and stores against this row's position, not the
            // one the recycled view last showed.
            viewHolder.upDataPosition(position, viewHolder.refundReDetailQuantity,
                    viewHolder.refundReDetailPrice, viewHolder.refundReDetailTotalFee);
            viewHolder.refundReDetailGiftInfo = (TextView) convertView
                    .findViewById(R.id.tvReDetailGiftInfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.upDataPosition(position, viewHolder.refundReDetailQuantity,
                    viewHolder.refundReDetailPrice, viewHolder.refundReDetailTotalFee);
        }
        ReDetail item = getItem(position);

        viewHolder.refundReDetailCheck.setVisibility(View.VISIBLE);
        boolean isCheck = refundCheck.get(position, false);
        viewHolder.refundReDetailCheck.setChecked(isCheck);
        // In getView only rows that are not weighed get the editable quantity; weighed rows show
        // the read-only value.
        boolean isNotCounter = !StringUtil.getBooleanValue(item.isWeight);
        // 选中并可更改数量
        if (isCheck && isNotCounter) {
            viewHolder.refundReDetailQuantityDecimal.setVisibility(View.GONE);
            viewHolder.refundReDetailQUnit.setVisibility(View.GONE);
            viewHolder.refundReDetailQuantityEdit.setVisibility(View.VISIBLE);
            String changeQuantity = changeQuantities.get(position + "");
            // A missing or zero chosen quantity falls back to the item's own quantity, truncated
            // to an integer: with "0" stored and a quantity of 3.0, the field shows 3.
            if (EmptyUtils.isEmpty(changeQuantity) || StringUtil.getDecimalValue(changeQuantity).doubleValue() == 0) {
                changeQuantity = String.valueOf(item.quantity.intValue());
            }
            // In this branch isWeight is false, so the integer form of the value is the one used.
            String quantity = StringUtil.getBooleanValue(item.isWeight) ? StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(changeQuantity))
                    : StringUtil.getValue(StringUtil.getDecimalValue(changeQuantity).intValue());
            // Setting the text runs MyTextChangeWatch, which may restore the old text, store the
            // value in changeQuantities and call onChangedTextListener.
            viewHolder.refundReDetailQuantity.setText(quantity);
            viewHolder.refundReDetailQuantity.setTag(position);
            // Records which row the user touched; returning false lets the field still handle the
            // touch normally.
            viewHolder.refundReDetailQuantity.setOnTouchListener((v, event) -> {
                mTouchItemPosition = (Integer) v.getTag();
                return false;
            });
        } else {
            viewHolder.refundReDetailQuantityDecimal.setVisibility(View.VISIBLE);
            viewHolder.refundReDetailQUnit.setVisibility(View.VISIBLE);
            viewHolder.refundReDetailQuantityEdit.setVisibility(View.GONE);
            // Weighed quantities are shown with three decimals, others as integers.
            if (StringUtil.getBooleanValue(item.isWeight)) {
                viewHolder.refundReDetailQuantityDecimal
                        .setText(StringUtil.getDecimalStrValue(item.quantity, 3));
            } else {
                viewHolder.refundReDetailQuantityDecimal
                        .setText(StringUtil.getValue(item.quantity.intValue()));
            }
        }
        viewHolder.refundReDetailId.setText(String.valueOf((position + 1)));
        viewHolder.refundReDetailName.setText(item.menuName);
        viewHolder.refundReDetailUnit.setText(item.unit);
        viewHolder.refundReDetailQUnit.setText(item.unit);
        // The listeners read the price back from this text after stripping "元", so this format and
        // their parsing must stay in step.
        viewHolder.refundReDetailPrice
                .setText(StringUtil.getDecimalStrValue(item.price) + "元");
        if (isCheck && isNotCounter) {
            BigDecimal numPrice = StringUtil.getDecimalValue(item.price);
            // The quantity is read back from the field: its watcher puts the old text back when
            // the quantity set above exceeds the row's maximum.
            BigDecimal shownQuantity = StringUtil.getDecimalValue(
                    viewHolder.refundReDetailQuantity.getText().toString());
            viewHolder.refundReDetailTotalFee.setText(String.format("%s元",
                    StringUtil.getDecimalStrValue(numPrice.multiply(shownQuantity))));
        } else {
            // Unchecked or weighed rows show the item's stored amount rather than a computed one.
            viewHolder.refundReDetailTotalFee
                    .setText(StringUtil.getDecimalValue(item.amount) + "元");
        }
        // Without this, a re-bind from notifyDataSetChanged would drop focus from the field being
        // typed into; the cursor is put at the end of the text.
        if (mTouchItemPosition == position) {
            viewHolder.refundReDetailQuantity.requestFocus();
            viewHolder.refundReDetailQuantity.setSelection(viewHolder.refundReDetailQuantity.getText().length());
        } else {
            viewHolder.refundReDetailQuantity.clearFocus();
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout refundReDetailInfo;
        CheckBox refundReDetailCheck;
        TextView refundReDetailId;
        TextView refundReDetailName;
        TextView refundReDetailUnit;
        TextView refundReDetailQUnit;
        TextView refundReDetailPrice;
        TextView refundReDetailQuantityDecimal;
        LinearLayout refundReDetailQuantityEdit;
        ImageView refundReDetailQuantityReduce;
        EditText refundReDetailQuantity;
        ImageView refundReDetailQuantityAdd;
        TextView refundReDetailTotalFee;
        TextView refundReDetailGiftInfo;
        MyTextChangeWatch mTextWatcher;
        MyReduceOnClickListener myReduceOnClickListener;
        MyAddOnClickListener myAddOnClickListener;
        MyCheckOnClickListener myCheckOnClickListener;

        /**
         * Called on every bind so that all four helpers of a reused row act on the row now shown.
         */
        void upDataPosition(int position, EditText editText, TextView priceText, TextView amountText) {
            mTextWatcher.upDataPosition(position, editText, priceText, amountText);
            myReduceOnClickListener.upDataPosition(position, editText, priceText, amountText);
            myAddOnClickListener.upDataPosition(position, editText, priceText, amountText);
            myCheckOnClickListener.upDataPosition(position, editText, priceText, amountText);
        }
    }

    /**
     * Watches one row's quantity field; beforeTextChanged saves the previous text so an over-limit
     * entry can be undone.
     */
    class MyTextChangeWatch implements TextWatcher {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;
        private String oldQuantity = "";

        void upDataPosition(int position, EditText editText, TextView priceText, TextView amountText) {
            this.position = position;
            this.editText = editText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.oldQuantity = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text counts as zero, which passes any non-negative maximum.
            BigDecimal quantity = BigDecimal.ZERO;
            if (!s.toString().isEmpty()) {
                quantity = StringUtil.getDecimalValue(s.toString());
            }
            BigDecimal maxQuantity = StringUtil.getDecimalValue(maxQuantities.get(position + ""));
            // 大于最大数量
            if (quantity.doubleValue() > maxQuantity.doubleValue()) {
                if (editText != null) {
                    editText.setText(oldQuantity);
                }
            } else {
                if (priceText != null && amountText != null && editText != null) {
                    BigDecimal numPrice = StringUtil
                            .getDecimalValue(priceText.getText().toString().trim().replace("元", ""));
                    amountText.setText(String.format("%s元",
                            StringUtil.getDecimalStrValue(numPrice.multiply(quantity))));

                    // Rewrites the field in its normalized form only when that differs from the
                    // previous text; the setText runs this watcher again.
                    if (!oldQuantity.equals(StringUtil.getDecimalIntStrValue(quantity))) {
                        editText.setText(StringUtil.getDecimalIntStrValue(quantity));
                    }
                    // The raw text is what gets stored and reported, not the normalized value.
                    changeQuantities.put(position + "", s.toString());
                    if (refundDetailClickListener != null) {
                        refundDetailClickListener.onChangedTextListener(position, s.toString());
                    }
                }
            }
        }
    }

    class MyReduceOnClickListener implements View.OnClickListener {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView priceText, TextView amountText) {
            this.position = position;
            this.editText = editText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            // Only results above zero are applied, so this button never takes the quantity below
            // 1; at 1 a click does nothing.
            BigDecimal num = StringUtil.getDecimalValue(editText.getText().toString()).subtract(BigDecimal.ONE);
            if (num.doubleValue() > 0) {
                // intValue truncates, so 2.5 minus 1 shows as 1 for a row that is not weighed.
                String quantity = StringUtil.getValue(num.intValue());
                if (priceText != null && amountText != null) {
                    BigDecimal numPrice = StringUtil
                            .getDecimalValue(priceText.getText().toString().trim().replace("元", ""));
                    amountText.setText(String.format("%s元",
                            StringUtil.getDecimalStrValue(numPrice.multiply(num))));
                }
                String showQuantity = getItem(position) != null
                        && StringUtil.getBooleanValue(getItem(position).isWeight) ? StringUtil.getDecimalStrValue(num) : quantity;
                // Setting the text also runs the row's watcher, which checks the maximum and
                // records the new quantity.
                editText.setText(showQuantity);
                editText.setTag(position);
                editText.setOnTouchListener((v1, event) -> {
                    mTouchItemPosition = (Integer) v1.getTag();
                    return false;
                });
            }
        }
    }

    class MyAddOnClickListener implements View.OnClickListener {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView priceText, TextView amountText) {
            this.position = position;
            this.editText = editText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            BigDecimal num = StringUtil.getDecimalValue(editText.getText().toString()).add(BigDecimal.ONE);
            String maxStr = maxQuantities.get(position + "");
            // A row with no maximum is treated as having a maximum of 0, so the plus button cannot
            // raise it. With a maximum of 3 and 3 shown, the 4 is refused.
            BigDecimal maxNum = StringUtil.getDecimalValue(EmptyUtils.isEmpty(maxStr) ? "0" : maxStr);
            if (num.doubleValue() <= maxNum.doubleValue()) {
                String quantity = StringUtil.getValue(num.intValue());
                if (priceText != null && amountText != null) {
                    BigDecimal numPrice = StringUtil
                            .getDecimalValue(priceText.getText().toString().trim().replace("元", ""));
                    amountText.setText(String.format("%s元",
                            StringUtil.getDecimalStrValue(numPrice.multiply(num))));
                }
                String showQuantity = getItem(position) != null
                        && StringUtil.getBooleanValue(getItem(position).isWeight) ? StringUtil.getDecimalStrValue(num) : quantity;
                editText.setText(showQuantity);
                editText.setTag(position);
                editText.setOnTouchListener((v1, event) -> {
                    mTouchItemPosition = (Integer) v1.getTag();
                    return false;
                });
            }
        }
    }

    /**
     * Handles a tap on a row's check box by resetting the quantity field to the row's maximum and
     * reporting the flipped state.
     */
    class MyCheckOnClickListener implements View.OnClickListener {
        private int position;
        private EditText editText;
        private TextView priceText;
        private TextView amountText;

        void upDataPosition(int position, EditText editText, TextView priceText, TextView amountText) {
            this.position = position;
            this.editText = editText;
            this.priceText = priceText;
            this.amountText = amountText;
        }

        @Override
        public void onClick(View v) {
            // Read first, this is the row's state from before the click, and its negation is what
            // gets reported.
            boolean isCheck = refundCheck.get(position, false);
            String quantityStr = maxQuantities.get(position + "");
            quantityStr = EmptyUtils.isEmpty(quantityStr) ? "0" : quantityStr;
            BigDecimal num = StringUtil.getDecimalValue(quantityStr, 3);
            if (priceText != null && amountText != null) {
                BigDecimal numPrice = StringUtil
                        .getDecimalValue(priceText.getText().toString().trim().replace("元", ""));
                amountText.setText(String.format("%s元",
                        StringUtil.getDecimalStrValue(numPrice.multiply(num))));
            }
            String quantity = getItem(position) != null
                    && StringUtil.getBooleanValue(getItem(position).isWeight) ? StringUtil.getDecimalStrValue(num, 3) : StringUtil.getValue(num.intValue());
            // This setText runs the watcher, which writes the text into changeQuantities; the puts
            // below come after it and so decide the stored value.
            editText.setText(quantity);
            editText.setTag(position);
            editText.setOnTouchListener((v1, event) -> {
                mTouchItemPosition = (Integer) v1.getTag();
                return false;
            });
            if (isCheck) {
                // changeQuantities is updated only when a listener is set; unchecking stores "0".
                if (refundDetailClickListener != null) {
                    changeQuantities.put(position + "", "0");
                    refundDetailClickListener.onItemRefundCheck(false, position);
                }
            } else {
                if (refundDetailClickListener != null) {
                    // Checking stores the same quantity text that was just written to the field.
                    changeQuantities.put(position + "", quantity);
                    refundDetailClickListener.onItemRefundCheck(true, position);
                }
            }
        }
    }

    /**
     * Callbacks for the hosting screen: onItemRefundCheck gets the state a tapped row should take,
     * and onChangedTextListener gets each accepted quantity text with its position.
     */
    public interface OnRefundDetailClickListener {
        void onItemRefundCheck(boolean isCheck, int position);

        void onChangedTextListener(int position, String quantity);
    }
}
