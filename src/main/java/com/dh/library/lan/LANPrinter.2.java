package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;

public class LANPrinter {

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

}
