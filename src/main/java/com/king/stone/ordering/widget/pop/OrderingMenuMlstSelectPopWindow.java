/*
 * Lets the user confirm a set-meal dish. It shows the dish name, unit price and unit, a quantity
 * editor with minus and plus buttons, a running amount and a list of meal groups from which items
 * are picked. The constructor inflates the layout, then wires the views, the adapter and the
 * quantity watcher in handleLogic, and shows the inner popup immediately. setEditMenu is then
 * called to fill in the dish, which refreshes the views and the group adapter. Confirm validates
 * the group selections and the quantity, closes the popup and passes a copy of the adapter's final
 * groups and the quantity text to OnMenuMlstSelectEventListener. Close and cancel close the popup
 * and report a cancel.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.MenuMlstItemListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderingMenuMlstSelectPopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;
    private ImageView imgMenuMlstSelectClose;
    private TextView tvMenuMlstSelectMenuName;
    private TextView tvMenuMlstSelectMenuPrice;
    private TextView tvMenuMlstSelectMenuUnit;
    private LinearLayout llMenuMlstSelectQuantityEdit;
    private ImageView ivMenuMlstSelectQuantityReduce;
    private EditText etMenuMlstSelectQuantity;
    private ImageView ivMenuMlstSelectQuantityAdd;
    private TextView tvMenuMlstSelectMenuAmount;
    private ListViewForScrollView lvMenuMlstSelect;
    private TextView tvMenuMlstSelectDeal;
    private TextView tvMenuMlstSelectCancel;

    /**
     * Holds the group list given to setEditMenu. It is still empty while handleLogic runs, so the
     * adapter starts with no groups until setEditMenu refills this list.
     */
    private ArrayList<Mlst> mlsts = new ArrayList<>();
    /**
     * The dish being edited. Its isWeight flag decides whether the quantity is shown and stepped
     * as a decimal or as a whole number.
     */
    private DlMenu editMenu;


    //菜品对应的套餐adapter
    private MenuMlstItemListAdapter menuMlstItemListAdapter;

    //事件回调监听
    private OnMenuMlstSelectEventListener menuMlstSelectEventListener;

    public OrderingMenuMlstSelectPopWindow(Context context) {
        super(context);

        // handleLogic must run first because it creates the adapter and the view references that
        // setEditMenu and the buttons rely on. The context must be an AppCompatActivity, since it
        // is cast for showing.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_detail_mlst_select_layout, null);

        // 处理popWindow 显示内容
        handleLogic(contentView);

        //设置contentView
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1600), context.getResources().getDimensionPixelOffset(R.dimen.dp_1000))
                .setOutsideTouchable(false)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public void setMenuMlstSelectEventListener(OnMenuMlstSelectEventListener menuMlstSelectEventListener) {
        this.menuMlstSelectEventListener = menuMlstSelectEventListener;
    }

    private void handleLogic(final View contentView){

        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            // Close and cancel both report a cancel to the listener, after the popup has closed.
            if (id == R.id.imgMenuMlstSelectClose || id == R.id.tvMenuMlstSelectCancel){
                dismiss();
                if (menuMlstSelectEventListener != null)
                    menuMlstSelectEventListener.menuMlstSelectCancel();
            } else if (id == R.id.ivMenuMlstSelectQuantityReduce){
                if (etMenuMlstSelectQuantity != null){
                    String quantityStr = etMenuMlstSelectQuantity.getText().toString();
                    // A lone "." cannot be parsed as a number, so it is treated as an empty field.
                    if (quantityStr.trim().equals(".")) quantityStr = "";

                    BigDecimal quantity = StringUtil.getDecimalValue(quantityStr);

                    // A value of 1 or less is left unchanged, so a whole-number quantity stops at
                    // 1. A decimal above 1, such as 1.5, still steps down to 0.5.
                    if (quantity.doubleValue() <= 1){
                        return;
                    }

                    quantity = StringUtil.getDecimalValue(quantity.subtract(BigDecimal.ONE));

                    // Weighed dishes keep the decimal result. Other dishes are shown truncated to
                    // an int, e.g. 3 becomes 2. Setting the text fires the watcher, which
                    // recomputes the amount.
                    if (editMenu != null && StringUtil.getBooleanValue(editMenu.isWeight)){
                        etMenuMlstSelectQuantity.setText(StringUtil.getDecimalStrValue(quantity));
                    }else{
                        etMenuMlstSelectQuantity.setText(StringUtil.getValue(quantity.intValue()));
                    }
                }
            } else if (id == R.id.ivMenuMlstSelectQuantityAdd){
                if (etMenuMlstSelectQuantity != null){
                    String quantityStr = etMenuMlstSelectQuantity.getText().toString();
                    if (quantityStr.trim().equals(".")) quantityStr = "";

                    BigDecimal quantity = StringUtil.getDecimalValue(quantityStr);

                    // A quantity of 0 or less, as parsed by StringUtil.getDecimalValue, is not
                    // incremented, so the plus button never starts counting from zero.
                    if (quantity.doubleValue() <= 0){
                        return;
                    }

                    quantity = StringUtil.getDecimalValue(quantity.add(BigDecimal.ONE));
                    // The new text triggers the watcher, which recomputes the amount. For example,
                    // going from 2 to 3 at price 12.50 gives 37.50.
                    if (editMenu != null && StringUtil.getBooleanValue(editMenu.isWeight)){
                        etMenuMlstSelectQuantity.setText(StringUtil.getDecimalStrValue(quantity));
                    }else{
                        etMenuMlstSelectQuantity.setText(StringUtil.getValue(quantity.intValue()));
                    }
                }
            } else if (id == R.id.tvMenuMlstSelectDeal){
                //检测获取到的套餐对象中选中的想去数量与要求数量一致
                List<Mlst> finalMlsts = new ArrayList<>();
                if (menuMlstItemListAdapter != null){
                    finalMlsts = menuMlstItemListAdapter.getFinalMlsts();

                    // An empty result from the adapter blocks confirmation with a toast. If the
                    // adapter is null, validation is skipped and an empty list is passed on.
                    if (EmptyUtils.isEmpty(finalMlsts)){
                        CustomToast.showShortToastSafe(contentView.getContext(),"套餐组份获取异常");
                        return;
                    }

                    for (Mlst mlst : finalMlsts){
                        // Only groups with tcType 1 and a positive tcNum are checked, and each
                        // must have exactly tcNum items selected. For example, tcNum 2 needs a
                        // selectMsbumis of size 2. Other groups pass unchecked.
                        if (!EmptyUtils.isEmpty(mlst) && !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1 && !EmptyUtils.isEmpty(mlst.tcNum) && mlst.tcNum > 0){
                            if (EmptyUtils.isEmpty(mlst.selectMsbumis) || mlst.selectMsbumis.size() != mlst.tcNum){
                                CustomToast.showShortToastSafe(contentView.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常");
                                return;
                            }
                            // A non-empty msbumiList that is smaller than the selection is also
                            // rejected, so a group cannot have more items selected than it lists.
                            if (!EmptyUtils.isEmpty(mlst.msbumiList) && (mlst.msbumiList.size() < mlst.selectMsbumis.size())){
                                CustomToast.showShortToastSafe(contentView.getContext(),"套餐分组" + StringUtil.getValue(mlst.tcCate) + "数量选择异常");
                                return;
                            }
                        }
                    }
                }

                String quantity = "";
                if (etMenuMlstSelectQuantity != null){
                    quantity = etMenuMlstSelectQuantity.getText().toString().trim();
                    // An empty quantity or a lone "." blocks confirmation. If the edit view is
                    // missing, the quantity sent is an empty string.
                    if (StringUtil.getValue(quantity).trim().isEmpty() || quantity.equals(".")){
                        CustomToast.showShortToastSafe(contentView.getContext(),"套餐数量设置异常");
                        return;
                    }
                }

                // Reached only after every check passes. The listener receives a new ArrayList, so
                // adding to it or removing from it leaves finalMlsts itself unchanged.
                dismiss();
                if (menuMlstSelectEventListener != null)
                    menuMlstSelectEventListener.menuMlstSelectDealClick(new ArrayList<>(finalMlsts), quantity);
            }
        };

        imgMenuMlstSelectClose = contentView.findViewById(R.id.imgMenuMlstSelectClose);
        tvMenuMlstSelectMenuName = contentView.findViewById(R.id.tvMenuMlstSelectMenuName);
        tvMenuMlstSelectMenuPrice = contentView.findViewById(R.id.tvMenuMlstSelectMenuPrice);
        tvMenuMlstSelectMenuUnit = contentView.findViewById(R.id.tvMenuMlstSelectMenuUnit);
        llMenuMlstSelectQuantityEdit = contentView.findViewById(R.id.llMenuMlstSelectQuantityEdit);
        ivMenuMlstSelectQuantityReduce = contentView.findViewById(R.id.ivMenuMlstSelectQuantityReduce);
        etMenuMlstSelectQuantity = contentView.findViewById(R.id.etMenuMlstSelectQuantity);
        ivMenuMlstSelectQuantityAdd = contentView.findViewById(R.id.ivMenuMlstSelectQuantityAdd);
        tvMenuMlstSelectMenuAmount = contentView.findViewById(R.id.tvMenuMlstSelectMenuAmount);
        lvMenuMlstSelect = contentView.findViewById(R.id.lvMenuMlstSelect);
        tvMenuMlstSelectDeal = contentView.findViewById(R.id.tvMenuMlstSelectDeal);
        tvMenuMlstSelectCancel = contentView.findViewById(R.id.tvMenuMlstSelectCancel);


        //套餐组份适配器初始化
        menuMlstItemListAdapter = new MenuMlstItemListAdapter();
        // The adapter is attached with the still-empty mlsts. setEditMenu later calls addNewMlsts
        // again with the dish's groups.
        lvMenuMlstSelect.setAdapter(menuMlstItemListAdapter);
        menuMlstItemListAdapter.addNewMlsts(mlsts);

        imgMenuMlstSelectClose.setOnClickListener(onClickListener);
        ivMenuMlstSelectQuantityReduce.setOnClickListener(onClickListener);
        ivMenuMlstSelectQuantityAdd.setOnClickListener(onClickListener);
        tvMenuMlstSelectDeal.setOnClickListener(onClickListener);
        tvMenuMlstSelectCancel.setOnClickListener(onClickListener);


        //设置编辑事件监听，计算合计信息
        etMenuMlstSelectQuantity.setLongClickable(false);
        // Recomputes the amount whenever the quantity text changes, including changes made by the
        // plus and minus buttons and by setEditMenu.
        etMenuMlstSelectQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String quantityStr = s.toString().trim();
                // Empty text leaves the last amount showing.
                if (!StringUtil.getValue(quantityStr).trim().isEmpty()){
                    // The price is read back from its TextView, so it must already hold the unit
                    // price written there by setEditMenu.
                    String priceStr = tvMenuMlstSelectMenuPrice.getText().toString();

                    // The amount is quantity times the price text, e.g. 2 × 12.50 = 25.00.
                    try {
                        BigDecimal amount = (new BigDecimal(quantityStr)).multiply(new BigDecimal(priceStr));

                        tvMenuMlstSelectMenuAmount.setText(StringUtil.getDecimalAmountStrValue(amount));
                    } catch (NumberFormatException e) {
                        // The amount stays as shown until the text forms a number.
                    }
                }
            }
        });
    }

    /**
     * 显示
     * @param context
     */
    public void show(Context context) {
        if (popWindow != null){
            //显示PopWindow
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    /**
     * 设置当前已编辑的菜品对象
     * @param menu
     * @param menuPrice
     * @param defaultQuan
     * @param menuUnit
     * @param menuMlsts
     */
    public void setEditMenu(DlMenu menu, BigDecimal menuPrice, BigDecimal defaultQuan, String menuUnit, ArrayList<Mlst> menuMlsts) {
        // An empty menu leaves everything unchanged. Otherwise menuMlsts, menuPrice and
        // defaultQuan must be non-null, since addAll and multiply throw a NullPointerException on
        // null.
        if (!EmptyUtils.isEmpty(menu)){
            this.editMenu = menu;
            this.mlsts.clear();
            this.mlsts.addAll(menuMlsts);
            if (tvMenuMlstSelectMenuName != null) tvMenuMlstSelectMenuName.setText(StringUtil.getValue(this.editMenu.name));
            // The price is written before the quantity, so the watcher that fires when the
            // quantity is set multiplies by the new price.
            if (tvMenuMlstSelectMenuPrice != null) tvMenuMlstSelectMenuPrice.setText(StringUtil.getDecimalStrValue(menuPrice));
            if (tvMenuMlstSelectMenuUnit != null) tvMenuMlstSelectMenuUnit.setText(StringUtil.getValue(menuUnit));
            // The initial amount is price times defaultQuan, e.g. 12.50 × 2 = 25.00 before
            // formatting.
            if (tvMenuMlstSelectMenuAmount != null) tvMenuMlstSelectMenuAmount.setText(StringUtil.getDecimalAmountStrValue(menuPrice.multiply(defaultQuan)));

            // Skipped when isWeight is empty, which leaves the quantity text and input type
            // untouched. Weighed dishes get decimal text and a decimal keypad. Other dishes get a
            // whole-number keypad, with defaultQuan truncated so that 2.7 shows as 2.
            if (etMenuMlstSelectQuantity != null && !EmptyUtils.isEmpty(this.editMenu.isWeight)){
                etMenuMlstSelectQuantity.setText(this.editMenu.isWeight ? StringUtil.getDecimalAmountStrValue(defaultQuan) : StringUtil.getValue(defaultQuan.intValue()));
                if (StringUtil.getBooleanValue(this.editMenu.isWeight)){
                    //无符号小数输入
                    etMenuMlstSelectQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                }else{
                    //无符号整数输入
                    etMenuMlstSelectQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            // Pushes the refilled mlsts into the adapter; it is the same list object that was
            // handed over when the adapter was created.
            if (menuMlstItemListAdapter != null){
                menuMlstItemListAdapter.addNewMlsts(this.mlsts);
            }
        }
    }

    /**
     * Closes the inner window and clears it, so later show calls do nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * menuMlstSelectDealClick receives the validated groups and the trimmed quantity text exactly
     * as typed.
     */
    public interface OnMenuMlstSelectEventListener{

        void menuMlstSelectCancel();

        void menuMlstSelectDealClick(ArrayList<Mlst> newMlsts, String quantity);
    }
}
