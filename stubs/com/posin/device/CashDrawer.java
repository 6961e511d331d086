/*
 * Stand-in for the Posin terminal SDK's com.posin.device.CashDrawer (the built-in cash drawer).
 * Only the members this program calls; each kick is logged as a line in the file posin_cashdrawer
 * of the files directory given to SDK.init.
 */
package com.posin.device;

import java.io.FileWriter;

public class CashDrawer {

    public static CashDrawer newInstance() throws Throwable {
        return new CashDrawer();
    }

    public void kickOutPin2(int milliseconds) throws Throwable {
        try (FileWriter out = new FileWriter(SDK.deviceFile("posin_cashdrawer"), true)) {
            out.write("kick pin2 " + milliseconds + "ms\n");
        }
    }
}
