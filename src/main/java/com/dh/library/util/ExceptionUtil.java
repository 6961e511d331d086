/*
 * Both overloads have empty bodies, so any exception passed here is discarded without logging.
 */
package com.dh.library.util;

public class ExceptionUtil {

    public static void pST(Exception e) {
    }

    public static void pST(Throwable e) {
    }
}
