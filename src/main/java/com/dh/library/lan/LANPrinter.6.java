package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LANPrinter {

    /**
     * 总单小票
     */
    public byte[] getPrintSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData,
                                                      final boolean isCycle, final LANPrinterListener printListener) {
        byte[] printData = null;
        // The command set is fetched once, outside the try, and is used for every byte this call
        // produces.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (pData != null) {
                // If the connection check fails, nothing is built, and the caller gets null plus a
                // connection failure message.
                if(curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        byte[] printStartBytes = curLanEscCommand.getInitializePrinter();
                        {
                            final String prnName = printerData.prnName;
                            // The receipt starts with the printer-initialize bytes, followed by
                            // the title carrying the printer name.
                            printData = getTitleBytes(printStartBytes, "[总单]" + prnName);
                            // The pickup number prints in the emphasised mode. The next mode call
                            // sets every flag off again so the following text prints plain.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            // A null order throws here, and the inner catch reports it through
                            // printFailed and returns null. The same happens for a null hall or
                            // table further down.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("取餐号:" +
                                    StringUtil.getValue(pData.order.ORCD)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // 厅名和台名
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅  名:"));
                            // Only the hall value is emphasised, not its label. The mode is reset
                            // right after.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.hall.hallName)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            // The table name stays on the same line as the hall name, shifted 20
                            // units to the right.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台  名:"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.table.TableName)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("账单号:"+
                                    StringUtil.getValue(pData.order.OrderID)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:"+
                                    StringUtil.getValue(pData.order.PeopleNum)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // 点单员和时间
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点单员:"+
                                    StringUtil.getValue(
                                            (!EmptyUtils.isEmpty(pData.order)
                                                    && !EmptyUtils.isEmpty(pData.order.detail)
                                                    && !EmptyUtils.isEmpty(pData.order.detail[0])) ?
                                            pData.order.detail[0].PalmID :
                                            "")));
                            // The timestamp shares the order taker's line, 40 units to the right.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(
                                    TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("商品"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("份数"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("单位"));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("注释"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                            // 内容
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                                for (PrintDetailData printDetailData : pData.order.detail) {
                                    String amount = printDetailData.Quantity;
                                    // Lines with no quantity, or a quantity that StringUtil
                                    // reports as zero, are left off the total receipt. The
                                    // per-dish receipt has no such filter.
                                    if (EmptyUtils.isEmpty(printDetailData) || EmptyUtils.isEmpty(amount) || !StringUtil.isStringNotZero(amount)) {
                                        continue;
                                    }
                                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // Long names go on their own line so they do not run into the
                                    // quantity column. Bold names get the shorter limit, 4
                                    // characters instead of 9, so a 6-character name wraps when
                                    // bold and stays inline otherwise.
                                    boolean isPrintLn = StringUtil.getValue(printDetailData.Menuname).length() > (isMenuNameBold ? 4 : 9);
                                    if (isMenuNameBold) {
                                        printData = getBoldTextBytes(printData, StringUtil.getValue(printDetailData.Menuname), 3, 0, isPrintLn);
                                    } else {
                                        printData = isPrintLn ? addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(printDetailData.Menuname))) :
                                                addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Menuname)));
                                    }
                                    // Row columns sit at 210/290/350 while the header uses
                                    // 200/280/420, so moving one set of positions does not move
                                    // the other.
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(amount)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Unit)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                    // A blank dish remark leaves the remark column empty. The line
                                    // still ends with one feed.
                                    if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) {
                                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Describe)));
                                    }
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }

                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("小计"));
                            // The subtotal label and the amount end up on separate lines, because
                            // a feed comes before the amount.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            String text = StringUtil.getValue(pData.order.Amount);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(text));
                            // The order remark prints only when it is non-blank and the printer's
                            // prnMemo flag is set. The isEmpty check keeps a null prnMemo from
                            // being unboxed.
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                    !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(pData.order.Describe))));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                            String date = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(
                                    "No." + date + "-" + StringUtil.getValue(prnName) + "-00001")));
                            // Six blank lines are fed before the cut so the last text clears the
                            // cutter.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                            printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                            if (printListener != null) {
                                printListener.printSucceed();
                            }
                            // Success is reported as soon as the buffer is assembled, before the
                            // caller does anything with the returned bytes.
                            return printData;
                        }
                    } catch (Exception e) {
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if(printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if(printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch(Exception e) {
            if(printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * 单个菜品的小票
     *
     * @param pData
     * @param printerData
     * @param isCycle
     * @param printListener
     * @return
     */
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, LANPrinterListener printListener) {
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (pData != null) {
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        final String prnName = printerData.prnName;
                        PrintDetailData[] detailDataList = pData.order.detail;
                        byte[] printBytes = null;
                        for (PrintDetailData printDetailData  : detailDataList) {
                            // Each dish becomes its own slip: the buffer keeps growing, and every
                            // slip starts with a printer reset and ends with a paper cut, so one
                            // returned array prints all the slips in sequence. An empty detail
                            // array returns null without calling the listener, and this method
                            // never calls printSucceed.
                            byte[] curPerMenuPrintData = printBytes == null ?
                                    curLanEscCommand.getInitializePrinter()
                                    : addPrintBytes(printBytes, curLanEscCommand.getInitializePrinter());
                            curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("取餐号:")), StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            // The hall appears only when it is non-blank. It is followed by a
                            // 50-unit gap so the table can share the line.
                            if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("厅名:")), StringUtil.getValue(pData.hall.hallName), 2, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            }
                            if (!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("台名:")), StringUtil.getValue(pData.table.TableName), 3, 0, true);
                            }
                            // The line is ended only if a hall or a table was printed, so a slip
                            // without either gets no blank line.
                            if (!(StringUtil.getValue(pData.hall.hallName).trim().isEmpty()
                                    && StringUtil.getValue(pData.table.TableName).trim().isEmpty())) {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            // The printer name goes on its own line. The dish ID then starts a
                            // dash-separated info line.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintTextNewLine("打印机:" + prnName));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.MenuID)));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.AddNum)));

                            // Both settings are read again for every dish. In self-help mode the
                            // PalmID and POSID fields are left out of the info line.
                            boolean mIsSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            String snCode = SPUtil.getSPData("SMI_SN");
                            if(mIsSelfHelpModel) {
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(curPerMenuPrintData, snCode, 8, false);
                                }
                            } else {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.PalmID)));
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                    getLastPrintString(curPerMenuPrintData, snCode, 4, false);
                                }
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.POSID)));
                            }

                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // The time is formatted as HH:mm in the device's default locale.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人"));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.OrderID)));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());

                            // 菜名和数量单位
                            if (SPUtil.getSPBooleanData("LANMenuNameBold")) {
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Menuname), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                                // The quantity goes through a decimal parse and an integer string
                                // conversion before printing, unlike the total receipt, which
                                // prints the raw quantity text.
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(printDetailData.Quantity)), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Unit), 3, 0, false);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());

                            } else {
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Menuname)));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(printDetailData.Quantity))));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText(StringUtil.getValue(printDetailData.Unit)));
                            }

                            // A non-blank dish remark is printed in bold, followed by a line feed.
                            if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) {
                                curPerMenuPrintData = getBoldTextBytes(curPerMenuPrintData, StringUtil.getValue(printDetailData.Describe), 2, 0, true);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            // 备注
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                    !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                curPerMenuPrintData = getBoldTextBytes(addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintText("总注:")), StringUtil.getValue(pData.order.Describe), 2, 0, true);
                                curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }

                            // Five blank lines are fed before each cut, one fewer than on the
                            // total receipt.
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                            curPerMenuPrintData = addPrintBytes(curPerMenuPrintData, curLanEscCommand.getCutPaper());
                            // The finished slip becomes the base that the next dish's reset bytes
                            // are appended to.
                            printBytes = curPerMenuPrintData;
                        }
                        return printBytes;
                    } catch (Exception e) {
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("商品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

}
