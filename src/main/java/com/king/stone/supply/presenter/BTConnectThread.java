/*
 * Opens an RFCOMM Bluetooth connection to one device and reports its progress through
 * BTConnectCallBack. The constructor makes a socket from the given service UUID. run replaces it
 * with a socket from a reflective createRfcommSocket call on channel 1, then connects on a
 * separate thread. Set the callback before start, or the start, error and connected events are
 * skipped.
 */
package com.king.stone.supply.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 功能：建立蓝牙连接，成功后回调连接的mmSocket。
 */
public class BTConnectThread extends Thread {
    private BluetoothSocket mmSocket;
    private BluetoothDevice mmDevice;
    private BTConnectCallBack btConnectCallBack;

    public void setBtConnectCallBack(BTConnectCallBack btConnectCallBack) {
        this.btConnectCallBack = btConnectCallBack;
    }

    public BTConnectThread(BluetoothDevice device, UUID sxingSppUuid) {

        mmDevice = device;
        mmSocket = null;

        try {
            // On IOException the socket stays null and only the stack trace is logged.
            mmSocket = device.createRfcommSocketToServiceRecord(sxingSppUuid);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }

    }

    @Override
    public void run() {
        if (btConnectCallBack != null) {
            btConnectCallBack.connectStart();
        }

        Method method = null;
        try {
            method = mmDevice.getClass().getMethod("createRfcommSocket", int.class);
            // If the lookup or this call throws, the constructor's socket is kept, an error is
            // reported, and the connect below is still attempted.
            BluetoothSocket socket = (BluetoothSocket) method.invoke(mmDevice, 1);
            // The constructor's socket is closed before it is replaced, so only the reflective
            // socket stays open.
            if (mmSocket != null) {
                cancel();
            }
            mmSocket = socket;
            sleep(500);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (btConnectCallBack != null) {
                btConnectCallBack.connectError("蓝牙连接失败:" + StringUtil.getValue(e.getMessage()));
            }
        }

        new Thread(() -> {
            try {

                // connect blocks until it succeeds or fails; running it on its own thread lets run
                // return right after starting it.
                mmSocket.connect();
            } catch (IOException e) {

                ExceptionUtil.pST(e);
                if (btConnectCallBack != null) {
                    btConnectCallBack.connectError("蓝牙连接失败:" + StringUtil.getValue(e.getMessage()));
                }

                try {
                    // After a failed connect the socket is closed, and connectedSocket is not
                    // called.
                    mmSocket.close();
                } catch (IOException e2) {
                    ExceptionUtil.pST(e2);
                    if (btConnectCallBack != null) {
                        btConnectCallBack.connectError("蓝牙连接关闭失败:" + StringUtil.getValue(e2.getMessage()));
                    }
                }

                return;
            }
            if (btConnectCallBack != null) {
                btConnectCallBack.connectedSocket(mmSocket);
            }
        }).start();
    }

    /**
     * 关闭此套接字。
     */
    public void cancel() {
        try {
            mmSocket.close();
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
    }

    public interface BTConnectCallBack {

        void connectStart();

        void connectedSocket(BluetoothSocket mmSocket);

        void connectError(String e);
    }
}
