package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Assembles complete receipt byte arrays from LANEscCommand pieces. A failure is reported through
 * the listener when one is given, and null is returned in its place.
 */
public class LANPrinter {

    /**
     * Builds one kitchen ticket per menu item, each ending with a feed and a cut. Success is never
     * reported to the listener here, only failure, and the return is null on any failure.
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(final TOOrder data, final Printer printer, final boolean throwEx, LANPrinterListener listener) {
        byte[] bf_final = null;
        // This call sits outside the try, so a failure here reaches the caller directly and skips
        // the listener.
        LANEscCommand command = getCurLanEscCommand();
        try {
            if (data != null) {
                if (command.isOpenAlive(throwEx)) {
                    try {
                        String name = printer.prnName;
                        // A blank or whitespace-only prnName falls back to the printer's name.
                        if (EmptyUtils.isEmpty(name) || name.trim().isEmpty()) {
                            name = printer.name;
                        }
                        String prName = name;
                        // A null info list throws here and ends in the inner catch. An empty list
                        // skips the loop, so null is returned with no listener call.
                        for (TOMenu data_menu : data.info) {
                            // Each item becomes its own ticket. Later items re-send the initialize
                            // command so each ticket starts from the printer's default modes.
                            if (bf_final == null) {
                                bf_final = command.getInitializePrinter();
                            } else {
                                bf_final = addPrintBytes(bf_final, command.getInitializePrinter());
                            }
                            bf_final = getTitleBytes(bf_final, "===#" + StringUtil.getValue(data.daysn) + "   " + getOrderChannel(StringUtil.getValue(data.islive)) + "===");
                            bf_final = addPrintBytes(bf_final, command.getPrintTextNewLine("打印机:" + prName));//行首加打印机名称
                            //菜品编号
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.menuId)));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.addNum)));
                            // Read from preferences again for every item. A blank or
                            // whitespace-only value drops its "-" segment.
                            String smi_sn = SPUtil.getSPData("SMI_SN");
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //点单员
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.palmId)));
                            //SMI_SN
                            if (!EmptyUtils.isEmpty(smi_sn) && !smi_sn.trim().isEmpty()) {
                                bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                                getLastPrintString(bf_final, smi_sn, 4, false);
                            }
                            // "00" is written whether or not an SMI_SN segment was added.
                            bf_final = addPrintBytes(bf_final, command.getPrintText("00"));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //系统时间
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //总人数
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.peopleNum) + "人"));
                            //分隔符
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("-")));
                            //账单号
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.orderId)));

                            //换行
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());

                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.name)));
                            //断行
                            bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 50));//50
                            //加大 两倍
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            //数量
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.num)));
                            //断行
                            bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 30));
                            //单位
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.unit)));
                            //换行
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                            //取消加大倍数
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            //备注
                            bf_final = EmptyUtils.isEmpty(data_menu.describe) || data_menu.describe.trim().isEmpty() ? bf_final : addPrintBytes(addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.describe))), command.getPrintAndLineFeed());
                            // The memo line prints only when odbaObgd has non-blank text and
                            // prnMemo is non-empty and true. The emptiness test comes first, so
                            // the negation is only reached when there is a value.
                            bf_final = EmptyUtils.isEmpty(data.odbaObgd) || data.odbaObgd.trim().isEmpty() || (EmptyUtils.isEmpty(printer.prnMemo) || !printer.prnMemo) ?
                                    bf_final : addPrintBytes(addPrintBytes(addPrintBytes(bf_final, command.getPrintText("总注:")), command.getPrintText(StringUtil.getValue(data.odbaObgd))), command.getPrintAndFeedLines((byte) 1));
                            // Five blank lines are fed before the cut so the ticket's last lines
                            // clear the cutter.
                            bf_final = addPrintBytes(addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 5)), command.getCutPaper());
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        // If handPrintException throws, the outer catch reports the failure to the
                        // listener a second time.
                        handPrintException(e, throwEx);
                        // Any bytes built for earlier items are dropped, so a failure in one item
                        // loses the whole batch.
                        bf_final = null;
                    }
                } else {
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                    bf_final = null;
                }
            } else {
                if (listener != null) {
                    listener.printFailed("商品分单打印数据异常");
                }
                bf_final = null;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, throwEx);
            bf_final = null;
        }

        return bf_final;
    }

    /**
     * 外卖厨房总单
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(final TOOrder data, final Printer printer, final boolean throwEx, final LANPrinterListener listener) {
        byte[] bf_final = null;
        LANEscCommand command = getCurLanEscCommand();
        try {
            if (data != null) {
                // An unreachable printer yields null and a connection failure message. Nothing is
                // built in that case.
                if (command.isOpenAlive(throwEx)) {
                    try {
                        byte[] bf = command.getInitializePrinter();
                        String name = printer.prnName;
                        // Compared against each item's prId list below. An id of 0 makes this
                        // printer take every item.
                        int printer_id = printer.id;
                        if (EmptyUtils.isEmpty(name) || name.trim().isEmpty()) {
                            name = printer.name;
                        }
                        String prName = name;
                        //打印机初始化及总单打印机名称
                        bf_final = getTitleBytes(bf, "[总单]" + prName);
                        bf_final = addPrintBytes(addPrintBytes(getBoldTextBytes(bf_final, "===#" + StringUtil.getValue(data.daysn) + "   " + getOrderChannel(StringUtil.getValue(data.islive)) + "==="),
                                command.getPrintText("[" + getOrderChannel(StringUtil.getValue(data.islive)) + "]#" + StringUtil.getValue(data.daysn))),
                                command.getPrintAndLineFeed());
                        //订单号
                        String orderId = StringUtil.getValue(data.shopOrderId);
                        // shopOrderId is preferred. The internal orderId is used only when
                        // shopOrderId is empty.
                        bf_final = addPrintBytes(bf_final, command.getPrintText("订单号:" + (orderId.isEmpty() ? StringUtil.getValue(data.orderId) : orderId)));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        //配送
                        bf_final = addPrintBytes(bf_final, command.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(data.wmget)) ? "门店配送" : "门店自提")));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        //时间
                        String oldDelayTime = StringUtil.getValue(data.delayTime);
                        int rate = 3;
                        // A blank delay time prints as immediate delivery instead of an empty
                        // value.
                        String delayTime = (oldDelayTime.trim().isEmpty() ? "立即送达" : oldDelayTime);
                        bf_final = getBoldTextBytes(bf_final, (StringUtil.isStringZero(StringUtil.getValue(data.wmget)) ? "预定时间:" : "到店时间:") + delayTime, rate, 0, true);
                        //配送费
                        if (StringUtil.getDecimalValue(StringUtil.getValue(data.deliverFee)).compareTo(BigDecimal.ZERO) != 0) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("配送费: ￥" + StringUtil.getValue(data.deliverFee))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        //客户信息
                        if (!StringUtil.getValue(data.wmname).trim().isEmpty()) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("姓名:" + StringUtil.getValue(data.wmname))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        if (!StringUtil.getValue(data.phone).trim().isEmpty()) {
                            bf_final = addPrintBytes(addPrintBytes(bf_final,
                                    command.getPrintText("电话:" + StringUtil.getValue(data.phone))),
                                    //换行
                                    command.getPrintAndLineFeed());
                        }
                        // The address is left out when it is blank or is exactly the pickup marker
                        // after trimming.
                        if (!StringUtil.getValue(data.addr).trim().isEmpty() && !StringUtil.getValue(data.addr).trim().equals("到店自取")) {
                            bf_final = addPrintBytes(bf_final, command.getPrintText("地址:" + StringUtil.getValue(data.addr)));
                        }
                        //总备注
                        if (!EmptyUtils.isEmpty(data.odbaObgd) && !data.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                            bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                            //放大2倍
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("总注:")));
                            bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(StringUtil.getValue((data.odbaObgd)))));
                            //原倍数
                            bf_final = addPrintBytes(bf_final, command.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }

                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewSingleLine("----------------------------------------------"));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("账单号:" + StringUtil.getValue(data.orderId)));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 20));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("人数:" + StringUtil.getValueDefaultAcross(data.peopleNum)));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());
                        // A blank palmId prints as an empty clerk field.
                        bf_final = addPrintBytes(bf_final, command.getPrintText("点单员:" + StringUtil.getValue(!EmptyUtils.isEmpty(StringUtil.getValue(data.palmId)) && !StringUtil.getValue(data.palmId).trim().isEmpty() ? StringUtil.getValue(data.palmId) : "")));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetRelativePrintPosition((short) 40));
                        bf_final = addPrintBytes(bf_final, command.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                        //分割线
                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewSingleLine("----------------------------------------------"));

                        bf_final = addPrintBytes(bf_final, command.getPrintText("商品"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 200));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("份数"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 280));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("单位"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 420));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("注释"));
                        //换行
                        bf_final = addPrintBytes(bf_final, command.getPrintAndLineFeed());

                        // If info is null or empty, only the header, subtotal and footer are
                        // printed.
                        if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.info)) {
                            for (TOMenu data_menu : data.info) {
                                boolean isPrintMenu = false;
                                // An item with no prId list goes to every printer, and a printer
                                // with id 0 takes every item. Otherwise the item prints only when
                                // this printer's id is in its prId list.
                                if (EmptyUtils.isEmpty(data_menu.prId) || printer_id == 0) {
                                    //若prid为空，表示允许打印所有分单，打印机id为空，表示允许打印所有菜品
                                    isPrintMenu = true;
                                } else {
                                    for (int prid : data_menu.prId) {
                                        if (prid == printer_id) {
                                            isPrintMenu = true;
                                            break;
                                        }
                                    }
                                }
                                if (isPrintMenu) {
                                    String num = data_menu.num;
                                    // Items with an empty or zero quantity are skipped even when
                                    // routed to this printer.
                                    if (!EmptyUtils.isEmpty(data_menu) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                        int size = StringUtil.getValue(data_menu.name).length();
                                        // Read from preferences for each item. The same flag picks
                                        // both the 2x printing and the shorter wrap limit.
                                        boolean isBoldAndDouble = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        boolean isBigDouble = isBoldAndDouble;
                                        int doubleRate = 3;
                                        int countNum = isBigDouble ? 4 : 9;
                                        // A long name ends with a line break, so its quantity,
                                        // unit and remark start on the next line at their absolute
                                        // positions. With the bold flag on, a 6-character name
                                        // exceeds 4 and breaks the line; with it off, the same
                                        // name stays inside the limit of 9.
                                        if (size > countNum) {
                                            if (isBoldAndDouble) {
                                                //2倍打印+换行
                                                bf_final = getBoldTextBytes(bf_final, StringUtil.getValue(data_menu.name), doubleRate, 0, true);
                                            } else {
                                                bf_final = addPrintBytes(bf_final,
                                                        //菜品名称+换行
                                                        command.getPrintTextNewLine(StringUtil.getValue(data_menu.name))
                                                );
                                            }
                                        } else {
                                            if (isBoldAndDouble) {
                                                //2倍打印不换行
                                                bf_final = getBoldTextBytes(bf_final, StringUtil.getValue(data_menu.name), doubleRate, 0, false);
                                            } else {
                                                bf_final = addPrintBytes(bf_final,
                                                        //菜品名称
                                                        command.getPrintText(StringUtil.getValue(data_menu.name))
                                                );
                                            }
                                        }
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 210));
                                        //数量
                                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(num)));
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 290));
                                        //单位
                                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.unit)));
                                        //断行
                                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 350));
                                        bf_final = EmptyUtils.isEmpty(data_menu.describe) || data_menu.describe.trim().isEmpty() ? bf_final :
                                                addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data_menu.describe)));
                                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 1));
                                    }
                                }
                            }
                        }
                        //分割线
                        bf_final = addPrintBytes(bf_final, command.getPrintTextNewLine("----------------------------------------------"));
                        bf_final = addPrintBytes(bf_final, command.getPrintText("小计"));
                        //断行
                        bf_final = addPrintBytes(bf_final, command.getSetAbsolutePrintPosition((short) 400));
                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue(data.mealFee)));
                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 1));
                        // The serial always ends in "-00001" and uses the resolved printer name,
                        // which is prnName or, when that is blank, name.
                        bf_final = addPrintBytes(bf_final, command.getPrintText(StringUtil.getValue("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" + StringUtil.getValue(name) + "-00001")));
                        // Six lines are fed before the cut, one more than on the per-item tickets.
                        bf_final = addPrintBytes(bf_final, command.getPrintAndFeedLines((byte) 6));
                        bf_final = addPrintBytes(bf_final, command.getCutPaper());
                        // Success is reported once the bytes are assembled, before they are
                        // returned.
                        if (listener != null) {
                            listener.printSucceed();
                        }
                    } catch (Exception e) {
                        bf_final = null;
                        if (listener != null) {
                            listener.printFailed(e.getMessage());
                        }
                        handPrintException(e, throwEx);
                    }
                } else {
                    bf_final = null;
                    if (listener != null) {
                        listener.printFailed("打印机连接异常");
                    }
                }
            } else {
                bf_final = null;
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
            }
        } catch (Exception e) {
            bf_final = null;
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, throwEx);
        }

        return bf_final;
    }

}
