/*
 * Exports every DlCategory row as a JSONArray of the objects built by getDownloadCategory, in the
 * order the cursor returns them. A missing table gives an empty array.
 */
package com.king.stone.food.kind.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DlCategoryDBExportUtil {
    public static JSONArray getAllCategories(Context context) {
        JSONArray dlCategoryList = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlCategory")) {
            return dlCategoryList;
        }
        // Sort numbers are assigned 1, 2, 3 in cursor order, ignoring each row's stored sortNo.
        // The counter grows only after a successful conversion, so if rows A, B and C are read and
        // B fails, A gets 1 and C gets 2.
        int sortNo = 1;
        String querySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCategory");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            DlCategory dl = DlCategoryDBAssistUtil.getDlCategory(cursor);
            try {
                JSONObject record = DlCategoryDBAssistUtil.getDownloadCategory(dl, sortNo);
                sortNo++;
                dlCategoryList.put(record);
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                // The category name is added to the log only when the name is present.
                if (EmptyUtils.isEmpty(dl) || EmptyUtils.isEmpty(dl.name)) {
                    Logger.e("商品种类信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("商品种类信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dl.name));
                }
            }
        }
        cursor.close();
        return dlCategoryList;
    }
}
