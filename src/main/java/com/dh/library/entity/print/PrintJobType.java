/*
 * Names seven print job kinds, each holding its code as text that getType turns into an int
 * through StringUtil.getIntValue.
 */
package com.dh.library.entity.print;

import com.dh.library.util.StringUtil;

public enum  PrintJobType {
    TYPE_SELF_PRINT("0"),
    TYPE_COUNTER_PRINT("1"),
    TYPE_KITCHEN_PRINT("2"),
    TYPE_LOBBY_PRINT("3"),
    TYPE_LAN_CONNECT("4"),
    TYPE_LAN_PRINT("5"),
    TYPE_ONLINE_PRINT("6");

    private String jobType;

    PrintJobType(String jobType) {
        this.jobType = jobType;
    }

    public int getType() {
        return StringUtil.getIntValue(jobType);
    }
}
