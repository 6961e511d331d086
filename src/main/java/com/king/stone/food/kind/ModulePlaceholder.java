/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.king.stone.food.kind;

public class ModulePlaceholder {
}
