/*
 * Logs USB device insertions and removals and reports each one to a single registered listener.
 * Only the attach and detach actions are handled and all other intents are ignored. The listener
 * is told only that something changed, not which device or in which direction.
 */
package com.dh.library.printer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.orhanobut.logger.Logger;

/**
 * Desc: 监听USB设备插入、拔出的广播接收器
 */
public class USBBroadcastReceiver extends BroadcastReceiver {

    private OnUsbDeviceAttachListener onUsbDeviceAttachListener;

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setUsbDeviceAttAchListener(OnUsbDeviceAttachListener onUsbDeviceAttachListener) {
        this.onUsbDeviceAttachListener = onUsbDeviceAttachListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            Logger.i(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) ? "USB设备已插入" : "USB设备已拔出");
            // With no listener set, the change is only logged.
            if (onUsbDeviceAttachListener != null) {
                onUsbDeviceAttachListener.usbDeviceChanged();
            }
        }
    }

    public interface OnUsbDeviceAttachListener {
        void usbDeviceChanged();
    }
}
