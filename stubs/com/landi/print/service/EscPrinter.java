/*
 * Stand-in for the Landi print service SDK's com.landi.print.service.EscPrinter (AIDL interface of
 * the built-in ESC/POS printer). Only the members this program calls; the bytes go to the paper
 * file given by PrintBinder.
 */
package com.landi.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public interface EscPrinter extends IInterface {

    void print(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements EscPrinter {

        public static EscPrinter asInterface(IBinder binder) {
            return binder instanceof EscPrinter ? (EscPrinter) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Paper extends Stub {
        private final File file;

        Paper(File file) {
            this.file = file;
        }

        @Override
        public void print(byte[] data) throws RemoteException {
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(data);
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }
}
