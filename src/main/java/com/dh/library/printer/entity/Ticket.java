package com.dh.library.printer.entity;

/**
 * 小票门店信息
 * shop_id selects the shop; the other fields are filled from its bas_shop row.
 */
public class Ticket {
    public String shop_id;
    public String shop_name;
    public String address;
    public String telephone;
    public String bill_logo_url;
    public String shop_notice;
}
