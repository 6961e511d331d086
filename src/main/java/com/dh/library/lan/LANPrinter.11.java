package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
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

public class LANPrinter {
    private Context context;


    /**
     * 退菜单
     */
    public byte[] getPrintRefundTicket(final ReOrder reOrder, final List<ReDetailDel> refundDetailDels, final Printer printer, final List<PrinterPlan> mPrinterPlans , final String reMemo, LANPrinterListener printListener){
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        // Starts empty so that a null order still has a defined value. It is replaced by the title
        // bytes at the start of the try block.
        byte[] refundTicketData = new byte[]{};
        boolean isPrintParentAll = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isPrintChildAll = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        if (reOrder != null) {
            try {
                refundTicketData = getTitleBytes(lanEscCommand.getInitializePrinter(), "退品单");
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    // The relative move of 20 after the hall name keeps the table name on the same
                    // line.
                    refundTicketData = addPrintBytes(getBoldTextBytes(addPrintBytes(refundTicketData, lanEscCommand.getPrintText("厅  名:")), StringUtil.getValue(reOrder.hallName), 2, 0, false), lanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    refundTicketData = getBoldTextBytes(addPrintBytes(refundTicketData, lanEscCommand.getPrintText("台  名:")), StringUtil.getValue(reOrder.tableName), 2, 0, false);
                }
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("订单号:"));
                refundTicketData = getBoldTextBytes(refundTicketData, getReOrderId(reOrder), 2, 0, false);
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
                // The relative move keeps the order taker and the head count on one line.
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("商品"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("份数"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("单位"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("金额"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());

                BigDecimal allMoney = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(refundDetailDels)) {
                    for (ReDetailDel detailDel : refundDetailDels) {
                        // Child lines (mnty 3) are left out entirely unless
                        // "LANPrintMlstPrintChild" is set, so they also never count towards the
                        // subtotal.
                        if(!isPrintChildAll && !EmptyUtils.isEmpty(detailDel.mnty) && detailDel.mnty.intValue() == 3) continue;


                        int menuId = 0;
                        int categoryId = 0;
                        // An empty id stays 0. A non-numeric id throws NumberFormatException,
                        // which lands in the outer catch and makes the whole ticket fail with
                        // null.
                        if (!StringUtil.getValue(detailDel.menuId).trim().isEmpty()) {
                            menuId = Integer.parseInt(detailDel.menuId);
                        }
                        if (!StringUtil.getValue(detailDel.categoryId).trim().isEmpty()) {
                            categoryId = Integer.parseInt(detailDel.categoryId);
                        }
                        int parentId = 0;
                        int parentCategoryId = 0;
                        // Only a child line with a parent menu id gets its parent's id and
                        // category, so the printer plan can match it through its parent. A parent
                        // id of 0 skips the database lookup.
                        if (!StringUtil.getValue(detailDel.mnty).trim().isEmpty() && StringUtil.getValue(detailDel.mnty).trim().equals("3") && !StringUtil.getValue(detailDel.parentMenuId).trim().isEmpty()) {
                            parentId = Integer.parseInt(detailDel.parentMenuId);
                            if (parentId != 0) {
                                parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentId);
                            }
                        }

                        // 根据打印方案确定该字段是否打印
                        boolean isPrint = false;
                        // With no printer plans, isPrint stays false and every line is skipped, so
                        // the ticket has only the header, the reason and a subtotal of 0.
                        if (!EmptyUtils.isEmpty(mPrinterPlans)) {
                            isPrint = isDetailMenuPrint(mPrinterPlans, menuId, categoryId, parentId, parentCategoryId);
                        }

                        // 不包含该品项
                        if(!isPrint) continue;

                        String quantity = StringUtil.getDecimalIntStrValue(detailDel.quantity);


                        // Lines with an empty or zero quantity print nothing and add nothing to
                        // the subtotal.
                        if (!EmptyUtils.isEmpty(detailDel) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                            int menuNameLength = StringUtil.getValue(detailDel.menuName).length();
                            // This setting is read again for every line, so the name style follows
                            // its current value.
                            boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // The wrap limit is 4 characters when bold and 9 otherwise. For
                            // example, a 6-character name gets its own line when bold but shares
                            // the row with the columns when normal.
                            if (menuNameLength > (menuNameBold ? 4 : 9)) {
                                if (menuNameBold) {
                                    //加粗并换行
                                    refundTicketData = getBoldTextBytes(refundTicketData, StringUtil.getValue(detailDel.menuName), 3, 0, true);
                                } else {
                                    //换行
                                    refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(detailDel.menuName)));
                                }
                            } else {
                                if (menuNameBold) {
                                    //加粗
                                    refundTicketData = getBoldTextBytes(refundTicketData, StringUtil.getValue(detailDel.menuName), 3, 0, false);
                                } else {
                                    //正常
                                    refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.menuName)));
                                }
                            }
                            // Values sit 10 dots right of the header columns at 200, 280 and 420,
                            // so they line up under those titles. Change both sets together.
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(quantity)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.unit)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(detailDel.amount)));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndLineFeed());

                            //备注
                            if (!EmptyUtils.isEmpty(detailDel.memo) && !detailDel.memo.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.memo)));
                            }
                            //备注
                            if (!EmptyUtils.isEmpty(detailDel.otherMemo) && !detailDel.otherMemo.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.otherMemo)));
                            }
                            //做法
                            if (!EmptyUtils.isEmpty(detailDel.cookMode) && !detailDel.cookMode.trim().isEmpty()) {
                                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(StringUtil.getValue(detailDel.cookMode)));
                            }

                            // The subtotal sums only the lines that were printed, not every
                            // refunded line passed in.
                            allMoney = allMoney.add(StringUtil.getDecimalValue(detailDel.amount));
                            refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
                // The refund reason is printed bold once, after all item lines and before the
                // subtotal.
                if (!StringUtil.getValue(reMemo).trim().isEmpty()) {
                    refundTicketData = addPrintBytes(getBoldTextBytes(refundTicketData, StringUtil.getValue("退品原因:") + StringUtil.getValue(reMemo), 2, 0, false), lanEscCommand.getPrintAndLineFeed());
                }
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText("小计"));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintText(getRefundValue(StringUtil.getDecimalIntStrValue(allMoney))));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                // The extra feed comes after the subtotal line and before the paper cut.
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                refundTicketData = addPrintBytes(refundTicketData, lanEscCommand.getCutPaper());
                // Success is reported once the byte array is complete. This method only builds the
                // bytes and returns them to the caller.
                if (printListener != null) {
                    printListener.printSucceed();
                }
            } catch (final Exception e) {
                // The failure path reports to the listener, hands off the exception and returns
                // null. The inner catch covers a listener or handler that throws in turn. Callers
                // must handle null.
                try {
                    if (printListener != null) {
                        printListener.printFailed(e.getMessage());
                    }
                    handPrintException(e, false);
                    return null;
                } catch (Exception e2) {
                    if (printListener != null) {
                        printListener.printFailed(e2.getMessage());
                    }
                    handPrintException(e2, false);
                    return null;
                }
            }
        } else {
            // A null order reports failure and returns null without building any bytes.
            try {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, false);
                return null;
            }
        }
        return refundTicketData;
    }

}
