/*
 * Stand-in for the Histone POS SDK's com.histonepos.npsdk.printer.IPrinterStatusListener (printer
 * status callback). Only the members this program calls.
 */
package com.histonepos.npsdk.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterStatusListener extends IInterface {

    void onPrinterStatusChanged(int status, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterStatusListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
