/*
 * Defines a string key for passing data through an Android Intent extra.
 */
package com.dh.library.constant;

public class IntentExtraKey {
    /**
     * 登录成功跳转过来的标示
     */
    public static final String RECEIVER_LOGIN_SUCCESS = "ReceiverLoginSuccess";

}
