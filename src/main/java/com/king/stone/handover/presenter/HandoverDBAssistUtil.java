package com.king.stone.handover.presenter;

/**
 * 交班数据库帮助
 *
 */

public class HandoverDBAssistUtil {

}
