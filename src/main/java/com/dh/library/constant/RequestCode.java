/*
 * Defines integer request codes for activity results, grouped by thousands: 1xxx for receiver,
 * supply and shop screens, 2xxx for user login, sync and main, and 3xxx for enabling Bluetooth.
 */
package com.dh.library.constant;

public class RequestCode {

    public static final int RECEIVER_LOGIN = 1001;
    public static final int SUPPLY_HOME = 1002;
    public static final int SUPPLY_RECEIVER = 1003;
    public static final int SHOP_CHOOSER = 1004;
    public static final int SUPPLY_SETTING = 1005;

    public static final int USER_LOGIN = 2001;
    public static final int SYNC_DATA = 2002;
    public static final int SYS_MAIN = 2003;

    public static final int SUPPLY_ENABLE_BT = 3001;
}
