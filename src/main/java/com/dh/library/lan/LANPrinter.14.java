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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网打印服务类
 */
public class LANPrinter {

    private Context context;


    /**
     * 获取每个分类的打印指令集
     * @param reOrder 订单数据
     * @param printerPlans 打印机方案明细
     * @param printListener 打印结果回调
     * @return 打印指令，失败时返回null
     */
    public byte[] getPrintKitchenPerCateReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {

        //当前启用的sdk打印类
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // The three switches are read once per call. MlstTheme appends the parent name to child
        // items, and LANCombination lets child items print at all. LANDualSize routes labels
        // through getBoldTextBytes with 2 and values with 3, and it switches to a different column
        // layout.
        boolean MlstTheme = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean LANCombination = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        boolean LANDualSize = SPUtil.getSPBooleanData("PrintLANChefTicketDoubleSize");

        byte[] printDatas = new byte[0];

        try {

            if (reOrder != null) {

                //<categoryId,分类下的明细>
                Map<String, List<ReDetail>> reDetailsPairs = new HashMap<>();
                //<categoryId,分类名称>
                Map<String, String> reDetailsCategoryIdPairs = new HashMap<>();
                //设置热敏打印模式为标准模式
                printDatas = curLanEscCommand.getInitializePrinter();
                //打印对应热敏机器上的名称
                String prnName = printer.prnName;
                int prnId = printer.id;
                // A blank prnName falls back to printer.name. The result heads every category and
                // also goes into the serial.
                if(EmptyUtils.isEmpty(prnName) || prnName.trim().isEmpty()){
                    prnName = printer.name;
                }

                // A null reDetails, or a null printer read above, also ends in the outer catch and
                // returns null.
                for (ReDetail reDetailItem : reDetails) {
                    if(isSameAddNum(reOrder, reDetailItem))
                            continue;

                    // When child printing is off, set-meal children (mnty 3) are skipped before
                    // any plan lookup.
                    if (!LANCombination) {
                        //不打印子商品
                        if (!EmptyUtils.isEmpty(reDetailItem.mnty) && reDetailItem.mnty == 3) {
                            continue;
                        }
                    }

                    if (EmptyUtils.isEmpty(reDetailItem)) {
                        continue;
                    }

                    // A non-empty id that is not an integer throws here. The outer catch then
                    // reports the failure and the whole call returns null, not just this item.
                    int menuId = !StringUtil.getValue(reDetailItem.menuId).trim().isEmpty() ? Integer.parseInt(reDetailItem.menuId) : 0;
                    int cateId = !StringUtil.getValue(reDetailItem.categoryId).trim().isEmpty() ? Integer.parseInt(reDetailItem.categoryId) : 0;
                    int csmenuId = 0;//parent menu id
                    int csCateId = 0;//parent menu's category id

                    //套餐子商品取父商品及其所属分类
                    if (!StringUtil.getValue(reDetailItem.mnty).trim().isEmpty() && StringUtil.getValue(reDetailItem.mnty).trim().equals("3") && !StringUtil.getValue(reDetailItem.parentMenuId).trim().isEmpty()) {
                        // Only a child with a parent id gets parent ids, and both are passed to
                        // isDetailMenuPrint. csCateId stays 0 without a database lookup when the
                        // parent id is 0.
                        csmenuId = Integer.parseInt(reDetailItem.parentMenuId);
                        csCateId = csmenuId != 0 ? LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, csmenuId) : 0;//csCateId
                    }

                    boolean isPrintMenu = false;
                    // With no printer plans nothing is selected and the category map stays empty.
                    // The method then returns only the initialize command, not null.
                    if (!EmptyUtils.isEmpty(printerPlans)) {
                        isPrintMenu = isDetailMenuPrint(printerPlans, menuId, cateId, csmenuId, csCateId);
                    }

                    // Selected items without a categoryId are dropped, since the category id is
                    // the grouping key.
                    if (isPrintMenu && !EmptyUtils.isEmpty(reDetailItem.categoryId)) {
                        String keyId = reDetailItem.categoryId;
                        //如有所属分类的商品则往分类集合添加打印商品
                        if (reDetailsPairs.keySet().contains(keyId)) {
                            List<ReDetail> menuList = reDetailsPairs.get(keyId);
                            if (!EmptyUtils.isEmpty(menuList)) {
                                menuList.add(reDetailItem);
                            }
                        } else {
                            // The category title comes from the first selected detail of that
                            // category. It uses the name looked up by scsn when scsn is present,
                            // and otherwise that detail's own categoryName. Later details of the
                            // same category do not change it.
                            if (!EmptyUtils.isEmpty(reDetailItem.scsn)) {
                                String scna = LibraryDBOperateUtil.getSCNABySCSN(context, StringUtil.getValue(reDetailItem.scsn));
                                reDetailsCategoryIdPairs.put(reDetailItem.categoryId, scna);
                            } else {
                                reDetailsCategoryIdPairs.put(reDetailItem.categoryId, reDetailItem.categoryName);
                            }
                            List<ReDetail> menuList = new ArrayList<>();
                            menuList.add(reDetailItem);
                            reDetailsPairs.put(reDetailItem.categoryId, menuList);
                        }
                    }
                }


                int count = 0;
                if (!EmptyUtils.isEmpty(reDetailsCategoryIdPairs)) {
                    // Categories print in HashMap order, not in the order their details appeared
                    // in reDetails. count still runs 1, 2, 3 over the categories actually printed.
                    for (Map.Entry<String, String> entry : reDetailsCategoryIdPairs.entrySet()) {
                        byte[] printBytes = new byte[0];
                        String keyId = entry.getKey();
                        String scnaName = entry.getValue();
                        List<ReDetail> menuList = new ArrayList<>();
                        //判断是否有该分类的明细
                        if (!EmptyUtils.isEmpty(keyId) && reDetailsPairs.containsKey(keyId)) {
                            List<ReDetail> list = reDetailsPairs.get(keyId);
                            if (!EmptyUtils.isEmpty(list)) {
                                menuList.addAll(list);
                            }
                        }

                        //标题
                        printDatas = addPrintBytes(printDatas, curLanEscCommand.getInitializePrinter());

                        count++;

                        //分类单标题
                        printBytes = getBoldTextBytes(printDatas, "[分类单]" + prnName);
                        printBytes = getBoldTextBytes(printBytes, "[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]");
                        // The append tag shows only for a non-zero addNum.
                        if (reOrder.addNum != 0) {
                            printBytes = getBoldTextBytes(printBytes, "[追加" + StringUtil.getValue(reOrder.addNum) + "]");
                        }

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                            printBytes = LANDualSize ?
                                    getBoldTextBytes(printBytes, StringUtil.getValue("厅名:"), 2, 0, false) :
                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText("厅  名:"));

                            printBytes = addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.hallName), 3, 0, false),
                                    curLanEscCommand.getSetRelativePrintPosition((short) 20));
                        }

                        if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                            printBytes = LANDualSize ?
                                    getBoldTextBytes(printBytes, StringUtil.getValue("台名:"), 2, 0, false) :
                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText("台  名:"));

                            printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                        }
                        //订单详情
                        //账单号优先取shopOrderId，为空则取orderId
                        String orderNo = StringUtil.getValue(reOrder.shopOrderId);
                        if (orderNo.isEmpty()) {
                            orderNo = StringUtil.getValue(reOrder.orderId);
                        }
                        String palmId = "";
                        //获取点单员palmId
                        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                            palmId = reOrder.palmId;
                        }
                        // The header layout differs by mode. In plain mode the bill number and
                        // people count share a line, followed by the clerk and the time at
                        // relative offset 40. In double-size mode the bill number comes first,
                        // then the time on its own line, then the people count and clerk on one
                        // line.
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("账单号:"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("账单号:" + orderNo));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, orderNo, 3, 0, false) : printBytes;
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed()) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)), 3, 0, false) : printBytes;

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed()) : printBytes;

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("人数:"), 2, 0, false) : printBytes;
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(reOrder.peopleNum), 3, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20)) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("点单员:"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("点单员:" + StringUtil.getValue(palmId)));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue(palmId), 3, 0, false) : printBytes;

                        printBytes = !LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 40)) : printBytes;
                        printBytes = !LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm))) : printBytes;

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                        //商品、份数、单位、注释
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("商品"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("商品"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 180)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("份数"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("份数"));

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 260)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("单位"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("单位"));

                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 430)) :
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getValue("注释"), 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("注释"));

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());

                        BigDecimal totalAmounts = new BigDecimal(0);
                        if (!EmptyUtils.isEmpty(menuList)) {
                            for (ReDetail reDetailItem : menuList) {
                                //份数
                                String quantityStr = StringUtil.getDecimalIntStrValue(reDetailItem.quantity);
                                if (!EmptyUtils.isEmpty(reDetailItem) && !EmptyUtils.isEmpty(quantityStr)) {
                                    // Only lines passing isStringNotZero print, and only they add
                                    // to the subtotal.
                                    if (StringUtil.isStringNotZero(quantityStr)) {
                                        //商品名、份数、单位、注释
                                        String menuName_ = StringUtil.getValue(reDetailItem.menuName);
                                        String menuCSName_ = "";
                                        //是套餐的子品 则显示父品名称
                                        if(!EmptyUtils.isEmpty(reDetailItem.mnty) && reDetailItem.mnty.intValue() == 3 && MlstTheme){
                                            menuCSName_ = StringUtil.getValue(LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetailItem.parentMenuId)));
                                            if(!StringUtil.getValue(menuCSName_).trim().isEmpty()){
                                                menuCSName_ = "(" + StringUtil.getValue(menuCSName_) + ")";
                                            }
                                        }

                                        //名称过长则换行（加粗或双倍时超过4，否则超过9）
                                        boolean LANMenuNameBold_ = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        boolean menuNameCheck = LANMenuNameBold_ || LANDualSize;
                                        // The combined length of the name and the parent suffix
                                        // decides the wrap. The limit is more than 4 characters
                                        // when bold or double size is on, and more than 9
                                        // otherwise. A 5-character name wraps in bold but stays on
                                        // one line in plain mode.
                                        boolean menuNameNeedNewLine = menuName_.length() + menuCSName_.length() > (!menuNameCheck ? 9 : 4);
                                        if(menuNameNeedNewLine){
                                            printBytes = LANMenuNameBold_ || LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(menuName_ + menuCSName_), 3, 0, true):
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(menuName_ + menuCSName_)));
                                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                        }
                                        else{
                                            printBytes = LANMenuNameBold_ || LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(menuName_ + menuCSName_), 3, 0, false):
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(menuName_ + menuCSName_)));
                                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                        }

                                        printBytes = LANDualSize ?
                                                addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(quantityStr), 3, 0, false), curLanEscCommand.getSetAbsolutePrintPosition((short) 270)) :
                                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(quantityStr)));
                                        printBytes = !LANDualSize ? addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 290)) : printBytes;

                                        printBytes = LANDualSize ?
                                                addPrintBytes(getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.unit), 3, 0, false), curLanEscCommand.getSetAbsolutePrintPosition((short) 330)) :
                                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.unit)));
                                        printBytes = !LANDualSize ?
                                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 350)) : printBytes;

                                        if (!EmptyUtils.isEmpty(reDetailItem.memo) && !reDetailItem.memo.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.memo), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.memo)));
                                        }
                                        if (!EmptyUtils.isEmpty(reDetailItem.otherMemo) && !reDetailItem.otherMemo.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.otherMemo), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(reDetailItem.otherMemo)));
                                        }
                                        if (!EmptyUtils.isEmpty(reDetailItem.cookMode) && !reDetailItem.cookMode.trim().isEmpty()) {
                                            printBytes = LANDualSize ?
                                                    getBoldTextBytes(printBytes, StringUtil.getValue(reDetailItem.cookMode), 3, 0, false) :
                                                    addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(reDetailItem.cookMode))));

                                        }

                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));


                                        // The subtotal covers only the printed lines of this
                                        // category, and a null amount is left out. The order total
                                        // printed below is reOrder.amount for the whole order.
                                        if (!EmptyUtils.isEmpty(reDetailItem.amount) && !StringUtil.getValue(reDetailItem.amount).trim().isEmpty()) {
                                            totalAmounts = totalAmounts.add(reDetailItem.amount);
                                        }
                                    }
                                }


                            }
                        }

                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, "小计", 2, 0, false):
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("小计"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400)):
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, StringUtil.getDecimalStrValue(totalAmounts), 3, 0, false):
                                addPrintBytes(printBytes,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(totalAmounts)));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, "订单总额", 2, 0, false):
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText("订单总额"));
                        printBytes = LANDualSize ?
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400)):
                                addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes,StringUtil.getDecimalStrValue(reOrder.amount), 3, 0, false):
                                addPrintBytes(printBytes,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(reOrder.amount)));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));

                        // The order memo prints only when it is non-blank and the printer's
                        // prnMemo is set. A null prnMemo counts as off.
                        if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                            printBytes = getBoldTextBytes(printBytes, "总注:" + StringUtil.getValue(reOrder.memo), 3, 0, false);
                            printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                        }

                        // The serial is "No.", today's date, the printer name and count padded
                        // with zeros. For printer "Bar" and the third category the tail is
                        // "-Bar-00003"; for the twelfth it is "-Bar-00012". Both modes build the
                        // same text, and only the print call below differs.
                        String orderBarDetailValue = LANDualSize ?
                                "No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(prnName) + "-" + (count < 10 ? "0000" : "000") + count :
                                "No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(prnName) + "-" + (count < 10 ? "0000" : "000") + count;


                        printBytes = LANDualSize ?
                                getBoldTextBytes(printBytes, orderBarDetailValue, 2, 0, false) :
                                addPrintBytes(printBytes, curLanEscCommand.getPrintText(orderBarDetailValue));
                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));

                        //切纸
                        printDatas = addPrintBytes(printBytes, curLanEscCommand.getCutPaper());

                    }
                }

                // On success the result holds at least the initialize command. Failure is
                // signalled only by null.
                return printDatas;
            } else {
                // A null order reports a fixed message instead of an exception message.
                if (printListener != null) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            // Any exception, including bad ids or null inputs, is reported to the listener with
            // its message. It is then passed to handPrintException before null is returned.
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);

            return null;
        }

    }
}
