/*
 * Picks which customer display driver to return from the type and port stored in
 * CustomerDisplayManager. The result is null when no type is stored, and also when the port is
 * null for either type.
 */
package com.dh.library.customer_display;

import android.content.Context;

import com.dh.library.customer_display.entity.LcdCustomerDisplay;
import com.dh.library.customer_display.entity.LedCustomerDisplay;
import com.dh.library.customer_display.presenter.CustomerDisplayManager;
import com.dh.library.customer_display.presenter.DisplayInterface;

public class CustomerDisplayFactory {
    private CustomerDisplayManager customerDisplayManager;

    /**
     * Each case returns a singleton driver only when a port is stored; otherwise its break leads
     * to the final null return, so callers must check for null. Errors thrown while a driver is
     * built propagate as Throwable.
     */
    public DisplayInterface createFactory(Context context) throws Throwable {
        customerDisplayManager = CustomerDisplayManager.getInstance(context);
        CustomerDisplayType customerDisplayType = customerDisplayManager.getCustomerDisplayType();
        String ledPort = customerDisplayManager.getLedPort();
        if (customerDisplayType != null) {
            switch (customerDisplayType) {
                case DISPLAY_LCD: {
                    if (ledPort != null) {
                        return LcdCustomerDisplay.getInstance(context);
                    }
                }
                break;
                case DISPLAY_LED: {
                    if (ledPort != null) {
                        return LedCustomerDisplay.getInstance(ledPort);
                    }
                }
                break;

            }
        }
        return null;
    }

    public enum CustomerDisplayType {
        DISPLAY_LCD, DISPLAY_LED
    }
}
