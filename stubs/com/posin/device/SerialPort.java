/*
 * Stand-in for the Posin terminal SDK's com.posin.device.SerialPort. Only the members this program
 * calls; it opens the device file named by the configuration's port for reading and writing (the
 * line settings have no effect on a plain file). With the system property devices.root set, device
 * paths are taken under that directory.
 */
package com.posin.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final InputStream input;
    private final OutputStream output;

    private SerialPort(File device) throws IOException {
        input = new FileInputStream(device);
        output = new FileOutputStream(device, true);
    }

    public static SerialPort open(SerialPortConfiguration configuration, boolean exclusive) throws Throwable {
        File device = new File(System.getProperty("devices.root", "") + configuration.port);
        if (!device.exists()) {
            throw new IOException("no serial port " + configuration.port);
        }
        return new SerialPort(device);
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            input.close();
            output.close();
        } catch (IOException ignored) {
        }
    }
}
