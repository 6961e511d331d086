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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LANPrinter {

	// 外卖-分菜小票
	public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder toOrder, Printer printerData,
													   boolean isCycle, LANPrinterListener printListener) {
		LANEscCommand lanEscCommand=getCurLanEscCommand();
		try {
			if (toOrder==null) {
				if (printListener!=null){
					printListener.printFailed("分类打印数据异常");
				}
				return null;
			}
			// The connection is checked before any bytes are built. A failure is reported and null
			// is returned.
			if (!lanEscCommand.isOpenAlive(isCycle)){
				if (printListener!=null){
					printListener.printFailed("打印机连接异常");
				}
				return null;
			}
			try {
				Map<String, ArrayList<TOMenu>> cateMap=new HashMap<>();
				Map<String, String> cateNameMap=new HashMap<>();
				// 初始化打印机
				byte[] bytes=lanEscCommand.getInitializePrinter();
				String prnName=printerData.prnName;
				int prnId=printerData.id;

				// 如果打印机名称为空，用name代替
				if (EmptyUtils.isEmpty(prnName)||prnName.trim().isEmpty()){
					prnName=printerData.name;
				}

				for (TOMenu tom:toOrder.info) {
					if (EmptyUtils.isEmpty(tom)){
						continue;
					}
					boolean isContinue=false;
					// prId为空或打印机id为0时都打印，否则prId须包含打印机id，isContinue用来确定该菜品是否可以打印
					if (EmptyUtils.isEmpty(tom.prId) || prnId == 0) {
						isContinue = true;
					} else {
						for (int aPrId : tom.prId) {
							if (aPrId == prnId) {
								isContinue = true;
								break;
							}
						}
					}
					if (!isContinue){
						continue;
					}
					// Dishes without a cateId are dropped, because slips are grouped only by
					// category.
					if (EmptyUtils.isEmpty(tom.cateId)){
						continue;
					}
					// A category's printed name comes from the first dish seen in it, preferring
					// scna over cateName; later dishes in the same category never change it.
					if (cateMap.keySet().contains(tom.cateId)){
						ArrayList<TOMenu> tomArray=cateMap.get(tom.cateId);
						if (!EmptyUtils.isEmpty(tomArray)){
							tomArray.add(tom);
						}
					}else {
						if (!EmptyUtils.isEmpty(tom.scna)){
							cateNameMap.put(tom.cateId,tom.scna);
						}else {
							cateNameMap.put(tom.cateId,tom.cateName);
						}
						ArrayList<TOMenu> tomArray=new ArrayList<>();
						tomArray.add(tom);
						cateMap.put(tom.cateId,tomArray);
					}
				}
				if (!EmptyUtils.isEmpty(cateNameMap)){
					Iterator iterator = cateNameMap.entrySet().iterator();
					int dishNumber=0;
					// Categories come out in HashMap order, not in the order dishes appear in
					// toOrder.info. Each category gets its own slip, starting with a re-initialize
					// and ending with a cut.
					while (iterator.hasNext()){
						Map.Entry entry = (Map.Entry) iterator.next();
						String cateId = (String)entry.getKey();
						String cateName = (String)entry.getValue();
						ArrayList<TOMenu> tomArray=new ArrayList<>();
						if (!EmptyUtils.isEmpty(cateId)) {
							if (cateMap.containsKey(cateId)) {
								ArrayList<TOMenu> tom = cateMap.get(cateId);
								if (!EmptyUtils.isEmpty(tom)) {
									tomArray.addAll(tom);
								}
							}
						}
						// dishNumber counts category slips, not dishes, and feeds the serial
						// number printed at the foot of each slip.
						dishNumber++;

						// 开始拼接单一类别的数据
						bytes=addPrintBytes(bytes, lanEscCommand.getInitializePrinter());
						// 打印机名称
						bytes=getBoldTextBytes(bytes, "[分类单]"+prnName);
						// 订单渠道及流水号
						bytes=getBoldTextBytes(bytes,
								"["+getOrderChannel(StringUtil.getValue(toOrder.islive))+"]"+"#"+StringUtil.getValue(toOrder.daysn));
						// 换行
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintAndLineFeed());

						// If the shop order id is empty, the platform orderId is used as the bill
						// number.
						String shopOrderId=StringUtil.getValue(toOrder.shopOrderId);
						if (shopOrderId.isEmpty()){
							shopOrderId=StringUtil.getValue(toOrder.orderId);
						}

						// 账单编号及人数
						bytes=addPrintBytes(addPrintBytes(addPrintBytes(addPrintBytes(bytes,
								// 账单编号
								lanEscCommand.getPrintText("账单号:"+shopOrderId)),
								// 相对打印位置偏移
								lanEscCommand.getSetRelativePrintPosition((short) 20)),
								// 人数
								lanEscCommand.getPrintText("人数:"+StringUtil.getValue(toOrder.peopleNum))),
								lanEscCommand.getPrintAndLineFeed());
						// 点单人
						String waiterName="";
						if (!EmptyUtils.isEmpty(toOrder)&&!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId))&&
								!StringUtil.getValue(toOrder.palmId).trim().isEmpty()){
							waiterName=toOrder.palmId;
						}
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("点单员:"+StringUtil.getValue(waiterName)));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetRelativePrintPosition((short) 40));
						// 打印时间
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText(TimeUtils.getCurTimeString(Constant.yyyy_MM_dd_HH_mm)));
						// 分割线
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
						// 标题
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("商品"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 200));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("份数"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 280));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("单位"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getSetAbsolutePrintPosition((short) 420));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintText("注释"));
						bytes=addPrintBytes(bytes,
								lanEscCommand.getPrintAndLineFeed());

						// 正文
						boolean beFull=true;
						BigDecimal bigDecimal=new BigDecimal(0);
						if (!EmptyUtils.isEmpty(tomArray)){
							for (TOMenu tm:tomArray) {
								String num=tm.num;
								// Dishes with an empty or zero quantity are left off the slip and
								// add nothing to the subtotal.
								if (EmptyUtils.isEmpty(tm) || EmptyUtils.isEmpty(num) || !StringUtil.isStringNotZero(num)){
									continue;
								}
								int length=StringUtil.getValue(tm.name).length();
								// The bold-name setting is read again for every dish, so the
								// initial value of beFull is never used.
								if (SPUtil.getSPBooleanData("LANMenuNameBold")){
									beFull=true;
								}else {
									beFull=false;
								}
								// Long names use the line-breaking call so they do not run into
								// the quantity column at 210. The limit is 4 characters when names
								// print bold and 9 otherwise.
								if (length>(beFull?4:9)){
									if (beFull){
										bytes=getBoldTextBytes(bytes,
												StringUtil.getValue(tm.name), 3, 0, true);
									}else {
										bytes=addPrintBytes(bytes,
												lanEscCommand.getPrintTextNewLine(StringUtil.getValue(tm.name)));
									}
								}else {
									if (beFull){
										bytes=getBoldTextBytes(bytes,
												StringUtil.getValue(tm.name), 3, 0, false);
									}else {
										bytes=addPrintBytes(bytes,
												lanEscCommand.getPrintText(StringUtil.getValue(tm.name)));
									}
								}
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 210));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(num)));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 290));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(tm.unit)));
								bytes=addPrintBytes(bytes,
										lanEscCommand.getSetAbsolutePrintPosition((short) 350));
								if (!EmptyUtils.isEmpty(tm.describe)&&!tm.describe.trim().isEmpty()){
									bytes=addPrintBytes(bytes,
											lanEscCommand.getPrintText(StringUtil.getValue(tm.describe)));
								}
								bytes=addPrintBytes(bytes,
										lanEscCommand.getPrintAndFeedLines((byte)1));
								// Only printed dishes are summed into the subtotal. An amount that
								// BigDecimal cannot parse throws, and the whole receipt fails
								// through the catch below.
								if (!EmptyUtils.isEmpty(tm.amount)&&!tm.amount.trim().isEmpty()){
									bigDecimal=bigDecimal.add(new BigDecimal(tm.amount));
								}
							}
						}
						// 美化分割线
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintTextNewLine(
								"----------------------------------------------"));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText("小计"));
						bytes=addPrintBytes(bytes, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText(StringUtil.getDecimalStrValue(bigDecimal)));
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintAndFeedLines((byte)1));

						// 总备注
						if (!EmptyUtils.isEmpty(toOrder.odbaObgd)&&!toOrder.odbaObgd.trim().isEmpty()) {
							// 打印系统设置中，总备注的开关
							if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
								// The memo is printed with extra print modes switched on. These
								// are switched back off afterwards so the serial line prints in
								// the plain style.
								bytes = addPrintBytes(bytes,
										lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON,
												LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintText("总注:"));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
								bytes = addPrintBytes(bytes,
										lanEscCommand.getPrintAndFeedLines((byte) 1));
								// 解除打印样式
								bytes = addPrintBytes(bytes,
										lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
												LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
							}
						}

						// The serial is zero-padded to five digits for 1 to 99, for example 3
						// gives "00003" and 12 gives "00012".
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintText("No."+
								TimeUtils.getCurTimeString(Constant.yyyy_MM_dd)+"-"+StringUtil.getValue(prnName)+"-"+
								(dishNumber>=10?"000":"0000")+dishNumber));
						// 打印完走纸六行
						bytes=addPrintBytes(bytes, lanEscCommand.getPrintAndFeedLines((byte)6));
						// 切纸
						bytes=addPrintBytes(bytes, lanEscCommand.getCutPaper());
					}
				}
				// If no dish qualifies, this returns only the initialize command, not null, and
				// printFailed is not called.
				return bytes;
			}catch (Exception e){
				if (printListener!=null){
					printListener.printFailed(e.getMessage());
				}
				// Both catch blocks report the message, pass the error with isCycle to
				// handPrintException, and return null.
				handPrintException(e, isCycle);
				return null;
			}
		}catch (Exception e){
			if (printListener!=null){
				printListener.printFailed(e.getMessage());
			}
			handPrintException(e, isCycle);
			return null;
		}
	}

}
