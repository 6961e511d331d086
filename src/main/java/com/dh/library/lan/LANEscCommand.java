/*
 * Holds one TCP connection to a network receipt printer and builds ESC/POS command bytes for it.
 * openSocket records the target and opens the socket with a 3-second timeout. reconnect closes the
 * connection and reopens it with the recorded target. isOpenAlive and isSameConnect let callers
 * decide whether the existing connection can be reused. Every add method goes through
 * addPrintBytes, so a missing connection shows up as an IOException on the first command.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.printer.presenter.PrinterConnectListener;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 局域网打印机ESC/POS指令
 * The get* forms return the bytes of one command; the add* forms write them to the printer's
 * socket at once. Text is encoded with the encoding given to openSocket (GBK until then).
 */
public class LANEscCommand {

    /**
     * 连接超时(毫秒)
     **/
    private static final int CONNECT_TIMEOUT = 3000;

    /**
     * The byte is both the ESC M argument and bit 0 of the ESC ! mode byte: FONTA is 0 and FONTB
     * is 1.
     */
    public enum FONT {
        FONTA((byte) 0x00), FONTB((byte) 0x01);

        private final byte value;

        FONT(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * In getSelectPrintModes, ON sets its flag's bit and OFF leaves it clear.
     */
    public enum ENABLE {
        OFF((byte) 0x00), ON((byte) 0x01);

        private final byte value;

        ENABLE(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private Socket socket;
    private OutputStream outputStream;
    private String ip;
    private int port;
    private String encoding = "GBK";
    private Context context;

    /**
     * 打开打印机Socket连接，成功后通知connectListener；连接失败时抛出异常
     **/
    public void openSocket(String ipAddr, int port, String encoding, Context context, PrinterConnectListener connectListener) throws Exception {
        // The target is recorded before connecting, so reconnect retries the latest target even
        // when that attempt failed.
        this.ip = ipAddr;
        this.port = port;
        this.encoding = encoding;
        this.context = context;
        Socket curSocket = new Socket();
        try {
            // A failed connect closes the unconnected socket and rethrows; the previously held
            // socket and stream are left as they were.
            curSocket.connect(new InetSocketAddress(ipAddr, port), CONNECT_TIMEOUT);
        } catch (IOException e) {
            curSocket.close();
            throw e;
        }
        // Fields are set only after connect succeeds, so addPrintBytes never writes to a socket
        // that has not connected.
        socket = curSocket;
        outputStream = curSocket.getOutputStream();
        if (connectListener != null) connectListener.connectSucceed();
    }

    /**
     * 当前连接是否可用
     **/
    public boolean isOpenAlive(boolean isCycle) {
        Socket curSocket = socket;
        // Checks only local socket state; a printer that dropped the link without closing it still
        // reads as alive until a write fails.
        return curSocket != null && outputStream != null && curSocket.isConnected() && !curSocket.isClosed() && !curSocket.isOutputShutdown();
    }

    public boolean isOpenAlive(String ipAddr, int port, String encoding) {
        return isSameConnect(ipAddr, port, encoding) && isOpenAlive(false);
    }

    /**
     * 当前连接是否为指定的打印机连接
     **/
    public boolean isSameConnect(String ipAddr, int port, String encoding) {
        // All three values must match, so the same printer opened with another encoding counts as
        // a different connection.
        return ip != null && ip.equals(ipAddr) && this.port == port && this.encoding.equals(encoding);
    }

    /**
     * 按上次的参数重新连接
     **/
    public void reconnect(boolean isCycle, PrinterConnectListener connectListener) throws Exception {
        // Relies on the ip, port, encoding and context recorded by an earlier openSocket.
        closeIOAndSocket();
        openSocket(ip, port, encoding, context, connectListener);
    }

    public void closeIOAndSocket() throws Exception {
        OutputStream curOutputStream = outputStream;
        Socket curSocket = socket;
        // Fields are cleared before closing, so a concurrent addPrintBytes fails with 打印机未连接
        // instead of writing to a closing stream.
        outputStream = null;
        socket = null;
        if (curOutputStream != null) curOutputStream.close();
        if (curSocket != null) curSocket.close();
    }

    public String getIp() {
        return ip;
    }

    /**************************************************指令*****************************************************/
    //初始化打印机 ESC @
    public byte[] getInitializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    //对齐方式 ESC a n (0左 1中 2右)
    public byte[] getLocation(byte position) {
        return new byte[]{0x1B, 0x61, position};
    }

    //打印模式 ESC ! n
    public byte[] getSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        // Each ON flag ORs one bit into the font byte: FONTB with emphasized and double width
        // gives 0x01 | 0x08 | 0x20 = 0x29.
        int mode = font.getValue();
        if (emphasized == ENABLE.ON) mode |= 0x08;
        if (doubleHeight == ENABLE.ON) mode |= 0x10;
        if (doubleWidth == ENABLE.ON) mode |= 0x20;
        if (underline == ENABLE.ON) mode |= 0x80;
        return new byte[]{0x1B, 0x21, (byte) mode};
    }

    //字体 ESC M n
    public byte[] getSelectCharacterFont(FONT font) {
        return new byte[]{0x1B, 0x4D, font.getValue()};
    }

    public byte[] getPrintText(String text) {
        try {
            return text.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // An encoding name the platform does not support falls back to the default charset
            // instead of failing.
            return text.getBytes();
        }
    }

    //文本后换行
    public byte[] getPrintTextNewLine(String text) {
        return LANPrinter.addBytes(getPrintText(text), getPrintAndLineFeed());
    }

    //另起一行打印文本后换行
    public byte[] getPrintTextNewSingleLine(String text) {
        // The line feed is passed to LANPrinter.addBytes ahead of the text-and-feed bytes, so the
        // text starts on a fresh line.
        return LANPrinter.addBytes(getPrintAndLineFeed(), getPrintTextNewLine(text));
    }

    //换行 LF
    public byte[] getPrintAndLineFeed() {
        return new byte[]{0x0A};
    }

    //打印并走纸n行 ESC d n
    public byte[] getPrintAndFeedLines(byte lines) {
        // lines is a signed byte, so counts above 127 must be passed as a byte cast, for example
        // (byte) 200.
        return new byte[]{0x1B, 0x64, lines};
    }

    //绝对位置 ESC $ nL nH
    public byte[] getSetAbsolutePrintPosition(short position) {
        // The position is split into little-endian nL and nH: 300 (0x012C) is sent as 0x2C, 0x01.
        return new byte[]{0x1B, 0x24, (byte) (position & 0xFF), (byte) ((position >> 8) & 0xFF)};
    }

    //相对位置 ESC \ nL nH
    public byte[] getSetRelativePrintPosition(short position) {
        // Split the same way as the absolute form; a negative offset goes out in two's complement,
        // so -10 becomes 0xF6, 0xFF.
        return new byte[]{0x1B, 0x5C, (byte) (position & 0xFF), (byte) ((position >> 8) & 0xFF)};
    }

    //半切纸 GS V 66 0
    public byte[] getCutPaper() {
        return new byte[]{0x1D, 0x56, 0x42, 0x00};
    }

    /**************************************************发送*****************************************************/
    public void addPrintBytes(byte[] bytes) throws IOException {
        // The stream is read into a local once, so a concurrent closeIOAndSocket cannot null it
        // between the check and the write.
        OutputStream curOutputStream = outputStream;
        if (curOutputStream == null) throw new IOException("打印机未连接");
        curOutputStream.write(bytes);
        curOutputStream.flush();
    }

    public void addInitializePrinter() throws IOException {
        addPrintBytes(getInitializePrinter());
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        addPrintBytes(getSelectPrintModes(font, emphasized, doubleHeight, doubleWidth, underline));
    }

    public void addPrintText(String text) throws IOException {
        addPrintBytes(getPrintText(text));
    }

    public void addPrintTextNewLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewLine(text));
    }

    public void addPrintTextNewSingleLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewSingleLine(text));
    }

    public void addPrintAndLineFeed() throws IOException {
        addPrintBytes(getPrintAndLineFeed());
    }

    public void addPrintAndFeedLines(byte lines) throws IOException {
        addPrintBytes(getPrintAndFeedLines(lines));
    }

    public void addSetAbsolutePrintPosition(short position) throws IOException {
        addPrintBytes(getSetAbsolutePrintPosition(position));
    }

    public void addSetRelativePrintPosition(short position) throws IOException {
        addPrintBytes(getSetRelativePrintPosition(position));
    }

    public void addCutPaper() throws IOException {
        addPrintBytes(getCutPaper());
    }
}
