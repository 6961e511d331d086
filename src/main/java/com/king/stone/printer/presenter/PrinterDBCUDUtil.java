/*
 * Writes printer rows into the local "Printer" table: it adds one row built from a PrinterADD,
 * updates a row by id, or deletes a row by Printer or by id. Each method first checks that the
 * table exists through DBOperateUtil.exits, and the first three also reject an empty argument. On
 * either failure the method returns null or false and does not touch the database. The insert
 * reads the new row back through LibraryDBOperateUtil.getCurrentPrinter, so the caller gets the
 * stored Printer and not the PrinterADD it passed in.
 */
package com.king.stone.printer.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterADD;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

public class PrinterDBCUDUtil {
    /**
     * 根据打印机数据新增打印机
     */
    public static Printer insertPrinterData(Context context, PrinterADD printerADD) {
        // An empty input returns null before the table check, so the caller cannot tell this case
        // apart from a missing table.
        if (EmptyUtils.isEmpty(printerADD)) return null;
        if (!DBOperateUtil.exits(context, "Printer")) return null;
        // The stored "UserName" preference becomes the row's create_man value.
        String userName = SPUtil.getSPData("UserName");
        // The column array and the value array are matched by position: 29 names and 29 values.
        // mac_id gets an empty string, and hallIds and stcaIds are stored as JSON text. Any column
        // added or moved needs its value at the same index.
        DBOperateUtil.dbInsert(context, "Printer",
                DBSqlStringUtil.getStrArr("id", "name", "status", "prn_memo", "print_type", "no_watch", "part_prn_num",
                        "mid_prn_num", "full_prn_num", "wmjie_prn_num", "wmtui_prn_num", "ip_addr", "port", "port_type",
                        "prn_name", "mac_id", "print_style", "is_buzzer", "is_stop", "jz_prn_num", "xf_prn_num", "tui_prn_num",
                        "jjb_prn_num", "prn_code", "prn_key", "cloud_type", "halls", "stcas", "create_man"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(printerADD.id), StringUtil.getValue(printerADD.name),
                        StringUtil.getValue(printerADD.status), StringUtil.getValue(printerADD.prnMemo),
                        StringUtil.getValue(printerADD.printType), StringUtil.getValue(printerADD.noWatch),
                        StringUtil.getValue(printerADD.partPrnNum), StringUtil.getValue(printerADD.midPrnNum),
                        StringUtil.getValue(printerADD.fullPrnNum), StringUtil.getValue(printerADD.wmjiePrnNum),
                        StringUtil.getValue(printerADD.wmtuiPrnNum), StringUtil.getValue(printerADD.ipAddr),
                        StringUtil.getValue(printerADD.port), StringUtil.getValue(printerADD.portType),
                        StringUtil.getValue(printerADD.prnName), "", StringUtil.getValue(printerADD.printStyle),
                        StringUtil.getValue(printerADD.isBuzzer), StringUtil.getValue(printerADD.isStop),
                        StringUtil.getValue(printerADD.jzprnNum), StringUtil.getValue(printerADD.xfprnNum),
                        StringUtil.getValue(printerADD.tuiprnNum), StringUtil.getValue(printerADD.jjbprnNum),
                        StringUtil.getValue(printerADD.prnCode), StringUtil.getValue(printerADD.prnKey),
                        StringUtil.getValue(printerADD.cloudType),
                        StringUtil.getValue(GsonUtil.toJson(printerADD.hallIds)),
                        StringUtil.getValue(GsonUtil.toJson(printerADD.stcaIds)),
                        StringUtil.getValue(userName))
        );
        // The row is looked up again by the same id value that was written into the id column.
        return LibraryDBOperateUtil.getCurrentPrinter(context, StringUtil.getValue(printerADD.id));
    }

    /**
     * 根据打印机ID更新打印机
     */
    public static boolean updatePrinterData(Context context, Printer printer) {
        if (EmptyUtils.isEmpty(printer)) return false;
        if (!DBOperateUtil.exits(context, "Printer")) return false;
        // The row is matched on its id column. The method reports true when dbUpdate's result is
        // non-empty.
        return !DBOperateUtil.dbUpdate(context, "Printer", printer.toString(), DBSqlStringUtil.getStrArr("id"), " ", DBSqlStringUtil.getStrArr(StringUtil.getValue(printer.id))).isEmpty();
    }

    /**
     * 根据打印机删除
     */
    public static boolean deletePrinterData(Context context, Printer printer) {
        if (EmptyUtils.isEmpty(printer)) return false;
        if (!DBOperateUtil.exits(context, "Printer")) return false;
        // The row is matched on printer.id, and the result is judged the same way as in the
        // update.
        return !DBOperateUtil.dbDelete(context, "Printer", DBSqlStringUtil.getStrArr("id"), DBSqlStringUtil.getStrArr(StringUtil.getValue(printer.id)), " ").isEmpty();
    }

    /**
     * 根据打印机ID删除
     */
    public static boolean deletePrinterData(Context context, String printerId) {
        if (!DBOperateUtil.exits(context, "Printer")) return false;
        // Unlike the Printer overload, there is no emptiness check on the id; only the table check
        // runs before the delete.
        return !DBOperateUtil.dbDelete(context, "Printer", DBSqlStringUtil.getStrArr("id"), DBSqlStringUtil.getStrArr(StringUtil.getValue(printerId)), " ").isEmpty();
    }
}
