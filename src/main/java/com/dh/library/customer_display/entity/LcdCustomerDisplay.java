/*
 * Drives an LCD customer display through CustomerDisplay, showing three labelled amount lines:
 * index 0 for payment, 1 for the amount received and 2 for change. The lines array holds the
 * current text; a setter rewrites one entry through addSpaceLecText, and setShowInfo then redraws
 * every line. Each method that opens the device opens it lazily when dsp is null and closes it in
 * finally, so the handle does not stay open between calls. Failures are printed and shown as a
 * toast. displayImage turns a small asset bitmap into a 1024-byte monochrome buffer for the
 * device.
 */
package com.dh.library.customer_display.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;
import com.posin.device.CustomerDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LcdCustomerDisplay implements DisplayInterface {
    /**
     * The volatile field backs the double-checked locking in getInstance.
     */
    private static volatile LcdCustomerDisplay lcdCustomerDisplay;
    private CustomerDisplay dsp = null;
    private Context context;
    /**
     * initialLines is the reset template and is only read; lines is the working copy, each entry
     * being a label followed by a right-aligned value.
     */
    private String[] initialLines = new String[]{"消费总额:     0.0", "实收金额:     0.0", "找回金额:     0.0"};
    private String[] lines = new String[]{"消费总额:     0.0", "实收金额:     0.0", "找回金额:     0.0"};

    private LcdCustomerDisplay(Context context) throws Throwable {
        this.context = context;
    }

    /**
     * Double-checked locking keeps the Context passed on the first call; later calls ignore their
     * argument.
     */
    public static LcdCustomerDisplay getInstance(Context context) throws Throwable {
        if (lcdCustomerDisplay == null) {
            synchronized (LcdCustomerDisplay.class) {
                if (lcdCustomerDisplay == null) {
                    lcdCustomerDisplay = new LcdCustomerDisplay(context);
                }
            }
        }
        return lcdCustomerDisplay;
    }


    /**
     * Nulls the handle so that the next operation reopens the device; with no open handle the call
     * does nothing.
     */
    @Override
    public void close() {
        if (dsp != null) {
            dsp.close();
            dsp = null;
        }
    }

    @Override
    public void clear() throws IOException {
        if (dsp != null) {
            dsp.clear();
        }
    }

    @Override
    public void reset() throws IOException {
        try {
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            // Copies the array with clone so that later edits to lines leave the template
            // unchanged.
            lines = initialLines.clone();
            setShowInfo(initialLines);
            // setShowInfo closes the device in its finally block, which leaves dsp null here, so
            // it must be reopened before dsp.reset(); the outer finally then closes it again.
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.reset();
        } catch (Throwable throwable) {
            ExceptionUtil.pST(throwable);
            showError(throwable.getMessage());
        } finally {
            close();
        }
    }

    @Override
    public void setADs(List adsUrl) {
        // TODO 广告暂不支持
    }

    @Override
    public void setList(List list) {
        // TODO 清单列表暂不支持
    }

    @Override
    public void setPayment(String payment) throws IOException {
        // setLecDspText ignores a null or blank value, which leaves the line as it was.
        setLecDspText(0, payment);
    }

    @Override
    public void setRealPayment(String realPayment) throws IOException {
        setLecDspText(1, realPayment);
    }

    @Override
    public void setChangeFee(String changeFee) throws IOException {
        setLecDspText(2, changeFee);
    }

    @Override
    public void setTotalFee(String totalFee) throws IOException {
        // TODO总金额显示暂未支持
    }


    @Override
    public void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException {
        // Updates both lines and redraws once, instead of twice as the two separate setters would.
        setLecDspText(new int[]{1, 2}, new String[]{realPayment, changeFee});
    }


    /**
     * Clears the screen and writes lines[i] at row i, column 0, so the array index is the display
     * row. A failure is printed and toasted, and the device is closed in every case.
     */
    public void setShowInfo(String[] lines) {
        try {
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.clear();
            for (int i = 0; i < lines.length; i++) {
                dsp.setCursorPos(i, 0);
                dsp.write(lines[i]);
            }
        } catch (Throwable throwable) {
            ExceptionUtil.pST(throwable);
            showError(throwable.getMessage());

        } finally {
            close();
        }
    }


    public void setBackLight() {
        try {
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            // Reads the current backlight state and writes its inverse, so each call toggles the
            // backlight.
            boolean backlight = dsp.getBacklight();
            dsp.setBacklight(!backlight);
        } catch (Throwable throwable) {
            ExceptionUtil.pST(throwable);
            showError(throwable.getMessage());
        } finally {
            close();
        }
    }


    public void setLecText(String lecText) {
        try {
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.write(lecText);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            showError(throwable.getMessage());
        } finally {
            close();
        }
    }


    /**
     * A value of "0" becomes "0.0" to match the initial text, and flags outside 0..2 do nothing.
     * Example: flag 1 with "12.5" yields the label "实收金额:", then 8 − 4 = 4 spaces, then "12.5".
     */
    public void setLecDspText(int flag, String lecDspText) {
        if (lecDspText == null || lecDspText.trim().isEmpty()) {
            return;
        }
        if (lecDspText.equalsIgnoreCase("0")) {
            lecDspText = "0.0";
        }

        StringBuilder stringBuilder = new StringBuilder();
        switch (flag) {
            case 0:
                stringBuilder.append("消费总额:");
                addSpaceLecText(flag, lecDspText, stringBuilder);
                setShowInfo(lines);
                break;
            case 1:
                stringBuilder.append("实收金额:");
                addSpaceLecText(flag, lecDspText, stringBuilder);
                setShowInfo(lines);
                break;
            case 2:
                stringBuilder.append("找回金额:");
                addSpaceLecText(flag, lecDspText, stringBuilder);
                setShowInfo(lines);
                break;
        }
    }

    /**
     * Pairs flags[i] with lecDspText[i] by index, so flags needs at least as many entries as there
     * are texts. Each text is used as given, and the "0" to "0.0" replacement writes into the
     * caller's array. All lines are redrawn once, after the loop.
     */
    public void setLecDspText(int[] flags, String[] lecDspText) {
        if (lecDspText == null || lecDspText.length == 0 || flags == null || flags.length == 0) {
            return;
        }
        for (int i = 0; i < lecDspText.length; i++) {
            if (lecDspText[i].equalsIgnoreCase("0")) {
                lecDspText[i] = "0.0";
            }
            StringBuilder stringBuilder = new StringBuilder();
            switch (flags[i]) {
                case 0:
                    stringBuilder.append("消费总额:");
                    addSpaceLecText(flags[i], lecDspText[i], stringBuilder);
                    break;
                case 1:
                    stringBuilder.append("实收金额:");
                    addSpaceLecText(flags[i], lecDspText[i], stringBuilder);
                    break;
                case 2:
                    stringBuilder.append("找回金额:");
                    addSpaceLecText(flags[i], lecDspText[i], stringBuilder);
                    break;
            }
        }
        setShowInfo(lines);
    }

    /**
     * Right-aligns the value in an 8-character field by padding with 8 − length spaces, so "0.0"
     * gets 5. A value of 8 or more characters gets no padding and is not cut. The result is stored
     * only when flag is a valid index into lines.
     */
    private void addSpaceLecText(int flag, String lecDspText, StringBuilder stringBuilder) {
        for (int i = 0; i < 8 - lecDspText.length(); i++) {
            stringBuilder.append(" ");
        }
        stringBuilder.append(lecDspText);
        if (flag >= 0 && lines != null && lines.length != 0 && flag <= lines.length - 1) {
            lines[flag] = stringBuilder.toString();
        }
    }


    /**
     * Shows a toast and returns if the asset could not be loaded or the buffer is not 1024 bytes;
     * otherwise the device is cleared before the image is sent.
     */
    public void displayImage(String fileName) {
        byte[] bmp = null;
        try {
            bmp = loadBmp(fileName);
        } catch (IOException ex) {
            ExceptionUtil.pST(ex);
        }

        if (bmp == null) {
            showMsg("错误", "无法加载" + fileName, false);
            return;
        }

        if (bmp.length != 1024) {
            showMsg("错误", "buffer数据不完整", false);
            return;
        }
        try {
            if (dsp == null) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.clear();
            dsp.displayImage(bmp);
        } catch (Throwable throwable) {
            ExceptionUtil.pST(throwable);
        } finally {
            close();
        }
    }

    /**
     * Builds a 1-bit 128×64 buffer of 16 bytes per row × 64 rows = 1024 bytes, with the leftmost
     * pixel in the most significant bit. Example: pixel x=10, y=2 goes to index 2×16 + 10/8 = 33
     * with mask 128 >> 2 = 32. A larger image returns null; a smaller one sits at the top left and
     * the rest stays blank.
     */
    public byte[] loadBmp(String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= 128 && height <= 64) {
            byte[] ret = new byte[1024];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // getPixel returns ARGB, so the low byte is the blue channel; a value below
                    // 128 counts as dark and sets the bit.
                    int rgbValue = bitmap.getPixel(j, i) & 0xFF;
                    if (rgbValue < 128) {
                        int index = i * 16 + j / 8;
                        int bitmask = 128 >> (j % 8);
                        ret[index] |= bitmask;
                    }
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Passes true, so showing the error also closes the device.
     */
    private void showError(String message) {
        showMsg("错误", message, true);
    }


    /**
     * 显示消息（并关闭客显）
     *
     * @param title          标题
     * @param message        显示内容
     * @param finishActivity 是否关闭客显
     */
    private void showMsg(String title, String message, boolean finishActivity) {
        CustomToast.showShortToastSafe(context, message);
        if (finishActivity) {
            close();
        }
    }


}
