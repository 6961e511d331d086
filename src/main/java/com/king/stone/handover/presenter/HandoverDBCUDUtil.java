/*
 * Writes a new cash reserve to the DlStation row whose ID equals sid. It returns true only when
 * the table exists, cashReserve is non-empty and DBOperateUtil.dbUpdate returns a non-empty
 * result.
 */
package com.king.stone.handover.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;

/**
 * 交班数据库操作类
 *
 */

public class HandoverDBCUDUtil {

    //更新备用金
    public static boolean updateBasShopBalance(Context context, String sid, String cashReserve) {
        if (DBOperateUtil.exits(context, "DlStation") &&  //DlStation表存在且备用金不为空
                !EmptyUtils.isEmpty(cashReserve)) {
            return !DBOperateUtil.dbUpdate(context, "DlStation",
                    DBSqlStringUtil.getStrArr("cash_reserve"),
                    DBSqlStringUtil.getStrArr(cashReserve),
                    DBSqlStringUtil.getStrArr("ID"), "",
                    DBSqlStringUtil.getStrArr(sid)).isEmpty();
        } else {
            return false;
        }
    }

}
