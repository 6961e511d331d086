/*
 * Formats sales bills, takeout tickets, refund slips and shift-handover reports, and sends them to
 * a printer reached through a bound service; it also relays cash-drawer and printer-status calls
 * to that service. A caller takes the shared instance and calls connected, whose service callback
 * fills the printer field; only then can the print methods run. Each print method opens a
 * transaction, queues text, images, QR codes, feeds and cuts, then ends and commits it. Paper
 * width comes from a stored flag that is read on each call. Results reach callers through listener
 * callbacks, not return values.
 */
package com.dh.library.printer.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.HandoverSum;
import com.dh.library.entity.handover.HandoverTang;
import com.dh.library.entity.handover.HandoverWM;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.handover.STCADetail;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.printer.presenter.PrinterStatusListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.histonepos.npsdk.api.IServiceManager;
import com.histonepos.npsdk.bind.IServiceConnector;
import com.histonepos.npsdk.bind.SmartService;
import com.histonepos.npsdk.printer.IPrinterService;
import com.histonepos.npsdk.printer.IPrinterStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 通过打印服务打印小票的打印机
 */
public class HSPrintDevice implements PrinterInterface {

    /**
     * 单例模式
     */
    private static volatile HSPrintDevice hsPrintDevice;

    /**
     * 服务过程管理
     */
    private IServiceManager sm = null;
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 连接
     */
    private PrinterConnectListener connectListener;
    /**
     * 日志打印标志
     */
    private String TAG = HSPrintDevice.class.getSimpleName();
    /**
     * 打印服务
     */
    private IPrinterService printer = null;

    /**
     * Private, so instances come only from getInstance. The context is kept for service
     * registration, Glide image loads and asset reads, so the object passed in must stay valid for
     * as long as printing uses it.
     */
    private HSPrintDevice(Context context) {
        this.context = context;
    }

    /**
     * 获取 HSPrintDevice 单例
     */
    public static HSPrintDevice getInstance(Context context) {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance. The second check inside the lock stops two threads that both saw null
        // from each building one. The context is used only when the instance is created; later
        // calls return the existing instance whatever context they pass. Because disConnected sets
        // the field back to null, the first call after a disconnect builds a fresh instance that
        // has no printer attached until connected runs again.
        if (hsPrintDevice == null) {
            synchronized (HSPrintDevice.class) {
                if (hsPrintDevice == null) {
                    hsPrintDevice = new HSPrintDevice(context);
                }
            }
        }
        return hsPrintDevice;
    }

    /**
     * 连接打印服务
     */
    @Override
    public void connected(PrinterConnectListener connectListener) {

        // A null listener leaves any earlier listener in place, and the service callbacks below
        // still report to it. A non-null listener replaces the stored one and is told that the
        // attempt has started before registration begins.
        if (connectListener != null) {
            this.connectListener = connectListener;
            connectListener.connectStart();
        }

        // Registration is asynchronous. The printer field stays null until onServiceConnected
        // runs, so a print method called before then finds no service. Each call to connected
        // registers a new connector object.
        SmartService.getInstance().register(context, new IServiceConnector() {

            @Override
            public void onServiceDisconnected() {
                // When the service goes away, both handles are cleared first and the listener is
                // told of the failure. disConnected then unregisters and drops the shared
                // instance, so callers must fetch the instance again and reconnect before
                // printing.
                sm = null;
                printer = null;
                if (HSPrintDevice.this.connectListener != null) {
                    HSPrintDevice.this.connectListener.connectFailed("连接失败");
                }
                HSPrintDevice.this.disConnected();
            }

            @Override
            public void onServiceConnected(IServiceManager sm) {
                try {
                    //获取服务对象
                    HSPrintDevice.this.sm = sm;
                    // The service manager hands out services by index. The one at index 0 is
                    // wrapped with the AIDL stub's asInterface and used as the printer interface.
                    // Any exception from this lookup or from setConfig goes to the catch below,
                    // which logs it and reports a connection failure, so connectSucceed is called
                    // only when every step here has returned.
                    HSPrintDevice.this.printer = IPrinterService.Stub.asInterface(HSPrintDevice.this.sm.getService(0));//打印
                    Bundle orderType = new Bundle();
                    // The width mode is sent to the service once, at connect time, from the same
                    // stored flag the print methods read on each call. If the flag changes later,
                    // the separator lengths change on the next ticket, but this call is not
                    // repeated until connected runs again.
                    orderType.putString("WIDTH_MODE", SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58") ? "WIDTH_MODE_58" : "WIDTH_MODE_80");
                    HSPrintDevice.this.printer.setConfig(orderType);
                    // Success is reported only after the width configuration has been sent, so a
                    // listener that starts printing from this callback finds the printer field
                    // set.
                    if (HSPrintDevice.this.connectListener != null) {
                        HSPrintDevice.this.connectListener.connectSucceed();
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    // The failure text joins a fixed prefix with the exception message. That
                    // message may be null, in which case string concatenation shows it as the text
                    // null.
                    if (HSPrintDevice.this.connectListener != null) {
                        HSPrintDevice.this.connectListener.connectFailed("打印服务连接异常" + e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 断开打印服务
     */
    @Override
    public void disConnected() {

        // The service is unregistered before the fields are cleared. Setting the static instance
        // to null means getInstance no longer returns this object. Its own sm and printer are
        // nulled too, so code still holding this object takes the not-connected path in startPrint
        // and both openCashBox methods. The transaction-based print methods assume a non-null
        // printer.
        SmartService.getInstance().unregister();
        if (hsPrintDevice != null) {
            hsPrintDevice = null;
        }
        if (sm != null) {
            sm = null;
        }
        if (printer != null) {
            printer = null;
        }
    }

    @Override
    public void printOrderAdd(byte[] pritBuf, PrinterListener listener) {

    }

    @Override
    public void printOrderRefund(byte[] pritBuf, PrinterListener listener) {

    }

    /**
     * 打印挂单
     */
    public void printHangUpBill(ReOrder order, String memberName, PrinterListener printerListener) {

        try {
            // Every ticket is built inside one transaction: begin, queue the commands, take the
            // handle that endTranscation returns, and pass it to commit. Only RemoteException is
            // caught. The printer field must already be set, and any other exception raised here
            // reaches the caller instead of printFailed.
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            // The title is printed large and bold. Size and bold are turned off straight after it,
            // so the lines that follow start in normal style. Every ticket in this class pairs
            // each style call with its reset in the same way.
            printer.addText(StringUtil.getValue(memberName) + "挂单" + "\n", 1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();
            printer.addFeedLine(1);
            printer.setAlign(0);
            // Each field prints its label at normal size and its value at double size. The size is
            // reset before the newline, so the next label starts at normal size and only the
            // values stand out.
            printer.addText("账单号:", 0);
            printer.addTextSizeDouble();
            printer.addText(StringUtil.getValue(order.shopOrderId), 0);
            printer.addTextSizeNormal();
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("台名:", 0);
            printer.addTextSizeDouble();
            printer.addText(StringUtil.getValue(order.tableName), 0);
            printer.addTextSizeNormal();
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("点单员:", 0);
            printer.addTextSizeDouble();
            printer.addText(StringUtil.getValue(order.palmId), 0);
            printer.addTextSizeNormal();
            printer.addText("\n", 0);

            // Feed lines and a cut close the slip. The integer from endTranscation identifies the
            // queued transaction and is passed straight to commit.
            printer.addFeedLine(5);
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);
            // Success here means only that every service call above returned without throwing a
            // RemoteException.
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }

    }

    /**
     * Prints a consumption bill. It has a title and optional logo, serial number, store and order
     * ids, clerk and time, an item table, the order subtotal, an optional payment breakdown with
     * the amount still owed, an optional QR code or image, and a fixed footer. The shopAddr and
     * shopTelephone arguments are accepted but not printed here. A RemoteException stops the
     * remaining calls and is passed to the listener.
     */
    public void printBill(ReOrder order, ArrayList<ReDetail> list, ArrayList<RePay> payList, String memberName, String shopAddr, String shopLogoUrl, String shopTelephone, PrinterListener printerListener) {
        try {
            // Read on every call, so a settings change applies to the next ticket. When true, the
            // shorter separator strings are used throughout this bill in place of the longer ones.
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText("消费单" + "\n", 1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();

            try {
                // Glide's submit().get() blocks the calling thread until the image loads, and
                // Glide rejects that call on the main thread. The catch takes any exception,
                // whether from a failed load, a bad or null URL, that rejection, or a drawable
                // that is not a BitmapDrawable. It logs the trace, and the bill continues without
                // a logo.
                Bitmap logo = ((BitmapDrawable) Glide.with(context).load(shopLogoUrl).submit().get()).getBitmap();
                printer.setAlign(1);
                printer.addImage(logo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }

            // Fixed centred slogan line; the 1 passed to addText matches the setAlign(1) used for
            // centred text in this class.
            printer.addText("─── 味 爱 领 鲜 每 一 天 ───\n", 1);
            printer.addFeedLine(1);
            printer.setAlign(0);
            printer.addText("流水号:", 0);
            // The serial number is derived from the shop order id by
            // LibraryPImpl.getShopOrderIdSerialNumber. The full id is printed again a few lines
            // below.
            printer.addText(LibraryPImpl.getShopOrderIdSerialNumber(order.shopOrderId), 0);
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("门店名称:", 0);
            printer.addText(StringUtil.getValue(memberName), 0);
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("订单号:", 0);
            printer.addText(StringUtil.getValue(order.shopOrderId), 0);
            printer.addText("\n", 0);
            // addTextsAutoWrap takes per-column width ratios, per-column alignments and the cell
            // texts. Here there are two columns at a 1:1 ratio with a blank second cell, so the
            // clerk text occupies only the first column.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"点单员:" + StringUtil.getValue(order.palmId), " "});
            // With false, getAddTime always returns the current time, so the bill shows when it
            // was printed rather than when the order was created.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{getAddTime(order, false), " "});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // The header row and every item row use the same 3:2:1:2 ratios and alignments, so the
            // four columns line up. Changing one array without the other breaks the alignment of
            // the table.
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            BigDecimal accountAm = BigDecimal.ZERO;
            // EmptyUtils skips null entries, but the list itself is iterated directly and must not
            // be null. Quantities are formatted with scale 3 and money values with scale 2 by
            // getDecimalIntStrValue.
            for (ReDetail detail : list) {
                if (!EmptyUtils.isEmpty(detail)) {
                    printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{StringUtil.getValue(detail.menuName), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.price, 2), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                    // Each of item memo, extra memo and cooking mode gets its own line, and only
                    // when it is non-blank after trimming. Empty notes therefore add no blank
                    // lines under the item.
                    if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.memo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.otherMemo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.cookMode) + "\n", 0);
                    }
                    accountAm = accountAm.add(detail.amount);
                }
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // The subtotal comes from order.amount through getShopAutoAccurateAmount, not from
            // adding up the rows above it.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", "￥" + LibraryPImpl.getShopAutoAccurateAmount(order.amount)});
            if (!StringUtil.getValue(order.memo).trim().isEmpty()) {
                printer.addText("总注:" + StringUtil.getValue(order.memo) + "\n", 0);
            }
            // The payment block appears only when payList is non-empty. Each payment adds its
            // amount to payAm, the block prints payAm as its subtotal, and the last line shows
            // order.amount minus payAm as still owed. Example: an order of 100 with payments of 60
            // and 30 prints a subtotal of 90 and 10 still owed.
            if (!EmptyUtils.isEmpty(payList)) {
                if (is58) {
                    printer.addText("--------  付款明细  ----------", 0);
                } else {
                    printer.addText("------------------  付款明细  ------------------", 0);
                }
                BigDecimal payAm = BigDecimal.ZERO;
                for (RePay pay : payList) {
                    payAm = payAm.add(pay.amount);
                    // A payment gets the four-column form when it has a non-zero change or a
                    // non-zero balance. Change is chosen when both are set. With change, the
                    // tendered figure is amount plus change, so an amount of 80 with change of 20
                    // prints 100 and then 20. With only a balance, the amount prints beside the
                    // 券多款 label. Other payments print just name and amount. Because &&
                    // short-circuits, compareTo runs only on values whose getValue text is
                    // non-blank.
                    if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) || (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {
                        if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2), "找零:", StringUtil.getDecimalIntStrValue(pay.change)});
                        } else {
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2), "券多款:", StringUtil.getDecimalIntStrValue(pay.balance)});
                        }
                    } else {
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2)});
                    }
                }
                // This subtotal is the sum of the payment amounts only. Change is never included,
                // so it can be smaller than the tendered figures printed above it.
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAm, 2)});
                if (is58) {
                    printer.addText("--------------------------------", 1);
                } else {
                    printer.addText("------------------------------------------------", 1);
                }
                // A negative result means more was paid than order.amount, and it is printed as
                // the negative value.
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"还需", StringUtil.getDecimalIntStrValue(order.amount.subtract(payAm), 2)});
            }
            // 二维码：图片地址打印图片，其它地址打印二维码
            if (!StringUtil.getValue(order.qrCode).trim().isEmpty()) {
                String qrCode = StringUtil.getValue(order.qrCode).trim();
                // Only URL-like text prints anything: URLUtil.isValidUrl or the WEB_URL pattern
                // must match. Any other non-blank qrCode is skipped without a message.
                if (URLUtil.isValidUrl(qrCode) || Patterns.WEB_URL.matcher(qrCode).matches()) {
                    // The extension test is case-sensitive and checks only all-lower and all-upper
                    // forms. "a.png" and "a.PNG" load as images, while "a.Png" falls to the QR
                    // branch and its text is encoded.
                    if (qrCode.endsWith(".BMP") || qrCode.endsWith(".bmp") || qrCode.endsWith(".JPEG") || qrCode.endsWith(".jpeg") || qrCode.endsWith(".JPG") || qrCode.endsWith(".jpg") || qrCode.endsWith(".PNG") || qrCode.endsWith(".png")) {
                        try {
                            // The same blocking Glide load as the logo. If the image fails to
                            // load, nothing is printed here; the code does not fall back to a QR
                            // code.
                            Bitmap logo = ((BitmapDrawable) Glide.with(context).load(qrCode).submit().get()).getBitmap();
                            printer.setAlign(1);
                            printer.addImage(logo);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    } else {
                        printer.setAlign(1);
                        // The QR code encodes the untrimmed order.qrCode value, not the trimmed
                        // copy used for the tests above.
                        printer.addQRCode(StringUtil.getValue(order.qrCode), 8);
                    }
                }
            }
            printer.addFeedLine(1);
            printer.setTextBold();
            // This prompt prints on every bill, whether or not a QR code or image was added above
            // it.
            printer.addText("请使用微信扫码支付" + "\n", 1);
            printer.cancelTextBold();
            printer.addFeedLine(2);
            printer.addTextSizeDouble();
            // The greeting joins fixed text with memberName at double size, and the size is reset
            // before the slogan.
            printer.addText("欢迎光临" + StringUtil.getValue(memberName) + "\n", 1);
            printer.addTextSizeNormal();
            printer.setTextBold();
            printer.addText("把新鲜带回家 把爱带回家!\n", 1);
            printer.cancelTextBold();
            printer.addFeedLine(4);
            // The handle from endTranscation is committed right after the cut, which sends the
            // whole bill in one transaction.
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);

            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    /**
     * Prints a takeout ticket from both the order and its takeout record. It shows a large header
     * with store name, channel and daily sequence number, then the time, customer and remark
     * lines, the item table, delivery fee and total, payments and an optional QR code or image.
     * Fields of order and wmOrder are read directly, so both must be non-null.
     */
    public void printWMBill(ReOrder order, ReTOOrder wmOrder, ArrayList<ReDetail> list, ArrayList<RePay> payList, String memberName, String shopAddr, String shopLogoUrl, String shopTelephone, PrinterListener printerListener) {
        try {
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            // Customer lines print double-size and bold only when both the first flag and the
            // customer flag are true; remark lines need the first flag and the remark flag. With
            // the first flag off, the other two flags have no effect.
            boolean isBakedBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            boolean isCustomerDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
            boolean isRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText(StringUtil.getValue(memberName) + "\n", 1);
            // getOrderChannel turns the islive code into a channel name, which is printed in
            // brackets. Any code not listed there prints the default label.
            String orderChannel = getOrderChannel(StringUtil.getValue(order.islive));
            printer.addText("[" + orderChannel + "]" + "\n", 1);
            // The daily sequence number follows a hash sign and is still double-size and bold,
            // because the reset comes only after this line.
            printer.addText("#" + StringUtil.getValue(wmOrder.daySn) + "\n", 1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();

            // The logo is loaded the same way as in printBill, blocking the thread; a failure is
            // logged and the ticket continues without it.
            try {
                Bitmap logo = ((BitmapDrawable) Glide.with(context).load(shopLogoUrl).submit().get()).getBitmap();
                printer.setAlign(1);
                printer.addImage(logo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }

            printer.addText("─── 味 爱 领 鲜 每 一 天 ───\n", 1);
            // 送达时间
            String delayTime = StringUtil.getValue(wmOrder.delayTime);
            // A blank delivery time is replaced by the immediate-delivery text, so the time line
            // is never empty.
            if (delayTime.trim().isEmpty()) delayTime = "立即送达";
            printer.addTextSizeDouble();
            printer.setTextBold();
            // StringUtil.isStringZero on wmGet picks the label. A zero value uses 预定时间, and any
            // other value uses 到店时间:. The line is double-size and bold, aligned by the setAlign(1)
            // still in effect from the header.
            printer.addText((StringUtil.isStringZero(StringUtil.getValue(wmOrder.wmGet)) ? "预定时间" : "到店时间:") + delayTime + "\n", 0);
            printer.cancelTextBold();
            printer.addTextSizeNormal();
            // Name, phone and address each print only when present. Each one first calls
            // setAlign(0), so customer details do not use the alignment set for the header.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.wmName))) {
                printer.setAlign(0);
                // The double-size branch resets size and bold after its line, so the next field
                // starts in normal style whichever branch ran.
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("姓名:" + StringUtil.getValue(wmOrder.wmName) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("姓名:" + StringUtil.getValue(wmOrder.wmName) + "\n", 0);
                }
            }
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.phone))) {
                printer.setAlign(0);
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("电话:" + StringUtil.getValue(wmOrder.phone) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("电话:" + StringUtil.getValue(wmOrder.phone) + "\n", 0);
                }
            }
            // The address is also skipped when, after trimming, it equals 到店自取, so pickup orders
            // show no address line.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.addr)) && !StringUtil.getValue(wmOrder.addr).trim().equals("到店自取")) {
                printer.setAlign(0);
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("地址:" + StringUtil.getValue(wmOrder.addr) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("地址:" + StringUtil.getValue(wmOrder.addr) + "\n", 0);
                }
            }
            // 备注
            if (!StringUtil.getValue(order.memo).trim().isEmpty()) {
                // The order memo prints under the 总注 label, in double-size bold only when the
                // first flag and the remark flag are both on.
                if (isBakedBakeHangUp && isRemarkDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("总注:" + StringUtil.getValue(order.memo) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("总注:" + StringUtil.getValue(order.memo) + "\n", 0);
                }
            }
            // The takeout description prints only when it is non-blank and, after trimming both,
            // differs from the order memo. The same note is therefore not printed twice under two
            // labels.
            if (!StringUtil.getValue(wmOrder.describe).trim().isEmpty() && !StringUtil.getValue(wmOrder.describe).trim().equals(StringUtil.getValue(order.memo).trim())) {
                if (isBakedBakeHangUp && isRemarkDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("备注:" + StringUtil.getValue(wmOrder.describe) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("备注:" + StringUtil.getValue(wmOrder.describe) + "\n", 0);
                }
            }
            // Current time from getAddTime(order, false), in the first of two 1:1 columns.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{getAddTime(order, false), " "});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            BigDecimal accountAm = BigDecimal.ZERO;
            // Same row format as printBill: null entries are skipped, and each row is followed by
            // its non-blank memo, extra memo and cooking-mode lines.
            for (ReDetail detail : list) {
                if (!EmptyUtils.isEmpty(detail)) {
                    printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{StringUtil.getValue(detail.menuName), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.price, 2), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                    if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.memo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.otherMemo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.cookMode) + "\n", 0);
                    }
                    accountAm = accountAm.add(detail.amount);
                }
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // 配送费用
            if (StringUtil.getDecimalValue(StringUtil.getValue(wmOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", "￥" + StringUtil.getDecimalIntStrValue(accountAm, 2)});
                printer.setAlign(0);
                printer.addText("配送费: ￥", 0);
                printer.addText(StringUtil.getDecimalIntStrValue(wmOrder.deliveFee), 0);
                printer.addText("\n", 0);
            }
            // The total always comes from order.amount, whether or not the delivery lines above
            // were printed.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"总计", "￥" + LibraryPImpl.getShopAutoAccurateAmount(order.amount)});
            // The payment rows, payment subtotal and amount still owed follow the same rules as in
            // printBill.
            if (!EmptyUtils.isEmpty(payList)) {
                if (is58) {
                    printer.addText("--------  付款明细  ----------", 0);
                } else {
                    printer.addText("------------------  付款明细  ------------------", 0);
                }
                BigDecimal payAm = BigDecimal.ZERO;
                for (RePay pay : payList) {
                    payAm = payAm.add(pay.amount);
                    if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) || (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {
                        if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2), "找零:", StringUtil.getDecimalIntStrValue(pay.change)});
                        } else {
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2), "券多款:", StringUtil.getDecimalIntStrValue(pay.balance)});
                        }
                    } else {
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2)});
                    }
                }
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAm, 2)});
                if (is58) {
                    printer.addText("--------------------------------", 1);
                } else {
                    printer.addText("------------------------------------------------", 1);
                }
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"还需", StringUtil.getDecimalIntStrValue(order.amount.subtract(payAm), 2)});
            }
            // 二维码：图片地址打印图片，其它地址打印二维码
            if (!StringUtil.getValue(order.qrCode).trim().isEmpty()) {
                String qrCode = StringUtil.getValue(order.qrCode).trim();
                // Same image-or-QR choice as in printBill: only URL-like text is used, and a
                // lower- or upper-case image extension means the image is downloaded instead of
                // being encoded as a QR code.
                if (URLUtil.isValidUrl(qrCode) || Patterns.WEB_URL.matcher(qrCode).matches()) {
                    if (qrCode.endsWith(".BMP") || qrCode.endsWith(".bmp") || qrCode.endsWith(".JPEG") || qrCode.endsWith(".jpeg") || qrCode.endsWith(".JPG") || qrCode.endsWith(".jpg") || qrCode.endsWith(".PNG") || qrCode.endsWith(".png")) {
                        try {
                            Bitmap logo = ((BitmapDrawable) Glide.with(context).load(qrCode).submit().get()).getBitmap();
                            printer.setAlign(1);
                            printer.addImage(logo);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    } else {
                        printer.setAlign(1);
                        printer.addQRCode(StringUtil.getValue(order.qrCode), 8);
                    }
                }
            }
            printer.addFeedLine(1);
            printer.setTextBold();
            printer.addText("请使用微信扫码支付" + "\n", 1);
            printer.cancelTextBold();
            // Unlike printBill, no greeting or slogan follows; the ticket ends after the payment
            // prompt.
            printer.addFeedLine(4);
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    /**
     * 退菜
     */
    public void printRefundBill(ReOrder order, ArrayList<ReDetailDel> list, String memberName, String shopAddr, String refundMemo, PrinterListener printerListener) {
        // Prints a refund slip for the items in list. It has a framed title, hall and table, bill
        // number, clerk and current time, device id and head count, then the item table and a
        // subtotal built by adding up the listed row amounts. The refund reason and the greeting
        // with the shop address follow. A RemoteException stops the slip and is passed to the
        // listener.
        try {
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            printer.beginTranscation();
            printer.setAlign(1);//居中
            // Two star lines frame the top of the slip before the double-size store name and
            // title.
            printer.addText("**********************\n", 1);
            printer.addText("**********************\n", 1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText(StringUtil.getValue(memberName) + "\n", 1);
            printer.addText("退品单" + "\n", 1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();
            printer.addFeedLine(1);
            printer.setAlign(0);
            printer.addText("厅名:", 0);
            printer.addTextSizeDouble();
            printer.addText(StringUtil.getValue(order.hallName), 0);
            printer.addTextSizeNormal();
            // A tab separates hall and table on one line. The size is reset before the tab, so the
            // table label prints at normal size like the hall label.
            printer.addText("\t", 0);
            printer.addText("台名:", 0);
            printer.addTextSizeDouble();
            printer.addText(StringUtil.getValue(order.tableName), 0);
            printer.addTextSizeNormal();
            printer.addText("\n", 0);
            printer.addText("账单号:", 0);
            printer.addText(StringUtil.getValue(order.shopOrderId), 0);
            printer.addText("\n", 0);
            printer.addText("点单员:", 0);
            printer.addText(StringUtil.getValue(order.palmId), 0);
            printer.addText(" ", 0);
            // With false, getAddTime returns the current time. It is printed after a space on the
            // clerk line.
            printer.addText(getAddTime(order, false), 0);

            printer.addText("\n", 0);
            // Device id and head count share one row at a 1:1 ratio.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"设备编号:" + StringUtil.getValue(order.posId), "人数:" + StringUtil.getValue(order.peopleNum)});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            BigDecimal accountAm = BigDecimal.ZERO;
            for (ReDetailDel detail : list) {
                if (!EmptyUtils.isEmpty(detail)) {
                    printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{StringUtil.getValue(detail.menuName), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.price, 2), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                    if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.memo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.otherMemo) + "\n", 0);
                    }
                    if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                        printer.addText(StringUtil.getValue(detail.cookMode) + "\n", 0);
                    }
                    // Only non-null rows add their amount. Example: rows of 12.00 and 8.50 give
                    // the subtotal of 20.50 printed below with a currency sign.
                    accountAm = accountAm.add(detail.amount);
                }
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // Unlike the bill methods, this subtotal is the sum of the rows rather than an order
            // total.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", "￥" + StringUtil.getDecimalIntStrValue(accountAm, 2)});
            // 退品原因
            if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
                // The reason prints only when non-blank after trimming.
                printer.addText("退品原因:" + StringUtil.getValue(refundMemo) + "\n", 0);
            }

            printer.addFeedLine(1);
            printer.addText("欢迎光临", 0);
            printer.addText(StringUtil.getValue(memberName), 0);
            printer.addText("\n", 0);
            // The shop address is printed as given, on its own line after the greeting.
            printer.addText(StringUtil.getValue(shopAddr), 0);
            printer.addText("\n", 0);

            printer.addFeedLine(4);
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }

    }

    /**
     * 打印结账数据
     */
    @Override
    public void printSettleTicket(byte[] pritBuf, PrinterListener listener) {
        try {
            // EmptyUtils decides emptiness. An empty buffer is reported as a failure without
            // touching the printer. Otherwise the bytes go to startPrint, which catches its own
            // exceptions and reports success or failure, so the catch below only sees exceptions
            // raised before that hand-off.
            if (EmptyUtils.isEmpty(pritBuf)) {
                if (listener != null) {
                    listener.printFailed("打印数据为空");
                }
            } else {
                startPrint(pritBuf, listener);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 获取开单时间_退菜时间
     */
    private static String getAddTime(ReOrder reOrder, boolean isRefund) {
        String addTime;
        // With isRefund false, the result is always the current time from TimeUtils. With true,
        // the order's createTime is used when the order or its addNum is empty, or when addNum is
        // not a non-zero string. Otherwise the current time is used.
        if (isRefund) {
            if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.addNum) || !StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
                addTime = StringUtil.getValue(reOrder.createTime);
            } else {
                addTime = TimeUtils.getCurTimeString();
            }
        } else {
            addTime = TimeUtils.getCurTimeString();
        }
        return addTime;
    }

    /**
     * 打印付款单结账单
     */
    public void printPaymentBill(boolean isPrePayment, String memberName, String shopLogoUrl, String shopTelephone, ReOrder order, ArrayList<ReDetail> detailList, ArrayList<RePay> payList, PrinterListener printerListener) {
        // With isPrePayment true, the title gets the 预 prefix and the payment, discount, tips and
        // footer sections are skipped, leaving the item table and its subtotal. With false, all of
        // those sections follow. Either way the ticket ends with the same feed, cut and commit.
        try {
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText(StringUtil.getValue(memberName) + "\n", 1);
            // Example: true gives 预结账单 and false gives 结账单. The title is printed centred,
            // double-size and bold.
            String areaName = (isPrePayment ? "预" : "") + "结账单";
            printer.addText(areaName + "\n", 1);
            printer.addFeedLine(1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();

            // Same blocking logo load as in printBill; a failure is logged and the ticket
            // continues without a logo.
            try {
                Bitmap logo = ((BitmapDrawable) Glide.with(context).load(shopLogoUrl).submit().get()).getBitmap();
                printer.setAlign(1);
                printer.addImage(logo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }

            printer.addText("─── 味 爱 领 鲜 每 一 天 ───\n", 1);
            printer.addFeedLine(1);
            printer.setAlign(0);
            printer.addText("流水号:", 0);
            // Serial number from the shop order id, followed by the store name and the full order
            // id on separate lines.
            printer.addText(LibraryPImpl.getShopOrderIdSerialNumber(order.shopOrderId), 0);
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("门店名称:", 0);
            printer.addText(StringUtil.getValue(memberName), 0);
            printer.addText("\n", 0);
            printer.setAlign(0);
            printer.addText("订单号:", 0);
            printer.addText(StringUtil.getValue(order.shopOrderId), 0);
            printer.addText("\n", 0);
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"点单员:" + StringUtil.getValue(order.palmId), " "});
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{getAddTime(order, false), " "});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            // accountQuantity adds up every row's quantity for the subtotal row. accountAm and
            // disAm add up the row amounts and row discounts.
            BigDecimal accountQuantity = BigDecimal.ZERO;
            BigDecimal accountAm = BigDecimal.ZERO;
            BigDecimal disAm = BigDecimal.ZERO;
            // Rows here are not null-checked as they are in printBill, so every element of
            // detailList must be non-null.
            for (ReDetail detail : detailList) {
                printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"" + StringUtil.getValue(detail.menuName), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.price, 2), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.memo) + "\n", 0);
                }
                if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.otherMemo) + "\n", 0);
                }
                if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.cookMode) + "\n", 0);
                }
                accountQuantity = accountQuantity.add(detail.quantity);
                accountAm = accountAm.add(detail.amount);
                disAm = disAm.add(detail.dsAmount);
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // The subtotal row reuses the 3:2:1:2 table layout: summed quantity in the quantity
            // column, a blank price cell, and order.amount in the amount column. Example:
            // quantities of 2 and 1.5 give 3.5, passed with scale 3.
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(accountQuantity, 3), " ", "" + LibraryPImpl.getShopAutoAccurateAmount(order.amount)});
            // 结账后的结账单需要显示付款明细
            if (!isPrePayment) {
                // Two feed lines separate the item table from the payment heading.
                printer.addFeedLine(2);
                if (is58) {
                    printer.addText("--------  付款明细  ----------", 0);
                } else {
                    printer.addText("------------------  付款明细  ------------------", 0);
                }
                // 多种方式付款
                if (!EmptyUtils.isEmpty(payList)) {
                    // 计算所有付款类型的的总金额
                    BigDecimal payAm = BigDecimal.ZERO;
                    for (RePay pay : payList) {
                        // 收款金额相加
                        payAm = payAm.add(pay.amount);
                        // 如果存在找零金额或者券多款，就打印
                        if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) || (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {
                            // 找零还是券多款
                            if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {// 找零金额
                                // 付款金额需要加上找零金额
                                printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2), "找零:", StringUtil.getDecimalIntStrValue(pay.change)});
                            } else {// 券多款
                                printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2), "券多款:", StringUtil.getDecimalIntStrValue(pay.balance)});
                            }
                        } else {
                            // 不存在找零和券多款，打印简单明细
                            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2)});
                        }
                    }
                    // This subtotal adds up only pay.amount, so change shown on the rows above is
                    // not in it.
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAm, 2)});
                } else {
                    // With no payment records, the order's payWay text prints in place of the
                    // breakdown, and no payment subtotal appears.
                    printer.addText(StringUtil.getValue(order.payWay) + "\n", 0);
                }
                // 如果有打折或者有抹零才显示优惠明细的
                // 先计算打折之和
                BigDecimal orderDisAm = BigDecimal.ZERO;
                for (ReDetail detail : detailList) {
                    if (!EmptyUtils.isEmpty(detail)) {
                        // Only rows whose preType, read through StringUtil.getIntValue, is not 1
                        // add their orderDsAm to the bill-discount total. Null rows are skipped.
                        if (StringUtil.getIntValue(detail.preType) != 1) {
                            orderDisAm = orderDisAm.add(detail.orderDsAm);
                        }
                    }
                }
                // The discount block prints only when at least one of the seven amounts is
                // non-null and non-zero. Each row inside repeats its own test, so zero items are
                // left out, and quanAm adds exactly the rows that were printed. Example: rounding
                // of 0.5 and a member discount of 3 print two rows and a subtotal of 3.5.
                if ((!EmptyUtils.isEmpty(order.directAmount) && order.directAmount.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(orderDisAm) && orderDisAm.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(order.categoryDisAm) && order.categoryDisAm.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(order.memberDisAm) && order.memberDisAm.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(order.singleDisAm) && order.singleDisAm.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(order.halfDisAm) && order.halfDisAm.compareTo(BigDecimal.ZERO) != 0)
                        || (!EmptyUtils.isEmpty(order.specialDisAm) && order.specialDisAm.compareTo(BigDecimal.ZERO) != 0)) {
                    if (is58) {
                        printer.addText("----------  优惠明细  ----------", 1);
                    } else {
                        printer.addText("------------------  优惠明细  ------------------", 1);
                    }
                    BigDecimal quanAm = BigDecimal.ZERO;
                    if (!EmptyUtils.isEmpty(order.directAmount) && order.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.directAmount);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"去零金额", StringUtil.getDecimalIntStrValue(order.directAmount, 2)});
                    }
                    if (!EmptyUtils.isEmpty(orderDisAm) && orderDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(orderDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"打折优惠", StringUtil.getDecimalIntStrValue(orderDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(order.categoryDisAm) && order.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.categoryDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"种类优惠", StringUtil.getDecimalIntStrValue(order.categoryDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(order.memberDisAm) && order.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.memberDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"会员优惠", StringUtil.getDecimalIntStrValue(order.memberDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(order.singleDisAm) && order.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.singleDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"单品优惠", StringUtil.getDecimalIntStrValue(order.singleDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(order.halfDisAm) && order.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.halfDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"半价优惠", StringUtil.getDecimalIntStrValue(order.halfDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(order.specialDisAm) && order.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        quanAm = quanAm.add(order.specialDisAm);
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"特价优惠", StringUtil.getDecimalIntStrValue(order.specialDisAm, 2)});
                    }
                    // 打印总的优惠
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(quanAm, 2)});
                }
                // This separator closes the discount area whether or not the block above printed.
                if (is58) {
                    printer.addText("--------------------------------", 1);
                } else {
                    printer.addText("------------------------------------------------", 1);
                }
                printer.addFeedLine(1);
                printer.setTextBold();
                // A bold tips heading in two 1:1 columns with a blank second cell, followed by an
                // underline of equals signs.
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"温馨提示", " "});
                printer.addText("============" + "\n", 0);
                printer.cancelTextBold();
                // These tip lines are fixed text printed on every settled bill.
                printer.addText(" 云朵坊坚持品质为先的原则" + "\n", 0);
                printer.addText(" 所有糕点,当天现做,新鲜只售8小时" + "\n", 0);
                printer.addText(" 为保证最佳口感,建议小主拿到糕点半个小时内食用。" + "\n", 0);
                printer.addText(" 其中提拉米苏,女王卷等西点需立即食用,味道更佳!" + "\n", 0);
                printer.addText(" 若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~" + "\n", 0);
                printer.addFeedLine(1);
                // The shop telephone prints twice, under two different labels, with fixed lines
                // between them.
                printer.addText("  详询: " + StringUtil.getValue(shopTelephone) + "\n", 0);
                printer.addFeedLine(1);
                printer.addText(" 宝!我想跟你说件事!" + "\n", 0);
                printer.addText(" 什么事?" + "\n", 0);
                printer.addText(" 我想跟你做同事~" + "\n", 0);
                printer.addFeedLine(1);
                printer.addText("   咨询热线: " + StringUtil.getValue(shopTelephone) + "\n", 0);
                printer.addFeedLine(1);
                // The greeting uses memberName at double size, and the size is reset before the
                // bold slogan.
                printer.addTextSizeDouble();
                printer.addText("欢迎光临" + StringUtil.getValue(memberName) + "\n", 1);
                printer.addTextSizeNormal();
                printer.addFeedLine(1);
                printer.setTextBold();
                printer.addText("把新鲜带回家 把爱带回家!" + "\n", 1);
                printer.cancelTextBold();
            }
            // Reached in both modes, so a pre-settlement bill is also fed, cut and committed.
            printer.addFeedLine(4);
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);

            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 打印外卖单结账单
     */
    public void printWMPaymentBill(String memberName, String shopLogoUrl, String shopTelephone, String tenantId, ReOrder order, ReTOOrder wmOrder, ArrayList<ReDetail> detailList, ArrayList<RePay> payList, PrinterListener printerListener) {
        // Always prints the settled form for a takeout order: the takeout header and customer
        // lines, the item table, delivery fee and total, payments, discounts, an optional takeout
        // QR code and the tips. There is no pre-settlement switch and no closing greeting here.
        // order and wmOrder are read directly and must be non-null.
        try {
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            boolean isBakedBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            boolean isCustomerDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
            boolean isRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText(StringUtil.getValue(memberName) + "\n", 1);
            // The channel name comes from islive through getOrderChannel, as in printWMBill; the
            // same islive value also decides below whether the takeout QR code is printed.
            String orderChannel = getOrderChannel(StringUtil.getValue(order.islive));
            printer.addText("[" + orderChannel + "]" + "\n", 1);
            printer.addText("#" + StringUtil.getValue(wmOrder.daySn) + "\n", 1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();

            try {
                Bitmap logo = ((BitmapDrawable) Glide.with(context).load(shopLogoUrl).submit().get()).getBitmap();
                printer.setAlign(1);
                printer.addImage(logo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }

            printer.addText("─── 味 爱 领 鲜 每 一 天 ───\n", 1);
            printer.addFeedLine(1);
            // 送达时间
            String delayTime = StringUtil.getValue(wmOrder.delayTime);
            // A blank delivery time becomes the immediate-delivery text before the double-size
            // time line.
            if (delayTime.trim().isEmpty()) delayTime = "立即送达";
            printer.addTextSizeDouble();
            printer.setTextBold();
            printer.addText((StringUtil.isStringZero(StringUtil.getValue(wmOrder.wmGet)) ? "预定时间" : "到店时间:") + delayTime + "\n", 0);
            printer.cancelTextBold();
            printer.addTextSizeNormal();
            // Customer name, phone and address follow the same presence tests and size flags as in
            // printWMBill.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.wmName))) {
                printer.setAlign(0);
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("姓名:" + StringUtil.getValue(wmOrder.wmName) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("姓名:" + StringUtil.getValue(wmOrder.wmName) + "\n", 0);
                }
            }
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.phone))) {
                printer.setAlign(0);
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("电话:" + StringUtil.getValue(wmOrder.phone) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("电话:" + StringUtil.getValue(wmOrder.phone) + "\n", 0);
                }
            }
            if (!EmptyUtils.isEmpty(StringUtil.getValue(wmOrder.addr)) && !StringUtil.getValue(wmOrder.addr).trim().equals("到店自取")) {
                printer.setAlign(0);
                if (isBakedBakeHangUp && isCustomerDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("地址:" + StringUtil.getValue(wmOrder.addr) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("地址:" + StringUtil.getValue(wmOrder.addr) + "\n", 0);
                }
            }
            // 备注
            if (!StringUtil.getValue(order.memo).trim().isEmpty()) {
                if (isBakedBakeHangUp && isRemarkDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("总注:" + StringUtil.getValue(order.memo) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("总注:" + StringUtil.getValue(order.memo) + "\n", 0);
                }
            }
            // The takeout description prints only when it is non-blank and differs from the order
            // memo after trimming.
            if (!StringUtil.getValue(wmOrder.describe).trim().isEmpty() && !StringUtil.getValue(wmOrder.describe).trim().equals(StringUtil.getValue(order.memo).trim())) {
                if (isBakedBakeHangUp && isRemarkDoubleSize) {
                    printer.addTextSizeDouble();
                    printer.setTextBold();
                    printer.addText("备注:" + StringUtil.getValue(wmOrder.describe) + "\n", 0);
                    printer.cancelTextBold();
                    printer.addTextSizeNormal();
                } else {
                    printer.addText("备注:" + StringUtil.getValue(wmOrder.describe) + "\n", 0);
                }
            }
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{getAddTime(order, false), " "});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            // Quantity, amount and discount totals are gathered over the rows. Every element of
            // detailList must be non-null, because rows are read without a check.
            BigDecimal accountQuantity = BigDecimal.ZERO;
            BigDecimal accountAm = BigDecimal.ZERO;
            BigDecimal disAm = BigDecimal.ZERO;
            for (ReDetail detail : detailList) {
                printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"" + StringUtil.getValue(detail.menuName), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.price, 2), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.memo) + "\n", 0);
                }
                if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.otherMemo) + "\n", 0);
                }
                if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                    printer.addText(StringUtil.getValue(detail.cookMode) + "\n", 0);
                }
                accountQuantity = accountQuantity.add(detail.quantity);
                accountAm = accountAm.add(detail.amount);
                disAm = disAm.add(detail.dsAmount);
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // 配送费用
            if (StringUtil.getDecimalValue(StringUtil.getValue(wmOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
                // With a delivery fee, the subtotal row shows the summed quantity and the items'
                // summed amount, formatted by getDecimalIntStrValue without a scale argument, and
                // then the fee. The total row below always follows and uses order.amount.
                printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(accountQuantity, 3), " ", "" + StringUtil.getDecimalIntStrValue(accountAm)});
                printer.setAlign(0);
                printer.addText("配送费: ￥", 0);
                printer.addText(StringUtil.getDecimalIntStrValue(wmOrder.deliveFee), 0);
                printer.addText("\n", 0);
            }
            // The total row keeps the 3:2:1:2 layout, putting the summed quantity beside the total
            // from order.amount.
            printer.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"总计", StringUtil.getDecimalIntStrValue(accountQuantity, 3), " ", "" + LibraryPImpl.getShopAutoAccurateAmount(order.amount)});
            // Unlike printPaymentBill, the payment heading here is not behind any switch and
            // always prints.
            printer.addFeedLine(2);
            // 结账后的结账单需要显示付款明细
            if (is58) {
                printer.addText("--------  付款明细  ----------", 0);
            } else {
                printer.addText("------------------  付款明细  ------------------", 0);
            }
            // 多种方式付款
            if (!EmptyUtils.isEmpty(payList)) {
                // 计算所有付款类型的的总金额
                BigDecimal payAm = BigDecimal.ZERO;
                for (RePay pay : payList) {
                    // 收款金额相加
                    payAm = payAm.add(pay.amount);
                    // 如果存在找零金额或者券多款，就打印
                    if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) || (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {
                        // 找零还是券多款
                        if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {// 找零金额
                            // 付款金额需要加上找零金额
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2), "找零:", StringUtil.getDecimalIntStrValue(pay.change)});
                        } else {// 券多款
                            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2), "券多款:", StringUtil.getDecimalIntStrValue(pay.balance)});
                        }
                    } else {
                        // 不存在找零和券多款，打印简单明细
                        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{StringUtil.getValue(pay.payName), StringUtil.getDecimalIntStrValue(pay.amount, 2)});
                    }
                }
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAm, 2)});
            } else {
                // With no payment records, the order's payWay text is printed in place of the
                // breakdown.
                printer.addText(StringUtil.getValue(order.payWay) + "\n", 0);
            }
            // 如果有打折或者有抹零才显示优惠明细的
            // 先计算打折之和
            BigDecimal orderDisAm = BigDecimal.ZERO;
            // Bill discounts are summed from rows whose preType is not 1, as in printPaymentBill.
            for (ReDetail detail : detailList) {
                if (!EmptyUtils.isEmpty(detail)) {
                    if (StringUtil.getIntValue(detail.preType) != 1) {
                        orderDisAm = orderDisAm.add(detail.orderDsAm);
                    }
                }
            }
            // The same seven-field test and row-by-row printing as printPaymentBill; quanAm adds
            // only the printed discounts.
            if ((!EmptyUtils.isEmpty(order.directAmount) && order.directAmount.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(orderDisAm) && orderDisAm.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(order.categoryDisAm) && order.categoryDisAm.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(order.memberDisAm) && order.memberDisAm.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(order.singleDisAm) && order.singleDisAm.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(order.halfDisAm) && order.halfDisAm.compareTo(BigDecimal.ZERO) != 0)
                    || (!EmptyUtils.isEmpty(order.specialDisAm) && order.specialDisAm.compareTo(BigDecimal.ZERO) != 0)) {
                if (is58) {
                    printer.addText("----------  优惠明细  ----------", 1);
                } else {
                    printer.addText("------------------  优惠明细  ------------------", 1);
                }
                BigDecimal quanAm = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(order.directAmount) && order.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.directAmount);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"去零金额", StringUtil.getDecimalIntStrValue(order.directAmount, 2)});
                }
                if (!EmptyUtils.isEmpty(orderDisAm) && orderDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(orderDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"打折优惠", StringUtil.getDecimalIntStrValue(orderDisAm, 2)});
                }
                if (!EmptyUtils.isEmpty(order.categoryDisAm) && order.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.categoryDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"种类优惠", StringUtil.getDecimalIntStrValue(order.categoryDisAm, 2)});
                }
                if (!EmptyUtils.isEmpty(order.memberDisAm) && order.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.memberDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"会员优惠", StringUtil.getDecimalIntStrValue(order.memberDisAm, 2)});
                }
                if (!EmptyUtils.isEmpty(order.singleDisAm) && order.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.singleDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"单品优惠", StringUtil.getDecimalIntStrValue(order.singleDisAm, 2)});
                }
                if (!EmptyUtils.isEmpty(order.halfDisAm) && order.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.halfDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"半价优惠", StringUtil.getDecimalIntStrValue(order.halfDisAm, 2)});
                }
                if (!EmptyUtils.isEmpty(order.specialDisAm) && order.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    quanAm = quanAm.add(order.specialDisAm);
                    printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"特价优惠", StringUtil.getDecimalIntStrValue(order.specialDisAm, 2)});
                }
                // 打印总的优惠
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(quanAm, 2)});
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // 美团、饿了么外卖订单打印外卖二维码
            if (!StringUtil.getValue(tenantId).trim().isEmpty() && !EmptyUtils.isEmpty(wmOrder) && !StringUtil.getValue(wmOrder.orderId).trim().isEmpty() && (StringUtil.getIntValue(order.islive) == 2 || StringUtil.getIntValue(order.islive) == 3)) {
                String qrCode = LibraryPImpl.getShopWMQrCodeUrl(StringUtil.getValue(tenantId), StringUtil.getValue(wmOrder.orderId));
                printer.setAlign(1);
                printer.addQRCode(StringUtil.getValue(qrCode), 8);
            }
            printer.addFeedLine(1);
            printer.setTextBold();
            // The tips heading and fixed lines match printPaymentBill, but here the telephone and
            // closing lines are left out.
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"温馨提示", " "});
            printer.addText("============" + "\n", 0);
            printer.cancelTextBold();
            printer.addText(" 云朵坊坚持品质为先的原则" + "\n", 0);
            printer.addText(" 所有糕点,当天现做,新鲜只售8小时" + "\n", 0);
            printer.addText(" 为保证最佳口感,建议小主拿到糕点半个小时内食用。" + "\n", 0);
            printer.addText(" 其中提拉米苏,女王卷等西点需立即食用,味道更佳!" + "\n", 0);
            printer.addText(" 若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~" + "\n", 0);
            printer.addFeedLine(1);

            // A one-line feed followed by a four-line feed ends the tips before the cut.
            printer.addFeedLine(4);
            printer.addCut();
            int handler = printer.endTranscation();
            printer.commit(handler);
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 打印交接班
     */
    public void printHandoverBill(HandoverData handoverData, PrinterListener printerListener) {
        // Prints a two-part shift report inside one transaction. The first part has the receivable
        // total, then discounts, virtual receipts and actual receipts, each with counts and
        // amounts, then unpaid orders, and then a cut. The second part has a second header,
        // per-category sales, a greeting and another cut. handoverData, its sum and its stca are
        // read before any empty test, so all three must be non-null.
        try {
            boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            printer.beginTranscation();
            printer.setAlign(1);
            printer.addTextSizeDouble();//两倍大小
            printer.setTextBold();//粗体设定
            // isPrepare 时在标题前面加*
            String preTitle = StringUtil.getBooleanValue(handoverData.isPrepare) ? "*" : "";
            // Two newlines and a feed line leave space below the title before the logo.
            printer.addText(preTitle + "收银结市单" + "\n" + "\n", 1);
            printer.addFeedLine(1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();

            try {
                // The logo URL comes from the handover data, and a failed or blocked load is
                // logged and skipped as in the bill methods.
                Bitmap logo = ((BitmapDrawable) Glide.with(context).load(StringUtil.getValue(handoverData.shopLogo)).submit().get()).getBitmap();
                printer.setAlign(1);
                printer.addImage(logo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }

            printer.addText("─── 味 爱 领 鲜 每 一 天 ───\n", 1);
            printer.setAlign(0);
            // Store name, shift start and end times and the cashier each print as a label plus
            // value on their own line.
            printer.addText("门店名称:" + StringUtil.getValue(handoverData.shopName) + "\n", 0);
            printer.addText("班次开始时间:" + StringUtil.getValue(handoverData.startTime) + "\n", 0);
            printer.addText("班次结束时间:" + StringUtil.getValue(handoverData.endTime) + "\n", 0);
            printer.addText("收银员:" + StringUtil.getValue(handoverData.cashier) + "\n", 0);
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            printer.setTextBold();
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"【应收金额】", " "});
            printer.cancelTextBold();
            // The receivable amount is actual plus virtual receipts plus every discount type and
            // the free amount, each passed through getDecimalValue with 3. Example: actual 800,
            // virtual 50, rounding 2, member discount 20 and free 30 give 902, printed with scale
            // 1.
            BigDecimal reAmount = StringUtil.getDecimalValue(handoverData.sum.factAmount, 3).add(StringUtil.getDecimalValue(handoverData.sum.virtualAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.detailOrderDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.directAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.enoughDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.categoryDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.singleDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.memberDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.specialDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.halfDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.detailFreeAmount, 3));
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"金额", StringUtil.getDecimalIntStrValue(reAmount, 1) + "元"});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // 先计算优惠金额总和
            // 开关打开，将虚收的优惠合并到一起
            boolean isVrque = SPUtil.getSPBooleanData("PrintHandoverMergeVirtualDiscount");

            // When the merge setting is on, the discount rows run straight into the virtual rows
            // with no discount subtotal or virtual heading between them, and one subtotal adds
            // both counts and both amounts. When it is off, each section gets its own subtotal.
            BigDecimal disAm = BigDecimal.ZERO;
            // 显示标题（优惠金额）
            printer.setTextBold();
            // The three-column layout uses a 2:1:1 ratio: name, count with the 笔 suffix, and
            // amount with the 元 suffix.
            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"【优惠金额】", "笔数", "金额"});
            printer.cancelTextBold();
            // 计算笔数之和
            int disTotal = 0;
            // The outer test uses greater-than-zero on each listed field, including discountAmount
            // and detailSingleDisAmount, which get no row of their own. The inner tests use
            // non-zero. A negative amount therefore prints only when some other listed field is
            // positive, and a positive discountAmount alone opens the block without printing any
            // row.
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum)
                    && ((!EmptyUtils.isEmpty(handoverData.sum.discountAmount) && handoverData.sum.discountAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount) && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.detailSingleDisAmount) && handoverData.sum.detailSingleDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO) > 0))) {
                // 判断是否有值（账单折扣）
                if (!EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.detailOrderDisAmount);
                    // Each printed discount type adds its order count to disTotal and its amount
                    // to disAm. Example: a bill discount of 15.0 on 3 orders and rounding of 1.2
                    // on 4 orders give a subtotal of 7 orders and 16.2.
                    disTotal += handoverData.sum.dsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"账单折扣", StringUtil.getValue(handoverData.sum.dsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.detailOrderDisAmount, 1) + "元"});
                }
                // 判断是否有值（去零优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.directAmount);
                    disTotal += handoverData.sum.directOrders;
                    // The rounding amount is formatted with scale 2, while the other discount rows
                    // here use scale 1.
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"去零", StringUtil.getValue(handoverData.sum.directOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.directAmount, 2) + "元"});
                }
                // 判断是否有值（满减优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.enoughDisAmount);
                    disTotal += handoverData.sum.enoughDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"满减", StringUtil.getValue(handoverData.sum.enoughDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.enoughDisAmount, 1) + "元"});
                }
                // 判断是否有值（类别折扣）
                if (!EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount) && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.categoryDisAmount);
                    disTotal += handoverData.sum.cateDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"种类折扣", StringUtil.getValue(handoverData.sum.cateDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.categoryDisAmount, 1) + "元"});
                }
                // 判断是否有值（单品折扣）
                if (!EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.singleDisAmount);
                    disTotal += handoverData.sum.singleDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"单品折扣", StringUtil.getValue(handoverData.sum.singleDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.singleDisAmount, 1) + "元"});
                }
                // 判断是否有值（会员优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.memberDisAmount);
                    disTotal += handoverData.sum.memDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"会员折扣", StringUtil.getValue(handoverData.sum.memDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.memberDisAmount, 1) + "元"});
                }
                // 判断是否有值（特价优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.specialDisAmount);
                    disTotal += handoverData.sum.speDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"特价", StringUtil.getValue(handoverData.sum.speDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.specialDisAmount, 1) + "元"});
                }
                // 判断是否有值（半价优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.halfDisAmount);
                    disTotal += handoverData.sum.halfDsOrders;
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"优惠价", StringUtil.getValue(handoverData.sum.halfDsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.halfDisAmount, 1) + "元"});
                }
                // 判断是否有值（赠送优惠）
                if (!EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO) != 0) {
                    disAm = disAm.add(handoverData.sum.detailFreeAmount);
                    // The free amount adds to disAm but has no order count, so it prints a blank
                    // count cell and leaves disTotal unchanged.
                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"赠送", " ", StringUtil.getDecimalIntStrValue(handoverData.sum.detailFreeAmount, 1) + "元"});
                }
            }
            // 开关关闭才显示
            if (!isVrque) {
                // Printed only when the merge setting is off. The virtual heading is printed
                // inside the same branch, so with the setting on the discount rows flow straight
                // into the virtual rows.
                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(disTotal) + "笔", StringUtil.getDecimalIntStrValue(disAm, 1) + "元"});
                if (is58) {
                    printer.addText("--------------------------------", 1);
                } else {
                    printer.addText("------------------------------------------------", 1);
                }
                printer.setTextBold();
                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"【虚收金额】", "笔数", "金额"});
                printer.cancelTextBold();
            }
            BigDecimal virAm = BigDecimal.ZERO;
            // 计算虚收的笔数
            int virTotal = 0;
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.virtual)) {
                // Virtual receipts: null entries are skipped. Rows with payType 5 go through the
                // three branches below; all other rows print and add their own amount and count.
                for (int vir = 0; vir < handoverData.sum.virtual.length; vir++) {
                    HandoverPayOff payOff = handoverData.sum.virtual[vir];
                    if (!EmptyUtils.isEmpty(payOff)) {
                        if (payOff.payType == 5) {
                            // payType 5 with both quanYsam and quanSsam non-zero: the figure is
                            // quanYsam minus quanSsam minus balance, floored at zero. Example: 50,
                            // 30 and 5 give 15; 50, 30 and 25 give minus 5, which is printed and
                            // added as 0. The count is still added.
                            if (StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0 && StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                BigDecimal quanDuoKuan = payOff.quanYsam.subtract(payOff.quanSsam).subtract(payOff.balance);
                                if (quanDuoKuan.compareTo(BigDecimal.ZERO) < 0) {
                                    quanDuoKuan = BigDecimal.ZERO;
                                }
                                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(quanDuoKuan, 1) + "元"});
                                virAm = virAm.add(quanDuoKuan);
                                virTotal += payOff.total;
                            } else if (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) == 0) {
                                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(payOff.amount, 1) + "元"});
                                virAm = virAm.add(payOff.amount);
                                virTotal += payOff.total;
                            } else if (StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) == 0) {
                                BigDecimal quanDuoKuan = payOff.amount.subtract(payOff.quanSsam);
                                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(payOff.amount.subtract(payOff.quanSsam), 1) + "元"});
                                virAm = virAm.add(quanDuoKuan);
                                virTotal += payOff.total;
                            }
                        } else {
                            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(payOff.amount, 1) + "元"});
                            virAm = virAm.add(payOff.amount);
                            virTotal += payOff.total;
                        }
                    }
                }
            }
            // 开关打开，小计金额 = 虚收的金额 + 优惠的金额
            if (isVrque) {
                // Merged example: discounts of 7 orders and 16.2 plus virtual receipts of 3 orders
                // and 15 give 10 orders and 31.2.
                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(disTotal + virTotal) + "笔", StringUtil.getDecimalIntStrValue(disAm.add(virAm), 1) + "元"});
            } else {
                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(virTotal) + "笔", StringUtil.getDecimalIntStrValue(virAm, 1) + "元"});
            }
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            BigDecimal factAm = BigDecimal.ZERO;
            printer.setTextBold();
            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"【实收金额】", "笔数", "金额"});
            printer.cancelTextBold();
            // 计算实收的笔数
            int factTotal = 0;
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.fact)) {
                for (int fact = 0; fact < handoverData.sum.fact.length; fact++) {
                    HandoverPayOff payOff = handoverData.sum.fact[fact];
                    if (!EmptyUtils.isEmpty(payOff)) {
                        if (payOff.payType == 5) {
                            // Actual receipts with payType 5 print only when quanSsam is non-zero
                            // and amount is at least quanSsam. The figure printed and added is
                            // quanSsam, not amount. Example: amount 60 with quanSsam 40 prints 40,
                            // while amount 30 with quanSsam 40 is skipped by continue and adds
                            // nothing.
                            if (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                if (StringUtil.getDecimalValue(payOff.amount).compareTo(StringUtil.getDecimalValue(payOff.quanSsam)) < 0) {
                                    continue;
                                }
                                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(payOff.quanSsam, 1) + "元"});
                                factAm = factAm.add(payOff.quanSsam);
                                factTotal += payOff.total;
                            }
                        } else {
                            // Other pay types print and add their full amount and count.
                            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(payOff.payName), StringUtil.getValue(payOff.total) + "笔", StringUtil.getDecimalIntStrValue(payOff.amount, 1) + "元"});
                            factAm = factAm.add(payOff.amount);
                            factTotal += payOff.total;
                        }
                    }
                }
            }
            // The actual-receipt subtotal is built only from the rows printed above, so skipped
            // payType 5 rows are not in it.
            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(factTotal) + "笔", StringUtil.getDecimalIntStrValue(factAm, 1) + "元"});
            if (is58) {
                printer.addText("--------------------------------", 1);
            } else {
                printer.addText("------------------------------------------------", 1);
            }
            // 未结账
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.noCheckOutAm) && handoverData.sum.noCheckOutAm.compareTo(BigDecimal.ZERO) != 0) {
                // The unpaid row prints only for a non-zero unpaid amount, and it is followed by a
                // short indented rule.
                printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"【未结账】", StringUtil.getValue(handoverData.sum.noCheckOut) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.noCheckOutAm, 1) + "元"});
                if (is58) {
                    printer.addText("               -----------------", 1);
                } else {
                    printer.addText("               ---------------------------------", 1);
                }
            }
            // The first cut ends the summary part. The same transaction goes on with a second
            // header, so both parts are sent by one commit.
            printer.addFeedLine(4);
            printer.addCut();
            printer.setAlign(1);
            printer.addTextSizeDouble();//两倍大小
            printer.setTextBold();//粗体设定
            printer.addText("【云朵坊】" + preTitle + "收银结市单" + "\n", 1);
            printer.addFeedLine(1);
            printer.cancelTextBold();
            printer.addTextSizeNormal();
            // 按分类打印销量和金额
            STCACate[] stcaCates = handoverData.stca.stcaCates;
            // Categories print in array order. Only index 0 gets the three-column heading with the
            // 销量 and 金额 labels; later categories get just their bracketed name. If index 0 is
            // null, no category shows those column labels.
            if (!EmptyUtils.isEmpty(stcaCates)) {
                for (int type = 0; type < stcaCates.length; type++) {
                    STCACate stca = stcaCates[type];
                    if (!EmptyUtils.isEmpty(stca)) {
                        printer.setTextBold();
                        if (type == 0) {
                            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"【" + StringUtil.getValue(stca.name) + "】", "销量", "金额"});
                        } else {
                            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"【" + StringUtil.getValue(stca.name) + "】", " "});
                        }
                        printer.cancelTextBold();
                        // 有可能为空
                        if (!EmptyUtils.isEmpty(stca.stcaDetail)) {
                            // Each detail row shows quantity at scale 3 and amount at scale 2. A
                            // category with no details still prints its name and a separator.
                            for (STCADetail detail : stca.stcaDetail) {
                                if (!EmptyUtils.isEmpty(detail)) {
                                    printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(detail.name), StringUtil.getDecimalIntStrValue(detail.quantity, 3), StringUtil.getDecimalIntStrValue(detail.amount, 2)});
                                }
                            }
                        }
                        if (is58) {
                            printer.addText("--------------------------------", 1);
                        } else {
                            printer.addText("------------------------------------------------", 1);
                        }
                    }
                }
            }
            printer.addFeedLine(2);
            printer.addTextSizeDouble();
            // The greeting uses the shop name from the handover data.
            printer.addText("欢迎光临" + StringUtil.getValue(handoverData.shopName) + "\n", 1);
            printer.addTextSizeNormal();
            printer.setTextBold();
            printer.addText("把新鲜带回家 把爱带回家!" + "\n", 1);
            printer.cancelTextBold();
            printer.addFeedLine(4);
            printer.addCut();
            // The one handle covers both parts of the report, including the cut between them.
            int handler = printer.endTranscation();
            printer.commit(handler);
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerListener != null) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 打印交接班处理汇总数据
     *
     * @param sum       数据
     * @param titleType 0：显示汇总  1：显示堂食  2：显示外卖
     */
    private void handleHandoverSumData(HandoverSum sum, int titleType) throws RemoteException {
        // Appends a summary section to a transaction that the caller has already begun; it neither
        // begins nor commits. titleType picks the heading as its javadoc lists. Only
        // RemoteException is declared, and sum and its fields are read directly, so sum must be
        // non-null.
        boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        printer.setAlign(0);
        printer.addTextSizeDouble();
        printer.setTextBold();
        // Example: titleType 1 gives 【汇总/堂食】. Any value other than 0 or 1 gives the takeout
        // heading.
        printer.addText(titleType == 0 ? "【汇总】" : titleType == 1 ? "【汇总/堂食】" : "【汇总/外卖】", 0);
        printer.addFeedLine(1);
        printer.cancelTextBold();
        printer.addTextSizeNormal();
        // The sales total is formatted without a scale argument and printed after a currency sign.
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"销售总额", "￥" + StringUtil.getDecimalIntStrValue(sum.salesAmount)});
        // 打印折扣明细
        if ((!EmptyUtils.isEmpty(sum.discountAmount) && sum.discountAmount.compareTo(BigDecimal.ZERO) != 0) || (!EmptyUtils.isEmpty(sum.directAmount) && sum.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            // 先计算折扣总额（包括打折和抹零）
            BigDecimal disTotal = StringUtil.getDecimalValue(sum.discountAmount).add(StringUtil.getDecimalValue(sum.directAmount));
            // The discount heading shows the sum of discountAmount and directAmount inside -( ).
            // Each non-zero part then gets an indented row through setDisAmountPrintData, and zero
            // parts are left out. Example: a discount of 12 and rounding of 0.4 show a combined
            // 12.4.
            if (disTotal.compareTo(BigDecimal.ZERO) != 0) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"折扣金额", "-(" + StringUtil.getDecimalIntStrValue(disTotal) + ")"});
                // 账单折扣：判断有无折扣
                setDisAmountPrintData(sum.detailOrderDisAmount, "账单折扣");
                // 满额减免：判断有无折扣
                setDisAmountPrintData(sum.enoughDisAmount, "满额减免");
                // 赠送优惠
                setDisAmountPrintData(sum.detailFreeAmount, "赠送优惠");
                // 类别折扣：判断有无折扣
                setDisAmountPrintData(sum.categoryDisAmount, "类别折扣");
                // 单品折扣：判断有无折扣
                setDisAmountPrintData(sum.singleDisAmount, "单品折扣");
                // 会员优惠：判断有无折扣
                setDisAmountPrintData(sum.memberDisAmount, "会员优惠");
                // 改价优惠：判断有无折扣
                setDisAmountPrintData(sum.detailSingleDisAmount, "改价优惠");
                // 特价优惠：判断有无折扣
                setDisAmountPrintData(sum.specialDisAmount, "特价优惠");
                // 半价优惠：判断有无折扣
                setDisAmountPrintData(sum.halfDisAmount, "半价优惠");
                // 去零金额：判断有无折扣
                setDisAmountPrintData(sum.directAmount, "去零金额");
            }
        }
        // Settlement and income amounts print on every call, whether or not the discount block
        // printed.
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"结算金额", StringUtil.getDecimalIntStrValue(sum.settlementAmount)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"收入金额", StringUtil.getDecimalIntStrValue(sum.incomeAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 虚收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"虚收", " "});
        if (!EmptyUtils.isEmpty(sum.virtual)) {
            // Each receipt line is indented two spaces under its heading. Entries are not
            // null-checked here, unlike printHandoverBill. The 合计 line uses the stored total, not
            // a sum of these rows.
            for (HandoverPayOff payOff : sum.virtual) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(sum.virtualAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 实收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"实收", " "});
        if (!EmptyUtils.isEmpty(sum.fact)) {
            for (HandoverPayOff payOff : sum.fact) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(sum.factAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // Order count and average per order share one four-column row.
        printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{"单数:", StringUtil.getValue(sum.orderNum), "单均:", StringUtil.getDecimalIntStrValue(sum.orderAverage)});
        // 外卖没有人数和人均
        if (titleType != 2) {
            // The head count and average per person are left out when titleType is 2.
            printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{"人数:", StringUtil.getValue(sum.peopleNum), "人均:", StringUtil.getDecimalIntStrValue(sum.peopleAverage)});
        }
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // Paid and unpaid order counts print on two lines, followed by a closing separator.
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"已结:", StringUtil.getValue(sum.yetCheckOut)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"未结:", StringUtil.getValue(sum.noCheckOut)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
    }

    /**
     * 打印交接班处理外卖
     */
    private void handleHandoverWMData(HandoverWM wmData) throws RemoteException {
        // The same layout as handleHandoverSumData, for takeout figures. It has a fixed heading,
        // no head-count row, and writes into the caller's open transaction.
        boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        printer.setAlign(0);
        printer.addTextSizeDouble();
        printer.setTextBold();
        printer.addText("【外卖】", 0);
        printer.addFeedLine(1);
        printer.cancelTextBold();
        printer.addTextSizeNormal();
        // The sales total is formatted without a scale argument, with a currency sign.
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"销售总额", "￥" + StringUtil.getDecimalIntStrValue(wmData.salesAmount)});
        // 打印折扣明细
        if ((!EmptyUtils.isEmpty(wmData.discountAmount) && wmData.discountAmount.compareTo(BigDecimal.ZERO) != 0) || (!EmptyUtils.isEmpty(wmData.directAmount) && wmData.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            // 先计算折扣总额（包括打折和抹零）
            BigDecimal disTotal = StringUtil.getDecimalValue(wmData.discountAmount).add(StringUtil.getDecimalValue(wmData.directAmount));
            // The combined discount and the per-type rows follow the same rules as the summary
            // section.
            if (disTotal.compareTo(BigDecimal.ZERO) != 0) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"折扣金额", "-(" + StringUtil.getDecimalIntStrValue(disTotal) + ")"});
                // 账单折扣：判断有无折扣
                setDisAmountPrintData(wmData.detailOrderDisAmount, "账单折扣");
                // 满额减免：判断有无折扣
                setDisAmountPrintData(wmData.enoughDisAmount, "满额减免");
                // 赠送优惠
                setDisAmountPrintData(wmData.detailFreeAmount, "赠送优惠");
                // 类别折扣：判断有无折扣
                setDisAmountPrintData(wmData.categoryDisAmount, "类别折扣");
                // 单品折扣：判断有无折扣
                setDisAmountPrintData(wmData.singleDisAmount, "单品折扣");
                // 会员优惠：判断有无折扣
                setDisAmountPrintData(wmData.memberDisAmount, "会员优惠");
                // 改价优惠：判断有无折扣
                setDisAmountPrintData(wmData.detailSingleDisAmount, "改价优惠");
                // 特价优惠：判断有无折扣
                setDisAmountPrintData(wmData.specialDisAmount, "特价优惠");
                // 半价优惠：判断有无折扣
                setDisAmountPrintData(wmData.halfDisAmount, "半价优惠");
                // 去零金额：判断有无折扣
                setDisAmountPrintData(wmData.directAmount, "去零金额");
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"结算金额", StringUtil.getDecimalIntStrValue(wmData.settlementAmount)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"收入金额", StringUtil.getDecimalIntStrValue(wmData.incomeAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 虚收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"虚收", " "});
        if (!EmptyUtils.isEmpty(wmData.virtual)) {
            // Receipt rows are indented two spaces and not null-checked; the stored totals are
            // printed after them.
            for (HandoverPayOff payOff : wmData.virtual) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(wmData.virtualAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 实收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"实收", " "});
        if (!EmptyUtils.isEmpty(wmData.fact)) {
            for (HandoverPayOff payOff : wmData.fact) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(wmData.factAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{"单数:", StringUtil.getValue(wmData.orderNum), "单均:", StringUtil.getDecimalIntStrValue(wmData.orderAverage)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"已结:", StringUtil.getValue(wmData.yetCheckOut)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"未结:", StringUtil.getValue(wmData.noCheckOut)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
    }

    /**
     * 打印交接班处理堂食
     */
    private void handleHandoverTangData(HandoverTang tangData) throws RemoteException {
        // The same layout again, for dine-in figures. It always prints the head-count row and
        // writes into the caller's open transaction.
        boolean is58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        printer.setAlign(0);
        printer.addTextSizeDouble();
        printer.setTextBold();
        printer.addText("【堂食】", 0);
        printer.addFeedLine(1);
        printer.cancelTextBold();
        printer.addTextSizeNormal();
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"销售总额", "￥" + StringUtil.getDecimalIntStrValue(tangData.salesAmount)});
        // 打印折扣明细
        if ((!EmptyUtils.isEmpty(tangData.discountAmount) && tangData.discountAmount.compareTo(BigDecimal.ZERO) != 0) || (!EmptyUtils.isEmpty(tangData.directAmount) && tangData.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            // 先计算折扣总额（包括打折和抹零）
            BigDecimal disTotal = StringUtil.getDecimalValue(tangData.discountAmount).add(StringUtil.getDecimalValue(tangData.directAmount));
            // The combined discount and the per-type rows follow the same rules as the summary
            // section.
            if (disTotal.compareTo(BigDecimal.ZERO) != 0) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"折扣金额", "-(" + StringUtil.getDecimalIntStrValue(disTotal) + ")"});
                // 账单折扣：判断有无折扣
                setDisAmountPrintData(tangData.detailOrderDisAmount, "账单折扣");
                // 满额减免：判断有无折扣
                setDisAmountPrintData(tangData.enoughDisAmount, "满额减免");
                // 赠送优惠
                setDisAmountPrintData(tangData.detailFreeAmount, "赠送优惠");
                // 类别折扣：判断有无折扣
                setDisAmountPrintData(tangData.categoryDisAmount, "类别折扣");
                // 单品折扣：判断有无折扣
                setDisAmountPrintData(tangData.singleDisAmount, "单品折扣");
                // 会员优惠：判断有无折扣
                setDisAmountPrintData(tangData.memberDisAmount, "会员优惠");
                // 改价优惠：判断有无折扣
                setDisAmountPrintData(tangData.detailSingleDisAmount, "改价优惠");
                // 特价优惠：判断有无折扣
                setDisAmountPrintData(tangData.specialDisAmount, "特价优惠");
                // 半价优惠：判断有无折扣
                setDisAmountPrintData(tangData.halfDisAmount, "半价优惠");
                // 去零金额：判断有无折扣
                setDisAmountPrintData(tangData.directAmount, "去零金额");
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"结算金额", StringUtil.getDecimalIntStrValue(tangData.settlementAmount)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"收入金额", StringUtil.getDecimalIntStrValue(tangData.incomeAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 虚收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"虚收", " "});
        if (!EmptyUtils.isEmpty(tangData.virtual)) {
            for (HandoverPayOff payOff : tangData.virtual) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(tangData.virtualAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        // 实收
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"实收", " "});
        if (!EmptyUtils.isEmpty(tangData.fact)) {
            for (HandoverPayOff payOff : tangData.fact) {
                printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalIntStrValue(payOff.amount)});
            }
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"合计:", StringUtil.getDecimalIntStrValue(tangData.factAmount)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{"单数:", StringUtil.getValue(tangData.orderNum), "单均:", StringUtil.getDecimalIntStrValue(tangData.orderAverage)});
        printer.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{"人数:", StringUtil.getValue(tangData.peopleNum), "人均:", StringUtil.getDecimalIntStrValue(tangData.peopleAverage)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"已结:", StringUtil.getValue(tangData.yetCheckOut)});
        printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"未结:", StringUtil.getValue(tangData.noCheckOut)});
        if (is58) {
            printer.addText("--------------------------------", 1);
        } else {
            printer.addText("------------------------------------------------", 1);
        }
    }

    /**
     * 设置折扣数据
     */
    private void setDisAmountPrintData(BigDecimal disAmount, String disName) throws RemoteException {
        // An indented name and amount print only when the amount's getValue text is non-blank and
        // the amount is non-zero. Because && short-circuits, compareTo is reached only after the
        // blank test passes.
        if (!StringUtil.getValue(disAmount).trim().isEmpty() && disAmount.compareTo(BigDecimal.ZERO) != 0) {
            printer.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + disName, StringUtil.getDecimalIntStrValue(disAmount)});
        }
    }

    /**
     * Used by printSettleTicket and printTicket. Every exception is caught and reported, including
     * the checked encoding exception the String constructor declares, so nothing is thrown to the
     * caller.
     */
    private void startPrint(byte[] pritBuf, PrinterListener listener) {
        try {
            if (printer != null) {
                // The bytes are decoded as GBK and sent with addText alone, with no
                // beginTranscation and commit pair. With no connected service, the bytes are
                // dropped and failure is reported.
                String s = new String(pritBuf, "GBK");
                printer.addText(s, 0);
                if (listener != null) {
                    listener.printSucceed();
                }
            } else if (listener != null) {
                listener.printFailed("打印服务未连接");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printTicket(byte[] pritBuf, String printContent, PrinterListener listener) {
        // The buffer goes to startPrint, which decodes it as GBK and sends it as one block of
        // text.
        startPrint(pritBuf, listener);
    }

    @Override
    public void printTest(PrinterListener listener) {
        // Prints a fixed sample receipt built from the pay.bmp asset and hard-coded lines, through
        // the same transaction path as the real tickets.
        startPrint(listener);
    }

    @Override
    public void printOrderingTicket(byte[] pritBuf, PrinterListener listener) {
        // Always reports failure without contacting the printer.
        if (listener != null) {
            listener.printFailed("暂不支持此种打印");
        }
    }

    @Override
    public void printHandoverBill(byte[] pritBuf, PrinterListener listener) {
        // Always reports failure without contacting the printer; the object-based
        // printHandoverBill above is the method that prints handover reports.
        if (listener != null) {
            listener.printFailed("暂不支持此种打印");
        }
    }

    @Override
    public void openCashBox(byte[] bytes, CashBoxListener listener) {
        try {
            // The command bytes are decoded as GBK and queued as plain text with no transaction,
            // the same way startPrint sends raw tickets. Success is reported as soon as addText
            // returns.
            if (printer != null) {
                String s = new String(bytes, "GBK");
                printer.addText(s, 0);
                if (listener != null) {
                    listener.openCashBoxSuccess();
                }
            } else if (listener != null) {
                listener.openCashBoxError("打印服务未连接");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    public void openCashBox(CashBoxListener listener) {
        try {
            // Uses the service's own cash-drawer call instead of a byte command. Success is
            // reported once that call returns.
            if (printer != null) {
                // With no connected service, nothing is sent and failure is reported.
                printer.openCashBox();
                if (listener != null) {
                    listener.openCashBoxSuccess();
                }
            } else if (listener != null) {
                listener.openCashBoxError("打印服务未连接");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    private void startPrint(PrinterListener listener) {

        try {
            // The printer field must be set, because only RemoteException is caught here.
            // getBitmap returns null when the asset cannot be read.
            printer.beginTranscation();
            printer.setAlign(0);
            Bitmap logo = getBitmap(listener, "pay.bmp");
            printer.addImage(logo);
            printer.setTextBold();
            printer.addText("-----------Payment receipts--------------\n", 1);
            printer.cancelTextBold();

            printer.addTextSizeDouble();
            printer.addText("     Welcome\n", 1);
            printer.addTextSizeNormal();
            printer.addText("operator:01    Jadeite Restaurant\n", 1);

            printer.addText("------------------------------\n", 1);

            printer.addText("product     amount    price\n", 1);
            printer.addText("1.Lobster dumplings      x2     64.00\n", 1);
            printer.addText("2.Qingdao Prawn        x10     380.00\n", 1);

            // Three columns at a 2:1:1 ratio, with alignment given per column by the second array.
            printer.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"WaHaHa AD milk", "x3", "12"});//分为3列，列宽2:1:1
            printer.addBarcode("ABCD0123456789012345");
            printer.setAlign(2);
            printer.addQRCode("This Is A Simple QR Code", 6);
            printer.addFeedLine(3);

            printer.addCut();
            int handler = printer.endTranscation();
            // The barcode and QR code are queued in the same transaction and sent together at
            // commit.
            printer.commit(handler);

            if (listener != null) {
                listener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
        }
    }

    private Bitmap getBitmap(PrinterListener listener, String fileName) {
        Bitmap logo = null;
        // try-with-resources closes the asset stream after decoding. An IOException from opening
        // the asset is logged, and null is returned.
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            logo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
        return logo;
    }

    private Bitmap getBitmap(String fileName) {
        Bitmap logo = null;
        try {
            // Returns null when the asset cannot be opened; the stream is passed straight to the
            // decoder.
            logo = BitmapFactory.decodeStream(context.getResources().getAssets().open(fileName));
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
        return logo;
    }

    public String checkStatus() {
        String info = "";
        try {
            // Maps the service status code to a message. Codes outside the listed cases, and a
            // RemoteException, leave the empty string, so callers must treat an empty result as
            // unknown. The printer field must be set before this call.
            int ret = printer.checkStatus();
            switch (ret) {
                case -1:
                    info = "打印机缺纸纸, 不可用";
                    break;
                case -2:
                    info = "打印机纸仓未关, 不可用";
                    break;
                case -3:
                    info = "打印机离线, 不可用";
                    break;
                case 0:
                    info = "打印机有纸, 可用";
                    break;
                case 1:
                    info = "打印机纸将尽, 可用";
                    break;
                case -10:
                    info = "打印机未知错误, 不可用";
                    break;
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
        return info;
    }

    public void registerListener(final PrinterStatusListener printerStatusListener) {
        try {
            // The service calls back on this stub, and the stub passes each status change on to
            // the given listener. A RemoteException during registration goes to
            // getStatusChangedError instead.
            printer.registerStatusListener(new IPrinterStatusListener.Stub() {
                @Override
                public void onPrinterStatusChanged(int status, String msg) throws RemoteException {
                    printerStatusListener.onPrinterStatusChanged(status, msg);
                }
            });
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerStatusListener != null) {
                printerStatusListener.getStatusChangedError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    public void unRegisterListener(PrinterStatusListener printerStatusListener) {
        try {
            // The service call takes no argument, so it unregisters whatever status listener the
            // service holds. The outcome is reported as true with an empty message, or as false
            // with the exception text.
            printer.unRegisterStatusListener();
            if (printerStatusListener != null) {
                printerStatusListener.unRegisterListener(true, "");
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (printerStatusListener != null) {
                printerStatusListener.unRegisterListener(false, StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 获取订单渠道
     */
    private String getOrderChannel(String isLive) {
        String orderChannel;
        // Switches on the string code. Codes not listed, such as 5, fall to the default label, and
        // both takeout ticket headers print that label in brackets.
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

    private String getErrorString(int errorCode) {
        String errorString;
        // Maps numeric printer error codes to message text. Any code not listed gives the
        // unknown-error message.
        switch (errorCode) {
            case 230:
                errorString = "打印机电源处于打开状态";
                break;
            case 224:
                errorString = "打印头抬起";
                break;
            case 225:
                errorString = "低压保护";
                break;
            case 226:
                errorString = "切纸刀不在原位";
                break;
            case 227:
                errorString = "低温保护或AD出错";
                break;
            case 238:
                errorString = "卡纸";
                break;
            case 240:
                errorString = "缺纸，不能打印";
                break;
            case 242:
                errorString = "硬件错误";
                break;
            case 243:
                errorString = "打印头过热";
                break;
            case 244:
                errorString = "纸张将要用尽，还允许打印";
                break;
            case 245:
                errorString = "缓冲模式下所操作的位置超出范围";
                break;
            case 246:
                errorString = "没有找到黑标";
                break;
            case 247:
                errorString = "打印机处于忙状态";
                break;
            case 248:
                errorString = "黑标探测器检测到黑色信号";
                break;
            case 251:
                errorString = "打印机芯故障";
                break;
            case 252:
                errorString = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;
            default:
                errorString = "未知错误";
                break;
        }
        return errorString;
    }

}
