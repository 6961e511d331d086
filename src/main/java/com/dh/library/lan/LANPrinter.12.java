package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 类描述：WIFI打印机 工具类
 */
public class LANPrinter {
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
                                // balance is used directly, so it must be non-null on this path.
                                if (payOff.payType == 5 && StringUtil.getDecimalValue(payOff.quanYsam).compareTo(BigDecimal.ZERO) != 0 && StringUtil.getDecimalValue(payOff.quanSsam).compareTo(BigDecimal.ZERO) != 0) {
                                    //(quanYsam-quanSsam-balance)
                                    BigDecimal value = payOff.quanYsam.subtract(payOff.quanSsam).subtract(payOff.balance);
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
                                    // -10, which prints as 0. quanYsam and balance must be
                                    // non-null here.
                                    BigDecimal balance = payOff.quanYsam.subtract(payOff.quanSsam).subtract(payOff.balance);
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


}
