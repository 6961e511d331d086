/*
 * Reads settlement data from the local SQLite database: payment ways from DlPayWay, payment
 * records from re_pay and rep_re_pay, promotions with their detail and condition rows, and settled
 * orders from re_orders and rep_re_orders. Every public method checks through DBOperateUtil.exits
 * that its table is present before querying. It then builds a parameterized WHERE clause with
 * DBSqlStringUtil or appends literal SQL by hand, and runs it through the DataBaseDao singleton.
 * Each row becomes an entity through SettleDBAssistUtil or ReOrderDBAssistUtil, and the cursor is
 * closed. No state is kept between calls; getValidCuxiaos chains into isCuxiaoValid and
 * getCuxiaoMxs, and getAllNeedPushZTSettleOrders chains into getAllNeedPushZTSettleRepOrders.
 */
package com.king.stone.settle.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static query methods. Missing-table results differ: the DlPayWay list methods return
 * null, the other list methods return an empty list, and the single-row lookups return null.
 * Callers must therefore handle null or empty depending on which method they call.
 */
public class SettleDBQueryUtil {

    /**
     * Looks up a payment way by its Name, limited to rows whose IsBlock column equals 1. Returns
     * null when the table is absent or nothing matches.
     */
    public static DlPayWay getDlPayWayByName(Context mContext, String payWayName){
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        // Two WHERE columns are joined by AND, so exactly two bound arguments must follow in the
        // same order: the name first, then the IsBlock value.
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("Name", "IsBlock")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                payWayName
                                ,
                                "1"
                        ));
        DlPayWay dlPayWay = null;
        // If several rows share the name, each pass overwrites the result, so the last row the
        // cursor returns wins.
        while (cursor.moveToNext()){
            dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
        }
        cursor.close();
        return dlPayWay;
    }
    /**
     * Same lookup as getDlPayWayByName but keyed on ID. The IsBlock = 1 filter still applies, so
     * an ID whose IsBlock holds any other value yields null.
     */
    public static DlPayWay getDlPayWayById(Context mContext, String id){
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("ID", "IsBlock")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                id
                                ,
                                "1"
                        ));
        DlPayWay dlPayWay = null;
        while (cursor.moveToNext()){
            dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
        }
        cursor.close();
        return dlPayWay;
    }
    /**
     * ID lookup without any IsBlock filter, so it can return rows that getDlPayWayById skips. With
     * a single WHERE column the joiner is empty, and only the id is bound.
     */
    public static DlPayWay getDlPayWayByIdWithBlock(Context mContext, String id){
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("ID")
                ,
                "");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                id
                        ));
        DlPayWay dlPayWay = null;
        while (cursor.moveToNext()){
            dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
        }
        cursor.close();
        return dlPayWay;
    }

    /**
     * Lists every payment way whose IsBlock equals 1, ordered by ID ascending. Returns null, not
     * an empty list, when the DlPayWay table is absent.
     */
    public static ArrayList<DlPayWay> getAllDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("IsBlock")
                ,
                "");
        // The ORDER BY is appended after the generated WHERE clause, so it must stay the last
        // piece of the SQL string.
        sql += " order by ID ";
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql,DBSqlStringUtil.getStrArr("1"));
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }

    /**
     * Collects all re_pay rows of one order, matched on both shop_order_id and location_id. A
     * missing table or an empty ReOrder gives an empty list rather than null.
     */
    public static ArrayList<RePay> getReOrderRePays(Context mContext, ReOrder reOrder){
        ArrayList<RePay> pays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "re_pay");
        if (!isExits){
            return pays;
        }
        // The table check runs before the argument check; both paths return the same empty list,
        // so callers can iterate without a null check.
        if (EmptyUtils.isEmpty(reOrder)){
            return pays;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "re_pay",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                ,
                " AND ");
        // Arguments follow the column order above: the order's shopOrderId, then its locationId.
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                StringUtil.getValue(reOrder.shopOrderId)
                                , StringUtil.getValue(reOrder.locationId)
                        ));
        while (cursor.moveToNext()){
            RePay pay = SettleDBAssistUtil.getRePay(cursor);
            pays.add(pay);
        }
        cursor.close();
        return pays;
    }
    /**
     * Same query as getReOrderRePays, but against the rep_re_pay table instead of re_pay.
     */
    public static ArrayList<RePay> getHandoverReOrderRePays(Context mContext, ReOrder reOrder){
        ArrayList<RePay> pays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "rep_re_pay");
        if (!isExits){
            return pays;
        }
        if (EmptyUtils.isEmpty(reOrder)){
            return pays;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "rep_re_pay",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                StringUtil.getValue(reOrder.shopOrderId),StringUtil.getValue(reOrder.locationId)
                                ));
        while (cursor.moveToNext()){
            RePay pay = SettleDBAssistUtil.getRePay(cursor);
            pays.add(pay);
        }
        cursor.close();
        return pays;
    }
    /**
     * Identical in table, filters and result to getHandoverReOrderRePays. Both read rep_re_pay by
     * shop_order_id and location_id and return an empty list on a missing table or empty order.
     */
    public static ArrayList<RePay> getReOrderRepRePays(Context mContext, ReOrder reOrder){
        ArrayList<RePay> pays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "rep_re_pay");
        if (!isExits){
            return pays;
        }
        if (EmptyUtils.isEmpty(reOrder)){
            return pays;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "rep_re_pay",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                StringUtil.getValue(reOrder.shopOrderId),StringUtil.getValue(reOrder.locationId)
                        ));
        while (cursor.moveToNext()){
            RePay pay = SettleDBAssistUtil.getRePay(cursor);
            pays.add(pay);
        }
        cursor.close();
        return pays;
    }

    /**
     * Lists payment ways with IsBlock equal to 1 whose dbOpration text contains either of two
     * literal keywords, or whose ID is 101 or 102. Returns null when the table is absent.
     */
    public static ArrayList<DlPayWay> getAllOnlineDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // The builder is called without WHERE columns here, so only the SELECT part comes from it
        // and the WHERE clause is appended by hand.
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay")
                );
        // The parentheses around the OR group are needed because AND binds tighter than OR in SQL.
        // Without them a row matching the ID list or the second keyword would pass regardless of
        // IsBlock.
        sb.append(" WHERE ")
                .append("IsBlock")
                .append(" = 1 ")
                .append(" AND ")
                .append("(")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("微信")
                .append("%'")
                .append(" OR ")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("支付宝")
                .append("%'")
                .append(" OR ")
                .append("ID")
                .append(" IN ")
                .append("(")
                .append("101")
                .append(",")
                .append("102")
                .append(")")
                .append(") ");
        // All values are literals inside the SQL string, so there are no placeholders and the
        // argument array is null.
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(),null);
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Matches rows whose dbOpration contains the first keyword used in getAllOnlineDlPayWays, or
     * whose ID is 101. Unlike that method and getOnlineALIDlPayWays, it applies no IsBlock filter.
     */
    public static ArrayList<DlPayWay> getOnlineWXDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay")
        );
        sb.append(" WHERE ")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("微信")
                .append("%'")
                .append("OR ")
                .append("ID")
                .append(" = ")
                .append("101")
                .append(" ");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(),null);
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways with IsBlock equal to 1 whose dbOpration contains the second keyword of
     * getAllOnlineDlPayWays, or whose ID is 102. The parentheses keep the IsBlock test applied to
     * both alternatives.
     */
    public static ArrayList<DlPayWay> getOnlineALIDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay")
        );
        sb.append(" WHERE ")
                .append("IsBlock")
                .append(" = 1 ")
                .append(" AND ")
                .append("(")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("支付宝")
                .append("%'")
                .append(" OR ")
                .append("ID")
                .append(" = ")
                .append("102")
                .append(") ");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(),null);
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways whose dbOpration contains the literal keyword below or whose ID is 200, with no
     * IsBlock filter. Returns null when the table is absent.
     */
    public static ArrayList<DlPayWay> getOnlineMemberPayDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay")
        );
        sb.append(" WHERE ")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("会员支付")
                .append("%'")
                .append(" OR ")
                .append("ID")
                .append(" = ")
                .append("200")
                .append(" ");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(),null);
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways whose dbOpration contains the literal keyword below. There is no ID alternative
     * and no IsBlock filter.
     */
    public static ArrayList<DlPayWay> getOnlineCouponDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay")
        );
        sb.append(" WHERE ")
                .append("dbOpration")
                .append(" LIKE '%")
                .append("券核销")
                .append("%'");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(),null);
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways whose CanCalAmount column equals 0, passed as the single bound argument.
     * IsBlock is not checked.
     */
    public static ArrayList<DlPayWay> getOnlineNominalDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("CanCalAmount")
                ,
                ""));
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(), DBSqlStringUtil.getStrArr("0"));
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways whose ID equals 5, passed as the single bound argument. IsBlock is not checked,
     * and the list is empty when no row has that ID.
     */
    public static ArrayList<DlPayWay> getOnlineScannerDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("ID")
                ,
                ""));
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(), DBSqlStringUtil.getStrArr("5"));
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }
    /**
     * Payment ways whose ID equals 6, passed as the single bound argument. IsBlock is not checked.
     */
    public static ArrayList<DlPayWay> getOnlinePlatformDlPayWays(Context mContext){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "DlPayWay");
        if (!isExits){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlPayWay",
                DBSqlStringUtil.getStrArr("ID")
                ,
                " AND "));
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sb.toString(), DBSqlStringUtil.getStrArr("6"));
        while(cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;
    }

    /**
     * Finds one payment record by shop_order_id, location_id and rowId, with pay_id bound to
     * rowId. Returns null when the table is absent or nothing matches, and the last row wins if
     * several match.
     */
    public static RePay getRePayByShopOrderId(Context mContext, String shopOrderId, String location_id, String pay_id){
        boolean isExits = DBOperateUtil.exits(mContext, "re_pay");
        if (!isExits){
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "re_pay",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id", "rowId")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                shopOrderId
                            ,   location_id
                            ,   pay_id
                        ));
        RePay rePay = null;
        while (cursor.moveToNext()){
            rePay = SettleDBAssistUtil.getRePay(cursor);
        }
        cursor.close();
        return rePay;
    }
    /**
     * The parameters come location first, then order id, which is the reverse of the column order.
     * The arguments below are put back in column order, so shop_order_id is matched against
     * shop_order_id.
     */
    public static ArrayList<RePay> getRePaysByShopOrderId(Context mContext, String location_id, String shop_order_id){
        ArrayList<RePay> rePays = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "re_pay");
        if (!isExits){
            return rePays;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "re_pay",
                DBSqlStringUtil.getStrArr("shop_order_id", "location_id")
                ,
                " AND ");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                shop_order_id
                        ,   location_id
                        ));
        while (cursor.moveToNext()){
            rePays.add(SettleDBAssistUtil.getRePay(cursor));
        }
        cursor.close();
        return rePays;
    }

    /**
     * Returns promotions that apply to store sId right now. The SQL filters on store scope, date
     * range and weekday, then isCuxiaoValid filters on the time-of-day window. Detail rows are
     * attached for some promotion types.
     */
    public static ArrayList<Cuxiao> getValidCuxiaos(Context mContext, String sId){
        ArrayList<Cuxiao> cuxiaos = new ArrayList<>();
        // Today's date as a string in the Constant.yyyy_MM_dd pattern, compared as text against
        // StDate and EdDate below.
        String curTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        // Uses the Sunday-first index described in the comment below. Subtracting one turns Sunday
        // into 0 and Monday to Saturday into 1 to 6; Sunday is then remapped to 7, so week runs
        // from Monday 1 to Sunday 7. Example: a Wednesday index of 4 becomes 3.
        int weekIndex = TimeUtils.getWeekIndex(TimeUtils.getCurTimeDate())-1;
        String week = "";
        if (weekIndex == 0) {
            week = "" + 7;
        } else {
            week += weekIndex;
        }//一周的第几天，周日为一周的第一天
        boolean isExits = DBOperateUtil.exits(mContext, "Cuxiao");
        if (!isExits){
            return cuxiaos;
        }
        // MdScope and weekdate are matched with LIKE on %value%, so each is a substring test;
        // weekday 1 matches a weekdate list such as 1,3,5. An empty weekdate matches every day.
        // The date bounds are inclusive text comparisons, which order correctly only when stored
        // dates share curTime's zero-padded layout.
        String sql = "select * from "+ "Cuxiao" + " where " + "MdScope" + " like ?" +
                " and " + "StDate" + " <= ?" + " and " + "EdDate" + " >= ?" +
                " and " + "(" + "weekdate" + " like ?"
        + " or " + "weekdate"  + " = " + "''" + ")";
        // Argument order follows the placeholders: the scope pattern, today twice (for StDate,
        // then EdDate), then the weekday pattern.
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql,
                DBSqlStringUtil.getStrArr("%" + sId + "%", curTime, curTime, "%" + week + "%"));
        while (cursor.moveToNext()){
            Cuxiao cuxiao = SettleDBAssistUtil.getCuxiao(cursor);
            // Rows that fail the time-of-day check are dropped before any detail rows are loaded
            // for them.
            boolean isValid = isCuxiaoValid(cuxiao);
            if (!isValid){
                continue;
            }
            if (!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxType)){
                // Only types 3, 5, 6, 7 and 8 get their CuxiaoMx detail rows attached. Other types
                // are added with mxs as getCuxiao left it.
                switch (StringUtil.getValue(cuxiao.cxType)){
                    case "3":
                    case "5":
                    case "6":
                    case "7":
                    case "8":
                        if (!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxId)){
                            ArrayList<CuxiaoMx> cuxiaoMxs = getCuxiaoMxs(mContext, StringUtil.getValue(cuxiao.cxId));
                            if (!EmptyUtils.isEmpty(cuxiaoMxs)){
                                // The existing list is cleared and refilled rather than replaced,
                                // and only when details were found. An empty detail result keeps
                                // whatever mxs the row mapping produced.
                                if (cuxiao.mxs == null){
                                    cuxiao.mxs = new ArrayList<>();
                                }
                                cuxiao.mxs.clear();
                                cuxiao.mxs.addAll(cuxiaoMxs);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
            cuxiaos.add(cuxiao);
        }
        cursor.close();
        return cuxiaos;
    }
    /**
     * Checks the promotion's dayShift window against the current clock time. A null promotion
     * fails, while a blank dayShift, or one that splits into fewer than two parts on '-', passes.
     * Otherwise the first and last parts are the bounds, and both are inclusive.
     */
    private static boolean isCuxiaoValid(Cuxiao cuxiao){
        if (EmptyUtils.isEmpty(cuxiao)){
            return false;
        }
        if (!EmptyUtils.isEmpty(cuxiao.dayShift) && !StringUtil.getValue(cuxiao.dayShift).trim().isEmpty()){
            String[] strings = cuxiao.dayShift.split("-");
            if (!EmptyUtils.isEmpty(strings) && strings.length >= 2){
                String beginTimeG = strings[0];
                String endTimeG = strings[strings.length - 1];
                // The current time is formatted to HH:mm and parsed back with the same format, so
                // all three values are times on the same base day and compare directly. Example: a
                // dayShift of 09:00-14:00 passes at 10:30 and at 14:00, and fails at 14:01.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String curTime = TimeUtils.getCurTimeString(format);
                long curTimeM = TimeUtils.string2Milliseconds(curTime, format);
                long beginTimeM = TimeUtils.string2Milliseconds(beginTimeG, format);
                long endTimeM = TimeUtils.string2Milliseconds(endTimeG, format);
                if (beginTimeM <= curTimeM && endTimeM >= curTimeM) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }
    /**
     * Looks up one promotion by CxId without the scope, date, weekday or time checks of
     * getValidCuxiaos. Returns null when the table is absent or no row matches, and the last row
     * wins on duplicates.
     */
    public static Cuxiao getCuxiaoByCxId(Context mContext, String cxId){
        Cuxiao cuxiao = null;
        boolean isExits = DBOperateUtil.exits(mContext, "Cuxiao");
        if (!isExits){
            return cuxiao;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "Cuxiao",
                DBSqlStringUtil.getStrArr("CxId")
                ,
                "");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                StringUtil.getValue(cxId)
                        ));
        while (cursor.moveToNext()){
            cuxiao = SettleDBAssistUtil.getCuxiao(cursor);
        }
        cursor.close();
        return cuxiao;
    }
    /**
     * All detail rows for one promotion, matched on CxId. The list is empty when the table is
     * absent or nothing matches.
     */
    public static ArrayList<CuxiaoMx> getCuxiaoMxs(Context mContext, String cxId){
        ArrayList<CuxiaoMx> cuxiaoMxs = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "Cuxiao_mx");
        if (!isExits){
            return cuxiaoMxs;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "Cuxiao_mx",
                DBSqlStringUtil.getStrArr("CxId")
                ,
                "");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                StringUtil.getValue(cxId)
                        ));
        while (cursor.moveToNext()){
            cuxiaoMxs.add(SettleDBAssistUtil.getCuxiaoMx(cursor));
        }
        cursor.close();
        return cuxiaoMxs;
    }
    /**
     * All condition rows for one promotion, matched on CxId. Unlike getCuxiaoMxs, cxId is bound as
     * given, without going through StringUtil.getValue.
     */
    public static ArrayList<CuxiaoTj> getCuxiaoTjs(Context mContext, String cxId){
        ArrayList<CuxiaoTj> cuxiaoTjs = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "Cuxiao_tj");
        if (!isExits){
            return cuxiaoTjs;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "Cuxiao_tj",
                DBSqlStringUtil.getStrArr("CxId")
                ,
                "");
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                cxId
                        ));
        while (cursor.moveToNext()){
            CuxiaoTj cuxiaoTj = SettleDBAssistUtil.getCuxiaoTj(cursor);
            cuxiaoTjs.add(cuxiaoTj);
        }
        cursor.close();
        return cuxiaoTjs;
    }

    /**
     * Settled orders at one location still waiting to be pushed: is_payoff 1, order_status equal
     * to ORDER_STEELE's value, and is_order_sync 0. Returns an empty list when re_orders is
     * absent.
     */
    public static ArrayList<ReOrder> getAllNeedPushSettleOrders(Context mContext, String locationId){
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "re_orders");
        if (!isExits){
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "re_orders",
                DBSqlStringUtil.getStrArr("is_payoff", "order_status", "is_order_sync", "location_id")
                ,
                " AND ");
        // Arguments match the four WHERE columns in order. The status enum value is turned into a
        // string so it can be bound.
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        DBSqlStringUtil.getStrArr(
                                "1"
                        ,       StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                        ,       "0"
                        ,       StringUtil.getValue(locationId)
                        ));
        while (cursor.moveToNext()){
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        cursor.close();
        return reOrders;
    }

    /**
     * Paid, settled orders at one location from rep_re_orders, limited by a check_time range.
     * Unlike getAllNeedPushSettleOrders, there is no is_order_sync filter.
     */
    public static ArrayList<ReOrder> getAllNeedPushHistorySettleOrders(
            Context mContext
    ,       String locationId
    ,       String startDate
    ,       String endDate
    ){
        String dateStr = "";
        String[] dateArgs;
        // A non-blank startDate equal to endDate selects a single day. The ' 00:00:00' suffix is
        // removed and check_time is matched with LIKE on the remaining day text, so any time on
        // that day matches. Example: start and end both '<day> 00:00:00' bind '%<day>%'.
        if (!StringUtil.getValue(startDate).trim().isEmpty()&&
                StringUtil.getValue(startDate).equals(StringUtil.getValue(endDate))){
            startDate = startDate.replace(" 00:00:00", "");
            dateStr = " AND "
                    + " " + "check_time" + " like ? ";
            dateArgs = DBSqlStringUtil.getStrArr("%" + startDate + "%");
        }else {
            // Blank or differing dates take this branch. Both bounds are exclusive text
            // comparisons on check_time, so a row stamped exactly at startDate or endDate is left
            // out. String.valueOf turns a null bound into the text "null".
            dateStr = " AND "
                    + " " + "check_time" + " > ? "
                    + " AND "
                    + " " + "check_time" + " < ? ";
            dateArgs = DBSqlStringUtil.getStrArr(String.valueOf(startDate), String.valueOf(endDate));
        }
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "rep_re_orders");
        if (!isExits){
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "rep_re_orders",
                DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id")
                ,
                " AND ");
        // The date clause is appended after the generated WHERE clause, which is why its arguments
        // come after the three base arguments in concatArgs.
        sql += dateStr;
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        concatArgs(DBSqlStringUtil.getStrArr(
                                "1"
                        ,       StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                        ,       StringUtil.getValue(locationId)
                        ), dateArgs));
        while (cursor.moveToNext()){
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        cursor.close();
        return reOrders;
    }
    /**
     * Same query and date handling as getAllNeedPushHistorySettleOrders against rep_re_orders. The
     * only difference is that the ' 00:00:00' suffix is removed inline.
     */
    public static ArrayList<ReOrder> getAllNeedPushZTSettleRepOrders(
            Context mContext
            ,       String locationId
            ,       String startDate
            ,       String endDate
    ){
        String dateStr = "";
        String[] dateArgs;
        if (!StringUtil.getValue(startDate).trim().isEmpty()&&
                StringUtil.getValue(startDate).equals(StringUtil.getValue(endDate))){
            dateStr = " AND "
                    + " " + "check_time" + " like ? ";
            dateArgs = DBSqlStringUtil.getStrArr("%" + startDate.replace(" 00:00:00", "") + "%");
        }else {
            dateStr = " AND "
                    + " " + "check_time" + " > ? "
                    + " AND "
                    + " " + "check_time" + " < ? ";
            dateArgs = DBSqlStringUtil.getStrArr(String.valueOf(startDate), String.valueOf(endDate));
        }
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        boolean isExits = DBOperateUtil.exits(mContext, "rep_re_orders");
        if (!isExits){
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "rep_re_orders",
                DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id")
                ,
                " AND ");
        sql += dateStr;
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        concatArgs(DBSqlStringUtil.getStrArr(
                                "1"
                                ,       StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                                ,       StringUtil.getValue(locationId)
                        ), dateArgs));
        while (cursor.moveToNext()){
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        cursor.close();
        return reOrders;
    }
    /**
     * Runs the same filters on re_orders, then adds the rep_re_orders results from
     * getAllNeedPushZTSettleRepOrders with the same arguments. Rows from re_orders come first and
     * rep rows after.
     */
    public static ArrayList<ReOrder> getAllNeedPushZTSettleOrders(
            Context mContext
            ,       String locationId
            ,       String startDate
            ,       String endDate
    ){
        String dateStr = "";
        String[] dateArgs;
        if (!StringUtil.getValue(startDate).trim().isEmpty()&&
                StringUtil.getValue(startDate).equals(StringUtil.getValue(endDate))){
            dateStr = " AND "
                    + " " + "check_time" + " like ? ";
            dateArgs = DBSqlStringUtil.getStrArr("%" + startDate.replace(" 00:00:00", "") + "%");
        }else {
            dateStr = " AND "
                    + " " + "check_time" + " > ? "
                    + " AND "
                    + " " + "check_time" + " < ? ";
            dateArgs = DBSqlStringUtil.getStrArr(String.valueOf(startDate), String.valueOf(endDate));
        }
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        // When re_orders is absent the method returns here, before rep_re_orders is read, so the
        // result is empty even if that table holds matches.
        boolean isExits = DBOperateUtil.exits(mContext, "re_orders");
        if (!isExits){
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "re_orders",
                DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id")
                ,
                " AND ");
        sql += dateStr;
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql,
                        concatArgs(DBSqlStringUtil.getStrArr(
                                "1"
                                ,       StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue())
                                ,       StringUtil.getValue(locationId)
                        ), dateArgs));
        while (cursor.moveToNext()){
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        cursor.close();
        // The rep query runs after this cursor is closed, and its rows are appended to the same
        // list.
        ArrayList<ReOrder> allNeedPushZTSettleRepOrders = getAllNeedPushZTSettleRepOrders(mContext, locationId, startDate, endDate);
        if (!EmptyUtils.isEmpty(allNeedPushZTSettleRepOrders)){
            reOrders.addAll(allNeedPushZTSettleRepOrders);
        }
        return reOrders;
    }

    /**
     * Builds a new array holding first's elements followed by second's, matching the left-to-right
     * order of the placeholders in the combined SQL. Example: three base arguments and two date
     * arguments give five, with the dates at indexes 3 and 4.
     */
    private static String[] concatArgs(String[] first, String[] second){
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }



}
