/*
 * Drives an LED customer display over a serial port by writing text and raw control bytes. The
 * single instance opens the port when it is built, at 2400 baud with 8 data bits and 1 stop bit,
 * and parity and flow control set to 0. close() releases the port and clears the singleton, so the
 * next getInstance opens it again. Only the payment and change values are sent; the other value
 * setters do nothing.
 */
package com.dh.library.customer_display.entity;

import com.dh.library.customer_display.presenter.DisplayInterface;
import com.posin.device.SerialPort;
import com.posin.device.SerialPortConfiguration;

import java.io.IOException;
import java.util.List;

public class LedCustomerDisplay implements DisplayInterface {
    private static volatile LedCustomerDisplay ledCustomerDisplay;
    private final SerialPort mSerialPort;

    private LedCustomerDisplay(String ledPort) throws Throwable {
        final SerialPortConfiguration serialPortConfiguration = new SerialPortConfiguration();
        serialPortConfiguration.port = ledPort;
        serialPortConfiguration.baudrate = 2400;
        serialPortConfiguration.databits = 8;
        serialPortConfiguration.stopbits = 1;
        serialPortConfiguration.parity = 0;
        serialPortConfiguration.flowControl = 0;
        mSerialPort = SerialPort.open(serialPortConfiguration, true);
    }

    /**
     * While an instance exists, the port passed on later calls is ignored.
     */
    public static LedCustomerDisplay getInstance(String ledPort) throws Throwable {
        if (ledCustomerDisplay == null) {
            synchronized (LedCustomerDisplay.class) {
                if (ledCustomerDisplay == null) {
                    ledCustomerDisplay = new LedCustomerDisplay(ledPort);
                }
            }
        }
        return ledCustomerDisplay;
    }

    /**
     * The identity check stops an older instance, when it is closed, from clearing a newer
     * singleton.
     */
    @Override
    public void close() {
        mSerialPort.close();
        synchronized (LedCustomerDisplay.class) {
            if (ledCustomerDisplay == this) {
                ledCustomerDisplay = null;
            }
        }
    }

    @Override
    public void clear() throws IOException {
        mSerialPort.getOutputStream().write(12);
    }

    @Override
    public void reset() throws IOException {
        mSerialPort.getOutputStream().write(new byte[]{27, 64});
    }

    @Override
    public void setADs(List adsUrl) {
        // TODO广告暂不支持
    }

    @Override
    public void setList(List list) {
        // TODO清单列表暂不支持
    }

    @Override
    public void setPayment(String payment) throws IOException {
        displayValue(payment, 50);
    }

    @Override
    public void setRealPayment(String realPayment) {
        //TODO实收暂不支持LED显示
    }

    @Override
    public void setChangeFee(String changeFee) throws IOException {
        displayValue(changeFee, 52);
    }

    @Override
    public void setTotalFee(String totalFee) throws IOException {
        //TODO总金额显示暂未支持
    }


    @Override
    public void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException {
        // setRealPayment does nothing, so only the change value reaches the display.
        setRealPayment(realPayment);
        setChangeFee(changeFee);
    }

    /**
     * Sends the value text followed by a carriage return, then the three bytes 27, 115 and flag.
     * For example, "12.5" with flag 52 writes the bytes of "12.5\r" and then {27, 115, 52}.
     * getBytes uses the platform default charset.
     */
    private void displayValue(String value, int flag) throws IOException {
        StringBuilder sendDataBuilder = new StringBuilder(value);
        String sendData = sendDataBuilder.append('\r').toString();
        mSerialPort.getOutputStream().write(sendData.getBytes());
        byte[] func = new byte[]{27, 115, (byte) flag};
        mSerialPort.getOutputStream().write(func);
    }
}
