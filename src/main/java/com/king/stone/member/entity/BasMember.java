/*
 * Plain holder for one member record in which every value, including balance, points, payment and
 * consume count, is a String, so arithmetic must parse them first.
 */
package com.king.stone.member.entity;

/**
 * 门店会员（会员卡号 member_no，余额 balance，积分 points，累计消费 payment / consume_times）
 */
public class BasMember {
    public String id;
    public String shop_id;
    public String member_no;
    public String member_name;
    public String mobile;
    public String gender;
    public String level;
    public String type_id;
    public String balance;
    public String points;
    public String payment;
    public String consume_times;
    public String points_to_member_type;
    public String status;
    public String data_from;
    public String create_time;
}
