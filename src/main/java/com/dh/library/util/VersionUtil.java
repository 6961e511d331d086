/*
 * Decides whether an update is needed or ready by comparing three versions: the remote one in
 * newApk, the installed versionName, and the highest among APK files in the external cache "Apk"
 * folder. Versions become integers by dropping "V" and dots, so "V1.2.3" becomes 123.
 * getNativeVersionCode records the newest local file through SPUtil. isFileMatchMD5 and
 * installNewVersion check that recorded file against newApk.md5, so the folder scan must run first
 * for them to see the latest file.
 */
package com.dh.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.entity.AppInfo;
import com.orhanobut.logger.Logger;

import java.io.File;

public class VersionUtil {

    /**
     * Shared mutable record of the remote release. While its version is empty, getNetworkVersion
     * reports "0" and checkVersionNetworkAndCurrent returns true.
     */
    public static AppInfo newApk = new AppInfo();

    public static final String APK_FILE = "Apk";

    /**
     * True when the remote version is not newer: remote "V1.2.4" (124) against installed "1.2.3"
     * (123) gives false.
     */
    public static boolean checkVersionNetworkAndCurrent(Context c) {
        String networkVersion = getNetworkVersion();
        int nVersion = Integer.parseInt(networkVersion.toUpperCase().replace("V", "").replace(".", ""));
        String currentVersion = getCurrentVersion(c);
        int cVersion = Integer.parseInt(currentVersion.toUpperCase().replace(".", ""));
        Logger.i("network : " + nVersion + "current : " + cVersion);
        return nVersion <= cVersion;
    }

    /**
     * The installed versionName is used without removing a "V", so it must be dotted digits or
     * parseInt throws.
     */
    public static boolean checkVersionNativeAndCurrent(Context c) {
        int nVersion = getNativeVersionCode(c);
        String currentVersion = getCurrentVersion(c);
        int cVersion = Integer.parseInt(currentVersion.replace(".", ""));
        Logger.i("native : " + nVersion + "current : " + cVersion);
        return nVersion <= cVersion;
    }

    /**
     * getNativeVersionCode runs before isFileMatchMD5 here, so the MD5 is taken from the newly
     * recorded file, which must also be at least the remote version.
     */
    public static boolean checkVersionNetworkAndNative(Context c) {
        String networkVersion = getNetworkVersion();
        int nVersion = Integer.parseInt(networkVersion.toUpperCase().replace("V", "").replace(".", ""));
        int nativeVersion = getNativeVersionCode(c);
        Logger.i("network : " + nVersion + "native : " + nativeVersion);
        return isFileMatchMD5() && nVersion <= nativeVersion;
    }

    /**
     * False when the file is missing or newApk.md5 is null or empty; the comparison ignores case.
     */
    public static boolean isFileMatchMD5() {
        File file = SPUtil.getNativeAPK();
        String localMD5 = FileUtils.getFileMD5ToString(file);
        if (file.exists() && newApk != null && newApk.md5 != null && !newApk.md5.isEmpty() && newApk.md5.equalsIgnoreCase(localMD5)) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws.
     */
    public static String getCurrentVersion(Context c) {
        try {
            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "1.0.0";
    }

    public static boolean installNewVersion(Context c) {
        try {
            File file = SPUtil.getNativeAPK();
            if (!file.exists()) return false;
            if (!isFileMatchMD5()) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    private static String getNetworkVersion() {
        if (newApk.version == null || newApk.version.isEmpty()) return "0";
        return newApk.version;
    }

    /**
     * File names become integers, so "V1.2.4.apk" gives 124. A missing or empty folder gives 0,
     * and a name that is not digits after stripping throws NumberFormatException.
     */
    private static int getNativeVersionCode(Context c) {
        int version = 0;
        File dir = new File(c.getExternalCacheDir() + "/" + APK_FILE);
        if (!dir.exists()) return version;
        File[] files = dir.listFiles();
        if (files.length == 0) return version;
        for (File file : files) {
            int fileVersion = Integer.parseInt(file.getName().toUpperCase().replace("V", "").replace("APK", "").replace(".", ""));
            if (fileVersion > version) {
                version = fileVersion;
                if (file.exists()) {
                    // Records each new best file, so SPUtil.getNativeAPK ends at the highest
                    // version found.
                    SPUtil.setNativeAPK(file);
                }
            }
        }
        return version;
    }

    /**
     * Rebuilds "V" plus the last three digits, dotted, so 124 gives "V1.2.4"; a code of 0 gives
     * "".
     */
    public static String getNativeVersion(Context c) {
        int currentVersionCode = getNativeVersionCode(c);
        if (currentVersionCode == 0) return "";
        String currentVersion = "V" + currentVersionCode % 1000 / 100 + "." + currentVersionCode % 100 / 10 + "." + currentVersionCode % 10;
        Logger.i("getNativeVersion : " + currentVersion);
        return currentVersion;
    }

}
