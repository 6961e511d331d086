package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.lan.LANEscCommand.ENABLE;
import com.dh.library.lan.LANEscCommand.FONT;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;

public class LANPrinter {

    // 当前菜品总金额
    private BigDecimal menuAmount = BigDecimal.ZERO;
    // 标示%号菜品总金额
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    // 非标示类菜品总金额
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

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
}
