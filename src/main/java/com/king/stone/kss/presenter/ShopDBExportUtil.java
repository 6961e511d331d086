/*
 * Reads the local ShopBase and cd_reason tables in full and turns their rows into JSON for export.
 * ShopBase rows go through ShopDBAssistUtil.getShopBase and then getDownloadShopBase. Reason rows
 * go through getReason and then getDownloadReason. Each method returns null when
 * DBOperateUtil.exits reports false for its table. A row whose conversion throws is logged and
 * skipped, and the export carries on with the next row.
 */
package com.king.stone.kss.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.Reason;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.ShopBase;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺数据库导出工具类
 *
 */
public class ShopDBExportUtil {
    /**
     * Each converted row replaces shopBaseJo, so the result is the object built from the last row
     * that converted. With no rows, or none converting, the result is the empty JSONObject created
     * first.
     */
    public static JSONObject getShopBaseExportDB(Context mContext) {
        JSONObject shopBaseJo = new JSONObject();
        if (!DBOperateUtil.exits(mContext, "ShopBase")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, null);

        while (cursor.moveToNext()) {
            ShopBase shopBase = ShopDBAssistUtil.getShopBase(cursor);
            try {
                shopBaseJo = ShopDBAssistUtil.getDownloadShopBase(shopBase);
            } catch (Exception ex) {
                ExceptionUtil.pST(ex);
                // The shop name is added to the log only when the row mapped to a non-empty
                // ShopBase with a non-empty name.
                if (EmptyUtils.isEmpty(shopBase) || EmptyUtils.isEmpty(shopBase.name)) {
                    Logger.e("店铺信息获取错误 ===>" + ex.getMessage());
                    continue;
                }
                Logger.e("店铺信息获取错误 ===>" + ex.getMessage() + StringUtil.getValue(shopBase.name));
            }

        }
        cursor.close();
        return shopBaseJo;
    }

    public static JSONArray getReasonExportDB(Context mContext) {
        JSONArray reasonJa = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "cd_reason")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "cd_reason");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, null);

        while (cursor.moveToNext()) {


            Reason reason = ShopDBAssistUtil.getReason(cursor);
            try {
                JSONObject reasonJo = ShopDBAssistUtil.getDownloadReason(reason);
                // Every converted reason is appended, so the array follows cursor order and its
                // length equals the number of rows that converted.
                reasonJa.put(reasonJo);
            } catch (Exception ex) {
                ExceptionUtil.pST(ex);
                if (EmptyUtils.isEmpty(reason) || EmptyUtils.isEmpty(reason.name)) {
                    Logger.e("原因获取错误 ===>" + ex.getMessage());
                    continue;
                }
                Logger.e("原因获取错误 ===>" + ex.getMessage() + StringUtil.getValue(reason.name));
            }

        }
        cursor.close();
        return reasonJa;
    }
}
