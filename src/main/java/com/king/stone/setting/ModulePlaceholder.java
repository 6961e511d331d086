/*
 * Empty class with no members, state or behavior.
 */
package com.king.stone.setting;

public class ModulePlaceholder {
}
