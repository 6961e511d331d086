/*
 * Binds a list of order detail rows (ReDetail) to list row views, showing each row's number, name,
 * quantity, unit, subtotal and remarks, with the background and quantity controls chosen by the
 * row's status. getView reuses each row's ViewHolder and, on every bind, re-points the holder's
 * six listener objects at the current position before any text or check state is set, so those
 * programmatic updates reach the right item. Clicks, plus and minus buttons, typed quantities and
 * weigh-lock toggles are all forwarded to one OnOrderItemClickListener supplied by the owner.
 * State shared by all rows includes the settle and bake-hang-up flags, the highlighted
 * selectPosition and mTouchItemPosition, which remembers the last touched quantity field so the
 * next bind can give it focus again.
 */
package com.king.stone.ordering.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.R;
import com.king.stone.ordering.entity.DetailStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderItemListAdapter extends BaseAdapter {

    /**
     * Backing list; setItems replaces it with the caller's list by reference, so later add, remove
     * and clear calls here change that same list object.
     */
    private List<ReDetail> items = new ArrayList<>();
    /**
     * When true, subtotals are shown with negative amounts clamped to zero.
     */
    private boolean isSettle = false;
    private boolean isOrdering = false;// 点菜数据
    private boolean isMember = false;
    /**
     * Switches new rows between an editable quantity box (true) and a read-only quantity text
     * (false); addNewItems reloads it from shared preferences, overriding any value given through
     * setBakeHangUp.
     */
    private boolean isBakeHangUp = false;
    /**
     * Position of the row whose quantity field was last touched, or -1; getView focuses that row's
     * field and clears focus from every other row.
     */
    private int mTouchItemPosition = -1;
    /**
     * Row drawn with the highlight colour, or -1 for none.
     */
    private int selectPosition = -1;// 当前选中的项。

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReDetail getItem(int position) {
        // Reads straight from the list, so a position outside 0..size-1 throws from List.get.
        return items.get(position);
    }

    private OrderItemListAdapter.OnOrderItemClickListener orderItemClickListener;

    /**
     * Callbacks receive adapter positions as bound at the time of the event, not ReDetail objects.
     */
    public interface OnOrderItemClickListener {
        void onItemClick(int orderItemPosition);

        // 加减
        void onItemDeleteClick(int position, boolean isDelete);

        // 手动修改数量
        void onItemQuantityChange(int position, String quantity);

        // 数量选中
        void onItemQuantityClick(int position);

        // 称重锁状态变化
        void onItemLockCheck(int position, boolean isCheck);
    }

    public void setOrderItemClickListener(
            OrderItemListAdapter.OnOrderItemClickListener orderItemClickListener) {
        this.orderItemClickListener = orderItemClickListener;
    }

    /**
     * Refreshes the list at once; a null list makes getCount report 0.
     */
    public void setItems(List<ReDetail> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ReDetail> addItems) {
        items.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * The contains check avoids a redraw when the item is not in the list; matching uses
     * ReDetail.equals.
     */
    public void removeItem(ReDetail removeItem) {
        if (items.contains(removeItem)) {
            items.remove(removeItem);
            notifyDataSetChanged();
        }
    }

    public void addItem(ReDetail addItem) {
        items.add(addItem);
        notifyDataSetChanged();
    }

    /**
     * Re-reads the bake-hang-up preference before refilling, so the next draw uses the stored
     * mode; the existing list object is cleared and reused rather than replaced.
     */
    public void addNewItems(List<ReDetail> addItems) {
        isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        items.clear();
        items.addAll(addItems);
        notifyDataSetChanged();
    }

    public void setSettle(boolean isSettle) {
        this.isSettle = isSettle;
    }

    public void setOrdering(boolean isOrdering) {
        this.isOrdering = isOrdering;
    }

    public void setBakeHangUp(boolean isBkakeHangUp) {
        this.isBakeHangUp = isBkakeHangUp;
    }

    /**
     * Holds one row's views plus one instance of each listener, created once per inflated view and
     * re-pointed at a new position whenever the view is reused.
     */
    public class ViewHolder {
        LinearLayout basOrderItemInfo;//基本信息
        CheckBox basOrderItemRefund;//是否退菜
        TextView basOrderItemId;//序号
        TextView basOrderGoodName;//名称
        TextView basOrderGoodQuantity;//数量
        LinearLayout basOrderGoodQuantityEdit;//数量修改
        ImageView basOrderGoodQuantityReduce;//减一
        EditText basOrderGoodETQuantity;//数量编辑框
        ImageView basOrderGoodQuantityAdd;//加一
        TextView basOrderGoodUnit;//单位
        TextView basOrderItemTotalFee;//小计
        CheckBox basOrderItemWeighLock;//称重锁

        TextView basOrderItemGiftInfo;

        ImageView basOrderItemDelete;//删除
        LinearLayout basOrderItemRemark;
        TextView basOrderItemMemo;//口味
        TextView basOrderItemCookMode;//做法

        MyItemClickListener mItemClickListener;
        MyTextChangeWatch mTextWatcher;
        MyQuantityClickListener mQuantityClickListener;
        MyReduceOnClickListener myReduceOnClickListener;
        MyAddOnClickListener myAddOnClickListener;
        MyCheckChangeListener myCheckChangeListener;

        /**
         * Must run before getView writes text or check state, because setText and setChecked fire
         * the watcher and the check listener, which read the item at their stored position.
         */
        public void upDataPosition(int pos, EditText editText, CheckBox ckBox, TextView totalFee) {
            mItemClickListener.upDataPosition(pos);
            mTextWatcher.upDataPosition(pos, editText, totalFee);
            mQuantityClickListener.upDataPosition(pos);
            myReduceOnClickListener.upDataPosition(pos, editText, totalFee);
            myAddOnClickListener.upDataPosition(pos, editText, totalFee);
            myCheckChangeListener.upDataPosition(pos, ckBox);
        }
    }

    /**
     * notifyDataSetChanged repaints the highlight; the scroll is posted so setSelection runs after
     * the list has processed the data change. A negative position clears the highlight without
     * scrolling.
     */
    public void setSelectPosition(final ListView listView, int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
        if (listView != null && selectPosition >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(selectPosition);
                }
            });
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * 点击变动改编后的reDetail.
     */
    public void updateChangedReDetailItem(int position, ReDetail reDetail) {
        items.set(position, reDetail);
    }

    public void setIsMember(boolean ismember) {
        isMember = ismember;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // New row: inflate, look up every view and attach a fresh listener of each kind; the
            // holder is stored as the view's tag so later binds can reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_list_item_order_item_info, parent, false);
            //基本信息
            viewHolder.basOrderItemInfo = (LinearLayout) convertView.findViewById(R.id.llOrderItemInfo);
            viewHolder.mItemClickListener = new MyItemClickListener();
            viewHolder.basOrderItemInfo.setOnClickListener(viewHolder.mItemClickListener);
            viewHolder.basOrderItemRefund = (CheckBox) convertView.findViewById(R.id.cbOrderItemRefund);
            //序号
            viewHolder.basOrderItemId = (TextView) convertView.findViewById(R.id.tvOrderItemId);
            //名称
            viewHolder.basOrderGoodName = (TextView) convertView.findViewById(R.id.tvOrderItemName);
            //数量
            viewHolder.basOrderGoodQuantity = (TextView) convertView.findViewById(R.id.tvOrderItemQuantity);
            viewHolder.basOrderGoodQuantityEdit = (LinearLayout) convertView.findViewById(R.id.llOrderItemQuantityEdit);
            viewHolder.basOrderGoodQuantityReduce = (ImageView) convertView.findViewById(R.id.ivOrderGoodQuantityReduce);
            viewHolder.myReduceOnClickListener = new MyReduceOnClickListener();
            viewHolder.basOrderGoodQuantityReduce.setOnClickListener(viewHolder.myReduceOnClickListener);
            viewHolder.basOrderGoodETQuantity = (EditText) convertView.findViewById(R.id.etOrderGoodQuantity);
            viewHolder.mTextWatcher = new MyTextChangeWatch();
            viewHolder.basOrderGoodETQuantity.addTextChangedListener(viewHolder.mTextWatcher);
            viewHolder.mQuantityClickListener = new MyQuantityClickListener();
            viewHolder.basOrderGoodETQuantity.setOnClickListener(viewHolder.mQuantityClickListener);
            viewHolder.basOrderGoodQuantityAdd = (ImageView) convertView.findViewById(R.id.ivOrderGoodQuantityAdd);
            viewHolder.basOrderGoodUnit = (TextView) convertView.findViewById(R.id.tvOrderGoodUnit);
            viewHolder.myAddOnClickListener = new MyAddOnClickListener();
            viewHolder.basOrderGoodQuantityAdd.setOnClickListener(viewHolder.myAddOnClickListener);

            //小计
            viewHolder.basOrderItemTotalFee = (TextView) convertView.findViewById(R.id.tvOrderGoodSubtotal);
            viewHolder.basOrderItemWeighLock = (CheckBox) convertView.findViewById(R.id.cbOrderGoodWeighLock);
            viewHolder.myCheckChangeListener = new MyCheckChangeListener();
            viewHolder.basOrderItemWeighLock.setOnCheckedChangeListener(viewHolder.myCheckChangeListener);

            // Listeners are bound here, before the remaining views are looked up, and before any
            // text is set further down.
            viewHolder.upDataPosition(position, viewHolder.basOrderGoodETQuantity,
                    viewHolder.basOrderItemWeighLock, viewHolder.basOrderItemTotalFee);

            viewHolder.basOrderItemGiftInfo = (TextView) convertView.findViewById(R.id.tvOrderGiftInfo);
            viewHolder.basOrderItemDelete = (ImageView) convertView.findViewById(R.id.imgOrderItemDelete);

            //口味、做法
            viewHolder.basOrderItemRemark = (LinearLayout) convertView.findViewById(R.id.llOrderItemRemark);
            viewHolder.basOrderItemMemo = (TextView) convertView.findViewById(R.id.tvOrderItemMemo);
            viewHolder.basOrderItemCookMode = (TextView) convertView.findViewById(R.id.tvOrderItemCookMode);

            convertView.setTag(viewHolder);

        } else {
            // Recycled row: only the listener positions change; views and listener instances stay
            // the same.
            viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.upDataPosition(position, viewHolder.basOrderGoodETQuantity,
                    viewHolder.basOrderItemWeighLock, viewHolder.basOrderItemTotalFee);

        }

        final ReDetail item = getItem(position);
        // Exactly one of these flags can be true for a given status value; rows with any other
        // status skip the status branch below and keep whatever background and quantity views the
        // recycled row already had.
        boolean isButtonDetail = item.status == DetailStatus.DETAIL_NEW.getValue();
        boolean isRefundChecked = item.status == DetailStatus.DETAIL_REFUND.getValue();
        boolean isOrderingDetail = item.status == DetailStatus.DETAIL_ORDERING.getValue();

        //根据不同的数据设置不同的展示
        if (isOrderingDetail) {
            viewHolder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));// 点菜是灰色
            viewHolder.basOrderGoodQuantityEdit.setVisibility(View.GONE);
            viewHolder.basOrderItemWeighLock.setVisibility(View.INVISIBLE);
            if (StringUtil.getBooleanValue(item.isWeight)) {
                viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity, 3), item.unit));
            } else {
                viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getValue(item.quantity), item.unit));
            }
            viewHolder.basOrderGoodQuantity.setVisibility(View.VISIBLE);
        } else if (isButtonDetail) {//DetailStatus.DETAIL_NEW.getValue()
            viewHolder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));// 点单是白色

            if (isBakeHangUp) {
                viewHolder.basOrderGoodQuantity.setVisibility(View.GONE);
                viewHolder.basOrderGoodQuantityEdit.setVisibility(View.VISIBLE);
                // Rows whose mnty is 3 take the read-only branch below; every other new row gets
                // the edit box with an input type matching the item: decimal for weighed items,
                // whole numbers otherwise.
                if (item.mnty != 3) {
                    if (item.isWeight != null && item.isWeight) {
                        // This setText fires MyTextChangeWatch, which compares the text with the
                        // same formatted quantity and does nothing when they match, so rebinding
                        // does not report a change.
                        viewHolder.basOrderGoodETQuantity.setText(StringUtil.getDecimalStrValue(item.quantity, 3));
                        viewHolder.basOrderGoodETQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity, 3), item.unit));
                        viewHolder.basOrderItemWeighLock.setVisibility(View.INVISIBLE);
                        // setChecked fires MyCheckChangeListener for this position, which writes
                        // the same isLock value back and calls onItemLockCheck.
                        viewHolder.basOrderItemWeighLock.setChecked(item.isLock);
                    } else {
                        viewHolder.basOrderGoodETQuantity.setText(String.valueOf(item.quantity.intValue()));
                        viewHolder.basOrderGoodETQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                        viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getValue(item.quantity), item.unit));
                        viewHolder.basOrderItemWeighLock.setVisibility(View.INVISIBLE);
                    }
                    // The position is stored on the view so the shared touch handler can record
                    // which row's field was touched.
                    viewHolder.basOrderGoodETQuantity.setTag(position);
                    viewHolder.basOrderGoodETQuantity.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mTouchItemPosition = (int) v.getTag();
                            return false;
                        }
                    });
                } else {
                    // 此类型数量不可编辑
                    viewHolder.basOrderGoodQuantityEdit.setVisibility(View.GONE);
                    viewHolder.basOrderItemWeighLock.setVisibility(View.INVISIBLE);
                    viewHolder.basOrderGoodQuantity.setVisibility(View.VISIBLE);
                    // The edit box is hidden but still filled and tagged, so the focus handling at
                    // the end of getView has a consistent field to work with.
                    viewHolder.basOrderGoodETQuantity.setTag(position);

                    if (item.isWeight != null && item.isWeight) {
                        viewHolder.basOrderGoodETQuantity.setText(StringUtil.getDecimalStrValue(item.quantity, 3));
                        viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity, 3), item.unit));
                    } else {
                        viewHolder.basOrderGoodETQuantity.setText(String.valueOf(item.quantity.intValue()));
                        viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getValue(item.quantity), item.unit));
                    }
                    viewHolder.basOrderGoodETQuantity.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mTouchItemPosition = (int) v.getTag();
                            return false;
                        }
                    });
                }
            } else {
                // Outside bake-hang-up mode new rows only show quantity text, formatted with three
                // decimals for weighed items.
                viewHolder.basOrderGoodQuantity.setVisibility(View.VISIBLE);
                viewHolder.basOrderGoodQuantityEdit.setVisibility(View.GONE);
                viewHolder.basOrderItemWeighLock.setVisibility(View.INVISIBLE);
                if (StringUtil.getBooleanValue(item.isWeight)) {
                    viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getDecimalStrValue(item.quantity, 3), item.unit));
                } else {
                    viewHolder.basOrderGoodQuantity.setText(String.format("%s%s", StringUtil.getValue(item.quantity), item.unit));
                }
            }

        }


        // Applied after the status colour so the selected row's highlight wins over grey or white.
        if (selectPosition == position) {
            viewHolder.basOrderItemInfo.setBackgroundColor(context.getResources().getColor(R.color.color_50_f89e01));
        }

        //序号
        viewHolder.basOrderItemId.setText(String.valueOf(position + 1));
        //名称
        viewHolder.basOrderGoodName.setText(item.menuName);
        viewHolder.basOrderGoodUnit.setText(item.unit);
        //根据是否结算,显示小计
        if (!isSettle) {
            viewHolder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(item.amount)));
        } else {
            // In settle mode a zero or negative amount shows as zero, e.g. an amount of -5 is
            // displayed as the formatted value of 0 followed by 元.
            double fee = item.amount.doubleValue();
            if (fee <= 0) {
                fee = 0;
            }
            viewHolder.basOrderItemTotalFee.setText(String.format("%s元", StringUtil.getDecimalAmountStrValue(StringUtil.getDecimalValue(Double.valueOf(fee)))));
        }
        //口味、做法
        if (StringUtil.getValue(item.memo).trim().isEmpty() && StringUtil.getValue(item.otherMemo).trim().isEmpty() && StringUtil.getValue(item.cookMode).trim().isEmpty()) {
            viewHolder.basOrderItemRemark.setVisibility(View.GONE);
        } else {
            viewHolder.basOrderItemRemark.setVisibility(View.VISIBLE);
            String memoStr = StringUtil.getValue(item.memo);
            String otherMemoStr = StringUtil.getValue(item.otherMemo);
            // Both memos non-blank are joined with " ||| ", e.g. "less salt ||| no onion";
            // otherwise they are concatenated, so only the non-blank one shows.
            if (!memoStr.trim().isEmpty() && !otherMemoStr.trim().isEmpty()) {
                viewHolder.basOrderItemMemo.setText(String.format("%s ||| %s", StringUtil.getValue(item.memo), StringUtil.getValue(item.otherMemo)));
            } else {
                viewHolder.basOrderItemMemo.setText(String.format("%s%s", StringUtil.getValue(item.memo), StringUtil.getValue(item.otherMemo)));
            }
            viewHolder.basOrderItemCookMode.setText(StringUtil.getValue(item.cookMode));
        }

        // Recycled views can carry focus into the wrong row, so focus is re-placed on the touched
        // row with the cursor at the end of its text, and cleared on all others.
        if (mTouchItemPosition == position) {
            //强制获取焦点
            viewHolder.basOrderGoodETQuantity.requestFocus();
            viewHolder.basOrderGoodETQuantity.setSelection(viewHolder.basOrderGoodETQuantity.getText().length());
        } else {
            viewHolder.basOrderGoodETQuantity.clearFocus();
        }
        return convertView;
    }


    /**
     * One instance per row view; the position is rewritten on each bind, so a click always reports
     * the row currently shown.
     */
    class MyItemClickListener implements View.OnClickListener {
        private int position;

        public void upDataPosition(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (orderItemClickListener != null) {
                orderItemClickListener.onItemClick(position);
            }
        }
    }


    /**
     * Reacts to both typed and programmatic text changes in the quantity box, reporting only
     * values that differ from the item's stored quantity.
     */
    class MyTextChangeWatch implements TextWatcher {

        private int position;
        private EditText eQuantity;
        private TextView itemTotalFee;

        public void upDataPosition(int pos, EditText editText, TextView totalFee) {
            this.position = pos;
            this.eQuantity = editText;
            this.itemTotalFee = totalFee;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is ignored, so clearing the box does not report a change.
            ReDetail reDetail = getItem(position);
            if (!s.toString().isEmpty()) {
                // Builds the stored quantity in the same form getView writes it (three decimals
                // for weighed items, whole number otherwise); a match means the change came from
                // binding, not the user.
                String newQuantityStr = StringUtil.getDecimalStrValue(reDetail.quantity, 3);
                if (!StringUtil.getBooleanValue(reDetail.isWeight)) {
                    newQuantityStr = String.valueOf(StringUtil.getDecimalValue(reDetail.quantity).intValue());
                }
                if (!s.toString().equalsIgnoreCase(newQuantityStr)) {
                    double quantity;
                    try {
                        // The unit suffix is removed before parsing; text that still does not
                        // parse is dropped without updating the subtotal or notifying.
                        quantity = Double.parseDouble(s.toString().replace(StringUtil.getValue(reDetail.unit), ""));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (reDetail.price != null && itemTotalFee != null) {
                        double dishPrice = reDetail.price.doubleValue();
                        // Live subtotal preview, e.g. price 12.5 and text "4" gives 50.0 formatted
                        // to two decimals followed by 元.
                        itemTotalFee.setText(String.format("%s元", StringUtil.doubleFormat(dishPrice * quantity, 2)));
                    }

                    // 数据变更
                    if (orderItemClickListener != null) {
                        // The raw text, not the parsed number, is passed on, so the owner decides
                        // how to store it.
                        orderItemClickListener.onItemQuantityChange(position, s.toString());
                    }

                }

            }
        }
    }

    class MyQuantityClickListener implements View.OnClickListener {
        private int position;

        public void upDataPosition(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            //选中
            if (orderItemClickListener != null) {
                orderItemClickListener.onItemQuantityClick(position);
            }
        }
    }


    /**
     * Minus button: weighed items are forwarded to the owner, locked items are ignored, and
     * countable items count down by one in the edit box.
     */
    class MyReduceOnClickListener implements View.OnClickListener {
        private int position;
        private EditText eQuantity;
        private TextView itemTotalFee;

        public void upDataPosition(int pos, EditText editText, TextView totalFee) {
            this.position = pos;
            this.eQuantity = editText;
            this.itemTotalFee = totalFee;
        }

        @Override
        public void onClick(View v) {
            ReDetail reDetail = getItem(position);
            // Weighed items are not stepped here; the owner receives onItemDeleteClick with
            // isDelete true and decides what to do.
            if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                if (orderItemClickListener != null) {
                    orderItemClickListener.onItemDeleteClick(position, true);
                }
                return;
            }
            if (reDetail.isLock) {
                //秤称状态不可减
                return;
            }
            // Works from the text currently in the box, not the item's stored quantity, so several
            // quick presses chain correctly.
            BigDecimal eQuantityBigDecimalValue = StringUtil.getDecimalValue(eQuantity.getText().toString());
            eQuantityBigDecimalValue = eQuantityBigDecimalValue.subtract(BigDecimal.ONE);
            // E.g. "3" becomes 2: subtotal shows price times 2 and the box shows "2"; "1" becomes
            // 0, which is not above zero, so the owner gets onItemDeleteClick with isDelete false
            // instead.
            if (eQuantityBigDecimalValue.doubleValue() > 0) {
                if (reDetail.price != null && itemTotalFee != null) {
                    BigDecimal dishPrice = reDetail.price;
                    itemTotalFee.setText(String.format("%s元", StringUtil.getDecimalStrValue(dishPrice.multiply(eQuantityBigDecimalValue))));
                }
                if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                    eQuantity.setText(StringUtil.getDecimalIntStrValue(eQuantityBigDecimalValue, 3));
                } else {
                    // This setText triggers MyTextChangeWatch, which sees the new value differ
                    // from the stored quantity and reports it through onItemQuantityChange.
                    eQuantity.setText(String.valueOf(eQuantityBigDecimalValue.intValue()));
                }
                // Re-tags the field and reattaches the touch handler so a later touch still
                // records this row.
                eQuantity.setTag(position);
                eQuantity.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTouchItemPosition = (int) v.getTag();
                        return false;
                    }
                });
            } else {
                if (orderItemClickListener != null) {
                    orderItemClickListener.onItemDeleteClick(position, false);
                }
            }
        }
    }

    /**
     * Plus button: same rules as the minus button but with no lower bound, e.g. "2" becomes "3"
     * and the subtotal shows price times 3.
     */
    class MyAddOnClickListener implements View.OnClickListener {

        private int position;
        private EditText eQuantity;
        private TextView itemTotalFee;

        public void upDataPosition(int pos, EditText editText, TextView totalFee) {
            this.position = pos;
            this.eQuantity = editText;
            this.itemTotalFee = totalFee;
        }

        @Override
        public void onClick(View v) {
            ReDetail reDetail = getItem(position);
            // As with minus, weighed items are forwarded with isDelete true and the quantity is
            // left unchanged.
            if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                if (orderItemClickListener != null) {
                    orderItemClickListener.onItemDeleteClick(position, true);
                }
                return;
            }

            if (reDetail.isLock) {
                return;
            }

            BigDecimal eQuantityBigDecimalValue = StringUtil.getDecimalValue(eQuantity.getText().toString());
            eQuantityBigDecimalValue = eQuantityBigDecimalValue.add(BigDecimal.ONE);
            if (reDetail.price != null && itemTotalFee != null) {
                BigDecimal dishPrice = reDetail.price;
                itemTotalFee.setText(String.format("%s元", StringUtil.getDecimalStrValue(dishPrice.multiply(eQuantityBigDecimalValue))));
            }
            if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                // The new text reaches the owner through MyTextChangeWatch, which calls
                // onItemQuantityChange when it differs from the stored quantity.
                eQuantity.setText(StringUtil.getDecimalIntStrValue(eQuantityBigDecimalValue, 3));
            } else {
                eQuantity.setText(String.valueOf(eQuantityBigDecimalValue.intValue()));
            }

            eQuantity.setTag(position);
            eQuantity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchItemPosition = (int) v.getTag();
                    return false;
                }
            });
        }
    }

    /**
     * Writes the weigh-lock state back onto the item; the minus and plus buttons read isLock
     * before changing a quantity.
     */
    class MyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private CheckBox checkBox;

        public void upDataPosition(int pos, CheckBox cBox) {
            this.position = pos;
            this.checkBox = cBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ReDetail reDetail = getItem(position);
            // Only weighed items take the new lock state and notify the owner; toggles on other
            // items change nothing here.
            if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                reDetail.isLock = isChecked;
                if (orderItemClickListener != null) {
                    orderItemClickListener.onItemLockCheck(position, isChecked);
                }
            }
        }
    }

}
