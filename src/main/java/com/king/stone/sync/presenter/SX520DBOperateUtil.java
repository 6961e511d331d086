/*
 * Declares an empty class with no fields or methods.
 */
package com.king.stone.sync.presenter;

public class SX520DBOperateUtil {
}
