/*
 * Holds raw ESC/POS byte sequences for a receipt printer and builds the ones that depend on data:
 * the QR-code store header, GS v 0 raster bitmap headers and bodies, and ESC * bitmap commands
 * split into 24-row bands. The fixed arrays are public, static and not final, so callers send them
 * as they are, and any write into one changes it for every later sender. Three builders scale a
 * bitmap to a width rounded up to whole bytes, keep its aspect ratio and hand the pixel encoding
 * to GpUtils. The other builders skip scaling and set a bit for each pixel whose red value is
 * under 128, most significant bit leftmost.
 */
package com.dh.library.printer.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gprinter.command.GpUtils;
import com.orhanobut.logger.Logger;

import java.util.Vector;

public class LDEscCommand {

    /**
     * This is the length of the GS v 0 header (1D 76 30 m xL xH yL yH); the raster builders
     * reserve this many leading bytes before the pixel data.
     */
    public static final int GSV_HEAD = 8;
    //------------------------Reset Command ------------------------------------//
    public static byte[] reset = {0x1b, 0x40};
    //------------------------Text Format--------------------------------------//
    public static byte[] fontStyleFrontA = {0x1b, 0x21, 0x00};
    public static byte[] fontStyleFrontB = {0x1b, 0x21, 0x01};
    public static byte[] fontStyleFrontH = {0x1b, 0x21, 0x10};
    public static byte[] fontStyleFrontW = {0x1b, 0x21, 0x20};
    public static byte[] fontStyleFrontHW = {0x1b, 0x21, 0x30};
    public static byte[] fontStyleFrontBOLD = {0x1b, 0x21, 0x08};
    public static byte[] setBoldTrue = {0x1B, 0x45, 0x01};
    public static byte[] setBoldfalse = {0x1B, 0x45, 0x00};
    public static byte[] setcharSpace_1B20N = {0x1B, 0x20};
    public static byte[] leftMargin_1D4C = {0x1D, 0x4C};
    public static byte[] CharDefaultSpace = {0x1B, 0x32};
    public static byte[] CharLineSpace05 = {0x1B, 0x32, 0x05};
    /**
     * The final byte is the spacing written in hex, matching the name: 0x14 is 20, 0x1E is 30 and
     * 0x28 is 40.
     */
    public static byte[] CharLineSpace20 = {0x1B, 0x32, 0x14};
    public static byte[] CharLineSpace30 = {0x1B, 0x32, 0x1E};
    public static byte[] CharLineSpace40 = {0x1B, 0x32, 0x28};
    public static byte[] CharLineSpace = {0x1B, 0x33};
    public static byte[] CharSpace_0Dots = {0x1B, 0x33, 0x00};
    /*** Alignment */
    public static byte[] alignment_left00 = {0x1B, 0x61, 0x00};
    public static byte[] alignment_center01 = {0x1B, 0x61, 0x01};
    public static byte[] alignment_right02 = {0x1B, 0x61, 0x02};
    /**
     * These send the ASCII digits 0x30 to 0x32 instead of 0 to 2; ESC a accepts either form for
     * left, center and right.
     */
    public static byte[] alignment_left48 = {0x1B, 0x61, 0x30};
    public static byte[] alignment_center49 = {0x1B, 0x61, 0x31};
    public static byte[] alignment_right50 = {0x1B, 0x61, 0x32};
    //-----------------------Barcode Command-----------------------------------//
    public static byte[] setBarheight = {0x1D, 0x68, 0x40};
    //(1D 77 02)设置一维条码的窄的宽度  2
    //(1D 77 03)设置一维条码的窄的宽度  3
    //(1D 77 04)设置一维条码的窄的宽度  4
    //(1D 77 05)设置一维条码的窄的宽度  5
    public static byte[] setBarcodeLineWidth1 = {0x1D, 0x77, 0x01};
    //(1D 6B 45 ) setBarcodeTxtPosition 条码字符位置

    //---------------------QRCODE Command--------------------------------------//
    //(Size:3-16)-->(纠错等级： 48 49 50 51) -->(1D 28 6B size（3-16） 00  QRSIZE（3---16） ERROR_LEVEL)
    //Store QRCODE Data  nL ~ nH 要取出Data的长度  把Data数据存进去打印机
    //---------------------Paper CutCommand---------------------------------//
    public static byte[] cutPaper_1D_56_00 = {0x1D, 0x56, 66, 0x00};

    //---------------------================Command============-----------------------------------//

    public static byte[] printFeedLine1 = {0x1B, 0x64, 0x01};
    public static byte[] printFeedLine1_5 = {0x1B, 0x64, 0x5F};
    /**
     * ESC d n feeds n lines, so the last byte is the line count in each of these.
     */
    public static byte[] printFeedLine2 = {0x1B, 0x64, 0x02};
    public static byte[] printFeedLine3 = {0x1B, 0x64, 0x03};
    public static byte[] printFeedLine4 = {0x1B, 0x64, 0x04};
    public static byte[] printFeedLine5 = {0x1B, 0x64, 0x05};
    public static byte[] printFeedLine8 = {0x1B, 0x64, 0x08};
    public static byte[] printNextLine = {0x0A};

    //---------------------------------Position------------------------------------------//
    //Horizontal Position Settings
    public static byte[] relativePrintPosition15 = {0x1B, 0x5C, 15, 0X00};
    /**
     * Each offset is two bytes, low then high; every value here fits in the low byte, so the high
     * byte stays 0.
     */
    public static byte[] relativePrintPosition20 = {0x1B, 0x5C, 20, 0X00};
    public static byte[] relativePrintPosition25 = {0x1B, 0x5C, 25, 0X00};
    public static byte[] relativePrintPosition30 = {0x1B, 0x5C, 30, 0X00};
    public static byte[] relativePrintPosition40 = {0x1B, 0x5C, 40, 0x00};
    public static byte[] relativePrintPosition50 = {0x1B, 0x5C, 50, 0x00};

    public static byte[] relativePrintPosition60 = {0x1B, 0x5C, 60, 0x00};
    public static byte[] relativePrintPosition70 = {0x1B, 0x5C, 70, 0x00};

    public static byte[] relativePrintPosition80 = {0x1B, 0x5C, 80, 0x00};
    public static byte[] relativePrintPosition90 = {0x1B, 0x5C, 90, 0x00};
    public static byte[] relativePrintPosition100 = {0x1B, 0x5C, 100, 0x00};
    public static byte[] relativePrintPosition120 = {0x1B, 0x5C, 120, 0x00};
    /**
     * 140 is above Java's signed byte range, so the cast is needed; it stores -116, whose bit
     * pattern 0x8C is the unsigned 140 the printer reads.
     */
    public static byte[] relativePrintPosition140 = {0x1B, 0x5C, (byte) 140, 0x00};

    public static byte[] absolutePrintPosition0 = {0x1B, 0x24, 0, 0x00};
    public static byte[] absolutePrintPosition50 = {0x1B, 0x24, 50, 0x00};
    public static byte[] absolutePrintPosition100 = {0x1B, 0x24, 100, 0x00};
    public static byte[] absolutePrintPosition120 = {0x1B, 0x24, 120, 0x00};
    /**
     * As with the relative offsets, values from 128 to 255 need the cast but still travel as one
     * unsigned byte.
     */
    public static byte[] absolutePrintPosition160 = {0x1B, 0x24, (byte) 160, 0x00};
    public static byte[] absolutePrintPosition200 = {0x1B, 0x24, (byte) 200, 0x00};
    public static byte[] absolutePrintPosition230 = {0x1B, 0x24, (byte) 230, 0x00};
    public static byte[] absolutePrintPosition280 = {0x1B, 0x24, 24, 0x01};
    public static byte[] absolutePrintPosition305 = {0x1B, 0x24, 49, 0x01};

    //===============Set the error correction level of the QR code====================

    public static byte[] errorCorrectionLevelForQRCode_0x30 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x30};
    /**
     * Only the last byte differs among these four: 0x30 to 0x33 pick the error correction level,
     * and the 03 00 before it counts the three bytes cn, fn and n.
     */
    public static byte[] errorCorrectionLevelForQRCode_0x31 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x31};
    public static byte[] errorCorrectionLevelForQRCode_0x32 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x32};
    public static byte[] errorCorrectionLevelForQRCode_0x33 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x33};
    //===============Set the size of the QR code symbol===============================

    public static byte[] sizeOfModuleForQRCode_1 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x01};
    /**
     * The last byte is the module size, 1 to 9, behind the same function header with fn 0x43.
     */
    public static byte[] sizeOfModuleForQRCode_2 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x02};
    public static byte[] sizeOfModuleForQRCode_3 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x03};
    public static byte[] sizeOfModuleForQRCode_4 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x04};
    public static byte[] sizeOfModuleForQRCode_5 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x05};
    public static byte[] sizeOfModuleForQRCode_6 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x06};
    public static byte[] sizeOfModuleForQRCode_7 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x07};
    public static byte[] sizeOfModuleForQRCode_8 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x08};
    public static byte[] sizeOfModuleForQRCode_9 = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x09};
    //===============Store QRCode Data ================================================


    //XL,XH= ((data.length+3)%256,(data.length+3)/256)

    //0x1D 0x28 0x6b pL pH cn fn [Type of Date]【What】【As QR Code】

    //0x1D 0x28 0x6b 0x03 0x00 0x31 0x51 0x30  0x30  0  0  START PRINTING
    public static byte[] getStoreQRCodeData(String content) {
        //0x1D 0x28 0x6b XL   XH  cn fn m d1…dk  0  0
        byte[] storeQRCodeData = {0x1D, 0x28, 0x6b, (byte) ((content.getBytes().length + 3) % 256), (byte) ((content.getBytes().length + 3) / 256), 0x31, 0x50, 0x30};
        return storeQRCodeData;
    }

    /**
     * Printing the stored symbol takes no data, so this is a constant: fn 0x51 with parameter
     * 0x30.
     */
    public static byte[] printQRCode = {0x1D, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30};

    /**
     * Builds only the 8-byte GS v 0 header for a scaled copy of the bitmap; the pixel bytes are
     * not included, so they must come from a call that scales the same way. A null bitmap gives
     * null.
     */
    public static byte[] getRastBitImagePrepare(Bitmap bitmap, int nWidth, int nMode) {
        byte[] src = null;
        if (bitmap != null) {
            //* 调整后位图宽度、高度 *//
            int nBmpWidth = nWidth;
            // Width is rounded up to whole bytes: 250 becomes 256, and 256 stays 256.
            nBmpWidth = (nBmpWidth + 7) / 8 * 8;
            int nBmpHeight = bitmap.getHeight();
            // Height keeps the aspect ratio with integer division: a 500x300 source scaled to
            // width 256 gives 256*300/500 = 153.
            nBmpHeight = nBmpWidth * nBmpHeight / bitmap.getWidth();
            //* 位图生成BW黑白点阵数组 *//
            Bitmap grayBitmap = GpUtils.toGrayscale(bitmap);
            //* 灰度化处理 *//
            Bitmap rszBitmap = GpUtils.resizeImage(grayBitmap, nBmpWidth, nBmpHeight);
            //* 根据新的宽度及高度生成新的图片 *//
            byte[] codecontent = GpUtils.bitmapToBWPix(rszBitmap);
            //* 转换位图像素为二进制数据 *//
            src = new byte[GSV_HEAD];
            int nBytesPerRow = nBmpWidth / 8;
            src[0] = 0x1D;
            src[1] = 0x76;
            src[2] = 0x30;
            // Only bit 0 survives the mask, so the mode byte is 0 or 1 whatever the caller passes.
            nMode &= 0x1;
            src[3] = (byte) nMode;
            // Width is sent in bytes, low then high: 256 dots give 32 bytes, so 32 and 0.
            src[4] = (byte) (nBytesPerRow % 256);
            src[5] = (byte) (nBytesPerRow / 256);
            // Rows are taken as the pixel array length divided by the rounded width, then split
            // into a low and a high byte.
            src[6] = (byte) (codecontent.length / nBmpWidth % 256);
            src[7] = (byte) (codecontent.length / nBmpWidth / 256);
        }
        return src;
    }

    public static byte[] getRastBitImageData(Bitmap bitmap, int nWidth) {
        byte[] src = null;
        if (bitmap != null) {
            //* 调整后位图宽度、高度 *//
            int nBmpWidth = nWidth;
            nBmpWidth = (nBmpWidth + 7) / 8 * 8;
            int nBmpHeight = bitmap.getHeight();
            nBmpHeight = nBmpWidth * nBmpHeight / bitmap.getWidth();
            //* 位图生成BW黑白点阵数组 *//
            Bitmap grayBitmap = GpUtils.toGrayscale(bitmap);
            //* 灰度化处理 *//
            Bitmap rszBitmap = GpUtils.resizeImage(grayBitmap, nBmpWidth, nBmpHeight);
            //* 根据新的宽度及高度生成新的图片 *//
            byte[] codecontent = GpUtils.bitmapToBWPix(rszBitmap);

            // The whole command comes from GpUtils.pixToEscRastBitImageCmd, so src is returned
            // only when the bitmap is null.
            return GpUtils.pixToEscRastBitImageCmd(codecontent);
        }
        return src;
    }

    /**
     * Applies the same grayscale and proportional resize as the other raster builders, but leaves
     * the conversion to command bytes entirely to GpUtils.printEscDraw. A null bitmap gives null.
     */
    public static byte[] getOriginRastBitImageData(Bitmap bitmap, int nWidth) {
        if (bitmap != null) {
            //* 调整后位图宽度、高度 *//
            int nBmpWidth = nWidth;
            nBmpWidth = (nBmpWidth + 7) / 8 * 8;
            int nBmpHeight = bitmap.getHeight();
            nBmpHeight = nBmpWidth * nBmpHeight / bitmap.getWidth();
            //* 位图生成BW黑白点阵数组 *//
            Bitmap grayBitmap = GpUtils.toGrayscale(bitmap);
            //* 灰度化处理 *//
            Bitmap rszBitmap = GpUtils.resizeImage(grayBitmap, nBmpWidth, nBmpHeight);
            //* 根据新的宽度及高度生成新的图片 *//

            return GpUtils.printEscDraw(rszBitmap);
        }
        return null;
    }


    /**
     * Emits one ESC * command per 24-row band, with 3 bytes per column, each column's 24 dots
     * packed top bit first. The left margin adds blank columns and the top margin blank rows.
     */
    public static Vector<byte[]> generateCmdBitmapArrayESCStar(Bitmap bitmap, int nBmpMarginLeft, int nBmpMarginTop) {
        Vector<byte[]> vcCmdBitmapArray = new Vector<byte[]>();
        // Columns include the left margin: a 380-pixel bitmap with margin 4 gives 384 columns, and
        // the first 4 stay blank.
        int nWidth = bitmap.getWidth() + nBmpMarginLeft;
        int nHeight = bitmap.getHeight() + nBmpMarginTop;
        int maskBit = 0;

//ESC * command line height is 24; a trailing band shorter than 24 rows is skipped
        for (int nIndexY = 0; nIndexY + 24 <= nHeight; nIndexY += 24) {
            // 0x21 selects the 24-dot mode, where each column takes 3 bytes; the column count goes
            // low then high, so 384 columns give 0x80 and 0x01.
            byte[] bytProlog = {0x1B, 0x2A, 0x21, (byte) (nWidth & 0xFF), (byte) ((nWidth >> 8) & 0xFF)}; //low,hight;
            // New arrays are zero-filled, so margin columns and light pixels stay blank without
            // any writes.
            byte[] bitmapArray = new byte[bytProlog.length + nWidth * 3]; //head length + data length
            System.arraycopy(bytProlog, 0, bitmapArray, 0, bytProlog.length);
            for (int nIndexX = nBmpMarginLeft; nIndexX < nWidth; ++nIndexX) {
                // Starting past the top-margin rows keeps the pixel y at 0 or above. With a margin
                // of 30, the first band starts at J 30, so its body never runs; the next band
                // starts at J 6.
                for (int nIndexJ = Math.max(0, nBmpMarginTop - nIndexY); nIndexJ < 24; ++nIndexJ) {
                    int nColor = bitmap.getPixel(nIndexX - nBmpMarginLeft, nIndexY + nIndexJ - nBmpMarginTop);
                    int a = Color.alpha(nColor);
                    int r = Color.red(nColor);
                    int g = Color.green(nColor);
                    int b = Color.blue(nColor);

                    // Only the red channel decides: a value below 128 sets a dot.
                    if (r < 128) {
                        // Dot J of a column goes into byte J/8, with bit 7 at the top: J 10 lands
                        // in the second byte under mask 0x80 >> 2 = 0x20.
                        maskBit = (0x80 >> (nIndexJ % 8));
                        // The column offset uses nIndexX including the margin, which matches the
                        // padded width written in the prolog.
                        bitmapArray[bytProlog.length + (nIndexX * 3) + (nIndexJ / 8)]
                                |= maskBit;
                    }
                }
            }
            vcCmdBitmapArray.add(bitmapArray);
        }
        // Each full band adds one array; a total height under 24 rows returns an empty vector.
        return vcCmdBitmapArray;
    }

    /**
     * Builds a complete GS v 0 command from the bitmap at its own size with no margins. The pixel
     * builder leaves its first GSV_HEAD bytes zero, and this method writes the header into them.
     */
    public static byte[] printBmp_1D76(Bitmap com) {
        byte[] result = LDEscCommand.generateBitmapArrayGSV_MSB(com, 0, 0);
        int len = result.length;
        int height = com.getHeight();
        // Width is sent in bytes, rounded up: 100 pixels give 13.
        int width = (com.getWidth() + 7) / 8;
        // Dimensions over 65535 are only logged; building continues, and the header keeps the low
        // 16 bits of each.
        if (com.getWidth() > 65535 || com.getHeight() > 65535) {
            Logger.e("height or width is out of range");
        }
        // Byte 3 stays 0, selecting raster mode 0.
        byte[] temp = {0x1D, 0x76, 0x30, 0, 0, 0, 0, 0};
        temp[4] = (byte) (width & 0xFF);
        temp[5] = (byte) ((width >> 8) & 0xFF);
        temp[6] = (byte) (height & 0xFF);
        temp[7] = (byte) ((height >> 8) & 0xFF);
        // This overwrites exactly the reserved leading bytes, so the pixel data after them is
        // unchanged.
        System.arraycopy(temp, 0, result, 0, 8);
        return result;
    }

    /**
     * 1D 76: GSv format1-Most Significant Bit
     */
    public static byte[] generateBitmapArrayGSV_MSB(Bitmap bitmap, int nBmpMarginLeft, int nBmpMarginTop) {
        // Bytes per row is the pixel width divided by 8, rounded up: 384 gives 48.
        int nWidth = (bitmap.getWidth() + 7) / 8;
        // The top margin adds blank rows to the buffer size and shifts every pixel row down by
        // that much.
        int nHeight = bitmap.getHeight() + nBmpMarginTop;

        int maskBit = 0;
        // The header bytes stay zero here; printBmp_1D76 fills them in afterwards.
        byte[] prolog = new byte[GSV_HEAD + nHeight * nWidth];
        for (int nIndexY = 0; nIndexY < bitmap.getHeight(); ++nIndexY) {
            for (int nIndexX = 0; nIndexX < bitmap.getWidth(); ++nIndexX) {
                int nColor = bitmap.getPixel(nIndexX, nIndexY);
                int a = Color.alpha(nColor);
                int r = Color.red(nColor);
                int g = Color.green(nColor);
                int b = Color.blue(nColor);
                // The same red-below-128 rule as in the ESC * builder decides which pixels become
                // dots.
                if (r < 128) {
                    maskBit = (0x80 >> ((nIndexX + nBmpMarginLeft) % 8));
                    // Example: pixel (10, 2) with 48 bytes per row and no margins goes to byte 8 +
                    // 2*48 + 1 = 105, under mask 0x80 >> 2 = 0x20.
                    prolog[GSV_HEAD
                            + ((nIndexY + nBmpMarginTop) * nWidth)
                            + ((nIndexX + nBmpMarginLeft) / 8)] |= maskBit;
                }
            }
        }
        return prolog;
    }
}
