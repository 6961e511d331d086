/*
 * Keeps one process-wide Bluetooth client. onCreate fetches the adapter and registers a receiver
 * that sorts discovery broadcasts by bond state into OnFoundUnBondDeviceListener calls.
 * scanBTDevice returns the bonded devices and restarts discovery. connectRemoteDevice opens an
 * RFCOMM socket on a worker thread. The socket and outputStream fields are shared by the caller's
 * thread (sendMessage), the BTConnect thread and the BTRead thread started by startReading. Each
 * connect closes the previously held socket before it opens a new one, and a read failure on the
 * current socket closes that socket and reports onConnectionInterrupt.
 */
package com.dh.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙客户端: 扫描、连接(SPP)、收发文本消息
 * Each line the remote device sends is one message, handed to the ReceivedMessageListener on the
 * main thread. A successful connection is remembered in BTMacAddress / BTDeviceName.
 */
public class ClientUtil {

    /**
     * Standard Serial Port Profile service UUID; createRfcommSocketToServiceRecord needs the
     * remote device to offer this service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static ClientUtil clientUtil = new ClientUtil();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private Thread readThread;
    private OnFoundUnBondDeviceListener onFoundUnBondDeviceListener;
    private ReceivedMessageListener receivedMessageListener;
    /**
     * Guards both directions, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isReceiverRegistered = false;

    private ClientUtil() {
    }

    public static ClientUtil getInstance() {
        return clientUtil;
    }

    /**
     * 发现设备监听
     */
    public interface OnFoundUnBondDeviceListener {
        void discoveryStarted();

        void foundUnBondDevice(BluetoothDevice unBondDevice);

        void foundBondingDevice(BluetoothDevice bondingDevice);

        void foundBondedDevice(BluetoothDevice bondedDevice);

        void discoveryFinished();
    }

    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read once into a local, so a concurrent setter cannot null it
            // between the check and the call; with no listener set, broadcasts are dropped.
            OnFoundUnBondDeviceListener listener = onFoundUnBondDeviceListener;
            if (listener == null) return;
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                listener.discoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.discoveryFinished();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) return;
                // BOND_NONE, and any other state, is reported through foundUnBondDevice.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDED:
                        listener.foundBondedDevice(device);
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        listener.foundBondingDevice(device);
                        break;
                    default:
                        listener.foundUnBondDevice(device);
                        break;
                }
            }
        }
    };

    /**
     * 初始化蓝牙适配器并注册扫描广播
     */
    public void onCreate(Context context) {
        // The adapter is null on hardware without Bluetooth; the receiver is registered anyway,
        // and scanBTDevice then returns an empty list without scanning.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Registered on the application context so it outlives the caller; unregisterReceiver
            // also calls getApplicationContext, so it targets the same context.
            context.getApplicationContext().registerReceiver(discoveryReceiver, filter);
            isReceiverRegistered = true;
        }
    }

    public void unregisterReceiver(Context context) {
        if (isReceiverRegistered) {
            context.getApplicationContext().unregisterReceiver(discoveryReceiver);
            isReceiverRegistered = false;
        }
    }

    public void setOnFoundUnBondDeviceListener(OnFoundUnBondDeviceListener onFoundUnBondDeviceListener) {
        this.onFoundUnBondDeviceListener = onFoundUnBondDeviceListener;
    }

    public void setOnReceivedMessageListener(ReceivedMessageListener receivedMessageListener) {
        this.receivedMessageListener = receivedMessageListener;
    }

    /**
     * 返回已配对设备，并开始扫描未配对设备
     */
    public List<BluetoothDevice> scanBTDevice() {
        List<BluetoothDevice> bondedDevices = new ArrayList<>();
        if (bluetoothAdapter == null) return bondedDevices;
        if (!bluetoothAdapter.isEnabled()) bluetoothAdapter.enable();
        // Bonded devices are returned at once; devices found by the scan arrive later through
        // discoveryReceiver.
        bondedDevices.addAll(bluetoothAdapter.getBondedDevices());
        // A running scan is cancelled before startDiscovery so that a fresh scan begins.
        if (bluetoothAdapter.isDiscovering()) bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
        return bondedDevices;
    }

    /**
     * 已配对设备的名称与地址
     */
    public List<BluetoothDeviceInfo> scanDevice() {
        List<BluetoothDeviceInfo> deviceInfos = new ArrayList<>();
        for (BluetoothDevice device : scanBTDevice()) {
            deviceInfos.add(new BluetoothDeviceInfo(device.getName(), device.getAddress()));
        }
        return deviceInfos;
    }

    public void cancelDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 连接远程设备(后台线程), 结果在主线程回调
     */
    public void connectRemoteDevice(final String address, final BlueToothConnectCallback callback) {
        if (bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // connecting is posted before the worker starts, and the worker then posts one
        // connectSuccess or connectFailure for any attempt that raises no Error.
        MainHandler.getInstance().post(() -> callback.connecting(address));
        new Thread(() -> {
            try {
                // Thrown inside the worker so that a missing adapter reaches connectFailure like
                // any other connect error.
                if (bluetoothAdapter == null) throw new IOException("设备不支持蓝牙");
                // An active scan slows RFCOMM connects, so it is stopped first; closing the held
                // socket leaves a single link, and its old read thread exits quietly.
                cancelDiscovery();
                closeSocket();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                BluetoothSocket curSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                try {
                    // Blocks until connected or failed; on failure the half-open socket is closed
                    // before the exception is rethrown to the outer catch.
                    curSocket.connect();
                } catch (IOException connectException) {
                    try {
                        curSocket.close();
                    } catch (IOException closeException) {
                        ExceptionUtil.pST(closeException);
                    }
                    throw connectException;
                }
                // Published only after connect succeeds, so sendMessage cannot write before the
                // link is up.
                socket = curSocket;
                outputStream = curSocket.getOutputStream();
                final String name = device.getName();
                SPUtil.setSPData("BTMacAddress", address);
                SPUtil.setSPData("BTDeviceName", name == null ? "" : name);
                startReading(curSocket);
                MainHandler.getInstance().post(() -> callback.connectSuccess(address, name));
            } catch (final IOException e) {
                ExceptionUtil.pST(e);
                MainHandler.getInstance().post(() -> callback.connectFailure(e));
            } catch (final Exception e) {
                ExceptionUtil.pST(e);
                MainHandler.getInstance().post(() -> callback.connectFailure(new IOException(e.getMessage(), e)));
            }
        }, "BTConnect").start();
    }

    private void startReading(final BluetoothSocket curSocket) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(curSocket.getInputStream()));
        readThread = new Thread(() -> {
            try {
                String line;
                // readLine blocks until a full line arrives; null means the remote closed the
                // stream, which is turned into an IOException so it shares the disconnect
                // handling.
                while ((line = reader.readLine()) != null) {
                    // Whitespace-only lines trim to empty and are skipped; the listener is re-read
                    // for each line, so a newly set listener receives the next message.
                    final String message = line.trim();
                    final ReceivedMessageListener listener = receivedMessageListener;
                    if (!message.isEmpty() && listener != null) {
                        MainHandler.getInstance().post(() -> listener.onReceiveMessage(message));
                    }
                }
                throw new IOException("蓝牙连接已断开");
            } catch (final IOException e) {
                final ReceivedMessageListener listener = receivedMessageListener;
                // Only the thread reading the current socket reports a disconnect; a thread whose
                // socket was replaced by a new connect, or nulled by closeSocket, exits without
                // calling onConnectionInterrupt.
                if (socket == curSocket) {
                    closeSocket();
                    if (listener != null) {
                        MainHandler.getInstance().post(() -> listener.onConnectionInterrupt(e));
                    }
                }
            }
        }, "BTRead");
        readThread.start();
    }

    /**
     * 发送文本消息
     */
    public void sendMessage(String message) {
        // Copied to a local so a concurrent closeSocket cannot null it mid-send. Text uses the
        // platform default charset (UTF-8 on Android), and no line ending is added. Failures are
        // only logged, so the caller cannot tell whether the message was sent.
        OutputStream curOutputStream = outputStream;
        if (curOutputStream == null) {
            Logger.e("蓝牙未连接，消息未发送: " + message);
            return;
        }
        try {
            curOutputStream.write(message.getBytes());
            curOutputStream.flush();
        } catch (IOException e) {
            ExceptionUtil.pST(e);
            Logger.e("蓝牙消息发送失败: " + e.getMessage());
        }
    }

    private void closeSocket() {
        // Fields are cleared before close, so other threads see the link as gone at once; closing
        // also makes a blocked readLine on that socket throw.
        BluetoothSocket curSocket = socket;
        socket = null;
        outputStream = null;
        if (curSocket != null) {
            try {
                curSocket.close();
            } catch (IOException e) {
                ExceptionUtil.pST(e);
            }
        }
    }
}
