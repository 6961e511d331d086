/*
 * Stand-in for the Posin terminal SDK's com.posin.device.SerialPortConfiguration (settings of a
 * serial port). Only the members this program calls.
 */
package com.posin.device;

public class SerialPortConfiguration {
    public String port;
    public int baudrate;
    public int databits;
    public int stopbits;
    public int parity;
    public int flowControl;
}
