/*
 * Looks up the cash_reserve value of one DlStation row by its id, falling back to "0.0" when the
 * table is absent, no row matches or the column is null.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;

public class SettingShopDBQueryUtil {

    public static String getStationCashReserve(Context mContext, String sid){
        String sql;
        Cursor cursor;
        String cash_reserve="0.0";
        if (DBOperateUtil.exits(mContext, "DlStation")) {
            sql = DBSqlStringUtil.dbQueryPartSQL(
                    DBSqlStringUtil.getStrArr("*"),
                    "DlStation",
                    DBSqlStringUtil.getStrArr("ID"), " ");
            // The built SQL is run with sid as its only argument.
            cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, DBSqlStringUtil.getStrArr(sid));
            // If several rows come back, the value from the last row wins.
            while (cursor.moveToNext()) {
                cash_reserve = cursor.getString(cursor.getColumnIndex("cash_reserve"));
                if(cash_reserve==null){
                    cash_reserve = "0.0";
                }
            }
            cursor.close();
        }
        return cash_reserve;
    }
}
