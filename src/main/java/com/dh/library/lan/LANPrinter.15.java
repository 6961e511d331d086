package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LANPrinter {
    private Context context;
    /**
     * 获取局域网厨房打印数据 分单 分单模式下多菜品信息
     */
    public byte[] getPrintKitchenPerMenuReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener lanPrinterListener) {
        // Returns one concatenated byte stream with a separate slip for each detail that matches a
        // printer plan. It returns null, without calling printFailed, when no detail matches,
        // including when reDetails is empty.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        byte[] printByte = null;
        // The three settings are read once before the loop, so every slip built in one call uses
        // the same flags.
        boolean isLANMenuTagPrintParent = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isLANMenuTagPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean isLANChefTicketDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        try {
            // Only a null order is reported here. A null printer or null reDetails throws inside
            // the try and goes to the catch block instead.
            if (reOrder == null){
                if (lanPrinterListener != null)lanPrinterListener.printFailed("商品分单打印数据异常");
                return null;
            }
            String curSaveDataPrinterId;
            // A blank label falls back to the printer's name; for example, a prnName of "  "
            // prints the name.
            if (EmptyUtils.isEmpty(printer.prnName) || printer.prnName.trim().isEmpty()) {
                curSaveDataPrinterId = printer.name;
            } else {
                curSaveDataPrinterId = printer.prnName;
            }
            for (ReDetail reDetail : reDetails) {
                int menuId;
                int categoryId;
                int parentMenuId = 0;
                int parentCategoryId = 0;
                boolean hasMemo;
                if (isSameAddNum(reOrder,reDetail))continue;
                // A detail with mnty 3 is skipped unless the child-print setting is on; any other
                // or empty mnty always passes.
                if ((isLANMenuTagPrintChild || EmptyUtils.isEmpty(reDetail.mnty) || reDetail.mnty != 3)) {//如果主厨房不打印子菜  则不打印子菜
                    if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()){
                        // A non-numeric menuId or categoryId throws here, which discards every
                        // slip already built in this call and returns null.
                        menuId = Integer.parseInt(reDetail.menuId);
                    }else {
                        menuId = 0;
                    }
                    if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()){
                        categoryId = Integer.parseInt(reDetail.categoryId);
                    }else {
                        categoryId = 0;
                    }
                    // Parent ids are resolved only for mnty "3" details; otherwise both stay 0.
                    // The parent category is read from the database only when parentMenuId is
                    // non-zero.
                    if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")){
                        if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                            parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                            if (parentMenuId != 0)parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                        }
                    }
                    // With a null or empty plan list nothing matches, so the method returns null.
                    boolean isDetailMenuPrint = EmptyUtils.isEmpty(printerPlans) ? false : isDetailMenuPrint(printerPlans, menuId, categoryId, parentMenuId, parentCategoryId);
                    if (isDetailMenuPrint) {
                        // Each slip re-initialises the printer, so text modes set by the previous
                        // slip do not carry over.
                        if (printByte == null) {
                            printByte = lanEscCommand.getInitializePrinter();
                        } else {
                            printByte = addPrintBytes(printByte, lanEscCommand.getInitializePrinter());
                        }
                        printByte = getBoldTextBytes(printByte, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===", 3, 1, true);
                        printByte = getBoldTextBytes(printByte, "分单-制作单", 3, 1, true);
                        if (reOrder.addNum != 0){//单号加追加单号
                            printByte = getBoldTextBytes(printByte, "[" + "追加" + StringUtil.getValue(reOrder.addNum) + "]");
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("厅  名:"));
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                            // The hall name is written with false and followed by a 20-unit
                            // relative shift, so the table name can follow on the same line.
                            printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        }
                        if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("台  名:"));
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                        }
                        String mSerialNumber = SPUtil.getSPData("SMI_SN");
                        // The line below joins fields with "-", for example "101-2-5-00-12:30-4人-"
                        // followed by the order id, when no serial number is stored.
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintTextNewLine("打印机:" + curSaveDataPrinterId));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.addNum)));//第几波
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.palmId)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        if (!EmptyUtils.isEmpty(mSerialNumber) && !mSerialNumber.trim().isEmpty()) {
                            getLastPrintString(printByte, mSerialNumber, 4, false);
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("00"));//序号
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.peopleNum) + "人"));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(getReOrderId(reOrder)));
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        // For a child item with the parent setting on, the parent name is appended
                        // in brackets, as in "Rice(Set A)". If the lookup gives a blank name, only
                        // the item name prints.
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3 && isLANMenuTagPrintParent) {
                            String parentMenuName = LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                            if (StringUtil.getValue(parentMenuName).trim().isEmpty()) {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                                }
                            } else {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName) + "(" + StringUtil.getValue(parentMenuName) + ")", 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName) + "(" + StringUtil.getValue(parentMenuName) + ")"));
                                }
                            }
                        } else {
                            if (isLANChefTicketDoubleSize) {
                                printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                            } else {
                                printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                        }
                        // Shifts of 50 and then 30 place the quantity and unit on the same line as
                        // the item name, ended by the feed after them.
                        printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 50));
                        printByte = getBoldTextBytes(printByte, StringUtil.getDecimalIntStrValue(reDetail.quantity), 3, 0, false);
                        printByte = addPrintBytes(printByte, lanEscCommand.getSetRelativePrintPosition((short) 30));
                        if (isLANChefTicketDoubleSize) {
                            printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.unit), 3, 0, false);
                        } else {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        }
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        // memo, otherMemo and cookMode are printed back to back with no separator.
                        // hasMemo adds a single line feed after them only when at least one was
                        // non-blank.
                        hasMemo = false;
                        if (!EmptyUtils.isEmpty(reDetail.memo)) {
                            if (!reDetail.memo.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.memo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(reDetail.otherMemo)) {
                            if (!reDetail.otherMemo.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.otherMemo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(reDetail.cookMode)) {
                            if (!reDetail.cookMode.trim().isEmpty()) {
                                hasMemo = true;
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, StringUtil.getValue(reDetail.cookMode), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                }
                            }
                        }
                        if (hasMemo) {
                            printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndLineFeed());
                        }
                        // The order-level memo is repeated on every slip, but only when the
                        // printer's prnMemo flag is true.
                        if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                            if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                                if (isLANChefTicketDoubleSize) {
                                    printByte = getBoldTextBytes(printByte, "总注:" + StringUtil.getValue(reOrder.memo), 3, 0, false);
                                } else {
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText("总注:"));
                                    printByte = addPrintBytes(printByte, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                                }
                                printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                        }
                        // Every matching detail ends with a five-line feed and a cut, so each item
                        // comes out as its own slip.
                        printByte = addPrintBytes(printByte, lanEscCommand.getPrintAndFeedLines((byte) 5));
                        printByte = addPrintBytes(printByte, lanEscCommand.getCutPaper());
                    }
                }
            }
            return printByte;
        } catch (Exception e) {
            // The listener gets the exception's message, which may be null for some exceptions.
            if (lanPrinterListener != null)lanPrinterListener.printFailed(e.getMessage());
            handPrintException(e,false);
            return null;
        }
    }
}
