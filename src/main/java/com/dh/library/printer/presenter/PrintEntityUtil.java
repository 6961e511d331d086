/*
 * Builds a new PrintData object for ticket printing from either a takeout order or a restaurant
 * order. Both static builders fill the sections in the same order. They set the shop header from
 * SPUtil, then the hall and table with names looked up through LibraryDBOperateUtil, then the
 * order totals, the ordered lines and the cancelled lines. After that comes an always-empty urge
 * list, and payment rows are added for paid orders only. Source values go through
 * StringUtil.getValue before being stored, and fields with no source are set to empty strings. No
 * state is kept between calls.
 */
package com.dh.library.printer.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PrintBaseData;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.PrintHallData;
import com.dh.library.entity.print.PrintOrderData;
import com.dh.library.entity.print.PrintPayOffData;
import com.dh.library.entity.print.PrintTableData;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

/**
 * Holds only static builders; each call returns a fresh PrintData and reads settings and lookups
 * through the context it is given.
 */
public class PrintEntityUtil {

    /**
     * Builds print data for a takeout order, using order.shopId to scope the hall and table
     * lookups and mapping menu entries from order.info into the detail lines.
     */
    public static PrintData getPrintDataByTOOrder(Context context, TOOrder order, boolean isReJoin) {
        PrintData printData = new PrintData();

        printData.base = new PrintBaseData();
        // Shop header fields come from SPUtil by key, not from the order; Name_Eng is filled from
        // the ShopRemark key.
        printData.base.Name = StringUtil.getValue(SPUtil.getSPData("ShopName"));
        printData.base.Addr = StringUtil.getValue(SPUtil.getSPData("ShopAddress"));
        printData.base.Tel = StringUtil.getValue(SPUtil.getSPData("ShopTel"));
        printData.base.Name_Eng = StringUtil.getValue(SPUtil.getSPData("ShopRemark"));

        printData.hall = new PrintHallData();
        printData.hall.hallId = StringUtil.getValue(order.hallId);
        printData.hall.hallName = StringUtil.getValue(order.hallName);
        // The lookup runs only when the order names a hall but has no name for it: hallId "3" with
        // hallName "" triggers it. A present name is kept as is, and a blank hallId skips the
        // lookup even if the name is blank too.
        if (!printData.hall.hallId.trim().isEmpty() && printData.hall.hallName.trim().isEmpty()) {
            printData.hall.hallName = LibraryDBOperateUtil.getCurrentHallNameById(
                    context,
                    StringUtil.getValue(printData.hall.hallId),
                    StringUtil.getValue(order.shopId)
            );
        }

        printData.table = new PrintTableData();
        printData.table.HallID = StringUtil.getValue(order.hallId);
        printData.table.TableId = StringUtil.getValue(order.tableId);
        // The table name is always taken from the lookup by tableId and shopId, with no check
        // whether a name is already known.
        printData.table.TableName = LibraryDBOperateUtil.getCurrentHallNameByTableId(
                context,
                printData.table.TableId,
                StringUtil.getValue(order.shopId)
        );

        printData.order = new PrintOrderData();
        printData.order.OrderID = StringUtil.getValue(order.orderId);
        // order.daysn goes into ORCD unchanged, whereas the restaurant-order builder derives ORCD
        // from shopOrderId.
        printData.order.ORCD = StringUtil.getValue(order.daysn);
        printData.order.OrderDateTime = StringUtil.getValue(order.orderDateTime);
        printData.order.AddNum = StringUtil.getValue(order.addNum);
        printData.order.Amount = StringUtil.getValue(order.amount);
        printData.order.FactAmount = StringUtil.getValue(order.factAmount);
        printData.order.IsPayoff = StringUtil.getValue(order.isPayoff);
        printData.order.addfee = StringUtil.getValue(order.addFee);
        printData.order.Describe = StringUtil.getValue(order.describe);
        printData.order.PalmID = StringUtil.getValue(order.palmId);
        printData.order.Discount = StringUtil.getValue(order.discount);
        printData.order.DirectDSAmount = StringUtil.getValue(order.directDsAmount);
        printData.order.dsamount = StringUtil.getValue(order.dsAmount);
        printData.order.POSID = StringUtil.getValue(order.posId);
        // These three amount totals have no takeout source field and are left as empty strings
        // rather than computed here.
        printData.order.discountAmount = "";
        printData.order.notDiscountAmount = "";
        printData.order.cancelDetailAmount = "";
        // UserName, Waiter and PalmID all receive the same palmId value.
        printData.order.UserName = StringUtil.getValue(order.palmId);
        printData.order.Waiter = StringUtil.getValue(order.palmId);
        printData.order.PeopleNum = StringUtil.getValue(order.peopleNum);

        //开单detail
        if (!EmptyUtils.isEmpty(order.info) && !EmptyUtils.isEmpty(order.info.length)) {
            // The array gets one slot per entry in order.info. A null entry is skipped, so its
            // slot stays null and code reading detail can meet null slots. When info is null or
            // empty, detail is not assigned here.
            printData.order.detail = new PrintDetailData[order.info.length];
            for (int i = 0; i < order.info.length; i++) {
                TOMenu menu = order.info[i];
                if (!EmptyUtils.isEmpty(menu)) {
                    PrintDetailData detailData = new PrintDetailData();
                    // DetailID, TOrderNum, TCancelNum, Candiscount and IsDiscount have no takeout
                    // counterpart and are filled with empty strings.
                    detailData.DetailID = "";
                    detailData.OrderID = StringUtil.getValue(order.orderId);
                    detailData.AddNum = StringUtil.getValue(menu.addNum);
                    detailData.CategoryID = StringUtil.getValue(menu.cateId);
                    detailData.Describe = StringUtil.getValue(menu.describe);
                    detailData.Catname = StringUtil.getValue(menu.cateName);
                    detailData.MenuID = StringUtil.getValue(menu.menuId);
                    detailData.Menuname = StringUtil.getValue(menu.name);
                    detailData.Unit = StringUtil.getValue(menu.unit);
                    detailData.Price = StringUtil.getValue(menu.price);
                    detailData.Quantity = StringUtil.getValue(menu.num);
                    detailData.TOrderNum = "";
                    detailData.TCancelNum = "";
                    detailData.Discount = StringUtil.getValue(menu.discount);
                    detailData.PalmID = StringUtil.getValue(order.palmId);
                    detailData.PosID = StringUtil.getValue(order.posId);
                    detailData.SCNA = StringUtil.getValue(menu.scna);
                    detailData.Amount = StringUtil.getValue(menu.amount);
                    detailData.Candiscount = "";
                    detailData.IsDiscount = "";
                    // newIsDiscount is a strict flag: after trimming, only a discount of "1" (for
                    // example " 1 ") gives "1". Any other value, such as "0.9" or an empty string,
                    // gives "0".
                    detailData.newIsDiscount = StringUtil.getValue(menu.discount).trim().equalsIgnoreCase("1") ? "1" : "0";
                    // Stored at index i, so each line keeps its position from order.info.
                    printData.order.detail[i] = detailData;
                }
            }
        }

        //退单detail
        printData.order.cancelDetail = new PrintDetailData[0];

        //催单detail
        printData.order.urgeDetail = new PrintDetailData[0];

        //payoff
        if (EmptyUtils.isEmpty(order.isPayoff) || StringUtil.getValue(order.isPayoff).trim().isEmpty() || !StringUtil.getValue(order.isPayoff).equalsIgnoreCase("1")) {
            //未结帐
        } else {
            //已结帐
            if (!EmptyUtils.isEmpty(order.payWayVOS)) {
                // Reached only when isPayoff equals "1" ignoring case. That comparison is made on
                // the untrimmed value, so " 1" counts as unpaid and payOff stays unassigned. With
                // a non-empty payWayVOS, each payment way becomes one row, in array order.
                printData.payOff = new PrintPayOffData[order.payWayVOS.length];
                for (int i = 0; i < order.payWayVOS.length; i++) {
                    TOPayWay payWay = order.payWayVOS[i];
                    PrintPayOffData payOffData = new PrintPayOffData();
                    payOffData.OrderID = StringUtil.getValue(order.orderId);
                    payOffData.Payway = StringUtil.getValue(payWay.payName);
                    payOffData.CurrencyName = "";
                    payOffData.Change = "";
                    // PayValue is the per-way amount here; currency, change, balance and
                    // receivable are left empty.
                    payOffData.PayValue = StringUtil.getValue(payWay.amount);
                    payOffData.balance = "";
                    payOffData.receivable = "";
                    printData.payOff[i] = payOffData;
                }
            } else {
                //还用单一支付方式结账
                if (!EmptyUtils.isEmpty(order.payWay) && !StringUtil.getValue(order.payWay).trim().isEmpty()) {
                    // This is the fallback when no payment list exists: a single row uses payWay
                    // as the name and factAmount as the paid value. For example, payWay "cash"
                    // with factAmount "58.00" gives one row cash/58.00. A blank payWay leaves
                    // payOff unassigned.
                    PrintPayOffData payOffData = new PrintPayOffData();
                    payOffData.OrderID = StringUtil.getValue(order.orderId);
                    payOffData.Payway = StringUtil.getValue(order.payWay);
                    payOffData.CurrencyName = "";
                    payOffData.Change = "";
                    payOffData.PayValue = StringUtil.getValue(order.factAmount);
                    payOffData.balance = "";
                    payOffData.receivable = "";
                    printData.payOff = new PrintPayOffData[]{payOffData};
                }
            }
        }

        // isReJoin is passed through as isCashierCustomer, and isDishAdd is always false for data
        // built here.
        printData.isCashierCustomer = isReJoin;
        printData.isDishAdd = false;

        return printData;

    }

    /**
     * Builds the same PrintData shape from a restaurant order whose lines and payments are lists.
     * It draws on different source fields: locationId scopes the hall and table lookups, saleDate
     * becomes OrderDateTime and memo becomes Describe. Cancelled lines from reDetailDels fill
     * cancelDetail.
     */
    public static PrintData getPrintDataByReOrder(Context context, ReOrder order, boolean isReJoin) {
        PrintData printData = new PrintData();

        printData.base = new PrintBaseData();
        printData.base.Name = StringUtil.getValue(SPUtil.getSPData("ShopName"));
        printData.base.Addr = StringUtil.getValue(SPUtil.getSPData("ShopAddress"));
        printData.base.Tel = StringUtil.getValue(SPUtil.getSPData("ShopTel"));
        printData.base.Name_Eng = StringUtil.getValue(SPUtil.getSPData("ShopRemark"));

        printData.hall = new PrintHallData();
        printData.hall.hallId = StringUtil.getValue(order.hallId);
        printData.hall.hallName = StringUtil.getValue(order.hallName);
        if (!printData.hall.hallId.trim().isEmpty() && printData.hall.hallName.trim().isEmpty()) {
            // Same rule as in the takeout builder, with the lookup scoped by locationId instead of
            // shopId.
            printData.hall.hallName = LibraryDBOperateUtil.getCurrentHallNameById(
                    context,
                    StringUtil.getValue(printData.hall.hallId),
                    StringUtil.getValue(order.locationId)
            );
        }

        printData.table = new PrintTableData();
        printData.table.HallID = StringUtil.getValue(order.hallId);
        printData.table.TableId = StringUtil.getValue(order.tableId);
        printData.table.TableName = LibraryDBOperateUtil.getCurrentHallNameByTableId(
                context,
                printData.table.TableId,
                StringUtil.getValue(order.locationId)
        );

        printData.order = new PrintOrderData();
        printData.order.OrderID = StringUtil.getValue(order.orderId);
        String shopOrderId = StringUtil.getValue(order.shopOrderId).trim();
        // ORCD keeps only the last four characters of the trimmed shopOrderId, and only when the
        // id is longer than four. "AB123456" gives "3456", while "1234" or any shorter id gives an
        // empty string.
        printData.order.ORCD = shopOrderId.length() > 4 ? shopOrderId.substring(shopOrderId.length() - 4) : "";
        printData.order.OrderDateTime = StringUtil.getValue(order.saleDate);
        printData.order.AddNum = StringUtil.getValue(order.addNum);
        printData.order.Amount = StringUtil.getValue(order.amount);
        printData.order.FactAmount = StringUtil.getValue(order.factAmount);
        printData.order.IsPayoff = StringUtil.getValue(order.isPayoff);
        printData.order.addfee = StringUtil.getValue(order.addfee);
        printData.order.Describe = StringUtil.getValue(order.memo);
        printData.order.PalmID = StringUtil.getValue(order.palmId);
        printData.order.Discount = StringUtil.getValue(order.discount);
        printData.order.DirectDSAmount = StringUtil.getValue(order.directAmount);
        printData.order.dsamount = StringUtil.getValue(order.dsAmount);
        printData.order.POSID = StringUtil.getValue(order.posId);
        printData.order.discountAmount = "";
        printData.order.notDiscountAmount = "";
        printData.order.cancelDetailAmount = "";
        printData.order.UserName = StringUtil.getValue(order.palmId);
        printData.order.Waiter = StringUtil.getValue(order.palmId);
        printData.order.PeopleNum = StringUtil.getValue(order.peopleNum);

        //开单detail
        if (!EmptyUtils.isEmpty(order.reDetails)) {
            // One slot per reDetails entry. Null entries leave null slots, and a null or empty
            // list leaves detail unassigned.
            printData.order.detail = new PrintDetailData[order.reDetails.size()];
            for (int i = 0; i < order.reDetails.size(); i++) {
                ReDetail detail = order.reDetails.get(i);
                if (!EmptyUtils.isEmpty(detail)) {
                    PrintDetailData detailData = new PrintDetailData();
                    detailData.DetailID = "";
                    detailData.OrderID = StringUtil.getValue(order.orderId);
                    detailData.AddNum = StringUtil.getValue(detail.addNum);
                    detailData.CategoryID = StringUtil.getValue(detail.categoryId);
                    detailData.Describe = StringUtil.getValue(detail.memo);
                    detailData.Catname = StringUtil.getValue(detail.categoryName);
                    detailData.MenuID = StringUtil.getValue(detail.menuId);
                    detailData.Menuname = StringUtil.getValue(detail.menuName);
                    detailData.Unit = StringUtil.getValue(detail.unit);
                    detailData.Price = StringUtil.getValue(detail.price);
                    detailData.Quantity = StringUtil.getValue(detail.quantity);
                    detailData.TOrderNum = "";
                    detailData.TCancelNum = "";
                    detailData.Discount = StringUtil.getValue(detail.discount);
                    detailData.PalmID = StringUtil.getValue(order.palmId);
                    detailData.PosID = StringUtil.getValue(order.posId);
                    detailData.SCNA = StringUtil.getValue(detail.scsn);
                    detailData.Amount = StringUtil.getValue(detail.amount);
                    detailData.Candiscount = "";
                    detailData.IsDiscount = "";
                    // Same strict check as for takeout lines: only a trimmed discount of "1" marks
                    // the line as discounted.
                    detailData.newIsDiscount = StringUtil.getValue(detail.discount).trim().equalsIgnoreCase("1") ? "1" : "0";
                    printData.order.detail[i] = detailData;
                }
            }
        }

        //退单detail
        if (!EmptyUtils.isEmpty(order.reDetailDels)) {
            // Cancelled lines are mapped field for field like the ordered lines, with the same
            // null-slot behaviour. When reDetailDels is null or empty, cancelDetail is not
            // assigned here, unlike the takeout builder, which always sets an empty array.
            printData.order.cancelDetail = new PrintDetailData[order.reDetailDels.size()];
            for (int i = 0; i < order.reDetailDels.size(); i++) {
                ReDetailDel detailDel = order.reDetailDels.get(i);
                if (!EmptyUtils.isEmpty(detailDel)) {
                    PrintDetailData detailData = new PrintDetailData();
                    detailData.DetailID = "";
                    detailData.OrderID = StringUtil.getValue(order.orderId);
                    detailData.AddNum = StringUtil.getValue(detailDel.addNum);
                    detailData.CategoryID = StringUtil.getValue(detailDel.categoryId);
                    detailData.Describe = StringUtil.getValue(detailDel.memo);
                    detailData.Catname = StringUtil.getValue(detailDel.categoryName);
                    detailData.MenuID = StringUtil.getValue(detailDel.menuId);
                    detailData.Menuname = StringUtil.getValue(detailDel.menuName);
                    detailData.Unit = StringUtil.getValue(detailDel.unit);
                    detailData.Price = StringUtil.getValue(detailDel.price);
                    detailData.Quantity = StringUtil.getValue(detailDel.quantity);
                    detailData.TOrderNum = "";
                    detailData.TCancelNum = "";
                    detailData.Discount = StringUtil.getValue(detailDel.discount);
                    detailData.PalmID = StringUtil.getValue(order.palmId);
                    detailData.PosID = StringUtil.getValue(order.posId);
                    detailData.SCNA = StringUtil.getValue(detailDel.scsn);
                    detailData.Amount = StringUtil.getValue(detailDel.amount);
                    detailData.Candiscount = "";
                    detailData.IsDiscount = "";
                    detailData.newIsDiscount = StringUtil.getValue(detailDel.discount).trim().equalsIgnoreCase("1") ? "1" : "0";
                    printData.order.cancelDetail[i] = detailData;
                }
            }
        }

        //催单detail
        printData.order.urgeDetail = new PrintDetailData[0];

        //payoff
        if (EmptyUtils.isEmpty(order.isPayoff) || StringUtil.getValue(order.isPayoff).trim().isEmpty() || !StringUtil.getValue(order.isPayoff).equalsIgnoreCase("1")) {
            //未结帐
        } else {
            //已结帐
            if (!EmptyUtils.isEmpty(order.rePays)) {
                // Paid orders get one row per RePay entry, in list order. Unpaid orders, including
                // an isPayoff of " 1" with spaces, get no payOff.
                printData.payOff = new PrintPayOffData[order.rePays.size()];
                for (int i = 0; i < order.rePays.size(); i++) {
                    RePay payWay = order.rePays.get(i);
                    PrintPayOffData payOffData = new PrintPayOffData();
                    payOffData.OrderID = StringUtil.getValue(order.orderId);
                    payOffData.Payway = StringUtil.getValue(payWay.payName);
                    payOffData.CurrencyName = "";
                    payOffData.Change = "";
                    payOffData.PayValue = StringUtil.getValue(payWay.amount);
                    payOffData.balance = "";
                    payOffData.receivable = "";
                    printData.payOff[i] = payOffData;
                }
            } else {
                //还用单一支付方式结账
                if (!EmptyUtils.isEmpty(order.payWay) && !StringUtil.getValue(order.payWay).trim().isEmpty()) {
                    // Without rePays, a non-blank payWay yields one row paid at factAmount;
                    // otherwise payOff stays unassigned.
                    PrintPayOffData payOffData = new PrintPayOffData();
                    payOffData.OrderID = StringUtil.getValue(order.orderId);
                    payOffData.Payway = StringUtil.getValue(order.payWay);
                    payOffData.CurrencyName = "";
                    payOffData.Change = "";
                    payOffData.PayValue = StringUtil.getValue(order.factAmount);
                    payOffData.balance = "";
                    payOffData.receivable = "";
                    printData.payOff = new PrintPayOffData[]{payOffData};
                }
            }
        }

        // These flags are set the same way as in the takeout builder, so both order types carry
        // identical flag values for the same isReJoin.
        printData.isCashierCustomer = isReJoin;
        printData.isDishAdd = false;

        return printData;
    }

}
