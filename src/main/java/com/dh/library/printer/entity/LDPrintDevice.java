/*
 * Drives a printer reached through a bound Android service and turns its results into calls on the
 * app's printer and cash-box listeners. getInstance creates one shared instance, and connected
 * starts a bind that runs in the background. The ServiceConnection stores the remote LandiPrinter
 * handle in the printer field once the service is up. Each printing method with a body queues
 * items on that handle and calls startPrint with a result stub that forwards onFinish and onError
 * to the caller's listener. Calls made before the bind completes, or after the service drops, see
 * a null printer and report failure instead. disConnected unbinds and clears the stored instance,
 * so the next getInstance builds a fresh one.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.landi.print.service.LandiPrinter;
import com.landi.print.service.OnPrintResultListener;
import com.landi.print.service.PrintBinder;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联迪打印机
 *
 */

public class LDPrintDevice implements PrinterInterface {
    /**
     * Double-checked singleton; volatile lets other threads that read it outside the lock see the
     * fully built instance.
     */
    private static volatile LDPrintDevice ldPrintDevice;
    /**
     * Holds the last non-null listener passed to connected; both service callbacks report to it.
     */
    private PrinterConnectListener connectListener;
    /**
     * Remote printer handle, set only in onServiceConnected and cleared in onServiceDisconnected,
     * so it stays null until the bind completes.
     */
    private LandiPrinter printer;
    /**
     * Kept for the singleton's lifetime and used for binding, unbinding and reading assets.
     */
    private Context context;
    private String TAG = LDPrintDevice.class.getSimpleName();

    private LDPrintDevice(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument until disConnected clears it.
     */
    public static LDPrintDevice getInstance(Context context) {
        if (ldPrintDevice == null) {
            synchronized (LDPrintDevice.class) {
                if (ldPrintDevice == null) {
                    ldPrintDevice = new LDPrintDevice(context);
                }
            }
        }
        return ldPrintDevice;
    }

    /**
     * connectStart fires before binding, but success or failure arrives later through
     * connectService. A null listener leaves any earlier listener in place. The explicit package
     * is set because Android 5.0 and later reject implicit intents passed to bindService.
     */
    @Override
    public void connected(PrinterConnectListener listener) {
        if (listener != null) {
            this.connectListener = listener;
            connectListener.connectStart();
        }
        Intent intent = new Intent();
        intent.setAction("com.landi.print.service.landiprinterservice");
        intent.setPackage("com.landi.print.service");
        context.bindService(intent, connectService, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the singleton first, so a later getInstance call creates a new object that must call
     * connected again; this object's printer field is left as it is.
     */
    @Override
    public void disConnected() {
        if (ldPrintDevice != null) {
            ldPrintDevice = null;
        }
        if (connectService != null) {
            PrintBinder.unBindService(context, connectService);
        }
    }

    /**
     * Prints the built-in sample layout, not caller data.
     */
    @Override
    public void printTest(PrinterListener listener) {
        startPrint(listener);
    }

    @Override
    public void printTicket(byte[] printData, String memo, PrinterListener listener) {
        startPrint(printData, listener);
    }

    @Override
    public void printOrderingTicket(byte[] bytes, PrinterListener listener) {}

    /**
     * Unlike the other byte paths, an array that EmptyUtils treats as empty is rejected here with
     * its own message before anything reaches the printer.
     */
    @Override
    public void printSettleTicket(byte[] bytes, PrinterListener listener) {
        try {
            if (EmptyUtils.isEmpty(bytes)) {
                if (listener != null) {listener.printFailed("打印数据为空");}
            } else {startPrint(bytes, listener);}
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {listener.printFailed(StringUtil.getValue(e.getMessage()));}
        }
    }

    @Override
    public void printOrderRefund(byte[] bytes, PrinterListener listener) {}

    /**
     * No emptiness check here; the bytes go straight to the GBK text path.
     */
    @Override
    public void printHandoverBill(byte[] bytes, PrinterListener listener) {
        startPrint(bytes, listener);
    }

    @Override
    public void printOrderAdd(byte[] bytes, PrinterListener listener) {}

    /**
     * The bytes are decoded as GBK, queued as one text item and submitted. When no service is
     * bound, nothing is queued and the listener is told of failure.
     */
    private void startPrint(byte[] bytes, final PrinterListener listener) {
        try {
            // A null array makes new String throw inside the try, so the error reaches printFailed
            // instead of escaping.
            if (printer != null) {
                // The whole array is decoded as one GBK string and queued as a single text item,
                // so the bytes must be GBK-encoded text for Chinese characters to come out intact.
                String messageStr = new String(bytes, "GBK");
                printer.addText(messageStr, 0);
                // Queued items are sent only when startPrint is called; the stub passes the
                // outcome on to listener.
                printer.startPrint(newPrintResultListener(listener));
            } else if (listener != null) {listener.printFailed("打印机未连接");}
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {listener.printFailed(StringUtil.getValue(e.getMessage()));}
        }
    }

    /**
     * The bytes go through the same GBK text path as ticket data and are submitted at once. When
     * no service is bound, nothing is queued and the listener is told of failure.
     */
    @Override
    public void openCashBox(byte[] bytes, CashBoxListener listener) {
        try {
            if (printer != null) {
                String messageStr = new String(bytes, "GBK");
                printer.addText(messageStr, 0);
                // With a null listener the stub drops the printer's outcome, and success is
                // reported on the next line as soon as the job is submitted, not when the printer
                // finishes.
                printer.startPrint(newPrintResultListener(null));
                if (listener != null) {listener.openCashBoxSuccess();}
            } else if (listener != null) {listener.openCashBoxError("打印机未连接");}
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {listener.openCashBoxError(StringUtil.getValue(e.getMessage()));}
        }

    }

    /**
     * Builds a fixed sample page. printer is not null-checked, so before the service binds the
     * first getStatus call throws and the catch reports the exception message through printFailed.
     */
    private void startPrint(final PrinterListener listener) {
        try {
            // These three log lines are remote calls made before any formatting, so a dead service
            // fails here first.
            Log.d(TAG, "printer.getStatus():" + printer.getStatus());
            Log.d(TAG, "printer.exist():" + printer.exist());
            Log.d(TAG, "printer.getValidWidth():" + printer.getValidWidth());
            // Fonts, spacing and print format are set before the first text item is added; the
            // later lines repeat this pattern before each sized line.
            printer.setAscFormat(0, 3);
            printer.setHzFormat(0, 1);
            printer.setSpace(0, 0);
            printer.setPrintFormat(18688, 85);
            printer.addText("联迪 LANDI landi", 0);
            //添加混排文本
            addMixText();
            //添加一维条码
            Bundle bundle = new Bundle();
            bundle.putInt("unitWidth", 2);
            bundle.putInt("align", 2);
            bundle.putInt("codeHeight", 48);
            printer.addBarCode("12344578999", bundle);
            // A fresh Bundle keeps the barcode's unitWidth and codeHeight keys out of the QR
            // code's options.
            bundle = new Bundle();
            //添加二维码
            bundle.putInt("imageHeight", 240);
            bundle.putInt("align", 2);
            bundle.putInt("ecLevel", 0);
            printer.addQrCode("二维码123445", bundle);

            //添加图片
            addImage();
            // The underline start and end wrap only the middle-size line added between them.
            printer.startUnderline();

            printer.setHzFormat(0, 1);
            printer.setAscFormat(0, 3);
            printer.setSpace(0, 0);  // 设置横向与纵向间距
            printer.addText("中号字体 MIDDLE middle", 2);
            printer.endUnderline();
            printer.setHzFormat(4, 0);
            printer.setAscFormat(5, 2);
            printer.addText("大号字体 BIG big", 1);
            printer.setHzFormat(4, 1);
            printer.setAscFormat(5, 3);
            printer.addText("特大字体 Large large", 1);
            // Feed and cut are queued last so they follow all content; nothing prints until
            // startPrint below.
            printer.feedPix(60);
            printer.cutPaper();
            printer.startPrint(newPrintResultListener(listener));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (listener != null) {listener.printFailed(StringUtil.getValue(e.getMessage()));}
        }
    }

    /**
     * Passes the printer's result to the listener: onFinish as success, onError as failure with
     * the code's text.
     */
    private OnPrintResultListener.Stub newPrintResultListener(final PrinterListener listener) {
        return new OnPrintResultListener.Stub() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.printSucceed();
                }
            }

            // getErrorString turns errorCode into text; codes it does not list become its default
            // message.
            @Override
            public void onError(int errorCode) {
                if (listener != null) {
                    listener.printFailed(getErrorString(errorCode));
                }
            }
        };
    }

    /**
     * Queues the same bundled asset twice: once as bytes in memory, and once as a copy written to
     * external storage and added by path. Two asset streams are opened because toByteArray reads
     * the first one to its end. Any failure is only printed, so whatever was queued before it
     * stays in the job.
     */
    private void addImage() {
        InputStream assetStream = null, copyStream = null;
        FileOutputStream fileStream = null;
        try {
            assetStream = this.context.getAssets().open("pay.bmp");
            printer.addImageData(toByteArray(assetStream), 0);
            copyStream = this.context.getAssets().open("pay.bmp");
            // FileOutputStream truncates, so each call overwrites the same file.
            File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "testprint.bmp");
            fileStream = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = copyStream.read(buffer);
                // read returns -1 at end of stream; only len bytes are written because the last
                // chunk is usually short.
                if (len == -1)
                    break;
                fileStream.write(buffer, 0, len);
            }
            fileStream.flush();
            printer.addImagePath(imageFile.getPath(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so one failed close does not skip the others.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (copyStream != null) {
                try {
                    copyStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads until end of stream and returns everything read; the caller still owns input and must
     * close it. A 2500-byte asset might arrive as 1024, 1024 and 452 bytes, and writing exactly n
     * bytes each time keeps stale buffer content out of the result.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Builds one mixed-style line from two bundles: the first carries only text and so takes the
     * printer's defaults, while the second sets its own hzScale, hzSize, ascScale and ascSize.
     * Remote errors propagate to the caller's catch.
     */
    private void addMixText() throws Exception {
        List<Bundle> mixPrintItem = new ArrayList<>();
        Bundle textItem1 = new Bundle();
        textItem1.putString("text", "默认：");
        mixPrintItem.add(textItem1);
        Bundle textItem2 = new Bundle();
        textItem2.putString("text", "自定义 大号");
        textItem2.putInt("hzScale", 4);
        textItem2.putInt("hzSize", 0);
        textItem2.putInt("ascScale", 5);
        textItem2.putInt("ascSize", 3);
        mixPrintItem.add(textItem2);
        printer.addMixText(mixPrintItem, 0);
    }

    /**
     * Links the asynchronous bind to the app: on connect the binder is wrapped into the printer
     * handle, and on disconnect the handle is dropped and the device is torn down.
     */
    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "/// " + " onServiceConnected");
            // From here on the print methods reach the service; earlier calls saw null.
            printer = LandiPrinter.Stub.asInterface(service);
            if (connectListener != null) {connectListener.connectSucceed();}
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "/// " + " onServiceDisconnected");
            // Cleared before notifying, so a listener that prints at once takes the not-connected
            // path instead of using a dead handle.
            printer = null;
            if (connectListener != null) {connectListener.connectFailed("连接失败");}
            // Also unbinds and clears the singleton, so the next getInstance returns a new,
            // unbound object.
            disConnected();
        }
    };

    /**
     * Maps printer status codes to user-facing messages. The default branch returns the
     * unknown-error text for every unlisted code, and placing it first in the switch does not
     * change which case matches.
     */
    private String getErrorString(int status) {
        String str;
        switch (status) {
            default:
                str = "未知错误";
                break;
            case 251:
                str = "打印机芯故障";
                break;
            case 240:
                str = "缺纸，不能打印";
                break;
            case 243:
                str = "打印头过热";
                break;
            case 230:
                str = "打印机电源处于打开状态";
                break;
            case 225:
                str = "低压保护";
                break;
            case 226:
                str = "切纸刀不在原位";
                break;
            case 227:
                str = "低温保护或AD出错";
                break;
            case 246:
                str = "没有找到黑标";
                break;
            case 247:
                str = "打印机处于忙状态";
                break;
            case 248:
                str = "黑标探测器检测到黑色信号";
                break;
            case 245:
                str = "缓冲模式下所操作的位置超出范围";
                break;
            case 244:
                str = "纸张将要用尽，还允许打印";
                break;
            case 252:
                str = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;
            case 238:
                str = "卡纸";
                break;
            case 224:
                str = "打印头抬起";
                break;
            case 242:
                str = "硬件错误";
                break;
        }

        return str;
    }


}
