/*
 * Declares an empty public class with no fields or methods.
 */
package com.king.stone.settle.presenter;

public class SettleDisPImpl {
}
