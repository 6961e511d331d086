/*
 * Adds a single generic data payload to the common BaseResponse fields.
 */
package com.dh.library.net.model;

public class BaseModel<T> extends BaseResponse {
    public T data;
}
