/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.blankj.utilcode.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    /** upper-case hex of the MD5 of the UTF-8 bytes */
    public static String encryptMD5ToString(String data) {
        return bytes2HexString(encryptMD5(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
