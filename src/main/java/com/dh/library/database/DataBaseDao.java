/*
 * Owns the app's single SQLite connection behind a lazily created singleton, and runs schema
 * scripts and raw statements on it. Both loaders split a script into statements, strip the dashed
 * comment banners and run each statement in its own transaction. initDataBase reads the script
 * from a file and logs failures and carries on. initDataBaseTables takes the script as text, stops
 * at the first failure and skips the PrintJob table if it already exists. The ksdb handle is
 * shared by every method, including the manual transaction helpers.
 */
package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 数据库操作类
 */

public class DataBaseDao {
    private static final String TAG = "DataBaseDao";
    private DataBaseOpenHelper databaseOpenHelper;
    /**
     * Null until some method fetches the database from the helper; the transaction helpers do
     * nothing while it is null.
     */
    private SQLiteDatabase ksdb;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DataBaseDao dataBaseDao = null;

    private DataBaseDao(Context context){
        this.databaseOpenHelper = new DataBaseOpenHelper(context);
    }

    public static DataBaseDao getInstance(Context context){
        if (dataBaseDao == null){
            synchronized (DataBaseDao.class){
                if (dataBaseDao == null){
                    dataBaseDao = new DataBaseDao(context);
                }
            }
        }
        return dataBaseDao;
    }

    /**
     * 初始化数据库
     */
    public synchronized void initDataBase(String sqlFilePath) throws IOException {
        this.ksdb = databaseOpenHelper.getWritableDatabase();
        InputStream sqlCreateTableIS = new FileInputStream(new File(sqlFilePath));
        String sqlCreateTableContent = readTextFromSDCard(sqlCreateTableIS);
        // Statements must end with ";" at the end of a line. Example: "DROP TABLE a;\nCREATE TABLE
        // a(\nx\n);\n" gives "DROP TABLE a" and "CREATE TABLE a(x)" once newlines are removed.
        String[] sqls = sqlCreateTableContent.split(";\n");
        for (int index = 0; index < sqls.length; index++) {
            sqls[index] = sqls[index].replace("\n","");
            if (TextUtils.isEmpty(sqls[index])){
                continue;
            }
            if (sqls[index].startsWith("-- ----")){
                if (sqls[index].endsWith("------")){
                    continue;
                }
                if (sqls[index].contains("DROP TABLE")){
                    //去除注释
                    sqls[index] = sqls[index].substring(sqls[index].indexOf("DROP TABLE"));
                }
                if (sqls[index].contains("INSERT INTO")){
                    sqls[index] = sqls[index].substring(sqls[index].indexOf("INSERT INTO"));
                }
            }
            // endTransaction commits only when setTransactionSuccessful was reached, so a failed
            // statement rolls back alone and the loop goes on.
            ksdb.beginTransaction();
            try {
                ksdb.execSQL(sqls[index]);
                ksdb.setTransactionSuccessful();
            }catch (Exception e){
                Logger.e("SQLite 执行语句出错！失败！sqlPath ==> + " + sqlFilePath + "\n sql语句" +sqls[index]);
                ExceptionUtil.pST(e);
            }
            ksdb.endTransaction();
        }
        sqlCreateTableIS.close();
    }

    /**
     * 初始化数据表
     */
    public synchronized boolean initDataBaseTables(Context context,String shopId,String dbTablesStr) throws IOException {
        this.ksdb = databaseOpenHelper.getWritableDatabase();

        // Example: "CREATE TABLE t(\n\ta INT,\n);" becomes "CREATE TABLE t(a INT);". The
        // full-width semicolon is turned into ';' before splitting on every ';'.
        String sqlCreateTableContent = dbTablesStr.replace("\r","").
                replace("\n","").
                replace("\t","").
                replace(",);",");")
                .replace("；",";");

        String[] sqls = sqlCreateTableContent.split(";");
        for (int index = 0; index < sqls.length; index++) {
            sqls[index] = sqls[index].replace("\n","");
            if (TextUtils.isEmpty(sqls[index])){
                continue;
            }
            if (sqls[index].startsWith("-- ----")){
                if (sqls[index].endsWith("------")){
                    continue;
                }
                if (sqls[index].contains("DROP TABLE")){
                    //去除注释
                    sqls[index] = sqls[index].substring(sqls[index].indexOf("DROP TABLE"));
                }
                if (sqls[index].contains("INSERT INTO")){
                    sqls[index] = sqls[index].substring(sqls[index].indexOf("INSERT INTO"));
                }
            }
            ksdb.beginTransaction();
            try {
                // Handles a trailing comma followed by three spaces, which the earlier ",);"
                // replacement cannot match.
                if (sqls[index].startsWith("CREATE TABLE") && sqls[index].endsWith(",   )")){
                    sqls[index] = sqls[index].replace(",   )","   )");
                }
                // exits goes through the singleton, whose helper hands back this same database.
                if(sqls[index].contains("CREATE TABLE `PrintJob`")){
                    //打印任务表已存在时不再创建
                    boolean isExit = DBOperateUtil.exits(context, DBConstant.PRINT_JOB);
                    if(!isExit) {
                        ksdb.execSQL(sqls[index]);
                        ksdb.setTransactionSuccessful();
                    }else {
                        // continue still runs the finally block, so the transaction is ended
                        // without being marked successful.
                        continue;
                    }
                }else {
                    ksdb.execSQL(sqls[index]);
                    ksdb.setTransactionSuccessful();
                }

            }catch (Exception e){
                Logger.e("SQLite 执行语句出错！失败！sqlPath ==> + " + sqlCreateTableContent + "\n sql语句" +sqls[index]);
                ExceptionUtil.pST(e);
                // Stops at the first failing statement: earlier statements stay committed and
                // later ones never run.
                return false;
            }finally {
                ksdb.endTransaction();
            }
        }
        return true;
    }

    /**
     * 读取SDCard中的文本文件
     */
    private String readTextFromSDCard(InputStream is) throws IOException {
        InputStreamReader in = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(in);
        StringBuilder buffer = new StringBuilder("");
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            buffer.append(line);
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Acts on whatever ksdb holds. Before any method has fetched the database, these helpers do
     * nothing, and the other two also skip when no transaction is open.
     */
    public void beginTransaction() throws Exception {
        if (null!=ksdb) {
            ksdb.beginTransaction();
        }
    }
    public void setTransactionSuccessful() throws Exception {
        if (null!=ksdb && ksdb.inTransaction()) {
            ksdb.setTransactionSuccessful();
        }
    }

    public void endTransaction() throws Exception {
        if(null!=ksdb && ksdb.inTransaction()) {
            ksdb.endTransaction();
        }
    }

    /**
     * For UPDATE and DELETE, the returned id is that of the connection's most recent insert, or
     * "0" if there has been none.
     */
    public String dbExecSQL(String sql) {
        ksdb = databaseOpenHelper.getWritableDatabase();
        ksdb.execSQL(sql);
        //查询最后一条插入数据
        Cursor cursor = ksdb.rawQuery("select LAST_INSERT_ROWID() ",null);
        cursor.moveToFirst();
        String id = cursor.getString(0);
        cursor.close();
        return id;
    }

    /**
     * Fetches a handle from the helper again only when the cached one is null or closed, for
     * example after closeDB.
     */
    public SQLiteDatabase getDB(){
        if(ksdb == null || !ksdb.isOpen()){
            ksdb = databaseOpenHelper.getWritableDatabase();
        }
        return ksdb;
    }
    /**
     * ksdb stays set after closing, and getDB, dbExecSQL and rawQuery fetch a fresh handle later.
     */
    public void closeDB(){
        if(ksdb != null && ksdb.isOpen()){
            ksdb.close();
        }
    }
    //查询
    public Cursor rawQuery(String sql, String[] contents){
        ksdb = databaseOpenHelper.getWritableDatabase();
        return ksdb.rawQuery(sql,contents);
    }

}
