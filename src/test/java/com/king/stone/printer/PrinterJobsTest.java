package com.king.stone.printer;

import static com.king.stone.testing.LoginTesting.waitFor;
import static com.king.stone.testing.PosbScreens.click;
import static com.king.stone.testing.PosbScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterADD;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.lan.PrinterOn127;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.SpinnerEditText;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;
import com.king.stone.printer.presenter.PrinterDBCUDUtil;
import com.king.stone.printer.view.PrinterJobFragment;
import com.king.stone.printer.view.PrinterListFragment;
import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.LoginTesting;
import com.king.stone.testing.PosbScreens;
import com.king.stone.testing.ShopTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterJobsTest {

    /**
     * The application context, shared by the database and preference helpers.
     */
    private Context context;
    /**
     * Hosts every fragment that show adds; SysMainActivity is built separately in the kitchen-slip
     * test.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LoginTesting.freshPreferences();
        ShopTables.create(context);
        LANPrintAssistUtil.getInstance(); // made on the main thread, as BasementActivity does at start
        // Built after the tables exist, so fragments added to it can query them.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * A printer row on the loopback address; id 7 matches the printerId the printJob helper
     * writes.
     */
    private PrinterADD lanPrinter(int id, String name, int port) {
        PrinterADD printer = new PrinterADD();
        printer.id = id;
        printer.name = name;
        printer.ipAddr = "127.0.0.1";
        printer.port = String.valueOf(port);
        printer.portType = 5;
        printer.prnName = "后厨出单";
        return printer;
    }

    private void show(android.support.v4.app.Fragment fragment) {
        // commitNow attaches the fragment at once, so find can reach its views on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void lanPrinterIsListedAndItsTestTicketReachesThePrinter() throws Exception {
        // try-with-resources closes the listening port even when an assertion fails.
        try (PrinterOn127 printerPort = new PrinterOn127()) {
            PrinterADD printer = lanPrinter(7, "后厨", printerPort.port());
            // A port kept with a trailing space passes the blank check, and its test ticket still prints.
            printer.port += " ";
            PrinterDBCUDUtil.insertPrinterData(context, printer);

            show(PrinterListFragment.newInstance());
            GridView lanGrid = find(R.id.gvPrinterInfoLanPrinters);
            // The grid fills asynchronously from the database.
            waitFor(() -> lanGrid.getAdapter().getCount() == 1);
            assertEquals(View.GONE, find(R.id.tvPrinterInfoLanPrintersNoPrinters).getVisibility());
            // Only a LAN printer exists, so the LAN empty hint is hidden and the online one shows.
            assertEquals(View.VISIBLE, find(R.id.tvPrinterInfoOnlinePrintersNoPrinters).getVisibility());

            // Selecting the first grid item opens that printer's detail view.
            lanGrid.performItemClick(null, 0, 0);
            assertEquals("后厨", ((TextView) find(R.id.tvPrinterDetailBDName)).getText().toString());
            TextView test = find(R.id.tvPrinterDetailPrintTest);
            click(R.id.tvPrinterDetailPrintTest);
            // Waits until bytes reach the port and the test button shows its label again, so the
            // print has finished.
            waitFor(() -> printerPort.bytes().length > 0 && "打印测试单".contentEquals(test.getText()));
            // The button is usable again after the print ends.
            assertTrue(test.isEnabled());
        }
    }

    @Test
    public void printerIsAddedEditedDisabledAndDeletedThroughThePrinterServer() {
        CloudStandInHelper.start();
        // Gives the shop a ShopBase row with its id and brand id before the list screen opens.
        DBOperateUtil.dbInsert(context, "ShopBase", DBSqlStringUtil.getStrArr("shop_id", "brand_id"), DBSqlStringUtil.getStrArr(ShopTables.SHOP_ID, "1"));
        show(PrinterListFragment.newInstance());
        // With no printers yet, the LAN empty hint appears once loading ends.
        waitFor(() -> find(R.id.tvPrinterInfoLanPrintersNoPrinters).getVisibility() == View.VISIBLE);
        click(R.id.tvPrinterInfoLanAdd);
        ((EditText) find(R.id.etPrinterDBAddName)).setText("吧台");
        click(R.id.tvPrinterDBAddNextStep);
        // Saving with no address stops at a toast instead of adding a row.
        click(R.id.tvPrinterSetAddSave);
        assertEquals("打印机网络地址不能为空", LoginTesting.toast());
        // Goes back a step to fill in the address and port.
        click(R.id.tvPrinterSetAddLastStep);
        ((EditText) find(R.id.etPrinterDBAddIPCode)).setText("127.0.0.1");
        ((EditText) find(R.id.etPrinterDBAddPortKey)).setText("9100");
        click(R.id.tvPrinterDBAddNextStep);
        click(R.id.tvPrinterSetAddSave);
        GridView lanGrid = find(R.id.gvPrinterInfoLanPrinters);
        waitFor(() -> lanGrid.getVisibility() == View.VISIBLE && lanGrid.getAdapter().getCount() == 1);
        // Reads the saved row back to check what the server round trip stored.
        Printer added = LibraryDBOperateUtil.getAllPrinter(context, 0).get(0);
        assertEquals("吧台", added.name);
        assertEquals("127.0.0.1:9100", added.ipAddr + ":" + added.port);
        // The id is kept as a string for the getCurrentPrinter lookups below.
        String id = String.valueOf(added.id);

        lanGrid.performItemClick(null, 0, 0);
        click(R.id.tvPrinterDetailBaseDataEdit);
        // Saving with no field changed only shows a toast.
        click(R.id.tvPrinterDBEditSave);
        assertEquals("数据未修改", LoginTesting.toast());
        ((EditText) find(R.id.etPrinterDBEditName)).setText("前台");
        click(R.id.tvPrinterDBEditSave);
        // The rename is stored asynchronously, so the test polls the row.
        waitFor(() -> "前台".equals(LibraryDBOperateUtil.getCurrentPrinter(context, id).name));

        click(R.id.tvPrinterDetailPrinterDisable);
        // Disabling sets status 1 on the stored row.
        waitFor(() -> LibraryDBOperateUtil.getCurrentPrinter(context, id).status == 1);
        assertEquals("启用打印机", ((TextView) find(R.id.tvPrinterDetailPrinterDisable)).getText().toString());
        click(R.id.tvPrinterDetailPrintTest);
        // A disabled printer refuses the test print with a toast.
        assertEquals("打印机已停用", LoginTesting.toast());

        click(R.id.tvPrinterDetailPrinterDelete);
        waitFor(() -> lanGrid.getAdapter().getCount() == 0);
        // Deleting empties the grid and removes the row from the table.
        assertTrue(LibraryDBOperateUtil.getAllPrinter(context).isEmpty());
    }

    /** A dish of the demo shop, sent to the kitchen from the cashier screen, is on its plan's kitchen slip. */
    @Test
    public void aShopDishReachesItsKitchenSlip() throws Exception {
        CloudStandInHelper.start();
        // Loads the demo shop's synced data, including its plans and printers.
        LoginTesting.sync();
        SPUtil.setSPIntegerData("OnlineDownloadDataType", 0); // the pull's data type, as SyncActivity keeps it
        // The statement has no WHERE clause, so every ShopBase row gets shop type 3.
        DataBaseDao.getInstance(context).dbExecSQL("UPDATE ShopBase SET shop_type = 3");
        try (PrinterOn127 printer = new PrinterOn127()) {
            // the shop's front printer, which its plan names, listens on a free port of 127.0.0.1
            DBOperateUtil.dbUpdate(context, "Printer", DBSqlStringUtil.getStrArr("port"), DBSqlStringUtil.getStrArr(String.valueOf(printer.port())),
                    DBSqlStringUtil.getStrArr("ID"), " AND ", DBSqlStringUtil.getStrArr("1"));
            ActivityController<SysMainActivity> controller = Robolectric.buildActivity(SysMainActivity.class).setup();
            SysMainActivity main = controller.get();
            HomeOrderLayout order = main.findViewById(R.id.homeOrderLayout);
            // Puts dish 1001 on the current order with its unit and category name.
            order.setCurrentOrderAddDlMenu(DlMenuDBQueryUtil.getDlMenuByID(main, "1001"), "份", "热菜", true);
            PosbScreens.idle();
            // Then confirms the order to the kitchen through the area-table and add buttons.
            main.findViewById(R.id.llAreaTable).performClick();
            click(R.id.tvOrderStatusAdd);
            // Printing runs off the main thread, so the test waits for the slip header to arrive.
            waitFor(() -> printer.text().contains("[总单]前台打印机"));
            // Cuts the output at the slip header so text printed earlier cannot satisfy the check.
            String slip = printer.text().substring(printer.text().indexOf("[总单]前台打印机"));
            // The slip text is the failure message, so a failing run shows what was printed.
            assertTrue(slip, slip.contains("宫保鸡丁"));
            // Destroying the activity releases it before the port closes.
            controller.destroy();
        }
    }

    /**
     * Writes one job for printer 7 marked connected, with jobType 5, the given ticket type and
     * whether it printed.
     */
    private void printJob(int jobId, String orderId, boolean isPrint, int ticketType) {
        // at noon today, inside the list's default window (today 03:00 to tomorrow 06:00)
        DBOperateUtil.dbInsert(context, "PrintJob",
                DBSqlStringUtil.getStrArr("jobId", "printerId", "printerName", "orderId", "isConnect", "isPrint", "jobType", "ticketType", "createTime"),
                DBSqlStringUtil.getStrArr(String.valueOf(jobId), "7", "后厨", orderId, "1", isPrint ? "1" : "0", "5", String.valueOf(ticketType),
                        TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + " 12:00:00"));
    }

    @Test
    public void printJobsAreFilteredAndAFailedJobIsHandedOnForReprint() {
        PrinterDBCUDUtil.insertPrinterData(context, lanPrinter(7, "后厨", 9100));
        // Job 1 printed, job 2 failed with ticket type 0, job 3 failed with ticket type 9.
        printJob(1, "A001", true, 0);
        printJob(2, "A002", false, 0);
        printJob(3, "A003", false, 9);
        PrinterDBCUDUtil.insertPrinterData(context, lanPrinter(8, "吧台", 9100));
        // Job 4 belongs to printer 8 and leaves isConnect, jobType and ticketType unset.
        DBOperateUtil.dbInsert(context, "PrintJob", DBSqlStringUtil.getStrArr("jobId", "printerId", "printerName", "orderId", "isPrint", "createTime"),
                DBSqlStringUtil.getStrArr("4", "8", "吧台", "A004", "0", TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + " 12:00:00"));
        // Collects the jobs the fragment hands to its reprint callback.
        List<PrintJob> reprinted = new ArrayList<>();
        PrinterJobFragment fragment = PrinterJobFragment.newInstance();
        fragment.setDropItems();
        fragment.setPrintJobEventListener(new PrinterJobFragment.OnPrintJobEventListener() {
            @Override
            public void printJobBackClick() {
            }

            @Override
            public void printJobReprint(PrintJob printJob) {
                reprinted.add(printJob);
            }
        });
        show(fragment);
        ListView list = find(R.id.lvPrintJobList);
        // All four jobs fall in today's window, so the unfiltered list shows four.
        waitFor(() -> list.getAdapter().getCount() == 4);
        click(R.id.tvPrintJobQuery); // the filters start at 全部
        assertEquals(4, list.getAdapter().getCount());

        SpinnerEditText<String> printStatus = find(R.id.setPrintJobPrintStatus);
        printStatus.setSelection(2); // 失败
        SpinnerEditText<String> ticketType = find(R.id.setPrintJobTicketTypes);
        ticketType.setSelection(1); // 消费单
        SpinnerEditText<String> printers = find(R.id.setPrintJobPrinters);
        printers.setSelection(1); // 后厨
        click(R.id.tvPrintJobQuery);
        // Failed, first ticket type and printer 7 leave only job 2: job 1 printed, job 3 has
        // another ticket type, job 4 is on another printer.
        assertEquals(1, list.getAdapter().getCount());
        PrintJob shown = (PrintJob) list.getAdapter().getItem(0);
        assertEquals("A002", shown.orderId);

        // The adapter builds the row for item 0, whose reprint button calls the listener with that
        // row's job.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tvPrintJobReprint).performClick();
        assertEquals(1, reprinted.size());
        // The job handed on is job 2, the one the filters left.
        assertEquals(2, reprinted.get(0).jobId);
    }
}
