/*
 * Reads raw bytes in a loop from an already connected Bluetooth socket and passes each chunk to
 * BTConnectedCallBack; it can also write bytes back or close the socket. Build it with a connected
 * socket, set the callback, then start it. cancel closes the socket, which ends a blocked read and
 * so the loop.
 */
package com.king.stone.supply.presenter;

import android.bluetooth.BluetoothSocket;

import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 功能：接受蓝牙流数据
 */

public class BTConnectedThread extends Thread {
    private BluetoothSocket mmSocket;
    private InputStream mmInStream;
    private OutputStream mmOutStream;
    private BTConnectedCallBack btConnectedCallBack;

    public interface BTConnectedCallBack {
        void sendWeighData(byte[] mmBuffer);
    }

    public void setBtConnectedCallBack(BTConnectedCallBack btConnectedCallBack) {
        this.btConnectedCallBack = btConnectedCallBack;
    }

    public BTConnectedThread(BluetoothSocket socket) {
        mmSocket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        // If a stream call fails, the trace is logged and any stream not obtained stays null.
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }

        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    @Override
    public void run() {
        // Each read fills the same 1024-byte array. The callback gets a new array holding only the
        // bytes of the current read.
        byte[] mmBuffer = new byte[1024];
        while (true) {
            try {
                // read blocks until data arrives; a count of 0 or -1 sends nothing to the
                // callback.
                int count = mmInStream.read(mmBuffer);
                if (count > 0) {
                    Logger.e("W===>" + new String(mmBuffer, 0, count));
                    if (btConnectedCallBack != null) {
                        btConnectedCallBack.sendWeighData(Arrays.copyOf(mmBuffer, count));
                    }
                }
                // Waits one second between reads; only an IOException or an interrupt ends the
                // loop.
                sleep(1000);
            } catch (IOException e) {
                break;
            } catch (InterruptedException e2) {
                break;
            }
        }
    }

    /**
     * 向蓝牙设备写入数据。
     */
    public void write(byte[] bytes) {
        try {
            // Write errors are only logged; the caller is not told.
            mmOutStream.write(bytes);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 关闭连接。
     */
    public void cancel() {
        try {
            mmSocket.close();
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
    }
}
