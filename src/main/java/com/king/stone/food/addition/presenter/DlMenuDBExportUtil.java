/*
 * Exports the local goods-related tables (menus, annotates, annotate types, cook modes, set-menu
 * components, replacement components, statistics categories, and sold-out menus) as JSON arrays.
 * Every method follows the same pipeline: check that the table exists, build a select-all SQL
 * string, walk the cursor, turn each row into an entity with a DlMenuDBAssistUtil reader, then
 * into its download JSON form, and append it. A row whose JSON conversion throws is logged and
 * skipped, so the result can be shorter than the table. The callers must handle two outcomes: null
 * means the table is absent, and an empty array means it has no matching rows.
 */
package com.king.stone.food.addition.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCookMode;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;

/**
 * Stateless holder of static export methods. Each call opens its own cursor through the shared
 * DataBaseDao instance and closes it before returning.
 */
public class DlMenuDBExportUtil {
    /**
     * 批量查询菜品
     */
    public static JSONArray getAllMenus(Context context) {
        // The array is created before the existence check, but if the table is missing the method
        // returns null rather than this empty array.
        JSONArray array = new JSONArray();
        // If the DlMenu table does not exist the result is null. If it exists with zero rows the
        // loop never runs and an empty JSONArray is returned.
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return null;
        }
        // Asks for every column of DlMenu with no condition, so all rows are exported in whatever
        // order the database returns them.
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlMenu");
        // The selection has no placeholders, so the argument array is null.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // The cursor row is read into a DlMenu before the try block, so only failures in
            // getDownloadDlMenu are caught and skipped here.
            DlMenu item = DlMenuDBAssistUtil.getDlMenu(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadDlMenu(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Appends the item name to the log only when both the item and its name are
                // non-empty. Otherwise just the exception message is logged, so the log line
                // itself cannot fail on a missing name.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.name)) {
                    Logger.e("商品获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("商品获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.name));
                }
            }
        }
        // The cursor is closed after the last row has been consumed, which releases the database
        // resources held by the query.
        cursor.close();
        return array;
    }

    /**
     * 批量查询备注
     */
    public static JSONArray getAllAnnotates(Context context) {
        JSONArray array = new JSONArray();
        // Same contract as getAllMenus: null for a missing DlAnnotate table, and an array of
        // converted rows otherwise.
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlAnnotate");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlAnnotate item = DlMenuDBAssistUtil.getDlAnnotate(cursor);
            try {
                // Each annotate row is converted by getDownloadAnnotate. A conversion error drops
                // only that row and the loop continues.
                array.put(DlMenuDBAssistUtil.getDownloadAnnotate(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.name)) {
                    Logger.e("备注获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("备注获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.name));
                }
            }
        }
        cursor.close();
        return array;
    }

    /**
     * 批量查询备注类型
     */
    public static JSONArray getAllAnnotateTypes(Context context) {
        JSONArray array = new JSONArray();
        // Same contract for the DlAnnotateType table: null if it is absent, otherwise one JSON
        // entry per row that converts successfully.
        if (!DBOperateUtil.exits(context, "DlAnnotateType")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlAnnotateType");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlAnnotateType item = DlMenuDBAssistUtil.getDlAnnotateType(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadAnnotateType(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.name)) {
                    // The log text for type failures is the same label used for annotate failures.
                    // The name appended in the else branch is the only thing that tells the two
                    // kinds of failure apart.
                    Logger.e("备注获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("备注获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.name));
                }
            }
        }
        cursor.close();
        return array;
    }

    /**
     * 批量查询制作模式
     */
    public static JSONArray getAllCookModes(Context context) {
        JSONArray array = new JSONArray();
        // Same contract for the DlCookMode table.
        if (!DBOperateUtil.exits(context, "DlCookMode")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlCookMode");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlCookMode item = DlMenuDBAssistUtil.getDlCookMode(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadCookMode(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // For cook modes the log identifies the failing row by its ID field rather than by
                // a name.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.ID)) {
                    Logger.e("制作方式获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("制作方式获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.ID));
                }
            }
        }
        cursor.close();
        return array;
    }

    /**
     * 批量查询套餐组分
     */
    public static JSONArray getAllMlsts(Context context) {
        JSONArray array = new JSONArray();
        // Same contract for the Mlst table.
        if (!DBOperateUtil.exits(context, "Mlst")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "Mlst");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Mlst item = DlMenuDBAssistUtil.getMlst(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadMlst(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Set-menu component failures are identified by the MSMU field.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.MSMU)) {
                    Logger.e("套餐组分获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("套餐组分获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.MSMU));
                }
            }
        }
        cursor.close();
        return array;
    }

    /**
     * 批量查询套餐替换组分
     */
    public static JSONArray getAllDlMsbumis(Context context) {
        JSONArray array = new JSONArray();
        // Same contract for the DlMsbumi table.
        if (!DBOperateUtil.exits(context, "DlMsbumi")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlMsbumi");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlMsbumi item = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadDlMsbumi(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Replacement component failures are identified by the MSSMN field.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.MSSMN)) {
                    Logger.e("套餐替换组分获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("套餐替换组分获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.MSSMN));
                }
            }
        }
        cursor.close();
        return array;
    }
    /**
     * 批量查询统计类别
     */
    public static JSONArray getAllDlStcas(Context context) {
        JSONArray array = new JSONArray();
        // Same contract for the DlStca table.
        if (!DBOperateUtil.exits(context, "DlStca")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlStca");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlStca item = DlMenuDBAssistUtil.getDlStca(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadDlStca(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Statistics category failures are identified by the scna field.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.scna)) {
                    Logger.e("统计类别获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("统计类别获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.scna));
                }
            }
        }
        cursor.close();
        return array;
    }

    /**
     * 批量查询估清商品数据
     */
    public static JSONArray getMenuSellOutData(Context context) {
        JSONArray array = new JSONArray();
        // Reads from the same DlMenu table as getAllMenus, so a missing table again yields null.
        if (!DBOperateUtil.exits(context, "DlMenu")) {
            return null;
        }
        // One bind argument, the string "0", which pairs with the single condition column quantity
        // in the SQL built next.
        String[] args = DBSqlStringUtil.getStrArr("0");
        // Unlike the other exports, this query names quantity as a condition column. The rows
        // returned are the menus whose quantity matches the bound "0", which are the sold-out
        // items, rather than the whole table.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu", DBSqlStringUtil.getStrArr("quantity"), "");
        // The args array is passed here so that its value fills the placeholder produced for the
        // quantity condition.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, args);
        while (cursor.moveToNext()) {
            DlMenu item = DlMenuDBAssistUtil.getDlMenu(cursor);
            try {
                array.put(DlMenuDBAssistUtil.getDownloadDlMenu(item));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Failures in this export are logged with menuId instead of name, even though the
                // entity type is the same DlMenu used by getAllMenus.
                if (EmptyUtils.isEmpty(item) || EmptyUtils.isEmpty(item.menuId)) {
                    Logger.e("估清商品获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("估清商品获取错误 ===>" + e.getMessage()
                            + StringUtil.getValue(item.menuId));
                }
            }
        }
        // The cursor is closed before the filtered array is returned. If no menu has quantity "0",
        // the result is an empty array, not null.
        cursor.close();
        return array;
    }
}
