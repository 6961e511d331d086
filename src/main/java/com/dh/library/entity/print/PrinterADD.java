/*
 * Carries a printer record, including creator, timestamp and shop, brand, tenant and department id
 * fields, between Android components as a Parcelable. Unlike Printer, flags such as noWatch,
 * isBuzzer and isStop are plain ints. writeToParcel and the Parcel constructor share one field
 * order that differs from the declaration order. hallIds and stcaIds are typed as Object and are
 * left out of the parcel.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrinterADD implements Parcelable {

    /**
     * id : 0
     * name : 服务器app
     * status : 1
     * shopId : 10000
     * prnMemo : 1
     * printType : 0
     * noWatch : 0
     * partPrnNum : 0
     * midPrnNum : 0
     * fullPrnNum : 0
     * ipAddr : 192.168.88.225
     * port : 9100
     * portType : 1
     * prnName : H58 Printer
     * printStyle : 0
     * isBuzzer : 0
     * isStop : 0
     * jzprnNum : 0
     * xfprnNum : 0
     * tuiprnNum : 0
     * jjbprnNum : 0
     * wmjiePrnNum : 0
     * wmtuiPrnNum : 0
     * createMan : admin
     * delFlag : 0
     * brandId : 10000
     * tenantId : 10000
     * deptId : 10001
     * vercode : 0
     * cloudType : 0
     * prnCode : 0
     * prnKey : 0
     * hallIds : 0
     * stcaIds : 0
     */

    public int id;
    public String name;
    public int status;
    public String shopId;
    public int prnMemo;
    public int printType;
    public int noWatch;
    public int partPrnNum;
    public int midPrnNum;
    public int fullPrnNum;
    public String ipAddr;
    public String port;
    public int portType;
    public String prnName;
    public String macId;
    public int printStyle;
    public int isBuzzer;
    public int isStop;
    public int jzprnNum;
    public int xfprnNum;
    public int tuiprnNum;
    public int jjbprnNum;
    public int wmjiePrnNum;
    public int wmtuiPrnNum;
    public String createTime;
    public String updateTime;
    public String createMan;
    public String delFlag;
    public int brandId;
    public int tenantId;
    public int deptId;
    public int vercode;
    public int cloudType;
    public String prnCode;
    public String prnKey;
    /**
     * Neither hallIds nor stcaIds is written to the parcel, so both are null on a copy made
     * through CREATOR, whatever the sender held.
     */
    public Object hallIds;
    public Object stcaIds;

    public PrinterADD() {

    }

    /**
     * Must read in the exact order of writeToParcel, which is not the declaration order: shopId
     * follows delFlag and tenantId comes before brandId. A new field has to be placed by the write
     * sequence, not by where it is declared.
     */
    protected PrinterADD(Parcel in) {
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
        prnMemo = in.readInt();
        printType = in.readInt();
        noWatch = in.readInt();
        partPrnNum = in.readInt();
        midPrnNum = in.readInt();
        fullPrnNum = in.readInt();
        wmjiePrnNum = in.readInt();
        wmtuiPrnNum = in.readInt();
        jzprnNum = in.readInt();
        xfprnNum = in.readInt();
        tuiprnNum = in.readInt();
        jjbprnNum = in.readInt();
        ipAddr = in.readString();
        port = in.readString();
        portType = in.readInt();
        prnName = in.readString();
        macId = in.readString();
        printStyle = in.readInt();
        isBuzzer = in.readInt();
        isStop = in.readInt();
        createMan = in.readString();
        delFlag = in.readString();
        shopId = in.readString();
        tenantId = in.readInt();
        brandId = in.readInt();
        deptId = in.readInt();
        vercode = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        cloudType = in.readInt();
        prnCode = in.readString();
        prnKey = in.readString();
    }

    public static final Creator<PrinterADD> CREATOR = new Creator<PrinterADD>() {
        @Override
        public PrinterADD createFromParcel(Parcel in) {
            return new PrinterADD(in);
        }

        @Override
        public PrinterADD[] newArray(int size) {
            return new PrinterADD[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int flags such as prnMemo, noWatch, isBuzzer and isStop are written as full ints rather
        // than single bytes, so a value other than 0 or 1 survives the trip unchanged.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(prnMemo);
        dest.writeInt(printType);
        dest.writeInt(noWatch);
        dest.writeInt(partPrnNum);
        dest.writeInt(midPrnNum);
        dest.writeInt(fullPrnNum);
        dest.writeInt(wmjiePrnNum);
        dest.writeInt(wmtuiPrnNum);
        dest.writeInt(jzprnNum);
        dest.writeInt(xfprnNum);
        dest.writeInt(tuiprnNum);
        dest.writeInt(jjbprnNum);
        dest.writeString(ipAddr);
        dest.writeString(port);
        dest.writeInt(portType);
        dest.writeString(prnName);
        dest.writeString(macId);
        dest.writeInt(printStyle);
        dest.writeInt(isBuzzer);
        dest.writeInt(isStop);
        dest.writeString(createMan);
        dest.writeString(delFlag);
        dest.writeString(shopId);
        dest.writeInt(tenantId);
        dest.writeInt(brandId);
        dest.writeInt(deptId);
        dest.writeInt(vercode);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(cloudType);
        dest.writeString(prnCode);
        dest.writeString(prnKey);
    }
}
