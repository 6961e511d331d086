/*
 * Stand-in for the Posin terminal SDK's com.posin.device.SerialPortFinder. Only the members this
 * program calls; it lists the serial device files under /dev.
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
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("ttyS") || name.startsWith("ttyUSB") || name.startsWith("ttyACM")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}
