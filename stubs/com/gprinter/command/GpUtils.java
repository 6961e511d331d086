/*
 * Stand-in for the Gprinter SDK's com.gprinter.command.GpUtils (byte and bitmap helpers). Only the
 * members this program calls.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Vector;

public class GpUtils {

    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] bytes = new byte[vector.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * One byte a pixel, row by row: 1 for a dark pixel, 0 for a light one.
     */
    public static byte[] bitmapToBWPix(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] pix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                int gray = (((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11) / 100;
                pix[y * width + x] = (byte) (gray < 128 ? 1 : 0);
            }
        }
        return pix;
    }

    /**
     * Packs eight pixels into a byte, the first pixel in the high bit.
     */
    public static byte[] pixToEscRastBitImageCmd(byte[] pix) {
        byte[] data = new byte[pix.length / 8];
        for (int i = 0; i < data.length; i++) {
            int b = 0;
            for (int k = 0; k < 8; k++) {
                b = (b << 1) | (pix[i * 8 + k] & 1);
            }
            data[i] = (byte) b;
        }
        return data;
    }

    /**
     * The whole GS v 0 raster command for the bitmap at its own size.
     */
    public static byte[] printEscDraw(Bitmap bitmap) {
        int width = bitmap.getWidth() / 8 * 8;
        int height = bitmap.getHeight();
        byte[] dots = pixToEscRastBitImageCmd(bitmapToBWPix(resizeImage(bitmap, width, height)));
        byte[] data = new byte[8 + dots.length];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) ((width / 8) % 256);
        data[5] = (byte) ((width / 8) / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        System.arraycopy(dots, 0, data, 8, dots.length);
        return data;
    }
}
