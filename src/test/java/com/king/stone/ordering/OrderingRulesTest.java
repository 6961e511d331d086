/*
 * Checks the ordering money and numbering rules by calling the static helpers of ReOrderPImpl and
 * LibraryPImpl directly on hand-built lines, orders and promotion entries. The line and cx helpers
 * build minimal ReDetail and CuxiaoMx values, and each test then adjusts only the fields its rule
 * reads. Shop settings live in shared preferences, so every test starts from cleared preferences
 * and then writes the keys it needs before each call.
 */
package com.king.stone.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.SPUtil;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.testing.LoginTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The money and numbering rules of ReOrderPImpl and LibraryPImpl. */
@RunWith(RobolectricTestRunner.class)
public class OrderingRulesTest {

    /**
     * Builds an undiscounted line: oldPrice equals price, amount is price times quantity, discount
     * is 1, every discount amount is zero and mnty is 1, so a test changes only the fields under
     * check.
     */
    static ReDetail line(String menuId, String categoryId, String price, String quantity, int preType) {
        ReDetail d = new ReDetail();
        d.menuId = menuId;
        d.categoryId = categoryId;
        d.price = new BigDecimal(price);
        d.oldPrice = d.price;
        d.quantity = new BigDecimal(quantity);
        d.amount = d.price.multiply(d.quantity);
        d.preType = preType;
        d.mnty = 1;
        d.discount = BigDecimal.ONE;
        d.dsAmount = BigDecimal.ZERO;
        d.orderDsAm = BigDecimal.ZERO;
        d.singleDsAm = BigDecimal.ZERO;
        d.priceDsAm = BigDecimal.ZERO;
        d.isSpecial = false;
        d.isCanDis = true;
        return d;
    }

    /**
     * Builds one promotion entry; a null price string leaves that price null, which the rate-based
     * cases rely on.
     */
    static CuxiaoMx cx(int itemType, int itemId, Integer yhType, int rate, String oldPrice, String itemPrice) {
        CuxiaoMx mx = new CuxiaoMx();
        mx.itemType = itemType;
        mx.itemId = itemId;
        mx.yhType = yhType;
        mx.itemRate = rate;
        mx.oldPrice = oldPrice == null ? null : new BigDecimal(oldPrice);
        mx.itemPrice = itemPrice == null ? null : new BigDecimal(itemPrice);
        return mx;
    }

    @Before
    public void clearSettings() {
        // Clears preferences so the stored serial, its day and the rounding settings of one test
        // never carry into another.
        LoginTesting.freshPreferences();
    }

    @Test
    public void orderNumberIsShopYearDaySerialAndRestartsEachDay() {
        // The shop id is read from preferences and left-padded with zeros to five digits, so 42
        // becomes 00042.
        SPUtil.setSPData("SID", "42");
        Date now = new Date();
        // Only the last digit of the two-digit year is kept, followed by month and day, which
        // makes a five-digit day code.
        String day = new SimpleDateFormat("yy", Locale.getDefault()).format(now).substring(1)
                + new SimpleDateFormat("MMdd", Locale.getDefault()).format(now);

        // Shop part, day code, then the serial padded to four digits; a second call the same day
        // adds one.
        assertEquals("00042" + day + "0001", ReOrderPImpl.getOrderNumber());
        assertEquals("00042" + day + "0002", ReOrderPImpl.getOrderNumber());
        // the shop id form pads the given id, and numbers from the same serial
        assertEquals("00007" + day + "0003", ReOrderPImpl.getOrderNumber("7"));

        // a serial stored on an earlier day starts again at 1
        SPUtil.setSPData("maxOrderSerialTime", "2020-01-01");
        // The number is built from the stored SID again, not from the 7 passed in the previous
        // call.
        assertEquals("00042" + day + "0001", ReOrderPImpl.getOrderNumber());
        SPUtil.setSPData("maxOrderSerialNumber", "12345");
        // The day stored by the previous call is today, so the serial continues from 12345; past
        // four digits it is not cut or padded, giving 12346.
        assertEquals("00042" + day + "12346", ReOrderPImpl.getOrderNumber());
    }

    @Test
    public void lineAmountsAndOrderTotalsLeaveGiftLinesOut() {
        ReDetail plain = line("1", "10", "12", "1.5", 0);
        // If the edited price counted, plain would be 8 x 1.5 = 12 instead of 12 x 1.5 = 18.
        plain.price = new BigDecimal("8");        // an edited price does not count in the total
        ReDetail gift = line("2", "10", "0", "2", 1);
        gift.amount = BigDecimal.ZERO;
        gift.discount = BigDecimal.ZERO;
        gift.orderDsAm = new BigDecimal("3");
        gift.singleDsAm = new BigDecimal("5");
        ReDetail discounted = line("3", "10", "20", "1", 0);
        discounted.discount = new BigDecimal("0.8");
        discounted.singleDsAm = new BigDecimal("4");
        discounted.orderDsAm = new BigDecimal("2");
        ArrayList<ReDetail> lines = new ArrayList<>(Arrays.asList(plain, gift, discounted));

        // oldPrice x quantity on every line but the gift, which keeps its amount
        assertEquals(0, new BigDecimal("38").compareTo(ReOrderPImpl.getReOrderTotalAmount(lines)));
        // Computing the total also rewrites each counted line's amount from oldPrice, so plain
        // ends at 18 rather than its stored 18 by chance: it is recomputed after the price edit.
        assertEquals(0, new BigDecimal("18").compareTo(plain.amount));
        // Only the discounted line's 2 counts; the gift line's order discount of 3 is left out.
        assertEquals(0, new BigDecimal("2").compareTo(ReOrderPImpl.getReOrderTotalOrderDsAmount(lines)));
        // Only the discounted line's 4 counts; the gift line's 5 is left out.
        assertEquals(0, new BigDecimal("4").compareTo(ReOrderPImpl.getReOrderTotalDetailSingleDsAmount(lines)));
        gift.amount = new BigDecimal("9");
        // The presented total sums gift lines only: the gift's 9 counts, while plain's 18 and the
        // discounted line's 20 do not.
        assertEquals(0, new BigDecimal("9").compareTo(ReOrderPImpl.getReOrderTotalDetailPresentedDsAmount(lines)));
    }

    @Test
    public void discountAmounts() {
        ReOrder order = new ReOrder();
        order.amount = new BigDecimal("100");
        order.discount = new BigDecimal("0.8");
        order.discountType = 0;
        // Type 0 is a rate: 100 x 0.8 = 80.
        assertEquals(80.0, ReOrderPImpl.getCurrentOrderDiscountFee(order), 0.001);
        order.discount = new BigDecimal("15");
        order.discountType = 1;
        // Type 1 subtracts a fixed sum: 100 - 15 = 85.
        assertEquals(85.0, ReOrderPImpl.getCurrentOrderDiscountFee(order), 0.001);
        order.discount = new BigDecimal("150");
        // A fixed sum above the amount yields 0, never a negative fee.
        assertEquals(0.0, ReOrderPImpl.getCurrentOrderDiscountFee(order), 0.001);
        order.discountType = 2;
        // Any other type gives 0 here.
        assertEquals(0.0, ReOrderPImpl.getCurrentOrderDiscountFee(order), 0.001);

        // whole-order discount of 80: each line's share is capped at the line's value
        ReDetail a = line("1", "10", "10", "3", 0);
        a.singleDsAm = new BigDecimal("2");
        ReDetail b = line("2", "10", "10", "1", 0);
        b.singleDsAm = new BigDecimal("30");
        ReDetail special = line("3", "10", "50", "1", 0);
        // The special line is marked not discountable.
        special.isSpecial = true;
        special.isCanDis = false;
        ArrayList<ReDetail> lines = new ArrayList<>(Arrays.asList(a, b, special));
        assertEquals(0, new BigDecimal("18").compareTo(ReOrderPImpl.getReOrderTotalDsAmountByOrderDis("80", lines, true)));
        // The expected 18 is the same with the last argument true or false, so for these lines the
        // flag does not change the result.
        assertEquals(0, new BigDecimal("18").compareTo(ReOrderPImpl.getReOrderTotalDsAmountByOrderDis("80", lines, false)));
    }

    @Test
    public void promotionAmounts() {
        ReDetail fish = line("5", "10", "20", "5", 0);
        ReDetail soup = line("6", "11", "30", "2", 0);
        ReDetail part = line("5", "10", "20", "4", 0);
        // With mnty 3 the part's 4 portions do not count toward the half-price pairs, leaving
        // fish's 5 as two pairs: 2 x 20 x 50% = 20.
        part.mnty = 3;                 // a set meal's part never earns a promotion
        ArrayList<ReDetail> lines = new ArrayList<>(Arrays.asList(fish, soup, part));

        // second one at half price: 5 dishes give 2 at 50%
        assertEquals(0, new BigDecimal("20").compareTo(ReOrderPImpl.getReOrderMenuHalfDsAmountByMenuHalfCxDis(
                null, lines, Arrays.asList(cx(0, 5, null, 50, null, null)))));
        // special price by menu: fixed saving (30 - 25) x 2; by category: rate on the amount
        assertEquals(0, new BigDecimal("10").compareTo(ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(
                null, lines, Arrays.asList(cx(0, 6, 1, 0, "30", "25")))));
        // Category 10 holds fish (100) and the set-meal part (80); a 90 rate saves 10% of fish's
        // 100 only, so the part stays out.
        assertEquals(0, new BigDecimal("10").compareTo(ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(
                null, lines, Arrays.asList(cx(1, 10, null, 90, null, null)))));
        // single menu: rate when yhType is not 1; category promotion ignores menu entries
        assertEquals(0, new BigDecimal("12").compareTo(ReOrderPImpl.getReOrderMenuSingleDsAmountByMenuSingleCxDis(
                null, lines, Arrays.asList(cx(0, 6, null, 80, null, null)))));
        // Item type 0 marks a menu entry; even though 11 matches soup's category id, the category
        // promotion finds nothing and returns zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(ReOrderPImpl.getReOrderCategoryDsAmountByCategoryCxDis(
                null, lines, Arrays.asList(cx(0, 11, null, 80, null, null)))));
        // A category entry (type 1) for category 11 takes 20% off soup's 30 x 2 = 60, giving 12.
        assertEquals(0, new BigDecimal("12").compareTo(ReOrderPImpl.getReOrderMemberPriceDsAmountByMemberPriceCxDis(
                null, lines, Arrays.asList(cx(1, 11, null, 80, null, null)))));
    }

    @Test
    public void autoEraseChangeFollowsTheShopSetting() {
        SPUtil.setSPData("AutoAccurateYuan", false);
        SPUtil.setSPIntegerData("AutoAccurateType", 0);
        // With whole-yuan rounding off, type 0 cuts to one decimal place: 12.34 becomes 12.3.
        assertEquals("12.3", LibraryPImpl.getShopAutoAccurateAmount(new BigDecimal("12.34")).toPlainString());
        SPUtil.setSPIntegerData("AutoAccurateType", 1);
        // Type 1 rounds the same place upward: 12.34 becomes 12.4.
        assertEquals("12.4", LibraryPImpl.getShopAutoAccurateAmount(new BigDecimal("12.34")).toPlainString());
        SPUtil.setSPData("AutoAccurateYuan", true);
        SPUtil.setSPIntegerData("AutoAccurateType", 2);
        // With whole-yuan rounding on and type 2, 12.9 is cut to 12.
        assertEquals("12", LibraryPImpl.getShopAutoAccurateAmount(new BigDecimal("12.9")).toPlainString());

        // amount 100, manual 2, line discounts 10.35: 87.65 rounds down to 87, so 0.65 + 2 is erased
        ReOrder order = new ReOrder();
        order.amount = new BigDecimal("100");
        order.manualDirectAm = new BigDecimal("2");
        ReDetail d = line("1", "10", "100", "1", 0);
        d.dsAmount = new BigDecimal("10.35");
        // The settings from the lines above (whole yuan, type 2) are still in effect, which is why
        // 87.65 drops to 87.
        BigDecimal erased = ReOrderPImpl.getAutoManualEraseChangeAmount(order, new ArrayList<>(Arrays.asList(d)));
        assertEquals(0, new BigDecimal("2.65").compareTo(erased));
        // Passing the line discount total directly, with no lines, must erase the same 2.65.
        assertTrue(ReOrderPImpl.getAutoManualEraseChangeAmount(order, null, new BigDecimal("10.35")).compareTo(erased) == 0);
    }
}
