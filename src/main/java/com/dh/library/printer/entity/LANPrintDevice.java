/*
 * Drives a network receipt printer through a single shared instance that runs every socket and
 * print step on one background thread. initPrint stores the context and replaces the executor,
 * then opens the connection through LANEscCommand. reconnect and printData queue their work on
 * that same executor, so initPrint must run first and queued tasks run in submission order.
 * Helpers append text to byte buffers, keep the tail of a code, format values and position titles.
 */
package com.dh.library.printer.entity;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.printer.command.LANEscCommand;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网打印机
 */
public class LANPrintDevice {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the executor and context below.
     */
    private static LANPrintDevice lanPrintDevice = new LANPrintDevice();

    private LANPrintDevice() {
    }

    public static LANPrintDevice getInstance() {
        return lanPrintDevice;
    }

    /**
     * Kept for showing toasts from handPrintException; set by each initPrint call.
     */
    private Context context;
    /**
     * Null until initPrint runs. reconnect and printData submit to it, so they need initPrint
     * called first.
     */
    private ExecutorService scheduledThreadPool = null;

    //最大打印宽度
    private short PAPER_MAX_LENGTH = 575;
    //单个字符宽度
    private short PAPER_DOUBLE_STRIGULA = 25;
    //单品名称前边距
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;
    //分类名称前边距
    private short CATE_TITLE_PREFIX_LENGTH = 175;

    /**
     * 初始化打印机的网络连接
     *
     * @param ip
     * @param port
     * @param encoding
     */
    public void initPrint(final String ip, final int port, final String encoding, final Context context) {
        this.context = context;
        // shutdown lets tasks already queued on the old executor finish but rejects new ones;
        // later work goes to the new single thread.
        if (scheduledThreadPool != null) scheduledThreadPool.shutdown();
        scheduledThreadPool = Executors.newSingleThreadExecutor();
        // Connection errors in this overload reach ExceptionUtil.pST only; no listener is told.
        scheduledThreadPool.execute(() -> {
            try {
                //初始化网络连接
                LANEscCommand.getInstance().openSocket(ip, port, encoding, context);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        });
    }

    /**
     * 启动打印任务  初始化网络连接
     *
     * @param printListener
     */
    public void initPrint(final String ip, final int port, final String encoding, final Context context, final PrinterConnectListener printListener) {
        // connectStart runs on the calling thread before any background work begins.
        if (printListener != null) {
            printListener.connectStart();
        }
        this.context = context;
        if (scheduledThreadPool != null) scheduledThreadPool.shutdown();
        scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            try {
                // Skips opening a socket when the existing connection already reports alive, and
                // reports success straight away.
                if (!isOpenAlive(false)) {
                    //初始化网络连接
                    LANEscCommand.getInstance().openSocket(ip, port, encoding, context, printListener);
                } else {
                    if (printListener != null) {
                        printListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                // Any exception from the check or the open is reported through connectFailed with
                // its message.
                if (printListener != null) {
                    printListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 判断连接是否可用
     *
     * @param isCycle
     * @return
     */
    public boolean isOpenAlive(boolean isCycle) {
        return LANEscCommand.getInstance().isOpenAlive(isCycle);
    }

    /**
     * 重新连接打印机
     *
     * @param isCycle
     * @param printListener
     */
    public void reconnect(final boolean isCycle, final PrinterConnectListener printListener) {
        // Queued behind any pending connect or print task on the single thread.
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand.getInstance().reconnect(isCycle, printListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (printListener != null) {
                    printListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 向已连接的打印机打印数据
     *
     * @param printData
     */
    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        // Runs on the executor thread, so listener callbacks arrive there, not on the caller's
        // thread.
        scheduledThreadPool.execute(() -> {
            try {
                //向打印队列中添加数据
                if (printData != null) {
                    //判断连接是否可用
                    if (LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        //向打印机发送数据
                        LANEscCommand.getInstance().addPrintBytes(printData);
                        // Success is reported once addPrintBytes returns without throwing.
                        if (printListener != null) {
                            printListener.printSucceed();
                        }
                    } else {
                        // A dead connection is reported as a failure and nothing is sent.
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    // Null data fails at once without checking the connection.
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                // The listener hears the message first; handPrintException then also shows a toast
                // unless isCycle is true.
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * 打印取单码后lastLen位
     *
     * @param snCode
     * @param lastLen
     * @throws IOException
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        String snCodeLast;
        int snCodeLength = snCode.length();
        // Keeps the last lastLen characters: "A1234567" with lastLen 4 prints "4567". A code no
        // longer than lastLen is printed whole.
        if (snCodeLength <= lastLen) {
            snCodeLast = snCode;
            LANEscCommand.getInstance().addPrintText(getPrintDataValue(snCodeLast));
        } else {
            snCodeLast = snCode.substring(snCodeLength - lastLen);
            LANEscCommand.getInstance().addPrintText(getPrintDataValue(snCodeLast));
        }
    }

    /**
     * 打印取单码后lastLen位
     *
     * @param history
     * @param snCode
     * @param lastLen
     * @throws IOException
     */
    public byte[] getLastPrintString(byte[] history, String snCode, int lastLen) throws IOException {
        String snCodeLast;
        byte[] printData;
        int snCodeLength = snCode.length();
        // Same tail rule as the method above, but the text bytes are appended to a copy of history
        // and returned instead of being queued.
        if (snCodeLength <= lastLen) {
            snCodeLast = snCode;
            //追加字节到打印命令
            printData = addPrintBytes(history, LANEscCommand.getInstance().getPrintText(getPrintDataValue(snCodeLast)));
        } else {
            snCodeLast = snCode.substring(snCodeLength - lastLen);
            //追加字节到打印命令
            printData = addPrintBytes(history, LANEscCommand.getInstance().getPrintText(getPrintDataValue(snCodeLast)));
        }
        return printData;
    }

    /**
     * 获取名称位置
     *
     * @param title
     * @param titlePrefix
     * @return
     */
    private short getTitleAbsolutePos(String title, short titlePrefix) {
        // Example: title "ab", prefix 138 gives 437; width 2*25*4 = 200; 437 - 100 = 337; result
        // 168. An empty or blank title gives 437/2 = 218.
        int regionLen = PAPER_MAX_LENGTH - titlePrefix;
        if (EmptyUtils.isEmpty(title) || title.trim().isEmpty()) {
            return (short) (regionLen / 2);
        } else {
            int width = title.length() * PAPER_DOUBLE_STRIGULA * 4;
            regionLen -= width / 2;
            // Clamped so a very long title starts at 0 instead of a negative offset.
            if (regionLen < 0) {
                regionLen = 0;
            }
            return (short) (regionLen / 2);
        }
    }

    private String getPrintDataValue(String printText) {
        // Null or empty becomes "", then surrounding spaces are trimmed.
        return (EmptyUtils.isEmpty(printText) ? "" : printText).trim();
    }

    private String getPrintDataValue(BigDecimal value) {
        // Null becomes zero; two places with half-up rounding turn 1.005 into 1.01 and 2.5 into
        // 2.50.
        return (EmptyUtils.isEmpty(value) ? BigDecimal.ZERO : value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    private void handPrintException(Exception exception, boolean isCycle) {
        // 将异常信息显示到UI
        ExceptionUtil.pST(exception);
        // Toasts only when isCycle is false; ExceptionUtil.pST is called either way.
        if (!isCycle) {
            String errInfo = "打印异常" + exception.getMessage();
            CustomToast.showShortToastSafe(context, errInfo);
        }
    }

    /**
     * 合并一个byte数组
     *
     * @param data1
     * @param data2
     * @return
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Concatenates: {1,2} and {3} give {1,2,3}. A null array throws NullPointerException.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 添加打印数据
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] addBytes) {
        // Returns a new array of printData followed by addBytes; neither input is changed, so
        // callers must keep the returned value.
        byte[] bytes = new byte[printData.length + addBytes.length];
        System.arraycopy(printData, 0, bytes, 0, printData.length);
        System.arraycopy(addBytes, 0, bytes, printData.length, addBytes.length);
        return bytes;
    }

}
