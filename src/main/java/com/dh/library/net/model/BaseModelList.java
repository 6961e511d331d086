/*
 * Adds a generic list payload, data, to the common BaseResponse fields.
 */
package com.dh.library.net.model;

import java.util.List;

public class BaseModelList<T> extends BaseResponse {
    public List<T> data;
}
