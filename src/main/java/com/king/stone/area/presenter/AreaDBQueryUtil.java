/*
 * Reads hall (DlHall), table (DlTables) and QR code (DlQrCode) rows from the local database, and
 * filters or pages table lists in memory. Each query method first checks through
 * DBOperateUtil.exits that its table exists. If it does not, the method returns an empty list,
 * null or "" instead of querying. Otherwise it builds a select with DBSqlStringUtil, binds
 * arguments by position, converts each cursor row through AreaDBAssistUtil and closes the cursor.
 * getCurrentTables narrows a list with getAssignStateTables and then cuts one page from it.
 * getDlTableListDataFromSearch pages a list such as the one getDlTablesByKeyword returns.
 */
package com.king.stone.area.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;

import java.util.ArrayList;

public class AreaDBQueryUtil {

    /**
     * Returns the halls of shop sid, preceded by an all-halls entry only when at least one hall
     * row was read; with no rows the list stays empty and gets no such entry.
     */
    public static ArrayList<DlHall> getDlHallsData(Context context, String sid) {
        ArrayList<DlHall> areaDlHalls = new ArrayList<DlHall>();
        // A missing table is treated as having no halls rather than as an error.
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return areaDlHalls;
        }
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");
        // The single key column SID gives the select one placeholder, which takes sid.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL, DBSqlStringUtil.getStrArr(sid));
        while (cursor.moveToNext()) {
            DlHall hall = AreaDBAssistUtil.getDlHall(cursor);
            areaDlHalls.add(hall);
        }
        cursor.close();

        if (!areaDlHalls.isEmpty()) {//有分厅时在首位加入id为"0"的"全部厅"
            // The entry's hallId "0" lines up with hallId 0 in getAssignStateTables, where it
            // means no hall filter.
            DlHall hall = new DlHall();
            hall.hallId = "0";
            hall.SID = sid;
            hall.name = "全部厅";
            hall.nameEnglish = "";
            hall.printId = "0";
            hall.isPriCostOrder = "";
            hall.cPrintId = "0";
            hall.recordUpdated = "";
            hall.LCT = "";
            areaDlHalls.add(0, hall);
        }

        return areaDlHalls;
    }

    /**
     * Unlike getDlHallsData, "全部" is prepended even when no hall has a name, so once the table
     * exists the list has at least one item. Halls with an empty name are skipped, so positions
     * here need not match getDlHallsData.
     */
    public static ArrayList<String> getDlHallNamesData(Context context, String sid) {
        ArrayList<String> areaDlHallNames = new ArrayList<String>();
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return areaDlHallNames;
        }
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL, DBSqlStringUtil.getStrArr(sid));
        while (cursor.moveToNext()) {
            DlHall hall = AreaDBAssistUtil.getDlHall(cursor);
            if (!EmptyUtils.isEmpty(hall) && !EmptyUtils.isEmpty(hall.name)) {
                areaDlHallNames.add(hall.name);
            }
        }
        cursor.close();

        areaDlHallNames.add(0, "全部");

        return areaDlHallNames;
    }

    /**
     * Returns the tables of shop sid ordered by ID, limited to one hall when hallId passes
     * StringUtil.isStringNotZero.
     */
    public static ArrayList<DlTable> getDlTablesByHallId(Context context, String sid, String hallId) {
        ArrayList<DlTable> areaTables = new ArrayList<DlTable>();

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return areaTables;
        }

        String hallIdAppend = "";
        String[] selectArgs = DBSqlStringUtil.getStrArr(sid);
        // The appended condition extends the SID clause, so the argument array must grow in the
        // same order: sid first, then hallId.
        if (StringUtil.isStringNotZero(hallId)) {
            hallIdAppend = " AND  HallID = ?";
            selectArgs = DBSqlStringUtil.getStrArr(sid, hallId);
        }

        // ORDER BY has to follow the appended hall condition; placing it earlier would break the
        // SQL.
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID"), "") + hallIdAppend
                + " ORDER BY ID";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL, selectArgs);
        while (cursor.moveToNext()) {
            areaTables.add(AreaDBAssistUtil.getDlTable(cursor));
        }
        cursor.close();

        return areaTables;
    }

    /**
     * Looks a table up by SID and ID and returns null when the table is missing or no row matches;
     * if several rows match, the loop keeps the last one.
     */
    public static DlTable getDlTableByTableID(Context context, String sid, String tableId) {
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        DlTable areaTable = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "ID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(sid, tableId));
        while (cursor.moveToNext()) {
            areaTable = AreaDBAssistUtil.getDlTable(cursor);
        }
        cursor.close();
        return areaTable;
    }


    /**
     * Same lookup pattern for a QR code keyed by shop_id and table_id; null when the table is
     * missing or nothing matches.
     */
    public static DlQrCode getDlQrCodeByTableID(Context context, String shopId, String tableId) {
        if (!DBOperateUtil.exits(context, "DlQrCode")) {
            return null;
        }
        DlQrCode dlQrCode = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlQrCode",
                DBSqlStringUtil.getStrArr("shop_id", "table_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(shopId, tableId));
        while (cursor.moveToNext()) {
            dlQrCode = AreaDBAssistUtil.getDlQrCode(cursor);
        }
        cursor.close();
        return dlQrCode;
    }

    /**
     * SID is not a parameter here but the stored preference "ShopId", so the result depends on
     * which shop id is saved.
     */
    public static DlTable getDlTableByShopOrderId(Context context, String shopOrderId) {
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        DlTable areaTable = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "OrderID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId"), shopOrderId));
        while (cursor.moveToNext()) {
            areaTable = AreaDBAssistUtil.getDlTable(cursor);
        }
        cursor.close();
        return areaTable;
    }


    /**
     * Exact match on Name within shop sid; when names repeat, the last row read wins.
     */
    public static DlTable getDlTableByTableName(Context context, String sid, String tableName) {
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        DlTable areaTable = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Name"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(sid, tableName));
        while (cursor.moveToNext()) {
            areaTable = AreaDBAssistUtil.getDlTable(cursor);
        }
        cursor.close();
        return areaTable;
    }


    /**
     * Filters in memory and keeps input order: hallId 0 means any hall and tableState 0 any state.
     * State 1 keeps status "A", 2 keeps IsUse "0" or status "C", and 3 keeps status "T", all
     * compared case-insensitively. Any other state returns an empty list unless hallId and
     * tableState are both 0.
     */
    public static ArrayList<DlTable> getAssignStateTables(ArrayList<DlTable> areaDlTables,
                                                          int hallId, int tableState) {
        //根据tableState 厅选择索引 和 状态 获取餐台( 1 可用 2 占用 3 沽清)
        ArrayList<DlTable> availableTables = new ArrayList<>();

        for (int i = 0; i < areaDlTables.size(); i++) {
            DlTable dlTable = areaDlTables.get(i);
            // Checked inside the loop, so an empty input gives an empty result; otherwise the
            // first pass copies the whole list and stops.
            if (hallId == 0 && tableState == 0) {//查询全部的
                availableTables.addAll(areaDlTables);
                break;
            }

            if (tableState == 0) {//查询当前厅中所有状态的 餐位 包括可用 占用 沽清
                // dlTable.hallId is parsed on every pass; a value that is not an integer makes
                // Integer.parseInt throw NumberFormatException.
                if (Integer.parseInt(dlTable.hallId) == hallId) {
                    availableTables.add(dlTable);
                }
            } else {
                //tableState 此条件结合 某一厅中的餐位状态进行筛选
                if (hallId == 0 || Integer.parseInt(dlTable.hallId) == hallId) {//是否当前分厅的餐位

                    if (tableState == 1) {//可用
                        if (dlTable.status != null &&
                                dlTable.status.equalsIgnoreCase("A")) {
                            availableTables.add(dlTable);
                        }
                    } else if (tableState == 2) {//占用
                        // A table counts as occupied if either condition holds, so a row with
                        // IsUse "0" is kept whatever its status.
                        if ((dlTable.IsUse != null &&
                                dlTable.IsUse.equalsIgnoreCase("0")) ||
                                (dlTable.status != null &&
                                        dlTable.status.equalsIgnoreCase("C"))) {
                            availableTables.add(dlTable);
                        }
                    } else if (tableState == 3) {//沽清
                        if (dlTable.status != null &&
                                dlTable.status.equalsIgnoreCase("T")) {
                            availableTables.add(dlTable);
                        }
                    }
                }
            }
        }

        return availableTables;
    }

    /**
     * Returns page goodsPage (zero-based) of the filtered tables, with goodsPageSize tables per
     * page, or an empty list when nothing passes the filter.
     */
    public static ArrayList<DlTable> getCurrentTables(ArrayList<DlTable> areaDlTables, int hallId,
                                                      int tableState, int goodsPageSize,
                                                      int goodsPage) {
        ArrayList<DlTable> allTables = AreaDBQueryUtil.getAssignStateTables(areaDlTables, hallId, tableState);
        if (allTables.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<DlTable> subTables = new ArrayList<>();
        // pageTables is the exclusive end index of the requested page; for page 2 of size 10 it is
        // 30.
        int pageTables = goodsPageSize * (goodsPage + 1);

        // Example: 25 tables, size 10, page 2 gives pageTables 30, so 25 <= 30 and indexes 20 to
        // 24 are returned. A page starting past the end gets nothing, because the loop does not
        // run.
        if (allTables.size() <= pageTables) {//当前页是最后一页
            for (int i = goodsPageSize * goodsPage; i < allTables.size(); i++) {
                subTables.add(allTables.get(i));
            }
        } else {//当前页之后还有餐台
            if (goodsPage >= 1) {//非第一页
                // Example: 25 tables, size 10, page 1 gives pageTables 20 < 25, so indexes 10 to
                // 19 are returned.
                for (int i = goodsPageSize * goodsPage; i < pageTables; i++) {
                    subTables.add(allTables.get(i));
                }
            } else if (allTables.size() > goodsPageSize) {//第一页
                // Page 0 with more tables than one page: only the first goodsPageSize entries are
                // returned.
                for (int i = 0; i < goodsPageSize; i++) {
                    subTables.add(allTables.get(i));
                }
            } else {
                subTables.addAll(allTables);
            }
        }
        return subTables;
    }


    /**
     * Returns one table of shop sid with the given Status and IsUse. Names containing 外卖 and ID 0
     * are excluded, and rows are sorted by ID and limited through getLimitClause(1, 0). Returns
     * null when the table is missing or nothing matches.
     */
    public static DlTable getFreeDlTable(Context context, String sid, String status, String isUse) {
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        DlTable areaTable = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Status", "IsUse"), " AND ");

        // This text is appended after the three-key clause, so it narrows the same WHERE. The
        // ORDER BY and limit clauses must stay at its end.
        String filterClause = " AND DlTables.[Name] not like '%外卖%' "
                + " AND DlTables.[ID] != 0 "
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("ID"), true)
                + DBSqlStringUtil.getLimitClause(1, 0);
        selectSQL += filterClause;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(sid, status, isUse));
        while (cursor.moveToNext()) {
            areaTable = AreaDBAssistUtil.getDlTable(cursor);
        }

        cursor.close();
        return areaTable;
    }


    /**
     * Lists tables with status "A" and IsUse "0" under the same name and ID exclusions, sorted by
     * ID, with no limit.
     */
    public static ArrayList<DlTable> getFreeDlTables(Context context, String sid) {
        ArrayList<DlTable> tables = new ArrayList<DlTable>();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return tables;
        }
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Status", "IsUse"), " AND ");
        String filterClause = " AND DlTables.[Name] not like '%外卖%' "
                + " AND DlTables.[ID] != 0 "
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("ID"), true);
        selectSQL += filterClause;

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(sid, "A", "0"));
        while (cursor.moveToNext()) {
            tables.add(AreaDBAssistUtil.getDlTable(cursor));
        }
        cursor.close();
        return tables;
    }

    /**
     * Like getFreeDlTable but without the name and ID exclusions or the sort; only the limit
     * clause is added.
     */
    public static DlTable getUseDlTable(Context context, String sid, String status, String isUse) {
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }
        DlTable areaTable = null;
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Status", "IsUse"), " AND ")
                + DBSqlStringUtil.getLimitClause(1, 0);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(sid, status, isUse));
        while (cursor.moveToNext()) {
            areaTable = AreaDBAssistUtil.getDlTable(cursor);
        }

        cursor.close();

        return areaTable;
    }


    /**
     * Searches tables of shop sid whose Name contains keyword or whose ID starts with it.
     */
    public static ArrayList<DlTable> getDlTablesByKeyword(Context context, String sid, String keyword) {

        ArrayList<DlTable> dlTables = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return dlTables;
        }

        // Example: keyword "12" matches names containing 12 and IDs such as 12 or 120. Any % or _
        // in keyword also acts as a LIKE wildcard, and a null keyword turns into the text "null".
        String namePattern = "%" + keyword + "%";//模糊查询
        String idPattern = "" + keyword + "%";//table查询

        // This dbQueryPartSQL form takes no key columns, so the WHERE is written out here. Its
        // placeholders run name pattern, ID pattern, SID, matching the argument array.
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables")
                + " WHERE " + "(DlTables.[Name] LIKE ? OR DlTables.[ID] LIKE ?)"
                + " And SID = ? ";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL,
                DBSqlStringUtil.getStrArr(namePattern, idPattern, String.valueOf(sid)));

        while (cursor.moveToNext()) {
            dlTables.add(AreaDBAssistUtil.getDlTable(cursor));
        }
        cursor.close();
        return dlTables;
    }


    /**
     * Returns page tablesPage (zero-based) of an already built list. Example: 23 tables, size 10,
     * page 2 gives start 20 and end 30, cut to 23, so indexes 20 to 22 are returned. A start at or
     * past the size yields an empty list.
     */
    public static ArrayList<DlTable> getDlTableListDataFromSearch(ArrayList<DlTable> searchTables,
                                                                  int tablesPageSize, int tablesPage) {
        ArrayList<DlTable> searchDBTables = new ArrayList<>();
        int start = 0;
        if (tablesPage != 0) {
            start = tablesPage * tablesPageSize;
        }
        int end = (tablesPage + 1) * tablesPageSize;
        if (searchTables.size() < end) {
            end = searchTables.size();
        }

        for (int i = start; i < end; i++) {
            searchDBTables.add(searchTables.get(i));
        }
        return searchDBTables;
    }


    /**
     * Returns the non-empty names of all tables in shop sid, with "全部" always first once the table
     * exists.
     */
    public static ArrayList<String> getDlTableNamesBySid(Context context, String sid) {
        ArrayList<String> areaDlTableNames = new ArrayList<String>();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return areaDlTableNames;
        }
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlTables",
                DBSqlStringUtil.getStrArr("SID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL, DBSqlStringUtil.getStrArr(sid));
        while (cursor.moveToNext()) {
            DlTable table = AreaDBAssistUtil.getDlTable(cursor);
            if (!EmptyUtils.isEmpty(table) && !EmptyUtils.isEmpty(table.name)) {
                areaDlTableNames.add(table.name);
            }
        }
        cursor.close();

        areaDlTableNames.add(0, "全部");

        return areaDlTableNames;
    }

    /**
     * Returns the name of hall hallId in shop sid. Returns "" when the table is missing, no row
     * matches or the name is empty; when several rows match, the last non-empty name wins.
     */
    public static String getDlHallNameById(Context context, String sid, String hallId) {

        if (!DBOperateUtil.exits(context, "DlHall")) {
            return "";
        }
        String hallName = "";
        String selectSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlHall",
                DBSqlStringUtil.getStrArr("SID", "ID"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSQL, DBSqlStringUtil.getStrArr(sid, hallId));
        while (cursor.moveToNext()) {
            DlHall hall = AreaDBAssistUtil.getDlHall(cursor);
            if (!EmptyUtils.isEmpty(hall) && !EmptyUtils.isEmpty(hall.name)) {
                hallName = hall.name;
            }
        }
        cursor.close();
        return hallName;
    }
}
