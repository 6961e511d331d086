/*
 * Converts between local database rows, entity objects and the JSON used for table downloads. The
 * cursor readers copy named columns from the cursor's current row into new DlHall, DlTable or
 * DlQrCode objects. The JSON builders turn those objects back into JSONObject entries with chosen
 * keys, converting some values to numbers. A null argument to any builder yields an empty object
 * rather than an error.
 */
package com.king.stone.area.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaDBAssistUtil {
    /**
     * Reads only the row the cursor is positioned on, so the caller must move the cursor first. If
     * a listed column is missing from the query, getColumnIndex returns -1 and the read fails.
     */
    public static DlHall getDlHall(Cursor cursor) {
        DlHall dlHall = new DlHall();
        dlHall.hallId = cursor.getString(cursor.getColumnIndex("ID"));
        dlHall.SID = cursor.getString(cursor.getColumnIndex("SID"));
        dlHall.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlHall.nameEnglish = cursor.getString(cursor.getColumnIndex("Name_English"));
        dlHall.printId = cursor.getString(cursor.getColumnIndex("PrintID"));
        dlHall.isPriCostOrder = cursor.getString(cursor.getColumnIndex("IsPriCostOrder"));
        dlHall.cPrintId = cursor.getString(cursor.getColumnIndex("C_PrintID"));
        dlHall.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlHall.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return dlHall;
    }

    /**
     * Copies 33 columns, and every one must appear in the query's result, so a cursor from a
     * narrower SELECT cannot be passed here.
     */
    public static DlTable getDlTable(Cursor cursor) {
        DlTable dlTable = new DlTable();
        dlTable.tablesId = cursor.getString(cursor.getColumnIndex("ID"));
        dlTable.SID = cursor.getString(cursor.getColumnIndex("SID"));
        dlTable.Code = cursor.getString(cursor.getColumnIndex("Code"));
        dlTable.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlTable.hallId = cursor.getString(cursor.getColumnIndex("HallID"));
        dlTable.orderId = cursor.getString(cursor.getColumnIndex("OrderID"));
        dlTable.StrDateTime = cursor.getString(cursor.getColumnIndex("StrDateTime"));
        dlTable.EndDateTime = cursor.getString(cursor.getColumnIndex("EndDateTime"));
        dlTable.capacity = cursor.getString(cursor.getColumnIndex("capacity"));
        dlTable.status = cursor.getString(cursor.getColumnIndex("Status"));
        dlTable.Saleman = cursor.getString(cursor.getColumnIndex("Saleman"));
        dlTable.TATYP = cursor.getString(cursor.getColumnIndex("TATYP"));
        dlTable.IsUse = cursor.getString(cursor.getColumnIndex("IsUse"));
        dlTable.CINA = cursor.getString(cursor.getColumnIndex("CINA"));
        dlTable.IsACD = cursor.getString(cursor.getColumnIndex("IsACD"));
        dlTable.DTableID = cursor.getString(cursor.getColumnIndex("DTableID"));
        dlTable.OldCode = cursor.getString(cursor.getColumnIndex("OldCode"));
        dlTable.YDColor = cursor.getString(cursor.getColumnIndex("YDColor"));
        dlTable.QYColor = cursor.getString(cursor.getColumnIndex("QYColor"));
        dlTable.TmpAmount = cursor.getString(cursor.getColumnIndex("TmpAmount"));
        dlTable.IsPrn = cursor.getString(cursor.getColumnIndex("IsPrn"));
        dlTable.minType = cursor.getString(cursor.getColumnIndex("minType"));
        dlTable.minCharge = cursor.getString(cursor.getColumnIndex("minCharge"));
        dlTable.popNum = cursor.getString(cursor.getColumnIndex("popNum"));
        dlTable.isServer = cursor.getString(cursor.getColumnIndex("isServer"));
        dlTable.LockTime = cursor.getString(cursor.getColumnIndex("LockTime"));
        dlTable.YD_ORDER = cursor.getString(cursor.getColumnIndex("YD_ORDER"));
        dlTable.YD_STATUS = cursor.getString(cursor.getColumnIndex("YD_STATUS"));
        dlTable.YD_TIME = cursor.getString(cursor.getColumnIndex("YD_TIME"));
        dlTable.YD_MINUTE = cursor.getString(cursor.getColumnIndex("YD_MINUTE"));
        dlTable.YD_LCT = cursor.getString(cursor.getColumnIndex("YD_LCT"));
        dlTable.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        dlTable.DRemark = cursor.getString(cursor.getColumnIndex("DRemark"));
        return dlTable;
    }

    /**
     * Uses snake_case column names, unlike the other two readers, and fills only the shop, table
     * and QR fields.
     */
    public static DlQrCode getDlQrCode(Cursor cursor){
        DlQrCode dlQrCode = new DlQrCode();
        dlQrCode.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
        dlQrCode.tablesId = cursor.getString(cursor.getColumnIndex("table_id"));
        dlQrCode.qrcode = cursor.getString(cursor.getColumnIndex("qr_url"));
        return dlQrCode;
    }

    /**
     * hallId and printId go through StringUtil.getIntValue, so they are sent as numbers, while the
     * rest stay strings. org.json's put drops a key whose value is null, so a null name leaves the
     * name key absent.
     */
    public static JSONObject getDownloadHall(DlHall hall) throws JSONException {
        JSONObject tmpJsonObject = new JSONObject();
        if (hall != null) {
            tmpJsonObject.put("hallId", StringUtil.getIntValue(hall.hallId));
            tmpJsonObject.put("name", hall.name);
            tmpJsonObject.put("nameEnglish", hall.nameEnglish);
            // The English name is written twice, under nameEnglish and under name_English; the
            // second key matches the field name HallTables uses.
            tmpJsonObject.put("name_English", hall.nameEnglish);
            tmpJsonObject.put("isPriCostOrder", hall.isPriCostOrder);
            tmpJsonObject.put("cPrintId", hall.cPrintId);
            tmpJsonObject.put("recordUpdated", hall.recordUpdated);
            tmpJsonObject.put("printId", StringUtil.getIntValue(hall.printId));
        }
        return tmpJsonObject;
    }

    /**
     * Builds a reduced table object with five keys. getDownloadHallTable adds code, orderId,
     * popNum, strDateTime and tmpAmount to these.
     */
    public static JSONObject getDownloadTable(DlTable table) throws JSONException {
        JSONObject tmpJsonObject = new JSONObject();
        if (table != null) {
            tmpJsonObject.put("capacity", StringUtil.getIntValue(table.capacity));
            tmpJsonObject.put("hallId", StringUtil.getIntValue(table.hallId));
            tmpJsonObject.put("name", table.name);
            tmpJsonObject.put("status", table.status);
            tmpJsonObject.put("tablesId", table.tablesId);
        }
        return tmpJsonObject;
    }

    /**
     * Keys mirror the AutoUpdateTable fields, so this object has the same shape as one live table
     * entry in a HallTables download.
     */
    public static JSONObject getDownloadHallTable(DlTable table) throws JSONException {
        JSONObject tmpJsonObject = new JSONObject();
        if (table != null) {
            tmpJsonObject.put("capacity", StringUtil.getIntValue(table.capacity));
            tmpJsonObject.put("code", StringUtil.getIntValue(table.Code));
            tmpJsonObject.put("hallId", StringUtil.getIntValue(table.hallId));
            tmpJsonObject.put("name", table.name);
            tmpJsonObject.put("orderId", table.orderId);
            tmpJsonObject.put("popNum", StringUtil.getIntValue(table.popNum));
            tmpJsonObject.put("status", table.status);
            // A start time that is non-empty and not just whitespace becomes a millisecond number
            // via TimeUtils.string2Milliseconds. Null, empty or a value like three spaces becomes
            // the empty string, so strDateTime is either a number or "".
            Object strDateTimeObj = !EmptyUtils.isEmpty(table.StrDateTime) && !table.StrDateTime.trim().isEmpty() ?
                    TimeUtils.string2Milliseconds(table.StrDateTime) : "";
            tmpJsonObject.put("strDateTime", strDateTimeObj);
            tmpJsonObject.put("tablesId", table.tablesId);
            tmpJsonObject.put("tmpAmount", table.TmpAmount);
        }
        return tmpJsonObject;
    }

    /**
     * tablesId is sent as a number and qrcode goes through StringUtil.getValue. shopId is not
     * included.
     */
    public static JSONObject getDownloadQrCode(DlQrCode dlQrCode) throws JSONException{
        JSONObject tmpJsonObject = new JSONObject();
        if(dlQrCode != null){
            tmpJsonObject.put("tablesId", StringUtil.getIntValue(dlQrCode.tablesId));
            tmpJsonObject.put("qrcode", StringUtil.getValue(dlQrCode.qrcode));
        }
        return tmpJsonObject;
    }
}
