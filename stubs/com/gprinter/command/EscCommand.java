/*
 * Stand-in for the Gprinter SDK's com.gprinter.command.EscCommand (ESC/POS receipt command
 * builder). Only the members this program calls; each add* appends the real ESC/POS bytes.
 */
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF(0), ON(1);

        private final byte value;

        ENABLE(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum FONT {
        FONTA(0), FONTB(1);

        private final byte value;

        FONT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum HRI_POSITION {
        NO_PRINT(0), ABOVE(1), BELOW(2), ABOVE_AND_BELOW(3);

        private final byte value;

        HRI_POSITION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public void addInitializePrinter() {
        add((byte) 0x1B, (byte) 0x40);
    }

    public void addPrintAndLineFeed() {
        add((byte) 0x0A);
    }

    public void addPrintAndFeedLines(byte n) {
        add((byte) 0x1B, (byte) 0x64, n);
    }

    public void addText(String text) {
        addText(text, "GB2312");
    }

    public void addText(String text, String charsetName) {
        try {
            add(text.getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            add(text.getBytes());
        }
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        add((byte) 0x1B, (byte) 0x61, justification.getValue());
    }

    /**
     * ESC ! n: bit0 font B, bit3 emphasized, bit4 double height, bit5 double width, bit7 underline.
     */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = font.getValue();
        if (emphasized == ENABLE.ON) n |= 0x08;
        if (doubleHeight == ENABLE.ON) n |= 0x10;
        if (doubleWidth == ENABLE.ON) n |= 0x20;
        if (underline == ENABLE.ON) n |= 0x80;
        add((byte) 0x1B, (byte) 0x21, (byte) n);
    }

    public void addSetAbsolutePrintPosition(short n) {
        add((byte) 0x1B, (byte) 0x24, (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF));
    }

    public void addSetRelativePrintPositon(short n) {
        add((byte) 0x1B, (byte) 0x5C, (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF));
    }

    public void addSetLineSpacing(byte n) {
        add((byte) 0x1B, (byte) 0x33, n);
    }

    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add((byte) 0x1D, (byte) 0x50, x, y);
    }

    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add((byte) 0x1D, (byte) 0x48, position.getValue());
    }

    public void addSetBarcodeHeight(byte height) {
        add((byte) 0x1D, (byte) 0x68, height);
    }

    public void addSetBarcodeWidth(byte width) {
        add((byte) 0x1D, (byte) 0x77, width);
    }

    /**
     * Code set B prefix for CODE128 data.
     */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    public void addCODE128(String content) {
        byte[] data = content.getBytes();
        add((byte) 0x1D, (byte) 0x6B, (byte) 73, (byte) data.length);
        add(data);
    }

    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 0x03, (byte) 0x00, (byte) 0x31, (byte) 0x45, n);
    }

    public void addSelectSizeOfModuleForQRCode(byte n) {
        add((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 0x03, (byte) 0x00, (byte) 0x31, (byte) 0x43, n);
    }

    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes();
        int len = data.length + 3;
        add((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) (len & 0xFF), (byte) ((len >> 8) & 0xFF), (byte) 0x31, (byte) 0x50, (byte) 0x30);
        add(data);
    }

    public void addPrintQRCode() {
        add((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 0x03, (byte) 0x00, (byte) 0x31, (byte) 0x51, (byte) 0x30);
    }

    /**
     * ESC p m t1 t2: cash drawer pulse on pin 2 (F2) or pin 5 (F5).
     */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add((byte) 0x1B, (byte) 0x70, (byte) (foot == LabelCommand.FOOT.F2 ? 0 : 1), t1, t2);
    }

    /**
     * DLE EOT 1: real-time printer status.
     */
    public void addQueryPrinterStatus() {
        add((byte) 0x10, (byte) 0x04, (byte) 0x01);
    }

    /**
     * GS v 0: the bitmap scaled to nWidth dots, one bit a dot, dark dots printed.
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        if (bitmap == null) {
            return;
        }
        int width = (nWidth + 7) / 8 * 8;
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        Bitmap resized = GpUtils.resizeImage(GpUtils.toGrayscale(bitmap), width, height);
        byte[] head = {0x1D, 0x76, 0x30, (byte) (nMode & 0x1), (byte) ((width / 8) % 256), (byte) ((width / 8) / 256), (byte) (height % 256), (byte) (height / 256)};
        add(head);
        add(GpUtils.pixToEscRastBitImageCmd(GpUtils.bitmapToBWPix(resized)));
    }
}
