/*
 * Declares an empty public class with no fields or methods.
 */
package com.king.stone.launch.presenter;

public class LaunchDBQueryUtil {
}
