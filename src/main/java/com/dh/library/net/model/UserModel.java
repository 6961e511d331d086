/*
 * Adds a generic user payload to the common BaseResponse fields.
 */
package com.dh.library.net.model;

public class UserModel<T> extends BaseResponse {
    public T user;
}
