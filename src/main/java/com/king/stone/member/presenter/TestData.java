/*
 * Builds new BasMember instances filled with fixed sample values. The first two overloads give the
 * same preset member and differ only in whether the id is fixed or supplied. The third creates a
 * zero-balance member from a given number, name and mobile.
 */
package com.king.stone.member.presenter;

import com.blankj.utilcode.utils.TimeUtils;
import com.king.stone.member.entity.BasMember;

public class TestData {

    /**
     * Every field is a string, numbers such as balance and points included.
     */
    public static BasMember getNewBasMember(){
        BasMember basMember = new BasMember();
        basMember.balance = "100";
        basMember.consume_times = "2";
        basMember.create_time = "2018-9-16 11:38:57";
        basMember.data_from = "APP";
        basMember.gender = "N";
        basMember.id = "10201";
        basMember.level = "白金会员";
        basMember.member_name = "小明";
        basMember.member_no = "14600000000";
        basMember.payment = "2000";
        basMember.points = "500";
        basMember.mobile = "13800000000";
        basMember.shop_id = "1";
        basMember.status = "1";
        return basMember;
    }

    /**
     * Matches the no-argument version, except that id comes from memberId.
     */
    public static BasMember getNewBasMember(String memberId){
        BasMember basMember = new BasMember();
        basMember.balance = "100";
        basMember.consume_times = "2";
        basMember.create_time = "2018-9-16 11:38:57";
        basMember.data_from = "APP";
        basMember.gender = "N";
        basMember.id = memberId;
        basMember.level = "白金会员";
        basMember.member_name = "小明";
        basMember.member_no = "14600000000";
        basMember.payment = "2000";
        basMember.points = "500";
        basMember.mobile = "13800000000";
        basMember.shop_id = "1";
        basMember.status = "1";
        return basMember;
    }

    //获取新的用户
    public static BasMember getNewBasMember(String member_no, String member_name, String mobile){
        // id and shop_id are fixed, so every member built here shares one id. Money and counters
        // start at "0", and create_time is the current time string from TimeUtils.
        BasMember basMember = new BasMember();
        basMember.id = "102015";
        basMember.shop_id = "1";
        basMember.member_no = member_no;
        basMember.member_name = member_name;
        basMember.mobile = mobile;
        basMember.points = "0";
        basMember.balance = "0";
        basMember.create_time = TimeUtils.getCurTimeString();
        basMember.payment = "0";
        basMember.consume_times = "0";
        basMember.status = "1";
        basMember.type_id = "1";
        basMember.gender = "N";
        basMember.data_from = "APP";
        basMember.points_to_member_type = "0";
        return basMember;
    }
}
