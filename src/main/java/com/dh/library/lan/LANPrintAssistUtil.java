/*
 * Drives LAN receipt printing on one shared instance in two ways. The reprint loop walks stored
 * print jobs one at a time. pollReprint loads jobs and printers, reprintJob picks the job at
 * reprintPos, and lanPrinterConnect opens the shared LANPrinter. lanPrinterReprint then reuses or
 * rebuilds the bytes, and each outcome is posted as a code to handler, which retries within
 * isWithinLimit or advances reprintPos. The first-time print paths insert one PrintJob per
 * printer, build its bytes, store them as JSON in reprintData, connect on a thread pool and save
 * the outcome flags. Every entry point reassigns the shared printers field.
 */
package com.dh.library.lan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.R;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.print.ReprintJobData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrintEntityUtil;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Description: 局域网打印辅助类
 */
public class LANPrintAssistUtil {

    /**
     * Created on first use, with 10 threads, by whichever first-time or manual print entry point
     * runs first; later calls reuse it. Only execute is called on it. The connect-and-send step
     * for each printer runs as a task here, so the caller does not wait on the network for any
     * printer.
     */
    private Executor scheduledSinglePrinterThreadPool;

    /**
     * Message codes posted to handler by the reprint loop. handleMessage maps each one to a retry,
     * a skip to the next job or an end of the loop. They are compared only with msg.what, so each
     * value has to stay distinct from the others and from the LAN_PRINT codes below.
     */
    public final int LAN_REPRINT_PRINTING_ERROR = 0x2021;//正在重打打印任务...
    public final int LAN_REPRINT_PRINT_JOBS_EMPTY = 0x2022;//打印任务数据 为空
    public final int LAN_REPRINT_PRINTERS_EMPTY = 0x2023;//打印机列表 为空
    public final int LAN_REPRINT_PRINT_POS_ERROR = 0x2024;//打印任务数组索引异常
    public final int LAN_REPRINT_PRINTER_NULL = 0x2025;//当前打印机为空
    public final int LAN_REPRINT_PRINT_JOB_NULL = 0x2026;//当前打印任务为空
    public final int LAN_REPRINT_PRINTER_CONNECT_FAILED = 0x2027;//打印机连接失败
    public final int LAN_REPRINT_PRINT_ERROR = 0x2028;//当前任务重打失败
    public final int LAN_REPRINT_PRINT_SUCCESS = 0x2029;//当前任务重打成功
    public final int LAN_REPRINT_PRINT_JOB_DATA_NULL = 0x2030;//当前打印任务数据异常
    public final int LAN_REPRINT_NEXT_PRINT_JOB = 0x2031;//开始下一个任务打印
    public final int LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR = 0x2032;//局域网外带重新获取打印数据异常
    public final int LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR = 0x2033;//局域网顾客联重新获取打印数据异常
    public final int LAN_REPRINT_GET_RECEIVING_DATA_ERROR = 0x2034;//重新获取收款单打印数据异常
    public final int LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET = 0x2035;//局域网无线接单打印次数未设置
    public final int LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR = 0x2036;//局域网无分类单外带重新获取打印数据异常
    public final int LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR = 0x2037;//局域网顾客联无分类单重新获取打印数据异常
    public final int LAN_REPRINT_GET_TOTAL_DATA_ERROR = 0x2038;//局域网无线接单无分类单重新获取打印数据异常
    public final int LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET = 0x2039;//局域网无线接单无分类单打印次数未设置
    public final int LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR = 0x2040;//局域网外带分类单重新获取打印数据异常
    public final int LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR = 0x2041;//局域网顾客联分类单重新获取打印数据异常
    public final int LAN_REPRINT_GET_CATEGORY_DATA_ERROR = 0x2042;//局域网无线接单分类单重新获取打印数据异常
    public final int LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET = 0x2043;//局域网无线接单分类单打印次数未设置
    public final int LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR = 0x2044;//局域网外带明细单重新获取打印数据异常
    public final int LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR = 0x2045;//局域网顾客联明细单重新获取打印数据异常
    public final int LAN_REPRINT_GET_MENU_DATA_ERROR = 0x2046;//局域网无线接单明细单重新获取打印数据异常
    public final int LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET = 0x2047;//局域网无线接单明细单打印次数未设置
    public final int LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR = 0x2048;//最终打印数据异常
    public final int LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR = 0x2050;//获取外卖退菜数据异常
    public final int LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET = 0x2051;//外卖退菜打印未设置
    public final int LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR = 0x2052;//打印机不在该订单打印范围内
    public final int LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR = 0x2053;//获取在线交接班数据异常
    public final int LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET = 0x2054;//在线交接班未设置打印
    public final int LAN_REPRINT_PRINTER_ERROR_SHOW_MSG = 0x2055;//CustomToast打印异常弹窗提示


    public final int LAN_PRINT_ORDERING_ORDER_DATA_START = 0x2057;//打印任务开始
    public final int LAN_PRINT_ORDERING_ORDER_TOTAL_DATA_FINISHED = 0x2058;//打印任务总单完成
    public final int LAN_PRINT_ORDERING_ORDER_MID_DATA_FINISHED = 0x2059;//打印任务分类完成
    public final int LAN_PRINT_ORDERING_ORDER_PART_DATA_FINISHED = 0x2060;//打印任务明细完成
    public final int LAN_PRINT_ORDERING_ORDER_DATA_FINISHED = 0x2061;//打印任务完成


    /**
     * Set by pollReprint and by lanPrinterConnectPrintRePrintData. It is read by handler for its
     * toasts and by the reprint steps, so a later call to either replaces the Context the running
     * loop uses.
     */
    public Context context = null;
    /**
     * Guards the reprint loop. pollReprint sets it under the class lock, and only handler clears
     * it, on the codes for empty jobs, empty printers, a null job or an out-of-range position.
     * Until one of those codes is handled, further pollReprint calls only show a toast.
     */
    public boolean isReprinting = false;
    /**
     * Printers known to the reprint loop, searched by id in reprintJob. Every first-time print
     * entry point also reloads this field from the database, so a print started during a reprint
     * run replaces the list the loop searches.
     */
    private ArrayList<Printer> printers = new ArrayList<Printer>();
    private Printer curRePrinter = null;
    /**
     * Index into reprintJobs of the job being reprinted. Each handler path that finishes or gives
     * up on a job increments it and calls reprintJob. Once it reaches reprintJobs.size(),
     * reprintJob posts LAN_REPRINT_PRINT_POS_ERROR, which is how a run ends normally.
     */
    private int reprintPos = 0;
    /**
     * Both limits are replaced in pollReprint from shared preferences before a run starts;
     * isWithinLimit combines them with the attempt count.
     */
    private int reprintLimitTimes = 3;//重打打印任务次数
    private int reprintLimitMin =1;//单次重打打印任务分钟(需要根据重打次数综合考虑)
    /**
     * Incremented by handler only on connect failures, send failures and final-data failures. It
     * is reset to 0, together with reprintAttemptStartTime, when reprintJob starts each new job.
     */
    private int reprintAttemptTimes = 0;//当前连续重打次数
    private long reprintAttemptStartTime = 0;//单次重打任务开始时间
    /**
     * Loaded fresh from the database by each pollReprint. curReprintJob, curReprintJobData and
     * curRePrinter describe the entry at reprintPos and are shared by the builders and by handler.
     */
    private ArrayList<PrintJob> reprintJobs = new ArrayList<PrintJob>();
    private PrintJob curReprintJob = null;
    private ReprintJobData curReprintJobData = null;
    private int printerPos = 0;
    private ReOrder curReOrder = null;
    private ArrayList<ReDetail> curReDetails = new ArrayList<ReDetail>();
    private ReprintJobData curSinglePrintJob = null;
    private Printer curSinglePrinter = null;
    /**
     * Plans are loaded by the kitchen, refund and urge entry points when OnlineDownloadDataType is
     * 0. For any other value the list from an earlier load stays, which is empty on a fresh
     * instance, and getSinglePrinterPlan matches against it.
     */
    private ArrayList<PrinterPlan> printerPlans = new ArrayList<PrinterPlan>();

    /**
     * Makes the loop stop at its next step. isWithinLimit fails because reprintPos is negative,
     * and after the next increment, for example -100 to -99, reprintJob posts
     * LAN_REPRINT_PRINT_POS_ERROR. That code clears isReprinting.
     */
    public void setLanReprintPosInvalid(){
        reprintPos = -100;
    }

    //局域网自助重新
    private void selfDeviceReprint(Context context, PrintJob reprintJob){
    }

    /**
     * Returns the one instance built when the class is initialised. The loop state, the printer
     * cache and the handler all live on it.
     */
    public static LANPrintAssistUtil getInstance(){
        return lanPrintAssistUtil;
    }
    /**
     * Built during class initialisation, so the instance field handler is bound to the Looper of
     * the thread that first initialises this class. An android.os.Handler built without an
     * explicit Looper throws if that thread has none.
     */
    private static LANPrintAssistUtil lanPrintAssistUtil = new LANPrintAssistUtil();
    /**
     * @param context
     * 入口接口:开始轮询重打
     */
    public void pollReprint(final Context context) {
        this.context = context;
        // A stored value of 0 or less is replaced by the default 3 and written back. For example,
        // a stored 0 becomes 3 for this run and for every later one.
        if((reprintLimitTimes=SPUtil.getSPIntegerData("LANReprintSingleLimitTimes"))<=0){
            reprintLimitTimes = 3;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimes",3);
        }
        // The same rule applies to the per-job time window: a value of 0 or less becomes 1 minute
        // and is saved.
        if((reprintLimitMin=SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin"))<=0){
            reprintLimitMin = 1;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin",1);
        }
            // The flag is checked once without the lock and again inside it, and it is set only
            // under the lock. Two overlapping calls therefore cannot both start a run; the later
            // one gets only the LAN_REPRINT_PRINTING_ERROR toast.
            if(!isReprinting){
                synchronized (LANPrintAssistUtil.class) {
                    if (isReprinting) {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
                        return;
                    }
                    isReprinting = true;
                    // Each new run starts again from the first stored job.
                    reprintPos = 0;
                }
                // Both lists are reloaded for each run. An empty job list or printer list is
                // reported to handler, which clears isReprinting so a later call can start again.
                reprintJobs = LibraryDBOperateUtil.getAllReprintJobs(context);
                printers = LibraryDBOperateUtil.getAllPrinter(context);
                if (!EmptyUtils.isEmpty(reprintJobs)) {
                    if (!EmptyUtils.isEmpty(printers)) {
                        reprintJob();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINTERS_EMPTY);
                    }
                } else {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOBS_EMPTY);
                }
            }else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
            }
    }
    /**
     * Starts the job at reprintPos. Out-of-range positions, null jobs and printer ids not found in
     * printers are reported to handler. For a found printer, the attempt count and start time are
     * reset first, because isWithinLimit measures the retry window from them, and then
     * lanPrinterConnect runs.
     */
    private void reprintJob() {
        if (reprintPos >= 0 && reprintPos < reprintJobs.size()) {
            // The job is stored into curReprintJob as part of the test, so the handler and the
            // builders see it even when the test fails.
            if(!EmptyUtils.isEmpty(curReprintJob=reprintJobs.get(reprintPos))
                    &&!EmptyUtils.isEmpty(curReprintJob.printerId)){
                // A printer id of 0 or a job type of 0 sends the job to selfDeviceReprint instead
                // of looking up a LAN printer.
                if (curReprintJob.printerId == 0
                        || curReprintJob.jobType == 0) {//自助端打印处理
                    reprintAttemptTimes=0;
                    reprintAttemptStartTime = System.currentTimeMillis();
                    selfDeviceReprint(context, curReprintJob);
                } else {//局域网打印机
                    // Matches by id in the printers list. No match posts LAN_REPRINT_PRINTER_NULL,
                    // which skips to the next job without a retry.
                    if(!EmptyUtils.isEmpty(curRePrinter = getRePrinter(printers,curReprintJob.printerId))){
                        reprintAttemptTimes=0;
                        reprintAttemptStartTime = System.currentTimeMillis();
                        lanPrinterConnect();
                    }else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                    }
                }
            }else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_NULL);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    /**
     * Builds and sends the bytes for curReprintJob on the shared printer, which lanPrinterConnect
     * has connected. The job type picks between the connect-type branch and the plain branch, and
     * the ticket type then picks the builder.
     */
    private void lanPrinterReprint() {
        boolean isPayOff = false;
        // The first operand parses reprintData into curReprintJobData on every call, so each
        // handler retry works on a fresh copy. isPayOff is true only when toOrder.isPayoff equals
        // 1, ignoring case. For example, "1" gives true, while " 1" passes the trimmed-empty test
        // but fails the comparison, which uses the untrimmed value.
        if(!EmptyUtils.isEmpty(curReprintJobData = GsonUtil.toObject(curReprintJob.reprintData, ReprintJobData.class))
                &&!EmptyUtils.isEmpty(curReprintJobData.toOrder)
                &&!EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)
                &&!StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty()
                &&StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1")){
            isPayOff = true;
        }
        // Connect-type jobs handle only ticket types 4, 10 and 12. Any other type is skipped as
        // unusable job data.
        if (curReprintJob.jobType == PrintJobType.TYPE_LAN_CONNECT.getType()) {//连台
            switch (curReprintJob.ticketType){
                case 4://收银
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprint(isPayOff);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10://外卖退菜单
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintRefund();
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 12://在线交接班
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.onlineHandover)){
                        lanReprintOnlineHandover();
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                default:
                    // An unhandled ticket type for a connect job is skipped as unusable job data.
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    break;
            }
        } else {
            // For other job types, 0 and 11 rebuild the receiving bill with isPayOff false and
            // true. Types 5, 6 and 7 rebuild the total, category and per-dish sections using the
            // order's isPayOff, and 10 and 12 rebuild the refund and handover bills.
            switch (curReprintJob.ticketType) {
                // Type 4 and the LAN ticket types 14, 16, 18 and 19 send the stored printByteData
                // as is, without rebuilding from order data.
                case 4://纯打印数据
                case 14:
                case 16:
                case 18:
                case 19:
                    if (!EmptyUtils.isEmpty(curReprintJobData)
                            && !EmptyUtils.isEmpty(curReprintJobData.printByteData)) {
                        // Stored bytes are sent only after isOpenAlive confirms the shared
                        // connection for the printer's address and port. Otherwise the code posts
                        // a connect failure, which handler counts and retries.
                        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
                            lanReprintTicketData(curReprintJobData.printByteData);
                        } else {
                            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 0:
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintReceiving(false);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 6:
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintCategoryData(isPayOff);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 5:
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintTotalData(isPayOff);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 7:
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintMenuData(isPayOff);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10://外卖退菜单
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintRefund();
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 11://外带外卖收款
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.toOrder)){
                        lanReprintReceiving(true);
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 12://在线交接班
                    if(!EmptyUtils.isEmpty(curReprintJobData)&&!EmptyUtils.isEmpty(curReprintJobData.onlineHandover)){
                        lanReprintOnlineHandover();
                    }else{
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                // These listed types, like any unlisted one, are skipped as unusable job data with
                // no retry.
                case 1:
                case 2:
                case 3:
                case 8:
                case 9:
                default:
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    break;
            }
        }
    }

    /**
     * The lanReprint helpers share one shape: check the shared connection, build bytes with the
     * matching builder, then send them. A null result returns without a message, because the
     * builder has already posted its own code. handler turns that code into a retry of the same
     * helper or a skip.
     */
    private void lanReprintOnlineHandover() {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] onlineHandoverReprintBytes = getOnlineHandoverReprintBytes();
            if (EmptyUtils.isEmpty(onlineHandoverReprintBytes)) {
                return;
            }
            lanReprintTicketData(onlineHandoverReprintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void lanReprintRefund() {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] toOrderRefundReprintBytes = getTOOrderRefundReprintBytes();
            if (EmptyUtils.isEmpty(toOrderRefundReprintBytes)) {
                return;
            }
            lanReprintTicketData(toOrderRefundReprintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void lanReprintMenuData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] menuReprintBytes = getMenuReprintBytes(isPayOff);
            if (EmptyUtils.isEmpty(menuReprintBytes)) {
                return;
            }
            lanReprintTicketData(menuReprintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void lanReprintCategoryData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] categoryReprintBytes = getCategoryReprintBytes(isPayOff);
            if (EmptyUtils.isEmpty(categoryReprintBytes)) {
                return;
            }
            lanReprintTicketData(categoryReprintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    private void lanReprintTotalData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] totalReprintBytes = getTotalReprintBytes(isPayOff);
            if (EmptyUtils.isEmpty(totalReprintBytes)) {
                return;
            }
            lanReprintTicketData(totalReprintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Handles both ticket type 0 and type 11, which differ only in the isPayOff value they pass.
     */
    private void lanReprintReceiving(boolean isPayOff) {//外带、外卖统一接口
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] toOrderReceivingPrintBytes = getTOOrderReceivingPrintBytes(isPayOff);//外带
            if (EmptyUtils.isEmpty(toOrderReceivingPrintBytes)) {
                return;
            }
            lanReprintTicketData(toOrderReceivingPrintBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * True while a retry is still allowed for the current job. All three must hold: the time
     * window since reprintAttemptStartTime is still open, the attempt count has not passed
     * reprintLimitTimes, and reprintPos is not negative. With the defaults 3 and 1 minute, counted
     * attempts 1, 2 and 3 retry and the 4th gives up, provided less than 60000 ms have passed.
     */
    private boolean isWithinLimit(){
        // Codes that do not increment reprintAttemptTimes, such as the section data errors, are
        // bounded only by the time window and by reprintPos.
        return (reprintAttemptStartTime+reprintLimitMin*60*1000>System.currentTimeMillis()&&reprintAttemptTimes<=reprintLimitTimes&&reprintPos>=0);
    }

    /**
     * True for a connect-type cashier job, which rebuilds the whole ticket on
     * LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR rather than a single section.
     */
    private boolean isConnectCashierJob(){
        return curReprintJob != null && curReprintJob.jobType == PrintJobType.TYPE_LAN_CONNECT.getType() && curReprintJob.ticketType == 4;
    }

    /**
     * Opens the shared LANPrinter for curRePrinter. A blank address or port is reported as a
     * connect failure, so it goes through the same counted retries before the job is skipped.
     */
    private void lanPrinterConnect() {
        if (reprintPos >= 0 && reprintPos < reprintJobs.size()) {
            if (!EmptyUtils.isEmpty(curRePrinter)) {
                String ipAddr = curRePrinter.ipAddr;
                String port = curRePrinter.port;
                if (EmptyUtils.isEmpty(ipAddr) || ipAddr.trim().isEmpty() ||
                        EmptyUtils.isEmpty(port) || port.trim().isEmpty()) {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                    return;
                }
                // A port that is not an integer after trimming makes Integer.parseInt throw
                // NumberFormatException here. On success, lanPrinterReprint runs from the connect
                // callback; on failure, handler decides between reconnecting and skipping.
                LANPrinter.getInstance().initPrintConnect(
                        ipAddr,
                        Integer.parseInt(StringUtil.getValue(port).trim()),
                        "GBK", context, new PrinterConnectListener() {
                            @Override
                            public void connectSucceed() {
                                lanPrinterReprint();
                            }

                            @Override
                            public void connectFailed(String failedMsg) {
                                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                            }

                            @Override
                            public void connectStart() {

                            }
                        });
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    /**
     * Rebuilds a full cashier ticket for a connect-type job. Any null section, or an empty
     * combined result, posts LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR, so a retry rebuilds the whole
     * ticket rather than one section.
     */
    private void lanReprint(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            //检测重打订单是否属于当前打印机打印范围
            if(!verifyOrderMenuPrint(curReprintJobData.toOrder,curRePrinter.id)){
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR);
                return;
            }
            // The self-help section builders read printData, so it is derived from toOrder when
            // the stored job lacks it. The value lives only on curReprintJobData and is derived
            // again after each reparse in lanPrinterReprint.
            if(EmptyUtils.isEmpty(curReprintJobData.printData)){
                curReprintJobData.printData = PrintEntityUtil.getPrintDataByTOOrder(context,curReprintJobData.toOrder,false);
            }
            byte[] receivingBytes = null;
            // Each section is built only when its count on curRePrinter is above 0. For example,
            // wmjiePrnNum 1, fullPrnNum 0, midPrnNum 2 and partPrnNum 0 give receiving bytes
            // followed by category bytes.
            if (curRePrinter.wmjiePrnNum > 0) {
                receivingBytes = getTOOrderReceivingPrintBytes(isPayOff);//外带
                if (receivingBytes == null) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                    return;
                }
            }
            byte[] totalBytes = null;
            if (curRePrinter.fullPrnNum > 0) {
                totalBytes = getTotalReprintBytes(isPayOff);
                if (totalBytes == null) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                    return;
                }
            }
            byte[] categoryBytes = null;
            if (curRePrinter.midPrnNum > 0) {
                categoryBytes = getCategoryReprintBytes(isPayOff);
                if (categoryBytes == null) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                    return;
                }
            }
            byte[] menuBytes = null;
            if (curRePrinter.partPrnNum > 0) {
                menuBytes = getMenuReprintBytes(isPayOff);
                if (menuBytes == null) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                    return;
                }
            }
            // Joins the sections in the fixed order receiving, total, category, per-dish. With
            // every count at 0, all four are null and the empty result is reported as a final-data
            // error.
            byte[] printBytes = getPrintData(receivingBytes, totalBytes, categoryBytes, menuBytes);
            if (EmptyUtils.isEmpty(printBytes)) {
                handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                return;
            }
            lanReprintTicketData(printBytes);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Tells whether printer id appears in the prId array of any menu item in the order. A null
     * order, an id of 0 or an order without menu items all count as a match. For example, items
     * with prId [3] and [5, 7] match id 7 and do not match id 4.
     */
    private boolean verifyOrderMenuPrint(TOOrder toOrder, int id) {
        if(EmptyUtils.isEmpty(toOrder)||id==0||EmptyUtils.isEmpty(toOrder.info)){
            return true;
        }
        for (int i=0;i<toOrder.info.length;i++) {
            TOMenu menu = toOrder.info[i];
            if(!EmptyUtils.isEmpty(menu)&&!EmptyUtils.isEmpty(menu.prId)){
                for (int j=0;j<menu.prId.length;j++){
                    if(id==menu.prId[j]){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Joins the non-null sections in the order receiving, total, category, per-dish with
     * LANPrinter.addBytes. Null sections are left out, and four nulls give null. For example,
     * null, T, null, M gives T followed by M.
     */
    public byte[] getPrintData(byte[] receivingBytes, byte[] totalBytes, byte[] categoryBytes, byte[] menuBytes) {
        byte[] printBytes = receivingBytes;
        if (printBytes == null) {
            if (totalBytes != null) {
                printBytes = totalBytes;
            }
        } else {
            printBytes = totalBytes == null ? printBytes : LANPrinter.addBytes(printBytes, totalBytes);
        }
        if (printBytes == null) {
            if (categoryBytes != null) {
                printBytes = categoryBytes;
            }
        } else {
            printBytes = categoryBytes == null ? printBytes : LANPrinter.addBytes(printBytes, categoryBytes);
        }
        if (printBytes == null) {
            if (menuBytes != null) {
                printBytes = menuBytes;
            }
        } else {
            printBytes = menuBytes == null ? printBytes : LANPrinter.addBytes(printBytes, menuBytes);
        }
        return printBytes;
    }

    /**
     * Same joining as the four-argument form, without a receiving section. The combined kitchen
     * job uses it, and there a null argument only means that section's count was 0.
     */
    public byte[] getPrintData(byte[] totalBytes, byte[] categoryBytes, byte[] menuBytes) {
        byte[] printBytes = totalBytes;
        if (printBytes == null) {
            if (categoryBytes != null) {
                printBytes = categoryBytes;
            }
        } else {
            printBytes = categoryBytes == null ? printBytes : LANPrinter.addBytes(printBytes, categoryBytes);
        }
        if (printBytes == null) {
            if (menuBytes != null) {
                printBytes = menuBytes;
            }
        } else {
            printBytes = menuBytes == null ? printBytes : LANPrinter.addBytes(printBytes, menuBytes);
        }
        return printBytes;
    }

    /**
     * Builds the per-dish section for curRePrinter. A partPrnNum of 0 or less posts the NUM_UNSET
     * code and returns null. Otherwise isPayOff picks the take-out builder over toOrder or the
     * self-help builder over printData. The builder's printFailed posts its own code, and a null
     * result also posts LAN_REPRINT_GET_MENU_DATA_ERROR.
     */
    public byte[] getMenuReprintBytes(boolean isPayOff) {//(外带)外卖制作流程单
        byte[] bytes = null;
        if (curRePrinter.partPrnNum > 0) {
            if(isPayOff){
                bytes = LANPrinter.getInstance().getPrintTakeOutKitchenPerMenuReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }else {
                bytes = LANPrinter.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }
            if (bytes != null) {
                // The repeat count is partPrnNum - 1, for example 3 gives 2. Unlike the total,
                // receiving, refund and handover builders, the job's stored reprintPos is not
                // subtracted here.
                if (curRePrinter.partPrnNum > 1) {
                    bytes = LANPrinter.repeatBytes(bytes, curRePrinter.partPrnNum - 1);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Category counterpart of getMenuReprintBytes, keyed on midPrnNum. It chooses the builder the
     * same way, follows the same pattern of error codes and uses a repeat count of midPrnNum - 1.
     */
    public byte[] getCategoryReprintBytes(boolean isPayOff) {//(外带)外卖分类单
        byte[] bytes = null;
        if (curRePrinter.midPrnNum > 0) {
            if(isPayOff){
                bytes = LANPrinter.getInstance().getPrintTakeOutKitchenPerCateReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }else {
                bytes = LANPrinter.getInstance().getPrintSelfHelpKitchenPerCateReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }
            if (bytes != null) {
                if (curRePrinter.midPrnNum > 1) {
                    bytes = LANPrinter.repeatBytes(bytes, curRePrinter.midPrnNum - 1);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Total-ticket counterpart, keyed on fullPrnNum. Its repeat count is reduced by the PrintJob's
     * own reprintPos field, which is not this class's loop index.
     */
    public byte[] getTotalReprintBytes(boolean isPayOff) {//(外带)外卖总单
        byte[] bytes = null;
        if (curRePrinter.fullPrnNum > 0) {
            if(isPayOff){
                bytes = LANPrinter.getInstance().getPrintTakeOutKitchenTotalReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }else {
                bytes = LANPrinter.getInstance().getPrintSelfHelpKitchenTotalReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR);
                    }

                    @Override
                    public void printSucceed() {

                    }
                });
            }
            if (bytes != null) {
                if (curRePrinter.fullPrnNum > 1) {
                    // The job's own reprintPos is taken off the extra passes. Example: fullPrnNum
                    // 3 and reprintPos 1 give reprintSum 1, so one copy is added. A reprintPos of
                    // 2 or more leaves the bytes as built.
                    int reprintSum = curRePrinter.fullPrnNum - 1 - curReprintJob.reprintPos;
                    bytes = LANPrinter.repeatBytes(bytes, reprintSum);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Builds the cashier bill from toOrder, passing isCustomer, isCycle and isPrintSecure from the
     * stored job data. The result does not depend on isPayOff, because the take-out cashier
     * builder is called for both values.
     */
    public byte[] getTOOrderReceivingPrintBytes(boolean isPayOff) {//用于外带、外卖
        byte[] bytes = null;
        if (curRePrinter.wmjiePrnNum > 0) {
            bytes = LANPrinter.getInstance().getPrintTakeOutKitchenCashierBill(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCustomer, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR);
                }

                @Override
                public void printSucceed() {

                }
            }, curReprintJobData.isPrintSecure);
            if (bytes != null) {
                if (curRePrinter.wmjiePrnNum > 1) {
                    // The repeat count is wmjiePrnNum - 1 minus the job's reprintPos. For example,
                    // wmjiePrnNum 2 and reprintPos 0 give 1; wmjiePrnNum 3 and reprintPos 2 give
                    // 0.
                    int reprintSum = curRePrinter.wmjiePrnNum - 1 - curReprintJob.reprintPos;
                    bytes = LANPrinter.repeatBytes(bytes, reprintSum);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Sends the bytes over the shared LANPrinter and closes its connection after either result. It
     * then posts success or failure to handler, which either records the job as done or retries.
     * Null input only closes the connection and posts nothing; the reprint callers check for empty
     * bytes before calling.
     */
    public void lanReprintTicketData(final byte[] printData) {
        if(printData!=null) {
            LANPrinter.getInstance().printData(printData,false, new LANPrinterListener() {
                @Override
                public void printSucceed() {
                    printerCloseIOAndSocket(context, null, curRePrinter, false);
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_SUCCESS);
                }

                @Override
                public void printFailed(String failedMsg) {
                    printerCloseIOAndSocket(context, null, curRePrinter, false);
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_ERROR);
                }
            });
        }else{
            printerCloseIOAndSocket(context, null, curRePrinter, false);
        }
    }

    /**
     * Returns the first non-null printer whose id equals printerId, or null when none does. The
     * list itself must not be null, because the loop iterates it directly.
     */
    private Printer getRePrinter(ArrayList<Printer> printers, int printerId) {
        for (Printer printer : printers) {
            if (!EmptyUtils.isEmpty(printer) && !EmptyUtils.isEmpty(printer.id) && printer.id == printerId) {
                return printer;
            }
        }
        return null;
    }

    /**
     * Holds only the bytes and the two flags, with isCustomer false and no order attached.
     */
    public String getReprintData(byte[] printData, boolean isCycle, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * Serialises an order with its lines and payments into the JSON kept in PrintJob.reprintData.
     * reDetails and rePays are passed to new ArrayList copies, so neither may be null.
     * refundDetails is always an empty list here.
     */
    public String getReprintData(byte[] printData, ReOrder reOrder, List<ReDetail> reDetails, List<RePay> rePays, boolean isCycle, boolean isPrintSecureCard, boolean isCustomer) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = reOrder;
        reprintJobData.reDetails = new ArrayList<ReDetail>(reDetails);
        reprintJobData.rePays = new ArrayList<RePay>(rePays);
        reprintJobData.refundDetails = new ArrayList<ReDetailDel>();
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * Same as the previous overload, with the take-out order record added; both lists must again
     * be non-null.
     */
    public String getReprintData(byte[] printData, ReOrder reOrder, ReTOOrder reTOOrder, List<ReDetail> reDetails, List<RePay> rePays, boolean isCycle, boolean isPrintSecureCard, boolean isCustomer) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = reOrder;
        reprintJobData.reTOOrder = reTOOrder;
        reprintJobData.reDetails = new ArrayList<ReDetail>(reDetails);
        reprintJobData.rePays = new ArrayList<RePay>(rePays);
        reprintJobData.refundDetails = new ArrayList<ReDetailDel>();
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * Handover form: no order, empty line and refund lists, and the handover data that
     * getOnlineHandoverReprintBytes reads back during a reprint.
     */
    public String getReprintData(byte[] printData, HandoverData handoverData, boolean isCycle, boolean isPrintSecureCard, boolean isCustomer) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = null;
        reprintJobData.reDetails = new ArrayList<ReDetail>();
        reprintJobData.refundDetails = new ArrayList<ReDetailDel>();
        reprintJobData.onlineHandover = handoverData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * Builds the take-out refund bill, gated on wmtuiPrnNum. printFailed from the builder and a
     * null result both post LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR, and handler answers that
     * code with an uncounted retry of lanReprintRefund.
     */
    public byte[] getTOOrderRefundReprintBytes() {//外卖退菜单
        byte[] bytes = null;
        if (curRePrinter.wmtuiPrnNum > 0) {
            bytes = LANPrinter.getInstance().getPrintTakeOutKitchenRefundBill(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
                }

                @Override
                public void printSucceed() {

                }
            });
            if (bytes != null) {
                // No outer count check is needed: with wmtuiPrnNum 1 and reprintPos 0, reprintSum
                // is 0 and no copy is added.
                int reprintSum = curRePrinter.wmtuiPrnNum - 1 - curReprintJob.reprintPos;
                bytes = LANPrinter.repeatBytes(bytes, reprintSum);
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Builds the handover bill from onlineHandover, gated on jjbprnNum. The repeat count is
     * jjbprnNum - 1 minus the job's reprintPos, with no lower bound checked. For example,
     * jjbprnNum 2 with reprintPos 0 passes 1, and jjbprnNum 1 passes 0.
     */
    public byte[] getOnlineHandoverReprintBytes() {//在线交接班
        byte[] bytes = null;
        if (curRePrinter.jjbprnNum > 0) {
            bytes = LANPrinter.getInstance().getPrintHandoverBill(curReprintJobData.onlineHandover, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
                }

                @Override
                public void printSucceed() {

                }
            });
            if (bytes != null) {
                int reprintSum = curRePrinter.jjbprnNum - 1 - curReprintJob.reprintPos;
                bytes = LANPrinter.repeatBytes(bytes, reprintSum);
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET);
        }
        return bytes;
    }

    /**
     * Single place where reprint-loop outcomes are acted on. Failure codes and results are posted
     * here, and retries and moves to the next job run from this callback on the handler's Looper
     * thread, one message at a time in posting order.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!EmptyUtils.isEmpty(msg)) {
                // isPayOff is recomputed here with the same rule as in lanPrinterReprint, so that
                // section retries call the helpers with the order's take-out flag.
                boolean isPayOff = false;
                if(!EmptyUtils.isEmpty(curReprintJobData) && !EmptyUtils.isEmpty(curReprintJobData.toOrder)
                        &&!EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)
                        &&!StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty()
                        &&StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1")){
                    isPayOff = true;
                }
                switch (msg.what) {
                    // Only a toast; the running loop's state is left alone.
                    case LAN_REPRINT_PRINTING_ERROR://正在重打,不可重复提交
                        CustomToast.showShortToastSafe(context, "当前正在重打任务,请勿重复提交");
                        break;
                    // These codes end the loop: isReprinting is cleared and reprintPos is not
                    // advanced. A null job therefore stops the run rather than being skipped.
                    case LAN_REPRINT_PRINT_JOBS_EMPTY://打印任务为空
                    case LAN_REPRINT_PRINTERS_EMPTY://打印机为空
                    case LAN_REPRINT_PRINT_JOB_NULL://当前打印任务为空
                        isReprinting = false;
                        break;
                    // Reached when reprintPos passes the last job, which is how a finished run
                    // ends, or when it is negative after setLanReprintPosInvalid. Either way the
                    // stop toast shows and the loop is released.
                    case LAN_REPRINT_PRINT_POS_ERROR://打印数组越界
                        Logger.e("重新打印正在打印任务位置异常 reprintPos ==> "+reprintPos);
                        CustomToast.showShortToastSafe(context, R.string.lan_print_reprint_stoped);
                        isReprinting = false;
                        break;
                    // No matching printer, so the job is skipped without a retry.
                    case LAN_REPRINT_PRINTER_NULL://打印机数据为空
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Counted retry: the shared connection is closed and reopened while
                    // isWithinLimit holds, and after that the job is skipped.
                    case LAN_REPRINT_PRINTER_CONNECT_FAILED://打印机连接失败
                        reprintAttemptTimes++;
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        if(isWithinLimit()) {
                            lanPrinterConnect();
                        }else{
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINT_JOB_DATA_NULL://当前打印任务数据为空
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // A failed send is rebuilt and resent through lanPrinterReprint without
                    // calling lanPrinterConnect first. Each branch there checks the link with
                    // isOpenAlive before sending.
                    case LAN_REPRINT_PRINT_ERROR://重打失败
                        reprintAttemptTimes++;
                        if(isWithinLimit()) {
                            lanPrinterReprint();
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    // Marks the job done in the database before moving on. A jobType of 4 sets
                    // isConnect; any other type sets isPrint.
                    case LAN_REPRINT_PRINT_SUCCESS://重打成功
                        if(curReprintJob.jobType==4){
                            curReprintJob.isConnect = true;
                        }else{
                            curReprintJob.isPrint = true;
                        }
                        LibraryDBOperateUtil.updatePrintJobData(context, curReprintJob);
                        reprintPos++;
                        reprintJob();
                        break;
                    // For a connect-type cashier job these section codes are ignored. lanReprint
                    // posts LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR for the same null section, and
                    // that code rebuilds the whole ticket. For other jobs only the receiving bill
                    // is rebuilt, bounded by the time window because these codes do not count
                    // attempts.
                    case LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_DATA_ERROR:
                        if(isConnectCashierJob()) {
                            break;
                        }
                        if(isWithinLimit()) {
                            lanReprintReceiving(isPayOff);
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    // The printer list is loaded once per run, so a count of 0 or less cannot
                    // change between retries; the job is skipped at once.
                    case LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Same handling for the total section: ignored for a connect cashier job,
                    // otherwise rebuilt while the time window is open.
                    case LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_ERROR:
                        if(isConnectCashierJob()) {
                            break;
                        }
                        if(isWithinLimit()) {
                            lanReprintTotalData(isPayOff);
                        }else {
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Same handling for the category section.
                    case LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_ERROR:
                        if(isConnectCashierJob()) {
                            break;
                        }
                        if(isWithinLimit()) {
                            lanReprintCategoryData(isPayOff);
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Same handling for the per-dish section.
                    case LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_ERROR:
                        if(isConnectCashierJob()) {
                            break;
                        }
                        if(isWithinLimit()) {
                            lanReprintMenuData(isPayOff);
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Counted retry of the whole dispatch, so a connect cashier job rebuilds every
                    // configured section.
                    case LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR:
                        reprintAttemptTimes++;
                        if(isWithinLimit()) {
                            lanPrinterReprint();
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    // Not counted: the refund bill is rebuilt until the time window closes or
                    // reprintPos turns negative.
                    case LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR:
                        if(isWithinLimit()) {
                            lanReprintRefund();
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET:
                    // Both codes skip the job at once: a refund count of 0 or less, or a printer
                    // outside the printers the order names.
                    case LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Not counted: the handover bill is rebuilt until the time window closes.
                    case LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR:
                        if(isWithinLimit()) {
                            lanReprintOnlineHandover();
                        }else{
                            printerCloseIOAndSocket(context, null, curRePrinter, false);
                            reprintPos++;
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET:
                        printerCloseIOAndSocket(context, null, curRePrinter, false);
                        reprintPos++;
                        reprintJob();
                        break;
                    // Shows the text posted by customToastLanPrinterErrorMsg, so the toast is
                    // raised from this callback even when the failure was seen on a pool thread.
                    case LAN_REPRINT_PRINTER_ERROR_SHOW_MSG:
                        CustomToast.showShortToastSafe(context, StringUtil.getValue(msg.obj));
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });

    /**************************************************在线开单*****************************************************/
    public void lanPrintOrderConsumptionTicket(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo) {
        // Reloads the printers into the shared field, then starts one print job per non-null
        // printer; an empty list does nothing. Consumption receipts apply no printer-plan filter.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        for (Printer singlePrinter : printers) {
            if (!EmptyUtils.isEmpty(singlePrinter)) {
                lanPrinterConnectPrintConsumptionTicketData(context, reOrder, reDetails, memo,singlePrinter);
            }
        }
    }

    /**
     * Handles one printer. A blank address or port skips it without creating a job. Otherwise a
     * PrintJob row is inserted first, so the outcome can be recorded even when nothing prints. An
     * xfprnNum of 0 or less records the job as not printed, with no bytes.
     */
    public void lanPrinterConnectPrintConsumptionTicketData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        // The cached per-address LANPrinter, separate from the shared instance the reprint loop
        // uses.
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_LAN_PRINT, PrintTicketType.TYPE_LAN_CONSUMPTION_RECEIPT, memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        if(singlePrinter.xfprnNum<=0){//不配置打印
            finalPrintJob.isPrint = false;//不需要轮询重打
            finalPrintJob.isConnect = false;
            finalPrintJob.memo = memo;
            finalPrintJob.reprintReason = "打印机配置不打印";
            finalPrintJob.reprintData = getReprintData(null,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);//不连接打印机全部为null
            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
            return;
        }
        // Building the bytes, applying the xfprnNum - 1 repeat and connecting all run in one pool
        // task. The null check marks the job failed and stops before any connection is made.
        scheduledSinglePrinterThreadPool.execute(() -> {
                byte[] printData = lanPrinter.getPrintConsumptionTicket(reOrder, reDetails,singlePrinter,  null);
                if (singlePrinter.xfprnNum > 1) {
                    if (!EmptyUtils.isEmpty(printData)) {
                        printData = LANPrinter.repeatBytes(printData, singlePrinter.xfprnNum - 1);
                    }
                }
                if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, printData,memo)){
                    return;
                }
                // reprintData is set only in memory here; it reaches the database through the
                // update in a later success or failure callback.
                finalPrintJob.reprintData = getReprintData(printData,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
                lanPrinter.initPrintSinglePrinterConnect(
                        ipAddStr,
                        StringUtil.getIntValue(port),
                        "GBK",
                        context,
                        new PrinterConnectListener() {
                            @Override
                            public void connectSucceed() {
                                // The bytes are read back out of reprintData rather than taken
                                // from printData, so what prints matches what a later reprint
                                // finds. A missing or empty payload returns without updating the
                                // job.
                                ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                                if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                                    return;
                                }
                                // When isOpenAlive(false) fails after a reported connect, the job
                                // is recorded with isConnect false, like a connect failure, and
                                // the connection is not closed here.
                                if (lanPrinter.isOpenAlive(false)) {
                                    lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                                @Override
                                                public void printSucceed() {
                                                    // The preference key is LANPrintRecentlyUpdate
                                                    // followed by the address; it is set to true after
                                                    // each successful print to that printer.
                                                    SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                                    finalPrintJob.isConnect = true;
                                                    finalPrintJob.isPrint = true;
                                                    finalPrintJob.memo = memo;
                                                    LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                                    printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                                }

                                                @Override
                                                public void printFailed(String failedMsg) {
                                                    Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                                    // isConnect true records that the printer was
                                                    // reached but the send failed.
                                                    printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                                    printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                                }
                                            }
                                    );
                                } else {
                                    Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                                    printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                                }
                            }

                            @Override
                            public void connectFailed(String failedMsg) {
                                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                                printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                            }

                            @Override
                            public void connectStart() {

                            }
                        });
        });
    }
    /**************************************************在线开单*****************************************************/

    /***************************************************结算*******************************************************/
    public void lanPrintOrderPaymentTicket(Context context,boolean isPrePayment, ReOrder reOrder, ArrayList<ReDetail> reDetails,ArrayList<RePay> rePays, String memo) {
        // Same flow as the consumption receipt, with jzprnNum as the count. isPrePayment chooses
        // between the advance statement and the customer statement ticket type.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        for (Printer singlePrinter : printers) {
            if (!EmptyUtils.isEmpty(singlePrinter)) {
                lanPrinterConnectPrintPaymentTicketData(context,isPrePayment, reOrder, reDetails, rePays,memo,singlePrinter);
            }
        }
    }

    public void lanPrinterConnectPrintPaymentTicketData(Context context,boolean isPrePayment, ReOrder reOrder, ArrayList<ReDetail> reDetails,ArrayList<RePay> rePays, String memo, Printer singlePrinter) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_LAN_PRINT, isPrePayment?PrintTicketType.TYPE_LAN_ADVANCE_STATEMENT:PrintTicketType.TYPE_LAN_STATEMENT_CUSTOMER , memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        if(singlePrinter.jzprnNum<=0){//不配置打印
            finalPrintJob.isPrint = false;//不需要轮询重打
            finalPrintJob.isConnect = false;
            finalPrintJob.memo = memo;
            finalPrintJob.reprintReason = "打印机配置不打印";
            finalPrintJob.reprintData = getReprintData(null,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);//不连接打印机全部为null
            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
            return;
        }
        scheduledSinglePrinterThreadPool.execute(() -> {
                byte[] printData = lanPrinter.getPrintPaymentTicket(isPrePayment, reOrder, reDetails,rePays,singlePrinter,  null);
                if (singlePrinter.jzprnNum > 1) {
                    if (!EmptyUtils.isEmpty(printData)) {
                        printData = LANPrinter.repeatBytes(printData, singlePrinter.jzprnNum - 1);
                    }
                }
                if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, printData,memo)){
                    return;
                }
                // The stored reprint data gets an empty payment list; rePays reach only the
                // printed bytes.
                finalPrintJob.reprintData = getReprintData(printData,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
                lanPrinter.initPrintSinglePrinterConnect(
                        ipAddStr,
                        StringUtil.getIntValue(port),
                        "GBK",
                        context,
                        new PrinterConnectListener() {
                            @Override
                            public void connectSucceed() {
                                ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                                if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                                    return;
                                }
                                if (lanPrinter.isOpenAlive(false)) {
                                    lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                                @Override
                                                public void printSucceed() {
                                                    SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                                    finalPrintJob.isConnect = true;
                                                    finalPrintJob.isPrint = true;
                                                    finalPrintJob.memo = memo;
                                                    LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                                    printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                                }

                                                @Override
                                                public void printFailed(String failedMsg) {
                                                    Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                                    printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                                    printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                                }
                                            }
                                    );
                                } else {
                                    Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                                    printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                                }
                            }

                            @Override
                            public void connectFailed(String failedMsg) {
                                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                                printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                            }
                            @Override
                            public void connectStart() {

                            }
                        });
        });
    }
    /***************************************************结算*******************************************************/

    /***************************************************交接班*******************************************************/
    public void lanPrintHandoverTicket(Context context,HandoverData handoverData, String memo) {
        // Same per-printer loop for the handover bill, with no printer-plan filter.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        for (Printer singlePrinter : printers) {
            if (!EmptyUtils.isEmpty(singlePrinter)) {
                lanPrinterConnectPrintHandoverTicketData(context,handoverData,memo,singlePrinter);
            }
        }
    }

    /**
     * Unlike the consumption and payment paths, the bytes are built and checked on the calling
     * thread, and a null bill marks the job failed through isHandoverPrintDataNull. Only the
     * connect and send go to the pool, through LANPrintHandoverTicketTask, which receives this
     * instance and the connection arguments.
     */
    public void lanPrinterConnectPrintHandoverTicketData(Context context, HandoverData handoverData, String memo, Printer singlePrinter) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, null, singlePrinter, PrintJobType.TYPE_LAN_PRINT, PrintTicketType.TYPE_LAN_HANDOVER , memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        if(singlePrinter.jjbprnNum<=0){//不配置打印
            finalPrintJob.isPrint = false;//不需要轮询重打
            finalPrintJob.isConnect = false;
            finalPrintJob.memo = memo;
            finalPrintJob.reprintReason = "打印机配置不打印";
            finalPrintJob.reprintData = getReprintData(null,handoverData,false,false,false);//不连接打印机全部为null
            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
            return;
        }
        // The bill is built with isCycle false and no listener; for jjbprnNum above 1 the repeat
        // count is jjbprnNum - 1.
        byte[] printData = lanPrinter.getPrintHandoverBill(handoverData,singlePrinter, false,  null);
        if (singlePrinter.jjbprnNum > 1) {
            if (!EmptyUtils.isEmpty(printData)) {
                printData = LANPrinter.repeatBytes(printData, singlePrinter.jjbprnNum - 1);
            }
        }
        if(isHandoverPrintDataNull(context,handoverData,finalPrintJob, printData, memo)){
            return;
        }
        finalPrintJob.reprintData = getReprintData(printData,handoverData,false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintHandoverTicketTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, memo, singlePrinter));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintHandoverTicketTask在线程池中执行
     */
    public void doLanPrinterConnectPrintHandoverTicketData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final String memo, final Printer singlePrinter) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            finalPrintJob.memo = memo;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }
    /***************************************************交接班*******************************************************/

    /**************************************************退菜*********************************************************/
    public void lanPrintRefundTicket(Context context,ReOrder reOrder,ArrayList<ReDetailDel> refundDetails, String memo,String refundMemo) {
        // Reloads the printers and, when OnlineDownloadDataType is 0, the printer plans; an empty
        // plan list stops with a toast. A printer that no plan names is skipped. For any other
        // OnlineDownloadDataType the plans from an earlier load are reused, and on a fresh
        // instance that list is empty, so every printer is skipped.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        int printerPlanStatus = SPUtil.getSPIntegerData("OnlineDownloadDataType");
        if(printerPlanStatus==0){
            printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
            if(printerPlans.isEmpty()){
                CustomToast.showShortToastSafe(context,"未获取到打印方案数据");
                return;
            }
        }
        if(scheduledSinglePrinterThreadPool==null){
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        for (Printer singlePrinter : printers) {
            if(!EmptyUtils.isEmpty(singlePrinter)){
                ArrayList<PrinterPlan> singlePrinterPlans = getSinglePrinterPlan(singlePrinter);
                if(EmptyUtils.isEmpty(singlePrinterPlans)){
                    continue;
                }
                //当前适用
                lanPrinterConnectPrintRefundTicketData(context,reOrder,refundDetails,memo,refundMemo,singlePrinter);
            }
        }
    }

    /**
     * Uses tuiprnNum as the count and passes the full printerPlans list to the builder, not the
     * filtered list the caller computed. A null bill marks the job failed through
     * isRefundPrintDataNull.
     */
    public void lanPrinterConnectPrintRefundTicketData(Context context, ReOrder reOrder, ArrayList<ReDetailDel> refundDetails, String printMemo,String refundMemo, Printer singlePrinter) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_LAN_PRINT, PrintTicketType.TYPE_LAN_REFUND_MENU, printMemo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        if(singlePrinter.tuiprnNum<=0){//不配置打印
            finalPrintJob.isPrint = false;//不需要轮询重打
            finalPrintJob.isConnect = false;
            finalPrintJob.memo = printMemo;
            finalPrintJob.reprintReason = "打印机配置不打印";
            finalPrintJob.reprintData = getRefundReprintData(null,reOrder,refundDetails,refundMemo,false,false,false);//不连接打印机全部为null
            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
            return;
        }
        byte[] printData = lanPrinter.getPrintRefundTicket(reOrder,refundDetails,singlePrinter,printerPlans, refundMemo, null);
        if (singlePrinter.tuiprnNum > 1) {
            if (!EmptyUtils.isEmpty(printData)) {
                printData = LANPrinter.repeatBytes(printData, singlePrinter.tuiprnNum - 1);
            }
        }
        if(isRefundPrintDataNull(context,reOrder,refundDetails,finalPrintJob, printData, refundMemo, printMemo)){
            return;
        }
        finalPrintJob.reprintData = getRefundReprintData(printData,reOrder,refundDetails,refundMemo,false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintRefundTicketTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, singlePrinter, printMemo));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintRefundTicketTask在线程池中执行
     */
    public void doLanPrinterConnectPrintRefundTicketData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final Printer singlePrinter, final String printMemo) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, printMemo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, printMemo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, printMemo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }
    /**************************************************退菜*********************************************************/

    /**************************************************后厨点菜*********************************************************/
    public void lanPrintOrderingJob(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo) {
        // Kitchen order tickets. Plans are loaded as in the refund path, and each printer that a
        // plan names gets either one combined job or, with PrintLANChefTicketDetailJob set, up to
        // three separate jobs: total, category and per-dish, for each count above 0.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        int printerPlanStatus = SPUtil.getSPIntegerData("OnlineDownloadDataType");
        if(printerPlanStatus==0){
            printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
            if(printerPlans.isEmpty()){
                CustomToast.showShortToastSafe(context,"未获取到打印方案相关数据");
                return;
            }
        }
        if(scheduledSinglePrinterThreadPool==null){
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        boolean isAdded = false;
        boolean isPrintDetailJob = SPUtil.getSPBooleanData("PrintLANChefTicketDetailJob");//总单、分类单、明细单分别生成打印任务
        for (Printer singlePrinter : printers) {
            if(!EmptyUtils.isEmpty(singlePrinter)){
                ArrayList<PrinterPlan> curPrinterPlans = getSinglePrinterPlan(singlePrinter);
                if(EmptyUtils.isEmpty(curPrinterPlans)){
                    continue;
                }
                if(isPrintDetailJob){
                    if(singlePrinter.fullPrnNum>0){
                        lanPrinterConnectPrintOrderingTotalData(context,reOrder,reDetails,"后厨总单",singlePrinter,curPrinterPlans);
                    }
                    if(singlePrinter.midPrnNum>0){
                        lanPrinterConnectPrintOrderingMidData(context,reOrder,reDetails,"后厨分类单",singlePrinter,curPrinterPlans);
                    }
                    if(singlePrinter.partPrnNum>0){
                        lanPrinterConnectPrintOrderingPartData(context,reOrder,reDetails,"后厨明细单",singlePrinter,curPrinterPlans);
                    }
                }else{
                    lanPrinterConnectPrintOrderingData(context,reOrder,reDetails,memo,singlePrinter,curPrinterPlans);
                }
                // isAdded becomes true for any printer that has a plan, even when all its counts
                // are 0, so the toast appears only when no printer matched a plan.
                isAdded = true;
            }
        }
        if(!isAdded){
            CustomToast.showShortToastSafe(context,"打印方案中未配置现有打印机");
        }
    }

    /**
     * Combined kitchen job. The sections whose counts are above 0 are built on the calling thread
     * and joined in the order total, category, per-dish. A null section marks the whole job failed
     * and returns, so nothing prints for this printer. For example, fullPrnNum 1 and partPrnNum 2
     * store the total bytes followed by per-dish bytes built with a repeat count of 1.
     */
    public void lanPrinterConnectPrintOrderingData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_KITCHEN, memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        // All three counts at 0 or less record the job as not printed, with no bytes stored.
        if(singlePrinter.fullPrnNum<=0&&singlePrinter.midPrnNum<=0&&singlePrinter.partPrnNum<=0){//不配置打印
            finalPrintJob.isPrint = false;//不需要轮询重打
            finalPrintJob.isConnect = false;
            finalPrintJob.memo = memo;
            finalPrintJob.reprintReason = "打印机配置不打印";
            finalPrintJob.reprintData = getReprintData(null,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);//不连接打印机全部为null
            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
            return;
        }
        byte[] totalData = null;
        if (singlePrinter.fullPrnNum > 0) {
            totalData = lanPrinter.getPrintKitchenTotalReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
            if (singlePrinter.fullPrnNum > 1) {
                if (!EmptyUtils.isEmpty(totalData)) {
                    totalData = LANPrinter.repeatBytes(totalData, singlePrinter.fullPrnNum - 1);
                }
            }
            if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, totalData,memo)){
                return;
            }
        }
        byte[] categoryData = null;
        if (singlePrinter.midPrnNum > 0) {
            categoryData = lanPrinter.getPrintKitchenPerCateReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
            if (singlePrinter.midPrnNum > 1) {
                if (!EmptyUtils.isEmpty(categoryData)) {
                    categoryData = LANPrinter.repeatBytes(categoryData, singlePrinter.midPrnNum - 1);
                }
            }
            if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, categoryData,memo)){
                return;
            }
        }
        byte[] menuData = null;
        if (singlePrinter.partPrnNum > 0) {
            menuData = lanPrinter.getPrintKitchenPerMenuReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
            if (singlePrinter.partPrnNum > 1) {
                if (!EmptyUtils.isEmpty(menuData)) {
                    menuData = LANPrinter.repeatBytes(menuData, singlePrinter.partPrnNum - 1);
                }
            }
            if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, menuData,memo)){
                return;
            }
        }
        finalPrintJob.reprintData = getReprintData(getPrintData(totalData,categoryData,menuData),reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintOrderingTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, memo, singlePrinter));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintOrderingTask在线程池中执行
     */
    public void doLanPrinterConnectPrintOrderingData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final String memo, final Printer singlePrinter) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            finalPrintJob.memo = memo;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }

    /**
     * Separate total-ticket job. The caller invokes it only when fullPrnNum is above 0, so no zero
     * check is made here.
     */
    public void lanPrinterConnectPrintOrderingTotalData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_KITCHEN_OVERALL, memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据后厨总单处理异常");
            return;
        }
        byte[] printData = lanPrinter.getPrintKitchenTotalReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
        if (singlePrinter.fullPrnNum > 1) {
            if (!EmptyUtils.isEmpty(printData)) {
                printData = LANPrinter.repeatBytes(printData, singlePrinter.fullPrnNum - 1);
            }
        }
        if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, printData,memo)){
            return;
        }
        finalPrintJob.reprintData = getReprintData(printData,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintOrderingTotalTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, memo, singlePrinter));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintOrderingTotalTask在线程池中执行
     */
    public void doLanPrinterConnectPrintOrderingTotalData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final String memo, final Printer singlePrinter) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            finalPrintJob.memo = memo;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }

    /**
     * Separate category job. The caller invokes it only when midPrnNum is above 0, and the repeat
     * count is midPrnNum - 1.
     */
    public void lanPrinterConnectPrintOrderingMidData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_KITCHEN_CATEGORY, memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据后厨分类单处理异常");
            return;
        }
        byte[] printData = lanPrinter.getPrintKitchenPerCateReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
        if (singlePrinter.midPrnNum > 1) {
            if (!EmptyUtils.isEmpty(printData)) {
                printData = LANPrinter.repeatBytes(printData, singlePrinter.midPrnNum - 1);
            }
        }
        if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, printData,memo)){
            return;
        }
        finalPrintJob.reprintData = getReprintData(printData,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintOrderingMidTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, memo, singlePrinter));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintOrderingMidTask在线程池中执行
     */
    public void doLanPrinterConnectPrintOrderingMidData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final String memo, final Printer singlePrinter) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            finalPrintJob.memo = memo;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }

    /**
     * Separate per-dish job. The caller invokes it only when partPrnNum is above 0, and the repeat
     * count is partPrnNum - 1.
     */
    public void lanPrinterConnectPrintOrderingPartData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_KITCHEN_MENU, memo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据后厨分类单处理异常");
            return;
        }
        byte[] printData = lanPrinter.getPrintKitchenPerMenuReceipt(reOrder,reDetails,singlePrinter,curPrinterPlans, null);
        if (singlePrinter.partPrnNum > 1) {
            if (!EmptyUtils.isEmpty(printData)) {
                printData = LANPrinter.repeatBytes(printData, singlePrinter.partPrnNum - 1);
            }
        }
        if(isOrderingPrintDataNull(context,reOrder,reDetails,finalPrintJob, printData,memo)){
            return;
        }
        finalPrintJob.reprintData = getReprintData(printData,reOrder,reDetails,new ArrayList<RePay>(),false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintOrderingPartTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, memo, singlePrinter));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintOrderingPartTask在线程池中执行
     */
    public void doLanPrinterConnectPrintOrderingPartData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final String memo, final Printer singlePrinter) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            finalPrintJob.memo = memo;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, memo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, memo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, memo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }
    /**************************************************后厨点菜*********************************************************/

    /**************************************************通用*********************************************************/
    public void printJobFailedUpdate(PrintJob printJob,Context context,boolean isConnect,String memo,String failedMsg){
        printJob.isConnect = isConnect;
        printJob.isPrint = false;
        printJob.memo = memo;
        printJob.reprintReason = failedMsg;
        LibraryDBOperateUtil.updatePrintJobData(context,printJob);
    }

    public boolean isOrderingPrintDataNull(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails,PrintJob printJob, byte[] printData, String memo) {
        // On null data, marks the job unprinted with a reason, stores reprintData without bytes
        // and saves the job, then returns true so the caller stops.
        if(printData==null){
            printJob.reprintData = getReprintData(null,reOrder,reDetails, new ArrayList<RePay>(),false,false,false);//不连接打印机全部为null
            printJobFailedUpdate(printJob, context, false, memo, "打印数据异常");//不需要轮询重打
            return true;
        }
        return false;
    }

    /**
     * Handover counterpart of isOrderingPrintDataNull, with the same rule.
     */
    public boolean isHandoverPrintDataNull(Context context, HandoverData handoverData,PrintJob printJob, byte[] printData, String memo) {
        if(printData==null){
            printJob.reprintData = getReprintData(null,handoverData,false,false,false);//不连接打印机全部为null
            printJobFailedUpdate(printJob, context, false, memo, "打印数据异常");//不需要轮询重打
            return true;
        }
        return false;
    }

    /**
     * Collects every plan in printerPlans whose planPrinter list has an entry with this printer's
     * id, skipping null plans and null entries. A plan that names the same printer twice is added
     * twice; for example, a plan with two entries for printer 2 appears twice in the result for
     * printer 2.
     */
    private ArrayList<PrinterPlan> getSinglePrinterPlan(Printer singlePrinter) {
        ArrayList<PrinterPlan> singlePrinterPlans = new ArrayList<PrinterPlan>();
        for (PrinterPlan plan:printerPlans) {
            if(!EmptyUtils.isEmpty(plan)&&!EmptyUtils.isEmpty(plan.planPrinter)){
                for (PlanPrinter planPrinter: plan.planPrinter) {
                    if(!EmptyUtils.isEmpty(planPrinter)&&!EmptyUtils.isEmpty(singlePrinter)
                            &&!StringUtil.getValue(planPrinter.printerId).trim().isEmpty()
                            &&planPrinter.printerId==singlePrinter.id){
                        singlePrinterPlans.add(plan);
                    }
                }
            }
        }
        return singlePrinterPlans;
    }
    /**************************************************通用*********************************************************/

    /**************************************************退菜*********************************************************/
    public void lanPrintRefundJob(Context context,ReOrder reOrder,ArrayList<ReDetailDel> refundDetails, String memo,String refundMemo) {
        // Kitchen refund bills follow the refund-ticket flow, but they record TYPE_REFUND_MENU
        // kitchen jobs built from the matched plans, and a toast appears when no printer matched a
        // plan.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        int printerPlanStatus = SPUtil.getSPIntegerData("OnlineDownloadDataType");
        if(printerPlanStatus==0){
            printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
            if(printerPlans.isEmpty()){
                CustomToast.showShortToastSafe(context,"未获取到打印方案相关数据");
                return;
            }
        }
        if(scheduledSinglePrinterThreadPool==null){
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        boolean isAdded = false;
        for (Printer singlePrinter : printers) {
            if(!EmptyUtils.isEmpty(singlePrinter)){
                    ArrayList<PrinterPlan> curPrinterPlans = getSinglePrinterPlan(singlePrinter);
                    if(EmptyUtils.isEmpty(curPrinterPlans)){
                        continue;
                    }
                    lanPrinterConnectPrintRefundData(context,reOrder,refundDetails,memo,refundMemo,singlePrinter,curPrinterPlans);
                isAdded = true;
            }
        }
        if(!isAdded){
            CustomToast.showShortToastSafe(context,"打印方案中无当前配置打印机");
        }
    }

    /**
     * No count field is checked and no repeat is applied, so each printer named by a plan gets one
     * bill, built on the calling thread from the matched plans.
     */
    public void lanPrinterConnectPrintRefundData(Context context, ReOrder reOrder, ArrayList<ReDetailDel> refundDetails, String printMemo,String refundMemo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_REFUND_MENU , printMemo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            CustomToast.showShortToastSafe(context,"打印任务数据处理异常");
            return;
        }
        byte[] printData = lanPrinter.getPrintKitchenRefundBill(reOrder,refundDetails,singlePrinter,curPrinterPlans, refundMemo, null);
        if(isRefundPrintDataNull(context,reOrder,refundDetails,finalPrintJob, printData, refundMemo, printMemo)){
            return;
        }
        finalPrintJob.reprintData = getRefundReprintData(printData,reOrder,refundDetails, refundMemo,false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintRefundTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, singlePrinter, printMemo));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintRefundTask在线程池中执行
     */
    public void doLanPrinterConnectPrintRefundData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final Printer singlePrinter, final String printMemo) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, printMemo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, printMemo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, printMemo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }
    /**************************************************退菜*********************************************************/

    public static void  printerCloseIOAndSocket(Context context,LANPrinter lanPrinter,Printer singlePrinter,boolean isToast){
        // Closes the given LANPrinter, or the shared instance when none is given. So the shared
        // instance used by the reprint loop stays open when a per-address printer is passed. Close
        // errors are logged, and a toast appears only when isToast is true.
        try {
            if (lanPrinter != null) {
                lanPrinter.closeIOAndSocket();
            } else {
                LANPrinter.getInstance().closeIOAndSocket();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(isToast) {
                CustomToast.showShortToastSafe(context, (!EmptyUtils.isEmpty(singlePrinter) ? StringUtil.getValue(singlePrinter.name) : "") + (!EmptyUtils.isEmpty(context) ? context.getResources().getString(R.string.print_error_info_socket_close_error) : "连接关闭异常"));
            }
        }
    }

    /**
     * Reprints one stored job on a chosen printer without touching the database. The outcome
     * reaches only listener and, on errors, a toast posted through handler. The call also replaces
     * this.context, which handler uses for its toasts.
     */
    public void lanPrinterConnectPrintRePrintData(
            Context context,
            PrintJob rePrintJob,
            Printer curPrinter,
            final LANPrinterListener listener) {
        this.context = context;
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        if (!EmptyUtils.isEmpty(curPrinter)) {
            String ipAddr = curPrinter.ipAddr;
            String port = curPrinter.port;
            LANPrinter lanPrinter = getCurLanPrinter(ipAddr);
            // The port is parsed inside the pool task, so a non-integer port throws
            // NumberFormatException on that pool thread. Connections are closed with isToast true,
            // so close errors are shown to the user.
            scheduledSinglePrinterThreadPool.execute(()->lanPrinter.initPrintSinglePrinterConnect(
                            ipAddr,
                            Integer.parseInt(StringUtil.getValue(port).trim()),
                            "GBK",
                            context,
                            new PrinterConnectListener() {
                                @Override
                                public void connectSucceed() {
                                    // An empty payload is reported as a data error and the
                                    // connection is closed; listener is not called in that case.
                                    ReprintJobData reprintJobData = GsonUtil.toObject(rePrintJob.reprintData, ReprintJobData.class);
                                    if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                                        String showMsg = "打印机"+ StringUtil.getValue(curPrinter.name) + "打印数据异常";
                                        Logger.e(showMsg);
                                        customToastLanPrinterErrorMsg(showMsg);
                                        printerCloseIOAndSocket(context, lanPrinter, curPrinter, true);
                                        return;
                                    }
                                    if (lanPrinter.isOpenAlive(false)) {
                                        lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                                    @Override
                                                    public void printSucceed() {
                                                        if(listener!=null){
                                                            listener.printSucceed();
                                                        }
                                                        printerCloseIOAndSocket(context, lanPrinter, curPrinter, true);
                                                    }

                                                    @Override
                                                    public void printFailed(String failedMsg) {
                                                        if(listener!=null){
                                                            listener.printFailed(failedMsg);
                                                        }
                                                        printerCloseIOAndSocket(context, lanPrinter, curPrinter, true);
                                                    }
                                                }
                                        );
                                    } else {
                                        String showMsg = "打印机"+StringUtil.getValue(curPrinter.name) + "连接失败";
                                        Logger.e(showMsg);
                                        customToastLanPrinterErrorMsg(showMsg);
                                        printerCloseIOAndSocket(context, lanPrinter, curPrinter, true);
                                    }
                                }

                                @Override
                                public void connectFailed(String failedMsg) {
                                    String showMsg = "打印机"+StringUtil.getValue(curPrinter.name) + "连接失败 " + StringUtil.getValue(failedMsg);
                                    Logger.e(showMsg);
                                    customToastLanPrinterErrorMsg(showMsg);
                                    printerCloseIOAndSocket(context, lanPrinter, curPrinter, true);
                                }

                                @Override
                                public void connectStart() {

                                }
                            }));
        } else {
            CustomToast.showShortToastSafe(context, "重打异常:打印机ID" + StringUtil.getValue(rePrintJob.id) + "数据异常");
        }
    }

    /**
     * Posts the text as LAN_REPRINT_PRINTER_ERROR_SHOW_MSG, with the text in msg.obj, so the toast
     * is shown from the handler callback instead of from the calling thread.
     */
    public void customToastLanPrinterErrorMsg(String showMsg) {
        Message msg = new Message();
        msg.what = LAN_REPRINT_PRINTER_ERROR_SHOW_MSG;
        msg.obj = showMsg;
        handler.sendMessage(msg);
    }

    /**
     * Cache of LANPrinter objects keyed by address string, used by the first-time and manual print
     * paths; the reprint loop uses LANPrinter.getInstance() instead.
     */
    private Map<String,LANPrinter> printerKeyMap= new HashMap<>();
    /**
     * An entry is reused only while isOpenAlive(false) reports it open; otherwise it is removed
     * and replaced by a new LANPrinter under the same key. A blank address skips the lookup and
     * still stores a new LANPrinter under that key.
     */
    public LANPrinter getCurLanPrinter(String ipAddStr) {
        LANPrinter lanPrinter = null;
        if(!EmptyUtils.isEmpty(ipAddStr)&&!StringUtil.getValue(ipAddStr).trim().isEmpty()&&printerKeyMap.containsKey(StringUtil.getValue(ipAddStr))){
            lanPrinter = printerKeyMap.get(StringUtil.getValue(ipAddStr));
            if(lanPrinter!=null&&!lanPrinter.isOpenAlive(false)){
                printerKeyMap.remove(StringUtil.getValue(ipAddStr));
                lanPrinter = null;
            }
        }
        if(lanPrinter==null){
            lanPrinter = new LANPrinter();
            printerKeyMap.put(StringUtil.getValue(ipAddStr),lanPrinter);
        }
        return lanPrinter;
    }

    /***************************************************退菜*******************************************************/
    public boolean isRefundPrintDataNull(Context context, ReOrder reOrder, ArrayList<ReDetailDel> refundDetails,PrintJob printJob, byte[] printData,String refundMemo, String printMemo) {
        if(printData==null){
            printJob.reprintData = getRefundReprintData(null,reOrder,refundDetails,refundMemo,false,false,false);//不连接打印机全部为null
            printJobFailedUpdate(printJob, context, false, printMemo, "打印数据异常");//不需要轮询重打
            return true;
        }
        return false;
    }

    /**
     * Refund form of the stored data: an empty reDetails list, a copy of refundDetails, which
     * therefore must not be null, and refundMemo.
     */
    public String getRefundReprintData(byte[] printData, ReOrder reOrder, List<ReDetailDel> refundDetails, String refundMemo,boolean isCycle, boolean isPrintSecureCard,boolean isCustomer) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = reOrder;
        reprintJobData.reDetails = new ArrayList<ReDetail>();
        reprintJobData.refundDetails = new ArrayList<ReDetailDel>(refundDetails);
        reprintJobData.refundMemo = refundMemo;
        return GsonUtil.toJson(reprintJobData);
    }




    /***************************************************催菜*******************************************************/
    public void lanPrintUrgeJob(Context context,ReOrder reOrder,ArrayList<ReDetail> urgeDetails, String memo,boolean isToast) {
        // Urge tickets follow the kitchen refund flow. isToast false silences the no-printer toast
        // and the insert-failure toast, but not the toast for a missing plan list.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            return;
        }
        int printerPlanStatus = SPUtil.getSPIntegerData("OnlineDownloadDataType");
        if(printerPlanStatus==0){
            printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
            if(printerPlans.isEmpty()){
                CustomToast.showShortToastSafe(context,"未获取到打印方案数据");
                return;
            }
        }
        if(scheduledSinglePrinterThreadPool==null){
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        boolean isAdded = false;
        for (Printer singlePrinter : printers) {
            if(!EmptyUtils.isEmpty(singlePrinter)){
                    ArrayList<PrinterPlan> curPrinterPlans = getSinglePrinterPlan(singlePrinter);
                    if(EmptyUtils.isEmpty(curPrinterPlans)){
                        continue;
                    }
                    lanPrinterConnectPrintUrgeData(context,reOrder,urgeDetails,memo,singlePrinter,curPrinterPlans,isToast);
                isAdded = true;
            }
        }
        if(!isAdded&&isToast){
            CustomToast.showShortToastSafe(context,"打印方案中无当前配置打印机");
        }
    }

    /**
     * One bill per matched printer, with no count check or repeat. The urge lines are stored
     * through the order form of getReprintData, with an empty payment list.
     */
    public void lanPrinterConnectPrintUrgeData(Context context, ReOrder reOrder, ArrayList<ReDetail> urgeDetails, String printMemo, Printer singlePrinter, ArrayList<PrinterPlan> curPrinterPlans,boolean isToast) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        final LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (EmptyUtils.isEmpty(ipAddStr) || StringUtil.getValue(ipAddStr).trim().isEmpty()||EmptyUtils.isEmpty(port)||StringUtil.getValue(port).trim().isEmpty()) {
            return;
        }
        final PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_URGE_MENU , printMemo);
        final PrintJob finalPrintJob = LibraryDBOperateUtil.insertPrintJob(context,printJob);
        if(finalPrintJob == null){
            if(isToast) {
                CustomToast.showShortToastSafe(context, "打印任务数据处理异常");
            }
            return;
        }
        byte[] printData = lanPrinter.getPrintKitchenUrgeBill(reOrder,urgeDetails,singlePrinter,curPrinterPlans, null);
        if(isUrgePrintDataNull(context,reOrder,urgeDetails,finalPrintJob, printData, printMemo)){
            return;
        }
        finalPrintJob.reprintData = getReprintData(printData,reOrder,urgeDetails, new ArrayList<RePay>(),false,false,false);
        scheduledSinglePrinterThreadPool.execute(new LANPrintUrgeTask(this, lanPrinter, ipAddStr, port, context, finalPrintJob, singlePrinter, printMemo));
    }

    /**
     * 连接打印机并发送任务数据，由LANPrintUrgeTask在线程池中执行
     */
    public void doLanPrinterConnectPrintUrgeData(final LANPrinter lanPrinter, final String ipAddStr, final String port, final Context context, final PrintJob finalPrintJob, final Printer singlePrinter, final String printMemo) {
        lanPrinter.initPrintSinglePrinterConnect(
                ipAddStr,
                StringUtil.getIntValue(port),
                "GBK",
                context,
                new PrinterConnectListener() {
                    @Override
                    public void connectSucceed() {
                        ReprintJobData reprintJobData = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                        if (EmptyUtils.isEmpty(reprintJobData) || EmptyUtils.isEmpty(reprintJobData.printByteData)) {
                            return;
                        }
                        if (lanPrinter.isOpenAlive(false)) {
                            lanPrinter.printData(reprintJobData.printByteData,false, new LANPrinterListener() {
                                        @Override
                                        public void printSucceed() {
                                            SPUtil.setSPData("LANPrintRecentlyUpdate"+StringUtil.getValue(ipAddStr),true);
                                            finalPrintJob.isConnect = true;
                                            finalPrintJob.isPrint = true;
                                            LibraryDBOperateUtil.updatePrintJobData(context,finalPrintJob);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }

                                        @Override
                                        public void printFailed(String failedMsg) {
                                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                            printJobFailedUpdate(finalPrintJob, context, true, printMemo,failedMsg);
                                            printerCloseIOAndSocket(context, lanPrinter, singlePrinter, false);
                                        }
                                    }
                            );
                        } else {
                            Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                            printJobFailedUpdate(finalPrintJob, context, false, printMemo,"连接失败");
                        }
                    }

                    @Override
                    public void connectFailed(String failedMsg) {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                        printJobFailedUpdate(finalPrintJob, context, false, printMemo,failedMsg);
                    }
                    @Override
                    public void connectStart() {

                    }
                });
    }

    /**
     * Urge counterpart of isOrderingPrintDataNull: it stores the urge lines in place of order
     * lines and records printMemo on the failed job.
     */
    public boolean isUrgePrintDataNull(Context context, ReOrder reOrder, ArrayList<ReDetail> urgeDetails, PrintJob printJob, byte[] printData, String printMemo) {
        if(printData==null){
            printJob.reprintData = getReprintData(null,reOrder,urgeDetails, new ArrayList<RePay>(),false,false,false);//不连接打印机全部为null
            printJobFailedUpdate(printJob, context, false, printMemo, "打印数据异常");//不需要轮询重打
            return true;
        }
        return false;
    }

    public interface LANPrintEventListener {
        void showLoading();

        void sendMsg(int msgEvent, int status, int msgWhat, Object msg);
    }
    /***************************************************催菜*******************************************************/

}
