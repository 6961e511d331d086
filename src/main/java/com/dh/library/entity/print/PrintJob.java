/*
 * Records one print job: the printer, the order, whether it connected and printed, reprint
 * settings, timestamps, and the order's amount and payment. It moves through a Parcel with the two
 * decimals appended last as nullable text. toString renders the fields as comma-separated
 * name=value pairs, quoting text values after passing them through
 * DBSqlStringUtil.escapeQuotation.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.database.DBSqlStringUtil;

import java.math.BigDecimal;

public class PrintJob implements Parcelable {
    public int    id;
    public int    jobId;        //打印任务
    public int    printerId;    //打印机Id
    public String printerName;  //打印机名称
    public String orderId;      //账单号
    /**
     * orderAmount and orderPayment may be null; unlike STOrders, the parcel code checks for null
     * before calling toString.
     */
    public BigDecimal orderAmount;//账单金额
    public BigDecimal orderPayment;//账单实收
    public int    addNum;       //账单追加次数
    public boolean isConnect;   //当前连接
    public boolean isPrint;     //是否打印成功
    public int    jobType;      //打印类型
    public int    ticketType;   //小票类型
    public int    reprintPos;   //补打位置
    public String reprintReason;//补打原因
    public String reprintData;
    public int    reprintNum;   //补打次数
    public int    reprintType;  //默认补次
    public int    repNumLimit;  //补次上限
    public int    repTimeLimit; //补时上限
    public int    orderStatus;  //账单状态
    public String createTime;   //创建时间
    public String printTime;    //打印时间
    public String memo;

    public PrintJob() {
    }

    /**
     * The read order differs from the declaration order: ticketType comes before jobType, and
     * orderStatus follows memo. It must mirror writeToParcel exactly.
     */
    protected PrintJob(Parcel in) {
        id            = in.readInt();
        jobId         = in.readInt();
        printerId     = in.readInt();
        printerName   = in.readString();
        orderId       = in.readString();
        addNum        = in.readInt();
        // Each boolean is one byte, read back as true for any non-zero value.
        isConnect     = in.readByte() != 0;
        isPrint       = in.readByte() != 0;
        ticketType    = in.readInt();
        jobType       = in.readInt();
        reprintPos    = in.readInt();
        reprintReason = in.readString();
        reprintData   = in.readString();
        reprintNum    = in.readInt();
        reprintType   = in.readInt();
        repNumLimit   = in.readInt();
        repTimeLimit  = in.readInt();
        createTime    = in.readString();
        printTime     = in.readString();
        memo          = in.readString();
        orderStatus   = in.readInt();
        // orderAmount and orderPayment are written as text, or as null when unset.
        // The text form keeps the scale.
        String amount = in.readString();
        orderAmount   = amount == null ? null : new BigDecimal(amount);
        String payment = in.readString();
        orderPayment  = payment == null ? null : new BigDecimal(payment);
    }

    public static final Creator<PrintJob> CREATOR = new Creator<PrintJob>() {
        @Override
        public PrintJob createFromParcel(Parcel in) {
            return new PrintJob(in);
        }

        @Override
        public PrintJob[] newArray(int size) {
            return new PrintJob[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must go into the same slot here and in the Parcel constructor; placing it
     * before the two decimals would shift where they are read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(jobId);
        dest.writeInt(printerId);
        dest.writeString(printerName);
        dest.writeString(orderId);
        dest.writeInt(addNum);
        dest.writeByte((byte) (isConnect ? 1 : 0));
        dest.writeByte((byte) (isPrint ? 1 : 0));
        dest.writeInt(ticketType);
        dest.writeInt(jobType);
        dest.writeInt(reprintPos);
        dest.writeString(reprintReason);
        dest.writeString(reprintData);
        dest.writeInt(reprintNum);
        dest.writeInt(reprintType);
        dest.writeInt(repNumLimit);
        dest.writeInt(repTimeLimit);
        dest.writeString(createTime);
        dest.writeString(printTime);
        dest.writeString(memo);
        dest.writeInt(orderStatus);
        // A null decimal is written as a null string, which readString returns as null, so null
        // survives the round trip.
        dest.writeString(orderAmount == null ? null : orderAmount.toString());
        dest.writeString(orderPayment == null ? null : orderPayment.toString());
    }

    /**
     * Booleans print as 1 or 0; for example, isConnect true gives "isConnect=1". orderStatus,
     * orderAmount and orderPayment are left out of the text.
     */
    @Override
    public String toString() {
        // reprintReason is passed as empty text whenever isPrint is true, so a printed job shows
        // no reason even if one is set.
        return "id=" + id +
                ", jobId=" + jobId +
                ", printerId=" + printerId +
                ", printerName='" + DBSqlStringUtil.escapeQuotation(printerName, "'") + '\'' +
                ", orderId='" + DBSqlStringUtil.escapeQuotation(orderId, "'") + '\'' +
                ", addNum=" + addNum +
                ", isConnect=" + (isConnect ? 1 : 0) +
                ", isPrint=" + (isPrint ? 1 : 0) +
                ", jobType=" + jobType +
                ", ticketType=" + ticketType +
                ", reprintPos=" + reprintPos +
                ", reprintReason='" + DBSqlStringUtil.escapeQuotation(isPrint ? "" : reprintReason, "'") + '\'' +
                ", reprintData='" + DBSqlStringUtil.escapeQuotation(reprintData, "'") + '\'' +
                ", reprintNum=" + reprintNum +
                ", reprintType=" + reprintType +
                ", repNumLimit=" + repNumLimit +
                ", repTimeLimit=" + repTimeLimit +
                ", createTime='" + DBSqlStringUtil.escapeQuotation(createTime, "'") + '\'' +
                ", printTime='" + DBSqlStringUtil.escapeQuotation(printTime, "'") + '\'' +
                ", memo='" + DBSqlStringUtil.escapeQuotation(memo, "'") + '\'';
    }
}
