/*
 * Drives a receipt or label printer through the GpPrintService AIDL service, kept as one shared
 * instance per process. connected() binds the service and registers a status receiver; when the
 * binder arrives, onServiceConnected loads the saved port settings and opens printer 0. The
 * ticket, settle, handover and cash-drawer calls first read printer 0's status. If it is not 3
 * they may reopen the port, then poll on a Timer every 200 ms before sending the caller's bytes as
 * Base64 ESC commands. Results reach the caller's listener from whichever thread sent them. The
 * remaining public methods build and send sample receipt and label commands. disConnected()
 * unbinds, unregisters the receiver and clears the singleton, so the next getInstance builds a
 * fresh object.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 佳博打印机驱动
 */
public class GPrinterDevice implements PrinterInterface {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile GPrinterDevice gPrinter;
    private PrinterServiceConnection conn = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every print path calls
     * through it, so a call made before binding completes throws inside the public method's try
     * block and is reported through that method's failure callback.
     */
    private GpService mGpService = null;
    /**
     * One slot for each printer index 0 to 2, filled by initPortParam. Only slot 0 is opened by
     * connectToDevice, and only slot 0 is reset by the print methods.
     */
    private PortParameters mPortParam[] = new PortParameters[3];
    /**
     * These request codes are compared with the printer.request_code extra in mBroadcastReceiver
     * to decide what a status broadcast is answering.
     */
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;// 系统状态查询
    private static final int REQUEST_PRINT_HANDOVER_BILL = 0xff;//打印交接单查询打印机状态
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;// 打印小票
    private static final int REQUEST_PRINT_LABEL = 0xfd;// 打印标签
    /**
     * Chooses which sample layout the receiver resends when a receipt-response broadcast asks for
     * another copy.
     */
    private boolean isHandover = false;
    /**
     * Set only by the two-argument getInstance when it creates the instance. initPortParam then
     * switches each of the three indices to command type 0x01.
     */
    private boolean isLabelPrinter = false;
    private Context context;
    private PrinterConnectListener connectListener;
    /**
     * Printer index used by the sample methods and by the status toast. The ticket, settle,
     * handover and cash-drawer paths pass 0 directly instead.
     */
    private int mPrinterIndex = 0;// 打印机索引
    /**
     * Lowered by one on each receipt-response broadcast, and another copy is sent only while it
     * stays above zero. Starting from 3, the first two responses resend and the third stops.
     * Starting from 0, the first response drops it to -1 and nothing is sent.
     */
    private int mTotalCopies = 0;// 循环打印模式下，总共需要打印的份数
    /**
     * The ticket, handover and cash-drawer flows each have their own Timer, task and counter.
     * Starting one flow therefore never cancels a wait pending in another.
     */
    private Timer printTicketTimer;//小票机打印定时器
    private TimerTask printTicketTimerTask;//小票机打印定时器任务
    private int printTicketQueryCount = 0;//小票机打印尝试请求次数

    private Timer printHandoverBillTimer;//打印交接单小票打印定时器
    private TimerTask printHandoverBillTimerTask;//打印交接单小票打印定时器任务
    private int printHandoverBillQueryCount = 0;//打印交接单小票打印尝试请求次数

    private Timer openBoxTimer;//开启钱箱打印定时器
    private TimerTask openBoxTimerTask;//开启钱箱打印定时器任务
    private int openBoxQueryCount = 0;//开启钱箱打印尝试请求次数


    /**
     * 单例模式
     */
    private GPrinterDevice(Context context) {
        // This context is used for binding the service, registering the receiver, loading
        // drawables and showing toasts, for the whole life of the singleton.
        this.context = context;
    }

    /**
     * The first caller's context wins. Later calls return the existing instance and ignore their
     * argument until disConnected clears it.
     */
    public static GPrinterDevice getInstance(Context context) {
        if (gPrinter == null) {
            synchronized (GPrinterDevice.class) {
                if (gPrinter == null) {
                    gPrinter = new GPrinterDevice(context);
                }
            }
        }
        return gPrinter;
    }

    /**
     * The label flag takes effect only on the call that creates the instance. If an instance
     * already exists, both arguments are ignored and it keeps its earlier flag.
     */
    public static GPrinterDevice getInstance(Context context, boolean isLabelPrinter) {
        if (gPrinter == null) {
            synchronized (GPrinterDevice.class) {
                if (gPrinter == null) {
                    gPrinter = new GPrinterDevice(context);
                    gPrinter.isLabelPrinter = isLabelPrinter;
                }
            }
        }
        return gPrinter;
    }

    /**
     * 设备连接
     */
    @Override
    public void connected(PrinterConnectListener connectListener) {
        // Only the first listener is kept and told connectStart. Later calls keep the old one and
        // the existing binding, but still register the receiver again.
        if (this.connectListener == null) {
            this.connectListener = connectListener;
            connectListener.connectStart();
        }
        // connection() does nothing while conn is set, so calling connected() again does not bind
        // a second time.
        connection();
        // 注册实时状态查询广播
        context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.real.status"));

        // 票据模式下，可注册该广播，在需要打印纸张的时候会收到
        context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.receipt.response"));
    }

    /**
     * 断开连接
     */
    @Override
    public void disConnected() {
        // Clearing the static reference first means later getInstance calls build a new object,
        // while callers still holding this one keep a disconnected instance.
        if (gPrinter != null) {
            gPrinter = null;
        }
        if (conn != null) {
            // Android does not call onServiceDisconnected for an unbind made by the client, so
            // connectListener gets no callback from this path.
            context.unbindService(conn); // unBindService
            conn = null;
            // One unregister removes both filters registered in connected(). Android throws
            // IllegalArgumentException when the receiver is not registered, so this runs only
            // while a binding from connected() is held.
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 打印测试
     */
    @Override
    public void printTest(PrinterListener listener) {
        // Sends the built-in sample receipt to mPrinterIndex without a status check. sendReceipt
        // declares Exception, and anything it throws becomes printFailed here.
        try {
            sendReceipt(listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 打印小票
     */
    @Override
    public void printTicket(final byte[] printData, String memo, PrinterListener listener) {
        // If printer 0 reports status 3 the data is sent at once on the caller's thread. Status 2
        // skips the reopen and goes straight to polling. Any other status marks slot 0 closed,
        // tries to open the port, and then polls.
        try {
            //获取小票机当前状态
            int printerStatus = mGpService.getPrinterConnectStatus(0);
            if (printerStatus != 3) {
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);
                if (printerStatus != 2) {
                    // connectToDevice returns without calling openPort when the slot claims to be
                    // open, so the flag must be cleared first for the reopen to happen.
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // Passing the print listener here compiles, so it is also a
                    // PrinterConnectListener and receives connectSucceed or connectFailed from the
                    // open attempt before any print result.
                    connectToDevice(listener);
                }
                // A memo containing "交接" waits on the handover timer, and any other memo waits on
                // the ticket timer. A null memo throws NullPointerException here, and the catch
                // below reports it through printFailed.
                if (memo.contains("交接")) {
                    startPrintHandoverBillQueryPrinterState(printData, listener);
                    return;
                } else {
                    startPrintTicketQueryPrinterState(printData, listener);
                    return;
                }
            }
            // Status 3 path: the send and its listener callback both run on the calling thread.
            sendTicketEscCommand(printData, listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * No-op: the listener passed in is never called.
     */
    @Override
    public void printOrderingTicket(byte[] data, PrinterListener listener) {

    }

    /**
     * No-op: the listener passed in is never called.
     */
    @Override
    public void printOrderAdd(byte[] data, PrinterListener listener) {

    }

    /**
     * No-op: the listener passed in is never called.
     */
    @Override
    public void printOrderRefund(byte[] data, PrinterListener listener) {

    }

    /**
     * 打印结算小票
     */
    @Override
    public void printSettleTicket(byte[] data, PrinterListener listener) {
        // Same status handling as printTicket, but a settle ticket always waits on the ticket
        // timer. That timer is shared with non-handover tickets, so a new call replaces any ticket
        // still waiting.
        try {
            //获取小票机当前状态
            int printerStatus = mGpService.getPrinterConnectStatus(0);
            if (printerStatus != 3) {
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);
                if (printerStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(listener);
                }
                startPrintTicketQueryPrinterState(data, listener);
                return;
            }
            sendTicketEscCommand(data, listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 小票打印动作，使用定时器请求机器
     *
     * @param printData 需要打印的二进制数据
     */
    private synchronized void startPrintTicketQueryPrinterState(final byte[] printData, final PrinterListener listener) {
        //一些数据初始化
        if (printTicketTimerTask != null) {
            // Cancelling a task that has not yet sent drops its data. Its listener receives no
            // callback.
            printTicketTimerTask.cancel();
            printTicketTimerTask = null;
            printTicketQueryCount = 0;
        }
        if (printTicketTimer != null) {
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }
        // A new Timer starts its own background thread. That thread runs every poll and every send
        // the task makes.
        printTicketTimer = new Timer();
        printTicketTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick adds one, and the job is sent once the status reads 3 or once the
                // count passes 5, whatever the status is then. With the 200 ms delay and period
                // that is at most 6 × 200 ms = 1.2 s after scheduling. The task cancels itself
                // after a send attempt or a failed query.
                printTicketQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0)
                            || printTicketQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printTicketQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        // Runs on the Timer thread, so printSucceed or printFailed reach the
                        // listener off the caller's thread. The send also happens after six ticks
                        // even if the status never reached 3.
                        sendTicketEscCommand(printData, listener);
                        // Passes this task rather than reading the field, so a task that a newer
                        // call has replaced stops itself without tearing down the newer Timer.
                        endPrintTicketQuery(this);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！T详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                    endPrintTicketQuery(this);
                }
            }
        };
        printTicketTimer.schedule(printTicketTimerTask, 200L, 200L);
    }

    /**
     * Always cancels the given task. The shared timer fields are cleared only if that task is
     * still the current one, and synchronized keeps this check consistent with
     * startPrintTicketQueryPrinterState.
     */
    private synchronized void endPrintTicketQuery(TimerTask task) {
        task.cancel();
        if (printTicketTimerTask == task) {
            printTicketTimer.cancel();
            printTicketTimerTask = null;
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }
    }

    /**
     * 小票打印机发送打印命令
     *
     * @param printData 需要打印的二进制数据
     */
    private void sendTicketEscCommand(byte[] printData, PrinterListener listener) {
        // 写入打印命令
        try {
            // The service takes the command bytes as Base64 text rather than as a byte array.
            String str = Base64.encodeToString(printData, Base64.DEFAULT);
            int rel = mGpService.sendEscCommand(0, str);
            // The returned int is mapped to ERROR_CODE by ordinal. A value outside the enum throws
            // ArrayIndexOutOfBoundsException, which is not a RemoteException, so it reaches the
            // caller's catch or the timer task's catch instead of the handler below.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常 ==> 小票机打印小票异常 ===> " + r);
                if (listener != null) {
                    // getErrorString is keyed by the ordinal. Ordinals outside 0 to 12 read as
                    // "未知错误".
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印小票" + rel);
                if (listener != null) {
                    listener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 交接单打印设备连接
     */
    @Override
    public void printHandoverBill(byte[] data, PrinterListener listener) {
        // Mirrors printSettleTicket, but waits on the handover timer so a pending handover bill
        // and a pending ticket can coexist. A second handover call still replaces the first one's
        // wait.
        try {
            //获取小票机当前状态
            int printerStatus = mGpService.getPrinterConnectStatus(0);
            if (printerStatus != 3) {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                LogToFile.w("小票打印机状态异常！H详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);
                if (printerStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(listener);
                }
                startPrintHandoverBillQueryPrinterState(data, listener);
                return;
            }
            sendTicketEscCommand(data, listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 交接单小票打印动作，使用定时器请求机器
     *
     * @param printData 需要打印的二进制数据
     */
    private void startPrintHandoverBillQueryPrinterState(final byte[] printData, final PrinterListener listener) {
        //一些数据初始化
        if (printHandoverBillTimerTask != null) {
            // As with tickets, a handover bill still waiting is dropped here without any listener
            // callback.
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
                // Same bound as the ticket poll: a send at the latest on the sixth tick, about 1.2
                // s after scheduling.
                printHandoverBillQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0)
                            || printHandoverBillQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printHandoverBillQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        // Sends through the same ticket ESC path, on the Timer thread.
                        sendTicketEscCommand(printData, listener);
                        endPrintHandoverBillQuery(this);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                    endPrintHandoverBillQuery(this);
                }
            }
        };
        printHandoverBillTimer.schedule(printHandoverBillTimerTask, 200L, 200L);
    }

    /**
     * Clears the shared handover fields only when the finishing task is still the current one, so
     * a replaced task cannot cancel its successor's Timer.
     */
    private synchronized void endPrintHandoverBillQuery(TimerTask task) {
        task.cancel();
        if (printHandoverBillTimerTask == task) {
            printHandoverBillTimer.cancel();
            printHandoverBillTimerTask = null;
            printHandoverBillTimer = null;
            printHandoverBillQueryCount = 0;
        }
    }

    /**
     * 开启钱箱
     */
    @Override
    public void openCashBox(byte[] printData, CashBoxListener listener) {
        // Same flow as printSettleTicket with its own timer, but results come back through
        // CashBoxListener. The caller supplies the drawer command bytes, which are sent unchanged
        // as ESC data.
        try {
            //获取小票机当前状态
            int printerStatus = mGpService.getPrinterConnectStatus(0);
            if (printerStatus != 3) {
                Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> " + printerStatus);
                LogToFile.w("小票打印机状态异常！O详情===> ", " 状态不为3！尝试重新连接！状态为===> " + printerStatus);
                if (printerStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // Like the print listeners, the CashBoxListener also receives the connect
                    // result of this port open.
                    connectToDevice(listener);
                }
                startOpenCashBoxQueryPrinterState(printData, listener);
                return;
            }
            sendOpenCashBoxCommand(printData, listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 开启钱箱动作，使用定时器请求机器
     *
     * @param printData 需要发送的二进制数据
     */
    private void startOpenCashBoxQueryPrinterState(final byte[] printData, final CashBoxListener listener) {
        //一些数据初始化
        if (openBoxTimerTask != null) {
            // A drawer request still waiting is dropped here, and its listener is not told.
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
                // At most six 200 ms ticks before the command is sent regardless of status.
                openBoxQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0)
                            || openBoxQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + openBoxQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        // openCashBoxSuccess or openCashBoxError is delivered on the Timer thread.
                        sendOpenCashBoxCommand(printData, listener);
                        endOpenCashBoxQuery(this);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                    }
                    endOpenCashBoxQuery(this);
                }
            }
        };
        openBoxTimer.schedule(openBoxTimerTask, 200L, 200L);
    }

    /**
     * Tears down the shared drawer timer only if the finishing task is still the current one.
     */
    private synchronized void endOpenCashBoxQuery(TimerTask task) {
        task.cancel();
        if (openBoxTimerTask == task) {
            openBoxTimer.cancel();
            openBoxTimerTask = null;
            openBoxTimer = null;
            openBoxQueryCount = 0;
        }
    }

    /**
     * 打印机发送开启钱箱命令
     *
     * @param printData 需要发送的二进制数据
     */
    private void sendOpenCashBoxCommand(byte[] printData, CashBoxListener listener) {
        // 写入命令
        try {
            String str = Base64.encodeToString(printData, Base64.DEFAULT);
            int rel = mGpService.sendEscCommand(0, str);
            // Same ordinal mapping as sendTicketEscCommand, but failures are described with
            // GpCom.getErrorText instead of getErrorString.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常  小票机打开钱箱执行异常 " + GpCom.getErrorText(r));
                if (listener != null) {
                    listener.openCashBoxError(GpCom.getErrorText(r));
                }
            } else {
                Logger.i("小票机正常  小票机打开钱箱正常执行" + rel);
                if (listener != null) {
                    listener.openCashBoxSuccess();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常  小票机打开钱箱异常");
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 绑定打印服务
     */
    private void connection() {
        // One binding per instance; conn is cleared only in disConnected.
        if (conn != null) {
            return;
        }
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(context, GpPrintService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later, asynchronously,
        // in onServiceConnected on the main thread, so mGpService is still null when this returns.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
    }

    /**
     * 打印机参数设置
     */
    private void initPortParam() {
        // 通过保存的参数设置端口
        boolean[] state = getConnectState();
        for (int i = 0; i < 3; i++) {
            PortParamDataBase database = new PortParamDataBase(this.context);
            mPortParam[i] = new PortParameters();
            // Loads the saved parameters stored under the keys "0", "1" and "2". The saved port
            // type is then overridden with 2 for every slot.
            mPortParam[i] = database.queryPortParamDataBase(i + "");
            mPortParam[i].setPortType(2);// Set port connection type
            // A port that already reports status 3 is marked open, so the connectToDevice call
            // that follows leaves it untouched.
            mPortParam[i].setPortOpenState(state[i]);// Set port open state
            try {
                if (mGpService != null) {
                    if (isLabelPrinter) {
                        // Failures are swallowed per index, so the remaining slots are still
                        // configured.
                        mGpService.setCommandType(i, 0x01, true);
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 获取打印机连接状态
     */
    private boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                // A RemoteException for one index leaves that entry false and the loop goes on to
                // the next.
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                ExceptionUtil.pST(e);
            }
        }
        return state;
    }

    /**
     * 连接打印机
     */
    private void connectToDevice(PrinterConnectListener listener) {
        if ((mPortParam == null) || (mPortParam.length < 1)) {
            return;
        }
        PortParameters param = mPortParam[0];
        // Nothing happens when slot 0 is marked open. The print methods clear the flag first
        // whenever they want a real reopen.
        if (!param.getPortOpenState()) {
            // Open port
            int rel = 0;
            try {
                Logger.i(param.getPortType() + "");
                Logger.i(param.getUsbDeviceName());
                // Opens printer 0 with slot 0's port type and the device name held in
                // Constant.printerDeviceName.
                rel = mGpService.openPort(0, param.getPortType(),
                        Constant.printerDeviceName, 0);
            } catch (RemoteException e) {
                // Only one listener is told: the explicit one if given, otherwise connectListener.
                // The onServiceConnected path passes null, so its result goes to connectListener.
                if (listener != null) {
                    listener.connectFailed(StringUtil.getValue(e.getMessage()));
                } else if (connectListener != null) {
                    connectListener.connectFailed(StringUtil.getValue(e.getMessage()));
                }
                Logger.e("小票打印机端口打开错误！！详情：：" + e.getMessage());
                ExceptionUtil.pST(e);
                LogToFile.e("小票打印机端口打开错误！！详情：", LogToFile.getCatchInfo(e));
                return;
            }
            // DEVICE_ALREADY_OPEN is only logged. Neither listener gets connectSucceed or
            // connectFailed in that case.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    Logger.i("打印设备端口已经打开。");
                } else {
                    if (listener != null) {
                        // The error text comes from getErrorString keyed by the enum ordinal.
                        listener.connectFailed(getErrorString(r.ordinal()));
                    } else if (connectListener != null) {
                        connectListener.connectFailed(getErrorString(r.ordinal()));
                    }
                    Logger.i("打印设备" + getErrorString(r.ordinal()) + " 请重试！");
                }
            } else {
                Logger.i("打印设备端口打开成功。");
                if (listener != null) {
                    listener.connectSucceed();
                } else if (connectListener != null) {
                    connectListener.connectSucceed();
                }
            }
        }
    }

    /**
     * Sample
     */
    public void sendReceipt(PrinterListener listener) throws Exception {

        EscCommand esc = new EscCommand();
        // The initialize command resets the printer's modes, so the justification and print modes
        // that follow start from a known state.
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText("Sample\n"); // Print text
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align

		/*Print text*/
        esc.addText("Print text\n");
        esc.addText("Welcome to use SMARNET printer!\n");
        esc.addText("佳博智匯票據打印機\n", "GB2312");
        esc.addPrintAndLineFeed();

        esc.addText("智汇" +
                "");
        // The absolute positions 6 and 10 below are counted in the motion units set here, placing
        // the three words at fixed columns on one line.
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络" +
                "");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();
		
		/* Print bitmap */
        esc.addText("Print bitmap!\n"); // Print text
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gprinter);
        // Adds the bundled drawable as a raster image, with 384 as the width argument and 0 as the
        // mode argument.
        esc.addRastBitImage(mBitmap, 384, 0); // Print bitmap

        // Print code128
        esc.addText("Print code128\n"); // Print text
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);//Set printing position of HRI characters
        esc.addSetBarcodeHeight((byte) 60); //Set barcode height
        esc.addSetBarcodeWidth((byte) 1); //Set barcode width
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /* Print QRcode */
        esc.addText("Print QRcode\n"); // Print text
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // Set the error correction level
        esc.addSelectSizeOfModuleForQRCode((byte) 3);// Set qrcode size
        esc.addStoreQRCodeData("www.smarnet.cc");// Set qrcode content
        esc.addPrintQRCode();// Print qrcode
        esc.addPrintAndLineFeed();

        /* Set to center align */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Completed!\r\n");
        // Appends the pulse command on the F5 pin with both timing bytes at 255, then feeds 8
        // lines.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 8);

        // getCommand returns every byte added so far. GpUtils.ByteTo_byte turns the Vector<Byte>
        // into a byte[] for Base64.
        Vector<Byte> datas = esc.getCommand(); // Set the a collection of commands

		/* Printer */
        String str = Base64.encodeToString(GpUtils.ByteTo_byte(datas), Base64.DEFAULT);
        int rel = mGpService.sendEscCommand(mPrinterIndex, str);
        // Any RemoteException from the send above propagates, because this method declares throws
        // Exception.
        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
        if (r != GpCom.ERROR_CODE.SUCCESS) {
            if (listener != null) {
                listener.printFailed(GpCom.getErrorText(r));
            }
        } else if (listener != null) {
            listener.printSucceed();
        }
    }

    /**
     * Sample with response
     */
    private void sendReceiptWithResponse() {

        // Same layout as sendReceipt without the bitmap, followed by a printer status query. The
        // receiver calls it to send another copy when a receipt-response broadcast arrives.
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        esc.addText("Sample\n"); // Print text
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// Set to left align

		/*Print text*/
        esc.addText("Print text\n");
        esc.addText("Welcome to use SMARNET printer!\n");
        esc.addText("佳博智匯票據打印機\n", "GB2312");
        esc.addPrintAndLineFeed();

        esc.addText("智汇" +
                "");
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络" +
                "");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        // Print code128
        esc.addText("Print code128\n"); // Print text
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);//Set printing position of HRI characters
        esc.addSetBarcodeHeight((byte) 60); //Set barcode height
        esc.addSetBarcodeWidth((byte) 1); //Set barcode width
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /* Print QRcode */
        esc.addText("Print QRcode\n"); // Print text
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // Set the error correction level
        esc.addSelectSizeOfModuleForQRCode((byte) 3);// Set qrcode size
        esc.addStoreQRCodeData("www.smarnet.cc");// Set qrcode content
        esc.addPrintQRCode();// Print qrcode
        esc.addPrintAndLineFeed();

        /* Set to center align */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("Completed!\r\n");
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 8);

        //add query status of printer
        esc.addQueryPrinterStatus();

        Vector<Byte> datas = esc.getCommand(); // Set the a collection of commands

		/* Printer */
        String str = Base64.encodeToString(GpUtils.ByteTo_byte(datas), Base64.DEFAULT);
        try {
            int rel = mGpService.sendEscCommand(mPrinterIndex, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 发送交接单打印命令
     */
    private void sendHandoverBillWithResponse() {

        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        // Line spacing 20 applies to everything printed until the later spacing changes to 5 and
        // 40.
        esc.addSetLineSpacing((byte) 20);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		/*Logo*/
        Bitmap mBitmap = null;
        try {
            Logger.i("小票机获取网络logo失败，打印本地logo!");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.print_logo);
            if (opts.mCancel || opts.outHeight == -1 || opts.outWidth == -1) {
                Logger.i("本地logo图片已损毁！！！！");
            } else {
                Logger.i("本地logo图片完整！！！！");
                mBitmap = logo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logo is added at its own width and then recycled once it is in the command.
        if (mBitmap != null) {
            esc.addRastBitImage(mBitmap, mBitmap.getWidth(), 0); // Print bitmap
            esc.addPrintAndLineFeed();
            mBitmap.recycle();
        }
		
        /*Print text*/
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("示例店");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("地址：");
        esc.addText("示例市示例区示例路1号"); // Print text
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("账单号：");
        esc.addText("20171130154551464664"); // Print text
        esc.addPrintAndLineFeed();
        esc.addText("服务员：");
        esc.addText("小红"); // Print text
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"); // Print text
        esc.addPrintAndLineFeed();

		/*Print text*/
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Header columns at 0, 195 and 290. The item rows below reuse 195 and 290 so quantities
        // and amounts line up under their headings.
        esc.addSetAbsolutePrintPosition((short) (0));
        esc.addText("品名");
        esc.addSetAbsolutePrintPosition((short) (195));
        esc.addText("数量");
        esc.addSetAbsolutePrintPosition((short) (290));
        esc.addText("金额");
        esc.addSetLineSpacing((byte) 5);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"); // Print text
        esc.addPrintAndLineFeed();

        esc.addSetLineSpacing((byte) 40);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

        // Five demo rows whose raw values are (i+1)×7.50 and (i+1)×10.80. For the third row (i =
        // 2) that gives 22.5 and about 32.4 before StringUtil.doubleFormat formats them.
        for (int i = 0; i < 5; i++) {
            esc.addText("地方特产" + (i + 1));
            esc.addSetAbsolutePrintPosition((short) (195));
            esc.addText(StringUtil.doubleFormat((i + 1) * 7.50, 1));
            esc.addSetAbsolutePrintPosition((short) (290));
            esc.addText(StringUtil.doubleFormat((i + 1) * 10.80, 1));
            esc.addPrintAndLineFeed();
        }
        esc.addText("\n");

		/*Print text*/
        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 2);
        // The summary columns are computed offsets: 38×1 = 38, 35×4 = 140, 35×6+28 = 238 and 50×6
        // = 300. Later lines use 43×6 = 258 and 35×7 = 245.
        esc.addSetAbsolutePrintPosition((short) (38 * 1));
        esc.addText("总计");
        esc.addSetAbsolutePrintPosition((short) (35 * 4));
        esc.addText(StringUtil.doubleFormat(1654.75, 1));
        esc.addSetAbsolutePrintPosition((short) (35 * 6 + 28));
        esc.addText("折扣");
        esc.addSetAbsolutePrintPosition((short) (50 * 6));
        esc.addText(StringUtil.doubleFormat(135.54, 1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (38 * 1));
        esc.addText("余额+支付宝");
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (38 * 1));
        esc.addText("购买商品件数合计");
        esc.addSetAbsolutePrintPosition((short) (43 * 6));
        esc.addText("5");
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (38 * 1));
        esc.addText("找零");
        esc.addSetAbsolutePrintPosition((short) (43 * 6));
        esc.addText(StringUtil.doubleFormat(21.58, 1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) (38 * 1));
        esc.addText("实付");
        esc.addSetAbsolutePrintPosition((short) (35 * 7));
        // Switches to font A with the second mode flag on just for the paid amount, then returns
        // to font B with every flag off for the unit text.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText(StringUtil.doubleFormat(700.545, 1));
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("元");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();
        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

		/*Print text*/
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// Set to center align
        Date date = new Date();
        // Time comes before the date, formatted in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd", Locale.getDefault());
        esc.addText(dateFormat.format(date));
        esc.addPrintAndFeedLines((byte) 1);
        // Relative position 25 moves the thank-you line right from where the previous feed left
        // it.
        esc.addSetRelativePrintPositon((short) 25);
        esc.addText("谢谢惠顾，欢迎下次光临！"); // Print text
        esc.addPrintAndFeedLines((byte) 1);
        esc.addText("000-00000000");


        esc.addPrintAndFeedLines((byte) 4);
        esc.addPrintAndLineFeed();
        Vector<Byte> datas = esc.getCommand(); // Set the a collection of commands
		/* Print */
        String str = Base64.encodeToString(GpUtils.ByteTo_byte(datas), Base64.DEFAULT);
        try {
            // Only a RemoteException is handled here; the mapped result r is not reported to
            // anyone.
            int rel = mGpService.sendEscCommand(0, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
        }
    }


    /**
     * 标签打印命令
     *
     * @param listener 打印回执监听
     */
    public void sendLabel(PrinterListener listener) {
        // Builds a label command for a 35 by 25 label with gap 4 and a batch-mode status query,
        // then draws five text lines at y 0, 20, 40, 100 and 120. Unlike the ticket path it sends
        // without checking printer status and reports the result to the listener.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(35, 25); // Set label size
        tsc.addGap(4); // Set the vertical distance between two labels
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// Set label direction
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.BATCH);
        tsc.addReference(0, 0);// Set the label home coordinates
        tsc.addTear(EscCommand.ENABLE.ON); // Open tear-off mode
        tsc.addCls();// Clear image buffer
        tsc.addText(10, 0, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "招牌开心全家福?六粒粒粒粒粒粒粒粒粒");
        tsc.addText(10, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "加紫菜肉松");
        tsc.addText(10, 40, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "少酱");

        tsc.addText(10, 100, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "排号:Z017");
        tsc.addText(20, 120, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "1/1");


        tsc.addPrint(1);
        // Prints one copy, then sounds the buzzer with arguments 2 and 100.
        tsc.addSound(2, 100);
        String str = Base64.encodeToString(GpUtils.ByteTo_byte(tsc.getCommand()), Base64.DEFAULT);
        try {
            // Label data goes through sendLabelCommand rather than sendEscCommand, to
            // mPrinterIndex.
            int rel = mGpService.sendLabelCommand(mPrinterIndex, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                if (listener != null) {
                    listener.printFailed(GpCom.getErrorText(r));
                }
            } else if (listener != null) {
                listener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Label with response to print
     */
    public void sendLabelWithResponse() {
        // Sample label of 60 by 60 with text, bitmap, QR code, CODE128 barcode, buzzer and drawer
        // pulse. Failures are shown as a toast through a cast of context to BaseActivity, so the
        // stored context must be a BaseActivity or the cast throws ClassCastException.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 60); // Set label size
        tsc.addGap(0); // Set the vertical distance between two labels
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// Set label direction
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        tsc.addReference(0, 0);// Set the label home coordinates
        tsc.addTear(EscCommand.ENABLE.ON); // Open tear-off mode
        tsc.addCls();// Clear image buffer
        // Draw a text
        tsc.addText(20, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "Welcome to use SMARNET printer!");
        // Draw a bitmap
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.gprinter);
        tsc.addBitmap(20, 50, LabelCommand.BITMAP_MODE.OVERWRITE, b.getWidth(), b);
        // Draw a QRcode
        tsc.addQRCode(250, 80, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0,
                " www.smarnet.cc");
        // Draw a barcode
        tsc.add1DBarcode(20, 250, LabelCommand.BARCODETYPE.CODE128, 100,
                LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, "SMARNET");
        // Two arguments: the first is the label set count and the second the copy count.
        tsc.addPrint(1, 1); // Print labels
        tsc.addSound(2, 100); // The buzzer
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand(); // Setting Commands
		/* Printer */

        String str = Base64.encodeToString(GpUtils.ByteTo_byte(datas), Base64.DEFAULT);
        try {
            int rel = mGpService.sendLabelCommand(mPrinterIndex, str);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }


    /**
     * 异常错误转化为描述
     *
     * @param code 错误编码
     * @return 异常描述
     */
    private String getErrorString(int code) {
        // Switching on code + 1 means case k matches ordinal k - 1. For example, ordinal 0 maps to
        // case 1 ("成功") and ordinal 4 maps to case 5. Any code below 0 or above 12 falls to the
        // default.
        switch (code + 1) {
            case 1:
                return "成功";
            case 2:
                return "失败";
            case 3:
                return "超时";
            case 4:
                return "无效设备参数";
            case 5:
                return "小票打印机已经打开";
            case 6:
                return "无效的端口号";
            case 7:
                return "无效的IP地址";
            case 8:
                return "无效的返回对象";
            case 9:
                return "小票打印机不支持蓝牙";
            case 10:
                return "请开启蓝牙";
            case 11:
                return "小票打印机端口未开启";
            case 12:
                return "无效的蓝牙地址";
            case 13:
                return "小票打印机端口连接";
            default:
                return "未知错误";
        }
    }

    /**
     * 打印机管理类实现ServiceConnection，用于绑定服务
     */
    class PrinterServiceConnection implements ServiceConnection {
        /**
         * Called when the service connection is lost. It clears the binder, tells connectListener,
         * then runs disConnected, which unbinds, unregisters the receiver and drops the singleton.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
            if (connectListener != null) {
                connectListener.connectFailed("连接失败");
            }
            disConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Adopts the binder only while none is held. initPortParam must run before
            // connectToDevice, because connectToDevice reads slot 0's open flag and port type.
            if (mGpService == null) {
                mGpService = GpService.Stub.asInterface(service);
                initPortParam();
                // Passing null sends the connect result to connectListener.
                connectToDevice(null);
            }
        }

    }

    /**
     * 设置状态广播接收
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logs every received action under the tag "TAG".
            Log.d("TAG", action);
            switch (action) {
                case "action.device.real.status":
                    // 业务逻辑的请求
                    int requestCode = intent.getIntExtra("printer.request_code", -1);

                    // 判断请求码，是则进行业务操作
                    if (requestCode == MAIN_QUERY_PRINTER_STATUS) {
                        // A missing extra defaults to 16, which sets only the 0x10 bit, so it is
                        // shown as a query timeout. Bits combine: a status of 3 yields "脱机缺纸".
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        String str;
                        if (status == 0) {
                            str = "打印机正常";
                        } else {
                            str = "打印机 ";
                            // Every mask is below 0x80, so the byte cast never turns a set bit
                            // negative and each test is a plain bit check.
                            if ((byte) (status & 1) > 0) {
                                str += "脱机";
                            }
                            if ((byte) (status & 2) > 0) {
                                str += "缺纸";
                            }
                            if ((byte) (status & 4) > 0) {
                                str += "开盖";
                            }
                            if ((byte) (status & 8) > 0) {
                                str += "出错";
                            }
                            if ((byte) (status & 0x10) > 0) {
                                str += "查询超时";
                            }
                        }

                        ((BaseActivity) context).showToastShort(context, "打印机：" + mPrinterIndex
                                + " 状态：" + str);
                    } else if (requestCode == REQUEST_PRINT_RECEIPT) {
                        // Status 0 prints the sample receipt with no listener. Any failure from
                        // that send is only logged.
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        if (status == 0) {
                            try {
                                sendReceipt(null);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                        } else {
                            // The status value itself is passed to getErrorString, so the toast
                            // shows the text that getErrorString maps to that number.
                            Toast.makeText(context, "打印机状态错误:" + getErrorString(status), Toast.LENGTH_SHORT).show();
                        }
                    } else if (requestCode == REQUEST_PRINT_HANDOVER_BILL) {
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        if (status == 0) {
                            Logger.i("打印交接单查询小票机状态正常！");
                        } else {
                            Toast.makeText(context, "打印机状态错误:" + getErrorString(status), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case "action.device.receipt.response":
                    // Each response broadcast counts one copy as done. Another copy is sent only
                    // while copies remain, with isHandover choosing the layout.
                    mTotalCopies -= 1;
                    if (mTotalCopies > 0) {
                        if (isHandover)
                            sendHandoverBillWithResponse();
                        else
                            sendReceiptWithResponse();
                    }
                    break;
            }
        }
    };
}
