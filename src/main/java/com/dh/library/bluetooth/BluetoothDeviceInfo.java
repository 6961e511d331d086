/*
 * Plain holder pairing a Bluetooth device name with its address; both fields are public and
 * mutable, and a null name prints as "null".
 */
package com.dh.library.bluetooth;

/**
 * 蓝牙设备名称与地址, shown in lists as "name|address".
 */
public class BluetoothDeviceInfo {
    public String name;
    public String address;

    public BluetoothDeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String toString() {
        return name + "|" + address;
    }
}
