package com.dh.library.lan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.settle.RePay;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.List;

public class LANPrinter {

    private Context context; // 当前上下文
    // 菜品总金额
    private BigDecimal menuAmount = BigDecimal.ZERO;
    // 标示%号菜品金额
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    // 非标示菜品金额
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    /**
     * 获取结账购物小票打印数据
     *
     * @param isPrePayment 是否为预结账
     * @param reOrder      账单
     * @param reDetails    点菜数据
     * @param rePays       结算明细集合
     * @param printer      当前打印机信息
     * @param listener     打印结果监听事件
     * @return 打印数据, 失败时为 null
     */
    public byte[] getPrintPaymentTicket(boolean isPrePayment, ReOrder reOrder, List<ReDetail> reDetails, List<RePay> rePays, Printer printer, LANPrinterListener listener) {
        byte[] printData = null;
        LANEscCommand escCommand = getCurLanEscCommand();
        // 是否打印套餐子菜
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        // 是否打印备注
        boolean isPrintLANCashierPaymentTicketMemo = SPUtil.getSPBooleanData("PrintLANCashierPaymentTicketMemoPrint");

        // Without an order nothing is built: the listener gets a failure and the caller gets null.
        if (reOrder == null) {
            try {
                if (listener != null) listener.printFailed("总单打印数据异常");
            } catch (Exception e) {
                if (listener != null) listener.printFailed(e.getMessage());
                handPrintException(e, false);
            }
            return null;
        }

        // Any exception while building discards the partial bytes and returns null after notifying
        // the listener.
        try {
            // 标题
            printData = escCommand.getInitializePrinter();
            printData = addPrintBytes(printData, escCommand.getSelectCharacterFont(LANEscCommand.FONT.FONTB));
            printData = getTitleBytes(printData, isPrePayment ? "预结账单" : "结账单");

            // 厅名
            if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("厅  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 2, 0, false);
                // Moves right after the hall name so the table name can follow on the same line.
                printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 20));
            }
            // 桌号
            if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                printData = addPrintBytes(printData, escCommand.getPrintText("台  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 2, 0, false);
            }
            // 订单编号
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("订单号:"));
            printData = getBoldTextBytes(printData, getReOrderId(reOrder), 2, 0, false);
            // 开台时间
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
            // 打印时间
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
            // 开单员
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, escCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
            // 人数
            printData = addPrintBytes(printData, escCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, escCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
            // 菜品清单细线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            // 菜品标题
            printData = addPrintBytes(printData, escCommand.getPrintText("商品"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, escCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, escCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, escCommand.getPrintText("金额"));
            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
            // 菜品清单
            // 数值归零
            menuAmount = BigDecimal.ZERO;
            dsPerMealAmount = BigDecimal.ZERO;
            dsNotPerMealAmount = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(reDetails)) {
                // A row with mnty 3 is dropped entirely when child printing is off. It is neither
                // printed nor counted in the totals below.
                for (ReDetail reDetail : reDetails) {
                    // 判断套餐子菜是否打印
                    if (!isMlstPrintChild && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3)
                        continue;

                    // 菜品数量
                    String mQuantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                    // Rows whose quantity is empty or zero print nothing and add nothing to the
                    // totals. Only the discount exactly equal to 1 (compared with compareTo, so
                    // 1.00 also counts) leaves the name unmarked. A null or any other discount
                    // prefixes "%" and routes the amount to the marked total.
                    if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(mQuantity) && StringUtil.isStringNotZero(mQuantity)) {
                        // 优惠菜标识
                        String dsMenuName = !EmptyUtils.isEmpty(reDetail.discount) && reDetail.discount.compareTo(BigDecimal.ONE) == 0 ? "" : "%";

                        // 菜名长度限制, 超出换行
                        int menuNameWidth = (dsMenuName + StringUtil.getValue(reDetail.menuName)).length();
                        // 判断菜名是否加粗
                        boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        // Length counts characters, including the "%" prefix. Bold names longer
                        // than 4 and plain names longer than 9 take a line of their own, so the
                        // quantity, unit and amount columns start on the next line. For example
                        // "%" plus an 8-character name is 9 and stays inline when not bold.
                        if (menuNameWidth > (menuNameBold ? 4 : 9)) {
                            if (menuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(dsMenuName + reDetail.menuName), 3, 0, true); // 加粗打印
                            } else {
                                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine(StringUtil.getValue(dsMenuName + reDetail.menuName)));
                            }
                        } else {
                            if (menuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(dsMenuName + reDetail.menuName), 3, 0, false); // 加粗打印
                            } else {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(dsMenuName + reDetail.menuName)));
                            }
                        }
                        // Row values sit at 210/290/420, a little right of the header columns at
                        // 200/280/420. The amount column matches the header.
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 210));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(mQuantity)));
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 290));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 420));
                        printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.amount)));
                        printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                        // 此菜品做法/备注是否使用,避免多个不使用时打印多余换行
                        boolean isUseCookMode = false;

                        // 是否打印备注
                        if (isPrintLANCashierPaymentTicketMemo) {
                            // 菜品备注
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                // Memo, other memo and cooking mode run together on one line with
                                // no separator. A single line feed follows only when at least one
                                // of them was printed.
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                isUseCookMode = true;
                            }
                            // 菜谱其他备注
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                isUseCookMode = true;
                            }
                            // 菜谱做法
                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                isUseCookMode = true;
                            }
                        }

                        // 检测是否需要换行
                        if (isUseCookMode)
                            printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());

                        // 菜品总金额
                        menuAmount = menuAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        // 非标示菜
                        if (dsMenuName.trim().isEmpty()) {
                            // Every counted row lands in exactly one bucket, so marked plus
                            // unmarked always equals menuAmount.
                            dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        } else { // 标示菜
                            dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(reDetail.amount)));
                        }
                    }
                }
            }
            // 菜品清单细线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            // 账单备注
            if (isPrintLANCashierPaymentTicketMemo && (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo && !EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty())) {
                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                printData = getBoldTextBytes(printData, "总注:" + StringUtil.getValue(reOrder.memo), 2, 0, false);
                printData = addPrintBytes(printData, escCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            }

            // 结账清单
            printData = addPrintBytes(printData, escCommand.getPrintText("1.商品总价:"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
            // Totals are drawn at 380, right of the item amount column, in bold.
            printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(menuAmount), 2, 0, false);
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 50));
            printData = addPrintBytes(printData, escCommand.getPrintText("非标示类费用:"));
            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(dsNotPerMealAmount)));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 50));
            printData = addPrintBytes(printData, escCommand.getPrintText("标示%号类费用:"));
            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getDecimalIntStrValue(dsPerMealAmount)));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, escCommand.getPrintText("2.优惠"));
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            if (!EmptyUtils.isEmpty(reOrder)) {
                // 方案折扣
                if (!EmptyUtils.isEmpty(reOrder.dsAmount) && reOrder.dsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("折扣:"));
                    printData = addPrintBytes(printData, escCommand.getPrintText("(" + StringUtil.getValue(reOrder.palmId)));
                    // The rate is shown only when it is above 0 and not 1, scaled to a whole
                    // percent. For example 0.85 prints as " 85%" after the name.
                    if (!EmptyUtils.isEmpty(reOrder.discount) && reOrder.discount.compareTo(BigDecimal.ZERO) > 0 && reOrder.discount.compareTo(BigDecimal.ONE) != 0)
                        printData = addPrintBytes(printData, escCommand.getPrintText(" " + StringUtil.getDecimalStrValue(reOrder.discount.multiply(new BigDecimal(100)), 0) + "%"));
                    printData = addPrintBytes(printData, escCommand.getPrintText(")"));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 170));
                    printData = addPrintBytes(printData, escCommand.getPrintText("-" + StringUtil.getDecimalIntStrValue(reOrder.dsAmount)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
                // 去零
                if (!EmptyUtils.isEmpty(reOrder.directAmount) && reOrder.directAmount.compareTo(BigDecimal.ZERO) > 0) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("去零:"));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 170));
                    // Rounding-off is formatted with the same argument of 3 that is used for
                    // quantities, unlike the discount amount above.
                    printData = addPrintBytes(printData, escCommand.getPrintText("-" + StringUtil.getDecimalIntStrValue(reOrder.directAmount, 3)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
            }
            // 结账清单分隔线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            // 总计
            printData = addPrintBytes(printData, escCommand.getPrintText("总计"));
            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
            // The total is amount minus discount minus rounding-off, with a null dsAmount or
            // directAmount read through getDecimalValue. For example 100 − 15 − 0.5 gives 84.5.
            // The same figure is printed as 实收 on a final ticket, not the sum of the rePays lines.
            printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(StringUtil.getDecimalValue(reOrder.dsAmount)).subtract(StringUtil.getDecimalValue(reOrder.directAmount))), 2, 0, false);
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
            // 结账清单分隔线
            printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));

            // 预结账打印二维码
            if (isPrePayment) {
                if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                    String urlStr = StringUtil.getValue(reOrder.qrCode).trim();
                    // A qrCode that is neither a valid URL nor a web address prints nothing, not
                    // even the caption.
                    if (URLUtil.isValidUrl(urlStr) || Patterns.WEB_URL.matcher(urlStr).matches()) {
                        // 图片地址则打印图片, 否则按地址生成二维码
                        if (urlStr.endsWith(".BMP") || urlStr.endsWith(".bmp") || urlStr.endsWith(".JPEG") || urlStr.endsWith(".jpeg") || urlStr.endsWith(".JPG") || urlStr.endsWith(".jpg") || urlStr.endsWith(".PNG") || urlStr.endsWith(".png")) {
                            try {
                                // submit().get() blocks until the image loads, so this method has
                                // to run off the main thread. A failed load or a drawable that is
                                // not a BitmapDrawable lands in the catch below: the image and its
                                // caption are skipped and the rest of the ticket still prints.
                                Bitmap qrBitmap = ((BitmapDrawable) Glide.with(context).load(urlStr).submit().get()).getBitmap();
                                // The location is switched for the image and set back to 0
                                // afterwards so later lines are unaffected.
                                printData = addPrintBytes(printData, escCommand.getLocation((byte) 1));
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImagePrepare(qrBitmap, 380, 0));
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImageData(qrBitmap, 380));
                                printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue("请使用微信扫二维码!")));
                                printData = addPrintBytes(printData, escCommand.getPrintAndLineFeed());
                                printData = addPrintBytes(printData, escCommand.getLocation((byte) 0));
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                            }
                        } else {
                            printData = getQRCodeBytes(printData, urlStr, "请使用微信扫二维码!", 7);
                        }
                    }
                }
            } else {
                printData = addPrintBytes(printData, escCommand.getPrintText("结算明细"));
                printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                // The order's payWay and factAmount are printed only when there is no payment
                // list. Null entries in the list are skipped.
                if (!EmptyUtils.isEmpty(rePays)) {
                    for (RePay rePay : rePays) {
                        if (!EmptyUtils.isEmpty(rePay)) {
                            printData = addPrintBytes(printData, escCommand.getPrintText("[明细]"));
                            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(rePay.payName)));
                            printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 220));
                            printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(rePay.amount)));
                            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                } else if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.payWay))) {
                    printData = addPrintBytes(printData, escCommand.getPrintText("[明细]"));
                    printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reOrder.payWay)));
                    printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 220));
                    printData = addPrintBytes(printData, escCommand.getPrintText(StringUtil.getValue(reOrder.factAmount)));
                    printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                }
                // 结账清单分隔线
                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
                // 实收
                printData = addPrintBytes(printData, escCommand.getPrintText("实收"));
                printData = addPrintBytes(printData, escCommand.getSetAbsolutePrintPosition((short) 380));
                printData = getBoldTextBytes(printData, StringUtil.getDecimalIntStrValue(reOrder.amount.subtract(StringUtil.getDecimalValue(reOrder.dsAmount)).subtract(StringUtil.getDecimalValue(reOrder.directAmount))), 2, 0, false);
                printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 1));
                // 结账清单分隔线
                printData = addPrintBytes(printData, escCommand.getPrintTextNewLine("----------------------------------------------"));
            }
            // 打印空行
            printData = addPrintBytes(printData, escCommand.getPrintAndFeedLines((byte) 6));

            // 切纸
            printData = addPrintBytes(printData, escCommand.getCutPaper());

            // Success is reported as soon as the byte stream is assembled; this method sends
            // nothing itself.
            if (listener != null) listener.printSucceed(); // 打印成功回调
        } catch (Exception e) {
            try {
                if (listener != null) listener.printFailed(e.getMessage());
                handPrintException(e, false);
                printData = null;
            } catch (Exception e1) {
                if (listener != null) listener.printFailed(e1.getMessage());
                handPrintException(e1, false);
                printData = null;
            }
        }
        // This is null on every failure path and the assembled ticket otherwise.
        return printData;
    }

}
