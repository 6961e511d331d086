/*
 * Generic receipt response holding an order of type K and an array of V items.
 */
package com.dh.library.net.model;

public class ReceiptModel<K, V> extends BaseResponse {
    public K order;
    public V[] list;
}
