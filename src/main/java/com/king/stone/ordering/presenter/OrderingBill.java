/*
 * Turns order, detail and payment records into ESC/POS byte streams for receipt printers. The four
 * customer-bill builders append command bytes (decoded through getString) and text to one string
 * buffer. Each calls getDetailsString to list the items and refill the shared static menuAmount,
 * then prints subtotals, payments, an optional QR code, a footer and a paper cut before encoding
 * the buffer to GBK. Refund bills list cancelled rows with negated amounts and never touch
 * menuAmount. Kitchen slips use XPEscCommand: the get variant returns bytes, while the two send
 * variants queue the same layout on one lazily created single-thread executor that writes to
 * streams the caller supplies.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.dh.library.constant.Constant;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.LANPrinter;
import com.dh.library.lan.QRCodeParseUtils;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.command.XPEscCommand;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds ESC/POS receipt data for customer bills, takeout bills, refund bills and kitchen slips.
 * Customer bills are assembled as text and returned as GBK bytes; only the bake-up bills' logo
 * raster is kept as bytes and put back in its place then. Kitchen slips are either returned as
 * bytes or written straight to a printer stream on a background thread.
 */
public class OrderingBill {

    /**
     * Item subtotal of the most recent getDetailsString run: that method sets it to zero and adds
     * every listed row's amount. The bill builders read it for the subtotal line and, on the
     * bake-up bills, for the amount still due. It is static, so its value belongs to a bill only
     * between that bill's getDetailsString call and the lines that print it.
     */
    private static BigDecimal menuAmount = BigDecimal.ZERO;
    /**
     * Created on first use by either send method and reused afterwards. Kitchen slips queued by
     * both methods therefore run one at a time, in submission order, on a single background
     * thread.
     */
    private static ExecutorService scheduledThreadPool;

    /**
     * Builds the dine-in customer bill. getDetailsString gets the order's own addNum only when
     * there are no payments; with payments it gets "0", so a paid bill lists every item while an
     * unpaid add-on bill lists only that round. getAddTitle adds the add-on tag under the same
     * rule. The method throws if reOrder or reDetails is null, because both are dereferenced
     * directly.
     */
    public static byte[] getOrderingBillBytes(Context mContext, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, String shopName, String shopSite) throws Exception {
        StringBuffer mByteSb = new StringBuffer();
        mByteSb.append(getString(LDEscCommand.reset));
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("消费分单");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        // The add-on tag under the title appears only for an unpaid round with a non-zero addNum,
        // matching the detail filter chosen further down.
        mByteSb.append(getAddTitle(reOrder, rePays));
        mByteSb.append("\n\n");
        mByteSb.append(getString(LDEscCommand.alignment_left00));
        mByteSb.append("厅 名:");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append(StringUtil.getValue(reOrder.hallName));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        // The LDEscCommand.absolutePrintPosition120 bytes plus a fixed run of spaces from
        // getEmptyString separate the two label pairs on each header row. The same pair recurs on
        // every two-column row of the bill.
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 14));
        mByteSb.append("台 名:");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append(StringUtil.getValue(reOrder.tableName));
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("账单号:");
        mByteSb.append(StringUtil.getValue(reOrder.shopOrderId));
        mByteSb.append("\n");
        mByteSb.append("点单员:");
        mByteSb.append(StringUtil.getValue(reOrder.palmId));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 17));
        // In non-refund mode getAddTime always returns the current time, so the bill shows when it
        // was printed, not when the order was created.
        mByteSb.append(getAddTime(reOrder, false));
        mByteSb.append("\n");
        mByteSb.append("设备编号:");
        mByteSb.append(StringUtil.getValue(reOrder.posId));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 17));
        mByteSb.append("人数:  ");
        mByteSb.append(StringUtil.getValue(reOrder.peopleNum));
        mByteSb.append("\n");
        // A rule of 48 dashes separates the header block from the item table; the same rule closes
        // the table below.
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("商 品");
        mByteSb.append(getEmptyString(0, 10));
        mByteSb.append("数量");
        mByteSb.append(getEmptyString(0, 5));
        mByteSb.append("单位");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("单价");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("金额");
        mByteSb.append("\n");
        // This call must run before the subtotal line, because it resets menuAmount and refills it
        // from exactly the rows it lists.
        mByteSb.append(getDetailsString(mContext, reDetails, EmptyUtils.isEmpty(rePays) ? StringUtil.getValue(reOrder.addNum) : "0"));
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("小计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        // This is the sum of the listed rows only. For an unpaid add-on bill it covers that
        // round's items, so it can differ from the order total printed on the next line.
        mByteSb.append(StringUtil.getDecimalStrValue(menuAmount));
        mByteSb.append("\n");
        mByteSb.append("总计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        mByteSb.append(StringUtil.getDecimalStrValue(reOrder.amount));
        mByteSb.append("\n");

        // The memo is checked after trimming, so a memo made only of spaces prints no line.
        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            mByteSb.append("总注:");
            mByteSb.append(StringUtil.getValue(reOrder.memo));
            mByteSb.append("\n");
        }

        // The payment section prints only for a non-empty list. fkAmount collects every payment's
        // amount for the paid subtotal and the amount still due.
        if (!EmptyUtils.isEmpty(rePays)) {
            mByteSb.append("\n\n");
            mByteSb.append(getString(LDEscCommand.alignment_center01));
            mByteSb.append("------------------  付款明细  ------------------");
            mByteSb.append(getString(LDEscCommand.alignment_left00));
            mByteSb.append("\n");

            BigDecimal fkAmount = BigDecimal.ZERO;

            for (RePay pay : rePays) {
                // Each payment's amount counts toward the paid total, whichever of the three row
                // layouts below is printed for it.
                fkAmount = fkAmount.add(pay.amount);

                // Chooses the row layout. A non-zero change or a non-zero balance gets a two-value
                // row; anything else gets a single-amount row. Zero counts the same as blank, so a
                // payment with change 0 and balance 0 prints as a plain row.
                if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) ||
                        (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {

                    if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        // Change is stored apart from the amount, so the tendered sum is rebuilt
                        // here. For example, amount 48 with change 2 prints 50 and then 2 after
                        // the change label.
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("找零:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.change));
                        mByteSb.append("\n");
                    } else {
                        // Reached only when change is zero or blank and balance is non-zero. The
                        // row shows the amount and then the balance under its own label.
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("券多款:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.balance));
                        mByteSb.append("\n");
                    }
                } else {
                    // A plain payment row: the name, then the amount pushed right by the position
                    // bytes and 30 spaces.
                    mByteSb.append(StringUtil.getValue(pay.payName));
                    mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
                    mByteSb.append(getEmptyString(0, 30));
                    mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                    mByteSb.append("\n");
                }
            }

            // The paid subtotal is the plain sum of amounts and never includes change. With the
            // 48-plus-2 example above, 48 counts here, not 50.
            mByteSb.append("小计");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(fkAmount, 2));
            mByteSb.append("\n");
            //判断是否还需要补缴 直接用订单额减已付额
            BigDecimal resAmount = reOrder.amount.subtract(fkAmount);
            mByteSb.append("还需");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            // The amount still due is the order total minus the paid total. For example, order
            // amount 100 with payments of 60 and 30 gives 10. It drops below zero when payments
            // exceed the order amount.
            mByteSb.append(StringUtil.getDecimalIntStrValue(resAmount, 2));
            mByteSb.append("\n");
        }

        // The QR block prints whenever the order carries a non-blank qrCode, whether or not the
        // order is paid. The takeout bills add an isPayoff check here.
        if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
            String liveQRCode = StringUtil.getValue(reOrder.qrCode).trim();

            // Only URL-like codes produce a QR image. A qrCode that neither URLUtil nor
            // Patterns.WEB_URL accepts prints nothing at all.
            if (URLUtil.isValidUrl(liveQRCode) || Patterns.WEB_URL.matcher(liveQRCode).matches()) {

                // A URL ending in one of these eight extensions is treated as a picture of a code,
                // so the picture is fetched and its content decoded. Any other URL is printed as
                // the code's content itself. Mixed-case endings such as .Png match none of the
                // eight and take the other branch.
                if (liveQRCode.endsWith(".BMP") || liveQRCode.endsWith(".bmp")
                        || liveQRCode.endsWith(".JPEG") || liveQRCode.endsWith(".jpeg")
                        || liveQRCode.endsWith(".JPG") || liveQRCode.endsWith(".jpg")
                        || liveQRCode.endsWith(".PNG") || liveQRCode.endsWith(".png")) {
                    try {
                        // submit().get() blocks the calling thread until Glide has loaded the
                        // image or failed, so building this bill waits on the download.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                                .load(liveQRCode)
                                .submit()
                                .get();
                        // Reads the QR content out of the downloaded picture. The printer then
                        // renders a new code from that text instead of printing the picture.
                        String decodeResult = QRCodeParseUtils.syncDecodeQRCode(bitmapDrawable.getBitmap());

                        mByteSb.append(getString(LDEscCommand.alignment_center01));
                        mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                        mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                        // The store-data header from getStoreQRCodeData comes first, then the
                        // content as UTF-8 bytes, then the print command. The print command
                        // renders what was stored, so this order has to stay.
                        mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(decodeResult))));
                        mByteSb.append(getString(StringUtil.getValue(decodeResult).getBytes("utf-8")));
                        mByteSb.append(getString(LDEscCommand.printQRCode));
                        mByteSb.append(getString(LDEscCommand.printNextLine));
                        mByteSb.append(getString(LDEscCommand.alignment_left00));
                    } catch (Exception e) {
                        // Any load, cast or decode failure is logged and swallowed, so the bill
                        // still prints, without the code.
                        ExceptionUtil.pST(e);
                    }
                } else {

                    // Non-image URL: the raw qrCode text is stored and printed as the code. Unlike
                    // the image branch, alignment is not changed here.
                    mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                    mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                    mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(reOrder.qrCode))));
                    mByteSb.append(getString(StringUtil.getValue(reOrder.qrCode).getBytes("utf-8")));
                    mByteSb.append(getString(LDEscCommand.printQRCode));
                    mByteSb.append(getString(LDEscCommand.printNextLine));
                }
            }
        }

        // shopName and shopSite are joined with +, so a null value prints as the text null.
        mByteSb.append("欢迎光临" + shopName + "\n");
        mByteSb.append(shopSite + "\n\n\n\n\n");
        // Five newlines feed the footer past the print head before the cut command.
        mByteSb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        // The whole buffer is encoded in one pass; this bill carries no raster data.
        return mByteSb.toString().getBytes("GBK");
    }

    /**
     * Builds the takeout customer bill. It shares the item table, payment section and QR branches
     * with the dine-in bill. It adds the channel tag, serial number, delivery mode and customer
     * contact lines, and prints the QR code only while the order is not paid off. Three stored
     * switches decide which contact and remark lines print in the large font.
     */
    public static byte[] getOrderingWMBillBytes(Context mContext, ReOrder reOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, String shopName, String shopSite) throws Exception {
        // Master switch: neither size option below takes effect unless this one is also on.
        boolean isOpenBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        // Together with the master switch, prints the name, phone and address lines in the large
        // font.
        boolean isOpenDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
        // Together with the master switch, prints the memo and remark lines in the large font.
        boolean isOpenRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
        StringBuffer mByteSb = new StringBuffer();
        mByteSb.append(getString(LDEscCommand.reset));
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("外卖消费单\n");
        mByteSb.append("[");
        // getOrderChannel turns the islive code into a source label, shown in brackets under the
        // title.
        mByteSb.append(getOrderChannel(StringUtil.getValue(reOrder.islive)));
        mByteSb.append("]\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));

        // 如果外卖的厅名台名为空，就不输出
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.hallName)) || !EmptyUtils.isEmpty(StringUtil.getValue(reOrder.tableName))) {
            // The hall and table row prints when either name is non-empty; the missing one then
            // shows as blank.
            mByteSb.append(getString(LDEscCommand.alignment_left00));

            mByteSb.append("厅 名:");
            mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
            mByteSb.append(StringUtil.getValue(reOrder.hallName));
            mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 14));
            mByteSb.append("台 名:");
            mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
            mByteSb.append(StringUtil.getValue(reOrder.tableName));
            mByteSb.append("\n");
        }

        // The serial number is in the large font; the plain font is restored right after its line.
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("流水号:");
        mByteSb.append(StringUtil.getValue(reTOOrder.daySn));
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("门店名称:");
        mByteSb.append(StringUtil.getValue(shopName));
        mByteSb.append("\n");
        mByteSb.append("账单号:");
        mByteSb.append(StringUtil.getValue(reOrder.shopOrderId));
        mByteSb.append("\n");
        mByteSb.append("配 送:");
        // wmGet decides the mode: a value that counts as zero means store delivery, anything else
        // store pickup. The time label two lines below uses the same test.
        mByteSb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "门店配送" : "门店自提");
        mByteSb.append("\n");
        String delayTime = StringUtil.getValue(reTOOrder.delayTime);
        // A blank delayTime means no scheduled time, so the deliver-now label prints in its place.
        String timeVal = (delayTime.trim().isEmpty()) ? "立即送达" : delayTime;
        mByteSb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "预定时间:" : "到店时间:");
        mByteSb.append(timeVal);
        mByteSb.append("\n");

        // Each contact line is skipped when empty. With both switches on, the line is wrapped in
        // the large font and the plain font is restored after its newline.
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.wmName))) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("姓名:");
                mByteSb.append(StringUtil.getValue(reTOOrder.wmName));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("姓名:");
                mByteSb.append(StringUtil.getValue(reTOOrder.wmName));
                mByteSb.append("\n");
            }
        }
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("电话:");
                mByteSb.append(StringUtil.getValue(reTOOrder.phone));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("电话:");
                mByteSb.append(StringUtil.getValue(reTOOrder.phone));
                mByteSb.append("\n");
            }
        }
        // An address equal to the pickup-at-store marker is not printed, so pickup orders show no
        // address line.
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.addr)) && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("地址:");
                mByteSb.append(StringUtil.getValue(reTOOrder.addr));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("地址:");
                mByteSb.append(StringUtil.getValue(reTOOrder.addr));
                mByteSb.append("\n");
            }
        }

        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("商 品");
        mByteSb.append(getEmptyString(0, 10));
        mByteSb.append("数量");
        mByteSb.append(getEmptyString(0, 5));
        mByteSb.append("单位");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("单价");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("金额");
        mByteSb.append("\n");
        // Same detail filter as the dine-in bill: the order's addNum only when there are no
        // payments, otherwise "0".
        mByteSb.append(getDetailsString(mContext, reDetails, EmptyUtils.isEmpty(rePays) ? StringUtil.getValue(reOrder.addNum) : "0"));
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("小计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        mByteSb.append(StringUtil.getDecimalStrValue(menuAmount));
        mByteSb.append("\n");
        // The delivery fee line prints only for a non-zero fee. The value is compared as a
        // decimal, so any zero form of the fee hides the line.
        if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
            mByteSb.append("配送费: ￥");
            mByteSb.append(StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee));
            mByteSb.append("\n");
        }
        mByteSb.append("总计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        mByteSb.append(StringUtil.getDecimalStrValue(reOrder.amount));
        mByteSb.append("\n");

        // The store memo is enlarged only when the master switch and the remark switch are both
        // on.
        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            if (isOpenBakeHangUp && isOpenRemarkDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("总注:");
                mByteSb.append(StringUtil.getValue(reOrder.memo));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("总注:");
                mByteSb.append(StringUtil.getValue(reOrder.memo));
                mByteSb.append("\n");
            }
        }

        // The takeout remark prints only when it is non-blank and differs, after trimming, from
        // the memo. A remark copied into the memo therefore does not print twice.
        if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(reOrder.memo).trim())) {
            if (isOpenBakeHangUp && isOpenRemarkDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("备注:");
                mByteSb.append(StringUtil.getValue(reTOOrder.describe));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("备注:");
                mByteSb.append(StringUtil.getValue(reTOOrder.describe));
                mByteSb.append("\n");
            }
        }

        // This payment section is identical to the dine-in bill's; the amount still due is again
        // the order amount minus payments.
        if (!EmptyUtils.isEmpty(rePays)) {
            mByteSb.append("\n\n");
            mByteSb.append(getString(LDEscCommand.alignment_center01));
            mByteSb.append("------------------  付款明细  ------------------");
            mByteSb.append(getString(LDEscCommand.alignment_left00));
            mByteSb.append("\n");

            BigDecimal fkAmount = BigDecimal.ZERO;

            for (RePay pay : rePays) {
                fkAmount = fkAmount.add(pay.amount);

                if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) ||
                        (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {

                    if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("找零:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.change));
                        mByteSb.append("\n");
                    } else {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("券多款:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.balance));
                        mByteSb.append("\n");
                    }
                } else {
                    mByteSb.append(StringUtil.getValue(pay.payName));
                    mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
                    mByteSb.append(getEmptyString(0, 30));
                    mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                    mByteSb.append("\n");
                }
            }

            mByteSb.append("小计");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(fkAmount, 2));
            mByteSb.append("\n");
            //判断是否还需要补缴 直接用订单额减已付额
            BigDecimal resAmount = reOrder.amount.subtract(fkAmount);
            mByteSb.append("还需");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(resAmount, 2));
            mByteSb.append("\n");
        }

        // 输出支付二维码，不是已付状态，二维码相关信息不为空
        if (!StringUtil.getBooleanValue(reOrder.isPayoff) && !StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
            // Only an unpaid order reaches this point. The URL and image-extension rules are the
            // same as on the dine-in bill.
            String liveQRCode = StringUtil.getValue(reOrder.qrCode).trim();
            if (URLUtil.isValidUrl(liveQRCode) || Patterns.WEB_URL.matcher(liveQRCode).matches()) {

                if (liveQRCode.endsWith(".BMP") || liveQRCode.endsWith(".bmp")
                        || liveQRCode.endsWith(".JPEG") || liveQRCode.endsWith(".jpeg")
                        || liveQRCode.endsWith(".JPG") || liveQRCode.endsWith(".jpg")
                        || liveQRCode.endsWith(".PNG") || liveQRCode.endsWith(".png")) {
                    try {
                        // Same blocking Glide load as on the dine-in bill. A failure is logged
                        // below and the code is left out.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                                .load(liveQRCode)
                                .submit()
                                .get();
                        String decodeResult = QRCodeParseUtils.syncDecodeQRCode(bitmapDrawable.getBitmap());

                        mByteSb.append(getString(LDEscCommand.alignment_center01));
                        mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                        mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                        mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(decodeResult))));
                        mByteSb.append(getString(StringUtil.getValue(decodeResult).getBytes("utf-8")));
                        mByteSb.append(getString(LDEscCommand.printQRCode));
                        mByteSb.append(getString(LDEscCommand.printNextLine));
                        mByteSb.append(getString(LDEscCommand.alignment_left00));
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                } else {
                    // Non-image URL: its text is printed as the code's content, and alignment is
                    // left unchanged.
                    mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                    mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                    mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(reOrder.qrCode))));
                    mByteSb.append(getString(StringUtil.getValue(reOrder.qrCode).getBytes("utf-8")));
                    mByteSb.append(getString(LDEscCommand.printQRCode));
                    mByteSb.append(getString(LDEscCommand.printNextLine));
                }
            }
        }

        // Same footer, feed and cut as the dine-in bill.
        mByteSb.append("欢迎光临" + shopName + "\n");
        mByteSb.append(shopSite + "\n\n\n\n\n");
        mByteSb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        return mByteSb.toString().getBytes("GBK");
    }

    /**
     * Builds the bake-up dine-in bill. It has a shop logo raster after the title, a slogan, a
     * serial number derived from shopOrderId, the item table, the payments and a QR block with a
     * scan caption. Unlike the plain dine-in bill it has no order total line, and the amount still
     * due is measured against menuAmount.
     */
    public static byte[] getBakeUpOrderingBillBytes(Context mContext, ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, String shopName, String shopSite, String shopLogo) throws Exception {
        StringBuffer mByteSb = new StringBuffer();
        mByteSb.append(getString(LDEscCommand.reset));
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("消费单\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        // The logo's raster bytes are no text, so they stay out of the GBK string and are put back
        // at this place when the bill is encoded at the end.
        int logoIndex = mByteSb.length();
        // Stays empty when the logo cannot be loaded; the splice at the end then adds nothing and
        // the bill prints without a logo.
        byte[] logoBytes = new byte[0];
        try {
            // The logo is fetched from shopLogo with the same blocking Glide call used for QR
            // images.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                    .load(shopLogo)
                    .submit()
                    .get();
            // The raster header and pixel data are both built from the bitmap at its own width.
            // addBytes joins them into the one block that goes back in at logoIndex.
            logoBytes = LANPrinter.addBytes(LDEscCommand.getRastBitImagePrepare(bitmapDrawable.getBitmap(), bitmapDrawable.getBitmap().getWidth(), 0),
                    LDEscCommand.getRastBitImageData(bitmapDrawable.getBitmap(), bitmapDrawable.getBitmap().getWidth()));
        } catch (Exception e) {
            // A failed load, a result that is not a BitmapDrawable, or a raster error is logged
            // and leaves logoBytes empty.
            ExceptionUtil.pST(e);
        }
        mByteSb.append("─── 味 爱 领 鲜 每 一 天 ───\n");
        mByteSb.append("\n\n");
        mByteSb.append(getString(LDEscCommand.alignment_left00));
        mByteSb.append("流水号:");
        // LibraryPImpl derives the serial number from shopOrderId; this bill has no takeout record
        // to take it from.
        mByteSb.append(LibraryPImpl.getShopOrderIdSerialNumber(reOrder.shopOrderId));
        mByteSb.append("\n");
        mByteSb.append("门店名称:");
        mByteSb.append(StringUtil.getValue(shopName));
        mByteSb.append("\n");
        mByteSb.append("订单号:");
        mByteSb.append(StringUtil.getValue(reOrder.shopOrderId));
        mByteSb.append("\n");
        mByteSb.append("点单员:");
        mByteSb.append(StringUtil.getValue(reOrder.palmId));
        mByteSb.append("\n");
        // The current time, as on the plain dine-in bill, on a line of its own.
        mByteSb.append(getAddTime(reOrder, false));
        mByteSb.append("\n");
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("商 品");
        mByteSb.append(getEmptyString(0, 10));
        mByteSb.append("数量");
        mByteSb.append(getEmptyString(0, 5));
        mByteSb.append("单位");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("单价");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("金额");
        mByteSb.append("\n");
        mByteSb.append(getDetailsString(mContext, reDetails, EmptyUtils.isEmpty(rePays) ? StringUtil.getValue(reOrder.addNum) : "0"));
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("小计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        // The subtotal of the listed rows. No order total follows on this layout.
        mByteSb.append(StringUtil.getDecimalStrValue(menuAmount));
        mByteSb.append("\n");

        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            mByteSb.append("总注:");
            mByteSb.append(StringUtil.getValue(reOrder.memo));
            mByteSb.append("\n");
        }

        // The payment rows follow the same three layouts as the plain bills; only the due amount
        // below differs.
        if (!EmptyUtils.isEmpty(rePays)) {
            mByteSb.append("\n\n");
            mByteSb.append(getString(LDEscCommand.alignment_center01));
            mByteSb.append("------------------  付款明细  ------------------");
            mByteSb.append(getString(LDEscCommand.alignment_left00));
            mByteSb.append("\n");

            BigDecimal fkAmount = BigDecimal.ZERO;

            for (RePay pay : rePays) {
                fkAmount = fkAmount.add(pay.amount);

                if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) ||
                        (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {

                    if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("找零:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.change));
                        mByteSb.append("\n");
                    } else {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("券多款:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.balance));
                        mByteSb.append("\n");
                    }
                } else {
                    mByteSb.append(StringUtil.getValue(pay.payName));
                    mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
                    mByteSb.append(getEmptyString(0, 30));
                    mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                    mByteSb.append("\n");
                }
            }

            mByteSb.append("小计");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(fkAmount, 2));
            mByteSb.append("\n");
            //判断是否还需要补缴 直接用商品小计减已付额
            BigDecimal resAmount = menuAmount.subtract(fkAmount);
            // The due amount uses menuAmount. When payments exist, addNum was forced to "0", so
            // menuAmount covers every item. For example, items totalling 58 and payments of 50
            // give 8.
            mByteSb.append("还需");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(resAmount, 2));
            mByteSb.append("\n");
        }

        // Centring and zero character spacing are set as soon as qrCode is non-blank, before the
        // URL checks. They stay in effect for the rest of the bill even when no code ends up
        // printed.
        if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {

            mByteSb.append(getString(LDEscCommand.alignment_center01));

            mByteSb.append(getString(LDEscCommand.CharSpace_0Dots));

            String liveQRCode = StringUtil.getValue(reOrder.qrCode).trim();

            // Same URL and extension rules as the plain bills. A code that is not a URL leaves
            // only the centring and spacing settings behind.
            if (URLUtil.isValidUrl(liveQRCode) || Patterns.WEB_URL.matcher(liveQRCode).matches()) {

                if (liveQRCode.endsWith(".BMP") || liveQRCode.endsWith(".bmp")
                        || liveQRCode.endsWith(".JPEG") || liveQRCode.endsWith(".jpeg")
                        || liveQRCode.endsWith(".JPG") || liveQRCode.endsWith(".jpg")
                        || liveQRCode.endsWith(".PNG") || liveQRCode.endsWith(".png")) {
                    try {
                        // Same blocking load and decode as on the plain dine-in bill. A failure is
                        // logged and the code and its caption are both skipped.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                                .load(liveQRCode)
                                .submit()
                                .get();
                        String decodeResult = QRCodeParseUtils.syncDecodeQRCode(bitmapDrawable.getBitmap());

                        mByteSb.append(getString(LDEscCommand.alignment_center01));
                        mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                        mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                        mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(decodeResult))));
                        mByteSb.append(getString(StringUtil.getValue(decodeResult).getBytes("utf-8")));
                        mByteSb.append(getString(LDEscCommand.printQRCode));
                        // The scan-to-pay caption sits between the print command and the final
                        // line feed.
                        mByteSb.append("请使用微信扫码支付\n");
                        mByteSb.append(getString(LDEscCommand.printNextLine));
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                } else {

                    // The non-image URL branch centres again and prints the qrCode text as the
                    // code, followed by the same caption.
                    mByteSb.append(getString(LDEscCommand.alignment_center01));
                    mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                    mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                    mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(reOrder.qrCode))));
                    mByteSb.append(getString(StringUtil.getValue(reOrder.qrCode).getBytes("utf-8")));
                    mByteSb.append(getString(LDEscCommand.printQRCode));
                    mByteSb.append("请使用微信扫码支付\n");
                    mByteSb.append(getString(LDEscCommand.printNextLine));
                }
            }
        }

        // Footer: a blank line, then the welcome line in the large font and the slogan in the
        // plain font.
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("欢迎光临" + shopName + "\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("把新鲜带回家 把爱带回家!\n");
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        // logoIndex counts characters in the buffer. Nothing is inserted before it after it was
        // taken, so cutting the text at that index splits it exactly where the title block ended.
        String bill = mByteSb.toString();
        return LANPrinter.addBytes(LANPrinter.addBytes(bill.substring(0, logoIndex).getBytes("GBK"), logoBytes),
                bill.substring(logoIndex).getBytes("GBK"));
    }

    /**
     * Builds the bake-up takeout bill. It has the shop name and channel as title, the logo raster,
     * then the takeout serial number, delivery mode and contact lines. These are followed by the
     * clerk and time, the item table, the delivery fee, the notes, the payments and a QR block for
     * unpaid orders only. The contact fields are skipped when blank after trimming.
     */
    public static byte[] getBakeUpOrderingWMBillBytes(Context mContext, ReOrder reOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, String shopName, String shopSite, String shopLogo) throws Exception {
        boolean isOpenBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        boolean isOpenDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
        boolean isOpenRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");
        StringBuffer mByteSb = new StringBuffer();
        mByteSb.append(getString(LDEscCommand.reset));
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append(StringUtil.getValue(shopName));
        mByteSb.append("\n");
        mByteSb.append("[");
        mByteSb.append(getOrderChannel(StringUtil.getValue(reOrder.islive)));
        mByteSb.append("]\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        // The logo's raster bytes are kept apart from the text, as on the bake-up dine-in bill.
        int logoIndex = mByteSb.length();
        // Empty unless the logo loads; the same splice at logoIndex puts it back at the end.
        byte[] logoBytes = new byte[0];
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                    .load(shopLogo)
                    .submit()
                    .get();
            logoBytes = LANPrinter.addBytes(LDEscCommand.getRastBitImagePrepare(bitmapDrawable.getBitmap(), bitmapDrawable.getBitmap().getWidth(), 0),
                    LDEscCommand.getRastBitImageData(bitmapDrawable.getBitmap(), bitmapDrawable.getBitmap().getWidth()));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        mByteSb.append("─── 味 爱 领 鲜 每 一 天 ───\n");
        mByteSb.append("\n\n");
        mByteSb.append(getString(LDEscCommand.alignment_left00));

        // The serial number comes from reTOOrder.daySn, not from shopOrderId as on the bake-up
        // dine-in bill.
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("流水号:");
        mByteSb.append(StringUtil.getValue(reTOOrder.daySn));
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("门店名称:");
        mByteSb.append(StringUtil.getValue(shopName));
        mByteSb.append("\n");
        mByteSb.append("订单号:");
        mByteSb.append(StringUtil.getValue(reOrder.shopOrderId));
        mByteSb.append("\n");
        mByteSb.append("配 送:");
        mByteSb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "门店配送" : "门店自提");
        mByteSb.append("\n");
        String delayTime = StringUtil.getValue(reTOOrder.delayTime);
        String timeVal = (delayTime.trim().isEmpty()) ? "立即送达" : delayTime;
        mByteSb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet)) ? "预定时间:" : "到店时间:");
        mByteSb.append(timeVal);
        mByteSb.append("\n");

        // The same two switches as on the plain takeout bill decide whether name, phone and
        // address use the large font.
        if (!StringUtil.getValue(reTOOrder.wmName).trim().isEmpty()) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("姓名:");
                mByteSb.append(StringUtil.getValue(reTOOrder.wmName));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("姓名:");
                mByteSb.append(StringUtil.getValue(reTOOrder.wmName));
                mByteSb.append("\n");
            }
        }
        if (!StringUtil.getValue(reTOOrder.phone).trim().isEmpty()) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("电话:");
                mByteSb.append(StringUtil.getValue(reTOOrder.phone));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("电话:");
                mByteSb.append(StringUtil.getValue(reTOOrder.phone));
                mByteSb.append("\n");
            }
        }
        // The same pickup-marker rule for the address as on the plain takeout bill.
        if (!StringUtil.getValue(reTOOrder.addr).trim().isEmpty() && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")) {
            if (isOpenBakeHangUp && isOpenDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("地址:");
                mByteSb.append(StringUtil.getValue(reTOOrder.addr));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("地址:");
                mByteSb.append(StringUtil.getValue(reTOOrder.addr));
                mByteSb.append("\n");
            }
        }
        // Clerk and print time appear on this takeout layout only, after the contact lines.
        mByteSb.append("点单员:");
        mByteSb.append(StringUtil.getValue(reOrder.palmId));
        mByteSb.append("\n");
        mByteSb.append(getAddTime(reOrder, false));
        mByteSb.append("\n");
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("商 品");
        mByteSb.append(getEmptyString(0, 10));
        mByteSb.append("数量");
        mByteSb.append(getEmptyString(0, 5));
        mByteSb.append("单位");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("单价");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("金额");
        mByteSb.append("\n");
        // The detail filter and menuAmount work as on the bake-up dine-in bill.
        mByteSb.append(getDetailsString(mContext, reDetails, EmptyUtils.isEmpty(rePays) ? StringUtil.getValue(reOrder.addNum) : "0"));
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("小计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        mByteSb.append(StringUtil.getDecimalStrValue(menuAmount));
        mByteSb.append("\n");
        if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
            mByteSb.append("配送费: ￥");
            mByteSb.append(StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee));
            mByteSb.append("\n");
        }
        // 门店总注
        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            if (isOpenBakeHangUp && isOpenRemarkDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("总注:");
                mByteSb.append(StringUtil.getValue(reOrder.memo));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("总注:");
                mByteSb.append(StringUtil.getValue(reOrder.memo));
                mByteSb.append("\n");
            }
        }
        //外卖备注
        if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(reOrder.memo).trim())) {
            if (isOpenBakeHangUp && isOpenRemarkDoubleSize) {
                mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
                mByteSb.append("备注:");
                mByteSb.append(StringUtil.getValue(reTOOrder.describe));
                mByteSb.append("\n");
                mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                mByteSb.append("备注:");
                mByteSb.append(StringUtil.getValue(reTOOrder.describe));
                mByteSb.append("\n");
            }
        }
        //支付信息
        if (!EmptyUtils.isEmpty(rePays)) {
            mByteSb.append("\n\n");
            mByteSb.append(getString(LDEscCommand.alignment_center01));
            mByteSb.append("------------------  付款明细  ------------------");
            mByteSb.append(getString(LDEscCommand.alignment_left00));
            mByteSb.append("\n");

            BigDecimal fkAmount = BigDecimal.ZERO;

            for (RePay pay : rePays) {
                fkAmount = fkAmount.add(pay.amount);

                if ((!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) ||
                        (!StringUtil.getValue(pay.balance).trim().isEmpty() && pay.balance.compareTo(BigDecimal.ZERO) != 0)) {

                    if (!StringUtil.getValue(pay.change).trim().isEmpty() && pay.change.compareTo(BigDecimal.ZERO) != 0) {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount.add(pay.change), 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("找零:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.change));
                        mByteSb.append("\n");
                    } else {
                        mByteSb.append(StringUtil.getValue(pay.payName));
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                        mByteSb.append(getEmptyString(0, 4));
                        mByteSb.append("券多款:");
                        mByteSb.append(getEmptyString(0, 10));
                        mByteSb.append(StringUtil.getDecimalIntStrValue(pay.balance));
                        mByteSb.append("\n");
                    }
                } else {
                    mByteSb.append(StringUtil.getValue(pay.payName));
                    mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
                    mByteSb.append(getEmptyString(0, 30));
                    mByteSb.append(StringUtil.getDecimalIntStrValue(pay.amount, 2));
                    mByteSb.append("\n");
                }
            }

            mByteSb.append("小计");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(fkAmount, 2));
            mByteSb.append("\n");
            //判断是否还需要补缴 直接用商品小计减已付额
            BigDecimal resAmount = menuAmount.subtract(fkAmount);
            // The due amount again uses menuAmount, so the delivery fee is not part of it. For
            // example, items 40, fee 5 and payments 40 give 0.
            mByteSb.append("还需");
            mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
            mByteSb.append(getEmptyString(0, 35));
            mByteSb.append(StringUtil.getDecimalIntStrValue(resAmount, 2));
            mByteSb.append("\n");
        }

        // Unpaid orders only. Centring and zero character spacing are set before the URL checks,
        // as on the bake-up dine-in bill.
        if (!StringUtil.getBooleanValue(reOrder.isPayoff) && !StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
            mByteSb.append(getString(LDEscCommand.alignment_center01));
            mByteSb.append(getString(LDEscCommand.CharSpace_0Dots));
            String liveQRCode = StringUtil.getValue(reOrder.qrCode).trim();
            if (URLUtil.isValidUrl(liveQRCode) || Patterns.WEB_URL.matcher(liveQRCode).matches()) {

                if (liveQRCode.endsWith(".BMP") || liveQRCode.endsWith(".bmp")
                        || liveQRCode.endsWith(".JPEG") || liveQRCode.endsWith(".jpeg")
                        || liveQRCode.endsWith(".JPG") || liveQRCode.endsWith(".jpg")
                        || liveQRCode.endsWith(".PNG") || liveQRCode.endsWith(".png")) {
                    try {
                        // Same blocking load and decode as the other bills; a failure is logged
                        // below and the code is skipped.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) Glide.with(mContext)
                                .load(liveQRCode)
                                .submit()
                                .get();
                        String decodeResult = QRCodeParseUtils.syncDecodeQRCode(bitmapDrawable.getBitmap());

                        mByteSb.append(getString(LDEscCommand.alignment_center01));
                        mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                        mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                        mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(decodeResult))));
                        mByteSb.append(getString(StringUtil.getValue(decodeResult).getBytes("utf-8")));
                        mByteSb.append(getString(LDEscCommand.printQRCode));
                        mByteSb.append("请使用微信扫码支付\n");
                        mByteSb.append(getString(LDEscCommand.printNextLine));
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                } else {

                    mByteSb.append(getString(LDEscCommand.alignment_center01));
                    mByteSb.append(getString(LDEscCommand.errorCorrectionLevelForQRCode_0x32));
                    mByteSb.append(getString(LDEscCommand.sizeOfModuleForQRCode_5));
                    mByteSb.append(getString(LDEscCommand.getStoreQRCodeData(StringUtil.getValue(reOrder.qrCode))));
                    mByteSb.append(getString(StringUtil.getValue(reOrder.qrCode).getBytes("utf-8")));
                    mByteSb.append(getString(LDEscCommand.printQRCode));
                    mByteSb.append("请使用微信扫码支付\n");
                    mByteSb.append(getString(LDEscCommand.printNextLine));
                }
            }
        }

        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("欢迎光临" + shopName + "\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("把新鲜带回家 把爱带回家!\n");
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        // The same split-and-splice around logoIndex as on the bake-up dine-in bill.
        String bill = mByteSb.toString();
        return LANPrinter.addBytes(LANPrinter.addBytes(bill.substring(0, logoIndex).getBytes("GBK"), logoBytes),
                bill.substring(logoIndex).getBytes("GBK"));
    }

    /**
     * Builds the kitchen slip as bytes, with the content that sendKitchenOrderingBillBytes writes
     * to a stream. Each XPEscCommand builder result is decoded through getString, and the whole
     * slip is encoded to GBK at the end. Rows come from getKitchenDetailsString with the order's
     * own addNum, so an add-on round lists only its items whether or not payments exist.
     */
    public static byte[] getKitchenOrderingBillBytes(Context mContext, ReOrder reOrder, ArrayList<ReDetail> reDetails, String shopName, String serialNumber) throws Exception {
        // getKitchenDetailsString appends its rows into this same builder.
        StringBuilder mByteSb = new StringBuilder();

        mByteSb.append(getString(XPEscCommand.getInitializePrinter()));
        // Line spacing 30 is set right after initialization and holds for the whole slip.
        mByteSb.append(getString(XPEscCommand.setLineSpacing((byte) 30)));
        mByteSb.append(getString(XPEscCommand.getTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF)));
        mByteSb.append(getString(XPEscCommand.getSelectJustification(XPEscCommand.JUSTIFICATION.CENTER)));
        // The mode with the two middle flags on is used for the title and for the hall and table
        // values. The all-off mode restores plain text after each of them.
        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));

        // The whole-order tag and the shop name share the first line.
        mByteSb.append(getString(XPEscCommand.getText("[" + "总单" + "]")));
        mByteSb.append(getString(XPEscCommand.getText(shopName)));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
        // 如果是追加单，要输出追加标签
        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) &&
                StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
            // The add-on tag prints only for a non-zero addNum; for example, addNum "3" prints
            // [追加3] on its own line.
            mByteSb.append(getString(XPEscCommand.getText("[" + "追加" + StringUtil.getValue(reOrder.addNum) + "]" + "\n")));
        }

        // This line feed runs whether or not the add-on tag printed, so the header always starts
        // on a fresh line.
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));
        mByteSb.append(getString(XPEscCommand.getSelectJustification(XPEscCommand.JUSTIFICATION.LEFT)));
        mByteSb.append(getString(XPEscCommand.getText("厅 名:")));
        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));
        // hallName is passed as stored, while tableName, shopOrderId and the other values go
        // through getValue first.
        mByteSb.append(getString(XPEscCommand.getText(reOrder.hallName)));
        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
        // 310 is the offset of the right-hand field on each two-field row. 185, 285 and 385 place
        // the table headings, and 400 places the subtotal amount.
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
        mByteSb.append(getString(XPEscCommand.getText("台 名:")));
        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF)));
        mByteSb.append(getString(XPEscCommand.getText(reOrder.tableName)));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        mByteSb.append(getString(XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF)));
        mByteSb.append(getString(XPEscCommand.getText("账单号:")));
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.shopOrderId))));
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
        mByteSb.append(getString(XPEscCommand.getText("人数:  ")));
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.peopleNum))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        mByteSb.append(getString(XPEscCommand.getText("点单员:")));
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.palmId))));
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 310)));
        // The print time, because getAddTime is called in non-refund mode.
        mByteSb.append(getString(XPEscCommand.getText(getAddTime(reOrder, false))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        mByteSb.append(getString(XPEscCommand.getText(getIntervalLineString(48))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        mByteSb.append(getString(XPEscCommand.getText("商 品")));
        // The row values are placed at 195, 285 and 340 by addKitchenDetailData, not at these
        // heading offsets.
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 185)));
        mByteSb.append(getString(XPEscCommand.getText("数量")));
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 285)));
        mByteSb.append(getString(XPEscCommand.getText("单位")));
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 385)));
        mByteSb.append(getString(XPEscCommand.getText("注释")));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        // This must follow the heading row, because it appends one row per matching detail
        // directly into mByteSb.
        getKitchenDetailsString(mContext, reDetails, StringUtil.getValue(reOrder.addNum), mByteSb);

        mByteSb.append(getString(XPEscCommand.getText(getIntervalLineString(48))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));
        mByteSb.append(getString(XPEscCommand.getText("小计")));
        mByteSb.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 400)));
        mByteSb.append(getString(XPEscCommand.getText("￥")));
        // The amount is printed as getValue renders it, without the decimal formatting the
        // customer bills use.
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.amount))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));

        // 门店总注
        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            mByteSb.append(getString(XPEscCommand.getText("总注:")));
            mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(reOrder.memo))));
            mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));
        }

        mByteSb.append(getString(XPEscCommand.getText("NO.")));
        // The footer line reads NO., today's date in the Constant.yyyy_MM_dd pattern, the shop
        // name and serialNumber, joined by dashes. For example, serialNumber 12 ends the line with
        // -12.
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)))));
        mByteSb.append(getString(XPEscCommand.getText("-")));
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(shopName))));
        mByteSb.append(getString(XPEscCommand.getText("-")));
        mByteSb.append(getString(XPEscCommand.getText(StringUtil.getValue(serialNumber))));
        mByteSb.append(getString(XPEscCommand.getPrintAndLineFeed()));
        // getCutAndFeedPaper receives 50 and ends the slip.
        mByteSb.append(getString(XPEscCommand.getCutAndFeedPaper((byte) 50)));

        return mByteSb.toString().getBytes("GBK");
    }

    /**
     * Builds the refund bill for cancelled items. A five-row asterisk banner and the refund title
     * mark it. Rows come from getDetailCancelsString with negated amounts, and the subtotal is the
     * negated sum from getDetailCancelsAmount. menuAmount is neither read nor changed here.
     */
    public static byte[] getOrderRefundBillBytes(Context mContext, ReOrder reOrder, ArrayList<ReDetailDel> reDetailDels, String shopName, String shopSite, String reason) throws Exception {
        StringBuffer mByteSb = new StringBuffer();
        mByteSb.append(getString(LDEscCommand.reset));
        mByteSb.append(getString(LDEscCommand.alignment_center01));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        // Five rows of 20 asterisks in the plain font open the bill before the large title.
        mByteSb.append(getRefundIntervalLineString(20));
        mByteSb.append("\n");
        mByteSb.append(getRefundIntervalLineString(20));
        mByteSb.append("\n");
        mByteSb.append(getRefundIntervalLineString(20));
        mByteSb.append("\n");
        mByteSb.append(getRefundIntervalLineString(20));
        mByteSb.append("\n");
        mByteSb.append(getRefundIntervalLineString(20));
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append("退品单");
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("[消费分单]");
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.alignment_left00));
        mByteSb.append("厅 名:");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append(StringUtil.getValue(reOrder.hallName));
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 17));
        mByteSb.append("台 名:");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontHW));
        mByteSb.append(StringUtil.getValue(reOrder.tableName));
        mByteSb.append("\n");
        mByteSb.append(getString(LDEscCommand.fontStyleFrontA));
        mByteSb.append("账单号:");
        mByteSb.append(StringUtil.getValue(reOrder.shopOrderId));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append("\n");
        mByteSb.append("点单员:");
        mByteSb.append(StringUtil.getValue(reOrder.palmId));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 17));
        // Refund mode: the current time for an add-on round with a non-zero addNum, otherwise the
        // order's createTime.
        mByteSb.append(getAddTime(reOrder, true));
        mByteSb.append("\n");
        mByteSb.append("设备编号:");
        mByteSb.append(StringUtil.getValue(reOrder.posId));
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 17));
        mByteSb.append("人数:  ");
        mByteSb.append(StringUtil.getValue(reOrder.peopleNum));
        mByteSb.append("\n");
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");
        mByteSb.append("商 品");
        mByteSb.append(getEmptyString(0, 10));
        mByteSb.append("数量");
        mByteSb.append(getEmptyString(0, 5));
        mByteSb.append("单位");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("单价");
        mByteSb.append(getEmptyString(0, 4));
        mByteSb.append("金额");
        mByteSb.append("\n");
        // Lists every non-null cancelled row, each with its own amount negated.
        mByteSb.append(getDetailCancelsString(reDetailDels));
        mByteSb.append(getIntervalLineString(48));
        mByteSb.append("\n");

        // The reason line prints only when a non-blank reason is given.
        if (!StringUtil.getValue(reason).trim().isEmpty()) {
            mByteSb.append("退品原因:");
            mByteSb.append(StringUtil.getValue(reason));
            mByteSb.append("\n");
        }

        mByteSb.append("小计");
        mByteSb.append(getString(LDEscCommand.absolutePrintPosition120));
        mByteSb.append(getEmptyString(0, 31));
        mByteSb.append("￥");
        // getDetailCancelsAmount formats the sum and getRefundValue puts a minus in front. For
        // example, cancelled rows of 12 and 8 print a sum of 20 preceded by a minus sign.
        mByteSb.append(getRefundValue(getDetailCancelsAmount(reDetailDels)));
        mByteSb.append("\n");
        mByteSb.append("欢迎光临" + shopName + "\n");
        mByteSb.append(shopSite + "\n\n\n\n\n");
        mByteSb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        return mByteSb.toString().getBytes("GBK");
    }

    /**
     * Queues the kitchen slip on the single background executor and returns at once. The task
     * writes through an XPEscCommand built on the caller's writer and out. The content matches
     * getKitchenOrderingBillBytes, but errors inside the task are only logged and never reach the
     * caller. Because the task runs later, the streams must stay open until it has run.
     */
    public static void sendKitchenOrderingBillBytes(final Context mContext, final ReOrder reOrder, final ArrayList<ReDetail> rdDetails, final String shopName, final String serialNumber, final OutputStream out, final OutputStreamWriter writer) throws Exception {
        // Lazy creation; every later call from either send method reuses this executor.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every add call below goes through this one instance, bound to the caller's
                    // writer and out, in the order shown.
                    XPEscCommand xpEsc = new XPEscCommand(writer, out);

                    // Same command sequence as getKitchenOrderingBillBytes, issued as add calls
                    // instead of appended strings.
                    xpEsc.addInitializePrinter();
                    xpEsc.addSetLineSpacing((byte) 30);
                    xpEsc.addTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF);
                    xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.CENTER);
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);

                    xpEsc.addText("[" + "总单" + "]");
                    xpEsc.addText(shopName);
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    // 如果是追加单，要输出追加标签
                    if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) &&
                            StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
                        // Same add-on tag rule as the byte version: only for a non-zero addNum.
                        xpEsc.addText("[" + "追加" + StringUtil.getValue(reOrder.addNum) + "]" + "\n");
                    }

                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
                    xpEsc.addText("厅 名:");
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
                    // As in the byte version, hallName is passed as stored while tableName goes
                    // through getValue.
                    xpEsc.addText(reOrder.hallName);
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    xpEsc.addText("台 名:");
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText(StringUtil.getValue(reOrder.tableName));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText("账单号:");
                    xpEsc.addText(StringUtil.getValue(reOrder.shopOrderId));
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    xpEsc.addText("人数:  ");
                    xpEsc.addText(StringUtil.getValue(reOrder.peopleNum));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText("点单员:");
                    xpEsc.addText(StringUtil.getValue(reOrder.palmId));
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    xpEsc.addText(getAddTime(reOrder, false));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText(getIntervalLineString(48));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText("商 品");
                    xpEsc.addSetAbsolutePrintPosition((short) 185);
                    xpEsc.addText("数量");
                    xpEsc.addSetAbsolutePrintPosition((short) 285);
                    xpEsc.addText("单位");
                    xpEsc.addSetAbsolutePrintPosition((short) 385);
                    xpEsc.addText("注释");
                    xpEsc.addPrintAndLineFeed();

                    // The stream variant of the detail writer: same addNum filter and null
                    // handling, with rows going to xpEsc.
                    getKitchenDetailsString(mContext, rdDetails, StringUtil.getValue(reOrder.addNum), xpEsc);

                    xpEsc.addText(getIntervalLineString(48));
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addText("小计");
                    xpEsc.addSetAbsolutePrintPosition((short) 400);
                    xpEsc.addText("￥");
                    xpEsc.addText(StringUtil.getValue(reOrder.amount));
                    xpEsc.addPrintAndLineFeed();

                    // 门店总注
                    if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                        xpEsc.addText("总注:");
                        xpEsc.addText(StringUtil.getValue(reOrder.memo));
                        xpEsc.addPrintAndLineFeed();
                    }

                    xpEsc.addText("NO.");
                    xpEsc.addText(StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)));
                    xpEsc.addText("-");
                    xpEsc.addText(StringUtil.getValue(shopName));
                    xpEsc.addText("-");
                    xpEsc.addText(StringUtil.getValue(serialNumber));
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addCutAndFeedPaper((byte) 50);
                } catch (Exception e) {
                    // A failure at any step skips the rest of the slip, including the cut, and the
                    // error is only logged.
                    Logger.e("打印错误！！", e.getMessage());
                    ExceptionUtil.pST(e);
                }
            }
        });
    }

    /**
     * Queues the kitchen refund slip on the same executor as the order slips, so both kinds run in
     * submission order. It lists every cancelled row with a negated quantity, the optional reason
     * and the negated subtotal. The streams must likewise stay open until the task has run.
     */
    public static void sendKitchenOrderRefundBillBytes(final Context mContext, final ReOrder reOrder, final ArrayList<ReDetailDel> reDetailDels, final String shopName, final String serialNumber, final String reason, final OutputStream out, final OutputStreamWriter writer) throws Exception {
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    XPEscCommand xpEsc = new XPEscCommand(writer, out);
                    xpEsc.addInitializePrinter();
                    xpEsc.addSetLineSpacing((byte) 30);
                    xpEsc.addTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF);
                    xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.CENTER);
                    // Two asterisk rows here, against five on the customer refund bill.
                    xpEsc.addText(getRefundIntervalLineString(20));
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addText(getRefundIntervalLineString(20));
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText("退品单");
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    // The shop name is wrapped in the whole-order tag. The embedded newline plus
                    // the line feed after it leave an extra line before the hall row.
                    xpEsc.addText("[[总单]" + StringUtil.getValue(shopName) + "]" + "\n");
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
                    xpEsc.addText("厅 名:");
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText(reOrder.hallName);
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    xpEsc.addText("台 名:");
                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.ON, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText(StringUtil.getValue(reOrder.tableName));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addSelectPrintModes(XPEscCommand.FONT.FONTA, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF, XPEscCommand.ENABLE.OFF);
                    xpEsc.addText("账单号:");
                    xpEsc.addText(StringUtil.getValue(reOrder.shopOrderId));
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    xpEsc.addText("人数:  ");
                    xpEsc.addText(StringUtil.getValue(reOrder.peopleNum));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText("点单员:");
                    xpEsc.addText(StringUtil.getValue(reOrder.palmId));
                    xpEsc.addSetAbsolutePrintPosition((short) 310);
                    // Refund mode of getAddTime: the current time for a non-zero addNum, otherwise
                    // the order's createTime.
                    xpEsc.addText(getAddTime(reOrder, true));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText(getIntervalLineString(48));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText("商 品");
                    xpEsc.addSetAbsolutePrintPosition((short) 185);
                    xpEsc.addText("数量");
                    xpEsc.addSetAbsolutePrintPosition((short) 285);
                    xpEsc.addText("单位");
                    xpEsc.addSetAbsolutePrintPosition((short) 385);
                    xpEsc.addText("注释");
                    xpEsc.addPrintAndLineFeed();

                    // Every cancelled row is listed; refunds have no addNum filter.
                    getKitchenDetailCancelsString(mContext, reDetailDels, xpEsc);

                    xpEsc.addText(getIntervalLineString(48));
                    xpEsc.addPrintAndLineFeed();

                    if (!StringUtil.getValue(reason).trim().isEmpty()) {
                        xpEsc.addText("退品原因:");
                        xpEsc.addText(StringUtil.getValue(reason));
                        xpEsc.addPrintAndLineFeed();
                    }

                    xpEsc.addText("小计");
                    xpEsc.addSetAbsolutePrintPosition((short) 400);
                    xpEsc.addText("￥");
                    // Same negated subtotal as the refund bill; for example, cancelled amounts 6
                    // and 4 sum to 10 and print after a minus sign.
                    xpEsc.addText(getRefundValue(getDetailCancelsAmount(reDetailDels)));
                    xpEsc.addPrintAndLineFeed();

                    xpEsc.addText("NO.");
                    xpEsc.addText(StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)));
                    xpEsc.addText("-");
                    xpEsc.addText(StringUtil.getValue(shopName));
                    xpEsc.addText("-");
                    xpEsc.addText(StringUtil.getValue(serialNumber));
                    xpEsc.addPrintAndLineFeed();
                    xpEsc.addCutAndFeedPaper((byte) 50);
                } catch (Exception e) {
                    Logger.e("打印错误！！", e.getMessage());
                    ExceptionUtil.pST(e);
                }
            }
        });
    }

    /**
     * Command bytes and text both pass through this GBK decode into the buffer. The final
     * getBytes("GBK") encodes the whole receipt, in two pieces around the bake-up bills' logo
     * raster, which is kept as bytes. Every piece appended as a string therefore goes through the
     * same charset in both directions.
     */
    private static String getString(byte[] data) throws UnsupportedEncodingException {
        return new String(data, "GBK");
    }

    /**
     * Decodes with the platform default charset instead of GBK, so its result does not follow the
     * GBK round trip that getString keeps.
     */
    private static String getStringWC(byte[] data) {
        return new String(data);
    }

    /**
     * Decodes with whatever charset the caller names.
     */
    private static String getString(byte[] data, String charsetName) throws UnsupportedEncodingException {
        return new String(data, charsetName);
    }

    /**
     * Puts a minus sign in front of the value; a null or empty value yields just "-". For example,
     * "12.00" becomes "-12.00".
     */
    private static String getRefundValue(String value) {
        value = EmptyUtils.isEmpty(value) ? "" : value;
        return "-" + value;
    }

    /**
     * Returns length minus floor(oldLength × 1.3) spaces, and none when that is zero or less. For
     * example, oldLength 5 and length 14 give 14 − 6 = 8 spaces. Every call in this class passes
     * 0, so it returns exactly length spaces.
     */
    private static String getEmptyString(int oldLength, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = (int) (oldLength * 1.3); index < length; index++) {
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns length dashes; every rule in this class uses 48.
     */
    private static String getIntervalLineString(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int ii = 0; ii < length; ii++) {
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns length asterisks; the refund bills and slips use rows of 20 as a banner.
     */
    private static String getRefundIntervalLineString(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int ii = 0; ii < length; ii++) {
            stringBuilder.append("*");
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the add-on tag only for an order with a non-zero addNum and no payments. For example,
     * addNum "2" gives a newline followed by [追加2]. Every other case returns an empty string.
     */
    private static String getAddTitle(ReOrder reOrder, ArrayList<RePay> rePays) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum) && EmptyUtils.isEmpty(rePays)) {
            if (StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
                stringBuilder.append("\n");
                stringBuilder.append("[");
                stringBuilder.append("追加");
                stringBuilder.append(StringUtil.getValue(reOrder.addNum));
                stringBuilder.append("]");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Picks the time printed on a bill or slip. Non-refund callers always get the current time.
     * Refund callers get the current time for an add-on round and the order's createTime
     * otherwise.
     */
    private static String getAddTime(ReOrder reOrder, boolean isRefund) {
        if (isRefund) {
            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.addNum)) {
                if (StringUtil.isStringNotZero(StringUtil.getValue(reOrder.addNum))) {
                    return TimeUtils.getCurTimeString();
                }
            }
            return StringUtil.getValue(reOrder.createTime);
        } else {
            return TimeUtils.getCurTimeString();
        }
    }

    /**
     * Lists detail rows and rebuilds menuAmount from the same rows. An addNum that counts as zero
     * lists every row. A non-zero one lists only rows whose own addNum matches it, ignoring case.
     * A value StringUtil treats as neither lists nothing, and null entries are skipped. For
     * example, rows with addNum 1, 2 and 2 and amounts 10, 5 and 7, filtered by "2", give
     * menuAmount 12.
     */
    private static String getDetailsString(Context context, ArrayList<ReDetail> reDetails, String addNum) throws Exception {
        // Reset first, so each bill's subtotal covers only its own rows.
        menuAmount = BigDecimal.ZERO;
        StringBuilder stringBuilder = new StringBuilder();

        for (int ii = 0; ii < reDetails.size(); ii++) {
            ReDetail reDetail = reDetails.get(ii);

            if (reDetail != null) {
                // The payment-bearing bills always pass "0", which takes this branch and adds
                // every row's amount to menuAmount.
                if (StringUtil.isStringZero(addNum)) {
                    menuAmount = menuAmount.add(reDetail.amount);
                    addRdDetailData(stringBuilder, reDetail);
                } else if (StringUtil.isStringNotZero(addNum)) {
                    // Rounds are matched by string, ignoring case, so "2" and "02" count as
                    // different rounds.
                    if (!EmptyUtils.isEmpty(StringUtil.getValue(reDetail.addNum)) &&
                            StringUtil.getValue(reDetail.addNum).equalsIgnoreCase(addNum)) {
                        menuAmount = menuAmount.add(reDetail.amount);
                        addRdDetailData(stringBuilder, reDetail);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lists every non-null cancelled row through addRdDetailCancelData. No total is kept here; the
     * sum comes from getDetailCancelsAmount.
     */
    private static String getDetailCancelsString(ArrayList<ReDetailDel> reDetailDels) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();

        for (int ii = 0; ii < reDetailDels.size(); ii++) {
            ReDetailDel reDetailDel = reDetailDels.get(ii);

            if (reDetailDel != null) {
                addRdDetailCancelData(stringBuilder, reDetailDel);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Sums, through getDecimalValue, the amounts of non-null rows that carry an amount, then
     * formats the result with StringUtil. An empty list gives the formatted zero.
     */
    private static String getDetailCancelsAmount(ArrayList<ReDetailDel> rdDetailCancels) {
        BigDecimal resDecimal = BigDecimal.ZERO;

        for (int ii = 0; ii < rdDetailCancels.size(); ii++) {
            ReDetailDel reDetailDel = rdDetailCancels.get(ii);

            // Rows without an amount add nothing instead of failing the sum.
            if (!EmptyUtils.isEmpty(reDetailDel) && !EmptyUtils.isEmpty(reDetailDel.amount)) {
                resDecimal = resDecimal.add(StringUtil.getDecimalValue(reDetailDel.amount));
            }
        }

        return StringUtil.getDecimalIntStrValue(resDecimal, 2);
    }

    /**
     * Appends one item row and its notes. The name is followed by padding that shrinks by two
     * spaces per extra character, then quantity, unit, price and amount, each after the
     * LDEscCommand position bytes and five spaces. Memo, other memo and cook mode each follow on
     * their own line when not blank.
     */
    private static void addRdDetailData(StringBuilder stringBuilder, ReDetail reDetail) throws Exception {
        stringBuilder.append(StringUtil.getValue(reDetail.menuName));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        // The padding is 15 − 2 × the trimmed name length for lengths 1 to 7, so a 3-character
        // name gets 9 spaces and a 7-character one gets 1. Every other length, including 0 and 8
        // or more, keeps 15, and a line break comes first.
        int emptyCount = 15;

        if (StringUtil.getValue(reDetail.menuName).trim().length() == 1) {
            emptyCount = 13;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 2) {
            emptyCount = 11;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 3) {
            emptyCount = 9;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 4) {
            emptyCount = 7;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 5) {
            emptyCount = 5;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 6) {
            emptyCount = 3;
        } else if (StringUtil.getValue(reDetail.menuName).trim().length() == 7) {
            emptyCount = 1;
        } else {
            // 名称过长时换行，数量列另起一行
            stringBuilder.append("\n");
        }

        // getEmptyString(0, n) yields exactly n spaces, so this writes the padding chosen above.
        stringBuilder.append(getEmptyString(0, emptyCount));
        stringBuilder.append(StringUtil.getValue(reDetail.quantity));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        stringBuilder.append(StringUtil.getValue(reDetail.unit));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        // Price and amount go through getDecimalValue, while quantity and unit go through
        // getValue.
        stringBuilder.append(StringUtil.getDecimalValue(reDetail.price));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        stringBuilder.append(StringUtil.getDecimalValue(reDetail.amount));
        stringBuilder.append("\n");

        // Notes follow the row, each on its own line and only when not blank after trimming.
        if (!StringUtil.getValue(reDetail.memo).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetail.memo));
            stringBuilder.append("\n");
        }

        if (!StringUtil.getValue(reDetail.otherMemo).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetail.otherMemo));
            stringBuilder.append("\n");
        }

        if (!StringUtil.getValue(reDetail.cookMode).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetail.cookMode));
            stringBuilder.append("\n");
        }
    }

    /**
     * The refund twin of addRdDetailData, with the same padding table. The quantity is formatted
     * as a decimal string and the amount is negated by getRefundValue.
     */
    private static void addRdDetailCancelData(StringBuilder stringBuilder, ReDetailDel reDetailDel) throws Exception {
        stringBuilder.append(StringUtil.getValue(reDetailDel.menuName));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        int emptyCount = 15;

        if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 1) {
            emptyCount = 13;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 2) {
            emptyCount = 11;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 3) {
            emptyCount = 9;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 4) {
            emptyCount = 7;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 5) {
            emptyCount = 5;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 6) {
            emptyCount = 3;
        } else if (StringUtil.getValue(reDetailDel.menuName).trim().length() == 7) {
            emptyCount = 1;
        } else {
            // 名称过长时换行，数量列另起一行
            stringBuilder.append("\n");
        }

        stringBuilder.append(getEmptyString(0, emptyCount));
        // Here the quantity is formatted with getDecimalStrValue, whereas the order-row writer
        // prints it through getValue.
        stringBuilder.append(StringUtil.getDecimalStrValue(reDetailDel.quantity));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        stringBuilder.append(StringUtil.getValue(reDetailDel.unit));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        stringBuilder.append(StringUtil.getDecimalValue(reDetailDel.price));
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0, 5));
        // The amount gets a leading minus; for example, a formatted 12.5 prints as -12.5.
        stringBuilder.append(getRefundValue(StringUtil.getDecimalStrValue(reDetailDel.amount)));
        stringBuilder.append("\n");

        if (!StringUtil.getValue(reDetailDel.memo).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetailDel.memo));
            stringBuilder.append("\n");
        }

        if (!StringUtil.getValue(reDetailDel.otherMemo).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetailDel.otherMemo));
            stringBuilder.append("\n");
        }

        if (!StringUtil.getValue(reDetailDel.cookMode).trim().isEmpty()) {
            stringBuilder.append(StringUtil.getValue(reDetailDel.cookMode));
            stringBuilder.append("\n");
        }
    }

    /**
     * The kitchen row filter that feeds a StringBuilder. An addNum that counts as zero lists all
     * rows; any other value lists only rows whose own addNum matches it, ignoring case. Unlike
     * getDetailsString, a null entry is replaced by an empty ReDetail and nothing is summed.
     */
    private static void getKitchenDetailsString(Context context, ArrayList<ReDetail> rdDetails, String addNum, StringBuilder stringBuilder) throws Exception {
        for (int ii = 0; ii < rdDetails.size(); ii++) {
            ReDetail rdDetail = rdDetails.get(ii);

            // With this substitute the row writers never receive null.
            if (rdDetail == null) rdDetail = new ReDetail();

            if (StringUtil.isStringZero(addNum)) {
                addKitchenDetailData(stringBuilder, rdDetail);
            } else {
                if (!EmptyUtils.isEmpty(StringUtil.getValue(rdDetail.addNum)) &&
                        StringUtil.getValue(rdDetail.addNum).equalsIgnoreCase(addNum)) {
                    addKitchenDetailData(stringBuilder, rdDetail);
                }
            }
        }
    }

    /**
     * Writes one kitchen row as XPEscCommand bytes: the name, the quantity at 195, the unit at
     * 285, then memo, other memo and cook mode run together from 340 with no separator, and a line
     * feed.
     */
    private static void addKitchenDetailData(StringBuilder stringBuilder, ReDetail reDetail) throws IOException {
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.menuName))));
        stringBuilder.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 195)));
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.quantity))));
        stringBuilder.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 285)));
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.unit))));
        stringBuilder.append(getString(XPEscCommand.getSetAbsolutePrintPosition((short) 340)));
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.memo))));
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.otherMemo))));
        stringBuilder.append(getString(XPEscCommand.getText(StringUtil.getValue(reDetail.cookMode))));
        stringBuilder.append(getString(XPEscCommand.getPrintAndLineFeed()));
    }

    /**
     * The stream twin of the StringBuilder version, with the same filter and null handling,
     * writing each row to xpEsc.
     */
    private static void getKitchenDetailsString(Context context, ArrayList<ReDetail> rdDetails, String addNum, XPEscCommand xpEsc) throws Exception {
        for (int ii = 0; ii < rdDetails.size(); ii++) {
            ReDetail rdDetail = rdDetails.get(ii);

            if (rdDetail == null) rdDetail = new ReDetail();

            if (StringUtil.isStringZero(addNum)) {
                addKitchenDetailData(xpEsc, rdDetail);
            } else {
                if (!EmptyUtils.isEmpty(StringUtil.getValue(rdDetail.addNum)) &&
                        StringUtil.getValue(rdDetail.addNum).equalsIgnoreCase(addNum)) {
                    addKitchenDetailData(xpEsc, rdDetail);
                }
            }
        }
    }

    /**
     * Writes every cancelled row; a null entry becomes an empty ReDetailDel and still prints a
     * row.
     */
    private static void getKitchenDetailCancelsString(Context context, ArrayList<ReDetailDel> reDetailDels, XPEscCommand xpEsc) throws Exception {
        for (int ii = 0; ii < reDetailDels.size(); ii++) {
            ReDetailDel rdDetailDel = reDetailDels.get(ii);
            if (rdDetailDel == null) rdDetailDel = new ReDetailDel();

            addKitchenDetailCancelData(xpEsc, rdDetailDel);
        }
    }

    /**
     * The stream twin of the StringBuilder row writer, with identical offsets.
     */
    private static void addKitchenDetailData(XPEscCommand xpEsc, ReDetail reDetail) throws IOException {
        xpEsc.addText(StringUtil.getValue(reDetail.menuName));
        xpEsc.addSetAbsolutePrintPosition((short) 195);
        xpEsc.addText(StringUtil.getValue(reDetail.quantity));
        xpEsc.addSetAbsolutePrintPosition((short) 285);
        xpEsc.addText(StringUtil.getValue(reDetail.unit));
        xpEsc.addSetAbsolutePrintPosition((short) 340);
        xpEsc.addText(StringUtil.getValue(reDetail.memo));
        xpEsc.addText(StringUtil.getValue(reDetail.otherMemo));
        xpEsc.addText(StringUtil.getValue(reDetail.cookMode));
        xpEsc.addPrintAndLineFeed();
    }

    /**
     * Refund kitchen row: the quantity is negated through getRefundValue, and the notes start at
     * 330 instead of 340.
     */
    private static void addKitchenDetailCancelData(XPEscCommand xpEsc, ReDetailDel reDetailDel) throws IOException {
        xpEsc.addText(StringUtil.getValue(reDetailDel.menuName));
        xpEsc.addSetAbsolutePrintPosition((short) 195);
        xpEsc.addText(getRefundValue(StringUtil.getDecimalStrValue(reDetailDel.quantity)));
        xpEsc.addSetAbsolutePrintPosition((short) 285);
        xpEsc.addText(StringUtil.getValue(reDetailDel.unit));
        xpEsc.addSetAbsolutePrintPosition((short) 330);
        xpEsc.addText(StringUtil.getValue(reDetailDel.memo));
        xpEsc.addText(StringUtil.getValue(reDetailDel.otherMemo));
        xpEsc.addText(StringUtil.getValue(reDetailDel.cookMode));
        xpEsc.addPrintAndLineFeed();
    }

    /**
     * Loads a bitmap from the app's assets by file name. It returns null when the asset cannot be
     * opened or cannot be decoded. The stream is closed whenever it was opened, even if decoding
     * fails.
     */
    public static Bitmap getBmp(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;

        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            // decodeStream returns null for data it cannot decode, so a null result is possible
            // without any exception.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Maps the islive code to an order-source label. Codes 0 to 4 and 6 have labels of their own.
     * A null argument throws, as any switch on a null String does.
     */
    private static String getOrderChannel(String islive) {
        String orderSource = "";

        switch (islive) {
            case "0":
                orderSource = "收银订单";
                break;
            case "1":
                orderSource = "扫码点餐";
                break;
            case "2":
                orderSource = "美团外卖";
                break;
            case "3":
                orderSource = "饿了么外卖";
                break;
            case "4":
                orderSource = "金康外卖";
                break;
            case "6":
                orderSource = "快速收银";
                break;
            // Any code without its own case, including 5 and an empty string, gets the
            // self-operated takeout label.
            default:
                orderSource = "自营外卖";
                break;
        }

        return orderSource;
    }
}
