package com.dh.library.lan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.dh.library.R;
import com.dh.library.constant.Constant;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.lan.LANEscCommand.ENABLE;
import com.dh.library.lan.LANEscCommand.FONT;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 类描述：WIFI打印机 工具类
 */
public class LANPrinter {

    private static LANPrinter lanPrinter = new LANPrinter();

    /**
     * 执行连接操作线程池
     **/
    private ExecutorService scheduledThreadPool = null;

    /**
     * 当前LAN指令操作对象
     **/
    private LANEscCommand lanEscCommand = new LANEscCommand();

    private Context context;

    private Timer timer;

    private TimerTask timerTask;

    public static LANPrinter getInstance() {
        return lanPrinter;
    }

    /**
     * 定时检查最近是否有打印操作，无操作时关闭连接
     **/
    private void initTimer(final String ipAddr, int port, String encoding, final Context context, final PrinterConnectListener connectListener) throws Exception {
        timerCancel();
        closeIOAndSocket();
        closeUpdatePeriod = SPUtil.getSPIntegerData("LANPrintRecentlyUpdateCheckPeriod");
        if (closeUpdatePeriod <= 0) closeUpdatePeriod = 30;
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Logger.e("LANPrinter--->" + TimeUtils.getCurTimeString());
                if (!SPUtil.getSPBooleanData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddr))) {
                    try {
                        timerCancel();
                        closeIOAndSocket();
                        Logger.e("关闭当前LAN-Printer连接");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("关闭当前LAN-Printer连接失败" + StringUtil.getValue(e.getMessage()));
                    }
                } else {
                    Logger.e("当前LAN-Printer连接30s内有操作");
                    SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddr), false);
                }
            }
        };
        timer.schedule(timerTask, closeUpdatePeriod * 1000, closeUpdatePeriod * 1000);
    }

    public void timerCancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 关闭当前打印机IO和Socket连接
     **/
    public void closeIOAndSocket() throws Exception {
        getCurLanEscCommand().closeIOAndSocket();
    }

    /**
     * 当前连接是否处于连接状态
     **/
    public boolean isOpenAlive(boolean isCycle) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        return curLanEscCommand.isOpenAlive(isCycle);
    }

    public boolean isOpenAlive(String ipAddr, int port, String encoding) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        return curLanEscCommand.isOpenAlive(ipAddr, port, encoding);
    }

    /**
     * 当前连接是否为指定的连接
     **/
    public boolean isSamePrinterConnect(String ipAddr, int port, String encoding) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        return curLanEscCommand.isSameConnect(ipAddr, port, encoding);
    }

    /**
     * 重连当前连接
     **/
    public void reconnect(final boolean isCycle, final PrinterConnectListener connectListener) {
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand curLanEscCommand = getCurLanEscCommand();
                curLanEscCommand.reconnect(isCycle, connectListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    public LANEscCommand getCurLanEscCommand() {
        return lanEscCommand != null ? lanEscCommand : new LANEscCommand();
    }

    /**
     * 初始化Print
     **/
    public void initPrint(String ipAddr, int port, String encoding, boolean isCycle, final Context context, PrinterConnectListener connectListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (connectListener != null) connectListener.connectStart();
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (isCycle || !isOpenAlive(false)) {
                    if (isOpenAlive(false))
                        closeIOAndSocket();
                    curLanEscCommand.openSocket(ipAddr, port, encoding, context, connectListener);
                } else {
                    if (connectListener != null) connectListener.connectSucceed();
                }
            } catch (Exception e) {
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    /**
     * 初始化Print
     **/
    public void initPrintConnect(final String ipAddr, final int port, final String encoding, final Context context, final PrinterConnectListener connectListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (connectListener != null) connectListener.connectStart();
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (isOpenAlive(ipAddr, port, encoding)) {
                    if (connectListener != null) connectListener.connectSucceed();
                } else {
                    closeIOAndSocket();
                    curLanEscCommand.openSocket(ipAddr, port, encoding, context, connectListener);
                }
            } catch (Exception e) {
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    /**
     * 初始化Print
     **/
    public void initPrintSinglePrinterConnect(final String ipAddr, final int port, final String encoding, final Context context, final PrinterConnectListener connectListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        if (connectListener != null) connectListener.connectStart();
        scheduledThreadPool.execute(() -> {
            try {
                if (isOpenAlive(ipAddr, port, encoding)) {
                    if (connectListener != null) connectListener.connectSucceed();
                } else {
                    closeIOAndSocket();
                    curLanEscCommand.openSocket(ipAddr, port, encoding, context, connectListener);
                }
            } catch (Exception e) {
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    public static final byte[] setCodeSize = new byte[8];
    public static final byte[] setCodeLevel = {};
    public static byte[] setCode = new byte[8];
    public static final byte[] printCode = LDEscCommand.printQRCode;

    //设置LAN打印机二维码
    public byte[] getQRCodeBytes(byte[] conents, String content, String strNewData, int size) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byte[] byData = addPrintBytes(conents, curLanEscCommand.getLocation((byte) 0x01));
        ArrayList<byte[]> list = printQr(content, size);
        for (int i = 0; i < list.size(); ++i) {
            byData = LANPrinter.addPrintBytes(byData, list.get(i));
        }
        byData = addPrintBytes(byData, curLanEscCommand.getPrintText(strNewData));
        return byData;
    }

    public byte[] getTitleBytes(byte[] byData, String strData) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byData = addPrintBytes(byData, curLanEscCommand.getLocation((byte) 0x01));
        byData = addPrintBytes(byData, new byte[]{});
        byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        byData = addPrintBytes(byData, curLanEscCommand.getPrintText(strData));
        byData = addPrintBytes(byData, curLanEscCommand.getPrintAndLineFeed());
        byData = addPrintBytes(byData, curLanEscCommand.getInitializePrinter());
        byData = addPrintBytes(byData, curLanEscCommand.getPrintAndLineFeed());
        byData = addPrintBytes(byData, curLanEscCommand.getPrintText("\n"));
        return byData;
    }

    /**
     * 打印加粗文本
     **/
    public byte[] getBoldTextBytes(byte[] byData, String strData) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byData = addPrintBytes(byData, curLanEscCommand.getLocation((byte) 0x01));
        byData = addPrintBytes(byData, new byte[]{});
        byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        byData = addPrintBytes(byData, curLanEscCommand.getPrintText(strData));
        byData = addPrintBytes(byData, curLanEscCommand.getPrintAndLineFeed());
        byData = addPrintBytes(byData, curLanEscCommand.getInitializePrinter());
        return byData;
    }

    /**
     * 打印指定大小字体
     **/
    public byte[] getBoldTextBytes(byte[] byData, String strData, int fontSizeRate, int position, boolean isEnter) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byData = addPrintBytes(byData, curLanEscCommand.getLocation((byte) position));
        byData = addPrintBytes(byData, new byte[]{});
        if (fontSizeRate == 1) {
            byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
        } else if (fontSizeRate == 2) {
            byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        } else {
            byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        }
        byData = addPrintBytes(byData, curLanEscCommand.getPrintText(strData));
        if (isEnter) byData = addPrintBytes(byData, curLanEscCommand.getPrintAndLineFeed());
        byData = addPrintBytes(byData, new byte[]{});
        byData = addPrintBytes(byData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
        return byData;
    }

    private short PAPER_MAX_LENGTH = 575;
    private short PAPER_DOUBLE_STRIGULA = 25;
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;
    private short CATE_TITLE_PREFIX_LENGTH = 175;
    private int closeUpdatePeriod = 1;
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    //二维码设置码
    public static void doSetCode(String qrcode) {
        setCode[0] = 0x1D;
        setCode[1] = 0x28;
        setCode[2] = 0x6B;
        setCode[3] = (byte) (qrcode.length() + 3);
        setCode[4] = 0x00;
        setCode[5] = 0x31;
        setCode[6] = 0x50;
        setCode[7] = 0x30;
    }

    //设置二维码大小
    public static void doSetQrSize(int ps) {
        setCodeSize[0] = 0x1D;
        setCodeSize[1] = 0x28;
        setCodeSize[2] = 0x6B;
        setCodeSize[3] = 0x03;
        setCodeSize[4] = 0x00;
        setCodeSize[5] = 0x31;
        setCodeSize[6] = 0x43;
        setCodeSize[7] = (byte) ps;
    }

    /**
     * 数组拷贝
     **/
    public static void CopyArray(byte[] ary, byte[] toda) {
        for (int i = 0; i < toda.length; i++)
            toda[i] = ary[i];
    }

    /**
     * 打印二维码
     **/
    public ArrayList<byte[]> printQr(String qrcode, int ps) throws IOException {
        ArrayList<byte[]> list = new ArrayList<>();
        doSetQrSize(ps);
        list.add(setCodeSize);
        list.add(setCodeLevel);
        doSetCode(qrcode);
        list.add(setCode);
        final String qrstr = qrcode + "\r\n\r\n";
        byte[] data = qrstr.getBytes(Charset.defaultCharset());
        byte[] newdata = new byte[data.length];
        CopyArray(data, newdata);
        list.add(newdata);
        list.add(printCode);
        return list;
    }

    public byte[] getPrintTakeOutKitchenTestTicket(final Printer printerData, final LANPrinterListener printListener) {
        try {
            if (!isOpenAlive(false)) {
                if (printListener != null) printListener.printFailed("");
                return null;
            }
            LANEscCommand curLanEscCommand = getCurLanEscCommand();
            byte[] data;
            try {
                data = curLanEscCommand.getInitializePrinter();
                data = getTitleBytes(data, "" + ((!StringUtil.getValue(printerData.prnName).trim().isEmpty() ? "(" + StringUtil.getValue(printerData.prnName) + ")" : "") + "]"));
                data = addPrintBytes(data, curLanEscCommand.getPrintText("" + StringUtil.getValue(printerData.name)));
                data = addPrintBytes(data, curLanEscCommand.getPrintAndLineFeed());
                data = addPrintBytes(data, curLanEscCommand.getPrintText("" + StringUtil.getValue(printerData.ipAddr)));
                data = addPrintBytes(data, curLanEscCommand.getPrintAndLineFeed());
                data = addPrintBytes(data, curLanEscCommand.getPrintText("" + StringUtil.getValue(printerData.portType)));
                data = addPrintBytes(data, curLanEscCommand.getPrintAndLineFeed());
                String portType = PrinterPImpl.getPortType(context, StringUtil.getValue(printerData.portType));
                if (!EmptyUtils.isEmpty(portType) && !portType.trim().isEmpty()) {
                    data = addPrintBytes(data, curLanEscCommand.getPrintText("" + portType));
                    data = addPrintBytes(data, curLanEscCommand.getPrintAndLineFeed());
                }
                data = addPrintBytes(data, curLanEscCommand.getPrintText("" + TimeUtils.getCurTimeString()));
                data = addPrintBytes(data, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                data = addPrintBytes(data, curLanEscCommand.getPrintText("!'#$&‘’()*+,-./:;<=>?|[\\]^_`{}~\"@\n0123456789\nABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz"));
                data = addPrintBytes(data, curLanEscCommand.getPrintAndLineFeed());
                data = getQRCodeBytes(data, "", "欢迎使用云餐通,关注公众号获取更多资讯", 0x07);
                data = addPrintBytes(data, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                data = addPrintBytes(data, curLanEscCommand.getCutPaper());
                if (printListener != null) printListener.printSucceed();
                return data;
            } catch (Exception e) {
                handPrintException(e, false);
                if (printListener != null) printListener.printFailed(e.getMessage());
            }
        } catch (Exception e) {
            handPrintException(e, false);
            if (printListener != null) printListener.printFailed(e.getMessage());
        }
        return null;
    }


    /**
     * 外卖厨房退单
     */
    public byte[] getPrintTakeOutKitchenRefundBill(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        byte[] printData = null;
        LANEscCommand escCommand = getCurLanEscCommand();
        try {
            if (toOrder == null) {
                if (printListener != null)
                    printListener.printFailed("总单打印数据异常");
                return printData;
            }
            // The connection is checked before any bytes are built, so a dead printer yields null
            // rather than a slip.
            if (!escCommand.isOpenAlive(isCycle)) {
                if (printListener != null)
                    printListener.printFailed("打印机连接异常");
                return printData;
            }
            // The initialize command comes first so the slip starts from the printer's default
            // state.
            printData = escCommand.getInitializePrinter();
            String prnName = printerData.prnName;
            // prnName is used unless it is empty or only whitespace; then the printer's name
            // stands in.
            printData = getTitleBytes(printData, "[外卖退单]" + (EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty() ? printerData.name : prnName));
            printData = addPrintBytes(printData, escCommand.getPrintText("\n"));
            printData = getBoldTextBytes(printData, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
            printData = addPrintBytes(printData, escCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            String orderId = StringUtil.getValue(toOrder.shopOrderId);
            // shopOrderId is preferred; orderId is used only when it is empty.
            printData = addPrintBytes(printData, escCommand.getPrintText("订单号:" + (orderId.isEmpty() ? StringUtil.getValue(toOrder.orderId) : orderId)));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            // A "zero" wmget means store delivery; anything else means pickup. The time label
            // below depends on the same test.
            printData = addPrintBytes(printData, escCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提")));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());

            String delayTime = StringUtil.getValue(toOrder.delayTime);
            // A blank delay time means immediate delivery.
            if (delayTime.trim().isEmpty()) delayTime = "立即送达";

            printData = getBoldTextBytes(printData, (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" : "到店时间:") + delayTime, 3, 0, true);

            // compareTo ignores scale, so a fee such as "0.00" also counts as zero and the
            // delivery-fee line is left out.
            if (StringUtil.getDecimalValue(StringUtil.getValue(toOrder.deliverFee)).compareTo(BigDecimal.ZERO) != 0) {
                printData = addPrintBytes(printData, escCommand.getPrintText("配送费: ￥" + StringUtil.getValue(toOrder.deliverFee)));
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            }
            if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            }

            if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            }

            // The pickup marker "到店自取" is treated like a blank address and not printed.
            if (!StringUtil.getValue(toOrder.addr).trim().isEmpty() && !StringUtil.getValue(toOrder.addr).trim().equals("到店自取"))
                printData = addPrintBytes(printData, escCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));

            // The order memo is printed only when it is non-blank and this printer's prnMemo flag
            // is set.
            if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                // The reset to all-OFF modes after the memo must follow, or this mode would carry
                // on into the rest of the slip.
                printData = addPrintBytes(printData, escCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue("总注:")));
                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));
                // 标准模式
                printData = addPrintBytes(printData, escCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
            }
            printData = addPrintBytes(printData, escCommand.getPrintTextNewSingleLine("----------------------------------------------"));

            printData = addPrintBytes(printData, escCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));
            printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(toOrder.payOutTime)));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());

            String palmId = "";
            if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty())
                palmId = StringUtil.getValue(toOrder.palmId);
            printData = addPrintBytes(printData, escCommand.getPrintText("收银员:" + StringUtil.getValue(palmId)));
            printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 40));

            printData = addPrintBytes(printData, escCommand.getPrintText("点单员:" + StringUtil.getValue(palmId)));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));

            // The feed comes before the cut so the last lines are not cut off.
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 6));
            printData = addPrintBytes(printData, escCommand.getCutPaper());
            // Success is reported only after the whole slip has been assembled.
            if (printListener != null)
                printListener.printSucceed();
        } catch (final Exception e) {
            if (printListener != null)
                printListener.printFailed(e.getMessage());
            handPrintException(e, isCycle);
            // Null, not the partly built array, so a failed slip is never handed on to the caller.
            return null;
        }
        return printData;
    }


    /**
     * 以太网打印小票
     * @param mTOOrder 当前订单
     * @param info 当前打印机
     * @param isCashierCustomer 为 true 时不打印结算明细
     * @param isCycle 连接检测及异常处理所用标志
     * @param printListener 当前打印实现
     * @param isPrintSecureCard 是否打印安心卡
     * @return 打印数据, 失败时为 null
     */
    public byte[] getPrintTakeOutKitchenCashierBill(final TOOrder mTOOrder, final Printer info,
                                              final boolean isCashierCustomer, final boolean isCycle,
                                              final LANPrinterListener printListener, boolean isPrintSecureCard) {

        LANEscCommand curLanEscCommand = getCurLanEscCommand();

        // The outer try also catches exceptions thrown from the inner catch, including from the
        // listener or handPrintException. Either way the caller gets null.
        try {
            if (mTOOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("\u603b\u5355\u6253\u5370\u6570\u636e\u5f02\u5e38");
                }
                return null;
            }
            // 判断连接是否打开
            if (!curLanEscCommand.isOpenAlive(isCycle)) {
                if (printListener != null) {
                    printListener.printFailed("\u6253\u5370\u673a\u8fde\u63a5\u5f02\u5e38");
                }
                return null;
            }
            try {
                // 初始化打印机
                byte[] printDataBytes = curLanEscCommand.getInitializePrinter();
                String printerName = info.prnName;
                int printerId = info.id;

                // A blank prnName, including whitespace only, falls back to info.name for the
                // title.
                if (EmptyUtils.isEmpty(printerName) || printerName.trim().isEmpty()) {
                    printerName = info.name;
                }
                // 判断是否是结账单
                boolean isSettleSingle = false;
                String receiptName = "[\u6d88\u8d39\u5355]";
                // Only isPayoff equal to "1" (ignoring case) makes this a settled receipt. Any
                // other value keeps the default label and also suppresses the settlement block
                // further down. Within a settled receipt, orderStatus "7" selects the alternative
                // label.
                if (!EmptyUtils.isEmpty(mTOOrder) && !EmptyUtils.isEmpty(mTOOrder.isPayoff)
                        && !StringUtil.getValue(mTOOrder.isPayoff).trim().isEmpty()
                        && StringUtil.getValue(mTOOrder.isPayoff).equalsIgnoreCase("1")) {
                    isSettleSingle = true;
                    if (StringUtil.getValue(mTOOrder.orderStatus).equalsIgnoreCase("7")) {
                        receiptName = "[\u7ed3\u8d26\u5355(\u5df2\u9000\u5355)]";
                    } else {
                        receiptName = "[\u7ed3\u8d26\u5355]";
                    }
                }
                // 标题
                printDataBytes = getTitleBytes(printDataBytes, receiptName + printerName);
                // 其它序号、订单类型信息
                printDataBytes = getBoldTextBytes(printDataBytes, "===#" +
                        StringUtil.getValue(mTOOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(mTOOrder.islive)) + "===");
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                        "[" + getOrderChannel(StringUtil.getValue(mTOOrder.islive)) + "]#" + StringUtil.getValue(mTOOrder.daysn)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                // 订单编号
                String newOrderId = StringUtil.getValue(mTOOrder.shopOrderId);
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u8ba2\u5355\u53f7:" +
                        (newOrderId.isEmpty() ? StringUtil.getValue(mTOOrder.orderId) : newOrderId)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                // wmget being zero picks the first label. The same test below picks which time
                // label goes with delayTime.
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u914d \u9001:" +
                        (StringUtil.isStringZero(StringUtil.getValue(mTOOrder.wmget)) ? "\u95e8\u5e97\u914d\u9001" : "\u95e8\u5e97\u81ea\u63d0")));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                String delayTimes = StringUtil.getValue(mTOOrder.delayTime);
                // A blank delayTime is replaced by a fixed text rather than printed empty.
                String delayTime = delayTimes.trim().isEmpty() ? "\u7acb\u5373\u9001\u8fbe" : delayTimes;
                printDataBytes = getBoldTextBytes(printDataBytes, (StringUtil.isStringZero(
                        StringUtil.getValue(mTOOrder.wmget)) ? "\u9884\u5b9a\u65f6\u95f4:" + delayTime : "\u5230\u5e97\u65f6\u95f4:" + delayTime), 3, 0, true);
                if (!StringUtil.getValue(mTOOrder.wmname).trim().isEmpty()) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                            "\u59d3\u540d:" + StringUtil.getValue(mTOOrder.wmname)));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                }
                if (!StringUtil.getValue(mTOOrder.phone).trim().isEmpty()) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                            "\u7535\u8bdd:" + StringUtil.getValue(mTOOrder.phone)));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                }
                // The address is skipped when it is blank or equals this one fixed text.
                if (!StringUtil.getValue(mTOOrder.addr).trim().isEmpty() &&
                        !StringUtil.getValue(mTOOrder.addr).trim().equals("\u5230\u5e97\u81ea\u53d6")) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                            "\u5730\u5740:" + StringUtil.getValue(mTOOrder.addr)));
                }
                // 单据备注信息
                if (!EmptyUtils.isEmpty(mTOOrder.odbaObgd) && !mTOOrder.odbaObgd.trim().isEmpty()) {
                    // Both conditions are required: the order must have a non-blank memo and the
                    // printer must have prnMemo enabled.
                    if (!EmptyUtils.isEmpty(info.prnMemo) && info.prnMemo) {
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                        // This print-mode switch stays in effect until the reset to all OFF below.
                        // Dropping the reset would leave the rest of the receipt in this mode.
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                                ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF));
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue("\u603b\u6ce8:")));
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(
                                StringUtil.getValue(mTOOrder.odbaObgd))));
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                                ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF));
                    }
                }
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u4eba\u6570:" + StringUtil.getValueDefaultAcross(mTOOrder.peopleNum)));
                // 结账时间
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOOrder.payOutTime)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());

                // The same palmId value fills both staff fields printed below, and stays empty
                // when palmId is blank.
                String staffName = "";
                if (!EmptyUtils.isEmpty(StringUtil.getValue(mTOOrder.palmId)) && !StringUtil.getValue(mTOOrder.palmId).trim().isEmpty()) {
                    staffName = StringUtil.getValue(mTOOrder.palmId);
                }
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u6536\u94f6\u5458:" + StringUtil.getValue(staffName)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u70b9\u5355\u5458:" + StringUtil.getValue(staffName)));

                // 菜单列表标题
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // The header columns at 200, 300 and 420 must match the positions used for each
                // item row in the loop. Move them together.
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u5546\u54c1"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u4efd\u6570"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u5355\u4ef7"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u91d1\u989d"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());

                // The totals are instance fields, so they are reset at the start of each call. Two
                // overlapping calls on one instance would add into the same sums.
                menuAmount = BigDecimal.ZERO;
                dsPerMealAmount = BigDecimal.ZERO;
                dsNotPerMealAmount = BigDecimal.ZERO;

                // 菜单列表
                if (!EmptyUtils.isEmpty(mTOOrder)
                        && !EmptyUtils.isEmpty(mTOOrder.info)) {
                    for (TOMenu toMenu : mTOOrder.info) {
                        boolean isSelectPrinter = false; // 默认不选中, 区分出启用菜品
                        // An item with no prId list, or any item when this printer's id is 0,
                        // prints on every printer. Otherwise the item prints only if printerId is
                        // in its list. For example, prId {3, 5} prints on printer 5 and is skipped
                        // on printer 4.
                        if (!EmptyUtils.isEmpty(toMenu.prId) && printerId != 0) {
                            for (int i = 0, size = toMenu.prId.length; i < size; i++) {
                                if (toMenu.prId[i] == printerId) {
                                    isSelectPrinter = true;
                                    break;
                                }
                            }
                        } else {
                            isSelectPrinter = true;
                        }
                        if (isSelectPrinter) {
                            String menuNum = toMenu.num;
                            // Items with an empty or zero num are neither printed nor added to any
                            // total.
                            if (!EmptyUtils.isEmpty(toMenu) && !EmptyUtils.isEmpty(menuNum)
                                    && StringUtil.isStringNotZero(menuNum)) {
                                String dsMemo = "";
                                // An item counts as marked with "%" when its discount is blank or
                                // numerically equal to 1. compareTo ignores scale, so "1", "1.0"
                                // and "1.00" are all marked, while "0.9" is not.
                                if (EmptyUtils.isEmpty(toMenu.discount) || toMenu.discount.trim().isEmpty()
                                        || StringUtil.getDecimalValue(toMenu.discount.trim()).compareTo(BigDecimal.ONE) == 0) {
                                    dsMemo += "%";
                                }
                                // The bold setting is read from preferences for each item, so a
                                // change takes effect on the next item printed.
                                boolean isNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                // The length is in chars and includes the "%" marker. A bold name
                                // longer than 4, or a plain one longer than 9, is printed on its
                                // own line so it does not run into the quantity column at 200. For
                                // example, "%" plus a 4-char name gives 5, which breaks in bold
                                // mode but not in plain mode.
                                int boldByteSize = (dsMemo + StringUtil.getValue(toMenu.name)).length();
                                // 名称过长时换行打印
                                if (isNameBold ?  boldByteSize > 4 : boldByteSize > 9) {
                                    if (isNameBold) {
                                        printDataBytes = getBoldTextBytes(printDataBytes, StringUtil.getValue(dsMemo + toMenu.name), 3, 0, true);
                                    } else {
                                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(
                                                dsMemo + toMenu.name)));
                                    }
                                } else {
                                    if (isNameBold) {
                                        printDataBytes = getBoldTextBytes(printDataBytes, StringUtil.getValue(
                                                dsMemo + toMenu.name), 3, 0, false);
                                    } else {
                                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                                                StringUtil.getValue(dsMemo + toMenu.name)));
                                    }
                                }
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(menuNum) +
                                        "*" + StringUtil.getValue(toMenu.unit)));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.price)));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.amount)));
                                // The description goes on its own line under the item's row, after
                                // one feed.
                                if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe)));
                                }
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                // Each counted item goes into exactly one of the two partial
                                // totals below, so menuAmount always equals dsPerMealAmount plus
                                // dsNotPerMealAmount.
                                menuAmount = menuAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));

                                if (!dsMemo.trim().isEmpty()) {
                                    dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                } else {
                                    dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                }
                            }
                        }
                    }
                }

                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // 配送费
                if (StringUtil.getDecimalValue(StringUtil.getValue(mTOOrder.deliverFee)).compareTo(BigDecimal.ZERO) != 0) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u914d\u9001\u8d39: \uffe5" + StringUtil.getValue(mTOOrder.deliverFee)));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndLineFeed());
                }
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("1.\u5546\u54c1\u603b\u4ef7:"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 380));
                // The same mode switch and reset surround each highlighted amount. Keep them
                // paired.
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                        ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF));
                // This total covers only the items printed on this printer, while the grand total
                // further down comes from the order's own amount. The two can differ whenever the
                // printer filter skipped items.
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(menuAmount)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                        ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 50));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u975e\u6807\u793a\u7c7b\u8d39\u7528:"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 50));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u6807\u793a%\u53f7\u7c7b\u8d39\u7528:"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsPerMealAmount)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("2.\u4f18\u60e0"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                // A non-numeric dsAmount makes Double.parseDouble throw. That ends in the inner
                // catch: the listener gets printFailed and null is returned instead of partial
                // bytes.
                if (!EmptyUtils.isEmpty(mTOOrder) && !EmptyUtils.isEmpty(mTOOrder.dsAmount)
                        && !mTOOrder.dsAmount.isEmpty() &&  Double.parseDouble(mTOOrder.dsAmount) != 0) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u6298\u6263:"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("(" +
                            StringUtil.getValue(mTOOrder.palmId) + ")"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 170));
                    // The discount is shown as a percentage, so 0.85 multiplied by 100 prints as
                    // 85%. A zero or empty discount leaves out the percentage and still prints the
                    // deducted amount.
                    if (!EmptyUtils.isEmpty(mTOOrder.discount) && !mTOOrder.discount.isEmpty() &&  Double.parseDouble(mTOOrder.discount) != 0) {
                        printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(
                                StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(mTOOrder.discount).multiply(
                                        BigDecimal.valueOf(100)), 0) + "%"));
                    }
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("-" + StringUtil.getValue(mTOOrder.dsAmount)));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                }
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u603b\u8ba1"));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 380));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                        ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOOrder.amount)));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                        ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // 结算明细
                if (!isCashierCustomer && isSettleSingle) {
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u7ed3\u7b97\u660e\u7ec6"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    // Without payWayVOS, one row is built from payWay and factAmount. If payWay is
                    // also empty, the block has only its heading and totals.
                    if (EmptyUtils.isEmpty(mTOOrder) || EmptyUtils.isEmpty(mTOOrder.payWayVOS)) {
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(mTOOrder.payWay))) {
                            printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("[\u660e\u7ec6]"));
                            printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOOrder.payWay)));
                            printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 220));
                            printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOOrder.factAmount)));
                            printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    } else {
                        // 支付方式的结算明细列表
                        for (TOPayWay mTOPayWay : mTOOrder.payWayVOS) {
                            // Null entries in payWayVOS are skipped without printing a row.
                            if (!EmptyUtils.isEmpty(mTOPayWay)) {
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("[\u660e\u7ec6]"));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOPayWay.payName)));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 220));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOPayWay.amount)));
                                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                        }
                    }
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u5b9e\u6536"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 380));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                            ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText(StringUtil.getValue(mTOOrder.factAmount)));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSelectPrintModes(FONT.FONTA,
                            ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                }
                // 店铺二维码
                String shopQRCode = SPUtil.getSPData("ShopQRCode");
                String shopQRDesc = SPUtil.getSPData("ShopQRDesc");
                // The shop QR code and its description come from stored preferences. The code is
                // printed only when it is non-blank.
                if (!shopQRCode.trim().isEmpty()) {
                    printDataBytes = getQRCodeBytes(printDataBytes, shopQRCode, shopQRDesc, 7);
                }

                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                // The card section is independent of the settlement state and depends only on
                // isPrintSecureCard.
                if (isPrintSecureCard) {
                    printDataBytes = getTitleBytes(printDataBytes, "\u5916\u5356\u5b89\u5fc3\u5361");
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("| \u5c97  \u4f4d |"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 180));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u59d3\u540d"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("|"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u4f53\u6e29"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));

                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("| \u5236\u4f5c\u4eba |"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("|"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("| \u6253\u5305\u5458 |"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("|"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("| \u914d\u9001\u5458 |"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 300));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("|"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                    printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintText("\u5411\u6bcf\u4e00\u4e2a\u987e\u5ba2\u90d1\u91cd\u627f\u8bfa\u98df\u54c1\u5b89\u5168\u6709\u4fdd\u969c,\u751f\u4ea7\u914d\u9001\u91d1\u989d\u8ffd\u6eaf,\u8bf7\u60a8\u653e\u5fc3\u4eab\u7528"));
                }

                // Five lines are fed before the cut command ends the receipt.
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                printDataBytes = addPrintBytes(printDataBytes, curLanEscCommand.getCutPaper());
                // Success is reported once the bytes are built. This method only returns them and
                // sends nothing itself.
                if (printListener != null) {
                    printListener.printSucceed();
                }
                return printDataBytes;
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, isCycle);
                return null;
            }
        } catch (Exception e) {
            // 失败处理本身出错时再处理一次
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }


    /**
     * Builds one kitchen ticket per menu item, each ending with a feed and a cut. Success is never
     * reported to the listener here, only failure, and the return is null on any failure.
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(final TOOrder data, final Printer printer, final boolean throwEx, LANPrinterListener listener) {
        byte[] bf_final = null;
        // This call sits outside the try, so a failure here reaches the caller directly and skips
        // the listener.
        LANEscCommand command = getCurLanEscCommand();
        try {
            if (data != null) {
                if (command.isOpenAlive(throwEx)) {
                    try {
                        String name = printer.prnName;
                        // A blank or whitespace-only prnName falls back to the printer's name.
                        if (EmptyUtils.isEmpty(name) || name.trim().isEmpty()) {
                            name = printer.name;
                        }
                        String prName = name;
                        // A null info list throws here and ends in the inner catch. An empty list
                        // skips the loop, so null is returned with no listener call.
                        for (TOMenu data_menu : data.info) {
                            // Each item becomes its own ticket. Later items re-send the initialize
                            // command so each ticket starts from the printer's default modes.
                            if (bf_final == null) {
                                bf_final = command.getInitializePrinter();
                            } else {
                                bf_final = addPrintBytes(bf_final, command.getInitializePrinter());
                            }
                            bf_final = getTitleBytes(bf_final, "===#" + StringUtil.getValue(data.daysn) + "   " + getOrderChannel(StringUtil.getValue(data.islive)) + "===");
                            bf_final = addPrintBytes(bf_final, command.getPrintTextNewLine("打印机:" + prName));//行首加打印机名称
                            //菜品编号
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.menuId)));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.addNum)));
                            // Read from preferences again for every item. A blank or
                            // whitespace-only value drops its "-" segment.
                            String smi_sn = SPUtil.getSPData("SMI_SN");
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //点单员
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.palmId)));
                            //SMI_SN
                            if (!EmptyUtils.isEmpty(smi_sn) && !smi_sn.trim().isEmpty()) {
                                bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                                getLastPrintString(bf_final, smi_sn, 4, false);
                            }
                            // "00" is written whether or not an SMI_SN segment was added.
                            bf_final = addPrintBytes(bf_final, command.getPrintText("00"));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //系统时间
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //总人数
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.peopleNum) + "人"));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //账单号
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.orderId)));

                            //换行
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());

                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.name)));
                            //断行
                            bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 50));//50
                            //加大 两倍
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            //数量
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.num)));
                            //断行
                            bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 30));
                            //单位
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.unit)));
                            //换行
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                            //取消加大倍数
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            //备注
                            bf_final = EmptyUtils.isEmpty(data_menu.describe) || data_menu.describe.trim().isEmpty() ? bf_final : addPrintBytes(addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.describe))), command.getPrintAndLineFeed());
                            // The memo line prints only when odbaObgd has non-blank text and
                            // prnMemo is non-empty and true. The emptiness test comes first, so
                            // the negation is only reached when there is a value.
                            bf_final = EmptyUtils.isEmpty(data.odbaObgd) || data.odbaObgd.trim().isEmpty() || (EmptyUtils.isEmpty(printer.prnMemo) || !printer.prnMemo) ?
                                    bf_final : addPrintBytes(addPrintBytes(addPrintBytes(bf_final, command.getPrintText("总注:")), command.getPrintText(StringUtil.getValue(data.odbaObgd))), command.getPrintAndFeedLines((byte) 1));
                            // Five blank lines are fed before the cut so the ticket's last lines
                            // clear the cutter.
                            bf_final = addPrintBytes(addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 5)), command.getCutPaper());
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        // If handPrintException throws, the outer catch reports the failure to the
                        // listener a second time.
                        handPrintException(e, throwEx);
                        // Any bytes built for earlier items are dropped, so a failure in one item
                        // loses the whole batch.
                        bf_final = null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    bf_final = null;
                }
            } else {
                if (listener != null) {
                    listener.printFailed("商品分单打印数据异常");
                }
                bf_final = null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, throwEx);
            bf_final = null;
        }

        return bf_final;
    }


    /**
     * 外卖厨房总单
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(final TOOrder data, final Printer printer, final boolean throwEx, final LANPrinterListener listener) {
        byte[] bf_final = null;
        LANEscCommand command = getCurLanEscCommand();
        try {
            if (data != null) {
                // An unreachable printer yields null and a connection failure message. Nothing is
                // built in that case.
                if (command.isOpenAlive(throwEx)) {
                    try {
                        byte[] bf = command.getInitializePrinter();
                        String name = printer.prnName;
                        // Compared against each item's prId list below. An id of 0 makes this
                        // printer take every item.
                        int printer_id = printer.id;
                        if (EmptyUtils.isEmpty(name) || name.trim().isEmpty()) {
                            name = printer.name;
                        }
                        String prName = name;
                        //打印机初始化及总单打印机名称
                        bf_final = getTitleBytes(bf, "[总单]" + prName);
                        bf_final = addPrintBytes(addPrintBytes(getBoldTextBytes(bf_final, "===#" + StringUtil.getValue(data.daysn) + "   " + getOrderChannel(StringUtil.getValue(data.islive)) + "==="),
                                command.getPrintText("[" + getOrderChannel(StringUtil.getValue(data.islive)) + "]#" + StringUtil.getValue(data.daysn))),
                                command.getPrintAndLineFeed());
                        //订单号
                        String orderId = StringUtil.getValue(data.shopOrderId);
                        // shopOrderId is preferred. The internal orderId is used only when
                        // shopOrderId is empty.
                        bf_final = addPrintBytes(bf_final, command.getPrintText("订单号:" + (orderId.isEmpty() ? StringUtil.getValue(data.orderId) : orderId)));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        //配送
                        bf_final = addPrintBytes(bf_final, command.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(data.wmget)) ? "门店配送" : "门店自提")));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        //时间
                        String oldDelayTime = StringUtil.getValue(data.delayTime);
                        int rate = 3;
                        // A blank delay time prints as immediate delivery instead of an empty
                        // value.
                        String delayTime = (oldDelayTime.trim().isEmpty() ? "立即送达" : oldDelayTime);
                        bf_final = getBoldTextBytes(bf_final, (StringUtil.isStringZero(StringUtil.getValue(data.wmget)) ? "预定时间:" : "到店时间:") + delayTime, rate, 0, true);
                        //配送费
                        if (StringUtil.getDecimalValue(StringUtil.getValue(data.deliverFee)).compareTo(BigDecimal.ZERO) != 0) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("配送费: ￥" + StringUtil.getValue(data.deliverFee))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        //客户信息
                        if (!StringUtil.getValue(data.wmname).trim().isEmpty()) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("姓名:" + StringUtil.getValue(data.wmname))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        if (!StringUtil.getValue(data.phone).trim().isEmpty()) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("电话:" + StringUtil.getValue(data.phone))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        // The address is left out when it is blank or is exactly the pickup marker
                        // after trimming.
                        if (!StringUtil.getValue(data.addr).trim().isEmpty() && !StringUtil.getValue(data.addr).trim().equals("到店自取")) {
                            bf_final = addPrintBytes(bf_final, command.getPrintText("地址:" + StringUtil.getValue(data.addr)));
                        }
                        //总备注
                        if (!EmptyUtils.isEmpty(data.odbaObgd) && !data.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                            //放大2倍
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("总注:")));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(StringUtil.getValue((data.odbaObgd)))));
                            //原倍数
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }

                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewSingleLine("----------------------------------------------"));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("账单号:" + StringUtil.getValue(data.orderId)));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 20));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("人数:" + StringUtil.getValueDefaultAcross(data.peopleNum)));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        // A blank palmId prints as an empty clerk field.
                        bf_final = addPrintBytes(bf_final, command.getPrintText("点单员:" + StringUtil.getValue(!EmptyUtils.isEmpty(StringUtil.getValue(data.palmId)) && !StringUtil.getValue(data.palmId).trim().isEmpty() ? StringUtil.getValue(data.palmId) : "")));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 40));
                        bf_final = addPrintBytes(bf_final, command.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                        //分割线
                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewSingleLine("----------------------------------------------"));

                        bf_final = addPrintBytes(bf_final, command.getPrintText("商品"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 200));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("份数"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 280));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("单位"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 420));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("注释"));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());

                        // If info is null or empty, only the header, subtotal and footer are
                        // printed.
                        if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.info)) {
                            for (TOMenu data_menu : data.info) {
                                boolean isPrintMenu = false;
                                // An item with no prId list goes to every printer, and a printer
                                // with id 0 takes every item. Otherwise the item prints only when
                                // this printer's id is in its prId list.
                                if (EmptyUtils.isEmpty(data_menu.prId) || printer_id == 0) {
                                    //若prid为空，表示允许打印所有分单，打印机id为空，表示允许打印所有菜品
                                    isPrintMenu = true;
                                } else {
                                    for (int prid : data_menu.prId) {
                                        if (prid == printer_id) {
                                            isPrintMenu = true;
                                            break;
                                        }
                                    }
                                }
                                if (isPrintMenu) {
                                    String num = data_menu.num;
                                    // Items with an empty or zero quantity are skipped even when
                                    // routed to this printer.
                                    if (!EmptyUtils.isEmpty(data_menu) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                        int size = StringUtil.getValue(data_menu.name).length();
                                        // Read from preferences for each item. The same flag picks
                                        // both the 2x printing and the shorter wrap limit.
                                        boolean isBoldAndDouble = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        boolean isBigDouble = isBoldAndDouble;
                                        int doubleRate = 3;
                                        int countNum = isBigDouble ? 4 : 9;
                                        // A long name ends with a line break, so its quantity,
                                        // unit and remark start on the next line at their absolute
                                        // positions. With the bold flag on, a 6-character name
                                        // exceeds 4 and breaks the line; with it off, the same
                                        // name stays inside the limit of 9.
                                        if (size > countNum) {
                                            if (isBoldAndDouble) {
                                                //2倍打印+换行
                                                bf_final = getBoldTextBytes(bf_final, StringUtil.getValue(data_menu.name), doubleRate, 0, true);
                                            } else {
                                                bf_final = addPrintBytes(bf_final,
                                                        //菜品名称+换行
                                                        command.getPrintTextNewLine(StringUtil.getValue(data_menu.name))
                                                );
                                            }
                                        } else {
                                            if (isBoldAndDouble) {
                                                //2倍打印不换行
                                                bf_final = getBoldTextBytes(bf_final, StringUtil.getValue(data_menu.name), doubleRate, 0, false);
                                            } else {
                                                bf_final = addPrintBytes(bf_final,
                                                        //菜品名称
                                                        command.getPrintText(StringUtil.getValue(data_menu.name))
                                                );
                                            }
                                        }
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 210));
                                        //数量
                                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(num)));
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 290));
                                        //单位
                                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.unit)));
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 350));
                                        bf_final = EmptyUtils.isEmpty(data_menu.describe) || data_menu.describe.trim().isEmpty() ? bf_final :
                                                addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.describe)));
                                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 1));
                                    }
                                }
                            }
                        }
                        //分割线
                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewLine("----------------------------------------------"));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("小计"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 400));
                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.mealFee)));
                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 1));
                        // The serial always ends in "-00001" and uses the resolved printer name,
                        // which is prnName or, when that is blank, name.
                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(name) + "-00001")));
                        // Six lines are fed before the cut, one more than on the per-item tickets.
                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 6));
                        bf_final = addPrintBytes(bf_final, command.getCutPaper());
                        // Success is reported once the bytes are assembled, before they are
                        // returned.
                        if (listener != null) {
                            listener.printSucceed();
                        }
                    } catch (Exception e) {
                        bf_final = null;
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, throwEx);
                    }
                } else {
                    bf_final = null;
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                }
            } else {
                bf_final = null;
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            bf_final = null;
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, throwEx);
        }

        return bf_final;
    }


	// 外卖-分菜小票
	public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder toOrder, Printer printerData,
													   boolean isCycle, LANPrinterListener printListener) {
		LANEscCommand lanEscCommand=getCurLanEscCommand();
		try {
			if (toOrder==null) {
				if (printListener!=null){
					printListener.printFailed("分类打印数据异常");
				}
				return null;
			}
			// The connection is checked before any bytes are built. A failure is reported and null
			// is returned.
			if (!lanEscCommand.isOpenAlive(isCycle)){
				if (printListener!=null){
					printListener.printFailed("打印机连接异常");
				}
				return null;
			}
			try {
				Map<String, ArrayList<TOMenu>> cateMap=new HashMap<>();
				Map<String, String> cateNameMap=new HashMap<>();
				// 初始化打印机
				byte[] bytes=lanEscCommand.getInitializePrinter();
				String prnName=printerData.prnName;
				int prnId=printerData.id;

				// 如果打印机名称为空，用name代替
				if (EmptyUtils.isEmpty(prnName)||prnName.trim().isEmpty()){
					prnName=printerData.name;
				}

				for (TOMenu tom:toOrder.info) {
					if (EmptyUtils.isEmpty(tom)){
						continue;
					}
					boolean isContinue=false;
					// prId为空或打印机id为0时都打印，否则prId须包含打印机id，isContinue用来确定该菜品是否可以打印
					if (EmptyUtils.isEmpty(tom.prId) || prnId == 0) {
						isContinue = true;
					} else {
						for (int aPrId : tom.prId) {
							if (aPrId == prnId) {
								isContinue = true;
								break;
							}
						}
					}
					if (!isContinue){
						continue;
					}
					// Dishes without a cateId are dropped, because slips are grouped only by
					// category.
					if (EmptyUtils.isEmpty(tom.cateId)){
						continue;
					}
					// A category's printed name comes from the first dish seen in it, preferring
					// scna over cateName; later dishes in the same category never change it.
					if (cateMap.keySet().contains(tom.cateId)){
						ArrayList<TOMenu> tomArray=cateMap.get(tom.cateId);
						if (!EmptyUtils.isEmpty(tomArray)){
							tomArray.add(tom);
						}
					}else {
						if (!EmptyUtils.isEmpty(tom.scna)){
							cateNameMap.put(tom.cateId,tom.scna);
						}else {
							cateNameMap.put(tom.cateId,tom.cateName);
						}
						ArrayList<TOMenu> tomArray=new ArrayList<>();
						tomArray.add(tom);
						cateMap.put(tom.cateId,tomArray);
					}
				}
				if (!EmptyUtils.isEmpty(cateNameMap)){
					Iterator iterator = cateNameMap.entrySet().iterator();
					int dishNumber=0;
					// Categories come out in HashMap order, not in the order dishes appear in
					// toOrder.info. Each category gets its own slip, starting with a re-initialize
					// and ending with a cut.
					while (iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						String cateId = (String)entry.getKey();
						String cateName = (String)entry.getValue();
						ArrayList<TOMenu> tomArray=new ArrayList<>();
						if (!EmptyUtils.isEmpty(cateId)) {
							if (cateMap.containsKey(cateId)) {
								ArrayList<TOMenu> cateMenus = cateMap.get(cateId);
								if (!EmptyUtils.isEmpty(cateMenus)) {
									tomArray.addAll(cateMenus);
								}
							}
						}
						// dishNumber counts category slips, not dishes, and feeds the serial
						// number printed at the foot of each slip.
						dishNumber++;

						// 开始拼接单一类别的数据
						bytes=addPrintBytes(bytes, lanEscCommand.getInitializePrinter());
						// 打印机名称
						bytes=getBoldTextBytes(bytes, "[分类单]"+prnName);
						// 订单渠道及流水号
						bytes=getBoldTextBytes(bytes,
								"["+getOrderChannel(StringUtil.getValue(toOrder.islive))+"]"+"#"+StringUtil.getValue(toOrder.daysn));
						// 换行
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintAndLineFeed());

						// If the shop order id is empty, the platform orderId is used as the bill
						// number.
						String shopOrderId=StringUtil.getValue(toOrder.shopOrderId);
						if (shopOrderId.isEmpty()){
							shopOrderId=StringUtil.getValue(toOrder.orderId);
						}

						// 账单编号及人数
						bytes=addPrintBytes(addPrintBytes(addPrintBytes(addPrintBytes(bytes,
								// 账单编号
								lanEscCommand.getPrintText("账单号:"+shopOrderId)),
								// 相对打印位置偏移
								lanEscCommand.getSetRelativePrintPosition((short) 20)),
								// 人数
								lanEscCommand.getPrintText("人数:"+StringUtil.getValue(toOrder.peopleNum))),
								lanEscCommand.getPrintAndLineFeed());
						// 点单人
						String waiterName="";
						if (!EmptyUtils.isEmpty(toOrder)&&!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId))&&
								!StringUtil.getValue(toOrder.palmId).trim().isEmpty()){
							waiterName=toOrder.palmId;
						}
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("点单员:"+StringUtil.getValue(waiterName)));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetRelativePrintPosition((short) 40));
						// 打印时间
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
						// 分割线
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
						// 标题
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("商品"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 200));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("份数"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 280));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("单位"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 420));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("注释"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintAndLineFeed());

						// 正文
						boolean beFull=true;
						BigDecimal bigDecimal=new BigDecimal(0);
						if (!EmptyUtils.isEmpty(tomArray)){
							for (TOMenu tm:tomArray) {
								String num=tm.num;
								// Dishes with an empty or zero quantity are left off the slip and
								// add nothing to the subtotal.
								if (EmptyUtils.isEmpty(tm) || EmptyUtils.isEmpty(num) || !StringUtil.isStringNotZero(num)){
									continue;
								}
								int length=StringUtil.getValue(tm.name).length();
								// The bold-name setting is read again for every dish, so the
								// initial value of beFull is never used.
								if (SPUtil.getSPBooleanData("LANMenuNameBold")){
									beFull=true;
								}else {
									beFull=false;
								}
								// Long names use the line-breaking call so they do not run into
								// the quantity column at 210. The limit is 4 characters when names
								// print bold and 9 otherwise.
								if (length>(beFull?4:9)){
									if (beFull){
										bytes=getBoldTextBytes(bytes,
												StringUtil.getValue(tm.name), 3, 0, true);
									}else {
										bytes=addPrintBytes(bytes,
												lanEscCommand.getPrintTextNewLine(StringUtil.getValue(tm.name)));
									}
								}else {
									if (beFull){
										bytes=getBoldTextBytes(bytes,
												StringUtil.getValue(tm.name), 3, 0, false);
									}else {
										bytes=addPrintBytes(bytes,
												lanEscCommand.getPrintText(StringUtil.getValue(tm.name)));
									}
								}
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 210));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(num)));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 290));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(tm.unit)));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 350));
								if (!EmptyUtils.isEmpty(tm.describe)&&!tm.describe.trim().isEmpty()){
									bytes=addPrintBytes(bytes,
											lanEscCommand.getPrintText(StringUtil.getValue(tm.describe)));
								}
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintAndFeedLines((byte)1));
								// Only printed dishes are summed into the subtotal. An amount that
								// BigDecimal cannot parse throws, and the whole receipt fails
								// through the catch below.
								if (!EmptyUtils.isEmpty(tm.amount)&&!tm.amount.trim().isEmpty()){
									bigDecimal=bigDecimal.add(new BigDecimal(tm.amount));
								}
							}
						}
						// 美化分割线
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintTextNewLine(
								"----------------------------------------------"));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText("小计"));
						bytes=addPrintBytes(bytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText(StringUtil.getDecimalStrValue(bigDecimal)));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintAndFeedLines((byte)1));

						// 总备注
						if (!EmptyUtils.isEmpty(toOrder.odbaObgd)&&!toOrder.odbaObgd.trim().isEmpty()) {
							// 打印系统设置中，总备注的开关
							if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
								// The memo is printed with extra print modes switched on. These
								// are switched back off afterwards so the serial line prints in
								// the plain style.
								bytes = addPrintBytes(bytes,
										lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
												LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintText("总注:"));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintAndFeedLines((byte) 1));
								// 解除打印样式
								bytes = addPrintBytes(bytes,
										lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
							}
						}

						// The serial is zero-padded to five digits for 1 to 99, for example 3
						// gives "00003" and 12 gives "00012".
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText("No."+
								TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)+"-"+StringUtil.getValue(prnName)+"-"+
								(dishNumber>=10?"000":"0000")+dishNumber));
						// 打印完走纸六行
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintAndFeedLines((byte)6));
						// 切纸
						bytes=addPrintBytes(bytes, lanEscCommand.getCutPaper());
					}
				}
				// If no dish qualifies, this returns only the initialize command, not null, and
				// printFailed is not called.
				return bytes;
			}catch (Exception e){
				if (printListener!=null){
					printListener.printFailed(e.getMessage());
				}
				// Both catch blocks report the message, pass the error with isCycle to
				// handPrintException, and return null.
				handPrintException(e, isCycle);
				return null;
			}
		}catch (Exception e){
			if (printListener!=null){
				printListener.printFailed(e.getMessage());
			}
			handPrintException(e, isCycle);
			return null;
		}
	}


    /**
     * 总单小票
     */
    public byte[] getPrintSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData,
                                                      final boolean isCycle, final LANPrinterListener printListener) {
        byte[] printData = null;
        // The command set is fetched once, outside the try, and is used for every byte this call
        // produces.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (pData != null) {
                // If the connection check fails, nothing is built, and the caller gets null plus a
                // connection failure message.
                if(curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        byte[] printStartBytes = curLanEscCommand.getInitializePrinter();
                        {
                            final String prnName = printerData.prnName;
                            // The receipt starts with the printer-initialize bytes, followed by
                            // the title carrying the printer name.
                            printData = getTitleBytes(printStartBytes, "[总单]" + prnName);
                            // The pickup number prints in the emphasised mode. The next mode call
                            // sets every flag off again so the following text prints plain.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            // A null order throws here, and the inner catch reports it through
                            // printFailed and returns null. The same happens for a null hall or
                            // table further down.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("取餐号:" +
                                    StringUtil.getValue(pData.order.ORCD)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // 厅名和台名
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅  名:"));
                            // Only the hall value is emphasised, not its label. The mode is reset
                            // right after.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.hall.hallName)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            // The table name stays on the same line as the hall name, shifted 20
                            // units to the right.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台  名:"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.table.TableName)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("账单号:"+
                                    StringUtil.getValue(pData.order.OrderID)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:"+
                                    StringUtil.getValue(pData.order.PeopleNum)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // 点单员和时间
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点单员:"+
                                    StringUtil.getValue(
                                            (!EmptyUtils.isEmpty(pData.order)
                                                    && !EmptyUtils.isEmpty(pData.order.detail)
                                                    && !EmptyUtils.isEmpty(pData.order.detail[0])) ?
                                            pData.order.detail[0].PalmID :
                                            "")));
                            // The timestamp shares the order taker's line, 40 units to the right.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(
                                    TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("商品"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("份数"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("单位"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("注释"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                            // 内容
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                                for (PrintDetailData printDetailData : pData.order.detail) {
                                    String amount = printDetailData.Quantity;
                                    // Lines with no quantity, or a quantity that StringUtil
                                    // reports as zero, are left off the total receipt. The
                                    // per-dish receipt has no such filter.
                                    if (EmptyUtils.isEmpty(printDetailData) || EmptyUtils.isEmpty(amount) || !StringUtil.isStringNotZero(amount)) {
                                        continue;
                                    }
                                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // Long names go on their own line so they do not run into the
                                    // quantity column. Bold names get the shorter limit, 4
                                    // characters instead of 9, so a 6-character name wraps when
                                    // bold and stays inline otherwise.
                                    boolean isPrintLn = StringUtil.getValue(printDetailData.Menuname).length() > (isMenuNameBold ? 4 : 9);
                                    if (isMenuNameBold) {
                                        printData = getBoldTextBytes(printData, StringUtil.getValue(printDetailData.Menuname), 3, 0, isPrintLn);
                                    } else {
                                        printData = isPrintLn ? addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(printDetailData.Menuname))) :
                                                addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Menuname)));
                                    }
                                    // Row columns sit at 210/290/350 while the header uses
                                    // 200/280/420, so moving one set of positions does not move
                                    // the other.
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(amount)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Unit)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                    // A blank dish remark leaves the remark column empty. The line
                                    // still ends with one feed.
                                    if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) {
                                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Describe)));
                                    }
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }

                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("小计"));
                            // The subtotal label and the amount end up on separate lines, because
                            // a feed comes before the amount.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            String text = StringUtil.getValue(pData.order.Amount);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(text));
                            // The order remark prints only when it is non-blank and the printer's
                            // prnMemo flag is set. The isEmpty check keeps a null prnMemo from
                            // being unboxed.
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                    !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(pData.order.Describe))));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                            String date = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(
                                    "No." + date + "-" + StringUtil.getValue(prnName) + "-00001")));
                            // Six blank lines are fed before the cut so the last text clears the
                            // cutter.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                            printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                            if (printListener != null) {
                                printListener.printSucceed();
                            }
                            // Success is reported as soon as the buffer is assembled, before the
                            // caller does anything with the returned bytes.
                            return printData;
                        }
                    } catch (Exception e) {
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if(printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if(printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch(Exception e) {
            if(printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }


    /**
     * 单个菜品的小票
     *
     * @param pData
     * @param printerData
     * @param isCycle
     * @param printListener
     * @return
     */
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, LANPrinterListener printListener) {
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (pData != null) {
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        final String prnName = printerData.prnName;
                        PrintDetailData[] detailDataList = pData.order.detail;
                        byte[] printBytes = null;
                        for (PrintDetailData printDetailData  : detailDataList) {
                            // Each dish becomes its own slip: the buffer keeps growing, and every
                            // slip starts with a printer reset and ends with a paper cut, so one
                            // returned array prints all the slips in sequence. An empty detail
                            // array returns null without calling the listener, and this method
                            // never calls printSucceed.
                            byte[] curPerMenuPrintData = printBytes == null ?
                                    curLanEscCommand.getInitializePrinter()
                                    : addPrintBytes(printBytes, curLanEscCommand.getInitializePrinter());
                            curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("取餐号:")), StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            // The hall appears only when it is non-blank. It is followed by a
                            // 50-unit gap so the table can share the line.
                            if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("厅名:")), StringUtil.getValue(pData.hall.hallName), 2, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            }
                            if (!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("台名:")), StringUtil.getValue(pData.table.TableName), 3, 0, true);
                            }
                            // The line is ended only if a hall or a table was printed, so a slip
                            // without either gets no blank line.
                            if (!(StringUtil.getValue(pData.hall.hallName).trim().isEmpty()
                                    && StringUtil.getValue(pData.table.TableName).trim().isEmpty())) {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            // The printer name goes on its own line. The dish ID then starts a
                            // dash-separated info line.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintTextNewLine("打印机:" + prnName));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.MenuID)));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.AddNum)));

                            // Both settings are read again for every dish. In self-help mode the
                            // PalmID and POSID fields are left out of the info line.
                            boolean mIsSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String snCode = SPUtil.getSPData("SMI_SN");
                            if(mIsSelfHelpModel) {
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(curPerMenuPrintData, snCode, 8, false);
                                }
                            } else {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.PalmID)));
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(curPerMenuPrintData, snCode, 4, false);
                                }
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.POSID)));
                            }

                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // The time is formatted as HH:mm in the device's default locale.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人"));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.OrderID)));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());

                            // 菜名和数量单位
                            if (SPUtil.getSPBooleanData("LANMenuNameBold")) {
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Menuname), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                                // The quantity goes through a decimal parse and an integer string
                                // conversion before printing, unlike the total receipt, which
                                // prints the raw quantity text.
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(printDetailData.Quantity)), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Unit), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());

                            } else {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Menuname)));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(printDetailData.Quantity))));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Unit)));
                            }

                            // A non-blank dish remark is printed in bold, followed by a line feed.
                            if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Describe), 2, 0, true);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            // 备注
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                    !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("总注:")), StringUtil.getValue(pData.order.Describe), 2, 0, true);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }

                            // Five blank lines are fed before each cut, one fewer than on the
                            // total receipt.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getCutPaper());
                            // The finished slip becomes the base that the next dish's reset bytes
                            // are appended to.
                            printBytes = curPerMenuPrintData;
                        }
                        return printBytes;
                    } catch (Exception e) {
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("商品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }


    /**
     * 作用：打印分类菜品
     * @param pData                  打印数据
     * @param printerData            打印机
     * @param isCycle                传给连接检测和异常处理
     */
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, LANPrinterListener printListener) {
        // This method only builds and returns the bytes. lanEscCommand is used here just for the
        // connection check and to produce command bytes, so the caller does the sending. A null
        // return always means nothing should be sent. When a listener is given, printFailed has
        // already been called.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        try {
            // Missing print data is reported before the connection is checked, so the two failures
            // give different messages.
            if(pData == null){
                if(printListener!=null){
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            if(!lanEscCommand.isOpenAlive(isCycle)){
                if(printListener!=null){
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            try {
                Map<String, ArrayList<PrintDetailData>> printDataCateName = new HashMap<String, ArrayList<PrintDetailData>>();
                Map<String, String> categoryName = new HashMap<String, String>();
                byte[] initializePrinter = lanEscCommand.getInitializePrinter();
                String prnName = printerData.prnName;
                //按菜品种类分类打印
                for(PrintDetailData detail : pData.order.detail) {
                    // Items without a CategoryID are left off every category receipt and never
                    // count toward any subtotal.
                    if(EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(detail.CategoryID)){
                        continue;
                    }
                    // The first item seen for a category decides its name entry, using SCNA when
                    // present and Catname otherwise. Later items of that category are only
                    // appended to its list.
                    if(printDataCateName.keySet().contains(detail.CategoryID)) {
                        ArrayList<PrintDetailData> cateData = printDataCateName.get(detail.CategoryID);
                        if(!EmptyUtils.isEmpty(cateData)){
                            cateData.add(detail);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(detail.SCNA)) {
                            categoryName.put(detail.CategoryID, detail.SCNA);
                        } else {
                            categoryName.put(detail.CategoryID, detail.Catname);
                        }
                        ArrayList<PrintDetailData> values = new ArrayList<>();
                        values.add(detail);
                        printDataCateName.put(detail.CategoryID, values);
                    }
                }

                int ind = 0;
                if(!EmptyUtils.isEmpty(categoryName)) {
                    // Categories come out in HashMap iteration order, not in the order their items
                    // appear in the order. ind numbers them in that same order, so the sequence
                    // numbers follow the map, not the order.
                    for (Map.Entry<String, String> categoryNameEntry : categoryName.entrySet()) {
                        String key = categoryNameEntry.getKey();
                        String categoryNameValue = categoryNameEntry.getValue();
                        ArrayList<PrintDetailData> cateDataList =new ArrayList<PrintDetailData>();
                        if(!EmptyUtils.isEmpty(key)){
                            if(printDataCateName.containsKey(key)){
                                ArrayList<PrintDetailData> _cateDataList = printDataCateName.get(key);
                                if(!EmptyUtils.isEmpty(_cateDataList)){
                                    cateDataList.addAll(_cateDataList);
                                }
                            }
                        }

                        ++ind;
                        // 每个分类单接在前面已生成的数据之后
                        byte[] sendData = addPrintBytes(initializePrinter, lanEscCommand.getInitializePrinter());
                        sendData = getTitleBytes(sendData, "[分类单]");
                        String hallName = pData.hall.hallName;
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("取餐号:"));
                        String Phone = StringUtil.getValue(pData.order.ORCD);
                        sendData = getBoldTextBytes(sendData, Phone,3,0,true);
                        if(!StringUtil.getValue(hallName).trim().isEmpty()) {
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("厅  名:"));
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(hallName),2,0,false);
                            sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        }
                        if(!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("台  名:"));
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(pData.table.TableName),2,0,true);
                        }
                        //第一行
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndLineFeed());
                        String palmID = "";
                        // The order taker is always taken from the first detail of the whole
                        // order. Every category receipt shows that same value, even if its own
                        // items came from another detail.
                        if(!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])){
                            palmID = pData.order.detail[0].PalmID;
                        }
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("点单员:" + StringUtil.getValue(palmID)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 40));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                        //表头
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("商品"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("份数"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("单位"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("注释"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndLineFeed());
                        //菜品
                        BigDecimal btotalAmount = new BigDecimal(0);
                        if(!EmptyUtils.isEmpty(cateDataList)) {
                            for (PrintDetailData detail : cateDataList) {
                                String menuNumber = detail.Quantity;
                                // Items with an empty or zero quantity are skipped entirely. They
                                // print no row and their Amount is left out of the subtotal.
                                if(EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(menuNumber) || !StringUtil.isStringNotZero(menuNumber)){
                                    continue;
                                }
                                int resLength = StringUtil.getValue(detail.Menuname).length();
                                boolean LANMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                // Long names get a line of their own so the quantity, unit and
                                // note columns start on the next line. The limit is 4 characters
                                // when the bold setting is on and 9 when it is off, and the
                                // setting is reread for every item.
                                if(resLength > (LANMenuNameBold?4:9)){
                                    if(LANMenuNameBold){
                                        sendData = getBoldTextBytes(sendData, StringUtil.getValue(detail.Menuname), 3,0,true);
                                    }else{
                                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(detail.Menuname)));
                                    }
                                } else {
                                    if(LANMenuNameBold){
                                        sendData = getBoldTextBytes(sendData, StringUtil.getValue(detail.Menuname), 3,0,false);
                                    }else{
                                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Menuname)));
                                    }
                                }
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(menuNumber)));
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Unit)));
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                if(!EmptyUtils.isEmpty(detail.Describe) && !detail.Describe.trim().isEmpty()) {
                                    sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Describe)));
                                }
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                                if (!EmptyUtils.isEmpty(detail.Amount) && !detail.Amount.trim().isEmpty()) {
                                    // Amount must be a numeric string. Anything else makes
                                    // BigDecimal throw. The catch below then discards the whole
                                    // result, including categories already built, and returns
                                    // null.
                                    btotalAmount = btotalAmount.add(new BigDecimal(detail.Amount));
                                }
                            }
                        }
                        //小计
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("小计"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getDecimalStrValue(btotalAmount)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        // The order memo prints only when the order has a non-blank Describe and
                        // the printer has prnMemo set to true. A null prnMemo is filtered out
                        // before it is unboxed.
                        if(!EmptyUtils.isEmpty(pData.order.Describe) &&
                                !pData.order.Describe.trim().isEmpty() &&
                                !EmptyUtils.isEmpty(printerData.prnMemo) &&
                                printerData.prnMemo){
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("总注:"));
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(pData.order.Describe)));
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                        // The sequence number pads ind to five digits for 1 to 99. For example,
                        // ind 3 gives "00003" and ind 12 gives "00012". From 100 it grows to six
                        // digits ("000100") because the padding only switches once, at 10.
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" +
                                StringUtil.getValue(prnName) + "-" + (ind >= 10 ? "000" : "0000") + ind));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                        // initializePrinter doubles as the accumulator. Each category is appended
                        // to everything built so far and ends with a cut, so the returned array
                        // holds every category receipt back to back. With no usable category it
                        // still holds the single initialize command it started with.
                        initializePrinter = addPrintBytes(sendData, lanEscCommand.getCutPaper());
                    }
                }
                return initializePrinter;
            }catch (Exception e){
                if(printListener!=null){
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener!=null){
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }


    /**
     * 作用：逐个菜品打印
     * @param pData                  打印数据
     * @param printerData            打印机
     * @param isCycle                传给连接检测和异常处理
     */
    public void printSelfHelpKitchenPerMenuReceipt(final PrintData pData, final Printer printerData, final boolean isCycle){
        // The command object is fetched when the job is submitted. The queued job keeps using that
        // instance even if the current one changes before it runs.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                // Unlike the category receipt, there is no listener here. Missing data or a dead
                // connection ends the job without any report.
                if(pData == null){
                    return;
                }
                if(!lanEscCommand.isOpenAlive(isCycle)){
                    return;
                }
                try {
                    String prnName = printerData.prnName;
                    // One ticket is built per detail. Each one starts with an initialize command
                    // and ends with five feed lines and a cut. An exception on any item ends the
                    // loop, so later items get no ticket. Unlike the category receipt,
                    // zero-quantity items are not skipped.
                    for(PrintDetailData detail : pData.order.detail) {
                        lanEscCommand.addInitializePrinter();
                        // Each value is wrapped in a mode change and then a switch back. This way
                        // only the value itself gets the changed mode and the following label does
                        // not.
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText("厅名:");
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addSetRelativePrintPosition((short) 50);
                        lanEscCommand.addPrintText("台名:");
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintTextNewLine("打印机:" + prnName);
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.MenuID));
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.AddNum));
                        // Both settings are read again for every ticket, so a change while the job
                        // runs affects the remaining tickets.
                        boolean selfHelpModeModel = SPUtil.getSPBooleanData("SelfHelpModel");
                        String SMISN = SPUtil.getSPData("SMI_SN");
                        // In self-help mode the id line is MenuID-AddNum followed by the SMI_SN
                        // part with length 8. Otherwise it adds PalmID, then the SMI_SN part with
                        // length 4, and then POSID. Both forms end with time, people count and
                        // OrderID, all separated by "-".
                        if(selfHelpModeModel){
                            if(!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                lanEscCommand.addPrintText(StringUtil.getValue("-"));
                                getLastPrintString(SMISN,8);
                            }
                        }else{
                            lanEscCommand.addPrintText(StringUtil.getValue("-"));
                            lanEscCommand.addPrintText(StringUtil.getValue(detail.PalmID));
                            if(!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                lanEscCommand.addPrintText(StringUtil.getValue("-"));
                                getLastPrintString(SMISN,4);
                            }
                            lanEscCommand.addPrintText(StringUtil.getValue(pData.order.POSID));
                        }
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人");
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.order.OrderID));
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.Menuname));
                        lanEscCommand.addSetRelativePrintPosition((short) 50);
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        // The quantity goes through the decimal helpers here. The category receipt
                        // prints detail.Quantity exactly as given.
                        lanEscCommand.addPrintText(StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(detail.Quantity)));
                        lanEscCommand.addSetRelativePrintPosition((short) 30);
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.Unit));
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        if(!EmptyUtils.isEmpty(detail.Describe) && !detail.Describe.trim().isEmpty()) {
                            lanEscCommand.addPrintText(StringUtil.getValue(detail.Describe));
                            lanEscCommand.addPrintAndLineFeed();
                        }
                        // The order memo repeats on every per-item ticket, under the same
                        // conditions as on the category receipt.
                        if (!EmptyUtils.isEmpty(pData.order.Describe) &&
                                !pData.order.Describe.trim().isEmpty() &&
                                !EmptyUtils.isEmpty(printerData.prnMemo) &&
                                printerData.prnMemo) {
                            lanEscCommand.addPrintText("总注:");
                            lanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                            lanEscCommand.addPrintAndFeedLines((byte) 1);
                        }
                        lanEscCommand.addPrintAndFeedLines((byte) 5);
                        lanEscCommand.addCutPaper();
                    }
                }catch (Exception e){
                    handPrintException(e, isCycle);
                }
            }catch (Exception e){
                handPrintException(e, isCycle);
            }
        });
    }


    /**
     * 自助厨房分类单
     */
    public void printSelfHelpKitchenPerCateReceipt(final PrintData pData, final Printer printerData, final boolean isCycle) {
        // The command object is fetched on the calling thread and captured by the queued task, so
        // the task uses the command that was current when the job was submitted.
        final LANEscCommand lanEscCmd = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(() -> {
            try {
                // A null pData, or a failed isOpenAlive check, ends the job silently and sends no
                // commands.
                if (pData == null || !lanEscCmd.isOpenAlive(isCycle)) {
                    return;
                }
                try {
                    // The detail lines for each CategoryID are kept in one list, and the
                    // category's display name is kept in the second map under the same key.
                    Map<String, ArrayList<PrintDetailData>> cateDetailArrayMap = new HashMap<>();
                    Map<String, String> cateNameArrayMap = new HashMap<>();
                    int printSingleCount = 0;
                    //先初始化打印机
                    lanEscCmd.addInitializePrinter();

                    String prnName = printerData.prnName;

                    // Details with an empty CategoryID are left out of every category slip, though
                    // the total slip still prints them.
                    for (PrintDetailData currDetailData : pData.order.detail) {
                        if (!EmptyUtils.isEmpty(currDetailData) && !EmptyUtils.isEmpty(currDetailData.CategoryID)) {
                            //1.判断如果包含该categoryId key
                            if (cateDetailArrayMap.keySet().contains(currDetailData.CategoryID)) {
                                ArrayList<PrintDetailData> filterDetailDataList = cateDetailArrayMap.get(currDetailData.CategoryID);
                                if (!EmptyUtils.isEmpty(filterDetailDataList)) {
                                    //直接添加该对象到列表
                                    filterDetailDataList.add(currDetailData);
                                }
                            } else {
                                //2.说明不包含该categoryId key,生成一条记录
                                if (!EmptyUtils.isEmpty(currDetailData.SCNA)) {
                                    cateNameArrayMap.put(currDetailData.CategoryID, currDetailData.SCNA);
                                } else {
                                    cateNameArrayMap.put(currDetailData.CategoryID, currDetailData.Catname);
                                }
                                ArrayList<PrintDetailData> detailArrayList = new ArrayList<>();
                                detailArrayList.add(currDetailData);
                                cateDetailArrayMap.put(currDetailData.CategoryID, detailArrayList);
                            }
                        }
                    }
                    if (!EmptyUtils.isEmpty(cateNameArrayMap)) {
                        // HashMap iteration order is not defined, so the order of category slips,
                        // and the sequence number each one gets, can differ between runs for the
                        // same order.
                        for (Map.Entry<String, String> entry : cateNameArrayMap.entrySet()) {
                            //分类名称
                            String currCateName = entry.getValue();
                            String currCateKey = entry.getKey();
                            ArrayList<PrintDetailData> printDetailDataArrayList = new ArrayList<>();
                            if (!EmptyUtils.isEmpty(currCateKey) && cateDetailArrayMap.containsKey(currCateKey)) {
                                ArrayList<PrintDetailData> currCateDetailDataList = cateDetailArrayMap.get(currCateKey);
                                if (!EmptyUtils.isEmpty(currCateDetailDataList)) {
                                    printDetailDataArrayList.addAll(currCateDetailDataList);
                                }
                            }

                            // The count goes up before the slip is drawn, so the first slip is
                            // numbered 1.
                            printSingleCount += 1;
                            // Each category is a separate slip that ends in its own cut.
                            // Re-initialising here stops print modes left by the previous slip
                            // from carrying over.
                            lanEscCmd.addInitializePrinter();
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            //打印分类单
                            lanEscCmd.addSetAbsolutePrintPosition(getTitleAbsolutePos(currCateName, CATE_TITLE_PREFIX_LENGTH));
                            lanEscCmd.addPrintText("[分类单]" + StringUtil.getValue(currCateName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                            lanEscCmd.addPrintText("\n");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);

                            lanEscCmd.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndLineFeed();

                            //厅名 台名
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintText("厅  名:");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.hall.hallName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addSetRelativePrintPosition((short) 20);
                            lanEscCmd.addPrintText("台  名:");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.table.TableName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndLineFeed();

                            //单号  人数
                            lanEscCmd.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                            lanEscCmd.addSetRelativePrintPosition((short) 20);
                            lanEscCmd.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                            lanEscCmd.addPrintAndLineFeed();

                            //点单员 点单时间
                            String palmId = "";
                            // The order-taker comes from the first detail of the whole order, not
                            // of this category, so every slip shows the same value.
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                palmId = pData.order.detail[0].PalmID;
                            }

                            lanEscCmd.addPrintText("点单员:" + StringUtil.getValue(palmId));
                            lanEscCmd.addSetRelativePrintPosition((short) 40);

                            lanEscCmd.addPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm));
                            lanEscCmd.addPrintTextNewSingleLine("----------------------------------------------");
                            lanEscCmd.addPrintText("商品");
                            // Header columns sit at 200/280/420 and item values at 210/290/350,
                            // and each category's subtotal at 400. Move headers and values
                            // together so they stay aligned.
                            lanEscCmd.addSetAbsolutePrintPosition((short) 200);
                            lanEscCmd.addPrintText("份数");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 280);
                            lanEscCmd.addPrintText("单位");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 420);
                            lanEscCmd.addPrintText("注释");
                            lanEscCmd.addPrintAndLineFeed();

                            //菜品
                            BigDecimal subtotalAmount = new BigDecimal(0);
                            if (!EmptyUtils.isEmpty(printDetailDataArrayList)) {
                                for (PrintDetailData currDetailData : printDetailDataArrayList) {
                                    String menuNumStr = currDetailData.Quantity;

                                    if (!EmptyUtils.isEmpty(currDetailData)) {
                                        //判断菜品份数不为空,且不为0
                                        if (!EmptyUtils.isEmpty(menuNumStr) && StringUtil.isStringNotZero(menuNumStr)) {
                                            //判断打印菜名长度是否超过9位,处理换行
                                            if (StringUtil.getValue(currDetailData.Menuname).length() > 9) {
                                                lanEscCmd.addPrintTextNewLine(StringUtil.getValue(currDetailData.Menuname));
                                            } else {
                                                lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Menuname));
                                            }

                                            lanEscCmd.addSetAbsolutePrintPosition((short) 210);
                                            lanEscCmd.addPrintText(StringUtil.getValue(menuNumStr));
                                            lanEscCmd.addSetAbsolutePrintPosition((short) 290);
                                            lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Unit));

                                            lanEscCmd.addSetAbsolutePrintPosition((short) 350);
                                            if (!EmptyUtils.isEmpty(currDetailData.Describe) && !currDetailData.Describe.trim().isEmpty()) {
                                                lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Describe));
                                            }
                                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                                            //保证不为空
                                            if (!EmptyUtils.isEmpty(currDetailData.Amount) && !currDetailData.Amount.trim().isEmpty()) {
                                                subtotalAmount = subtotalAmount.add(new BigDecimal(currDetailData.Amount));
                                            }
                                        }
                                    }
                                }
                            }

                            //打印小计
                            lanEscCmd.addPrintTextNewLine("----------------------------------------------");
                            lanEscCmd.addPrintText("小计");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 400);

                            // This subtotal covers only this category's printed lines. It is not
                            // the order amount that the total slip prints.
                            lanEscCmd.addPrintText(StringUtil.getDecimalStrValue(subtotalAmount));

                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                            //打印整单备注Describe
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                // prnMemo is checked for empty before it is unboxed, so a null
                                // flag counts as off instead of throwing.
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    lanEscCmd.addPrintText("总注:");
                                    lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Describe));
                                    lanEscCmd.addPrintAndFeedLines((byte) 1);
                                }
                            }

                            //序号: 当前日期-打印机名-分类单序号
                            lanEscCmd.addPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)
                                    + "-" + StringUtil.getValue(prnName) + "-" + (printSingleCount >= 10 ? "000" : "0000") + printSingleCount);
                            //切纸
                            lanEscCmd.addPrintAndFeedLines((byte) 6);
                            // The six-line feed comes before the cut so the sequence line is
                            // printed before the paper is cut.
                            lanEscCmd.addCutPaper();
                        }
                    }

                } catch (Exception e) {
                    // Any failure stops the remaining slips of this job. Commands already added
                    // are not removed here.
                    handPrintException(e, isCycle);
                }
            } catch (Exception e) {
                // This outer catch also covers exceptions thrown by the isOpenAlive check.
                handPrintException(e, isCycle);
            }
        });
    }


    /**
     * 自助厨房总单
     */
    public void printSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData, final boolean isCycle) {
        // The total slip uses the same single worker thread, so it never runs at the same time as
        // a category slip from this instance.
        final LANEscCommand lanEscCmd = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(() -> {
            try {
                if (pData == null || !lanEscCmd.isOpenAlive(isCycle)) {
                    return;
                }
                try {
                    //先初始化打印机
                    lanEscCmd.addInitializePrinter();

                    String prnName = printerData.prnName;

                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    // The title holds the printer name, not a category. prnName is used unwrapped,
                    // so a null name prints as "null".
                    lanEscCmd.addSetAbsolutePrintPosition(getTitleAbsolutePos(prnName, TOTLA_TITLE_PREFIX_LENGTH));
                    lanEscCmd.addPrintText("[总单]" + prnName);
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintAndFeedLines((byte) 1);

                    lanEscCmd.addPrintText("\n");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    lanEscCmd.addPrintAndLineFeed();

                    //厅名 台名
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintText("厅  名:");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.hall.hallName));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addSetRelativePrintPosition((short) 20);
                    lanEscCmd.addPrintText("台  名:");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.table.TableName));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintAndLineFeed();

                    //单号  人数
                    lanEscCmd.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                    lanEscCmd.addSetRelativePrintPosition((short) 20);
                    lanEscCmd.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                    lanEscCmd.addPrintAndLineFeed();

                    //点单员 点单时间
                    String palmId = "";
                    // The order-taker comes from the first detail line of the order, the same rule
                    // the category slip uses.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                        palmId = pData.order.detail[0].PalmID;
                    }

                    lanEscCmd.addPrintText("点单员:" + StringUtil.getValue(palmId));
                    lanEscCmd.addSetRelativePrintPosition((short) 40);

                    lanEscCmd.addPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm));
                    lanEscCmd.addPrintTextNewSingleLine("----------------------------------------------");
                    lanEscCmd.addPrintText("商品");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 200);
                    lanEscCmd.addPrintText("份数");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 280);
                    lanEscCmd.addPrintText("单位");

                    lanEscCmd.addSetAbsolutePrintPosition((short) 420);
                    lanEscCmd.addPrintText("注释");

                    lanEscCmd.addPrintAndLineFeed();

                    // The total slip lists every detail with a non-zero quantity, whatever its
                    // CategoryID, so it can hold lines that appear on no category slip.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                        //菜品
                        for (PrintDetailData currDetailData : pData.order.detail) {
                            String menuNumStr = currDetailData.Quantity;

                            if (!EmptyUtils.isEmpty(currDetailData) && !EmptyUtils.isEmpty(menuNumStr)) {
                                //判断菜品份数不为0
                                if (StringUtil.isStringNotZero(menuNumStr)) {
                                    //判断打印菜名长度是否超过9位,处理换行
                                    if (StringUtil.getValue(currDetailData.Menuname).length() > 9) {
                                        lanEscCmd.addPrintTextNewLine(StringUtil.getValue(currDetailData.Menuname));
                                    } else {
                                        lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Menuname));
                                    }

                                    lanEscCmd.addSetAbsolutePrintPosition((short) 210);
                                    lanEscCmd.addPrintText(StringUtil.getValue(menuNumStr));
                                    lanEscCmd.addSetAbsolutePrintPosition((short) 290);
                                    lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Unit));

                                    lanEscCmd.addSetAbsolutePrintPosition((short) 350);
                                    if (!EmptyUtils.isEmpty(currDetailData.Describe) && !currDetailData.Describe.trim().isEmpty()) {
                                        lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Describe));
                                    }
                                    lanEscCmd.addPrintAndFeedLines((byte) 1);
                                }
                            }
                        }
                    }

                    //打印小计
                    lanEscCmd.addPrintTextNewLine("----------------------------------------------");
                    lanEscCmd.addPrintText("小计");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 400);
                    // The subtotal here is the order's own Amount, printed as given. It is not
                    // summed from the lines above, so it can differ from the sum of the category
                    // subtotals.
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Amount));
                    lanEscCmd.addPrintAndFeedLines((byte) 1);

                    //打印整单备注Describe
                    if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                        // Null prnMemo counts as off, as on the category slip.
                        if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            lanEscCmd.addPrintText("总注:");
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Describe));
                            lanEscCmd.addPrintAndFeedLines((byte) 1);
                        }
                    }
                    // The total slip is always sequence 00001. Category slips count from 1 on
                    // their own, so the first category slip carries the same number.
                    lanEscCmd.addPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)
                            + "-" + StringUtil.getValue(prnName) + "-" + "00001");

                    //切纸
                    lanEscCmd.addPrintAndFeedLines((byte) 6);
                    lanEscCmd.addCutPaper();

                } catch (Exception e) {
                    // Any exception ends this slip and is passed to handPrintException together
                    // with isCycle.
                    handPrintException(e, isCycle);
                }
            } catch (Exception e) {
                handPrintException(e, isCycle);
            }
        });
    }


    /**
     * 获取会员支付打印数据
     *
     * @param consumeMember 会员消费数据
     * @param userName      操作人
     * @return byte[]
     */
    public byte[] getPrintMemberPaymentTicket(final WXMember consumeMember, final String payment, final String userName, final boolean isCycle, LANPrinterListener printListener) {
        byte[] printData = null;
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        boolean isAlive = false;
        try {
            // The arguments are checked before the connection, so bad input never opens or probes
            // the printer.
            if (consumeMember == null || payment == null || userName == null) {
                if (null != printListener)
                    printListener.printFailed("会员支付打印数据异常");
                return printData;
            }
            isAlive = lanEscCommand.isOpenAlive(isCycle);
            if (!isAlive) {
                if (null != printListener)
                    printListener.printFailed("打印机连接异常");
                return printData;
            }
            //必须先初始化指令
            printData = getTitleBytes(lanEscCommand.getInitializePrinter(), "[卡消费凭证]");
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("会员卡号:" + StringUtil.getValue(consumeMember.memberCode)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("会员姓名:" + StringUtil.getValue(consumeMember.memberName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            // Uses originalBalance first and falls back to originalBalnce if that is blank. It
            // prints "-" only when both are blank.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣前余额:  ￥" + (!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalBalance) : (!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalBalnce) : "-"))));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("本次消费:  ￥" + StringUtil.getValue(!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.payAmount) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣实收:  ￥" + (!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣赠送:  ￥" + (!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣前积分:" + (!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalIntegral) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 2));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后余额:  ￥" + (!StringUtil.getValue(consumeMember.balance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.balance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后实收:" + (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.storePrinBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后赠送:" + (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("剩余积分:" + (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.integralBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("操作员:" + StringUtil.getValue(userName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("客户签名:"));
            // Eight blank lines leave room for the customer's signature before the paper is cut.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 8));
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());
        } catch (Exception e) {
            // The listener is told before handPrintException runs. If either of them throws, both
            // steps are repeated once with the new exception. An exception thrown inside this
            // second handler leaves the method.
            try {
                if (null != printListener)
                    printListener.printFailed(e.getMessage());
                handPrintException(e, isCycle);
            } catch (Exception e1) {
                // 异常处理本身出错时再上报一次
                if (null != printListener)
                    printListener.printFailed(e1.getMessage());
                handPrintException(e1, isCycle);
            }
            return null;
        }
        return printData;
    }


    /**
     * 获取消费单打印数据
     *
     * @param reOrder       订单
     * @param reDetails     订单明细
     * @param printer       打印机
     * @param printListener 打印回调
     * @return byte[]
     */
    public byte[] getPrintConsumptionTicket(final ReOrder reOrder, final List<ReDetail> reDetails, final Printer printer, LANPrinterListener printListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        byte[] printData = null;
        boolean isSurePrintDetail = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // When this flag is false, details with mnty 3 are left off the ticket and out of the
        // total.
        boolean isPrintSimple = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            if (null != reOrder) {
                //必须先初始化指令
                printData = getBoldTextBytes(lanEscCommand.getInitializePrinter(), "消费单", 3, 1, true);
                // The append marker is printed only when addNum is non-blank and not "0".
                if (!StringUtil.getValue(reOrder.addNum).trim().isEmpty() && !StringUtil.getValue(reOrder.addNum).trim().equalsIgnoreCase("0"))
                    printData = getBoldTextBytes(printData, "[追加" + StringUtil.getValue(reOrder.addNum) + "]", 3, 1, true);
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    printData = getBoldTextBytes(addPrintBytes(printData, lanEscCommand.getPrintText("厅  名:")), StringUtil.getValue(reOrder.hallName), 2, 0, false);
                    // This moves 50 dots to the right so the table name stays on the same line as
                    // the hall name. The gap is added only when a hall name was printed.
                    printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 50));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    printData = getBoldTextBytes(addPrintBytes(printData, lanEscCommand.getPrintText("台  名:")), StringUtil.getValue(reOrder.tableName), 2, 0, false);
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:"));
                printData = getBoldTextBytes(printData, getReOrderId(reOrder), 2, 0, false);
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
                printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("商品"));
                // The header columns are at 200, 280 and 420 dots. The item rows use 210, 290 and
                // 420, so quantity and unit sit 10 dots to the right of their headings while
                // amount lines up.
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("金额"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                // The total is reset here so a second ticket does not keep adding to the first
                // one's sum.
                menuAmount = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        // Details for which isSameAddNum is true are skipped. They are neither
                        // printed nor counted.
                        if (isSameAddNum(reOrder, reDetail))
                            continue;
                        if (!isPrintSimple && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3)
                            continue;
                        String quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                        // Rows with an empty or zero quantity are skipped entirely. They also add
                        // nothing to menuAmount.
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                            boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // Bold names wider than 4 characters, or normal names wider than 9,
                            // end with a line break, so the quantity, unit and amount go on the
                            // next line instead of overlapping the name.
                            if (StringUtil.getValue(reDetail.menuName).length() > (isMenuNameBold ? 4 : 9)) {
                                if (isMenuNameBold)
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, true);
                                else
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName)));
                            } else {
                                if (isMenuNameBold)
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                else
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(quantity)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.amount)));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                            // memo, otherMemo and cookMode share one line under the item. The line
                            // feed is sent only if at least one of them was printed.
                            boolean isMemo = false;
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                isMemo = true;
                            }
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                isMemo = true;
                            }
                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                isMemo = true;
                            }
                            if (isMemo)
                                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                            // The total adds only the rows actually printed, so it can differ from
                            // the order's own total.
                            menuAmount = menuAmount.add(StringUtil.getDecimalValue(reDetail.amount));
                        }
                    }
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("餐费:"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                // The total sits at 400 dots, 20 to the left of the item amounts at 420, to leave
                // room for the ￥ sign.
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("￥" + StringUtil.getDecimalIntStrValue(menuAmount)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // The order memo prints only when the printer's prnMemo is true and the memo is
                // not blank.
                if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo && !EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                    printData = getBoldTextBytes(printData, "总注:" + StringUtil.getValue(reOrder.memo), 2, 0, false);
                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }
                if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                    String qrCode = StringUtil.getValue(reOrder.qrCode).trim();
                    // Values that are neither a valid URL nor a web URL print nothing at all. An
                    // image URL is printed as a picture, and any other URL is encoded as a QR
                    // code.
                    if (URLUtil.isValidUrl(qrCode) || Patterns.WEB_URL.matcher(qrCode).matches()) {
                        // The extension is matched only in all-lowercase or all-uppercase, so
                        // ".Png" is treated as a QR code payload.
                        if (qrCode.endsWith(".BMP") || qrCode.endsWith(".bmp")
                                || qrCode.endsWith(".JPEG") || qrCode.endsWith(".jpeg") || qrCode.endsWith(".JPG") || qrCode.endsWith(".jpg")
                                || qrCode.endsWith(".PNG") || qrCode.endsWith(".png")) {
                            try {
                                // submit().get() blocks until the image loads, and Glide refuses
                                // it on the main thread. A result that is not a BitmapDrawable
                                // fails the cast and is handled by the catch below.
                                Bitmap bitmap = ((BitmapDrawable) Glide.with(context).load(qrCode).submit().get()).getBitmap();
                                // 打印位置【居中】与正常打印设置复位
                                printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
                                // 打印图片指令
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImagePrepare(bitmap, 360, 0));
                                // The same width, 360, is given to both the prepare call and the
                                // data call.
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImageData(bitmap, 360));
                                // 扫码提示
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("请使用微信扫二维码!")));
                                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                                // 打印位置【左对齐】一切与正常打印设置复位
                                printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 0));
                            } catch (Exception e) {
                                // A failed image load is only logged. The ticket still prints
                                // without the image.
                                ExceptionUtil.pST(e);
                            }
                        } else
                            printData = getQRCodeBytes(printData, qrCode, "请使用微信扫二维码!", 7);
                    }
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                printData = addPrintBytes(printData, lanEscCommand.getCutPaper());
            } else {
                if (null != printListener)
                    printListener.printFailed("总单打印数据异常");
                return null;
            }
            if (null != printListener)
                printListener.printSucceed();
        } catch (Exception e) {
            try {
                if (null != printListener)
                    printListener.printFailed(e.getMessage());
                // isCycle is always false here, unlike in the member payment ticket.
                handPrintException(e, false);
            } catch (Exception e1) {
                // 异常处理本身出错时再上报一次
                if (null != printListener)
                    printListener.printFailed(e1.getMessage());
                handPrintException(e1, false);
            }
            return null;
        }
        return printData;
    }


    /**
     * 获取结账购物小票打印数据
     *
     * @param isPrePayment 是否为预结账
     * @param reOrder      账单
     * @param reDetails    点菜数据
     * @param rePays       结算明细集合
     * @param printer      当前打印机信息
     * @param listener     打印结果监听事件
     * @return 打印数据, 失败时为 null
     */
    public byte[] getPrintPaymentTicket(boolean isPrePayment, ReOrder reOrder, List<ReDetail> reDetails, List<RePay> rePays, Printer printer, LANPrinterListener listener) {
        byte[] printData = null;
        LANEscCommand escCommand = getCurLanEscCommand();
        // 是否打印套餐子菜
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        // 是否打印备注
        boolean isPrintLANCashierPaymentTicketMemo = SPUtil.getSPBooleanData("PrintLANCashierPaymentTicketMemoPrint");

        // Without an order nothing is built: the listener gets a failure and the caller gets null.
        if (reOrder == null) {
            try {
                if (listener != null) listener.printFailed("总单打印数据异常");
            } catch (Exception e) {
                if (listener != null) listener.printFailed(e.getMessage());
                handPrintException(e, false);
            }
            return null;
        }

        // Any exception while building discards the partial bytes and returns null after notifying
        // the listener.
        try {
            // 标题
            printData = escCommand.getInitializePrinter();
            printData = addPrintBytes(printData, escCommand.getSelectCharacterFont(LANEscCommand.FONT.FONTB));
            printData = getTitleBytes(printData, isPrePayment ? "预结账单" : "结账单");

            // 厅名
            if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("厅  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 2, 0, false);
                // Moves right after the hall name so the table name can follow on the same line.
                printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 20));
            }
            // 桌号
            if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("台  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 2, 0, false);
            }
            // 订单编号
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("订单号:"));
            printData = getBoldTextBytes(printData, getReOrderId(reOrder), 2, 0, false);
            // 开台时间
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
            // 打印时间
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
            // 开单员
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
            // 人数
            printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, escCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
            // 菜品清单细线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            // 菜品标题
            printData = addPrintBytes(printData, escCommand.getPrintText("商品"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, escCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, escCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, escCommand.getPrintText("金额"));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            // 菜品清单
            // 数值归零
            menuAmount = BigDecimal.ZERO;
            dsPerMealAmount = BigDecimal.ZERO;
            dsNotPerMealAmount = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(reDetails)) {
                // A row with mnty 3 is dropped entirely when child printing is off. It is neither
                // printed nor counted in the totals below.
                for (ReDetail reDetail : reDetails) {
                    // 判断套餐子菜是否打印
                    if (!isMlstPrintChild && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3)
                        continue;

                    // 菜品数量
                    String mQuantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                    // Rows whose quantity is empty or zero print nothing and add nothing to the
                    // totals. Only the discount exactly equal to 1 (compared with compareTo, so
                    // 1.00 also counts) leaves the name unmarked. A null or any other discount
                    // prefixes "%" and routes the amount to the marked total.
                    if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(mQuantity) && StringUtil.isStringNotZero(mQuantity)) {
                        // 优惠菜标识
                        String dsMenuName = !EmptyUtils.isEmpty(reDetail.discount) && reDetail.discount.compareTo(BigDecimal.ONE) == 0 ? "" : "%";

                        // 菜名长度限制, 超出换行
                        int menuNameWidth = (dsMenuName + StringUtil.getValue(reDetail.menuName)).length();
                        // 判断菜名是否加粗
                        boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        // Length counts characters, including the "%" prefix. Bold names longer
                        // than 4 and plain names longer than 9 take a line of their own, so the
                        // quantity, unit and amount columns start on the next line. For example
                        // "%" plus an 8-character name is 9 and stays inline when not bold.
                        if (menuNameWidth > (menuNameBold ? 4 : 9)) {
                            if (menuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(dsMenuName + reDetail.menuName), 3, 0, true); // 加粗打印
                            } else {
                                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine(StringUtil.getValue(dsMenuName + reDetail.menuName)));
                            }
                        } else {
                            if (menuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(dsMenuName + reDetail.menuName), 3, 0, false); // 加粗打印
                            } else {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(dsMenuName + reDetail.menuName)));
                            }
                        }
                        // Row values sit at 210/290/420, a little right of the header columns at
                        // 200/280/420. The amount column matches the header.
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 210));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(mQuantity)));
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 290));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 420));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.amount)));
                        printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                        // 此菜品做法/备注是否使用,避免多个不使用时打印多余换行
                        boolean isUseCookMode = false;

                        // 是否打印备注
                        if (isPrintLANCashierPaymentTicketMemo) {
                            // 菜品备注
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                // Memo, other memo and cooking mode run together on one line with
                                // no separator. A single line feed follows only when at least one
                                // of them was printed.
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                isUseCookMode = true;
                            }
                            // 菜谱其他备注
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                isUseCookMode = true;
                            }
                            // 菜谱做法
                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                isUseCookMode = true;
                            }
                        }

                        // 检测是否需要换行
                        if (isUseCookMode)
                            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());

                        // 菜品总金额
                        menuAmount = menuAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        // 非标示菜
                        if (dsMenuName.trim().isEmpty()) {
                            // Every counted row lands in exactly one bucket, so marked plus
                            // unmarked always equals menuAmount.
                            dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        } else { // 标示菜
                            dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        }
                    }
                }
            }
            // 菜品清单细线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            // 账单备注
            if (isPrintLANCashierPaymentTicketMemo && (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo && !EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty())) {
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                printData = getBoldTextBytes(printData, "总注:" + StringUtil.getValue(reOrder.memo), 2, 0, false);
                printData = addPrintBytes(printData, escCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            }

            // 结账清单
            printData = addPrintBytes(printData, escCommand.getPrintText("1.商品总价:"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
            // Totals are drawn at 380, right of the item amount column, in bold.
            printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(menuAmount), 2, 0, false);
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 50));
            printData = addPrintBytes(printData, escCommand.getPrintText("非标示类费用:"));
            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(dsNotPerMealAmount)));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 50));
            printData = addPrintBytes(printData, escCommand.getPrintText("标示%号类费用:"));
            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(dsPerMealAmount)));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getPrintText("2.优惠"));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            if (!EmptyUtils.isEmpty(reOrder)) {
                // 方案折扣
                if (!EmptyUtils.isEmpty(reOrder.dsAmount) && reOrder.dsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("折扣:"));
                    printData = addPrintBytes(printData, escCommand.getPrintText("(" + StringUtil.getValue(reOrder.palmId)));
                    // The rate is shown only when it is above 0 and not 1, scaled to a whole
                    // percent. For example 0.85 prints as " 85%" after the name.
                    if (!EmptyUtils.isEmpty(reOrder.discount) && reOrder.discount.compareTo(BigDecimal.ZERO) > 0 && reOrder.discount.compareTo(BigDecimal.ONE) != 0)
                        printData = addPrintBytes(printData, escCommand.getPrintText(" " + StringUtil.getDecimalStrValue(reOrder.discount.multiply(new BigDecimal(100)), 0) + "%"));
                    printData = addPrintBytes(printData, escCommand.getPrintText(")"));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 170));
                    printData = addPrintBytes(printData, escCommand.getPrintText("-" + StringUtil.getDecimalIntStrValue(reOrder.dsAmount)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
                // 去零
                if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) > 0) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("去零:"));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 170));
                    // Rounding-off is formatted with the same argument of 3 that is used for
                    // quantities, unlike the discount amount above.
                    printData = addPrintBytes(printData, escCommand.getPrintText("-" + StringUtil.getDecimalIntStrValue(reOrder.directAmount, 3)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
            }
            // 结账清单分隔线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            // 总计
            printData = addPrintBytes(printData, escCommand.getPrintText("总计"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
            // The total is amount minus discount minus rounding-off, with a null dsAmount or
            // directAmount read through getDecimalValue. For example 100 − 15 − 0.5 gives 84.5.
            // The same figure is printed as 实收 on a final ticket, not the sum of the rePays lines.
            printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(StringUtil.getDecimalValue(reOrder.dsAmount)).subtract(StringUtil.getDecimalValue(reOrder.directAmount))), 2, 0, false);
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            // 结账清单分隔线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));

            // 预结账打印二维码
            if (isPrePayment) {
                if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                    String urlStr = StringUtil.getValue(reOrder.qrCode).trim();
                    // A qrCode that is neither a valid URL nor a web address prints nothing, not
                    // even the caption.
                    if (URLUtil.isValidUrl(urlStr) || Patterns.WEB_URL.matcher(urlStr).matches()) {
                        // 图片地址则打印图片, 否则按地址生成二维码
                        if (urlStr.endsWith(".BMP") || urlStr.endsWith(".bmp") || urlStr.endsWith(".JPEG") || urlStr.endsWith(".jpeg") || urlStr.endsWith(".JPG") || urlStr.endsWith(".jpg") || urlStr.endsWith(".PNG") || urlStr.endsWith(".png")) {
                            try {
                                // submit().get() blocks until the image loads, so this method has
                                // to run off the main thread. A failed load or a drawable that is
                                // not a BitmapDrawable lands in the catch below: the image and its
                                // caption are skipped and the rest of the ticket still prints.
                                Bitmap qrBitmap = ((BitmapDrawable) Glide.with(context).load(urlStr).submit().get()).getBitmap();
                                // The location is switched for the image and set back to 0
                                // afterwards so later lines are unaffected.
                                printData = addPrintBytes(printData, escCommand.getLocation((byte) 1));
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImagePrepare(qrBitmap, 380, 0));
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImageData(qrBitmap, 380));
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue("请使用微信扫二维码!")));
                                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                                printData = addPrintBytes(printData, escCommand.getLocation((byte) 0));
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                        } else {
                            printData = getQRCodeBytes(printData, urlStr, "请使用微信扫二维码!", 7);
                        }
                    }
                }
            } else {
                printData = addPrintBytes(printData, escCommand.getPrintText("结算明细"));
                printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                // The order's payWay and factAmount are printed only when there is no payment
                // list. Null entries in the list are skipped.
                if (!EmptyUtils.isEmpty(rePays)) {
                    for (RePay rePay : rePays) {
                        if (!EmptyUtils.isEmpty(rePay)) {
                            printData = addPrintBytes(printData, escCommand.getPrintText("[明细]"));
                            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(rePay.payName)));
                            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 220));
                            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(rePay.amount)));
                            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                } else if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.payWay))) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("[明细]"));
                    printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reOrder.payWay)));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reOrder.factAmount)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
                // 结账清单分隔线
                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
                // 实收
                printData = addPrintBytes(printData, escCommand.getPrintText("实收"));
                printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
                printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(StringUtil.getDecimalValue(reOrder.dsAmount)).subtract(StringUtil.getDecimalValue(reOrder.directAmount))), 2, 0, false);
                printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                // 结账清单分隔线
                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            }
            // 打印空行
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 6));

            // 切纸
            printData = addPrintBytes(printData, escCommand.getCutPaper());

            // Success is reported as soon as the byte stream is assembled; this method sends
            // nothing itself.
            if (listener != null) listener.printSucceed(); // 打印成功回调
        } catch (Exception e) {
            try {
                if (listener != null) listener.printFailed(e.getMessage());
                handPrintException(e, false);
                printData = null;
            } catch (Exception e1) {
                if (listener != null) listener.printFailed(e1.getMessage());
                handPrintException(e1, false);
                printData = null;
            }
        }
        // This is null on every failure path and the assembled ticket otherwise.
        return printData;
    }



    /**
     * 退菜单
     */
    public byte[] getPrintRefundTicket(final ReOrder reOrder, final List<ReDetailDel> refundDetailDels, final Printer printer, final List<PrinterPlan> mPrinterPlans , final String reMemo, LANPrinterListener printListener){
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        // Starts empty so that a null order still has a defined value. It is replaced by the title
        // bytes at the start of the try block.
        byte[] refundTicketData = new byte[]{};
        boolean isPrintParentAll = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isPrintChildAll = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        if (reOrder != null) {
            try {
                refundTicketData = getTitleBytes(lanEscCommand.getInitializePrinter(), "退品单");
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    // The relative move of 20 after the hall name keeps the table name on the same
                    // line.
                    refundTicketData = addPrintBytes(getBoldTextBytes(addPrintBytes(refundTicketData, lanEscCommand.getPrintText("厅  名:")), StringUtil.getValue(reOrder.hallName), 2, 0, false), lanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    refundTicketData = getBoldTextBytes(addPrintBytes(refundTicketData, lanEscCommand.getPrintText("台  名:")), StringUtil.getValue(reOrder.tableName), 2, 0, false);
                }
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("订单号:"));
                refundTicketData = getBoldTextBytes(refundTicketData, getReOrderId(reOrder), 2, 0, false);
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
                // The relative move keeps the order taker and the head count on one line.
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("商品"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("份数"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("单位"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("金额"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());

                BigDecimal allMoney = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(refundDetailDels)) {
                    for (ReDetailDel detailDel : refundDetailDels) {
                        // Child lines (mnty 3) are left out entirely unless
                        // "LANPrintMlstPrintChild" is set, so they also never count towards the
                        // subtotal.
                        if(!isPrintChildAll && !EmptyUtils.isEmpty(detailDel.mnty) && detailDel.mnty.intValue() == 3) continue;


                        int menuId = 0;
                        int categoryId = 0;
                        // An empty id stays 0. A non-numeric id throws NumberFormatException,
                        // which lands in the outer catch and makes the whole ticket fail with
                        // null.
                        if (!StringUtil.getValue(detailDel.menuId).trim().isEmpty()) {
                            menuId = Integer.parseInt(detailDel.menuId);
                        }
                        if (!StringUtil.getValue(detailDel.categoryId).trim().isEmpty()) {
                            categoryId = Integer.parseInt(detailDel.categoryId);
                        }
                        int parentId = 0;
                        int parentCategoryId = 0;
                        // Only a child line with a parent menu id gets its parent's id and
                        // category, so the printer plan can match it through its parent. A parent
                        // id of 0 skips the database lookup.
                        if (!StringUtil.getValue(detailDel.mnty).trim().isEmpty() && StringUtil.getValue(detailDel.mnty).trim().equals("3") && !StringUtil.getValue(detailDel.parentMenuId).trim().isEmpty()) {
                            parentId = Integer.parseInt(detailDel.parentMenuId);
                            if (parentId != 0) {
                                parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentId);
                            }
                        }

                        // 根据打印方案确定该字段是否打印
                        boolean isPrint = false;
                        // With no printer plans, isPrint stays false and every line is skipped, so
                        // the ticket has only the header, the reason and a subtotal of 0.
                        if (!EmptyUtils.isEmpty(mPrinterPlans)) {
                            isPrint = isDetailMenuPrint(mPrinterPlans, menuId, categoryId, parentId, parentCategoryId);
                        }

                        // 不包含该品项
                        if(!isPrint) continue;

                        String quantity = StringUtil.getDecimalIntStrValue(detailDel.quantity);


                        // Lines with an empty or zero quantity print nothing and add nothing to
                        // the subtotal.
                        if (!EmptyUtils.isEmpty(detailDel) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                            int menuNameLength = StringUtil.getValue(detailDel.menuName).length();
                            // This setting is read again for every line, so the name style follows
                            // its current value.
                            boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // The wrap limit is 4 characters when bold and 9 otherwise. For
                            // example, a 6-character name gets its own line when bold but shares
                            // the row with the columns when normal.
                            if (menuNameLength > (menuNameBold ? 4 : 9)) {
                                if (menuNameBold) {
                                    //加粗并换行
                                    refundTicketData = getBoldTextBytes(refundTicketData, StringUtil.getValue(detailDel.menuName), 3, 0, true);
                                } else {
                                    //换行
                                    refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(detailDel.menuName)));
                                }
                            } else {
                                if (menuNameBold) {
                                    //加粗
                                    refundTicketData = getBoldTextBytes(refundTicketData, StringUtil.getValue(detailDel.menuName), 3, 0, false);
                                } else {
                                    //正常
                                    refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.menuName)));
                                }
                            }
                            // Values sit 10 dots right of the header columns at 200, 280 and 420,
                            // so they line up under those titles. Change both sets together.
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(quantity)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.unit)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(detailDel.amount)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());

                            //备注
                            if (!EmptyUtils.isEmpty(detailDel.memo) && !detailDel.memo.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.memo)));
                            }
                            //备注
                            if (!EmptyUtils.isEmpty(detailDel.otherMemo) && !detailDel.otherMemo.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.otherMemo)));
                            }
                            //做法
                            if (!EmptyUtils.isEmpty(detailDel.cookMode) && !detailDel.cookMode.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.cookMode)));
                            }

                            // The subtotal sums only the lines that were printed, not every
                            // refunded line passed in.
                            allMoney = allMoney.add(StringUtil.getDecimalValue(detailDel.amount));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
                // The refund reason is printed bold once, after all item lines and before the
                // subtotal.
                if (!StringUtil.getValue(reMemo).trim().isEmpty()) {
                    refundTicketData = addPrintBytes(getBoldTextBytes(refundTicketData, StringUtil.getValue("退品原因:") + StringUtil.getValue(reMemo), 2, 0, false), lanEscCommand.getPrintAndLineFeed());
                }
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("小计"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(getRefundValue(StringUtil.getDecimalIntStrValue(allMoney))));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                // The extra feed comes after the subtotal line and before the paper cut.
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getCutPaper());
                // Success is reported once the byte array is complete. This method only builds the
                // bytes and returns them to the caller.
                if (printListener != null) {
                    printListener.printSucceed();
                }
            } catch (final Exception e) {
                // The failure path reports to the listener, hands off the exception and returns
                // null. The inner catch covers a listener or handler that throws in turn. Callers
                // must handle null.
                try {
                    if (printListener != null) {
                        printListener.printFailed(e.getMessage());
                    }
                    handPrintException(e, false);
                    return null;
                } catch (Exception e2) {
                    if (printListener != null) {
                        printListener.printFailed(e2.getMessage());
                    }
                    handPrintException(e2, false);
                    return null;
                }
            }
        } else {
            // A null order reports failure and returns null without building any bytes.
            try {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, false);
                return null;
            }
        }
        return refundTicketData;
    }

    /**
     * 获取交接班打印数据
     */
    public byte[] getPrintHandoverBill(HandoverData data, final Printer printerData, boolean isCycle, LANPrinterListener printerListener) {
        // This call sits outside both try blocks, so an exception from it reaches the caller and
        // the listener is not notified.
        LANEscCommand esc = getCurLanEscCommand();
        try {
            // A null data takes the else branch: the listener gets a failure message and
            // handPrintException is not called.
            if (data != null) {
                try {
                    //初始化打印机
                    byte[] printData = esc.getInitializePrinter();
                    String deviceName = printerData.prnName;
                    int curPrtId = printerData.id;
                    //系统内置打印机
                    if (EmptyUtils.isEmpty(deviceName) || deviceName.trim().isEmpty()) {
                        deviceName = printerData.name;
                    }
                    //交接班的表头
                    printData = getTitleBytes(printData, "\u73ed\u6b21\u7ed3\u8d26\u62a5\u8868");
                    printData = addPrintBytes(printData, esc.getPrintText("\u95e8\u5e97\u540d\u79f0:" + StringUtil.getValue(data.shopName)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u5f00\u59cb\u65f6\u95f4:" + StringUtil.getValue(data.startTime)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u7ed3\u675f\u65f6\u95f4:" + StringUtil.getValue(data.endTime)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, esc.getPrintText("\u6536\u94f6\u5458:" + StringUtil.getValue(data.cashier)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));//46个字节

                    // The sum and tang sales are compared with compareTo, so scale does not
                    // matter: 10.0 equals 10.00. The dine-in check runs first and wins when both
                    // match. For example, a shift with sum 0, tang 0 and wm 0 gets tyle 1.
                    int tyle = 0;//0 堂食和外卖分开打印，1堂食，2外卖
                    if (!EmptyUtils.isEmpty(data.sum) && !EmptyUtils.isEmpty(data.tang)) {
                        if (!EmptyUtils.isEmpty(data.sum.salesAmount) && !EmptyUtils.isEmpty(data.tang.salesAmount)) {
                            if (data.sum.salesAmount.compareTo(data.tang.salesAmount) == 0) {
                                tyle = 1;//堂食
                            }
                        }
                    }
                    // This runs only if the dine-in check did not match; an equal wm total then
                    // makes the summary count as take-away only.
                    if (tyle == 0 && !EmptyUtils.isEmpty(data.sum) && !EmptyUtils.isEmpty(data.wm)) {
                        if (!EmptyUtils.isEmpty(data.sum.salesAmount) && !EmptyUtils.isEmpty(data.wm.salesAmount)) {
                            if (data.sum.salesAmount.compareTo(data.wm.salesAmount) == 0) {
                                tyle = 2;//外卖
                            }
                        }
                    }

                    //汇总得数据
                    String titleHui = "\u3010\u6c47\u603b\u3011";
                    // With tyle 1 or 2, the single split section would repeat the summary, so only
                    // the summary is printed under a combined title. The split sections below
                    // require tyle 0.
                    if (tyle == 1) {
                        titleHui = "\u3010\u6c47\u603b/\u5802\u98df\u3011";
                    } else if (tyle == 2) {
                        titleHui = "\u3010\u6c47\u603b/\u5916\u5356\u3011";
                    }
                    printData = getBoldTextBytes(printData, titleHui, 3, 0, true);
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u9500\u552e\u91d1\u989d"));
                    // Row layout: the label starts at the left margin and the value is placed at
                    // absolute position 380. Two-pair rows use 0/140/220/360, and list items go to
                    // 20 for the name and 360 for the amount.
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    // data.sum is used here without a check, so a null sum throws and is reported
                    // through the inner catch, which returns null.
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.salesAmount)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u7ed3\u7b97\u91d1\u989d"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.settlementAmount)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u6536\u5165\u91d1\u989d"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.incomeAmount)));
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));

                    printData = addPrintBytes(printData, esc.getPrintText("\u865a\u6536"));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    // The per-payment lines need both the list and virtualAmount to be non-empty.
                    // The total line below is printed either way.
                    if (!EmptyUtils.isEmpty(data.sum.virtual) && !EmptyUtils.isEmpty(data.sum.virtualAmount)) {
                        for (HandoverPayOff payOff : data.sum.virtual) {
                            if (!EmptyUtils.isEmpty(payOff)) {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                // For payType 5, when both quanYsam and quanSsam are non-zero, the
                                // virtual line shows the unpaid part instead of amount. For
                                // example, quanYsam 100, quanSsam 80 and balance 5 print 15.
                                // A null balance counts as 0.
                                if (payOff.payType == 5 && StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0 && StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                    //(quanYsam-quanSsam-balance)
                                    BigDecimal value = payOff.quanYsam.subtract(payOff.quanSsam).subtract(payOff.balance == null ? BigDecimal.ZERO : payOff.balance);
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(value)));
                                } else {
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                }
                                printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                            }
                        }
                    }
                    printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.virtualAmount)));
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    printData = addPrintBytes(printData, esc.getPrintText("\u5b9e\u6536"));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    // Same gating as the virtual list: the entries are printed only when
                    // factAmount is present too.
                    if (!EmptyUtils.isEmpty(data.sum.fact) && !EmptyUtils.isEmpty(data.sum.factAmount)) {
                        for (HandoverPayOff payOff : data.sum.fact) {
                            if (!EmptyUtils.isEmpty(payOff)) {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                // For payType 5 with non-zero quanYsam and quanSsam, the fact line
                                // shows quanSsam. With 100/80/5 the fact line shows 80 and the
                                // virtual line above shows 15.
                                if (payOff.payType == 5 && StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0 && StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.quanSsam)));
                                } else {
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                }
                                printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                            }
                        }
                    }

                    printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.factAmount)));
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    printData = addPrintBytes(printData, esc.getPrintText("\u5355\u6570:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.orderNum)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u5355\u5747:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.orderAverage)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u6570:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.peopleNum)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u5747:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.peopleAverage)));
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));

                    printData = addPrintBytes(printData, esc.getPrintText("\u5df2\u7ed3:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.yetCheckOut)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, esc.getPrintText("\u672a\u7ed3:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.noCheckOut)));
                    printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));

                    // The dine-in and take-away sections print only the plain amount for each
                    // payment. They have no payType 5 split, unlike the summary.
                    if (tyle == 0 && !EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.tang)) {//堂食得打印汇总中没有得数据
                        printData = getBoldTextBytes(printData, "\u3010\u5802\u98df\u3011", 3, 0, true);

                        printData = addPrintBytes(printData, esc.getPrintText("\u9500\u552e\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.salesAmount)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u7ed3\u7b97\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.settlementAmount)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u6536\u5165\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.incomeAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));

                        printData = addPrintBytes(printData, esc.getPrintText("\u865a\u6536"));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                        if (!EmptyUtils.isEmpty(data.tang.virtual) && !EmptyUtils.isEmpty(data.tang.virtualAmount)) {
                            for (HandoverPayOff payOff : data.tang.virtual) {
                                if (!EmptyUtils.isEmpty(payOff)) {
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                    // Only amount is printed here, even for payType 5 entries.
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                                }
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.virtualAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5b9e\u6536"));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                        if (!EmptyUtils.isEmpty(data.tang.fact) && !EmptyUtils.isEmpty(data.tang.factAmount)) {
                            for (HandoverPayOff payOff : data.tang.fact) {
                                if (!EmptyUtils.isEmpty(payOff)) {
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                                }
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.factAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5355\u6570:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.tang.orderNum)));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5355\u5747:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.orderAverage)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u6570:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.tang.peopleNum)));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                        printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u5747:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.tang.peopleAverage)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    }

                    // The take-away section ends after the per-order line and has no people lines,
                    // unlike the summary and dine-in sections.
                    if (tyle == 0 && !EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.wm)) {//打印外卖数据
                        printData = getBoldTextBytes(printData, "\u3010\u5916\u5356\u3011", 3, 0, true);

                        printData = addPrintBytes(printData, esc.getPrintText("\u9500\u552e\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.salesAmount)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u7ed3\u7b97\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.settlementAmount)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u6536\u5165\u91d1\u989d"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.incomeAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));

                        printData = addPrintBytes(printData, esc.getPrintText("\u865a\u6536"));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                        if (!EmptyUtils.isEmpty(data.wm.virtual) && !EmptyUtils.isEmpty(data.wm.virtualAmount)) {
                            for (HandoverPayOff payOff : data.wm.virtual) {
                                if (!EmptyUtils.isEmpty(payOff)) {
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                                }
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.virtualAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5b9e\u6536"));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                        if (!EmptyUtils.isEmpty(data.wm.fact) && !EmptyUtils.isEmpty(data.wm.factAmount)) {
                            for (HandoverPayOff payOff : data.wm.fact) {
                                if (!EmptyUtils.isEmpty(payOff)) {
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                                }
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 380));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.factAmount)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5355\u6570:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.wm.orderNum)));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                        printData = addPrintBytes(printData, esc.getPrintText("\u5355\u5747:"));
                        printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                        printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.wm.orderAverage)));
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    }
                    //尾部
                    printData = addPrintBytes(printData, esc.getPrintText("\u5236\u8868\u65f6\u95f4:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 250));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.tabulationTime)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, esc.getPrintText("\u6536\u94f6\u5458\u7b7e\u5b57:"));
                    // Feeds eight lines so the signature area clears the cutter before the cut
                    // that ends the report slip.
                    printData = addPrintBytes(printData, esc.getPrintAndFeedLines((byte) 8));
                    printData = addPrintBytes(printData, esc.getCutPaper());


                    //微会打印
                    if (!EmptyUtils.isEmpty(data.wxmPayOff)) {
                        printData = getTitleBytes(printData, "\u5fae\u4f1a\u5458");
                        printData = addPrintBytes(printData, esc.getPrintText("\u95e8\u5e97\u540d\u79f0:" + StringUtil.getValue(data.shopName)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u5f00\u59cb\u65f6\u95f4:" + StringUtil.getValue(data.startTime)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u7ed3\u675f\u65f6\u95f4:" + StringUtil.getValue(data.endTime)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        // Null entries are skipped; each entry prints name and amount only.
                        for (HandoverPayOff payOff : data.wxmPayOff) {
                            if (!EmptyUtils.isEmpty(payOff)) {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    }

                    //金康会员打印
                    if (!EmptyUtils.isEmpty(data.jkmPayOff)) {
                        printData = getTitleBytes(printData, "\u91d1\u5eb7\u4f1a\u5458");
                        printData = addPrintBytes(printData, esc.getPrintText("\u95e8\u5e97\u540d\u79f0:" + StringUtil.getValue(data.shopName)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u5f00\u59cb\u65f6\u95f4:" + StringUtil.getValue(data.startTime)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u7ed3\u675f\u65f6\u95f4:" + StringUtil.getValue(data.endTime)));
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                        for (HandoverPayOff payOff : data.jkmPayOff) {
                            if (!EmptyUtils.isEmpty(payOff)) {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 20));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(payOff.amount)));
                                printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintTextNewSingleLine("----------------------------------------------"));
                    }


                    //打印销售收银结帐单
                    printData = getTitleBytes(printData, "\u9500\u552e\u6536\u94f6\u7ed3\u5e02\u5355");
                    printData = addPrintBytes(printData, esc.getPrintText("\u95e8\u5e97\u540d\u79f0:" + StringUtil.getValue(data.shopName)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u5f00\u59cb\u65f6\u95f4:" + StringUtil.getValue(data.startTime)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u73ed\u6b21\u7ed3\u675f\u65f6\u95f4:" + StringUtil.getValue(data.endTime)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());


                    printData = addPrintBytes(printData, esc.getPrintText("\u5927\u7c7b\u540d\u79f0"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText("\u9500\u552e\u989d"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u8d27\u5e01\u540d\u79f0"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText("\u91d1\u989d"));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());


                    /**
                     * 去掉支付类型为5且各项都相同的重复数据
                     */

                    //整合支付
                    ArrayList<HandoverPayOff> payOffArrayList = new ArrayList<>();
                    // Fact entries are added before virtual ones, so on a duplicate the earlier,
                    // fact, copy is kept. A null fact or virtual array throws here, and null
                    // entries would throw in the loop below, because payType is read without a
                    // check.
                    payOffArrayList.addAll(Arrays.asList(data.sum.fact));
                    payOffArrayList.addAll(Arrays.asList(data.sum.virtual));

                    // j walks down from the end, so removing index j only shifts elements that
                    // were already compared and the next j stays valid. Entries match only if both
                    // have payType 5 and all eight fields have equal StringUtil.getValue forms.
                    // For example, fact [X5, Y1] plus virtual [X5] becomes [X5, Y1].
                    for (int i = 0; i < payOffArrayList.size() - 1; i++) {
                        for (int j = payOffArrayList.size() - 1; j > i; j--) {
                            HandoverPayOff payOff1 = payOffArrayList.get(i);
                            HandoverPayOff payOff2 = payOffArrayList.get(j);
                            if (payOff1.payType == 5 && payOff2.payType == 5) {
                                if (StringUtil.getValue(payOff1.payCode).equals(StringUtil.getValue(payOff2.payCode))
                                        && StringUtil.getValue(payOff1.payName).equals(StringUtil.getValue(payOff2.payName))
                                        && StringUtil.getValue(payOff1.dbOpration).equals(StringUtil.getValue(payOff2.dbOpration))
                                        && StringUtil.getValue(payOff1.amount).equals(StringUtil.getValue(payOff2.amount))
                                        && StringUtil.getValue(payOff1.quanYsam).equals(StringUtil.getValue(payOff2.quanYsam))
                                        && StringUtil.getValue(payOff1.quanSsam).equals(StringUtil.getValue(payOff2.quanSsam))
                                        && StringUtil.getValue(payOff1.quanSam).equals(StringUtil.getValue(payOff2.quanSam))
                                        && StringUtil.getValue(payOff1.balance).equals(StringUtil.getValue(payOff2.balance))) {
                                    payOffArrayList.remove(j);
                                }
                            }
                        }
                    }

                    // data.stca and its stcaCates must be non-null; a null throws and ends up in
                    // the inner catch.
                    STCACate[] stcaCates = data.stca.stcaCates;//销售额
                    BigDecimal smallAmount = BigDecimal.ZERO;
                    // The total comes from the raw factAmount and virtualAmount, not from the
                    // deduplicated list; for example 300 + 20 prints 320. Both must be non-null.
                    BigDecimal allAmount = data.sum.factAmount.add(data.sum.virtualAmount);//合计
                    // Categories and payments share rows by index, so the row count is the larger
                    // of the two. With 3 categories and 5 payments there are 5 rows, and rows 3
                    // and 4 hold only the payment columns.
                    int count = stcaCates.length;
                    if (payOffArrayList.size() > count) {
                        count = payOffArrayList.size();
                    }
                    for (int i = 0; i < count; i++) {
                        String specailTag = "";
                        STCACate cate = null;

                        // Only categories on printed rows add to the subtotal; for example,
                        // amounts 120 and 80 give a subtotal of 200.
                        if (i <= stcaCates.length - 1) {
                            cate = stcaCates[i];
                            smallAmount = smallAmount.add(StringUtil.getDecimalValue(cate.amount));
                            printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(cate.name)));
                            printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                            printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(cate.amount)));
                            printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                        } else {
                            // Past the last category, no name or sales value is printed, so the
                            // row starts directly at the payment column. Because count is the
                            // larger size, such a row always has a payment.
                            if (!(i == count - 1)) {
                                //无值，但还有数据没打完
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                            }
                        }

                        if (i <= payOffArrayList.size() - 1) {
                            HandoverPayOff payOff = payOffArrayList.get(i);
                            // An entry with calTag 1 gets the mark appended after its name.
                            if (payOff.calTag == 1) {
                                specailTag = "\u221a";
                            }

                            //支付类型为5时，需要计算实收和虚收
                            if (payOff.payType == 5) {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName)));
                                if (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(specailTag)));
                                    BigDecimal quanSsam = payOff.quanSsam;
                                    // The paid figure is capped at amount. For example, quanSsam
                                    // 80 and amount 60 print 60.
                                    if (StringUtil.getDecimalValue(payOff.amount).compareTo(quanSsam) < 0) {
                                        quanSsam = StringUtil.getDecimalValue(payOff.amount);
                                    }

                                    // The unpaid part uses the uncapped quanSsam and is floored at
                                    // zero. With 100/80/5 it gives 15; with balance 30 it gives
                                    // -10, which prints as 0. quanYsam must be non-null here;
                                    // a null balance counts as 0.
                                    BigDecimal balance = payOff.quanYsam.subtract(payOff.quanSsam).subtract(payOff.balance == null ? BigDecimal.ZERO : payOff.balance);
                                    if (balance.compareTo(BigDecimal.ZERO) < 0) {
                                        balance = BigDecimal.ZERO;
                                    }
                                    printData = addPrintBytes(printData, esc.getPrintText(" \u5b9e\u6536" + StringUtil.getDecimalIntStrValue(quanSsam) + " \u865a\u6536" + StringUtil.getDecimalIntStrValue(balance)));
                                } else {
                                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(payOff.amount)));
                                }
                            } else {
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(payOff.payName) + StringUtil.getValue(specailTag)));
                                printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                                printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(payOff.amount)));
                            }
                        }
                        printData = addPrintBytes(printData, esc.getPrintAndLineFeed());
                    }

                    printData = addPrintBytes(printData, esc.getPrintText("\u5c0f\u8ba1:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(smallAmount)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u5408\u8ba1:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(allAmount)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    // The first figure is stca.disFee; the two indented lines below break it down
                    // using sum.discountAmount and sum.directAmount.
                    printData = addPrintBytes(printData, esc.getPrintText("\u6298\u6263:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(data.stca.disFee)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("  \u6253\u6298:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(data.sum.discountAmount)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("  \u53bb\u96f6:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(data.sum.directAmount)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u9000\u54c1\u91d1\u989d:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(data.stca.refundFee)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u9000\u54c1\u6570\u91cf:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalIntStrValue(data.stca.refundQuantity)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u5355\u6570:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.orderNum)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u5355\u5747:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.orderAverage)));
                    printData = addPrintBytes(printData, esc.getPrintAndLineFeed());

                    printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u6570:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 140));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getValue(data.sum.peopleNum)));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, esc.getPrintText("\u4eba\u5747:"));
                    printData = addPrintBytes(printData, esc.getSetAbsolutePrintPosition((short) 360));
                    printData = addPrintBytes(printData, esc.getPrintText(StringUtil.getDecimalStrValue(data.sum.peopleAverage)));
                    // Same eight-line feed before the cut as on the report slip.
                    printData = addPrintBytes(printData, esc.getPrintAndFeedLines((byte) 8));

                    printData = addPrintBytes(printData, esc.getCutPaper());

                    // Success is reported once the buffer is built, before anything reaches the
                    // printer. If printSucceed throws, the inner catch also reports a failure and
                    // returns null.
                    if (printerListener != null) {
                        printerListener.printSucceed();
                    }
                    return printData;
                } catch (Exception e) {
                    if (printerListener != null) {
                        printerListener.printFailed(e.getMessage());
                    }
                    // The failure is reported to the listener before handPrintException runs.
                    handPrintException(e, isCycle);
                    return null;
                }
            } else {
                if (printerListener != null) {
                    printerListener.printFailed("\u4ea4\u63a5\u73ed\u6253\u5370\u6570\u636e\u5f02\u5e38");
                }
                return null;
            }
        } catch (Exception e) {
            // Reached only when code inside the inner branches throws from outside the inner try,
            // such as a listener callback or handPrintException itself. Here the listener is told
            // again and handPrintException runs a second time.
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }


    /**
     * 获取厨打总单打印数据
     */
    public byte[] getPrintKitchenTotalReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        // The method returns null, with a failure sent to the listener, when the order is null,
        // when no detail line prints, or when anything throws. Otherwise it returns the full
        // buffer.
        boolean isPrintDetail = false;
        // Every later step reassigns this buffer from addPrintBytes or getBoldTextBytes, so a call
        // whose result is not assigned adds nothing.
        byte[] needPrintData = null;
        LANEscCommand curCom = getCurLanEscCommand();
        boolean printParentItems = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");//套餐打印父菜
        boolean printChildItems = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");//套餐打印子菜
        // These settings are read once per call, so changing them mid-print has no effect on this
        // receipt.
        boolean isDoubleCharHeight = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");//厨打倍高倍宽

        try {
            if (reOrder != null) {
                // The buffer always starts with the printer initialize command, so print modes
                // left over from an earlier job do not carry into this one.
                needPrintData = curCom.getInitializePrinter();
                String prnName = printer.prnName;
                int printerId = printer.id;
                // Falls back to printer.name when prnName is null or blank. A null printer throws
                // here and ends in the catch block.
                if (EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty()) {
                    prnName = printer.name;
                }

                //"[总单]"+打印机名称
                needPrintData = getBoldTextBytes(needPrintData, "[总单]" + prnName);
                //订单渠道
                String channelDes = StringUtil.getValue("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]");
                needPrintData = getBoldTextBytes(needPrintData, channelDes);

                String addNumDes;
                // A non-zero addNum marks an appended order and prints a tag such as "[追加2]".
                if (reOrder.addNum != 0) {//追加
                    addNumDes = "[追加" + StringUtil.getValue(reOrder.addNum) + "]";
                    needPrintData = getBoldTextBytes(needPrintData, addNumDes);
                }

                //换行
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                //厅名
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isDoubleCharHeight) {
                        needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("厅  名:"));
                    }

                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.hallName), 3, 0, false);//数据

                    // A relative gap of 20 keeps the table name on the same line as the hall name.
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));
                }

                //台名
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isDoubleCharHeight) {
                        needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("台  名:"));
                    }

                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.tableName), 3, 0, true);//数据
                }

                //开启打印总单备注
                if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                    //备注
                    if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                        if (isDoubleCharHeight) {
                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("总注:"), 2, 0, false);

                            //备注数据
                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(StringUtil.getValue(reOrder.memo)), 3, 0, false);//数据
                        } else {
                            //选择打印字体
                            needPrintData = addPrintBytes(needPrintData, curCom.getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));


                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue("总注:")));

                            //备注内容
                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reOrder.memo)));

                            //选择打印字体-默认
                            needPrintData = addPrintBytes(needPrintData, curCom.getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }

                    }
                }

                String palmId = "";
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    palmId = StringUtil.getValue(reOrder.palmId);
                }

                String shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
                // Falls back to orderId when shopOrderId is empty.
                String curShopOrderId = shopOrderId.isEmpty() ? StringUtil.getValue(reOrder.orderId) : shopOrderId;

                if (isDoubleCharHeight) {
                    //账单号
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("账单号:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, curShopOrderId, 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm))));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    //人数
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("人数:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.peopleNum), 3, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));

                    //点单员
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("点单员:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(palmId), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("账单号:" + curShopOrderId));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("点单员:" + StringUtil.getValue(palmId)));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 40));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                }

                // The line of dashes separates the header block from the item table.
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewSingleLine("----------------------------------------------"));

                String menuName = "";
                String quantity = "";
                String unit = "";
                BigDecimal totalAmountDec = BigDecimal.ZERO;

                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("商品"), 2, 0, false);
                    // The header column offsets (240/300/430 in double size, 200/280/420
                    // otherwise) should stay in step with the detail row offsets further down.
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 240));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("份数"), 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 300));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("单位"), 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 430));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("注释"), 2, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("商品"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 200));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("份数"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 280));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("单位"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 420));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("注释"));
                }

                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        menuName = "";
                        quantity = "";
                        unit = "";

                        //套餐子菜仅在开启套餐打印子菜时打印
                        if (!isSameAddNum(reOrder, reDetail) && (printChildItems || EmptyUtils.isEmpty(reDetail.mnty)
                                || reDetail.mnty.intValue() != 3)) {
                            //根据厨打方案关联的菜品ID和类别currentCategoryId判断
                            int curMenuId = 0;
                            if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                                // A non-numeric menuId or categoryId throws NumberFormatException.
                                // The whole receipt then fails and returns null.
                                curMenuId = Integer.parseInt(reDetail.menuId);
                            }

                            int curCurrentCategoryId = 0;
                            if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                                curCurrentCategoryId = Integer.parseInt(reDetail.categoryId);
                            }

                            //增加 父菜的菜品ID和类别ID
                            int curParentMenuId = 0;
                            int curParentCurrentCategoryId = 0;
                            // Parent ids are filled only for set-meal children, so a plan can
                            // select a child by its parent's menu or category. They stay 0 for
                            // every other line.
                            if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")) {
                                //如果是套餐子菜，则才有
                                if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                                    curParentMenuId = Integer.parseInt(reDetail.parentMenuId);
                                    // A parent id of 0 skips the database lookup and leaves the
                                    // parent category at 0.
                                    if (curParentMenuId != 0) {
                                        curParentCurrentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, curParentMenuId);
                                    }
                                }
                            }

                            boolean isCurMenuExist = false;
                            // With no printer plans nothing matches, so no line prints and the
                            // method ends with "打印机无菜品打印".
                            if (!EmptyUtils.isEmpty(printerPlans)) {
                                isCurMenuExist = isDetailMenuPrint(printerPlans, curMenuId, curCurrentCategoryId, curParentMenuId, curParentCurrentCategoryId);
                            }

                            if (isCurMenuExist) {
                                quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                                // Only a non-zero quantity prints the name, unit and notes and
                                // sets isPrintDetail. A matched zero-quantity line still gets the
                                // line feed and its amount below.
                                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                                    isPrintDetail = true;
                                    menuName = StringUtil.getValue(reDetail.menuName);
                                    unit = StringUtil.getValue(reDetail.unit);

                                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    int menuNameLength = menuName.length();
                                    // The name goes on its own line when it would overrun the
                                    // quantity column. The limit is 9 characters in normal text
                                    // and 4 when bold or double size. For example, a 6-character
                                    // name wraps in double size but stays inline in normal size.
                                    if (menuNameLength > 9 || (isMenuNameBold || isDoubleCharHeight) && menuNameLength > 4) {
                                        if (isMenuNameBold || isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, menuName, 3, 0, true);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewLine(StringUtil.getValue(menuName)));
                                        }
                                    } else {
                                        if (isMenuNameBold || isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, menuName, 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(menuName));
                                        }
                                    }

                                    if (isDoubleCharHeight) {
                                        // Detail columns: quantity at 240, unit at 300 and notes
                                        // from 360 in double size; 210, 290 and 350 otherwise.
                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 240));
                                        needPrintData = getBoldTextBytes(needPrintData, quantity, 3, 0, false);

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 300));
                                        needPrintData = getBoldTextBytes(needPrintData, unit, 3, 0, false);

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 360));
                                    } else {
                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 210));
                                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(quantity)));

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 290));
                                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(unit));

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 350));
                                    }

                                    // Memo, price-up recipe and cooking mode all print one after
                                    // another in the notes column, and each is skipped if blank.
                                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.memo), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.memo)));
                                        }
                                    }

                                    //加价配方
                                    if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.otherMemo), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                        }
                                    }

                                    //烹饪方式
                                    if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.cookMode), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                        }
                                    }
                                }

                                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));
                                // The subtotal counts only lines matched by this printer's plans.
                                // It uses BigDecimal so adding money amounts does not pick up
                                // floating-point error.
                                totalAmountDec = totalAmountDec.add(StringUtil.getDecimalValue(reDetail.amount));
                            }
                        }
                    }
                }

                // Returning null here means nothing is sent when no item belongs to this printer.
                if (isPrintDetail == false) {
                    if (printListener != null) {
                        printListener.printFailed("打印机无菜品打印");
                    }
                    return null;
                }

                //"------------------------------------------"
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewLine("----------------------------------------------"));

                //小计
                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, "小计", 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    // The subtotal covers only this printer's items.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getDecimalIntStrValue(totalAmountDec), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("小计"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getDecimalIntStrValue(totalAmountDec)));
                }

                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));


                //订单总额
                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, "订单总额", 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    // The order total is the whole order's amount, whatever subset this printer
                    // printed.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getDecimalIntStrValue(reOrder.amount), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("订单总额"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getDecimalIntStrValue(reOrder.amount)));
                }
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));

                String dateStr = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
                if (isDoubleCharHeight) {
                    // Prints "No.<today>-<prnName>-00001". The suffix is constant, so every
                    // receipt from the same printer on the same day shows the same number.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("No." + dateStr + "-" + StringUtil.getValue(prnName) + "-00001"), 2, 0, false);//数据
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue("No." + dateStr + "-" + StringUtil.getValue(prnName) + "-00001")));
                }

                // Six blank lines of feed move the last printed line past the cutter before the
                // cut.
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 6));
                needPrintData = addPrintBytes(needPrintData, curCom.getCutPaper());

                if (printListener != null) {
                    // Success is reported once the bytes are built, before anything is sent to the
                    // printer.
                    printListener.printSucceed();
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch (Exception exp) {
            // The failure is first reported to the listener and then passed to handPrintException.
            // If that reporting itself throws, the second error is reported the same way. The
            // method returns null in both cases.
            try {
                if (printListener != null) {
                    printListener.printFailed(exp.getMessage());
                }

                handPrintException(exp, false);
            } catch (Exception handleExp) {
                //异常处理本身失败时再上报一次
                if (printListener != null) {
                    printListener.printFailed(handleExp.getMessage());
                }

                handPrintException(handleExp, false);
            }
            return null;
        }

        return needPrintData;
    }



    /**
     * 获取每个分类的打印指令集
     * @param reOrder 订单数据
     * @param printerPlans 打印机方案明细
     * @param printListener 打印结果回调
     * @return 打印指令，失败时返回null
     */
    public byte[] getPrintKitchenPerCateReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {

        //当前启用的sdk打印类
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // The three switches are read once per call. MlstTheme appends the parent name to child
        // items, and LANCombination lets child items print at all. LANDualSize routes labels
        // through getBoldTextBytes with 2 and values with 3, and it switches to a different column
        // layout.
        boolean MlstTheme = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean LANCombination = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean LANDualSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");

        byte[] printDatas = new byte[0];

        try {

            if (reOrder != null) {

                //<categoryId,分类下的明细>
                Map<String, List<ReDetail>> reDetailsPairs = new HashMap<>();
                //<categoryId,分类名称>
                Map<String, String> reDetailsCategoryIdPairs = new HashMap<>();
                //设置热敏打印模式为标准模式
                printDatas = curLanEscCommand.getInitializePrinter();
                //打印对应热敏机器上的名称
                String prnName = printer.prnName;
                int prnId = printer.id;
                // A blank prnName falls back to printer.name. The result heads every category and
                // also goes into the serial.
                if(EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty()){
                    prnName = printer.name;
                }

                // A null reDetails, or a null printer read above, also ends in the outer catch and
                // returns null.
                for (ReDetail reDetailItem : reDetails) {
                    if(isSameAddNum(reOrder, reDetailItem))
                            continue;

                    // When child printing is off, set-meal children (mnty 3) are skipped before
                    // any plan lookup.
                    if (!LANCombination) {
                        //不打印子商品
                        if (!EmptyUtils.isEmpty(reDetailItem.mnty) && reDetailItem.mnty == 3) {
                            continue;
                        }
                    }

                    if (EmptyUtils.isEmpty(reDetailItem)) {
                        continue;
                    }

                    // A non-empty id that is not an integer throws here. The outer catch then
                    // reports the failure and the whole call returns null, not just this item.
                    int menuId = !StringUtil.getValue(reDetailItem.menuId).trim().isEmpty() ? Integer.parseInt(reDetailItem.menuId) : 0;
                    int cateId = !StringUtil.getValue(reDetailItem.categoryId).trim().isEmpty() ? Integer.parseInt(reDetailItem.categoryId) : 0;
                    int csmenuId = 0;//parent menu id
                    int csCateId = 0;//parent menu's category id

                    //套餐子商品取父商品及其所属分类
                    if (!StringUtil.getValue(reDetailItem.mnty).trim().isEmpty() && StringUtil.getValue(reDetailItem.mnty).trim().equals("3") && !StringUtil.getValue(reDetailItem.parentMenuId).trim().isEmpty()) {
                        // Only a child with a parent id gets parent ids, and both are passed to
                        // isDetailMenuPrint. csCateId stays 0 without a database lookup when the
                        // parent id is 0.
                        csmenuId = Integer.parseInt(reDetailItem.parentMenuId);
                        csCateId = csmenuId != 0 ? LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, csmenuId) : 0;//csCateId
                    }

                    boolean isPrintMenu = false;
                    // With no printer plans nothing is selected and the category map stays empty.
                    // The method then returns only the initialize command, not null.
                    if (!EmptyUtils.isEmpty(printerPlans)) {
                        isPrintMenu = isDetailMenuPrint(printerPlans, menuId, cateId, csmenuId, csCateId);
                    }

                    // Selected items without a categoryId are dropped, since the category id is
                    // the grouping key.
                    if (isPrintMenu && !EmptyUtils.isEmpty(reDetailItem.categoryId)) {
                        String keyId = reDetailItem.categoryId;
                        //如有所属分类的商品则往分类集合添加打印商品
                        if (reDetailsPairs.keySet().contains(keyId)) {
                            List<ReDetail> menuList = reDetailsPairs.get(keyId);
                            if (!EmptyUtils.isEmpty(menuList)) {
                                menuList.add(reDetailItem);
                            }
                        } else {
                            // The category title comes from the first selected detail of that
                            // category. It uses the name looked up by scsn when scsn is present,
                            // and otherwise that detail's own categoryName. Later details of the
                            // same category do not change it.
                            if (!EmptyUtils.isEmpty(reDetailItem.scsn)) {
                                String scna = LibraryDBOperateUtil.getSCNABySCSN(context, StringUtil.getValue(reDetailItem.scsn));
                                reDetailsCategoryIdPairs.put(reDetailItem.categoryId, scna);
                            } else {
                                reDetailsCategoryIdPairs.put(reDetailItem.categoryId, reDetailItem.categoryName);
                            }
                            List<ReDetail> menuList = new ArrayList<>();
                            menuList.add(reDetailItem);
                            reDetailsPairs.put(reDetailItem.categoryId, menuList);
                        }
                    }
                }


                int count = 0;
                if (!EmptyUtils.isEmpty(reDetailsCategoryIdPairs)) {
                    // Categories print in HashMap order, not in the order their details appeared
                    // in reDetails. count still runs 1, 2, 3 over the categories actually printed.
                    for (Map.Entry<String, String> entry : reDetailsCategoryIdPairs.entrySet()) {
                        byte[] printBytes = new byte[0];
                        String keyId = entry.getKey();
                        String scnaName = entry.getValue();
                        List<ReDetail> menuList = new ArrayList<>();
                        //判断是否有该分类的明细
                        if (!EmptyUtils.isEmpty(keyId) && reDetailsPairs.containsKey(keyId)) {
                            List<ReDetail> list = reDetailsPairs.get(keyId);
                            if (!EmptyUtils.isEmpty(list)) {
                                menuList.addAll(list);
                            }
                        }

                        //标题
                        printDatas = addPrintBytes(printDatas, curLanEscCommand.getInitializePrinter());

                        count++;

                        //分类单标题
                        printBytes = getBoldTextBytes(printDatas, "[分类单]" + prnName);
                        printBytes = getBoldTextBytes(printBytes, "[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]");
                        // The append tag shows only for a non-zero addNum.
                        if (reOrder.addNum != 0) {
                            printBytes = getBoldTextBytes(printBytes, "[追加" + StringUtil.getValue(reOrder.addNum) + "]");
                        }

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                            printBytes = LANDualSize ?
                                    getBoldTextBytes(printBytes, StringUtil.getValue("厅名:"), 2, 0, false) :
                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText("厅  名:"));

                            printBytes = addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.hallName), 3, 0, false),
                                    curLanEscCommand.getSetRelativePrintPosition((short) 20));
                        }

                        if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                            printBytes = LANDualSize ?
                                    getBoldTextBytes(printBytes, StringUtil.getValue("台名:"), 2, 0, false) :
                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText("台  名:"));

                            printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                        }
                        //订单详情
                        //账单号优先取shopOrderId，为空则取orderId
                        String orderNo = StringUtil.getValue(reOrder.shopOrderId);
                        if (orderNo.isEmpty()) {
                            orderNo = StringUtil.getValue(reOrder.orderId);
                        }
                        String palmId = "";
                        //获取点单员palmId
                        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                            palmId = reOrder.palmId;
                        }
                        // The header layout differs by mode. In plain mode the bill number and
                        // people count share a line, followed by the clerk and the time at
                        // relative offset 40. In double-size mode the bill number comes first,
                        // then the time on its own line, then the people count and clerk on one
                        // line.
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("账单号:"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("账单号:" + orderNo));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, orderNo, 3, 0, false) : printBytes;
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed()) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)), 3, 0, false) : printBytes;

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed()) : printBytes;

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("人数:"), 2, 0, false) : printBytes;
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.peopleNum), 3, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20)) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("点单员:"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("点单员:" + StringUtil.getValue(palmId)));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(palmId), 3, 0, false) : printBytes;

                        printBytes = !LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 40)) : printBytes;
                        printBytes = !LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm))) : printBytes;

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                        //商品、份数、单位、注释
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("商品"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("商品"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 180)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("份数"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("份数"));

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 260)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("单位"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("单位"));

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 430)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("注释"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("注释"));

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        BigDecimal totalAmounts = new BigDecimal(0);
                        if (!EmptyUtils.isEmpty(menuList)) {
                            for (ReDetail reDetailItem : menuList) {
                                //份数
                                String quantityStr = StringUtil.getDecimalIntStrValue(reDetailItem.quantity);
                                if (!EmptyUtils.isEmpty(reDetailItem) && !EmptyUtils.isEmpty(quantityStr)) {
                                    // Only lines passing isStringNotZero print, and only they add
                                    // to the subtotal.
                                    if (StringUtil.isStringNotZero(quantityStr)) {
                                        //商品名、份数、单位、注释
                                        String menuName_ = StringUtil.getValue(reDetailItem.menuName);
                                        String menuCSName_ = "";
                                        //是套餐的子品 则显示父品名称
                                        if(!EmptyUtils.isEmpty(reDetailItem.mnty) && reDetailItem.mnty.intValue() == 3 && MlstTheme){
                                            menuCSName_ = StringUtil.getValue(LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetailItem.parentMenuId)));
                                            if(!StringUtil.getValue(menuCSName_).trim().isEmpty()){
                                                menuCSName_ = "(" + StringUtil.getValue(menuCSName_) + ")";
                                            }
                                        }

                                        //名称过长则换行（加粗或双倍时超过4，否则超过9）
                                        boolean LANMenuNameBold_ = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        boolean menuNameCheck = LANMenuNameBold_ || LANDualSize;
                                        // The combined length of the name and the parent suffix
                                        // decides the wrap. The limit is more than 4 characters
                                        // when bold or double size is on, and more than 9
                                        // otherwise. A 5-character name wraps in bold but stays on
                                        // one line in plain mode.
                                        boolean menuNameNeedNewLine = menuName_.length() + menuCSName_.length() > (!menuNameCheck ? 9 : 4);
                                        if(menuNameNeedNewLine){
                                            printBytes = LANMenuNameBold_ || LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(menuName_ + menuCSName_), 3, 0, true):
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(menuName_ + menuCSName_)));
                                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                        }
                                        else{
                                            printBytes = LANMenuNameBold_ || LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(menuName_ + menuCSName_), 3, 0, false):
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(menuName_ + menuCSName_)));
                                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                        }

                                        printBytes = LANDualSize ?
                                                addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(quantityStr), 3, 0, false), curLanEscCommand.getSetAbsolutePrintPosition((short) 270)) :
                                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(quantityStr)));
                                        printBytes = !LANDualSize ? addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 290)) : printBytes;

                                        printBytes = LANDualSize ?
                                                addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.unit), 3, 0, false), curLanEscCommand.getSetAbsolutePrintPosition((short) 330)) :
                                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.unit)));
                                        printBytes = !LANDualSize ?
                                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 350)) : printBytes;

                                        if (!EmptyUtils.isEmpty(reDetailItem.memo) && !reDetailItem.memo.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.memo), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.memo)));
                                        }
                                        if (!EmptyUtils.isEmpty(reDetailItem.otherMemo) && !reDetailItem.otherMemo.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.otherMemo), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.otherMemo)));
                                        }
                                        if (!EmptyUtils.isEmpty(reDetailItem.cookMode) && !reDetailItem.cookMode.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.cookMode), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(reDetailItem.cookMode))));

                                        }

                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));


                                        // The subtotal covers only the printed lines of this
                                        // category, and a null amount is left out. The order total
                                        // printed below is reOrder.amount for the whole order.
                                        if (!EmptyUtils.isEmpty(reDetailItem.amount) && !StringUtil.getValue(reDetailItem.amount).trim().isEmpty()) {
                                            totalAmounts = totalAmounts.add(reDetailItem.amount);
                                        }
                                    }
                                }


                            }
                        }

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, "小计", 2, 0, false):
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("小计"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400)):
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getDecimalStrValue(totalAmounts), 3, 0, false):
                                addPrintBytes(printBytes,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(totalAmounts)));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, "订单总额", 2, 0, false):
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("订单总额"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400)):
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes,StringUtil.getDecimalStrValue(reOrder.amount), 3, 0, false):
                                addPrintBytes(printBytes,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(reOrder.amount)));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                        // The order memo prints only when it is non-blank and the printer's
                        // prnMemo is set. A null prnMemo counts as off.
                        if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                            printBytes = getBoldTextBytes(printBytes, "总注:" + StringUtil.getValue(reOrder.memo), 3, 0, false);
                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                        }

                        // The serial is "No.", today's date, the printer name and count padded
                        // with zeros. For printer "Bar" and the third category the tail is
                        // "-Bar-00003"; for the twelfth it is "-Bar-00012". Both modes build the
                        // same text, and only the print call below differs.
                        String orderBarDetailValue = LANDualSize ?
                                "No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(prnName) + "-" + (count < 10 ? "0000" : "000") + count :
                                "No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(prnName) + "-" + (count < 10 ? "0000" : "000") + count;


                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, orderBarDetailValue, 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(orderBarDetailValue));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));

                        //切纸
                        printDatas = addPrintBytes(printBytes, curLanEscCommand.getCutPaper());

                    }
                }

                // On success the result holds at least the initialize command. Failure is
                // signalled only by null.
                return printDatas;
            } else {
                // A null order reports a fixed message instead of an exception message.
                if (printListener != null) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            // Any exception, including bad ids or null inputs, is reported to the listener with
            // its message. It is then passed to handPrintException before null is returned.
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);

            return null;
        }

    }

    /**
     * 获取局域网厨房打印数据 分单 分单模式下多菜品信息
     */
    public byte[] getPrintKitchenPerMenuReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener lanPrinterListener) {
        // Returns one concatenated byte stream with a separate slip for each detail that matches a
        // printer plan. It returns null, without calling printFailed, when no detail matches,
        // including when reDetails is empty.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        byte[] printByte = null;
        // The three settings are read once before the loop, so every slip built in one call uses
        // the same flags.
        boolean isLANMenuTagPrintParent = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isLANMenuTagPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean isLANChefTicketDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        try {
            // Only a null order is reported here. A null printer or null reDetails throws inside
            // the try and goes to the catch block instead.
            if (reOrder == null){
                if (lanPrinterListener != null)lanPrinterListener.printFailed("商品分单打印数据异常");
                return null;
            }
            String curSaveDataPrinterId;
            // A blank label falls back to the printer's name; for example, a prnName of "  "
            // prints the name.
            if (EmptyUtils.isEmpty(printer.prnName) || printer.prnName.trim().isEmpty()) {
                curSaveDataPrinterId = printer.name;
            } else {
                curSaveDataPrinterId = printer.prnName;
            }
            for (ReDetail reDetail : reDetails) {
                int menuId;
                int categoryId;
                int parentMenuId = 0;
                int parentCategoryId = 0;
                boolean hasMemo;
                if (isSameAddNum(reOrder,reDetail))continue;
                // A detail with mnty 3 is skipped unless the child-print setting is on; any other
                // or empty mnty always passes.
                if ((isLANMenuTagPrintChild || EmptyUtils.isEmpty(reDetail.mnty) || reDetail.mnty != 3)) {//如果主厨房不打印子菜  则不打印子菜
                    if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()){
                        // A non-numeric menuId or categoryId throws here, which discards every
                        // slip already built in this call and returns null.
                        menuId = Integer.parseInt(reDetail.menuId);
                    }else {
                        menuId = 0;
                    }
                    if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()){
                        categoryId = Integer.parseInt(reDetail.categoryId);
                    }else {
                        categoryId = 0;
                    }
                    // Parent ids are resolved only for mnty "3" details; otherwise both stay 0.
                    // The parent category is read from the database only when parentMenuId is
                    // non-zero.
                    if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")){
                        if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                            parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                            if (parentMenuId != 0)parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                        }
                    }
                    // With a null or empty plan list nothing matches, so the method returns null.
                    boolean isDetailMenuPrint = EmptyUtils.isEmpty(printerPlans) ? false : isDetailMenuPrint(printerPlans, menuId, categoryId, parentMenuId, parentCategoryId);
                    if (isDetailMenuPrint) {
                        // Each slip re-initialises the printer, so text modes set by the previous
                        // slip do not carry over.
                        if (printByte == null) {
                            printByte = lanEscCommand.getInitializePrinter();
                        } else {
                            printByte = addPrintBytes(printByte, lanEscCommand.getInitializePrinter());
                        }
                        printByte = getBoldTextBytes(printByte, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===", 3, 1, true);
                        printByte = getBoldTextBytes(printByte, "分单-制作单", 3, 1, true);
                        if (reOrder.addNum != 0){//单号加追加单号
                            printByte = getBoldTextBytes(printByte, "[" + "追加" + StringUtil.getValue(reOrder.addNum) + "]");
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("厅  名:"));
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                            // The hall name is written with false and followed by a 20-unit
                            // relative shift, so the table name can follow on the same line.
                            printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        }
                        if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("台  名:"));
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                        }
                        String mSerialNumber = SPUtil.getSPData("SMI_SN");
                        // The line below joins fields with "-", for example "101-2-5-00-12:30-4人-"
                        // followed by the order id, when no serial number is stored.
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintTextNewLine("打印机:" + curSaveDataPrinterId));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.addNum)));//第几波
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.palmId)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        if (!EmptyUtils.isEmpty(mSerialNumber) && !mSerialNumber.trim().isEmpty()) {
                            getLastPrintString(printByte, mSerialNumber, 4, false);
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("00"));//序号
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.peopleNum) + "人"));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(getReOrderId(reOrder)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        // For a child item with the parent setting on, the parent name is appended
                        // in brackets, as in "Rice(Set A)". If the lookup gives a blank name, only
                        // the item name prints.
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3 && isLANMenuTagPrintParent) {
                            String parentMenuName = LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                            if (StringUtil.getValue(parentMenuName).trim().isEmpty()) {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                                }
                            } else {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName) + "(" + StringUtil.getValue(parentMenuName) + ")", 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName) + "(" + StringUtil.getValue(parentMenuName) + ")"));
                                }
                            }
                        } else {
                            if (isLANChefTicketDoubleSize) {
                                printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                            } else {
                                printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                        }
                        // Shifts of 50 and then 30 place the quantity and unit on the same line as
                        // the item name, ended by the feed after them.
                        printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 50));
                        printByte = getBoldTextBytes(printByte, StringUtil.getDecimalIntStrValue(reDetail.quantity), 3, 0, false);
                        printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 30));
                        if (isLANChefTicketDoubleSize) {
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.unit), 3, 0, false);
                        } else {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        // memo, otherMemo and cookMode are printed back to back with no separator.
                        // hasMemo adds a single line feed after them only when at least one was
                        // non-blank.
                        hasMemo = false;
                        if (!EmptyUtils.isEmpty(reDetail.memo)) {
                            if (!reDetail.memo.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.memo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(reDetail.otherMemo)) {
                            if (!reDetail.otherMemo.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.otherMemo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(reDetail.cookMode)) {
                            if (!reDetail.cookMode.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.cookMode), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                }
                            }
                        }
                        if (hasMemo) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        }
                        // The order-level memo is repeated on every slip, but only when the
                        // printer's prnMemo flag is true.
                        if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                            if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, "总注:" + StringUtil.getValue(reOrder.memo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("总注:"));
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                                }
                                printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                        }
                        // Every matching detail ends with a five-line feed and a cut, so each item
                        // comes out as its own slip.
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndFeedLines((byte) 5));
                        printByte = addPrintBytes(printByte, lanEscCommand.getCutPaper());
                    }
                }
            }
            return printByte;
        } catch (Exception e) {
            // The listener gets the exception's message, which may be null for some exceptions.
            if (lanPrinterListener != null)lanPrinterListener.printFailed(e.getMessage());
            handPrintException(e,false);
            return null;
        }
    }


    /**
     * Builds the kitchen refund ticket as one command byte array for a network printer. Item rows
     * are filtered by the printer plans, and the refunded subtotal is accumulated along the way.
     * Returns the bytes on success and null otherwise.
     */
    public byte[] getPrintKitchenRefundBill(ReOrder reOrder, List<ReDetailDel> list, Printer printer,
                                            List<PrinterPlan> printerPlanList, String refund_memo, LANPrinterListener
                                                    lanPrinterListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        // The result is discarded; this read has no effect on the ticket.
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean lanPrintMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean isPrintDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        if (reOrder != null) {
            try {
                byte[] printBytes;
                BigDecimal refundAmount;
                // The initialize command comes first so the later formatting commands apply from a
                // reset state.
                printBytes = addPrintBytes(lanEscCommand.getInitializePrinter(), lanEscCommand.getLocation((byte) 1));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                String printTicketName = "";
                // A null or blank prnName falls back to printer.name. A null printer throws and
                // ends in the catch below.
                if (!EmptyUtils.isEmpty(printer.prnName) && !printer.prnName.trim().isEmpty()) {
                    printTicketName = printer.prnName;
                } else {
                    printTicketName = printer.name;
                }
                //退品单
                printBytes = getBoldTextBytes(printBytes, "[退品单]" + printTicketName);
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                // The channel label shown in the banner comes from the islive flag.
                String curChannel = getOrderChannel(StringUtil.getValue(reOrder.islive));
                printBytes = getBoldTextBytes(printBytes, "===#" + curChannel + "===");
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("厅  名:"));
                    }
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.hallName), 3, 0,
                            false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("台  名:"));
                    }
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                String staffName = "";
                // staffName stays empty when palmId is blank, so the staff line prints with no
                // name.
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    staffName = StringUtil.getValue(reOrder.palmId);
                }
                String curAllCode = "";
                // shopOrderId is preferred over orderId. It is not trimmed here, so a
                // whitespace-only value still wins.
                if (!StringUtil.getValue(reOrder.shopOrderId).isEmpty()) {
                    curAllCode = StringUtil.getValue(reOrder.shopOrderId);
                } else {
                    curAllCode = StringUtil.getValue(reOrder.orderId);
                }
                // The double-size layout puts the bill number, time, people count and staff on
                // different lines than the normal layout. Each field has a small-size label
                // followed by a larger value.
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("账单号:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, curAllCode, 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)), 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("人数:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.peopleNum), 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("点单员:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(staffName), 3,
                            0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("账单号:" + curAllCode));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder
                            .peopleNum)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("点单员:" + StringUtil.getValue(staffName)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 40));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(TimeUtils
                            .getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                }
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("商品"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 180));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("份数"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 260));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("单位"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("金额"), 2, 0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("商品"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("份数"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("单位"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("金额"));
                }
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                refundAmount = BigDecimal.ZERO;
                // A null or empty list prints only the header, the reason and a zero subtotal.
                if (!EmptyUtils.isEmpty(list)) {
                    for (ReDetailDel reDetailDel : list) {
                        // 不是套餐明细的情况 如果mnty的标记=3说明是套餐明细;设置判断只打套餐和明细
                        if (!lanPrintMlstPrintChild && !EmptyUtils.isEmpty(reDetailDel.mnty) && reDetailDel
                                .mnty.intValue() == 3) {
                            // With child printing off, set-menu detail rows are dropped before any
                            // other check, so they neither print nor count toward the subtotal.
                            continue;
                        }
                        int current_item_menu_id = 0;
                        int current_item_cate_id = 0;
                        int current_item_parent_menu_id = 0;
                        int current_item_parent_cate_id = 0;
                        if (!StringUtil.getValue(reDetailDel.menuId).trim().isEmpty()) {
                            // A non-numeric menuId or categoryId throws here; the outer catch
                            // reports printFailed and the method returns null, so one bad row
                            // stops the whole ticket.
                            current_item_menu_id = Integer.parseInt(reDetailDel.menuId);
                        }
                        if (!StringUtil.getValue(reDetailDel.categoryId).trim().isEmpty()) {
                            current_item_cate_id = Integer.parseInt(reDetailDel.categoryId);
                        }
                        // The parent menu is resolved only for set-menu detail rows (mnty "3")
                        // that carry a parentMenuId. Other rows keep parent ids of 0 when matched
                        // against the plans.
                        if (!StringUtil.getValue(reDetailDel.mnty).trim().isEmpty() && StringUtil.getValue(reDetailDel.mnty).trim()
                                .equals("3") && !StringUtil.getValue(reDetailDel.parentMenuId).trim().isEmpty()) {
                            //说明是套餐明细
                            current_item_parent_menu_id = Integer.parseInt(reDetailDel.parentMenuId);
                            // A parent id of 0 skips the database lookup, so the parent category
                            // also stays 0.
                            if (current_item_parent_menu_id != 0) {
                                // This lookup needs the context field.
                                current_item_parent_cate_id = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, current_item_parent_menu_id);
                            }
                        }
                        boolean isPrint = false;
                        // With no printer plans, isPrint stays false for every row: no items
                        // print, and the subtotal stays at zero.
                        if (!EmptyUtils.isEmpty(printerPlanList)) {
                            isPrint = isDetailMenuPrint(printerPlanList, current_item_menu_id, current_item_cate_id, current_item_parent_menu_id, current_item_parent_cate_id);
                        }
                        if (isPrint) {
                            // Rows whose formatted quantity is empty or zero are skipped entirely,
                            // including from the subtotal.
                            String curCount = StringUtil.getDecimalIntStrValue(reDetailDel.quantity);
                            if (!EmptyUtils.isEmpty(reDetailDel) && !EmptyUtils.isEmpty
                                    (curCount) && StringUtil.isStringNotZero(curCount)) {
                                int menuNameLength = StringUtil.getValue(reDetailDel.menuName).length();
                                boolean isBoldPrintFont = SPUtil.getSPBooleanData("LANMenuNameBold");
                                // Bold and double-size names wrap after 4 characters, normal ones
                                // after 9. A longer name gets its own line so the count, unit and
                                // amount columns start on the next line instead of overlapping at
                                // position 210. For example, a 5-character name is on its own line
                                // in bold mode but shares the line in normal mode.
                                if (menuNameLength > (isBoldPrintFont || isPrintDoubleSize ? 4 : 9)) {
                                    if (isBoldPrintFont || isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.menuName), 3,
                                                0, true);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintTextNewLine
                                                (StringUtil.getValue(reDetailDel.menuName)));
                                    }
                                } else {
                                    if (isBoldPrintFont || isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.menuName), 3,
                                                0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.menuName)));
                                    }
                                }
                                // Item columns use fixed absolute positions measured from the line
                                // start; these are separate from the header positions above.
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                        210));
                                if (isPrintDoubleSize) {
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(curCount), 2, 0, false);
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            290));
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.unit), 2, 0, false);
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            430));
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.amount), 2, 0,
                                            false);
                                } else {
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(curCount)));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            290));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(reDetailDel.unit)));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            430));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue
                                            (reDetailDel.amount)));
                                }
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                                // The memo, other memo and cook mode print only when non-blank,
                                // one after another, with no line feed between them.
                                if (!EmptyUtils.isEmpty(reDetailDel.memo) && !reDetailDel.memo.trim().isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.memo),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.memo)));
                                    }
                                }
                                if (!EmptyUtils.isEmpty(reDetailDel.otherMemo) && !reDetailDel.otherMemo.trim()
                                        .isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.otherMemo),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.otherMemo)));
                                    }
                                }
                                if (!EmptyUtils.isEmpty(reDetailDel.cookMode) && !reDetailDel.cookMode.trim()
                                        .isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.cookMode),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.cookMode)));
                                    }
                                }

                                // The subtotal adds each printed row's amount as given, without
                                // multiplying by quantity. Only rows that passed the plan and
                                // non-zero quantity checks count. For example, rows of 12.5 and 8
                                // give 20.5.
                                BigDecimal four_amount = StringUtil.getDecimalValue(reDetailDel.amount);
                                refundAmount = refundAmount.add(four_amount);
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 1));

                            }
                        }
                    }
                }

                // The refund reason is printed only when it is non-blank after trimming.
                if (!StringUtil.getValue(refund_memo).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, "退品原因:" + StringUtil.getValue(refund_memo), 2, 0, false);
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue("退品原因:")));
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(refund_memo)));
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    }
                }

                // The subtotal is formatted by getRefundValue before printing; both layouts align
                // it at position 400.
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, "小计", 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                    printBytes = getBoldTextBytes(printBytes, getRefundValue(StringUtil.getDecimalStrValue
                            (refundAmount)), 2, 0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("小计"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundValue
                            (StringUtil.getDecimalStrValue(refundAmount))));
                }
                // Seven lines are fed in total before the cut.
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 1));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 6));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getCutPaper());
                // Success is reported as soon as the byte stream is built; this method never sends
                // the bytes to the printer.
                if (lanPrinterListener != null) {
                    lanPrinterListener.printSucceed();
                }
                return printBytes;
            } catch (Exception printKItchenBillPrintCycle) {
                try {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed(printKItchenBillPrintCycle.getMessage());
                    }
                    handPrintException(printKItchenBillPrintCycle, false);
                } catch (Exception printKItchenBillPrintCycle01) {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed(printKItchenBillPrintCycle01.getMessage());
                    }
                    handPrintException(printKItchenBillPrintCycle01, false);
                }
            }
        } else {
            // A null order reports a fixed failure message and returns null without calling the
            // exception handler.
            try {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed("总单打印数据异常");
                }
            } catch (Exception printKItchenBillPrintCycle) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed(printKItchenBillPrintCycle.getMessage());
                }
                handPrintException(printKItchenBillPrintCycle, false);
            }
        }
        // Reached only when reOrder is null or an exception was caught; callers must handle null.
        return null;
    }


    /**
     * @param reOrder      账单数据
     * @param printerPlans 账单打印机打印方案
     * @param urgeDetails  菜品数据
     * @param printer      打印机数据
     */
    public byte[] getPrintKitchenUrgeBill(final ReOrder reOrder, final List<ReDetail> urgeDetails, final Printer printer,
                                          final List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // The double-size setting is read once, so the whole bill uses one layout even if the
        // setting changes during the build.
        boolean isLANUrgeTicketDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        try {
            if (reOrder != null) {
                byte[] addPrintBytes = addPrintBytes(curLanEscCommand.getInitializePrinter(), curLanEscCommand.getLocation((byte) 1));
                String prnName = printer.prnName;
                // When prnName is null or blank, the printer's name is used in the title.
                addPrintBytes = addPrintBytes(getBoldTextBytes(addPrintBytes, "[催品单]"
                        + (EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty() ? printer.name : prnName)), curLanEscCommand.getPrintText("\n"));

                // The hall line is left out entirely when hallName is blank.
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isLANUrgeTicketDoubleSize) {
                        addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("厅  名:"));
                    }
                    // A relative shift of 20 after the hall name keeps the table field from
                    // touching it on the same line.
                    addPrintBytes = addPrintBytes(getBoldTextBytes(addPrintBytes, StringUtil.getValue(reOrder.hallName), 3, 0, false), curLanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isLANUrgeTicketDoubleSize) {
                        addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("台  名:"));
                    }
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, "订单号:" + getReOrderId(reOrder), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
                }
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, "催单时间:" + StringUtil.getValue(TimeUtils.getCurTimeString()), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("催单时间:"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString())));
                }

                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());
                // The separator is 46 dashes, used both before the column titles and at the end of
                // the bill.
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));

                // 打印编码、商品、份数标题信息
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("编码"), 2, 0, false);
                    // The column titles sit at absolute positions 200 and 420. The quantity for
                    // each dish is also placed at 420 so it lines up under its title.
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("商品"), 2, 0, false);
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("份数"), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("编码"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("商品"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("份数"));
                }

                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());

                // 打印菜品数据
                if (!EmptyUtils.isEmpty(urgeDetails)) {
                    for (ReDetail reDetail : urgeDetails) {
                        // A value of 0 means "no id". It is kept whenever the field is blank and
                        // is never matched by isDetailMenuPrint.
                        int categoryId = 0, parentCategoryId = 0, menuId = 0, parentMenuId = 0;
                        if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                            // A non-numeric id throws NumberFormatException here. The outer catch
                            // then reports it, and the whole bill returns null rather than
                            // skipping one dish.
                            menuId = Integer.parseInt(reDetail.menuId);
                        }

                        if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                            categoryId = Integer.parseInt(reDetail.categoryId);
                        }

                        // Only dishes whose mnty is "3" and that carry a parentMenuId are matched
                        // through their parent. All other dishes keep parentMenuId and
                        // parentCategoryId at 0.
                        if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")
                                && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                            parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                            // A parent id of 0 skips the database lookup and keeps the parent
                            // category at "no id".
                            if (parentMenuId == 0) {
                                parentCategoryId = 0;
                            } else {
                                // For a dish that has a parent, the parent's category is looked up
                                // so that a category-based plan can still select it.
                                parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                            }
                        } else {
                            parentCategoryId = 0;
                        }
                        // 没有打印方案或菜品不在方案内时不打印
                        if (EmptyUtils.isEmpty(printerPlans) ||
                                !isDetailMenuPrint(printerPlans, menuId, categoryId, parentMenuId, parentCategoryId)) {
                            continue;
                        }

                        if (isLANUrgeTicketDoubleSize) {
                            addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.menuId), 2, 0, false);
                        } else {
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                        }

                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 120));

                        String quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity);
                        // The name, quantity, notes and closing feed are added only when the
                        // quantity is non-empty and not zero.
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) &&
                                StringUtil.isStringNotZero(quantity)) {
                            if (SPUtil.getSPBooleanData("LANMenuNameBold") || isLANUrgeTicketDoubleSize) {
                                addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                            } else {
                                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            if (isLANUrgeTicketDoubleSize) {
                                addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(quantity) + StringUtil.getValue(reDetail.unit), 2, 0, false);
                            } else {
                                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(quantity) + StringUtil.getValue(reDetail.unit)));
                            }
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.memo), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                }
                            }
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.otherMemo), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                }
                            }

                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.cookMode), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                }
                            }
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
                // 结尾打印分割线
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // The paper is fed 6 lines before the cut so the last line clears the cutter.
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getCutPaper());
                // Success here means the bytes were built. Nothing has been sent to the printer
                // yet; printData reports the send separately.
                if (printListener != null) {
                    printListener.printSucceed();
                }
                return addPrintBytes;
            } else {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            // Reporting the failure can itself throw, for example through the listener or the
            // toast. That second exception is reported once more, and a third one escapes this
            // method.
            try {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, false);
            } catch (Exception e2) {
                // 处理异常时再次出错，按新的异常再处理一次
                if (printListener != null) {
                    printListener.printFailed(e2.getMessage());
                }
                handPrintException(e2, false);
            }
        }
        // A null order and any exception both end here, so callers must handle a null result.
        return null;
    }


    public void printSingleJob(Printer singlePrinter, PrintJob curSinglePrintJob) {
    }


    /**
     * 在后台线程中发送打印数据
     *
     * @param printData     打印数据
     * @param isCycle       是否循环打印
     * @param printListener 打印结果回调
     */
    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // A single thread runs send jobs one at a time in the order printData was called, so
        // tickets do not interleave on the printer.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (printData != null) {
                    if (curLanEscCommand.isOpenAlive(isCycle)) {
                        curLanEscCommand.addPrintBytes(printData);
                        // The per-IP "recently printed" flag is written only when a listener is
                        // passed.
                        if (printListener != null) {
                            printListener.printSucceed();
                            Logger.e("打印机 ipAdders ==>" + curLanEscCommand.getIp() + "打印成功");
                            //标记该打印机最近已成功打印
                            SPUtil.setSPData("LANPrintRecentlyUpdate" + curLanEscCommand.getIp(), true);
                        }
                    } else {
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                // Cycle printing passes isCycle so that repeated failures do not raise a toast
                // each time.
                handPrintException(e, isCycle);
            }
        });
    }


    /**
     * 获取单号后几位数字并打印输出
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int length = snCode.length();
        if (length <= lastLen) {
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        } else {
            // Keeps the last lastLen characters, for example "12345678" with 4 gives "5678".
            // snCode must not be null, and lastLen must not be negative.
            snCode = snCode.substring(length - lastLen);
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        }
    }


    /**
     * 获取单号后几位数字并追加到打印数据
     */
    public byte[] getLastPrintString(byte[] printData, String snCode, int lastLen, boolean isLANChefTicketDoubleSize) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int length = snCode.length();
        if (length <= lastLen) {
            if (isLANChefTicketDoubleSize) {
                printData = getBoldTextBytes(printData, StringUtil.getValue(snCode), 2, 0, false);
            } else {
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
            }
        } else {
            // Same trimming as the single-argument overload, but the result is appended to
            // printData, which is returned as a new array.
            snCode = snCode.substring(length - lastLen);
            if (isLANChefTicketDoubleSize) {
                printData = getBoldTextBytes(printData, StringUtil.getValue(snCode), 2, 0, false);
            } else {
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
            }
        }
        return printData;
    }


    /**
     * 获取标题绝对位置
     */
    private short getTitleAbsolutePos(String title, short offset) {
        int pos = PAPER_MAX_LENGTH - offset;
        if (!(EmptyUtils.isEmpty(title) || title.trim().isEmpty())) {
            // Each title character is counted as PAPER_DOUBLE_STRIGULA * 4 / 2 = 50 units. For a
            // 4-character title with offset 0: 575 - 200 = 375. The negative clamp applies only
            // when a title is given.
            pos -= title.length() * PAPER_DOUBLE_STRIGULA * 4 / 2;
            if (pos < 0) {
                pos = 0;
            }
        }
        // The space left is halved so the title sits in the middle of it. In the example, 375 / 2
        // = 187.
        return (short) (pos / 2);
    }


    /**
     * 打印异常堆栈并提示
     */
    private void handPrintException(Exception exception, boolean isCycle) {
        ExceptionUtil.pST(exception);
        // The toast is shown only for non-cycle jobs and only when a context is set. The stack
        // trace is always logged.
        if (!isCycle && context != null) {
            String errorMessage = exception.getMessage();
            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.lan_print_print_error) + errorMessage);
        }
    }


    /**
     * 合并两个data数组
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Both arrays must be non-null. Each call copies both inputs into a new array and leaves
        // the inputs unchanged.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 重复打印数据
     */
    public static byte[] repeatBytes(byte[] one, int extraCopies) {
        // Returns one followed by extraCopies more copies of it, so the result holds
        // extraCopies + 1 copies. A count of 0 or less returns one as it is.
        byte[] data = one;
        for (int i = 0; i < extraCopies; i++) {
            data = addBytes(data, one);
        }
        return data;
    }


    /**
     * 合并两个打印数据数组
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] newPrintData) {
        // Every append copies the whole buffer built so far. A ticket of n appends therefore
        // copies roughly n²/2 chunks in total.
        byte[] data3 = new byte[printData.length + newPrintData.length];
        System.arraycopy(printData, 0, data3, 0, printData.length);
        System.arraycopy(newPrintData, 0, data3, printData.length, newPrintData.length);
        return data3;
    }


    /**
     * 添加打印间隔符
     */
    private static String getRefundIntervalLineString(int count) {
        // A count of zero or less yields an empty string.
        StringBuilder lineString = new StringBuilder();
        for (int i = 0; i < count; i++) {
            lineString.append("*");
        }
        return lineString.toString();
    }


    /**
     * 获取退货值
     */
    private static String getRefundValue(String value) {
        // A null or empty value yields just "-".
        String refundValue = "";
        if (EmptyUtils.isEmpty(value)) {
            value = refundValue;
        }
        return "-" + value;
    }


    /**
     * 菜品的 addNum 是否与账单的 addNum 不同
     */
    public boolean isSameAddNum(ReOrder reOrder, ReDetail reDetail) {
        // Returns false whenever the order has no addNum or an addNum of 0. Returns true only when
        // the dish carries its own addNum and it differs from the order's.
        if (EmptyUtils.isEmpty(reOrder.addNum) || reOrder.addNum == 0) {
            return false;
        }

        int addNum = reOrder.addNum;
        if (!EmptyUtils.isEmpty(reDetail) &&
                !EmptyUtils.isEmpty(reDetail.addNum) &&
                reDetail.addNum != addNum) {
            return true;
        }
        return false;
    }


    /**
     * 取得orderId 优先考虑 shopOrderId
     */
    private String getReOrderId(ReOrder reOrder) {
        // shopOrderId wins whenever it has non-blank text. Both ids are returned trimmed.
        if (!StringUtil.getValue(reOrder.shopOrderId).trim().isEmpty()) {
            return StringUtil.getValue(reOrder.shopOrderId).trim();
        }
        return StringUtil.getValue(reOrder.orderId).trim();
    }


    /**
     * 根据标识获取订单渠道名称
     */
    private String getOrderChannel(String isLive) {
        String orderChannel = "";
        // A null isLive throws NullPointerException in the switch. Any value not listed falls into
        // default.
        switch (isLive) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
                orderChannel = "快速收银";
                break;
            default:
                orderChannel = "自营外卖";
                break;
        }
        return orderChannel;
    }


    /**
     * 菜品是否应该在此打印机中打印
     */
    public boolean isDetailMenuPrint(List<PrinterPlan> printerPlans, int menuId, int cateId, int parentMenuId, int parentCateId) {
        // The dish prints if any one plan has a matching item. Plans with an empty planItem list
        // are skipped, and an empty plan list returns false.
        for (PrinterPlan printPlan : printerPlans) {
            if (!EmptyUtils.isEmpty(printPlan.planItem)) {
                boolean isMenuPrint = false;
                // 分类或者菜品符合即打印菜品
                for (PlanItem planItem : printPlan.planItem) {
                    if (EmptyUtils.isEmpty(planItem)) {
                        continue;
                    }
                    int itemCode = planItem.itemCode;
                    int itemType = planItem.itemType;
                    // itemType 0 matches category ids and itemType 1 matches menu ids. A zero id
                    // never matches, so 0 acts as "no id" and cannot hit a plan item whose
                    // itemCode is 0.
                    if ((itemType == 0 && cateId != 0 && cateId == itemCode) ||
                            (itemType == 0 && parentCateId != 0 && parentCateId == itemCode) ||
                            (itemType == 1 && menuId != 0 && menuId == itemCode) ||
                            (itemType == 1 && parentMenuId != 0 && parentMenuId == itemCode)) {
                        isMenuPrint = true;
                        break;
                    }
                }
                if (isMenuPrint) {
                    return true;
                }
            }
        }
        return false;
    }
}
