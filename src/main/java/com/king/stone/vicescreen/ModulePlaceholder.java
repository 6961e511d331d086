/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.king.stone.vicescreen;

public class ModulePlaceholder {
}
