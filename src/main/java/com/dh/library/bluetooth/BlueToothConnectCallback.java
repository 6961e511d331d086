package com.dh.library.bluetooth;

import java.io.IOException;

/**
 * 蓝牙连接回调, called on the main thread.
 */
public interface BlueToothConnectCallback {
    void connecting(String serverBlueToothAdress);

    void connectSuccess(String serverBlueToothAdress, String btName);

    void connectFailure(IOException e);
}
