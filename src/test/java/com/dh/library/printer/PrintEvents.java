/*
 * Builds listeners that record print and cash box outcomes as short strings in the caller's list,
 * so a test can check the whole sequence with one toString() comparison. Failures append the
 * device's message after a fixed prefix. The connection callbacks record nothing.
 */
package com.dh.library.printer;

import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterListener;

import java.util.List;

/**
 * Print and cash box listeners that note each outcome in a list.
 */
final class PrintEvents {

    /**
     * Only static factories; never instantiated.
     */
    private PrintEvents() {
    }

    static PrinterListener printListener(List<String> events) {
        return new PrinterListener() {
            @Override
            public void printSucceed() {
                events.add("printed");
            }

            @Override
            public void printFailed(String mes) {
                // For example, a message "X" becomes "print failed X".
                events.add("print failed " + mes);
            }

            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
            }

            @Override
            public void connectFailed(String mes) {
            }
        };
    }

    static CashBoxListener cashBoxListener(List<String> events) {
        return new CashBoxListener() {
            @Override
            public void openCashBoxSuccess() {
                events.add("cash box open");
            }

            @Override
            public void openCashBoxError(String error) {
                // Same shape as a print failure, e.g. "cash box failed X".
                events.add("cash box failed " + error);
            }

            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
            }

            @Override
            public void connectFailed(String mes) {
            }
        };
    }
}
