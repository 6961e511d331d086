/*
 * Builds a printed receipt for received goods and sends it as printer commands through
 * XPEscCommand, which wraps the writer and stream supplied by the caller. The work is queued on a
 * single-thread executor that is created on first use, so the caller returns at once and print
 * jobs run one at a time in the order they were submitted. The job prints a centred title, then
 * labelled receipt fields, then a column header, then one row per goods item through
 * getSupGoodsString and addSupGoodsData, then the print time, and finally cuts the paper. Failures
 * are logged inside the job and never reach the caller.
 */
package com.king.stone.order.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.printer.command.XPEscCommand;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.SupReceipt;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 收货单打印
 *
 */
public class ReceivedReceiptPrint
{
    /**
     * Shared by every call and kept for the life of the process; because it has one thread, a
     * second receipt starts only after the first job has finished writing.
     */
    private static ExecutorService scheduledThreadPool;

    /**
     * Returns as soon as the job is queued, so the streams must stay open until the job has run.
     * The context is only forwarded to getSupGoodsString, which does not read it. A null
     * supReceipt fails inside the job and ends up in the catch block.
     */
    public static void sendReceiveReceiptBytes(final Context context, final SupReceipt supReceipt, final ArrayList<SupGoods> supGoods,
                                               final OutputStream out, final OutputStreamWriter writer) throws Exception
    {
        // The first call creates the executor, and every later call reuses it.
        if (scheduledThreadPool == null)
        {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        //异步打印，放线程池工作
        scheduledThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A fresh command object is made for each job, wrapping the caller's writer
                    // and output stream.
                    XPEscCommand escCommand = new XPEscCommand(writer, out);

                    // Sent first so that print modes left over from an earlier job do not apply to
                    // this receipt.
                    escCommand.addInitializePrinter();

                    //文字部分
                    escCommand.addSetLineSpacing((byte) 30);
                    escCommand.addTurnEmphasizedModeOnOrOff(XPEscCommand.ENABLE.OFF);
                    // 居中
                    escCommand.addSelectJustification(XPEscCommand.JUSTIFICATION.CENTER);
                    //表头
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF);
                    // Printed with the ON/ON mode selected just above, which the comments call the
                    // header style; the line feed after it puts the restaurant name on its own
                    // line.
                    escCommand.addText("[收货单]");
                    escCommand.addPrintAndLineFeed();
                    // getValue turns a null or empty field into an empty string, so addText is
                    // never handed null here or at any other getValue call.
                    escCommand.addText(getValue(supReceipt.rest_name));
                    //换行
                    escCommand.addPrintAndLineFeed();

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //换行
                    escCommand.addPrintAndLineFeed();
                    // 左对齐
                    escCommand.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
                    //仓库：
                    escCommand.addText("仓库:");
                    // Each field follows the same pattern: print the label in the all-OFF mode,
                    // switch modes for the value, then switch back. If a reset is removed, the
                    // next label and every line after it inherit the value's mode.
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF);
                    //仓库名称
                    escCommand.addText(getValue(supReceipt.base_name));
                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //定位
                    escCommand.addSetAbsolutePrintPosition((short) 200);
                    //配送中心:
                    escCommand.addText("配送中心:");
                    // The distribution-centre name uses the same ON/ON style as the warehouse name
                    // and is placed at the absolute position 200 set just before its label.
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF);
                    //配送中心名称
                    escCommand.addText(getValue(supReceipt.pszx_name));
                    // Prints the warehouse and distribution-centre line; the mode is reset right
                    // after, before the next label.
                    escCommand.addPrintAndLineFeed();

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //收货日期:
                    escCommand.addText("收货日期:");
                    // The date values switch on only the second flag, unlike the two names above,
                    // which switch on two flags.
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    // The received time is printed exactly as stored, with no date formatting
                    // applied.
                    escCommand.addText(getValue(supReceipt.received_time));

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //定位
                    escCommand.addSetAbsolutePrintPosition((short) 310);
                    //单据日期:
                    escCommand.addText("单据日期:");
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //单据日期
                    escCommand.addText(getValue(supReceipt.order_time));
                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    // Ends the date row, whose document date sits at position 310, the same column
                    // used by payment status and document status below so those values line up.
                    escCommand.addPrintAndLineFeed();

                    //合计金额:
                    escCommand.addText("合计金额:");
                    // The total goes through getDecimalValue: for example 12.345 prints as 12.35,
                    // and a missing total prints as --.
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //合计金额
                    escCommand.addText(getDecimalValue(supReceipt.total_money));

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //付款状态：已付款
                    escCommand.addSetAbsolutePrintPosition((short) 310);
                    // Placed at position 310, the same column as the document-date label on the
                    // line above.
                    escCommand.addText("付款状态:");
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //付款状态
                    escCommand.addText(getValue(supReceipt.fk_state));

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //换行
                    escCommand.addPrintAndLineFeed();

                    //是否审核:
                    escCommand.addText("是否审核:");
                    // The review field always prints one of two fixed texts, chosen by
                    // StringUtil.getBooleanValue on is_check, so it is never blank.
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //是否已审核
                    escCommand.addText(StringUtil.getBooleanValue(supReceipt.is_check) ? "已审核" : "未审核");

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //单据状态:
                    escCommand.addSetAbsolutePrintPosition((short) 310);
                    // Also at position 310, so it aligns with payment status and document date.
                    escCommand.addText("单据状态:");
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.ON,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //单据状态
                    escCommand.addText(getValue(supReceipt.state_text));

                    //取消粗体
                    escCommand.addSelectPrintModes(XPEscCommand.FONT.FONTA,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF,
                            XPEscCommand.ENABLE.OFF);
                    //换行
                    escCommand.addPrintAndLineFeed();
                    //单据编码:
                    escCommand.addText("单据编码:");
                    //单据编码
                    escCommand.addText(getValue(supReceipt.code));
                    // The code, the three people and the remark are printed without any mode
                    // switch, so they keep the all-OFF mode set after the status value.
                    escCommand.addPrintAndLineFeed();

                    //制单人:
                    escCommand.addText("制单人:");
                    //制单人
                    escCommand.addText(getValue(supReceipt.make_man_name));
                    //定位
                    escCommand.addSetAbsolutePrintPosition((short) 210);
                    //采购人
                    escCommand.addText("采购人:");
                    //采购人
                    escCommand.addText(getValue(supReceipt.buyer_name));
                    //定位
                    escCommand.addSetAbsolutePrintPosition((short) 380);
                    //收货人
                    escCommand.addText("收货人:");
                    //收货人
                    escCommand.addText(getValue(supReceipt.received_man_name));
                    //换行
                    escCommand.addPrintAndLineFeed();
                    //备注:
                    escCommand.addText("备注:");
                    //备注
                    escCommand.addText(getValue(supReceipt.remark));
                    //换行
                    escCommand.addPrintAndLineFeed();
                    //间隔符
                    escCommand.addText(getIntervalLineString(48));
                    //换行
                    escCommand.addPrintAndLineFeed();

                    // The column positions 160, 280, 350 and 480 must match the ones in
                    // addSupGoodsData, or the headers and the values will sit in different
                    // columns.
                    escCommand.addText("材料名");
                    // The price column starts here, matching the price position in each goods row.
                    escCommand.addSetAbsolutePrintPosition((short) 160);
                    escCommand.addText("实收价格");
                    // The unit column starts here, matching the unit position in each goods row.
                    escCommand.addSetAbsolutePrintPosition((short) 280);
                    escCommand.addText("单位");
                    // The quantity column starts here.
                    escCommand.addSetAbsolutePrintPosition((short) 350);
                    escCommand.addText("实收数量");
                    // The amount column starts here, the furthest-right position used on the
                    // receipt.
                    escCommand.addSetAbsolutePrintPosition((short) 480);
                    escCommand.addText("金额");
                    //换行
                    escCommand.addPrintAndLineFeed();
                    //商品
                    getSupGoodsString(context, supGoods, escCommand);
                    //间隔符
                    escCommand.addText(getIntervalLineString(48));
                    //换行
                    escCommand.addPrintAndLineFeed();
                    //打印时间
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
                    // The pattern uses hyphens inside the time part, so the time prints as
                    // hour-minute-second joined by hyphens rather than colons.
                    String sendTime = TimeUtils.getCurTimeString(sdf);
                    escCommand.addText(getValue(sendTime));
                    //换行
                    escCommand.addPrintAndLineFeed();

                    // The last command of the job: it feeds paper and cuts, so anything added
                    // after it would print on the next ticket.
                    escCommand.addCutAndFeedPaper((byte) 50);

                } catch (Exception e)
                {
                    // Any failure while building or writing stops the remaining commands. The
                    // exception is logged and its stack trace handed to ExceptionUtil.pST, but it
                    // is not rethrown, so the caller is never told. The message passed to the
                    // logger can be null.
                    Logger.e("打印错误！！", e.getMessage());
                    ExceptionUtil.pST(e);
                }
            }
        });
    }

    /**
     * Decodes the bytes using the platform's default charset.
     */
    private static String getString(byte[] bData)
    {
        return new String(bData);
    }

    /**
     * Returns "" when the value is null or empty per EmptyUtils, and the value itself otherwise.
     */
    private static String getValue(String value)
    {
        return EmptyUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Always starts with a minus sign; an empty value gives just "-".
     */
    private static String getRefundValue(String value)
    {
        return "-" + (EmptyUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Returns recLength minus (int)(1.3 × strlength) spaces, or none if that difference is zero or
     * negative. For example, strlength 10 and recLength 20 start the loop at 13, giving 7 spaces.
     */
    private static String getEmptyString(int strlength, int recLength)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = (int) (1.3 * strlength); i < recLength; i++)
        {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Returns length dashes; the receipt uses 48 for its separator lines.
     */
    private static String getIntervalLineString(int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            sb.append("-");
        }
        return sb.toString();
    }


    /**
     * Same as the dash line above, but built from asterisks.
     */
    private static String getRefundIntervalLineString(int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            sb.append("*");
        }
        return sb.toString();
    }

    /**
     * Rounds half-up to two places, so 2.005 gives 2.01 and 3 gives 3.00; a value EmptyUtils
     * treats as empty prints as --.
     */
    private static String getDecimalValue(BigDecimal value)
    {
        return EmptyUtils.isEmpty(value) ? "--" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 商品
     *
     * @param context
     * @param supGoods
     * @param escCommand
     */
    private static void getSupGoodsString(Context context, ArrayList<SupGoods> supGoods, XPEscCommand escCommand) throws Exception
    {
        // A null list throws here, and the exception is caught in the job's catch block. An empty
        // list prints no rows, leaving the header directly above the closing separator.
        for (int i = 0; i < supGoods.size(); i++)
        {
            SupGoods supGoodsItem = supGoods.get(i);
            // A null entry is replaced by a blank SupGoods, so its row still prints, with empty
            // text and -- in the numeric columns.
            if (supGoodsItem == null)
            {
                supGoodsItem = new SupGoods();
            }
            addSupGoodsData(escCommand, supGoodsItem);
        }
    }

    /**
     * 商品
     *
     * @param escCommand
     * @param supGoodsItem
     */
    private static void addSupGoodsData(XPEscCommand escCommand, SupGoods supGoodsItem) throws IOException
    {
        //名称
        escCommand.addText(getValue(supGoodsItem.name));

        // Names longer than six characters, counted as Java chars, wrap so the price starts on the
        // next line. For example, a seven-character name is printed, a line feed follows, and the
        // price then starts at position 160 on the new line.
        if(getValue(supGoodsItem.name).length() > 6)
        {
            //换行
            escCommand.addPrintAndLineFeed();
        }

        // Absolute positioning puts the price under its header whether the name was short or
        // wrapped.
        escCommand.addSetAbsolutePrintPosition((short) 160);

        //实收价格
        escCommand.addText(getDecimalValue(supGoodsItem.price));

        // Moves to the unit column used by the header.
        escCommand.addSetAbsolutePrintPosition((short) 280);

        //单位
        escCommand.addText(getValue(supGoodsItem.unit_name));

        // Moves to the quantity column; the quantity is printed with two decimals through
        // getDecimalValue.
        escCommand.addSetAbsolutePrintPosition((short) 350);

        //数量
        escCommand.addText(getDecimalValue(supGoodsItem.number));

        // Moves to the amount column; the amount is printed with two decimals, or -- when missing.
        escCommand.addSetAbsolutePrintPosition((short) 480);

        //金额
        escCommand.addText(getDecimalValue(supGoodsItem.total_money));

        //换行
        escCommand.addPrintAndLineFeed();

        // A goods remark gets its own line only when it is non-empty, so items without one take a
        // single row.
        if(getValue(supGoodsItem.remark).length() > 0)
        {
            //备注
            escCommand.addText(getValue(supGoodsItem.remark));
            //换行
            escCommand.addPrintAndLineFeed();
        }
    }

}
