/*
 * Stand-in for the Landi print service SDK's com.landi.print.service.LandiPrinter (AIDL interface of
 * the built-in page printer). Only the members this program calls. No service of this kind runs
 * here, so asInterface finds none.
 */
package com.landi.print.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface LandiPrinter extends IInterface {

    int getStatus() throws RemoteException;

    boolean exist() throws RemoteException;

    int getValidWidth() throws RemoteException;

    void setAscFormat(int size, int zoom) throws RemoteException;

    void setHzFormat(int size, int zoom) throws RemoteException;

    void setSpace(int horizontal, int vertical) throws RemoteException;

    void setPrintFormat(int format, int value) throws RemoteException;

    void addText(String text, int align) throws RemoteException;

    void addBarCode(String code, Bundle format) throws RemoteException;

    void addQrCode(String code, Bundle format) throws RemoteException;

    void startUnderline() throws RemoteException;

    void endUnderline() throws RemoteException;

    void feedPix(int pix) throws RemoteException;

    void cutPaper() throws RemoteException;

    void addImageData(byte[] data, int align) throws RemoteException;

    void addImagePath(String path, int align) throws RemoteException;

    void addMixText(List<Bundle> items, int align) throws RemoteException;

    void startPrint(OnPrintResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements LandiPrinter {

        public static LandiPrinter asInterface(IBinder binder) {
            // In this stub, a binder that is not itself a LandiPrinter gives null, whereas an
            // AIDL-generated asInterface wraps such a remote binder in a proxy.
            return binder instanceof LandiPrinter ? (LandiPrinter) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
