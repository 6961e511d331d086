/*
 * Declares an empty class with no fields or methods.
 */
package com.dh.library.customer_display;

public class CustomerDisplayPlaceholder {
}
