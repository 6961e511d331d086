/*
 * Returns a device identifier: the system's ANDROID_ID when it is non-null and non-empty,
 * otherwise SNUtil.getSMISN, which gives an empty string when no serial can be read.
 */
package com.dh.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * 设备唯一标识
 */
public class DeviceIdUtil {

    /**
     * ANDROID_ID，取不到时用设备序列号
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        return SNUtil.getSMISN();
    }
}
