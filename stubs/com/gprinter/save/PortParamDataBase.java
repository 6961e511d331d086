/*
 * Stand-in for the Gprinter SDK's com.gprinter.save.PortParamDataBase (the store of saved printer
 * port settings). Only the members this program calls; the settings live in the shared preferences
 * file "gprinter_port_param".
 */
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {

    private final SharedPreferences preferences;

    public PortParamDataBase(Context context) {
        preferences = context.getSharedPreferences("gprinter_port_param", Context.MODE_PRIVATE);
    }

    public PortParameters queryPortParamDataBase(String printerId) {
        PortParameters parameters = new PortParameters();
        parameters.setPortType(preferences.getInt("portType" + printerId, 0));
        parameters.setPortOpenState(preferences.getBoolean("portOpen" + printerId, false));
        return parameters;
    }
}
