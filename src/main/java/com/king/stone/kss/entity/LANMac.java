/*
 * Plain holder of one LAN connection authorization record, with no parceling or database helpers.
 */
package com.king.stone.kss.entity;

/**
 * 局域网连接认证（lan_mac 表）
 */
public class LANMac {
    public String id;
    public String uuid;
    public String name;
    public String verCode;
    public String verName;
    public int status;
    public String createTime;
    public String updateTime;
}
