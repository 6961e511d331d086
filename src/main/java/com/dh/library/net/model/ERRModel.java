/*
 * Extends BaseResponse with errcode and errmsg strings plus a generic res payload.
 */
package com.dh.library.net.model;

public class ERRModel<T> extends BaseResponse {
    public String errcode;
    public String errmsg;
    public T res;
}
