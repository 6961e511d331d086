/*
 * Prints shop receipts in two ways: through a cloud print API reached with FEYPImpl, and through
 * an IPrinterService binder that builds each slip as one transaction and cuts it. The
 * PrinterInterface methods (connect, test, ticket, cash drawer) send a printMsg or status request
 * and report back later through ConciseApiCallback callbacks. The takeout slips collect one markup
 * string of <BR>-separated lines and send it to SN. The dine-in, refund, settlement and handover
 * slips call ipPrinter in a fixed order: beginTranscation, alignment and style toggles, text and
 * column rows, feed lines, addCut, then endTranscation, whose result goes to commit. Shared state
 * is the singleton from getInstance, the credentials and serial loaded in the constructor, the
 * cloud client created on first use, and the narrow-paper flag ManageModelBakeHangUpPrint58, read
 * from preferences on each print.
 */
package com.dh.library.printer.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.QRCodeParseUtils;
import com.dh.library.net.ConciseApiCallback;
import com.dh.library.net.model.FEYModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.FEYPImpl;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.printer.presenter.PrinterStatusListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.histonepos.npsdk.printer.IPrinterService;
import com.histonepos.npsdk.printer.IPrinterStatusListener;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 云打印机
 */
public class FEYDevice implements PrinterInterface {
    /**
     * Shared instance returned by getInstance. It is volatile so that a thread passing the
     * unsynchronized first null check sees a fully built object once another thread has published
     * it. disConnected sets it back to null, after which the next getInstance call builds a new
     * object from its arguments.
     */
    private static volatile FEYDevice feyDevice;       //实例对象
    private String TAG = FEYDevice.class.getSimpleName();
    private Context context;
    /**
     * Last non-null listener handed to connected. It is kept across calls, so a later
     * connected(null) still reports its outcome to this earlier listener.
     */
    private PrinterConnectListener connectListener;
    /**
     * Client for the cloud print API. The two-argument constructor leaves it null, and every
     * method that sends a request creates it on first use, so its absence never stops a request.
     */
    private FEYPImpl feyP;
    /**
     * Binder interface to the device printer service. The hang-up, bill, refund, settlement and
     * handover slip builders and the status and listener methods call it, and every call on it can
     * throw RemoteException.
     */
    private IPrinterService ipPrinter = null;
    /**
     * Printer record whose prnCode supplies SN; connected refuses to query status while this is
     * null.
     */
    public Printer printer = null;
    /**
     * Cloud account user and key, read from shared preferences in the constructor. They stay empty
     * when the printer given there is empty, and they are sent with every printMsg and
     * queryPrinterStatus call.
     */
    private String USER = "";
    private String UKEY = "";
    /**
     * Printer serial that connected, printWMBill and printWMPaymentBill address, and that the
     * failure toasts show; it comes from printer.prnCode or from a fixed fallback literal.
     */
    private String SN = "";

    //构造方法
    private FEYDevice(Context context) {
        // Builds an instance with its cloud client ready but with no printer, serial or
        // credentials; those keep their empty-string defaults.
        this.context = context;
        feyP = new FEYPImpl();
    }

    //构造方法，读取打印机编号及账号信息
    public FEYDevice(Context context, Printer printer) {
        this.context = context;
        this.printer = printer;
        // When EmptyUtils treats printer as empty, only SN is set, to the fallback literal, and
        // USER and UKEY stay empty, so later requests go out with empty credentials.
        if (!EmptyUtils.isEmpty(printer)) {
            SN = StringUtil.getValue(printer.prnCode);
            // A blank prnCode, including one that getValue renders as an empty or all-space
            // string, falls back to the same fixed serial literal used when there is no printer.
            if (SN.trim().isEmpty()) {
                SN = "932513160";
            }
            // Credentials are read at construction only. Changing them in preferences later has no
            // effect on this object; for the singleton that takes disConnected followed by a new
            // getInstance call.
            USER = SPUtil.getSPData("ShopPrnUser");
            UKEY = SPUtil.getSPData("ShopPrnUkey");
        } else {
            SN = "932513160";
        }
    }

    /**************
     * 获取实例对象
     **************/
    public static FEYDevice getInstance(Context context, Printer printer) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two objects. Arguments of
        // every call after the first are ignored, so a different printer passed later has no
        // effect until disConnected clears the instance.
        if (feyDevice == null) {
            synchronized (FEYDevice.class) {
                if (feyDevice == null) {
                    feyDevice = new FEYDevice(context, printer);
                }
            }
        }
        return feyDevice;
    }

    /**************
     * 连接打印机
     **************/
    @Override
    public void connected(PrinterConnectListener listener) {
        // The listener is stored and told connectStart before the network check, so connectStart
        // comes before any success or failure callback that follows.
        if (listener != null) {
            this.connectListener = listener;
            listener.connectStart();
        }
        //检测网络连接是否正常
        if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            // A null printer fails the connection with a data-error message before any request is
            // sent. An empty but non-null printer passes this check and is queried with the
            // fallback serial.
            if (printer == null) {
                if (connectListener != null) {
                    String message = "打印机数据异常";
                    connectListener.connectFailed(message);
                }
                return;
            }
            //查询打印机状态
            feyP.queryPrinterStatus(context, USER, UKEY, SN, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    // The response data is only logged; connection success is reported for every
                    // onSuccess without reading the status the response carries.
                    Logger.e(StringUtil.getValue(apiModel.data));
                    if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // On failure a toast names the serial and the server message, then the raw
                    // message goes to the listener.
                    CustomToast.showShortToastSafe(context, "云打印机" + SN + "状态查询异常" + StringUtil.getValue(msg));
                    if (connectListener != null) {
                        connectListener.connectFailed(msg);
                    }
                }
            });
        } else if (connectListener != null) {
            String message = "网络异常";
            connectListener.connectFailed(message);
        }
    }

    /**************
     * 断开连接
     **************/
    @Override
    public void disConnected() {
        // Clearing the static field makes the next getInstance build a new object with freshly
        // read preferences. This object stays usable by anyone still holding it, but with printer
        // now null its connected reports the data error.
        if (feyDevice != null)
            feyDevice = null;
        if (printer != null)
            printer = null;
        if (context != null)
            printer = null;
    }

    /**************
     * 打印小票
     **************/
    @Override
    public void printTicket(byte[] bytes, String memo, PrinterListener printerListener) {
        // The memo argument is not used; the call goes straight to startPrint with the bytes and
        // listener.
        startPrint(bytes, printerListener);
    }

    /**************
     * 打印测试
     **************/
    @Override
    public void printTest(PrinterListener printerListener) {
        // The test print goes through the no-data startPrint, so it sends the same cloud request
        // and uses the same callbacks as a ticket.
        startPrint(printerListener);
    }

    /**************
     * 打印结算小票
     **************/
    @Override
    public void printSettleTicket(byte[] bytes, PrinterListener printerListener) {
        try {
            // Empty print data, judged by EmptyUtils, fails at once without any request. Anything
            // thrown while starting the request lands in the catch and is reported with its
            // message.
            if (EmptyUtils.isEmpty(bytes)) {
                String message = "打印数据为空";
                if (printerListener != null) {
                    printerListener.printFailed(message);
                }
                return;
            }
            startPrint(bytes, printerListener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String message = StringUtil.getValue(e.getMessage());
            if (printerListener != null) {
                printerListener.printFailed(message);
            }
        }
    }

    /**************
     * 打印点菜小票
     **************/
    @Override
    public void printOrderingTicket(byte[] bytes, PrinterListener printerListener) {
        // This kind of slip is refused at once with an unsupported message; no request is sent and
        // the bytes are not read.
        if (printerListener != null) {
            String message = "暂不支持此种打印";
            printerListener.printFailed(message);
        }
    }

    /**************
     * 打印交接班小票
     **************/
    @Override
    public void printHandoverBill(byte[] bytes, PrinterListener printerListener) {
        // The byte-array form is refused the same way; the HandoverData overload further down lays
        // out the handover slip through ipPrinter instead.
        if (printerListener != null) {
            String message = "暂不支持此种打印";
            printerListener.printFailed(message);
        }
    }

    /**************
     * 打印退单小票
     **************/
    @Override
    public void printOrderRefund(byte[] bytes, PrinterListener printerListener) {

    }

    /**************
     * 打印追菜小票
     **************/
    @Override
    public void printOrderAdd(byte[] bytes, PrinterListener printerListener) {

    }

    /**************
     * 开钱箱
     **************/
    @Override
    public void openCashBox(byte[] bytes, CashBoxListener cashBoxListener) {
        // The bytes are not used; the drawer request is the one built in
        // openCashBox(CashBoxListener).
        openCashBox(cashBoxListener);
    }

    /**************
     * 开始打印
     **************/
    private void startPrint(byte[] bytes, PrinterListener printerListener) {
        // The request goes out through printMsg and this method returns before the result is
        // known; the result reaches printerListener later through onSuccess or onFailure. The
        // catch only sees exceptions thrown while the request is being set up, not failures
        // reported by the server.
        try {
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            feyP.printMsg(context, USER, UKEY, "918546946", "", 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    if (printerListener != null) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Server-reported failures show a toast with the serial and message before the
                    // listener gets printFailed.
                    CustomToast.showShortToastSafe(context, "云打印机" + SN + "打印异常" + StringUtil.getValue(msg));
                    if (printerListener != null) {
                        printerListener.printFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String message = StringUtil.getValue(e.getMessage());
            if (printerListener != null) {
                printerListener.printFailed(message);
            }
        }
    }

    /**************
     * 开始打印
     **************/
    private void startPrint(PrinterListener printerListener) {
        try {
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            // Same request and callback mapping as the byte-array overload; a server failure and
            // an exception thrown while sending both end in printFailed.
            feyP.printMsg(context, USER, UKEY, "918546946", "", 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    if (printerListener != null) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    CustomToast.showShortToastSafe(context, "云打印机" + SN + "打印异常" + StringUtil.getValue(msg));
                    if (printerListener != null) {
                        printerListener.printFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Unlike the other catch blocks, the exception message is handed on without
            // StringUtil.getValue.
            String message = e.getMessage();
            if (printerListener != null) {
                printerListener.printFailed(message);
            }
        }
    }

    /**************
     * 获取bitmap
     **************/
    private Bitmap getBitmap(PrinterListener printerListener, String imgName) {
        // The listener argument is not used. The asset named imgName is opened through the
        // AssetManager and decoded by BitmapFactory.
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(imgName));
        } catch (IOException e) {
            // An asset that cannot be opened yields null after the stack trace is recorded;
            // BitmapFactory also returns null for data it cannot decode, so a caller has to handle
            // null in both cases.
            ExceptionUtil.pST(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Same asset decode as the overload above, without the unused listener parameter.
     */
    private Bitmap getBitmap(String imgName) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(imgName));
        } catch (IOException e) {
            ExceptionUtil.pST(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**************
     * 打开钱箱
     **************/
    public void openCashBox(CashBoxListener cashBoxListener) {
        try {
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            // Sends the same printMsg request as startPrint and maps its callbacks onto the cash
            // box listener: openCashBoxSuccess on success, a toast and openCashBoxError on
            // failure.
            feyP.printMsg(context, USER, UKEY, "918546946", "", 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    if (cashBoxListener != null) {
                        cashBoxListener.openCashBoxSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    CustomToast.showShortToastSafe(context, "云打印机" + SN + "打印钱箱异常" + StringUtil.getValue(msg));
                    if (cashBoxListener != null) {
                        cashBoxListener.openCashBoxError(msg);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are reported through openCashBoxError
            // with the exception message.
            ExceptionUtil.pST(e);
            String message = StringUtil.getValue(e.getMessage());
            if (cashBoxListener != null) {
                cashBoxListener.openCashBoxError(message);
            }
        }
    }

    /**************
     * 打印挂单小票
     **************/
    public void printHangUpBill(ReOrder reOrder, String shopName, PrinterListener printerListener) {
        // Builds the hang-up slip as one printer transaction. Each labelled field is printed as a
        // normal-size label, then the value at double size, a reset to normal size and a newline,
        // so the next label starts at normal size; dropping a reset would leave every later line
        // at double size.
        try {
            //标识打印自动切刀开始事务处理
            ipPrinter.beginTranscation();
            //设置打印居中
            ipPrinter.setAlign(1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            //店铺挂单
            ipPrinter.addText(StringUtil.getValue(shopName) + "挂单" + "\n", 1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //打印空行
            ipPrinter.addFeedLine(1);
            //设置居左标准
            ipPrinter.setAlign(0);
            //账单号
            ipPrinter.addText("账单号:", 0);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //账单号
            ipPrinter.addText(StringUtil.getValue(reOrder.shopOrderId), 0);
            //取消倍高倍宽
            ipPrinter.addTextSizeNormal();
            //换行
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //台名
            ipPrinter.addText("台名:", 0);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //台名
            ipPrinter.addText(StringUtil.getValue(reOrder.tableName), 0);
            //取消倍高倍宽
            ipPrinter.addTextSizeNormal();
            //换行
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //点单员
            ipPrinter.addText("点单员:", 0);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //点单员
            ipPrinter.addText(StringUtil.getValue(reOrder.palmId), 0);
            //取消倍高倍宽
            ipPrinter.addTextSizeNormal();
            // Closes the last field line before the blank feed lines and the cut.
            ipPrinter.addText("\n", 0);

            //打印空行
            ipPrinter.addFeedLine(5);
            //切刀
            ipPrinter.addCut();
            //标识打印自动切刀结束事务处理
            int result = ipPrinter.endTranscation();
            // The value endTranscation returns is handed straight to commit, so the commit always
            // follows the end of the transaction and carries its result; success is reported only
            // after commit returns.
            ipPrinter.commit(result);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught; on it the listener gets printFailed with the
            // exception message.
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    /**************
     * 打印消费单小票
     **************/
    public void printBill(ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, String shopName
            , String shopSite, String shopLogo, PrinterListener printerListener) {
        // Builds the consumption bill through one ipPrinter transaction: header and logo, order
        // fields, item rows, subtotal, optional payment section, optional payment QR, then the
        // fixed footer and cut.
        try {
            String value;
            // Read once per slip; true selects the shorter dash separators and false the longer
            // ones, in every separator below.
            boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            Bitmap shopLogoBitmap;
            //标识打印自动切刀开始事务处理
            ipPrinter.beginTranscation();
            //设置打印居中
            ipPrinter.setAlign(1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            //消费单
            ipPrinter.addText("消费单" + "\n", 1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //打印店铺logo
            try {
                // Glide's submit().get() blocks the calling thread until the logo is loaded. Any
                // failure, including a result that is not a BitmapDrawable, is caught and the slip
                // continues without a logo.
                shopLogoBitmap = ((BitmapDrawable) Glide.with(context).load(shopLogo).submit().get()).getBitmap();
                ipPrinter.setAlign(1);
                ipPrinter.addImage(shopLogoBitmap);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
            //口号
            value = "── 味 爱 领 鲜 每 一 天 ──" + "\n";
            ipPrinter.addText(value, 1);
            //打印空行
            ipPrinter.addFeedLine(1);
            //设置居左标准
            ipPrinter.setAlign(0);
            //流水号
            ipPrinter.addText("流水号:", 0);
            // The serial number printed here comes from LibraryPImpl.getShopOrderIdSerialNumber
            // applied to the order id.
            value = LibraryPImpl.getShopOrderIdSerialNumber(reOrder.shopOrderId);
            ipPrinter.addText(value, 0);
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //门店名称
            ipPrinter.addText("门店名称:", 0);
            ipPrinter.addText(StringUtil.getValue(shopName), 0);
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //账单号
            ipPrinter.addText("订单号:", 0);
            ipPrinter.addText(StringUtil.getValue(reOrder.shopOrderId), 0);
            ipPrinter.addText("\n", 0);
            //分栏
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"点单员:" + StringUtil.getValue(reOrder.palmId), " "});
            //下单时间
            value = getAddTime(reOrder, false);
            // The time shown is the current clock time from getAddTime, not the order creation
            // time, because isRefund is passed as false.
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{value, " "});
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //标题
            ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            BigDecimal groupAmount = BigDecimal.ZERO;
            //菜品
            for (ReDetail reDetail : reDetails) {
                // Null or empty detail entries are skipped, so they print no row and add nothing
                // to groupAmount.
                if (EmptyUtils.isEmpty(reDetail))
                    continue;
                // Each detail prints as one row whose four cells match the header columns: name,
                // quantity formatted with 3, unit price and amount formatted with 2.
                ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{StringUtil.getValue(reDetail.menuName)
                        , StringUtil.getDecimalIntStrValue(reDetail.quantity, 3), StringUtil.getDecimalIntStrValue(reDetail.price, 2), StringUtil.getDecimalIntStrValue(reDetail.amount, 2)});
                // Memo, extra memo and cooking mode each get their own line under the item, and
                // only when non-blank after trimming.
                if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.memo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetail.otherMemo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.otherMemo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.cookMode) + "\n", 0);
                }
                groupAmount = groupAmount.add(reDetail.amount);
            }
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //小计
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", "￥" + LibraryPImpl.getShopAutoAccurateAmount(reOrder.amount)});
            //备注
            if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                // The order-wide memo follows the subtotal and is left out when blank; the
                // subtotal above shows reOrder.amount through getShopAutoAccurateAmount.
                ipPrinter.addText("总注:" + StringUtil.getValue(reOrder.memo) + "\n", 0);
            }
            //付款明细
            if (!EmptyUtils.isEmpty(rePays)) {
                //分割
                if (isPrint58)
                    value = "--------  付款明细  ----------";
                else
                    value = "------------------  付款明细  ------------------";
                // The payment section and its separator appear only when rePays is non-empty.
                ipPrinter.addText(value, 0);
                //总付款金额
                BigDecimal payAmount = BigDecimal.ZERO;
                // payAmount adds each payment's amount, not amount plus change. A payment of 80
                // with change 20 prints 100 as tendered and 20 as change, while payAmount grows by
                // 80.
                for (RePay rePay : rePays) {
                    //金额
                    payAmount = payAmount.add(rePay.amount);

                    // A payment takes the four-column row when change or balance is non-zero;
                    // change wins when both are, and balance is then not shown. A change or
                    // balance whose string form is blank is treated like zero before compareTo is
                    // reached.
                    if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0
                            || !StringUtil.getValue(rePay.balance).trim().isEmpty() && rePay.balance.compareTo(BigDecimal.ZERO) != 0) {
                        if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0) {
                            ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2},
                                    new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount.add(rePay.change), 2), "找零:"
                                            , StringUtil.getDecimalIntStrValue(rePay.change)});
                        } else {
                            // With no change but a non-zero balance, the row shows the amount and
                            // the balance under the 券多款 label.
                            ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2},
                                    new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount, 2), "券多款:"
                                            , StringUtil.getDecimalIntStrValue(rePay.balance)});
                        }
                    } else {
                        // Payments with neither change nor balance print just name and amount in
                        // two columns.
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}
                                , new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount, 2)});
                    }

                }
                // The paid subtotal is the sum of the amounts above. After the separator the
                // remaining amount is reOrder.amount minus that sum: an order of 100 paid with 80
                // prints 20, and overpayment prints a negative figure.
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAmount, 2)});
                //虚线
                if (isPrint58)
                    ipPrinter.addText("--------------------------------", 1);
                else
                    ipPrinter.addText("------------------------------------------------", 1);
                //还需
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"还需", StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(payAmount), 2)});

            }
            //支付二维码
            if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                // The trimmed qrCode must pass URLUtil.isValidUrl or the WEB_URL pattern; a value
                // that passes neither prints nothing here.
                String imgUrl = StringUtil.getValue(reOrder.qrCode).trim();
                if (URLUtil.isValidUrl(imgUrl) || Patterns.WEB_URL.matcher(imgUrl).matches()) {
                    // A URL ending in a bmp, jpeg, jpg or png suffix, all lower or all upper case,
                    // is treated as a picture of the code and printed as an image; any other URL
                    // is encoded as a QR code of its text.
                    if (imgUrl.endsWith(".BMP") || imgUrl.endsWith(".bmp")
                            || imgUrl.endsWith(".JPEG") || imgUrl.endsWith(".jpeg")
                            || imgUrl.endsWith(".JPG") || imgUrl.endsWith(".jpg")
                            || imgUrl.endsWith(".PNG") || imgUrl.endsWith(".png")) {
                        try {
                            // The picture is fetched with the same blocking Glide call as the
                            // logo; on any failure the QR block is left out and the slip goes on.
                            Bitmap bitmap = ((BitmapDrawable) Glide.with(context).load(imgUrl).submit().get()).getBitmap();
                            ipPrinter.setAlign(1);
                            ipPrinter.addImage(bitmap);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    } else {
                        ipPrinter.setAlign(1);
                        // The QR payload is the untrimmed qrCode, passed to addQRCode with size 8.
                        ipPrinter.addQRCode(StringUtil.getValue(reOrder.qrCode), 8);
                    }
                }
            }
            //打印空行
            ipPrinter.addFeedLine(1);
            //扫码支付提示
            ipPrinter.setTextBold();
            // This prompt prints on every bill, whether or not a QR code was printed above it.
            ipPrinter.addText("请使用微信扫码支付\n", 1);
            ipPrinter.cancelTextBold();
            //打印空行
            ipPrinter.addFeedLine(2);
            //欢迎光临
            ipPrinter.addTextSizeDouble();
            // Double size is set before and reset after the welcome line, so the bold subtitle
            // below prints at normal size.
            value = "欢迎光临" + StringUtil.getValue(shopName) + "\n";
            ipPrinter.addText(value, 1);
            //取消倍宽、倍高
            ipPrinter.addTextSizeNormal();
            //副标题（加粗）
            ipPrinter.setTextBold();
            ipPrinter.addText("把新鲜带回家 把爱带回家!\n", 1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //打印空行
            ipPrinter.addFeedLine(4);
            //切刀
            ipPrinter.addCut();
            //标识打印自动切刀结束事务处理
            int result = ipPrinter.endTranscation();
            ipPrinter.commit(result);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    /**************
     * 外卖消费单（云打印）
     **************/
    public void printWMBill(ReOrder reOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays
            , String shopName, String shopSite, String shopLogo, String shopTel, PrinterListener printerListener) {
        // Builds the takeout bill as one markup string and sends it to the cloud printer at SN
        // instead of using ipPrinter. Every line ends with <BR>, and tags such as <CB>, <B>, <C>
        // and <QR> travel to the cloud service inside the string.
        try {
            String value;
            String value1;
            String prnStr = "";
            SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            // Customer lines are wrapped in <B> only when ManageModelBakeHangUp and the customer
            // flag are both true; the memo and remark lines need ManageModelBakeHangUp and the
            // remark flag.
            boolean isManageModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            boolean isFont = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
            boolean isRemark = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
            //外卖消费单
            prnStr += "<LOGO>" + "<BR>" + "── 味 爱 领 鲜 每 一 天 ──" + "<BR>";
            prnStr += "<CB>外卖消费单</CB>" + "<BR>";
            // The channel label comes from getOrderChannel on islive, followed by # and the day
            // sequence number; islive 1 with daySn 12 gives [扫码点餐]#12.
            value = getOrderChannel(StringUtil.getValue(reOrder.islive));
            prnStr += "<CB>" + value + "#" + StringUtil.getValue(reTOOrder.daySn) + "</CB>" + "<BR>";
            //取件码（订单号后四位）
            if (StringUtil.getValue(reOrder.islive).trim().equals("3")) {
                // The pickup code is printed only for islive 3 and is the last four characters of
                // orderId.
                value = StringUtil.getValue(reTOOrder.orderId);
                // Counting i down from the length, the first i where length minus i equals 4 cuts
                // off the last four characters; for orderId 123456789 that is i = 5 and the code
                // 6789. An id of four characters or fewer never reaches such an i, so it is
                // printed whole.
                for (int i = value.length(); i > 0; i--) {
                    if (value.length() - i == 4) {
                        value = StringUtil.getValue(value.substring(i));
                        break;
                    }
                }
                prnStr += "<B>取件码:" + value + "</B>" + "<BR>";
            }
            //配送时间
            value = StringUtil.getValue(reTOOrder.delayTime);
            if (value.trim().isEmpty()) {
                value = "立即送达";
            }
            // The label is 预定时间 when StringUtil.isStringZero reports wmGet as zero and 到店时间:
            // otherwise; the time follows the label inside bold tags.
            prnStr += "<B>" + (StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "预定时间" : "到店时间:")
                    + value + "</B>" + "<BR>";
            //客户信息
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.wmName))) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>姓名:" + StringUtil.getValue(reTOOrder.wmName) + "</B>" + "<BR>";
                else
                    prnStr += "姓名:" + StringUtil.getValue(reTOOrder.wmName) + "<BR>";
            }
            // Name, phone and address each print only when their value is non-empty.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>电话:" + StringUtil.getValue(reTOOrder.phone) + "</B>" + "<BR>";
                else
                    prnStr += "电话:" + StringUtil.getValue(reTOOrder.phone) + "<BR>";
            }
            // An address equal to 到店自取 after trimming is left off.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.addr)) && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>地址:" + StringUtil.getValue(reTOOrder.addr) + "</B>" + "<BR>";
                else
                    prnStr += "地址:" + StringUtil.getValue(reTOOrder.addr) + "<BR>";
            }
            //总注
            if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                // The order memo prints only when non-blank and is bolded under the remark rule.
                if (isManageModelBakeHangUp && isRemark) {
                    prnStr += "<B>总注:" + StringUtil.getValue(reOrder.memo) + "</B>" + "<BR>";
                } else {
                    prnStr += "总注:" + StringUtil.getValue(reOrder.memo) + "<BR>";
                }
            }
            //备注
            if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(reOrder.memo).trim())) {
                // The takeout description prints only when non-blank and different, after
                // trimming, from the order memo already printed, so the same text does not appear
                // twice.
                if (isManageModelBakeHangUp && isRemark)
                    prnStr += "<B>备注:" + StringUtil.getValue(reTOOrder.describe) + "</B>" + "<BR>";
                else
                    prnStr += "备注:" + StringUtil.getValue(reTOOrder.describe) + "<BR>";
            }
            // The phone line is appended again here, after the memo lines, under the same
            // non-empty and bold rules as the first one.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>电话:" + StringUtil.getValue(reTOOrder.phone) + "</B>" + "<BR>";
                else
                    prnStr += "电话:" + StringUtil.getValue(reTOOrder.phone) + "<BR>";
            }
            // As in the other slips, the time comes from getAddTime with isRefund false, so it is
            // the current clock time.
            value = getAddTime(reOrder, false);
            prnStr += value + "<BR>";
            //虚线
            prnStr += "------------------------------" + "<BR>";
            //标题
            value = "商品　　　　　 数量  单价 金额";
            // The header text is fixed; item rows line up under it only through the getSpace
            // padding below.
            prnStr += value + "<BR>";
            BigDecimal groupAmount = BigDecimal.ZERO;
            //菜品
            for (int i1 = 0; i1 < reDetails.size(); i1++) {
                // Indexed walk over reDetails; a null list throws NullPointerException, which the
                // catch at the end turns into printFailed.
                ReDetail reDetail = reDetails.get(i1);
                if (EmptyUtils.isEmpty(reDetail))
                    continue;
                // Names longer than 7 characters get a line of their own and the numbers start the
                // next line with no padding. Shorter names are padded to 8 units of two spaces, so
                // a 2-character name gets 6 units, 12 spaces.
                if (StringUtil.getValue(reDetail.menuName).length() > 7) {
                    prnStr += StringUtil.getValue(reDetail.menuName) + "<BR>";
                } else {
                    prnStr += StringUtil.getValue(reDetail.menuName);
                    value1 = getSpace(reDetail.menuName.length(), 8);
                    if (!value1.isEmpty())
                        prnStr += value1;
                }
                // Quantity is padded to 3 units: a 1-character quantity adds getSpace(1, 3), two
                // units or 4 spaces, while 3 or more characters add nothing.
                value = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                prnStr += value;
                value1 = getSpace(value.length(), 3);
                if (!value1.isEmpty())
                    prnStr += value1;
                // The price is followed by one literal space and then getSpace(length, 3); a price
                // string of 3 or more characters gets only that single space.
                value = StringUtil.getDecimalIntStrValue(reDetail.price, 2);
                prnStr += value + " ";
                value1 = getSpace(value.length(), 3);
                if (!value1.isEmpty())
                    prnStr += value1;
                // The amount ends the row, so no padding follows it.
                value = StringUtil.getDecimalIntStrValue(reDetail.amount, 2);
                prnStr += value + "<BR>";
                if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.memo);
                    prnStr += value + "<BR>";
                }
                if (!StringUtil.getValue(reDetail.otherMemo).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.otherMemo);
                    prnStr += value + "<BR>";
                }
                if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.cookMode);
                    prnStr += value + "<BR>";
                }
                // groupAmount collects the detail amounts for the subtotal printed when there is a
                // delivery fee.
                groupAmount = groupAmount.add(reDetail.amount);
            }
            //虚线
            prnStr += "------------------------------" + "<BR>";
            // Subtotal and delivery-fee lines appear only when deliveFee parses to a non-zero
            // decimal, each with getSpace(0, 8), 16 spaces, between label and amount. The total
            // line after them always uses reOrder.amount through getShopAutoAccurateAmount rather
            // than subtotal plus fee.
            if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
                //小计
                prnStr += "小计:" + getSpace(0, 8) + "￥" + StringUtil.getDecimalIntStrValue(groupAmount, 2) + "<BR>";
                //配送费
                prnStr += "配送费:" + getSpace(0, 8) + "￥" + StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee) + "<BR>";
            }
            //总计
            prnStr += "总计:" + getSpace(0, 8) + "￥" + LibraryPImpl.getShopAutoAccurateAmount(reOrder.amount) + "<BR>";
            //付款明细
            if (!EmptyUtils.isEmpty(rePays)) {
                //分割
                prnStr += "<C>--------  付款明细  ----------</C>" + "<BR>";
                //总付款金额
                BigDecimal payAmount = BigDecimal.ZERO;
                // Same rules as the consumption bill: payAmount adds amount only and change wins
                // over balance. Cells are joined by getSpace(0, 2), 4 spaces, in the change and
                // balance cases, and by getSpace(0, 8), 16 spaces, for plain payments.
                for (RePay rePay : rePays) {
                    //金额
                    payAmount = payAmount.add(rePay.amount);

                    if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0
                            || !StringUtil.getValue(rePay.balance).trim().isEmpty() && rePay.balance.compareTo(BigDecimal.ZERO) != 0) {
                        if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0) {
                            value = StringUtil.getValue(rePay.payName);
                            prnStr += value + getSpace(0, 2)
                                    + StringUtil.getDecimalIntStrValue(rePay.amount.add(rePay.change), 2);
                            value = "  找零:  "
                                    + StringUtil.getDecimalIntStrValue(rePay.change);
                            prnStr += value + "<BR>";
                        } else {
                            value = StringUtil.getValue(rePay.payName);
                            prnStr += value + getSpace(0, 2)
                                    + StringUtil.getDecimalIntStrValue(rePay.amount, 2);
                            value = "  券多款:  "
                                    + StringUtil.getDecimalIntStrValue(rePay.balance);
                            prnStr += value + "<BR>";
                        }
                    } else {
                        value = StringUtil.getValue(rePay.payName);
                        prnStr += value + getSpace(0, 8)
                                + StringUtil.getDecimalIntStrValue(rePay.amount, 2);

                        prnStr += "<BR>";
                    }

                }
                // The paid subtotal line; after the separator, 还需 is reOrder.amount minus
                // payAmount, so 100 ordered and 80 paid prints 20.
                value = "小计:";
                value += getSpace(0, 8);
                value += "￥" + StringUtil.getDecimalIntStrValue(payAmount, 2);
                prnStr += value + "<BR>";

                //虚线
                prnStr += "------------------------------" + "<BR>";
                //还需
                value = "还需:" + getSpace(0, 8) + "￥" + StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(payAmount), 2);
                prnStr += value + "<BR>";
            }
            //支付二维码
            if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                String imgUrl = StringUtil.getValue(reOrder.qrCode).trim();
                // Same URL test as the consumption bill; a qrCode that is not a URL adds no QR
                // tag.
                if (URLUtil.isValidUrl(imgUrl) || Patterns.WEB_URL.matcher(imgUrl).matches()) {
                    if (imgUrl.endsWith(".BMP") || imgUrl.endsWith(".bmp")
                            || imgUrl.endsWith(".JPEG") || imgUrl.endsWith(".jpeg")
                            || imgUrl.endsWith(".JPG") || imgUrl.endsWith(".jpg")
                            || imgUrl.endsWith(".PNG") || imgUrl.endsWith(".png")) {
                        //图片二维码先解析出内容再打印
                        try {
                            // For image URLs the picture is downloaded and read with
                            // QRCodeParseUtils.syncDecodeQRCode so that its content can travel
                            // inside <QR> as text; if loading or decoding throws, no QR tag is
                            // added.
                            prnStr += "<QR>" + QRCodeParseUtils.syncDecodeQRCode(((BitmapDrawable) Glide.with(context)
                                    .load(imgUrl).submit().get()).getBitmap()) + "</QR>";
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    } else {
                        // Other URLs are sent as the QR content directly, untrimmed.
                        prnStr += "<QR>" + StringUtil.getValue(reOrder.qrCode) + "</QR>";
                    }
                }
            }
            // The pay prompt is added whether or not a QR tag was produced; the three <BR> after
            // it add blank lines at the end.
            prnStr += "<C><BOLD>请使用微信扫码支付<BOLD></C>" + "<BR>";
            //打印空行
            prnStr += "<BR>";
            prnStr += "<BR>";
            prnStr += "<BR>";
            //云打印
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            // Sends the whole markup to SN with the stored credentials. The result arrives through
            // the callback after this method has returned.
            feyP.printMsg(context, USER, UKEY, SN, prnStr, 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    if (printerListener != null) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // A server-reported failure shows a toast with the serial and message before
                    // the listener hears printFailed.
                    CustomToast.showShortToastSafe(context, "云打印机" + SN + "打印异常" + StringUtil.getValue(msg));
                    if (printerListener != null) {
                        printerListener.printFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            // The catch covers any exception while building the string or starting the request,
            // including null fields on the order or takeout record, and reports its message
            // through printFailed.
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    //按两个空格一位补齐到指定长度
    private String getSpace(int sLength, int xLayoutLength) {
        // Builds padding in units of two spaces: xLayoutLength minus sLength units, or an empty
        // string once sLength reaches xLayoutLength. getSpace(3, 8) gives 5 units, 10 spaces;
        // getSpace(0, 8) gives 16 spaces; getSpace(9, 8) gives an empty string.
        StringBuilder str = new StringBuilder();
        if (sLength >= xLayoutLength)
            return "";
        int space = xLayoutLength - sLength;
        for (int i = 0; i < space; i++)
            str.append("  ");
        return str.toString();
    }

    /**************
     * 打印退单小票
     **************/
    public void printRefundBill(ReOrder reOrder, ArrayList<ReDetailDel> reDetailsDel, String shopName, String shopSite, String refundMemo
            , PrinterListener printerListener) {
        // Builds the refund slip through one ipPrinter transaction: star rows and title, hall,
        // table, order and staff fields, refunded item rows with their own subtotal, the reason,
        // then the shop footer and cut.
        try {
            String value;
            boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            //标识打印自动切刀开始事务处理
            ipPrinter.beginTranscation();
            //设置打印居中
            ipPrinter.setAlign(1);
            // Two centered star rows open the slip before the shop name and title, which follow at
            // double size and bold.
            ipPrinter.addText("**********************" + "\n", 1);
            ipPrinter.addText("**********************" + "\n", 1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            //店铺退品单
            value = StringUtil.getValue(shopName) + "\n";
            ipPrinter.addText(value, 1);
            value = "退品单" + "\n";
            ipPrinter.addText(value, 1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //打印空行
            ipPrinter.addFeedLine(1);
            //设置居左标准
            ipPrinter.setAlign(0);
            //厅名
            ipPrinter.addText("厅名:", 0);
            // Hall and table share one line: each value is switched to double size and back, with
            // a tab between the two fields.
            ipPrinter.addTextSizeDouble();
            ipPrinter.addText(StringUtil.getValue(reOrder.hallName), 0);
            ipPrinter.addTextSizeNormal();
            ipPrinter.addText("\t", 0);
            ipPrinter.addText("台名:", 0);
            ipPrinter.addTextSizeDouble();
            ipPrinter.addText(StringUtil.getValue(reOrder.tableName), 0);
            ipPrinter.addTextSizeNormal();
            ipPrinter.addText("\n", 0);
            //账单号
            ipPrinter.addText("账单号:", 0);
            ipPrinter.addText(StringUtil.getValue(reOrder.shopOrderId), 0);
            ipPrinter.addText("\n", 0);
            // Order taker and the current time share one line separated by a space.
            ipPrinter.addText("点单员:", 0);
            ipPrinter.addText(StringUtil.getValue(reOrder.palmId), 0);
            ipPrinter.addText(" ", 0);
            value = getAddTime(reOrder, false);
            ipPrinter.addText(value, 0);
            ipPrinter.addText("\n", 0);
            //分栏
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"设备编号:" + StringUtil.getValue(reOrder.posId), "人数:" + StringUtil.getValue(reOrder.peopleNum)});
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //标题
            ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            // groupAmount sums the refunded detail amounts; unlike the consumption bill, the
            // subtotal prints this sum rather than an order amount.
            BigDecimal groupAmount = BigDecimal.ZERO;
            //菜品
            for (ReDetailDel reDetailDel : reDetailsDel) {
                // Null or empty refund entries are skipped and add nothing to the subtotal.
                if (EmptyUtils.isEmpty(reDetailDel))
                    continue;

                // Refund rows use the same four cells and formatting as the consumption bill's
                // item rows.
                ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{StringUtil.getValue(reDetailDel.menuName)
                        , StringUtil.getDecimalIntStrValue(reDetailDel.quantity, 3), StringUtil.getDecimalIntStrValue(reDetailDel.price, 2)
                        , StringUtil.getDecimalIntStrValue(reDetailDel.amount, 2)});
                if (!StringUtil.getValue(reDetailDel.memo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetailDel.memo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetailDel.otherMemo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetailDel.otherMemo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetailDel.cookMode).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetailDel.cookMode) + "\n", 0);
                }
                groupAmount = groupAmount.add(reDetailDel.amount);
            }
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //小计
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", "￥" + StringUtil.getDecimalIntStrValue(groupAmount, 2)});

            // A refund reason line prints only when refundMemo is non-blank.
            if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
                ipPrinter.addText("退品原因:" + StringUtil.getValue(refundMemo) + "\n", 0);
            }
            //欢迎光临
            ipPrinter.addFeedLine(1);
            // The closing block prints 欢迎光临 and the shop name on one line, then the shop address
            // on its own line, left aligned at normal size.
            value = "欢迎光临";
            ipPrinter.addText(value, 0);
            value = StringUtil.getValue(shopName);
            ipPrinter.addText(value, 0);
            ipPrinter.addText("\n", 0);
            value = StringUtil.getValue(shopSite);
            ipPrinter.addText(value, 0);
            ipPrinter.addText("\n", 0);
            //打印空行
            ipPrinter.addFeedLine(4);
            //切刀
            ipPrinter.addCut();
            //标识打印自动切刀结束事务处理
            int result = ipPrinter.endTranscation();
            ipPrinter.commit(result);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(e.getMessage());
            }
        }
    }

    /**************
     * 获取下单/追菜时间
     **************/
    private static String getAddTime(final ReOrder reOrder, boolean isRefund) {
        // With isRefund false the current time from TimeUtils.getCurTimeString is returned, and
        // every call in this class passes false. With true, an order whose addNum is present and
        // non-zero also gets the current time, and any other order gets its createTime.
        String value;
        if (isRefund) {
            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
                value = TimeUtils.getCurTimeString();
            } else {
                value = StringUtil.getValue(reOrder.createTime);
            }
        } else {
            value = TimeUtils.getCurTimeString();
        }
        return value;
    }

    /**************
     * 打印结算小票
     **************/
    public void printPaymentBill(boolean isPrePayment, String shopName, String shopLogo, String shopTel
            , ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays
            , PrinterListener printerListener) {
        // Builds a settlement or pre-settlement slip through one ipPrinter transaction. With
        // isPrePayment true the slip stops after the item subtotal; payments, discounts, the
        // notice text and the welcome footer print only for a final settlement.
        try {
            String value;
            Bitmap bitmap;
            boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            //标识打印自动切刀开始事务处理
            ipPrinter.beginTranscation();
            //店铺结算单
            //设置打印居中
            ipPrinter.setAlign(1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            value = StringUtil.getValue(shopName) + "\n";
            ipPrinter.addText(value, 1);
            // isPrePayment puts 预 in front of the title, giving 预结账单 instead of 结账单.
            value = (isPrePayment ? "预" : "") + "结账单" + "\n";
            ipPrinter.addText(value, 1);
            ipPrinter.addFeedLine(1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //打印店铺logo
            try {
                // Same blocking Glide logo load as the consumption bill; a failure leaves the logo
                // out and the slip goes on.
                bitmap = ((BitmapDrawable) Glide.with(context).load(shopLogo).submit().get()).getBitmap();
                ipPrinter.setAlign(1);
                ipPrinter.addImage(bitmap);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
            //口号
            value = "── 味 爱 领 鲜 每 一 天 ──" + "\n";
            ipPrinter.addText(value, 1);
            //打印空行
            ipPrinter.addFeedLine(1);
            //设置居左标准
            ipPrinter.setAlign(0);
            //流水号
            ipPrinter.addText("流水号:", 0);
            value = LibraryPImpl.getShopOrderIdSerialNumber(reOrder.shopOrderId);
            ipPrinter.addText(value, 0);
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //门店名称
            ipPrinter.addText("门店名称:", 0);
            ipPrinter.addText(StringUtil.getValue(shopName), 0);
            ipPrinter.addText("\n", 0);
            //设置居左标准
            ipPrinter.setAlign(0);
            //账单号
            ipPrinter.addText("订单号:", 0);
            ipPrinter.addText(StringUtil.getValue(reOrder.shopOrderId), 0);
            ipPrinter.addText("\n", 0);
            //分栏
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{"点单员:" + StringUtil.getValue(reOrder.palmId), " "});
            //下单时间
            value = getAddTime(reOrder, false);
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{value, " "});
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //标题
            ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"商品", "数量", "单价", "金额"});
            // quantity, amount and dsAmount accumulate over every detail; of these, only the
            // quantity total is printed, in the subtotal row.
            BigDecimal quantity = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal dsAmount = BigDecimal.ZERO;
            //菜品
            for (ReDetail reDetail : reDetails) {
                // Item rows use the same four cells as the header: name, quantity formatted with
                // 3, price and amount formatted with 2.
                ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"" + StringUtil.getValue(reDetail.menuName)
                        , StringUtil.getDecimalIntStrValue(reDetail.quantity, 3), StringUtil.getDecimalIntStrValue(reDetail.price, 2)
                        , StringUtil.getDecimalIntStrValue(reDetail.amount, 2)});
                if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.memo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetail.otherMemo).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.otherMemo) + "\n", 0);
                }
                if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
                    ipPrinter.addText(StringUtil.getValue(reDetail.cookMode) + "\n", 0);
                }
                // Each detail's quantity adds to the count in the subtotal row, so quantities 1
                // and 2 print 3. That row puts the count beside the order amount from
                // getShopAutoAccurateAmount and leaves the price cell blank.
                quantity = quantity.add(reDetail.quantity);
                amount = amount.add(reDetail.amount);
                dsAmount = dsAmount.add(reDetail.dsAmount);
            }
            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //小计
            ipPrinter.addTextsAutoWrap(new int[]{3, 2, 1, 2}, new int[]{0, 1, 1, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(quantity, 3), " ", "" + LibraryPImpl.getShopAutoAccurateAmount(reOrder.amount)});
            //结账单、预结账单
            if (!isPrePayment) {
                //结账单
                //打印空行
                ipPrinter.addFeedLine(2);
                //付款明细
                //分割
                if (isPrint58)
                    value = "--------  付款明细  ----------";
                else
                    value = "------------------  付款明细  ------------------";
                // The payment header prints for every final settlement; when rePays is empty, the
                // order's payWay text stands in for the payment rows.
                ipPrinter.addText(value, 0);
                if (!EmptyUtils.isEmpty(rePays)) {
                    //总付款金额
                    BigDecimal payAmount = BigDecimal.ZERO;
                    // Same payment rules as the consumption bill: payAmount adds amount only,
                    // change wins over balance, and plain payments use two columns.
                    for (RePay rePay : rePays) {
                        //金额
                        payAmount = payAmount.add(rePay.amount);

                        if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0
                                || !StringUtil.getValue(rePay.balance).trim().isEmpty() && rePay.balance.compareTo(BigDecimal.ZERO) != 0) {
                            if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0) {
                                ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2},
                                        new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount.add(rePay.change), 2), "找零:"
                                                , StringUtil.getDecimalIntStrValue(rePay.change)});
                            } else {
                                ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 2, 2, 2},
                                        new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount, 2), "券多款:"
                                                , StringUtil.getDecimalIntStrValue(rePay.balance)});
                            }
                        } else {
                            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}
                                    , new String[]{StringUtil.getValue(rePay.payName), StringUtil.getDecimalIntStrValue(rePay.amount, 2)});
                        }

                    }
                    ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(payAmount, 2)});
                } else {
                    value = StringUtil.getValue(reOrder.payWay);
                    ipPrinter.addText(value + "\n", 0);
                }

                //优惠明细
                BigDecimal gratisAmount = BigDecimal.ZERO;
                // gratisAmount adds orderDsAm for each non-null detail whose preType, read as an
                // int, is not 1. Two details with orderDsAm 3 and 2 and preType 0 give 5; a
                // preType 1 detail adds nothing.
                for (ReDetail reDetail : reDetails) {
                    if (!EmptyUtils.isEmpty(reDetail)) {
                        if (StringUtil.getIntValue(reDetail.preType) != 1) {
                            gratisAmount = gratisAmount.add(reDetail.orderDsAm);
                        }
                    }
                }

                // The discount section appears when any of the seven amounts is present and
                // non-zero; each such amount then prints its own line and adds to dsAmount1.
                // directAmount 0.5 with memberDisAm 5 prints those two lines and a subtotal of
                // 5.5.
                if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(gratisAmount) && gratisAmount.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0
                        || !EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    //分割
                    if (isPrint58)
                        value = "----------  优惠明细  ----------";
                    else
                        value = "------------------  优惠明细  ------------------";
                    ipPrinter.addText(value, 1);
                    //优惠总金额
                    BigDecimal dsAmount1 = BigDecimal.ZERO;
                    if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.directAmount);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"去零金额", StringUtil.getDecimalIntStrValue(reOrder.directAmount, 2)});
                    }
                    if (!EmptyUtils.isEmpty(gratisAmount) && gratisAmount.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(gratisAmount);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"打折优惠", StringUtil.getDecimalIntStrValue(gratisAmount, 2)});
                    }
                    if (!EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.categoryDisAm);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"种类优惠", StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.memberDisAm);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"会员优惠", StringUtil.getDecimalIntStrValue(reOrder.memberDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.singleDisAm);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"单品优惠", StringUtil.getDecimalIntStrValue(reOrder.singleDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.halfDisAm);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"半价优惠", StringUtil.getDecimalIntStrValue(reOrder.halfDisAm, 2)});
                    }
                    if (!EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                        dsAmount1 = dsAmount1.add(reOrder.specialDisAm);
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"特价优惠", StringUtil.getDecimalIntStrValue(reOrder.specialDisAm, 2)});
                    }
                    ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"小计", StringUtil.getDecimalIntStrValue(dsAmount1, 2)});
                }
                //虚线
                if (isPrint58)
                    ipPrinter.addText("--------------------------------", 1);
                else
                    ipPrinter.addText("------------------------------------------------", 1);
                //打印空行
                ipPrinter.addFeedLine(1);
                //温馨提示
                ipPrinter.setTextBold();
                // The notice heading and its rule are bold; the fixed text lines after them print
                // at normal weight, left aligned.
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"温馨提示", " "});
                ipPrinter.addText("============\n", 0);
                ipPrinter.cancelTextBold();
                ipPrinter.addText(" 本店坚持品质为先的原则\n", 0);
                ipPrinter.addText(" 所有糕点,当天现做,新鲜只售8小时\n", 0);
                ipPrinter.addText(" 为保证最佳口感,建议小主拿到糕点半个小时内食用。\n", 0);
                ipPrinter.addText(" 其中提拉米苏,女王卷等西点需立即食用,味道更佳!\n", 0);
                ipPrinter.addText(" 若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~\n", 0);
                //打印空行
                ipPrinter.addFeedLine(1);
                ipPrinter.addText("  详询: 13000000000\n", 0);
                //打印空行
                ipPrinter.addFeedLine(1);
                ipPrinter.addText(" 宝!我想跟你说件事!\n", 0);
                ipPrinter.addText(" 什么事?\n", 0);
                ipPrinter.addText(" 我想跟你做同事~\n", 0);
                //打印空行
                ipPrinter.addFeedLine(1);
                ipPrinter.addText("   咨询热线: 13000000000\n", 0);

                //打印空行
                ipPrinter.addFeedLine(1);
                //欢迎光临
                ipPrinter.addTextSizeDouble();
                // Double size is set before and reset after the welcome line, followed by a bold
                // subtitle at normal size.
                value = "欢迎光临" + StringUtil.getValue(shopName) + "\n";
                ipPrinter.addText(value, 1);
                //取消倍宽、倍高
                ipPrinter.addTextSizeNormal();
                //打印空行
                ipPrinter.addFeedLine(1);
                //副标题（加粗）
                ipPrinter.setTextBold();
                ipPrinter.addText("把新鲜带回家 把爱带回家!\n", 1);
                //取消加粗
                ipPrinter.cancelTextBold();

            }
            //打印空行
            ipPrinter.addFeedLine(4);
            //切刀
            ipPrinter.addCut();
            //标识打印自动切刀结束事务处理
            int endTranscation = ipPrinter.endTranscation();
            ipPrinter.commit(endTranscation);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                // The failure message passes through StringUtil.getValue before reaching the
                // listener.
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**************
     * 打印外卖结账单（云打印）
     **************/
    public void printWMPaymentBill(String shopName, String shopLogo, String shopTel, String tenantId
            , ReOrder reOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays
            , PrinterListener printerListener) {
        // Builds the takeout settlement slip as one markup string for the cloud printer. It
        // follows printWMBill's layout and adds a shop-name header, a quantity column in the
        // totals, payWay wrapping when there are no payment rows, the discount section, a QR for
        // islive 2 and 3, and the notice text.
        try {
            String value;
            String value1;
            String prnStr = "";
            SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            boolean isManageModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            boolean isFont = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
            boolean isRemark = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
            //外卖结账单
            prnStr += "<LOGO>";
            prnStr += "<CB>" + StringUtil.getValue(shopName) + "</CB>" + "<BR>";
            prnStr += "<CB>外卖结账单</CB>" + "<BR>";
            value = getOrderChannel(StringUtil.getValue(reOrder.islive));
            // For the self-run channel label the text is replaced by getOrderWMGet: wmGet 0 gives
            // the member delivery label, 1 the member pickup label, and anything else a dash.
            if (value.trim().contains("自营外卖"))
                value = getOrderWMGet(StringUtil.getValue(reTOOrder.wmGet));
            prnStr += "<CB>" + value + "#" + StringUtil.getValue(reTOOrder.daySn) + "</CB>" + "<BR>";
            //取件码（订单号后四位）
            if (StringUtil.getValue(reOrder.islive).trim().equals("3")) {
                // Same last-four-characters cut as in printWMBill; an orderId of four characters
                // or fewer prints whole.
                value = StringUtil.getValue(reTOOrder.orderId);
                for (int i = value.length(); i > 0; i--) {
                    if (value.length() - i == 4) {
                        value = StringUtil.getValue(value.substring(i));
                        break;
                    }
                }
                prnStr += "<B>取件码:" + value + "</B>" + "<BR>";
            }
            //送达/自提时间
            value = StringUtil.getValue(reTOOrder.delayTime);
            // The time line prints only when delayTime is non-blank and StringUtil.isStringNotZero
            // holds for isDelay; the label is 送达时间 when wmGet is zero and 自提时间: otherwise.
            if (!value.trim().isEmpty() && StringUtil.isStringNotZero(reTOOrder.isDelay)) {
                prnStr += "<B>" + (StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "送达时间" : "自提时间:")
                        + value + "</B>" + "<BR>";
            }
            //客户信息
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.wmName))) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>姓名:" + StringUtil.getValue(reTOOrder.wmName) + "</B>" + "<BR>";
                else
                    prnStr += "姓名:" + StringUtil.getValue(reTOOrder.wmName) + "<BR>";
            }
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>电话:" + StringUtil.getValue(reTOOrder.phone) + "</B>" + "<BR>";
                else
                    prnStr += "电话:" + StringUtil.getValue(reTOOrder.phone) + "<BR>";
            }
            //配送订单打印地址
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.addr))
                    && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")
                    && StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet))) {
                // The address needs a non-empty value other than 到店自取 and a wmGet of zero, so
                // pickup orders never print it.
                if (isManageModelBakeHangUp && isFont)
                    prnStr += "<B>地址:" + StringUtil.getValue(reTOOrder.addr) + "</B>" + "<BR>";
                else
                    prnStr += "地址:" + StringUtil.getValue(reTOOrder.addr) + "<BR>";
            }
            //总注
            if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                if (isManageModelBakeHangUp && isRemark) {
                    prnStr += "<B>总注:" + StringUtil.getValue(reOrder.memo) + "</B>" + "<BR>";
                } else {
                    prnStr += "总注:" + StringUtil.getValue(reOrder.memo) + "<BR>";
                }
            }
            //备注
            if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(reOrder.memo).trim())) {
                // The description prints only when it differs from the order memo after trimming,
                // under the remark bold rule.
                if (isManageModelBakeHangUp && isRemark)
                    prnStr += "<B>备注:" + StringUtil.getValue(reTOOrder.describe) + "</B>" + "<BR>";
                else
                    prnStr += "备注:" + StringUtil.getValue(reTOOrder.describe) + "<BR>";
            }

            // The time line uses the current clock time, since getAddTime receives false.
            value = getAddTime(reOrder, false);
            prnStr += value + "<BR>";
            //虚线
            prnStr += "--------------------------------" + "<BR>";
            //标题
            value = "商品　　　　　 数量  单价 金额";
            prnStr += value + "<BR>";
            BigDecimal groupQuantity = BigDecimal.ZERO;
            BigDecimal groupAmount = BigDecimal.ZERO;
            BigDecimal dsAmount = BigDecimal.ZERO;
            //菜品
            for (int i1 = 0; i1 < reDetails.size(); i1++) {
                ReDetail reDetail = reDetails.get(i1);
                if (EmptyUtils.isEmpty(reDetail))
                    continue;
                // A name over 7 characters gets its own line, and the next line starts with
                // getSpace(0, 8), 16 spaces, the padding a zero-length name would get before the
                // quantity.
                if (StringUtil.getValue(reDetail.menuName).length() > 7) {
                    prnStr += StringUtil.getValue(reDetail.menuName) + "<BR>";
                    value1 = getSpace(0, 8);
                    if (!value1.isEmpty())
                        prnStr += value1;
                } else {
                    prnStr += StringUtil.getValue(reDetail.menuName);
                    value1 = getSpace(reDetail.menuName.length(), 8);
                    if (!value1.isEmpty())
                        prnStr += value1;
                }
                value = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                prnStr += value;
                value1 = getSpace(value.length(), 3);
                if (!value1.isEmpty())
                    prnStr += value1;
                value = StringUtil.getDecimalIntStrValue(reDetail.price, 2);
                prnStr += value + " ";
                value1 = getSpace(value.length(), 3);
                if (!value1.isEmpty())
                    prnStr += value1;
                value = StringUtil.getDecimalIntStrValue(reDetail.amount, 2);
                prnStr += value + "<BR>";
                if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.memo);
                    prnStr += value + "<BR>";
                }
                if (!StringUtil.getValue(reDetail.otherMemo).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.otherMemo);
                    prnStr += value + "<BR>";
                }
                if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
                    value = StringUtil.getValue(reDetail.cookMode);
                    prnStr += value + "<BR>";
                }
                // Each detail adds its amount and quantity to the totals used by the subtotal and
                // total lines.
                groupAmount = groupAmount.add(reDetail.amount);
                groupQuantity = groupQuantity.add(reDetail.quantity);
                dsAmount = dsAmount.add(reDetail.dsAmount);
            }
            //虚线
            prnStr += "------------------------------" + "<BR>";
            //小计
            String quantityStr = StringUtil.getDecimalIntStrValue(groupQuantity, 3);
            // When deliveFee is non-zero, subtotal and fee lines are added. The subtotal puts
            // getSpace(0, 3), 6 spaces, before the quantity and getSpace(length, 4) after it, so
            // quantity 3 is followed by 3 units, 6 spaces. The total line always follows with the
            // same layout and reOrder.amount.
            if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
                prnStr += "小计:" + getSpace(0, 3) + quantityStr + getSpace(quantityStr.length(), 4)
                        + StringUtil.getDecimalIntStrValue(groupAmount, 2) + "<BR>";

                value = "配送费:";
                value += getSpace(0, 8);
                value += "￥" + StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee);
                prnStr += value + "<BR>";
            }
            //总计
            prnStr += "总计:" + getSpace(0, 3) + quantityStr + getSpace(quantityStr.length(), 4)
                    + LibraryPImpl.getShopAutoAccurateAmount(reOrder.amount) + "<BR>";
            //打印空行
            prnStr += "<BR>";
            //付款明细
            if (!EmptyUtils.isEmpty(rePays)) {
                //分割
                prnStr += "---------  付款明细  -----------" + "<BR>";
                //总付款金额
                BigDecimal payAmount = BigDecimal.ZERO;
                // Same payment rules as printWMBill: payAmount adds amount only, change wins over
                // balance, plain payments are padded with 16 spaces.
                for (RePay rePay : rePays) {
                    //金额
                    payAmount = payAmount.add(rePay.amount);

                    if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0
                            || !StringUtil.getValue(rePay.balance).trim().isEmpty() && rePay.balance.compareTo(BigDecimal.ZERO) != 0) {
                        if (!StringUtil.getValue(rePay.change).trim().isEmpty() && rePay.change.compareTo(BigDecimal.ZERO) != 0) {
                            value = StringUtil.getValue(rePay.payName);
                            prnStr += value + getSpace(0, 2) + StringUtil.getDecimalIntStrValue(rePay.amount.add(rePay.change), 2);
                            value1 = "  找零:  "
                                    + StringUtil.getDecimalIntStrValue(rePay.change);
                            prnStr += value1 + "<BR>";
                        } else {
                            value = StringUtil.getValue(rePay.payName);
                            prnStr += value + getSpace(0, 2)
                                    + StringUtil.getDecimalIntStrValue(rePay.amount, 2);
                            value1 = "  券多款:  "
                                    + StringUtil.getDecimalIntStrValue(rePay.balance);
                            prnStr += value1 + "<BR>";
                        }
                    } else {
                        value1 = StringUtil.getValue(rePay.payName);
                        prnStr += value1 + getSpace(0, 8)
                                + StringUtil.getDecimalIntStrValue(rePay.amount, 2);

                        prnStr += "<BR>";
                    }
                }
                value1 = "小计:";
                value1 += getSpace(0, 8);
                value1 += "￥" + StringUtil.getDecimalIntStrValue(payAmount, 2);
                prnStr += value1 + "<BR>";
            } else {
                //支付方式按每行32个字符换行
                value1 = StringUtil.getValue(reOrder.payWay);
                // payWay longer than 32 characters is cut into length / 32 + 1 pieces, the last
                // running to the end: 70 characters give 3 lines of 32, 32 and 6. At an exact
                // multiple such as 64 the third piece is empty and prints as a bare <BR>.
                if (value1.length() > 32) {
                    int length = value1.length() / 32 + 1;
                    for (int j = 0; j < length; j++) {
                        int endIndex = j == length - 1 ? value1.length() : (j + 1) * 32;
                        prnStr += value1.substring(j * 32, endIndex) + "<BR>";
                    }
                } else {
                    prnStr += StringUtil.getValue(reOrder.payWay) + "<BR>";
                }
            }
            //优惠明细
            BigDecimal gratisAmount = BigDecimal.ZERO;
            // Same discount rule as the settlement slip: orderDsAm of non-null details whose
            // preType is not 1.
            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail)) {
                    if (StringUtil.getIntValue(reDetail.preType) != 1) {
                        gratisAmount = gratisAmount.add(reDetail.orderDsAm);
                    }
                }
            }

            // Each non-zero discount prints its label, getSpace(0, 7), 14 spaces, and its amount,
            // and adds to dsAmount1.
            if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(gratisAmount) && gratisAmount.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0
                    || !EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                //分割
                prnStr += "<C>" + "--------  优惠明细  ----------" + "</C>" + "<BR>";
                //优惠总金额
                BigDecimal dsAmount1 = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.directAmount);
                    prnStr += "去零金额" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.directAmount, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(gratisAmount) && gratisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(gratisAmount);
                    prnStr += "打折优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(gratisAmount, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.categoryDisAm);
                    prnStr += "种类优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.memberDisAm);
                    prnStr += "会员优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.memberDisAm, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.singleDisAm);
                    prnStr += "单品优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.singleDisAm, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.halfDisAm);
                    prnStr += "半价优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.halfDisAm, 2) + "<BR>";
                }
                if (!EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    dsAmount1 = dsAmount1.add(reOrder.specialDisAm);
                    prnStr += "特价优惠" + getSpace(0, 7)
                            + StringUtil.getDecimalIntStrValue(reOrder.specialDisAm, 2) + "<BR>";
                }
                // The discount subtotal is padded with 16 spaces, two more than the 14 after each
                // four-character discount label.
                prnStr += "小计"
                        + getSpace(0, 8)
                        + StringUtil.getDecimalIntStrValue(dsAmount1, 2) + "<BR>";
            }
            //美团、饿了么订单打印二维码
            if (!StringUtil.getValue(tenantId).trim().isEmpty() && !EmptyUtils.isEmpty(reTOOrder) && !StringUtil.getValue(reTOOrder.orderId).trim().isEmpty()) {
                // A QR is added only for islive 2 or 3, and only when tenantId and the takeout
                // orderId are both non-blank; its content is the URL
                // LibraryPImpl.getShopWMQrCodeUrl builds from the two.
                if (StringUtil.getIntValue(reOrder.islive) == 2
                        || StringUtil.getIntValue(reOrder.islive) == 3) {
                    prnStr += "<QR>" + StringUtil.getValue(LibraryPImpl.getShopWMQrCodeUrl(StringUtil.getValue(tenantId)
                            , StringUtil.getValue(reTOOrder.orderId))) + "</QR>";
                }
            }
            //虚线
            prnStr += "------------------------------" + "<BR>";
            //温馨提示
            prnStr += "<B>温馨提示</B>" + "<BR>";
            prnStr += "<B>============</B>" + "<BR>";
            // The fixed notice text follows the separator, one <BR> per line, with two trailing
            // blank lines.
            prnStr += "本店坚持品质为先的原则" + "<BR>";
            prnStr += "所有糕点,当天现做,新鲜只售8小时" + "<BR>";
            prnStr += "为保证最佳口感,建议小主拿到糕点半个小时内食用。" + "<BR>";
            prnStr += "其中提拉米苏,女王卷等西点需立即食用,味道更佳!" + "<BR>";
            prnStr += "若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~" + "<BR>";
            //打印空行
            prnStr += "<BR>";
            prnStr += " <BR>";
            //云打印
            if (feyP == null) {
                feyP = new FEYPImpl();
            }
            // Sends the markup to SN; the outcome reaches printerListener later through the
            // callback.
            feyP.printMsg(context, USER, UKEY, SN, prnStr, 1, new ConciseApiCallback<FEYModel>() {
                @Override
                public void onSuccess(FEYModel apiModel) {
                    if (printerListener != null) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Here the failure toast is skipped when context is null; the listener is
                    // still told printFailed.
                    if (context != null) {
                        CustomToast.showShortToastSafe(context, "云打印 " + SN + " 打印失败" + StringUtil.getValue(msg));
                    }
                    if (printerListener != null) {
                        printerListener.printFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**************
     * 打印交接班小票
     **************/
    public void printHandoverBill(HandoverData handoverData, PrinterListener printerListener) {
        // Builds two slips in one ipPrinter transaction separated by a cut: a shift summary with
        // receivable, discount, virtual-receipt, actual-receipt and unsettled sections, then a
        // per-category sales list.
        try {
            boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
            //标识打印自动切刀开始事务处理
            ipPrinter.beginTranscation();
            //设置打印居中
            ipPrinter.setAlign(1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            //收银结市单
            String prepareMark = StringUtil.getBooleanValue(handoverData.isPrepare) ? "*" : "";
            // prepareMark is * when isPrepare is true and empty otherwise; it prefixes both slip
            // titles.
            String title = prepareMark + "收银结市单" + "\n\n";
            ipPrinter.addText(title, 1);
            ipPrinter.addFeedLine(1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //打印店铺logo
            try {
                // The shop logo comes from handoverData.shopLogo through the same blocking Glide
                // load; a failure only leaves the logo out.
                Bitmap bitmap = ((BitmapDrawable) Glide.with(context).load(StringUtil.getValue(handoverData.shopLogo)).submit().get()).getBitmap();
                ipPrinter.setAlign(1);
                ipPrinter.addImage(bitmap);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
            //口号
            title = "── 味 爱 领 鲜 每 一 天 ──" + "\n";
            ipPrinter.addText(title, 1);
            //店铺名称
            ipPrinter.setAlign(0);
            title = "门店名称:" + StringUtil.getValue(handoverData.shopName) + "\n";
            ipPrinter.addText(title, 0);
            //班次开始时间
            title = "班次开始时间:" + StringUtil.getValue(handoverData.startTime) + "\n";
            ipPrinter.addText(title, 0);
            //班次结束时间
            title = "班次结束时间:" + StringUtil.getValue(handoverData.endTime) + "\n";
            ipPrinter.addText(title, 0);
            //收银员
            title = "收银员:" + StringUtil.getValue(handoverData.cashier) + "\n";
            ipPrinter.addText(title, 0);

            //虚线
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //设置加粗
            ipPrinter.setTextBold();
            title = "【应收金额】";
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
            //取消加粗
            ipPrinter.cancelTextBold();
            //总金额
            BigDecimal totalAmount = StringUtil.getDecimalValue(handoverData.sum.factAmount, 3)
                    .add(StringUtil.getDecimalValue(handoverData.sum.virtualAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.detailOrderDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.directAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.enoughDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.categoryDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.singleDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.memberDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.specialDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.halfDisAmount, 3))
                    .add(StringUtil.getDecimalValue(handoverData.sum.detailFreeAmount, 3));
            // The receivable amount is factAmount plus virtualAmount plus every discount field of
            // sum except discountAmount and detailSingleDisAmount, each read through
            // getDecimalValue with 3; fact 100, virtual 20 and directAmount 0.5 with no other
            // discounts give 120.5.
            title = "金额";
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(totalAmount, 1) + "元"});

            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //是否合并虚收、折扣金额
            boolean isMergeVirtualDiscount = SPUtil.getSPBooleanData("PrintHandoverMergeVirtualDiscount");
            //优惠总金额
            BigDecimal preAmount = BigDecimal.ZERO;
            // preAmount and preOrder gather the discount amounts and order counts printed below,
            // for either the discount subtotal or the merged subtotal.
            int preOrder = 0;
            //设置加粗
            ipPrinter.setTextBold();
            title = "【优惠金额】";
            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{title, "笔数", "金额"});
            //取消加粗
            ipPrinter.cancelTextBold();
            // The block is entered when at least one listed amount is above zero. Inside, each
            // line needs its own amount to be non-zero, and discountAmount and
            // detailSingleDisAmount have no line of their own, so the block can be entered and
            // print nothing.
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && (
                    !EmptyUtils.isEmpty(handoverData.sum.discountAmount) && handoverData.sum.discountAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount) && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.detailSingleDisAmount) && handoverData.sum.detailSingleDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO) > 0 ||
                            !EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO) > 0)) {
                //账单折扣
                if (!EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.detailOrderDisAmount);
                    // Each printed discount adds its amount to preAmount and its order count to
                    // preOrder; bill discount 10 over 2 orders and rounding 0.5 over 1 order leave
                    // 10.5 and 3.
                    preOrder += handoverData.sum.dsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}
                            , new String[]{"账单折扣", StringUtil.getValue(handoverData.sum.dsOrders) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.detailOrderDisAmount, 1) + "元"});
                }
                //去零
                if (!EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.directAmount);
                    preOrder += handoverData.sum.directOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"去零", StringUtil.getValue(handoverData.sum.directOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.directAmount, 2) + "元"});
                }
                //满减
                if (!EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.enoughDisAmount);
                    preOrder += handoverData.sum.enoughDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"满减", StringUtil.getValue(handoverData.sum.enoughDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.enoughDisAmount, 1) + "元"});
                }
                //种类折扣
                if (!EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount) && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.categoryDisAmount);
                    preOrder += handoverData.sum.cateDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"种类折扣", StringUtil.getValue(handoverData.sum.cateDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.categoryDisAmount, 1) + "元"});
                }
                //单品折扣
                if (!EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.singleDisAmount);
                    preOrder += handoverData.sum.singleDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"单品折扣", StringUtil.getValue(handoverData.sum.singleDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.singleDisAmount, 1) + "元"});
                }
                //会员折扣
                if (!EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.memberDisAmount);
                    preOrder += handoverData.sum.memDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"会员折扣", StringUtil.getValue(handoverData.sum.memDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.memberDisAmount, 1) + "元"});
                }
                //特价
                if (!EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.specialDisAmount);
                    preOrder += handoverData.sum.speDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"特价", StringUtil.getValue(handoverData.sum.speDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.specialDisAmount, 1) + "元"});
                }
                //半价
                if (!EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO) != 0) {
                    preAmount = preAmount.add(handoverData.sum.halfDisAmount);
                    preOrder += handoverData.sum.halfDsOrders;
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"优惠价", StringUtil.getValue(handoverData.sum.halfDsOrders)
                            + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.halfDisAmount, 1) + "元"});
                }
                //赠送
                if (!EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO) != 0) {
                    // The gift line adds to preAmount but not to preOrder, and its count cell is
                    // blank.
                    preAmount = preAmount.add(handoverData.sum.detailFreeAmount);
                    ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"赠送", " ", StringUtil.getDecimalIntStrValue(handoverData.sum.detailFreeAmount, 1) + "元"});
                }
            }
            // Without merging, the discount subtotal closes this section and a separate
            // virtual-receipt header opens the next. With merging, the virtual rows follow the
            // discount rows directly and one subtotal covers both.
            if (!isMergeVirtualDiscount) {
                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(preOrder) + "笔", StringUtil.getDecimalIntStrValue(preAmount, 1) + "元"});

                if (isPrint58)
                    ipPrinter.addText("--------------------------------", 1);
                else
                    ipPrinter.addText("------------------------------------------------", 1);
                //设置加粗
                ipPrinter.setTextBold();
                title = "【虚收金额】";
                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{title, "笔数", "金额"});
                //取消加粗
                ipPrinter.cancelTextBold();
            }
            //虚收金额
            BigDecimal virtualAmount = BigDecimal.ZERO;
            //虚收笔数
            int virtualOrder = 0;
            // Virtual-receipt rows are built from sum.virtual in array order, skipping empty
            // entries; each printed row adds to virtualAmount and its total to virtualOrder.
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.virtual)) {
                for (int i = 0; i < handoverData.sum.virtual.length; i++) {
                    HandoverPayOff virtualItem = handoverData.sum.virtual[i];
                    if (!EmptyUtils.isEmpty(virtualItem)) {
                        //券类支付
                        if (virtualItem.payType == 5) {
                            // For payType 5 with both quanYsam and quanSsam non-zero, the amount
                            // is quanYsam minus quanSsam minus balance (zero when null), floored
                            // at zero: 100, 80 and 5 give 15, while 90 and 100 give zero.
                            if (StringUtil.getDecimalValue(virtualItem.quanYsam).compareTo(BigDecimal.ZERO) != 0
                                    && StringUtil.getDecimalValue(virtualItem.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                BigDecimal amount = virtualItem.quanYsam.subtract(virtualItem.quanSsam).subtract(virtualItem.balance == null ? BigDecimal.ZERO : virtualItem.balance);
                                if (amount.compareTo(BigDecimal.ZERO) < 0) {
                                    amount = BigDecimal.ZERO;
                                }
                                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}
                                        , new String[]{StringUtil.getValue(virtualItem.payName), StringUtil.getValue(virtualItem.total) + "笔", StringUtil.getDecimalIntStrValue(amount, 1) + "元"});
                                virtualAmount = virtualAmount.add(amount);
                                virtualOrder += virtualItem.total;
                            } else if (StringUtil.getDecimalValue(virtualItem.quanSsam).compareTo(BigDecimal.ZERO) == 0) {
                                // When quanSsam is zero, including when both coupon values are
                                // zero, the item's own amount is printed and added.
                                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}
                                        , new String[]{StringUtil.getValue(virtualItem.payName), StringUtil.getValue(virtualItem.total) + "笔", StringUtil.getDecimalIntStrValue(virtualItem.amount, 1)
                                                + "元"});
                                virtualAmount = virtualAmount.add(virtualItem.amount);
                                virtualOrder += virtualItem.total;
                            } else if (StringUtil.getDecimalValue(virtualItem.quanYsam).compareTo(BigDecimal.ZERO) == 0) {
                                // Reached only when quanYsam is zero and quanSsam is not: amount
                                // minus quanSsam, so 50 and 30 give 20.
                                BigDecimal amount = virtualItem.amount.subtract(virtualItem.quanSsam);
                                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}
                                        , new String[]{StringUtil.getValue(virtualItem.payName), StringUtil.getValue(virtualItem.total) + "笔", StringUtil.getDecimalIntStrValue(virtualItem.amount.subtract(virtualItem.quanSsam), 1)
                                                + "元"});
                                virtualAmount = virtualAmount.add(amount);
                                virtualOrder += virtualItem.total;
                            }
                        } else {
                            // Any payType other than 5 prints and adds its amount unchanged.
                            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}
                                    , new String[]{StringUtil.getValue(virtualItem.payName), StringUtil.getValue(virtualItem.total) + "笔", StringUtil.getDecimalIntStrValue(virtualItem.amount, 1) + "元"});
                            virtualAmount = virtualAmount.add(virtualItem.amount);
                            virtualOrder += virtualItem.total;
                        }
                    }
                }
            }
            // The merged subtotal adds both sections: 3 discount orders of 12 and 2 virtual orders
            // of 30 print 5笔 and 42元. Unmerged, only the virtual totals print here.
            if (isMergeVirtualDiscount)
                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(preOrder + virtualOrder) + "笔", StringUtil.getDecimalIntStrValue(preAmount.add(virtualAmount), 1) + "元"});
            else
                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(virtualOrder) + "笔", StringUtil.getDecimalIntStrValue(virtualAmount, 1) + "元"});

            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //设置加粗
            ipPrinter.setTextBold();
            title = "【实收金额】";
            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{title, "笔数", "金额"});
            //取消加粗
            ipPrinter.cancelTextBold();
            //实收金额
            BigDecimal factAmount = BigDecimal.ZERO;
            //实收笔数
            int factOrder = 0;
            // Actual-receipt rows come from sum.fact in array order, skipping empty entries.
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.fact)) {
                for (int i = 0; i < handoverData.sum.fact.length; i++) {
                    HandoverPayOff factItem = handoverData.sum.fact[i];
                    if (!EmptyUtils.isEmpty(factItem)) {
                        //券类支付
                        if (factItem.payType == 5) {
                            // A payType 5 item is skipped when quanSsam is zero or larger than
                            // amount; otherwise quanSsam is printed and added, so amount 50 with
                            // quanSsam 30 shows 30, and amount 20 with quanSsam 30 is left out.
                            if (StringUtil.getDecimalValue(factItem.quanSsam).compareTo(BigDecimal.ZERO) == 0 ||
                                    StringUtil.getDecimalValue(factItem.amount).compareTo(StringUtil.getDecimalValue(factItem.quanSsam)) < 0) {
                                continue;
                            }
                            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(factItem.payName), StringUtil.getValue(factItem.total)
                                    + "笔", StringUtil.getDecimalIntStrValue(factItem.quanSsam, 1) + "元"});
                            factAmount = factAmount.add(factItem.quanSsam);
                            factOrder += factItem.total;
                        } else {
                            // Other payment types print and add their amount with their order
                            // count.
                            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{StringUtil.getValue(factItem.payName), StringUtil.getValue(factItem.total)
                                    + "笔", StringUtil.getDecimalIntStrValue(factItem.amount, 1) + "元"});
                            factAmount = factAmount.add(factItem.amount);
                            factOrder += factItem.total;
                        }
                    }
                }
            }
            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{"小计", StringUtil.getValue(factOrder) + "笔", StringUtil.getDecimalIntStrValue(factAmount, 1) + "元"});
            if (isPrint58)
                ipPrinter.addText("--------------------------------", 1);
            else
                ipPrinter.addText("------------------------------------------------", 1);
            //未结账
            if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.sum.noCheckOutAm) && handoverData.sum.noCheckOutAm.compareTo(BigDecimal.ZERO) != 0) {
                // The unsettled line prints only when noCheckOutAm is present and non-zero,
                // followed by an indented short rule.
                title = "【未结账】";
                ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{title, StringUtil.getValue(handoverData.sum.noCheckOut) + "笔", StringUtil.getDecimalIntStrValue(handoverData.sum.noCheckOutAm, 1) + "元"});
                if (isPrint58)
                    ipPrinter.addText("               -----------------", 1);
                else
                    ipPrinter.addText("               ---------------------------------", 1);
            }

            //打印空行
            ipPrinter.addFeedLine(4);
            //切刀
            ipPrinter.addCut();
            //打印居中
            ipPrinter.setAlign(1);
            //设置倍高倍宽
            ipPrinter.addTextSizeDouble();
            //设置加粗
            ipPrinter.setTextBold();
            // The second slip starts after the cut with its own double-size bold title carrying
            // the same prepareMark.
            title = "【本店】" + prepareMark + "收银结市单" + "\n";
            ipPrinter.addText(title, 1);
            //打印空行
            ipPrinter.addFeedLine(1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //取消倍宽，倍高
            ipPrinter.addTextSizeNormal();
            //类别
            STCACate[] sTCACateList = handoverData.stca.stcaCates;
            // Categories print in array order and null entries are skipped.
            if (!EmptyUtils.isEmpty(sTCACateList)) {
                for (int i = 0; i < sTCACateList.length; i++) {
                    STCACate stcaCate = sTCACateList[i];
                    if (EmptyUtils.isEmpty(stcaCate)) {
                        continue;
                    }
                    //设置加粗
                    ipPrinter.setTextBold();
                    // The sales and amount column header is tied to index 0, so when that entry is
                    // null no block carries it; later categories show only their bracketed name.
                    if (i == 0) {
                        // 标题
                        ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{
                                "【" + StringUtil.getValue(stcaCate.name) + "】", "销量", "金额"});
                    } else {
                        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"【" + StringUtil.getValue(stcaCate.name) + "】", " "});
                    }
                    //取消加粗
                    ipPrinter.cancelTextBold();
                    // 打印明细
                    STCADetail[] stcaDetailList = stcaCate.stcaDetail;
                    if (!EmptyUtils.isEmpty(stcaDetailList)) {
                        // Each non-null detail prints name, quantity formatted with 3 and amount
                        // formatted with 2, and each category block ends with a separator.
                        for (STCADetail stcaDetail : stcaDetailList) {
                            if (EmptyUtils.isEmpty(stcaDetail)) {
                                continue;
                            }
                            ipPrinter.addTextsAutoWrap(new int[]{2, 1, 1}, new int[]{0, 1, 2}, new String[]{
                                    StringUtil.getValue(stcaDetail.name), StringUtil.getDecimalIntStrValue(stcaDetail.quantity, 3), StringUtil.getDecimalIntStrValue(stcaDetail.amount, 2)});
                        }
                    }
                    if (isPrint58)
                        ipPrinter.addText("--------------------------------", 1);
                    else
                        ipPrinter.addText("------------------------------------------------", 1);
                }
            }
            //打印空行
            ipPrinter.addFeedLine(2);
            //欢迎光临
            ipPrinter.addTextSizeDouble();
            // The footer repeats the welcome line and subtitle before the final feed and cut.
            title = "欢迎光临" + StringUtil.getValue(handoverData.shopName) + "\n";
            ipPrinter.addText(title, 1);
            //取消倍宽、倍高
            ipPrinter.addTextSizeNormal();
            //把新鲜带回家 把爱带回家
            ipPrinter.setTextBold();
            title = "把新鲜带回家 把爱带回家!\n";
            ipPrinter.addText(title, 1);
            //取消加粗
            ipPrinter.cancelTextBold();
            //打印空行
            ipPrinter.addFeedLine(4);
            //切刀
            ipPrinter.addCut();
            //标识打印自动切刀结束事务处理
            int result = ipPrinter.endTranscation();
            // The single endTranscation and commit pair covers both slips, with a cut between them
            // and another at the end.
            ipPrinter.commit(result);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            //返回打印结果
            if (printerListener != null) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Prints one summary section for a HandoverSum through ipPrinter; RemoteException goes to the
     * caller. It reads the narrow-paper flag itself so its separators match the other slips.
     */
    private void handleHandoverSumData(HandoverSum handoverSum, int printTitleType) throws RemoteException {
        String title;
        boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        //设置打印居左标准
        ipPrinter.setAlign(0);
        //设置倍高倍宽
        ipPrinter.addTextSizeDouble();
        //设置加粗
        ipPrinter.setTextBold();
        // printTitleType 0 gives 【汇总】, 1 gives 【汇总/堂食】, and any other value 【汇总/外卖】; only 2 also
        // drops the people row below, so 3 gets the takeout title with the people row.
        title = printTitleType == 0 ? "【汇总】" : (printTitleType == 1 ? "【汇总/堂食】" : "【汇总/外卖】");
        ipPrinter.addText(title, 0);
        ipPrinter.addFeedLine(1);
        //取消加粗
        ipPrinter.cancelTextBold();
        //取消倍宽，倍高
        ipPrinter.addTextSizeNormal();

        title = "销售总额";
        //分栏
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, "￥" + StringUtil.getDecimalIntStrValue(handoverSum.salesAmount)});
        //折扣金额
        if ((!EmptyUtils.isEmpty(handoverSum.discountAmount) && handoverSum.discountAmount.compareTo(BigDecimal.ZERO) != 0)
                || (!EmptyUtils.isEmpty(handoverSum.directAmount) && handoverSum.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            //折扣金额
            title = "折扣金额";
            //折扣合计
            BigDecimal discountAmount = StringUtil.getDecimalValue(handoverSum.discountAmount).add(StringUtil.getDecimalValue(handoverSum.directAmount));
            // The discount heading prints when discountAmount or directAmount is non-zero and
            // their sum through getDecimalValue is non-zero too; 5 and -5 sum to zero and print
            // nothing. The sum shows as -(x), followed by one line per component through
            // setDisAmountPrintData, which skips zero amounts.
            if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{title, "-(" + StringUtil.getDecimalIntStrValue(discountAmount) + ")"});
                setDisAmountPrintData(handoverSum.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(handoverSum.enoughDisAmount, "满额减免");
                setDisAmountPrintData(handoverSum.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(handoverSum.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(handoverSum.singleDisAmount, "单品折扣");
                setDisAmountPrintData(handoverSum.memberDisAmount, "会员优惠");
                setDisAmountPrintData(handoverSum.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(handoverSum.specialDisAmount, "特价优惠");
                setDisAmountPrintData(handoverSum.halfDisAmount, "半价优惠");
                setDisAmountPrintData(handoverSum.directAmount, "去零金额");
            }
        }
        title = "结算金额";
        // Settlement and income amounts print in right-aligned columns straight from the summary
        // object.
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(handoverSum.settlementAmount)});

        title = "收入金额";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(handoverSum.incomeAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);

        title = "虚收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        // Virtual payments list each payName indented by two spaces with its amount; the 合计 line
        // prints virtualAmount from the summary, not a sum of these rows.
        if (!EmptyUtils.isEmpty(handoverSum.virtual)) {
            for (HandoverPayOff sumVirtual : handoverSum.virtual) {
                title = "  " + StringUtil.getValue(sumVirtual.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumVirtual.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(handoverSum.virtualAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);

        title = "实收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        // Actual payments follow the same pattern, with factAmount as the total line.
        if (!EmptyUtils.isEmpty(handoverSum.fact)) {
            for (HandoverPayOff sumFact : handoverSum.fact) {
                title = "  " + StringUtil.getValue(sumFact.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumFact.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(handoverSum.factAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);

        title = "单数:";
        // Order count and average share one four-column row; people count and average use the same
        // layout.
        ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{title, StringUtil.getValue(handoverSum.orderNum), "单均:", StringUtil.getDecimalIntStrValue(handoverSum.orderAverage)});

        //外卖汇总不打印人数
        if (printTitleType != 2) {
            title = "人数:";
            ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{title, StringUtil.getValue(handoverSum.peopleNum), "人均:", StringUtil.getDecimalIntStrValue(handoverSum.peopleAverage)});
        }

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //已结
        title = "已结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(handoverSum.yetCheckOut)});
        //未结
        title = "未结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(handoverSum.noCheckOut)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
    }

    /**
     * Same section layout as handleHandoverSumData for a HandoverWM, titled 【外卖】 and without the
     * people row.
     */
    private void handleHandoverWMData(HandoverWM wm) throws RemoteException {
        String title;
        boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        //设置打印居左标准
        ipPrinter.setAlign(0);
        //设置倍高倍宽
        ipPrinter.addTextSizeDouble();
        //设置加粗
        ipPrinter.setTextBold();
        title = "【外卖】";
        ipPrinter.addText(title, 0);
        ipPrinter.addFeedLine(1);
        //取消加粗
        ipPrinter.cancelTextBold();
        //取消倍宽，倍高
        ipPrinter.addTextSizeNormal();

        title = "销售总额";
        //分栏
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, "￥" + StringUtil.getDecimalIntStrValue(wm.salesAmount)});
        //折扣金额
        if ((!EmptyUtils.isEmpty(wm.discountAmount) && wm.discountAmount.compareTo(BigDecimal.ZERO) != 0)
                || (!EmptyUtils.isEmpty(wm.directAmount) && wm.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            //折扣金额
            title = "折扣金额";
            //折扣合计
            BigDecimal discountAmount = StringUtil.getDecimalValue(wm.discountAmount).add(StringUtil.getDecimalValue(wm.directAmount));
            if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
                // The discount total and component lines follow the same zero-sum and
                // zero-component rules as the summary section.
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{title, "-(" + StringUtil.getDecimalIntStrValue(discountAmount) + ")"});
                setDisAmountPrintData(wm.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(wm.enoughDisAmount, "满额减免");
                setDisAmountPrintData(wm.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(wm.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(wm.singleDisAmount, "单品折扣");
                setDisAmountPrintData(wm.memberDisAmount, "会员优惠");
                setDisAmountPrintData(wm.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(wm.specialDisAmount, "特价优惠");
                setDisAmountPrintData(wm.halfDisAmount, "半价优惠");
                setDisAmountPrintData(wm.directAmount, "去零金额");
            }
        }
        title = "结算金额";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(wm.settlementAmount)});
        //收入金额
        title = "收入金额";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(wm.incomeAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //虚收
        title = "虚收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        if (!EmptyUtils.isEmpty(wm.virtual)) {
            for (HandoverPayOff sumVirtual : wm.virtual) {
                title = "  " + StringUtil.getValue(sumVirtual.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumVirtual.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(wm.virtualAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //实收
        title = "实收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        if (!EmptyUtils.isEmpty(wm.fact)) {
            for (HandoverPayOff sumFact : wm.fact) {
                title = "  " + StringUtil.getValue(sumFact.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumFact.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(wm.factAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);

        title = "单数:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{title, StringUtil.getValue(wm.orderNum), "单均:", StringUtil.getDecimalIntStrValue(wm.orderAverage)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //已结
        title = "已结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(wm.yetCheckOut)});
        //未结
        title = "未结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(wm.noCheckOut)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
    }

    /**
     * Same layout for a HandoverTang under 【堂食】, with the people row always printed.
     */
    private void handleHandoverTangData(HandoverTang tang) throws RemoteException {
        String title;
        boolean isPrint58 = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrint58");
        //设置打印居左标准
        ipPrinter.setAlign(0);
        //设置倍高倍宽
        ipPrinter.addTextSizeDouble();
        //设置加粗
        ipPrinter.setTextBold();
        title = "【堂食】";
        ipPrinter.addText(title, 0);
        ipPrinter.addFeedLine(1);
        //取消加粗
        ipPrinter.cancelTextBold();
        //取消倍宽，倍高
        ipPrinter.addTextSizeNormal();

        title = "销售总额";
        //分栏
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, "￥" + StringUtil.getDecimalIntStrValue(tang.salesAmount)});
        //折扣金额
        if ((!EmptyUtils.isEmpty(tang.discountAmount) && tang.discountAmount.compareTo(BigDecimal.ZERO) != 0)
                || (!EmptyUtils.isEmpty(tang.directAmount) && tang.directAmount.compareTo(BigDecimal.ZERO) != 0)) {
            //折扣金额
            title = "折扣金额";
            //折扣合计
            BigDecimal discountAmount = StringUtil.getDecimalValue(tang.discountAmount).add(StringUtil.getDecimalValue(tang.directAmount));
            if (discountAmount.compareTo(BigDecimal.ZERO) != 0) {
                // As in the other sections, each component line prints only for a non-zero amount.
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 1}, new String[]{title, "-(" + StringUtil.getDecimalIntStrValue(discountAmount) + ")"});
                setDisAmountPrintData(tang.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(tang.enoughDisAmount, "满额减免");
                setDisAmountPrintData(tang.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(tang.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(tang.singleDisAmount, "单品折扣");
                setDisAmountPrintData(tang.memberDisAmount, "会员优惠");
                setDisAmountPrintData(tang.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(tang.specialDisAmount, "特价优惠");
                setDisAmountPrintData(tang.halfDisAmount, "半价优惠");
                setDisAmountPrintData(tang.directAmount, "去零金额");
            }
        }
        //结算金额
        title = "结算金额";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(tang.settlementAmount)});
        //收入金额
        title = "收入金额";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(tang.incomeAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //虚收
        title = "虚收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        if (!EmptyUtils.isEmpty(tang.virtual)) {
            for (HandoverPayOff sumVirtual : tang.virtual) {
                title = "  " + StringUtil.getValue(sumVirtual.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumVirtual.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(tang.virtualAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //实收
        title = "实收";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, " "});
        if (!EmptyUtils.isEmpty(tang.fact)) {
            for (HandoverPayOff sumFact : tang.fact) {
                title = "  " + StringUtil.getValue(sumFact.payName);
                ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(sumFact.amount)});
            }
        }
        title = "合计:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getDecimalIntStrValue(tang.factAmount)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);

        title = "单数:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{title, StringUtil.getValue(tang.orderNum), "单均:", StringUtil.getDecimalIntStrValue(tang.orderAverage)});

        title = "人数:";
        // The people count and per-person average print unconditionally in this section.
        ipPrinter.addTextsAutoWrap(new int[]{1, 1, 1, 1}, new int[]{0, 0, 2, 2}, new String[]{title, StringUtil.getValue(tang.peopleNum), "人均:", StringUtil.getDecimalIntStrValue(tang.peopleAverage)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
        //已结
        title = "已结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(tang.yetCheckOut)});
        //未结
        title = "未结:";
        ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{title, StringUtil.getValue(tang.noCheckOut)});

        if (isPrint58)
            ipPrinter.addText("--------------------------------", 1);
        else
            ipPrinter.addText("------------------------------------------------", 1);
    }


    /**
     * Prints a discount line indented by two spaces only when the amount's string form is
     * non-blank and the amount is non-zero; 2.5 prints, 0 does not.
     */
    private void setDisAmountPrintData(BigDecimal discountAmount, String title) throws RemoteException {
        if (!StringUtil.getValue(discountAmount).trim().isEmpty() && discountAmount.compareTo(BigDecimal.ZERO) != 0) {
            ipPrinter.addTextsAutoWrap(new int[]{1, 1}, new int[]{0, 2}, new String[]{"  " + title, StringUtil.getDecimalIntStrValue(discountAmount)});
        }
    }

    /**************
     * 检测状态
     **************/
    public String checkStatus() {
        String status = "";
        try {
            // Maps the service status code to a message; by their text, codes 0 and 1 are usable
            // and the listed negative codes are not. An unlisted code leaves status empty, and a
            // RemoteException also returns an empty string, so the two cannot be told apart from
            // the result.
            int checkStatus = ipPrinter.checkStatus();
            switch (checkStatus) {
                case -10:
                    status = "打印机未知错误, 不可用";
                    break;
                case -3:
                    status = "打印机离线, 不可用";
                    break;
                case -2:
                    status = "打印机纸仓未关, 不可用";
                    break;
                case -1:
                    status = "打印机缺纸纸, 不可用";
                    break;
                case 1:
                    status = "打印机纸将尽, 可用";
                    break;
                case 0:
                    status = "打印机有纸, 可用";
                    break;
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            return "";
        }
        return status;
    }

    /**************
     * 注册监听器
     **************/
    public void registerListener(final PrinterStatusListener printerStatusListener) {
        try {
            // The binder stub forwards every onPrinterStatusChanged to the given listener with the
            // same type and description.
            ipPrinter.registerStatusListener(new IPrinterStatusListener.Stub() {
                @Override
                public void onPrinterStatusChanged(int type, String desc) throws RemoteException {
                    printerStatusListener.onPrinterStatusChanged(type, desc);
                }
            });
        } catch (RemoteException e) {
            // A registration failure is reported through getStatusChangedError with the exception
            // message.
            ExceptionUtil.pST(e);
            //返回错误信息
            if (printerStatusListener != null) {
                printerStatusListener.getStatusChangedError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**************
     * 注销监听器
     **************/
    public void unRegisterListener(final PrinterStatusListener printerStatusListener) {
        try {
            // On success the listener is told true with an empty message; on RemoteException,
            // false with the exception message.
            ipPrinter.unRegisterStatusListener();
            //返回注销结果
            if (printerStatusListener != null) {
                String message = "";
                printerStatusListener.unRegisterListener(true, message);
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            //返回注销结果
            if (printerStatusListener != null) {
                printerStatusListener.unRegisterListener(false, StringUtil.getValue(e.getMessage()));
            }
        }
    }

    //获取订单渠道名称
    private String getOrderChannel(final String isLive) {
        String value;
        // Maps islive codes 0 to 6 to bracketed channel labels; any other value is bracketed as it
        // is, so 9 gives [9]. A null argument would make the string switch throw
        // NullPointerException; callers pass StringUtil.getValue results.
        switch (isLive) {
            case "0":
                value = "[收银订单]";
                break;
            case "1":
                value = "[扫码点餐]";
                break;
            case "2":
                value = "[美团外卖]";
                break;
            case "3":
                value = "[饿了么外卖]";
                break;
            case "4":
                value = "[金康外卖]";
                break;
            case "5":
                value = "[自营外卖]";
                break;
            case "6":
                value = "[快速收银]";
                break;
            default:
                value = "[" + isLive + "]";
        }
        return value;
    }

    //获取会员外卖方式（配送/自提）
    private String getOrderWMGet(final String wmGet) {
        // wmGet 0 maps to the member delivery label, 1 to the member pickup label, and anything
        // else to a dash.
        switch (wmGet) {
            case "0":
                return "[会员外卖 配送]";
            case "1":
                return "[会员外卖 自提]";
            default:
                return "-";
        }
    }


    /*******************************
     * 获取错误代码说明
     *******************************/
    private String getErrorString(int code) {
        // Maps printer error codes to messages, for example 0xEE to 卡纸 and 0xF0 to the
        // out-of-paper text; any code not listed returns 未知错误.
        switch (code) {
            case 0xE0:
                return "打印头抬起";
            case 0xE1:
                return "低压保护";
            case 0xE2:
                return "切纸刀不在原位";
            case 0xE3:
                return "低温保护或AD出错";
            case 0xE6:
                return "打印机电源处于打开状态";
            case 0xEE:
                return "卡纸";
            case 0xF0:
                return "缺纸，不能打印";
            case 0xF2:
                return "硬件错误";
            case 0xF3:
                return "打印头过热";
            case 0xF4:
                return "纸张将要用尽，还允许打印";
            case 0xF5:
                return "缓冲模式下所操作的位置超出范围";
            case 0xF6:
                return "没有找到黑标";
            case 0xF7:
                return "打印机处于忙状态";
            case 0xF8:
                return "黑标探测器检测到黑色信号";
            case 0xFB:
                return "打印机芯故障";
            case 0xFC:
                return "自动定位没有找到对齐位置,纸张回到原来位置";
            default:
                return "未知错误";
        }
    }

}
