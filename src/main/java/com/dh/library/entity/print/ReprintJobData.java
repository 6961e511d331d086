/*
 * Bundles what one reprint job can carry so the whole job crosses component boundaries as one
 * Parcelable: three flags, an order with its details, refund details and payments, a takeout
 * order, handover data, a PrintData and a raw byte payload. Writing and reading follow one shared
 * order. Nested objects are rebuilt through their own CREATORs or their declared class loaders.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.ReTOOrder;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.takeout.TOOrder;

import java.util.List;

public class ReprintJobData implements Parcelable {
    /*是否循环打印*/
    public boolean isCycle;
    /*是否给顾客打印结账单*/
    public boolean isCustomer;

    public boolean isPrintSecure;

    /**
     * refundMemo and reTOOrder are not parcelled, so both are null on an object rebuilt through
     * CREATOR even if the sender set them.
     */
    public String refundMemo;
    /*外卖-->订单数据*/
    public ReTOOrder reTOOrder;

    public TOOrder toOrder;
    /*普通订单*/
    public ReOrder reOrder;
    public List<ReDetail> reDetails;
    /*退菜数据*/
    public List<ReDetailDel> refundDetails;
    public List<RePay> rePays;

    public HandoverData onlineHandover;

    public PrintData printData;

    /*云拼打印*/
    public byte[] printByteData;

    /**
     * Each readParcelable call uses the declared type's class loader and returns null where the
     * sender wrote null, and createByteArray does the same for a null printByteData. The read
     * order must match writeToParcel exactly.
     */
    protected ReprintJobData(Parcel in) {
        isCycle = in.readByte() != 0;
        isCustomer = in.readByte() != 0;
        isPrintSecure = in.readByte() != 0;
        toOrder = in.readParcelable(TOOrder.class.getClassLoader());
        reOrder = in.readParcelable(ReOrder.class.getClassLoader());
        reDetails = in.createTypedArrayList(ReDetail.CREATOR);
        refundDetails = in.createTypedArrayList(ReDetailDel.CREATOR);
        rePays = in.createTypedArrayList(RePay.CREATOR);
        onlineHandover = in.readParcelable(HandoverData.class.getClassLoader());
        printData = in.readParcelable(PrintData.class.getClassLoader());
        printByteData = in.createByteArray();
    }

    public ReprintJobData() {

    }

    public static final Creator<ReprintJobData> CREATOR = new Creator<ReprintJobData>() {
        @Override
        public ReprintJobData createFromParcel(Parcel in) {
            return new ReprintJobData(in);
        }

        @Override
        public ReprintJobData[] newArray(int size) {
            return new ReprintJobData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three flags go out as single bytes in the same order the constructor reads them
        // back.
        dest.writeByte((byte) (isCycle ? 1 : 0));
        dest.writeByte((byte) (isCustomer ? 1 : 0));
        dest.writeByte((byte) (isPrintSecure ? 1 : 0));
        dest.writeParcelable(toOrder, flags);
        dest.writeParcelable(reOrder, flags);
        dest.writeTypedList(reDetails);
        dest.writeTypedList(refundDetails);
        dest.writeTypedList(rePays);
        dest.writeParcelable(onlineHandover, flags);
        dest.writeParcelable(printData, flags);
        dest.writeByteArray(printByteData);
    }
}
