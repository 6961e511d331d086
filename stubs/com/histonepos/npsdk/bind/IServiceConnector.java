/*
 * Stand-in for the Histone POS SDK's com.histonepos.npsdk.bind.IServiceConnector (connection
 * callback of the terminal's service manager). Only the members this program calls.
 */
package com.histonepos.npsdk.bind;

import com.histonepos.npsdk.api.IServiceManager;

public interface IServiceConnector {

    void onServiceConnected(IServiceManager serviceManager);

    void onServiceDisconnected();
}
