/*
 * Declares an empty public class with no fields or methods.
 */
package com.king.stone.order;

public class ModulePlaceholder {
}
