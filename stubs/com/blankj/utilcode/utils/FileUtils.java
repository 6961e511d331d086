/*
 * Stand-in for blankj utilcode 1.x (com.blankj.utilcode.utils), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.blankj.utilcode.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

    private FileUtils() {
    }

    /** upper-case hex MD5 of the file's bytes, or "" where it can't be read */
    public static String getFileMD5ToString(File file) {
        if (file == null) return "";
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return EncryptUtils.bytes2HexString(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
