/*
 * Stand-in for the Posin terminal SDK's com.posin.device.SerialPortFinder. Only the members this
 * program calls; it lists the serial device files under /dev (under the directory named by the
 * system property devices.root, when set).
 */
package com.posin.device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    public static SerialPortFinder newInstance() throws Throwable {
        return new SerialPortFinder();
    }

    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(System.getProperty("devices.root", "") + "/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("ttyS") || name.startsWith("ttyUSB") || name.startsWith("ttyACM")) {
                    paths.add("/dev/" + name);
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}
