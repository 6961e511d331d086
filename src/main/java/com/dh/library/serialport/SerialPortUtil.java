/*
 * Manages one process-wide serial port. getInstance hands out a single lazily created instance,
 * and getSerialPort opens the device once and caches it. One start method runs a background reader
 * that passes incoming bytes to a listener; the other starts a one-shot writer that sends a fixed
 * GBK text. Both start methods share the same cached port and streams, so whichever opens first
 * fixes the path and baud rate until closeSerialPort clears the port. sendBufferCommand writes raw
 * bytes on whatever output stream is current.
 */
package com.dh.library.serialport;

import android.content.Context;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.dh.library.printer.entity.LDEscPrintDevice;
import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * 串口帮助类
 */
public class SerialPortUtil {

    public static final byte[] NET_WEIGH_DATA = {0x01, 0x25, (byte) 0xEF, 0x0D};
    public static final byte[] ZERO_RESET_DATA = {0x01, 0x25, (byte) 0xFF, 0x0D};
    public static final String NET_MODE_KEY = "ST,NT,";
    public static final String ZERO_MODE_KEY = "ST,GS,";
    public static final String WEIGH_UNIT = "kg";
    public static final String NET_MODE = "NET";
    public static final String ZERO_MODE = "ZERO";


    /**
     * Public and non-final, so callers can replace it or set it to null; getDivers checks for null
     * before using it.
     */
    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    /**
     * Cached open port: getSerialPort opens a new one only while this is null, and closeSerialPort
     * resets it.
     */
    private SerialPort mSerialPort = null;
    protected OutputStream mOutputStream;
    private Context context;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private SendingThread mSendingThread;
    private long printTime = 0;
    private SerialPortEventListener serialPortEventListener;

    /**
     * Volatile so the double-checked lock in getInstance hands a fully built instance to other
     * threads.
     */
    private static volatile SerialPortUtil serialPortUtil;

    private byte[] sendBuffer = {27, 74, 5};

    public void setSendBuffer(byte[] sendBuffer) {
        this.sendBuffer = sendBuffer;
    }

    public void setSerialPortEventListener(SerialPortEventListener serialPortEventListener) {
        this.serialPortEventListener = serialPortEventListener;
    }

    private SerialPortUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static SerialPortUtil getInstance(Context context) {
        if (serialPortUtil == null) {
            synchronized (SerialPortUtil.class) {
                if (serialPortUtil == null) {
                    serialPortUtil = new SerialPortUtil(context);
                }
            }
        }
        return serialPortUtil;
    }

    /**
     * Callbacks run on the reader thread, not the caller's thread. data is a fresh 1024-byte
     * array, and only its first length bytes are valid.
     */
    public interface SerialPortEventListener {
        void serialPortError(String errorMsg);

        void onDataReceived(byte[] data, int length);
    }

    /**
     * 启动串口接收线程
     */
    public void startSerialPortReceiver(String path, int baudrate, SerialPortEventListener serialPortEventListener) {
        // The listener is stored before the port opens so the reader started below can deliver to
        // it; the error path in the catch uses the argument directly.
        this.setSerialPortEventListener(serialPortEventListener);
        try {
            mSerialPort = getSerialPort(path, baudrate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            // An earlier reader ends once its current read returns, because the flag set here
            // makes its next sleep throw or its loop check fail.
            if (mReadThread != null && mReadThread.isAlive()) {
                mReadThread.interrupt();
            }
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (serialPortEventListener != null)
                serialPortEventListener.serialPortError(e.getMessage());
        }
    }

    /**
     * Returns null only when the finder field has been cleared; otherwise returns the finder's
     * list of device paths.
     */
    public String[] getDivers() {
        if (mSerialPortFinder == null)
            return null;
        return mSerialPortFinder.getAllDevicesPath();
    }

    /**
     * 电子秤打印
     */
    public void startSerialPortSending(String path, int baudrate) {
        try {
            // Reuses a port that is already open, so path and baudrate take effect only when no
            // port is open.
            mSerialPort = getSerialPort(path, baudrate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            // Each call starts a new one-shot writer, and an earlier writer that is still alive is
            // interrupted first.
            if (mSendingThread != null && mSendingThread.isAlive()) {
                mSendingThread.interrupt();
                mSendingThread = null;
            }
            mSendingThread = new SendingThread();
            mSendingThread.start();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("电子秤打印测试异常 ===> " + e.getMessage());
        }
    }


    /**
     * 打开串口
     */
    public SerialPort getSerialPort(String path, int baudrate) throws SecurityException, IOException, InvalidParameterException {
        // Opens only on the first call after construction or closeSerialPort. An empty path or a
        // baud rate of -1 throws InvalidParameterException, and a null path fails on length().
        if (mSerialPort == null) {
            /* Check parameters */
            if ((path.length() == 0) || (baudrate == -1)) {
                throw new InvalidParameterException();
            }
            Logger.e("path ====> " + path + "baudrate =====> " + baudrate);

            /* Open the serial port */
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
        }
        return mSerialPort;
    }

    /**
     * Reports only on the reader thread; a running SendingThread does not count.
     */
    public boolean isSerialPortThreadRunning() {
        if (mReadThread != null && mReadThread.isAlive()) {
            return true;
        }
        return false;
    }

    /**
     * 读数据线程
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    // A new buffer on every pass, so a listener can keep the array it was given
                    // without the next read overwriting it.
                    byte[] buffer = new byte[1024];
                    if (mInputStream == null) {
                        return;
                    }
                    // Blocks until bytes arrive; a result of 0 or -1 is skipped without notifying
                    // the listener.
                    int size = mInputStream.read(buffer);
                    if (size > 0 && serialPortEventListener != null)
                        serialPortEventListener.onDataReceived(buffer, size);
                    // The 300 ms pause spaces out reads. An interrupt during it ends the thread,
                    // and so does any IOException from read.
                    try {
                        //等待下次读取间隔
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        ExceptionUtil.pST(e);
                        return;
                    }
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                    return;
                }

            }
        }
    }

    /**
     * Writes the ORDER_TO_THE_MERCHANT text once, encoded as GBK, then flushes and logs the bytes.
     * Does nothing if no output stream is open.
     */
    private class SendingThread extends Thread {
        @Override
        public void run() {
            try {

                if (mOutputStream != null) {
                    mOutputStream.write(LDEscPrintDevice.ORDER_TO_THE_MERCHANT.getBytes("GBK"));
                    mOutputStream.flush();
                    Logger.e("电子秤打印测试完成 ===> " + Arrays.toString(LDEscPrintDevice.ORDER_TO_THE_MERCHANT.getBytes("GBK")));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("电子秤打印测试异常 ===> " + e.getMessage());
            }
        }
    }

    /**
     * bytes转换成string
     */
    private static String getString(final byte[] buf) {
        // Decodes with the platform default charset.
        return new String(buf);
    }

    /**
     * Writes the raw bytes without flushing. Does nothing until a start method has set the output
     * stream.
     */
    public void sendBufferCommand(byte[] commond) {
        try {
            if (this.mOutputStream != null) {
                this.mOutputStream.write(commond);
            }
        } catch (IOException e) {
            Logger.e("sendBufferCommand error ===> " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 关闭串口
     */
    public void closeSerialPort() {
        // The reader is interrupted before the port closes.
        if (mReadThread != null)
            mReadThread.interrupt();
        if (mSerialPort != null) {
            mSerialPort.close();
            // Clearing the cached port lets the next getSerialPort open a port again, with new
            // parameters.
            mSerialPort = null;
        }

    }

}
