package com.king.stone.food;

import static com.dh.library.testing.Windows.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.library.base.BaseActivity;
import com.king.stone.food.addition.view.CheckStandOrderFoodAddLayout;
import com.king.stone.food.edit.entity.BasOrderItem;
import com.king.stone.food.edit.view.CheckStandOrderFoodEditLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FoodEditTest {

    private BaseActivity activity;
    private CheckStandOrderFoodEditLayout editLayout;
    private BasOrderItem item;
    private final List<BasOrderItem> finished = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        editLayout = new CheckStandOrderFoodEditLayout(activity);
        activity.setContentView(editLayout);
        editLayout.setOnCheckStandEditFoodEventListener(finished::add);
        item = new BasOrderItem();
        item.goods_id = "11";
        item.goods_name = "宫保鸡丁";
        item.price = "20";
        item.quantity = "2";
        item.total_fee = "40";
        item.payment = "40";
        item.discount_type = "0";
        item.discount_value = "0";
        item.discount_fee = "0";
        item.item_inventory = "5";
        item.item_remark = "";
        editLayout.setEditOrderItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The remark window writes the trimmed remark into the dish and shows it in place of the icon. */
    @Test
    public void remarkIsWrittenAndShown() {
        activity.findViewById(R.id.checkStandEditFoodRemarkInfo).performClick();
        ((EditText) popupView(R.id.checkStandEditFoodRemarkInput)).setText(" 少辣 ");
        popupView(R.id.checkStandEditFoodRemarkEnter).performClick();
        assertEquals("少辣", item.item_remark);
        assertEquals("少辣", ((TextView) activity.findViewById(R.id.checkStandEditFoodRemark)).getText().toString());
        activity.findViewById(R.id.checkStandEditFoodFinish).performClick();
        assertSame(item, finished.get(0));
    }

    /** Free-give asks first: cancel leaves the dish as it was; confirm makes it free; unticking restores its price. */
    @Test
    public void freeGiveConfirmCancelAndUndo() {
        CheckBox free = activity.findViewById(R.id.checkStandEditFoodSetFree);
        free.setChecked(true);
        popupView(R.id.checkStandEditFoodSetFreeCancel).performClick();
        assertFalse(free.isChecked());
        assertEquals("40", item.payment);

        free.setChecked(true);
        popupView(R.id.checkStandEditFoodSetFreeEnter).performClick();
        assertEquals("3", item.discount_type);
        assertEquals("40", item.discount_fee);
        assertEquals("0", item.payment);
        assertEquals("取消赠送", free.getText().toString());
        assertFalse(activity.findViewById(R.id.checkStandEditFoodSetDiscount).isEnabled());

        free.setChecked(false);
        assertEquals("0", item.discount_type);
        assertEquals("40", item.payment);
    }

    /** Free-give asked but its window closed unanswered: unticking the box leaves the dish's price as it was. */
    @Test
    public void freeGiveClosedUnansweredThenUntickedKeepsThePrice() {
        untickFreeGiveClosedUnanswered();
        assertEquals("40", item.payment);
    }

    /** On the order-add panel, free-give asked but its window closed unanswered: unticking the box leaves the dish's price as it was. */
    @Test
    public void addPanelFreeGiveClosedUnansweredThenUntickedKeepsThePrice() {
        CheckStandOrderFoodAddLayout addLayout = new CheckStandOrderFoodAddLayout(activity);
        activity.setContentView(addLayout);
        addLayout.setEditOrderItem(item);
        untickFreeGiveClosedUnanswered();
        assertEquals("40", item.payment);
    }

    /** A plain dish loaded after a free one opens with the free box clear, so its quantity can be raised. */
    @Test
    public void plainDishAfterAFreeOneCanBeRaised() {
        assertEquals("2", plainDishAfterAFreeOne(editLayout::setEditOrderItem).quantity);
    }

    /** On the order-add panel, a plain dish loaded after a free one opens with the free box clear, so its quantity can be raised. */
    @Test
    public void addPanelPlainDishAfterAFreeOneCanBeRaised() {
        CheckStandOrderFoodAddLayout addLayout = new CheckStandOrderFoodAddLayout(activity);
        activity.setContentView(addLayout);
        addLayout.setEditOrderItem(item);
        assertEquals("2", plainDishAfterAFreeOne(addLayout::setEditOrderItem).quantity);
    }

    /** A free dish opens without the free-give window, and unticking free charges its full price. */
    @Test
    public void freeDishOpensQuietlyAndUntickedIsCharged() {
        assertEquals("40", freeDishUnticked(editLayout::setEditOrderItem).payment);
    }

    /** On the order-add panel, a free dish opens without the free-give window, and unticking free charges its full price. */
    @Test
    public void addPanelFreeDishOpensQuietlyAndUntickedIsCharged() {
        CheckStandOrderFoodAddLayout addLayout = new CheckStandOrderFoodAddLayout(activity);
        activity.setContentView(addLayout);
        assertEquals("40", freeDishUnticked(addLayout::setEditOrderItem).payment);
    }

    /** An amount above the price is refused and leaves the dish undiscounted, so raising it charges the plain total. */
    @Test
    public void refusedAmountAbovePriceKeepsThePlainTotal() {
        assertEquals("60.0", amountAbovePriceThenRaised(R.id.rlCustomKeyboardSpecial).payment);
    }

    /** On the order-add panel, an amount above the price is refused and leaves the dish undiscounted, so raising it charges the plain total. */
    @Test
    public void addPanelRefusedAmountAbovePriceKeepsThePlainTotal() {
        CheckStandOrderFoodAddLayout addLayout = new CheckStandOrderFoodAddLayout(activity);
        activity.setContentView(addLayout);
        addLayout.setEditOrderItem(item);
        assertEquals("60.0", amountAbovePriceThenRaised(R.id.customKeyboardSpecial).payment);
    }

    /** A rate of 80 on a total of 40 takes 8 off. */
    @Test
    public void rateTakesItsShareOff() {
        assertEquals("8.0", rateOf80(R.id.rlCustomKeyboardSpecial).discount_fee);
    }

    /** On the order-add panel, a rate of 80 on a total of 40 takes 8 off. */
    @Test
    public void addPanelRateTakesItsShareOff() {
        CheckStandOrderFoodAddLayout addLayout = new CheckStandOrderFoodAddLayout(activity);
        activity.setContentView(addLayout);
        addLayout.setEditOrderItem(item);
        assertEquals("8.0", rateOf80(R.id.customKeyboardSpecial).discount_fee);
    }

    private BasOrderItem freeDishUnticked(Consumer<BasOrderItem> load) {
        item.discount_type = "3";
        item.discount_value = "40";
        item.discount_fee = "40";
        item.payment = "0";
        load.accept(item);
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        activity.findViewById(R.id.checkStandEditFoodSetFree).performClick();
        return item;
    }

    private BasOrderItem amountAbovePriceThenRaised(int confirmKey) {
        activity.findViewById(R.id.checkStandEditFoodSetDiscount).performClick();
        activity.findViewById(R.id.checkStandEditFoodDiscountPayment).performClick();
        activity.findViewById(R.id.customKeyboardNum5).performClick();
        activity.findViewById(R.id.customKeyboardNum0).performClick();
        activity.findViewById(confirmKey).performClick();
        activity.findViewById(R.id.checkStandEditFoodQuantityAdd).performClick();
        return item;
    }

    private BasOrderItem rateOf80(int confirmKey) {
        activity.findViewById(R.id.checkStandEditFoodSetDiscount).performClick();
        activity.findViewById(R.id.checkStandEditFoodDiscountRate).requestFocus();
        activity.findViewById(R.id.customKeyboardNum8).performClick();
        activity.findViewById(R.id.customKeyboardNum0).performClick();
        activity.findViewById(confirmKey).performClick();
        return item;
    }

    private BasOrderItem plainDishAfterAFreeOne(Consumer<BasOrderItem> load) {
        activity.findViewById(R.id.checkStandEditFoodSetFree).performClick();
        popupView(R.id.checkStandEditFoodSetFreeEnter).performClick();
        BasOrderItem rice = new BasOrderItem();
        rice.price = "2";
        rice.quantity = "1";
        rice.total_fee = "2";
        rice.payment = "2";
        rice.discount_type = "0";
        rice.discount_value = "0";
        rice.discount_fee = "0";
        rice.item_inventory = "5";
        load.accept(rice);
        activity.findViewById(R.id.checkStandEditFoodQuantityAdd).performClick();
        return rice;
    }

    private void untickFreeGiveClosedUnanswered() {
        CheckBox free = activity.findViewById(R.id.checkStandEditFoodSetFree);
        free.performClick();
        popupView(R.id.checkStandEditFoodSetFreeEnter).getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        free.performClick();
    }
}
