/*
 * Holds nineteen int fields that all start at 0 and carry no logic. Callers either set them one by
 * one on a default instance or pass all nineteen through the full constructor. Unlike the
 * Parcelable classes in this package, it cannot be put into a Parcel as is.
 */
package com.king.stone.sync.entity;

public class SynOnlineTable {
    public int hall = 0;
    public int tables = 0;
    public int menu = 0;
    public int anno = 0;
    public int type = 0;
    public int cate = 0;
    public int cook = 0;
    public int stca = 0;
    public int people = 0;
    public int users = 0;
    public int pay = 0;
    public int mlst = 0;
    public int msbumi = 0;
    public int printer = 0;
    public int cuxiao = 0;
    public int shop = 0;
    public int operate = 0;
    public int role = 0;
    public int printerPlan = 0;

    public SynOnlineTable() {
    }

    /**
     * Every argument is an int and purely positional, so two swapped values still compile. Call
     * sites must follow the declared order, hall through printerPlan, exactly.
     */
    public SynOnlineTable(int hall, int tables, int menu, int anno, int type, int cate, int cook, int stca, int people, int users, int pay, int mlst, int msbumi, int printer, int cuxiao, int shop, int operate, int role, int printerPlan) {
        this.hall = hall;
        this.tables = tables;
        this.menu = menu;
        this.anno = anno;
        this.type = type;
        this.cate = cate;
        this.cook = cook;
        this.stca = stca;
        this.people = people;
        this.users = users;
        this.pay = pay;
        this.mlst = mlst;
        this.msbumi = msbumi;
        this.printer = printer;
        this.cuxiao = cuxiao;
        this.shop = shop;
        this.operate = operate;
        this.role = role;
        this.printerPlan = printerPlan;
    }
}
