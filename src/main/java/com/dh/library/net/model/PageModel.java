/*
 * Pairs a generic data payload with a Page object describing pagination.
 */
package com.dh.library.net.model;

import com.dh.library.entity.Page;

public class PageModel<T> extends BaseResponse {
    public T data;
    public Page page;
}
