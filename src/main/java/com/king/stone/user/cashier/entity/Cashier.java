/*
 * Cashier login data held as public string fields, including a session token.
 */
package com.king.stone.user.cashier.entity;

/**
 * 收银员登录信息
 */
public class Cashier {
    public String token;
    public String username;
    public String user_img_url;
    public String before_username;
}
