/*
 * Builds the printer byte streams for three shift-handover receipts. The first is a short cash
 * reconciliation filled from a key/value map. The second is a cashier shift report built from
 * HandoverData, with a summary section, optional member-payment sections and a
 * category-versus-payment table. The third is a two-slip variant with a shop logo, discount, 虚收
 * and 实收 sections, and per-category item detail. The public builders share the private helpers for
 * padding, dashed rules, command-to-string conversion and the summary, take-out and dine-in
 * sections. Every call works on its own StringBuilder and keeps no state between calls.
 */
package com.king.stone.handover.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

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
import com.dh.library.lan.LANPrinter;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds handover receipts as byte arrays. Command bytes from LDEscCommand and the receipt text
 * are collected in one StringBuilder and encoded to GBK once at the end; only the bakery slip's
 * logo raster is kept as bytes and put back in its place then. Text characters that GBK cannot
 * map are replaced by getBytes.
 */
public class HandoverBill {

    /**
     * Prints each label followed by the position command, padding and its value from data (the
     * keys HandoverCashierPopWindow fills). The current time at the bottom is taken when the bytes
     * are built. The whole receipt ends with a single cut.
     */
    public static byte[] getHandOverBillBytes(Context context, ConcurrentHashMap<String,String> data) throws Exception {
        // Printer commands and receipt text go into this one builder in print order, so the order
        // of the appends below is the order of bytes sent to the printer.
        StringBuilder stringBuilder = new StringBuilder();

        // 打印初始设置
        stringBuilder.append(getString(LDEscCommand.reset));
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("交接班对账单\n\n");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        // Each of these two rows prints a left label and its value, then jumps with
        // absolutePrintPosition120 and 18 spaces to a right column. The right label and its value
        // then take two separate lines, each re-positioned. A key that is absent from the map
        // makes data.get return null, and that null is what StringUtil.getValue receives.
        stringBuilder.append("营业时段:").append(StringUtil.getValue(data.get("OperatingTime"))).append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 18)).append(StringUtil.getValue("当班时间\n"))
                .append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 18)).append(StringUtil.getValue(data.get("LoginTime"))).append("\n");
        // Same two-column layout as the row above, with the cashier on the left and the logout
        // time under the right-hand label.
        stringBuilder.append("交班人:").append(StringUtil.getValue(data.get("Cashier"))).append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 18)).append(StringUtil.getValue("交班时间\n"))
                .append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 18)).append(StringUtil.getValue(data.get("LogoutTime"))).append("\n");
        // Every separator on these receipts is a run of 48 dashes from getIntervalLineString.
        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // The section title uses the large font. The next group switches to fontStyleFrontH for
        // its subtotal line and back to font A for the detail lines.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("当班收入\n");

        // 应有现金
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH));
        // Amount rows use the fixed position command followed by 10 spaces, so the values start at
        // the same column whatever the label width.
        stringBuilder.append("应有现金:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashDue"))).append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("现金收银:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashPay"))).append("\n");
        stringBuilder.append("现金充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashRecharge"))).append("\n");
        // The double newline leaves a blank line between this group and the next subtotal group.
        stringBuilder.append("备用金:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashReserve"))).append("\n\n");

        // 总销售额
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH));
        // The sales group has the same shape as the cash group: a subtotal in fontStyleFrontH,
        // then one font A row for each payment channel.
        stringBuilder.append("总销售额:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("SellAmount"))).append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("现金收银:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashPay"))).append("\n");
        stringBuilder.append("微信收银:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("WxPay"))).append("\n");
        stringBuilder.append("支付宝收银:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("AliPay"))).append("\n");
        stringBuilder.append("刷卡收银:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("PosPay"))).append("\n\n");

        // 会员充值
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH));
        // The member recharge group splits MemberRecharge by channel, using the same
        // position-plus-10-spaces layout.
        stringBuilder.append("会员充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("MemberRecharge"))).append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("现金充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("CashRecharge"))).append("\n");
        stringBuilder.append("微信充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("WxRecharge"))).append("\n");
        stringBuilder.append("支付宝充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("AliRecharge"))).append("\n");
        stringBuilder.append("刷卡充值:").append(getString(LDEscCommand.absolutePrintPosition120))
                .append(getEmptyString(0, 10)).append(StringUtil.getValue(data.get("PosRecharge"))).append("\n\n");

        // The totals below the separator use the large font and no position command, so each value
        // follows its label directly.
        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("总营业额:").append(StringUtil.getValue(data.get("BusinessVolume"))).append("\n")
                .append("结单总数:").append(StringUtil.getValue(data.get("OrderCount"))).append("\n");
        // Font A is restored before the footer so that the timestamp prints at normal size.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA)).append("\n\n");
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        // The timestamp is centred, and the five newlines feed blank paper out before the cut
        // command.
        stringBuilder.append(StringUtil.getValue(TimeUtils.getCurTimeString())).append("\n\n\n\n\n");
        // The cut is the last command, so the whole reconciliation comes out as one piece of
        // paper.
        stringBuilder.append(getString(LDEscCommand.cutPaper_1D_56_00));
        return stringBuilder.toString().getBytes("GBK");
    }

    /**
     * Decodes a command byte array as GBK so it can sit in the same StringBuilder as the text. The
     * builders encode the finished string back with getBytes("GBK").
     */
    private static String getString(byte[] code) throws Exception {
        return new String(code,"GBK");
    }
    /**
     * Returns position minus floor(length*1.3) spaces, or an empty string when that difference is
     * zero or negative. For a two-character name, (int)(2*1.3) is 2, so padding to 18 gives 16
     * spaces. Callers pass length 0 when they only want a fixed number of spaces.
     */
    private static String getEmptyString(int length,int position){
        StringBuilder stringBuilder = new StringBuilder();
        // With length 14 and position 18, the start is (int)18.2 = 18 and the loop body never
        // runs. Any label that long therefore gets no padding at all rather than a negative count.
        for (int i = (int)(length*1.3); i < position; i++) {
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }
    /**
     * Returns length dashes. Every caller in this class passes 48.
     */
    private static String getIntervalLineString(int length){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the shift report in this order: a header, a summary chosen by which of sum, wm and
     * tang are present, optional sections for wxmPayOff and jkmPayOff, and then the category and
     * payment table, all ending with a single cut. The table part reads handoverData.sum and
     * handoverData.stca and their arrays directly, so these must be present.
     */
    public static byte []getHandOverCashierBillBytes(HandoverData handoverData) throws Exception{
        StringBuilder stringBuilder = new StringBuilder();

        // 打印初始设置
        stringBuilder.append(getString(LDEscCommand.reset));
        // Each section opens with a centred large title and then drops back to left-aligned font A
        // for its body.
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));

        stringBuilder.append("班次结账报表");
        stringBuilder.append("\n\n");

        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

        stringBuilder.append("门店名称:");
        stringBuilder.append(StringUtil.getValue(handoverData.shopName));
        stringBuilder.append("\n");

        stringBuilder.append("班次开始时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.startTime));
        stringBuilder.append("\n");

        stringBuilder.append("班次结束时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.endTime));
        stringBuilder.append("\n");

        stringBuilder.append("收银员:");
        stringBuilder.append(StringUtil.getValue(handoverData.cashier));
        stringBuilder.append("\n");

        // The 48-dash rule closes the header block before the summary data.
        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");

        //region 打印头部数据
        if (!EmptyUtils.isEmpty(handoverData.sum) && !EmptyUtils.isEmpty(handoverData.wm) && !EmptyUtils.isEmpty(handoverData.tang)) {
            handleHandoverSumData(handoverData.sum,stringBuilder,0);
            handleHandoverWMData(handoverData.wm,stringBuilder);
            handleHandoverTangData(handoverData.tang,stringBuilder);
        } else if (!EmptyUtils.isEmpty(handoverData.wm)) {
            handleHandoverSumData(handoverData.sum,stringBuilder,2);
        } else {
            handleHandoverSumData(handoverData.sum,stringBuilder,1);
        }
        // The tabulation time follows the position command directly with no padding spaces, unlike
        // the value columns of the summary.
        stringBuilder.append("制表时间:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(StringUtil.getValue(handoverData.tabulationTime));
        stringBuilder.append("\n");

        // The signature label is followed by five newlines, which leaves blank paper under it
        // before the next section.
        stringBuilder.append("收银员签字:");
        stringBuilder.append("\n\n\n\n\n");
        //endregion

        //region 打印微信会员数据
        if(!EmptyUtils.isEmpty(handoverData.wxmPayOff)) {
            stringBuilder.append(getString(LDEscCommand.alignment_center01));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
            stringBuilder.append("微会员");
            stringBuilder.append("\n\n");

            stringBuilder.append(getString(LDEscCommand.alignment_left00));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

            stringBuilder.append("门店名称:");
            stringBuilder.append(StringUtil.getValue(handoverData.shopName));
            stringBuilder.append("\n");

            stringBuilder.append("班次开始时间:");
            stringBuilder.append(StringUtil.getValue(handoverData.startTime));
            stringBuilder.append("\n");

            stringBuilder.append("班次结束时间:");
            stringBuilder.append(StringUtil.getValue(handoverData.endTime));
            stringBuilder.append("\n");

            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n");

            // EmptyUtils.isEmpty treats null as empty, so null entries in the array are skipped
            // and produce no row.
            for (HandoverPayOff handoverPayOff : handoverData.wxmPayOff) {
                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                    // Entry rows are indented by two spaces. The amount is then placed at the
                    // fixed position plus 18 spaces, the same layout the summary uses for its
                    // payment rows.
                    stringBuilder.append(getEmptyString(0, 2));
                    stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                    stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                    stringBuilder.append(getEmptyString(0, 18));
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount));
                    stringBuilder.append("\n");
                }
            }

            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n\n\n\n\n");
        }

        //endregion

        //region 打印金康会员数据
        if(!EmptyUtils.isEmpty(handoverData.jkmPayOff)) {
            stringBuilder.append(getString(LDEscCommand.alignment_center01));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
            stringBuilder.append("金康会员");
            stringBuilder.append("\n\n");

            stringBuilder.append(getString(LDEscCommand.alignment_left00));
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

            stringBuilder.append("门店名称:");
            stringBuilder.append(StringUtil.getValue(handoverData.shopName));
            stringBuilder.append("\n");

            stringBuilder.append("班次开始时间:");
            stringBuilder.append(StringUtil.getValue(handoverData.startTime));
            stringBuilder.append("\n");

            stringBuilder.append("班次结束时间:");
            stringBuilder.append(StringUtil.getValue(handoverData.endTime));
            stringBuilder.append("\n");

            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n");

            for (HandoverPayOff handoverPayOff : handoverData.jkmPayOff) {
                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                    stringBuilder.append(getEmptyString(0, 2));
                    stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                    stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                    stringBuilder.append(getEmptyString(0, 18));
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount));
                    stringBuilder.append("\n");
                }
            }

            stringBuilder.append(getIntervalLineString(48));
            stringBuilder.append("\n\n\n\n\n");
        }

        //endregion

        //region 打印商品大类数据
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("销售收银结市单");
        stringBuilder.append("\n\n");

        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

        stringBuilder.append("门店名称:");
        stringBuilder.append(StringUtil.getValue(handoverData.shopName));
        stringBuilder.append("\n");

        stringBuilder.append("班次开始时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.startTime));
        stringBuilder.append("\n");

        stringBuilder.append("班次结束时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.endTime));
        stringBuilder.append("\n");

        // The column headings are separated by four spaces each. The rows below use their own
        // padding widths, not a shared grid.
        stringBuilder.append("大类名称");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("销售额");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("货币名称");
        stringBuilder.append(getEmptyString(0, 4));
        stringBuilder.append("金额");
        stringBuilder.append("\n");

        // Fact payments are listed first and virtual payments after them, and the rows below pair
        // them by index with the categories. Arrays.asList is called directly on sum.fact and
        // sum.virtual.
        ArrayList<HandoverPayOff> streamArrays = new ArrayList<>();
        streamArrays.addAll(Arrays.asList(handoverData.sum.fact));
        streamArrays.addAll(Arrays.asList(handoverData.sum.virtual));

        STCACate[] stcaCateData = handoverData.stca.stcaCates;
        BigDecimal cateAmountSum = BigDecimal.ZERO;
        BigDecimal allStreamTotail = handoverData.sum.factAmount.add(handoverData.sum.virtualAmount);

        // The table has as many rows as the longer of the two lists. With 3 categories and 5
        // payments it has 5 rows, and rows 3 and 4 carry only the payment column.
        int printRows = stcaCateData.length;

        if(streamArrays.size() > printRows) {
            printRows = streamArrays.size();
        }
        for (int i = 0; i < printRows; i++) {
            // While categories remain, the left column prints the name, 8 spaces, the amount and 8
            // more spaces. Each amount is also added, via getDecimalValue, to cateAmountSum, which
            // becomes the 小计 value.
            if(i <= (stcaCateData.length - 1)) {
                STCACate stcaCate = stcaCateData[i];
                cateAmountSum = cateAmountSum.add(StringUtil.getDecimalValue(stcaCate.amount));
                stringBuilder.append(StringUtil.getValue(stcaCate.name));
                stringBuilder.append(getEmptyString(0,8));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(stcaCate.amount));
                stringBuilder.append(getEmptyString(0,8));
            } else {
                // Once the categories run out, 20 spaces stand in for the empty left column on
                // every row except the last. On the last row the payment entry starts at the left
                // edge.
                if(i != (printRows - 1)) {
                    stringBuilder.append(getEmptyString(0, 20));
                }
            }

            // While payments remain, the right column is filled. Otherwise the row is ended with a
            // bare newline.
            if(i <= (streamArrays.size() - 1)) {
                HandoverPayOff streamInfo = streamArrays.get(i);

                String valuePayName = "";
                // An entry with calTag equal to 1 gets a √ appended after its pay name. Every
                // other value leaves the mark empty.
                if(streamInfo.calTag==1) {
                    valuePayName = "√";
                }

                // 不等于0是代表储值卡虚拟账户
                if (streamInfo.payType == 5
                        && StringUtil.getDecimalValue(streamInfo.quanYsam).compareTo(BigDecimal.ZERO)!=0
                        && StringUtil.getDecimalValue(streamInfo.quanSsam).compareTo(BigDecimal.ZERO)!=0) {
                    // A payType 5 entry with both quanYsam and quanSsam nonzero is printed as a
                    // split: its name, then a 实收 part and a 虚收 part on the same line.
                    stringBuilder.append(StringUtil.getValue(streamInfo.payName));
                    //设置实收金额
                    if (StringUtil.getDecimalValue(streamInfo.quanSsam).compareTo(BigDecimal.ZERO)!=0) {
                        // The 实收 figure is the smaller of quanSsam and amount. With quanSsam 80
                        // and amount 60, the row shows 60.
                        stringBuilder.append(StringUtil.getValue(valuePayName));
                        stringBuilder.append(getEmptyString(0,1));
                        stringBuilder.append("实收");
                        BigDecimal value = streamInfo.quanSsam;
                        if (streamInfo.amount.compareTo(value)<0) {
                            value = streamInfo.amount;
                        }
                        stringBuilder.append(StringUtil.getDecimalIntStrValue(value));
                        stringBuilder.append(getEmptyString(0,1));
                        // 计算虚收金额
                        BigDecimal quanVal = streamInfo.quanYsam.subtract(streamInfo.quanSsam).subtract(StringUtil.getDecimalValue(streamInfo.balance));
                        // 虚收 is quanYsam - quanSsam - balance, floored at zero: 100 - 80 - 30 =
                        // -10 prints 0. A null balance counts as 0.
                        if(quanVal.compareTo(BigDecimal.ZERO)<0) {
                            quanVal = BigDecimal.ZERO;
                        }
                        // The 虚收 part follows the 实收 part on the same line, and the newline comes
                        // only after it.
                        stringBuilder.append("虚收");
                        stringBuilder.append(StringUtil.getDecimalIntStrValue(quanVal)).append("\n");
                    } else {
                        stringBuilder.append(getEmptyString(0,8));
                        stringBuilder.append(StringUtil.getDecimalIntStrValue(streamInfo.amount)).append("\n");
                    }
                } else {
                    // All other payment entries print their name, the optional √, 8 spaces and
                    // their amount.
                    stringBuilder.append(StringUtil.getValue(streamInfo.payName));
                    stringBuilder.append(StringUtil.getValue(valuePayName));
                    stringBuilder.append(getEmptyString(0,8));
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(streamInfo.amount)).append("\n");
                }
            } else {
                stringBuilder.append("\n");
            }
        }
        // The footer row pairs the category subtotal with the fact+virtual grand total, so the two
        // figures can be compared side by side.
        stringBuilder.append("小计:").append(getEmptyString(0,4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(cateAmountSum)).append(getEmptyString(0,4));
        stringBuilder.append("合计:").append(getEmptyString(0,4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(allStreamTotail)).append("\n");

        // The discount line takes stca.disFee. The two indented lines under it take discountAmount
        // and directAmount from sum, each with one leading space and three after the label.
        stringBuilder.append("折扣:").append(getEmptyString(0, 4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.stca.disFee)).append("\n");

        stringBuilder.append(getEmptyString(0,1)).append("打折:").append(getEmptyString(0,3));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.sum.discountAmount)).append("\n");

        stringBuilder.append(getEmptyString(0,1)).append("去零:").append(getEmptyString(0,3));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.sum.directAmount)).append("\n");

        // Refund amount and refund quantity share one line, and both come from stca.
        stringBuilder.append("退品金额:").append(getEmptyString(0,4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.stca.refundFee)).append(getEmptyString(0,4));
        stringBuilder.append("退品数量:").append(getEmptyString(0,4));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.stca.refundQuantity)).append("\n");
        // Order count and average, then people count and average, each padded with 10 spaces after
        // the label. Five newlines feed paper before the single cut.
        stringBuilder.append("单数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverData.sum.orderNum)).append(getEmptyString(0,4));
        stringBuilder.append("单均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.sum.orderAverage)).append("\n");
        stringBuilder.append("人数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverData.sum.peopleNum)).append(getEmptyString(0,4));
        stringBuilder.append("人均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.sum.peopleAverage)).append("\n\n\n\n\n");
        // Only one cut is issued, so the summary, member sections and table all come out as one
        // strip, separated only by blank lines.
        stringBuilder.append(getString(LDEscCommand.cutPaper_1D_56_00));
        //endregion


        return stringBuilder.toString().getBytes("GBK");
    }

    /**
     * Produces two slips, each ending in its own cut. The first holds the logo and the 应收, 优惠, 虚收
     * and 实收 amounts; the second lists item sales per category. The logo bytes are spliced in at
     * logoIndex when the final array is assembled.
     */
    public static byte [] getBakeHangUpHandOverCashierBillBytes(Context context, String shopLogoPath, HandoverData handoverData) throws Exception{

        StringBuilder stringBuilder = new StringBuilder();

        String hangUpMark = StringUtil.getBooleanValue(handoverData.isPrepare)?"*":"";

        // 打印初始设置
        stringBuilder.append(getString(LDEscCommand.reset));
        // The first slip's title is centred in the large font.
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append(hangUpMark);
        stringBuilder.append("收银结市单\n");

        // Font A is set before the logo position is recorded, so the text after the logo already
        // prints at normal size.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        // The logo's raster bytes are no text, so they stay out of the GBK string and are put back
        // at this place when the slip is encoded at the end.
        int logoIndex = stringBuilder.length();
        // logoBytes starts empty, so when loading or rasterising fails nothing is inserted and the
        // slip continues without a logo.
        byte[] logoBytes = new byte[0];
        try {// 打印门店logo
            // Glide's submit().get() blocks until the image is loaded and throws when called on
            // the main thread. That exception, a cast failure for a non-BitmapDrawable result, or
            // a load error all end in the catch and are passed to ExceptionUtil.pST.
            Bitmap bitmap = ((BitmapDrawable) Glide.with(context).load(shopLogoPath).submit().get()).getBitmap();
            // The raster-image prepare command is followed by the image data, both sized by the
            // bitmap's own width, and LANPrinter.addBytes joins them.
            logoBytes = LANPrinter.addBytes(LDEscCommand.getRastBitImagePrepare(bitmap,bitmap.getWidth(),0),
                    LDEscCommand.getRastBitImageData(bitmap,bitmap.getWidth()));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // The tagline is still centred. Left alignment is restored only after it, for the shop and
        // shift header.
        stringBuilder.append("─── 味 爱 领 鲜 每 一 天 ───\n");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));

        stringBuilder.append("门店名称:");
        stringBuilder.append(StringUtil.getValue(handoverData.shopName));
        stringBuilder.append("\n");

        stringBuilder.append("班次开始时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.startTime));
        stringBuilder.append("\n");

        stringBuilder.append("班次结束时间:");
        stringBuilder.append(StringUtil.getValue(handoverData.endTime));
        stringBuilder.append("\n");

        stringBuilder.append("收银员:");
        stringBuilder.append(StringUtil.getValue(handoverData.cashier));
        stringBuilder.append("\n");

        stringBuilder.append(getIntervalLineString(48));
        stringBuilder.append("\n");

        // 应收金额
        BigDecimal amountPrice = StringUtil.getDecimalValue(handoverData.sum.factAmount, 3)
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

        // 应收 is the sum of factAmount, virtualAmount and each discount kind listed above, each
        // read through getDecimalValue. For example, fact 80, virtual 10, 去零 0.5 and member
        // discount 9.5 give 100.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH));
        stringBuilder.append("【应收金额】\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

        // The amount sits 24 spaces after the two-character label and is suffixed with 元.
        stringBuilder.append("金额").append(getEmptyString(0, 24));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(amountPrice, 1)).append("元").append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // 优惠金额；是否将虚收合并到优惠中打印
        boolean merge_virtual = SPUtil.getSPBooleanData("PrintHandoverMergeVirtualDiscount");
        int discountOrders = 0;
        BigDecimal allDiscount = BigDecimal.ZERO;
        // The header row uses fontStyleFrontH with 笔数 and 金额 column labels. The rows below go back
        // to font A.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH)).append("【优惠金额】").append(getEmptyString(0, 10)).append("笔数").append(getEmptyString(0, 15)).append("金额").append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        // The whole discount block is skipped unless at least one discount field is positive.
        // Inside, each row only tests that its own field is nonzero, so once the block is entered
        // a negative field still gets a row.
        if(!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum)
                && (!EmptyUtils.isEmpty(handoverData.sum.discountAmount) && handoverData.sum.discountAmount.compareTo(BigDecimal.ZERO)>0 ||
                !EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount)  && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.detailSingleDisAmount) && handoverData.sum.detailSingleDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO)>0)) {

            // Labels plus padding always total 18 characters: four-character labels get 14 spaces,
            // three-character labels get 15 and two-character labels get 16, so the count column
            // lines up. Each row adds its order count and amount to the running totals.
            if(!EmptyUtils.isEmpty(handoverData.sum.detailOrderDisAmount) && handoverData.sum.detailOrderDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.dsOrders;
                allDiscount = allDiscount.add(handoverData.sum.detailOrderDisAmount);
                stringBuilder.append("账单折扣").append(getEmptyString(0, 14)).append(StringUtil.getValue(handoverData.sum.dsOrders)).append("笔").append(getEmptyString(0, 15));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverData.sum.detailOrderDisAmount, 1)).append("元").append("\n");
            }

            // 去零
            if(!EmptyUtils.isEmpty(handoverData.sum.directAmount) && handoverData.sum.directAmount.compareTo(BigDecimal.ZERO)!=0){
                // 去零 adds its own order count, directOrders, and amount like the other rows.
                discountOrders += handoverData.sum.directOrders;
                allDiscount = allDiscount.add(handoverData.sum.directAmount);
                stringBuilder.append("去零").append(getEmptyString(0, 16)).append(StringUtil.getValue(handoverData.sum.directOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.directAmount, 2)).append("元").append("\n");
            }

            // 满减
            if(!EmptyUtils.isEmpty(handoverData.sum.enoughDisAmount) && handoverData.sum.enoughDisAmount.compareTo(BigDecimal.ZERO)!=0){
                // Each following kind pairs its amount field with its own order-count field, such
                // as enoughDsOrders for 满减 and cateDsOrders for 种类折扣.
                discountOrders += handoverData.sum.enoughDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.enoughDisAmount);
                stringBuilder.append("满减").append(getEmptyString(0, 16)).append(StringUtil.getValue(handoverData.sum.enoughDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.enoughDisAmount, 1)).append("元").append("\n");
            }

            // 种类折扣
            if(!EmptyUtils.isEmpty(handoverData.sum.categoryDisAmount) && handoverData.sum.categoryDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.cateDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.categoryDisAmount);
                stringBuilder.append("种类折扣").append(getEmptyString(0, 14)).append(StringUtil.getValue(handoverData.sum.cateDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.categoryDisAmount, 1)).append("元").append("\n");
            }

            // 单品折扣
            if(!EmptyUtils.isEmpty(handoverData.sum.singleDisAmount) && handoverData.sum.singleDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.singleDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.singleDisAmount);
                stringBuilder.append("单品折扣").append(getEmptyString(0, 14)).append(StringUtil.getValue(handoverData.sum.singleDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.singleDisAmount, 1)).append("元").append("\n");
            }

            // 会员折扣
            if(!EmptyUtils.isEmpty(handoverData.sum.memberDisAmount) && handoverData.sum.memberDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.memDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.memberDisAmount);
                stringBuilder.append("会员折扣").append(getEmptyString(0, 14)).append(StringUtil.getValue(handoverData.sum.memDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.memberDisAmount, 1)).append("元").append("\n");
            }

            // 特价
            if(!EmptyUtils.isEmpty(handoverData.sum.specialDisAmount) && handoverData.sum.specialDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.speDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.specialDisAmount);
                stringBuilder.append("特价").append(getEmptyString(0, 16)).append(StringUtil.getValue(handoverData.sum.speDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.specialDisAmount, 1)).append("元").append("\n");
            }

            // 优惠价
            if(!EmptyUtils.isEmpty(handoverData.sum.halfDisAmount) && handoverData.sum.halfDisAmount.compareTo(BigDecimal.ZERO)!=0){
                discountOrders += handoverData.sum.halfDsOrders;
                allDiscount = allDiscount.add(handoverData.sum.halfDisAmount);
                stringBuilder.append("优惠价").append(getEmptyString(0, 15)).append(StringUtil.getValue(handoverData.sum.halfDsOrders)).append("笔").append(getEmptyString(0, 15))
                        .append(StringUtil.getDecimalIntStrValue(handoverData.sum.halfDisAmount, 1)).append("元").append("\n");
            }

            // 赠送
            if(!EmptyUtils.isEmpty(handoverData.sum.detailFreeAmount) && handoverData.sum.detailFreeAmount.compareTo(BigDecimal.ZERO)!=0){
                // Gifts add only their amount to allDiscount and have no order count. The 16 + 17
                // spaces stand in for the count cell so that the amount still reaches the amount
                // column.
                allDiscount = allDiscount.add(handoverData.sum.detailFreeAmount);
                stringBuilder.append("赠送").append(getEmptyString(0, 16)).append(getEmptyString(0, 17)).append(StringUtil.getDecimalIntStrValue(handoverData.sum.detailFreeAmount, 1)).append("元").append("\n");
            }
        }

        // In the unmerged layout, the discount section is closed here with its own subtotal and
        // rule, and the 虚收 header is opened before the virtual rows.
        if (!merge_virtual) {
            // 小计
            stringBuilder.append("小计").append(getEmptyString(0, 16)).append(StringUtil.getValue(discountOrders)).append("笔").append(getEmptyString(0, 15)).append(StringUtil.getDecimalIntStrValue(allDiscount, 1)).append("元").append("\n");

            stringBuilder.append(getIntervalLineString(48)).append("\n");

            stringBuilder.append(getString(LDEscCommand.fontStyleFrontH)).append("【虚收金额】").append(getEmptyString(0, 10)).append("笔数").append(getEmptyString(0, 15)).append("金额").append("\n");
            stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        }

        // virtualPrice and checkOuts collect the amount and count of each printed virtual row for
        // the 虚收 subtotal.
        BigDecimal virtualPrice = BigDecimal.ZERO;
        int checkOuts = 0;
        if(!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum)
                && !EmptyUtils.isEmpty(handoverData.sum.virtual)){
            // The loop runs only when handoverData, its sum and its virtual array are all
            // non-empty, and null entries are skipped.
            for (int i = 0; i < handoverData.sum.virtual.length; i++) {
                HandoverPayOff payOff = handoverData.sum.virtual[i];
                if(!EmptyUtils.isEmpty(payOff)){
                    // payType 5 has three cases. With both quanYsam and quanSsam nonzero, the
                    // floored remainder is printed. With quanSsam zero, amount is printed. With
                    // quanSsam nonzero and quanYsam zero, amount minus quanSsam is printed. Other
                    // payTypes print amount.
                    if (payOff.payType == 5) {
                        if (StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0
                                && StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                            // 虚收金额 = 充值金额 - 实收金额 - 未消费金额
                            BigDecimal quanVal = payOff.quanYsam.subtract(payOff.quanSsam).subtract(StringUtil.getDecimalValue(payOff.balance));
                            if (quanVal.compareTo(BigDecimal.ZERO)<0) {
                                quanVal = BigDecimal.ZERO;
                            }
                            // Names are padded to 18 through getEmptyString(nameLength, 18). A
                            // three-character name gives (int)3.9 = 3, so 15 spaces, then the
                            // count with 笔 and 15 more spaces before the amount.
                            stringBuilder.append(StringUtil.getValue(payOff.payName))
                                    .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                    .append(StringUtil.getValue(payOff.total)).append("笔")
                                    .append(getEmptyString(0, 15))
                                    .append(StringUtil.getDecimalIntStrValue(quanVal, 1)).append("元")
                                    .append("\n");
                            // The printed, floored value is what goes into virtualPrice, so the
                            // subtotal matches the rows shown.
                            virtualPrice = virtualPrice.add(quanVal);
                            checkOuts += payOff.total;
                        } else {
                            //若实收金额等于空
                            if (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) == 0) {
                                // With quanSsam zero, the entry's full amount counts as 虚收.
                                stringBuilder.append(StringUtil.getValue(payOff.payName))
                                        .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                        .append(StringUtil.getValue(payOff.total)).append("笔")
                                        .append(getEmptyString(0, 15))
                                        .append(StringUtil.getDecimalIntStrValue(payOff.amount, 1)).append("元")
                                        .append("\n");
                                virtualPrice = virtualPrice.add(payOff.amount);
                                checkOuts += payOff.total;
                            }else {
                                //充值金额为空时，虚收金额 = 金额 - 实收金额
                                if (StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) == 0) {
                                    // With amount 50, quanSsam 30 and quanYsam zero, this row
                                    // shows 20, and 20 is added to virtualPrice.
                                    stringBuilder.append(StringUtil.getValue(payOff.payName))
                                            .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                            .append(StringUtil.getValue(payOff.total)).append("笔")
                                            .append(getEmptyString(0, 15))
                                            .append(StringUtil.getDecimalIntStrValue(payOff.amount.subtract(payOff.quanSsam), 1)).append("元")
                                            .append("\n");
                                    virtualPrice = virtualPrice.add(payOff.amount.subtract(payOff.quanSsam));
                                    checkOuts += payOff.total;
                                }
                            }
                        }
                    } else {
                        // Entries of any other payType count their full amount and total.
                        stringBuilder.append(StringUtil.getValue(payOff.payName))
                                .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                .append(StringUtil.getValue(payOff.total)).append("笔")
                                .append(getEmptyString(0, 15))
                                .append(StringUtil.getDecimalIntStrValue(payOff.amount, 1)).append("元")
                                .append("\n");
                        virtualPrice = virtualPrice.add(payOff.amount);
                        checkOuts += payOff.total;
                    }
                }
            }
        }

        // The merged subtotal adds discount and virtual counts and amounts. Three discount orders
        // for 12元 and two virtual payments for 20元 print as 5笔 32元.
        if(merge_virtual){
            // 小计
            stringBuilder.append("小计").append(getEmptyString(0,16)).append(StringUtil.getValue(checkOuts + discountOrders)).append("笔").append(getEmptyString(0, 15)).append(StringUtil.getDecimalIntStrValue(allDiscount.add(virtualPrice),1)).append("元").append("\n");
        }else {
            // 小计
            stringBuilder.append("小计").append(getEmptyString(0,16)).append(StringUtil.getValue(checkOuts)).append("笔").append(getEmptyString(0, 15)).append(StringUtil.getDecimalIntStrValue(virtualPrice,1)).append("元").append("\n");
        }

        // The 虚收 section ends with a 48-dash rule in both layouts.
        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // checkOuts is reused and reset to zero, so the 实收 subtotal counts only fact rows.
        BigDecimal factPrice = BigDecimal.ZERO;
        checkOuts = 0;
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontH)).append("【实收金额】").append(getEmptyString(0, 10)).append("笔数").append(getEmptyString(0, 15)).append("金额").append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        if(!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum)
                && !EmptyUtils.isEmpty(handoverData.sum.fact)) {
            for (int i = 0; i < handoverData.sum.fact.length; i++) {
                HandoverPayOff payOff = handoverData.sum.fact[i];
                if (!EmptyUtils.isEmpty(payOff)){
                    // A payType 5 fact entry is printed only when quanSsam is nonzero and amount
                    // is at least quanSsam, and it then shows quanSsam. With amount 50 and
                    // quanSsam 30 the row shows 30. With amount 20 and quanSsam 30 the entry gets
                    // no row and adds nothing.
                    if (payOff.payType == 5) {
                        if (StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0 &&
                                StringUtil.getDecimalValue(payOff.amount).compareTo(StringUtil.getDecimalValue(payOff.quanSsam)) >= 0) {
                            stringBuilder.append(StringUtil.getValue(payOff.payName))
                                    .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                    .append(StringUtil.getValue(payOff.total)).append("笔")
                                    .append(getEmptyString(0, 15))
                                    .append(StringUtil.getDecimalIntStrValue(payOff.quanSsam, 1)).append("元")
                                    .append("\n");
                            factPrice = factPrice.add(payOff.quanSsam);
                            checkOuts += payOff.total;
                        }
                    } else {
                        // Every other payType prints and adds its full amount and total.
                        stringBuilder.append(StringUtil.getValue(payOff.payName))
                                .append(getEmptyString(StringUtil.getValue(payOff.payName).length(), 18))
                                .append(StringUtil.getValue(payOff.total)).append("笔")
                                .append(getEmptyString(0, 15))
                                .append(StringUtil.getDecimalIntStrValue(payOff.amount, 1)).append("元")
                                .append("\n");
                        factPrice = factPrice.add(payOff.amount);
                        checkOuts += payOff.total;
                    }
                }
            }
        }

        // The 实收 subtotal is built from the rows above, not from sum.factAmount.
        stringBuilder.append("小计").append(getEmptyString(0,16)).append(StringUtil.getValue(checkOuts)).append("笔").append(getEmptyString(0, 15)).append(StringUtil.getDecimalIntStrValue(factPrice,1)).append("元").append("\n");
        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // 未结账金额
        if(!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.sum)
                && !EmptyUtils.isEmpty(handoverData.sum.noCheckOutAm)
                && handoverData.sum.noCheckOutAm.compareTo(BigDecimal.ZERO)!=0) {
            // The 未结账 line is printed only when noCheckOutAm is present and nonzero, with
            // noCheckOut as its order count.
            stringBuilder.append("【未结账】").append(getEmptyString(0,12)).append(StringUtil.getValue(handoverData.sum.noCheckOut)).append("笔").append(getEmptyString(0, 15)).append(StringUtil.getDecimalIntStrValue(handoverData.sum.noCheckOutAm,1)).append("元").append("\n");
            stringBuilder.append(getString(LDEscCommand.alignment_center01)).append("               ---------------------------------").append("\n");
        }

        // Four newlines feed paper, and the cut ends the first slip.
        stringBuilder.append("\n\n\n\n");
        stringBuilder.append(getString(LDEscCommand.cutPaper_1D_56_00));

        // The second slip starts with its own centred large title, which carries the same hang-up
        // mark.
        stringBuilder.append(getString(LDEscCommand.alignment_center01));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("【示例烘焙】");
        stringBuilder.append(hangUpMark).append("收银结市单\n");

        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));

        // stca.stcaCates is read directly. When it is empty, the second slip holds only its title
        // and the closing greeting.
        STCACate[] stcaCateData = handoverData.stca.stcaCates;
        if(!EmptyUtils.isEmpty(stcaCateData)) {
            for (int i = 0; i < stcaCateData.length; i++) {
                STCACate stcaCate = stcaCateData[i];
                if(!EmptyUtils.isEmpty(stcaCate)) {
                    // 打印菜品数据
                    stringBuilder.append(getString(LDEscCommand.fontStyleFrontH));
                    // Only index 0 carries the 销量 and 金额(原价) column labels. If that first entry is
                    // null it is skipped, and no row carries the labels.
                    if(i==0){
                        stringBuilder.append("【").append(StringUtil.getValue(stcaCate.name)).append("】").append(getEmptyString(0,12)).append("销量").append(getEmptyString(0,15)).append("金额(原价)").append("\n");
                        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
                    }else{
                        stringBuilder.append("【").append(StringUtil.getValue(stcaCate.name)).append("】").append("\n");
                    }

                    stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
                    if(!EmptyUtils.isEmpty(stcaCate.stcaDetail)) {
                        for(STCADetail stcaDetail : stcaCate.stcaDetail) {
                            if(!EmptyUtils.isEmpty(stcaDetail)) {
                                // The name is padded to 20 by its length. "吐司" gives (int)2.6 = 2,
                                // so 18 spaces, followed by the quantity, 16 spaces and the
                                // amount.
                                stringBuilder.append(StringUtil.getValue(stcaDetail.name)).append(getEmptyString(StringUtil.getValue(stcaDetail.name).length(),20));
                                stringBuilder.append(StringUtil.getDecimalIntStrValue(stcaDetail.quantity, 3));
                                stringBuilder.append(getEmptyString(0, 16));
                                stringBuilder.append(StringUtil.getDecimalIntStrValue(stcaDetail.amount, 2));
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    // Each non-null category is closed with a 48-dash rule, even when it has no
                    // detail rows.
                    stringBuilder.append(getIntervalLineString(48)).append("\n");
                }
            }
        }
        // The closing greeting is centred in the large font and followed by the shop name. The
        // tagline then prints in font A.
        stringBuilder.append("\n").append(getString(LDEscCommand.alignment_center01)).append(getString(LDEscCommand.fontStyleFrontHW)).append("欢迎光临").append(StringUtil.getValue(handoverData.shopName)).append("\n");
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA)).append("把新鲜带回家 把爱带回家!\n").append( "\n");
        // This second cut ends the item slip, so one call yields two separate slips.
        stringBuilder.append(getString(LDEscCommand.cutPaper_1D_56_00));
        // logoIndex is a character index taken while the builder only grew, so splitting the text
        // there puts the logo bytes exactly between the title and the tagline. Each text part is
        // encoded to GBK on its own.
        String bill = stringBuilder.toString();
        return LANPrinter.addBytes(LANPrinter.addBytes(bill.substring(0, logoIndex).getBytes("GBK"), logoBytes),
                bill.substring(logoIndex).getBytes("GBK"));
    }



    /**
     * Appends one summary section. haveCanteen selects the heading (0 汇总, 1 汇总/堂食, 2 汇总/外卖) and
     * drops the people row only for 2. Virtual and fact rows treat payType 5 with both quan fields
     * nonzero specially.
     */
    private static void handleHandoverSumData(HandoverSum handoverSum,StringBuilder stringBuilder,int haveCanteen) throws Exception{
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        // Any value other than 0 or 1 falls to the take-out heading.
        stringBuilder.append(haveCanteen==0?"【汇总】":(haveCanteen==1)?"【汇总/堂食】":"【汇总/外卖】");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        stringBuilder.append("销售总额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        // Value rows use the position command plus 20 spaces. Payment rows further down use 18
        // after a two-space indent.
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.salesAmount)).append("\n");

        // The discount block needs discountAmount or directAmount to be positive, and then also
        // needs their sum to be positive. Discount 8 and 去零 0.5 give a header of -(8.5) before the
        // per-kind rows.
        if (!EmptyUtils.isEmpty(handoverSum.discountAmount) && handoverSum.discountAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverSum.directAmount) && handoverSum.directAmount.compareTo(BigDecimal.ZERO)>0) {
            BigDecimal sumfee = StringUtil.getDecimalValue(handoverSum.discountAmount).add(StringUtil.getDecimalValue(handoverSum.directAmount));
            if(sumfee.compareTo(BigDecimal.ZERO)>0) {
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                stringBuilder.append("-(").append(StringUtil.getDecimalIntStrValue(sumfee)).append(")").append("\n");

                // Each kind is passed to setDisAmountPrintData and prints only when positive.
                // directAmount counts in the header sum and also appears as its own 去零金额 row.
                setDisAmountPrintData(stringBuilder,handoverSum.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder,handoverSum.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder,handoverSum.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder,handoverSum.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder,handoverSum.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder,handoverSum.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder,handoverSum.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder,handoverSum.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder,handoverSum.halfDisAmount, "半价优惠");
                setDisAmountPrintData(stringBuilder,handoverSum.directAmount, "去零金额");

            }
        }
        // Settlement and income amounts follow the discount block, whether or not that block was
        // printed.
        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.settlementAmount)).append("\n");

        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.incomeAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // The 虚收 heading is printed even when the virtual array is empty, followed directly by 合计.
        stringBuilder.append("虚收").append("\n");

        if(!EmptyUtils.isEmpty(handoverSum.virtual)) {
            for (HandoverPayOff handoverPayOff : handoverSum.virtual) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                // 当储值卡是虚实收的时候需要计算虚收金额
                if (handoverPayOff.payType == 5
                        && StringUtil.getDecimalValue(handoverPayOff.quanYsam).compareTo(BigDecimal.ZERO) != 0
                        && StringUtil.getDecimalValue(handoverPayOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                    // payType 5 with both quanYsam and quanSsam nonzero prints quanYsam - quanSsam
                    // - balance with no floor at zero, so a negative value can appear here.
                    // A null balance counts as 0.
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.quanYsam.subtract(handoverPayOff.quanSsam).subtract(StringUtil.getDecimalValue(handoverPayOff.balance)))).append("\n");
                } else {
                    // For every other entry, the plain amount is printed.
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
                }
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        // 合计 shows the virtualAmount field, not a sum of the rows printed above.
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.virtualAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        stringBuilder.append("实收").append("\n");

        // Fact rows print quanSsam for payType 5 entries with both quan fields nonzero, and amount
        // for all others.
        if(!EmptyUtils.isEmpty(handoverSum.fact)) {
            for (HandoverPayOff handoverPayOff : handoverSum.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                if (handoverPayOff.payType == 5
                        && StringUtil.getDecimalValue(handoverPayOff.quanYsam).compareTo(BigDecimal.ZERO) != 0
                        && StringUtil.getDecimalValue(handoverPayOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.quanSsam)).append("\n");
                } else {
                    stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
                }
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        // As with 虚收, the 实收 合计 is the factAmount field.
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.factAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("单数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverSum.orderNum)).append(getEmptyString(0,4));
        stringBuilder.append("单均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.orderAverage)).append("\n");

        // Take-out summaries (mode 2) skip the people count and people average row.
        if (haveCanteen!=2) {
            stringBuilder.append("人数:").append(getEmptyString(0,10));
            stringBuilder.append(StringUtil.getValue(handoverSum.peopleNum)).append(getEmptyString(0,4));
            stringBuilder.append("人均:").append(getEmptyString(0,10));
            stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverSum.peopleAverage)).append("\n");
        }

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        // Checked-out and not-checked-out counts each take the position command plus 20 spaces.
        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverSum.yetCheckOut)).append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverSum.noCheckOut)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
    }

    // 处理外卖数据
    private static void handleHandoverWMData(HandoverWM handoverWM,StringBuilder stringBuilder) throws Exception{
        // Prints the take-out section with the same layout as the summary. Its virtual and fact
        // rows always print amount, with no payType 5 split, and it has no people row.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("【外卖】");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        stringBuilder.append("销售总额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.salesAmount)).append("\n");

        // The discount block uses the same two-step positive test as the summary section.
        if (!EmptyUtils.isEmpty(handoverWM.discountAmount) && handoverWM.discountAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverWM.directAmount) && handoverWM.directAmount.compareTo(BigDecimal.ZERO)>0) {
            BigDecimal sumfee = StringUtil.getDecimalValue(handoverWM.discountAmount).add(StringUtil.getDecimalValue(handoverWM.directAmount));
            if(sumfee.compareTo(BigDecimal.ZERO)>0) {
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                stringBuilder.append("-(").append(StringUtil.getDecimalIntStrValue(sumfee)).append(")").append("\n");

                setDisAmountPrintData(stringBuilder,handoverWM.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder,handoverWM.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder,handoverWM.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder,handoverWM.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder,handoverWM.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder,handoverWM.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder,handoverWM.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder,handoverWM.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder,handoverWM.halfDisAmount, "半价优惠");
                setDisAmountPrintData(stringBuilder,handoverWM.directAmount, "去零金额");
            }
        }

        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.settlementAmount)).append("\n");
        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.incomeAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("虚收").append("\n");

        // Each virtual entry is printed with its plain amount under a two-space indent.
        if(!EmptyUtils.isEmpty(handoverWM.virtual)) {
            for (HandoverPayOff handoverPayOff : handoverWM.virtual) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.virtualAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("实收").append("\n");

        if(!EmptyUtils.isEmpty(handoverWM.fact)) {
            for (HandoverPayOff handoverPayOff : handoverWM.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.factAmount)).append("\n");

        // Only order count and average close this section before the checked-out counts.
        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("单数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverWM.orderNum)).append(getEmptyString(0,4));
        stringBuilder.append("单均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverWM.orderAverage)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverWM.yetCheckOut)).append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverWM.noCheckOut)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
    }
    // 处理堂食数据
    private static void handleHandoverTangData(HandoverTang handoverTang,StringBuilder stringBuilder) throws Exception{
        // Prints the dine-in section. It matches the take-out section but includes the people
        // count and average row.
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontHW));
        stringBuilder.append("【堂食】");
        stringBuilder.append(getString(LDEscCommand.alignment_left00));
        stringBuilder.append(getString(LDEscCommand.fontStyleFrontA));
        stringBuilder.append("\n");
        stringBuilder.append("销售总额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.salesAmount)).append("\n");

        // The discount block uses the same two-step positive test, with the per-kind rows under
        // it.
        if (!EmptyUtils.isEmpty(handoverTang.discountAmount) && handoverTang.discountAmount.compareTo(BigDecimal.ZERO)>0
                || !EmptyUtils.isEmpty(handoverTang.directAmount) && handoverTang.directAmount.compareTo(BigDecimal.ZERO)>0) {
            BigDecimal sumfee = StringUtil.getDecimalValue(handoverTang.discountAmount).add(StringUtil.getDecimalValue(handoverTang.directAmount));
            if(sumfee.compareTo(BigDecimal.ZERO)>0) {
                stringBuilder.append("折扣金额");
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 20));
                stringBuilder.append("-(").append(StringUtil.getDecimalIntStrValue(sumfee)).append(")").append("\n");

                setDisAmountPrintData(stringBuilder,handoverTang.detailOrderDisAmount, "账单折扣");
                setDisAmountPrintData(stringBuilder,handoverTang.enoughDisAmount, "满额减免");
                setDisAmountPrintData(stringBuilder,handoverTang.detailFreeAmount, "赠送优惠");
                setDisAmountPrintData(stringBuilder,handoverTang.categoryDisAmount, "类别折扣");
                setDisAmountPrintData(stringBuilder,handoverTang.singleDisAmount, "单品折扣");
                setDisAmountPrintData(stringBuilder,handoverTang.memberDisAmount, "会员优惠");
                setDisAmountPrintData(stringBuilder,handoverTang.detailSingleDisAmount, "改价优惠");
                setDisAmountPrintData(stringBuilder,handoverTang.specialDisAmount, "特价优惠");
                setDisAmountPrintData(stringBuilder,handoverTang.halfDisAmount, "半价优惠");
                setDisAmountPrintData(stringBuilder,handoverTang.directAmount, "去零金额");
            }
        }
        stringBuilder.append("结算金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.settlementAmount)).append("\n");
        stringBuilder.append("收入金额");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.incomeAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("虚收").append("\n");

        // Virtual and fact rows print amount regardless of payType.
        if(!EmptyUtils.isEmpty(handoverTang.virtual)) {
            for (HandoverPayOff handoverPayOff : handoverTang.virtual) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.virtualAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("实收").append("\n");

        if(!EmptyUtils.isEmpty(handoverTang.fact)) {
            for (HandoverPayOff handoverPayOff : handoverTang.fact) {
                stringBuilder.append(getEmptyString(0, 2));
                stringBuilder.append(StringUtil.getValue(handoverPayOff.payName));
                stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
                stringBuilder.append(getEmptyString(0, 18));
                stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverPayOff.amount)).append("\n");
            }
        }
        stringBuilder.append("合计:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.factAmount)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
        stringBuilder.append("单数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverTang.orderNum)).append(getEmptyString(0,4));
        stringBuilder.append("单均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.orderAverage)).append("\n");
        // This people row is what sets the dine-in section apart from the take-out layout.
        stringBuilder.append("人数:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getValue(handoverTang.peopleNum)).append(getEmptyString(0,4));
        stringBuilder.append("人均:").append(getEmptyString(0,10));
        stringBuilder.append(StringUtil.getDecimalIntStrValue(handoverTang.peopleAverage)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");

        stringBuilder.append("已结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverTang.yetCheckOut)).append("\n");
        stringBuilder.append("未结:");
        stringBuilder.append(getString(LDEscCommand.absolutePrintPosition120));
        stringBuilder.append(getEmptyString(0,20));
        stringBuilder.append(StringUtil.getValue(handoverTang.noCheckOut)).append("\n");

        stringBuilder.append(getIntervalLineString(48)).append("\n");
    }

    /**
     * Appends an indented discount row (4 spaces, name, position command, 18 spaces, amount) only
     * when StringUtil.getValue(amount) trims to a non-empty string and the amount is above zero.
     * Zero and negative amounts add nothing.
     */
    private static void setDisAmountPrintData(StringBuilder stringBuilder,BigDecimal amount, String disName) throws Exception{
        if (!StringUtil.getValue(amount).trim().isEmpty() && amount.compareTo(BigDecimal.ZERO)>0) {
            stringBuilder.append(getEmptyString(0, 4)).append(disName).append(getString(LDEscCommand.absolutePrintPosition120)).append(getEmptyString(0, 18)).append(StringUtil.getDecimalIntStrValue(amount)).append("\n");
        }
    }
}
