package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.lan.LANEscCommand.ENABLE;
import com.dh.library.lan.LANEscCommand.FONT;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LANPrinter {
    /**
     * All print jobs from this instance share one worker thread, created on first use, so receipts
     * are built one after another in the order they are submitted.
     */
    private ExecutorService scheduledThreadPool = null;
    /**
     * Each prefix length is passed with that receipt's title text to getTitleAbsolutePos. TOTLA
     * goes with the total slip and CATE with the category slip, so change one only together with
     * its title prefix.
     */
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;
    private short CATE_TITLE_PREFIX_LENGTH = 175;

    /**
     * 自助厨房分类单
     */
    public void printSelfHelpKitchenPerCateReceipt(final PrintData pData, final Printer printerData, final boolean isCycle) {
        // The command object is fetched on the calling thread and captured by the queued task, so
        // the task uses the command that was current when the job was submitted.
        final LANEscCommand lanEscCmd = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(() -> {
            try {
                // A null pData, or a failed isOpenAlive check, ends the job silently and sends no
                // commands.
                if (pData == null || !lanEscCmd.isOpenAlive(isCycle)) {
                    return;
                }
                try {
                    // The detail lines for each CategoryID are kept in one list, and the
                    // category's display name is kept in the second map under the same key.
                    Map<String, ArrayList<PrintDetailData>> cateDetailArrayMap = new HashMap<>();
                    Map<String, String> cateNameArrayMap = new HashMap<>();
                    int printSingleCount = 0;
                    //先初始化打印机
                    lanEscCmd.addInitializePrinter();

                    String prnName = printerData.prnName;

                    // Details with an empty CategoryID are left out of every category slip, though
                    // the total slip still prints them.
                    for (PrintDetailData currDetailData : pData.order.detail) {
                        if (!EmptyUtils.isEmpty(currDetailData) && !EmptyUtils.isEmpty(currDetailData.CategoryID)) {
                            //1.判断如果包含该categoryId key
                            if (cateDetailArrayMap.keySet().contains(currDetailData.CategoryID)) {
                                ArrayList<PrintDetailData> filterDetailDataList = cateDetailArrayMap.get(currDetailData.CategoryID);
                                if (!EmptyUtils.isEmpty(filterDetailDataList)) {
                                    //直接添加该对象到列表
                                    filterDetailDataList.add(currDetailData);
                                }
                            } else {
                                //2.说明不包含该categoryId key,生成一条记录
                                if (!EmptyUtils.isEmpty(currDetailData.SCNA)) {
                                    cateNameArrayMap.put(currDetailData.CategoryID, currDetailData.SCNA);
                                } else {
                                    cateNameArrayMap.put(currDetailData.CategoryID, currDetailData.Catname);
                                }
                                ArrayList<PrintDetailData> detailArrayList = new ArrayList<>();
                                detailArrayList.add(currDetailData);
                                cateDetailArrayMap.put(currDetailData.CategoryID, detailArrayList);
                            }
                        }
                    }
                    if (!EmptyUtils.isEmpty(cateNameArrayMap)) {
                        // HashMap iteration order is not defined, so the order of category slips,
                        // and the sequence number each one gets, can differ between runs for the
                        // same order.
                        for (Map.Entry<String, String> entry : cateNameArrayMap.entrySet()) {
                            //分类名称
                            String currCateName = entry.getValue();
                            String currCateKey = entry.getKey();
                            ArrayList<PrintDetailData> printDetailDataArrayList = new ArrayList<>();
                            if (!EmptyUtils.isEmpty(currCateKey) && cateDetailArrayMap.containsKey(currCateKey)) {
                                ArrayList<PrintDetailData> currCateDetailDataList = cateDetailArrayMap.get(currCateKey);
                                if (!EmptyUtils.isEmpty(currCateDetailDataList)) {
                                    printDetailDataArrayList.addAll(currCateDetailDataList);
                                }
                            }

                            // The count goes up before the slip is drawn, so the first slip is
                            // numbered 1.
                            printSingleCount += 1;
                            // Each category is a separate slip that ends in its own cut.
                            // Re-initialising here stops print modes left by the previous slip
                            // from carrying over.
                            lanEscCmd.addInitializePrinter();
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            //打印分类单
                            lanEscCmd.addSetAbsolutePrintPosition(getTitleAbsolutePos(currCateName, CATE_TITLE_PREFIX_LENGTH));
                            lanEscCmd.addPrintText("[分类单]" + StringUtil.getValue(currCateName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                            lanEscCmd.addPrintText("\n");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);

                            lanEscCmd.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndLineFeed();

                            //厅名 台名
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintText("厅  名:");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.hall.hallName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addSetRelativePrintPosition((short) 20);
                            lanEscCmd.addPrintText("台  名:");
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.table.TableName));
                            lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            lanEscCmd.addPrintAndLineFeed();

                            //单号  人数
                            lanEscCmd.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                            lanEscCmd.addSetRelativePrintPosition((short) 20);
                            lanEscCmd.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                            lanEscCmd.addPrintAndLineFeed();

                            //点单员 点单时间
                            String palmId = "";
                            // The order-taker comes from the first detail of the whole order, not
                            // of this category, so every slip shows the same value.
                            if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                palmId = pData.order.detail[0].PalmID;
                            }

                            lanEscCmd.addPrintText("点单员:" + StringUtil.getValue(palmId));
                            lanEscCmd.addSetRelativePrintPosition((short) 40);

                            lanEscCmd.addPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm));
                            lanEscCmd.addPrintTextNewSingleLine("----------------------------------------------");
                            lanEscCmd.addPrintText("商品");
                            // Header columns sit at 200/280/420 and item values at 210/290/350,
                            // and each category's subtotal at 400. Move headers and values
                            // together so they stay aligned.
                            lanEscCmd.addSetAbsolutePrintPosition((short) 200);
                            lanEscCmd.addPrintText("份数");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 280);
                            lanEscCmd.addPrintText("单位");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 420);
                            lanEscCmd.addPrintText("注释");
                            lanEscCmd.addPrintAndLineFeed();

                            //菜品
                            BigDecimal subtotalAmount = new BigDecimal(0);
                            if (!EmptyUtils.isEmpty(printDetailDataArrayList)) {
                                for (PrintDetailData currDetailData : printDetailDataArrayList) {
                                    String menuNumStr = currDetailData.Quantity;

                                    if (!EmptyUtils.isEmpty(currDetailData)) {
                                        //判断菜品份数不为空,且不为0
                                        if (!EmptyUtils.isEmpty(menuNumStr) && StringUtil.isStringNotZero(menuNumStr)) {
                                            //判断打印菜名长度是否超过9位,处理换行
                                            if (StringUtil.getValue(currDetailData.Menuname).length() > 9) {
                                                lanEscCmd.addPrintTextNewLine(StringUtil.getValue(currDetailData.Menuname));
                                            } else {
                                                lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Menuname));
                                            }

                                            lanEscCmd.addSetAbsolutePrintPosition((short) 210);
                                            lanEscCmd.addPrintText(StringUtil.getValue(menuNumStr));
                                            lanEscCmd.addSetAbsolutePrintPosition((short) 290);
                                            lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Unit));

                                            lanEscCmd.addSetAbsolutePrintPosition((short) 350);
                                            if (!EmptyUtils.isEmpty(currDetailData.Describe) && !currDetailData.Describe.trim().isEmpty()) {
                                                lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Describe));
                                            }
                                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                                            //保证不为空
                                            if (!EmptyUtils.isEmpty(currDetailData.Amount) && !currDetailData.Amount.trim().isEmpty()) {
                                                subtotalAmount = subtotalAmount.add(new BigDecimal(currDetailData.Amount));
                                            }
                                        }
                                    }
                                }
                            }

                            //打印小计
                            lanEscCmd.addPrintTextNewLine("----------------------------------------------");
                            lanEscCmd.addPrintText("小计");
                            lanEscCmd.addSetAbsolutePrintPosition((short) 400);

                            // This subtotal covers only this category's printed lines. It is not
                            // the order amount that the total slip prints.
                            lanEscCmd.addPrintText(StringUtil.getDecimalStrValue(subtotalAmount));

                            lanEscCmd.addPrintAndFeedLines((byte) 1);

                            //打印整单备注Describe
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                // prnMemo is checked for empty before it is unboxed, so a null
                                // flag counts as off instead of throwing.
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    lanEscCmd.addPrintText("总注:");
                                    lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Describe));
                                    lanEscCmd.addPrintAndFeedLines((byte) 1);
                                }
                            }

                            //序号: 当前日期-打印机名-分类单序号
                            lanEscCmd.addPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)
                                    + "-" + StringUtil.getValue(prnName) + "-" + (printSingleCount >= 10 ? "000" : "0000") + printSingleCount);
                            //切纸
                            lanEscCmd.addPrintAndFeedLines((byte) 6);
                            // The six-line feed comes before the cut so the sequence line is
                            // printed before the paper is cut.
                            lanEscCmd.addCutPaper();
                        }
                    }

                } catch (Exception e) {
                    // Any failure stops the remaining slips of this job. Commands already added
                    // are not removed here.
                    handPrintException(e, isCycle);
                }
            } catch (Exception e) {
                // This outer catch also covers exceptions thrown by the isOpenAlive check.
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * 自助厨房总单
     */
    public void printSelfHelpKitchenTotalReceipt(final PrintData pData, final Printer printerData, final boolean isCycle) {
        // The total slip uses the same single worker thread, so it never runs at the same time as
        // a category slip from this instance.
        final LANEscCommand lanEscCmd = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(() -> {
            try {
                if (pData == null || !lanEscCmd.isOpenAlive(isCycle)) {
                    return;
                }
                try {
                    //先初始化打印机
                    lanEscCmd.addInitializePrinter();

                    String prnName = printerData.prnName;

                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    // The title holds the printer name, not a category. prnName is used unwrapped,
                    // so a null name prints as "null".
                    lanEscCmd.addSetAbsolutePrintPosition(getTitleAbsolutePos(prnName, TOTLA_TITLE_PREFIX_LENGTH));
                    lanEscCmd.addPrintText("[总单]" + prnName);
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintAndFeedLines((byte) 1);

                    lanEscCmd.addPrintText("\n");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    lanEscCmd.addPrintAndLineFeed();

                    //厅名 台名
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintText("厅  名:");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.hall.hallName));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addSetRelativePrintPosition((short) 20);
                    lanEscCmd.addPrintText("台  名:");
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.table.TableName));
                    lanEscCmd.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    lanEscCmd.addPrintAndLineFeed();

                    //单号  人数
                    lanEscCmd.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                    lanEscCmd.addSetRelativePrintPosition((short) 20);
                    lanEscCmd.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                    lanEscCmd.addPrintAndLineFeed();

                    //点单员 点单时间
                    String palmId = "";
                    // The order-taker comes from the first detail line of the order, the same rule
                    // the category slip uses.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                        palmId = pData.order.detail[0].PalmID;
                    }

                    lanEscCmd.addPrintText("点单员:" + StringUtil.getValue(palmId));
                    lanEscCmd.addSetRelativePrintPosition((short) 40);

                    lanEscCmd.addPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm));
                    lanEscCmd.addPrintTextNewSingleLine("----------------------------------------------");
                    lanEscCmd.addPrintText("商品");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 200);
                    lanEscCmd.addPrintText("份数");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 280);
                    lanEscCmd.addPrintText("单位");

                    lanEscCmd.addSetAbsolutePrintPosition((short) 420);
                    lanEscCmd.addPrintText("注释");

                    lanEscCmd.addPrintAndLineFeed();

                    // The total slip lists every detail with a non-zero quantity, whatever its
                    // CategoryID, so it can hold lines that appear on no category slip.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                        //菜品
                        for (PrintDetailData currDetailData : pData.order.detail) {
                            String menuNumStr = currDetailData.Quantity;

                            if (!EmptyUtils.isEmpty(currDetailData) && !EmptyUtils.isEmpty(menuNumStr)) {
                                //判断菜品份数不为0
                                if (StringUtil.isStringNotZero(menuNumStr)) {
                                    //判断打印菜名长度是否超过9位,处理换行
                                    if (StringUtil.getValue(currDetailData.Menuname).length() > 9) {
                                        lanEscCmd.addPrintTextNewLine(StringUtil.getValue(currDetailData.Menuname));
                                    } else {
                                        lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Menuname));
                                    }

                                    lanEscCmd.addSetAbsolutePrintPosition((short) 210);
                                    lanEscCmd.addPrintText(StringUtil.getValue(menuNumStr));
                                    lanEscCmd.addSetAbsolutePrintPosition((short) 290);
                                    lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Unit));

                                    lanEscCmd.addSetAbsolutePrintPosition((short) 350);
                                    if (!EmptyUtils.isEmpty(currDetailData.Describe) && !currDetailData.Describe.trim().isEmpty()) {
                                        lanEscCmd.addPrintText(StringUtil.getValue(currDetailData.Describe));
                                    }
                                    lanEscCmd.addPrintAndFeedLines((byte) 1);
                                }
                            }
                        }
                    }

                    //打印小计
                    lanEscCmd.addPrintTextNewLine("----------------------------------------------");
                    lanEscCmd.addPrintText("小计");
                    lanEscCmd.addSetAbsolutePrintPosition((short) 400);
                    // The subtotal here is the order's own Amount, printed as given. It is not
                    // summed from the lines above, so it can differ from the sum of the category
                    // subtotals.
                    lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Amount));
                    lanEscCmd.addPrintAndFeedLines((byte) 1);

                    //打印整单备注Describe
                    if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                        // Null prnMemo counts as off, as on the category slip.
                        if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            lanEscCmd.addPrintText("总注:");
                            lanEscCmd.addPrintText(StringUtil.getValue(pData.order.Describe));
                            lanEscCmd.addPrintAndFeedLines((byte) 1);
                        }
                    }
                    // The total slip is always sequence 00001. Category slips count from 1 on
                    // their own, so the first category slip carries the same number.
                    lanEscCmd.addPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)
                            + "-" + StringUtil.getValue(prnName) + "-" + "00001");

                    //切纸
                    lanEscCmd.addPrintAndFeedLines((byte) 6);
                    lanEscCmd.addCutPaper();

                } catch (Exception e) {
                    // Any exception ends this slip and is passed to handPrintException together
                    // with isCycle.
                    handPrintException(e, isCycle);
                }
            } catch (Exception e) {
                handPrintException(e, isCycle);
            }
        });
    }

}
