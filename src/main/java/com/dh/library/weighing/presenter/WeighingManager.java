/*
 * Reads a weighing scale on the serial device /dev/ttyS1 and reports its readings as text. init
 * finds the device path, opens it with fixed line settings and starts a background receiver
 * thread. That thread reads byte chunks, keeps only the newest one in mRecvData and posts a
 * message to mHandler. The handler decodes the chunk, takes its last line and strips leading
 * zeros. It stores a changed value in the static currentRecvData and tells the listener only when
 * auto update is on. The static isWeighingAlive flag turns true when bytes arrive and false on
 * read failures or when the port is closed or the receiver stops.
 */
package com.dh.library.weighing.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.library.R;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.posin.device.SerialPort;
import com.posin.device.SerialPortConfiguration;
import com.posin.device.SerialPortFinder;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class WeighingManager {

    //========================称重部分逻辑==============================
    //========================称重部分逻辑==============================
    //========================称重部分逻辑==============================
    private static final int M102LA_WEIGHING_SERIAL_PORT_BAUD_RATE = 9600;
    /**
     * Line settings that init copies into the m-prefixed fields before opening; the path is the
     * only device selectSerialPort accepts.
     */
    private static final int M102LA_WEIGHING_SERIAL_PORT_DATA_BITS = 8;
    private static final int M102LA_WEIGHING_SERIAL_PORT_STOP_BITS = 1;
    private static final int M102LA_WEIGHING_SERIAL_PORT_FLOWCONTROL = 3;
    private static final String M102LA_WEIGHING_SERIAL_PORT_PATH = "/dev/ttyS1";
    private static final int M102LA_WEIGHING_SERIAL_PORT_PARITY = 0;

    private static final int MSG_ON_RECIEVED = 1;
    private static final int MSG_ON_RECV_STOP = 2;

    /**
     * Static, so the last processed reading outlives any one instance and is readable through
     * getCurrentRecvData. It starts as "0" and is updated on the handler's thread.
     */
    private static String currentRecvData = "0";
    private static boolean isWeighingAlive = false;
    private static volatile WeighingManager weighingManager;
    private Context context;
    private String isWeighingOpen = "";
    private OnWeighingEventListener onWeighingEventListener;

    private WeighingManager(Context context, boolean isAutoUpdate) {
        this.context = context;
        this.isAutoUpdate = isAutoUpdate;
    }

    /**
     * Double-checked locking; both arguments take effect only on the call that builds the
     * instance.
     */
    public static WeighingManager getInstance(Context context, boolean isAutoUpdate) {
        if (weighingManager == null) {
            synchronized (WeighingManager.class) {
                if (weighingManager == null) {
                    weighingManager = new WeighingManager(context, isAutoUpdate);
                }
            }
        }
        return weighingManager;
    }

    /**
     * True only after the receiver has read bytes, until a failure, close or stop clears it.
     */
    public static boolean isIsWeighingAlive() {
        return isWeighingAlive;
    }

    public String[] getSerialPorts() throws Throwable {
        SerialPortFinder serialPortFinder;
        serialPortFinder = SerialPortFinder.newInstance();
        return serialPortFinder.getAllDevicesPath();
    }

    /**
     * Each byte becomes two upper-case hex digits and a space, read as unsigned: {0x0A, (byte)
     * 0xFF} gives "0A FF " with a trailing space.
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            stringBuilder.append(String.format("%02X ", src[i]));
        }
        return stringBuilder.toString();
    }

    /**
     * Tokens are split on single spaces and must be one or two hex digits, so "0A ff 3" gives
     * {0x0A, 0xFF, 0x03}. Any other token length throws, more than 1024 bytes overflows the
     * buffer, and when no token is parsed the result is null.
     */
    public byte[] hexStringToBytes(String hexString) throws Exception {
        String[] list = hexString.toLowerCase().split(" ");
        ByteBuffer bb = ByteBuffer.allocate(1024);
        for (String sub : list) {
            if (sub.length() == 1) {
                byte tmp = (byte) Character.digit(sub.charAt(0), 16);
                bb.put(tmp);
            } else if (sub.length() == 2) {
                byte tmp = (byte) ((Character.digit(sub.charAt(0), 16) << 4) | Character.digit(sub.charAt(1), 16));
                bb.put(tmp);
            } else {
                throw new Exception("error : unknow hex string format.");
            }
        }
        if (bb.position() > 0) {
            byte[] data = new byte[bb.position()];
            ((Buffer) bb).flip();
            bb.get(data);
            return data;
        } else {
            return null;
        }
    }

// 接收相关

    /**
     * 串口接收线程
     */
    private final SerialPortDataReceiver mDataReceiver = new SerialPortDataReceiver();

    /**
     * Chooses how updateRecvView renders the buffered chunk: decoded text when true, hex pairs
     * when false.
     */
    private boolean mRecvText = true;
    /**
     * Written by the receiver thread and read by the handler's thread, always under its own lock;
     * postOnReceived keeps at most one chunk in it.
     */
    private ArrayList<byte[]> mRecvData = new ArrayList<>();

    /**
     * Owns the background reader thread. mThread is non-null while it runs and is cleared in run's
     * finally block, which is what join waits for.
     */
    private class SerialPortDataReceiver implements Runnable {

        volatile Thread mThread = null;
        private InputStream mInput = null;
        volatile boolean mExitRequest = false;

        public synchronized boolean isRunning() {
            return mThread != null;
        }

        /**
         * A second start while a thread is running is ignored, and the first input stream is kept.
         */
        public synchronized void start(InputStream input) {
            if (mThread != null) return;
            mInput = input;
            mExitRequest = false;
            mThread = new Thread(this);
            mThread.start();
        }

        /**
         * Closing and clearing the input ends the read loop, either through its null check or
         * because the next stream call fails. join then waits for the thread to finish. run's
         * finally clears mThread without taking this lock, so holding the lock while waiting does
         * not block the thread's exit.
         */
        public synchronized void stop() {
            isWeighingAlive = false;
            if (mThread == null) return;
            mExitRequest = true;
            if (mInput != null) {
                try {
                    mInput.close();
                } catch (Throwable e) {
                    ExceptionUtil.pST(e);
                }
                mInput = null;
            }
            join();
        }

        /**
         * Polls every 100 ms, so stop returns within about one poll after the thread clears
         * mThread. The one-second sleep in read can add up to a second more.
         */
        public void join() {
            while (mThread != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    ExceptionUtil.pST(e);
                }
            }
        }

        @Override
        public void run() {
            Logger.d("receiver thread : start...");
            try {
                read();
            } catch (Exception e) {
                isWeighingAlive = false;
                ExceptionUtil.pST(e);
            } finally {
                mInput = null;
                mThread = null;
                Logger.d("receiver thread : stop...");
                postOnRecvThreadStop();
            }
        }

        /**
         * When nothing is buffered it sleeps a second and checks again, so exit requests and new
         * data are seen up to about a second late. Each read takes up to 128 bytes and is copied
         * into an array of exactly the read size, so postOnReceived gets its own array rather than
         * the reused buffer.
         */
        private void read() {
            final byte[] buffer = new byte[128];

            int size;
            try {
                while (mInput != null && !mExitRequest) {
                    int available = mInput.available();
                    if (available <= 0) {
                        Thread.sleep(1000);
                        continue;
                    }
                    size = mInput.read(buffer);
                    Logger.d("recv : " + size + " bytes ");
                    // End of stream (-1) or an empty read ends the thread, which then runs the
                    // cleanup in run's finally block.
                    if (size <= 0) {
                        isWeighingAlive = false;
                        return;
                    }
                    if (!isWeighingAlive) {
                        isWeighingAlive = true;
                    }
                    synchronized (isWeighingOpen) {
                        isWeighingOpen = "0";
                    }
                    ByteBuffer tmp = ByteBuffer.allocate(size);
                    tmp.put(buffer, 0, size);
                    postOnReceived(tmp.array());
                }
            } catch (Throwable e) {
                isWeighingAlive = false;
                ExceptionUtil.pST(e);
            }
        }
    }

    public void setOnWeighingEventListener(OnWeighingEventListener onWeighingEventListener) {
        this.onWeighingEventListener = onWeighingEventListener;
    }

    public interface OnWeighingEventListener {
        public void updateReceiverData(String data);
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // update receive
            switch (msg.what) {
                case MSG_ON_RECIEVED: {
                    synchronized (currentRecvData) {
                        // Rebuilds text from mRecvData. Because postOnReceived keeps only the
                        // newest chunk, several queued messages may all see the same chunk; the
                        // change check below drops the repeats.
                        String curRecvData = updateRecvView();
                        String[] strMsgArr = curRecvData.split("\n");
                        if (strMsgArr.length == 0) {
                            return true;
                        }
                        // Only the last line of the chunk is used. A zero reading, such as
                        // "0000.00", becomes "0"; a small load such as "0000.35" gives "0.35".
                        String msgFlnalStr = strMsgArr[strMsgArr.length - 1].trim();
                        if (msgFlnalStr.matches("0000[.0]*")) {
                            msgFlnalStr = "0";
                        } else if (msgFlnalStr.startsWith("000")) {
                            // The regex drops every leading zero that is followed by a digit, so
                            // "00012.50" becomes "12.50".
                            msgFlnalStr = msgFlnalStr.replaceFirst("^0+(?=\\d)", "");
                        } else if (msgFlnalStr.startsWith("00")) {
                            // A value starting with exactly two zeros loses only its first one, so
                            // "0012.50" becomes "012.50".
                            msgFlnalStr = msgFlnalStr.substring(1, msgFlnalStr.length());
                        } else if (msgFlnalStr.startsWith("0")) {
                            msgFlnalStr = msgFlnalStr.substring(0, msgFlnalStr.length());
                        }
                        // Only a processed value that differs from the last stored one is kept.
                        // The stored value is updated even when auto update is off, but the
                        // listener hears of it only when auto update is on.
                        if (!currentRecvData.equalsIgnoreCase(msgFlnalStr)) {
                            currentRecvData = msgFlnalStr;
                            if (isAutoUpdate) {
                                if (onWeighingEventListener != null) {
                                    onWeighingEventListener.updateReceiverData(currentRecvData);
                                }
                            }
                        }
                        return true;
                    }
                }

                case MSG_ON_RECV_STOP: {
                    return true;
                }

                default: {
                    return false;
                }
            }

        }
    };

    /**
     * Created without a Looper, so it is bound to the thread that builds this instance, and the
     * listener runs there, not on the receiver thread.
     */
    public final Handler mHandler = new Handler(mHandlerCallback);

    /**
     * Sums the lengths of all arrays; an empty list gives 0.
     */
    public int countByteArrayList(ArrayList<byte[]> list) {
        int n = 0;
        Iterator<byte[]> iterator = list.iterator();
        while (iterator.hasNext()) {
            byte[] b = iterator.next();
            n += b.length;
        }
        return n;
    }

    /**
     * Text mode decodes each chunk with the platform default charset. Hex mode produces no line
     * breaks, so the handler then treats the whole chunk as one line.
     */
    public String updateRecvView() {
        StringBuilder sb = new StringBuilder();
        if (mRecvText) {
            synchronized (mRecvData) {
                Iterator<byte[]> iterator = mRecvData.iterator();
                while (iterator.hasNext()) {
                    sb.append(new String(iterator.next()));
                }
            }
        } else {
            synchronized (mRecvData) {
                Iterator<byte[]> iterator = mRecvData.iterator();
                while (iterator.hasNext()) {
                    sb.append(bytesToHexString(iterator.next()));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Clearing first means a chunk not yet handled is replaced by the newer one, so the handler
     * only ever works on the latest bytes.
     */
    private void postOnReceived(byte[] data) {
        synchronized (mRecvData) {
            mRecvData.clear();
            mRecvData.add(data);
        }
        mHandler.obtainMessage(MSG_ON_RECIEVED).sendToTarget();
    }

    private void postOnRecvThreadStop() {
        mHandler.obtainMessage(MSG_ON_RECV_STOP).sendToTarget();
    }

    void clearRecv() {
        synchronized (mRecvData) {
            mRecvData.clear();
        }
    }

    void onRecvTypeChanged(boolean isText) {
        if (mRecvText == isText) return;
        mRecvText = isText;
        updateRecvView();
    }

    public static String getCurrentRecvData() {
        return currentRecvData;
    }

    /**
     * Line settings used by openCloseSerialPort. mPort stays null until selectSerialPort finds the
     * device, and init overwrites the rest before each open.
     */
    private String mPort = null;
    private int mBaudrate = 0;
    private int mDataBits = 8;
    private int mStopBits = 1;
    private int mParity = 0;
    private int mFlowControl = 3;
    private SerialPort mSerialPort = null;

    private boolean isAutoUpdate = false;

    public void setIsAutoUpdate(boolean isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    public void setAutoUpdate(boolean isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    /**
     * Does nothing while isWeighingAlive is true. That flag becomes true only after bytes arrive,
     * so calls made before the scale sends data repeat the port lookup. Any failure clears mPort
     * and leaves the scale marked not alive.
     */
    public void init() {
        if (!isWeighingAlive) {
            try {
                selectSerialPort();
                if (mPort == null) {
                    isWeighingAlive = false;
                    return;
                }
                mBaudrate = M102LA_WEIGHING_SERIAL_PORT_BAUD_RATE;
                mDataBits = M102LA_WEIGHING_SERIAL_PORT_DATA_BITS;
                mStopBits = M102LA_WEIGHING_SERIAL_PORT_STOP_BITS;
                mParity = M102LA_WEIGHING_SERIAL_PORT_PARITY;
                mFlowControl = M102LA_WEIGHING_SERIAL_PORT_FLOWCONTROL;
                // openCloseSerialPort toggles the port, and isWeighingAlive only turns true once
                // bytes arrive. A port that is already open is kept, and one whose receiver has
                // ended is reopened.
                if (mSerialPort != null && !mDataReceiver.isRunning()) {
                    openCloseSerialPort(context);
                }
                if (mSerialPort == null) {
                    openCloseSerialPort(context);
                }
                setAutoUpdate(isAutoUpdate);
            } catch (Exception e) {
                isWeighingAlive = false;
                mPort = null;
                ExceptionUtil.pST(e);
            } catch (Throwable e) {
                isWeighingAlive = false;
                mPort = null;
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Closes the port and then stops the receiver. The singleton field is kept, so a later init on
     * the same instance can open the port again once isWeighingAlive is false.
     */
    public void onDestroy() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        if (mDataReceiver.isRunning()) {
            mDataReceiver.stop();
        }
    }

    /**
     * Accepts only an enumerated path equal to the fixed device path, ignoring case; if none
     * matches, mPort keeps its previous value.
     */
    public void selectSerialPort() {
        try {
            String[] ports = getSerialPorts();
            for (String port : ports) {
                if (port.equalsIgnoreCase(M102LA_WEIGHING_SERIAL_PORT_PATH)) {
                    mPort = port;
                    return;
                }
            }
        } catch (Throwable e) {
            isWeighingAlive = false;
            mPort = null;
            ExceptionUtil.pST(e);
            Logger.e("获取串口错误" + e.getMessage());
        }
    }

    /**
     * Toggles the port. With none open, it opens mPort and starts the receiver on its input
     * stream, or shows a toast when no path was selected. With one open, it closes it and stops
     * the receiver. A failed open closes whatever was opened and stops the receiver.
     */
    public void openCloseSerialPort(Context context) {
        if (mSerialPort == null) {
            if (mPort == null) {
                isWeighingAlive = false;
                CustomToast.showShortToastSafe(context, R.string.weighing_error);
                return;
            }
            try {
                SerialPortConfiguration config = new SerialPortConfiguration();
                config.port = mPort;
                config.baudrate = mBaudrate;
                config.databits = mDataBits;
                config.stopbits = mStopBits;
                config.parity = mParity;
                config.flowControl = mFlowControl;
                mSerialPort = SerialPort.open(config, true);
                mDataReceiver.start(mSerialPort.getInputStream());
            } catch (Throwable e) {
                isWeighingAlive = false;
                Logger.e(e.getMessage());
                ExceptionUtil.pST(e);
                if (mSerialPort != null) {
                    mSerialPort.close();
                    mSerialPort = null;
                    mDataReceiver.stop();
                }
            }
        } else {
            isWeighingAlive = false;
            mSerialPort.close();
            mSerialPort = null;
            mDataReceiver.stop();
        }
    }

    /**
     * Once posted, it reschedules itself on mHandler every 1000 ms and does nothing else.
     */
    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            mHandler.postDelayed(pollTask, 1000);
        }
    };

//===========================================称重部分逻辑========================================
}
