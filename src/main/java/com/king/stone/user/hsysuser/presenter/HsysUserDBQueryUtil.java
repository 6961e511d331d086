/*
 * Reads login and permission data from local SQLite tables through DataBaseDao raw queries. Each
 * lookup first uses DBOperateUtil.exits to confirm that every table it reads exists, and otherwise
 * returns an empty result: null, an empty string or list, "0" or BigDecimal.ZERO. A user is
 * matched by store id sid plus an account string compared against ncode, user_name, name and
 * phone, and by either the password or md5_password column. Permission lookups join HsysUser,
 * HsysUserRole, HsysRole, HsysRoleOperate and HsysOperate to collect distinct
 * HsysOperate.check_name values, and the operation-list variant then loads each full HsysOperate
 * row by that name.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.StringUtil;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 数据查询
 */
public class HsysUserDBQueryUtil {


    /**
     * 得到用户信息
     */
    public static HsysUser getLegalHsysUser(Context context, String ncode, String password, String sid) {
        // A missing table means there is nothing to match yet, so the method returns null instead
        // of running a query against a table that does not exist.
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return null;
        }
        HsysUser mHsysUser = null;
        ArrayList<String> selectionArgs = new ArrayList<>();
        String rawSqlPassword = "";
        // An empty or blank password drops the password condition, so the user is found by sid and
        // account alone, and selectionArgs then starts with sid instead of the password.
        if (!StringUtil.getValue(password).trim().isEmpty()) {
            rawSqlPassword = " password = ? AND ";
            selectionArgs.add(password);
        }
        //查询语句，账号可匹配编号、用户名、姓名或手机号
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "HsysUser") + " where " + rawSqlPassword + " sid = ? AND  (ncode = ? OR user_name = ?  OR name = ? OR phone = ?)";
        // Arguments must follow the placeholder order: the optional password, then sid, then the
        // account four times for the four OR alternatives. For password "123", sid "S1" and ncode
        // "a" this gives ["123","S1","a","a","a","a"]; with a blank password it gives
        // ["S1","a","a","a","a"]. String.valueOf turns a null sid or ncode into the text "null",
        // which is then compared as a literal.
        selectionArgs.add(String.valueOf(sid));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, selectionArgs.toArray(new String[0]));
        //迭代生成实体
        while (mCursor.moveToNext()) {
            // Each row overwrites the previous one, so when the account matches several users the
            // last row returned wins; no rows leaves the result null.
            mHsysUser = HsysUserDBAssistUtil.getHsysUser(mCursor);
        }
        mCursor.close();
        return mHsysUser;
    }

    /**
     * 得到用户信息
     */
    public static HsysUser getLegalHsysUserWithEncryptPwd(Context context, String ncode, String password, String sid) {
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return null;
        }
        HsysUser mHsysUser = null;
        ArrayList<String> selectionArgs = new ArrayList<>();
        String rawSqlPassword = "";
        // Same steps as getLegalHsysUser, but the password is compared with md5_password, so the
        // caller must pass the stored digest form; a blank value again skips the password check.
        if (!StringUtil.getValue(password).trim().isEmpty()) {
            rawSqlPassword = " md5_password = ? AND ";
            selectionArgs.add(password);
        }
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "HsysUser") + " where " + rawSqlPassword + " sid = ? AND  (ncode = ? OR user_name = ?  OR name = ? OR phone = ?)";
        selectionArgs.add(String.valueOf(sid));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        selectionArgs.add(String.valueOf(ncode));
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, selectionArgs.toArray(new String[0]));
        //迭代生成实体
        while (mCursor.moveToNext()) {
            mHsysUser = HsysUserDBAssistUtil.getHsysUser(mCursor);
        }
        mCursor.close();
        return mHsysUser;
    }

    /**
     * Returns the distinct check_name of every operation granted to the matched user's roles,
     * joined with commas. It returns an empty string when any of the five tables is missing or
     * nothing matches. Unlike getLegalHsysUser, the password condition is always applied, against
     * the plain password column.
     */
    public static String getHsysUserRole(Context context, String ncode, String password, String sid) {
        StringBuilder builder = new StringBuilder();
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        // Every table in the join must exist; the first missing one ends the method with the
        // still-empty builder.
        if (!status) {
            return builder.toString();
        }
        boolean status1 = DBOperateUtil.exits(context, "HsysUserRole");
        if (!status1) {
            return builder.toString();
        }
        boolean status2 = DBOperateUtil.exits(context, "HsysRoleOperate");
        if (!status2) {
            return builder.toString();
        }
        boolean status3 = DBOperateUtil.exits(context, "HsysOperate");
        if (!status3) {
            return builder.toString();
        }
        boolean status4 = DBOperateUtil.exits(context, "HsysRole");
        if (!status4) {
            return builder.toString();
        }
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DISTINCT HsysOperate.check_name"),
                "HsysUser" + "," + "HsysUserRole" + "," + "HsysRoleOperate" + "," + "HsysOperate" + "," + "HsysRole") +
                " where HsysUser.password = ?" + " AND HsysUser.sid = ?" +
                " AND " + "HsysUserRole" + ".user_id = " + "HsysUser" + ".user_id " +
                " AND " + "HsysUserRole" + ".role_id = " + "HsysRole" + ".role_id " +
                " AND " + "HsysRoleOperate" + ".role_id = " + "HsysRole" + ".role_id " +
                " AND " + "HsysRoleOperate" + ".op_id = " + "HsysOperate" + ".op_id " +
                " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        // Bind order is password, then sid, then the account once each for name, user_name, ncode
        // and phone.
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        //拼接权限名称，以逗号分隔
        while (mCursor.moveToNext()) {
            builder.append(mCursor.getString(0));
            // isLast keeps the separator off the final value; for example, rows "A" and "B" give
            // "A,B", and a single row gives "A".
            if (!mCursor.isLast()) {
                builder.append(",");
            }
        }
        mCursor.close();
        return builder.toString();
    }

    /**
     * Uses the same join as getHsysUserRole but matches on md5_password. Each distinct check_name
     * is expanded into its full HsysOperate row through getHsyUserOperation, which costs one extra
     * query per name.
     */
    public static ArrayList<HsysOperate> getHsysUserOperationsWithEncrypt(Context context, String ncode, String password, String sid) {
        ArrayList<HsysOperate> mSet = new ArrayList<>();
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return mSet;
        }
        boolean status1 = DBOperateUtil.exits(context, "HsysUserRole");
        if (!status1) {
            return mSet;
        }
        boolean status2 = DBOperateUtil.exits(context, "HsysRoleOperate");
        if (!status2) {
            return mSet;
        }
        boolean status3 = DBOperateUtil.exits(context, "HsysOperate");
        if (!status3) {
            return mSet;
        }
        boolean status4 = DBOperateUtil.exits(context, "HsysRole");
        if (!status4) {
            return mSet;
        }
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DISTINCT HsysOperate.check_name"),
                "HsysUser" + "," + "HsysUserRole" + "," + "HsysRoleOperate" + "," + "HsysOperate" + "," + "HsysRole") +
                " where HsysUser.md5_password = ?" + " AND HsysUser.sid = ?" +
                " AND " + "HsysUserRole" + ".user_id = " + "HsysUser" + ".user_id " +
                " AND " + "HsysUserRole" + ".role_id = " + "HsysRole" + ".role_id " +
                " AND " + "HsysRoleOperate" + ".role_id = " + "HsysRole" + ".role_id " +
                " AND " + "HsysRoleOperate" + ".op_id = " + "HsysOperate" + ".op_id " +
                " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        //迭代生成实体
        while (mCursor.moveToNext()) {
            HsysOperate mHsysOperate = getHsyUserOperation(context, mCursor.getString(0));
            // A name with no HsysOperate row comes back null and is left out of the list.
            if (!EmptyUtils.isEmpty(mHsysOperate)) {
                mSet.add(mHsysOperate);
            }
        }
        mCursor.close();
        return mSet;
    }

    /**
     * Loads the HsysOperate row whose check_name equals checkName. Returns null if the table is
     * missing or no row matches, and the last row if several rows share the name.
     */
    private static HsysOperate getHsyUserOperation(Context context, String checkName) {
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysOperate");
        if (!status) {
            return null;
        }
        HsysOperate mHsysOperate = null;
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "HsysOperate",
                DBSqlStringUtil.getStrArr("check_name"),
                "");
        // The single bound value supplies the check_name condition named in the column list above.
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, DBSqlStringUtil.getStrArr(StringUtil.getValue(checkName)));
        //迭代生成实体
        while (mCursor.moveToNext()) {
            mHsysOperate = HsysUserDBAssistUtil.getHsysOperate(mCursor);
        }
        mCursor.close();
        return mHsysOperate;
    }

    /**
     * Returns the matched user's max_odd_amount column as text. Returns "0" if the table is
     * missing or no user matches, and the last row's value if several users match. The password is
     * always compared, against the plain column.
     */
    public static String getHsysUserZeroLimit(Context context, String ncode, String password, String sid) {
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return "0";
        }
        String max_odd_amount = "0";
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_odd_amount"), "HsysUser")
                + " where password = ? AND  sid = ?" + " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        while (mCursor.moveToNext()) {
            max_odd_amount = mCursor.getString(0);
        }
        mCursor.close();
        return max_odd_amount;
    }

    /**
     * Same lookup as getHsysUserZeroLimit, returning the max_ds column instead.
     */
    public static String getHsysUserDiscountLimit(Context context, String ncode, String password, String sid) {
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return "0";
        }
        String max_ds = "0";
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_ds"), "HsysUser")
                + " where password = ? AND  sid = ?" + " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        while (mCursor.moveToNext()) {
            max_ds = mCursor.getString(0);
        }
        mCursor.close();
        return max_ds;
    }

    /**
     * Same lookup again, returning max_all_ds.
     */
    public static String getHsysUserAllDiscountLimit(Context context, String ncode, String password, String sid) {
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return "0";
        }
        String max_all_ds = "0";
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_all_ds"), "HsysUser")
                + " where password = ? AND  sid = ?" + " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        while (mCursor.moveToNext()) {
            max_all_ds = mCursor.getString(0);
        }
        mCursor.close();
        return max_all_ds;
    }

    /**
     * Uses the same user match as the string getters, but converts the max_amount text with
     * StringUtil.getDecimalValue. The result starts at BigDecimal.ZERO and stays there when the
     * table is missing or no user matches.
     */
    public static BigDecimal getHsysUserDsAmountLimit(Context context, String ncode, String password, String sid) {
        BigDecimal max_amount = BigDecimal.ZERO;
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return max_amount;
        }
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_amount"), "HsysUser")
                + " where password = ? AND  sid = ?" + " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        while (mCursor.moveToNext()) {
            max_amount = StringUtil.getDecimalValue(mCursor.getString(0));
        }
        mCursor.close();
        return max_amount;
    }

    /**
     * Same as getHsysUserDsAmountLimit, reading max_all_amount.
     */
    public static BigDecimal getHsysUserAllDsAmountLimit(Context context, String ncode, String password, String sid) {
        BigDecimal max_all_amount = BigDecimal.ZERO;
        //数据表是否存在
        boolean status = DBOperateUtil.exits(context, "HsysUser");
        if (!status) {
            return max_all_amount;
        }
        //查询语句
        String rawSql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max_all_amount"), "HsysUser")
                + " where password = ? AND  sid = ?" + " AND  (HsysUser.name = ? OR HsysUser.user_name = ? OR HsysUser.ncode = ? OR HsysUser.phone = ?)";
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(rawSql, new String[]{String.valueOf(password),
                String.valueOf(sid), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode), String.valueOf(ncode)});
        while (mCursor.moveToNext()) {
            max_all_amount = StringUtil.getDecimalValue(mCursor.getString(0));
        }
        mCursor.close();
        return max_all_amount;
    }
}
