/*
 * Builds raw SQL strings for inserts, updates, deletes and table-to-table copies, and runs them
 * through the shared DataBaseDao. DataBaseDao.dbExecSQL returns the last inserted row id as a
 * string. Table and column names are spliced in as given. Value quoting comes from the
 * DBSqlStringUtil helpers and, for replaceInsert, from getArrString. The exits overloads look
 * names up in sqlite_master, and one dbDelete overload uses them as a gate.
 */
package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;

public class DBOperateUtil {

    /**
     * Binds the name as a parameter. sqlite_master also lists indexes, views and triggers, so any
     * object with this name makes the result true.
     */
    public static boolean exits(Context context,String tableName){
        String sql = "select * from sqlite_master where name=?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,new String[]{tableName});
        boolean exits = cursor.getCount()!=0;
        cursor.close();
        return exits;
    }

    /**
     * Same check against a database handle the caller already holds, rather than the DataBaseDao
     * singleton.
     */
    public static boolean exits(SQLiteDatabase  sdb,String tableName){
        String sql = "select * from sqlite_master where name=?";
        Cursor cursor = sdb.rawQuery(sql,new String[]{tableName});
        boolean exits = cursor.getCount()!=0;
        cursor.close();
        return exits;
    }

    /**
     * Assembles "UPDATE table SET updateData" plus the WHERE text, rewrites quoted null values,
     * logs the SQL and executes it. The return value is last_insert_rowid, which an UPDATE does
     * not change.
     */
    public static String dbUpdate(Context context,String tableName,
                              String updateData,String[] conditions,String conditionWord,
                              String[] datas){
        StringBuilder dbUpdateSql = new StringBuilder();
        dbUpdateSql.append("UPDATE ");
        dbUpdateSql.append(tableName);
        dbUpdateSql.append(" SET ");
        dbUpdateSql.append(updateData);
        dbUpdateSql.append(DBSqlStringUtil.getWhereClause(conditions,datas,conditionWord));
        // 空值拼成的 'null' 或 "null" 写为空字符串，值中含有的 null 字样保持不变
        String dataUpdateStr = dbUpdateSql.toString().replaceAll("(?<=[= ])(['\"])null\\1(?=[, ]|$)", "$1$1");
        Logger.i("dbUpdate  SQL =====> " + dataUpdateStr);
        return DataBaseDao.getInstance(context).dbExecSQL(dataUpdateStr);
    }

    /**
     * Builds the SET list from parallel column and value arrays, then delegates, so the null
     * rewrite applies here too.
     */
    public static String dbUpdate(Context context,String tableName,
                                  String[] updateColumns,String[] contents,
                                  String[] conditions,String conditionWord,
                                  String[] datas){
        StringBuilder updateData = new StringBuilder();
        updateData.append(DBSqlStringUtil.getUpdateClause(updateColumns,contents));
        return dbUpdate(context,tableName,updateData.toString(),conditions,conditionWord,datas);
    }

    /**
     * Same as the overload above but uses the double-quote SET builder. The rewrite still catches
     * "null" because the regex reuses whichever quote opened the value.
     */
    public static String dbUpdateWithDoubleQuotation(Context context,String tableName,
                                  String[] updateColumns,String[] contents,
                                  String[] conditions,String conditionWord,
                                  String[] datas){
        StringBuilder updateData = new StringBuilder();
        updateData.append(
                DBSqlStringUtil.getUpdateClauseWithDoubleQuotation(updateColumns,contents));
        return dbUpdate(context, tableName, updateData.toString(), conditions,
                conditionWord, datas);
    }

    /**
     * The column list and VALUES text come from DBSqlStringUtil, with true passed to
     * getInsertDataValuesStr. Returns the new row's id as text.
     */
    public static String dbInsert(Context context,String tableName,
                           String[] columns,String[] datas){
        StringBuilder insertData = new StringBuilder();
        insertData.append("INSERT INTO ");
        insertData.append(tableName);
        insertData.append(DBSqlStringUtil.getInsertColumnsStr(columns));
        insertData.append(DBSqlStringUtil.getInsertDataValuesStr(datas,true));
        Logger.i("dbInsert SQL =====> " + insertData.toString());
        return DataBaseDao.getInstance(context).dbExecSQL(insertData.toString());
    }

    /**
     * Inserts only when no row has pk equal to pv, as a single INSERT ... SELECT ... WHERE NOT
     * EXISTS statement. Example: pk "ID" and pv "7" append "WHERE NOT EXISTS (SELECT * FROM T
     * WHERE ID = '7')". When the row already exists nothing is inserted, and the return is
     * whatever last_insert_rowid already held.
     */
    public static String replaceInsert(Context context, String tableName, String[] columns, String[] datas, String pk, String pv){
        StringBuilder insertData = new StringBuilder();
        insertData.append("INSERT INTO ");
        insertData.append(tableName);
        insertData.append(DBSqlStringUtil.getInsertColumnsStr(columns));
        insertData.append(" SELECT ");
        insertData.append(getArrString(datas));
        insertData.append(" WHERE NOT EXISTS (SELECT * FROM ")
                .append(tableName)
                .append(" WHERE ")
                .append(pk)
                .append(" = '")
                .append(DBSqlStringUtil.escapeQuotation(pv, "'") + "'")
                .append(")");
        Logger.i("dbInsert SQL =====> " + insertData.toString());
        return DataBaseDao.getInstance(context).dbExecSQL(insertData.toString());
    }

    /**
     * Composite-key variant: the NOT EXISTS subquery uses getWhereClause over the parallel pk and
     * pv arrays, joined with AND.
     */
    public static String replaceInsert(Context context, String tableName, String[] columns, String[] datas, String[] pk, String[] pv){
        StringBuilder insertData = new StringBuilder();
        insertData.append("INSERT INTO ");
        insertData.append(tableName);
        insertData.append(DBSqlStringUtil.getInsertColumnsStr(columns));
        insertData.append(" SELECT ");
        insertData.append(getArrString(datas));
        insertData.append(" WHERE NOT EXISTS (SELECT * FROM ")
                .append(tableName)
                .append(DBSqlStringUtil.getWhereClause(pk,pv,DBConstant.AND))
                .append(")");
        Logger.i("dbInsert SQL =====> " + insertData.toString());
        return DataBaseDao.getInstance(context).dbExecSQL(insertData.toString());
    }

    /**
     * Quotes each value as a single-quoted literal with escapeQuotation applied, separated by
     * commas. {"a","b"} gives 'a','b', an empty array gives "", and a null array throws.
     */
    private static String getArrString(String[] arr){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0;i < arr.length;i++){
            stringBuilder.append("'");
            stringBuilder.append(DBSqlStringUtil.escapeQuotation(arr[i], "'"));
            stringBuilder.append("'");
            if (i <arr.length -1){
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    /**
     *  将数据从一张表中复制到另一张表中
     * @param context
     * @param inserTableName 插入数据的表名
     * @param column 列
     * @param tableName 表名
     * @param conditions 条件
     * @param datas 值
     * @return
     */
    public static String dbTableInsert(Context context,String inserTableName,String[] column,
                                String tableName,String conditions[],
                                String conditionWord,String datas[]){
        // No target column list is written, so copied values land by position. With a null column
        // array, * is selected, and the source and target columns must then line up in order.
        StringBuilder insertData = new StringBuilder();
        insertData.append("INSERT INTO ");
        insertData.append(inserTableName);
        insertData.append(" SELECT ");
        insertData.append(getTableColumnClause(column));
        insertData.append(" FROM ");
        insertData.append(tableName);
        insertData.append(DBSqlStringUtil.getWhereClause(conditions,conditionWord,datas));

        return DataBaseDao.getInstance(context).dbExecSQL(insertData.toString());
    }


    /**
     * 删除数据库表格中的数据
     * @param context
     * @param tableName
     * @param indexToDes
     * @param datas
     */
    public static String dbDelete(Context context,String tableName,String[] indexToDes,String[] datas, String conditionWord){
        // Deletes rows matching the WHERE text built from the parallel index and value arrays,
        // joined by conditionWord.
        StringBuilder deleteData = new StringBuilder();
        deleteData.append("DELETE FROM ");
        deleteData.append(tableName);
        deleteData.append(
                DBSqlStringUtil.getWhereClause(indexToDes,datas,conditionWord));

        return DataBaseDao.getInstance(context).dbExecSQL(deleteData.toString());
    }
    /**
     * With no WHERE clause, every row is removed but the table itself stays.
     */
    public static String dbDelete(Context context,String tableName){
        StringBuilder deleteData = new StringBuilder();
        deleteData.append("DELETE FROM ");
        deleteData.append(tableName);
        return DataBaseDao.getInstance(context).dbExecSQL(deleteData.toString());
    }

    /**
     * Null gives *. Otherwise names are joined with " ,", so {a,b,c} gives "a ,b ,c", and an empty
     * array gives an empty select list.
     */
    private static String getTableColumnClause(String[] column) {
        if (column == null) {
            return DBConstant.ALL;
        }
        StringBuilder conditionClause = new StringBuilder();
        for (int i = 0; i < column.length;i++){
            conditionClause.append(column[i]);
            if (i != column.length - 1) {
                conditionClause.append(" ,");
            }
        }
        return conditionClause.toString();
    }


    /**
     * Returns "" without running any SQL when no sqlite_master object has this name. Otherwise it
     * builds the WHERE text with the four-argument getWhereClause and logs it before executing.
     */
    public static String dbDelete(Context context,String tableName,String[] indexToDes,String[] datas, String conditionsWord,String conditionWord){
        if (!exits(context,tableName)) {
            return "";
        }
        StringBuilder deleteData = new StringBuilder();
        deleteData.append("DELETE FROM ");
        deleteData.append(tableName);

        deleteData.append(
                DBSqlStringUtil.getWhereClause(indexToDes,datas,conditionsWord,conditionWord));

        Logger.d("Delete sql ==> " + deleteData.toString());
        return DataBaseDao.getInstance(context).dbExecSQL(deleteData.toString());
    }
}
