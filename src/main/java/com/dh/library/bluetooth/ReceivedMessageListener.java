/*
 * Callbacks for text received over a connection and for the connection breaking.
 */
package com.dh.library.bluetooth;

public interface ReceivedMessageListener {
    void onReceiveMessage(final String data);

    void onConnectionInterrupt(Exception e);
}
