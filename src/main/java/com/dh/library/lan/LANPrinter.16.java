package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.List;

/**
 * desc: 网口打印机 打印数据
 */

public class LANPrinter {

    /**
     * Context used for the parent-category database lookup.
     */
    private Context context;

    /**
     * Builds the kitchen refund ticket as one command byte array for a network printer. Item rows
     * are filtered by the printer plans, and the refunded subtotal is accumulated along the way.
     * Returns the bytes on success and null otherwise.
     */
    public byte[] getPrintKitchenRefundBill(ReOrder reOrder, List<ReDetailDel> list, Printer printer,
                                            List<PrinterPlan> printerPlanList, String refund_memo, LANPrinterListener
                                                    lanPrinterListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        // The result is discarded; this read has no effect on the ticket.
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean lanPrintMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean isPrintDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        if (reOrder != null) {
            try {
                byte[] printBytes;
                BigDecimal refundAmount;
                // The initialize command comes first so the later formatting commands apply from a
                // reset state.
                printBytes = addPrintBytes(lanEscCommand.getInitializePrinter(), lanEscCommand.getLocation((byte) 1));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                String printTicketName = "";
                // A null or blank prnName falls back to printer.name. A null printer throws and
                // ends in the catch below.
                if (!EmptyUtils.isEmpty(printer.prnName) && !printer.prnName.trim().isEmpty()) {
                    printTicketName = printer.prnName;
                } else {
                    printTicketName = printer.name;
                }
                //退品单
                printBytes = getBoldTextBytes(printBytes, "[退品单]" + printTicketName);
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("\n"));
                // The channel label shown in the banner comes from the islive flag.
                String curChannel = getOrderChannel(StringUtil.getValue(reOrder.islive));
                printBytes = getBoldTextBytes(printBytes, "===#" + curChannel + "===");
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("厅  名:"));
                    }
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.hallName), 3, 0,
                            false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("台  名:"));
                    }
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                String staffName = "";
                // staffName stays empty when palmId is blank, so the staff line prints with no
                // name.
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    staffName = StringUtil.getValue(reOrder.palmId);
                }
                String curAllCode = "";
                // shopOrderId is preferred over orderId. It is not trimmed here, so a
                // whitespace-only value still wins.
                if (!StringUtil.getValue(reOrder.shopOrderId).isEmpty()) {
                    curAllCode = StringUtil.getValue(reOrder.shopOrderId);
                } else {
                    curAllCode = StringUtil.getValue(reOrder.orderId);
                }
                // The double-size layout puts the bill number, time, people count and staff on
                // different lines than the normal layout. Each field has a small-size label
                // followed by a larger value.
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("账单号:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, curAllCode, 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)), 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("人数:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.peopleNum), 3,
                            0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("点单员:"), 2,
                            0, false);
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(staffName), 3,
                            0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("账单号:" + curAllCode));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder
                            .peopleNum)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("点单员:" + StringUtil.getValue(staffName)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetRelativePrintPosition((short) 40));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(TimeUtils
                            .getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                }
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("商品"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 180));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("份数"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 260));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("单位"), 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue("金额"), 2, 0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("商品"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("份数"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("单位"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("金额"));
                }
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                refundAmount = BigDecimal.ZERO;
                // A null or empty list prints only the header, the reason and a zero subtotal.
                if (!EmptyUtils.isEmpty(list)) {
                    for (ReDetailDel reDetailDel : list) {
                        // 不是套餐明细的情况 如果mnty的标记=3说明是套餐明细;设置判断只打套餐和明细
                        if (!lanPrintMlstPrintChild && !EmptyUtils.isEmpty(reDetailDel.mnty) && reDetailDel
                                .mnty.intValue() == 3) {
                            // With child printing off, set-menu detail rows are dropped before any
                            // other check, so they neither print nor count toward the subtotal.
                            continue;
                        }
                        int current_item_menu_id = 0;
                        int current_item_cate_id = 0;
                        int current_item_parent_menu_id = 0;
                        int current_item_parent_cate_id = 0;
                        if (!StringUtil.getValue(reDetailDel.menuId).trim().isEmpty()) {
                            // A non-numeric menuId or categoryId throws here; the outer catch
                            // reports printFailed and the method returns null, so one bad row
                            // stops the whole ticket.
                            current_item_menu_id = Integer.parseInt(reDetailDel.menuId);
                        }
                        if (!StringUtil.getValue(reDetailDel.categoryId).trim().isEmpty()) {
                            current_item_cate_id = Integer.parseInt(reDetailDel.categoryId);
                        }
                        // The parent menu is resolved only for set-menu detail rows (mnty "3")
                        // that carry a parentMenuId. Other rows keep parent ids of 0 when matched
                        // against the plans.
                        if (!StringUtil.getValue(reDetailDel.mnty).trim().isEmpty() && StringUtil.getValue(reDetailDel.mnty).trim()
                                .equals("3") && !StringUtil.getValue(reDetailDel.parentMenuId).trim().isEmpty()) {
                            //说明是套餐明细
                            current_item_parent_menu_id = Integer.parseInt(reDetailDel.parentMenuId);
                            // A parent id of 0 skips the database lookup, so the parent category
                            // also stays 0.
                            if (current_item_parent_menu_id != 0) {
                                // This lookup needs the context field.
                                current_item_parent_cate_id = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, current_item_parent_menu_id);
                            }
                        }
                        boolean isPrint = false;
                        // With no printer plans, isPrint stays false for every row: no items
                        // print, and the subtotal stays at zero.
                        if (!EmptyUtils.isEmpty(printerPlanList)) {
                            isPrint = isDetailMenuPrint(printerPlanList, current_item_menu_id, current_item_cate_id, current_item_parent_menu_id, current_item_parent_cate_id);
                        }
                        if (isPrint) {
                            // Rows whose formatted quantity is empty or zero are skipped entirely,
                            // including from the subtotal.
                            String curCount = StringUtil.getDecimalIntStrValue(reDetailDel.quantity);
                            if (!EmptyUtils.isEmpty(reDetailDel) && !EmptyUtils.isEmpty
                                    (curCount) && StringUtil.isStringNotZero(curCount)) {
                                int menuNameLength = StringUtil.getValue(reDetailDel.menuName).length();
                                boolean isBoldPrintFont = SPUtil.getSPBooleanData("LANMenuNameBold");
                                // Bold and double-size names wrap after 4 characters, normal ones
                                // after 9. A longer name gets its own line so the count, unit and
                                // amount columns start on the next line instead of overlapping at
                                // position 210. For example, a 5-character name is on its own line
                                // in bold mode but shares the line in normal mode.
                                if (menuNameLength > (isBoldPrintFont || isPrintDoubleSize ? 4 : 9)) {
                                    if (isBoldPrintFont || isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.menuName), 3,
                                                0, true);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintTextNewLine
                                                (StringUtil.getValue(reDetailDel.menuName)));
                                    }
                                } else {
                                    if (isBoldPrintFont || isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.menuName), 3,
                                                0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.menuName)));
                                    }
                                }
                                // Item columns use fixed absolute positions measured from the line
                                // start; these are separate from the header positions above.
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                        210));
                                if (isPrintDoubleSize) {
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(curCount), 2, 0, false);
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            290));
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.unit), 2, 0, false);
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            430));
                                    printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.amount), 2, 0,
                                            false);
                                } else {
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(curCount)));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            290));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(reDetailDel.unit)));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short)
                                            430));
                                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue
                                            (reDetailDel.amount)));
                                }
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                                // The memo, other memo and cook mode print only when non-blank,
                                // one after another, with no line feed between them.
                                if (!EmptyUtils.isEmpty(reDetailDel.memo) && !reDetailDel.memo.trim().isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.memo),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.memo)));
                                    }
                                }
                                if (!EmptyUtils.isEmpty(reDetailDel.otherMemo) && !reDetailDel.otherMemo.trim()
                                        .isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.otherMemo),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.otherMemo)));
                                    }
                                }
                                if (!EmptyUtils.isEmpty(reDetailDel.cookMode) && !reDetailDel.cookMode.trim()
                                        .isEmpty()) {
                                    if (isPrintDoubleSize) {
                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reDetailDel.cookMode),
                                                2, 0, false);
                                    } else {
                                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue
                                                (reDetailDel.cookMode)));
                                    }
                                }

                                // The subtotal adds each printed row's amount as given, without
                                // multiplying by quantity. Only rows that passed the plan and
                                // non-zero quantity checks count. For example, rows of 12.5 and 8
                                // give 20.5.
                                BigDecimal four_amount = StringUtil.getDecimalValue(reDetailDel.amount);
                                refundAmount = refundAmount.add(four_amount);
                                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 1));

                            }
                        }
                    }
                }

                // The refund reason is printed only when it is non-blank after trimming.
                if (!StringUtil.getValue(refund_memo).trim().isEmpty()) {
                    if (isPrintDoubleSize) {
                        printBytes = getBoldTextBytes(printBytes, "退品原因:" + StringUtil.getValue(refund_memo), 2, 0, false);
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    } else {
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue("退品原因:")));
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(StringUtil.getValue(refund_memo)));
                        printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndLineFeed());
                    }
                }

                // The subtotal is formatted by getRefundValue before printing; both layouts align
                // it at position 400.
                if (isPrintDoubleSize) {
                    printBytes = getBoldTextBytes(printBytes, "小计", 2, 0, false);
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                    printBytes = getBoldTextBytes(printBytes, getRefundValue(StringUtil.getDecimalStrValue
                            (refundAmount)), 2, 0, false);
                } else {
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText("小计"));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                    printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintText(getRefundValue
                            (StringUtil.getDecimalStrValue(refundAmount))));
                }
                // Seven lines are fed in total before the cut.
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 1));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getPrintAndFeedLines((byte) 6));
                printBytes = addPrintBytes(printBytes, lanEscCommand.getCutPaper());
                // Success is reported as soon as the byte stream is built; this method never sends
                // the bytes to the printer.
                if (lanPrinterListener != null) {
                    lanPrinterListener.printSucceed();
                }
                return printBytes;
            } catch (Exception printKItchenBillPrintCycle) {
                try {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed(printKItchenBillPrintCycle.getMessage());
                    }
                    handPrintException(printKItchenBillPrintCycle, false);
                } catch (Exception printKItchenBillPrintCycle01) {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed(printKItchenBillPrintCycle01.getMessage());
                    }
                    handPrintException(printKItchenBillPrintCycle01, false);
                }
            }
        } else {
            // A null order reports a fixed failure message and returns null without calling the
            // exception handler.
            try {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed("总单打印数据异常");
                }
            } catch (Exception printKItchenBillPrintCycle) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed(printKItchenBillPrintCycle.getMessage());
                }
                handPrintException(printKItchenBillPrintCycle, false);
            }
        }
        // Reached only when reOrder is null or an exception was caught; callers must handle null.
        return null;
    }
}
