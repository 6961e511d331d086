/*
 * Turns an order, its detail rows and its payments into printer byte streams for four receipts:
 * dine-in settlement, takeout settlement, bakery, and bakery takeout. Each public method appends
 * its sections in a fixed order to one StringBuilder: header, item table, price or subtotal lines,
 * discounts, payments, footer. Private helpers supply the padding, the separators and the item
 * table. The two non-bakery receipts must call getDetailsString before they print their price
 * summary, because that call resets and refills the static totals the summary reads. The takeout
 * receipts also read three boolean settings through SPUtil, which decide whether customer and
 * remark lines switch to the fontStyleFrontHW style.
 */
package com.king.stone.settle.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.lan.LANPrinter;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Builds raw printer byte streams for the settlement receipts. Layout commands from LDEscCommand
 * are mixed into the text, and the whole receipt is encoded as GBK at the end; only the bakery
 * receipts' logo raster is kept as bytes and put back in its place then. The three static
 * totals are written by getDetailsString and read after it returns, so they describe whichever
 * detail list was formatted last.
 */
public class SettleBill {

    /*用于统计菜品的各项金额*/
    private static BigDecimal menuAmount = BigDecimal.ZERO;//按照打印行来算，菜品的总金额
    /**
     * After getDetailsString returns, this field plus dsNotPerMealAmount equals menuAmount,
     * because every row's amount is added to menuAmount and to exactly one of the two.
     */
    private static BigDecimal dsPerMealAmount = BigDecimal.ZERO;//带%标示的菜品金额
    private static BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;//不带标示的菜品金额

    /**
     * Builds the dine-in receipt from top to bottom in one builder and encodes it as GBK only at
     * the end. whether picks the title through getPrintTitle: true prints 结账单 and false prints
     * 预结账单. context is not read. No exception is caught, so a row that fails to format aborts the
     * whole receipt.
     */
    public static byte[] getSettleBytes(Context context, ReOrder reOrder, ArrayList<ReDetail> redetails, ArrayList<RePay> rePays, boolean whether) throws Exception {
        StringBuilder sb = new StringBuilder();
        /* 初始化 */
        sb.append(getString(LDEscCommand.reset));
        // Each layout command is turned into a string with getString so it can share the builder
        // with the text. A command only reaches the printer unchanged if decoding and then
        // re-encoding its bytes with GBK gives back the same bytes.
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append(getPrintTitle(whether));
        sb.append("\n");

        sb.append("\n");
        sb.append(getString(LDEscCommand.alignment_left00));
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("厅 名:");

        /* 大字体 厅名 台名 */
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // Only the value switches to the fontStyleFrontHW style. The fontStyleFrontA command after
        // it returns the following label to the small style, so the style never carries over into
        // the next field.
        sb.append(StringUtil.getValue(reOrder.hallName));

        /* 小字体 */
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        // getEmptyString(4, 10) starts its loop at (int)(1.3 * 4) = 5, so 5 spaces separate hall
        // and table, not 10. The takeout receipt's hall and table line is the only other call with
        // a non-zero first argument; everywhere else the count is simply the second argument.
        sb.append(getEmptyString(4, 10));

        sb.append("台 名:");
        /* 大字体 */
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append(StringUtil.getValue(reOrder.tableName));
        sb.append("\n");

        /* 小字体 */
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("账单号:");
        sb.append(StringUtil.getValue(reOrder.shopOrderId));
        sb.append(getEmptyString(0, 4));
        sb.append("人数:  ");
        sb.append(StringUtil.getValue(reOrder.peopleNum));
        sb.append("\n");

        sb.append("点单员:");
        sb.append(StringUtil.getValue(reOrder.palmId));
        sb.append(getEmptyString(0, 16));
        // updateTime is appended directly rather than through StringUtil.getValue, so a null value
        // prints as the text null.
        sb.append(reOrder.updateTime);
        sb.append("\n");

        sb.append("收银员:");
        // The same palmId field fills 点单员, 收银员 and 服务员, so all three roles print the same value.
        sb.append(StringUtil.getValue(reOrder.palmId));
        sb.append(getEmptyString(0, 16));
        sb.append("服务员:");
        sb.append(StringUtil.getValue(reOrder.palmId));
        sb.append("\n");
        sb.append(getIntervalLineString(48));
        sb.append("\n");

        // setp1 - 商品明细
        sb.append("品 项");
        // The header spacings 10, 5, 4 and 4 sit over the columns that getDetailsString pads with
        // its own width tables. Changing one side without the other shifts the headings away from
        // their values.
        sb.append(getEmptyString(0, 10));
        sb.append("数量");
        sb.append(getEmptyString(0, 5));
        sb.append("单位");
        sb.append(getEmptyString(0, 4));
        sb.append("单价");
        sb.append(getEmptyString(0, 4));
        sb.append("金额");
        sb.append("\n");
        // This call has to stay ahead of the price summary. It zeroes and refills menuAmount,
        // dsPerMealAmount and dsNotPerMealAmount, and the lines below read them. Moving the
        // summary above it would print the totals left over from the previous receipt.
        sb.append(getDetailsString(redetails));
        sb.append(getIntervalLineString(48));
        sb.append("\n");

        // setp2 - 价格明细部分
        sb.append("1.商品总价:");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        // menuAmount is the sum of every row's amount. For example, a %-marked row of 20 and a row
        // of 30 at discount 0.8 print 1.商品总价 50, 非标示类费用 30 and 标示打折类费用 20.
        sb.append(StringUtil.getDecimalIntStrValue(menuAmount));
        sb.append("\n");
        sb.append(getEmptyString(0, 4));
        sb.append("非标示类费用:");
        sb.append(StringUtil.getDecimalStrValue(dsNotPerMealAmount));
        sb.append("\n");
        sb.append(getEmptyString(0, 4));
        sb.append("标示打折类费用:");
        sb.append(StringUtil.getDecimalStrValue(dsPerMealAmount));
        sb.append("\n");

        sb.append("2.优惠 ");
        sb.append("\n");
        // itemDiscountSum sums orderDsAm over the non-null rows whose preType is not 1. It is
        // printed below only when that sum is non-zero.
        BigDecimal itemDiscountSum = BigDecimal.ZERO;
//        菜品 打折优惠 标示类
        //计算菜品下拉打折
        for (ReDetail reDetail : redetails) {
            // Rows that EmptyUtils reports empty are skipped here. getDetailsString, by contrast,
            // prints a placeholder line for a null entry, so a null row appears in the table but
            // adds nothing to this sum.
            if (!EmptyUtils.isEmpty(reDetail)&&StringUtil.getIntValue(reDetail.preType) != 1) {
                itemDiscountSum = itemDiscountSum.add(reDetail.orderDsAm);
            }
        }
        //订单总折优惠
        BigDecimal discountTotal = BigDecimal.ZERO;
        // 直接打折优惠  角份去零优惠
        if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
            // Each discount line prints only when EmptyUtils does not call the amount empty and
            // compareTo finds it non-zero. compareTo treats 0 and 0.00 as equal, which
            // BigDecimal.equals would not, so a zero stored with any scale stays hidden.
            discountTotal = discountTotal.add(reOrder.directAmount);
            sb.append("  去零金额");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.directAmount,2));
            sb.append("\n");
        }
        // 菜品下拉打折优惠
        if (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(itemDiscountSum);
            sb.append("  打折优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(itemDiscountSum,2));
            sb.append("\n");
        }
        // 种类优惠(按种类)
        if (!EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.categoryDisAm);
            sb.append("  种类优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm,2));
            sb.append("\n");
        }
        // 会员优惠
        if (!EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.memberDisAm);
            sb.append("  会员优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.memberDisAm,2));
            sb.append("\n");
        }
        // 单品优惠
        if (!EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.singleDisAm);
            sb.append("  单品优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.singleDisAm,2));
            sb.append("\n");
        }
        // 半价优惠
        if (!EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.halfDisAm);
            sb.append("  半价优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.halfDisAm,2));
            sb.append("\n");
        }
        // 特价优惠
        if (!EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal.add(reOrder.specialDisAm);
            sb.append("  特价优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.specialDisAm,2));
            sb.append("\n");
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        /* 总计 */
        sb.append("总计");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        // Both 总计 and, further down, 实收 print factAmount as stored on the order. Neither value is
        // derived from menuAmount or from the discount lines printed above.
        sb.append(StringUtil.getDecimalStrValue(reOrder.factAmount));
        sb.append("\n");
        // The memo is printed only when it is non-blank after trimming, so a memo made only of
        // spaces is left out.
        if(!StringUtil.getValue(reOrder.memo).trim().isEmpty()){
            /* 总注 */
            sb.append("总注:");
            sb.append(StringUtil.getValue(reOrder.memo));
            sb.append("\n");
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        sb.append("结算明细");
        sb.append("\n");
        // With no payment rows, the receipt falls back to a single line holding reOrder.payWay.
        // That value is appended directly, so a null prints as the text null.
        if(!EmptyUtils.isEmpty(rePays)){
            BigDecimal discountPayAmount = BigDecimal.ZERO;
            /* 支付方式 支付金额 找零   小计  实收*/
            for(RePay payInfo : rePays){
                // The 小计 adds up amount only; change is shown on the line but never added to this
                // total. For example, cash amount 88 with change 12, plus card 50, prints 100 with
                // 找零 12, then 50, then 小计 138.
                discountPayAmount = discountPayAmount.add(payInfo.amount);
                // There are three layouts. Non-zero change shows the tendered sum (amount plus
                // change) and 找零. Otherwise a non-zero balance shows the amount and 券多款. Otherwise
                // only the amount prints, after a wider 30-space pad. Change wins when both are
                // set. The blank checks on getValue run first, so compareTo is reached only when
                // that text is non-blank.
                if((!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO)!=0))||(!StringUtil.getValue(payInfo.balance).trim().isEmpty() && (payInfo.balance.compareTo(BigDecimal.ZERO)!=0))){
                    if(!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO)!=0)){
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount.add(payInfo.change),2));
                    /* 找零 */
                        sb.append(getEmptyString(0, 4));
                        sb.append("找零:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.change));
                        sb.append("\n");

                    }else{
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount,2));
                        sb.append(getEmptyString(0, 4));
                        sb.append("券多款:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.balance));
                        sb.append("\n");
                    }
                }else{
                    sb.append(StringUtil.getValue(payInfo.payName));
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount,2));
                    sb.append("\n");
                }

            }
            sb.append("小计");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 35));
            // The total is accumulated across every row, whichever layout the row took.
            sb.append(StringUtil.getDecimalIntStrValue(discountPayAmount,2));
            sb.append("\n");
        }else{
            sb.append(reOrder.payWay);
            sb.append("\n");
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        // 实收
        sb.append("实收");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalStrValue(reOrder.factAmount));
        sb.append("\n");
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        /* 客户 */
        sb.append("客户签字:");
        sb.append("\n\n\n\n\n");


        // The LDEscCommand.cutPaper_1D_56_00 command is the last thing appended, after the
        // signature label and five newlines, so nothing follows it in the stream.
        sb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        // One GBK encoding covers both the Chinese text and the command strings decoded by
        // getString. UnsupportedEncodingException passes out through throws Exception.
        return sb.toString().getBytes("GBK");
    }


    //外卖结账单
    public static byte[] getWMSettleBytes(Context context, ReOrder reOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> redetails, ArrayList<RePay> rePays, boolean whether) throws Exception {
        //外卖小票
        boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        // The takeout receipt shares the dine-in layout from the item table down. It adds a
        // channel tag, the delivery details and a delivery fee. Customer lines use the large style
        // only when ManageModelBakeHangUp and the customer setting are both true; remark lines
        // need ManageModelBakeHangUp and the remark setting. whether and context are not read.
        boolean isPrintTakeOutCustomerDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
        boolean isPrintTakeOutRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");

        StringBuilder sb = new StringBuilder();
        /* 初始化 */
        sb.append(getString(LDEscCommand.reset));
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // The title is fixed here, whatever the order's state. The channel tag that follows reads
        // islive through getOrderChannel: "1" prints [扫码点餐], and a code with no matching case
        // prints [自营外卖].
        sb.append("外卖结账单").append("\n");
        //订单来源
        sb.append("[").append(getOrderChannel(StringUtil.getValue(reOrder.islive))).append("]").append("\n");
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append(getString(LDEscCommand.alignment_left00));

        // The hall and table line prints when either name is non-blank, so an order with neither
        // skips the line entirely. When it does print, it uses the same 4-and-10 spacing as the
        // dine-in header.
        if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty() || !StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
            sb.append("厅 名:");
            /* 大字体 厅名 台名 */
            sb.append(getString(LDEscCommand.fontStyleFrontHW));
            sb.append(StringUtil.getValue(reOrder.hallName));

            /* 小字体 */
            sb.append(getString(LDEscCommand.fontStyleFrontA));
            sb.append(getEmptyString(4, 10));

            sb.append("台 名:");
            /* 大字体 */
            sb.append(getString(LDEscCommand.fontStyleFrontHW));
            sb.append(StringUtil.getValue(reOrder.tableName));
            sb.append("\n");
        }
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // daySn prints in the large style. The fontStyleFrontA that follows restores the small
        // style for the account and delivery lines.
        sb.append("流水号:").append(StringUtil.getValue(reTOOrder.daySn)).append("\n");

        /* 小字体 */
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("账单号:").append(StringUtil.getValue(reOrder.shopOrderId)).append("\n");
        // One wmGet test sets two labels. When StringUtil.isStringZero accepts it, the receipt
        // prints 门店配送 and 预定时间. Otherwise it prints 门店自提 and 到店时间.
        sb.append("配 送:").append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet))?"门店配送":"门店自提").append("\n");
        String delayTime = StringUtil.getValue(reTOOrder.delayTime);
        // A blank delayTime becomes 立即送达, so the time line is always printed.
        if (delayTime.trim().isEmpty()) delayTime = "立即送达";
        sb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet))?"预定时间:":"到店时间:").append(delayTime).append("\n");
        // Name, phone and address each print only when non-empty. In large style, each line is
        // wrapped between fontStyleFrontHW and fontStyleFrontA, so the style switch never leaks
        // into the next line.
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.wmName))) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("姓名:").append(StringUtil.getValue(reTOOrder.wmName)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("姓名:").append(StringUtil.getValue(reTOOrder.wmName)).append("\n");
            }
        }
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("电话:").append(StringUtil.getValue(reTOOrder.phone)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("电话:").append(StringUtil.getValue(reTOOrder.phone)).append("\n");
            }

        }
        // An address that is empty, or that trims to 到店自取, is left out.
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.addr)) && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("地址:").append(StringUtil.getValue(reTOOrder.addr)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("地址:").append(StringUtil.getValue(reTOOrder.addr)).append("\n");
            }
        }
        // The memo follows the remark setting, not the customer setting, and it is printed again
        // after 总计 further down.
        if (!StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
            if (isBakeHangUp && isPrintTakeOutRemarkDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("总注:").append(StringUtil.getValue(reOrder.memo)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("总注:").append(StringUtil.getValue(reOrder.memo)).append("\n");
            }
        }
        // describe prints as 备注 only when it is non-blank and differs from the memo, with both
        // trimmed. The same text therefore never appears under both labels.
        if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(reOrder.memo).trim())) {
            if (isBakeHangUp && isPrintTakeOutRemarkDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("备注:").append(StringUtil.getValue(reTOOrder.describe)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("备注:").append(StringUtil.getValue(reTOOrder.describe)).append("\n");
            }
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");

        // setp1 - 商品明细
        sb.append("品 项");
        sb.append(getEmptyString(0, 10));
        sb.append("数量");
        sb.append(getEmptyString(0, 5));
        sb.append("单位");
        sb.append(getEmptyString(0, 4));
        sb.append("单价");
        sb.append(getEmptyString(0, 4));
        sb.append("金额");
        sb.append("\n");
        // As on the dine-in receipt, this call refills the static totals read a few lines down, so
        // it must stay ahead of the 1.商品总价 section.
        sb.append(getDetailsString(redetails));
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        //外卖配送费
        if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
            sb.append("配送费: ￥").append(StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee)).append("\n");
        }

        // setp2 - 价格明细部分
        sb.append("1.商品总价:");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalIntStrValue(menuAmount));
        sb.append("\n");
        sb.append(getEmptyString(0, 4));
        sb.append("非标示类费用:");
        // 非标示类费用 collects rows that carry a real discount. 标示打折类费用 collects the %-marked rows,
        // whose discount is empty or exactly 1.
        sb.append(StringUtil.getDecimalStrValue(dsNotPerMealAmount));
        sb.append("\n");
        sb.append(getEmptyString(0, 4));
        sb.append("标示打折类费用:");
        sb.append(StringUtil.getDecimalStrValue(dsPerMealAmount));
        sb.append("\n");

        sb.append("2.优惠 ");
        sb.append("\n");
        BigDecimal itemDiscountSum = BigDecimal.ZERO;
//        菜品 打折优惠 标示类
        //计算菜品下拉打折
        for (ReDetail reDetail : redetails) {
            // Only orderDsAm of rows whose preType is not 1 is summed. For example, rows with
            // orderDsAm 3 at preType 0 and 5 at preType 1 give 打折优惠 3.
            if (!EmptyUtils.isEmpty(reDetail)&& StringUtil.getIntValue(reDetail.preType) != 1) {
                itemDiscountSum = itemDiscountSum.add(reDetail.orderDsAm);
            }
        }
        //订单总折优惠
        BigDecimal discountTotal = BigDecimal.ZERO;
        // 直接打折优惠  角份去零优惠
        if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
            // Same rule as each line below: a discount line prints only for an amount that is
            // present and non-zero, in the fixed order 去零, 打折, 种类, 会员, 单品, 半价, 特价.
            discountTotal = discountTotal.add(reOrder.directAmount);
            sb.append("  去零金额");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.directAmount,2));
            sb.append("\n");
        }
        // 菜品下拉打折优惠
        if (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(itemDiscountSum);
            sb.append("  打折优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(itemDiscountSum,2));
            sb.append("\n");
        }
        // 种类优惠(按种类)
        if (!EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.categoryDisAm);
            sb.append("  种类优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.categoryDisAm,2));
            sb.append("\n");
        }
        // 会员优惠
        if (!EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.memberDisAm);
            sb.append("  会员优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.memberDisAm,2));
            sb.append("\n");
        }
        // 单品优惠
        if (!EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.singleDisAm);
            sb.append("  单品优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.singleDisAm,2));
            sb.append("\n");
        }
        // 半价优惠
        if (!EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal = discountTotal.add(reOrder.halfDisAm);
            sb.append("  半价优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.halfDisAm,2));
            sb.append("\n");
        }
        // 特价优惠
        if (!EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
            discountTotal.add(reOrder.specialDisAm);
            sb.append("  特价优惠");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 19));
            sb.append("￥");
            sb.append(StringUtil.getDecimalIntStrValue(reOrder.specialDisAm,2));
            sb.append("\n");
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        /* 总计 */
        sb.append("总计");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalStrValue(reOrder.factAmount));
        sb.append("\n");
        // On this receipt a non-blank memo appears twice: once in the header block and once here
        // after 总计.
        if(!StringUtil.getValue(reOrder.memo).trim().isEmpty()){
            /* 总注 */
            sb.append("总注:");
            sb.append(StringUtil.getValue(reOrder.memo));
            sb.append("\n");
        }
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        sb.append("结算明细");
        sb.append("\n");
        if(!EmptyUtils.isEmpty(rePays)){
            BigDecimal discountPayAmount = BigDecimal.ZERO;
            /* 支付方式 支付金额 找零   小计  实收*/
            for(RePay payInfo : rePays){
                discountPayAmount = discountPayAmount.add(payInfo.amount);
                // Payment lines follow the dine-in rules. Non-zero change prints the tendered sum
                // and 找零, non-zero balance prints the amount and 券多款, and any other row prints
                // only its amount.
                if((!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO)!=0))||(!StringUtil.getValue(payInfo.balance).trim().isEmpty() && (payInfo.balance.compareTo(BigDecimal.ZERO)!=0))){
                    if(!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO)!=0)){
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount.add(payInfo.change),2));
                    /* 找零 */
                        sb.append(getEmptyString(0, 4));
                        sb.append("找零:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.change));
                        sb.append("\n");

                    }else{
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount,2));
                        sb.append(getEmptyString(0, 4));
                        sb.append("券多款:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.balance));
                        sb.append("\n");
                    }
                }else{
                    sb.append(StringUtil.getValue(payInfo.payName));
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount,2));
                    sb.append("\n");
                }

            }
            sb.append("小计");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 35));
            sb.append(StringUtil.getDecimalIntStrValue(discountPayAmount,2));
            sb.append("\n");
        }else{
            // payWay is appended without getValue, so a null prints as the text null.
            sb.append(reOrder.payWay);
            sb.append("\n");
        }
        // 实收
        sb.append("实收");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 21));
        sb.append("￥");
        sb.append(StringUtil.getDecimalStrValue(reOrder.factAmount));
        sb.append("\n");
        // Unlike the dine-in receipt, no separator comes between the payment block and 实收. There
        // is one after 实收.
        sb.append(getIntervalLineString(48));
        sb.append("\n");
        /* 客户 */
        sb.append("客户签字:");
        sb.append("\n\n\n\n\n");


        sb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        return sb.toString().getBytes("GBK");
    }

    //烘焙结账单
    public static byte[] getBakeUpSettleBytes(Context context, boolean whether, String merchantName, String merchantIcon, String merchantPhone, ReOrder paramsOrder, ArrayList<ReDetail> redetails, ArrayList<RePay> rePays) throws Exception {
        // The bakery receipt builds its item table with getBakeUpDetailsString, which leaves the
        // static totals alone, and prints paramsOrder.amount as 小计. whether is inverted for the
        // title and also gates the whole payment, discount and tips block. With false, the receipt
        // prints 结账单 plus that block; with true, it prints 预结账单 and goes straight to the footer.
        StringBuilder sb = new StringBuilder();
        /* 初始化 */
        sb.append(getString(LDEscCommand.reset));
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // The merchant name prints in the large, centred style above the title.
        sb.append(StringUtil.getValue(merchantName)).append("\n");
        sb.append(getPrintTitle(!whether));

        sb.append(getString(LDEscCommand.fontStyleFrontA));
        // The logo's raster bytes are no text, so they stay out of the GBK string and are put back
        // at this place when the receipt is encoded at the end.
        int logoIndex = sb.length();
        // The empty array is the fallback. On any failure, the splice at the end inserts nothing
        // and the receipt prints without a logo.
        byte[] logoBytes = new byte[0];
        try {
            // submit().get() blocks the calling thread until Glide delivers the image. A load
            // failure, or a result that is not a BitmapDrawable, throws here and is only logged by
            // ExceptionUtil.pST.
            Bitmap bitmap = ((BitmapDrawable) (Glide.with(context).load(merchantIcon).submit().get())).getBitmap();
            // The logo command is the getRastBitImagePrepare header followed by
            // getRastBitImageData, joined with LANPrinter.addBytes. Both use the bitmap's own
            // width, so no scaling happens here.
            logoBytes = LANPrinter.addBytes(LDEscCommand.getRastBitImagePrepare(bitmap, bitmap.getWidth(), 0),
                    LDEscCommand.getRastBitImageData(bitmap, bitmap.getWidth()));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        sb.append("─── 味 爱 领 鲜 每 一 天 ───").append("\n");
        sb.append("\n");

        sb.append(getString(LDEscCommand.alignment_left00));
        // The 流水号 comes from LibraryPImpl.getShopOrderIdSerialNumber applied to shopOrderId, not
        // from a separate field.
        sb.append("流水号:").append(LibraryPImpl.getShopOrderIdSerialNumber(paramsOrder.shopOrderId)).append("\n");
        sb.append("门店名称:").append(StringUtil.getValue(merchantName)).append("\n");
        sb.append("订单号:").append(StringUtil.getValue(paramsOrder.shopOrderId)).append("\n");
        sb.append("点单员:").append(StringUtil.getValue(paramsOrder.palmId)).append("\n");
        // checkTime prints on its own line without a label.
        sb.append(StringUtil.getValue(paramsOrder.checkTime)).append("\n");
        sb.append(getIntervalLineString(48));

        /* 商品明细 */
        sb.append("品 项");
        sb.append(getEmptyString(0, 10));
        sb.append("数量");
        sb.append(getEmptyString(0, 5));
        sb.append("单位");
        sb.append(getEmptyString(0, 4));
        sb.append("单价");
        sb.append(getEmptyString(0, 4));
        sb.append("金额");
        sb.append("\n");
        // Rows use the same column tables as getDetailsString, but without the % prefix and
        // without changing menuAmount or the two discount totals.
        sb.append(getBakeUpDetailsString(redetails));
        sb.append(getIntervalLineString(48));
        sb.append("\n");

        /* 价格明细部分 */
        sb.append("小计");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 35));
        sb.append("￥");
        // This 小计 is paramsOrder.amount as stored, not a sum of the rows printed above.
        sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.amount));
        sb.append("\n");

        if (!whether) {

            sb.append("\n\n");
            sb.append(getString(LDEscCommand.alignment_center01));
            // Each section heading is centred, and alignment is set back to left before the
            // section's lines are appended.
            sb.append("------------------  付款明细  ------------------");
            sb.append(getString(LDEscCommand.alignment_left00));
            sb.append("\n");

            if (!EmptyUtils.isEmpty(rePays)) {

                BigDecimal discountPayAmount = BigDecimal.ZERO;

                for (RePay payInfo : rePays) {

                    // Change is shown but never added to this sum. For example, amount 50 with
                    // change 50 prints 100 and 找零 50, yet adds 50 to 小计.
                    discountPayAmount = discountPayAmount.add(payInfo.amount);
                    if ((!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO) != 0)) || (!StringUtil.getValue(payInfo.balance).trim().isEmpty() && (payInfo.balance.compareTo(BigDecimal.ZERO) != 0))) {
                        if (!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO) != 0)) {
                            sb.append(StringUtil.getValue(payInfo.payName));
                            sb.append(getEmptyString(0, 10));
                            sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount.add(payInfo.change), 2));

                            /* 找零 */
                            sb.append(getEmptyString(0, 4));
                            sb.append("找零:");
                            sb.append(getEmptyString(0, 10));
                            sb.append(StringUtil.getDecimalIntStrValue(payInfo.change));
                            sb.append("\n");

                        } else {
                            sb.append(StringUtil.getValue(payInfo.payName));
                            sb.append(getEmptyString(0, 10));
                            sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount, 2));
                            sb.append(getEmptyString(0, 4));
                            sb.append("券多款:");
                            sb.append(getEmptyString(0, 10));
                            sb.append(StringUtil.getDecimalIntStrValue(payInfo.balance));
                            sb.append("\n");
                        }
                    } else {
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getString(LDEscCommand.absolutePrintPosition120));
                        sb.append(getEmptyString(0, 30));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount, 2));
                        sb.append("\n");
                    }

                }

                sb.append("小计");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 35));
                sb.append(StringUtil.getDecimalIntStrValue(discountPayAmount, 2));
                sb.append("\n");
            } else {

                // When there are no payment rows, payWay goes through getValue here, unlike the
                // non-bakery receipts.
                sb.append(StringUtil.getValue(paramsOrder.payWay));
                sb.append("\n");
            }

            // Discounts print after the payments on this receipt, which is the reverse of the
            // dine-in order. Rows with preType 1 are again left out of 打折优惠.
            BigDecimal itemDiscountSum = BigDecimal.ZERO;
            //菜品 打折优惠 标示类
            //计算菜品下拉打折
            for (ReDetail reDetail : redetails) {
                if (!EmptyUtils.isEmpty(reDetail) && StringUtil.getIntValue(reDetail.preType) != 1) {
                    itemDiscountSum = itemDiscountSum.add(reDetail.orderDsAm);
                }
            }


            // The heading, the lines and their 小计 print only if at least one of the seven amounts
            // passes the same empty and compareTo test used for each line inside. No empty section
            // is printed.
            if ((!EmptyUtils.isEmpty(paramsOrder.directAmount) && paramsOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(paramsOrder.categoryDisAm) && paramsOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(paramsOrder.memberDisAm) && paramsOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(paramsOrder.singleDisAm) && paramsOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(paramsOrder.halfDisAm) && paramsOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                    (!EmptyUtils.isEmpty(paramsOrder.specialDisAm) && paramsOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0)) {
                sb.append(getString(LDEscCommand.alignment_center01));
                sb.append("------------------  优惠明细  ------------------");
                sb.append(getString(LDEscCommand.alignment_left00));
                sb.append("\n");

                // discountTotal sums the discount lines printed below and is shown as their 小计. For
                // example, 去零 0.5 plus 会员 10 prints 10.5.
                BigDecimal discountTotal = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(paramsOrder.directAmount) && paramsOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.directAmount);
                    sb.append("去零金额");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.directAmount, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(itemDiscountSum);
                    sb.append("打折优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(itemDiscountSum, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(paramsOrder.categoryDisAm) && paramsOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.categoryDisAm);
                    sb.append("种类优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.categoryDisAm, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(paramsOrder.memberDisAm) && paramsOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.memberDisAm);
                    sb.append("会员优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.memberDisAm, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(paramsOrder.singleDisAm) && paramsOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.singleDisAm);
                    sb.append("单品优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.singleDisAm, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(paramsOrder.halfDisAm) && paramsOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.halfDisAm);
                    sb.append("半价优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.halfDisAm, 2));
                    sb.append("\n");
                }
                if (!EmptyUtils.isEmpty(paramsOrder.specialDisAm) && paramsOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                    discountTotal = discountTotal.add(paramsOrder.specialDisAm);
                    sb.append("特价优惠");
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.specialDisAm, 2));
                    sb.append("\n");
                }


                // The discount 小计 prints without ￥, like the payment 小计, and uses the same
                // 35-space pad.
                sb.append("小计");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 35));
                sb.append(StringUtil.getDecimalIntStrValue(discountTotal, 2));
                sb.append("\n");
            }

            sb.append(getIntervalLineString(48));
            sb.append("\n");


            // The tips heading alone switches to the large style, and fontStyleFrontA restores the
            // small style before the tips text.
            sb.append(getString(LDEscCommand.fontStyleFrontHW));
            sb.append("温馨提示");
            sb.append(getString(LDEscCommand.fontStyleFrontA));
            sb.append("\n");

            sb.append("============\n");
            sb.append(" 示例烘焙坚持品质为先的原则\n");
            sb.append(" 示例烘焙坚持品质为先的原则\n");
            sb.append(" 所有糕点,当天现做,新鲜只售8小时\n");
            sb.append(" 为保证最佳口感,建议小主拿到糕点半个小时内食用。\n");
            sb.append(" 其中提拉米苏,女王卷等西点需立即食用,味道更佳!\n");
            sb.append(" 若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~\n");


            sb.append("\n");
            // merchantPhone fills both the 详询 line and the 咨询热线 line. It is the only place this
            // receipt prints it.
            sb.append("  详询: " + StringUtil.getValue(merchantPhone) + "\n\n");
            sb.append(" 宝!我想跟你说件事!\n");
            sb.append(" 什么事?\n");
            sb.append(" 我想跟你做同事~\n");

            sb.append("\n");

            sb.append("  咨询热线: " + StringUtil.getValue(merchantPhone) + "\n");
        }


        // The centred welcome footer and the cut command print on both the final and the
        // pre-settlement receipt.
        sb.append("\n");
        sb.append(getString(LDEscCommand.alignment_center01));

        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append("欢迎光临").append(StringUtil.getValue(merchantName)).append("\n");
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("把新鲜带回家 把爱带回家!\n");
        sb.append("\n");

        sb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        String bill = sb.toString();
        // logoIndex counts characters of the builder. Because GBK encodes each character on its
        // own, encoding the two halves separately and placing logoBytes between them keeps the
        // text bytes the same as one full encoding. An empty logoBytes just joins the halves.
        return LANPrinter.addBytes(LANPrinter.addBytes(bill.substring(0, logoIndex).getBytes("GBK"), logoBytes),
                bill.substring(logoIndex).getBytes("GBK"));
    }

    /**
     * Builds the bakery takeout receipt. It uses the bakery layout plus the takeout customer
     * fields and delivery fee. With no whether flag, the payment, discount and tips sections
     * always print. It reads the same three settings as getWMSettleBytes for large-style customer
     * and remark lines, and splices in the logo the same way as the bakery receipt.
     */
    public static byte[] getWMBakeUpSettleBytes(Context context, String merchantName, String merchantIcon, ReOrder paramsOrder, ReTOOrder reTOOrder, ArrayList<ReDetail> redetails, ArrayList<RePay> rePays) throws Exception {
        //外卖小票
        boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        boolean isPrintTakeOutCustomerDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize");
        boolean isPrintTakeOutRemarkDoubleSize = SPUtil.getSPBooleanData("ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize");

        StringBuilder sb = new StringBuilder();
        /* 初始化 */
        sb.append(getString(LDEscCommand.reset));
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // The merchant name, then the islive channel tag, both print in the large style set just
        // above.
        sb.append(StringUtil.getValue(merchantName)).append("\n");
        //订单来源
        sb.append("[").append(getOrderChannel(StringUtil.getValue(paramsOrder.islive))).append("]").append("\n");
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        // The logo's raster bytes are kept apart from the text, as on the bakery receipt.
        int logoIndex = sb.length();
        // A failed load leaves this array empty, so the receipt still prints, only without the
        // logo.
        byte[] logoBytes = new byte[0];
        try {
            Bitmap bitmap = ((BitmapDrawable) (Glide.with(context).load(merchantIcon).submit().get())).getBitmap();
            logoBytes = LANPrinter.addBytes(LDEscCommand.getRastBitImagePrepare(bitmap, bitmap.getWidth(), 0),
                    LDEscCommand.getRastBitImageData(bitmap, bitmap.getWidth()));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        sb.append("─── 味 爱 领 鲜 每 一 天 ───").append("\n");
        sb.append("\n");

        sb.append(getString(LDEscCommand.alignment_left00));

        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        // Two 流水号 lines print. The large one comes from getShopOrderIdSerialNumber on shopOrderId;
        // the small one below comes from daySn.
        sb.append("流水号:").append(LibraryPImpl.getShopOrderIdSerialNumber(paramsOrder.shopOrderId)).append("\n");

        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("门店名称:").append(StringUtil.getValue(merchantName)).append("\n");

        sb.append("流水号:").append(StringUtil.getValue(reTOOrder.daySn)).append("\n");
        sb.append("账单号:").append(StringUtil.getValue(paramsOrder.shopOrderId)).append("\n");
        // As on the takeout receipt, one isStringZero test on wmGet picks both the delivery label
        // and the time label, and a blank delayTime prints 立即送达.
        sb.append("配 送:").append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet))?"门店配送":"门店自提").append("\n");
        String delayTime = StringUtil.getValue(reTOOrder.delayTime);
        if (delayTime.trim().isEmpty()) delayTime = "立即送达";
        sb.append(StringUtil.isStringZero(StringUtil.getValue(reTOOrder.wmGet))?"预定时间:":"到店时间:").append(delayTime).append("\n");
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.wmName))) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("姓名:").append(StringUtil.getValue(reTOOrder.wmName)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("姓名:").append(StringUtil.getValue(reTOOrder.wmName)).append("\n");
            }
        }
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.phone))) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("电话:").append(StringUtil.getValue(reTOOrder.phone)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("电话:").append(StringUtil.getValue(reTOOrder.phone)).append("\n");
            }

        }
        // Addresses that are empty, or that trim to 到店自取, are omitted. In large style, each line
        // restores fontStyleFrontA afterwards.
        if (!EmptyUtils.isEmpty(StringUtil.getValue(reTOOrder.addr)) && !StringUtil.getValue(reTOOrder.addr).trim().equals("到店自取")) {
            if (isBakeHangUp && isPrintTakeOutCustomerDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("地址:").append(StringUtil.getValue(reTOOrder.addr)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("地址:").append(StringUtil.getValue(reTOOrder.addr)).append("\n");
            }
        }
        if (!StringUtil.getValue(paramsOrder.memo).trim().isEmpty()) {
            if (isBakeHangUp && isPrintTakeOutRemarkDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("总注:").append(StringUtil.getValue(paramsOrder.memo)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("总注:").append(StringUtil.getValue(paramsOrder.memo)).append("\n");
            }
        }
        // describe is skipped when it matches the memo after trimming, so the same remark never
        // prints twice.
        if (!StringUtil.getValue(reTOOrder.describe).trim().isEmpty() && !StringUtil.getValue(reTOOrder.describe).trim().equals(StringUtil.getValue(paramsOrder.memo).trim())) {
            if (isBakeHangUp && isPrintTakeOutRemarkDoubleSize) {
                sb.append(getString(LDEscCommand.fontStyleFrontHW));
                sb.append("备注:").append(StringUtil.getValue(reTOOrder.describe)).append("\n");
                sb.append(getString(LDEscCommand.fontStyleFrontA));
            } else {
                sb.append("备注:").append(StringUtil.getValue(reTOOrder.describe)).append("\n");
            }
        }
        // checkTime comes after the customer and remark lines here, where the bakery receipt
        // places it right after 点单员.
        sb.append(StringUtil.getValue(paramsOrder.checkTime)).append("\n");
        sb.append(getIntervalLineString(48));

        /* 商品明细 */
        sb.append("品 项");
        sb.append(getEmptyString(0, 10));
        sb.append("数量");
        sb.append(getEmptyString(0, 5));
        sb.append("单位");
        sb.append(getEmptyString(0, 4));
        sb.append("单价");
        sb.append(getEmptyString(0, 4));
        sb.append("金额");
        sb.append("\n");
        sb.append(getBakeUpDetailsString(redetails));
        sb.append(getIntervalLineString(48));
        sb.append("\n");

        /* 价格明细部分 */
        sb.append("小计");
        sb.append(getString(LDEscCommand.absolutePrintPosition120));
        sb.append(getEmptyString(0, 35));
        sb.append("￥");
        sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.amount));
        sb.append("\n");
        //外卖配送费
        if (StringUtil.getDecimalValue(StringUtil.getValue(reTOOrder.deliveFee)).compareTo(BigDecimal.ZERO) != 0) {
            sb.append("配送费: ￥").append(StringUtil.getDecimalIntStrValue(reTOOrder.deliveFee)).append("\n");
        }


        sb.append("\n\n");
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append("------------------  付款明细  ------------------");
        sb.append(getString(LDEscCommand.alignment_left00));
        sb.append("\n");

        if (!EmptyUtils.isEmpty(rePays)) {

            BigDecimal discountPayAmount = BigDecimal.ZERO;

            for (RePay payInfo : rePays) {

                // The payment 小计 sums amount only. A row with change shows amount plus change, but
                // adds just amount here.
                discountPayAmount = discountPayAmount.add(payInfo.amount);
                if ((!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO) != 0)) || (!StringUtil.getValue(payInfo.balance).trim().isEmpty() && (payInfo.balance.compareTo(BigDecimal.ZERO) != 0))) {
                    if (!StringUtil.getValue(payInfo.change).trim().isEmpty() && (payInfo.change.compareTo(BigDecimal.ZERO) != 0)) {
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount.add(payInfo.change), 2));

                        /* 找零 */
                        sb.append(getEmptyString(0, 4));
                        sb.append("找零:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.change));
                        sb.append("\n");

                    } else {
                        sb.append(StringUtil.getValue(payInfo.payName));
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount, 2));
                        sb.append(getEmptyString(0, 4));
                        sb.append("券多款:");
                        sb.append(getEmptyString(0, 10));
                        sb.append(StringUtil.getDecimalIntStrValue(payInfo.balance));
                        sb.append("\n");
                    }
                } else {
                    sb.append(StringUtil.getValue(payInfo.payName));
                    sb.append(getString(LDEscCommand.absolutePrintPosition120));
                    sb.append(getEmptyString(0, 30));
                    sb.append(StringUtil.getDecimalIntStrValue(payInfo.amount, 2));
                    sb.append("\n");
                }

            }

            sb.append("小计");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 35));
            sb.append(StringUtil.getDecimalIntStrValue(discountPayAmount, 2));
            sb.append("\n");
        } else {

            sb.append(StringUtil.getValue(paramsOrder.payWay));
            sb.append("\n");
        }

        // The item discount is summed over rows whose preType is not 1, after the payment block,
        // as on the bakery receipt.
        BigDecimal itemDiscountSum = BigDecimal.ZERO;
        //菜品 打折优惠 标示类
        //计算菜品下拉打折
        for (ReDetail reDetail : redetails) {
            if (!EmptyUtils.isEmpty(reDetail) && StringUtil.getIntValue(reDetail.preType) != 1) {
                itemDiscountSum = itemDiscountSum.add(reDetail.orderDsAm);
            }
        }


        // The discount section is skipped entirely when all seven amounts are absent or zero.
        // Otherwise its 小计 adds up exactly the lines printed inside.
        if ((!EmptyUtils.isEmpty(paramsOrder.directAmount) && paramsOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(paramsOrder.categoryDisAm) && paramsOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(paramsOrder.memberDisAm) && paramsOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(paramsOrder.singleDisAm) && paramsOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(paramsOrder.halfDisAm) && paramsOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) ||
                (!EmptyUtils.isEmpty(paramsOrder.specialDisAm) && paramsOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0)) {
            sb.append(getString(LDEscCommand.alignment_center01));
            sb.append("------------------  优惠明细  ------------------");
            sb.append(getString(LDEscCommand.alignment_left00));
            sb.append("\n");

            BigDecimal discountTotal = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(paramsOrder.directAmount) && paramsOrder.directAmount.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.directAmount);
                sb.append("去零金额");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.directAmount, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(itemDiscountSum) && itemDiscountSum.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(itemDiscountSum);
                sb.append("打折优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(itemDiscountSum, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(paramsOrder.categoryDisAm) && paramsOrder.categoryDisAm.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.categoryDisAm);
                sb.append("种类优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.categoryDisAm, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(paramsOrder.memberDisAm) && paramsOrder.memberDisAm.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.memberDisAm);
                sb.append("会员优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.memberDisAm, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(paramsOrder.singleDisAm) && paramsOrder.singleDisAm.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.singleDisAm);
                sb.append("单品优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.singleDisAm, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(paramsOrder.halfDisAm) && paramsOrder.halfDisAm.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.halfDisAm);
                sb.append("半价优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.halfDisAm, 2));
                sb.append("\n");
            }
            if (!EmptyUtils.isEmpty(paramsOrder.specialDisAm) && paramsOrder.specialDisAm.compareTo(BigDecimal.ZERO) != 0) {
                discountTotal = discountTotal.add(paramsOrder.specialDisAm);
                sb.append("特价优惠");
                sb.append(getString(LDEscCommand.absolutePrintPosition120));
                sb.append(getEmptyString(0, 30));
                sb.append(StringUtil.getDecimalIntStrValue(paramsOrder.specialDisAm, 2));
                sb.append("\n");
            }


            sb.append("小计");
            sb.append(getString(LDEscCommand.absolutePrintPosition120));
            sb.append(getEmptyString(0, 35));
            sb.append(StringUtil.getDecimalIntStrValue(discountTotal, 2));
            sb.append("\n");
        }

        // This separator and the tips always print, because this receipt has no flag to hide them.
        sb.append(getIntervalLineString(48));
        sb.append("\n");


        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append("温馨提示");
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("\n");

        sb.append("============\n");
        sb.append(" 示例烘焙坚持品质为先的原则\n");
        sb.append(" 示例烘焙坚持品质为先的原则\n");
        sb.append(" 所有糕点,当天现做,新鲜只售8小时\n");
        sb.append(" 为保证最佳口感,建议小主拿到糕点半个小时内食用。\n");
        sb.append(" 其中提拉米苏,女王卷等西点需立即食用,味道更佳!\n");
        sb.append(" 若超出最佳食用时间,可先放置冰箱冷藏20分钟哦~\n");


        // This variant has no phone parameter, so the tips end without the 详询 and 咨询热线 lines
        // before the footer.
        sb.append("\n");

        sb.append("\n");
        sb.append(getString(LDEscCommand.alignment_center01));
        sb.append(getString(LDEscCommand.fontStyleFrontHW));
        sb.append("欢迎光临").append(StringUtil.getValue(merchantName)).append("\n");
        sb.append(getString(LDEscCommand.fontStyleFrontA));
        sb.append("把新鲜带回家 把爱带回家!\n");
        sb.append("\n");

        sb.append(getString(LDEscCommand.cutPaper_1D_56_00));

        String bill = sb.toString();
        // The text is split at logoIndex and both halves are encoded as GBK. The logo bytes go
        // between them, so the logo lands after the channel tag and before the slogan line.
        return LANPrinter.addBytes(LANPrinter.addBytes(bill.substring(0, logoIndex).getBytes("GBK"), logoBytes),
                bill.substring(logoIndex).getBytes("GBK"));
    }

    private static String getString(byte[] data) throws UnsupportedEncodingException {
        // Decoding a command as GBK is exact for bytes below 0x80. Higher bytes only survive if
        // GBK re-encodes the decoded text to the same bytes in the final getBytes call.
        return new String(data, "GBK");
    }

    /**
     * 空白 - 起始位置按1.3倍计算
     */
    private static String getEmptyString(int currentNum, int emptyNum) {
        // Returns emptyNum minus (int)(1.3 * currentNum) spaces, or an empty string when that is
        // zero or less. For example, (0, 7) gives 7 spaces, (4, 10) gives 10 - 5 = 5, and (8, 10)
        // gives none, since 10.4 truncates to 10.
        StringBuilder result = new StringBuilder();
        for (int i = (int) (1.3 * currentNum); i < emptyNum; i++) {
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * 分割线
     */
    private static String getIntervalLineString(int number) {
        // Returns number dashes; zero or a negative number returns an empty string.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number; i++) {
            result.append("-");
        }
        return result.toString();
    }

    /**
     * 商品明细
     */
    private static String getDetailsString(ArrayList<ReDetail> reDetails) throws Exception {
        // The totals are reset first, so each call reflects only this list. An empty list leaves
        // all three at zero and returns an empty string.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;


        StringBuilder result = new StringBuilder();
        for (int i = 0; i < reDetails.size(); i++) {
            ReDetail detail = reDetails.get(i);
            // A null row is replaced with a newly constructed ReDetail. It is then printed from
            // that object's field values instead of stopping the loop here.
            if (detail == null) detail = new ReDetail();

            // 未打折的菜品前加%标示
            String name = "";
            // A row gets the % prefix when its discount is empty or exactly 1, and compareTo makes
            // 1.00 count as 1. A discount of 0.8 prints the plain name instead.
            if (EmptyUtils.isEmpty(detail.discount) || (StringUtil.getDecimalValue(detail.discount).compareTo(BigDecimal.ONE) == 0)) {
                name = "%";
            }
            result.append(name);
            result.append(StringUtil.getValue(detail.menuName).trim());
            // The length includes the prefix. For example, % plus a four-character name is 5,
            // which gives 7 pad spaces. Each extra character takes away two spaces, from 15 at
            // length 1 down to 1 at length 8. From length 9 on, the name keeps its own line and
            // the quantity starts after 7 spaces on the next line.
            int length = (name + StringUtil.getValue(detail.menuName)).trim().length();
            int nameP;
            if (length <= 1) {
                nameP = 15;
            } else if (length == 2) {
                nameP = 13;
            } else if (length == 3) {
                nameP = 11;
            } else if (length == 4) {
                nameP = 9;
            } else if (length == 5) {
                nameP = 7;
            } else if (length == 6) {
                nameP = 5;
            } else if (length == 7) {
                nameP = 3;
            } else if (length == 8) {
                nameP = 1;
            } else {
                result.append("\n");
                nameP = 7;
            }

            //单品数量
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, nameP));
            result.append(StringUtil.getDecimalIntStrValue(detail.quantity, 3));

            // The padding is measured on the one-argument format of quantity, while the value
            // printed above uses the three-argument format.
            String q = StringUtil.getDecimalIntStrValue(detail.quantity);
            int qLength = q.trim().length();
            // A width of 2 gives 6 spaces, and each further character gives one fewer, down to 3
            // at width 5. Wider values give 2, and a width of 0 or 1 falls to the else branch and
            // gives 7.
            int qP = 1;
            if (qLength == 2) {
                qP = 6;
            } else if (qLength == 3) {
                qP = 5;
            } else if (qLength == 4) {
                qP = 4;
            } else if (qLength == 5) {
                qP = 3;
            } else if (qLength > 5) {
                qP = 2;
            } else {
                qP = 7;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, qP));
            result.append(StringUtil.getValue(detail.unit));
            //单品单位
            String unit = StringUtil.getValue(detail.unit);
            int unitLength = unit.trim().length();
            // Unit padding is 4 for two characters, 2 for three, and 0 for more. Zero or one
            // character gives 6, so a unit such as 份 leaves 6 spaces before the price.
            int unitP = 1;
            if (unitLength == 2) {
                unitP = 4;
            } else if (unitLength == 3) {
                unitP = 2;
            } else if (unitLength > 3) {
                unitP = 0;
            } else {
                unitP = 6;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, unitP));

            result.append(StringUtil.getDecimalIntStrValue(detail.price));


            //单品单价
            String price = StringUtil.getDecimalIntStrValue(detail.price);
            int priceLength = price.trim().length();
            // The price width uses the same table as quantity. For example, "38" has width 2 and
            // gets 6 spaces before the amount; "128" has width 3 and gets 5.
            int priceP = 1;
            if (priceLength == 2) {
                priceP = 6;
            } else if (priceLength == 3) {
                priceP = 5;
            } else if (priceLength == 4) {
                priceP = 4;
            } else if (priceLength == 5) {
                priceP = 3;
            } else if (priceLength > 5) {
                priceP = 2;
            } else {
                priceP = 7;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, priceP));

            result.append(StringUtil.getDecimalIntStrValue(detail.amount));
            result.append("\n");

            // memo, otherMemo and cookMode each go on their own line under the row, in that order,
            // only when non-blank.
            if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.memo));
                result.append("\n");
            }
            //单品备注
            if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.otherMemo));
                result.append("\n");
            }
            //单菜做法
            if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.cookMode));
                result.append("\n");
            }


            //用于计算菜品的各种数额
            menuAmount=menuAmount.add(detail.amount);
            // A blank prefix means the row carries a real discount, so it goes to
            // dsNotPerMealAmount; %-marked rows go to dsPerMealAmount. For example, a marked 20
            // and a 30 at 0.8 give 20 and 30, and menuAmount 50.
            if(name.trim().isEmpty()){
                dsNotPerMealAmount=dsNotPerMealAmount.add(detail.amount);
            }else{
                dsPerMealAmount=dsPerMealAmount.add(detail.amount);
            }
        }

        return result.toString();
    }

    /**
     * 商品明细
     */
    private static String getBakeUpDetailsString(ArrayList<ReDetail> reDetails) throws Exception {
        // Formats bakery rows with the same column tables as getDetailsString, but without the %
        // prefix, so the name length alone sets the padding; a three-character name gets 11
        // spaces. It reads and writes no static totals, so callers may use it in any order.
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < reDetails.size(); i++) {
            ReDetail detail = reDetails.get(i);
            // A null row becomes a newly constructed ReDetail and still prints a line, as in
            // getDetailsString.
            if (detail == null) detail = new ReDetail();

            result.append(StringUtil.getValue(detail.menuName).trim());

            String name = StringUtil.getValue(detail.menuName).trim();
            int length = name.trim().length();
            int nameP;
            if (length <= 1) {
                nameP = 15;
            } else if (length == 2) {
                nameP = 13;
            } else if (length == 3) {
                nameP = 11;
            } else if (length == 4) {
                nameP = 9;
            } else if (length == 5) {
                nameP = 7;
            } else if (length == 6) {
                nameP = 5;
            } else if (length == 7) {
                nameP = 3;
            } else if (length == 8) {
                nameP = 1;
            } else {
                result.append("\n");
                nameP = 7;
            }

            //单品数量
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, nameP));
            // The quantity column and the unit and price columns below follow the same width
            // tables as getDetailsString.
            result.append(StringUtil.getDecimalIntStrValue(detail.quantity, 3));

            String q = StringUtil.getDecimalIntStrValue(detail.quantity);
            int qLength = q.trim().length();
            int qP = 1;
            if (qLength == 2) {
                qP = 6;
            } else if (qLength == 3) {
                qP = 5;
            } else if (qLength == 4) {
                qP = 4;
            } else if (qLength == 5) {
                qP = 3;
            } else if (qLength > 5) {
                qP = 2;
            } else {
                qP = 7;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, qP));
            result.append(StringUtil.getValue(detail.unit));

            String unit = StringUtil.getValue(detail.unit);
            int unitLength = unit.trim().length();
            int unitP = 1;
            if (unitLength == 2) {
                unitP = 4;
            } else if (unitLength == 3) {
                unitP = 2;
            } else if (unitLength > 3) {
                unitP = 0;
            } else {
                unitP = 6;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, unitP));

            result.append(StringUtil.getDecimalIntStrValue(detail.price));


            //单品单价
            String price = StringUtil.getDecimalIntStrValue(detail.price);
            int priceLength = price.trim().length();
            int priceP = 1;
            if (priceLength == 2) {
                priceP = 6;
            } else if (priceLength == 3) {
                priceP = 5;
            } else if (priceLength == 4) {
                priceP = 4;
            } else if (priceLength == 5) {
                priceP = 3;
            } else if (priceLength > 5) {
                priceP = 2;
            } else {
                priceP = 7;
            }
            result.append(getString(LDEscCommand.absolutePrintPosition120));
            result.append(getEmptyString(0, priceP));

            result.append(StringUtil.getDecimalIntStrValue(detail.amount));
            result.append("\n");


            // Notes print under the row in the order memo, otherMemo, cookMode, each only when
            // non-blank.
            if (!StringUtil.getValue(detail.memo).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.memo));
                result.append("\n");
            }
            //单品备注
            if (!StringUtil.getValue(detail.otherMemo).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.otherMemo));
                result.append("\n");
            }
            //单菜做法
            if (!StringUtil.getValue(detail.cookMode).trim().isEmpty()) {
                result.append(StringUtil.getValue(detail.cookMode));
                result.append("\n");
            }


        }

        return result.toString();
    }

    //从assets读取图片
    private static Bitmap getBitmap(Context context, String imgName) {
        // Opens imgName from the app's assets and wraps it in a BitmapDrawable to take its Bitmap.
        // An IOException is logged, and the method returns null.
        Bitmap pic = null;
        try {
            BitmapDrawable bitmapd = new BitmapDrawable(context.getResources(), context.getResources().getAssets().open(imgName));
            pic = bitmapd.getBitmap();
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
        return pic;
    }

    /**
     * 订单来源
     */
    private static String getOrderChannel(String value) {
        // Maps islive codes "0" through "4" and "6" to fixed channel labels. Any other string,
        // including "5", returns 自营外卖. A null argument would throw, as any switch on a String
        // does.
        switch (value) {
            case "0":
                return "收银订单";
            case "1":
                return "扫码点餐";
            case "2":
                return "美团外卖";
            case "3":
                return "饿了么外卖";
            case "4":
                return "金康外卖";
            case "6":
                return "快速收银";
        }
        return "自营外卖";
    }


    /**
     * 标题.
     */
    private static String getPrintTitle(boolean whether) {
        // true gives 结账单 and false gives 预结账单, each ending in a newline. The bakery receipt passes
        // !whether, so there false prints 结账单.
        String result = "";
        if (whether) {
            result = "结账单\n";
        } else {
            result = "预结账单\n";
        }
        return result;
    }
}
