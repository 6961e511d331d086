/*
 * Stand-in for android_serialport_api.SerialPort (the native serial port library). Only the members
 * this program calls; it opens the device file it is given for reading and writing (baud rate and
 * flags have no effect on a plain file). With the system property devices.root set, device paths
 * are taken under that directory.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream input;
    private final FileOutputStream output;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        device = new File(System.getProperty("devices.root", "") + device.getPath());
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to " + device);
        }
        input = new FileInputStream(device);
        output = new FileOutputStream(device, true);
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
