/*
 * Lets a checkout operator edit one order item in place: its discount, given as a lowered unit
 * price or a percentage, whether it is free, its quantity, flavour choices and remark.
 * setEditOrderItem must run first. It fills the views from a BasOrderItem and sets the discount
 * and free boxes, and the click, check, focus and keypad handlers afterwards read and write that
 * same item's string fields. Amounts are recomputed in three places: setEditFoodPayment after a
 * quantity change, the keypad's confirm key after a discount is typed, and the free-item confirm
 * window. That window saves the previous discount into the old* fields so that unchecking the free
 * box can put it back. The finish button hands the edited item to the registered listener.
 */
package com.king.stone.food.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.food.R;
import com.king.stone.food.addition.entity.BasFlavor;
import com.king.stone.food.edit.entity.BasOrderItem;
import com.king.stone.food.edit.widget.EditFoodFreeEnsurePopWindow;
import com.king.stone.food.edit.widget.EditFoodRemarkPopWindow;

/**
 * 销售单点菜品编辑Layout
 */
public class CheckStandOrderFoodEditLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView checkStandEditFoodFinish;                   // 编辑完成
    private ImageView checkStandEditFoodImg;                     // Food 图片
    private TextView checkStandEditFoodName;                     // Food 名字
    private TextView checkStandEditFoodId;                       // Food 编号
    private TextView checkStandEditFoodPrice;                    // Food 单价
    private CheckBox checkStandEditFoodSetDiscount;              // 设置折扣
    private CheckBox checkStandEditFoodSetFree;                  // 设为赠菜
    private EditText checkStandEditFoodDiscountPayment;          // 折让后金额
    /**
     * The visibility of this marker, not of the rate marker, decides which discount field receives
     * keypad input: visible means the amount field, anything else means the rate field.
     */
    private ImageView checkStandEditFoodFeeDiscountTriangle;     // 金额折让目标框
    private ImageView checkStandEditFoodRateDiscountTriangle;    // 比例折扣目标框
    private HomeSimpleNumberKeyboard foodEditNumberKeyboard;     // 数字键盘
    private LinearLayout checkStandEditFoodFlavors;              // 口味列表
    private LinearLayout checkStandEditFoodRemarkInfo;           // 备注信息
    private ImageView checkStandEditFoodRemarkImg;               // 备注无信息图片
    private TextView checkStandEditFoodRemark;                   // 备注信息
    private TextView checkStandEditFoodInventory;                // 剩余库存
    private ImageView checkStandEditFoodQuantityReduce;          // 数量减少
    private TextView checkStandEditFoodQuantity;                 // 数量
    private ImageView checkStandEditFoodQuantityAdd;             // 数量增加
    private TextView checkStandEditFoodPayment;                  // 菜品总价
    private EditText checkStandEditFoodDiscountRate;             // 比例折让后金额
    private LinearLayout checkStandEditFoodDiscount;             // 折扣布局
    /**
     * Edited in place, not copied, and null until setEditOrderItem runs. The click, focus and
     * keypad handlers dereference it without a check, so that call has to come before any user
     * input reaches this layout.
     */
    private BasOrderItem editBasOrderItem;                       // 当前编辑的菜品
    /**
     * Optional; while it is null, tapping finish does nothing.
     */
    private OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener;

    /**
     * Before either window is opened, the earlier window of the same kind is dismissed and
     * dropped, so at most one of each is held here.
     */
    private EditFoodRemarkPopWindow editFoodRemarkPopWindow;
    private EditFoodFreeEnsurePopWindow editFoodFreeEnsurePopWindow;

    /**
     * Set at the start, for each non-free item loaded and when a free-item choice is dropped, so
     * the unchecked handler restores the saved values only after a confirm or a free item loaded,
     * at most once each.
     */
    private boolean isSetFreeCancel = true;
    /**
     * True when the last item loaded had discount_type "3". It is read only to decide whether the
     * discount box is enabled on load.
     */
    private boolean isHaveFree = false;


    // 老数据，用于赠菜取消时，回退
    private String oldDiscountType = "0";
    /**
     * Written by the free confirm and by loading a free item, and read back only by the unchecked
     * branch of the free box while isSetFreeCancel is false.
     */
    private String oldDiscountValue = "0";
    private String oldDiscountFee = "0";
    private String oldPayment = "0";


    /**
     * All three constructors inflate and wire the views the same way through init.
     */
    public CheckStandOrderFoodEditLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckStandOrderFoodEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckStandOrderFoodEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 编辑菜品事件监听设置
     *
     * @param listener
     */
    public void setOnCheckStandEditFoodEventListener(OnCheckStandEditFoodEventListener listener) {
        // Replaces any earlier listener.
        onCheckStandEditFoodEventListener = listener;
    }

    /**
     * A single handler for every click, dispatched by view id. Tapping either discount field
     * refills it from the item and points the keypad at it by switching which marker is visible.
     * The quantity buttons do nothing while the free box is checked.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();

        if (resId == R.id.checkStandEditFoodFinish) {
            // 点击完成,回调给外部
            if (onCheckStandEditFoodEventListener != null) {
                // Passes the same object the handlers have been writing into; nothing here copies
                // or validates it.
                onCheckStandEditFoodEventListener.editFoodFinish(editBasOrderItem);
            }

        } else if (resId == R.id.checkStandEditFoodDiscountPayment) {
            // The amount field shows the stored value only when the item already has a fixed-price
            // discount. For example, type "1" with value "10" shows the rmb string followed by 10,
            // while type "2" or value "0" leaves the field empty for fresh input.
            if (editBasOrderItem.discount_type.equals("1") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }

            // Clearing the other field and swapping the markers both matter, because the keypad
            // callbacks send keys to the amount field only while the fee marker is visible and to
            // the rate field otherwise.
            checkStandEditFoodDiscountRate.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.INVISIBLE);
            foodEditNumberKeyboard.setVisibility(View.VISIBLE);

        } else if (resId == R.id.checkStandEditFoodDiscountRate) {
            // Same handling as the amount field above. The stored value, followed by the rate
            // string, is shown only for type "2" with a non-zero value.
            if (editBasOrderItem.discount_type.equals("2") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));

            } else {
                checkStandEditFoodDiscountRate.setText("");
            }

            checkStandEditFoodDiscountPayment.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
            foodEditNumberKeyboard.setVisibility(View.VISIBLE);


        } else if (resId == R.id.checkStandEditFoodRemarkInfo) {
            // 菜品备注
            showEditFoodRemarkPopWindow();

        } else if (resId == R.id.checkStandEditFoodQuantityReduce) {
            // 数量减少
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) >= 1) {
                // Reduce is allowed from any quantity of at least 1, so 1 goes to 0 and 0 stays 0.
                // The new count then goes to setEditFoodPayment, which reprices using the stored
                // discount type and value.
                editBasOrderItem.quantity = editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() - 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                setEditFoodPayment();
            }
        } else if (resId == R.id.checkStandEditFoodQuantityAdd) {
            // 数量增加
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) < Double.parseDouble(editBasOrderItem.item_inventory)) {
                // Add stops at item_inventory. For example, quantity 4 with inventory 5 becomes 5;
                // after that 5 < 5 fails and further taps do nothing.
                editBasOrderItem.quantity = editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() + 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                setEditFoodPayment();
            }
        }
    }

    /**
     * 设置当前被点击编辑的菜品
     *
     * @param basOrderItem
     */
    public void setEditOrderItem(BasOrderItem basOrderItem) {
        // The item is assigned before the null check, so a null argument leaves the later handlers
        // with no item. On the non-null path each view below is refreshed only if it exists and,
        // for most fields, only if the value is non-null.
        editBasOrderItem = basOrderItem;

        if (editBasOrderItem != null) {

            if (checkStandEditFoodImg != null && basOrderItem.image_url != null) {
                // Disk caching is off, and the same default drawable serves as both placeholder
                // and error image. A null image_url skips the load and leaves the previous image
                // showing.
                Glide.with(getContext())
                        .load(basOrderItem.image_url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.kss_food_score_edit_food_default)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)    // DiskCacheStrategy .NONE：表示不缓存原始图片  .ALL：表示既缓存原始图片，也缓存转换后的图片
                                .error(R.drawable.kss_food_score_edit_food_default)
                                .fitCenter())
                        .into(checkStandEditFoodImg);
            }

            if (checkStandEditFoodName != null) {
                checkStandEditFoodName.setText(basOrderItem.goods_name);
            }

            if (checkStandEditFoodId != null) {
                checkStandEditFoodId.setText(basOrderItem.goods_id);
            }

            if (checkStandEditFoodPrice != null) {
                checkStandEditFoodPrice.setText(basOrderItem.price);
            }

            if (checkStandEditFoodSetFree != null) {
                // The values saved for a previous item are dropped, so no uncheck restores them
                // into this item.
                isSetFreeCancel = true;

                // Only type "3", compared ignoring case, counts as free here; a null type is
                // treated as not free.
                if (basOrderItem.discount_type != null && basOrderItem.discount_type.equalsIgnoreCase("3")) {
                    // 赠菜
                    isHaveFree = true;
                    // Unchecking restores the item without a discount, at its whole total_fee.
                    isSetFreeCancel = false;
                    oldDiscountType = "0";
                    oldDiscountValue = "0";
                    oldDiscountFee = "0";
                    oldPayment = basOrderItem.total_fee;
                    // The listener is off while the box is checked, so loading opens no free-item
                    // confirm window. For a non-free item the box is unchecked below.
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(null);
                    checkStandEditFoodSetFree.setChecked(true);
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
                    // The label is set by hand because onFreeEnter, which sets it on a normal
                    // confirm, does not run when a free item is loaded.
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);

                } else {
                    // 菜品没赠送
                    isHaveFree = false;
                    // If the box was still checked from an earlier free item, this fires the
                    // unchecked branch of onCheckedChanged. That branch resets the label and
                    // re-enables discounts but restores nothing, because isSetFreeCancel was set
                    // to true just above.
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }

            if (checkStandEditFoodSetDiscount != null) {
                // isHaveFree is decided in the free-box block above, so this block must stay after
                // it.
                if (isHaveFree) {
                    // 赠菜，折扣按钮不可用
                    checkStandEditFoodSetDiscount.setEnabled(false);
                } else {
                    // 非赠菜，折扣按钮可用,且初始折扣按钮的选中状态需显示正确的状态
                    checkStandEditFoodSetDiscount.setEnabled(true);

                    // A null, empty or zero discount_fee counts as no discount. setChecked fires
                    // the listener only when the state actually changes, so the layout helpers are
                    // also called directly to run on every load. With no discount,
                    // setDiscountValueInvisible writes type, value and fee "0" and sets payment to
                    // total_fee, which the payment view shows at the end of this method.
                    if (basOrderItem.discount_fee == null || basOrderItem.discount_fee.isEmpty() || Double.parseDouble(basOrderItem.discount_fee) == 0) {
                        // 没有折扣
                        checkStandEditFoodSetDiscount.setChecked(false);
                        setDiscountValueInvisible();

                    } else {
                        // 有折扣
                        checkStandEditFoodSetDiscount.setChecked(true);
                        // For type "1" or "2" this focuses and fills the matching field; the
                        // item's amounts are not recomputed here.
                        setDiscountValueVisible();
                    }
                }
            }

            if (checkStandEditFoodFlavors != null) {
                if (editBasOrderItem.basFlavors != null && editBasOrderItem.basFlavors.size() > 0) {
                    // 显示口味
                    checkStandEditFoodFlavors.setVisibility(View.VISIBLE);
                    // The old boxes are removed so that flavours from an earlier item do not pile
                    // up.
                    checkStandEditFoodFlavors.removeAllViews();

                    // 创建对应的单选框，加入List
                    for (int index = 0; index < editBasOrderItem.basFlavors.size(); index++) {
                        final BasFlavor basFlavor = editBasOrderItem.basFlavors.get(index);

                        CheckBox checkBox = new CheckBox(getContext());
                        // The LayoutParams size and margin are in pixels, while setTextSize(18)
                        // below is in scaled pixels.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 40);
                        lp.setMarginStart(20);          // 左边距
                        lp.gravity = Gravity.CENTER;    // 居中

                        checkBox.setLayoutParams(lp);
                        checkBox.setButtonDrawable(null);
                        checkBox.setBackgroundResource(R.drawable.kss_food_score_selector_checkstand_food_edit_flavour_bg);
                        checkBox.setText(basFlavor.flavor_name);
                        checkBox.setTextColor(getResources().getColorStateList(R.color.kss_food_score_selector_checkstand_food_edit_flavour_txt));
                        checkBox.setTextSize(18);
                        checkBox.setGravity(Gravity.CENTER);
                        // The initial state is set before the listener is attached, so loading
                        // does not write is_check back.
                        checkBox.setChecked(StringUtil.isStringNotZero(basFlavor.is_check));
                        // Each box writes "1" or "0" into its own BasFlavor in the item's list.
                        // Flavour choices are therefore saved as soon as they are toggled, with no
                        // confirm step, and are not undone by anything in this class.
                        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    basFlavor.is_check = "1";
                                } else {
                                    basFlavor.is_check = "0";
                                }
                            }
                        });

                        checkStandEditFoodFlavors.addView(checkBox);
                    }

                } else {
                    // 没有口味，隐藏展示口味展示的LinearLayout
                    checkStandEditFoodFlavors.setVisibility(View.INVISIBLE);
                }
            }

            // 设置备注
            if (checkStandEditFoodRemarkImg != null && checkStandEditFoodRemark != null) {
                // A null or empty remark shows the placeholder image; otherwise the remark text is
                // shown in its place.
                if (editBasOrderItem.item_remark == null || editBasOrderItem.item_remark.isEmpty()) {
                    // 没有备注
                    checkStandEditFoodRemarkImg.setVisibility(View.VISIBLE);
                    checkStandEditFoodRemark.setVisibility(View.GONE);
                } else {
                    // 有备注
                    checkStandEditFoodRemarkImg.setVisibility(View.GONE);
                    checkStandEditFoodRemark.setVisibility(View.VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                }
            }

            // 设置库存
            if (checkStandEditFoodInventory != null && editBasOrderItem.item_inventory != null) {
                // Inventory, quantity and payment are shown as the stored strings. A null value
                // leaves the previous item's text in place.
                checkStandEditFoodInventory.setText(editBasOrderItem.item_inventory);
            }

            // 商品数量
            if (checkStandEditFoodQuantity != null && editBasOrderItem.quantity != null) {
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
            }

            // 实付金额
            if (checkStandEditFoodPayment != null && editBasOrderItem.payment != null) {
                // By this point setDiscountValueInvisible may have replaced payment with total_fee
                // for an item without a discount.
                checkStandEditFoodPayment.setText(editBasOrderItem.payment);
            }
        }
    }

    /**
     * Handles both the discount box and the free box. The discount branch is ignored while the
     * free box is checked. Checking the free box only opens the confirm window; the item itself
     * changes only when that window's onFreeEnter runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int resId = buttonView.getId();

        if (resId == R.id.checkStandEditFoodSetDiscount) {
            // 折扣按钮
            if (!checkStandEditFoodSetFree.isChecked()) {

                // Checking the discount box leaves the amounts unchanged. Unchecking it drops any
                // discount and sets payment back to total_fee through setDiscountValueInvisible.
                if (isChecked) {
                    // 开启折扣,显示折扣信息布局，但未选中时需判断原始折扣信息
                    setDiscountValueVisible();

                } else {
                    // 取消折扣，隐藏折扣信息布局
                    setDiscountValueInvisible();
                }
            }

        } else if (resId == R.id.checkStandEditFoodSetFree) {
            // 赠送按钮
            if (isChecked) {
                // 显示赠送确认Pop
                showEditFoodFeeEnsurePopWindow();

            } else {
                // 添加未赠送成功，赠菜变回正常菜品
                checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_set_free);
                // The discount box is re-enabled on every uncheck. That includes a cancel in the
                // confirm window and a non-free item replacing a free one.
                checkStandEditFoodSetDiscount.setEnabled(true);

                // Restores at most once per confirm or free item loaded, and only after one. For a
                // confirm window closed without an answer nothing was saved, so nothing is written.
                if (!isSetFreeCancel) {
                    isSetFreeCancel = true;
                    // For example, an item with type "2", value "80", fee "7.2" and payment "28.8"
                    // that is marked free and then unchecked gets those four strings back.
                    // Quantity taps are blocked while the box is checked, so the saved values
                    // still match the quantity.
                    editBasOrderItem.discount_type = oldDiscountType;
                    editBasOrderItem.discount_value = oldDiscountValue;
                    editBasOrderItem.discount_fee = oldDiscountFee;
                    editBasOrderItem.payment = oldPayment;
                }
            }
        }
    }

    /**
     * 根据当前数量重新计算金额
     */
    private void setEditFoodPayment() {
        // Reprices from price and quantity using the stored discount_type and discount_value, then
        // writes discount_fee, total_fee and payment back to the item. For example, with price 12
        // and quantity 3 the total is 36. Type "1" with value 10 gives a discount of (12 - 10) * 3
        // = 6 and a payment of 30. Type "2" with value 80 gives (100 - 80) * 36 / 100 = 7.2 and a
        // payment of 28.8.
        double totalFee = Double.parseDouble(editBasOrderItem.price) * Double.parseDouble(editBasOrderItem.quantity);    // 总金额
        // Any type other than "0", "1" or "2", such as "3" for a free item, makes the whole total
        // the discount, so the payment becomes 0.
        double discountFee;         // 折扣减免金额
        double paymentFee;          // 折扣后实付金额


        // 折让后金额
        if (editBasOrderItem.discount_type.equalsIgnoreCase("1")) {
            // 金额折扣,减免金额 = (单价 - 折让后单价) * 数量
            discountFee = (Double.parseDouble(editBasOrderItem.price) - Double.parseDouble(editBasOrderItem.discount_value)) * Double.parseDouble(editBasOrderItem.quantity);

        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("2")) {
            // 比例折扣,减免金额 = (100 - 折扣比例) * 订单总价 / 100
            discountFee = ((100 - Double.parseDouble(editBasOrderItem.discount_value)) * totalFee) / 100;

        } else if(editBasOrderItem.discount_type.equalsIgnoreCase("0")){
            // 无折扣
            discountFee = 0;
        }else {
            // 赠菜
            discountFee = totalFee;
        }

        // 折扣后金额 = 订单总价 -  折让
        paymentFee = totalFee - discountFee;

        // 判断当前折扣后是否还有金额，若没有 订单总额 指定为0
        if (paymentFee < 0) {
            // Only the payment is floored at 0; discountFee is stored as computed.
            paymentFee = 0;
        }

        // 减免金额
        editBasOrderItem.discount_fee = StringUtil.doubleFormat(discountFee, 1);
        // 菜品总金额
        editBasOrderItem.total_fee = StringUtil.doubleFormat(totalFee, 1);
        // 折扣后实际支付金额
        editBasOrderItem.payment = StringUtil.doubleFormat(paymentFee, 1);

        // 设置总折后总金额
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * 设置折扣不可见，并清除原有折扣信息
     */
    private void setDiscountValueInvisible() {
        // Shows the free box again, because setDiscountValueVisible hides it, so only one of the
        // two options is offered at a time. It also wipes the discount from the item. For example,
        // total_fee "36" with fee "6" becomes fee "0" and payment "36".
        checkStandEditFoodSetFree.setVisibility(View.VISIBLE);
        checkStandEditFoodDiscount.setVisibility(View.GONE);
        foodEditNumberKeyboard.setVisibility(View.GONE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_set_discount);

        // 无折扣，重置折扣类型和值，并重置总金额
        editBasOrderItem.discount_type = "0";
        editBasOrderItem.discount_value = "0";
        editBasOrderItem.discount_fee = "0";
        editBasOrderItem.payment = editBasOrderItem.total_fee;
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * 显示折扣,当当前不空时恢复原来折扣
     */
    private void setDiscountValueVisible() {
        // Hides the free box while the discount layout is open. Only an existing type "1" or "2"
        // discount is restored into its field. For type "0" neither field is focused or filled,
        // and the markers keep their earlier visibility.
        checkStandEditFoodSetFree.setVisibility(View.GONE);
        checkStandEditFoodDiscount.setVisibility(View.VISIBLE);
        foodEditNumberKeyboard.setVisibility(View.VISIBLE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_discount_cancel);

        if (editBasOrderItem.discount_type.equals("1")) {
            // 当前是固定金额折扣
            HomeSimpleNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountPayment, true);

            // A zero value leaves the field empty instead of showing the rmb string followed by 0.
            if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));

            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }

            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.INVISIBLE);


        } else if (editBasOrderItem.discount_type.equals("2")) {
            // 当前是比例折扣
            HomeSimpleNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountRate, true);

            if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));

            } else {
                checkStandEditFoodDiscountRate.setText("");
            }

            checkStandEditFoodFeeDiscountTriangle.setVisibility(View.INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view itself, so the findViewById calls below find its
     * children, and then wires the listeners. init reads no item data, but the focus and keypad
     * callbacks it installs do, so they rely on setEditOrderItem having run.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kss_food_score_checkstand_order_food_edit, this, true);

        checkStandEditFoodFinish = findViewById(R.id.checkStandEditFoodFinish);
        checkStandEditFoodImg = findViewById(R.id.checkStandEditFoodImg);
        checkStandEditFoodName = findViewById(R.id.checkStandEditFoodName);
        checkStandEditFoodId = findViewById(R.id.checkStandEditFoodId);
        checkStandEditFoodPrice = findViewById(R.id.checkStandEditFoodPrice);
        checkStandEditFoodSetDiscount = findViewById(R.id.checkStandEditFoodSetDiscount);
        checkStandEditFoodSetFree = findViewById(R.id.checkStandEditFoodSetFree);
        checkStandEditFoodDiscount = findViewById(R.id.checkStandEditFoodDiscount);

        checkStandEditFoodDiscountPayment = findViewById(R.id.checkStandEditFoodDiscountPayment);
        checkStandEditFoodFeeDiscountTriangle = findViewById(R.id.checkStandEditFoodFeeDiscountTriangle);
        checkStandEditFoodDiscountRate = findViewById(R.id.checkStandEditFoodDiscountRate);
        checkStandEditFoodRateDiscountTriangle = findViewById(R.id.checkStandEditFoodRateDiscountTriangle);
        foodEditNumberKeyboard = findViewById(R.id.foodEditNumberKeyboard);
        checkStandEditFoodFlavors = findViewById(R.id.checkStandEditFoodFlavors);
        checkStandEditFoodRemarkInfo = findViewById(R.id.checkStandEditFoodRemarkInfo);
        checkStandEditFoodRemarkImg = findViewById(R.id.checkStandEditFoodRemarkImg);
        checkStandEditFoodRemark = findViewById(R.id.checkStandEditFoodRemark);
        checkStandEditFoodInventory = findViewById(R.id.checkStandEditFoodInventory);
        checkStandEditFoodQuantityReduce = findViewById(R.id.checkStandEditFoodQuantityReduce);
        checkStandEditFoodQuantity = findViewById(R.id.checkStandEditFoodQuantity);
        checkStandEditFoodQuantityAdd = findViewById(R.id.checkStandEditFoodQuantityAdd);
        checkStandEditFoodPayment = findViewById(R.id.checkStandEditFoodPayment);

        // Both discount fields receive their digits through the foodEditNumberKeyboard callbacks
        // installed below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountPayment, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountRate, false);

        checkStandEditFoodFinish.setOnClickListener(this);
        checkStandEditFoodSetDiscount.setOnCheckedChangeListener(this);
        checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
        checkStandEditFoodRemarkInfo.setOnClickListener(this);
        checkStandEditFoodQuantityReduce.setOnClickListener(this);   // 数量减少
        checkStandEditFoodQuantityAdd.setOnClickListener(this);      // 数量增加

        // 固定金额折扣选中回调事件
        checkStandEditFoodDiscountPayment.setOnClickListener(this);
        // Gaining focus refills the field and routes keypad input to it. Losing focus clears only
        // the text and the item keeps its stored value, so digits typed without pressing confirm
        // are discarded.
        checkStandEditFoodDiscountPayment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // 设置当前焦点正确的字符串信息
                    if (editBasOrderItem.discount_type.equals("1")) {
                        if (Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                            checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));
                        } else {
                            checkStandEditFoodDiscountPayment.setText("");
                        }
                    }

                    // 优惠金额被选中,右边键盘显示，设置前面的小箭头和数字键盘可见
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(View.VISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(View.INVISIBLE);
                    foodEditNumberKeyboard.setVisibility(View.VISIBLE);
                } else {
                    // 当编辑框失去焦点，清空编辑框，恢复默认
                    checkStandEditFoodDiscountPayment.setText("");
                }
            }
        });

        // 比例折扣选中回调事件
        checkStandEditFoodDiscountRate.setOnClickListener(this);
        // Mirrors the amount field's focus handling for the rate field. The one difference is that
        // any type other than "2" also clears the text on focus.
        checkStandEditFoodDiscountRate.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // 设置当前焦点正确的字符串信息
                    if (editBasOrderItem.discount_type.equals("2") && Double.parseDouble(editBasOrderItem.discount_value) != 0) {
                        checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));
                    } else {
                        checkStandEditFoodDiscountRate.setText("");
                    }

                    // 优惠金额被选中,右边键盘显示，设置前面的小箭头和数字键盘可见
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(View.INVISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(View.VISIBLE);
                    foodEditNumberKeyboard.setVisibility(View.VISIBLE);

                } else {
                    // 当编辑框失去焦点，清空编辑框，恢复默认
                    checkStandEditFoodDiscountRate.setText("");
                }
            }
        });

        // 设置键盘回调
        foodEditNumberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            // Every key is routed by a single test: the amount field gets it while the fee marker
            // is visible, and the rate field gets it in every other case, including when neither
            // marker is shown.
            @Override
            public void onNumKeyClick(String clickNum) {
                // 点击数字键
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    HomeSimpleNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountPayment, clickNum, 7);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountRate, clickNum, 3);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // 点击删除键，删除最后位数
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    HomeSimpleNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountPayment);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onClearKeyClick() {
                // 点击清除键，
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    HomeSimpleNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountPayment);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onPointKeyClick() {
                // 点击小数点
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    // There is no rate branch, so a rate typed on this keypad has no decimal
                    // point.
                    HomeSimpleNumberKeyboard.setEditTextAddPoint(checkStandEditFoodDiscountPayment);
                }
            }

            // The confirm key writes the typed discount into the item. Unless the amount check
            // fails, it then hides the keypad and both markers. An empty field removes the
            // discount and sets payment back to total_fee.
            @Override
            public void onSpecialKeyClick() {
                // 点击确定键
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == View.VISIBLE) {
                    // 固定金额折扣项,去掉金额符号取出数字内容
                    String tempDiscount = checkStandEditFoodDiscountPayment.getText().toString().trim();

                    if (tempDiscount.isEmpty()) {
                        // 没有折扣信息，删除折扣
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;

                    } else {
                        // 有折扣, 当前折扣金额不要超过菜品金额
                        // U+FFE5 characters are stripped before parsing; any other non-numeric
                        // text makes parseDouble throw.
                        String discountValue = tempDiscount.replace("\uffe5", "");
                        // The typed amount is the discounted unit price, not the amount taken off.
                        // With price 12, an input of 10 takes 2 off per unit; an input of 15 gives
                        // -3, which is refused with a toast.
                        double price = Double.parseDouble(editBasOrderItem.price) - Double.parseDouble(discountValue);

                        // 金额应该大于或者等于0
                        if (price < 0) {
                            CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_edit_food_discount_greater_than_price);
                            // Returning here skips hiding the keyboard and markers, and the item
                            // keeps its previous discount.
                            return;
                        }

                        editBasOrderItem.discount_type = "1";
                        editBasOrderItem.discount_value = discountValue;

                        // 设置优惠金额,菜品金额 * 份数
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(price * Double.parseDouble(editBasOrderItem.quantity), 1);
                        // 设置总金额
                        price = Double.parseDouble(editBasOrderItem.total_fee) - Double.parseDouble(editBasOrderItem.discount_fee);

                        // 金额应该大于或者等于0
                        if (price <= 0) {
                            price = 0;
                        }

                        // The payment is total_fee minus the fee, floored at 0. For example,
                        // total_fee 36, price 12, input 10 and quantity 3 give fee 6 and payment
                        // 30. total_fee is used as stored and is not recomputed from the quantity
                        // here.
                        editBasOrderItem.payment = StringUtil.doubleFormat(price, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                } else {
                    // 比例折扣,去掉百分号取出数字内容
                    String tempDiscountRate = checkStandEditFoodDiscountRate.getText().toString().trim();
                    if (tempDiscountRate.isEmpty()) {
                        // 删除比例折扣
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;

                    } else {
                        // 有折扣
                        editBasOrderItem.discount_type = "2";
                        // Percent characters are stripped before the value is stored, so "80%"
                        // becomes "80".
                        editBasOrderItem.discount_value = tempDiscountRate.replace("%", "");
                        // 产生折扣信息
                        double totalFee = Double.parseDouble(editBasOrderItem.total_fee);
                        // Examples with total_fee 36: a rate of 80 takes off 36 * 20 / 100 = 7.2,
                        // for a payment of 28.8. A rate of 0 takes off the whole 36, for a payment
                        // of 0. A rate of 120 gives -7.2, which is raised to 0, so the payment
                        // stays 36.
                        double discountValue = Double.parseDouble(editBasOrderItem.discount_value);

                        // 减免金额 = 订单总额 * (100 - x) / 100
                        double price = (totalFee * (100 - discountValue)) / 100;
                        // 金额应该大于或者等于0
                        if (price <= 0) {
                            price = 0;
                        }
                        // 最多减少订单原价格
                        if (price >= Double.parseDouble(editBasOrderItem.total_fee)) {
                            // Together with the check above, this keeps the amount taken off
                            // between 0 and total_fee.
                            price = Double.parseDouble(editBasOrderItem.total_fee);
                        }

                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(price, 1);
                        // 设置总金额
                        price = Double.parseDouble(editBasOrderItem.total_fee) - Double.parseDouble(editBasOrderItem.discount_fee);

                        // 金额应该大于或者等于0
                        if (price <= 0) {
                            price = 0;
                        }

                        editBasOrderItem.payment = StringUtil.doubleFormat(price, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                }

                // 隐藏右键盘和前面的小箭头
                checkStandEditFoodFeeDiscountTriangle.setVisibility(View.INVISIBLE);
                checkStandEditFoodRateDiscountTriangle.setVisibility(View.INVISIBLE);
                foodEditNumberKeyboard.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 显示赠菜确认弹窗
     */
    private void showEditFoodFeeEnsurePopWindow() {
        // Any earlier confirm window is dismissed and dropped before a new one is made, so only
        // the latest window can answer.
        if (editFoodFreeEnsurePopWindow != null) {
            editFoodFreeEnsurePopWindow.dismiss();
            editFoodFreeEnsurePopWindow = null;
        }

        editFoodFreeEnsurePopWindow = new EditFoodFreeEnsurePopWindow(getContext());
        editFoodFreeEnsurePopWindow.setOnEditFoodSetFreeClickListener(new EditFoodFreeEnsurePopWindow.OnEditFoodSetFreeClickListener() {
            @Override
            public void onFreeEnter() {
                if (checkStandEditFoodSetFree != null) {
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);
                    checkStandEditFoodSetDiscount.setEnabled(false);

                    // The flag is cleared just before the current values are saved, so the next
                    // uncheck of the free box restores exactly these four values.
                    isSetFreeCancel = false;
                    // 赠菜，记录原有折扣信息
                    oldDiscountType = editBasOrderItem.discount_type;
                    oldDiscountValue = editBasOrderItem.discount_value;
                    oldDiscountFee = editBasOrderItem.discount_fee;
                    oldPayment = editBasOrderItem.payment;

                    // A free item carries its whole total_fee as both value and fee. For example,
                    // total_fee "36" gives value "36", fee "36" and payment "0".
                    editBasOrderItem.discount_value = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_fee = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_type = "3";             // 赠菜
                    editBasOrderItem.payment = "0";
                    checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                }
            }

            @Override
            public void onFreeCancel() {
                if (checkStandEditFoodSetFree != null) {
                    // 用户点击取消赠菜
                    isSetFreeCancel = true;
                    // This runs the unchecked branch of onCheckedChanged. Because the flag was set
                    // to true just above, that branch resets the label and the discount box
                    // without restoring any old values.
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
        });
    }

    /**
     * 显示备注信息弹窗
     */
    private void showEditFoodRemarkPopWindow() {
        // Any earlier remark window is dismissed first, and the new one starts with the item's
        // current remark.
        if (editFoodRemarkPopWindow != null) {
            editFoodRemarkPopWindow.dismiss();
            editFoodRemarkPopWindow = null;
        }

        editFoodRemarkPopWindow = new EditFoodRemarkPopWindow(getContext());
        editFoodRemarkPopWindow.setFoodRemark(editBasOrderItem.item_remark);
        editFoodRemarkPopWindow.setOnEditFoodRemarkClickListener(new EditFoodRemarkPopWindow.OnEditFoodRemarkClickListener() {
            @Override
            public void onRemarkEnter(String remark) {
                // The remark is stored on the item at once, whether or not it is empty. An empty
                // remark switches back to the placeholder image, as in setEditOrderItem.
                editBasOrderItem.item_remark = remark;
                if (remark.isEmpty()) {
                    // 设置备注为空，切换图片
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                }
            }

            // Cancel leaves item_remark unchanged.
            @Override
            public void onRemarkCancel() {
                // 用户点击取消修改备注信息
            }
        });
    }

    /**
     * 菜品编辑事件监听
     */
    public interface OnCheckStandEditFoodEventListener {
        /**
         * Called with the edited item itself, after every change has already been written into it.
         */
        void editFoodFinish(BasOrderItem orderFood);    // 菜品编辑完成
    }
}
