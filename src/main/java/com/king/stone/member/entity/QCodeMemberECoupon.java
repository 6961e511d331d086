package com.king.stone.member.entity;

/**
 * 二维码方式查询电子券（operation_type 3）的返回数据；本程序只发出查询，不读其内容
 */
public class QCodeMemberECoupon {
}
