/*
 * Edits one ordered dish in a centered popup. The constructor inflates the layout, wires the views
 * and shows the popup; setReDetail then loads the dish's name, price, quantity and amount, and its
 * annotation and cook-mode tags from the menu and category database helpers. While the user types,
 * text watchers recompute the amount from price times quantity and toggle the cook-mode tag row.
 * On save, the selections and edits are checked, the popup is dismissed and the listener receives
 * the annotation, cook mode, price and quantity, where an empty price or quantity means it is
 * unchanged.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.ordering.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 点击修改菜品
 */
public class ReDetailEditPopWindow extends CustomPopWindow {

    /**
     * Inner popup built and shown by the constructor; dismiss nulls it, so after dismissal show
     * does nothing and a new instance is needed.
     */
    private CustomPopWindow popWindow;

    private OnOrderDetailEditClick onOrderDetailEditClick;

    /**
     * Dish loaded by setReDetail; the watchers and the save path compare typed price and quantity
     * against its price and quantity.
     */
    private ReDetail editReDetail;

    private ImageView imgOrderDetailEditClose;
    private TextView tvOrderDetailEditName, tvOrderDetailEditPrice, tvOrderDetailEditAmount;
    private EditText etOrderDetailEditPrice, etOrderDetailEditQuantity, etOrderDetailOtherRemark,
            etOrderDetailCategoryAnnotate, etOrderDetailCookMode;
    private TagFlowLayout tflOrderDetailOrderRemark, tflOrderDetailCategoryAnnotate, tflOrderDetailCookMode;
    private TextView tvOrderDetailEditCancel, tvOrderDetailEditSave;

    /**
     * Labels of the category annotation tags; a tag's position in the flow layout is its index
     * here, which getAnnotateString and getAnnotateSelectPos rely on.
     */
    private ArrayList<String> annotates = new ArrayList<>();
    private TagAdapter<String> annotateAdapter = null;
    /**
     * Labels of the dish's cook-mode tags, indexed the same way as the cook-mode flow layout
     * positions.
     */
    private ArrayList<String> cookModes = new ArrayList<>();
    private TagAdapter<String> cookModeAdapter = null;
    private ArrayList<String> otherAnnotates = new ArrayList<>();
    private TagAdapter<String> otherAnnotateAdapter = null;
    private String oldTableDiner = "";

    /**
     * Set from the menu database in setReDetail; only when true does save read and validate the
     * price field.
     */
    private boolean isCanModifyAmount;

    /**
     * The context must be an AppCompatActivity, because its decor view is used as the anchor when
     * showing the popup.
     */
    public ReDetailEditPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_counter_order_detail_edit, null);
        handleLogic(view);
        // The popup is shown immediately at the screen center, so the dish data arrives afterwards
        // through setReDetail.
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderDetailEditClick(OnOrderDetailEditClick onOrderDetailEditClick) {
        this.onOrderDetailEditClick = onOrderDetailEditClick;
    }


    /**
     * 处理逻辑
     *
     * @param contentView
     */
    private void handleLogic(View contentView) {

        // Shared handler for close, cancel and save; close and cancel only dismiss, without
        // calling the listener.
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if (id == R.id.imgOrderDetailEditClose) {//关闭
                dismiss();
            } else if (id == R.id.tvOrderDetailEditCancel) {//取消
                dismiss();
            } else if (id == R.id.tvOrderDetailEditSave) {//保存
                // Each value stays an empty string unless its section applies, and the listener
                // receives it that way.
                String annotate = "", cookMode = "", price = "", quantity = "";
                //标注
                if (tflOrderDetailCategoryAnnotate != null && !annotates.isEmpty()) {
                    // Gives the selected tags each followed by a comma; typed free text is then
                    // appended after them, e.g. tags "A","B" plus text "x" give "A,B,x".
                    annotate = getAnnotateString(tflOrderDetailCategoryAnnotate, annotates);
                    if (etOrderDetailCategoryAnnotate != null) {
                        String otherAnnotate = etOrderDetailCategoryAnnotate.getText().toString().trim();
                        if (!otherAnnotate.isEmpty()) {
                            annotate = annotate + otherAnnotate;
                        }
                    }
                }
                //做法
                if (tflOrderDetailCookMode != null && !cookModes.isEmpty()) {
                    // The cook-mode row allows one selection, so this is a single label with a
                    // trailing comma, e.g. "A,".
                    cookMode = getAnnotateString(tflOrderDetailCookMode, cookModes);
                    if (etOrderDetailCookMode != null) {
                        String otherCookMode = etOrderDetailCookMode.getText().toString().trim();
                        if (!otherCookMode.isEmpty()) {
                            // Typed cook mode replaces the tag selection rather than being
                            // appended; the cook-mode watcher hides the tag row in this case.
                            cookMode = otherCookMode;
                        }
                    }
                }
                //价格
                if (isCanModifyAmount && etOrderDetailEditPrice != null && etOrderDetailEditPrice.getVisibility() == View.VISIBLE) {//菜品可修改价格
                    price = etOrderDetailEditPrice.getText().toString().trim();
                    // Empty or zero price shows a toast and returns before dismiss, so the popup
                    // stays open for correction.
                    if (price.isEmpty() || Double.parseDouble(price) == 0) {//输入的菜品价格为空或者为0
                        CustomToast.showShortToastSafe(etOrderDetailEditPrice.getContext(), R.string.ksb_ordering_score_order_detail_edit_price_empty);
                        return;
                    }
                    BigDecimal oPrice = StringUtil.getDecimalValue(price);
                    // A price equal to the original one (e.g. "12.50" against 12.5) is sent as
                    // empty, telling the listener it did not change.
                    if (oPrice.compareTo(editReDetail.price) == 0) {//输入的菜品价格和原来菜品价格一致
                        price = "";
                    }
                }
                //数量
                if (etOrderDetailEditQuantity != null) {
                    quantity = etOrderDetailEditQuantity.getText().toString().trim();
                    if (quantity.isEmpty() || Double.parseDouble(quantity) == 0) {//输入的菜品数量为空或者为0
                        CustomToast.showShortToastSafe(etOrderDetailEditQuantity.getContext(), R.string.ksb_ordering_score_order_detail_edit_quantity_empty);
                        return;
                    }
                    BigDecimal oQuantity = StringUtil.getDecimalValue(quantity);
                    if (oQuantity.compareTo(editReDetail.quantity) == 0) {//输入的菜品数量和原来菜品数量一致
                        quantity = "";
                    }
                }
                // Dismissing before the callback means the listener runs with the popup already
                // closed and popWindow already null.
                dismiss();
                if (onOrderDetailEditClick != null) {
                    onOrderDetailEditClick.orderDetailEditSaveClick(annotate, cookMode, price, quantity);
                }
            }
        };

        imgOrderDetailEditClose = contentView.findViewById(R.id.imgOrderDetailEditClose);
        tvOrderDetailEditName = contentView.findViewById(R.id.tvOrderDetailEditName);
        etOrderDetailEditPrice = contentView.findViewById(R.id.etOrderDetailEditPrice);
        tvOrderDetailEditPrice = contentView.findViewById(R.id.tvOrderDetailEditPrice);
        etOrderDetailEditQuantity = contentView.findViewById(R.id.etOrderDetailEditQuantity);
        tvOrderDetailEditAmount = contentView.findViewById(R.id.tvOrderDetailEditAmount);
        etOrderDetailOtherRemark = contentView.findViewById(R.id.etOrderDetailOrderRemark);
        tflOrderDetailOrderRemark = contentView.findViewById(R.id.tflOrderDetailOrderRemark);
        etOrderDetailCategoryAnnotate = contentView.findViewById(R.id.etOrderDetailCategoryAnnotate);
        tflOrderDetailCategoryAnnotate = contentView.findViewById(R.id.tflOrderDetailCategoryAnnotate);
        etOrderDetailCookMode = contentView.findViewById(R.id.etOrderDetailCookMode);
        tflOrderDetailCookMode = contentView.findViewById(R.id.tflOrderDetailCookMode);
        tvOrderDetailEditSave = contentView.findViewById(R.id.tvOrderDetailEditSave);
        tvOrderDetailEditCancel = contentView.findViewById(R.id.tvOrderDetailEditCancel);

        // Recalculates the displayed amount from the typed price and the current quantity, using
        // BigDecimal multiplication.
        etOrderDetailEditPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Nothing is recalculated before setReDetail has supplied a dish to compare
                // against.
                if (editReDetail != null) {
                    String value = editable.toString().trim();
                    BigDecimal oPrice = StringUtil.getDecimalValue(value);
                    // When the typed price equals the original price, the amount text is left as
                    // it is.
                    if (oPrice.compareTo(editReDetail.price) != 0) {
                        // Both the price and the quantity must match the numeric pattern;
                        // otherwise the amount shows "0".
                        if (RegexUtils.isMatch("^-?[0-9]+(.[0-9]{1,3})?$", value)) {
                            if (etOrderDetailEditQuantity != null) {
                                String quantity = etOrderDetailEditQuantity.getText().toString();
                                if (RegexUtils.isMatch("^-?[0-9]+(.[0-9]{1,3})?$", quantity)) {
                                    BigDecimal qPrice = StringUtil.getDecimalValue(value);
                                    BigDecimal qQuantity = StringUtil.getDecimalValue(quantity);
                                    BigDecimal amount = qPrice.multiply(qQuantity);
                                    // For example price "12.5" and quantity "2" give 25.0, shown
                                    // through the two-decimal formatter.
                                    tvOrderDetailEditAmount.setText(StringUtil.getDecimalIntStrValue(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                        } else {
                            if (tvOrderDetailEditAmount != null) {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                }
            }
        });


        // Recalculates the amount when the quantity changes, taking the price from whichever price
        // view is visible.
        etOrderDetailEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editReDetail != null) {
                    String value = editable.toString().trim();
                    BigDecimal oQuantity = StringUtil.getDecimalValue(value);
                    // Typing back the original quantity leaves the amount unchanged.
                    if (oQuantity.compareTo(editReDetail.quantity) != 0) {
                        if (RegexUtils.isMatch("^-?[0-9]+(.[0-9]{1,3})?$", value)) {
                            // Only one of the editable field and the read-only text is visible
                            // after setReDetail, so just one of these two blocks updates the
                            // amount.
                            if (etOrderDetailEditPrice != null && etOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                                String price = etOrderDetailEditPrice.getText().toString();
                                // This price pattern takes only non-negative values with up to two
                                // decimals; anything else shows "0".
                                if (RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", price)) {
                                    double qPrice = Double.parseDouble(price);
                                    double qQuantity = Double.parseDouble(value);
                                    // Uses double arithmetic, e.g. price 8.5 times quantity 3
                                    // gives 25.5, formatted with two decimals.
                                    double amount = qPrice * qQuantity;
                                    tvOrderDetailEditAmount.setText(StringUtil.doubleFormat(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                            // For dishes whose price cannot be changed, the price comes from the
                            // read-only text view.
                            if (tvOrderDetailEditPrice != null && tvOrderDetailEditPrice.getVisibility() == View.VISIBLE) {
                                String price = tvOrderDetailEditPrice.getText().toString();
                                if (RegexUtils.isMatch("^[0-9]+(\\.[0-9]{1,2})?$", price)) {
                                    double qPrice = Double.parseDouble(price);
                                    double qQuantity = Double.parseDouble(value);
                                    double amount = qPrice * qQuantity;
                                    tvOrderDetailEditAmount.setText(StringUtil.doubleFormat(amount, 2));
                                } else {
                                    tvOrderDetailEditAmount.setText("0");
                                }
                            }
                        } else {
                            if (tvOrderDetailEditAmount != null) {
                                tvOrderDetailEditAmount.setText("0");
                            }
                        }
                    }
                }
            }
        });


        // Keeps the cook-mode tag row and the free-text field mutually exclusive, matching the
        // save logic where typed text replaces the tag.
        etOrderDetailCookMode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                // An empty field brings the tag row back and restores single selection.
                if (value.isEmpty()) {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.VISIBLE);
                        tflOrderDetailCookMode.setMaxSelectCount(1);
                    }
                } else {
                    if (tflOrderDetailCookMode != null) {
                        tflOrderDetailCookMode.setVisibility(View.GONE);
                    }
                }
            }
        });

        imgOrderDetailEditClose.setOnClickListener(onClickListener);
        tvOrderDetailEditSave.setOnClickListener(onClickListener);
        tvOrderDetailEditCancel.setOnClickListener(onClickListener);
    }


    /**
     * 获取标注值
     *
     * @param annotates
     * @return
     */
    private String getAnnotateString(TagFlowLayout tagFlowLayout, ArrayList<String> annotates) {
        // Positions of the selected tags; each is used as an index into the label list passed in.
        Set<Integer> selectedList = tagFlowLayout.getSelectedList();
        StringBuilder builder = new StringBuilder();
        if (selectedList != null && !selectedList.isEmpty()) {
            // Iteration follows the order of the returned set, and every label gets a trailing
            // comma, e.g. positions 0 and 2 of "A","B","C" give "A,C,".
            for (Integer integer : selectedList) {
                String annotate = annotates.get(integer);
                builder.append(annotate).append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 标签上面是否选中
     *
     * @param context
     * @param reDetail
     * @return
     */
    private Set<Integer> getAnnotateSelectPos(Context context, ReDetail reDetail) {
        // Marks the annotation tags found in the dish's memo, then puts the remaining memo text
        // into the free-text field.
        Set<Integer> selectPos = new HashSet<>();
        String memo = "";
        if (reDetail != null && reDetail.memo != null) {
            memo = reDetail.memo;
            // Splits the memo on commas and compares each piece with every tag label, ignoring
            // case, e.g. memo "a,extra" with tags "A","B" selects position 0.
            String[] memoArr = memo.split(",");
            for (int i = 0; i < annotates.size(); i++) {
                for (String m : memoArr) {
                    String standardAnnotate = annotates.get(i);
                    if (standardAnnotate.equalsIgnoreCase(m)) {
                        selectPos.add(i);
                    }
                }
            }
        }
        // Removes each matched label followed by a comma, so "A,extra" becomes "extra", which is
        // shown in the free-text field.
        for (Integer pos : selectPos) {//移除标签选中的值
            String standardAnnotate = annotates.get(pos);
            memo = memo.replace(standardAnnotate + ",", "");
        }
        if (etOrderDetailCategoryAnnotate != null) {
            etOrderDetailCategoryAnnotate.setText(memo);
        }
        return selectPos;
    }


    /**
     * 其他标签上面是否选中
     *
     * @param context
     * @param reDetail
     * @return
     */
    private Set<Integer> getOtherAnnotateSelectPos(Context context, ReDetail reDetail) {
        // Does the same matching as getAnnotateSelectPos but reads otherMemo, still against the
        // annotation labels and the same free-text field.
        Set<Integer> selectPos = new HashSet<>();
        String memo = "";
        if (reDetail != null && reDetail.otherMemo != null) {
            memo = reDetail.otherMemo;
            String[] memoArr = memo.split(",");
            for (int i = 0; i < annotates.size(); i++) {
                for (String m : memoArr) {
                    String standardAnnotate = annotates.get(i);
                    if (standardAnnotate.equalsIgnoreCase(m)) {
                        selectPos.add(i);
                    }
                }
            }
        }
        for (Integer pos : selectPos) {//移除标签选中的值
            String standardAnnotate = annotates.get(pos);
            memo = memo.replace(standardAnnotate + ",", "");
        }
        // Overwrites the annotation free-text field with what is left of otherMemo.
        if (etOrderDetailCategoryAnnotate != null) {
            etOrderDetailCategoryAnnotate.setText(memo);
        }
        return selectPos;
    }


    /**
     * 做法模式下面是否选中
     *
     * @param context
     * @param reDetail
     * @return
     */
    private Set<Integer> getCookModeSelectPos(Context context, ReDetail reDetail) {
        // Marks the cook-mode tags that appear in the dish's comma-separated cook mode, ignoring
        // case.
        Set<Integer> selectPos = new HashSet<>();
        String cookMode = "";
        if (reDetail != null && reDetail.cookMode != null) {
            cookMode = reDetail.cookMode;
            String[] cookModeArr = cookMode.split(",");
            for (int i = 0; i < cookModes.size(); i++) {
                for (String m : cookModeArr) {
                    String modeNode = cookModes.get(i);
                    if (modeNode.equalsIgnoreCase(m)) {
                        selectPos.add(i);
                    }
                }
            }
        }
        // When no tag matches, the raw cook mode goes into the free-text field, e.g. "X" with no
        // tag "X"; the watcher then hides the tag row.
        if (selectPos.isEmpty() && etOrderDetailCookMode != null) {//标签没有匹配到，就显示数据
            etOrderDetailCookMode.setText(cookMode);
        }
        return selectPos;
    }


    /**
     * 设置菜品
     *
     * @param reDetail
     */
    public void setReDetail(ReDetail reDetail) {
        // A null dish is ignored and leaves the popup as it was.
        if (reDetail != null) {
            // Assigned first so the watchers, fired by the setText calls below, compare against
            // this dish and see unchanged values.
            editReDetail = reDetail;
            if (tvOrderDetailEditName != null) {
                tvOrderDetailEditName.setText(reDetail.menuName);
            }
            if (tvOrderDetailEditPrice != null && etOrderDetailEditPrice != null) {
                // Looks up in the menu database whether this dish's price may be changed, which
                // decides which price view is shown.
                isCanModifyAmount = DlMenuDBQueryUtil.getDlMenuCanModifyAmountByID(tvOrderDetailEditPrice.getContext(), reDetail.menuId);
                if (isCanModifyAmount) {//菜品可修改价格
                    tvOrderDetailEditPrice.setVisibility(View.GONE);
                    etOrderDetailEditPrice.setVisibility(View.VISIBLE);
                    etOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
                } else {//菜品不可修改价格
                    tvOrderDetailEditPrice.setVisibility(View.VISIBLE);
                    etOrderDetailEditPrice.setVisibility(View.GONE);
                    tvOrderDetailEditPrice.setText(StringUtil.getDecimalStrValue(reDetail.price));
                }
            }
            if (etOrderDetailEditQuantity != null) {
                // Quantity is only filled in when mnty is 1; otherwise the field keeps its current
                // text.
                if (reDetail.mnty == 1) {
                    // Weighed dishes show three decimals and accept decimal input; other dishes
                    // show the integer part and accept digits only.
                    etOrderDetailEditQuantity.setText(StringUtil.getBooleanValue(reDetail.isWeight) ? StringUtil.getDecimalStrValue(reDetail.quantity, 3) : String.valueOf(reDetail.quantity.intValue()));
                    if (StringUtil.getBooleanValue(reDetail.isWeight)) {
                        etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//称菜品
                    } else {
                        etOrderDetailEditQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);//非称菜品
                    }
                }
            }
            if (tvOrderDetailEditAmount != null) {
                // Set after price and quantity, so the stored amount replaces anything the
                // watchers wrote.
                tvOrderDetailEditAmount.setText(StringUtil.getDecimalStrValue(reDetail.amount));
            }

            //标注
            if (tflOrderDetailCategoryAnnotate != null) {
                Context context = tflOrderDetailCategoryAnnotate.getContext();
                annotates = DlCategoryDBQueryUtil.getDlCategoryAnnotate(context, reDetail.categoryId);
                // The adapter is created only on the first call and is bound to the list loaded at
                // that time.
                if (annotateAdapter == null) {
                    annotateAdapter = new TagAdapter<String>(annotates) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCategoryAnnotate.getContext()).inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                    tflOrderDetailCategoryAnnotate, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                tflOrderDetailCategoryAnnotate.setAdapter(annotateAdapter);
                // Restores the tag selection from the memo; this also fills the annotation
                // free-text field with the unmatched remainder.
                Set<Integer> selectPos = getAnnotateSelectPos(context, reDetail);
                if (selectPos != null && !selectPos.isEmpty()) {
                    annotateAdapter.setSelectedList(selectPos);
                }
            }


            //做法
            if (tflOrderDetailCookMode != null) {
                Context context = tflOrderDetailCookMode.getContext();
                // Cook-mode labels come from the menu database by menu id.
                cookModes = DlMenuDBQueryUtil.getDlMenuCookModes(context, reDetail.menuId);
                // Single selection matches the save path, which sends one cook mode.
                tflOrderDetailCookMode.setMaxSelectCount(1);
                if (cookModeAdapter == null) {
                    cookModeAdapter = new TagAdapter<String>(cookModes) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) LayoutInflater.from(tflOrderDetailCookMode.getContext()).inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                    tflOrderDetailCookMode, false);
                            tv.setText(s);
                            return tv;
                        }
                    };
                }
                tflOrderDetailCookMode.setAdapter(cookModeAdapter);
                // With no match, getCookModeSelectPos has already put the stored cook mode into
                // the free-text field.
                Set<Integer> selectPos = getCookModeSelectPos(context, reDetail);
                if (selectPos != null && !selectPos.isEmpty()) {
                    cookModeAdapter.setSelectedList(selectPos);
                }
            }
        }
    }


    /**
     * Re-shows the existing popup centered over the activity; the context must again be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Also closes the inner popup and drops it, so a later show call has no effect.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    /**
     * Save callback; annotate and cookMode may end with a comma, and an empty price or quantity
     * means unchanged.
     */
    public interface OnOrderDetailEditClick {
        void orderDetailEditSaveClick(String annotate, String cookMode, String price, String quantity);//点击保存事件
    }


}
