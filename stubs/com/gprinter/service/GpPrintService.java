/*
 * Stand-in for the Gprinter SDK's com.gprinter.service.GpPrintService (the service that drives
 * Gprinter receipt and label printers). Only what this program uses: the binder of GpService. A USB
 * port (type 2) is the device file named by the device name, an Ethernet port (type 3) a TCP
 * connection to that address; commands arrive Base64-coded and are written there as they are. With
 * the system property devices.root set, device files are taken under that directory.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class GpPrintService extends Service {

    private static final int PORTS = 3;
    private static final int STATE_CONNECTED = 3;

    private final OutputStream[] ports = new OutputStream[PORTS];
    private final Socket[] sockets = new Socket[PORTS];

    private final GpService.Stub binder = new GpService.Stub() {

        @Override
        public int openPort(int printerId, int portType, String deviceName, int portNumber) {
            if (printerId < 0 || printerId >= PORTS) return GpCom.ERROR_CODE.INVALID_PORT_NUMBER.ordinal();
            if (ports[printerId] != null) return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            if (deviceName == null || deviceName.trim().isEmpty()) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            try {
                if (portType == 3) {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(deviceName, portNumber), 3000);
                    sockets[printerId] = socket;
                    ports[printerId] = socket.getOutputStream();
                } else {
                    ports[printerId] = new FileOutputStream(System.getProperty("devices.root", "") + deviceName, true);
                }
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            } catch (IOException e) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            // The status here only tells whether a stream was opened, not the printer's own
            // connection state as the SDK's service reports it. A printer that drops after opening
            // still counts as connected until a send fails and closes the port.
            return printerId >= 0 && printerId < PORTS && ports[printerId] != null ? STATE_CONNECTED : 0;
        }

        @Override
        public int sendEscCommand(int printerId, String base64Command) {
            return send(printerId, base64Command);
        }

        @Override
        public int sendLabelCommand(int printerId, String base64Command) {
            return send(printerId, base64Command);
        }

        // The command type and response flag are ignored in this stub, whereas the SDK's service
        // keeps them for the printer, so every port here just takes raw bytes whatever their
        // command set.
        @Override
        public void setCommandType(int printerId, int commandType, boolean response) {
        }
    };

    private int send(int printerId, String base64Command) {
        if (printerId < 0 || printerId >= PORTS || ports[printerId] == null) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        try {
            ports[printerId].write(Base64.decode(base64Command, Base64.DEFAULT));
            ports[printerId].flush();
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        } catch (IOException e) {
            closePort(printerId);
            return GpCom.ERROR_CODE.PORT_IS_DISCONNECT.ordinal();
        }
    }

    private void closePort(int printerId) {
        try {
            if (ports[printerId] != null) ports[printerId].close();
            if (sockets[printerId] != null) sockets[printerId].close();
        } catch (IOException ignored) {
        }
        ports[printerId] = null;
        sockets[printerId] = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < PORTS; i++) {
            closePort(i);
        }
        super.onDestroy();
    }
}
