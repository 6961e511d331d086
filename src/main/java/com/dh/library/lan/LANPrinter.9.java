package com.dh.library.lan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.dh.library.constant.Constant;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.List;

/**
 * Builds complete LAN printer tickets as one byte array per call. Both methods return null rather
 * than a partial buffer whenever building fails. menuAmount is instance state shared across calls,
 * so build one consumption ticket at a time per instance.
 */
public class LANPrinter {
    /**
     * Used only to give Glide a context when loading an image URL for the consumption ticket.
     */
    private Context context;

    /**
     * 消费单菜品金额合计
     */
    private BigDecimal menuAmount = BigDecimal.ZERO;

    /**
     * 获取会员支付打印数据
     *
     * @param consumeMember 会员消费数据
     * @param userName      操作人
     * @return byte[]
     */
    public byte[] getPrintMemberPaymentTicket(final WXMember consumeMember, final String payment, final String userName, final boolean isCycle, LANPrinterListener printListener) {
        byte[] printData = null;
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        boolean isAlive = false;
        try {
            // The arguments are checked before the connection, so bad input never opens or probes
            // the printer.
            if (consumeMember == null || payment == null || userName == null) {
                if (null != printListener)
                    printListener.printFailed("会员支付打印数据异常");
                return printData;
            }
            isAlive = lanEscCommand.isOpenAlive(isCycle);
            if (!isAlive) {
                if (null != printListener)
                    printListener.printFailed("打印机连接异常");
                return printData;
            }
            //必须先初始化指令
            printData = getTitleBytes(lanEscCommand.getInitializePrinter(), "[卡消费凭证]");
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("会员卡号:" + StringUtil.getValue(consumeMember.memberCode)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("会员姓名:" + StringUtil.getValue(consumeMember.memberName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            // Uses originalBalance first and falls back to originalBalnce if that is blank. It
            // prints "-" only when both are blank.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣前余额:  ￥" + (!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalBalance) : (!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalBalnce) : "-"))));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("本次消费:  ￥" + StringUtil.getValue(!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.payAmount) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣实收:  ￥" + (!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣赠送:  ￥" + (!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣前积分:" + (!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.originalIntegral) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 2));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后余额:  ￥" + (!StringUtil.getValue(consumeMember.balance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.balance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后实收:" + (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.storePrinBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("扣后赠送:" + (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("剩余积分:" + (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty() ? StringUtil.getDecimalStrValue(consumeMember.integralBalance) : "-")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("操作员:" + StringUtil.getValue(userName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("客户签名:"));
            // Eight blank lines leave room for the customer's signature before the paper is cut.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 8));
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());
        } catch (Exception e) {
            // The listener is told before handPrintException runs. If either of them throws, both
            // steps are repeated once with the new exception. An exception thrown inside this
            // second handler leaves the method.
            try {
                if (null != printListener)
                    printListener.printFailed(e.getMessage());
                handPrintException(e, isCycle);
            } catch (Exception e1) {
                // 异常处理本身出错时再上报一次
                if (null != printListener)
                    printListener.printFailed(e1.getMessage());
                handPrintException(e1, isCycle);
            }
            return null;
        }
        return printData;
    }

    /**
     * 获取消费单打印数据
     *
     * @param reOrder       订单
     * @param reDetails     订单明细
     * @param printer       打印机
     * @param printListener 打印回调
     * @return byte[]
     */
    public byte[] getPrintConsumptionTicket(final ReOrder reOrder, final List<ReDetail> reDetails, final Printer printer, LANPrinterListener printListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        byte[] printData = null;
        boolean isSurePrintDetail = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // When this flag is false, details with mnty 3 are left off the ticket and out of the
        // total.
        boolean isPrintSimple = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            if (null != reOrder) {
                //必须先初始化指令
                printData = getBoldTextBytes(lanEscCommand.getInitializePrinter(), "消费单", 3, 1, true);
                // The append marker is printed only when addNum is non-blank and not "0".
                if (!StringUtil.getValue(reOrder.addNum).trim().isEmpty() && !StringUtil.getValue(reOrder.addNum).trim().equalsIgnoreCase("0"))
                    printData = getBoldTextBytes(printData, "[追加" + StringUtil.getValue(reOrder.addNum) + "]", 3, 1, true);
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    printData = getBoldTextBytes(addPrintBytes(printData, lanEscCommand.getPrintText("厅  名:")), StringUtil.getValue(reOrder.hallName), 2, 0, false);
                    // This moves 50 dots to the right so the table name stays on the same line as
                    // the hall name. The gap is added only when a hall name was printed.
                    printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 50));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    printData = getBoldTextBytes(addPrintBytes(printData, lanEscCommand.getPrintText("台  名:")), StringUtil.getValue(reOrder.tableName), 2, 0, false);
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:"));
                printData = getBoldTextBytes(printData, getReOrderId(reOrder), 2, 0, false);
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("开台时间:" + StringUtil.getValue(reOrder.createTime)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("打印时间:" + TimeUtils.getCurTimeString()));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("开单员:" + StringUtil.getValue(reOrder.palmId)));
                printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("商品"));
                // The header columns are at 200, 280 and 420 dots. The item rows use 210, 290 and
                // 420, so quantity and unit sit 10 dots to the right of their headings while
                // amount lines up.
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("金额"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                // The total is reset here so a second ticket does not keep adding to the first
                // one's sum.
                menuAmount = BigDecimal.ZERO;
                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        // Details for which isSameAddNum is true are skipped. They are neither
                        // printed nor counted.
                        if (isSameAddNum(reOrder, reDetail))
                            continue;
                        if (!isPrintSimple && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3)
                            continue;
                        String quantity = StringUtil.getDecimalIntStrValue(reDetail.quantity, 3);
                        // Rows with an empty or zero quantity are skipped entirely. They also add
                        // nothing to menuAmount.
                        if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) {
                            boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // Bold names wider than 4 characters, or normal names wider than 9,
                            // end with a line break, so the quantity, unit and amount go on the
                            // next line instead of overlapping the name.
                            if (StringUtil.getValue(reDetail.menuName).length() > (isMenuNameBold ? 4 : 9)) {
                                if (isMenuNameBold)
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, true);
                                else
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName)));
                            } else {
                                if (isMenuNameBold)
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                else
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                            }
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(quantity)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.amount)));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                            // memo, otherMemo and cookMode share one line under the item. The line
                            // feed is sent only if at least one of them was printed.
                            boolean isMemo = false;
                            if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                isMemo = true;
                            }
                            if (!EmptyUtils.isEmpty(reDetail.otherMemo) && !reDetail.otherMemo.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.otherMemo)));
                                isMemo = true;
                            }
                            if (!EmptyUtils.isEmpty(reDetail.cookMode) && !reDetail.cookMode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.cookMode)));
                                isMemo = true;
                            }
                            if (isMemo)
                                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                            // The total adds only the rows actually printed, so it can differ from
                            // the order's own total.
                            menuAmount = menuAmount.add(StringUtil.getDecimalValue(reDetail.amount));
                        }
                    }
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("餐费:"));
                printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                // The total sits at 400 dots, 20 to the left of the item amounts at 420, to leave
                // room for the ￥ sign.
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("￥" + StringUtil.getDecimalIntStrValue(menuAmount)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // The order memo prints only when the printer's prnMemo is true and the memo is
                // not blank.
                if (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo && !EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                    printData = getBoldTextBytes(printData, "总注:" + StringUtil.getValue(reOrder.memo), 2, 0, false);
                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }
                if (!StringUtil.getValue(reOrder.qrCode).trim().isEmpty()) {
                    String qrCode = StringUtil.getValue(reOrder.qrCode).trim();
                    // Values that are neither a valid URL nor a web URL print nothing at all. An
                    // image URL is printed as a picture, and any other URL is encoded as a QR
                    // code.
                    if (URLUtil.isValidUrl(qrCode) || Patterns.WEB_URL.matcher(qrCode).matches()) {
                        // The extension is matched only in all-lowercase or all-uppercase, so
                        // ".Png" is treated as a QR code payload.
                        if (qrCode.endsWith(".BMP") || qrCode.endsWith(".bmp")
                                || qrCode.endsWith(".JPEG") || qrCode.endsWith(".jpeg") || qrCode.endsWith(".JPG") || qrCode.endsWith(".jpg")
                                || qrCode.endsWith(".PNG") || qrCode.endsWith(".png")) {
                            try {
                                // submit().get() blocks until the image loads, and Glide refuses
                                // it on the main thread. A result that is not a BitmapDrawable
                                // fails the cast and is handled by the catch below.
                                Bitmap bitmap = ((BitmapDrawable) Glide.with(context).load(qrCode).submit().get()).getBitmap();
                                // 打印位置【居中】与正常打印设置复位
                                printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
                                // 打印图片指令
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImagePrepare(bitmap, 360, 0));
                                // The same width, 360, is given to both the prepare call and the
                                // data call.
                                printData = addPrintBytes(printData, LDEscCommand.getRastBitImageData(bitmap, 360));
                                // 扫码提示
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("请使用微信扫二维码!")));
                                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                                // 打印位置【左对齐】一切与正常打印设置复位
                                printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 0));
                            } catch (Exception e) {
                                // A failed image load is only logged. The ticket still prints
                                // without the image.
                                ExceptionUtil.pST(e);
                            }
                        } else
                            printData = getQRCodeBytes(printData, qrCode, "请使用微信扫二维码!", 7);
                    }
                }
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                printData = addPrintBytes(printData, lanEscCommand.getCutPaper());
            } else {
                if (null != printListener)
                    printListener.printFailed("总单打印数据异常");
                return null;
            }
            if (null != printListener)
                printListener.printSucceed();
        } catch (Exception e) {
            try {
                if (null != printListener)
                    printListener.printFailed(e.getMessage());
                // isCycle is always false here, unlike in the member payment ticket.
                handPrintException(e, false);
            } catch (Exception e1) {
                // 异常处理本身出错时再上报一次
                if (null != printListener)
                    printListener.printFailed(e1.getMessage());
                handPrintException(e1, false);
            }
            return null;
        }
        return printData;
    }
}
