/*
 * Turns cursor rows into org.json objects and copies the local SQLite database file to
 * app-specific external storage. getKeyIDString does the per-row work. The two getQueryData2Json
 * forms differ only in whether each row gets its own object or all rows share one. exportDBFile
 * streams the file in 8 KB chunks to a timestamped copy.
 */
package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库数据导出：查询结果转 JSON，数据库文件备份
 */
public class DBExportUtil {

    /**
     * 备份目录名
     */
    private static final String DB_BACKUP_DIR = "DBBackup";
    /**
     * 本地数据库名，同 DataBaseOpenHelper
     */
    private static final String DB_NAME = "kingstone";

    /**
     * 把游标当前行的各列（列名 -> 字符串值，空值不写入）写入 jsonObject
     *
     * @return keyName 列的值
     */
    public static String getKeyIDString(Cursor cursor, int columnCount, JSONObject jsonObject, String keyName) throws JSONException {
        // Each column is read with getString, so numbers arrive as text, and Android's org.json
        // removes a key when its value is null. If several columns match keyName the last one
        // wins; if none matches, null is returned.
        String keyValue = null;
        for (int i = 0; i < columnCount; i++) {
            String columnName = cursor.getColumnName(i);
            String value = cursor.getString(i);
            jsonObject.put(columnName, value);
            if (columnName.equals(keyName)) {
                keyValue = value;
            }
        }
        return keyValue;
    }

    /**
     * 每行一个 JSONObject，依次放入 dataArr
     */
    public static void getQueryData2Json(JSONArray dataArr, Cursor cursor) {
        while (cursor.moveToNext()) {
            JSONObject rowObj = new JSONObject();
            try {
                // The returned id is not used here; a row that fails JSON conversion is logged and
                // left out of dataArr.
                getKeyIDString(cursor, cursor.getColumnCount(), rowObj, "id");
                dataArr.put(rowObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 所有行写入同一个 JSONObject，列名相同时后面的行覆盖前面的
     */
    public static JSONObject getQueryData2Json(Cursor cursor) {
        JSONObject object = new JSONObject();
        // Rows merge into one object, so two rows {id:1} and {id:2} give {id:2}, and a null in a
        // later row deletes the value an earlier row put there.
        while (cursor.moveToNext()) {
            try {
                getKeyIDString(cursor, cursor.getColumnCount(), object, "id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 把本地数据库文件复制到外部存储的备份目录
     */
    public static void exportDBFile(Context context) throws Exception {
        // getDatabasePath only builds the path; the exists check turns a database that was never
        // created into an IOException before any backup directory is made.
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            throw new IOException("数据库文件不存在");
        }
        File backupDir = new File(context.getExternalFilesDir(null), DB_BACKUP_DIR);
        if (!backupDir.exists() && !backupDir.mkdirs()) {
            throw new IOException("无法创建备份目录");
        }
        // The timestamp resolves only to the second, so two exports within the same second write
        // the same file name, and the later copy replaces the earlier one.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        File backupFile = new File(backupDir, dbFile.getName() + "_" + time + ".db");
        InputStream in = new FileInputStream(dbFile);
        OutputStream out = new FileOutputStream(backupFile);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
