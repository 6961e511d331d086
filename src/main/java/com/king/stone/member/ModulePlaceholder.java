/*
 * Declares an empty public class with no fields or methods.
 */
package com.king.stone.member;

public class ModulePlaceholder {

}
