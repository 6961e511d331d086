package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.R;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds ESC command byte arrays for LAN printers and sends them on a background thread. Every
 * append returns a new array.
 */
public class LANPrinter {

    private Context context;
    private ExecutorService scheduledThreadPool = null;

    /**
     * These are used only by getTitleAbsolutePos: 575 is the usable width, and 25 is the unit per
     * character.
     */
    private short PAPER_MAX_LENGTH = 575;
    private short PAPER_DOUBLE_STRIGULA = 25;

    /**
     * @param reOrder      账单数据
     * @param printerPlans 账单打印机打印方案
     * @param urgeDetails  菜品数据
     * @param printer      打印机数据
     */
    public byte[] getPrintKitchenUrgeBill(final ReOrder reOrder, final List<ReDetail> urgeDetails, final Printer printer,
                                          final List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // The double-size setting is read once, so the whole bill uses one layout even if the
        // setting changes during the build.
        boolean isLANUrgeTicketDoubleSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");
        try {
            if (reOrder != null) {
                byte[] addPrintBytes = addPrintBytes(curLanEscCommand.getInitializePrinter(), curLanEscCommand.getLocation((byte) 1));
                String prnName = printer.prnName;
                // When prnName is null or blank, the printer's name is used in the title.
                addPrintBytes = addPrintBytes(getBoldTextBytes(addPrintBytes, "[催品单]"
                        + (EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty() ? printer.name : prnName)), curLanEscCommand.getPrintText("\n"));

                // The hall line is left out entirely when hallName is blank.
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isLANUrgeTicketDoubleSize) {
                        addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("厅  名:"));
                    }
                    // A relative shift of 20 after the hall name keeps the table field from
                    // touching it on the same line.
                    addPrintBytes = addPrintBytes(getBoldTextBytes(addPrintBytes, StringUtil.getValue(reOrder.hallName), 3, 0, false), curLanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isLANUrgeTicketDoubleSize) {
                        addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("台  名:"));
                    }
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, "订单号:" + getReOrderId(reOrder), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
                }
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, "催单时间:" + StringUtil.getValue(TimeUtils.getCurTimeString()), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("催单时间:"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString())));
                }

                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());
                // The separator is 46 dashes, used both before the column titles and at the end of
                // the bill.
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));

                // 打印编码、商品、份数标题信息
                if (isLANUrgeTicketDoubleSize) {
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("编码"), 2, 0, false);
                    // The column titles sit at absolute positions 200 and 420. The quantity for
                    // each dish is also placed at 420 so it lines up under its title.
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("商品"), 2, 0, false);
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue("份数"), 2, 0, false);
                } else {
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("编码"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("商品"));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText("份数"));
                }

                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndLineFeed());

                // 打印菜品数据
                if (!EmptyUtils.isEmpty(urgeDetails)) {
                    for (ReDetail reDetail : urgeDetails) {
                        // A value of 0 means "no id". It is kept whenever the field is blank and
                        // is never matched by isDetailMenuPrint.
                        int categoryId = 0, parentCategoryId = 0, menuId = 0, parentMenuId = 0;
                        if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                            // A non-numeric id throws NumberFormatException here. The outer catch
                            // then reports it, and the whole bill returns null rather than
                            // skipping one dish.
                            menuId = Integer.parseInt(reDetail.menuId);
                        }

                        if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                            categoryId = Integer.parseInt(reDetail.categoryId);
                        }

                        // Only dishes whose mnty is "3" and that carry a parentMenuId are matched
                        // through their parent. All other dishes keep parentMenuId and
                        // parentCategoryId at 0.
                        if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")
                                && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                            parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                            // A parent id of 0 skips the database lookup and keeps the parent
                            // category at "no id".
                            if (parentMenuId == 0) {
                                parentCategoryId = 0;
                            } else {
                                // For a dish that has a parent, the parent's category is looked up
                                // so that a category-based plan can still select it.
                                parentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                            }
                        } else {
                            parentCategoryId = 0;
                        }
                        // 没有打印方案或菜品不在方案内时不打印
                        if (EmptyUtils.isEmpty(printerPlans) ||
                                !isDetailMenuPrint(printerPlans, menuId, categoryId, parentMenuId, parentCategoryId)) {
                            continue;
                        }

                        if (isLANUrgeTicketDoubleSize) {
                            addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.menuId), 2, 0, false);
                        } else {
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                        }

                        addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 120));

                        String quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity);
                        // The name, quantity, notes and closing feed are added only when the
                        // quantity is non-empty and not zero.
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) &&
                                StringUtil.isStringNotZero(quantity)) {
                            if (SPUtil.getSPBooleanData("LANMenuNameBold") || isLANUrgeTicketDoubleSize) {
                                addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                            } else {
                                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            if (isLANUrgeTicketDoubleSize) {
                                addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(quantity) + StringUtil.getValue(reDetail.unit), 2, 0, false);
                            } else {
                                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(quantity) + StringUtil.getValue(reDetail.unit)));
                            }
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.memo), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                }
                            }
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.otherMemo), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                }
                            }

                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                if (isLANUrgeTicketDoubleSize) {
                                    addPrintBytes = getBoldTextBytes(addPrintBytes, StringUtil.getValue(reDetail.cookMode), 2, 0, false);
                                } else {
                                    addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                }
                            }
                            addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
                // 结尾打印分割线
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // The paper is fed 6 lines before the cut so the last line clears the cutter.
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                addPrintBytes = addPrintBytes(addPrintBytes, curLanEscCommand.getCutPaper());
                // Success here means the bytes were built. Nothing has been sent to the printer
                // yet; printData reports the send separately.
                if (printListener != null) {
                    printListener.printSucceed();
                }
                return addPrintBytes;
            } else {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            // Reporting the failure can itself throw, for example through the listener or the
            // toast. That second exception is reported once more, and a third one escapes this
            // method.
            try {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, false);
            } catch (Exception e2) {
                // 处理异常时再次出错，按新的异常再处理一次
                if (printListener != null) {
                    printListener.printFailed(e2.getMessage());
                }
                handPrintException(e2, false);
            }
        }
        // A null order and any exception both end here, so callers must handle a null result.
        return null;
    }

    public void printSingleJob(Printer singlePrinter, PrintJob curSinglePrintJob) {
    }

    /**
     * 在后台线程中发送打印数据
     *
     * @param printData     打印数据
     * @param isCycle       是否循环打印
     * @param printListener 打印结果回调
     */
    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // A single thread runs send jobs one at a time in the order printData was called, so
        // tickets do not interleave on the printer.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if (printData != null) {
                    if (curLanEscCommand.isOpenAlive(isCycle)) {
                        curLanEscCommand.addPrintBytes(printData);
                        // The per-IP "recently printed" flag is written only when a listener is
                        // passed.
                        if (printListener != null) {
                            printListener.printSucceed();
                            Logger.e("打印机 ipAdders ==>" + curLanEscCommand.getIp() + "打印成功");
                            //标记该打印机最近已成功打印
                            SPUtil.setSPData("LANPrintRecentlyUpdate" + curLanEscCommand.getIp(), true);
                        }
                    } else {
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                // Cycle printing passes isCycle so that repeated failures do not raise a toast
                // each time.
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * 获取单号后几位数字并打印输出
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int length = snCode.length();
        if (length <= lastLen) {
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        } else {
            // Keeps the last lastLen characters, for example "12345678" with 4 gives "5678".
            // snCode must not be null, and lastLen must not be negative.
            snCode = snCode.substring(length - lastLen);
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        }
    }

    /**
     * 获取单号后几位数字并追加到打印数据
     */
    public byte[] getLastPrintString(byte[] printData, String snCode, int lastLen, boolean isLANChefTicketDoubleSize) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int length = snCode.length();
        if (length <= lastLen) {
            if (isLANChefTicketDoubleSize) {
                printData = getBoldTextBytes(printData, StringUtil.getValue(snCode), 2, 0, false);
            } else {
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
            }
        } else {
            // Same trimming as the single-argument overload, but the result is appended to
            // printData, which is returned as a new array.
            snCode = snCode.substring(length - lastLen);
            if (isLANChefTicketDoubleSize) {
                printData = getBoldTextBytes(printData, StringUtil.getValue(snCode), 2, 0, false);
            } else {
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
            }
        }
        return printData;
    }

    /**
     * 获取标题绝对位置
     */
    private short getTitleAbsolutePos(String title, short offset) {
        int pos = PAPER_MAX_LENGTH - offset;
        if (!(EmptyUtils.isEmpty(title) || title.trim().isEmpty())) {
            // Each title character is counted as PAPER_DOUBLE_STRIGULA * 4 / 2 = 50 units. For a
            // 4-character title with offset 0: 575 - 200 = 375. The negative clamp applies only
            // when a title is given.
            pos -= title.length() * PAPER_DOUBLE_STRIGULA * 4 / 2;
            if (pos < 0) {
                pos = 0;
            }
        }
        // The space left is halved so the title sits in the middle of it. In the example, 375 / 2
        // = 187.
        return (short) (pos / 2);
    }

    /**
     * 打印异常堆栈并提示
     */
    private void handPrintException(Exception exception, boolean isCycle) {
        ExceptionUtil.pST(exception);
        // The toast is shown only for non-cycle jobs and only when a context is set. The stack
        // trace is always logged.
        if (!isCycle && context != null) {
            String errorMessage = exception.getMessage();
            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.lan_print_print_error) + errorMessage);
        }
    }

    /**
     * 合并两个data数组
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Both arrays must be non-null. Each call copies both inputs into a new array and leaves
        // the inputs unchanged.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 合并两个打印数据数组
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] newPrintData) {
        // Every append copies the whole buffer built so far. A ticket of n appends therefore
        // copies roughly n²/2 chunks in total.
        byte[] data3 = new byte[printData.length + newPrintData.length];
        System.arraycopy(printData, 0, data3, 0, printData.length);
        System.arraycopy(newPrintData, 0, data3, printData.length, newPrintData.length);
        return data3;
    }

    /**
     * 添加打印间隔符
     */
    private static String getRefundIntervalLineString(int count) {
        // A count of zero or less yields an empty string.
        StringBuilder lineString = new StringBuilder();
        for (int i = 0; i < count; i++) {
            lineString.append("*");
        }
        return lineString.toString();
    }

    /**
     * 获取退货值
     */
    private static String getRefundValue(String value) {
        // A null or empty value yields just "-".
        String refundValue = "";
        if (EmptyUtils.isEmpty(value)) {
            value = refundValue;
        }
        return "-" + value;
    }

    /**
     * 菜品的 addNum 是否与账单的 addNum 不同
     */
    public boolean isSameAddNum(ReOrder reOrder, ReDetail reDetail) {
        // Returns false whenever the order has no addNum or an addNum of 0. Returns true only when
        // the dish carries its own addNum and it differs from the order's.
        if (EmptyUtils.isEmpty(reOrder.addNum) || reOrder.addNum == 0) {
            return false;
        }

        int addNum = reOrder.addNum;
        if (!EmptyUtils.isEmpty(reDetail) &&
                !EmptyUtils.isEmpty(reDetail.addNum) &&
                reDetail.addNum != addNum) {
            return true;
        }
        return false;
    }

    /**
     * 取得orderId 优先考虑 shopOrderId
     */
    private String getReOrderId(ReOrder reOrder) {
        // shopOrderId wins whenever it has non-blank text. Both ids are returned trimmed.
        if (!StringUtil.getValue(reOrder.shopOrderId).trim().isEmpty()) {
            return StringUtil.getValue(reOrder.shopOrderId).trim();
        }
        return StringUtil.getValue(reOrder.orderId).trim();
    }

    /**
     * 根据标识获取订单渠道名称
     */
    private String getOrderChannel(String isLive) {
        String orderChannel = "";
        // A null isLive throws NullPointerException in the switch. Any value not listed falls into
        // default.
        switch (isLive) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
                orderChannel = "快速收银";
                break;
            default:
                orderChannel = "自营外卖";
                break;
        }
        return orderChannel;
    }

    /**
     * 菜品是否应该在此打印机中打印
     */
    public boolean isDetailMenuPrint(List<PrinterPlan> printerPlans, int menuId, int cateId, int parentMenuId, int parentCateId) {
        // The dish prints if any one plan has a matching item. Plans with an empty planItem list
        // are skipped, and an empty plan list returns false.
        for (PrinterPlan printPlan : printerPlans) {
            if (!EmptyUtils.isEmpty(printPlan.planItem)) {
                boolean isMenuPrint = false;
                // 分类或者菜品符合即打印菜品
                for (PlanItem planItem : printPlan.planItem) {
                    if (EmptyUtils.isEmpty(planItem)) {
                        continue;
                    }
                    int itemCode = planItem.itemCode;
                    int itemType = planItem.itemType;
                    // itemType 0 matches category ids and itemType 1 matches menu ids. A zero id
                    // never matches, so 0 acts as "no id" and cannot hit a plan item whose
                    // itemCode is 0.
                    if ((itemType == 0 && cateId != 0 && cateId == itemCode) ||
                            (itemType == 0 && parentCateId != 0 && parentCateId == itemCode) ||
                            (itemType == 1 && menuId != 0 && menuId == itemCode) ||
                            (itemType == 1 && parentMenuId != 0 && parentMenuId == itemCode)) {
                        isMenuPrint = true;
                        break;
                    }
                }
                if (isMenuPrint) {
                    return true;
                }
            }
        }
        return false;
    }
}
