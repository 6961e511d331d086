/*
 * Decodes a code image in memory with ZXing: the bitmap's ARGB pixels become a luminance source,
 * HybridBinarizer turns that into black and white, and MultiFormatReader searches the result.
 */
package com.dh.library.lan;

import android.graphics.Bitmap;

import com.dh.library.util.ExceptionUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片解析
 */
public class QRCodeParseUtils {

    /**
     * 同步解析二维码图片，返回二维码内容；解析失败时返回null
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        // Any failure, including a null bitmap or no code found, is logged and becomes null, so
        // callers need only a null check.
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The array holds one int per pixel, so a 1000 x 1000 bitmap needs about 4 MB here.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // Without a POSSIBLE_FORMATS hint, MultiFormatReader tries every supported format, so
            // one-dimensional barcodes decode too; TRY_HARDER trades speed for accuracy.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return null;
        }
    }
}
