/*
 * Decides whether a newer app package is available or already downloaded, and starts its install.
 * Versions such as "V1.2.3" are compared as integers after the V and the dots are stripped. The
 * server version comes from the shared newApk, and the local one from APK file names in the
 * external cache Apk folder. Scanning that folder also records the highest-numbered file through
 * SPUtil, which isFileMatchMD5 and installNewVersion later read.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.setting.entity.AppVersionDataBean;
import com.orhanobut.logger.Logger;

import java.io.File;

public class VersionManager {
    /**
     * Starts empty, so until its fields are assigned, getNetworkVersion yields "0" and the MD5
     * check fails.
     */
    public static AppVersionDataBean newApk = new AppVersionDataBean();

    public static boolean checkVersionNetworkAndCurrent(Context mContext) {
        // For example, "v1.2.3" upper-cases to "V1.2.3" and strips to 123; true means the server
        // version is not newer than the installed one.
        int iNetwork = Integer.valueOf(getNetworkVersion().toUpperCase().replace("V", "").replace(".", ""));
        int iCurrent = Integer.valueOf(getCurrentVersion(mContext).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("network : " + iNetwork + "current : " + iCurrent);
        return iNetwork <= iCurrent;
    }

    /**
     * 比较地址版本和当前版本
     */
    public static boolean checkVersionNativeAndCurrent(Context mContext) {
        int iNative = getNativeVersionCode(mContext);
        int iCurrent = Integer.valueOf(getCurrentVersion(mContext).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("native : " + iNative + "current : " + iCurrent);
        return iNative <= iCurrent;
    }

    /**
     * 比较地址版本和网络版本
     * 不一定是升级包
     */
    public static boolean checkVersionNetworkAndNative(Context mContext) {
        int iNetwork = Integer.valueOf(getNetworkVersion().toUpperCase().replace("V", "").replace(".", ""));
        // Runs before isFileMatchMD5 because this scan is what records the newest local APK file
        // that the MD5 check reads.
        int iNative = getNativeVersionCode(mContext);
        Logger.i("network : " + iNetwork + "native : " + iNative);
        // Returns true only when the local package's MD5 matches newApk.md5 and the server version
        // is not above the local one.
        if (!isFileMatchMD5()) {
            return false;
        } else if (iNetwork > iNative) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isFileMatchMD5() {
        File mFile = SPUtil.getNativeAPK();
        // An empty or missing expected MD5 counts as a mismatch, and the comparison ignores the
        // case of hex letters.
        if (mFile.exists() && newApk != null && newApk.md5 != null && !newApk.md5.isEmpty()) {
            String fileMD5 = FileUtils.getFileMD5ToString(mFile);
            if (newApk.md5.equalsIgnoreCase(fileMD5)) {
                return true;
            }
        }
        return false;
    }

    public static String getCurrentVersion(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            return "V" + packageInfo.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // Fallback returned when the package info cannot be read.
        return "V1.0.0";
    }

    /**
     * 调用系统安装
     */
    public static boolean installNewVersion(Context mContext) {
        try {
            File file = SPUtil.getNativeAPK();
            if (!file.exists()) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    private static String getNetworkVersion() {
        if (newApk != null && newApk.version != null
                && !newApk.version.trim().isEmpty())
            return newApk.version;
        return "0";
    }

    private static int getNativeVersionCode(Context mContext) {
        int iNative = 0;
        try {
            File file = mContext.getExternalCacheDir();
            File mf = new File(file + "/" + CacheManager.APK_FILE);
            if (mf.exists()) {
                File[] fs = mf.listFiles();
                if (fs.length == 0)
                    return 0;
                for (File f : fs) {
                    // A file named "v1.2.3.apk" becomes "V1.2.3.APK", then "1.2.3.APK", then
                    // "1.2.3.", and finally 123. A name that is not then a number throws and ends
                    // the scan, leaving the best value found so far.
                    String nativeStr = f.getName().toUpperCase()
                            .replace("V", "")
                            .replace("APK", "")
                            .replace(".", "");
                    int iSubNative = Integer.valueOf(nativeStr);
                    if (iSubNative > iNative) {
                        iNative = iSubNative;
                        // 记录最新文件地址
                        if (f.exists())
                            SPUtil.setNativeAPK(f);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取本地版本出错!");
        }
        return iNative;
    }

    /**
     * 获取本地缓存版本-相对目录
     */
    public static String getNativeVersion(Context mContext) {
        String ngVersion = "";
        int iNative = getNativeVersionCode(mContext);
        if (iNative != 0) {
            try {
                // Rebuilds a three-part version from the last three digits, so 123 gives "V1.2.3";
                // an empty string means no local package was found.
                ngVersion = "V" + (iNative % 1000) / 100 + "." + (iNative % 100) / 10 + "." + iNative % 10;
                Logger.i("getNativeVersion : " + ngVersion);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        return ngVersion;
    }
}
