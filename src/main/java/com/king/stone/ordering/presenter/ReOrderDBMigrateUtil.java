/*
 * Moves rows for one shop and one time window out of seven local order tables (re_orders,
 * re_detail, re_detail_del, re_pay, re_discount, re_odba, re_log) into matching rep_ tables. Each
 * method follows the same steps: confirm the HandoverData is present, confirm both source and
 * target tables exist, INSERT ... SELECT * the chosen rows into the rep_ table, then conditionally
 * DELETE the same selection from the source. Rows are chosen by location_id equal to the
 * handover's shopId and update_time inside the handover's start and end times. The methods share
 * no state; each is a separate static call that opens the database through DataBaseDao.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.entity.DetailStatus;

/**
 * Each method copies with SELECT * and no column list, so each rep_ table must have the same
 * number of columns, in the same order, as its source table.
 */
public class ReOrderDBMigrateUtil {
    /**
     * Selects only order rows that are paid off (is_payoff 1), have the ORDER_STEELE status value
     * and belong to the handover's shop. Returns false without touching the database when either
     * table is missing or logoutHD is empty.
     */
    public static boolean migrateReOrder(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        // Here table existence is checked before logoutHD, whereas every other method checks
        // logoutHD first; either way, any failed check returns false.
        if (!DBOperateUtil.exits(context, "re_orders")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_orders")) {
            return false;
        }

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        // update_time is compared with quoted strings, inclusive at both ends, so startTime and
        // endTime must use the same text format as the stored update_time values for the range to
        // pick the right rows.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_orders SELECT * FROM re_orders"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_orders.[is_payoff]",
                        "re_orders.[order_status]", "re_orders.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr("1",
                        StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                        StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_orders.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_orders.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // The DELETE runs only when the INSERT call returned a non-blank string. Its WHERE clause
        // is built from the same columns and values as the INSERT's, passed to getWhereClause in a
        // different argument order.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_orders"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_orders.[is_payoff]",
                            "re_orders.[order_status]",
                            "re_orders.[location_id]"),
                    DBSqlStringUtil.getStrArr("1",
                            StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_orders.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_orders.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        // resultStr holds the result of the last statement that ran. Trace: INSERT returns blank,
        // so the DELETE is skipped and the method returns true; INSERT returns non-blank and
        // DELETE returns blank, true; both return non-blank, false.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Same copy-then-delete flow as migrateReOrder, filtering detail rows by the DETAIL_STEELE
     * status value and the handover's shop, with no is_payoff condition.
     */
    public static boolean migrateReDetail(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_detail")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_detail")) {
            return false;
        }

        // Two equality conditions come from getWhereClause, and the update_time range is appended
        // after them with AND.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_detail SELECT * FROM re_detail"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_detail.[status]",
                        "re_detail.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                        StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_detail.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_detail.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // As in migrateReOrder, the DELETE depends on the INSERT result being non-blank and reuses
        // the same status, shop and time conditions.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_detail"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_detail.[status]",
                            "re_detail.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_detail.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_detail.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        // Returns false only when the statement that ran last gave back a non-blank string.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Works on deleted-detail rows and selects those whose status equals DETAIL_REFUND, unlike
     * migrateReDetail, which uses DETAIL_STEELE.
     */
    public static boolean migrateReDetailDel(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_detail_del")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_detail_del")) {
            return false;
        }

        // The filter pairs status with DETAIL_REFUND and location_id with shopId, then appends the
        // update_time window.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_detail_del SELECT * FROM re_detail_del"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_detail_del.[status]",
                        "re_detail_del.[location_id]")
                , " AND ",
                DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()), StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_detail_del.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_detail_del.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // Conditional DELETE over the same refund status, shop and window as the copy above.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_detail_del"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_detail_del.[status]",
                            "re_detail_del.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            StringUtil.getValue(logoutHD.shopId)),
                    " AND ")
                    + " AND " + "re_detail_del.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_detail_del.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Payment rows are filtered by shop and update_time only, with no status column, so every
     * payment row in the window is copied.
     */
    public static boolean migrateRePay(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_pay")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_pay")) {
            return false;
        }

        // getWhereClause gets a single column and value here, so the WHERE starts with the
        // location_id test before the appended time range.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_pay SELECT * FROM re_pay"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_pay.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_pay.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_pay.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // The DELETE mirrors the copy filter and runs only after a non-blank INSERT result.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_pay"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_pay.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_pay.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_pay.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Discount rows follow the same shop-and-window rule as migrateRePay, with no status filter.
     */
    public static boolean migrateReDiscount(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_discount")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_discount")) {
            return false;
        }

        // Copies discount rows for the shop whose update_time lies within the inclusive range.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_discount SELECT * FROM re_discount"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_discount.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_discount.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_discount.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // The DELETE repeats the shop and time conditions used for the copy.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_discount"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_discount.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_discount.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_discount.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * re_odba rows are selected by shop and update_time alone, exactly like re_pay and
     * re_discount.
     */
    public static boolean migrateReOdba(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_odba")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_odba")) {
            return false;
        }

        // Copies the matching re_odba rows into rep_re_odba with SELECT *.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_odba SELECT * FROM re_odba"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_odba.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_odba.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_odba.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // Runs the matching DELETE only when the copy returned a non-blank string.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_odba"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_odba.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_odba.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_odba.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Log rows also use only the shop and time-window filter; the return value follows the same
     * rule as the other methods.
     */
    public static boolean migrateReLog(final Context context, final HandoverData logoutHD) {
        String resultStr = null;

        if (EmptyUtils.isEmpty(logoutHD)) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "re_log")) {
            return false;
        }

        if (!DBOperateUtil.exits(context, "rep_re_log")) {
            return false;
        }

        // Copies log rows for the shop in the window into rep_re_log.
        resultStr = DataBaseDao.getInstance(context).dbExecSQL("INSERT INTO rep_re_log SELECT * FROM re_log"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("re_log.[location_id]"),
                " AND ", DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)))
                + " AND " + "re_log.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                " AND " + "re_log.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");

        // Deletes the same log rows from re_log, under the same condition on the INSERT result.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            resultStr = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_log"
                    + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_log.[location_id]"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(logoutHD.shopId)),
                    " AND ") + " AND " + "re_log.[update_time]" + " >= '" + StringUtil.getValue(logoutHD.startTime) + "'" +
                    " AND " + "re_log.[update_time]" + " <= '" + StringUtil.getValue(logoutHD.endTime) + "'");
        }

        // A non-blank result from the last executed statement gives false; null or blank gives
        // true.
        if (!StringUtil.getValue(resultStr).trim().isEmpty()) {
            return false;
        }

        return true;
    }
}
