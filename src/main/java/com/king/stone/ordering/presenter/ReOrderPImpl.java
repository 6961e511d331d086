/*
 * Builds order numbers from a stored station or shop id, the date and a daily serial counter kept
 * in shared preferences. The main flow adds menu items to an order's line list (ReDetail): an item
 * merges into a matching line or becomes a new one, and set meals get a parent row (mnty 2) plus
 * component rows (mnty 3). Components are tied to their parent by parentMenuId, parentDetailId and
 * addNum; plain lines are mnty 1. Each change goes to the database through ReOrderDBCUDUtil and is
 * mirrored in the caller's ArrayList, which is edited in place. Other methods turn takeout items
 * into lines, add up totals and discount amounts for several promotion kinds, move or merge orders
 * between tables, and delete orders that have no lines.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlCookMode;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.entity.DetailStatus;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state: every member is static and works only on the objects and lists passed in, the
 * shared preferences read through SPUtil, and the database helpers.
 */
public class ReOrderPImpl {

    /**
     * Joins four parts: the "SID" preference left-padded with zeros to five characters, the last
     * digit of the two-digit year, the month and day as MMdd, and the next daily serial padded to
     * four digits. Example: SID "12" and serial 7 give "00012", one year digit, four date digits
     * and "0007", 14 characters in all. Ids longer than five characters and serials above 9999 are
     * not cut, so the length can grow.
     */
    public static String getOrderNumber() {
        String ID = SPUtil.getSPData("SID");
        // A null or blank id becomes "00000".
        if (StringUtil.getValue(ID).trim().isEmpty()) {
            ID = "00000";
        } else if (ID.length() == 1) {
            ID = "0000" + ID;
        } else if (ID.length() == 2) {
            ID = "000" + ID;
        } else if (ID.length() == 3) {
            ID = "00" + ID;
        } else if (ID.length() == 4) {
            ID = "0" + ID;
        }
        // Each call uses up one serial number, because getMaxOrderSerialNumber stores the
        // incremented counter before it returns.
        String maxNumber = getMaxOrderSerialNumber();
        if (maxNumber.length() <= 1) {
            maxNumber = "000".concat(maxNumber);
        } else if (maxNumber.length() == 2) {
            maxNumber = "00".concat(maxNumber);
        } else if (maxNumber.length() == 3) {
            maxNumber = "0".concat(maxNumber);
        }
        SimpleDateFormat format_year = new SimpleDateFormat("yy", Locale.getDefault());
        // The "yy" text has two digits, and substring(1) keeps only the second.
        String curYearDate = format_year.format(new Date()).substring(1);
        SimpleDateFormat format_day = new SimpleDateFormat("MMdd", Locale.getDefault());
        String curDayDate = format_day.format(new Date());
        return ID + curYearDate + curDayDate + maxNumber;
    }

    /**
     * Same layout as getOrderNumber(), but the five-character prefix comes from shopId. It falls
     * back to the "ShopId" preference when shopId is blank, and to "00000" when both are blank. It
     * shares the daily serial counter with the other overload, so both draw numbers from one
     * sequence.
     */
    public static String getOrderNumber(String shopId) {
        if (StringUtil.getValue(shopId).trim().isEmpty()) {
            shopId = SPUtil.getSPData("ShopId");
        }
        if (StringUtil.getValue(shopId).trim().isEmpty()) {
            shopId = "00000";
        } else if (shopId.length() == 1) {
            shopId = "0000" + shopId;
        } else if (shopId.length() == 2) {
            shopId = "000" + shopId;
        } else if (shopId.length() == 3) {
            shopId = "00" + shopId;
        } else if (shopId.length() == 4) {
            shopId = "0" + shopId;
        }
        String masSerialNumber = getMaxOrderSerialNumber();
        if (masSerialNumber.length() <= 1) {
            masSerialNumber = "000".concat(masSerialNumber);
        } else if (masSerialNumber.length() == 2) {
            masSerialNumber = "00".concat(masSerialNumber);
        } else if (masSerialNumber.length() == 3) {
            masSerialNumber = "0".concat(masSerialNumber);
        }
        return shopId +
                (new SimpleDateFormat("yy", Locale.getDefault()).format(new Date())).substring(1) +
                (new SimpleDateFormat("MMdd", Locale.getDefault()).format(new Date())) +
                masSerialNumber;
    }

    /**
     * 获取最大流水号数据
     */
    private static String getMaxOrderSerialNumber() {
        String orderSerialNumberStr;
        String maxOrderSerialNumberStr = SPUtil.getSPData("maxOrderSerialNumber");
        // The counter restarts at 1 when nothing is stored yet or when isUpdateMaxOrderSerialTime
        // asks for a reset. A restart also stores the current time as the new reference, so later
        // calls that day keep counting up from 1.
        if (EmptyUtils.isEmpty(maxOrderSerialNumberStr) ||
                isUpdateMaxOrderSerialTime()) {
            orderSerialNumberStr = "1";
            SPUtil.setSPData("maxOrderSerialNumber", "1");
            SPUtil.setSPData("maxOrderSerialTime", TimeUtils.getCurTimeString(Constant.yyyy_MM_dd));
        } else {
            // Otherwise the stored value is parsed, incremented and written back before it is
            // returned. A stored value that is not an integer makes Integer.parseInt throw
            // NumberFormatException.
            int maxOrderSerialNumberCount = Integer.parseInt(maxOrderSerialNumberStr);
            maxOrderSerialNumberCount++;
            orderSerialNumberStr = String.valueOf(maxOrderSerialNumberCount);
            SPUtil.setSPData("maxOrderSerialNumber", orderSerialNumberStr);
        }
        return orderSerialNumberStr;
    }

    /**
     * Decides whether the serial counter should restart. It does when no reference time is stored,
     * or when the gap between the stored time and now is 24 hours or more. Both times are
     * formatted and parsed with the same Constant.yyyy_MM_dd pattern.
     */
    private static boolean isUpdateMaxOrderSerialTime() {
        boolean isUpdate = false;
        String lastOrderSerialTime = SPUtil.getSPData("maxOrderSerialTime");
        if (EmptyUtils.isEmpty(lastOrderSerialTime)) {
            isUpdate = true;
        } else {
            String currentOrderSerialTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
            long intervalTime = TimeUtils.getIntervalTime(lastOrderSerialTime, currentOrderSerialTime,
                    ConstUtils.TimeUnit.HOUR, Constant.yyyy_MM_dd);
            if (intervalTime >= 24L) {
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    /**
     * Adds one unit of a menu item and returns the index the caller should show. It first looks
     * for an existing line to merge into. If none matches, it inserts a new line, which becomes a
     * set-meal parent when the database holds set-meal items for it. Both paths write through
     * ReOrderDBCUDUtil and keep reDetails in step with the database.
     */
    public static int addReOrderDetail(Context context, ArrayList<ReDetail> reDetails,
                                       DlMenu dlMenu, String specUnit, String specPrice,
                                       String categoryName, ReOrder reOrder,
                                       int detailItemPos, boolean isOrderCategoryDis) {

        // When the "ManageModelBakeHangUp" preference is on, weighed items take their quantity
        // from dlMenu.saleCount instead of adding one.
        boolean isBakedConfigMenu = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        ReDetail resultReDetail = null;
        int repeatReDetailItemPos = -1;
        for (int sameDetailItemSize = 0; sameDetailItemSize < reDetails.size(); sameDetailItemSize++) {
            ReDetail baseReDetail = reDetails.get(sameDetailItemSize);
            // A line matches on menu id and on unit (both ignoring case), and on addNum when both
            // sides have one. Component rows (mnty 3) never match. This overload passes an empty
            // selection, and isNotSameMeal returns true for every parent row (mnty 2) when the
            // selection is empty, so set-meal lines never merge here.
            if (baseReDetail.menuId.equalsIgnoreCase(dlMenu.menuId) &&
                    (baseReDetail.addNum == null || reOrder.addNum == null ||
                            baseReDetail.addNum.intValue() == reOrder.addNum.intValue()) &&
                    baseReDetail.unit.equalsIgnoreCase(specUnit) && baseReDetail.mnty != 3 && !(baseReDetail.mnty
                    == 2 && isNotSameMeal(reDetails, new ArrayList<Mlst>(), baseReDetail)
            )) {

                if (!StringUtil.getBooleanValue(baseReDetail.isWeight)) {
                    // Counted items add one and drop any fraction through intValue; for example, a
                    // quantity of 2.5 becomes 3.
                    baseReDetail.quantity = new BigDecimal(baseReDetail.quantity.add(BigDecimal.ONE).intValue());
                } else {

                    if (isBakedConfigMenu) {
                        // A locked weighed line is skipped. The search goes on, so a later line
                        // may match or the item may fall through to a new insert.
                        if (baseReDetail.isLock) {
                            continue;
                        } else {
                            // When the menu has no sale count, the line's current quantity (three
                            // decimals) is written into dlMenu.saleCount, so the line keeps its
                            // quantity. This changes the caller's DlMenu object as a side effect.
                            if (StringUtil.getValue(dlMenu.saleCount).trim().isEmpty()) {
                                dlMenu.saleCount = StringUtil.getDecimalStrValue(baseReDetail.quantity, 3);
                            }
                            // In bake mode the weight replaces the quantity instead of being added
                            // to it.
                            baseReDetail.quantity = StringUtil.getDecimalValue(dlMenu.saleCount, 3);
                        }
                    } else {
                        baseReDetail.quantity = baseReDetail.quantity.add(BigDecimal.ONE);
                    }

                }
                // The amount is recomputed from the unit price. The line is flagged unsynced and
                // modified before the database update and the quantity-edit log entry.
                baseReDetail.amount = baseReDetail.price.multiply(baseReDetail.quantity);
                baseReDetail.isSync = false;
                baseReDetail.isModify = true;
                ReOrderDBCUDUtil.updateReDetailData(context, baseReDetail);

                String userName = SPUtil.getSPData("UserName");
                LibraryDBOperateUtil.insertNewReLog(context, StringUtil.getValue(reOrder.locationId),
                        reOrder, userName, OperateType.DETAIL_QUANTITY_UNIT_EDIT.getValue(),
                        "\u5546\u54c1\u6570\u91cf\u7f16\u8f91", baseReDetail,
                        StringUtil.getDecimalStrValue(baseReDetail.amount), "");

                // A new ReDetail built from the updated row is what goes back into the list, and
                // the loop stops at the first match.
                resultReDetail = new ReDetail(baseReDetail);
                repeatReDetailItemPos = sameDetailItemSize;
                break;
            }

        }

        if (repeatReDetailItemPos != -1) {
            if (!EmptyUtils.isEmpty(reDetails) && !EmptyUtils.isEmpty(reDetails.get(repeatReDetailItemPos))) {
                // The merged line is moved: it is removed from its old slot and put back at
                // detailItemPos, or appended when the shortened list is smaller than that.
                // Appending returns the new size, one past the appended row; the other branch
                // returns detailItemPos. Example: five rows, a match at 2 and detailItemPos 6
                // leave four rows, so the copy is appended at index 4 and 5 is returned.
                reDetails.remove(repeatReDetailItemPos);
                if (reDetails.size() < detailItemPos) {
                    reDetails.add(reDetails.size(), resultReDetail);
                    return reDetails.size();
                } else {
                    reDetails.add(detailItemPos, resultReDetail);
                    return detailItemPos;
                }
            } else {
                return repeatReDetailItemPos;
            }
        }
        BigDecimal selectQuantity = BigDecimal.ONE;

        // A new line starts at quantity 1. In bake mode, a weighed item with a sale count set
        // starts at that sale count with three decimals instead.
        ReDetail insertReDetail = getBaseReDetail(dlMenu, reOrder, (isBakedConfigMenu && dlMenu.isWeight &&
                        !StringUtil.getValue(dlMenu.saleCount).trim().isEmpty()) ?
                        StringUtil.getDecimalValue(dlMenu.saleCount, 3) : selectQuantity, specUnit,
                specPrice, categoryName, isOrderCategoryDis);


        ReDetail redetail = ReOrderDBCUDUtil.insertNewReDetail(context, insertReDetail, StringUtil.getValue(reOrder.locationId),
                reOrder.shopOrderId, StringUtil.getValue(reOrder.addNum), insertReDetail.isWeight);

        if (redetail != null) {
            // currentDetailIsMlst looks up stored set-meal items for the new row. For each one it
            // inserts a component row into the database and at the top of reDetails, pointing at
            // this row's id.
            boolean hasLoadMealMenu = currentDetailIsMlst(context, reDetails, redetail, reOrder);


            boolean isCheckRepeatMealMenu = hasLoadMealMenu;
            if (isCheckRepeatMealMenu) {
                // For a set meal, the first row is deleted and inserted again at quantity 1, then
                // marked as a parent (mnty 2). The components were created with the deleted row's
                // id, so each one whose parentMenuId and parentDetailId match that row is
                // re-pointed to the new id and saved.
                ReOrderDBCUDUtil.deleteReDetail(context, redetail);
                ReDetail baseReDetail = getBaseReDetail(dlMenu, reOrder, BigDecimal.ONE, specUnit,
                        specPrice, categoryName, isOrderCategoryDis);
                ReDetail resultDetail = ReOrderDBCUDUtil.insertNewReDetail(context, baseReDetail, StringUtil.getValue(reOrder.locationId),
                        reOrder.shopOrderId, StringUtil.getValue(reOrder.addNum), baseReDetail.isWeight);

                if (resultDetail != null) {
                    resultDetail.mnty = 2;
                    resultDetail.quantity = BigDecimal.ONE;
                    resultDetail.amount = resultDetail.price.multiply(resultDetail.quantity);
                    resultDetail.isSync = false;
                    resultDetail.isModify = true;
                    ReOrderDBCUDUtil.updateReDetailData(context, resultDetail);
                    for (ReDetail mlstReDetail : reDetails) {
                        if (mlstReDetail != null && mlstReDetail.mnty != null && mlstReDetail.mnty == 3 &&
                                StringUtil.getValue(mlstReDetail.parentMenuId).equals(StringUtil.getValue(redetail.menuId)) &&
                                StringUtil.getValue(mlstReDetail.parentDetailId).equals(StringUtil.getValue(redetail.id))) {
                            mlstReDetail.parentDetailId = StringUtil.getValue(resultDetail.id);
                            ReOrderDBCUDUtil.updateReDetailData(context, mlstReDetail);
                        }
                    }
                    redetail = resultDetail;
                }
            }

            // A plain line is appended only when the list is shorter than detailItemPos, and the
            // new size is returned. Otherwise, and for every set meal, the line goes to index 0,
            // above its component rows, and 0 is returned. A failed insert returns 0 without
            // changing the list.
            if (reDetails.size() < detailItemPos && !hasLoadMealMenu) {
                reDetails.add(reDetails.size(), redetail);
                return reDetails.size();
            } else {
                reDetails.add(0, redetail);
                return 0;
            }

        }
        return 0;
    }

    /**
     * Adds selectQuantity of a menu item whose set-meal choices are selectMlsts. An existing line
     * with the same menu, unit and addNum is increased; for set meals the component choices must
     * also match. Otherwise new component rows and a new parent row are inserted. selectQuantity
     * goes straight into new BigDecimal, so it must be a numeric string.
     */
    public static int addReOrderDetail(Context context, ArrayList<ReDetail> reDetails,
                                       DlMenu dlMenu, ArrayList<Mlst> selectMlsts,
                                       String selectQuantity, String unit, String specPrice,
                                       String categoryName, ReOrder reOrder, int detailItemPos,
                                       boolean isXzOrderCategoryDis) {

        ReDetail resultReDetail = null;
        int repeatReDetailItemPos = -1;
        for (int sameDetailItemSize = 0; sameDetailItemSize < reDetails.size(); sameDetailItemSize++) {
            ReDetail dlOrderDetail = reDetails.get(sameDetailItemSize);
            // For a set-meal line, isNotSameMeal compares its stored components with the expanded
            // selection. The parent merges only when ids, units and quantities all agree.
            if (dlOrderDetail.menuId.equalsIgnoreCase(dlMenu.menuId) &&
                    (dlOrderDetail.addNum == null ||
                            reOrder.addNum == null ||
                            dlOrderDetail.addNum.intValue() == reOrder.addNum.intValue()) &&
                    dlOrderDetail.unit.equalsIgnoreCase(unit) && dlOrderDetail.mnty != 3 && !(
                    dlOrderDetail.mnty == 2 &&
                            isNotSameMeal(reDetails, selectMlsts, dlOrderDetail)
            )) {

                if (!StringUtil.getBooleanValue(dlOrderDetail.isWeight)) {
                    // Counted items cut the sum to an integer; weighed items add exactly. Example:
                    // 2 plus "1.5" gives 3 on a counted line and 3.5 on a weighed one.
                    dlOrderDetail.quantity = new BigDecimal(dlOrderDetail.quantity
                            .add(new BigDecimal(selectQuantity)).intValue());
                } else {
                    dlOrderDetail.quantity = dlOrderDetail.quantity.add(new BigDecimal(selectQuantity));
                }
                dlOrderDetail.amount = dlOrderDetail.price.multiply(dlOrderDetail.quantity);
                dlOrderDetail.isSync = false;
                dlOrderDetail.isModify = true;
                ReOrderDBCUDUtil.updateReDetailData(context, dlOrderDetail);

                String userName = SPUtil.getSPData("UserName");
                LibraryDBOperateUtil.insertNewReLog(context, StringUtil.getValue(reOrder.locationId),
                        reOrder, userName, OperateType.DETAIL_QUANTITY_UNIT_EDIT.getValue(),
                        "\u5546\u54c1\u6570\u91cf\u7f16\u8f91", dlOrderDetail, StringUtil
                                .getDecimalStrValue(dlOrderDetail.amount), "");

                resultReDetail = new ReDetail(dlOrderDetail);
                repeatReDetailItemPos = sameDetailItemSize;
                break;
            }

        }

        if (repeatReDetailItemPos != -1) {
            if (EmptyUtils.isEmpty(reDetails) || EmptyUtils.isEmpty(reDetails.get(repeatReDetailItemPos))) {
                return repeatReDetailItemPos;
            }
            reDetails.remove(repeatReDetailItemPos);
            // For a set-meal parent, its component rows are pulled out of the list as well, so the
            // whole group moves together. These are the mnty 3 rows with the parent's addNum, id
            // and menu id. Each copy is added at index 0, which reverses their order.
            ArrayList<ReDetail> mealMenuMlstReDetails = new ArrayList<>();
            if (!EmptyUtils.isEmpty(resultReDetail.mnty) && resultReDetail.mnty == 2) {
                Iterator<ReDetail> itr = reDetails.iterator();
                while (itr.hasNext()) {
                    ReDetail removeReDetail = itr.next();
                    if (!EmptyUtils.isEmpty(removeReDetail) &&
                            !EmptyUtils.isEmpty(removeReDetail.mnty) &&
                            removeReDetail.mnty == 3 &&
                            !EmptyUtils.isEmpty(removeReDetail.addNum) &&
                            removeReDetail.addNum.intValue() == resultReDetail.addNum.intValue() &&
                            !EmptyUtils.isEmpty(removeReDetail.parentDetailId) &&
                            StringUtil.getIntValue(removeReDetail.parentDetailId) == resultReDetail.id.intValue() &&
                            !EmptyUtils.isEmpty(removeReDetail.parentMenuId) &&
                            !StringUtil.getValue(removeReDetail.parentMenuId).trim().isEmpty() &&
                            StringUtil.getValue(removeReDetail.parentMenuId)
                                    .equals(StringUtil.getValue(resultReDetail.menuId))) {
                        mealMenuMlstReDetails.add(0, new ReDetail(removeReDetail));
                        itr.remove();
                    }
                }
            }

            // Appending puts the reversed components first and the parent last, then returns the
            // new size. Inserting at detailItemPos puts each component at that index and then the
            // parent at the same index. The parent therefore sits directly above its components,
            // and the second reversal restores their original order.
            if (reDetails.size() < detailItemPos) {
                if (!EmptyUtils.isEmpty(resultReDetail.mnty) &&
                        resultReDetail.mnty == 2 && !EmptyUtils.isEmpty(mealMenuMlstReDetails)) {
                    for (ReDetail baseReDetail : mealMenuMlstReDetails) {
                        reDetails.add(reDetails.size(), baseReDetail);
                    }
                }
                reDetails.add(reDetails.size(), resultReDetail);
                return reDetails.size();
            } else {
                if (!EmptyUtils.isEmpty(resultReDetail.mnty) &&
                        resultReDetail.mnty == 2 && !EmptyUtils.isEmpty(mealMenuMlstReDetails)) {
                    for (ReDetail baseReDetail : mealMenuMlstReDetails) {
                        reDetails.add(detailItemPos, baseReDetail);
                    }
                }
                reDetails.add(detailItemPos, resultReDetail);
                return detailItemPos;
            }
        }

        // New path: component rows are inserted first, one per chosen group or per chosen
        // sub-item, and added to the top of reDetails. They have no parentDetailId yet because the
        // parent row does not exist.
        ArrayList<ReDetail> mealMenuMlstReDetails = handleMealMenuMlst(context, reDetails,
                categoryName, selectMlsts, dlMenu, reOrder);

        ReDetail insertReDetail = getBaseReDetail(dlMenu, reOrder, new BigDecimal(selectQuantity), unit,
                specPrice, categoryName, isXzOrderCategoryDis);


        ReDetail redetail = ReOrderDBCUDUtil.insertNewReDetail(context, insertReDetail, StringUtil.getValue(reOrder.locationId),
                reOrder.shopOrderId, StringUtil.getValue(reOrder.addNum), insertReDetail.isWeight);

        if (redetail != null) {
            // In this path the saved line is always turned into a set-meal parent, even with an
            // empty selection. Its quantity is forced to 1 whatever selectQuantity was, and the
            // amount is recomputed from that.
            redetail.mnty = 2;
            redetail.quantity = BigDecimal.ONE;
            redetail.amount = redetail.price.multiply(redetail.quantity);
            redetail.isSync = false;
            redetail.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(context, redetail);

            // The parent id is known only now. It is set on the component rows that
            // handleMealMenuMlst returned, and each one is written back.
            for (ReDetail baseReDetail : mealMenuMlstReDetails) {
                if (!EmptyUtils.isEmpty(baseReDetail)) {
                    baseReDetail.parentDetailId = StringUtil.getValue(redetail.id);
                    ReOrderDBCUDUtil.updateReDetailData(context, baseReDetail);
                }
            }
            // The parent goes to index 0, above the component rows just added, and the new path
            // returns 0.
            reDetails.add(0, redetail);
        }

        return 0;
    }

    /**
     * Returns false only when the existing parent's stored components and the selection describe
     * the same meal. It returns true when either side is empty, or when the counts differ after
     * getFinalSelectMlsts expands the sub-items. Otherwise both sides are sorted by menu id and
     * compared pair by pair on id, unit and quantity; any blank or differing value counts as a
     * difference.
     */
    private static boolean isNotSameMeal(ArrayList<ReDetail> reDetails,
                                         ArrayList<Mlst> selectMlsts,
                                         ReDetail dlOrderDetail) {
        ArrayList<ReDetail> mlstReDetails = getMlstReDetails(reDetails, dlOrderDetail);

        if (EmptyUtils.isEmpty(mlstReDetails)) {
            return true;
        }


        if (EmptyUtils.isEmpty(selectMlsts)) {

            return true;
        }

        // Sorting works on new lists, so neither reDetails nor the caller's selection list is
        // reordered.
        ArrayList<ReDetail> handleRedetails = new ArrayList<>(mlstReDetails);
        ArrayList<Mlst> handleSelectMlsts = getFinalSelectMlsts(selectMlsts);
        if (handleRedetails.size() != handleSelectMlsts.size()) {

            return true;
        }


        Collections.sort(handleRedetails, (rd1, rd2) -> rd1.menuId.compareTo(rd2.menuId));
        Collections.sort(handleSelectMlsts, (mlst1, mlst2) -> mlst1.MSMI.compareTo(mlst2.MSMI));


        boolean isSame = true;
        for (int redetailSize = 0; redetailSize < handleRedetails.size(); redetailSize++) {
            ReDetail reDetail = handleRedetails.get(redetailSize);

            if (redetailSize >= handleSelectMlsts.size()) {
                isSame = false;
                break;
            }

            Mlst mlst = handleSelectMlsts.get(redetailSize);
            if (StringUtil.getValue(reDetail.menuId).trim().isEmpty() ||
                    StringUtil.getValue(mlst.MSMI).trim().isEmpty() ||
                    !StringUtil.getValue(reDetail.menuId)
                            .equals(StringUtil.getValue(mlst.MSMI))) {
                isSame = false;
                break;
            }
            if (StringUtil.getValue(reDetail.unit).trim().isEmpty() ||
                    StringUtil.getValue(mlst.MSMU).trim().isEmpty() ||
                    !StringUtil.getValue(reDetail.unit)
                            .equals(StringUtil.getValue(mlst.MSMU))) {
                isSame = false;
                break;
            }
            // Quantities are compared by numeric value, so 1 and 1.00 count as equal.
            if (EmptyUtils.isEmpty(reDetail.quantity) ||
                    EmptyUtils.isEmpty(mlst.MSQT) ||
                    reDetail.quantity.compareTo(mlst.MSQT) != 0) {
                isSame = false;
                break;
            }
        }

        return !isSame;
    }

    /**
     * Flattens the selection the same way handleMealMenuMlst creates rows. A group with chosen
     * sub-items becomes one new Mlst per sub-item, carrying the sub-item's id and unit and the
     * group's quantity; a group without sub-items is kept as it is. Null entries are dropped.
     * Example: a group with quantity 2 and sub-items A and B yields two entries, A and B, each
     * with quantity 2.
     */
    private static ArrayList<Mlst> getFinalSelectMlsts(ArrayList<Mlst> selectMlsts) {
        ArrayList<Mlst> handleMlsts = new ArrayList<>();
        for (Mlst beforeMlst : selectMlsts) {
            if (EmptyUtils.isEmpty(beforeMlst)) {
                continue;
            }

            if (!EmptyUtils.isEmpty(beforeMlst.selectMsbumis)) {
                for (DlMsbumi selectMsbumi : beforeMlst.selectMsbumis) {
                    if (EmptyUtils.isEmpty(selectMsbumi)) {
                        continue;
                    }
                    Mlst lastMlst = new Mlst();
                    lastMlst.MSMI = selectMsbumi.MSSMI;
                    lastMlst.MSMU = selectMsbumi.MSSMU;
                    lastMlst.MSQT = beforeMlst.MSQT;
                    lastMlst.selectMsbumis = new ArrayList<>();
                    lastMlst.msbumiList = new ArrayList<>();
                    handleMlsts.add(lastMlst);
                }
            } else {
                handleMlsts.add(beforeMlst);
            }
        }
        return handleMlsts;
    }

    /**
     * Collects the component rows (mnty 3) of parentReDetail. A row counts when it has the same
     * addNum, a non-blank parentMenuId equal to the parent's menu id, and a parentDetailId whose
     * integer value equals the parent's id. parentReDetail.addNum must be non-null once any
     * component row reaches that test.
     */
    private static ArrayList<ReDetail> getMlstReDetails(ArrayList<ReDetail> reDetails,
                                                        ReDetail parentReDetail) {
        ArrayList<ReDetail> mealMenuMlstReDetails = new ArrayList<>();
        if (!EmptyUtils.isEmpty(reDetails)) {
            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(parentReDetail) &&
                        !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3 &&
                        !EmptyUtils.isEmpty(reDetail.addNum) &&
                        reDetail.addNum.intValue() == parentReDetail.addNum.intValue() &&
                        !EmptyUtils.isEmpty(reDetail.parentMenuId) &&
                        !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty() &&
                        StringUtil.getValue(reDetail.parentMenuId).equals(parentReDetail.menuId) &&
                        !EmptyUtils.isEmpty(reDetail.parentDetailId) &&
                        !StringUtil.getValue(reDetail.parentDetailId).trim().isEmpty() &&
                        !EmptyUtils.isEmpty(parentReDetail.id) &&
                        !StringUtil.getValue(parentReDetail.id).trim().isEmpty() &&
                        StringUtil.getIntValue(reDetail.parentDetailId) == parentReDetail.id.intValue()) {
                    mealMenuMlstReDetails.add(reDetail);
                }
            }
        }
        return mealMenuMlstReDetails;
    }

    /**
     * Builds an unsaved plain line (mnty 1, status new) for a menu item at the given unit and unit
     * price. The amount is price times quantity, and the cost comes from the matching unit slot.
     * The row is flagged modified and unsynced so that a later save sends it.
     */
    public static ReDetail getBaseReDetail(DlMenu dlMenu,
                                           ReOrder reOrder,
                                           BigDecimal selectQuantity,
                                           String unit, String specPrice, String categoryName,
                                           boolean isOrderCategoryDis) {
        ReDetail redetail = new ReDetail();

        redetail.categoryId = dlMenu.categoryId;
        redetail.categoryName = categoryName;
        redetail.menuId = dlMenu.menuId;
        redetail.menuName = dlMenu.name;
        // specPrice is parsed with StringUtil.getDecimalValue, and oldPrice and lastEditPrice
        // start out equal to it.
        redetail.price = StringUtil.getDecimalValue(specPrice);
        redetail.oldPrice = redetail.price;
        redetail.lastEditPrice = redetail.price;
        redetail.unit = unit;
        redetail.mnty = 1;
        redetail.type = 0;
        redetail.status = DetailStatus.DETAIL_NEW.getValue();

        redetail.quantity = selectQuantity;
        redetail.amount = redetail.price.multiply(redetail.quantity);
        if (reOrder != null) {
            redetail.tableId = reOrder.tableId;
            redetail.orderType = reOrder.orderType;
            // The order-discount share is (1 − order discount) × amount; for example, discount 0.9
            // on an amount of 20 gives 2. Without an order, the table, order type and discount
            // fields are left unset.
            redetail.orderDis = reOrder.discount;
            redetail.orderDsAm = StringUtil.getDecimalValue(BigDecimal.ONE
                    .subtract(redetail.orderDis).multiply(redetail.amount));
        }

        redetail.hurryMenuNum = 0;
        redetail.wakeMenuNum = 0;
        redetail.orderNum = BigDecimal.ZERO;
        redetail.cancelNum = BigDecimal.ZERO;
        redetail.factAmount = redetail.amount;
        redetail.dsAmount = BigDecimal.ZERO;
        redetail.priceDsAm = BigDecimal.ZERO;
        redetail.singleDsAm = BigDecimal.ZERO;
        redetail.chargeback = BigDecimal.ZERO;

        redetail.costPrice = StringUtil.getDecimalValue(getSpecCost(dlMenu, StringUtil.getValue(unit)));

        redetail.isChargeback = false;
        redetail.posId = SPUtil.getSPData("PosId");
        redetail.discountType = 0;
        redetail.detailDSType = 0;
        redetail.vipPrice = 0;
        redetail.preType = 0;

        redetail.isSync = false;
        redetail.isOrderSync = false;
        redetail.isModify = true;
        redetail.isWeight = dlMenu.isWeight;
        // dlMenu.isSpecial is read directly here, so it must be non-null; the isCanDis test below
        // reads it through StringUtil.getValue.
        redetail.isSpecial = dlMenu.isSpecial.equalsIgnoreCase("1");
        redetail.scsn = StringUtil.getIntValue(dlMenu.scCode);
        redetail.cookMode = "";
        redetail.memo = "";
        redetail.otherMemo = "";

        redetail.discount = BigDecimal.ONE;
        // isCanDis needs three things: a menu isDiscount of "1", a caller category flag of true,
        // and a menu isSpecial of "0".
        redetail.isCanDis = StringUtil.getValue(dlMenu.isDiscount).equalsIgnoreCase("1") &&
                isOrderCategoryDis && StringUtil.getValue(dlMenu.isSpecial).equalsIgnoreCase("0");

        redetail.createTime = TimeUtils.getCurTimeString();
        redetail.updateTime = TimeUtils.getCurTimeString();
        return redetail;
    }

    /**
     * Builds an unsaved component row (mnty 3) for a stored set-meal item under a parent that is
     * already saved. The name gets a "*" prefix, price and amount are zero, and the quantity comes
     * from the item. Category, addNum and both parent ids are copied from the parent, so the row
     * points at whatever id originReDetail has at that moment.
     */
    public static ReDetail getBaseReDetail(Mlst mlst, ReDetail originReDetail) {
        ReDetail redetail = new ReDetail();
        redetail.categoryId = originReDetail.categoryId;
        redetail.categoryName = originReDetail.categoryName;
        redetail.menuId = mlst.MSMI;
        redetail.menuName = "*" + mlst.MSMN;
        redetail.price = BigDecimal.ZERO;
        redetail.oldPrice = redetail.price;
        redetail.unit = mlst.MSMU;
        redetail.quantity = StringUtil.getDecimalValue(mlst.MSQT);
        redetail.mnty = 3;
        redetail.type = 0;
        redetail.isWeight = false;
        redetail.amount = BigDecimal.ZERO;
        redetail.status = DetailStatus.DETAIL_NEW.getValue();

        redetail.parentMenuId = originReDetail.menuId;
        redetail.parentDetailId = StringUtil.getValue(originReDetail.id);
        redetail.addNum = originReDetail.addNum;
        redetail.createTime = TimeUtils.getCurTimeString();
        redetail.updateTime = TimeUtils.getCurTimeString();

        redetail.isLock = false;
        redetail.isOrderSync = false;
        return redetail;
    }

    /**
     * Same component row, but for a parent that is not saved yet. parentMenuId and addNum come
     * from the menu and the order, and parentDetailId stays empty for the caller to fill once the
     * parent has an id.
     */
    private static ReDetail getBaseReDetail(ReOrder reOrder, Mlst mlst, DlMenu dlMenu, String categoryName) {
        ReDetail reDetail = new ReDetail();
        reDetail.categoryId = dlMenu.categoryId;
        reDetail.categoryName = categoryName;
        reDetail.menuId = mlst.MSMI;
        reDetail.menuName = "*" + mlst.MSMN;
        reDetail.price = BigDecimal.ZERO;
        reDetail.oldPrice = reDetail.price;
        reDetail.unit = mlst.MSMU;
        reDetail.quantity = StringUtil.getDecimalValue(mlst.MSQT);
        reDetail.mnty = 3;
        reDetail.type = 0;
        reDetail.isWeight = false;
        reDetail.amount = BigDecimal.ZERO;
        reDetail.status = DetailStatus.DETAIL_NEW.getValue();

        reDetail.parentMenuId = dlMenu.menuId;
        reDetail.addNum = reOrder.addNum;
        reDetail.createTime = TimeUtils.getCurTimeString();
        reDetail.updateTime = TimeUtils.getCurTimeString();

        reDetail.isLock = false;
        reDetail.isOrderSync = false;
        return reDetail;
    }

    /**
     * Variant for a chosen sub-item of a set-meal group: id, name and unit come from the sub-item,
     * while the quantity comes from the group. This matches how getFinalSelectMlsts flattens a
     * selection, so the two can be compared.
     */
    private static ReDetail
    getBaseReDetail(ReOrder reOrder, Mlst mlst, DlMsbumi dlMsbumi, DlMenu dlMenu, String categoryName) {
        ReDetail reDetail = new ReDetail();
        reDetail.categoryId = dlMenu.categoryId;
        reDetail.categoryName = categoryName;
        reDetail.menuId = dlMsbumi.MSSMI;
        reDetail.menuName = "*" + dlMsbumi.MSSMN;
        reDetail.price = BigDecimal.ZERO;
        reDetail.oldPrice = reDetail.price;
        reDetail.unit = dlMsbumi.MSSMU;
        reDetail.quantity = StringUtil.getDecimalValue(mlst.MSQT);
        reDetail.mnty = 3;
        reDetail.type = 0;
        reDetail.isWeight = false;
        reDetail.amount = BigDecimal.ZERO;
        reDetail.status = DetailStatus.DETAIL_NEW.getValue();

        reDetail.parentMenuId = dlMenu.menuId;
        reDetail.addNum = reOrder.addNum;
        reDetail.createTime = TimeUtils.getCurTimeString();
        reDetail.updateTime = TimeUtils.getCurTimeString();

        reDetail.isLock = false;
        reDetail.isOrderSync = false;
        return reDetail;
    }

    /**
     * Turns a takeout item into a line marked as already synced (isSync true, isModify false),
     * timed at the order's creation time. Price, quantity, amount and discount come from the
     * takeout item. Category, cost and discount rights come from the menu; the menu also supplies
     * the name, unit and scsn where the item lacks them.
     */
    public static ReDetail getBaseReDetail(Context context, TOMenu toMenu,
                                           DlMenu dlMenu, ReOrder reOrder,
                                           boolean isOrderCategoryDis,
                                           boolean isRefundSure) {
        ReDetail redetail = new ReDetail();
        redetail.menuId = toMenu.menuId;
        redetail.categoryId = StringUtil.getValue(dlMenu.categoryId);
        DlCategory dlCategory = DlCategoryDBQueryUtil
                .getDlCategoryById(context, StringUtil.getValue(dlMenu.categoryId));
        redetail.categoryName = !EmptyUtils.isEmpty(dlCategory) ?
                StringUtil.getValue(dlCategory.name) : "";
        // The name falls back from the menu's name to the item's menuName, then to its name, and
        // finally to a fixed placeholder.
        if (!EmptyUtils.isEmpty(dlMenu) && !StringUtil.getValue(dlMenu.name).isEmpty()) {
            redetail.menuName = StringUtil.getValue(dlMenu.name);
        } else {
            if (!StringUtil.getValue(toMenu.menuName).trim().isEmpty()) {
                redetail.menuName = StringUtil.getValue(toMenu.menuName);
            } else {
                if (!StringUtil.getValue(toMenu.name).trim().isEmpty()) {
                    redetail.menuName = StringUtil.getValue(toMenu.name);
                } else {
                    redetail.menuName = "无此菜";
                }
            }
        }

        // toMenu.price goes straight into new BigDecimal, so it must be a numeric string.
        redetail.price = new BigDecimal(toMenu.price);
        redetail.oldPrice = redetail.price;
        redetail.lastEditPrice = redetail.price;

        // The takeout unit is used only when one is given and dlMenu is empty. Otherwise the unit
        // is found on the menu by matching the price text; see getSpecUnit.
        if (StringUtil.getValue(toMenu.unit).trim().isEmpty()) {
            redetail.unit = getSpecUnit(dlMenu, StringUtil.getValue(toMenu.price));
        } else if (!EmptyUtils.isEmpty(dlMenu)) {
            redetail.unit = getSpecUnit(dlMenu, StringUtil.getValue(toMenu.price));
        } else {
            redetail.unit = toMenu.unit;
        }

        // toMenu.mnty must parse as an integer.
        redetail.mnty = Integer.parseInt(toMenu.mnty);

        redetail.type = isRefundSure ? 1 : 0;

        // A confirmed refund sets type 1 and the refund status. Otherwise a paid-off order gives
        // the settled status and any other order gives the ordering status.
        if (isRefundSure) {
            redetail.status = DetailStatus.DETAIL_REFUND.getValue();
        } else {
            if (reOrder.isPayoff) {
                redetail.status = DetailStatus.DETAIL_STEELE.getValue();
            } else {
                redetail.status = DetailStatus.DETAIL_ORDERING.getValue();
            }
        }

        redetail.quantity = StringUtil.getDecimalValue(toMenu.num);
        // An amount that reads as zero is replaced by price × quantity; for example, price 12 and
        // num 3 give 36.
        if (StringUtil.getDecimalValue(toMenu.amount).compareTo(BigDecimal.ZERO) == 0) {
            redetail.amount = StringUtil.getDecimalValue(toMenu.price).multiply(StringUtil.getDecimalValue(toMenu.num));
        } else {
            redetail.amount = StringUtil.getDecimalValue(toMenu.amount);
        }

        boolean isOrderMenuSpecial = StringUtil.getValue(dlMenu.isSpecial).equalsIgnoreCase("1");

        redetail.isCanDis = StringUtil.getValue(dlMenu.isDiscount).equalsIgnoreCase("1") &&
                isOrderCategoryDis && !isOrderMenuSpecial;

        if (reOrder != null) {
            redetail.locationId = StringUtil.getValue(reOrder.locationId);
            redetail.tableId = reOrder.tableId;
            redetail.orderType = reOrder.orderType;
            redetail.discountType = reOrder.discountType;
            redetail.orderDis = reOrder.discount;

            // The order-discount share applies when the line is discountable, or when the order's
            // discountType is "1" and the menu is not special. For example, discount 0.8 on an
            // amount of 50 gives 10.
            if ((!isOrderMenuSpecial &&
                    StringUtil.getValue(redetail.discountType).trim().equals("1")) ||
                    redetail.isCanDis) {
                redetail.orderDsAm = StringUtil.getDecimalValue(BigDecimal.ONE.subtract(redetail.orderDis).multiply(redetail.amount));
            } else {
                redetail.orderDsAm = BigDecimal.ZERO;
            }
        }

        redetail.hurryMenuNum = 0;
        redetail.wakeMenuNum = 0;
        redetail.orderNum = StringUtil.getDecimalValue(toMenu.num, 3);
        redetail.cancelNum = BigDecimal.ZERO;
        redetail.factAmount = redetail.amount;
        redetail.dsAmount = StringUtil.getDecimalValue(toMenu.dsAmount);

        redetail.costPrice = StringUtil.getDecimalValue(getSpecCost(dlMenu, toMenu));
        redetail.posId = StringUtil.getValue(reOrder.posId);
        redetail.priceDsAm = BigDecimal.ZERO;
        redetail.singleDsAm = BigDecimal.ZERO;
        redetail.discount = BigDecimal.ONE;
        redetail.detailDSType = 0;

        redetail.isChargeback = isRefundSure;
        // A refund books the whole amount as chargeback.
        redetail.chargeback = isRefundSure ? StringUtil.getDecimalValue(redetail.amount) : BigDecimal.ZERO;
        redetail.preType = 0;
        redetail.vipPrice = 0;

        redetail.isSync = true;
        redetail.isModify = false;
        redetail.isOrderSync = false;
        redetail.isWeight = dlMenu.isWeight;
        redetail.isSpecial = isOrderMenuSpecial;
        // scsn prefers the takeout value and falls back to the menu's scCode.
        if (StringUtil.getValue(toMenu.scsn).trim().isEmpty()) {
            redetail.scsn = StringUtil.getIntValue(dlMenu.scCode);
        } else {
            redetail.scsn = StringUtil.getIntValue(toMenu.scsn);
        }
        redetail.cookMode = getTOMenuCookMode(context, toMenu.cookMode);
        // When a description is present it becomes memo, and the takeout memo moves to otherMemo.
        if (StringUtil.getValue(toMenu.describe).trim().isEmpty()) {
            redetail.memo = StringUtil.getValue(toMenu.memo);
            redetail.otherMemo = "";
        } else {
            redetail.memo = StringUtil.getValue(toMenu.describe);
            redetail.otherMemo = StringUtil.getValue(toMenu.memo);
        }
        redetail.createTime = StringUtil.getValue(reOrder.createTime);
        redetail.updateTime = StringUtil.getValue(reOrder.createTime);
        return redetail;
    }

    /**
     * Turns a takeout set-meal component into a line under a parent that is already built.
     * Location, table, order type, status, addNum, times and posId come from the parent, and
     * parentDetailId from the parent's id. Price and amount come from the takeout item, and no
     * order discount applies.
     */
    public static ReDetail getBaseReDetail(Context context, TOMenu toMenuMlst,
                                           DlMenu dlMenuMlst, ReDetail MlstParentReDetail,
                                           boolean isRefundSure) {
        ReDetail redetail = new ReDetail();
        redetail.locationId = MlstParentReDetail.locationId;
        redetail.categoryId = StringUtil.getValue(dlMenuMlst.categoryId);

        DlCategory dlCategory = DlCategoryDBQueryUtil
                .getDlCategoryById(context, StringUtil.getValue(dlMenuMlst.categoryId));
        redetail.categoryName = !EmptyUtils.isEmpty(dlCategory) ?
                StringUtil.getValue(dlCategory.name) : "";

        redetail.menuId = toMenuMlst.menuId;
        redetail.menuName = "*" + StringUtil.getValue(dlMenuMlst.name);

        redetail.price = StringUtil.getDecimalValue(toMenuMlst.price);
        redetail.oldPrice = redetail.price;
        redetail.lastEditPrice = redetail.price;
        redetail.unit = toMenuMlst.unit;

        redetail.mnty = Integer.parseInt(toMenuMlst.mnty);
        redetail.quantity = StringUtil.getDecimalValue(toMenuMlst.num);

        redetail.type = 0;
        redetail.status = MlstParentReDetail.status;
        // This isWeight value is overwritten further down by the menu's flag, which is the value
        // the row keeps.
        redetail.isWeight = false;

        redetail.amount = StringUtil.getDecimalValue(toMenuMlst.amount);
        redetail.isCanDis = false;
        redetail.tableId = MlstParentReDetail.tableId;
        redetail.orderType = MlstParentReDetail.orderType;

        redetail.discountType = 0;
        redetail.orderDis = BigDecimal.ZERO;
        redetail.orderDsAm = BigDecimal.ZERO;
        redetail.parentMenuId = MlstParentReDetail.menuId;
        redetail.parentDetailId = StringUtil.getValue(MlstParentReDetail.id);
        redetail.addNum = MlstParentReDetail.addNum;

        redetail.createTime = StringUtil.getValue(MlstParentReDetail.createTime);
        redetail.updateTime = StringUtil.getValue(MlstParentReDetail.createTime);
        redetail.isLock = false;

        redetail.hurryMenuNum = 0;
        redetail.wakeMenuNum = 0;
        redetail.orderNum = StringUtil.getDecimalValue(toMenuMlst.num, 3);
        redetail.cancelNum = BigDecimal.ZERO;
        redetail.factAmount = redetail.amount;
        redetail.dsAmount = StringUtil.getDecimalValue(toMenuMlst.dsAmount);

        redetail.costPrice = StringUtil.getDecimalValue(getSpecCost(dlMenuMlst, toMenuMlst));
        redetail.posId = StringUtil.getValue(MlstParentReDetail.posId);
        redetail.priceDsAm = BigDecimal.ZERO;
        redetail.singleDsAm = BigDecimal.ZERO;
        redetail.discount = BigDecimal.ONE;
        redetail.detailDSType = 0;

        redetail.isChargeback = isRefundSure;
        redetail.chargeback = isRefundSure ? StringUtil.getDecimalValue(redetail.amount) : BigDecimal.ZERO;
        redetail.preType = 0;
        redetail.vipPrice = 0;

        redetail.isSync = true;
        redetail.isModify = false;
        redetail.isOrderSync = false;
        redetail.isWeight = dlMenuMlst.isWeight;
        redetail.isSpecial = false;
        redetail.scsn = StringUtil.getIntValue(toMenuMlst.scsn);
        redetail.cookMode = getTOMenuCookMode(context, toMenuMlst.cookMode);
        redetail.memo = StringUtil.getValue(toMenuMlst.describe);
        redetail.otherMemo = StringUtil.getValue(toMenuMlst.memo);
        return redetail;
    }

    /**
     * Turns takeout cook modes into a comma-separated list of annotation names looked up in the
     * database. Entries without a noteId or menuId, or with no matching annotation, are skipped.
     * Example: two found names A and B give "A,B"; an empty array gives "".
     */
    private static String getTOMenuCookMode(Context context, DlCookMode[] cookModes) {
        StringBuilder resultCookModes = new StringBuilder();
        if (EmptyUtils.isEmpty(cookModes)) {
            return resultCookModes.toString();
        }
        for (DlCookMode cookMode : cookModes) {
            if (EmptyUtils.isEmpty(cookMode) ||
                    StringUtil.getValue(cookMode.noteId).trim().isEmpty() ||
                    StringUtil.getValue(cookMode.menuId).trim().isEmpty()) {
                continue;
            }

            DlAnnotate dlAnnotate = DlMenuDBQueryUtil.getCookModeAnnotateById(context, StringUtil.getValue(cookMode.noteId),
                    StringUtil.getValue(cookMode.annotateTypeId));
            if (!EmptyUtils.isEmpty(dlAnnotate)) {
                // A comma is added only between names and never twice in a row. While the text is
                // still blank nothing is added, so an empty first name leaves no leading comma.
                if (!resultCookModes.toString().trim().isEmpty() &&
                        !resultCookModes.toString().endsWith(",")) {
                    resultCookModes.append(",");
                }
                resultCookModes.append(StringUtil.getValue(dlAnnotate.name));
            }

        }
        return resultCookModes.toString();
    }

    /**
     * Picks the price slot whose unit matches, ignoring case: Unit1 gives Price1, Unit2 gives
     * Price2 and Unit3 gives Price3. A null menu gives "", an empty unit gives Price1 through
     * StringUtil.getValue, and an unmatched unit gives Price1 as stored. Example: Unit2 "kg" and
     * unit "KG" give Price2.
     */
    public static String getSpecPrice(DlMenu dlMenu, String unit) {
        if (dlMenu == null) {
            return "";
        }

        if (EmptyUtils.isEmpty(unit)) {
            return StringUtil.getValue(dlMenu.Price1);
        }

        String selelctPrice = dlMenu.Price1;

        if (!EmptyUtils.isEmpty(dlMenu.Unit1) && unit.equalsIgnoreCase(dlMenu.Unit1)) {
            selelctPrice = dlMenu.Price1;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit2) && unit.equalsIgnoreCase(dlMenu.Unit2)) {
            selelctPrice = dlMenu.Price2;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit3) && unit.equalsIgnoreCase(dlMenu.Unit3)) {
            selelctPrice = dlMenu.Price3;
        }
        return selelctPrice;
    }

    /**
     * The reverse of getSpecPrice: finds the unit whose price text matches, ignoring case. The
     * match is on text, so "12" does not match a stored "12.00" and falls back to Unit1.
     */
    public static String getSpecUnit(DlMenu dlMenu, String price) {
        if (dlMenu == null) {
            return "";
        }

        if (EmptyUtils.isEmpty(price)) {
            return StringUtil.getValue(dlMenu.Unit1);
        }

        String selelctUnit = dlMenu.Unit1;

        if (!EmptyUtils.isEmpty(dlMenu.Price1) && price.equalsIgnoreCase(dlMenu.Price1)) {
            selelctUnit = dlMenu.Unit1;
        } else if (!EmptyUtils.isEmpty(dlMenu.Price2) && price.equalsIgnoreCase(dlMenu.Price2)) {
            selelctUnit = dlMenu.Unit2;
        } else if (!EmptyUtils.isEmpty(dlMenu.Price3) && price.equalsIgnoreCase(dlMenu.Price3)) {
            selelctUnit = dlMenu.Unit3;
        }
        return selelctUnit;
    }

    /**
     * Cost slot for a takeout item's unit, chosen the way getSpecPrice chooses a price. No unit
     * gives Cost1, and a null menu gives "".
     */
    private static String getSpecCost(DlMenu dlMenu, TOMenu toMenu) {
        if (dlMenu == null) {
            return "";
        }
        String menuUnit = StringUtil.getValue(toMenu.unit);

        if (EmptyUtils.isEmpty(menuUnit)) {
            return StringUtil.getValue(dlMenu.Cost1);
        }

        String specCost = dlMenu.Cost1;

        if (!EmptyUtils.isEmpty(dlMenu.Unit1) &&
                menuUnit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit1))) {
            specCost = dlMenu.Cost1;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit2) &&
                menuUnit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit2))) {
            specCost = dlMenu.Cost2;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit3) &&
                menuUnit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit3))) {
            specCost = dlMenu.Cost3;
        }
        return specCost;
    }

    /**
     * Cost slot for a unit, with the same slot order and fallbacks as getSpecPrice.
     */
    private static String getSpecCost(DlMenu dlMenu, String unit) {
        if (dlMenu == null) {
            return "";
        }

        if (EmptyUtils.isEmpty(unit)) {
            return StringUtil.getValue(dlMenu.Cost1);
        }

        String selelctCost = dlMenu.Cost1;

        if (!EmptyUtils.isEmpty(dlMenu.Unit1) &&
                unit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit1))) {
            selelctCost = dlMenu.Cost1;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit2) &&
                unit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit2))) {
            selelctCost = dlMenu.Cost2;
        } else if (!EmptyUtils.isEmpty(dlMenu.Unit3) &&
                unit.equalsIgnoreCase(StringUtil.getValue(dlMenu.Unit3))) {
            selelctCost = dlMenu.Cost3;
        }
        return selelctCost;
    }

    /**
     * Loads the set-meal items stored for redetail. For each one it builds a component row with
     * getBaseReDetail(Mlst, ReDetail), then inserts it into the database and at index 0 of
     * reDetails. Returns true when any item was found; the final check repeats the emptiness test,
     * so reaching it always yields true.
     */
    public static boolean currentDetailIsMlst(Context context, ArrayList<ReDetail> reDetails, ReDetail redetail, ReOrder reOrder) {
        ArrayList<Mlst> mealMenuMlsts = ReOrderDBQueryUtil.getMlstsByDetail(context, redetail);

        if (mealMenuMlsts.isEmpty()) {
            return false;
        }

        for (int mlstPostion = 0; mlstPostion < mealMenuMlsts.size(); mlstPostion++) {
            Mlst mlst = mealMenuMlsts.get(mlstPostion);

            if (mlst != null && redetail != null) {
                ReDetail resultReDetail = getBaseReDetail(mlst, redetail);
                insertMealMenuMlstDetail(context, reDetails, reOrder, resultReDetail, redetail.menuId, redetail.addNum);
            }
        }
        return !mealMenuMlsts.isEmpty();
    }

    /**
     * Inserts one component row per chosen group, or one per chosen sub-item when a group has
     * them, and returns the inserted rows in processing order. A failed insert appears as a null
     * entry. The rows have no parentDetailId, which the second addReOrderDetail sets once the
     * parent is saved. An empty selection inserts nothing.
     */
    public static ArrayList<ReDetail>
    handleMealMenuMlst(Context context, ArrayList<ReDetail> reDetails,
                       String categoryName, ArrayList<Mlst> selectMlsts,
                       DlMenu dlMenu, ReOrder reOrder) {
        ArrayList<ReDetail> mealMenuMlstReDetails = new ArrayList<>();

        if (selectMlsts.isEmpty()) {
            return mealMenuMlstReDetails;
        }


        // The caller's list is sorted in place: sortNo descending, then MSMI descending. Each row
        // is added at index 0 of reDetails, so the last one processed ends up on top. Example:
        // sortNo 1, 2 and 3 are processed as 3, 2, 1 and shown as 1, 2, 3.
        Collections.sort(selectMlsts, (mlst1, mlst2) ->
        {
            if (mlst2.sortNo.compareTo(mlst1.sortNo) != 0) {
                return mlst2.sortNo.compareTo(mlst1.sortNo);
            } else {
                return mlst2.MSMI.compareTo(mlst1.MSMI);
            }
        });

        for (int mlstPosition = 0; mlstPosition < selectMlsts.size(); mlstPosition++) {
            Mlst mlst = selectMlsts.get(mlstPosition);
            if (EmptyUtils.isEmpty(mlst)) {
                continue;
            }

            if (!EmptyUtils.isEmpty(mlst.selectMsbumis)) {
                for (DlMsbumi dlMsbumi : mlst.selectMsbumis) {
                    if (dlMenu != null && dlMsbumi != null) {
                        ReDetail msbumiReDetail = getBaseReDetail(reOrder, mlst, dlMsbumi, dlMenu, categoryName);
                        ReDetail mlstReDetail = insertMealMenuMlstDetail(context, reDetails, reOrder,
                                msbumiReDetail, dlMenu.menuId, reOrder.addNum);
                        mealMenuMlstReDetails.add(mlstReDetail);
                    }
                }
            } else {
                if (dlMenu != null) {
                    ReDetail mlstReDetail = getBaseReDetail(reOrder, mlst, dlMenu,
                            categoryName);
                    ReDetail insertMlstReDetail = insertMealMenuMlstDetail(context, reDetails, reOrder,
                            mlstReDetail, dlMenu.menuId, reOrder.addNum);
                    mealMenuMlstReDetails.add(insertMlstReDetail);
                }
            }

        }

        return mealMenuMlstReDetails;
    }

    /**
     * Saves a component row through ReOrderDBCUDUtil and puts the returned row at index 0 of
     * reDetails. parentMenuId, addNum and the new status are set on the returned object after the
     * insert. In the second addReOrderDetail they are written back when the parent id is stored.
     * Returns null when the insert fails.
     */
    private static ReDetail insertMealMenuMlstDetail(Context context, ArrayList<ReDetail> reDetails, ReOrder reOrder,
                                                     ReDetail reDetail, String menuId, Integer addNum) {
        ReDetail insertSuccessReDetail = ReOrderDBCUDUtil.insertNewReDetail(context,
                reDetail, StringUtil.getValue(reOrder.locationId), reOrder.shopOrderId,
                StringUtil.getValue(reOrder.addNum), reDetail.isWeight);

        if (insertSuccessReDetail != null) {
            insertSuccessReDetail.parentMenuId = menuId;
            insertSuccessReDetail.addNum = addNum;
            insertSuccessReDetail.status = DetailStatus.DETAIL_NEW.getValue();
            reDetails.add(0, insertSuccessReDetail);
        }
        return insertSuccessReDetail;
    }

    /**
     * Sums line amounts after recomputing each one as oldPrice × quantity (three decimals), so
     * lines change in place. Lines with preType 1 keep their amount. Example: oldPrice 12 and
     * quantity 1.5 give 18. preType must be non-null on every line.
     */
    public static BigDecimal getReOrderTotalAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal totalAmount = BigDecimal.ZERO;

        for (int size = 0; size < reDetails.size(); size++) {
            ReDetail redetail = reDetails.get(size);
            if (redetail.preType.intValue() != 1) {
                redetail.amount = StringUtil.getDecimalValue(redetail.oldPrice).multiply(StringUtil.getDecimalValue(redetail.quantity, 3));
            }
            totalAmount = totalAmount.add(redetail.amount);
        }
        return totalAmount;
    }

    /**
     * Refreshes the order's location and totals, then updates the stored order. When the order is
     * missing, recreateReOrder rebuilds it together with its lines. Returns the database result.
     */
    public static boolean updateReOrder(Context context, ReOrder reOrder,
                                        ArrayList<ReDetail> reDetails,
                                        String locationId, boolean isOrder) {
        updateCurrentReOrderInfo(reOrder, reDetails, isOrder);
        boolean result;
        if (ReOrderDBQueryUtil.checkReOrderExist(context, locationId, reOrder.shopOrderId)) {
            result = ReOrderDBCUDUtil.updateReOrderData(context, reOrder, locationId);
        } else {
            result = recreateReOrder(context, reOrder, reDetails, locationId, isOrder);
        }
        return result;
    }

    private static void updateCurrentReOrderInfo(ReOrder reOrder,
                                                 ArrayList<ReDetail> reDetails,
                                                 boolean isOrder) {
        // The location comes from the "SID" preference, which must hold a number for Long.valueOf.
        reOrder.locationId = Long.valueOf(SPUtil.getSPData("SID"));
        // The total is rebuilt from the lines only when it reads as zero. It is clamped at zero
        // when negative and then copied to factAmount.
        if (StringUtil.getDecimalValue(reOrder.amount).compareTo(BigDecimal.ZERO) == 0) {
            reOrder.amount = getReOrderTotalAmount(reDetails);
        }
        if (reOrder.amount.compareTo(BigDecimal.ZERO) < 0) {
            reOrder.amount = BigDecimal.ZERO;
        }
        reOrder.factAmount = reOrder.amount;
    }


    /**
     * Returns amount × discount for discountType 0, amount − discount for type 1, and 0 for any
     * other type, never going below 0. Example: amount 100 with discount 0.8 gives 80 for type 0,
     * and discount 15 gives 85 for type 1. A missing discount or type gives 0.
     */
    public static double getCurrentOrderDiscountFee(ReOrder reOrder) {
        BigDecimal discount = reOrder.discount;
        if (discount == null || reOrder.discountType == null) {
            return 0.0;
        }

        double basDisAm = 0.0;
        switch (reOrder.discountType) {
            case 0:
                basDisAm = reOrder.amount.multiply(reOrder.discount).doubleValue();
                break;
            case 1:
                basDisAm = reOrder.amount.subtract(reOrder.discount).doubleValue();
                break;
            default:
                break;
        }
        if (basDisAm <= 0.0) {
            basDisAm = 0.0;
        }

        return basDisAm;
    }


    /**
     * Inserts a new order header from reOrder's fields, then refreshes and saves its totals. Next
     * it inserts each line under the new order id, clears reDetails and refills it from the
     * database, so the caller ends up holding stored rows. Returns true once the header insert
     * succeeds; failed line inserts are only logged.
     */
    public static boolean recreateReOrder(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String locationId, boolean isOrder) {

        boolean reCreateOrderResult = false;

        Logger.i("\u8ba2\u5355\u4e0d\u5b58\u5728 \u91cd\u65b0\u521b\u5efa==========");
        if (reOrder != null) {

            ReOrder insertOrderResult = ReOrderDBCUDUtil.insertNewReOrder(context, locationId,
                    reOrder.shopOrderId, StringUtil.getValue(reOrder.peopleNum),
                    reOrder.hallName, StringUtil.getValue(reOrder.hallId),
                    StringUtil.getValue(reOrder.tableId), reOrder.tableName,
                    reOrder.palmId, StringUtil.getValue(reOrder.orderType),
                    reOrder.waiter, reOrder.saler);
            if (insertOrderResult != null) {

                // The refresh is applied to the returned header, not to reOrder.
                updateCurrentReOrderInfo(insertOrderResult, reDetails, isOrder);

                ReOrderDBCUDUtil.updateReOrderData(context, insertOrderResult, locationId);

                Logger.e("\u5f53\u524d\u91cd\u5efa\u8ba2\u5355\u4e3a ===> " + insertOrderResult.shopOrderId +
                        "\n  \u8ba2\u5355\u5b50\u9879===> " + reDetails.toString());

                if (reDetails.size() != 0) {
                    for (ReDetail reDetail : reDetails) {
                        boolean reCreateItemResult = ReOrderDBCUDUtil.insertExistingReDetail(context, insertOrderResult.shopOrderId, reDetail);
                        if (!reCreateItemResult) {
                            Logger.e("\u91cd\u5efa\u8ba2\u5355\u63d2\u5165\u8ba2\u5355\u5b50\u9879\u6570\u636e\u5931\u8d25\uff01");
                        }
                    }
                }

                reDetails.clear();

                String shopOrderId = insertOrderResult.shopOrderId;
                ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil
                        .getCurrentReDetails(context, locationId, shopOrderId);
                reDetails.addAll(currentReDetails);

                Logger.i(" recreateAllBasOrder currentBasOrderItems shop_order_id ====> " + shopOrderId +
                        "\n    reDetails ====> " + reDetails.toString());

                reCreateOrderResult = true;
            }
        }
        return reCreateOrderResult;
    }

    /**
     * Deletes the order and then each of its lines. Returns false only when the order or the list
     * is empty. Otherwise it returns true; failures of the order delete or of any line delete are
     * only logged, and the lines are deleted only when the order delete succeeded.
     */
    public static boolean deleteReOrder(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reDetails)) {
            return false;
        }

        boolean deleteReOrderResult = ReOrderDBCUDUtil.deleteReOrder(context, reOrder);

        if (deleteReOrderResult) {
            for (ReDetail reDetail : reDetails) {
                boolean deleteReDetailResult = ReOrderDBCUDUtil.deleteReDetail(context, reDetail);
                if (!deleteReDetailResult) {
                    Logger.e("\u8ba2\u5355\u5b50\u9879\u6e05\u9664\u9519\u8bef!",
                            "\u8ba2\u5355\u5b50\u9879ID ==> " + reDetail.id);
                }
            }
        } else {
            Logger.e("\u8ba2\u5355\u6e05\u9664\u9519\u8bef!", "\u8ba2\u5355ID ==> " + reOrder.shopOrderId);
        }
        return true;
    }

    /**
     * Reads the stored lines and returns false as soon as one still has the new status. Otherwise
     * it returns true, including when there are no lines.
     */
    public static boolean getIsNewOrderAdd(Context context, ReOrder reOrder) {
        String locationId = StringUtil.getValue(reOrder.locationId);
        String orderId = reOrder.shopOrderId;
        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, locationId, orderId);
        for (ReDetail redetail : currentReDetails) {
            if (redetail != null) {
                if (redetail.status.intValue() == DetailStatus.DETAIL_NEW.getValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Totals discount amounts with one line's discount replaced by a candidate. First it sums
     * dsAmount over the other lines; then, when the candidate line is discountable and the order
     * discount is at most 1, it adds the candidate's parts.
     */
    public static BigDecimal getReOrderTotalDsAmountBySingleDis(ReOrder reOrder, String singleMenuDisValue,
                                                                ArrayList<ReDetail> reDetails,
                                                                ReDetail singleDisReDetail) {
        BigDecimal totalDsAmount = BigDecimal.ZERO;
        for (int size = 0; size < reDetails.size(); size++) {
            ReDetail redetail = reDetails.get(size);
            if (EmptyUtils.isEmpty(redetail)) {
                continue;
            }

            // Every line with the same menu id and addNum as singleDisReDetail is left out of the
            // sum, not only that row.
            if (EmptyUtils.isEmpty(singleDisReDetail) ||
                    !StringUtil.getValue(redetail.menuId).equalsIgnoreCase(StringUtil.getValue(singleDisReDetail.menuId)) ||
                    !StringUtil.getValue(redetail.addNum).equalsIgnoreCase(StringUtil.getValue(singleDisReDetail.addNum))) {
                totalDsAmount = totalDsAmount.add(redetail.dsAmount);
            }
        }

        if (!EmptyUtils.isEmpty(singleDisReDetail) && !EmptyUtils.isEmpty(reOrder) &&
                singleDisReDetail.isCanDis && StringUtil.getDecimalValue(reOrder.discount).compareTo(BigDecimal.ONE) <= 0) {
            // The candidate adds amount × order discount, its priceDsAm, and amount × value/100
            // (rounded to two places). Example: amount 50, discount 1, priceDsAm 0 and value 80
            // add 50 + 0 + 40.
            totalDsAmount = totalDsAmount.add(StringUtil.getDecimalValue(singleDisReDetail.amount.multiply(reOrder.discount)))
                    .add(StringUtil.getDecimalValue(singleDisReDetail.priceDsAm))
                    .add(singleDisReDetail.amount.multiply(StringUtil.getDecimalValue(singleMenuDisValue)
                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
        }
        return totalDsAmount;
    }

    /**
     * For each promotion entry and each non-component line with the same menu id, takes half the
     * quantity rounded down and adds price × half × (1 − itemRate/100). Example: price 30,
     * quantity 5 and rate 50 give 30 × 2 × 0.5 = 30. Quantity 1 gives a half of 0 and is skipped.
     */
    public static BigDecimal getReOrderMenuHalfDsAmountByMenuHalfCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                                                       List<CuxiaoMx> menuHalfCxMxs) {
        BigDecimal menuHalfCxDsAm = BigDecimal.ZERO;

        for (CuxiaoMx cxMx : menuHalfCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 ||
                        EmptyUtils.isEmpty(cxMx) ||
                        !StringUtil.getValue(reDetail.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    continue;
                }

                int halfQuantity = StringUtil.getDecimalValue(reDetail.quantity)
                        .divide(new BigDecimal(2), 0, BigDecimal.ROUND_DOWN).intValue();

                if (halfQuantity <= 0) {
                    continue;
                }
                // itemRate/100 is rounded half up to two places, so a rate of 85.5 acts as 0.86. A
                // line matched by several entries is counted once per entry.
                menuHalfCxDsAm = menuHalfCxDsAm.add(reDetail.price.multiply(new BigDecimal(halfQuantity))
                        .multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(cxMx.itemRate)
                                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
            }
        }
        return menuHalfCxDsAm;
    }

    /**
     * Sums discounts from promotion entries. itemType 1 matches a line's category and adds amount
     * × (1 − itemRate/100). itemType 0 matches the menu id and adds that rate for yhType 0, or
     * (oldPrice − itemPrice) × quantity for yhType 1. Component rows are skipped. Example:
     * oldPrice 20, itemPrice 15 and quantity 3 give 15.
     */
    public static BigDecimal getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                                                             List<CuxiaoMx> specialMenuCxMxs) {
        BigDecimal spCxDsAm = BigDecimal.ZERO;

        for (CuxiaoMx cxMx : specialMenuCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 || EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }

                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 1 &&
                        StringUtil.getValue(reDetail.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    spCxDsAm = spCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                            .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
                    // A category match stops here, so the menu-id test is not tried for the same
                    // entry and line.
                    continue;
                }

                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 0) {
                    if (StringUtil.getValue(reDetail.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 0) {
                            spCxDsAm = spCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                                    .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
                        } else if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                            spCxDsAm = spCxDsAm.add(StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice))
                                    .multiply(StringUtil.getDecimalValue(reDetail.quantity)));
                        }
                    }
                }
            }
        }
        return spCxDsAm;
    }


    /**
     * Only itemType 0 entries that match the menu id count. yhType 1 adds (oldPrice − itemPrice) ×
     * quantity; any other yhType, null included, adds amount × (1 − itemRate/100). Example: amount
     * 40 at rate 90 gives 4.
     */
    public static BigDecimal getReOrderMenuSingleDsAmountByMenuSingleCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                                                           List<CuxiaoMx> menuSingleCxMxs) {
        BigDecimal menuSingleCxDsAm = BigDecimal.ZERO;

        for (CuxiaoMx cxMx : menuSingleCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 || EmptyUtils.isEmpty(cxMx) ||
                        EmptyUtils.isEmpty(cxMx.itemType) ||
                        cxMx.itemType != 0 ||
                        !StringUtil.getValue(reDetail.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    continue;
                }

                if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                    menuSingleCxDsAm = menuSingleCxDsAm.add(StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice))
                            .multiply(StringUtil.getDecimalValue(reDetail.quantity)));
                } else {
                    menuSingleCxDsAm = menuSingleCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                            .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
                }
            }
        }
        return menuSingleCxDsAm;
    }

    /**
     * Returns the lines that getReOrderMenuSingleDsAmountByMenuSingleCxDis would count. A line
     * matched by several entries appears once per entry.
     */
    public static ArrayList<ReDetail>
    getReOrderMenuSingleDsReDetailsByMenuSingleCxDis(ArrayList<ReDetail> reDetails,
                                                     List<CuxiaoMx> menuSingleCxMxs) {
        ArrayList<ReDetail> menuSingleCxReDetails = new ArrayList<>();
        for (CuxiaoMx cxMx : menuSingleCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 ||
                        EmptyUtils.isEmpty(cxMx) || EmptyUtils.isEmpty(cxMx.itemType) ||
                        cxMx.itemType != 0 ||
                        !StringUtil.getValue(reDetail.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    continue;
                }
                menuSingleCxReDetails.add(reDetail);
            }
        }
        return menuSingleCxReDetails;
    }

    /**
     * Uses the same rules as getReOrderSpecialMenuDsAmountBySpecialMenuCxDis: category entries at
     * a rate, and menu entries at a rate or a price difference depending on yhType.
     */
    public static BigDecimal getReOrderMemberPriceDsAmountByMemberPriceCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                                                             List<CuxiaoMx> memberPriceCxMxs) {
        BigDecimal menuSingleCxDsAm = BigDecimal.ZERO;

        for (CuxiaoMx cxMx : memberPriceCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 ||
                        EmptyUtils.isEmpty(cxMx)) {
                    continue;
                }

                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 1 &&
                        StringUtil.getValue(reDetail.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {

                    menuSingleCxDsAm = menuSingleCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                            .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
                    continue;
                }

                if (!EmptyUtils.isEmpty(cxMx.itemType) && cxMx.itemType == 0) {
                    if (StringUtil.getValue(reDetail.menuId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                        if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 0) {
                            menuSingleCxDsAm = menuSingleCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                                    .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
                        } else if (!EmptyUtils.isEmpty(cxMx.yhType) && cxMx.yhType == 1) {
                            menuSingleCxDsAm = menuSingleCxDsAm.add(StringUtil.getDecimalValue(cxMx.oldPrice).subtract(StringUtil.getDecimalValue(cxMx.itemPrice))
                                    .multiply(StringUtil.getDecimalValue(reDetail.quantity)));
                        }
                    }
                }

            }
        }
        return menuSingleCxDsAm;
    }

    /**
     * Only itemType 1 entries count, matched on the line's category id. Each match adds amount ×
     * (1 − itemRate/100); for example, amount 60 at rate 80 gives 12.
     */
    public static BigDecimal getReOrderCategoryDsAmountByCategoryCxDis(ReOrder reOrder, ArrayList<ReDetail> reDetails,
                                                                       List<CuxiaoMx> categoryCxMxs) {
        BigDecimal categoryCxDsAm = BigDecimal.ZERO;

        for (CuxiaoMx cxMx : categoryCxMxs) {
            for (ReDetail reDetail : reDetails) {
                if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.mnty) ||
                        reDetail.mnty == 3 || EmptyUtils.isEmpty(cxMx) ||
                        EmptyUtils.isEmpty(cxMx.itemType) ||
                        cxMx.itemType != 1 ||
                        !StringUtil.getValue(reDetail.categoryId).equalsIgnoreCase(StringUtil.getValue(cxMx.itemId))) {
                    continue;
                }

                categoryCxDsAm = categoryCxDsAm.add(reDetail.amount.multiply(BigDecimal.ONE
                        .subtract(StringUtil.getDecimalValue(cxMx.itemRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP))));
            }
        }

        return categoryCxDsAm;
    }

    /**
     * Totals the order-discount amounts that setReOrderDiscount would set. It uses the same line
     * choice: non-special lines for a whole-order discount, discountable lines otherwise. Nothing
     * on the lines is changed.
     */
    public static BigDecimal getReOrderTotalDsAmountByOrderDis(String orderDisValue, ArrayList<ReDetail> reDetails, boolean isTotalDis) {
        BigDecimal totalDsAmount = BigDecimal.ZERO;
        for (int size = 0; size < reDetails.size(); size++) {
            ReDetail redetail = reDetails.get(size);
            if (!EmptyUtils.isEmpty(redetail)) {
                if ((isTotalDis && !redetail.isSpecial) || (!isTotalDis && redetail.isCanDis)) {
                    BigDecimal beforeReDetailAmount = redetail.oldPrice.multiply(redetail.quantity);
                    BigDecimal disReDetailAmount = redetail.oldPrice.multiply(redetail.quantity)
                            .multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(orderDisValue)
                                    .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)));
                    BigDecimal extraReDetailAmount = redetail.singleDsAm.add(redetail.priceDsAm).add(disReDetailAmount);
                    // Each line's discount is capped at its undiscounted amount. Example: base 20
                    // with orderDisValue 80 gives 4; adding a singleDsAm of 18 makes 22, which is
                    // cut to 20.
                    if (extraReDetailAmount.compareTo(beforeReDetailAmount) <= 0) {
                        beforeReDetailAmount = extraReDetailAmount;
                    }
                    totalDsAmount = totalDsAmount.add(beforeReDetailAmount);
                }
            }
        }
        return totalDsAmount;
    }

    /**
     * Sets an order discount, disValue a percent (80 = 20% off), on the non-special lines for a
     * whole-order discount, or on the discountable lines otherwise, saves each line and sets the
     * order's discount and discount total.
     */
    public static void setReOrderDiscount(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String disValue, boolean isTotalDis) {
        // disValue is divided by 100 and rounded half up to two places, so "85" gives 0.85.
        BigDecimal orderDis = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        for (ReDetail reDetail : reDetails) {
            if (reDetail == null) {
                continue;
            }
            if ((isTotalDis && !StringUtil.getBooleanValue(reDetail.isSpecial)) || (!isTotalDis && StringUtil.getBooleanValue(reDetail.isCanDis))) {
                BigDecimal beforeAmount = reDetail.oldPrice.multiply(reDetail.quantity);
                reDetail.orderDis = orderDis;
                // Example: oldPrice 10, quantity 2 and discount 0.8 give an orderDsAm of 4.
                // dsAmount adds singleDsAm and priceDsAm to that and is capped at the base of 20.
                reDetail.orderDsAm = beforeAmount.multiply(BigDecimal.ONE.subtract(orderDis));
                reDetail.dsAmount = StringUtil.getDecimalValue(reDetail.singleDsAm).add(StringUtil.getDecimalValue(reDetail.priceDsAm)).add(reDetail.orderDsAm);
                if (reDetail.dsAmount.compareTo(beforeAmount) > 0) {
                    reDetail.dsAmount = beforeAmount;
                }
                reDetail.discountType = 2;
                reDetail.detailDSType = 1;
                ReOrderDBCUDUtil.updateReDetailData(context, reDetail);
            }
        }
        // The order's dsAmount sums every line's dsAmount, including the lines this call left
        // untouched.
        reOrder.discount = orderDis;
        reOrder.discountType = 0;
        reOrder.dsAmount = getReOrderTotalDsAmount(reDetails);
    }

    /**
     * Sums orderDsAm over non-null lines, skipping those with preType 1.
     */
    public static BigDecimal getReOrderTotalOrderDsAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal orderDsAm = BigDecimal.ZERO;
        for (int size = 0; size < reDetails.size(); size++) {
            ReDetail redetail = reDetails.get(size);
            if (!EmptyUtils.isEmpty(redetail) && StringUtil.getIntValue(redetail.preType) != 1) {
                orderDsAm = orderDsAm.add(redetail.orderDsAm);
            }
        }
        return orderDsAm;
    }

    /**
     * Adds the lines' dsAmount total to the order's enoughDisAm, categoryDisAm, memberDisAm,
     * singleDisAm, halfDisAm and specialDisAm, each read through StringUtil.getDecimalValue.
     */
    public static BigDecimal getReOrderAllDsAmount(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        BigDecimal allDsAmount = BigDecimal.ZERO;
        for (int size = 0; size < reDetails.size(); size++) {
            ReDetail reDetail = reDetails.get(size);
            if (!EmptyUtils.isEmpty(reDetail)) {
                allDsAmount = allDsAmount.add(reDetail.dsAmount);
            }
        }

        return allDsAmount.add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                .add(StringUtil.getDecimalValue(reOrder.specialDisAm));
    }

    public static BigDecimal getReOrderTotalDsAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal deatilDsAm = BigDecimal.ZERO;
        for (ReDetail reDetail : reDetails) {
            if (!EmptyUtils.isEmpty(reDetail)) {
                deatilDsAm = deatilDsAm.add(reDetail.dsAmount);
            }
        }
        return deatilDsAm;
    }


    /**
     * Sums singleDsAm over lines whose discount is neither 0 nor 1 and whose preType is not 1. For
     * example, a line at discount 0.9 counts and one at 1 does not.
     */
    public static BigDecimal getReOrderTotalDetailSingleDsAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal singleDsAm = BigDecimal.ZERO;
        for (ReDetail reDetail : reDetails) {
            if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.discount) && !EmptyUtils.isEmpty(reDetail.singleDsAm) && !EmptyUtils.isEmpty(reDetail.preType) && StringUtil.getIntValue(reDetail.preType) != 1) {
                if (reDetail.discount.compareTo(BigDecimal.ZERO) != 0 &&
                        reDetail.discount.compareTo(BigDecimal.ONE) != 0) {
                    singleDsAm = singleDsAm.add(reDetail.singleDsAm);
                }
            }
        }
        return singleDsAm;
    }

    /**
     * Sums the amount of lines whose discount is 0 and whose preType is 1.
     */
    public static BigDecimal getReOrderTotalDetailPresentedDsAmount(ArrayList<ReDetail> reDetails) {
        BigDecimal singleDsAm = BigDecimal.ZERO;
        for (ReDetail reDetail : reDetails) {
            if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.discount) && !EmptyUtils.isEmpty(reDetail.preType) && !EmptyUtils.isEmpty(reDetail.amount)) {
                if (reDetail.discount.compareTo(BigDecimal.ZERO) == 0 && StringUtil.getIntValue(reDetail.preType) == 1) {
                    singleDsAm = singleDsAm.add(reDetail.amount);
                }
            }
        }
        return singleDsAm;
    }

    /**
     * The net is amount − manualDirectAm − all discounts. The automatic part is that net minus
     * what LibraryPImpl.getShopAutoAccurateAmount returns for it, and manualDirectAm is then added
     * back. Example: amount 100, manual 2 and discounts 10 give a net of 88; if the shop rule
     * returns 85, the result is 3 + 2 = 5.
     */
    public static BigDecimal getAutoManualEraseChangeAmount(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        BigDecimal allDsAm = getReOrderAllDsAmount(reOrder, reDetails);
        BigDecimal aferOrderManualAutoDisAm = reOrder.amount.subtract(reOrder.manualDirectAm).subtract(allDsAm);
        BigDecimal autoAccurateAm = BigDecimal.ZERO;
        autoAccurateAm = aferOrderManualAutoDisAm.subtract(LibraryPImpl.getShopAutoAccurateAmount(aferOrderManualAutoDisAm));
        return autoAccurateAm.add(reOrder.manualDirectAm);
    }

    /**
     * Same as the other overload, except that a non-null orderAllDsAm is used instead of
     * recomputing the discount total.
     */
    public static BigDecimal getAutoManualEraseChangeAmount(ReOrder reOrder,
                                                            ArrayList<ReDetail> reDetails,
                                                            BigDecimal orderAllDsAm) {

        BigDecimal allDsAm = orderAllDsAm == null ? getReOrderAllDsAmount(reOrder, reDetails) : orderAllDsAm;
        BigDecimal aferOrderManualAutoDisAm = reOrder.amount.subtract(reOrder.manualDirectAm).subtract(allDsAm);
        BigDecimal autoAccurateAm = BigDecimal.ZERO;
        autoAccurateAm = aferOrderManualAutoDisAm.subtract(LibraryPImpl.getShopAutoAccurateAmount(aferOrderManualAutoDisAm));
        return autoAccurateAm.add(reOrder.manualDirectAm);
    }

    /**
     * Loads the order on each table: targetReOrder from the source table's orderId and
     * sourceReOrder from the target table's. If either is missing, it returns false and changes
     * nothing. Otherwise each table's DTableID is set to the other table's tablesId and both
     * tables are saved.
     */
    public static boolean updateTableIdByOrderStatus(Context context, String shopId,
                                                     DlTable dlSourceTable, DlTable dlTargetTable) {

        ReOrder targetReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(
                context, shopId, dlSourceTable.orderId);
        ReOrder sourceReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(
                context, shopId, dlTargetTable.orderId);

        boolean isChangeOrder = false;

        if (EmptyUtils.isEmpty(targetReOrder) || EmptyUtils.isEmpty(sourceReOrder)) {
            return isChangeOrder;
        }


        // The flag is true when the source table's order is new or hung and the target table's
        // order is ordering. Both branches write the same DTableID values, so only the returned
        // flag differs.
        if (!EmptyUtils.isEmpty(targetReOrder.orderStatus) &&
                (targetReOrder.orderStatus.equalsIgnoreCase(String
                        .valueOf(OrderStatus.ORDER_NEW.getValue())) ||
                        targetReOrder.orderStatus.equalsIgnoreCase(String
                                .valueOf(OrderStatus.ORDER_HANG.getValue())))
                && !EmptyUtils.isEmpty(sourceReOrder.orderStatus) &&
                sourceReOrder.orderStatus.equalsIgnoreCase(String
                        .valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {

            isChangeOrder = true;
            dlTargetTable.DTableID = dlSourceTable.tablesId;
            dlSourceTable.DTableID = dlTargetTable.tablesId;
        } else {

            isChangeOrder = false;
            dlSourceTable.DTableID = dlTargetTable.tablesId;
            dlTargetTable.DTableID = dlSourceTable.tablesId;
        }

        AreaDBCUDUtil.updateDlTableData(context, dlTargetTable);
        AreaDBCUDUtil.updateDlTableData(context, dlSourceTable);


        return isChangeOrder;
    }

    /**
     * Same as the other overload, but with the orders passed in. Returns true when sourceReOrder
     * is new or hung and targetReOrder is ordering. Both order objects must be non-null.
     */
    public static boolean updateTableIdByOrderStatus(Context context, DlTable dlSourceTable,
                                                     DlTable dlTargetTable,
                                                     ReOrder sourceReOrder, ReOrder targetReOrder) {

        boolean isChangeOrder = false;

        if (!EmptyUtils.isEmpty(sourceReOrder.orderStatus) &&
                (sourceReOrder.orderStatus.equalsIgnoreCase(String
                        .valueOf(OrderStatus.ORDER_NEW.getValue())) ||
                        sourceReOrder.orderStatus.equalsIgnoreCase(String
                                .valueOf(OrderStatus.ORDER_HANG.getValue())))
                && !EmptyUtils.isEmpty(targetReOrder.orderStatus) &&
                targetReOrder.orderStatus.equalsIgnoreCase(String
                        .valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {


            isChangeOrder = true;
            dlTargetTable.DTableID = dlSourceTable.tablesId;
            dlSourceTable.DTableID = dlTargetTable.tablesId;
        } else {

            isChangeOrder = false;
            dlSourceTable.DTableID = dlTargetTable.tablesId;
            dlTargetTable.DTableID = dlSourceTable.tablesId;
        }

        AreaDBCUDUtil.updateDlTableData(context, dlTargetTable);
        AreaDBCUDUtil.updateDlTableData(context, dlSourceTable);

        return isChangeOrder;
    }


    /**
     * Finds or creates the order on a table, then logs a table change for it through
     * AreaDBCUDUtil. A table without an order id gets a new number from getOrderNumber(), which
     * uses up a daily serial. A table whose order id has no stored order gets a new order under
     * that same id.
     */
    public static void insertChangeTableLog(Context context, String shopId, String userName, DlTable dlTableBas) {
        ReOrder targetReOrder = null;


        String tableOrderId = StringUtil.getValue(dlTableBas.orderId).trim();
        if (EmptyUtils.isEmpty(tableOrderId)) {
            String orderId = ReOrderPImpl.getOrderNumber();
            String hallTable = AreaDBQueryUtil.getDlHallNameById(context, shopId, dlTableBas.hallId);
            targetReOrder = ReOrderDBCUDUtil.insertNewReOrder(context, shopId, orderId,
                    StringUtil.getValue(dlTableBas.popNum), hallTable, dlTableBas, userName,
                    "0", userName, userName);
        } else {
            targetReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context, tableOrderId);

            if (targetReOrder == null) {
                String hallTable = AreaDBQueryUtil.getDlHallNameById(context, shopId, dlTableBas.hallId);
                targetReOrder = ReOrderDBCUDUtil.insertNewReOrder(context, shopId, tableOrderId,
                        StringUtil.getValue(dlTableBas.popNum), hallTable, dlTableBas, userName,
                        "0", userName, userName);
            }
        }


        AreaDBCUDUtil.insertChangeTableLogReODBA(context, shopId, userName, dlTableBas, targetReOrder);
    }


    /**
     * Copies every stored line of sourceReOrder into the order that sourceTable.orderId points to
     * and marks the originals deleted. It then closes sourceReOrder and recomputes the receiving
     * order's total from its stored lines. Finally it relinks one table's orderId and writes a
     * merge log and an operate record.
     */
    public static void updateMargeTableOrderData(Context context, String shopId, String userName,
                                                 DlTable sourceTable, DlTable targetTable,
                                                 ReOrder sourceReOrder) {


        ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(
                context, shopId, sourceReOrder.shopOrderId);

        boolean isOkOrder = false;
        boolean isOrderMenu = EmptyUtils.isEmpty(currentReDetails);


        Boolean isSync = false;
        Boolean isModify = true;

        if (!isOrderMenu) {
            for (ReDetail currentReDetail : currentReDetails) {
                if (currentReDetail != null) {
                    if (!isOkOrder) {
                        if (currentReDetail.status.intValue() == DetailStatus.DETAIL_NEW.getValue()) {
                            isOkOrder = true;
                        }
                    }


                    // The copy goes to sourceTable.orderId with sourceReOrder's addNum. The
                    // original is then marked deleted, unsynced and modified, and saved.
                    ReOrderDBCUDUtil.insertPingNewReDetail(context, currentReDetail,
                            sourceTable.orderId, StringUtil.getValue(sourceReOrder.addNum));

                    currentReDetail.status = DetailStatus.DETAIL_DELETE.getValue();
                    currentReDetail.isSync = isSync;
                    currentReDetail.isModify = isModify;
                    ReOrderDBCUDUtil.updateReDetailData(context, currentReDetail);
                }
            }
        }

        if (sourceReOrder.orderStatus.equalsIgnoreCase(String
                .valueOf(OrderStatus.ORDER_HANG.getValue())) &&
                sourceReOrder.orderStatus.equalsIgnoreCase(String
                        .valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
            sourceReOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        }

        // popNum must parse as an integer. The closed order takes the source table's id and the
        // target table's name.
        sourceReOrder.peopleNum = Integer.valueOf(sourceTable.popNum);
        sourceReOrder.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
        sourceReOrder.isSync = isSync;
        sourceReOrder.isModify = isModify;
        sourceReOrder.tableId = StringUtil.getIntegerValue(sourceTable.tablesId);
        sourceReOrder.tableName = StringUtil.getValue(targetTable.name);


        ReOrderDBCUDUtil.updateReOrderData(context, sourceReOrder, StringUtil.getValue(sourceReOrder.locationId));


        ReOrder targetReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(
                context, StringUtil.getValue(sourceTable.orderId));

        if (!EmptyUtils.isEmpty(targetReOrder)) {

            // getReOrderTotalAmount also rewrites the amount of each fetched line, but only the
            // order is saved here.
            targetReOrder.amount = ReOrderPImpl
                    .getReOrderTotalAmount(ReOrderDBQueryUtil
                            .getCurrentReDetails(context, shopId,
                                    StringUtil.getValue(targetReOrder.shopOrderId)));

            ReOrderDBCUDUtil.updateReOrderData(context, targetReOrder, StringUtil.getValue(targetReOrder.locationId));

        }

        // When the source table still points at sourceReOrder, it takes the target table's order
        // id. Otherwise the target table takes the source table's order id. Only the changed table
        // is saved.
        if (StringUtil.getValue(sourceTable.orderId).trim()
                .equalsIgnoreCase(StringUtil.getValue(sourceReOrder.shopOrderId))) {
            sourceTable.orderId = targetTable.orderId;
            AreaDBCUDUtil.updateDlTableData(context, sourceTable);

        } else {
            targetTable.orderId = sourceTable.orderId;
            AreaDBCUDUtil.updateDlTableData(context, targetTable);
        }

        LibraryDBOperateUtil.insertNewReLog(context, shopId, sourceReOrder, userName,
                OperateType.ORDER_TABLE_MERGE.getValue(), "\u62fc\u684c",
                new ReDetail(), StringUtil.getDecimalStrValue(sourceReOrder.amount), "");

        LibraryDBOperateUtil.insertNewReODBA(context, shopId, sourceTable, targetTable,
                OperateType.ORDER_TABLE_MERGE.getValue(), String.valueOf(sourceReOrder.addNum),
                sourceReOrder.openId, String.valueOf(sourceReOrder.islive),
                String.valueOf(sourceReOrder.peopleNum), sourceReOrder.orderStatus,
                "\u62fc\u684c", sourceReOrder.posId, "");

    }

    /**
     * A missing order or a blank status counts as empty. Only an order with the new status is
     * checked further: it is empty when neither lines nor deleted-line records are stored under
     * its orderId, or under shopOrderId when orderId is blank. Any other status, or no id at all,
     * returns false.
     */
    public static boolean getIsOrderEmpty(Context context, ReOrder currentOrder) {
        if (EmptyUtils.isEmpty(currentOrder)
                || EmptyUtils.isEmpty(currentOrder.orderStatus)
                || StringUtil.getValue(currentOrder.orderStatus).trim().isEmpty()) {
            return true;
        }
        boolean isOrderEmpty = false;
        if (currentOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue()))) {
            String locationId = StringUtil.getValue(currentOrder.locationId).trim();
            String orderId = StringUtil.getValue(currentOrder.orderId).trim();
            if (orderId.isEmpty()) {
                orderId = StringUtil.getValue(currentOrder.shopOrderId).trim();
            }
            if (orderId.isEmpty()) {
                return isOrderEmpty;
            }
            ArrayList<ReDetail> currentReDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, locationId, orderId);
            if (EmptyUtils.isEmpty(currentReDetails)) {
                ArrayList<ReDetailDel> currentReDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(context, locationId, orderId);
                if (EmptyUtils.isEmpty(currentReDetailDels)) {
                    isOrderEmpty = true;
                }
            }
        }
        return isOrderEmpty;
    }

    /**
     * Removes the orders returned by getZeroNewReOrders and getNewReOrders, with their lines and
     * table links. It then clears tables left in status "G" without an order.
     */
    public static void deleteNoDetailOrderTable(Context context) {
        String shopId = SPUtil.getSPData("ShopId");

        ArrayList<String> zeroNewShopOrderIds = ReOrderDBQueryUtil.getZeroNewReOrders(context);
        deleteInvalidOrderData(context, shopId, zeroNewShopOrderIds);
        ArrayList<String> newShopOrderIds = ReOrderDBQueryUtil.getNewReOrders(context);
        deleteInvalidOrderData(context, shopId, newShopOrderIds);
        clearNoOrderGDlTable(context, shopId);
    }

    /**
     * Same cleanup as deleteNoDetailOrderTable, but both queries take zeroOldShopOrderIds and use
     * their WithoutLock variants.
     */
    public static void deleteNoDetailOrderTableWithoutLock(Context context, String... zeroOldShopOrderIds) {
        String shopId = SPUtil.getSPData("ShopId");

        ArrayList<String> zeroNewShopOrderIds = ReOrderDBQueryUtil.getZeroNewReOrdersWithoutLock(context, zeroOldShopOrderIds);

        deleteInvalidOrderData(context, shopId, zeroNewShopOrderIds);

        ArrayList<String> newShopOrderIds = ReOrderDBQueryUtil.getNewReOrdersWithoutLock(context, zeroOldShopOrderIds);

        deleteInvalidOrderData(context, shopId, newShopOrderIds);

        clearNoOrderGDlTable(context, shopId);
    }

    /**
     * Clears each table returned for shopId and hall id "0" whose status is "G" (ignoring case)
     * and whose orderId is blank.
     */
    public static void clearNoOrderGDlTable(Context context, String shopId) {
        DlTable oldDlTable;

        for (DlTable dlTable : AreaDBQueryUtil.getDlTablesByHallId(context, shopId, "0")) {
            if (EmptyUtils.isEmpty(dlTable)) {
                continue;
            }

            if (StringUtil.getValue(dlTable.status).trim().equalsIgnoreCase("G") &&
                    StringUtil.getValue(dlTable.orderId).trim().isEmpty()) {
                oldDlTable = dlTable;
                AreaTablePImpl.clearTableInfo(context, oldDlTable);
            }
        }
    }


    /**
     * For each non-blank id, deletes the order, then the lines stored under shopId and that id,
     * then clears the table bound to the id. A null or empty list does nothing.
     */
    public static void deleteInvalidOrderData(Context context, String shopId, ArrayList<String> zeroShopOrderIds) {
        if (EmptyUtils.isEmpty(zeroShopOrderIds)) {
            return;
        }
        for (String shopOrderId : zeroShopOrderIds) {
            if (StringUtil.getValue(shopOrderId).trim().isEmpty()) {
                continue;
            }

            ReOrderDBCUDUtil.deleteReOrder(context, shopOrderId);

            ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil
                    .getCurrentReDetails(context, shopId, shopOrderId);

            for (ReDetail reDetail : reDetails) {
                if (!EmptyUtils.isEmpty(reDetail)) {
                    ReOrderDBCUDUtil.deleteReDetail(context, reDetail);
                }
            }

            DlTable dlTable = AreaDBQueryUtil.getDlTableByShopOrderId(context, shopOrderId);
            if (!EmptyUtils.isEmpty(dlTable)) {
                AreaTablePImpl.clearTableInfo(context, dlTable);
            }
        }
    }


}
