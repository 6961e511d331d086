package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    private void initTimer(final String ipAddr, int portType, String encoding, final Context context, final PrinterConnectListener connectListener) throws Exception {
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

    public boolean isOpenAlive(String ipAddr, int portType, String encoding) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        return curLanEscCommand.isOpenAlive(ipAddr, portType, encoding);
    }

    /**
     * 当前连接是否为指定的连接
     **/
    public boolean isSamePrinterConnect(String ipAddr, int portType, String encoding) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        return curLanEscCommand.isSameConnect(ipAddr, portType, encoding);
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
        LANEscCommand command = new LANEscCommand();
        return lanEscCommand != null ? lanEscCommand : command;
    }

    /**
     * 初始化Print
     **/
    public void initPrint(String ipAddr, int portType, String encoding, boolean isCycle, final Context context, PrinterConnectListener connectListener) {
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
                    curLanEscCommand.openSocket(ipAddr, portType, encoding, context, connectListener);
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
    public void initPrintConnect(final String ipAddr, final int portType, final String encoding, final Context context, final PrinterConnectListener connectListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (connectListener != null) connectListener.connectStart();
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (isOpenAlive(ipAddr, portType, encoding)) {
                    if (connectListener != null) connectListener.connectSucceed();
                } else {
                    closeIOAndSocket();
                    curLanEscCommand.openSocket(ipAddr, portType, encoding, context, connectListener);
                }
            } catch (Exception e) {
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    /**
     * 初始化Print
     **/
    public void initPrintSinglePrinterConnect(final String ipAddr, final int portType, final String encoding, final Context context, final PrinterConnectListener connectListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        this.context = context;
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        if (connectListener != null) connectListener.connectStart();
        scheduledThreadPool.execute(() -> {
            try {
                if (isOpenAlive(ipAddr, portType, encoding)) {
                    if (connectListener != null) connectListener.connectSucceed();
                } else {
                    closeIOAndSocket();
                    curLanEscCommand.openSocket(ipAddr, portType, encoding, context, connectListener);
                }
            } catch (Exception e) {
                if (connectListener != null) connectListener.connectFailed(e.getMessage());
            }
        });
    }

    public static final byte[] setCodeSize = new byte[8];
    public static final byte[] setCodeLevel = {};
    public static byte[] setCode = new byte[8];
    public static final byte[] printCode = {};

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
}
