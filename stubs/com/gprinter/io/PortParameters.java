/*
 * Stand-in for the Gprinter SDK's com.gprinter.io.PortParameters (saved settings of one printer
 * port). Only the members this program calls.
 */
package com.gprinter.io;

public class PortParameters {

    private int portType = 0;
    private boolean portOpenState = false;
    private final String usbDeviceName = "";

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setPortOpenState(boolean portOpenState) {
        this.portOpenState = portOpenState;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }
}
