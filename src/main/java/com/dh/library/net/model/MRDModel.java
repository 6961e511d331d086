/*
 * Carries errcode and errmsg, with res as a ResData holding paging options and a generic payload.
 */
package com.dh.library.net.model;

public class MRDModel<T> extends BaseResponse {
    public String errcode;
    public String errmsg;
    public ResData<T> res;
}
