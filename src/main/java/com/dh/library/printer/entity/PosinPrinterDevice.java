/*
 * Drives a receipt printer and cash drawer through a bound GpPrintService, addressed over its AIDL
 * stub, and prints only on port 0. connected binds the service and registers one broadcast
 * receiver; when the service attaches, the stored port parameters are loaded and port 0 is opened.
 * Each print or drawer request first asks the service for port 0's status. Status 3 acts at once;
 * any other status reopens the port where needed and starts a 200 ms polling timer that acts once
 * the port reads 3 or more than five polls have passed. Results come back through listener
 * callbacks, and all state lives in one shared instance whose fields the request methods, timers
 * and receiver read and write.
 */
package com.dh.library.printer.entity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.Constant;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.orhanobut.logger.Logger;
import com.posin.device.CashDrawer;
import com.posin.device.SDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * A single shared instance held in a static volatile field. The request methods call mGpService
 * directly, so a request made before the service attaches throws and is reported to the listener
 * as a failure by the surrounding catch.
 */
public class PosinPrinterDevice implements PrinterInterface
{
    //Posin打印机设备类
    private static volatile PosinPrinterDevice pPrinter;
    /**
     * Private, so getInstance is the only way in. It keeps the context for binding, receivers,
     * resources and the port database, and starts the device SDK. Any Throwable from SDK.init is
     * logged rather than thrown, so the instance is still created when the SDK cannot start.
     */
    private PosinPrinterDevice(Context context){
        this.context = context;
        try {
            SDK.init(context);
        } catch (Throwable t) {
            ExceptionUtil.pST(t);
        }
    }
    /**
     * Double-checked locking on the volatile field. The outer check keeps later calls lock-free,
     * and the inner check stops two threads that both saw null from each building an instance. On
     * every call after the first, the context argument is ignored.
     */
    public static PosinPrinterDevice getInstance(Context context){
        if(pPrinter == null){
            synchronized (PosinPrinterDevice.class){
                if(pPrinter == null){
                    pPrinter = new PosinPrinterDevice(context);
                }
            }
        }
        return pPrinter;
    }

    //连接打印设备监听
    private PrinterConnectListener connectListener;

    //开始连接打印机
    @Override
    public void connected(PrinterConnectListener connectListener) {
        // A null listener keeps whatever an earlier call stored, so connect results from
        // onServiceConnected still reach that listener.
        if(connectListener != null){
            this.connectListener = connectListener;
        }
        // Binding is asynchronous; port 0 is opened later in onServiceConnected, not here.
        connection();
        // The same receiver object is registered once for each action, so status replies and
        // receipt responses both arrive in its onReceive.
        context.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_REQUEST_REAL_STATUS));
        context.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_REQUEST_RECEIPT_RESPONSE));
    }

    //断开连接打印机
    @Override
    public void disConnected() {
        // Clearing the static field makes the next getInstance build a fresh instance; this
        // object's own fields are not reset.
        if(pPrinter!=null){
            pPrinter  = null;
        }
        // Unbinding and unregistering happen only while a binding is held, so a repeated call, or
        // one before connected, changes nothing beyond the singleton field.
        if(conn!=null){
            context.unbindService(conn);
            // Reset so a later connection call binds again instead of returning early.
            conn = null;
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    //打印小票
    @Override
    public void printTicket(byte[] datas, String memo, PrinterListener printTicketListener) {
        try{
            // Only port 0 is queried. Any exception, including one from a null mGpService before
            // the service attaches, lands in the catch below and reaches the listener as
            // printFailed.
            int status = mGpService.getPrinterConnectStatus(0);
            // 3 is the one status this class treats as ready, the same value used by the polling
            // timers and getConnectState.
            if(status==3){
                sendPrintTicketEscCommand(datas, printTicketListener);
            }else{
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> "+status);
                LogToFile.w("小票打印机状态异常！详情===> "," 状态不为3！尝试重新连接！状态为===> "+status);
                // For status 2 the port is left alone and only the polling timer runs. Any other
                // non-ready status reopens the port first.
                if(status!=2){
                    // connectToDevice calls openPort only while getPortOpenState is false, so the
                    // flag is cleared here to force a fresh open.
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // The print listener is accepted where a connect listener is expected, so it
                    // hears connectSucceed or connectFailed before the print result arrives.
                    connectToDevice(printTicketListener);
                }
                // A memo containing 交接 sends the bytes through the handover timer instead of the
                // ticket timer. Both paths send the same bytes to port 0, but each timer replaces
                // only its own pending job. A null memo throws here and is reported through
                // printFailed.
                if(memo.contains("交接")){
                    startPrintHandoverBillQueryPrinterState(datas, printTicketListener);
                }else{
                    startPrintTicketQueryPrinterState(datas, printTicketListener);
                }
            }
        }catch (Exception e){
            // Failures from the status query or from an immediate send end here. The exception
            // message goes through StringUtil.getValue before reaching the listener.
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！详情: ===> ",LogToFile.getCatchInfo(e));
            if(printTicketListener!=null){
                printTicketListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    //打印测试业务
    @Override
    public void printTest(PrinterListener printerListener) {
         // Sends the built-in sample receipt at once, with no status check and no reconnect.
         sendReceipt(printerListener);
    }

    //打印结算单
    @Override
    public void printSettleTicket(byte[] datas, PrinterListener printTicketListener) {
        // Same flow as printTicket without the memo check. Settle tickets therefore share the
        // ticket timer, so a new settle request cancels a pending ticket request, and the reverse.
        try{
            int status = mGpService.getPrinterConnectStatus(0);
            if(status==3){
                sendPrintTicketEscCommand(datas, printTicketListener);
            }else{
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> "+status);
                LogToFile.w("小票打印机状态异常！详情===> "," 状态不为3！尝试重新连接！状态为===> "+status);
                if(status!=2){
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(printTicketListener);
                }
                startPrintTicketQueryPrinterState(datas, printTicketListener);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！详情: ===> ",LogToFile.getCatchInfo(e));
            if(printTicketListener!=null){
                printTicketListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    //开启定时器启动打印小票
    private Timer printTicketTimer;
    /**
     * The task currently scheduled on printTicketTimer. The timer and its poll count are reset
     * together whenever a job starts or stops.
     */
    private TimerTask printTicketTimerTask;
    private int printTicketQueryCount = 0;
    /**
     * Synchronized with stopPrintTicketQuery, so starting and stopping never interleave on these
     * fields. Any pending ticket job is cancelled first and its bytes are dropped without a
     * listener call, so at most one ticket waits at a time.
     */
    private synchronized void startPrintTicketQueryPrinterState(final byte[] datas, final PrinterListener printTicketListener){
        if(printTicketTimerTask!=null){
            printTicketTimerTask.cancel();
            printTicketTimerTask = null;
            printTicketQueryCount = 0;
        }
        if(printTicketTimer!=null){
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }
        // A new Timer each time, because a cancelled Timer cannot schedule again.
        printTicketTimer = new Timer();
        printTicketTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Counts ticks, not wall time; the first tick runs 200 ms after scheduling.
                printTicketQueryCount++;
                try{
                    // Sends once the port reads 3 or the count passes 5. Example: if the port
                    // never becomes ready, ticks at 200 through 1000 ms leave the count at 1 to 5;
                    // the tick at 1200 ms makes it 6 and sends anyway, so the listener still gets
                    // the service's answer.
                    if(3==mGpService.getPrinterConnectStatus(0)|| printTicketQueryCount>5){
                        Logger.i("小票机打印查询次数===> "+printTicketQueryCount);
                        // A second status query, so the value logged here can differ from the one
                        // that passed the check.
                        Logger.i("小票机状态 ===> "+mGpService.getPrinterConnectStatus(0));
                        sendPrintTicketEscCommand(datas,printTicketListener);
                        // Passing this lets stop tell whether the timer fields still belong to
                        // this task.
                        stopPrintTicketQuery(this);
                    }
                }catch (Exception e){
                    // An exception reports printFailed and stops this polling timer.
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！T详情: ===> ",LogToFile.getCatchInfo(e));
                    if(printTicketListener!=null){
                        printTicketListener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                    stopPrintTicketQuery(this);
                }
            }
        };
        // First run after 200 ms, then every 200 ms on the timer's own thread. Listener callbacks
        // from a polled send therefore arrive off the caller's thread.
        printTicketTimer.schedule(printTicketTimerTask,200,200);
    }

    /**
     * The identity check stops a task that a newer start has already replaced from cancelling the
     * newer timer. Cancelling the Timer as well lets its thread end.
     */
    private synchronized void stopPrintTicketQuery(TimerTask task){
        if(printTicketTimerTask==task){
            printTicketTimerTask.cancel();
            printTicketTimerTask = null;
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }
    }

    //发送打印小票指令
    private void sendPrintTicketEscCommand(byte[] datas, PrinterListener printTicketListener){
        // The service takes the ESC command bytes as a Base64 string.
        String base64 = Base64.encodeToString(datas,Base64.DEFAULT);
        int rel = 0;
        try {
            // The returned int is read as an ERROR_CODE ordinal. A value outside the enum makes
            // the lookup throw ArrayIndexOutOfBoundsException. That is not a RemoteException, so
            // it reaches the caller's catch, or the timer task's catch when the send comes from a
            // poll.
            rel = mGpService.sendEscCommand(0, base64);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常 ==> 小票机打印小票异常 ===> "+r);
                if(printTicketListener!=null){
                    // The ordinal is turned into the user-facing text by getErrorString.
                    printTicketListener.printFailed(getErrorString(r.ordinal()));
                }
            }else{
                Logger.i("小票机正常","小票机正常执行打印小票"+rel);
                if(printTicketListener!=null){
                    printTicketListener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);
            if(printTicketListener!=null){
                printTicketListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }


    @Override
    public void printOrderingTicket(byte[] datas, PrinterListener printOrderingTicketListener) {

    }

    @Override
    public void printOrderAdd(byte[] datas, PrinterListener printOrderAddTicketListener) {

    }

    @Override
    public void printOrderRefund(byte[] datas, PrinterListener printOrderRefundTicketListener) {

    }

    //打印交接单
    @Override
    public void printHandoverBill(byte[] datas, PrinterListener printHandoverBillListener) {
        // Same status check, reconnect and wait as printTicket, but through the handover timer and
        // send method.
        try{
            int status = mGpService.getPrinterConnectStatus(0);
            if(status==3){
                sendPrintHandoverBillEscCommand(datas,printHandoverBillListener);
            }else{
                Logger.i("====> ","交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> "+status);
                LogToFile.w("小票打印机状态异常！H详情===> "," 状态不为3！尝试重新连接！状态为===> "+status);
                if(status!=2){
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(printHandoverBillListener);
                }
                startPrintHandoverBillQueryPrinterState(datas, printHandoverBillListener);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
            if(printHandoverBillListener!=null){
                printHandoverBillListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    //开启定时器启动打印交接单
    private Timer printHandoverBillTimer;
    /**
     * Task, timer and poll count for handover jobs, kept apart from the ticket fields so the two
     * kinds of job do not cancel each other.
     */
    private TimerTask printHandoverBillTimerTask;
    private int printHandoverBillQueryCount = 0;
    /**
     * Replaces any pending handover job, dropping its bytes without a callback, then polls every
     * 200 ms as the ticket timer does.
     */
    private void startPrintHandoverBillQueryPrinterState(final byte[] datas, final PrinterListener printHandoverBillListener){
        if(printHandoverBillTimerTask!=null){
            printHandoverBillTimerTask.cancel();
            printHandoverBillTimerTask = null;
            printHandoverBillQueryCount = 0;
        }
        if(printHandoverBillTimer!=null){
            printHandoverBillTimer.cancel();
            printHandoverBillTimer = null;
            printHandoverBillQueryCount = 0;
        }
        printHandoverBillTimer = new Timer();
        printHandoverBillTimerTask = new TimerTask() {
            @Override
            public void run() {
                printHandoverBillQueryCount++;
                try{
                    // Sends when port 0 reads 3, or on the sixth tick about 1200 ms after start.
                    if(3==mGpService.getPrinterConnectStatus(0)|| printHandoverBillQueryCount>5){
                        Logger.i("小票机打印查询次数===> "+printHandoverBillQueryCount);
                        Logger.i("小票机状态 ===> "+mGpService.getPrinterConnectStatus(0));
                        sendPrintHandoverBillEscCommand(datas,printHandoverBillListener);
                        stopPrintHandoverBillQuery(this);
                    }
                }catch (Exception e){
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
                    if(printHandoverBillListener!=null){
                        printHandoverBillListener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                    stopPrintHandoverBillQuery(this);
                }
            }
        };
        printHandoverBillTimer.schedule(printHandoverBillTimerTask,200,200);
    }

    /**
     * Same identity check as stopPrintTicketQuery, over the handover fields.
     */
    private synchronized void stopPrintHandoverBillQuery(TimerTask task){
        if(printHandoverBillTimerTask==task){
            printHandoverBillTimerTask.cancel();
            printHandoverBillTimerTask = null;
            printHandoverBillTimer.cancel();
            printHandoverBillTimer = null;
            printHandoverBillQueryCount = 0;
        }
    }
    //发送打印交接单指令
    private void sendPrintHandoverBillEscCommand(byte[] datas, PrinterListener printHandoverBillListener){
        // Encodes and sends like sendPrintTicketEscCommand; the ordinal handling and its
        // out-of-range behaviour are the same.
        String base64 = Base64.encodeToString(datas,Base64.DEFAULT);
        int rel = 0;
        try {
            rel = mGpService.sendEscCommand(0, base64);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.e("小票机打印交接单异常！");
                if(printHandoverBillListener!=null){
                    printHandoverBillListener.printFailed(getErrorString(r.ordinal()));
                }
            }else{
                Logger.i("小票机正常","小票机正常执行打印交接单"+rel);
                if(printHandoverBillListener!=null){
                    printHandoverBillListener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);
            if(printHandoverBillListener!=null){
                printHandoverBillListener.printFailed(e.getMessage());
            }
        }
    }

    //开启钱箱
    @Override
    public void openCashBox(byte[] datas, CashBoxListener cashBoxListener) {
        // The drawer pulse waits on port 0's status, using the same gate as the print methods,
        // although the pulse itself goes through the device SDK and not the print service.
        try{
            int status = mGpService.getPrinterConnectStatus(0);
            if(status==3){
                sendOpenCashBoxCommand(datas,cashBoxListener);
            }else{
                Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> "+status);
                LogToFile.w("小票打印机状态异常！O详情===> "," 状态不为3！尝试重新连接！状态为===> "+status);
                if(status!=2){
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // The cash box listener is accepted as a connect listener, so it also receives
                    // connectSucceed or connectFailed from the reopen.
                    connectToDevice(cashBoxListener);
                }
                startOpenCashBoxQueryPrinterState(datas, cashBoxListener);
            }
        }catch (Exception e){
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！O详情: ===> ",LogToFile.getCatchInfo(e));
            if(cashBoxListener!=null){
                // Query failures reach the listener as openCashBoxError, not as a print failure.
                cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }


    //开启定时器启动开钱箱
    private Timer openBoxTimer;
    private TimerTask openBoxTimerTask;
    private int openBoxQueryCount = 0;
    /**
     * A third copy of the polling scheme with its own fields, so drawer requests neither cancel
     * nor are cancelled by pending prints.
     */
    private void startOpenCashBoxQueryPrinterState(final byte[] datas, final CashBoxListener cashBoxListener){
        if(openBoxTimerTask!=null){
            openBoxTimerTask.cancel();
            openBoxTimerTask = null;
            openBoxQueryCount = 0;
        }
        if(openBoxTimer!=null){
            openBoxTimer.cancel();
            openBoxTimer = null;
            openBoxQueryCount = 0;
        }
        openBoxTimer = new Timer();
        openBoxTimerTask = new TimerTask() {
            @Override
            public void run() {
                openBoxQueryCount++;
                try{
                    // Pulses when the port reads 3 or on the sixth tick, about 1200 ms after
                    // start.
                    if(3==mGpService.getPrinterConnectStatus(0)|| openBoxQueryCount>5){
                        Logger.i("小票机打印查询次数===> "+openBoxQueryCount);
                        Logger.i("小票机状态 ===> "+mGpService.getPrinterConnectStatus(0));
                        sendOpenCashBoxCommand(datas, cashBoxListener);
                        stopOpenCashBoxQuery(this);
                    }
                }catch (Exception e){
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！O详情: ===> ",LogToFile.getCatchInfo(e));
                    if(cashBoxListener!=null){
                        cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                    }
                    stopOpenCashBoxQuery(this);
                }
            }
        };
        openBoxTimer.schedule(openBoxTimerTask,200,200);
    }

    /**
     * Same identity check as the other stop methods, over the drawer fields.
     */
    private synchronized void stopOpenCashBoxQuery(TimerTask task){
        if(openBoxTimerTask==task){
            openBoxTimerTask.cancel();
            openBoxTimerTask = null;
            openBoxTimer.cancel();
            openBoxTimer = null;
            openBoxQueryCount = 0;
        }
    }


    //发送开钱箱指令
    private void sendOpenCashBoxCommand(byte[] datas, CashBoxListener cashBoxListener){
        // Opens the drawer through the device SDK's CashDrawer; nothing is sent to the print
        // service on this path.
        Logger.i("小票机发送钱箱指令！");
        try{
            CashDrawer cashDrawer = CashDrawer.newInstance();
            // Success is reported as soon as kickOutPin2 returns without throwing.
            cashDrawer.kickOutPin2(100);
            if(cashBoxListener!=null){
                cashBoxListener.openCashBoxSuccess();
            }
        }catch (Throwable t){
            // Throwable is caught, so Errors as well as exceptions from the SDK become
            // openCashBoxError.
            ExceptionUtil.pST(t);
            Logger.e("小票机异常  小票机打开钱箱异常");
            if(cashBoxListener!=null){
                cashBoxListener.openCashBoxError(StringUtil.getValue(t.getMessage()));
            }
        }
    }





    //开始连接
    private PrinterServiceConnection conn = null;
    /**
     * The context from the first getInstance call, used for binding, receivers, drawable resources
     * and the port database.
     */
    private Context context ;
    private void connection(){
        // A binding that is still held is kept, so disConnected unbinds the only connection.
        if(conn!=null){
            return;
        }
        // Kept in a field so disConnected can unbind this exact connection.
        conn =  new PrinterServiceConnection();
        Intent intent = new Intent(context,GpPrintService.class);
        // BIND_AUTO_CREATE starts the print service if it is not already running.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected. Every status, print and
     * connect path calls through it.
     */
    private GpService mGpService = null;
    //连接服务监听
    class PrinterServiceConnection implements ServiceConnection {
        /**
         * Clears the stub first, so later requests throw inside their try blocks and report
         * failure. It then reports connectFailed, and disConnected unbinds, unregisters the
         * receiver and clears the singleton.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
            if(connectListener!=null){
                connectListener.connectFailed("连接失败");
            }
            disConnected();
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The null check stops a repeat callback from reloading parameters and reopening the
            // port while a stub is already held.
            if(mGpService==null){
                mGpService = GpService.Stub.asInterface(service);
                // Must run before connectToDevice, which reads mPortParam[0].
                initPortParam();
                // A null listener sends the result to the one stored by connected.
                connectToDevice(null);
            }
        }
    }

    //设备连接需要的参数
    private PortParameters mPortParam[] = new PortParameters[3];
    /**
     * Request codes compared with the printer.request_code extra in the receiver.
     */
    private final static int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    private final static int REQUEST_PRINT_RECEIPT = 0xfc;
    private final static int REQUEST_PRINT_LABEL = 0xfd;
    private final static int REQUEST_PRINT_HANDOVER_BILL = 0xff;
    /**
     * Chooses which sample the receipt-response branch resends: the handover bill when true, the
     * receipt otherwise.
     */
    private boolean isHandover = false;
    /**
     * Copies still to print. Each receipt response decrements it, and another copy is sent only
     * while it stays above zero.
     */
    private int mTotalCopies = 0;
    /**
     * Fills all three slots from the stored port parameters, keyed by the index as a string. A
     * slot is marked open when the service already reports status 3 for it, which is why this runs
     * only after mGpService is set.
     */
    private void initPortParam(){
        //初始化端口参数
        boolean[] state = getConnectState();
        for(int i=0;i<3;i++){
            PortParamDataBase database = new PortParamDataBase(context);
            mPortParam[i] = new PortParameters();
            // The stored parameters replace the object built on the line above.
            mPortParam[i] = database.queryPortParamDataBase(""+i);
            //设置端口类型
            mPortParam[i].setPortType(2);
            mPortParam[i].setPortOpenState(state[i]);
        }
    }


    //获取设备连接状态
    private boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        // Queries ports 0 to 2. A port whose query throws RemoteException stays false, so one
        // failing port does not stop the others.
        for (int i = 0; i < 3; i++) {
            try {
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    //尝试连接连接打印设备
    private int mPrinterIndex = 0;
    /**
     * Opens port 0 only when it is not marked open, and reports to exactly one listener: the
     * argument if it is non-null, else the one stored by connected. When the port is already
     * marked open, nothing happens and no callback fires.
     */
    private void connectToDevice(PrinterConnectListener listener) {
        if(mPortParam == null || mPortParam.length<1){
            return;
        }
        // This method never sets the flag to true after a successful open, so each call made while
        // it is false asks the service again. A port the service already holds answers
        // DEVICE_ALREADY_OPEN, which counts as success below.
        if (!mPortParam[0].getPortOpenState()) {
            int rel = 0;
            try {
                Logger.i(""+mPortParam[0].getPortType());
                Logger.i(mPortParam[0].getUsbDeviceName());
                // Port 0 is opened with the stored port type and the device name from Constant,
                // with 0 as the last argument.
                rel = mGpService.openPort(0,
                        mPortParam[0].getPortType(), Constant.printerDeviceName, 0);
            } catch (RemoteException e) {
                Logger.e("小票打印机端口打开错误！！详情：："+e.getMessage());
                ExceptionUtil.pST(e);
                LogToFile.e("小票打印机端口打开错误！！详情：",LogToFile.getCatchInfo(e));
                if(listener!=null){
                    listener.connectFailed(StringUtil.getValue(e.getMessage()));
                }else if(connectListener!=null){
                    connectListener.connectFailed(StringUtil.getValue(e.getMessage()));
                }
                // Returns here so the enum lookup below never runs on the default 0 left by a
                // failed call.
                return;
            }
            // Reached only when openPort returned; its result is read as an ERROR_CODE ordinal.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                // An already open port is reported as a successful connect.
                if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    Logger.i("打印设备端口已经打开。");
                    if(listener!=null){
                        listener.connectSucceed();
                    }else if(connectListener!=null){
                        connectListener.connectSucceed();
                    }
                } else {
                    // Any other code becomes connectFailed, carrying the text from getErrorString.
                    Logger.i("打印设备"+getErrorString(r.ordinal())+" 请重试！");
                    if(listener!=null){
                        listener.connectFailed(getErrorString(r.ordinal()));
                    }else if(connectListener!=null){
                        connectListener.connectFailed(getErrorString(r.ordinal()));
                    }
                }
            } else {
                Logger.i("打印设备端口打开成功。");
                if(listener!=null){
                    listener.connectSucceed();
                }else if(connectListener!=null){
                    connectListener.connectSucceed();
                }
            }
        }
    }

    /**
     * Builds the fixed sample receipt used by printTest and by the status receiver. It contains a
     * centred double-size title, plain left-aligned lines, GB2312 text, text at absolute
     * positions, a bitmap, a Code128 barcode, a QR code, a drawer pulse and a final feed. The
     * buffer goes to mPrinterIndex, and the result reaches the listener if there is one.
     */
    private void sendReceipt(PrinterListener listener) {
        EscCommand esc = new EscCommand();
        // Initialising first resets modes left from earlier jobs, so the justification and print
        // modes set below start from the printer defaults.
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        // 打印文字
        esc.addText("Sample\n");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("Print text\n");
        // 打印文字
        esc.addText("Welcome to use SMARNET printer!\n");

        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        // Passed with an explicit GB2312 charset rather than through the single-argument addText.
        esc.addText(message,"GB2312");
        esc.addPrintAndLineFeed();

        /* 绝对位置 */
        esc.addText("智汇");
        // Motion units are set before the absolute positions 6 and 10 below, because those
        // positions are counted in these units.
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        /* 打印图片 */
        esc.addText("Print bitmap!\n");
        // Decoded from the app resources on every call.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.gprinter);
        esc.addRastBitImage(b, 384, 0);

        // 打印code128
        esc.addText("Print code128\n");
        // 设置条码可识别字符位置在条码下方
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        // 设置条码高度为60点
        esc.addSetBarcodeHeight((byte) 60);
        // 设置条码单元宽度为1
        esc.addSetBarcodeWidth((byte) 1);
        // 打印Code128码
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /* QRcode命令打印 */
        esc.addText("Print QRcode\n");
        // 设置纠错等级
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        // 设置qrcode模块大小
        esc.addSelectSizeOfModuleForQRCode((byte) 3);
        // 设置qrcode内容
        esc.addStoreQRCodeData("www.smarnet.cc");
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();


        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Completed!\r\n");
        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 8);

        // getCommand returns boxed Bytes, so they are converted to a byte array before Base64
        // encoding.
        Vector<Byte> datas = esc.getCommand();
        // 发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            // The same ordinal check as the other send paths. With a null listener, as when the
            // receiver calls this, the result is simply dropped.
            rs = mGpService.sendEscCommand(mPrinterIndex, base64);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                if(listener!=null){
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            }else{
                if(listener!=null){
                    listener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener!=null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * The sample from sendReceipt without the bitmap, with a printer status query appended at the
     * end. The receiver sends it for each remaining copy. No listener is involved, and a
     * RemoteException is only logged.
     */
    private void sendReceiptWithResponse() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        // 打印文字
        esc.addText("Sample\n");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("Print text\n");
        // 打印文字
        esc.addText("Welcome to use SMARNET printer!\n");

        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        esc.addText(message, "GB2312");
        esc.addPrintAndLineFeed();

        /* 绝对位置 */
        esc.addText("智汇");
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        // 打印code128
        esc.addText("Print code128\n");
        // 设置条码可识别字符位置在条码下方
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        // 设置条码高度为60点
        esc.addSetBarcodeHeight((byte) 60);
        // 设置条码单元宽度为1
        esc.addSetBarcodeWidth((byte) 1);
        // 打印Code128码
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /* QRcode命令打印 */
        esc.addText("Print QRcode\n");
        // 设置纠错等级
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        // 设置qrcode模块大小
        esc.addSelectSizeOfModuleForQRCode((byte) 3);
        // 设置qrcode内容
        esc.addStoreQRCodeData("www.smarnet.cc");
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();


        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Completed!\r\n");
        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 8);
        // 查询打印机状态
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand();
        // 发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(mPrinterIndex, base64);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }
    /**
     * Builds a sample handover bill from fixed shop, bill and item data, stamps the current time,
     * and sends it to port 0 with no listener. A RemoteException is only logged.
     */
    private void sendHandoverBillWithResponse(){
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        // Line spacing changes through the layout: 20 here, 5 under the column headings and 40
        // before the item rows.
        esc.addSetLineSpacing((byte) 20);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        Bitmap b = null;
        // The logo comes from the bundled print_logo drawable. If decoding throws, b stays null
        // and the bill prints without a logo.
        try {
            Logger.i("小票机获取网络logo失败，打印本地logo!");
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.print_logo);
            if ( options.mCancel || options.outWidth == -1
                    || options.outHeight == -1 ) {
                Logger.i("本地logo图片已损毁！！！！");
            } else {
                Logger.i("本地logo图片完整！！！！");
                b = bm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (b != null) {
            // Drawn at the bitmap's own width and recycled only after it has been added to the
            // command.
            esc.addRastBitImage(b, b.getWidth() , 0);// 打印图片
            esc.addPrintAndLineFeed();
            b.recycle();
        }

        // FONTB with the third flag on for the shop name; all flags are switched off again for the
        // lines after it.
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // 打印文字
        esc.addText("示例门店");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        esc.addText("地址：");
        esc.addText("示例市示例区示例路1号");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("账单号：");
        esc.addText("20171130154551464664");
        esc.addPrintAndLineFeed();

        esc.addText("服务员：");
        esc.addText("小红");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Columns sit at positions 0, 195 and 290, and the item rows reuse 195 and 290 so their
        // values line up under the headings.
        esc.addSetAbsolutePrintPosition((short) 0);
        esc.addText("品名");
        esc.addSetAbsolutePrintPosition((short) 195);
        esc.addText("数量");
        esc.addSetAbsolutePrintPosition((short) 290);
        esc.addText("金额");
        esc.addSetLineSpacing((byte) 5);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————");
        esc.addPrintAndLineFeed();

        esc.addSetLineSpacing((byte) 40);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Five rows of computed sample values. For i = 2 the label ends in 3, the quantity is 7.5
        // × 3 = 22.5 and the amount is 10.8 × 3 = 32.4, before formatting.
        for( int i=0;i<5;i++) {
            esc.addText("地方特产"+(i+1));
            esc.addSetAbsolutePrintPosition((short) 195);
            esc.addText(StringUtil.doubleFormat(7.5*(i+1),1));
            esc.addSetAbsolutePrintPosition((short) 290);
            esc.addText(StringUtil.doubleFormat(10.8*(i+1),1));
            esc.addPrintAndLineFeed();
        }
        esc.addText("\n");
        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 2);

        // The totals and payment lines start at position 38, with values at fixed positions
        // further right; every figure is a literal.
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("总计");
        esc.addSetAbsolutePrintPosition((short) 140);
        esc.addText(StringUtil.doubleFormat(1654.75,1));
        esc.addSetAbsolutePrintPosition((short) 238);
        esc.addText("折扣");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(StringUtil.doubleFormat(135.54,1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("余额+支付宝");
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("购买商品件数合计");
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText("5");
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("找零");
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText(StringUtil.doubleFormat(21.58,1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("实付");
        esc.addSetAbsolutePrintPosition((short) 245);
        // Only the paid amount switches to FONTA with the first flag on; plain FONTB resumes for
        // the currency word.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText(StringUtil.doubleFormat(700.545,1));
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        esc.addText("元");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // Uses the device clock and the default locale at the moment the bill is built.
        String time = new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd", Locale.getDefault()).format(new Date());
        esc.addText(time);
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSetRelativePrintPositon((short) 25);
        esc.addText("谢谢惠顾，欢迎下次光临！");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addText("000-00000000");
        esc.addPrintAndFeedLines((byte) 4);
        esc.addPrintAndLineFeed();
        Vector<Byte> datas = esc.getCommand();
        // 发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(0, base64);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
        }
    }
    /**
     * Actions registered in connected, which onReceive switches on.
     */
    final static String ACTION_REQUEST_REAL_STATUS = "action.device.real.status";
    final static String ACTION_REQUEST_RECEIPT_RESPONSE = "action.device.receipt.response";
    /**
     * Handles printer status replies and receipt responses. It is registered without a handler, so
     * onReceive runs on the main thread.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAG", action);

            // A null action is skipped, because a switch on a null String throws
            // NullPointerException.
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_REQUEST_REAL_STATUS:
                    // The request code tells which query a status answers. A missing extra gives
                    // -1, which matches none of the branches.
                    int requestCode = intent.getIntExtra("printer.request_code",
                            -1);
                    // A missing status extra falls back to 0x10, which the decoding below turns
                    // into the query-timeout text.
                    int status = 0x10;// 打印机异常状态码
                    // The result is shown through BaseActivity, so this branch needs the receiving
                    // context to be a BaseActivity; any other context throws ClassCastException at
                    // the cast.
                    if (requestCode == MAIN_QUERY_PRINTER_STATUS) {
                         status = intent
                                .getIntExtra("action.printer.real.status", 0x10);//默认异常
                        String message = "";
                        // Status 0 is normal. Otherwise each set bit appends its text: 1 offline,
                        // 2 out of paper, 4 cover open, 8 error, 0x10 query timeout. Example:
                        // status 6 has bits 2 and 4 set and reads 打印机 缺纸开盖.
                        if (status == 0) {
                            message = "打印机正常";
                        } else {
                            message = "打印机 ";
                            if ((byte) (status & 1) > 0) {
                                message += "脱机";
                            }
                            if ((byte) (status & 2) > 0) {
                                message += "缺纸";
                            }
                            if ((byte) (status & 4) > 0) {
                                message += "开盖";
                            }
                            if ((byte) (status & 8) > 0) {
                                message += "出错";
                            }
                            if ((byte) (status & 0x10) > 0) {
                                message += "查询超时";
                            }
                        }
                        ((BaseActivity)context).showToastShort(context,
                                "打印机：" + mPrinterIndex + " 状态：" + message);
                    }else if(requestCode == REQUEST_PRINT_RECEIPT){
                        // A ready printer reprints the sample receipt with no listener. Any other
                        // status is shown as a toast, with its text from getErrorString.
                        status = intent
                                .getIntExtra("action.printer.real.status", 0x10);//默认异常
                        if(status==0){
                            sendReceipt(null);
                        }else{
                            Toast.makeText(context, "打印机状态错误:"+getErrorString(status), Toast.LENGTH_SHORT).show();
                        }
                    } else if (requestCode == REQUEST_PRINT_HANDOVER_BILL) {
                        // The handover branch only logs a ready status or shows a toast; it sends
                        // nothing itself.
                        status = intent
                                .getIntExtra("action.printer.real.status", 0x10);//默认异常
                        if(status==0){
                            Logger.i("打印交接单查询小票机状态正常！");
                        }else{
                            Toast.makeText(context, "打印机状态错误:"+getErrorString(status), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ACTION_REQUEST_RECEIPT_RESPONSE:
                    // Decrements before checking. With mTotalCopies at 3, the first two responses
                    // send copies and leave 2 and then 1; the third brings it to 0 and stops.
                    // Starting from 0, it goes to -1 and nothing is sent.
                    --mTotalCopies;
                    if (mTotalCopies > 0) {
                        if(isHandover){
                            sendHandoverBillWithResponse();
                        }else{
                            sendReceiptWithResponse();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //封装错误信息
    private String getErrorString(int type) {
        // Keyed by ERROR_CODE ordinal as callers pass it, shifted by one so ordinal 0 reads 成功.
        // Anything outside 0 to 12 reads 未知错误.
        String str;
        // Example: ordinal 4 becomes case 5 and reads 小票打印机已经打开, and ordinal 12 becomes case 13,
        // the last named text.
        switch (type + 1) {
            case 1:
                str = "成功";
                break;
            case 2:
                str = "失败";
                break;
            case 3:
                str = "超时";
                break;
            case 4:
                str = "无效设备参数";
                break;
            case 5:
                str = "小票打印机已经打开";
                break;
            case 6:
                str = "无效的端口号";
                break;
            case 7:
                str = "无效的IP地址";
                break;
            case 8:
                str = "无效的返回对象";
                break;
            case 9:
                str = "小票打印机不支持蓝牙";
                break;
            case 10:
                str = "请开启蓝牙";
                break;
            case 11:
                str = "小票打印机端口未开启";
                break;
            case 12:
                str = "无效的蓝牙地址";
                break;
            case 13:
                str = "小票打印机端口连接";
                break;
            default:
                str = "未知错误";
                break;
        }
        return str;
    }


}
