/*
 * Declares an empty history helper class with no fields or methods.
 */
package com.king.stone.history.presenter;

public class HistoryDBAssistUtil {
}
