/*
 * Looks up shop settings in local database tables (ShopBase, DlStation and lan_mac), one query per
 * call, with no state kept between calls apart from the preference written by getShopName. Each
 * method returns a default ("", false or null) when DBOperateUtil.exits reports false for its
 * table. Otherwise it runs a query filtered on a key column, with the caller's id bound as the
 * query argument. It then copies one column, or a whole entity mapped by ShopDBAssistUtil, from
 * each row, so the last matching row wins. Finally it closes the cursor and returns. The
 * business-time methods also parse the bus_time column as a JSON array of ShopTime with GsonUtil
 * and order it by string comparison of the time values.
 */
package com.king.stone.kss.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.LANMac;
import com.king.stone.kss.entity.ShopBase;

import java.util.Arrays;

/**
 * 获取店铺数据库信息工具类
 */
public class ShopDBQueryUtil {

    /**
     * Reads DlStation rows whose ID equals station and returns the Name of the last one, or ""
     * when none match. When no row matches, the stored preference is left as it was.
     */
    public static String getShopName(Context mContext, String station) {
        if (!DBOperateUtil.exits(mContext, "DlStation")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStation",
                DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(station));

        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("Name"));
            // This runs inside the loop, so with several matching rows the preference is written
            // once per row and ends holding the same name that is returned.
            SPUtil.setSPData("ShopName", name);
        }
        cursor.close();
        return name;
    }

    /**
     * 获取店铺名称
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopBaseName(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        // Every ShopBase column is selected, but only name is read from the rows whose shop_id
        // equals shopId.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String name = "";
        while (cursor.moveToNext()) {

            // Each matching row overwrites name. A SQL NULL in the column comes back from
            // Cursor.getString as null, so callers can receive null as well as "".
            name = cursor.getString(cursor.getColumnIndex("name"));

        }
        cursor.close();
        return name;
    }

    /**
     * 获取店铺logo
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopLogo(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String shopLogo = "";
        while (cursor.moveToNext()) {

            // This is the same lookup as getShopBaseName but reads shop_logo, returning the stored
            // text as is. The result is "" only when no row matches or the table check fails.
            shopLogo = cursor.getString(cursor.getColumnIndex("shop_logo"));

        }
        cursor.close();
        return shopLogo;
    }

    /**
     * 获取店铺商户代码
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopMchntcd(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String mchntcd = "";
        while (cursor.moveToNext()) {

            // Reads mchntcd from the last ShopBase row for this shop_id. getColumnIndex returns -1
            // for a column the table lacks, and getString would then throw.
            mchntcd = cursor.getString(cursor.getColumnIndex("mchntcd"));

        }
        cursor.close();
        return mchntcd;
    }

    /**
     * 获取店铺秘钥
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopSecretKey(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String mchntkey = "";
        while (cursor.moveToNext()) {

            // Returns the stored mchntkey value unchanged; nothing here decodes or validates it.
            mchntkey = cursor.getString(cursor.getColumnIndex("mchntkey"));

        }
        cursor.close();
        return mchntkey;
    }

    /**
     * 获取店铺付款地址
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopPayUrl(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String payurl = "";
        while (cursor.moveToNext()) {

            // Reads payurl as stored. The caller gets "" when no row matches this shop_id.
            payurl = cursor.getString(cursor.getColumnIndex("payurl"));

        }
        cursor.close();
        return payurl;
    }

    /**
     * 获取店铺打印用户
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopPrnUser(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String prn_user = "";
        while (cursor.moveToNext()) {

            // Reads prn_user from the last matching row; the value is not checked here.
            prn_user = cursor.getString(cursor.getColumnIndex("prn_user"));

        }
        cursor.close();
        return prn_user;
    }

    /**
     * 获取店铺打印用户密码
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopPrnUkey(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String prn_ukey = "";
        while (cursor.moveToNext()) {

            // Reads prn_ukey from the last matching row, with the same empty-string default as the
            // other getters.
            prn_ukey = cursor.getString(cursor.getColumnIndex("prn_ukey"));

        }
        cursor.close();
        return prn_ukey;
    }

    /**
     * 获取打印地址
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getShopPrnUrl(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String prn_url = "";
        while (cursor.moveToNext()) {

            // Reads prn_url from the last matching row for this shop.
            prn_url = cursor.getString(cursor.getColumnIndex("prn_url"));

        }
        cursor.close();
        return prn_url;
    }

    /**
     * 获取店铺营业时间
     *
     * @param context
     * @param shopId
     * @return
     */
    public static ShopTime[] getShopBusTime(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return null;
        }

        // Unlike the other getters, this query selects only the bus_time column, and the loop
        // keeps the value from the last matching row.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("bus_time"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String bus_timeStr = "";
        while (cursor.moveToNext()) {

            bus_timeStr = cursor.getString(cursor.getColumnIndex("bus_time"));

        }
        cursor.close();

        ShopTime[] bus_timeArrs = null;
        // Parsing is skipped when the text is empty or only whitespace, and the method then
        // returns null, just as it does when ShopBase is missing, so callers cannot tell these
        // cases apart.
        if (!EmptyUtils.isEmpty(bus_timeStr) && !StringUtil.getValue(bus_timeStr).trim().isEmpty()) {
            bus_timeArrs = GsonUtil.toObject(bus_timeStr, ShopTime[].class);

            // Sorts in place by endTime, using String.compareTo on StringUtil.getValue of each
            // value, which is a character-by-character order. "09:00" sorts before "21:30", but an
            // unpadded "9:00" would sort after it, so stored times need equal width for this order
            // to be chronological.
            Arrays.sort(bus_timeArrs, (ShopTime arg0, ShopTime arg1) -> StringUtil.getValue(arg0.endTime).compareTo(StringUtil.getValue(arg1.endTime)));

        }
        return bus_timeArrs;
    }

    /**
     * 获取最后营业结束时间
     *
     * @param context
     */
    public static String getShopLastEndTime(Context context, String shopId) {
        // Starts as "", which is also what comes back when the table check fails, bus_time is
        // blank, or the parsed array is empty.
        String lastEndTime = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return lastEndTime;
        }


        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("bus_time"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String bus_timestr = "";
        while (cursor.moveToNext()) {

            bus_timestr = cursor.getString(cursor.getColumnIndex("bus_time"));

        }
        cursor.close();


        ShopTime[] bus_timeArrs;
        if (!EmptyUtils.isEmpty(bus_timestr) && !StringUtil.getValue(bus_timestr).trim().isEmpty()) {
            bus_timeArrs = GsonUtil.toObject(bus_timestr, ShopTime[].class);
            // The EmptyUtils check guards the indexing below, so a null or empty parse result
            // leaves lastEndTime as "".
            if (!EmptyUtils.isEmpty(bus_timeArrs)) {
                if (bus_timeArrs.length < 1) {
                    return lastEndTime;
                }
                // A single element needs no sort. With several, the array is ordered ascending by
                // endTime string, so the last element holds the greatest end time.
                if (bus_timeArrs.length > 1) {
                    Arrays.sort(bus_timeArrs, (ShopTime arg0, ShopTime arg1) -> StringUtil.getValue(arg0.endTime).compareTo(StringUtil.getValue(arg1.endTime)));
                }
                // For entries ending at "14:00" and "22:00", the sort puts "22:00" last and that
                // value is returned.
                lastEndTime = StringUtil.getValue(bus_timeArrs[bus_timeArrs.length - 1].endTime);
            }

        }
        return lastEndTime;
    }

    /**
     * 获取第一个营业开始时间
     *
     * @return
     */
    public static String getShopFirstStartTime(Context context, String shopId) {
        String firstStartTime = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return firstStartTime;
        }


        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("bus_time"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String bus_timestr = "";
        while (cursor.moveToNext()) {

            bus_timestr = cursor.getString(cursor.getColumnIndex("bus_time"));

        }
        cursor.close();



        ShopTime[] bus_timeArrs;
        // The same blank-text rule as getShopLastEndTime applies, so an empty or whitespace-only
        // bus_time gives "".
        if (!EmptyUtils.isEmpty(bus_timestr) && !StringUtil.getValue(bus_timestr).trim().isEmpty()) {
            bus_timeArrs = GsonUtil.toObject(bus_timestr, ShopTime[].class);
            if (!EmptyUtils.isEmpty(bus_timeArrs)) {
                if (bus_timeArrs.length < 1) {
                    return firstStartTime;
                }
                if (bus_timeArrs.length > 1) {
                    // Ascending by startTime string, so index 0 holds the earliest start time in
                    // string order.
                    Arrays.sort(bus_timeArrs, (ShopTime arg0, ShopTime arg1) -> StringUtil.getValue(arg0.startTime).compareTo(StringUtil.getValue(arg1.startTime)));
                }
                // For entries starting at "17:00" and "10:30", "10:30" sorts first and is
                // returned.
                firstStartTime = StringUtil.getValue(bus_timeArrs[0].startTime);
            }

        }
        return firstStartTime;
    }

    /**
     * 获取店铺信息
     *
     * @param mContext
     * @return
     */
    public static ShopBase getShopBaseDB(Context mContext, String shop_id) {
        // Returns null when ShopBase is missing or no row has this shop_id.
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return null;
        }
        // Only rows with this shop_id are read, and the last one read is returned.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(shop_id));

        ShopBase shopBase = null;

        while (cursor.moveToNext()) {


            // ShopDBAssistUtil.getShopBase maps the cursor's current row into a ShopBase object.
            shopBase = ShopDBAssistUtil.getShopBase(cursor);

        }
        cursor.close();

        return shopBase;
    }

    /**
     * 获取店铺地址
     *
     * @param mContext
     * @param shopId   店铺id
     * @return
     */
    public static String getShopSite(Context mContext, String shopId) {
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String shop_sqte = "";
        while (cursor.moveToNext()) {
            // Reads the addr column of the last matching row; the result is "" when no row
            // matches.
            shop_sqte = cursor.getString(cursor.getColumnIndex("addr"));

        }
        cursor.close();
        return shop_sqte;

    }

    /**
     * 获取店铺电话
     *
     * @param mContext
     * @param shopId   店铺id
     * @return
     */
    public static String getShopTel(Context mContext, String shopId) {
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String tel = "";
        while (cursor.moveToNext()) {
            // Reads tel from the last matching row for this shop_id.
            tel = cursor.getString(cursor.getColumnIndex("tel"));

        }
        cursor.close();
        return tel;
    }

    /**
     * 获取店铺品牌id
     *
     * @param mContext
     * @param shopId   店铺id
     * @return
     */
    public static String getShopBrandId(Context mContext, String shopId) {
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String brand_id = "";
        while (cursor.moveToNext()) {
            // Reads brand_id as text, even if the column holds a number, because getString is
            // used.
            brand_id = cursor.getString(cursor.getColumnIndex("brand_id"));

        }
        cursor.close();
        return brand_id;
    }

    /**
     * 获取店铺商户id
     *
     * @param mContext
     * @param shopId   店铺id
     * @return
     */
    public static String getShopTenantId(Context mContext, String shopId) {
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));

        String tenant_id = "";
        while (cursor.moveToNext()) {
            // Reads tenant_id as text from the last matching row.
            tenant_id = cursor.getString(cursor.getColumnIndex("tenant_id"));

        }
        cursor.close();
        return tenant_id;
    }

    /**
     * 检查店铺是否为快速模式（shop_type 为 3，以最后一条记录为准）
     *
     * @param context
     * @param shopId  店铺id
     * @return
     */
    public static boolean getShopFastMode(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return false;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        boolean isFastMode = false;
        while (cursor.moveToNext()) {
            // With no matching row, isFastMode stays false, the same result as when the table is
            // missing.
            isFastMode = 3 == cursor.getInt(cursor.getColumnIndex("shop_type"));
        }
        cursor.close();
        return isFastMode;

    }

    /**
     * 获取店铺表单
     *
     * @param context
     * @param shopId  店铺id
     * @return
     */
    public static String getShopBaseTableSql(Context context, String shopId) {
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return "";
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase",
                DBSqlStringUtil.getStrArr("shop_id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        String table_sql = "";
        while (cursor.moveToNext()) {
            // The table_sql text is only returned here; it is not run against the database.
            table_sql = cursor.getString(cursor.getColumnIndex("table_sql"));
        }
        cursor.close();
        return table_sql;
    }

    /**
     * 获取LAN MAC地址信息
     *
     * @param mContext
     * @param uuid
     * @param downloadLanListStr
     * @return
     */
    public static LANMac getShopLANMac(Context mContext, String uuid, String downloadLanListStr) {
        if (!DBOperateUtil.exits(mContext, "lan_mac")) {
            return null;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "lan_mac",
                DBSqlStringUtil.getStrArr("uuid"), "");
        // uuid goes through StringUtil.getValue before it is bound, and lan_mac rows are matched
        // on the uuid column.
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(uuid)));

        LANMac lanMac = null;
        while (cursor.moveToNext()) {


            // ShopDBAssistUtil.getLANMac maps each matching row. The last one is returned, or null
            // when no row matches.
            lanMac = ShopDBAssistUtil.getLANMac(cursor);

        }
        cursor.close();
        return lanMac;
    }
}
