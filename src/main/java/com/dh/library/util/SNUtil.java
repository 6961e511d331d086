/*
 * Reads device identifiers; each method returns an empty string instead of throwing when its value
 * cannot be obtained. getSMISN reads the ro.serialno system property by reflection on the hidden
 * SystemProperties class. getIMEI asks TelephonyManager, getMacFromHardware formats the wlan0
 * hardware address, and getRandomString builds a random code. Caught exceptions go to
 * ExceptionUtil.pST before the empty result is returned.
 */
package com.dh.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 设备序列号工具：SMI 序列号、IMEI、网卡 MAC、随机串
 */
public class SNUtil {

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int RANDOM_LENGTH = 16;

    /**
     * 设备序列号（系统属性 ro.serialno），取不到时为空串
     */
    @SuppressLint("PrivateApi")
    public static String getSMISN() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The two-argument get returns the given default, an empty string, when the property
            // is not set.
            String serial = (String) get.invoke(null, "ro.serialno", "");
            // A blank value or Build.UNKNOWN counts as missing; a valid value is returned trimmed.
            if (serial != null && !serial.trim().isEmpty() && !Build.UNKNOWN.equalsIgnoreCase(serial)) {
                return serial.trim();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "";
    }

    /**
     * IMEI，无权限或无电话模块时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = tm.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "";
    }

    /**
     * wlan0 网卡的 MAC 地址（去掉冒号），取不到时为空串
     */
    public static String getMacFromHardware(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used; if none exists, the loop ends and an
                // empty string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // For a Byte, %X formats the unsigned value, so -95 becomes A1. A 6-byte
                    // address gives 12 hex characters with no separators.
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "";
    }

    /**
     * 16 位大写字母与数字组成的随机串
     */
    public static String getRandomString() {
        // Each of the 16 positions is drawn on its own from the 36 letters and digits, so repeated
        // characters are possible.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
