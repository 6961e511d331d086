/*
 * Writes table changes into the local DlTables table and records change-table and merge-table
 * operations. Both update methods match a row by table ID plus the shop SID held in SPUtil. They
 * return false when the DlTables table is missing or the table argument is null, and report
 * success when dbUpdate's result is non-empty. Each log method first inserts a log entry
 * unconditionally, then inserts an ReODBA record only if its guard passes, returning that record
 * or null.
 */
package com.king.stone.area.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReODBA;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

public class AreaDBCUDUtil {
    public static boolean updateDlTableData(Context context, DlTable dlTable) {
        // Checks that DlTables exists before any write, so a store without that table returns
        // false instead of failing.
        if (!DBOperateUtil.exits(context, "DlTables") || dlTable == null)
            return false;
        String uID = dlTable.tablesId;
        // The shop ID comes from stored SP data rather than from dlTable.SID, so the row match
        // always uses the currently stored SID.
        String uSID = SPUtil.getSPData("SID");
        String dbOperateTableName = "DlTables";
        // The whole update clause is taken from dlTable.toString(), so that method's output
        // decides which columns change.
        String uValues = dlTable.toString();
        String[] fields = DBSqlStringUtil.getStrArr("ID", "SID");
        String[] values = DBSqlStringUtil.getStrArr(uID, uSID);
        return !DBOperateUtil.dbUpdate(context, dbOperateTableName,
                uValues, fields, " AND ", values).isEmpty();
    }

    public static boolean updateDlTableOrderData(Context context, DlTable dlTable) {
        if (!DBOperateUtil.exits(context, "DlTables") || dlTable == null)
            return false;
        String uID = dlTable.tablesId;
        String uSID = SPUtil.getSPData("SID");
        String dbOperateTableName = "DlTables";
        // These six columns pair by position with uValues below. StrDateTime is set to the current
        // time, not copied from dlTable, so each call restamps it.
        String[] uFields = DBSqlStringUtil.getStrArr("OrderID", "StrDateTime", "Status", "IsUse",
                "TmpAmount", "popNum");
        String[] uValues = DBSqlStringUtil.getStrArr(StringUtil.getValue(dlTable.orderId),
                TimeUtils.getCurTimeString(),
                StringUtil.getValue(dlTable.status), StringUtil.getValue(dlTable.IsUse),
                StringUtil.getValue(dlTable.TmpAmount), StringUtil.getValue(dlTable.popNum));
        String[] fields = DBSqlStringUtil.getStrArr("ID", "SID");
        String[] values = DBSqlStringUtil.getStrArr(uID, uSID);
        return !DBOperateUtil.dbUpdate(context, dbOperateTableName,
                uFields, uValues, fields, " AND ", values).isEmpty();
    }

    /**
     * Change-table log keyed on a ReOrder: the log amount comes from reOrder.amount. An ReODBA is
     * written only when oldDlTable.OldCode is set and names a table found by ID; that found table
     * is passed first and oldDlTable second. Otherwise null is returned, though the log entry has
     * already been written.
     */
    public static ReODBA insertChangeTableLogReODBA(Context context,String shopId,
                                                    String logUserId,
                                                    DlTable oldDlTable,ReOrder reOrder){
        //R_Log
        LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,logUserId, OperateType.ORDER_TABLE_CHANGE.getValue(),"转台",
                new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount),"");
        ReODBA reODBA = null;
        if(oldDlTable.OldCode!= null){
            DlTable newClTable = AreaDBQueryUtil.getDlTableByTableID(context,shopId,oldDlTable.OldCode);
            //R_ODBA
            if(newClTable != null)
            reODBA = LibraryDBOperateUtil.insertNewReODBA(context,shopId,newClTable,oldDlTable,
                    OperateType.ORDER_TABLE_CHANGE.getValue(),
                    StringUtil.getValue(reOrder.addNum),
                    StringUtil.getValue(reOrder.openId),StringUtil.getValue(reOrder.islive),
                    StringUtil.getValue(oldDlTable.popNum),
                    StringUtil.getValue(reOrder.orderStatus), "转台",
                    StringUtil.getValue(reOrder.posId),StringUtil.getValue(oldDlTable.orderId));
        }
        return reODBA;
    }

    /**
     * Overload taking both tables directly: the log amount is oldDlTable.TmpAmount, and the ReODBA
     * is written when oldDlTable.Code is non-null, with the old table first. The order-related
     * arguments (add number, open ID, live flag, status, POS ID) are passed as blank strings.
     */
    public static ReODBA insertChangeTableLogReODBA(Context context,String shopId,
                                                    String logUserId,
                                                    DlTable oldDlTable,DlTable newDlTable){
        //R_Log
        LibraryDBOperateUtil.insertNewReLog(context,shopId,oldDlTable,logUserId, OperateType.ORDER_TABLE_CHANGE.getValue(),"转台",
                new ReDetail(), oldDlTable.TmpAmount,"");
        ReODBA reODBA = null;
        if(oldDlTable.Code!= null){
            //R_ODBA
            reODBA = LibraryDBOperateUtil.insertNewReODBA(context,shopId,oldDlTable,newDlTable,
                    OperateType.ORDER_TABLE_CHANGE.getValue(),
                    "", "",
                    "", StringUtil.getValue(oldDlTable.popNum),
                    "", "转台",
                    "",StringUtil.getValue(oldDlTable.orderId));
        }
        return reODBA;
    }

    /**
     * Same flow as the ReOrder change-table overload, but tagged ORDER_TABLE_MERGE with the merge
     * label.
     */
    public static ReODBA insertJointTableLogReODBA(Context context,String shopId,
                                                    String logUserId,
                                                    DlTable oldDlTable,ReOrder reOrder){
        //R_Log
        LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,logUserId, OperateType.ORDER_TABLE_MERGE.getValue(),"拼台",
                new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount),"");
        ReODBA reODBA = null;
        if(oldDlTable.OldCode!= null){
            DlTable newClTable = AreaDBQueryUtil.getDlTableByTableID(context,shopId,oldDlTable.OldCode);
            //R_ODBA
            if(newClTable != null)
                reODBA = LibraryDBOperateUtil.insertNewReODBA(context,shopId,newClTable,oldDlTable,
                        OperateType.ORDER_TABLE_MERGE.getValue(),
                        StringUtil.getValue(reOrder.addNum),
                        StringUtil.getValue(reOrder.openId),StringUtil.getValue(reOrder.islive),
                        StringUtil.getValue(oldDlTable.popNum),
                        StringUtil.getValue(reOrder.orderStatus), "拼台",
                        StringUtil.getValue(reOrder.posId),StringUtil.getValue(oldDlTable.orderId));
        }
        return reODBA;
    }

    /**
     * Same flow as the two-table change overload, but tagged as a merge.
     */
    public static ReODBA insertJointTableLogReODBA(Context context,String shopId,
                                                    String logUserId,
                                                    DlTable oldDlTable,DlTable newDlTable){
        //R_Log
        LibraryDBOperateUtil.insertNewReLog(context,shopId,oldDlTable,logUserId, OperateType.ORDER_TABLE_MERGE.getValue(),"拼台",
                new ReDetail(), oldDlTable.TmpAmount,"");
        ReODBA reODBA = null;
        if(oldDlTable.Code!= null){
            //R_ODBA
            reODBA = LibraryDBOperateUtil.insertNewReODBA(context,shopId,oldDlTable,newDlTable,
                    OperateType.ORDER_TABLE_MERGE.getValue(),
                    "", "",
                    "", StringUtil.getValue(oldDlTable.popNum),
                    "", "拼台",
                    "",StringUtil.getValue(oldDlTable.orderId));
        }
        return reODBA;
    }

}
