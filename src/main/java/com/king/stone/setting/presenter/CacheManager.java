/*
 * Measures and clears the app's cache folders on disk. The size getters add up file lengths
 * recursively through getFolderSize and turn the byte total into short text with getFormatSize.
 * The clear methods pass each folder to deleteSDCardFolder, which renames it and then deletes its
 * contents bottom-up. External folders are touched only when external storage reports
 * MEDIA_MOUNTED. The constants name subfolders, such as APK_FILE, which VersionManager scans for
 * downloaded packages.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.os.Environment;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    public static final String SQL_FILE_PARENT_PATH_MENUS = "MenusInfoSql";
    public static final String SQL_FILE_PARENT_PATH_MEMBER = "MemberInfoSql";
    public static final String SQL_FILE_PARENT_PATH_RB_ORDER = "RbOrderInfoSql";
    public static final String SQL_FILE_PARENT_PATH_STATION = "StationInfoSql";
    public static final String SQL_FILE_PARENT_PATH_PAY = "PayInfoSql";

    public static StringBuilder builder = new StringBuilder();

    /** 缓存图片文件名称 */
    public static final String IMG_FILE = "Img";
    /**
     * 广告图片目录
     */
    public static final String ADS_FILE = "Ads";
    /** 缓存apk文件名称 */
    public static final String APK_FILE = "Apk";
    public static final String JSON_FILE = "Json";

    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache is always counted; the external cache is added only when external
        // storage is mounted.
        long cachedSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachedSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cachedSize);
    }

    /**
     * 获取图片缓存大小
     */
    public static String getPicCacheSize(Context context) throws Exception {
        // Counts pictures under the external files dir plus the external cache dir, so the
        // external cache is also part of getTotalCacheSize.
        long cachePicSize = getFolderSize(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePicSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cachePicSize);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        deleteSDCardFolder(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = context.getExternalCacheDir();
            if (f != null && f.exists()) {
                // Existence is checked first so that a null or missing external cache dir is never
                // passed on.
                deleteSDCardFolder(context.getExternalCacheDir());
            }
        }
    }

    /**
     * 清除图片缓存
     */
    public static void clearAllPicCache(Context context) {
        deleteSDCardFolder(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = context.getExternalCacheDir();
            if (f != null && f.exists()) {
                deleteSDCardFolder(context.getExternalCacheDir());
            }
        }
    }

    /**
     * 清除WebView缓存
     */
    public static void clearWebviewCache(Context context) {

        //WebView 缓存文件
        File appCacheDir = context.getDir("webview", 0);

        // Only direct children whose name equals "cache", ignoring case, are removed; other
        // WebView data in the folder stays.
        File[] files = appCacheDir.listFiles(); //列出所有子文件
        for (File file : files) {
            if (file.getName().equalsIgnoreCase("cache")) {
                deleteSDCardFolder(file);
            }
        }
    }

    /**
     * 重命名后删除文件夹
     */
    private static void deleteSDCardFolder(File file) {

        try {
            // The target is first moved to its own path with the current millisecond count
            // appended, and only that renamed copy is deleted; if the rename fails, nothing is
            // deleted and the failure is logged.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(to)) {
                if (to.isDirectory()) {
                    String[] children = to.list();
                    //递归删除目录中的子目录下
                    for (String child : children) {
                        File f = new File(to, child);
                        if (f.isDirectory()) {
                            // Subfolders recurse, and each one is renamed again before its own
                            // contents are removed.
                            deleteSDCardFolder(f);
                        } else {
                            if (!f.delete()) {
                                Logger.i("DELETE FAIL");
                            } else {
                                Logger.i("删除文件： " + f);
                            }

                        }
                    }
                    // A folder can be deleted only once it is empty, so it is removed after its
                    // children; failures are logged and not retried.
                    if (!to.delete()) {
                        Logger.e("DELETE FAIL");
                    } else {
                        Logger.i("删除文件： " + to);
                    }
                } else {
                    if (!to.delete()) {
                        Logger.e("DELETE FeAIL");
                    } else {
                        Logger.i("删除文件： " + to);
                    }
                }
            } else {
                Logger.i("删除文件 " + to + "失败：重命名失败！");
            }
        } catch (Exception e) {
            // Any exception ends this folder's deletion after logging, and the caller is not told.
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 文件夹大小
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Sums file lengths recursively; any exception, such as one from a null listing, is
            // caught, and the total gathered so far is returned.
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and uses the first unit whose value is still under 1024 at the
     * next step, rounding half up to one decimal: 500 bytes gives 0K, 1536 gives 1.5K, and 5242880
     * gives 5.0M.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Converting through Double.toString gives the short decimal form of the double before
            // rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
