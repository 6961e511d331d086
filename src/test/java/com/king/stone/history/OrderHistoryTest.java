package com.king.stone.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.testing.TestDatabase;
import com.king.stone.history.view.OrderHistoryFragment;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.settle.SettleShop;
import com.king.stone.testing.CloudStandInHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The history screen (OrderHistoryFragment) over two settled orders of today: the order-number
 * filter, the order's detail window, the reprint request and the reversal of a settlement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    private SettleShop shop;
    private OrderHistoryFragment fragment;
    private ListView list;
    /**
     * Each entry holds a tag in slot 0, "rePrint" or "reset", and in slot 1 the ReOrder or DlTable
     * the callback received.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CloudStandInHelper.start().reset();
        shop = new SettleShop();
        DlPayWay cash = shop.payWay("1", "现金", "1", "");
        shop.settled("100010001", cash, "红烧肉", "38", "1");
        // The second order is for 3 units at 2, so its detail window later shows a pay amount
        // starting with "6".
        shop.settled("100010002", cash, "米饭", "2", "3");
        String noon = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + " 12:00:00";
        // Every row in re_orders is stamped with today at noon, so both orders fall on the current
        // day whatever time the test runs.
        DataBaseDao.getInstance(shop.app).dbExecSQL("UPDATE re_orders SET create_time = '" + noon + "'");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = OrderHistoryFragment.newInstance();
        fragment.setHistoryEventListener(new OrderHistoryFragment.OnOrderHistoryEventListener() {
            @Override
            public void historyBackClick() {
            }

            @Override
            public void rePrintOrderSettleBill(ReOrder reOrder, boolean isOrderNotYetHandover) {
                calls.add(new Object[]{"rePrint", reOrder});
            }

            @Override
            public void settleOrderResetFinished(DlTable dlTable) {
                calls.add(new Object[]{"reset", dlTable});
            }
        });
        // commitNow adds the fragment synchronously, so its view exists when the next line looks
        // up the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.lvHistoryOrderList);
        // The list fills after the commit returns, so setUp polls until exactly two rows are
        // present before any test starts.
        SettleShop.await(() -> list.getAdapter().getCount() == 2);
    }

    /** Later tests of the same JVM open their own database and find no cloud set up. */
    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
        CloudStandInHelper.stop();
    }

    /**
     * Types the order number, runs the query and idles the looper. It then requires exactly one
     * match and returns that row freshly built. Both "0002" and the full "100010001" are used with
     * it.
     */
    private View queryRow(String orderNumber) {
        ((TextView) fragment.getView().findViewById(R.id.etHistoryOrderNo)).setText(orderNumber);
        fragment.getView().findViewById(R.id.tvHistoryOrderQuery).performClick();
        SettleShop.idle();
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void statusAndTableFiltersNarrowTheList() {
        TextView status = fragment.getView().findViewById(R.id.setHistoryOrderStatus);
        TextView table = fragment.getView().findViewById(R.id.setHistoryTableNo);
        View noOrder = fragment.getView().findViewById(R.id.llHistoryNoOrder);
        // Both orders are settled, so the "已下单" status finds none. With "已结账", table A02 also
        // finds none, while A01 finds both, because both orders sit on A01.
        status.setText("已下单");
        fragment.getView().findViewById(R.id.tvHistoryOrderQuery).performClick();
        assertEquals(View.VISIBLE, noOrder.getVisibility());
        status.setText("已结账");
        table.setText("A02");
        fragment.getView().findViewById(R.id.tvHistoryOrderQuery).performClick();
        assertEquals(View.VISIBLE, noOrder.getVisibility());
        table.setText("A01");
        fragment.getView().findViewById(R.id.tvHistoryOrderQuery).performClick();
        assertEquals(View.GONE, noOrder.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void queryViewAndReprint() {
        View row = queryRow("0002");
        assertEquals("100010002", ((ReOrder) list.getAdapter().getItem(0)).shopOrderId);

        row.findViewById(R.id.llHistoryOrderItem).performClick();
        SettleShop.idle();
        View info = shop.popup();
        assertEquals("100010002", ((TextView) info.findViewById(R.id.tvHistoryDetailOrderNumber)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tvHistoryDetailOrderPayWay)).getText().toString().contains("现金"));
        // 2 × 3 gives the amount beginning with "6".
        assertTrue(((TextView) info.findViewById(R.id.tvHistoryDetailOrderPayAmount)).getText().toString().startsWith("6"));

        row.findViewById(R.id.tvHistoryOrderRePrint).performClick();
        assertEquals("rePrint", calls.get(0)[0]);
        assertEquals("100010002", ((ReOrder) calls.get(0)[1]).shopOrderId);
    }

    /** A refunded item of the order shows its price in the detail window's refund list. */
    @Test
    public void refundListShowsTheItemPrice() {
        ReOrder order = shop.reload("100010002");
        // Files the order's first detail line as refunded, quantity "1", with a reason, so the
        // detail window has one refund row.
        ReOrderDBCUDUtil.insertNewReDetailDel(shop.app, shop.details(order).get(0), "1", "菜品有误");
        queryRow("0002").findViewById(R.id.llHistoryOrderItem).performClick();
        SettleShop.idle();
        ListView refunds = shop.popup().findViewById(R.id.lvHistoryOrderRefundList);
        View row = refunds.getAdapter().getView(0, null, refunds);
        // The refunded 米饭 is shown with two decimals, "2.00".
        assertEquals("2.00", ((TextView) row.findViewById(R.id.tvHistoryOrderDetailMenuPrice)).getText().toString());
    }

    @Test
    public void reverseSettlementReopensTheOrderOnItsTable() throws Exception {
        // Every table is set to 'A' first, so a later status of 'C' can only come from the
        // reversal.
        DataBaseDao.getInstance(shop.app).dbExecSQL("UPDATE DlTables SET Status = 'A'");
        View row = queryRow("100010001");
        row.findViewById(R.id.tvHistoryOrderUnsettled).performClick();
        SettleShop.idle();
        View affirm = shop.popup();
        ((TextView) affirm.findViewById(R.id.etSettleResetReason)).setText("菜品有误");
        affirm.findViewById(R.id.tvSettleResetAffirmEnter).performClick();
        // The reversal finishes off the main thread, and its reset callback is what signals
        // completion.
        SettleShop.await(() -> !calls.isEmpty());

        ReOrder reopened = shop.reload("100010001");
        // Reversing returns the order to the ordering status and deletes its payments.
        assertEquals(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()), reopened.orderStatus);
        assertTrue(shop.pays(reopened).isEmpty());
        DlTable table = (DlTable) calls.get(0)[1];
        assertNotNull(table);
        // Table 11 becomes 'C' and takes the reopened order's id again.
        assertEquals("C", shop.dlTable("11").status);
        assertEquals("100010001", shop.dlTable("11").orderId);
    }
}
