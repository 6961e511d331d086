/*
 * Drives a receipt printer exposed by a bound print service, sending raw ESC/POS byte streams
 * through the service's print method. A single shared instance binds the service in connected();
 * the ServiceConnection callback then stores the remote printer handle and reports to the connect
 * listener. Every print and cash-drawer method checks that handle first. If it is null they report
 * failure, otherwise they forward the bytes and report success once the remote call returns.
 * disConnected() drops the shared instance and unbinds, so the next getInstance call builds a
 * fresh device that must be connected again.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.landi.print.service.EscPrinter;
import com.landi.print.service.PrintBinder;
import com.orhanobut.logger.Logger;

/**
 * 本地小票打印机，通过打印服务绑定进行打印
 */
public class LDEscPrintDevice implements PrinterInterface {
    /**
     * Used only as the log tag in the connection callbacks.
     */
    private String TAG = LDEscPrintDevice.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile LDEscPrintDevice ldEscPrintDevice;
    /**
     * Taken from whichever getInstance call creates the instance; later calls pass a context that
     * is ignored.
     */
    private Context context;
    /**
     * Kept from the last non-null listener given to connected(), so a null argument leaves the
     * previous listener in place.
     */
    private PrinterConnectListener connectListener;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected; every print
     * method branches on it.
     */
    private EscPrinter printer;

    //  测试打印的小票内容
    public static final String ORDER_TO_THE_MERCHANT = new String(new String(LDEscCommand.reset)
            + new String(LDEscCommand.alignment_left00)
            + "商家联" + "-----------" + "\n"
            + new String(LDEscCommand.alignment_center01) + "**#" + 1 + " " + "示例外卖" + "\n"
            + "示例科技-" + "餐饮解决方案" + "\n" + "货到付款[2.01元]"
            + "\n"
            + new String(LDEscCommand.alignment_left00) + "下单时间："
            + "07-1210:19" + "\n"
            + "示例餐饮" + "\n" + "我先生[门店新客]" + "\n*************"
            + "\n" + "-----1号口袋---" + "\n"
            + "果粒橙       *10  " + "1.0" + "\n" + "呵呵哒     *1 " + "0.01" + "\n" +
            "-------" + "其他" + "----" + "\n" + "餐盒费                                1.0" + "\n"
            + "配送费                                1.0" + "\n"
            + "----------" + "\n"
            + "原价：2.01元" + "   "
            + "（未付款）" + "2.01元" + "  " + "\n"
            + "*******" + "\n\n" + new String(LDEscCommand.cutPaper_1D_56_00));


    /**
     * Binding is asynchronous, so printer stays null, and print calls report failure, until
     * onServiceConnected fires after bindEscPrintService.
     */
    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG,"///  onServiceConnected");
            // Wraps the raw binder in the generated AIDL proxy so print calls go through IPC to
            // the service.
            printer = EscPrinter.Stub.asInterface(service);
            if(connectListener != null){
                connectListener.connectSucceed();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG,"///  onServiceDisconnected");
            // Cleared first so that a print racing with the disconnect takes the "not in effect"
            // failure branch instead of calling a dead proxy.
            printer = null;
            if(connectListener != null){
                connectListener.connectFailed("连接失败");
            }
            // Also unbinds and drops the shared instance, so reconnecting needs a new getInstance
            // followed by connected().
            disConnected();
        }

        @Override
        public void onBindingDied(ComponentName name) { // AIDL连接异常
            Logger.d(TAG,"///  onBindingDied");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Logger.d(TAG,"///  onNullBinding");
        }
    };

    /**
     * Returns the existing instance whenever one exists, even if the context passed now differs
     * from the one it was built with.
     */
    public static LDEscPrintDevice getInstance(Context context){
        if(ldEscPrintDevice == null){
            synchronized (LDEscPrintDevice.class){
                // Second null check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(ldEscPrintDevice == null){
                    ldEscPrintDevice = new LDEscPrintDevice(context);
                }
            }
        }
        return ldEscPrintDevice;
    }

    private LDEscPrintDevice(Context context) {
        this.context = context;
    }

    @Override
    public void connected(PrinterConnectListener listener) {
        // connectStart is reported before binding begins; success or failure arrives later through
        // the ServiceConnection.
        if(listener != null){
            this.connectListener = listener;
            this.connectListener.connectStart();
        }
        Intent intent = new Intent();
        // BIND_AUTO_CREATE asks the system to start the service if it is not already running, so
        // the bind does not depend on it being up.
        PrintBinder.bindEscPrintService(context,intent,connectService,Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disConnected() {
        // Clearing the static field means a later getInstance creates a new object, while callers
        // holding this reference keep a device whose connection is gone.
        if(ldEscPrintDevice != null){
            ldEscPrintDevice = null;
        }
        if(connectService != null){
            PrintBinder.unBindService(context,connectService);
        }
    }

    /**
     * The message argument is not used; only the bytes are sent.
     */
    @Override
    public void printTicket(byte[] data, String message, PrinterListener listener) {
        try {
            // A null printer means either connected() was never called or the service has not
            // connected yet, or has disconnected since.
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    // Success here means the remote print call returned without throwing, not that
                    // paper was confirmed printed.
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught, so a runtime exception from the service call
            // propagates to the caller instead of reaching the listener.
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Sends the fixed sample receipt, which starts with a reset, ends with a paper cut and is
     * encoded as GBK so the Chinese text matches the printer's byte expectations.
     */
    @Override
    public void printTest(PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(ORDER_TO_THE_MERCHANT.getBytes("GBK"));
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (Exception e) {
            // Catches Exception rather than RemoteException because getBytes("GBK") can throw
            // UnsupportedEncodingException.
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Same flow as printTicket, but any exception, not only RemoteException, is turned into a
     * printFailed callback.
     */
    @Override
    public void printSettleTicket(byte[] data, PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Identical flow to printTicket, with remote failures reported through the listener.
     */
    @Override
    public void printOrderAdd(byte[] data, PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Same flow, except the null-printer message reads "printer is null" instead of "print service
     * not in effect".
     */
    @Override
    public void printOrderingTicket(byte[] data, PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印机为空");
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printOrderRefund(byte[] data, PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printHandoverBill(byte[] data, PrinterListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.printSucceed();
                }
            }else{
                if(listener != null){
                    listener.printFailed("打印服务未生效");
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * The drawer-kick command is sent as ordinary print data, so it travels the same path as a
     * receipt and reports through the cash box listener.
     */
    @Override
    public void openCashBox(byte[] data, CashBoxListener listener) {
        try {
            if(printer != null){
                printer.print(data);
                if(listener != null){
                    listener.openCashBoxSuccess();
                }
            }else{
                if(listener != null){
                    listener.openCashBoxError("打印服务未生效");
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if(listener != null){
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Maps numeric result codes to Chinese messages: 1 is success and codes 2 through 13 name
     * specific faults. For example, 3 returns the timeout text.
     */
    private String getErrorString(int code) {
        switch (code) {
            case 2 : return "失败";
            case 3 : return "超时";
            case 4 : return "无效设备参数";
            case 5 : return "小票打印机已经打开";
            case 6 : return "无效的端口号";
            case 7 : return "无效的IP地址";
            case 8 : return "无效的返回对象";
            case 9 : return "小票打印机不支持蓝牙";
            case 10 : return "请开启蓝牙";
            case 11 : return "小票打印机端口未开启";
            case 12 : return "无效的蓝牙地址";
            case 13 : return "小票打印机端口连接";
            case 1 : return "成功";
            // Any code outside 1 to 13, including 0 and negatives, falls through to the
            // unknown-error text.
            default : return "未知错误";
        }
    }
}
