package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.order.ReDetail;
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
 * Builds the raw command bytes for receipts sent to LAN printers; each section is appended to one
 * growing byte array.
 */
public class LANPrinter {

    /**
     * Used for the database lookup of a set-meal parent's category.
     */
    private Context context;

    /**
     * 获取厨打总单打印数据
     */
    public byte[] getPrintKitchenTotalReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        // The method returns null, with a failure sent to the listener, when the order is null,
        // when no detail line prints, or when anything throws. Otherwise it returns the full
        // buffer.
        boolean isPrintDetail = false;
        // Every later step reassigns this buffer from addPrintBytes or getBoldTextBytes, so a call
        // whose result is not assigned adds nothing.
        byte[] needPrintData = null;
        LANEscCommand curCom = getCurLanEscCommand();
        boolean printParentItems = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");//套餐打印父菜
        boolean printChildItems = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");//套餐打印子菜
        // These settings are read once per call, so changing them mid-print has no effect on this
        // receipt.
        boolean isDoubleCharHeight = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");//厨打倍高倍宽

        try {
            if (reOrder != null) {
                // The buffer always starts with the printer initialize command, so print modes
                // left over from an earlier job do not carry into this one.
                needPrintData = curCom.getInitializePrinter();
                String prnName = printer.prnName;
                int printerId = printer.id;
                // Falls back to printer.name when prnName is null or blank. A null printer throws
                // here and ends in the catch block.
                if (EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty()) {
                    prnName = printer.name;
                }

                //"[总单]"+打印机名称
                needPrintData = getBoldTextBytes(needPrintData, "[总单]" + prnName);
                //订单渠道
                String channelDes = StringUtil.getValue("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]");
                needPrintData = getBoldTextBytes(needPrintData, channelDes);

                String addNumDes;
                // A non-zero addNum marks an appended order and prints a tag such as "[追加2]".
                if (reOrder.addNum != 0) {//追加
                    addNumDes = "[追加" + StringUtil.getValue(reOrder.addNum) + "]";
                    needPrintData = getBoldTextBytes(needPrintData, addNumDes);
                }

                //换行
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                //厅名
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    if (isDoubleCharHeight) {
                        needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("厅名:"), 2, 0, false);
                    } else {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("厅  名:"));
                    }

                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.hallName), 3, 0, false);//数据

                    // A relative gap of 20 keeps the table name on the same line as the hall name.
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));
                }

                //台名
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    if (isDoubleCharHeight) {
                        needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("台名:"), 2, 0, false);
                    } else {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("台  名:"));
                    }

                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.tableName), 3, 0, true);//数据
                }

                //开启打印总单备注
                if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                    //备注
                    if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                        if (isDoubleCharHeight) {
                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("总注:"), 2, 0, false);

                            //备注数据
                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(StringUtil.getValue(reOrder.memo)), 3, 0, false);//数据
                        } else {
                            //选择打印字体
                            needPrintData = addPrintBytes(needPrintData, curCom.getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));


                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue("总注:")));

                            //备注内容
                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reOrder.memo)));

                            //选择打印字体-默认
                            needPrintData = addPrintBytes(needPrintData, curCom.getSelectPrintModes(LANEscCommand.FONT.FONTA,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }

                    }
                }

                String palmId = "";
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    palmId = StringUtil.getValue(reOrder.palmId);
                }

                String shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
                // Falls back to orderId when shopOrderId is empty.
                String curShopOrderId = shopOrderId.isEmpty() ? StringUtil.getValue(reOrder.orderId) : shopOrderId;

                if (isDoubleCharHeight) {
                    //账单号
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("账单号:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, curShopOrderId, 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm))));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    //人数
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("人数:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reOrder.peopleNum), 3, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));

                    //点单员
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("点单员:"), 2, 0, false);
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(palmId), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("账单号:" + curShopOrderId));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 20));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("点单员:" + StringUtil.getValue(palmId)));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetRelativePrintPosition((short) 40));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                }

                // The line of dashes separates the header block from the item table.
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewSingleLine("----------------------------------------------"));

                String menuName = "";
                String quantity = "";
                String unit = "";
                BigDecimal totalAmountDec = BigDecimal.ZERO;

                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("商品"), 2, 0, false);
                    // The header column offsets (240/300/430 in double size, 200/280/420
                    // otherwise) should stay in step with the detail row offsets further down.
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 240));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("份数"), 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 300));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("单位"), 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 430));
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("注释"), 2, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("商品"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 200));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("份数"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 280));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("单位"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 420));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("注释"));
                }

                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndLineFeed());

                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        menuName = "";
                        quantity = "";
                        unit = "";

                        //套餐子菜仅在开启套餐打印子菜时打印
                        if (!isSameAddNum(reOrder, reDetail) && (printChildItems || EmptyUtils.isEmpty(reDetail.mnty)
                                || reDetail.mnty.intValue() != 3)) {
                            //根据厨打方案关联的菜品ID和类别currentCategoryId判断
                            int curMenuId = 0;
                            if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                                // A non-numeric menuId or categoryId throws NumberFormatException.
                                // The whole receipt then fails and returns null.
                                curMenuId = Integer.parseInt(reDetail.menuId);
                            }

                            int curCurrentCategoryId = 0;
                            if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                                curCurrentCategoryId = Integer.parseInt(reDetail.categoryId);
                            }

                            //增加 父菜的菜品ID和类别ID
                            int curParentMenuId = 0;
                            int curParentCurrentCategoryId = 0;
                            // Parent ids are filled only for set-meal children, so a plan can
                            // select a child by its parent's menu or category. They stay 0 for
                            // every other line.
                            if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")) {
                                //如果是套餐子菜，则才有
                                if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                                    curParentMenuId = Integer.parseInt(reDetail.parentMenuId);
                                    // A parent id of 0 skips the database lookup and leaves the
                                    // parent category at 0.
                                    if (curParentMenuId != 0) {
                                        curParentCurrentCategoryId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, curParentMenuId);
                                    }
                                }
                            }

                            boolean isCurMenuExist = false;
                            // With no printer plans nothing matches, so no line prints and the
                            // method ends with "打印机无菜品打印".
                            if (!EmptyUtils.isEmpty(printerPlans)) {
                                isCurMenuExist = isDetailMenuPrint(printerPlans, curMenuId, curCurrentCategoryId, curParentMenuId, curParentCurrentCategoryId);
                            }

                            if (isCurMenuExist) {
                                quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                                // Only a non-zero quantity prints the name, unit and notes and
                                // sets isPrintDetail. A matched zero-quantity line still gets the
                                // line feed and its amount below.
                                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                                    isPrintDetail = true;
                                    menuName = StringUtil.getValue(reDetail.menuName);
                                    unit = StringUtil.getValue(reDetail.unit);

                                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    int menuNameLength = menuName.length();
                                    // The name goes on its own line when it would overrun the
                                    // quantity column. The limit is 9 characters in normal text
                                    // and 4 when bold or double size. For example, a 6-character
                                    // name wraps in double size but stays inline in normal size.
                                    if (menuNameLength > 9 || (isMenuNameBold || isDoubleCharHeight) && menuNameLength > 4) {
                                        if (isMenuNameBold || isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, menuName, 3, 0, true);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewLine(StringUtil.getValue(menuName)));
                                        }
                                    } else {
                                        if (isMenuNameBold || isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, menuName, 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(menuName));
                                        }
                                    }

                                    if (isDoubleCharHeight) {
                                        // Detail columns: quantity at 240, unit at 300 and notes
                                        // from 360 in double size; 210, 290 and 350 otherwise.
                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 240));
                                        needPrintData = getBoldTextBytes(needPrintData, quantity, 3, 0, false);

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 300));
                                        needPrintData = getBoldTextBytes(needPrintData, unit, 3, 0, false);

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 360));
                                    } else {
                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 210));
                                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(quantity)));

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 290));
                                        needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(unit));

                                        needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 350));
                                    }

                                    // Memo, price-up recipe and cooking mode all print one after
                                    // another in the notes column, and each is skipped if blank.
                                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.memo), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.memo)));
                                        }
                                    }

                                    //加价配方
                                    if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.otherMemo), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                        }
                                    }

                                    //烹饪方式
                                    if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                        if (isDoubleCharHeight) {
                                            needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue(reDetail.cookMode), 3, 0, false);
                                        } else {
                                            needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                        }
                                    }
                                }

                                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));
                                // The subtotal counts only lines matched by this printer's plans.
                                // It uses BigDecimal so adding money amounts does not pick up
                                // floating-point error.
                                totalAmountDec = totalAmountDec.add(StringUtil.getDecimalValue(reDetail.amount));
                            }
                        }
                    }
                }

                // Returning null here means nothing is sent when no item belongs to this printer.
                if (isPrintDetail == false) {
                    if (printListener != null) {
                        printListener.printFailed("打印机无菜品打印");
                    }
                    return null;
                }

                //"------------------------------------------"
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintTextNewLine("----------------------------------------------"));

                //小计
                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, "小计", 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    // The subtotal covers only this printer's items.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getDecimalIntStrValue(totalAmountDec), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("小计"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getDecimalIntStrValue(totalAmountDec)));
                }

                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));


                //订单总额
                if (isDoubleCharHeight) {
                    needPrintData = getBoldTextBytes(needPrintData, "订单总额", 2, 0, false);
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    // The order total is the whole order's amount, whatever subset this printer
                    // printed.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getDecimalIntStrValue(reOrder.amount), 3, 0, false);
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText("订单总额"));
                    needPrintData = addPrintBytes(needPrintData, curCom.getSetAbsolutePrintPosition((short) 400));
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getDecimalIntStrValue(reOrder.amount)));
                }
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 1));

                String dateStr = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
                if (isDoubleCharHeight) {
                    // Prints "No.<today>-<prnName>-00001". The suffix is constant, so every
                    // receipt from the same printer on the same day shows the same number.
                    needPrintData = getBoldTextBytes(needPrintData, StringUtil.getValue("No." + dateStr + "-" + StringUtil.getValue(prnName) + "-00001"), 2, 0, false);//数据
                } else {
                    needPrintData = addPrintBytes(needPrintData, curCom.getPrintText(StringUtil.getValue("No." + dateStr + "-" + StringUtil.getValue(prnName) + "-00001")));
                }

                // Six blank lines of feed move the last printed line past the cutter before the
                // cut.
                needPrintData = addPrintBytes(needPrintData, curCom.getPrintAndFeedLines((byte) 6));
                needPrintData = addPrintBytes(needPrintData, curCom.getCutPaper());

                if (printListener != null) {
                    // Success is reported once the bytes are built, before anything is sent to the
                    // printer.
                    printListener.printSucceed();
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch (Exception exp) {
            // The failure is first reported to the listener and then passed to handPrintException.
            // If that reporting itself throws, the second error is reported the same way. The
            // method returns null in both cases.
            try {
                if (printListener != null) {
                    printListener.printFailed(exp.getMessage());
                }

                handPrintException(exp, false);
            } catch (Exception handleExp) {
                //异常处理本身失败时再上报一次
                if (printListener != null) {
                    printListener.printFailed(handleExp.getMessage());
                }

                handPrintException(handleExp, false);
            }
            return null;
        }

        return needPrintData;
    }
}
