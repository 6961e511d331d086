/*
 * Builds export data by reading every row of the "Printer" or "PrinterPlan" table and turning each
 * one, through LibraryDBAssistUtil's download converters, into an entry of a JSONArray. Both
 * methods return null when the table is missing, and otherwise an array that may be empty. A row
 * whose conversion throws is logged and left out, and the scan goes on with the next row.
 */
package com.king.stone.printer.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;

public class PrinterDBExportUtil {
    /**
     * @work 查询所有打印机并转换为导出格式
     */
    public static JSONArray getAllPrinterExportDB(Context context) {
        // The array is created before the table check, but a missing table still returns null,
        // never an empty array. Callers can therefore tell "no table" apart from "no rows".
        JSONArray jsonArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "Printer")) return null;
        String[] columns = DBSqlStringUtil.getStrArr("*");
        String sql = DBSqlStringUtil.dbQueryPartSQL(columns, "Printer");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        // The cursor is read once from start to end, giving one conversion attempt per row.
        while (cursor.moveToNext()) {
            Printer printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
            try {
                jsonArray.put(LibraryDBAssistUtil.getDownloadPrinter(printer));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Both branches go on to the next row. The only difference is that a printer with
                // a name also gets the name in the log line.
                if (EmptyUtils.isEmpty(printer) || EmptyUtils.isEmpty(printer.name)) {
                    Logger.e("打印机信息获取错误 ===>" + e.getMessage());
                    continue;
                }
                Logger.e("打印机信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(printer.name));
            }
        }
        // The cursor is closed only after the loop has run to the end.
        cursor.close();
        return jsonArray;
    }

    /**
     * @work 查询所有打印方案并转换为导出格式
     */
    public static JSONArray getAllPrinterPlanExportDB(Context context) {
        JSONArray jsonArray = new JSONArray();
        // The same rule applies here: a missing table returns null, while an empty table returns
        // an empty array.
        if (!DBOperateUtil.exits(context, "PrinterPlan")) return null;
        String[] columns = DBSqlStringUtil.getStrArr("*");
        String sql = DBSqlStringUtil.dbQueryPartSQL(columns, "PrinterPlan");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrinterPlan printerPlan = LibraryDBAssistUtil.getPrinterPlanByCursor(cursor);
            // The plan's items and printers are loaded before the conversion, so the exported
            // entry includes them. Each plan row adds two more lookups.
            printerPlan.planItem = LibraryDBOperateUtil.getPrinterPlanItems(context, printerPlan);
            printerPlan.planPrinter = LibraryDBOperateUtil.getPrinterPlanPrinters(context, printerPlan);
            try {
                jsonArray.put(LibraryDBAssistUtil.getDownloadPrinterPlan(printerPlan));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // When the plan or its name is empty, the error is logged without a name and the
                // loop moves on, just as the other branch does.
                if (EmptyUtils.isEmpty(printerPlan) || EmptyUtils.isEmpty(printerPlan.planName)) {
                    Logger.e("打印方案信息获取错误 ===>" + e.getMessage());
                    continue;
                }
                Logger.e("打印方案信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(printerPlan.planName));
            }
        }
        cursor.close();
        return jsonArray;
    }
}
