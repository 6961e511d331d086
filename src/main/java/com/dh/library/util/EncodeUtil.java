/*
 * Computes an MD5 digest of a string and renders it as 32 lowercase hex characters, two per byte,
 * using the hexDigits table. A null or empty charsetname encodes the string with the platform
 * default charset.
 */
package com.dh.library.util;

import java.security.MessageDigest;

public class EncodeUtil {
    private static final String[] hexDigits = {"0",
            "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "a", "b", "c", "d", "e", "f"};

    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;
        // If encoding or hashing throws, the exception is discarded and origin is returned
        // unchanged; a null origin returns null.
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname))
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            else
                resultString = byteArrayToHexString(md
                        .digest(resultString.getBytes(charsetname)));
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
        }
        return resultString;
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            resultSb.append(byteToHexString(b[i]));

        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Java bytes are signed, so -1 becomes 255, which splits into 15 and 15 and prints "ff";
        // 10 prints "0a".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }
}
