/*
 * Turns images into printer byte data and fetches or stores the images involved. createQRImage
 * renders text as a black-and-white QR bitmap. decodeBitmapToDataList thresholds any bitmap into
 * packed row bits split into bands, each led by a header, going through hex strings via
 * binaryStrToHexString and hexStringToBytes. draw2PxPoint instead packs a fixed 360-dot-wide area
 * into column bytes using px2Byte and RGB2Gray. The file helpers read a bitmap from a URL, locate
 * a storage root and write a bitmap as PNG; the two lookup tables are the only shared state and
 * nothing here writes to them.
 */
package com.dh.library.lan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.constant.Constant;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PrintUtil {

    /**
     * Lookup pair: the four-bit pattern at index i of binaryArray maps to the hex digit at
     * position i of hexStr, so "1010" at index 10 gives 'A'.
     */
    private static String hexStr = "0123456789ABCDEF";
    private static Object[] binaryArray = {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111", "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"};

    /**
     * Returns null for a null or empty url or when ZXing cannot encode it; otherwise every set
     * module becomes an opaque black pixel and every other pixel opaque white.
     */
    public static Bitmap createQRImage(String url, final int width, final int height) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // The UTF-8 hint lets non-ASCII text be encoded into the code.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) sits at y * width + x, so with width 200 the pixel
            // (5, 2) lands at index 405.
            int[] pixels = new int[width * height];

            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            ExceptionUtil.pST(e);
        }
        return null;
    }

    /**
     * 将每一点像素信息转成二进制字节
     */
    public byte[] draw2PxPoint(Bitmap bit) {
        // Reads a fixed 360 by 360 region as 15 bands of 24 rows, so the bitmap must be at least
        // that large or getPixel throws. The buffer is 360 * 360 / 8 + 90 = 16290 bytes, exactly
        // 15 bands of 5 header bytes, 1080 data bytes and 1 line feed.
        int width = 360;
        int baseHeight = 8;
        int height = 15;
        int bitheight = baseHeight * 3 * height;

        int position = 0;
        byte[] temp = new byte[(width * bitheight / 8) + (15 * 6)];
        for (int j = 0; j < height; j++) {

            // Band header: two command bytes, a mode byte, then the column count as low byte and
            // high byte, written again at the start of each of the 15 bands.
            temp[position++] = 0x1B;
            temp[position++] = 0x2A;
            temp[position++] = 0x21;//24点双密度模式
            temp[position++] = (byte) 0x68; //宽度低位(360 = 0x0168)
            temp[position++] = 0x01; //宽度高位

            for (int i = 0; i < width; i++) {
                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 8; n++) {
                        // Row for this bit: band j starts at j * 24 and sub-byte m adds m * 8, so
                        // j = 1, m = 2, n = 3 reads row 43.
                        byte b = px2Byte(i, j * 24 + m * 8 + n, bit);//y坐标对应左上角位置Y的坐标
                        // Doubling the byte and adding b shifts the earlier bits left, so after
                        // eight steps the topmost pixel of the group is the high bit; this relies
                        // on the new array starting at zero.
                        temp[position] += temp[position] + b;//遍历x，n=0时第一排的八个像素拼成二进制数，
                        // 转为字节赋值给temp，一维数组的赋值顺序是跟打印的顺序一致的
                    }
                    // Three bytes per column give 24 vertical dots before moving on to the next x.
                    position++;
                }
            }
            temp[position++] = 0x0A;//linefeed
        }

        return temp;//返回的是图片信息转成二进制字节
    }

    /**
     * 把值为1的各位拼成一个整数，第i个元素对应第i位
     */
    public int changePointPx1(byte[] data) {
        // Only entries exactly equal to 1 set a bit, so {1, 0, 1} gives 5; Java keeps only the low
        // five bits of a shift count, so entry 32 would land on bit 0 again.
        int t = 0;
        for (int i = 0; i < data.length; i++) {
            int k = 1 << i;
            if (data[i] == 1) {
                t = t | k;
            }
        }

        return t;
    }

    /**
     * Alpha is ignored, so a transparent pixel is judged only by its stored colour channels.
     */
    public byte px2Byte(int x, int y, Bitmap bit) {
        int pixel = bit.getPixel(x, y);
        int red = (pixel & 0x00ff0000) >> 16;//R通道右移16位
        int green = (pixel & 0x0000ff00) >> 8;//G通道右移8位
        int blue = pixel & 0x000000ff;//低8位即为B通道
        return RGB2Gray(red, green, blue);
    }

    /**
     * RGB转成灰度，然后按阈值转成二进制
     *
     * @return 1为黑点，0为白点
     */
    private static byte RGB2Gray(int r, int g, int b) {
        // Weighted luminance: pure red (255, 0, 0) gives about 76 and prints black, while white
        // gives 255 and stays blank.
        double gray = 0.299 * r + 0.587 * g + 0.114 * b;
        if (gray < 200) {//200是黑白比较，看情况而定，照片现实出的颜色大，提高了阀值，所以pos才能打印出来
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 将bitmap转成得到的字符集合
     *
     * @param mBitmap  图片bitmap
     * @param partmt 每段的最大行数
     * @return 返回字节数组列表
     */
    public static ArrayList<byte[]> decodeBitmapToDataList(Bitmap mBitmap, int partmt) {
        // 若分布为0或大于255，则按255处理
        if (partmt <= 0 || partmt > 255) {
            // The band height is later written as a single low byte, so it is kept within 1 to
            // 255.
            partmt = 255;
        }
        // Null is returned for a null or empty bitmap, a failed downscale, or a width or band
        // height too big for one byte; otherwise the list holds, for each band of up to partmt
        // rows, one header array followed by one array per pixel row.
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // 宽度过大,会内存溢出,要先缩放图片宽度
        if (width > 2040) {
            // At 2040 pixels a row needs 255 bytes, the most one width byte holds; 4080 pixels use
            // factor 0.5. Only the scaled copy is recycled, not the caller's bitmap.
            float s = (float) 2040 / width;
            Matrix matrix = new Matrix();
            matrix.postScale(s, s);

            Bitmap newBitmap;
            try {
                newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
            } catch (OutOfMemoryError e) {
                return null;
            }
            ArrayList<byte[]> tmpList = decodeBitmapToDataList(newBitmap, partmt);
            newBitmap.recycle();
            return tmpList;
        }

        int w = width % 8;
        // Bytes per row rounded up: width 300 gives 37 full bytes plus 4 spare pixels, so 38.
        w = width / 8 + (w != 0 ? 1 : 0);
        String widthString = Integer.toHexString(w);
        if (widthString.length() > 2) {
            return null;
        }
        // Two hex digits, then a zero high byte: 38 becomes "26" and then "2600".
        widthString = widthString.length() == 1 ? "0" + widthString : widthString;
        widthString += "00";

        String addString = "";
        // Each row is padded with white bits to a whole byte, 4 zeros for width 300, so the 8-bit
        // slicing below never runs past the end.
        if (width % 8 > 0) {
            for (int i = 0; i < (8 - width % 8); i++) {
                addString += "0";
            }
        }

        // Band count rounded up: height 600 with partmt 255 gives bands of 255, 255 and 90 rows.
        int heightMany = height % partmt;
        int heightManyNumber = height / partmt;
        heightManyNumber = heightManyNumber + (heightMany != 0 ? 1 : 0);
        ArrayList<String> keyList = new ArrayList<String>();

        for (int k = 0; k < heightManyNumber; k++) {
            // the last part takes the remaining rows
            int thisHeight = (k == heightManyNumber - 1 && heightMany != 0) ? heightMany : partmt;
            // Encoded like the width, so 90 rows become "5a00"; lowercase digits still work
            // because hexStringToBytes upper-cases first.
            String thisHeightS = Integer.toHexString(thisHeight);
            if (thisHeightS.length() > 2) {
                return null;
            } else {
                if (thisHeightS.length() == 1) {
                    thisHeightS = "0" + thisHeightS;
                }
                thisHeightS += "00";
            }
            // The header is added before this band's rows, so the final list runs header then rows
            // for each band in turn.
            keyList.add("1D763000" + widthString + thisHeightS);

            ArrayList<String> dataList = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < thisHeight; j++) {
                sb.delete(0, sb.length());
                for (int i = 0; i < width; i++) {
                    // Absolute bitmap row: band k starts at k * partmt.
                    int color = mBitmap.getPixel(i, k * partmt + j);// 像素转成二进制
                    int red;
                    int green;
                    int blue;
                    if (mBitmap.hasAlpha()) {
                        int alpha = Color.alpha(color);
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                        // Blends the colour toward white by its opacity: alpha 0 gives 255 on
                        // every channel, so transparent areas print blank, and black at alpha 128
                        // comes out near 127.
                        float rate = (float) alpha / 0xff;
                        red = 0xff + (int) Math.ceil((red - 0xff) * rate);
                        green = 0xff + (int) Math.ceil((green - 0xff) * rate);
                        blue = 0xff + (int) Math.ceil((blue - 0xff) * rate);
                    } else {
                        red = Color.red(color);
                        green = Color.green(color);
                        blue = Color.blue(color);
                    }
                    // threshold each channel to 1 or 0
                    if (red > (0xff - 0x5f) && green > (0xff - 0x5f)
                            && blue > (0xff - 0x5f)) {
                        // A pixel is white only when all three channels exceed 160 (255 - 95);
                        // (200, 200, 100) fails on blue and prints black.
                        sb.append("0");
                    } else {
                        sb.append("1");
                    }
                }
                if (addString.length() > 0) {
                    sb.append(addString);
                }
                dataList.add(sb.toString());
            }

            ArrayList<String> hexList = new ArrayList<String>();
            for (String binaryStr : dataList) {
                sb.delete(0, sb.length());
                // Every 8 bits become two hex digits, so "10100011" gives "A3".
                for (int i = 0; i < binaryStr.length(); i += 8) {
                    String str = binaryStr.substring(i, i + 8);
                    String hexString = binaryStrToHexString(str);
                    sb.append(hexString);
                }
                hexList.add(sb.toString());
            }
            keyList.addAll(hexList);
        }

        ArrayList<byte[]> dataList = new ArrayList<>();
        for (String hex : keyList) {
            // Each header becomes 8 bytes: four fixed bytes, width low and high, height low and
            // high; each row becomes as many bytes as the rounded-up width computed above.
            byte[] bytes = PrintUtil.hexStringToBytes(hex);
            dataList.add(bytes);
        }
        return dataList;
    }

    /**
     * 二进制转16进制编码输出
     */
    public static String binaryStrToHexString(String binaryStr) {
        // Reads only the first eight characters, which should all be 0 or 1; a four-character
        // group that matches no table entry adds no digit and shortens the result.
        String hex = "";
        String f4 = binaryStr.substring(0, 4);
        String b4 = binaryStr.substring(4, 8);
        for (int i = 0; i < binaryArray.length; i++) {
            if (f4.equals(binaryArray[i])) {
                hex += hexStr.substring(i, i + 1);
            }
        }
        for (int i = 0; i < binaryArray.length; i++) {
            if (b4.equals(binaryArray[i])) {
                hex += hexStr.substring(i, i + 1);
            }
        }
        return hex;
    }

    /**
     * hexList to byteArr
     */
    public static byte[] hexListToByte(List<String> list) {
        // Converts every hex string and joins the results end to end in list order, into one array
        // sized to their total length.
        ArrayList<byte[]> dataList = new ArrayList<>();
        for (String hex : list) {
            byte[] bytes = PrintUtil.hexStringToBytes(hex);
            dataList.add(bytes);
        }
        int length = 0;
        for (byte[] data : dataList) {
            length += data.length;
        }
        byte[] realData = new byte[length];
        int dstPos = 0;
        for (byte[] data : dataList) {
            /**
             * src：源数组；srcPos：源数组要复制的起始位置；dest：目的数组；pos：目的数组放置的起始位置；length：复制的长度。
             * 注意：src and dest都必须是同类型或者可以进行转换类型的数组．
             */
            System.arraycopy(data, 0, realData, dstPos, data.length);
            dstPos += data.length;
        }
        return realData;
    }

    /**
     * Convert hex string to byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Upper-casing lets the lowercase digits from Integer.toHexString resolve, so "5a00" gives
        // {0x5A, 0x00}; an odd trailing character is dropped because the length is halved.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) hexStr.indexOf(c);
    }

    /**
     * 从网络地址读取图片
     */
    public static Bitmap imageSizeCompress(Context context, String urlPath) {
        // Does blocking network reads on the calling thread and decodes the second opened stream
        // with default options. Any exception is logged and gives null, and both streams are
        // closed in finally.
        InputStream in = null;
        InputStream in2 = null;
        URL url = null;
        try {
            url = new URL(urlPath);
            in = url.openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            in2 = url.openStream();
            return BitmapFactory.decodeStream(in2, null, options);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (in2 != null) {
                    in2.close();
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        return null;
    }

    /**
     * 获取保存文件的根目录
     */
    public static String getFileCachePath(Context context) {
        // Climbs at least one level from the app's external files directory until the path no
        // longer contains "/Android", so .../0/Android/data/app/files ends at .../0. Returns ""
        // when the context is empty or no external directory exists.
        if (!EmptyUtils.isEmpty(context)) {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                return "";
            }
            do {
                file = file.getParentFile();
            } while (file.getAbsolutePath().contains("/Android"));

            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 保存二维码图片
     */
    public static String saveBitmap(Context context, Bitmap bmp, String bitmapName) {
        // Writes the bitmap as PNG into the directory from Constant, creating it if needed, and
        // returns the file's absolute path; a null directory or any exception gives "". PNG
        // ignores the quality value 100.
        try {
            String sdCardPath = Constant.BAKE_MODE_QR_CODE_SHOP_ORDER_ID_BITMAP_DIR;
            if (sdCardPath == null) {
                return "";
            }

            File dirs = new File(sdCardPath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

            File file = new File(sdCardPath, bitmapName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "";
    }

    /**
     * Prefers the root from getFileCachePath and falls back to internal files storage. Only if
     * both are blank does it show a toast and return null; otherwise it returns the root plus a
     * fixed qr subfolder ending in a slash.
     */
    public static String getQrCodeFileSavePath(Context context) {
        String fileSavePath = PrintUtil.getFileCachePath(context);
        if (fileSavePath.trim().isEmpty()) {
            fileSavePath = context.getFilesDir().getAbsolutePath();
        }
        if (fileSavePath.trim().isEmpty()) {
            CustomToast.showShortToastSafe(context, "二维码存储地址异常!");
            return null;
        } else {
            return fileSavePath + "/acmeprint/qr/";
        }
    }

}
