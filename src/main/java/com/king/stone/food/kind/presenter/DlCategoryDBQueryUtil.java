/*
 * Read queries over the DlCategory and DlAnnotate tables. Each method first checks that its table
 * exists and returns an empty result or null if not. It then runs a query built by DBSqlStringUtil
 * through the DataBaseDao instance, maps the rows and closes the cursor. getDlCatIDs follows
 * ParentID links recursively to collect descendant ids, and getCatIDResult joins the starting id
 * and those ids into one comma list.
 */
package com.king.stone.food.kind.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class DlCategoryDBQueryUtil {
    /**
     * Name of the synthetic entry that getDlCategories places ahead of the stored categories.
     */
    private final static String DLCATEGORY_DEFAULT = "全部商品";

    /**
     * 获取所有商品分类
     */
    public static ArrayList<DlCategory> getDlCategories(Context context) {
        ArrayList<DlCategory> dlCategories = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlCategory")) {
            return dlCategories;
        }
        String querySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCategory");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            dlCategories.add(DlCategoryDBAssistUtil.getDlCategory(cursor));
        }
        cursor.close();
        // The synthetic entry with cateId "0" is added only after rows are read and only when the
        // table exists; it goes to index 0, so when present it is always first. A missing table
        // returns an empty list without it.
        DlCategory dlCategory = new DlCategory();
        dlCategory.annotateTypeId = "0"; // 对应备注ID
        dlCategory.isPrice = "0";
        dlCategory.parentId = ""; // 父ID
        dlCategory.cateId = "0"; // 自身ID
        dlCategory.name = DLCATEGORY_DEFAULT; // 分类名称
        dlCategory.isModify = "0"; // 修改
        dlCategory.canDiscount = "0"; // 允许打折
        dlCategories.add(0, dlCategory);
        return dlCategories;
    }

    public static DlCategory getDlCategoryById(Context context, String catId) {
        DlCategory dlCategory = null;
        if (!DBOperateUtil.exits(context, "DlCategory")) {
            return null;
        }
        // Filters on ID, with catId passed as a query argument rather than joined into the SQL
        // text.
        String querySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCategory",
                DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql, DBSqlStringUtil.getStrArr(catId));
        // When several rows share the ID, the last one read is returned; with no match the result
        // stays null.
        while (cursor.moveToNext()) {
            dlCategory = DlCategoryDBAssistUtil.getDlCategory(cursor);
        }
        cursor.close();
        return dlCategory;
    }

    public static String getCatIDResult(Context context, String catId) {
        ArrayList<Integer> caids = getDlCatIDs(context, catId);
        // Example: catId "5" with descendants [7, 9] gives "5,7, 9", keeping the space that
        // ArrayList.toString puts after each comma; with no descendants, "5," loses its trailing
        // comma and becomes "5".
        String result = catId + "," + caids.toString().replace("[", "").replace("]", "");
        if (result.trim().endsWith(","))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Depth-first: each child id is added before its own descendants, so if 1 has children 2 and 3
     * and 2 has child 4, the result is [2, 4, 3]. Each recursive call opens its own cursor while
     * the caller's cursor is still open. Integer.valueOf throws on a non-numeric ID.
     */
    public static ArrayList<Integer> getDlCatIDs(Context context, String catId) {
        ArrayList<Integer> result = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlCategory")) {
            return result;
        }
        String querySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("ID"), "DlCategory",
                DBSqlStringUtil.getStrArr("ParentID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql, DBSqlStringUtil.getStrArr(catId));

        while (cursor.moveToNext()) {
            String str_ID = cursor.getString(cursor.getColumnIndex("ID"));
            // 分类的父ID指向自身时停止递归
            if (str_ID.equals(catId)) {
                continue;
            }
            result.add(Integer.valueOf(str_ID));
            ArrayList<Integer> childs = getDlCatIDs(context, str_ID);
            if (childs.size() != 0) {
                result.addAll(childs);
            }
        }
        Logger.i("扫码商品定位BUG ===> getCaIDs result ==== " + result.toString());
        cursor.close();
        return result;
    }

    /**
     * 获取指定分类的备注
     */
    public static ArrayList<String> getDlCategoryAnnotate(Context context, String catId) {
        ArrayList<String> annotations = new ArrayList<>();
        // Looks up the category's annotateTypeId, then collects the name of each DlAnnotate row of
        // that type. An unknown category, a null type id or a missing table gives an empty list.
        DlCategory dlCategory = DlCategoryDBQueryUtil.getDlCategoryById(context, catId);
        if (null == dlCategory || dlCategory.annotateTypeId == null) {
            return annotations;
        }
        if (!DBOperateUtil.exits(context, "DlAnnotate")) {
            return annotations;
        }

        String querySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate",
                DBSqlStringUtil.getStrArr("AnnotateTypeID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql, DBSqlStringUtil.getStrArr(dlCategory.annotateTypeId));
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            annotations.add(name);
        }
        cursor.close();
        return annotations;
    }
}
