/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.king.stone.user;

public class ModulePlaceholder {
}
