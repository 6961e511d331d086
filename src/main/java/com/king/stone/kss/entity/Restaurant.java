/*
 * Plain holder for a managed store's code, name and type.
 */
package com.king.stone.kss.entity;

/**
 * 管理的门店（经理/收货员可切换的门店），type 为 2 时是总店。
 */
public class Restaurant {
    public String code;
    public String name;
    public int type;
}
