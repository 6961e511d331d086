/*
 * Sends error and warning messages to Logcat and appends them as lines to a per-day file in the
 * Log folder under the app's external files directory. e and w log to Logcat first, then call
 * writeToFile, which formats the line as time, type, tag and message. The file name and the line's
 * time come from the same Date, so a line always goes into the file for the day its time shows.
 * writeToFile is synchronized so lines from different threads do not interleave. It returns
 * quietly when there is no application context or the folder cannot be created.
 */
package com.dh.library.util;

import android.content.Context;
import android.util.Log;

import com.dh.library.LibraryApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把错误、警告日志写入文件（外部存储 Log 目录，每天一个文件），同时输出到 Logcat
 */
public class LogToFile {

    private static final String TAG = "LogToFile";
    private static final String LOG_DIR = "Log";
    private static final char ERROR = 'E';
    private static final char WARN = 'W';

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile(ERROR, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        writeToFile(WARN, tag, msg);
    }

    /**
     * 异常的堆栈信息
     */
    public static String getCatchInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // Closing the PrintWriter flushes the trace into the StringWriter before it is read.
        printWriter.close();
        return writer.toString();
    }

    private static synchronized void writeToFile(char type, String tag, String msg) {
        Context context = LibraryApplication.getApplication();
        if (context == null) {
            return;
        }
        Date now = new Date();
        File logDir = new File(context.getExternalFilesDir(null), LOG_DIR);
        if (!logDir.exists() && !logDir.mkdirs()) {
            return;
        }
        String fileName = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
        FileWriter fileWriter = null;
        try {
            // The true flag opens the file in append mode, so earlier lines from the same day are
            // kept.
            fileWriter = new FileWriter(new File(logDir, fileName), true);
            fileWriter.write(time + " " + type + " " + tag + " " + msg + "\n");
        } catch (Exception ex) {
            // A write failure only goes to Logcat and is not thrown, so logging never fails the
            // caller.
            Log.e(TAG, "日志写入文件失败", ex);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
