/*
 * Stand-in for the Gprinter SDK's com.gprinter.command.LabelCommand (TSPL label command builder).
 * Only the members this program calls; each add* appends the real TSPL command line.
 */
package com.gprinter.command;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LabelCommand {

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum RESPONSE_MODE {
        ON("ON"), OFF("OFF"), BATCH("BATCH");

        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0), OR(1), XOR(2);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");

        private final String value;

        EEC(String value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0), EANBEL(1);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public Vector<Byte> getCommand() {
        return command;
    }

    private void addLine(String line) {
        byte[] bytes;
        try {
            bytes = (line + "\r\n").getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            bytes = (line + "\r\n").getBytes();
        }
        addBytes(bytes);
    }

    private void addBytes(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addLine("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        addLine("SET RESPONSE " + mode.value);
    }

    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        addLine("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + "," + yScale.value + ",\"" + text + "\"");
    }

    /**
     * BITMAP x,y,width in bytes,height,mode,data: one bit a dot, 0 prints (TSPL).
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = (nWidth + 7) / 8 * 8;
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        byte[] dots = GpUtils.pixToEscRastBitImageCmd(GpUtils.bitmapToBWPix(GpUtils.resizeImage(GpUtils.toGrayscale(bitmap), width, height)));
        for (int i = 0; i < dots.length; i++) {
            dots[i] = (byte) ~dots[i];
        }
        byte[] head;
        try {
            head = ("BITMAP " + x + "," + y + "," + width / 8 + "," + height + "," + mode.value + ",").getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            head = new byte[0];
        }
        addBytes(head);
        addBytes(dots);
        addBytes(new byte[]{'\r', '\n'});
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        addLine("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\"" + data + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        addLine("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + "," + rotation.value + ",2,2,\"" + content + "\"");
    }

    public void addPrint(int sets) {
        addLine("PRINT " + sets);
    }

    public void addPrint(int sets, int copies) {
        addLine("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    public void addCashdrwer(FOOT foot, int t1, int t2) {
        addLine("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }
}
