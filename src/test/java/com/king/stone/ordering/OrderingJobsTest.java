package com.king.stone.ordering;

import static com.king.stone.testing.LoginTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HorizontalListViewWithSBar;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingBill;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeBottomOrderFeeInfoLayout;
import com.king.stone.ordering.widget.pop.OrderDeleteAffirmPopWindow;
import com.king.stone.ordering.widget.pop.OrderingHangSettlePopWindow;
import com.king.stone.ordering.widget.pop.OrderingAddAffirmPopWindow;
import com.king.stone.ordering.widget.pop.OrderingAffirmPopWindow;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The ordering jobs on the cashier screen's order panel, with the shop's synced tables. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest {

    private OrderingShop shop;

    @Before
    public void setUp() throws Exception {
        shop = new OrderingShop();
        shop.openPanel();
    }

    private ArrayList<ReDetail> lines() {
        return ReOrderDBQueryUtil.getCurrentReDetails(shop.app, OrderingShop.SHOP, shop.layout.getCurrentOrderSn());
    }

    private ReOrder order() {
        return ReOrderDBQueryUtil.getCurrentReOrderByNo(shop.app, shop.layout.getCurrentOrderSn());
    }

    private ReDetail line(String menuId) {
        for (ReDetail d : lines()) {
            if (d.menuId.equals(menuId)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void openAFreeTableThenLoadItsOrder() {
        shop.openTable("11");
        String no = shop.layout.getCurrentOrderSn();
        assertTrue(no, no.matches("10001\\d{5}\\d{4}"));
        ReOrder order = order();
        assertEquals(Integer.valueOf(11), order.tableId);
        assertEquals(no, shop.table("11").orderId);

        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "鱼香肉丝", "份", "28"), "份", "", false);
        DlTable busy = shop.table("11");
        busy.status = "C";
        shop.openTable("12");
        assertTrue(!no.equals(shop.layout.getCurrentOrderSn()));
        shop.layout.setTableInfo(busy, 1);
        shop.idle();
        assertEquals(no, shop.layout.getCurrentOrderSn());
        assertEquals("鱼香肉丝", lines().get(0).menuName);
    }

    @Test
    public void addPlainSpecEditablePriceAndSetMealDishes() {
        shop.openTable("11");
        DlMenu rice = OrderingShop.menu("101", "米饭", "碗", "2");
        rice.Unit2 = "大碗";
        rice.Price2 = "3";
        shop.layout.setCurrentOrderAddDlMenu(rice, "碗", "", false);
        shop.layout.setCurrentOrderAddDlMenu(rice, "碗", "", false);
        shop.layout.setCurrentOrderAddDlMenu(rice, "大碗", "", false);
        // the same dish and unit twice make one line of 2; the other spec is its own line
        assertEquals(2, lines().size());
        ReDetail twice = null;
        ReDetail big = null;
        for (ReDetail d : lines()) {
            if (d.unit.equals("碗")) twice = d; else big = d;
        }
        assertEquals(0, new BigDecimal("2").compareTo(twice.quantity));
        assertEquals(0, new BigDecimal("4").compareTo(twice.amount));
        assertEquals(0, new BigDecimal("3").compareTo(big.price));

        // a dish whose price may be changed asks for the price first
        DlMenu fish = OrderingShop.menu("102", "时价鱼", "条", "88");
        fish.canEdam = "1";
        shop.layout.setCurrentOrderAddDlMenu(fish, "条", "", false);
        shop.type(shop.popup(), R.id.etMenuPriceEditInput, "66.5");
        shop.click(shop.popup(), R.id.tvMenuPriceEditInputAffirm);
        assertEquals(0, new BigDecimal("66.5").compareTo(line("102").price));

        // a set meal: a burger and one drink of two, cola by default; the cashier picks sprite
        shop.mlst("103", "套", "202", "汉堡", null, 1);
        shop.mlst("103", "套", "", "", "饮料", 2);
        shop.choice("103", "套", "饮料", "201", "可乐", true);
        shop.choice("103", "套", "饮料", "204", "雪碧", false);
        DlMenu meal = OrderingShop.menu("103", "汉堡套餐", "套", "30");
        meal.isTc = 1;
        shop.layout.setCurrentOrderAddDlMenu(meal, "套", "", false);
        View mealWindow = shop.popup();
        ListView groups = mealWindow.findViewById(R.id.lvMenuMlstSelect);
        View drinks = groups.getAdapter().getView(1, null, groups);
        assertEquals("2选1", ((TextView) drinks.findViewById(R.id.tvMenuMlstSelectNum)).getText().toString());
        ViewGroup drinkTags = drinks.findViewById(R.id.tflMenuMlstSelectMlstMsbumi);
        drinkTags.getChildAt(1).performClick();
        shop.click(mealWindow, R.id.tvMenuMlstSelectDeal);
        ReDetail parent = line("103");
        assertEquals(Integer.valueOf(2), parent.mnty);
        ArrayList<String> parts = new ArrayList<>();
        for (ReDetail d : lines()) {
            if (d.mnty == 3) {
                parts.add(d.menuName);
                assertEquals("103", d.parentMenuId);
                assertEquals(0, BigDecimal.ZERO.compareTo(d.amount));
            }
        }
        assertEquals(2, parts.size());
        assertTrue(parts.toString(), parts.toString().contains("雪碧") && !parts.toString().contains("可乐"));
        assertEquals(0, new BigDecimal("103.5").compareTo(order().amount));
    }

    /** The demo shop's set meal 1005, as the cloud syncs it, is ordered with the part chosen in its window. */
    @Test
    public void orderTheSyncedSetMealWithAChosenPart() throws Exception {
        CloudStandInHelper.start().reset();
        LoginTesting.online();
        LoginTesting.sync();
        shop.openTable("101");
        shop.layout.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(shop.app, "1005"), "套", "", false);
        View mealWindow = shop.popup();
        ListView groups = mealWindow.findViewById(R.id.lvMenuMlstSelect);
        assertEquals(2, groups.getAdapter().getCount());
        ViewGroup chicken = groups.getAdapter().getView(0, null, groups).findViewById(R.id.tflMenuMlstSelectMlstMsbumi);
        chicken.getChildAt(0).performClick();
        shop.click(mealWindow, R.id.tvMenuMlstSelectDeal);
        ArrayList<String> parts = new ArrayList<>();
        for (ReDetail d : lines()) {
            if (d.mnty == 3) parts.add(d.menuName + d.quantity.stripTrailingZeros().toPlainString());
        }
        assertEquals("[*鱼香肉丝1, *米饭2]", parts.toString());
        assertEquals(0, new BigDecimal("88").compareTo(order().amount));
    }

    /** A weighed set meal's quantity typed from its point: the parts are stored under the parent line they belong to. */
    @Test
    public void weighedSetMealTypedFromItsPointKeepsItsPartsUnderIt() {
        shop.openTable("11");
        shop.mlst("103", "斤", "202", "沙拉", null, 1);
        DlMenu meal = OrderingShop.menu("103", "称重沙拉套餐", "斤", "30");
        meal.isTc = 1;
        meal.isWeight = true;
        shop.layout.setCurrentOrderAddDlMenu(meal, "斤", "", false);
        View mealWindow = shop.popup();
        shop.type(mealWindow, R.id.etMenuMlstSelectQuantity, ".");
        shop.type(mealWindow, R.id.etMenuMlstSelectQuantity, ".5");
        shop.click(mealWindow, R.id.tvMenuMlstSelectDeal);
        assertEquals(String.valueOf(line("103").id), line("202").parentDetailId);
    }

    @Test
    public void changeQuantityMemoCookModeGiveFreeUndoAndDelete() {
        shop.openTable("11");
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "米饭", "碗", "2"), "碗", "", false);
        shop.layout.orderItemQuantityChange(0, "3");
        shop.layout.orderItemAnnotateChange(0, "少盐");
        shop.layout.orderItemCookModeChange(0, "蒸");
        ReDetail rice = line("101");
        assertEquals(0, new BigDecimal("6").compareTo(rice.amount));
        assertEquals("少盐", rice.memo);
        assertEquals("蒸", rice.cookMode);

        shop.layout.freeGiveOrderItem(0, true);
        rice = line("101");
        assertEquals(Integer.valueOf(1), rice.preType);
        assertEquals(0, BigDecimal.ZERO.compareTo(rice.amount));
        assertEquals(0, BigDecimal.ZERO.compareTo(order().amount));
        shop.layout.freeGiveOrderItem(0, false);
        rice = line("101");
        assertEquals(0, new BigDecimal("2").compareTo(rice.price));
        assertEquals(0, new BigDecimal("6").compareTo(order().amount));

        shop.layout.removeOrderItem(0);
        assertTrue(lines().isEmpty());
        assertNotNull(shop.lastCall("onReDetailDelete"));
    }

    @Test
    public void sendToTheKitchenThenAddDishes() throws Exception {
        shop.openTable("11");
        String no = shop.layout.getCurrentOrderSn();
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "米饭", "碗", "2"), "碗", "", false);
        // the bottom bar's confirmation, then the cashier screen sends the order
        OrderingAffirmPopWindow affirm = new OrderingAffirmPopWindow(shop.activity);
        affirm.setOrderSn(no);
        affirm.setOnOrderingAffirmClick(() -> shop.layout.setOrderingOrCheckout(false, false));
        assertEquals(no, ((TextView) shop.popup().findViewById(R.id.tvOrderAffirmOrderSn)).getText().toString());
        shop.click(shop.popup(), R.id.tvOrderAffirmEnter);

        String ordering = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        assertEquals(ordering, order().orderStatus);
        assertEquals(Integer.valueOf(DetailStatus.DETAIL_ORDERING.getValue()), line("101").status);
        DlTable table = shop.table("11");
        assertEquals("C", table.status);
        assertEquals(no, table.orderId);
        assertEquals(1, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ?", no, "下单"));
        assertEquals(1, shop.count("SELECT * FROM re_odba WHERE order_status = ? AND act_name = ?", ordering, "下单"));
        Object[] finished = shop.lastCall("orderingFinished");
        assertEquals(false, finished[3]);
        // the cashier screen prints the kitchen slip of what it hears was sent
        String slip = new String(OrderingBill.getKitchenOrderingBillBytes(shop.app, (ReOrder) finished[0],
                (ArrayList<ReDetail>) finished[1], "后厨", "1"), "GBK");
        assertTrue(slip, slip.contains("[总单]后厨") && slip.contains("米饭"));

        // a dish added after ordering starts round 1, and the round goes to the kitchen
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("102", "可乐", "瓶", "5"), "瓶", "", false);
        assertEquals(Integer.valueOf(1), order().addNum);
        // a dish of an earlier round is not merged into: the new round gets its own line
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "米饭", "碗", "2"), "碗", "", false);
        assertEquals(3, lines().size());
        assertEquals(Integer.valueOf(DetailStatus.DETAIL_NEW.getValue()), line("102").status);
        OrderingAddAffirmPopWindow add = new OrderingAddAffirmPopWindow(shop.activity);
        add.setOnOrderingAddAffirmClick(() -> shop.layout.setOrderingAdd(false, false, false));
        shop.click(shop.popup(), R.id.tvOrderAddAffirmEnter);
        for (ReDetail d : lines()) {
            assertEquals(Integer.valueOf(DetailStatus.DETAIL_ORDERING.getValue()), d.status);
        }
        assertEquals(Integer.valueOf(1), line("102").addNum);
        assertEquals(2, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ?", no, "追加"));
        // the cashier screen prints the added round's kitchen tickets when it hears of it
        Object[] added = shop.lastCall("orderingNewAdd");
        assertEquals(true, added[2]);
        assertEquals(3, ((ArrayList<?>) added[1]).size());
    }

    private void orderTwoRiceAndACola() {
        shop.openTable("11");
        DlMenu rice = OrderingShop.menu("101", "米饭", "碗", "2");
        shop.layout.setCurrentOrderAddDlMenu(rice, "碗", "", false);
        shop.layout.setCurrentOrderAddDlMenu(rice, "碗", "", false);
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("102", "可乐", "瓶", "5"), "瓶", "", false);
        shop.layout.setOrderingOrCheckout(false, false);
    }

    /** The refund window's row for a line, as its list shows it. */
    private View refundRow(int position) {
        ListView list = shop.popup().findViewById(R.id.lvOrderDetialRefundList);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void refundADishThenCancelTheOrder() throws Exception {
        orderTwoRiceAndACola();
        String no = shop.layout.getCurrentOrderSn();
        shop.layout.showOrderDetailRefundPopWindow();
        View refund = shop.popup();
        int riceRow = rowOf(refund, "米饭");
        View row = refundRow(riceRow);
        shop.click(row, R.id.cbReDetailRefund);
        row = refundRow(riceRow);
        EditText quantity = row.findViewById(R.id.etReDetailQuantity);
        assertEquals("2", quantity.getText().toString());
        // no more than the line holds can be refunded
        quantity.setText("5");
        assertEquals("2", quantity.getText().toString());
        quantity.setText("1");
        // a reason is needed
        shop.click(refund, R.id.tvOrderDetailRefundEnter);
        assertTrue(ReOrderDBQueryUtil.getCurrentReDetailDels(shop.app, OrderingShop.SHOP, no).isEmpty());
        shop.type(refund, R.id.etOrderDetailRefundReason, "上错菜");
        shop.click(refund, R.id.tvOrderDetailRefundEnter);

        ReDetail rice = line("101");
        assertEquals(0, BigDecimal.ONE.compareTo(rice.quantity));
        assertEquals(0, new BigDecimal("2").compareTo(rice.amount));
        ArrayList<ReDetailDel> dels = ReOrderDBQueryUtil.getCurrentReDetailDels(shop.app, OrderingShop.SHOP, no);
        assertEquals(1, dels.size());
        assertEquals(0, BigDecimal.ONE.negate().compareTo(dels.get(0).quantity));
        assertEquals(1, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ? AND memo = ?", no, "退品", "上错菜"));
        Object[] refunded = shop.lastCall("orderRefundFinished");
        assertEquals(false, refunded[3]);
        // and the refund bill of what it hears was refunded
        String bill = new String(OrderingBill.getOrderRefundBillBytes(shop.app, (ReOrder) refunded[0],
                (ArrayList<ReDetailDel>) refunded[1], "小店", "一号路", (String) refunded[2]), "GBK");
        assertTrue(bill, bill.contains("退品单") && bill.contains("米饭") && bill.contains("退品原因:上错菜") && bill.contains("-2.00") && bill.contains("￥-2"));

        // refunding everything cancels the order and frees the table
        shop.layout.showOrderDetailRefundPopWindow();
        refund = shop.popup();
        shop.click(refund, R.id.cbOrderDetailListRefundAll);
        shop.type(refund, R.id.etOrderDetailRefundReason, "客人走了");
        shop.click(refund, R.id.tvOrderDetailRefundEnter);
        for (ReDetail d : lines()) {
            assertEquals(Integer.valueOf(DetailStatus.DETAIL_REFUND.getValue()), d.status);
            assertEquals(0, BigDecimal.ZERO.compareTo(d.quantity));
        }
        // one refund row per line: the rice row now holds both refunds, still with the minus
        assertEquals(2, ReOrderDBQueryUtil.getCurrentReDetailDels(shop.app, OrderingShop.SHOP, no).size());
        assertEquals(1, shop.count("SELECT * FROM re_detail_del WHERE shop_order_id = ? AND menu_id = ? AND quantity = -2", no, "101"));
        assertEquals(true, shop.lastCall("orderRefundFinished")[3]);
        assertTrue(StringUtil.getValue(shop.table("11").orderId).isEmpty());
    }

    @Test
    public void hangUpAnOrderTakeItBackAndDeleteIt() {
        SPUtil.setSPData("ManageModelBakeHangUp", true);
        shop.openTable("11");
        String no = shop.layout.getCurrentOrderSn();
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "面包", "个", "8"), "个", "", false);
        // in this mode a tap on a line's quantity asks for the new quantity
        ListView list = shop.activity.findViewById(R.id.lvOrderGoodsList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.etOrderGoodQuantity).performClick();
        shop.type(shop.popup(), R.id.etMenuQuantityEditInput, "3");
        shop.click(shop.popup(), R.id.tvMenuQuantityEditInputAffirm);
        assertEquals(0, new BigDecimal("24").compareTo(line("101").amount));
        OrderingHangSettlePopWindow hangOrSettle = new OrderingHangSettlePopWindow(shop.activity);
        final boolean[] settle = {false};
        hangOrSettle.setOnOrderingHangSettleClick(new OrderingHangSettlePopWindow.OnOrderingHangSettleClick() {
            @Override
            public void orderHangClick() {
                shop.layout.setOrderingOrCheckout(false, true);
            }

            @Override
            public void orderSettleClick() {
                settle[0] = true;
            }
        });
        shop.click(shop.popup(), R.id.tvOrderHang);
        assertEquals(true, shop.lastCall("orderingFinished")[3]);
        assertTrue(!settle[0]);

        // the hung orders wait in the bottom bar, unpaid; a tap takes one back
        ArrayList<ReOrder> waiting = ReOrderDBQueryUtil.getCurrentNeedCheckOutReOrders(shop.app);
        assertEquals(1, waiting.size());
        HomeBottomOrderFeeInfoLayout bottom = new HomeBottomOrderFeeInfoLayout(shop.activity);
        final ReOrder[] tapped = {null};
        bottom.setOnOrderFeeInfoClick((HomeBottomOrderFeeInfoLayout.OnOrderFeeInfoClick) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{HomeBottomOrderFeeInfoLayout.OnOrderFeeInfoClick.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onBakeHangUpOrderClick")) tapped[0] = (ReOrder) args[0];
                    return null;
                }));
        bottom.setBakeHangUpOrders(waiting);
        HorizontalListViewWithSBar hung = bottom.findViewById(R.id.hlvBakeHangUpOrders);
        View row = hung.getAdapter().getView(0, null, hung);
        assertEquals(no, ((TextView) row.findViewById(R.id.tvBakeHangUpOrderDetailCount)).getText().toString());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tvBakeHangUpOrderPayStatus)).getText().toString());
        hung.performItemClick(row, 0, 0);
        assertEquals(no, tapped[0].shopOrderId);

        shop.openTable("12");
        shop.layout.setTableInfo(shop.table(String.valueOf(tapped[0].tableId)), 1);
        shop.idle();
        assertEquals(no, shop.layout.getCurrentOrderSn());
        assertEquals("面包", lines().get(0).menuName);

        // deleting the order removes it with its lines
        OrderDeleteAffirmPopWindow delete = new OrderDeleteAffirmPopWindow(shop.activity);
        delete.setOnOrderDeleteAffirmClick(new OrderDeleteAffirmPopWindow.OnOrderDeleteAffirmClick() {
            @Override
            public void orderSaveClick() {
            }

            @Override
            public void orderClearClick() {
                ReOrderPImpl.deleteReOrder(shop.app, order(), lines());
            }
        });
        shop.click(shop.popup(), R.id.tvOrderDeleteClear);
        assertEquals(null, order());
        assertTrue(lines().isEmpty());
    }

    /** The bake-up bill of a hung order prints a black shop logo as its raster bytes, all 0xFF, beside the GBK text. */
    @Test
    public void bakeUpBillCarriesTheLogoBytesUnchanged() throws Exception {
        SPUtil.setSPData("ManageModelBakeHangUp", true);
        shop.openTable("11");
        shop.layout.setCurrentOrderAddDlMenu(OrderingShop.menu("101", "面包", "个", "8"), "个", "", false);
        shop.layout.setOrderingOrCheckout(false, true);
        Object[] hung = shop.lastCall("orderingFinished");
        File logo = new File(shop.app.getFilesDir(), "logo.png");
        Bitmap black = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            black.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<byte[]> bill = new AtomicReference<>();
        new Thread(() -> {
            try {
                bill.set(OrderingBill.getBakeUpOrderingBillBytes(shop.app, (ReOrder) hung[0],
                        (ArrayList<ReDetail>) hung[1], new ArrayList<>(), "小店", "一号路", logo.getPath()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).start();
        waitFor(() -> bill.get() != null);
        assertTrue(new String(bill.get(), "ISO-8859-1").contains("\u001Dv0\u0000\u0002\u0000\u0008\u0000" + "\u00FF".repeat(16)));
        assertTrue(new String(bill.get(), "GBK").contains("面包"));
    }

    /** In hang-up mode a weighed line's quantity is typed into its row, from the decimal point on. */
    @Test
    public void typeAWeighedQuantityFromItsPoint() {
        SPUtil.setSPData("ManageModelBakeHangUp", true);
        shop.openTable("11");
        DlMenu cheese = OrderingShop.menu("101", "奶酪", "斤", "40");
        cheese.isWeight = true;
        shop.layout.setCurrentOrderAddDlMenu(cheese, "斤", "", false);
        ListView list = shop.activity.findViewById(R.id.lvOrderGoodsList);
        EditText quantity = list.getAdapter().getView(0, null, list).findViewById(R.id.etOrderGoodQuantity);
        quantity.setText(".");
        quantity.setText(".5");
        assertEquals(0, new BigDecimal("0.5").compareTo(line("101").quantity));
        assertEquals(0, new BigDecimal("20").compareTo(line("101").amount));
    }

    @Test
    public void editTheDinersAndTheRemark() {
        shop.openTable("11");
        String no = shop.layout.getCurrentOrderSn();
        shop.layout.showOrderTableInputPopWindow();
        shop.type(shop.popup(), R.id.etOrderTableDinerInput, "0");
        shop.click(shop.popup(), R.id.tvOrderTableInputSave);
        assertEquals("2", shop.table("11").popNum);
        shop.type(shop.popup(), R.id.etOrderTableDinerInput, "04");
        shop.click(shop.popup(), R.id.tvOrderTableInputSave);
        assertEquals("4", shop.table("11").popNum);
        assertEquals(Integer.valueOf(4), order().peopleNum);
        assertEquals(1, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ?", no, "修改人数"));

        shop.layout.showOrderEditPopWindow();
        View edit = shop.popup();
        assertEquals("4", ((TextView) edit.findViewById(R.id.etOrderEditDiner)).getText().toString());
        shop.type(edit, R.id.etOrderEditRemark, "Tom's 靠窗");
        shop.click(edit, R.id.tvOrderEditSave);
        assertEquals("Tom's 靠窗", order().memo);
        // each change of the order, the diners and then the remark, is logged as an edit
        assertEquals(2, shop.count("SELECT * FROM re_log WHERE shop_order_id = ? AND op_type = ?", no, "改单"));
    }

    private int rowOf(View refund, String name) {
        ListView list = refund.findViewById(R.id.lvOrderDetialRefundList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ReDetail) list.getAdapter().getItem(i)).menuName)) {
                return i;
            }
        }
        return -1;
    }
}
