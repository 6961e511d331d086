/*
 * Holds one warehouse's code, matched when preselecting, and its display name.
 */
package com.king.stone.warehouse.entity;

/**
 * 仓库
 */
public class Warehouse {
    public String code;
    public String name;
}
