/*
 * Stand-in for the Histone POS SDK's com.histonepos.npsdk.printer.IPrinterService (AIDL interface
 * of the HT616R built-in printer). Only the members this program calls. Paper, the stand-in's
 * printer, turns a transaction into ESC/POS bytes and appends them to its file on commit; outside a
 * transaction each command is printed at once.
 */
package com.histonepos.npsdk.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public interface IPrinterService extends IInterface {

    void setConfig(Bundle config) throws RemoteException;

    int checkStatus() throws RemoteException;

    void beginTranscation() throws RemoteException;

    int endTranscation() throws RemoteException;

    void commit(int handle) throws RemoteException;

    void setAlign(int align) throws RemoteException;

    void setTextBold() throws RemoteException;

    void cancelTextBold() throws RemoteException;

    void addTextSizeDouble() throws RemoteException;

    void addTextSizeNormal() throws RemoteException;

    void addText(String text, int type) throws RemoteException;

    void addTextsAutoWrap(int[] widths, int[] aligns, String[] texts) throws RemoteException;

    void addFeedLine(int lines) throws RemoteException;

    void addCut() throws RemoteException;

    void addImage(Bitmap bitmap) throws RemoteException;

    void addQRCode(String content, int size) throws RemoteException;

    void addBarcode(String content) throws RemoteException;

    void openCashBox() throws RemoteException;

    void registerStatusListener(IPrinterStatusListener listener) throws RemoteException;

    void unRegisterStatusListener() throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {

        public static IPrinterService asInterface(IBinder binder) {
            return binder instanceof IPrinterService ? (IPrinterService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Paper extends Stub {
        private static final Charset GBK = Charset.forName("GBK");
        private final File file;
        private ByteArrayOutputStream job = new ByteArrayOutputStream();
        private boolean inTransaction = false;
        private IPrinterStatusListener statusListener;

        public Paper(File file) {
            this.file = file;
        }

        private void put(int... bytes) throws RemoteException {
            byte[] data = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                data[i] = (byte) bytes[i];
            }
            put(data);
        }

        private void put(String text) throws RemoteException {
            put(text.getBytes(GBK));
        }

        private void put(byte[] data) throws RemoteException {
            if (inTransaction) {
                job.write(data, 0, data.length);
            } else {
                write(data);
            }
        }

        private void write(byte[] bytes) throws RemoteException {
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(bytes);
            } catch (IOException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void setConfig(Bundle config) {
        }

        /**
         * This is always 0 in this stub, without looking at paper or cover, whereas the terminal's
         * service reports the printer's actual state.
         */
        @Override
        public int checkStatus() {
            return 0;
        }

        @Override
        public void beginTranscation() throws RemoteException {
            job = new ByteArrayOutputStream();
            inTransaction = true;
            put(0x1B, 0x40);
        }

        @Override
        public int endTranscation() {
            inTransaction = false;
            return 1;
        }

        @Override
        public void commit(int handle) throws RemoteException {
            write(job.toByteArray());
            job = new ByteArrayOutputStream();
        }

        @Override
        public void setAlign(int align) throws RemoteException {
            put(0x1B, 0x61, align);
        }

        @Override
        public void setTextBold() throws RemoteException {
            put(0x1B, 0x45, 1);
        }

        @Override
        public void cancelTextBold() throws RemoteException {
            put(0x1B, 0x45, 0);
        }

        @Override
        public void addTextSizeDouble() throws RemoteException {
            put(0x1D, 0x21, 0x11);
        }

        @Override
        public void addTextSizeNormal() throws RemoteException {
            put(0x1D, 0x21, 0x00);
        }

        @Override
        public void addText(String text, int type) throws RemoteException {
            put(text);
        }

        /**
         * One row of columns, each text padded or cut to its width in half-width characters.
         */
        @Override
        public void addTextsAutoWrap(int[] widths, int[] aligns, String[] texts) throws RemoteException {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < texts.length; i++) {
                String text = texts[i] == null ? "" : texts[i];
                int width = i < widths.length ? widths[i] : text.length();
                while (text.getBytes(GBK).length > width && text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }
                StringBuilder pad = new StringBuilder();
                for (int k = text.getBytes(GBK).length; k < width; k++) {
                    pad.append(' ');
                }
                row.append(i < aligns.length && aligns[i] == 2 ? pad + text : text + pad);
            }
            put(row.append('\n').toString());
        }

        @Override
        public void addFeedLine(int lines) throws RemoteException {
            put(0x1B, 0x64, lines);
        }

        @Override
        public void addCut() throws RemoteException {
            put(0x1D, 0x56, 0x42, 0x00);
        }

        /**
         * The bitmap is dropped in this stub and nothing goes into the job, unlike the terminal's
         * service, which prints the image.
         */
        @Override
        public void addImage(Bitmap bitmap) {
        }

        @Override
        public void addQRCode(String content, int size) throws RemoteException {
            byte[] data = content.getBytes(GBK);
            put(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size);
            put(0x1D, 0x28, 0x6B, (data.length + 3) & 0xFF, (data.length + 3) >> 8, 0x31, 0x50, 0x30);
            put(data);
            put(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
        }

        @Override
        public void addBarcode(String content) throws RemoteException {
            byte[] data = content.getBytes(GBK);
            put(0x1D, 0x6B, 73, data.length);
            put(data);
        }

        @Override
        public void openCashBox() throws RemoteException {
            write(new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA});
        }

        @Override
        public void registerStatusListener(IPrinterStatusListener listener) {
            // The listener is only kept in this stub and never called, while the terminal's
            // service reports printer status changes to it.
            statusListener = listener;
        }

        @Override
        public void unRegisterStatusListener() {
            statusListener = null;
        }
    }
}
