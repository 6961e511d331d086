/*
 * Stand-in for the Gprinter SDK's com.gprinter.aidl.GpService (AIDL interface of GpPrintService).
 * Only the members this program calls; results are GpCom.ERROR_CODE ordinals, the connect status 3
 * means connected.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int sendEscCommand(int printerId, String base64Command) throws RemoteException;

    int sendLabelCommand(int printerId, String base64Command) throws RemoteException;

    void setCommandType(int printerId, int commandType, boolean response) throws RemoteException;

    abstract class Stub extends Binder implements GpService {

        public static GpService asInterface(IBinder binder) {
            return binder instanceof GpService ? (GpService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
