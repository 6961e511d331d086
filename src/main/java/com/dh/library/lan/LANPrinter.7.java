package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *          功能：LAN打印方法实现 模拟串口ESC指令打印方法
 */
public class LANPrinter {
    /**
     * Created on first use and then reused. All per-menu jobs run one after another on its single
     * thread, in the order they were submitted.
     */
    private ExecutorService scheduledThreadPool = null;

    /**
     * 作用：打印分类菜品
     * @param pData                  打印数据
     * @param printerData            打印机
     * @param isCycle                传给连接检测和异常处理
     */
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(final PrintData pData, final Printer printerData, final boolean isCycle, LANPrinterListener printListener) {
        // This method only builds and returns the bytes. lanEscCommand is used here just for the
        // connection check and to produce command bytes, so the caller does the sending. A null
        // return always means nothing should be sent. When a listener is given, printFailed has
        // already been called.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        try {
            // Missing print data is reported before the connection is checked, so the two failures
            // give different messages.
            if(pData == null){
                if(printListener!=null){
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            if(!lanEscCommand.isOpenAlive(isCycle)){
                if(printListener!=null){
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            try {
                Map<String, ArrayList<PrintDetailData>> printDataCateName = new HashMap<String, ArrayList<PrintDetailData>>();
                Map<String, String> categoryName = new HashMap<String, String>();
                byte[] initializePrinter = lanEscCommand.getInitializePrinter();
                String prnName = printerData.prnName;
                //按菜品种类分类打印
                for(PrintDetailData detail : pData.order.detail) {
                    // Items without a CategoryID are left off every category receipt and never
                    // count toward any subtotal.
                    if(EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(detail.CategoryID)){
                        continue;
                    }
                    // The first item seen for a category decides its name entry, using SCNA when
                    // present and Catname otherwise. Later items of that category are only
                    // appended to its list.
                    if(printDataCateName.keySet().contains(detail.CategoryID)) {
                        ArrayList<PrintDetailData> cateData = printDataCateName.get(detail.CategoryID);
                        if(!EmptyUtils.isEmpty(cateData)){
                            cateData.add(detail);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(detail.SCNA)) {
                            categoryName.put(detail.CategoryID, detail.SCNA);
                        } else {
                            categoryName.put(detail.CategoryID, detail.Catname);
                        }
                        ArrayList<PrintDetailData> values = new ArrayList<>();
                        values.add(detail);
                        printDataCateName.put(detail.CategoryID, values);
                    }
                }

                int ind = 0;
                if(!EmptyUtils.isEmpty(categoryName)) {
                    // Categories come out in HashMap iteration order, not in the order their items
                    // appear in the order. ind numbers them in that same order, so the sequence
                    // numbers follow the map, not the order.
                    for (Map.Entry<String, String> categoryNameEntry : categoryName.entrySet()) {
                        String key = categoryNameEntry.getKey();
                        String categoryNameValue = categoryNameEntry.getValue();
                        ArrayList<PrintDetailData> cateDataList =new ArrayList<PrintDetailData>();
                        if(!EmptyUtils.isEmpty(key)){
                            if(printDataCateName.containsKey(key)){
                                ArrayList<PrintDetailData> _cateDataList = printDataCateName.get(key);
                                if(!EmptyUtils.isEmpty(_cateDataList)){
                                    cateDataList.addAll(_cateDataList);
                                }
                            }
                        }

                        ++ind;
                        // 每个分类单接在前面已生成的数据之后
                        byte[] sendData = addPrintBytes(initializePrinter, lanEscCommand.getInitializePrinter());
                        sendData = getTitleBytes(sendData, "[分类单]");
                        String hallName = pData.hall.hallName;
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("取餐号:"));
                        String Phone = StringUtil.getValue(pData.order.ORCD);
                        sendData = getBoldTextBytes(sendData, Phone,3,0,true);
                        if(!StringUtil.getValue(hallName).trim().isEmpty()) {
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("厅  名:"));
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(hallName),2,0,false);
                            sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        }
                        if(!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("台  名:"));
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(pData.table.TableName),2,0,true);
                        }
                        //第一行
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 20));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndLineFeed());
                        String palmID = "";
                        // The order taker is always taken from the first detail of the whole
                        // order. Every category receipt shows that same value, even if its own
                        // items came from another detail.
                        if(!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])){
                            palmID = pData.order.detail[0].PalmID;
                        }
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("点单员:" + StringUtil.getValue(palmID)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetRelativePrintPosition((short) 40));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                        //表头
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("商品"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("份数"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("单位"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("注释"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndLineFeed());
                        //菜品
                        BigDecimal btotalAmount = new BigDecimal(0);
                        if(!EmptyUtils.isEmpty(cateDataList)) {
                            for (PrintDetailData detail : cateDataList) {
                                String menuNumber = detail.Quantity;
                                // Items with an empty or zero quantity are skipped entirely. They
                                // print no row and their Amount is left out of the subtotal.
                                if(EmptyUtils.isEmpty(detail) || EmptyUtils.isEmpty(menuNumber) || !StringUtil.isStringNotZero(menuNumber)){
                                    continue;
                                }
                                int resLength = StringUtil.getValue(detail.Menuname).length();
                                boolean LANMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                // Long names get a line of their own so the quantity, unit and
                                // note columns start on the next line. The limit is 4 characters
                                // when the bold setting is on and 9 when it is off, and the
                                // setting is reread for every item.
                                if(resLength > (LANMenuNameBold?4:9)){
                                    if(LANMenuNameBold){
                                        sendData = getBoldTextBytes(sendData, StringUtil.getValue(detail.Menuname), 3,0,true);
                                    }else{
                                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(detail.Menuname)));
                                    }
                                } else {
                                    if(LANMenuNameBold){
                                        sendData = getBoldTextBytes(sendData, StringUtil.getValue(detail.Menuname), 3,0,false);
                                    }else{
                                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Menuname)));
                                    }
                                }
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(menuNumber)));
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Unit)));
                                sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                if(!EmptyUtils.isEmpty(detail.Describe) && !detail.Describe.trim().isEmpty()) {
                                    sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(detail.Describe)));
                                }
                                sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                                if (!EmptyUtils.isEmpty(detail.Amount) && !detail.Amount.trim().isEmpty()) {
                                    // Amount must be a numeric string. Anything else makes
                                    // BigDecimal throw. The catch below then discards the whole
                                    // result, including categories already built, and returns
                                    // null.
                                    btotalAmount = btotalAmount.add(new BigDecimal(detail.Amount));
                                }
                            }
                        }
                        //小计
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("小计"));
                        sendData = addPrintBytes(sendData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getDecimalStrValue(btotalAmount)));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        // The order memo prints only when the order has a non-blank Describe and
                        // the printer has prnMemo set to true. A null prnMemo is filtered out
                        // before it is unboxed.
                        if(!EmptyUtils.isEmpty(pData.order.Describe) &&
                                !pData.order.Describe.trim().isEmpty() &&
                                !EmptyUtils.isEmpty(printerData.prnMemo) &&
                                printerData.prnMemo){
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("总注:"));
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintText(StringUtil.getValue(pData.order.Describe)));
                            sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                        // The sequence number pads ind to five digits for 1 to 99. For example,
                        // ind 3 gives "00003" and ind 12 gives "00012". From 100 it grows to six
                        // digits ("000100") because the padding only switches once, at 10.
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintText("No." + TimeUtils.getCurTimeString(Constant.yyyy_MM_dd) + "-" +
                                StringUtil.getValue(prnName) + "-" + (ind >= 10 ? "000" : "0000") + ind));
                        sendData = addPrintBytes(sendData, lanEscCommand.getPrintAndFeedLines((byte) 6));
                        // initializePrinter doubles as the accumulator. Each category is appended
                        // to everything built so far and ends with a cut, so the returned array
                        // holds every category receipt back to back. With no usable category it
                        // still holds the single initialize command it started with.
                        initializePrinter = addPrintBytes(sendData, lanEscCommand.getCutPaper());
                    }
                }
                return initializePrinter;
            }catch (Exception e){
                if(printListener!=null){
                    printListener.printFailed(e.getMessage());
                }
                handPrintException(e, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener!=null){
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * 作用：逐个菜品打印
     * @param pData                  打印数据
     * @param printerData            打印机
     * @param isCycle                传给连接检测和异常处理
     */
    public void printSelfHelpKitchenPerMenuReceipt(final PrintData pData, final Printer printerData, final boolean isCycle){
        // The command object is fetched when the job is submitted. The queued job keeps using that
        // instance even if the current one changes before it runs.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                // Unlike the category receipt, there is no listener here. Missing data or a dead
                // connection ends the job without any report.
                if(pData == null){
                    return;
                }
                if(!lanEscCommand.isOpenAlive(isCycle)){
                    return;
                }
                try {
                    String prnName = printerData.prnName;
                    // One ticket is built per detail. Each one starts with an initialize command
                    // and ends with five feed lines and a cut. An exception on any item ends the
                    // loop, so later items get no ticket. Unlike the category receipt,
                    // zero-quantity items are not skipped.
                    for(PrintDetailData detail : pData.order.detail) {
                        lanEscCommand.addInitializePrinter();
                        // Each value is wrapped in a mode change and then a switch back. This way
                        // only the value itself gets the changed mode and the following label does
                        // not.
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText("厅名:");
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addSetRelativePrintPosition((short) 50);
                        lanEscCommand.addPrintText("台名:");
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        lanEscCommand.addPrintTextNewLine("打印机:" + prnName);
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.MenuID));
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.AddNum));
                        // Both settings are read again for every ticket, so a change while the job
                        // runs affects the remaining tickets.
                        boolean selfHelpModeModel = SPUtil.getSPBooleanData("SelfHelpModel");
                        String SMISN = SPUtil.getSPData("SMI_SN");
                        // In self-help mode the id line is MenuID-AddNum followed by the SMI_SN
                        // part with length 8. Otherwise it adds PalmID, then the SMI_SN part with
                        // length 4, and then POSID. Both forms end with time, people count and
                        // OrderID, all separated by "-".
                        if(selfHelpModeModel){
                            if(!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                lanEscCommand.addPrintText(StringUtil.getValue("-"));
                                getLastPrintString(SMISN,8);
                            }
                        }else{
                            lanEscCommand.addPrintText(StringUtil.getValue("-"));
                            lanEscCommand.addPrintText(StringUtil.getValue(detail.PalmID));
                            if(!EmptyUtils.isEmpty(SMISN) && !SMISN.trim().isEmpty()) {
                                lanEscCommand.addPrintText(StringUtil.getValue("-"));
                                getLastPrintString(SMISN,4);
                            }
                            lanEscCommand.addPrintText(StringUtil.getValue(pData.order.POSID));
                        }
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人");
                        lanEscCommand.addPrintText(StringUtil.getValue("-"));
                        lanEscCommand.addPrintText(StringUtil.getValue(pData.order.OrderID));
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.Menuname));
                        lanEscCommand.addSetRelativePrintPosition((short) 50);
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        // The quantity goes through the decimal helpers here. The category receipt
                        // prints detail.Quantity exactly as given.
                        lanEscCommand.addPrintText(StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(detail.Quantity)));
                        lanEscCommand.addSetRelativePrintPosition((short) 30);
                        lanEscCommand.addPrintText(StringUtil.getValue(detail.Unit));
                        lanEscCommand.addPrintAndLineFeed();
                        lanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        if(!EmptyUtils.isEmpty(detail.Describe) && !detail.Describe.trim().isEmpty()) {
                            lanEscCommand.addPrintText(StringUtil.getValue(detail.Describe));
                            lanEscCommand.addPrintAndLineFeed();
                        }
                        // The order memo repeats on every per-item ticket, under the same
                        // conditions as on the category receipt.
                        if (!EmptyUtils.isEmpty(pData.order.Describe) &&
                                !pData.order.Describe.trim().isEmpty() &&
                                !EmptyUtils.isEmpty(printerData.prnMemo) &&
                                printerData.prnMemo) {
                            lanEscCommand.addPrintText("总注:");
                            lanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                            lanEscCommand.addPrintAndFeedLines((byte) 1);
                        }
                        lanEscCommand.addPrintAndFeedLines((byte) 5);
                        lanEscCommand.addCutPaper();
                    }
                }catch (Exception e){
                    handPrintException(e, isCycle);
                }
            }catch (Exception e){
                handPrintException(e, isCycle);
            }
        });
    }
}
