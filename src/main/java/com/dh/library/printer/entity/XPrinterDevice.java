/*
 * Sends receipt, handover-bill and cash-drawer jobs through one process-wide instance that drives
 * a bound GpService. Each job first asks the service for the connect status of slot mPrinterIndex
 * and sends at once when it is 3. Otherwise it may reopen the port and then start a 200 ms polling
 * timer that sends once the status reaches 3 or on the sixth tick. Print data goes to
 * sendEscCommand as Base64 text and results come back through the listener, while the drawer is
 * kicked through CashDrawer. PrinterServiceConnection fills mGpService, loads the port slots and
 * opens the port, and connected() separately keeps a raw TCP socket and writer that disConnected
 * closes.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.dh.library.constant.Constant;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.orhanobut.logger.Logger;
import com.posin.device.CashDrawer;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 佳博打印机
 */
public class XPrinterDevice implements PrinterInterface {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     * disConnected sets it back to null, so the next getInstance builds a new instance with a new
     * executor.
     */
    private static volatile XPrinterDevice xPrinter = null;
    private Context context;
    private String encoding = null;
    private Socket sock = null;
    private OutputStream socketOut = null;
    private OutputStreamWriter writer = null;
    /**
     * A single worker thread, so socket connects requested by connected() run one after another
     * and off the caller's thread.
     */
    private ExecutorService scheduledThreadPool = null;

    private final String XP_CHARSET ="GB18030";

    private XPrinterDevice(Context context) {
        this.context = context;
        scheduledThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * The Context from the first call is kept; contexts passed on later calls are ignored until
     * disConnected clears the instance.
     */
    public static XPrinterDevice getInstance(Context context) {
        if (null == xPrinter) {
            synchronized (XPrinterDevice.class) {
                if (null == xPrinter) {
                    xPrinter = new XPrinterDevice(context);
                }
            }
        }
        return xPrinter;
    }


        private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
        private static final int REQUEST_PRINT_LABEL = 0xfd;
        private static final int REQUEST_PRINT_RECEIPT = 0xfc;
        private static final int REQUEST_PRINT_HANDOVER_BILL = 0xff;
        /**
         * Used as both the first delay and the period of every polling timer, so a wait checks the
         * status at 200, 400, 600 ms and so on.
         */
        private static final int TIME_DELAY = 200;//打印开钱箱相关的等待时间
        private boolean isHandover = false;//是否是交接单

        /**
         * Each job kind has its own Timer and task, so a ticket wait never cancels a cash box
         * wait. A new wait of the same kind replaces the pending one, whose data is then never
         * sent and whose listener is never called.
         */
        private Timer printTicketTimer;
        private Timer printHandoverBillTimer;
        private Timer openBoxTimer;

        private TimerTask printTicketTimerTask;
        private TimerTask printHandoverBillTimerTask;
        private TimerTask openBoxTimerTask;

        private GpService mGpService = null;
        private PrinterServiceConnection conn = null;
        /**
         * Slot passed to every status query and send; it starts at 0.
         */
        private int mPrinterIndex = 0;
        /**
         * One entry per slot 0 to 2, filled by initPortParam when the service binds; until then
         * every entry is null.
         */
        private PortParameters mPortParam[] = new PortParameters[3];
        private int mTotalCopies = 0;
        /**
         * Tick counters of the three waits; each goes back to 0 when its wait is stopped or
         * replaced.
         */
        private int printTicketQueryCount = 0;
        private int printHandoverBillQueryCount = 0;
        private int openBoxQueryCount = 0;


        @Override
        public void printOrderingTicket (byte[] bytes, PrinterListener listener){
        }

        @Override
        public void printOrderAdd (byte[] bytes, PrinterListener listener){
        }

        @Override
        public void printOrderRefund (byte[] bytes, PrinterListener listener){
        }

        /**
         * 打印接交单小票.
         */
        @Override
        public void printHandoverBill (byte[] bytes, PrinterListener listener){
            // A null mGpService makes this status call throw, and the catch below turns that into
            // printFailed.
            try {
                int printerStatus = mGpService.getPrinterConnectStatus(mPrinterIndex);
                // Only status 3 is treated as ready; any other value starts the wait path.
                if (printerStatus != 3) {
                    Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                    LogToFile.w("小票打印机状态异常！H详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);

                    //连接打印机
                    if (printerStatus != 2) {
                        // For any status other than 2, the slot's open flag is cleared first, so
                        // connectToDevice calls openPort again instead of returning early on a
                        // stale flag. With status 2 the code skips the reconnect and only waits.
                        if (mPortParam[mPrinterIndex] != null)
                            mPortParam[mPrinterIndex].setPortOpenState(false);
                        // The PrinterListener also serves as the connect listener, so one job can
                        // get connectSucceed or connectFailed from the port open and later
                        // printSucceed or printFailed from the send.
                        connectToDevice(listener);
                    }

                    //开始循环查询打印机状态，待打印机可用时，执行打印
                    startPrintHandoverBillQueryPrinterState(bytes, listener);
                } else {
                    // Status is already 3, so the command goes out on the caller's thread with no
                    // timer.
                    sendPrintHandoverBillEscCommand(bytes, listener);
                }

            } catch (Exception e) {
                // Catches any Exception from the status query or the reconnect and reports its
                // message through StringUtil.getValue.
                ExceptionUtil.pST(e);
                LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
                if (null != listener) {
                    listener.printFailed(StringUtil.getValue(e.getMessage()));
                }
            }
        }

        @Override
        public void printSettleTicket (byte[] bytes, PrinterListener listener){
        }

        @Override
        public void printTest (PrinterListener listener){
        }

        /**
         * 开钱箱.
         */
        @Override
        public void openCashBox (byte[] bytes, CashBoxListener listener){
            // Same ready check as the print paths, even though the drawer itself is driven by
            // CashDrawer and not by the service.
            try {
                int printerStatus = mGpService.getPrinterConnectStatus(mPrinterIndex);
                if (printerStatus != 3) {
                    Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                    LogToFile.w("小票打印机状态异常！O详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);
                    //连接打印机
                    if (printerStatus != 2) {
                        if (mPortParam[mPrinterIndex] != null)
                            mPortParam[mPrinterIndex].setPortOpenState(false);
                        // The CashBoxListener is passed as the connect listener, so port-open
                        // results reach it through connectSucceed or connectFailed.
                        connectToDevice(listener);
                    }

                    //开始循环查询打印机状态，待打印机可用时，执行打印
                    startOpenCashBoxQueryPrinterState(bytes, listener);
                } else {
                    // Ready on the first check: the drawer is kicked at once on the caller's
                    // thread.
                    sendOpenCashBoxCommand(bytes, listener);
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                LogToFile.e("小票打印机状态查询错误！O详情: ===> ",LogToFile.getCatchInfo(e));
                if (null != listener) {
                    // Any failure of the status query or reconnect ends here and nothing is
                    // retried.
                    listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                }
            }
        }

        /**
         * Stops the given ticket wait. The shared timer is torn down only while the task is still
         * the current one, so a newer wait started meanwhile keeps running.
         */
        private synchronized void stopPrintTicketTimer(TimerTask task) {
            // Cancelling the task first makes the current run its last, even when a newer wait
            // already owns the shared fields.
            task.cancel();
            if (printTicketTimerTask == task) {
                printTicketTimerTask = null;
                // Called from inside the timer's own task, Timer.cancel lets the running execution
                // finish and ends the timer thread. Because this method is synchronized like
                // startPrintTicketQueryPrinterState, the check and the reset cannot interleave
                // with setting up a new wait.
                printTicketTimer.cancel();
                printTicketTimer = null;
                printTicketQueryCount = 0;
            }
        }

        /**
         * 开始循环查询打印机状态.
         * 待打印机可用时，执行打印
         *
         * @param data           待打印命令
         * @param printerListener 监听
         */
        private synchronized void startPrintTicketQueryPrinterState (final byte[] data, PrinterListener printerListener){
            // A pending ticket wait is dropped, and its data and listener are abandoned.
            if (printTicketTimerTask != null) {
                printTicketTimerTask.cancel();
                printTicketTimerTask = null;
                printTicketQueryCount = 0;
            }

            if (printTicketTimer != null) {
                printTicketTimer.cancel();
                printTicketTimer = null;
                printTicketQueryCount = 0;
            }

            // A new Timer for each wait is needed, since a cancelled Timer refuses further
            // schedule calls with IllegalStateException.
            printTicketTimer = new Timer();

            printTicketTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Counted before the check, so the sixth tick sends whatever the status is.
                    // For example, if the status never reaches 3, ticks at 200 to 1000 ms do
                    // nothing and the tick at about 1200 ms sends.
                    printTicketQueryCount++;
                    try {
                        //查询打印机状态
                        if (mGpService.getPrinterConnectStatus(mPrinterIndex) == 3
                                || printTicketQueryCount > 5) {
                            Logger.i("小票机打印查询次数===> " + printTicketQueryCount);
                            Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(mPrinterIndex));
                            // After the sixth tick the send may still fail;
                            // sendPrintTicketEscCommand then reports the service's error code
                            // through printFailed.
                            sendPrintTicketEscCommand(data, printerListener);

                            // Passing this, not the field, means only this wait is torn down if a
                            // newer one has replaced it.
                            stopPrintTicketTimer(this);
                        }
                    } catch (Exception e) {
                        // A throwing status query, such as one made after the service
                        // disconnected, stops the wait and reports failure; no further ticks run.
                        ExceptionUtil.pST(e);
                        LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
                        stopPrintTicketTimer(this);
                        if (null != printerListener) {
                            printerListener.printFailed(StringUtil.getValue(e.getMessage()));
                        }
                    }
                }
            };
            // Fixed-delay schedule: each tick starts TIME_DELAY after the previous one ends, so a
            // slow service call pushes the later ticks back.
            printTicketTimer.schedule(printTicketTimerTask, TIME_DELAY, TIME_DELAY);
        }

        /**
         * 发送小票打印EscCommand命令
         */
        private void sendPrintTicketEscCommand (byte[] data,PrinterListener printerListener){
            // The service takes the command as Base64 text. Base64.DEFAULT inserts a line break
            // every 76 output characters.
            String string = Base64.encodeToString(data, Base64.DEFAULT);
            try {
                int rel = mGpService.sendEscCommand(mPrinterIndex, string);
                // The service's int result is used as an index into ERROR_CODE.values(). A value
                // outside that range throws ArrayIndexOutOfBoundsException, which this catch does
                // not handle, so it reaches the callers' Exception handlers and ends as
                // printFailed.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    Logger.e("小票机打印小票异常！");
                    if (null != printerListener) {
                        // r.ordinal() equals rel, so getErrorString receives the raw result code.
                        printerListener.printFailed(getErrorString(r.ordinal()));
                    }
                } else {
                    Logger.i("小票机正常", "小票机正常执行打印小票" + rel);
                    if (null != printerListener) {
                        printerListener.printSucceed();
                    }
                }
            } catch (RemoteException e) {
                Logger.i("小票机异常 小票机打印小票异常");
                ExceptionUtil.pST(e);
                if (null != printerListener) {
                    printerListener.printFailed(StringUtil.getValue(e.getMessage()));
                }
            }
        }

    /**
     * 发送打印小票命令
     */
    @Override
    public void printTicket (final byte[] data, String memo,PrinterListener printerListener){
        // Like printHandoverBill, but memo picks which timer the wait uses when the printer is not
        // ready.
        try {
            int printerStatus = mGpService.getPrinterConnectStatus(mPrinterIndex);
            if (printerStatus != 3) {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);

                //连接打印机
                if (printerStatus != 2) {
                    if (mPortParam[mPrinterIndex] != null)
                        mPortParam[mPrinterIndex].setPortOpenState(false);
                    connectToDevice(printerListener);
                }

                //开始循环查询打印机状态，待打印机可用时，执行打印
                if (memo.contains("交接")) {
                    // A memo containing 交接 waits on the handover timer, so a handover bill and a
                    // ticket queued together don't cancel each other. memo is read only on this
                    // not-ready path, and a null memo throws here and is reported through
                    // printFailed.
                    startPrintHandoverBillQueryPrinterState(data, printerListener);
                } else {
                    startPrintTicketQueryPrinterState(data, printerListener);
                }
            } else {
                // On the ready path every job, handover or not, goes through
                // sendPrintTicketEscCommand.
                sendPrintTicketEscCommand(data, printerListener);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

        /**
         * 开始循环查询打印机状态.
         * 待打印机可用时，执行打印
         */
        private void startPrintHandoverBillQueryPrinterState (final byte[] data, PrinterListener printerListener){
            // Same replace-then-restart steps as the ticket wait, using the handover timer, task
            // and counter.
            if (printHandoverBillTimerTask != null) {
                printHandoverBillTimerTask.cancel();
                printHandoverBillTimerTask = null;
                printHandoverBillQueryCount = 0;
            }

            if (printHandoverBillTimer != null) {
                printHandoverBillTimer.cancel();
                printHandoverBillTimer = null;
                printHandoverBillQueryCount = 0;
            }

            printHandoverBillTimer = new Timer();

            printHandoverBillTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Also counted before the check, so the sixth tick sends even if the status is
                    // not 3.
                    printHandoverBillQueryCount++;
                    try {
                        //查询打印机状态
                        if (mGpService.getPrinterConnectStatus(mPrinterIndex) == 3
                                || printHandoverBillQueryCount > 5) {
                            Logger.i("小票机打印查询次数===> " + printHandoverBillQueryCount);
                            Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(mPrinterIndex));
                            sendPrintHandoverBillEscCommand(data, printerListener);

                            // Stops only this wait, following the identity check in
                            // stopPrintHandoverBillTimer.
                            stopPrintHandoverBillTimer(this);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        LogToFile.e("小票打印机状态查询错误！H详情: ===> ",LogToFile.getCatchInfo(e));
                        stopPrintHandoverBillTimer(this);
                        if (null != printerListener) {
                            printerListener.printFailed(StringUtil.getValue(e.getMessage()));
                        }
                    }

                }
            };
            // The handover wait keeps the same 200 ms first delay and period.
            printHandoverBillTimer.schedule(printHandoverBillTimerTask, TIME_DELAY, TIME_DELAY);
        }

        /**
         * Stops the given handover bill wait, in the same way as stopPrintTicketTimer.
         */
        private synchronized void stopPrintHandoverBillTimer(TimerTask task) {
            task.cancel();
            if (printHandoverBillTimerTask == task) {
                printHandoverBillTimerTask = null;
                printHandoverBillTimer.cancel();
                printHandoverBillTimer = null;
                printHandoverBillQueryCount = 0;
            }
        }

        /**
         * 发送打印交接单命令
         */
        private void sendPrintHandoverBillEscCommand (byte[] data,PrinterListener printerListener){
            // Same Base64 encoding and result mapping as sendPrintTicketEscCommand; only the log
            // text differs.
            String string = Base64.encodeToString(data, Base64.DEFAULT);
            try {
                int rel = mGpService.sendEscCommand(mPrinterIndex, string);
                // An out-of-range result throws here, as in the ticket send, and the callers'
                // catch blocks handle it.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    Logger.e("小票机打印交接单异常！");
                    if (null != printerListener) {
                        printerListener.printFailed(getErrorString(r.ordinal()));
                    }
                } else {
                    Logger.i("小票机正常", "小票机正常执行打印交接单" + rel);
                    if (null != printerListener) {
                        printerListener.printSucceed();
                    }
                }
            } catch (RemoteException e) {
                Logger.i("小票机异常 小票机打印交接单异常");
                ExceptionUtil.pST(e);

                if (null != printerListener) {
                    printerListener.printFailed(StringUtil.getValue(e.getMessage()));
                }
            }
        }

        /**
         * 开始循环查询打印机状态.
         * 待打印机可用时，执行钱箱打开命令
         *
         * @param data           待打印命令
         * @param cashBoxListener 监听
         */
        private void startOpenCashBoxQueryPrinterState (final byte[] data, CashBoxListener cashBoxListener){
            // Replaces any pending drawer wait; that wait's listener gets no callback.
            if (openBoxTimerTask != null) {
                openBoxTimerTask.cancel();
                openBoxTimerTask = null;
                openBoxQueryCount = 0;
            }

            if (openBoxTimer != null) {
                openBoxTimer.cancel();
                openBoxTimer = null;
                openBoxQueryCount = 0;
            }

            openBoxTimer = new Timer();

            openBoxTimerTask = new TimerTask() {
                @Override
                public void run() {
                    openBoxQueryCount++;
                    try {
                        //查询打印机状态
                        if (mGpService.getPrinterConnectStatus(mPrinterIndex) == 3
                                || openBoxQueryCount > 5) {
                            Logger.i("小票机打印查询次数===> " + openBoxQueryCount);
                            Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(mPrinterIndex));
                            // On the sixth tick the drawer is kicked even if the printer never
                            // reported 3, because CashDrawer does not depend on the printer port.
                            sendOpenCashBoxCommand(data, cashBoxListener);

                            // The drawer wait stops after a single kick, whatever its outcome.
                            stopOpenCashBoxTimer(this);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        LogToFile.e("小票打印机状态查询错误！O详情: ===> ",LogToFile.getCatchInfo(e));
                        // A failed status query ends the wait without kicking the drawer.
                        stopOpenCashBoxTimer(this);
                        if (null != cashBoxListener) {
                            cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                        }
                    }

                }
            };
            openBoxTimer.schedule(openBoxTimerTask, TIME_DELAY, TIME_DELAY);
        }

        /**
         * Stops the given cash box wait, in the same way as stopPrintTicketTimer.
         */
        private synchronized void stopOpenCashBoxTimer(TimerTask task) {
            task.cancel();
            if (openBoxTimerTask == task) {
                openBoxTimerTask = null;
                openBoxTimer.cancel();
                openBoxTimer = null;
                openBoxQueryCount = 0;
            }
        }

        /**
         * 发送开启钱箱命令
         */
        private void sendOpenCashBoxCommand (byte[] data,CashBoxListener cashBoxListener){
            Logger.i("小票机发送钱箱指令！");
            try {
                // Success is reported as soon as kickOutPin2 returns; the code reads nothing back
                // from the drawer.
                CashDrawer cashDrawer = CashDrawer.newInstance();
                cashDrawer.kickOutPin2(100);
                if (null != cashBoxListener) {
                    cashBoxListener.openCashBoxSuccess();
                }
            } catch (Throwable e) {
                // Catches Throwable rather than Exception, so Errors raised by the drawer library
                // also reach openCashBoxError instead of ending the timer thread.
                ExceptionUtil.pST(e);
                Logger.e("小票机异常  小票机打开钱箱异常");
                if (null != cashBoxListener) {
                    cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                }
            }
        }

        @Override
        public void connected (PrinterConnectListener listener){
            // connectStart fires before any check, on the caller's thread.
            if (null != listener) {
                listener.connectStart();
            }
            // With a null sock, isServerClose's sendUrgentData call throws and it returns true, so
            // the first call always opens a socket.
            if (isServerClose(sock)) {
                // The connect runs on the single worker thread, so connectSucceed and
                // connectFailed from this branch arrive on that thread.
                scheduledThreadPool.execute(() -> {
                    try {
                        // The address, port and encoding are read from Constant at run time, so
                        // changed values take effect on the next reconnect.
                        String deviceIP = Constant.printerDeviceIP;
                        int devicePort = Constant.printerDevicePort;
                        String deviceEncoding = Constant.printerDeviceEncoding;
                        // The old socket is closed before the field is replaced; a close failure
                        // is only printed and does not stop the reconnect.
                        if (null != sock) {
                            try {
                                sock.close();
                            } catch (Exception ce) {
                                ExceptionUtil.pST(ce);
                            }
                        }
                        sock = new Socket(deviceIP, devicePort);
                        // Both streams wrap the new socket. getSocketOut and getWriter hand them
                        // to callers, who write the raw bytes or the encoded text.
                        socketOut = new DataOutputStream(sock.getOutputStream());
                        writer = new OutputStreamWriter(socketOut, deviceEncoding);
                        if (null != listener) {
                            listener.connectSucceed();
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("网口打印机状态错误!");
                        if (null != listener) {
                            listener.connectFailed(StringUtil.getValue(e.getMessage()));
                        }
                    }
                });
            } else {
                // A live socket is reported as connected at once on the caller's thread, without
                // touching the executor.
                if (null != listener) {
                    listener.connectSucceed();
                }
            }

        }

        private void connection() {
        }

        @Override
        public void disConnected () {

            // Clearing the instance first means a later getInstance builds a fresh object while
            // this one still closes its streams. Pending polling timers and the GpService port are
            // not touched here.
            try {
                if (null != xPrinter) {
                    xPrinter = null;
                }
                if (null != writer) {
                    // Closed in the order writer, stream, socket, and each field is set to null
                    // only after its close returns.
                    writer.close();
                    writer = null;
                }
                if (null != socketOut) {
                    socketOut.close();
                    socketOut = null;
                }
                if (null != sock) {
                    sock.close();
                    sock = null;
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            } finally {
                // 再次释放未能关闭的资源
                try {
                    // The second pass retries whatever is still non-null, since a close that threw
                    // in the first pass left its field set.
                    if (null != xPrinter) {
                        xPrinter = null;
                    }
                    if (null != writer) {
                        writer.close();
                        writer = null;
                    }
                    if (null != socketOut) {
                        socketOut.close();
                        socketOut = null;
                    }
                    if (null != sock) {
                        sock.close();
                        sock = null;
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }
        }

        /**
         * Receives bind and unbind callbacks for GpService; Android delivers these on the main
         * thread.
         */
        class PrinterServiceConnection implements ServiceConnection {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service is set to null first, so later jobs fail at their status query and
                // report failure. disConnected then closes the socket and clears the instance.
                mGpService = null;
                disConnected();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only the first bind sets the service; a repeated callback while mGpService is
                // set is ignored.
                if (mGpService == null) {
                    mGpService = GpService.Stub.asInterface(service);
                    // Slots must be loaded first, since connectToDevice reads slot 0's open flag.
                    initPortParam();
                    // With a null listener, the result of this first port open is only logged.
                    connectToDevice(null);
                }

            }

        }

        /**
         * 初始化端口参数.
         */
        private void initPortParam () {
            // 获取端口是否打开标志
            boolean[] state = getConnectState();

            // 根据打印机的数量循环查询连接状态
            for (int i = 0; i < 3; i++) {
                PortParamDataBase database = new PortParamDataBase(context);
                mPortParam[i] = new PortParameters();
                // The saved parameters are looked up by slot number as a string, "0" to "2", and
                // the result replaces the entry.
                mPortParam[i] = database.queryPortParamDataBase("" + i);
                // 设置默认打印机端口类型
                mPortParam[i].setPortType(3);
                // The open flag comes from the status read at bind time: true only where the
                // service reported 3.
                mPortParam[i].setPortOpenState(state[i]);
            }
        }

        /**
         * 获取资源连接状态.
         */
        private boolean[] getConnectState () {
            // Starts all false, so a slot whose query throws RemoteException counts as closed.
            boolean[] state = new boolean[3];
            for (int i = 0; i < 3; i++)
                state[i] = false;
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

        /**
         * 连接打印机.
         */
        private void connectToDevice (PrinterConnectListener connectListener){
            if (null == mPortParam || mPortParam.length < 1) {
                return;
            }
            // Works on slot 0 only, and openPort below also uses slot 0.
            PortParameters pp = mPortParam[0];
            // A slot already marked open returns without calling the listener, so the caller's
            // polling timer alone decides what happens next.
            if (pp.getPortOpenState()) {
                return;
            }
            int rel = 0;
            try {
                Logger.i(pp.getPortType() + "");
                Logger.i(pp.getUsbDeviceName());
                String ip = Constant.printerDeviceIP;
                // The port is opened with slot 0, type 3, the IP from Constant and TCP port 9100;
                // Constant.printerDevicePort is not used here.
                rel = mGpService.openPort(0, 3, ip, 9100);
            } catch (RemoteException e) {
                Logger.e("小票打印机端口打开错误！！详情：：" + e.getMessage());
                ExceptionUtil.pST(e);
                LogToFile.e("小票打印机端口打开错误！！详情：", LogToFile.getCatchInfo(e));

                //打印设备异常
                if (null != connectListener) {
                    connectListener.connectFailed(StringUtil.getValue(e.getMessage()));
                }
                // A RemoteException ends the method after connectFailed, and the ERROR_CODE
                // mapping below is skipped.
                return;
            }
            // Same ordinal mapping as the sends: rel selects the ERROR_CODE constant, and an
            // out-of-range value throws.
            GpCom.ERROR_CODE rt = GpCom.ERROR_CODE.values()[rel];
            if (rt != GpCom.ERROR_CODE.SUCCESS) {
                // A port that is already open counts as a success for the listener.
                if (rt == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    Logger.i("打印设备端口已经打开。");

                    //端口已打开
                    if (null != connectListener) {
                        connectListener.connectSucceed();
                    }
                } else {
                    Logger.i("打印设备" + getErrorString(rt.ordinal()) + " 请重试！");

                    //连接失败
                    if (null != connectListener) {
                        // Other codes reach the listener as the text from getErrorString.
                        connectListener.connectFailed(getErrorString(rt.ordinal()));
                    }

                }
            } else {
                Logger.i("打印设备端口打开成功。");

                //首次打开端口成功
                if (null != connectListener) {
                    connectListener.connectSucceed();
                }

            }
        }

        /**
         * sendUrgentData(0) writes one byte of TCP urgent data; any exception, including the one
         * from a null socket, makes this return true. A return of false only shows that the local
         * send did not fail.
         */
        public Boolean isServerClose (Socket so){
            try {
                //发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理
                //至于紧急数据是1个字节还是多个字节，不同的系统不一样，这里是1个字节
                so.sendUrgentData(0);
                return false;
            } catch (Exception se) {
                return true;
            }
        }

        /**
         * Null before the first successful connect and after disConnected.
         */
        public OutputStreamWriter getWriter () {
            return writer;
        }

        /**
         * Null before the first successful connect and after disConnected.
         */
        public OutputStream getSocketOut () {
            return socketOut;
        }

        /**
         * Maps an ERROR_CODE ordinal to the message shown to the user. Values outside 0 to 12 give
         * "未知错误".
         */
        private String getErrorString ( int type){
            String errorString = "";
            // The switch runs on type + 1, so ordinal 0 maps to case 1 ("成功"). For example, rel 4
            // gives type 4, case 5, "小票打印机已经打开". A negative type or one above 12 falls to default.
            switch (type + 1) {
                case 1:
                    errorString = "成功";
                    break;
                case 2:
                    errorString = "失败";
                    break;
                case 3:
                    errorString = "超时";
                    break;
                case 4:
                    errorString = "无效设备参数";
                    break;
                case 5:
                    errorString = "小票打印机已经打开";
                    break;
                case 6:
                    errorString = "无效的端口号";
                    break;
                case 7:
                    errorString = "无效的IP地址";
                    break;
                case 8:
                    errorString = "无效的返回对象";
                    break;
                case 9:
                    errorString = "小票打印机不支持蓝牙";
                    break;
                case 10:
                    errorString = "请开启蓝牙";
                    break;
                case 11:
                    errorString = "小票打印机端口未开启";
                    break;
                case 12:
                    errorString = "无效的蓝牙地址";
                    break;
                case 13:
                    errorString = "小票打印机端口连接";
                    break;
                default:
                    errorString = "未知错误";
            }
            return errorString;
        }
    }
