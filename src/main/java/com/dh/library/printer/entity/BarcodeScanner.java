/*
 * Holds the four numbers from one USB device listing line and carries them between Android
 * components through a Parcel. The string constructor parses a line of the form shown on bus. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeScanner implements Parcelable {

    /**
     * bus=3 VID=1010 PID=5115 version=2764
     */
    public int bus;
    public int VID;
    public int PID;
    public int version;

    public BarcodeScanner() {
    }

    /**
     * Splits on single spaces and reads the first four tokens by position, taking the text after
     * the first '=' as hex; "VID=1010" gives 0x1010 = 4112. Fewer than four tokens throws
     * ArrayIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
     */
    public BarcodeScanner(String lsusb) {
        this();
        String[] split = lsusb.split(" ");
        this.bus = formatting(split[0].substring(split[0].indexOf("=") + 1));
        this.VID = formatting(split[1].substring(split[1].indexOf("=") + 1));
        this.PID = formatting(split[2].substring(split[2].indexOf("=") + 1));
        this.version = formatting(split[3].substring(split[3].indexOf("=") + 1));
    }

    /**
     * Reads in the exact order writeToParcel writes: bus, VID, PID, version.
     */
    public BarcodeScanner(Parcel in) {
        this.bus = in.readInt();
        this.VID = in.readInt();
        this.PID = in.readInt();
        this.version = in.readInt();
    }

    public static final Creator<BarcodeScanner> CREATOR = new Creator<BarcodeScanner>() {
        @Override
        public BarcodeScanner createFromParcel(Parcel in) {
            return new BarcodeScanner(in);
        }

        @Override
        public BarcodeScanner[] newArray(int size) {
            return new BarcodeScanner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bus);
        dest.writeInt(this.VID);
        dest.writeInt(this.PID);
        dest.writeInt(this.version);
    }

    /**
     * Radix 16, so "10" becomes 16, not 10.
     */
    private int formatting(String value) {
        return Integer.parseInt(value, 16);
    }

}
