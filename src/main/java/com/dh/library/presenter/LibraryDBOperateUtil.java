/*
 * Reads and writes rows in the app's local SQLite tables for print jobs, printers and print plans,
 * halls and menus, order operation logs, and queued push and order tasks. Every method is static
 * and shares no state. Each first calls DBOperateUtil.exits with its table name and returns an
 * empty default if that check fails. It then builds SQL through DBSqlStringUtil, runs it on the
 * DataBaseDao singleton, maps rows with LibraryDBAssistUtil and closes the cursor. Single-row
 * lookups walk every matching row and keep the last one. Each insert method reads its new row back
 * and returns that.
 */
package com.dh.library.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OSTask;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReLog;
import com.dh.library.entity.order.ReODBA;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no fields, so the methods can be called in any order. Each one opens and closes its own
 * cursor on the instance that DataBaseDao.getInstance(context) returns.
 */
public class LibraryDBOperateUtil {

    /**
     * Overwrites the stored job whose jobId and printerId both match. The changed columns come
     * from whatever printJob.toString() yields. It returns true only when dbUpdate's result string
     * is non-empty. The table check runs before the null check, so a null printJob still triggers
     * that lookup and then returns false.
     */
    public static boolean updatePrintJobData(Context context, PrintJob printJob) {
        if (DBOperateUtil.exits(context, "PrintJob") && printJob != null) {
            String result = DBOperateUtil.dbUpdate(context, "PrintJob", printJob.toString(),
                    DBSqlStringUtil.getStrArr("jobId", "printerId"), " AND ",
                    DBSqlStringUtil.getStrArr(StringUtil.getDBValue(printJob.jobId), StringUtil.getDBValue(printJob.printerId)));
            return !result.isEmpty();
        }
        return false;
    }

    /**
     * Collects jobs that still need output: any job whose jobType is not 4 and isPrint is 0, plus
     * any jobType 4 job whose isConnect is 0. Example: jobType 2 with isPrint 0 is returned, while
     * jobType 4 with isPrint 0 but isConnect 1 is not.
     */
    public static ArrayList<PrintJob> getAllReprintJobs(Context context) {
        ArrayList<PrintJob> printJobList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PrintJob")) return printJobList;
        String sql = "SELECT * FROM PrintJob WHERE ( isPrint = 0 AND jobType != 4 ) OR ( isConnect = 0 AND jobType = 4 )";
        DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob", DBSqlStringUtil.getStrArr("isPrint"), "");
        // The filter comes only from the literal sql string above, and the query takes no bound
        // arguments.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
            printJobList.add(printJob);
        }
        cursor.close();
        return printJobList;
    }

    /**
     * Returns jobs whose createTime lies within startTime and endTime, both bounds inclusive,
     * sorted by createTime according to the false flag given to getOrderByClause. Each job, except
     * an online-handover ticket, also gets the status, amount and payment of its order. The sid
     * parameter limits those order lookups to one location_id.
     */
    public static ArrayList<PrintJob> getAllPrintJobs(Context context, String sid, String startTime, String endTime) {
        ArrayList<PrintJob> printJobList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PrintJob")) return printJobList;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob");
        sql += " WHERE  createTime >= ? AND  createTime <= ?"
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("createTime"), false);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(String.valueOf(startTime), String.valueOf(endTime)));
        while (cursor.moveToNext()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
            // Online-handover tickets are marked with status -1 and skip all order lookups. Their
            // orderAmount and orderPayment keep whatever getPrintJobByCursor set.
            if (printJob.ticketType == PrintTicketType.TYPE_ONLINE_HANDOVER.getType()) {
                printJob.orderStatus = -1;
            } else {
                // Each value is first looked up in re_orders and falls back to rep_re_orders only
                // when the first lookup gives its sentinel. Example: if no re_orders row matches,
                // the status is -1 and the rep_re_orders status is used instead. If that also
                // misses, the job keeps -1.
                printJob.orderStatus = getPrintJobOrderStatus(context, printJob, sid);
                if (printJob.orderStatus == -1) {
                    printJob.orderStatus = getPrintJobRepReOrderStatus(context, printJob, sid);
                }
                printJob.orderAmount = getPrintJobOrderAmount(context, printJob, sid);
                // The fallback fires for any negative value, not just the -1 sentinel. compareTo
                // compares numeric value alone, so -1 and -1.00 are treated alike here.
                if (printJob.orderAmount.compareTo(BigDecimal.ZERO) < 0) {
                    printJob.orderAmount = getPrintJobRepReOrderAmount(context, printJob, sid);
                }
                printJob.orderPayment = getPrintJobOrderPayment(context, printJob, sid);
                if (printJob.orderPayment.compareTo(BigDecimal.ZERO) < 0) {
                    printJob.orderPayment = getPrintJobRepReOrderPayment(context, printJob, sid);
                }
            }
            printJobList.add(printJob);
        }
        cursor.close();
        return printJobList;
    }

    /**
     * Finds the status of the order a job printed. It matches printJob.orderId against either
     * shop_order_id or order_id in the given location. Three values are bound: sid fills the
     * location_id condition built by dbQueryPartSQL, and orderId fills both appended placeholders.
     * It returns -1 when the table check fails or no row matches. When several rows match, the
     * last one wins.
     */
    private static int getPrintJobOrderStatus(Context context, PrintJob printJob, String sid) {
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return -1;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("order_status"), "re_orders",
                DBSqlStringUtil.getStrArr("re_orders.[location_id]"), " ");
        sql += " AND " + " ( re_orders.[shop_order_id] = ?"
                + " OR re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        int reOrderStatus = -1;
        while (cursor.moveToNext()) {
            reOrderStatus = cursor.getInt(0);
        }
        cursor.close();
        return reOrderStatus;
    }

    /**
     * Same lookup as getPrintJobOrderStatus but against rep_re_orders. getAllPrintJobs calls it
     * only when the re_orders lookup gave -1.
     */
    private static int getPrintJobRepReOrderStatus(Context context, PrintJob printJob, String sid) {
        if (!DBOperateUtil.exits(context, "rep_re_orders")) {
            return -1;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("order_status"), "rep_re_orders",
                DBSqlStringUtil.getStrArr("rep_re_orders.[location_id]"), " ");
        sql += " AND " + " ( rep_re_orders.[shop_order_id] = ?"
                + " OR rep_re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        int reOrderStatus = -1;
        while (cursor.moveToNext()) {
            reOrderStatus = cursor.getInt(0);
        }
        cursor.close();
        return reOrderStatus;
    }

    /**
     * Reads the amount column of the matching re_orders row and converts it with
     * StringUtil.getDecimalValue. It starts from BigDecimal -1 so that a missing table or missing
     * row can be told apart by callers checking for a negative result.
     */
    private static BigDecimal getPrintJobOrderAmount(Context context, PrintJob printJob, String sid) {
        BigDecimal orderAmount = new BigDecimal(-1);
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return orderAmount;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("amount"), "re_orders",
                DBSqlStringUtil.getStrArr("re_orders.[location_id]"), " ");
        sql += " AND " + " ( re_orders.[shop_order_id] = ?"
                + " OR re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        while (cursor.moveToNext()) {
            // This lookup reads the column with getDouble, while the other amount and payment
            // lookups read it with getString before conversion.
            orderAmount = StringUtil.getDecimalValue(cursor.getDouble(0));
        }
        cursor.close();
        return orderAmount;
    }

    /**
     * Fallback for the order amount, read from rep_re_orders as a string. It returns BigDecimal -1
     * when the table check fails or no row matches the location and order id.
     */
    private static BigDecimal getPrintJobRepReOrderAmount(Context context, PrintJob printJob, String sid) {
        BigDecimal orderAmount = new BigDecimal(-1);
        if (!DBOperateUtil.exits(context, "rep_re_orders")) {
            return orderAmount;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("amount"), "rep_re_orders",
                DBSqlStringUtil.getStrArr("rep_re_orders.[location_id]"), " ");
        sql += " AND " + " ( rep_re_orders.[shop_order_id] = ?"
                + " OR rep_re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        while (cursor.moveToNext()) {
            orderAmount = StringUtil.getDecimalValue(cursor.getString(0));
        }
        cursor.close();
        return orderAmount;
    }

    /**
     * Reads fact_amount from re_orders as the job's paid amount. Matching and the -1 sentinel work
     * the same way as in getPrintJobOrderAmount.
     */
    private static BigDecimal getPrintJobOrderPayment(Context context, PrintJob printJob, String sid) {
        BigDecimal orderPayment = new BigDecimal(-1);
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return orderPayment;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("fact_amount"), "re_orders",
                DBSqlStringUtil.getStrArr("re_orders.[location_id]"), " ");
        sql += " AND " + " ( re_orders.[shop_order_id] = ?"
                + " OR re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        while (cursor.moveToNext()) {
            orderPayment = StringUtil.getDecimalValue(cursor.getString(0));
        }
        cursor.close();
        return orderPayment;
    }

    /**
     * Fallback for the paid amount, read from fact_amount in rep_re_orders. getAllPrintJobs uses
     * it only when the re_orders payment lookup gave a negative value.
     */
    private static BigDecimal getPrintJobRepReOrderPayment(Context context, PrintJob printJob, String sid) {
        BigDecimal orderPayment = new BigDecimal(-1);
        if (!DBOperateUtil.exits(context, "rep_re_orders")) {
            return orderPayment;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("fact_amount"), "rep_re_orders",
                DBSqlStringUtil.getStrArr("rep_re_orders.[location_id]"), " ");
        sql += " AND " + " ( rep_re_orders.[shop_order_id] = ?"
                + " OR rep_re_orders.[order_id] = ?)";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid,
                StringUtil.getValue(printJob.orderId), StringUtil.getValue(printJob.orderId)));
        while (cursor.moveToNext()) {
            orderPayment = StringUtil.getDecimalValue(cursor.getString(0));
        }
        cursor.close();
        return orderPayment;
    }

    /**
     * Returns every stored printer. Rows that LibraryDBAssistUtil maps to an object EmptyUtils
     * treats as empty are left out.
     */
    public static ArrayList<Printer> getAllPrinter(Context context) {
        ArrayList<Printer> printerList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "Printer")) {
            return printerList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Printer printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
            if (!EmptyUtils.isEmpty(printer)) {
                printerList.add(printer);
            }
        }
        cursor.close();
        return printerList;
    }

    /**
     * Returns printers whose cloud_type equals cloudType, bound as text through
     * StringUtil.getValue.
     */
    public static ArrayList<Printer> getAllPrinter(Context context, int cloudType) {
        ArrayList<Printer> printerList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "Printer")) {
            return printerList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer",
                DBSqlStringUtil.getStrArr("cloud_type"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(cloudType)));
        while (cursor.moveToNext()) {
            Printer printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
            if (!EmptyUtils.isEmpty(printer)) {
                // For cloudType 1, pageWidth is forced to 58 on the returned objects only. The
                // stored row is not changed.
                if (cloudType == 1){
                    printer.pageWidth = 58;
                }
                printerList.add(printer);
            }
        }
        cursor.close();
        return printerList;
    }

    /**
     * Looks up one printer by id. It returns null both when the table check fails and when no row
     * matches, so callers must handle null. If several rows matched, the last would be returned.
     */
    public static Printer getCurrentPrinter(Context context, String printerId) {
        if (!DBOperateUtil.exits(context, "Printer")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer",
                DBSqlStringUtil.getStrArr("id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(printerId)));
        Printer printer = null;
        while (cursor.moveToNext()) {
            printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
        }
        cursor.close();
        return printer;
    }

    /**
     * Loads every plan along with its items and its printers. Each plan costs two more queries, so
     * 5 plans mean 1 + 10 queries. Plans mapped to empty objects are skipped before those queries
     * run.
     */
    public static ArrayList<PrinterPlan> getAllPrinterPlan(Context context) {
        ArrayList<PrinterPlan> planList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PrinterPlan")) {
            return planList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrinterPlan");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrinterPlan printerPlan = LibraryDBAssistUtil.getPrinterPlanByCursor(cursor);
            if (!EmptyUtils.isEmpty(printerPlan)) {
                printerPlan.planItem = getPrinterPlanItems(context, printerPlan);
                printerPlan.planPrinter = getPrinterPlanPrinters(context, printerPlan);
                planList.add(printerPlan);
            }
        }
        cursor.close();
        return planList;
    }

    /**
     * Returns the PlanItem rows whose plan_id equals printerPlan.planId. printerPlan must be
     * non-null because planId is read before the query.
     */
    public static List<PlanItem> getPrinterPlanItems(Context context, PrinterPlan printerPlan) {
        ArrayList<PlanItem> planItemList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PlanItem")) {
            return planItemList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PlanItem",
                DBSqlStringUtil.getStrArr("plan_id"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(printerPlan.planId)));
        while (cursor.moveToNext()) {
            PlanItem printerPlanItem = LibraryDBAssistUtil.getPrinterPlanItemByCursor(cursor);
            if (!EmptyUtils.isEmpty(printerPlanItem)) {
                planItemList.add(printerPlanItem);
            }
        }
        cursor.close();
        return planItemList;
    }

    /**
     * Returns the PlanPrinter rows for printerPlan.planId, skipping rows mapped to empty objects.
     * A missing table gives an empty list, not null.
     */
    public static List<PlanPrinter> getPrinterPlanPrinters(Context context, PrinterPlan printerPlan) {
        ArrayList<PlanPrinter> planPrinterList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PlanPrinter")) {
            return planPrinterList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PlanPrinter",
                DBSqlStringUtil.getStrArr("plan_id"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(printerPlan.planId)));
        while (cursor.moveToNext()) {
            PlanPrinter planPrinter = LibraryDBAssistUtil.getPrinterPlanPrinterByCursor(cursor);
            if (!EmptyUtils.isEmpty(planPrinter)) {
                planPrinterList.add(planPrinter);
            }
        }
        cursor.close();
        return planPrinterList;
    }

    /**
     * Returns the Name of the hall matching both hallId and shopId. It returns null when the table
     * check fails but an empty string when no row matches, so callers can see the two cases apart.
     */
    public static String getCurrentHallNameById(Context context, String hallId, String shopId) {
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DlHall.[Name]"), "DlHall",
                DBSqlStringUtil.getStrArr("ID", "SID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(hallId), StringUtil.getValue(shopId)));
        String hallName = "";
        while (cursor.moveToNext()) {
            hallName = cursor.getString(0);
        }
        cursor.close();
        return hallName;
    }

    /**
     * Returns the CategoryID of the menu with this ID. The result is 0 both when the table check
     * fails and when no menu matches, so 0 cannot be told apart from a missing row.
     */
    public static int getCurrentCateIdByMenuId(Context context, int menuId) {
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return 0;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("CategoryID"), "DlMenu",
                DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(menuId)));
        int cateId = 0;
        while (cursor.moveToNext()) {
            cateId = cursor.getInt(0);
        }
        cursor.close();
        return cateId;
    }

    /**
     * Returns the Name of the DlMenu row whose ID equals parentMenuId. It returns an empty string
     * both when the table check fails and when no row matches.
     */
    public static String getCurrentMenuNameByMenuId(Context context, int parentMenuId) {
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return "";
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Name"), "DlMenu",
                DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(parentMenuId)));
        String menuName = "";
        while (cursor.moveToNext()) {
            menuName = cursor.getString(0);
        }
        cursor.close();
        return menuName;
    }

    /**
     * Despite the method name, it returns the hall's ID column, found by joining DlTables to
     * DlHall on HallID. The table and shop are matched on DlTables.[ID] and DlTables.[SID]. It
     * returns null when nothing matches.
     */
    public static String getCurrentHallCodeByTableId(Context context, String tableId, String shopId) {
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DlHall.[ID]"), "DlHall JOIN DlTables ON DlTables.[HallID] = DlHall.[ID]",
                DBSqlStringUtil.getStrArr("DlTables.[ID]", "DlTables.[SID]"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId), StringUtil.getValue(shopId)));
        String hallId = null;
        while (cursor.moveToNext()) {
            hallId = cursor.getString(0);
        }
        cursor.close();
        return hallId;
    }

    /**
     * Returns the name of the hall that holds the table. The table is matched by DlTables.[ID] and
     * the shop by DlHall.[SID]. It returns null when the table check fails and an empty string
     * when no row matches.
     */
    public static String getCurrentHallNameByTableId(Context context, String tableId, String shopId) {
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DlHall.[Name]"), "DlHall JOIN DlTables ON DlTables.[HallID] = DlHall.[ID]",
                DBSqlStringUtil.getStrArr("DlTables.[ID]", "DlHall.[SID]"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId), StringUtil.getValue(shopId)));
        String hallName = "";
        while (cursor.moveToNext()) {
            hallName = cursor.getString(0);
        }
        cursor.close();
        return hallName;
    }

    /**
     * Deletes every print job whose createTime is less than clearBeforeDay, compared with the <
     * operator. A cutoff that is empty after trimming returns false before any delete runs.
     * Otherwise success is judged from dbDelete's result string.
     */
    public static boolean deletePrintJobBeforeDayTime(Context context, String clearBeforeDay) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return false;
        }
        if (StringUtil.getValue(clearBeforeDay).trim().isEmpty()) {
            return false;
        }
        String deleteResult = DBOperateUtil.dbDelete(context, "PrintJob", DBSqlStringUtil.getStrArr("createTime"),
                DBSqlStringUtil.getStrArr(clearBeforeDay), "<", "");
        return !deleteResult.isEmpty();
    }

    public static boolean deletePrinterPrintJobBeforeDayTime(Context context, String clearBeforeDay, String printerId) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return false;
        }
        if (StringUtil.getValue(clearBeforeDay).trim().isEmpty()) {
            return false;
        }

        // execSQL returns nothing, so this method returns true once the guards pass, even when no
        // row matched printerId and the cutoff.
        DataBaseDao.getInstance(context).getDB().execSQL("DELETE FROM PrintJob WHERE printerId = ? AND createTime < ?",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(printerId), clearBeforeDay));

        return true;
    }

    /**
     * Inserts a job and returns it read back by jobId and printerId, or null if that read finds
     * nothing. printJob must be non-null because its fields are read directly. Booleans are stored
     * as 1 or 0.
     */
    public static PrintJob insertPrintJob(Context context, PrintJob printJob) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return null;
        }
        DBOperateUtil.dbInsert(context, "PrintJob", DBSqlStringUtil.getStrArr("jobId", "printerId", "printerName",
                "orderId", "addNum", "isConnect", "isPrint", "jobType", "ticketType",
                "reprintPos", "reprintReason", "reprintData", "reprintNum",
                "reprintType", "repNumLimit", "repTimeLimit", "createTime", "printTime", "memo"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(printJob.jobId),
                        StringUtil.getValue(printJob.printerId),
                        StringUtil.getValue(printJob.printerName),
                        StringUtil.getValue(printJob.orderId),
                        StringUtil.getValue(printJob.addNum),
                        StringUtil.getValue(printJob.isConnect ? 1 : 0),
                        StringUtil.getValue(printJob.isPrint ? 1 : 0),
                        StringUtil.getValue(printJob.jobType),
                        StringUtil.getValue(printJob.ticketType),
                        StringUtil.getValue(printJob.reprintPos),
                        StringUtil.getValue(printJob.reprintReason),
                        StringUtil.getValue(printJob.reprintData),
                        StringUtil.getValue(printJob.reprintNum),
                        StringUtil.getValue(printJob.reprintType),
                        StringUtil.getValue(printJob.repNumLimit),
                        StringUtil.getValue(printJob.repTimeLimit),
                        TimeUtils.getCurTimeString(),
                        StringUtil.getValue(printJob.printTime),
                        StringUtil.getValue(printJob.memo)));
        return getCurrentPrintJob(context, StringUtil.getDBValue(printJob.jobId), StringUtil.getDBValue(printJob.printerId));
    }

    /**
     * Looks up a job by the jobId and printerId pair. It returns null when the table check fails
     * or nothing matches; with several matches the last one is kept.
     */
    public static PrintJob getCurrentPrintJob(Context context, String jobId, String printerId) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob",
                DBSqlStringUtil.getStrArr("jobId", "printerId"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(jobId), StringUtil.getDBValue(printerId)));
        PrintJob currentPrintJob = null;
        while (cursor.moveToNext()) {
            currentPrintJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
        }
        cursor.close();
        return currentPrintJob;
    }

    /**
     * Returns the largest jobId, or 0 when the table check fails. On an empty table max() gives
     * one row holding NULL, and Android's cursor getInt reads that as 0.
     */
    public static int getMaxPrintJobId(Context context) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return 0;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max(jobId) as maxJobId"), "PrintJob");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        int maxJobId = 0;
        while (cursor.moveToNext()) {
            // The column is found by its alias maxJobId, so the alias in the select list above
            // must stay the same.
            maxJobId = cursor.getInt(cursor.getColumnIndex("maxJobId"));
        }
        cursor.close();
        return maxJobId;
    }

    /**
     * Returns the SCNA value for an SCSN code. A null or blank code returns null before the table
     * is touched. An existing table with no matching row returns an empty string instead.
     */
    public static String getSCNABySCSN(Context context, String scsn) {
        if (scsn == null || scsn.trim().isEmpty()) {
            return null;
        }
        if (!DBOperateUtil.exits(context, "DlStca")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("SCNA"), "DlStca",
                DBSqlStringUtil.getStrArr("SCSN"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(scsn));
        String scna = "";
        while (cursor.moveToNext()) {
            scna = cursor.getString(cursor.getColumnIndex("SCNA"));
        }
        cursor.close();
        return scna;
    }

    /**
     * Writes one re_log row for a ReOrder and returns it read back. userName fills both op_man and
     * qx_man. op_time, create_time and update_time each call getCurTimeString separately, so they
     * can differ if the clock ticks between calls. reOrder and reDetail must be non-null.
     */
    public static ReLog insertNewReLog(Context context, String sid, ReOrder reOrder,
                                       String userName, int oType, String opType,
                                       ReDetail reDetail, String amount, String memo) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_log", DBSqlStringUtil.getStrArr("location_id",
                "op_time", "shop_order_id", "op_type",
                "menu_id", "menu_name", "menu_unit", "quantity", "amount",
                "op_man", "qx_man", "otype", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(sid, TimeUtils.getCurTimeString(),
                        StringUtil.getValue(reOrder.shopOrderId),
                        opType, StringUtil.getValue(reDetail.menuId), StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit), StringUtil.getValue(reDetail.quantity), amount, userName, userName, StringUtil.getValue(oType),
                        StringUtil.getValue(reOrder.posId),
                        memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        // Reads the new row back using the row id that dbInsert returned, along with sid, the shop
        // order id and userName. If any of these fails to match, the caller gets null.
        return getCurrentReLog(context, sid, rowId, userName, reOrder.shopOrderId);

    }

    /**
     * Same log insert as the ReOrder overload, but the shop order id comes from stOrders and
     * pos_id comes from the separate posId parameter.
     */
    public static ReLog insertNewReLog(Context context, String sid, STOrders stOrders,
                                       String userName, String posId, int oType, String opType,
                                       ReDetail reDetail, String amount, String memo) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_log", DBSqlStringUtil.getStrArr("location_id",
                "op_time", "shop_order_id", "op_type",
                "menu_id", "menu_name", "menu_unit", "quantity", "amount",
                "op_man", "qx_man", "otype", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(sid, TimeUtils.getCurTimeString(),
                        StringUtil.getValue(stOrders.shopOrderId),
                        opType, StringUtil.getValue(reDetail.menuId), StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit), StringUtil.getValue(reDetail.quantity), amount, userName, userName, StringUtil.getValue(oType),
                        StringUtil.getValue(posId),
                        memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        return getCurrentReLog(context, sid, rowId, userName, stOrders.shopOrderId);

    }

    /**
     * Log insert for a table-level operation. The shop order id is dlTable.orderId and pos_id is
     * written as an empty string. The read-back uses the same getValue form of orderId, so the
     * insert and the lookup agree.
     */
    public static ReLog insertNewReLog(Context context, String sid, DlTable dlTable,
                                       String userName, int oType, String opType,
                                       ReDetail reDetail, String amount, String memo) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_log", DBSqlStringUtil.getStrArr("location_id",
                "op_time", "shop_order_id", "op_type",
                "menu_id", "menu_name", "menu_unit", "quantity", "amount",
                "op_man", "qx_man", "otype", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(sid, TimeUtils.getCurTimeString(),
                        StringUtil.getValue(dlTable.orderId),
                        opType, StringUtil.getValue(reDetail.menuId), StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit), StringUtil.getValue(reDetail.quantity), amount, userName, userName, StringUtil.getValue(oType),
                        "",
                        memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        return getCurrentReLog(context, sid, rowId, userName, StringUtil.getValue(dlTable.orderId));

    }

    /**
     * Log insert with explicit ids. shopOrderId is stored and matched as given, not passed through
     * StringUtil.getValue like the other overloads do with their ids.
     */
    public static ReLog insertNewReLog(Context context, String sid, String shopOrderId, String posId,
                                       String userName, int oType, String opType,
                                       ReDetail reDetail, String amount, String memo) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_log", DBSqlStringUtil.getStrArr("location_id",
                "op_time", "shop_order_id", "op_type",
                "menu_id", "menu_name", "menu_unit", "quantity", "amount",
                "op_man", "qx_man", "otype", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(sid, TimeUtils.getCurTimeString(),
                        shopOrderId,
                        opType, StringUtil.getValue(reDetail.menuId), StringUtil.getValue(reDetail.menuName),
                        StringUtil.getValue(reDetail.unit), StringUtil.getValue(reDetail.quantity), amount, userName, userName, StringUtil.getValue(oType),
                        StringUtil.getValue(posId),
                        memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        return getCurrentReLog(context, sid, rowId, userName, shopOrderId);

    }

    /**
     * Log insert driven entirely by a deleted-detail record. Location, shop order and pos id all
     * come from reDetailDel rather than from parameters, and the same location and order values
     * are used for the read-back.
     */
    public static ReLog insertNewReLog(Context context, String userName, int oType,
                                       String opType, ReDetailDel reDetailDel,
                                       String amount, String memo) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_log", DBSqlStringUtil.getStrArr("location_id",
                "op_time", "shop_order_id", "op_type",
                "menu_id", "menu_name", "menu_unit", "quantity", "amount",
                "op_man", "qx_man", "otype", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetailDel.locationId), TimeUtils.getCurTimeString(),
                        StringUtil.getValue(reDetailDel.shopOrderId),
                        opType, StringUtil.getValue(reDetailDel.menuId), StringUtil.getValue(reDetailDel.menuName),
                        StringUtil.getValue(reDetailDel.unit), StringUtil.getValue(reDetailDel.quantity), amount, userName, userName, StringUtil.getValue(oType),
                        StringUtil.getValue(reDetailDel.posId),
                        memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        return getCurrentReLog(context, StringUtil.getValue(reDetailDel.locationId), rowId, userName, StringUtil.getValue(reDetailDel.shopOrderId));

    }

    /**
     * Fetches a log row by four conditions joined with AND: rowid, location_id, shop_order_id and
     * op_man. Bound values must follow that column order. rowid is SQLite's implicit row id, so
     * rowId must be the value the insert produced.
     */
    public static ReLog getCurrentReLog(Context context, String sid, String rowId, String userName, String shopOrderId) {
        if (!DBOperateUtil.exits(context, "re_log")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_log", DBSqlStringUtil.getStrArr("rowid", "location_id",
                "shop_order_id", "op_man"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(rowId, sid, shopOrderId, userName));
        ReLog reLog = null;
        while (cursor.moveToNext()) {
            reLog = LibraryDBAssistUtil.getReLog(cursor);
        }
        cursor.close();
        return reLog;
    }

    /**
     * Records a table-to-table action, storing the source and target tables' ids, names and order
     * ids. srcTable and tarTable must be non-null. opType is written as text into otype, and both
     * timestamps come from separate getCurTimeString calls.
     */
    public static ReODBA insertNewReODBA(Context context, String sid, DlTable srcTable, DlTable tarTable, int opType,
                                         String addNumber, String openId, String islive, String peopleNum,
                                         String orderStatus, String actName, String posId, String memo) {
        if (!DBOperateUtil.exits(context, "re_odba")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "re_odba", DBSqlStringUtil.getStrArr("location_id",
                "add_num", "open_id",
                "people_num", "islive", "order_status",
                "otype", "act_name", "src_table", "src_table_name", "src_order_id", "tar_table",
                "tar_table_name", "tar_order_id", "pos_id", "memo", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(sid, addNumber, openId, peopleNum, islive,
                        orderStatus, String.valueOf(opType), actName, srcTable.tablesId, srcTable.name, srcTable.orderId,
                        tarTable.tablesId, tarTable.name, tarTable.orderId, posId, memo, TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        // The row is read back by matching the value dbInsert returned against the id column,
        // together with location_id.
        return getReODBAByID(context, sid, rowId);
    }

    /**
     * Returns the re_odba row matching location_id and id, or null when the table check fails or
     * no row matches.
     */
    public static ReODBA getReODBAByID(Context context, String sid, String odbaId) {
        if (!DBOperateUtil.exits(context, "re_odba")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "re_odba",
                DBSqlStringUtil.getStrArr("location_id", "id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, odbaId));
        ReODBA reODBA = null;
        while (cursor.moveToNext()) {
            reODBA = LibraryDBAssistUtil.getReODBA(cursor);
        }
        cursor.close();
        return reODBA;
    }

    /**
     * Queues a push task with push_count and push_status both starting at "0", and shop_push_id
     * empty. Those starting values are what the pending-task queries below select on.
     */
    public static OSPushTask insertNewOSPushTask(Context context, String shopId, String addNumber, String pushType, String memo,
                                                 String orderId, String shopOrderId, String tableId, String uploadShopId, String pushData) {
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "os_push_task", DBSqlStringUtil.getStrArr("add_num",
                "push_type", "memo", "order_id", "shop_id", "shop_order_id", "table_id", "shop_push_id",
                "push_order_id", "push_data", "push_count", "push_status", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(addNumber, pushType, memo, orderId, shopId, shopOrderId, tableId, "",
                        uploadShopId, pushData, "0", "0", TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()));

        // Read back by matching the value dbInsert returned against push_id for this shop.
        return getOSPushTaskByID(context, shopId, rowId);
    }

    /**
     * Returns the push task matching shop_id and push_id, or null when nothing matches.
     */
    public static OSPushTask getOSPushTaskByID(Context context, String shopId, String pushId) {
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "os_push_task",
                DBSqlStringUtil.getStrArr("shop_id", "push_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId, pushId));
        OSPushTask osPushTask = null;
        while (cursor.moveToNext()) {
            osPushTask = LibraryDBAssistUtil.getOSPushTask(cursor);
        }
        cursor.close();
        return osPushTask;
    }

    /**
     * Returns tasks for a shop in the given push_status whose push_count is still below
     * limitCount. limitCount is an int, so concatenating it adds no free text. Example: limitCount
     * 3 keeps tasks with push_count 0, 1 or 2 and drops those at 3 or more.
     */
    public static ArrayList<OSPushTask> getAllPushOSPushTasks(Context context, String shopId, String pushStatus, int limitCount) {
        ArrayList<OSPushTask> osPushTaskList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return osPushTaskList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "os_push_task", DBSqlStringUtil.getStrArr("shop_id", "push_status"), " AND ");
        sql += " AND  push_count < " + limitCount + " ";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId), StringUtil.getValue(pushStatus)));
        while (cursor.moveToNext()) {
            OSPushTask osPushTask = LibraryDBAssistUtil.getOSPushTask(cursor);
            if (!EmptyUtils.isEmpty(osPushTask)) {
                osPushTaskList.add(osPushTask);
            }
        }
        cursor.close();
        return osPushTaskList;
    }

    /**
     * Replaces only push_data with the JSON text of orderTaskData for the task matching pushId and
     * shopId. orderTaskData must be non-null. It returns true when the update's result string is
     * not blank.
     */
    public static boolean updateOSPushTaskDataByOSPushTask(Context context, JSONObject orderTaskData, OSPushTask osPushTask) {
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return false;
        }
        String result = DBOperateUtil.dbUpdate(context, "os_push_task", DBSqlStringUtil.getStrArr("push_data"),
                DBSqlStringUtil.getStrArr(orderTaskData.toString()), DBSqlStringUtil.getStrArr("push_id", "shop_id"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(osPushTask.pushId), StringUtil.getValue(osPushTask.shopId)));
        return !result.trim().isEmpty();
    }

    /**
     * Updates the push task matching pushId and shopId, with the columns taken from
     * osPushTask.toString(). The format of that output decides which columns change.
     */
    public static boolean updateOSPushTaskDataByOSPushTask(Context context, OSPushTask osPushTask) {
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return false;
        }
        String result = DBOperateUtil.dbUpdate(context, "os_push_task", osPushTask.toString(),
                DBSqlStringUtil.getStrArr("push_id", "shop_id"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(osPushTask.pushId), StringUtil.getValue(osPushTask.shopId)));
        return !result.trim().isEmpty();
    }

    /**
     * Stores a takeout order as an os_task row. It returns null if the table check fails or
     * toOrder is empty. task_status comes from the taskStatus argument, not from toOrder, and
     * shop_task_id starts empty. create_time and update_time are copied from toOrder rather than
     * taken from the clock.
     */
    public static OSTask insertNewOSTask(Context context, TOOrder toOrder, int taskStatus) {
        if (!DBOperateUtil.exits(context, "os_task")) {
            return null;
        }
        if (EmptyUtils.isEmpty(toOrder)) {
            return null;
        }
        String rowId = DBOperateUtil.dbInsert(context, "os_task", DBSqlStringUtil.getStrArr("task_id", "add_num", "task_type", "memo",
                "order_id", "shop_id", "table_id", "task_status", "shop_order_id", "shop_task_id", "model_type", "create_time", "update_time"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(toOrder.taskId), StringUtil.getValue(toOrder.addNum), StringUtil.getValue(toOrder.taskType), StringUtil.getValue(toOrder.memo),
                        StringUtil.getValue(toOrder.orderId), StringUtil.getValue(toOrder.shopId), StringUtil.getValue(toOrder.tableId), StringUtil.getValue(taskStatus), StringUtil.getValue(toOrder.shopOrderId), "",
                        StringUtil.getValue(toOrder.modelType), StringUtil.getValue(toOrder.createTime), StringUtil.getValue(toOrder.updateTime)));
        // The lookup passes the value dbInsert returned as task_id, while the row's task_id column
        // was written from toOrder.taskId.
        return getOSTaskByID(context, StringUtil.getValue(toOrder.shopId), rowId);
    }

    /**
     * Returns the os_task row matching shop_id and task_id, or null when nothing matches.
     */
    public static OSTask getOSTaskByID(Context context, String shopId, String taskId) {
        if (!DBOperateUtil.exits(context, "os_task")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "os_task",
                DBSqlStringUtil.getStrArr("shop_id", "task_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId, taskId));
        OSTask osTask = null;
        while (cursor.moveToNext()) {
            osTask = LibraryDBAssistUtil.getOSTask(cursor);
        }
        cursor.close();
        return osTask;
    }

    /**
     * Sets shop_order_id on the task matching taskId and shopId. Success is judged by a non-blank
     * result string from dbUpdate.
     */
    public static boolean updateOSTaskShopOrderIdByOSTaskId(Context context, OSTask osTask, String shopOrderId) {
        if (!DBOperateUtil.exits(context, "os_task")) {
            return false;
        }
        String result = DBOperateUtil.dbUpdate(context, "os_task", DBSqlStringUtil.getStrArr("shop_order_id"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(shopOrderId)), DBSqlStringUtil.getStrArr("task_id", "shop_id"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(osTask.taskId), StringUtil.getValue(osTask.shopId)));
        return !result.trim().isEmpty();
    }

    /**
     * Writes whatever taskStatus the passed object already holds. Callers must set the new status
     * on osTask before calling.
     */
    public static boolean updateOSTaskSucceedByOSTaskId(Context context, OSTask osTask) {
        if (!DBOperateUtil.exits(context, "os_task")) {
            return false;
        }
        String result = DBOperateUtil.dbUpdate(context, "os_task", DBSqlStringUtil.getStrArr("task_status"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(osTask.taskStatus)), DBSqlStringUtil.getStrArr("task_id", "shop_id"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(osTask.taskId), StringUtil.getValue(osTask.shopId)));
        return !result.trim().isEmpty();
    }

    /**
     * Writes only osTask.memo. task_status is left as it was, so the caller records the failure
     * reason in memo beforehand.
     */
    public static boolean updateOSTaskFailedByOSTaskId(Context context, OSTask osTask) {
        if (!DBOperateUtil.exits(context, "os_task")) {
            return false;
        }
        String result = DBOperateUtil.dbUpdate(context, "os_task", DBSqlStringUtil.getStrArr("memo"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(osTask.memo)), DBSqlStringUtil.getStrArr("task_id", "shop_id"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(osTask.taskId), StringUtil.getValue(osTask.shopId)));
        return !result.trim().isEmpty();
    }

    /**
     * Like getAllPushOSPushTasks, but narrowed to one shop order and with push_status fixed to
     * "0". It returns only tasks still below the push_count limit.
     */
    public static ArrayList<OSPushTask> getSingleOrderNeedUploadOSPushTask(Context context, String shopId, String shopOrderId, int limitCount) {
        ArrayList<OSPushTask> osPushTaskList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return osPushTaskList;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "os_push_task",
                DBSqlStringUtil.getStrArr("shop_id", "push_status", "shop_order_id"), " AND ");
        sql += " AND push_count < " + limitCount + " ";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId), StringUtil.getValue(0), StringUtil.getValue(shopOrderId)));
        while (cursor.moveToNext()) {
            OSPushTask osPushTask = LibraryDBAssistUtil.getOSPushTask(cursor);
            if (!EmptyUtils.isEmpty(osPushTask)) {
                osPushTaskList.add(osPushTask);
            }
        }
        cursor.close();
        return osPushTaskList;
    }

    /**
     * Lists each shop order that still has a push_status "0" task below the push_count limit.
     * GROUP BY shop_order_id collapses several pending tasks of one order into one entry. Example:
     * three pending tasks on order A and one on order B yield [A, B].
     */
    public static ArrayList<String> getNeedUploadShopOrderIdsByOSPushTask(Context context, String shopId, int limitCount) {
        ArrayList<String> shopOrderIds = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "os_push_task")) {
            return shopOrderIds;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("shop_order_id"), "os_push_task",
                DBSqlStringUtil.getStrArr("shop_id", "push_status"), " AND ");
        // GROUP BY is appended after the last WHERE condition because SQL requires it to follow
        // the whole WHERE clause.
        sql += " AND push_count < " + limitCount + "  GROUP BY shop_order_id ";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId), StringUtil.getValue(0)));
        while (cursor.moveToNext()) {
            shopOrderIds.add(cursor.getString(0));
        }
        cursor.close();
        return shopOrderIds;
    }

    /**
     * Reads brand_id by column name from the ShopBase row for this shop. An empty string is
     * returned when the table check fails or no row matches; with several rows the last one is
     * used.
     */
    public static String getShopBrandId(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        String brandId = "";
        while (cursor.moveToNext()) {
            brandId = cursor.getString(cursor.getColumnIndex("brand_id"));
        }
        cursor.close();
        return brandId;
    }
}
