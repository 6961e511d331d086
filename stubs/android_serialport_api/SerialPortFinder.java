/*
 * Stand-in for android_serialport_api.SerialPortFinder (the native serial port library). Only the
 * members this program calls; it lists the serial device files under /dev (under the directory named
 * by the system property devices.root, when set).
 */
package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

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
