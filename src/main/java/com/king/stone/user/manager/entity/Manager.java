/*
 * Manager login data held as public string fields, including a session token.
 */
package com.king.stone.user.manager.entity;

/**
 * 经理登录信息
 */
public class Manager {
    public String token;
    public String manager_name;
    public String manager_img_url;
}
