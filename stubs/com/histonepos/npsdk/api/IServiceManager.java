/*
 * Stand-in for the Histone POS SDK's com.histonepos.npsdk.api.IServiceManager (hands out the
 * terminal's device services by index; 0 is the printer). Only the members this program calls.
 */
package com.histonepos.npsdk.api;

import android.os.IBinder;
import android.os.RemoteException;

public interface IServiceManager {

    IBinder getService(int type) throws RemoteException;
}
