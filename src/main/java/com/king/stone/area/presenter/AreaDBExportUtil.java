/*
 * Reads hall, table and QR-code rows for one shop from the local database and turns them into
 * JSONArray payloads or entity arrays. Each query method first checks with DBOperateUtil.exits
 * that its table exists and returns null if it does not. It then builds a SELECT * with
 * DBSqlStringUtil, filtered by shop id and, where needed, hall id. It walks the cursor, maps each
 * row through AreaDBAssistUtil and closes the cursor. In the JSON builders a row that fails to
 * convert is logged and skipped, so the array can be shorter than the row count. The
 * hall-with-tables builders run one table query per hall row inside the hall loop and attach a
 * fixed colour set to every hall.
 */
package com.king.stone.area.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.TableColor;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDBExportUtil {

    /**
     * Returns one exported JSON object per DlHall row whose SID matches the shop, built by
     * AreaDBAssistUtil.getDownloadHall.
     */
    public static JSONArray getAllHalls(Context context, String shopId) {
        JSONArray jsonArray = new JSONArray();
        // A missing table gives null, but an existing table with no matching rows gives an empty
        // array, so callers must handle both.
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");
        // The single bind argument fills the one SID placeholder produced by the column list
        // above.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL, DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId)));
        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);
            try {
                jsonArray.put(AreaDBAssistUtil.getDownloadHall(dlHall));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The short-circuit check keeps dlHall.name from being read when the entity itself
                // is empty, and the hall name is appended to the log only when there is one.
                if (EmptyUtils.isEmpty(dlHall) || EmptyUtils.isEmpty(dlHall.name)) {
                    Logger.e("餐厅区域信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlHall.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Same flow as getAllHalls, but over DlTables rows mapped by
     * AreaDBAssistUtil.getDownloadTable.
     */
    public static JSONArray getAllTables(Context context, String shopId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL, DBSqlStringUtil.getStrArr(StringUtil.getValue(shopId)));
        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            try {
                jsonArray.put(AreaDBAssistUtil.getDownloadTable(dlTable));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.name)) {
                    Logger.e("餐厅桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅桌台信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlTable.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Each hall object from getDownloadHall gets two extra keys: "color" from getHallColorData and
     * "tableList" with that hall's tables from getHallTables. That means one extra table query per
     * hall row.
     */
    public static JSONArray getAllHallTables(Context context, String shopId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");
        // Unlike getAllHalls, shopId is bound here without passing through StringUtil.getValue.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL, DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);
            try {
                JSONObject jsonObject = AreaDBAssistUtil.getDownloadHall(dlHall);
                jsonObject.put("color", getHallColorData());
                // getHallTables returns null when DlTables does not exist, and Android's
                // JSONObject.put with a null value removes the key, so the hall then has no
                // "tableList" entry at all.
                jsonObject.put("tableList", getHallTables(context, dlHall, shopId));
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlHall) || EmptyUtils.isEmpty(dlHall.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlHall.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Variant that builds DlHall entities and serializes them with GsonUtil. Its JSON shape
     * therefore follows the DlHall fields rather than the getDownloadHall mapping.
     */
    public static JSONArray getAllSelectHallTables(Context context, String shopId, String hallId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return null;
        }
        // When hallId passes StringUtil.isStringNotZero, the query narrows to one hall. For
        // example, hallId "5" gives a WHERE on SID and ID bound to (shopId, "5"). Otherwise every
        // hall of the shop is returned.
        boolean isHallId = StringUtil.isStringNotZero(hallId);
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");
        if (isHallId) {
            SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                    DBSqlStringUtil.getStrArr("SID", "ID"), " AND ");
        }
        // The bind array must follow the column order above, so shopId always comes first.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL, isHallId ?
                DBSqlStringUtil.getStrArr(shopId, StringUtil.getValue(hallId)) : DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);
            // Colour and tables are set outside the try, so an exception from
            // getSelectHallTableArr leaves the loop instead of being logged per hall.
            dlHall.color = getHallColor();
            dlHall.tableList = getSelectHallTableArr(context, dlHall, shopId);
            try {
                // The object is serialized to a JSON string and parsed back into a JSONObject so
                // that it can be put into the org.json array.
                jsonArray.put(new JSONObject(GsonUtil.toJson(dlHall)));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlHall) || EmptyUtils.isEmpty(dlHall.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlHall.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Keeps the same values as getHallColor. If one changes, the other must change too, or the
     * JSON path and the entity path will give different colours. The acolor…tcolor entries are hex
     * colour strings, tmsg is the clear-table confirmation prompt and tstatus is its label.
     */
    public static JSONObject getHallColorData() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("acolor", "#EEEEEE");
        jsonObject.put("bcolor", "#F89E01");
        jsonObject.put("ccolor", "#F10000");
        jsonObject.put("ncolor", "#000000");
        jsonObject.put("pcolor", "#E6683C");
        jsonObject.put("tcolor", "#F9DD61");
        jsonObject.put("tmsg", "请确认下客人就餐结束,是否清台?");
        jsonObject.put("tstatus", "餐桌清台");
        return jsonObject;
    }

    /**
     * Entity form of getHallColorData, used where the hall is serialized through GsonUtil.
     */
    public static TableColor getHallColor() {
        TableColor tableColor = new TableColor();
        tableColor.acolor = "#EEEEEE";
        tableColor.bcolor = "#F89E01";
        tableColor.ccolor = "#F10000";
        tableColor.ncolor = "#000000";
        tableColor.pcolor = "#E6683C";
        tableColor.tcolor = "#F9DD61";
        tableColor.tmsg = "请确认下客人就餐结束,是否清台?";
        tableColor.tstatus = "餐桌清台";
        return tableColor;
    }

    /**
     * Returns the tables of one hall in one shop, each mapped with
     * AreaDBAssistUtil.getDownloadHallTable.
     */
    public static JSONArray getHallTables(Context context, DlHall dlHall, String shopId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("HallID", "SID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(dlHall.hallId), StringUtil.getValue(shopId)));
        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            try {
                jsonArray.put(AreaDBAssistUtil.getDownloadHallTable(dlTable));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlTable.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Same query as getHallTables, but each DlTable is serialized through GsonUtil and reparsed,
     * so keys follow the DlTable fields.
     */
    public static JSONArray getSelectHallTables(Context context, DlHall dlHall, String shopId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("HallID", "SID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(dlHall.hallId),
                        StringUtil.getValue(shopId)));
        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            try {
                jsonArray.put(new JSONObject(GsonUtil.toJson(dlTable)));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlTable.name));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    /**
     * Typed-array form of the per-hall table query, used by getAllSelectHallTables. It has no
     * per-row try, so a row mapping failure propagates to the caller. It returns null when
     * DlTables is missing and an empty array when the hall has no tables.
     */
    public static DlTable[] getSelectHallTableArr(Context context, DlHall dlHall, String shopId) {
        ArrayList<DlTable> dlTableList = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("HallID", "SID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(dlHall.hallId),
                        StringUtil.getValue(shopId)));
        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            dlTableList.add(dlTable);
        }
        cursor.close();
        // Passing a presized array lets toArray fill it directly instead of allocating a second
        // one.
        return dlTableList.toArray(new DlTable[dlTableList.size()]);
    }

    /**
     * description 根据DLTable获取STOTable
     */
    public static STOTable getSTOTableByTable(DlTable table) {
        // An empty input table yields null rather than an empty STOTable.
        STOTable stoTable = null;
        if (!EmptyUtils.isEmpty(table)) {
            stoTable = new STOTable();
            // The order id goes through LibraryPImpl.getUploadShopOrderId, while the hall id,
            // table id and people count are string fields converted with StringUtil.getIntValue.
            stoTable.shopOrderId = LibraryPImpl.getUploadShopOrderId(table.orderId);
            stoTable.hallId = StringUtil.getIntValue(table.hallId);
            stoTable.tableId = StringUtil.getIntValue(table.tablesId);
            stoTable.peopleNum = StringUtil.getIntValue(table.popNum);
        }
        return stoTable;
    }

    /**
     * Exports the DlQrCode rows of one shop, each mapped with AreaDBAssistUtil.getDownloadQrCode.
     */
    public static JSONArray getQrCodesExportDB(Context context, String shopId) {
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlQrCode")) {
            return null;
        }
        // This table is filtered on shop_id, not on SID as the hall and table tables are. The "
        // AND " joiner has no effect with a single column.
        String SQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlQrCode",
                DBSqlStringUtil.getStrArr("shop_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(SQL,
                DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            DlQrCode dlQrCode = AreaDBAssistUtil.getDlQrCode(cursor);
            try {
                jsonArray.put(AreaDBAssistUtil.getDownloadQrCode(dlQrCode));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // QR code rows are identified in the log by tablesId rather than by a name.
                if (EmptyUtils.isEmpty(dlQrCode) || EmptyUtils.isEmpty(dlQrCode.tablesId)) {
                    Logger.e("餐桌二维码信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐桌二维码信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlQrCode.tablesId));
                }
            }
        }
        cursor.close();
        return jsonArray;
    }
}
