/*
 * Declares an empty public class in the edit package, with no members.
 */
package com.king.stone.food.edit;

public class ModulePlaceholder {
}
