/*
 * Response of terminalMachineNewLogin: the shop's identity strings, integer product switches, the
 * offline-day limit and an array of TerminalMachineShopSer entries. Parceling writes the four
 * strings, then the nine ints, then the typed array. The constructor reads them back in the same
 * order, so the two lists must stay aligned.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalMachineData implements Parcelable {


    /**
     总部企业id
     */

    public String shopId;

    /**
     * 企业名称
     */
    public String shopName;

    public String message;

    /**
     * erpnumber
     */
    public String erpNumber;

    /**
     * 开启云端的产品
     */
    public int openCloud;

    /**
     * 离线模式的产品
     * 0 关闭 1 开启 2 产品未开通
     */
    public int openMini;

    /**
     * 开启出单宝的产品
     */
    public int openBill;

    /**
     * 开启简装柜的产品
     */
    public int openJzg;

    /**
     * 开启crm的产品
     */
    public int openCrm;

    /**
     * 开启微信的产品
     */
    public int openWx;

    /**
     * 开启外卖的产品
     */
    public int openWm;

    /**
     * 开启k3的产品
     */
    public int openK3;

    /**
     * 离线最多天数
     */
    public int maxOffLine;

    /**
     * Parceled with writeTypedArray and createTypedArray, so each element is rebuilt by
     * TerminalMachineShopSer.CREATOR. A null array is read back as null.
     */
    public TerminalMachineShopSer[] sers;

    /**
     * Strings come first (shopId, shopName, message, erpNumber), then ints from openCloud through
     * maxOffLine. Reading an int where a string was written breaks every later field.
     */
    protected TerminalMachineData(Parcel in) {
        shopId = in.readString();
        shopName = in.readString();
        message = in.readString();
        erpNumber = in.readString();
        openCloud = in.readInt();
        openMini = in.readInt();
        openBill = in.readInt();
        openJzg = in.readInt();
        openCrm = in.readInt();
        openWx = in.readInt();
        openWm = in.readInt();
        openK3 = in.readInt();
        maxOffLine = in.readInt();
        // Reads the element count that writeTypedArray stored, then rebuilds each element with the
        // given CREATOR.
        sers = in.createTypedArray(TerminalMachineShopSer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(message);
        dest.writeString(erpNumber);
        dest.writeInt(openCloud);
        dest.writeInt(openMini);
        dest.writeInt(openBill);
        dest.writeInt(openJzg);
        dest.writeInt(openCrm);
        dest.writeInt(openWx);
        dest.writeInt(openWm);
        dest.writeInt(openK3);
        dest.writeInt(maxOffLine);
        // Writes the array length followed by each element's own writeToParcel output.
        dest.writeTypedArray(sers, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TerminalMachineData> CREATOR = new Creator<TerminalMachineData>() {
        @Override
        public TerminalMachineData createFromParcel(Parcel in) {
            return new TerminalMachineData(in);
        }

        @Override
        public TerminalMachineData[] newArray(int size) {
            return new TerminalMachineData[size];
        }
    };
}
