/*
 * Maps the DlCategory table in both directions. getDlCategory reads the cursor's current row by
 * column name into a new DlCategory, so the caller must already have moved the cursor onto a row.
 * getDownloadCategory builds a smaller JSONObject of seven keys, turning id-like text fields into
 * ints through StringUtil.getIntValue and taking the sort number from the caller. Each method
 * creates and returns a new object and keeps no state.
 */
package com.king.stone.food.kind.presenter;

import android.database.Cursor;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DlCategoryDBAssistUtil {
    /**
     * getColumnIndex returns -1 for a column the result set lacks, so the query must select every
     * column read here, as the SELECT * queries used by the callers do. All fields are copied as
     * strings except sortNo.
     */
    public static DlCategory getDlCategory(Cursor cursor) {
        DlCategory dlCategory = new DlCategory();
        dlCategory.cateId = cursor.getString(cursor.getColumnIndex("ID"));
        dlCategory.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlCategory.isModify = cursor.getString(cursor.getColumnIndex("IsModify"));
        dlCategory.printer = cursor.getString(cursor.getColumnIndex("Printer"));
        dlCategory.canDiscount = cursor.getString(cursor.getColumnIndex("CanDiscount"));
        dlCategory.annotateTypeId = cursor.getString(cursor.getColumnIndex("AnnotateTypeID"));
        dlCategory.firCatId = cursor.getString(cursor.getColumnIndex("FircatID"));
        dlCategory.ODPType = cursor.getString(cursor.getColumnIndex("ODPType"));
        dlCategory.isPreOut = cursor.getString(cursor.getColumnIndex("IsPreOut"));
        dlCategory.nowatch = cursor.getString(cursor.getColumnIndex("Nowatch"));
        dlCategory.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlCategory.isGiveLQ = cursor.getString(cursor.getColumnIndex("IsGiveLQ"));
        dlCategory.isMealDish = cursor.getString(cursor.getColumnIndex("IsMealDish"));
        dlCategory.ODPTypeId = cursor.getString(cursor.getColumnIndex("ODPTypeID"));
        dlCategory.isPrice = cursor.getString(cursor.getColumnIndex("isPrice"));
        dlCategory.canUseCard = cursor.getString(cursor.getColumnIndex("CanUseCard"));
        dlCategory.parentId = cursor.getString(cursor.getColumnIndex("ParentID"));
        dlCategory.aType = cursor.getString(cursor.getColumnIndex("aType"));
        dlCategory.nonCalOrderFee = cursor.getString(cursor.getColumnIndex("NonCalOrderfee"));
        dlCategory.nonCalIntegral = cursor.getString(cursor.getColumnIndex("NonCalIntegral"));
        dlCategory.maxCharge = cursor.getString(cursor.getColumnIndex("MaxCharge"));
        // The stored sortNo is read here, but getDownloadCategory does not use it and writes the
        // caller's number instead.
        dlCategory.sortNo = cursor.getInt(cursor.getColumnIndex("sortNo"));
        dlCategory.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlCategory;
    }

    /**
     * 将商品分类转换为JSONObject
     *
     * @param dlCategory 商品分类，为null时返回空对象
     * @param sortNo     排序号
     */
    public static JSONObject getDownloadCategory(DlCategory dlCategory, int sortNo) throws JSONException {
        // A null category yields an empty object rather than an exception.
        JSONObject object = new JSONObject();
        if (null != dlCategory) {
            // JSON keys are camelCase and differ from the database column names (AnnotateTypeID
            // becomes annotateTypeID, ID becomes cateId), so consumers must use these exact
            // spellings.
            object.put("aType", StringUtil.getIntValue(dlCategory.aType));
            object.put("annotateTypeID", StringUtil.getIntValue(dlCategory.annotateTypeId));
            object.put("cateId", StringUtil.getIntValue(dlCategory.cateId));
            object.put("isMealDish", StringUtil.getIntValue(dlCategory.isMealDish));
            object.put("name", dlCategory.name);
            object.put("parentId", StringUtil.getIntValue(dlCategory.parentId));
            object.put("sortNo", sortNo);
        }
        return object;
    }
}
