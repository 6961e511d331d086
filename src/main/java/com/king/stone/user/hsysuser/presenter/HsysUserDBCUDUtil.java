/*
 * Declares a class in the presenter package with no fields or methods.
 */
package com.king.stone.user.hsysuser.presenter;

public class HsysUserDBCUDUtil {
}
