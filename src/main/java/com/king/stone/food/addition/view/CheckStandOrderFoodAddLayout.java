/*
 * Edits one order item at the checkout. It shows the item's image, name, code, price, stock,
 * quantity and payment, and writes changes to quantity, discount, free status, flavors and remark
 * straight into the BasOrderItem given to setEditOrderItem. discount_type decides pricing: "0" is
 * no discount, "1" is a discounted unit price, "2" is the percent of the total still paid, and "3"
 * is free. setEditFoodPayment and the number keyboard's special key turn these into discount_fee
 * and payment. Marking an item free goes through a confirmation popup whose onFreeEnter saves the
 * current discount into the old* fields, and unchecking free puts them back only while
 * isSetFreeCancel is false. Both discount fields share one CustomNumberKeyboard, and the finish
 * button passes the edited item to OnCheckStandEditFoodEventListener.
 */
package com.king.stone.food.addition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dh.library.widget.CustomNumberKeyboard;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.R;
import com.king.stone.food.addition.entity.BasFlavor;
import com.king.stone.food.edit.entity.BasOrderItem;
import com.king.stone.food.edit.widget.EditFoodFreeEnsurePopWindow;
import com.king.stone.food.edit.widget.EditFoodRemarkPopWindow;

/**
 * Serves as the click listener for the finish, remark, quantity and discount-field views, and as
 * the checked-change listener for the discount and free boxes. onClick and onCheckedChanged tell
 * these views apart by view id.
 */
public class CheckStandOrderFoodAddLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView checkStandEditFoodFinish;//点餐-确定按钮
    private ImageView checkStandEditFoodImg;//点餐-菜品编辑菜品图片
    private TextView checkStandEditFoodName;//点餐-菜品编辑菜品名称
    private TextView checkStandEditFoodId;//点餐-菜品编辑菜品编号
    private TextView checkStandEditFoodPrice;//点餐-菜品编辑菜品价格
    private CheckBox checkStandEditFoodSetDiscount;//点餐-菜品编辑设置折扣
    private CheckBox checkStandEditFoodSetFree;//点餐-菜品编辑设置免费
    private LinearLayout checkStandEditFoodDiscount;//点餐-折让
    private EditText checkStandEditFoodDiscountPayment;//点餐-折让按金额比
    private ImageView checkStandEditFoodFeeDiscountTriangle;//点餐-先择按金额
    private EditText checkStandEditFoodDiscountRate;//点餐-折让按比例
    private ImageView checkStandEditFoodRateDiscountTriangle;//点餐-先择按比例
    private CustomNumberKeyboard foodEditNumberKeyboard;//数字键盘
    private LinearLayout checkStandEditFoodFlavors;//点餐-菜品编辑菜味
    private LinearLayout checkStandEditFoodRemarkInfo;//点餐-菜品编辑备注布局
    private ImageView checkStandEditFoodRemarkImg;//点餐-菜品编辑备注按钮
    private TextView checkStandEditFoodRemark;//点餐-菜品编辑备注
    private TextView checkStandEditFoodInventory;//点餐-菜品编辑库存
    private ImageView checkStandEditFoodQuantityReduce;//点餐-菜品编辑数量减
    private TextView checkStandEditFoodQuantity;//点餐-菜品编辑数量
    private ImageView checkStandEditFoodQuantityAdd;//点餐-菜品编辑数量加
    private TextView checkStandEditFoodPayment;//点餐-菜品编辑实付

    /**
     * The item being edited. Every handler writes into this same object, so the caller holding it
     * sees each change. Every handler except setEditOrderItem dereferences it, so an item must be
     * loaded before any user input. Its price, quantity, total_fee and discount strings must parse
     * as numbers.
     */
    private BasOrderItem editBasOrderItem;
    private EditFoodFreeEnsurePopWindow editFoodFreeEnsurePopWindow;
    private EditFoodRemarkPopWindow editFoodRemarkPopWindow;
    /**
     * True when the loaded item had discount_type "3". setEditOrderItem reads it right after
     * setting it to decide whether the discount box is enabled.
     */
    private boolean isHaveFree;
    /**
     * False only between saving discount values (in onFreeEnter or when loading a free item) and
     * the next uncheck of the free box. While it is false, that uncheck restores the old* values.
     */
    private boolean isSetFreeCancel = true;
    /**
     * Discount and payment saved by onFreeEnter, or set for a free item loaded, restored when free
     * is unchecked.
     */
    private String oldDiscountType = "0";
    private String oldDiscountValue = "0";
    private String oldDiscountFee = "0";
    private String oldPayment = "0";

    /**
     * Receives the item when finish is pressed. It may be null, and then finish does nothing.
     */
    private OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener;

    public CheckStandOrderFoodAddLayout(Context context) {
        super(context);
        init(context);
    }

    public CheckStandOrderFoodAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckStandOrderFoodAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCheckStandEditFoodEventListener(OnCheckStandEditFoodEventListener onCheckStandEditFoodEventListener) {
        this.onCheckStandEditFoodEventListener = onCheckStandEditFoodEventListener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.checkStandEditFoodFinish) {
            if (onCheckStandEditFoodEventListener != null) {
                onCheckStandEditFoodEventListener.editFoodFinish(editBasOrderItem);
            }
        } else if (id == R.id.checkStandEditFoodDiscountPayment) {//点餐-折让按金额比
            // The stored value is shown only when the item already uses the amount mode with a
            // nonzero value, prefixed with the rmb string. The rate field is emptied so that only
            // one mode appears filled.
            if (editBasOrderItem.discount_type.equals("1") && Double.valueOf(editBasOrderItem.discount_value) != 0) {
                //有数值可以编辑
                checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            checkStandEditFoodDiscountRate.setText("");
            // The visible triangle tells the keyboard listener in init which field to feed. Here
            // it is the amount field.
            checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (id == R.id.checkStandEditFoodDiscountRate) {//点餐-折让按比例
            // Mirror of the amount branch: the stored percentage is shown with the rate suffix
            // only for a type "2" item with a nonzero value, and the amount field is emptied.
            if (editBasOrderItem.discount_type.equals("2") && Double.valueOf(editBasOrderItem.discount_value) != 0) {
                //有数值可以编辑
                checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodDiscountPayment.setText("");
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
            foodEditNumberKeyboard.setVisibility(VISIBLE);
        } else if (id == R.id.checkStandEditFoodRemarkInfo) {//点餐-菜品编辑备注布局
            showEditFoodRemarkPopWindow();
        } else if (id == R.id.checkStandEditFoodQuantityReduce) {//点餐-菜品编辑数量减
            // Blocked while the item is free. The check reads the value before the decrement, so a
            // quantity of 1 goes down to 0, and at 0 the press does nothing.
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) >= 1) {
                editBasOrderItem.quantity = "" + (StringUtil.getDecimalValue(editBasOrderItem.quantity).intValue() - 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                // setEditFoodPayment recomputes the totals from the new quantity under the item's
                // current discount mode.
                setEditFoodPayment();
            }
        } else if (id == R.id.checkStandEditFoodQuantityAdd) {//点餐-菜品编辑数量加
            // Raises the quantity only while it is below item_inventory. With inventory 3 and
            // quantity 2 the press gives 3, and the next press does nothing. Blocked while free.
            // The quantity is parsed with Integer.parseInt here, so it must be a whole-number
            // string.
            if (!checkStandEditFoodSetFree.isChecked() && Double.parseDouble(editBasOrderItem.quantity) < Double.parseDouble(editBasOrderItem.item_inventory)) {
                editBasOrderItem.quantity = "" + (Integer.parseInt(editBasOrderItem.quantity) + 1);
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
                setEditFoodPayment();
            }
        }
    }

    /**
     * Loads an item into the views and sets the free and discount controls to match it. Passing
     * null stores null and leaves every view unchanged. The optional null checks on views let the
     * method run even if a view lookup in init came back empty.
     */
    public void setEditOrderItem(BasOrderItem basOrderItem) {
        editBasOrderItem = basOrderItem;
        if (editBasOrderItem != null) {
            // The image loads only when both the view and a URL exist. An item with no URL leaves
            // whatever image the view showed before.
            if (null != checkStandEditFoodImg && basOrderItem.image_url != null) {
                Glide.with(getContext()).load(basOrderItem.image_url)
                        .apply(new RequestOptions()//使用 apply()方法对请求配置进行统一的添加
                                .placeholder(R.drawable.kss_food_score_edit_food_default)//在开始加载的时候显示一张临时的图片
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                                .error(R.drawable.kss_food_score_edit_food_default)//加载失败时显示的错误图片
                                .fitCenter())//缩放样式:fitCenter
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
                // Type "3" marks a free item. It checks the box with the listener off, so loading
                // runs no showEditFoodFeeEnsurePopWindow. Any other type unchecks the box, which
                // fires onCheckedChanged. The values saved for a previous item are dropped first,
                // so no uncheck restores them into this item.
                isSetFreeCancel = true;
                if (basOrderItem.discount_type != null && basOrderItem.discount_type.equalsIgnoreCase("3")) {
                    isHaveFree = true;
                    // A free item is restored without a discount, at its whole total_fee.
                    isSetFreeCancel = false;
                    oldDiscountType = "0";
                    oldDiscountValue = "0";
                    oldDiscountFee = "0";
                    oldPayment = basOrderItem.total_fee;
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(null);
                    checkStandEditFoodSetFree.setChecked(true);
                    checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
                    checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_free_cancel);
                } else {
                    isHaveFree = false;
                    // Unchecking also runs the uncheck branch of onCheckedChanged, which resets
                    // the free label and re-enables the discount box. isSetFreeCancel was just set
                    // to true, so nothing is restored.
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
            // Runs after the free box so that it can read isHaveFree. For a free item the discount
            // box is only disabled. Its checked state and the discount panel stay as the previous
            // item left them.
            if (checkStandEditFoodSetDiscount != null) {
                if (isHaveFree) {
                    checkStandEditFoodSetDiscount.setEnabled(false);
                } else {
                    checkStandEditFoodSetDiscount.setEnabled(true);
                    // A nonzero discount_fee reopens the discount panel. setChecked runs
                    // onCheckedChanged only when the state actually changes, so the explicit
                    // helper call covers an item loaded while the box was already checked.
                    if (basOrderItem.discount_fee != null && !basOrderItem.discount_fee.isEmpty() && Double.valueOf(basOrderItem.discount_fee) != 0) {
                        checkStandEditFoodSetDiscount.setChecked(true);
                        setDiscountValueVisible();
                    } else {
                        // This path resets the item to type "0" and sets payment to total_fee, so
                        // any other payment the item arrived with is replaced before it is
                        // displayed below.
                        checkStandEditFoodSetDiscount.setChecked(false);
                        setDiscountValueInvisible();
                    }
                }
            }
            if (checkStandEditFoodFlavors != null) {
                // Rebuilt from scratch on every load. removeAllViews keeps the flavors of a
                // previously loaded item from piling up.
                if (editBasOrderItem.basFlavors != null && !editBasOrderItem.basFlavors.isEmpty()) {
                    checkStandEditFoodFlavors.setVisibility(VISIBLE);
                    checkStandEditFoodFlavors.removeAllViews();
                    for (int i = 0; i < editBasOrderItem.basFlavors.size(); ++i) {
                        final BasFlavor basFlavor = editBasOrderItem.basFlavors.get(i);
                        CheckBox checkBox = new CheckBox(getContext());
                        // LayoutParams sizes and setMarginStart take raw pixel values, while
                        // setTextSize(18) below is in sp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                60,
                                40
                        );
                        params.setMarginStart(20);
                        params.gravity = Gravity.CENTER;
                        checkBox.setLayoutParams(params);
                        // With the button drawable removed, the selector background alone shows
                        // the checked state.
                        checkBox.setButtonDrawable(null);
                        checkBox.setBackgroundResource(R.drawable.kss_food_score_selector_checkstand_food_edit_flavour_bg);
                        checkBox.setText(basFlavor.flavor_name);
                        checkBox.setTextColor(getResources().getColorStateList(R.color.kss_food_score_selector_checkstand_food_edit_flavour_txt));
                        checkBox.setTextSize(18);
                        checkBox.setGravity(Gravity.CENTER);
                        // The listener is attached after setChecked, so this initial state writes
                        // nothing back into is_check.
                        checkBox.setChecked(StringUtil.isStringNotZero(basFlavor.is_check));
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Writes into the BasFlavor held by the item's own list, so flavor
                                // choices reach editFoodFinish with the item and need no separate
                                // saving step.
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
                    // The views are only hidden. Views built for an earlier item stay as children
                    // until the next item that has flavors clears them.
                    checkStandEditFoodFlavors.setVisibility(INVISIBLE);
                }
            }
            if (checkStandEditFoodRemarkImg != null && checkStandEditFoodRemark != null) {
                // A non-empty remark replaces the add-remark icon with its text. A null or empty
                // remark shows the icon instead.
                if (editBasOrderItem.item_remark != null && !editBasOrderItem.item_remark.isEmpty()) {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                }
            }
            if (checkStandEditFoodInventory != null && editBasOrderItem.item_inventory != null) {
                checkStandEditFoodInventory.setText(editBasOrderItem.item_inventory);
            }
            if (checkStandEditFoodQuantity != null && editBasOrderItem.quantity != null) {
                checkStandEditFoodQuantity.setText(editBasOrderItem.quantity);
            }
            // Shows the payment as it stands after the discount branch above, which may already
            // have replaced it with total_fee.
            if (checkStandEditFoodPayment != null && editBasOrderItem.payment != null) {
                checkStandEditFoodPayment.setText(editBasOrderItem.payment);
            }
        }
    }

    /**
     * Handles the discount and free boxes by id. The flavor boxes have their own anonymous
     * listeners.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.checkStandEditFoodSetDiscount) {
            //设置折让
            if (!checkStandEditFoodSetFree.isChecked()) {
                if (b) {
                    setDiscountValueVisible();
                } else {
                    setDiscountValueInvisible();
                }
            }
        } else if (id == R.id.checkStandEditFoodSetFree) {
            //免费菜品
            if (b) {
                // Checking does not yet mark the item free. The box stays checked while the popup
                // is open, and only onFreeEnter rewrites the item, while onFreeCancel unchecks the
                // box again.
                showEditFoodFeeEnsurePopWindow();
            } else {
                // Whatever caused the uncheck (the user, onFreeCancel or loading a non-free item),
                // the label is reset and the discount box is re-enabled.
                checkStandEditFoodSetFree.setText(R.string.kss_food_score_edit_food_set_free);
                checkStandEditFoodSetDiscount.setEnabled(true);
                // The saved values are restored only when the flag is false, which holds only
                // after onFreeEnter or loading a free item. onFreeCancel sets the flag before
                // unchecking, so declining the confirmation restores nothing. Nothing was
                // overwritten in that case. The old* fields start at "0" and only onFreeEnter and
                // setEditOrderItem fill them.
                if (!isSetFreeCancel) {
                    isSetFreeCancel = true;
                    editBasOrderItem.discount_type = oldDiscountType;
                    editBasOrderItem.discount_value = oldDiscountValue;
                    editBasOrderItem.discount_fee = oldDiscountFee;
                    editBasOrderItem.payment = oldPayment;
                }
            }
        }
    }

    // Recomputes discount, total and payment after the quantity changed
    private void setEditFoodPayment() {
        // total = price × quantity. With price 30, quantity 2 and a type "1" value of 25, the
        // discount is (30 − 25) × 2 = 10 and the payment is 60 − 10 = 50.
        double totalPrice = Double.valueOf(editBasOrderItem.price) * Double.valueOf(editBasOrderItem.quantity);
        double dis_money = 0;
        double pay_money;
        if (editBasOrderItem.discount_type.equalsIgnoreCase("1")) {
            dis_money = (Double.valueOf(editBasOrderItem.price) - Double.valueOf(editBasOrderItem.discount_value)) * Double.valueOf(editBasOrderItem.quantity);
            pay_money = totalPrice - dis_money;
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("2")) {
            // With a type "2" value of 80 and a total of 60, the discount is (100 − 80) × 60 / 100
            // = 12 and the payment is 48, so the value is the percent still paid.
            dis_money = (100 - Double.valueOf(editBasOrderItem.discount_value)) * totalPrice / 100;
            pay_money = totalPrice - dis_money;
        } else if (editBasOrderItem.discount_type.equalsIgnoreCase("0")) {
            dis_money = 0;
            pay_money = totalPrice - dis_money;
        } else {
            // Any other type, such as "3", discounts the whole total, so the payment is 0.
            dis_money = totalPrice;
            pay_money = totalPrice - dis_money;
        }
        // Under the formulas above, the payment equals discount_value × quantity for type "1" and
        // total × discount_value / 100 for type "2". It falls below 0 only when discount_value is
        // negative.
        if (pay_money < 0) {
            pay_money = 0;
        }

        // All three values are stored back as strings through StringUtil.doubleFormat with the
        // same second argument. Only the payment view is refreshed, and the total is not shown
        // here.
        editBasOrderItem.discount_fee = StringUtil.doubleFormat(dis_money, 1);
        editBasOrderItem.total_fee = StringUtil.doubleFormat(totalPrice, 1);
        editBasOrderItem.payment = StringUtil.doubleFormat(pay_money, 1);

        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * Closes discount editing and resets the item to type "0". The payment falls back to the
     * stored total_fee, so total_fee must already match the current quantity. The free box
     * reappears because setDiscountValueVisible hides it.
     */
    private void setDiscountValueInvisible() {
        checkStandEditFoodSetFree.setVisibility(VISIBLE);
        checkStandEditFoodDiscount.setVisibility(GONE);
        foodEditNumberKeyboard.setVisibility(GONE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_set_discount);
        editBasOrderItem.discount_type = "0";
        editBasOrderItem.discount_value = "0";
        editBasOrderItem.discount_fee = "0";
        editBasOrderItem.payment = editBasOrderItem.total_fee;
        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
    }

    /**
     * Opens discount editing and hides the free box, so free and discount can't both be set from
     * this screen. A field is filled and a triangle chosen only for types "1" and "2". For type
     * "0", the panel opens with the triangles as they were.
     */
    private void setDiscountValueVisible() {
        checkStandEditFoodSetFree.setVisibility(GONE);
        checkStandEditFoodDiscount.setVisibility(VISIBLE);
        foodEditNumberKeyboard.setVisibility(VISIBLE);
        checkStandEditFoodSetDiscount.setText(R.string.kss_food_score_edit_food_discount_cancel);
        if (editBasOrderItem.discount_type.equals("1")) {
            //折让按金额
            CustomNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountPayment, true);
            if (Double.valueOf(editBasOrderItem.discount_value) != 0) {
                //有数值可以编辑
                checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));
            } else {
                checkStandEditFoodDiscountPayment.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
        } else if (editBasOrderItem.discount_type.equals("2")) {
            //折让按比例
            CustomNumberKeyboard.setEditTextFocus(checkStandEditFoodDiscountRate, true);
            if (Double.valueOf(editBasOrderItem.discount_value) != 0) {
                //有数值可以编辑
                checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));
            } else {
                checkStandEditFoodDiscountRate.setText("");
            }
            checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
            checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
        }
    }

    /**
     * Called by every constructor. The layout is inflated into this view itself, so the
     * findViewById lookups below search its children, and each id must exist with the type it is
     * cast to.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_food_score_checkstand_order_food_add, this, true);
        checkStandEditFoodFinish = (TextView) findViewById(R.id.checkStandEditFoodFinish);
        checkStandEditFoodImg = (ImageView) findViewById(R.id.checkStandEditFoodImg);
        checkStandEditFoodName = (TextView) findViewById(R.id.checkStandEditFoodName);
        checkStandEditFoodId = (TextView) findViewById(R.id.checkStandEditFoodId);
        checkStandEditFoodPrice = (TextView) findViewById(R.id.checkStandEditFoodPrice);
        checkStandEditFoodSetDiscount = (CheckBox) findViewById(R.id.checkStandEditFoodSetDiscount);
        checkStandEditFoodSetFree = (CheckBox) findViewById(R.id.checkStandEditFoodSetFree);
        checkStandEditFoodDiscount = (LinearLayout) findViewById(R.id.checkStandEditFoodDiscount);
        checkStandEditFoodDiscountPayment = (EditText) findViewById(R.id.checkStandEditFoodDiscountPayment);
        checkStandEditFoodFeeDiscountTriangle = (ImageView) findViewById(R.id.checkStandEditFoodFeeDiscountTriangle);
        checkStandEditFoodDiscountRate = (EditText) findViewById(R.id.checkStandEditFoodDiscountRate);
        checkStandEditFoodRateDiscountTriangle = (ImageView) findViewById(R.id.checkStandEditFoodRateDiscountTriangle);
        foodEditNumberKeyboard = (CustomNumberKeyboard) findViewById(R.id.foodEditNumberKeyboard);
        checkStandEditFoodFlavors = (LinearLayout) findViewById(R.id.checkStandEditFoodFlavors);
        checkStandEditFoodRemarkInfo = (LinearLayout) findViewById(R.id.checkStandEditFoodRemarkInfo);
        checkStandEditFoodRemarkImg = (ImageView) findViewById(R.id.checkStandEditFoodRemarkImg);
        checkStandEditFoodRemark = (TextView) findViewById(R.id.checkStandEditFoodRemark);
        checkStandEditFoodInventory = (TextView) findViewById(R.id.checkStandEditFoodInventory);
        checkStandEditFoodQuantityReduce = (ImageView) findViewById(R.id.checkStandEditFoodQuantityReduce);
        checkStandEditFoodQuantity = (TextView) findViewById(R.id.checkStandEditFoodQuantity);
        checkStandEditFoodQuantityAdd = (ImageView) findViewById(R.id.checkStandEditFoodQuantityAdd);
        checkStandEditFoodPayment = (TextView) findViewById(R.id.checkStandEditFoodPayment);
        //关闭软键盘
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountPayment, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(checkStandEditFoodDiscountRate, false);
        // The discount and free boxes share the checked-change listener in onCheckedChanged. The
        // click and focus listeners on the two discount fields below keep the triangles and the
        // keyboard in step with the field being edited.
        checkStandEditFoodFinish.setOnClickListener(this);
        checkStandEditFoodSetDiscount.setOnCheckedChangeListener(this);
        checkStandEditFoodSetFree.setOnCheckedChangeListener(this);
        checkStandEditFoodRemarkInfo.setOnClickListener(this);
        checkStandEditFoodQuantityReduce.setOnClickListener(this);
        checkStandEditFoodQuantityAdd.setOnClickListener(this);
        checkStandEditFoodDiscountPayment.setOnClickListener(this);
        // Gaining focus re-shows the stored amount only for a type "1" item. For other types the
        // text is left as it is. Losing focus always empties the field, so text not committed with
        // the keyboard's special key is dropped.
        checkStandEditFoodDiscountPayment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (editBasOrderItem.discount_type.equals("1")) {
                        //折让按金额
                        if (Double.valueOf(editBasOrderItem.discount_value) != 0) {
                            //有数值可以编辑
                            checkStandEditFoodDiscountPayment.setText(String.valueOf(getResources().getString(R.string.rmb) + editBasOrderItem.discount_value));
                        } else {
                            checkStandEditFoodDiscountPayment.setText("");
                        }
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(VISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);
                } else {
                    checkStandEditFoodDiscountPayment.setText("");
                }
            }
        });
        checkStandEditFoodDiscountRate.setOnClickListener(this);
        // Unlike the amount field, gaining focus empties the text unless the item is already type
        // "2" with a nonzero value. Losing focus empties it in every case.
        checkStandEditFoodDiscountRate.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (editBasOrderItem.discount_type.equals("2") && Double.valueOf(editBasOrderItem.discount_value) != 0) {
                        //有数值可以编辑
                        checkStandEditFoodDiscountRate.setText(String.valueOf(editBasOrderItem.discount_value + getResources().getString(R.string.rate)));
                    } else {
                        checkStandEditFoodDiscountRate.setText("");
                    }
                    checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
                    checkStandEditFoodRateDiscountTriangle.setVisibility(VISIBLE);
                    foodEditNumberKeyboard.setVisibility(VISIBLE);
                } else {
                    checkStandEditFoodDiscountRate.setText("");
                }
            }
        });
        // Each key is routed by the amount triangle. When it is visible, the key goes to the
        // amount field. Otherwise it goes to the rate field, including when both triangles are
        // hidden.
        foodEditNumberKeyboard.setOnKeyBoardClickListener(new CustomNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String keyNum) {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    CustomNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountPayment, keyNum, 7, true);
                } else {
                    // The rate field gets different numeric and boolean arguments from the amount
                    // field, and the point key never feeds it, so rates are whole numbers.
                    CustomNumberKeyboard.setEditTextAddNum(checkStandEditFoodDiscountRate, keyNum, 3, false);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    CustomNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountPayment, true);
                } else {
                    CustomNumberKeyboard.setEditTextDelete(checkStandEditFoodDiscountRate, false);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    CustomNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountPayment);
                } else {
                    CustomNumberKeyboard.setEditTextClear(checkStandEditFoodDiscountRate);
                }
            }

            @Override
            public void onPointKeyClick() {
                // Only the amount field accepts a decimal point. With the rate field active, this
                // key does nothing.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    CustomNumberKeyboard.setEditTextAddPoint(checkStandEditFoodDiscountPayment);
                }
            }

            @Override
            public void onSpecialKeyClick() {
                // Commits whichever field is active. Empty text clears the discount to type "0"
                // and sets the payment to total_fee.
                if (checkStandEditFoodFeeDiscountTriangle.getVisibility() == VISIBLE) {
                    //金额折让
                    String discountPaymentText = checkStandEditFoodDiscountPayment.getText().toString().trim();
                    if (discountPaymentText.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        // Removes any ￥ character before parsing. What remains must parse as a
                        // number.
                        String discountValue = discountPaymentText.replace("￥", "");

                        // The entered amount is the new unit price. Price 30 and an entry of 25
                        // give unit_dis 5. An entry above the price is rejected.
                        double unit_dis = Double.valueOf(editBasOrderItem.price) - Double.valueOf(discountValue);
                        // Returning here keeps the keyboard open for correction. The item keeps
                        // its previous discount.
                        if (unit_dis < 0) {
                            CustomToast.showShortToastSafe(getContext(), R.string.kss_food_score_toast_edit_food_discount_greater_than_price);
                            return;
                        }
                        editBasOrderItem.discount_type = "1";
                        editBasOrderItem.discount_value = discountValue;

                        // With quantity 2 the discount is 10. The payment is the stored total_fee
                        // minus that discount, floored at 0.
                        double total_dis = unit_dis * Double.valueOf(editBasOrderItem.quantity);
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(total_dis, 1);

                        double pay_money = Double.valueOf(editBasOrderItem.total_fee) - Double.valueOf(editBasOrderItem.discount_fee);
                        if (pay_money <= 0) {
                            pay_money = 0;
                        }

                        editBasOrderItem.payment = StringUtil.doubleFormat(pay_money, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                } else {
                    //比例折让
                    String discountRateText = checkStandEditFoodDiscountRate.getText().toString().trim();
                    if (discountRateText.isEmpty()) {
                        editBasOrderItem.discount_type = "0";
                        editBasOrderItem.discount_value = "0";
                        editBasOrderItem.discount_fee = "0";
                        editBasOrderItem.payment = editBasOrderItem.total_fee;
                    } else {
                        // The entered number is the percent still paid. A total_fee of 50 and a
                        // rate of 80 give 50 × 20 / 100 = 10, kept within 0..total_fee and stored
                        // as discount_fee, then the payment is 50 − 10 = 40.
                        editBasOrderItem.discount_type = "2";
                        editBasOrderItem.discount_value = discountRateText.replace("%", "");

                        double pay_money = Double.valueOf(editBasOrderItem.total_fee) * (100 - Double.valueOf(editBasOrderItem.discount_value)) / 100;
                        if (pay_money <= 0) {
                            pay_money = 0;
                        }
                        if (pay_money >= Double.valueOf(editBasOrderItem.total_fee)) {
                            pay_money = Double.valueOf(editBasOrderItem.total_fee);
                        }
                        editBasOrderItem.discount_fee = StringUtil.doubleFormat(pay_money, 1);

                        pay_money = Double.valueOf(editBasOrderItem.total_fee) - Double.valueOf(editBasOrderItem.discount_fee);
                        if (pay_money <= 0) {
                            pay_money = 0;
                        }
                        editBasOrderItem.payment = StringUtil.doubleFormat(pay_money, 1);
                        checkStandEditFoodPayment.setText(editBasOrderItem.payment);
                    }
                }
                // Hiding both triangles and the keyboard ends the edit. The early return above
                // skips this, so after a rejected amount the keyboard stays up.
                checkStandEditFoodFeeDiscountTriangle.setVisibility(INVISIBLE);
                checkStandEditFoodRateDiscountTriangle.setVisibility(INVISIBLE);
                foodEditNumberKeyboard.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Dismisses and drops any earlier popup so that only one exists, then builds a new one whose
     * callbacks change this layout's fields and editBasOrderItem.
     */
    private void showEditFoodFeeEnsurePopWindow() {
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
                    isSetFreeCancel = false;
                    // Snapshot taken before the overwrite below. The uncheck branch of
                    // onCheckedChanged restores these values.
                    oldDiscountType = editBasOrderItem.discount_type;
                    oldDiscountValue = editBasOrderItem.discount_value;
                    oldDiscountFee = editBasOrderItem.discount_fee;
                    oldPayment = editBasOrderItem.payment;

                    // A free item carries its whole total_fee as both discount value and discount
                    // fee, with payment 0, matching the catch-all branch of setEditFoodPayment.
                    editBasOrderItem.discount_value = editBasOrderItem.total_fee;
                    editBasOrderItem.discount_fee =editBasOrderItem.total_fee;
                    editBasOrderItem.discount_type = "3";
                    editBasOrderItem.payment = "0";
                    checkStandEditFoodPayment.setText(editBasOrderItem.payment);

                }
            }

            @Override
            public void onFreeCancel() {
                if (checkStandEditFoodSetFree != null) {
                    // The flag is set before the uncheck below, so that uncheck restores nothing.
                    isSetFreeCancel = true;
                    checkStandEditFoodSetFree.setChecked(false);
                }
            }
        });
    }

    /**
     * Uses the same single-instance pattern as the free popup, and the popup opens with the item's
     * current remark.
     */
    private void showEditFoodRemarkPopWindow() {
        if (editFoodRemarkPopWindow != null) {
            editFoodRemarkPopWindow.dismiss();
            editFoodRemarkPopWindow = null;
        }
        editFoodRemarkPopWindow = new EditFoodRemarkPopWindow(getContext());
        editFoodRemarkPopWindow.setFoodRemark(editBasOrderItem.item_remark);
        editFoodRemarkPopWindow.setOnEditFoodRemarkClickListener(new EditFoodRemarkPopWindow.OnEditFoodRemarkClickListener() {
            @Override
            public void onRemarkEnter(String remark) {
                // The remark is stored exactly as given. An empty one brings back the add-remark
                // icon.
                editBasOrderItem.item_remark = remark;
                if (remark.isEmpty()) {
                    checkStandEditFoodRemarkImg.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setVisibility(GONE);
                } else {
                    checkStandEditFoodRemarkImg.setVisibility(GONE);
                    checkStandEditFoodRemark.setVisibility(VISIBLE);
                    checkStandEditFoodRemark.setText(editBasOrderItem.item_remark);
                }
            }

            @Override
            public void onRemarkCancel() {

            }
        });
    }

    /**
     * Callback for the finish button. It receives the same BasOrderItem instance that
     * setEditOrderItem loaded and the handlers edited.
     */
    public interface OnCheckStandEditFoodEventListener {
        void editFoodFinish(BasOrderItem editBasOrderItem);
    }
}
