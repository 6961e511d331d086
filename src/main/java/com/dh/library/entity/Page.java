/*
 * Plain holder for paging values: current page, total count and page size.
 */
package com.dh.library.entity;

/**
 * 分页实体
 */

public class Page {

    public int current_page;
    public int total_count;
    public int page_size;

}
