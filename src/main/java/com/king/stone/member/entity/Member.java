package com.king.stone.member.entity;

/**
 * 收银台会员栏显示的会员：头像 member_img_url，手机号 mobile，余额 balance
 */
public class Member {
    public String member_img_url;
    public String mobile;
    public String balance;
}
