/*
 * Converts data for a print and order library: the cursor readers build entity objects from the
 * row an Android Cursor is currently on, the download builders turn Printer and PrinterPlan into
 * nested org.json objects, and the two getPrintJob factories create fresh, unprinted PrintJob
 * records. The readers only read the current row, so the caller positions, iterates and closes the
 * cursor. The JSON builders nest: getDownloadPrinter hands its hall and stca arrays to private
 * helpers, and getDownloadPrinterPlan hands its item and printer lists to list helpers that call a
 * per-element helper. Both factories number the new job from
 * LibraryDBOperateUtil.getMaxPrintJobId, so their result depends on what is already stored.
 */
package com.dh.library.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OSTask;
import com.dh.library.entity.order.ReLog;
import com.dh.library.entity.order.ReODBA;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterHall;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.print.Stca;
import com.dh.library.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库类型转换辅助工具
 */
public class LibraryDBAssistUtil {

    /**
     * 获取打印工单信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 打印工单信息
     */
    public static PrintJob getPrintJobByCursor(Cursor cursor) {
        // Cursor.getColumnIndex returns -1 for a column the query did not select, so every name
        // read here must be in the projection. This table uses camelCase column names, while the
        // other tables read in this class use snake_case.
        PrintJob printJob = new PrintJob();
        // The row id and jobId are separate columns. jobId is the number the factories below
        // derive from the stored maximum.
        printJob.id = cursor.getInt(cursor.getColumnIndex("id"));
        printJob.jobId = cursor.getInt(cursor.getColumnIndex("jobId"));
        printJob.printerId = cursor.getInt(cursor.getColumnIndex("printerId"));
        printJob.printerName = cursor.getString(cursor.getColumnIndex("printerName"));
        printJob.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        printJob.addNum = cursor.getInt(cursor.getColumnIndex("addNum"));
        // Booleans are stored as integers: any value above zero is true. For example, 1 gives
        // true, while 0 or a negative value gives false.
        printJob.isConnect = cursor.getInt(cursor.getColumnIndex("isConnect")) > 0;
        printJob.isPrint = cursor.getInt(cursor.getColumnIndex("isPrint")) > 0;
        printJob.jobType = cursor.getInt(cursor.getColumnIndex("jobType"));
        printJob.ticketType = cursor.getInt(cursor.getColumnIndex("ticketType"));
        printJob.reprintPos = cursor.getInt(cursor.getColumnIndex("reprintPos"));
        printJob.reprintReason = cursor.getString(cursor.getColumnIndex("reprintReason"));
        printJob.reprintData = cursor.getString(cursor.getColumnIndex("reprintData"));
        printJob.reprintNum = cursor.getInt(cursor.getColumnIndex("reprintNum"));
        printJob.reprintType = cursor.getInt(cursor.getColumnIndex("reprintType"));
        printJob.repNumLimit = cursor.getInt(cursor.getColumnIndex("repNumLimit"));
        printJob.repTimeLimit = cursor.getInt(cursor.getColumnIndex("repTimeLimit"));
        printJob.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        printJob.printTime = cursor.getString(cursor.getColumnIndex("printTime"));
        printJob.memo = cursor.getString(cursor.getColumnIndex("memo"));
        return printJob;
    }

    /**
     * 获取打印机信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 打印机信息
     */
    public static Printer getPrinterByCursor(Cursor cursor) {
        // The column names are snake_case. numLimit and timeLimit are not read here, yet
        // getPrintJob copies them into repNumLimit and repTimeLimit, so they must be set elsewhere
        // before a job is built.
        Printer printer = new Printer();
        printer.id = cursor.getInt(cursor.getColumnIndex("id"));
        // A stored 1 becomes true. 0 or less becomes false, and the same holds for is_stop,
        // prn_memo and is_buzzer.
        printer.noWatch = cursor.getInt(cursor.getColumnIndex("no_watch")) > 0;
        printer.prnName = cursor.getString(cursor.getColumnIndex("prn_name"));
        printer.printType = cursor.getInt(cursor.getColumnIndex("print_type"));
        printer.isStop = cursor.getInt(cursor.getColumnIndex("is_stop")) > 0;
        printer.partPrnNum = cursor.getInt(cursor.getColumnIndex("part_prn_num"));
        printer.midPrnNum = cursor.getInt(cursor.getColumnIndex("mid_prn_num"));
        printer.fullPrnNum = cursor.getInt(cursor.getColumnIndex("full_prn_num"));
        printer.ipAddr = cursor.getString(cursor.getColumnIndex("ip_addr"));
        printer.portType = cursor.getInt(cursor.getColumnIndex("port_type"));
        printer.prnMemo = cursor.getInt(cursor.getColumnIndex("prn_memo")) > 0;
        printer.port = cursor.getString(cursor.getColumnIndex("port"));
        printer.name = cursor.getString(cursor.getColumnIndex("name"));
        printer.printStyle = cursor.getInt(cursor.getColumnIndex("print_style"));
        printer.isBuzzer = cursor.getInt(cursor.getColumnIndex("is_buzzer")) > 0;
        printer.status = cursor.getInt(cursor.getColumnIndex("status"));
        printer.wmjiePrnNum = cursor.getInt(cursor.getColumnIndex("wmjie_prn_num"));
        printer.wmtuiPrnNum = cursor.getInt(cursor.getColumnIndex("wmtui_prn_num"));
        printer.jzprnNum = cursor.getInt(cursor.getColumnIndex("jz_prn_num"));
        printer.xfprnNum = cursor.getInt(cursor.getColumnIndex("xf_prn_num"));
        printer.tuiprnNum = cursor.getInt(cursor.getColumnIndex("tui_prn_num"));
        printer.jjbprnNum = cursor.getInt(cursor.getColumnIndex("jjb_prn_num"));
        printer.prnCode = cursor.getString(cursor.getColumnIndex("prn_code"));
        printer.prnKey = cursor.getString(cursor.getColumnIndex("prn_key"));
        printer.cloudType = cursor.getInt(cursor.getColumnIndex("cloud_type"));
        // halls and stcas are not stored in this row. They start as empty arrays and must be
        // filled from their own queries if the caller needs them.
        printer.halls = new PrinterHall[0];
        printer.stcas = new Stca[0];
        return printer;
    }

    /**
     * 获取下载打印机的相关信息(根据指定的打印机信息)
     *
     * @param printer 打印机信息
     * @return 下载打印机的相关信息
     */
    public static JSONObject getDownloadPrinter(Printer printer) throws JSONException {
        // A null printer yields an empty object rather than null. Android's JSONObject.put drops
        // the key when the value is null, so null String fields such as ipAddr or prnKey are left
        // out of the output.
        JSONObject downloadPrinter = new JSONObject();
        if (printer != null) {
            downloadPrinter.put("noWatch", printer.noWatch);
            downloadPrinter.put("prnName", printer.prnName);
            downloadPrinter.put("printType", printer.printType);
            downloadPrinter.put("isStop", printer.isStop);
            downloadPrinter.put("wmtuiPrnNum", printer.wmtuiPrnNum);
            downloadPrinter.put("partPrnNum", printer.partPrnNum);
            downloadPrinter.put("midPrnNum", printer.midPrnNum);
            downloadPrinter.put("fullPrnNum", printer.fullPrnNum);
            downloadPrinter.put("jzprnNum", printer.jzprnNum);
            downloadPrinter.put("xfprnNum", printer.xfprnNum);
            downloadPrinter.put("tuiprnNum", printer.tuiprnNum);
            downloadPrinter.put("jjbprnNum", printer.jjbprnNum);
            downloadPrinter.put("ipAddr", printer.ipAddr);
            downloadPrinter.put("portType", printer.portType);
            downloadPrinter.put("wmjiePrnNum", printer.wmjiePrnNum);
            downloadPrinter.put("prnMemo", printer.prnMemo);
            downloadPrinter.put("port", printer.port);
            downloadPrinter.put("name", printer.name);
            downloadPrinter.put("printStyle", printer.printStyle);
            downloadPrinter.put("id", printer.id);
            downloadPrinter.put("isBuzzer", printer.isBuzzer);
            // Nested as JSON arrays. An empty or null hall array becomes [] rather than a missing
            // key.
            downloadPrinter.put("halls", getDownloadPrinterHalls(printer.halls));
            downloadPrinter.put("stcas", getDownloadPrinterStcas(printer.stcas));
            downloadPrinter.put("status", printer.status);
            downloadPrinter.put("prnCode", printer.prnCode);
            downloadPrinter.put("prnKey", printer.prnKey);
            downloadPrinter.put("cloudType", printer.cloudType);
        }
        return downloadPrinter;
    }

    /**
     * 返回下载打印区域信息(指定的打印区域列表)
     *
     * @param hall 打印区域列表
     * @return 下载打印区域信息
     */
    private static JSONArray getDownloadPrinterHalls(PrinterHall[] hall) throws JSONException {
        // EmptyUtils.isEmpty is true for a null array or one of length zero. Both cases fall
        // through to the empty array at the end.
        if (!EmptyUtils.isEmpty(hall)) {
            JSONArray downloadPrinterHalls = new JSONArray();
            for (PrinterHall value : hall) {
                // For a single element, isEmpty acts as a null check. Null halls are skipped, so
                // three halls with one null produce a two-entry array.
                if (!EmptyUtils.isEmpty(value)) {
                    JSONObject downloadPrinterHall = new JSONObject();
                    downloadPrinterHall.put("hallCode", StringUtil.getIntegerValue(value.hallCode));
                    downloadPrinterHall.put("printerId", StringUtil.getIntegerValue(value.printerId));
                    downloadPrinterHalls.put(downloadPrinterHall);
                }
            }
            return downloadPrinterHalls;
        }
        // Same result as looping over nothing, so callers always get a non-null array.
        return new JSONArray();
    }

    /**
     * 返回下载打印分类信息(指定的打印分类列表)
     *
     * @param stca 打印分类列表
     * @return 下载打印分类信息
     */
    private static JSONArray getDownloadPrinterStcas(Stca[] stca) throws JSONException {
        // Same pattern as the hall helper: a null or empty array gives [], and null elements are
        // skipped.
        if (!EmptyUtils.isEmpty(stca)) {
            JSONArray downloadPrinterStcas = new JSONArray();
            for (Stca value : stca) {
                if (!EmptyUtils.isEmpty(value)) {
                    JSONObject downloadPrinterStca = new JSONObject();
                    // Both ids go through StringUtil.getLongValue and the name through
                    // StringUtil.getValue before they are written.
                    downloadPrinterStca.put("id", StringUtil.getLongValue(value.id));
                    downloadPrinterStca.put("scId", StringUtil.getLongValue(value.scId));
                    downloadPrinterStca.put("scName", StringUtil.getValue(value.scName));
                    downloadPrinterStcas.put(downloadPrinterStca);
                }
            }
            return downloadPrinterStcas;
        }
        return new JSONArray();
    }

    /**
     * 获取下载打印方案的相关信息(根据指定的打印方案信息)
     *
     * @param printerPlan 打印方案信息
     * @return 下载打印方案的相关信息
     */
    public static JSONObject getDownloadPrinterPlan(PrinterPlan printerPlan) throws JSONException {
        // A null plan yields {}. Otherwise the object holds the plan's items and printers as
        // arrays built by the two helpers below, even when those lists are empty.
        JSONObject downloadPrinterPlan = new JSONObject();
        if (printerPlan != null) {
            downloadPrinterPlan.put("planItems", getDownloadPlanItems(printerPlan));
            downloadPrinterPlan.put("planName", printerPlan.planName);
            downloadPrinterPlan.put("planId", printerPlan.planId);
            downloadPrinterPlan.put("shopId", printerPlan.shopId);
            downloadPrinterPlan.put("planPrinter", getDownloadPlanPrinters(printerPlan));
        }
        return downloadPrinterPlan;
    }

    /**
     * 获取打印方案子项相关信息(根据指定的打印方案)
     *
     * @param printerPlan 打印方案信息
     * @return 打印方案子项相关信息
     */
    private static JSONArray getDownloadPlanItems(PrinterPlan printerPlan) throws JSONException {
        JSONArray downloadPlanItems = new JSONArray();
        // Unlike the hall and stca helpers, null elements are not skipped. getDownloadPlanItem
        // turns each into {}, so the array length equals the list length.
        if (!EmptyUtils.isEmpty(printerPlan) && !EmptyUtils.isEmpty(printerPlan.planItem)) {
            for (PlanItem value : printerPlan.planItem) {
                downloadPlanItems.put(getDownloadPlanItem(value));
            }
        }
        return downloadPlanItems;
    }

    /**
     * 获取打印方案子项相关信息(根据指定的打印方案子项)
     *
     * @param planItem 打印方案子项
     * @return 打印方案子项相关信息
     */
    private static JSONObject getDownloadPlanItem(PlanItem planItem) throws JSONException {
        JSONObject downloadPlanItem = new JSONObject();
        // A null item gives an empty object, which keeps its place in the surrounding array.
        if (!EmptyUtils.isEmpty(planItem)) {
            downloadPlanItem.put("itemType", planItem.itemType);
            downloadPlanItem.put("itemCode", planItem.itemCode);
            downloadPlanItem.put("planId", planItem.planId);
        }
        return downloadPlanItem;
    }

    /**
     * 获取打印方案打印机相关信息(根据指定的打印方案)
     *
     * @param printerPlan 打印方案信息
     * @return 打印方案打印机相关信息
     */
    private static JSONArray getDownloadPlanPrinters(PrinterPlan printerPlan) throws JSONException {
        JSONArray downloadPlanPrinters = new JSONArray();
        // Each element, null ones included, adds one entry. A null printer becomes {}.
        if (!EmptyUtils.isEmpty(printerPlan) && !EmptyUtils.isEmpty(printerPlan.planPrinter)) {
            for (PlanPrinter value : printerPlan.planPrinter) {
                downloadPlanPrinters.put(getDownloadPlanPrinter(value));
            }
        }
        return downloadPlanPrinters;
    }

    /**
     * 获取打印方案打印机相关信息(根据指定的打印方案打印机)
     *
     * @param planPrinter 打印方案打印机
     * @return 打印方案打印机相关信息
     */
    private static JSONObject getDownloadPlanPrinter(PlanPrinter planPrinter) throws JSONException {
        JSONObject downloadPlanPrinter = new JSONObject();
        if (!EmptyUtils.isEmpty(planPrinter)) {
            downloadPlanPrinter.put("printerId", planPrinter.printerId);
            downloadPlanPrinter.put("planId", planPrinter.planId);
        }
        return downloadPlanPrinter;
    }

    /**
     * 获取打印方案信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 打印方案信息
     */
    public static PrinterPlan getPrinterPlanByCursor(Cursor cursor) {
        // Only the plan's own row is read. planItem and planPrinter stay unset here and come from
        // separate queries via getPrinterPlanItemByCursor and getPrinterPlanPrinterByCursor,
        // matched on plan_id. status, opMan and the two times are read but not written by
        // getDownloadPrinterPlan.
        PrinterPlan printerPlan = new PrinterPlan();
        printerPlan.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        printerPlan.planName = cursor.getString(cursor.getColumnIndex("plan_name"));
        printerPlan.status = cursor.getInt(cursor.getColumnIndex("status"));
        printerPlan.shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
        printerPlan.opMan = cursor.getString(cursor.getColumnIndex("op_man"));
        printerPlan.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        printerPlan.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return printerPlan;
    }

    /**
     * 获取打印方案子项信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 打印方案子项信息
     */
    public static PlanItem getPrinterPlanItemByCursor(Cursor cursor) {
        // One row per plan item. plan_id links it to the plan read by getPrinterPlanByCursor.
        PlanItem planItem = new PlanItem();
        planItem.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        planItem.itemCode = cursor.getInt(cursor.getColumnIndex("item_code"));
        planItem.itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        return planItem;
    }

    /**
     * 获取打印方案打印机信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 打印方案打印机信息
     */
    public static PlanPrinter getPrinterPlanPrinterByCursor(Cursor cursor) {
        // One row per printer assigned to a plan, linked by plan_id.
        PlanPrinter planPrinter = new PlanPrinter();
        planPrinter.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        planPrinter.printerId = cursor.getInt(cursor.getColumnIndex("printer_id"));
        return planPrinter;
    }

    /**
     * 获取打印工单信息(根据指定来源)
     *
     * @param context    全局信息
     * @param printer    打印机信息
     * @param printType  打印工单类型
     * @param ticketType 小票类型
     * @param memo       备注
     * @return 打印工单信息
     */
    public static PrintJob getPrintJob(Context context, Printer printer, PrintJobType printType,
                                       PrintTicketType ticketType, String memo) {
        // Builds a job that has no order: orderId stays unset. A null printer leaves printerId and
        // both limits at 0 and printerName unset. printType and ticketType are dereferenced below
        // and must not be null.
        PrintJob printJob = new PrintJob();
        int repNumLimit = 0;
        int repTimeLimit = 0;
        int printerId = 0;
        if (!EmptyUtils.isEmpty(printer)) {
            repNumLimit = printer.numLimit;
            repTimeLimit = printer.timeLimit;
            printerId = printer.id;
            String printerName = StringUtil.getValue(printer.name);
            // A blank display name falls back to prnName. For example, name "  " with prnName "P1"
            // gives "P1".
            printerName = printerName.trim().isEmpty() ? printer.prnName : printerName;
            printJob.printerName = printerName;
        }
        // The next job number is the stored maximum plus one, read at call time. Two jobs built
        // before either is saved receive the same jobId, so each job has to be persisted before
        // the next is created.
        printJob.jobId = LibraryDBOperateUtil.getMaxPrintJobId(context) + 1;
        printJob.printerId = printerId;
        // A new job starts unconnected and unprinted, with zero counters and empty reprint fields.
        // Its reprint limits come from the printer.
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = printType.getType();
        printJob.ticketType = ticketType.getType();
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        printJob.repNumLimit = repNumLimit;
        printJob.repTimeLimit = repTimeLimit;
        // printTime is stamped with the current time at creation, and createTime is left unset.
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = memo;
        return printJob;
    }

    /**
     * 获取打印工单信息(根据指定的订单信息和打印机信息)
     *
     * @param context    全局信息
     * @param reOrder    订单信息
     * @param printer    打印机信息
     * @param printType  打印工单类型
     * @param ticketType 小票类型
     * @param memo       备注
     * @return 打印工单信息
     */
    public static PrintJob getPrintJob(Context context, ReOrder reOrder, Printer printer,
                                       PrintJobType printType, PrintTicketType ticketType,
                                       String memo) {
        // Same as the overload without an order, plus two steps: it fills orderId from the order,
        // and a cloud printer gets a different printerId.
        PrintJob printJob = new PrintJob();
        int repNumLimit = 0;
        int repTimeLimit = 0;
        int printerId = 0;
        if (!EmptyUtils.isEmpty(printer)) {
            repNumLimit = printer.numLimit;
            repTimeLimit = printer.timeLimit;
            printerId = printer.id;
            // 云打印机使用打印机编号作为打印机id
            if (printer.cloudType == 1 && !StringUtil.getValue(printer.prnCode).trim().isEmpty()) {
                printerId = StringUtil.getIntValueDefaultMinusOne(StringUtil.getValue(printer.prnCode));
            }
            String printerName = StringUtil.getValue(printer.name);
            printerName = printerName.trim().isEmpty() ? printer.prnName : printerName;
            printJob.printerName = printerName;
        }
        if (!EmptyUtils.isEmpty(reOrder)) {
            // shopOrderId is preferred. When it is blank, orderId is used, so shopOrderId "" with
            // orderId "A1" gives "A1". A null order leaves orderId unset.
            String orderId = StringUtil.getValue(reOrder.shopOrderId);
            orderId = StringUtil.getValue(orderId).trim().isEmpty() ? StringUtil.getValue(reOrder.orderId) : orderId;
            printJob.orderId = orderId;
        }
        // Numbered the same way as the other factory: the stored maximum plus one, so save each
        // job before building the next.
        printJob.jobId = LibraryDBOperateUtil.getMaxPrintJobId(context) + 1;
        printJob.printerId = printerId;
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = printType.getType();
        printJob.ticketType = ticketType.getType();
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        printJob.repNumLimit = repNumLimit;
        printJob.repTimeLimit = repTimeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = memo;
        return printJob;
    }

    /**
     * 获取操作日志信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 操作日志信息
     */
    public static ReLog getReLog(Cursor cursor) {
        // Reads one log row. otype and the two numeric columns are fetched as strings and
        // converted through StringUtil rather than read with getInt.
        ReLog reLog = new ReLog();
        reLog.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        reLog.opTime = cursor.getString(cursor.getColumnIndex("op_time"));
        reLog.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        // Converted by StringUtil.getIntValueDefaultMinusOne instead of cursor.getInt.
        reLog.oType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("otype")));
        reLog.opType = cursor.getString(cursor.getColumnIndex("op_type"));
        reLog.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        reLog.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        reLog.menuUnit = cursor.getString(cursor.getColumnIndex("menu_unit"));
        // quantity is converted with a scale argument of 3, while amount below uses the
        // one-argument overload.
        reLog.quantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")), 3);
        reLog.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        reLog.opMan = cursor.getString(cursor.getColumnIndex("op_man"));
        reLog.qxMan = cursor.getString(cursor.getColumnIndex("qx_man"));
        reLog.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        reLog.memo = cursor.getString(cursor.getColumnIndex("memo"));
        reLog.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reLog.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return reLog;
    }

    /**
     * 获取餐台操作信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 餐台操作信息
     */
    public static ReODBA getReODBA(Cursor cursor) {
        // Only id is read with getInt. Most other integer fields, such as add_num, people_num,
        // islive, order_status, otype and the two table columns, are read as strings and converted
        // by StringUtil.getIntValueDefaultMinusOne.
        ReODBA reODBA = new ReODBA();
        reODBA.id = cursor.getInt(cursor.getColumnIndex("id"));
        reODBA.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        reODBA.addNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        reODBA.openId = cursor.getString(cursor.getColumnIndex("open_id"));
        reODBA.peopleNum = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("people_num")));
        reODBA.islive = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("islive")));
        reODBA.orderStatus = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_status")));
        reODBA.oType = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("otype")));
        reODBA.actName = cursor.getString(cursor.getColumnIndex("act_name"));
        reODBA.srcTable = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("src_table")));
        reODBA.srcTableName = cursor.getString(cursor.getColumnIndex("src_table_name"));
        reODBA.srcOrderId = cursor.getString(cursor.getColumnIndex("src_order_id"));
        reODBA.tarTable = StringUtil.getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("tar_table")));
        reODBA.tarTableName = cursor.getString(cursor.getColumnIndex("tar_table_name"));
        reODBA.tarOrderId = cursor.getString(cursor.getColumnIndex("tar_order_id"));
        reODBA.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        reODBA.memo = cursor.getString(cursor.getColumnIndex("memo"));
        reODBA.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        reODBA.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return reODBA;
    }

    /**
     * 获取推送任务信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 推送任务信息
     */
    public static OSPushTask getOSPushTask(Cursor cursor) {
        // Reads a push task row directly with getInt and getString, with no conversion. The column
        // names are snake_case.
        OSPushTask task = new OSPushTask();
        task.pushId = cursor.getInt(cursor.getColumnIndex("push_id"));
        task.addNum = cursor.getInt(cursor.getColumnIndex("add_num"));
        task.pushType = cursor.getInt(cursor.getColumnIndex("push_type"));
        task.memo = cursor.getString(cursor.getColumnIndex("memo"));
        task.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        task.shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
        task.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        task.tableId = cursor.getInt(cursor.getColumnIndex("table_id"));
        task.shopPushId = cursor.getInt(cursor.getColumnIndex("shop_push_id"));
        task.pushOrderId = cursor.getString(cursor.getColumnIndex("push_order_id"));
        task.pushData = cursor.getString(cursor.getColumnIndex("push_data"));
        task.pushCount = cursor.getInt(cursor.getColumnIndex("push_count"));
        task.pushStatus = cursor.getInt(cursor.getColumnIndex("push_status"));
        task.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        task.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return task;
    }

    /**
     * 获取订单任务信息(根据指定的数据游标)
     *
     * @param cursor 数据游标
     * @return 订单任务信息
     */
    public static OSTask getOSTask(Cursor cursor) {
        // Reads an order task row the same way as getOSPushTask, mapping each snake_case column to
        // its field with no conversion.
        OSTask task = new OSTask();
        task.taskId = cursor.getInt(cursor.getColumnIndex("task_id"));
        task.addNum = cursor.getInt(cursor.getColumnIndex("add_num"));
        task.taskType = cursor.getInt(cursor.getColumnIndex("task_type"));
        task.memo = cursor.getString(cursor.getColumnIndex("memo"));
        task.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        task.shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
        task.tableId = cursor.getInt(cursor.getColumnIndex("table_id"));
        task.taskStatus = cursor.getInt(cursor.getColumnIndex("task_status"));
        task.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        task.shopTaskId = cursor.getInt(cursor.getColumnIndex("shop_task_id"));
        task.modelType = cursor.getInt(cursor.getColumnIndex("model_type"));
        task.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        task.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return task;
    }
}
