/*
 * Reads the locally synced SQLite tables for categories, orders, shop, goods, stock and ads
 * through the shared DataBaseDao instance and turns their rows into plain Java values. Most
 * methods first check that their table exists with DBOperateUtil.exits, and return an empty or
 * false result when it does not. They then run one or two raw queries whose "?" placeholders are
 * bound in the same order as the condition columns passed to DBSqlStringUtil.dbQueryPartSQL. Every
 * query keeps only rows whose status is VALID, and category lookups walk the parent_id chain
 * recursively. Stock and ad lookups take the current shop from the "ShopId" preference via SPUtil.
 */
package com.king.stone.sync.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.printer.entity.Ticket;
import com.dh.library.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class SX520DBQueryUtil {
    /**
     * 全场赠送
     */
    public static final int WHOLE_NUM = -2221;
    public static final int DINGJIAN_NUM = -2222;
    public static final int DAHUA_NUM = -2223;

    //订单权限： 1 打折，2 删除（作废）
    public static final String PERMISSION_ORDER_DISCOUNT = "1";  //订单权限 打折
    public static final String PERMISSION_ORDER_DELETE = "2";   //订单权限 删除（作废）
    public static final String PERMISSION_MEMBER_RECHARGE = "3";    //会员权限 充值
    /**
     * VALID is the status value every query in this class filters on, either bound to a
     * placeholder or written straight into the SQL text, so rows with any other status are never
     * returned.
     */
    public static final String VALID = "1";    //状态有效
    public static final String INVALID = "2";  //状态无效

    /**
     * 获取菜品的类型
     */
    public static ArrayList<ArrayList<String>> getCategories(Context context) {

        // The result holds two parallel lists, names at index 0 and IDs at index 1, so position i
        // in each refers to the same category; when bas_category is missing the outer list comes
        // back with no inner lists at all, so callers must check its size before get(0).
        ArrayList<ArrayList<String>> categoryList = new ArrayList<>();  //存放所有分类ID和分类name的集合

        if (!DBOperateUtil.exits(context, "bas_category"))
            return categoryList;

        ArrayList<String> listName = new ArrayList<>(); //所有分类的name
        ArrayList<String> listID = new ArrayList<>();   //所有分类的categoryID


        //显示在点餐界面左侧分类列表上面的分类 list_order != 0
        String rawSql1 = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("cat_name", "cat_id"),
                "bas_category",
                DBSqlStringUtil.getStrArr("is_display",
                        "parent_id",
                        "cat_level",
                        "status"),
                " and")
                + " and " + "list_order" + " != '0'"
                + " order by " + "list_order" + " DESC ";
        // Binds VALID, "0", "1", "1" to is_display, parent_id, cat_level and status, so only
        // displayed, top-level (parent 0, level 1) categories are taken; those with a non-zero
        // list_order come first, highest list_order first.
        Cursor cursor1 = DataBaseDao.getInstance(context)
                .rawQuery(rawSql1, DBSqlStringUtil.getStrArr(VALID, "0", "1", "1"));
        while (cursor1.moveToNext()) {
            listName.add(cursor1.getString(cursor1.getColumnIndex("cat_name")));
            listID.add(cursor1.getString(cursor1.getColumnIndex("cat_id")));
        }

        cursor1.close();

        //list_order = 0 的分类，按 cat_id 倒序排在后面
        String rawSql2 = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("cat_name", "cat_id"),
                "bas_category",
                DBSqlStringUtil.getStrArr("is_display",
                        "parent_id",
                        "cat_level",
                        "status",
                        "list_order"),
                " and")
                + " order by " + "cat_id" + " DESC ";
        // The second pass binds the same values plus "0" for list_order, picking up the categories
        // the first pass skipped and appending them by cat_id descending; e.g. list_orders 5, 9,
        // 0, 0 on IDs 1, 2, 3, 4 give the order 2, 1, 4, 3.
        Cursor cursor2 = DataBaseDao.getInstance(context)
                .rawQuery(rawSql2, DBSqlStringUtil.getStrArr(VALID, "0", "1", "1", "0"));
        while (cursor2.moveToNext()) {
            listName.add(cursor2.getString(cursor2.getColumnIndex("cat_name")));
            listID.add(cursor2.getString(cursor2.getColumnIndex("cat_id")));
        }

        cursor2.close();

        categoryList.add(listName);
        categoryList.add(listID);

        return categoryList;
    }

    /**
     * 根据菜品的类型ID获得顶级分类的名称
     */
    public static String getCatName(Context context, String catId) {
        // "-" is returned when the table is missing or no active row matches catId; parentID
        // starting at "0" makes a miss end the recursion instead of looking further up.
        String name = "-";
        String parentID = "0";
        if (!DBOperateUtil.exits(context, "bas_category"))
            return name;
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("cat_name", "parent_id"),
                "bas_category",
                DBSqlStringUtil.getStrArr("cat_id", "status"),
                " and");

        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(catId, VALID));
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("cat_name"));
            parentID = cursor.getString(cursor.getColumnIndex("parent_id"));
        }
        cursor.close();
        // Recurses up the parent chain until a category with parent_id "0" is reached; e.g. catId
        // 12 whose parent is 4, with 4 at the top, returns the name of category 4. If several rows
        // match, the last one read decides both name and parent.
        if (parentID.equals("0")) {
            return name;
        } else {
            return getCatName(context, parentID);
        }

    }

    /**
     * 根据父类ID获取子类ID
     */
    public static ArrayList<Integer> getCatIDs(Context context, String catId) {
        ArrayList<Integer> listId = new ArrayList<>();
        String rawSql = "select " + "cat_id" + " from " + "bas_category"
                + " where " + "parent_id" + " = ?"
                + " and " + "status" + " = '" + VALID + "'";
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(String.valueOf(catId)));
        // Depth-first: each child ID is added and immediately followed by all of its own
        // descendants, so for parent 1 with children 2 and 3, and 5 under 2, the result is [2, 5,
        // 3] when rows come back in that order; the starting ID itself is not included.
        while (cursor.moveToNext()) {
            listId.add(cursor.getInt(cursor.getColumnIndex("cat_id")));
            ArrayList<Integer> childCatIds = getCatIDs(context, cursor.getString(cursor.getColumnIndex("cat_id")));
            if (childCatIds.size() != 0)
                listId.addAll(childCatIds);
        }

        Logger.i("扫码商品定位BUG ===> getCaIDs result ==== " + listId.toString());

        cursor.close();
        return listId;
    }

    public static boolean checkBasOrderExist(Context context, String orderId, String orderSn) {
        if (!DBOperateUtil.exits(context, "bas_order"))
            return false;
        boolean isExist = false;
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("rowid"),
                "bas_order",
                DBSqlStringUtil.getStrArr(
                        "order_id",
                        "order_sn",
                        "status"),
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(orderId, orderSn, VALID));
        // The loop only records whether any active row matches both order_id and order_sn; the row
        // contents are not read.
        while (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * 查询shop信息
     */
    public static boolean getShopInfo(Context context, Ticket ticket) {
        if (!DBOperateUtil.exits(context, "bas_shop"))
            return false;
        boolean isExist = false;
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "address",
                "shop_name",
                "bill_logo_url",
                "telephone",
                "shop_notice"),
                "bas_shop",
                DBSqlStringUtil.getStrArr(
                        "status",
                        "shop_id"),
                " and");

        // Fills the shop fields of the passed Ticket in place, looked up by ticket.shop_id; when
        // no active row matches, the ticket is left untouched and false is returned, and if
        // several match the last row's values remain.
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(VALID, ticket.shop_id));
        while (cursor.moveToNext()) {
            ticket.address = cursor.getString(cursor.getColumnIndex("address"));
            ticket.shop_name = cursor.getString(cursor.getColumnIndex("shop_name"));
            ticket.bill_logo_url = cursor.getString(cursor.getColumnIndex("bill_logo_url"));
            ticket.telephone = cursor.getString(cursor.getColumnIndex("telephone"));
            ticket.shop_notice = cursor.getString(cursor.getColumnIndex("shop_notice"));
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * 查询商品是否允许销售
     */
    public static boolean getBasGoodIsMarketable(Context context, String goodsId) {
        if (!DBOperateUtil.exits(context, "bas_goods"))
            return false;
        boolean marketable = false;
        String rawSql = "select " + "marketable" + " from " + "bas_goods"
                + " where " + "status" + " = '" + VALID + "'"
                + " and " + "goods_id" + " = ?";
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(String.valueOf(goodsId)));
        // True only if some matching active row has marketable equal to "1"; any other value, or
        // no row at all, gives false.
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("marketable")).equalsIgnoreCase("1"))
                marketable = true;
        }
        cursor.close();
        return marketable;
    }

    /**
     * 检查商品库存是否足够
     */
    public static boolean getBasGoodStockIsEnough(Context context, String goodsId, String goodsQuantity) {
        if (!DBOperateUtil.exits(context, "bas_goods"))
            return false;
        boolean enough = false;
        // Parsed right after the table check, so a goodsQuantity that is not a number throws
        // NumberFormatException even for goods that allow negative stock.
        double requestedQuantity = Double.valueOf(goodsQuantity);

        //查询商品是否支持负库存沽清
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("is_support_negative"),
                "bas_goods",
                DBSqlStringUtil.getStrArr(
                        "status",
                        "goods_id"),
                " and");
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(VALID, goodsId));
        // Goods with is_support_negative "1" may be sold below zero stock, so the stock table is
        // not consulted for them.
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("is_support_negative")).equalsIgnoreCase("1"))
                enough = true;
        }
        cursor.close();
        //如果支持负库存沽清，不判断库存是否够
        if (enough)
            return true;

        //不支持负库存沽清，判断库存是否够
        if (!DBOperateUtil.exits(context, "bas_shop_goods_stock"))
            return false;

        //查询剩余库存
        String rawSql2 = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("stock_remain"),
                "bas_shop_goods_stock",
                DBSqlStringUtil.getStrArr(
                        "shop_id",
                        "status",
                        "goods_id"),
                " and");
        // Stock is looked up for the shop stored under "ShopId"; e.g. stock_remain "3.5" with a
        // request of "2" is enough, but a request of "4" is not, and if no stock row exists the
        // result stays false.
        Cursor cursor2 = DataBaseDao.getInstance(context)
                .rawQuery(rawSql2, DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId"), VALID, goodsId));
        while (cursor2.moveToNext()) {
            if (Double.valueOf(cursor2.getString(cursor2.getColumnIndex("stock_remain"))) >= requestedQuantity)
                enough = true;
        }
        cursor2.close();
        return enough;
    }

    /**
     * 查询广告
     */
    public static LinkedHashMap<String, String> getCurrentADs(Context context) {

        //ID+扩展名, url
        LinkedHashMap<String, String> adInfo = new LinkedHashMap<>();

        if (!DBOperateUtil.exits(context, "bas_ad"))
            return adInfo;

        // Today's date, formatted with Constant.yyyy_MM_dd, is compared as text against start_time
        // and end_time, so an ad counts when today lies inside its inclusive range; at most three
        // ads come back, highest list_order first. The placeholders take VALID for status and
        // valid, then the current shop ID.
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr(
                        "id",
                        "url"),
                "bas_ad",
                DBSqlStringUtil.getStrArr(
                        "status",
                        "valid",
                        "shop_id")
                , " and")
                + "and "
                + "start_time" + " <= " + "'" + Constant.yyyy_MM_dd.format(new Date()) + "'"
                + " and "
                + "end_time" + " >= " + "'" + Constant.yyyy_MM_dd.format(new Date()) + "'"
                + "ORDER BY "
                + "list_order"
                + " DESC LIMIT 3";

        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(VALID, VALID, SPUtil.getSPData("ShopId")));
        Logger.e("广告sql ===>" + rawSql);

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            Logger.i("获取到的广告id/url =========> \n" + id + " \n " + url);
            // The key is the ad id followed by the URL's extension from its last dot, e.g. id "7"
            // and a URL ending in "banner.jpg" give "7.jpg"; a URL with no dot makes substring(-1)
            // throw, and the LinkedHashMap keeps the list_order ordering.
            adInfo.put(id + url.substring(url.lastIndexOf(".")), url);
        }
        cursor.close();
        return adInfo;
    }

    /**
     * 查询广告
     */
    public static ArrayList<String> getCurrentADUrls(Context context) {
        ArrayList<String> urls = new ArrayList<>();

        if (!DBOperateUtil.exits(context, "bas_ad"))
            return urls;

        // Same filter, date window and limit as getCurrentADs, but only the URLs are kept, in the
        // same order.
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(
                "id",
                "url"),
                "bas_ad",
                DBSqlStringUtil.getStrArr(
                        "status",
                        "valid",
                        "shop_id")
                , " and")
                + "and "
                + "start_time" + " <= " + "'" + Constant.yyyy_MM_dd.format(new Date()) + "'"
                + " and "
                + "end_time" + " >= " + "'" + Constant.yyyy_MM_dd.format(new Date()) + "'"
                + "ORDER BY "
                + "list_order"
                + " DESC LIMIT 3";
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(VALID, VALID, SPUtil.getSPData("ShopId")));
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            Logger.i("获取到的广告id/url =========> \n" + id + " \n " + url);
            urls.add(url);
        }
        cursor.close();
        return urls;
    }

    /**
     * 扫码定位商品，查商品的所属分类
     */
    public static String getBasGoodParentCatId(Context context, String goodCatId) {
        if (!DBOperateUtil.exits(context, "bas_category")) {
            return "";
        }
        String parentId = "";
        String catLevel = "";
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("parent_id", "cat_level"),
                "bas_category",
                DBSqlStringUtil.getStrArr("cat_id", "status"),
                " and");

        Logger.i("扫码商品定位BUG getBasGoodParentCatId ===> cat_id = " + goodCatId + " 的商品查询sql语句 ===> " + rawSql);

        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(rawSql, DBSqlStringUtil.getStrArr(goodCatId, VALID));
        while (cursor.moveToNext()) {
            parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
            catLevel = cursor.getString(cursor.getColumnIndex("cat_level"));

        }
        cursor.close();
        // An empty parentId here means no active row had this cat_id, and "" is returned to signal
        // that.
        if (parentId.isEmpty())
            return parentId;
        // The walk stops at a category with parent 0 and level 1 and returns that category's own
        // ID, not its parent's; e.g. goods category 12 under 4, with 4 top-level, returns "4".
        if (parentId.equals("0") && catLevel.equals("1")) {
            return goodCatId;
        } else {
            return getBasGoodParentCatId(context, parentId);
        }
    }
}
