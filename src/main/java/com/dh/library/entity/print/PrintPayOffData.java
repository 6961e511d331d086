/*
 * Holds one payment line of a bill with every amount kept as text, and moves its seven strings
 * through a Parcel in declaration order.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintPayOffData implements Parcelable {
    /**
     * Change, PayValue, balance and receivable are strings, so no rounding happens here; any
     * arithmetic on them must parse the text first.
     */
    public String	OrderID;            //账单号
    public String	Payway;             //付款方式
    public String	CurrencyName;       //付款方式的币种
    public String	Change;             //找零
    public String	PayValue;           //原币值
    public String	balance;            //剩余金额
    public String	receivable;         //应收金额

    public PrintPayOffData() {
    }

    /**
     * The read order matches writeToParcel field for field; a null written for any field reads
     * back as null.
     */
    protected PrintPayOffData(Parcel in) {
        OrderID       = in.readString();
        Payway        = in.readString();
        CurrencyName  = in.readString();
        Change        = in.readString();
        PayValue      = in.readString();
        balance       = in.readString();
        receivable    = in.readString();

    }

    public static final Creator<PrintPayOffData> CREATOR = new Creator<PrintPayOffData>() {
        @Override
        public PrintPayOffData createFromParcel(Parcel in) {
            return new PrintPayOffData(in);
        }

        @Override
        public PrintPayOffData[] newArray(int size) {
            return new PrintPayOffData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(Payway);
        dest.writeString(CurrencyName);
        dest.writeString(Change);
        dest.writeString(PayValue);
        dest.writeString(balance);
        dest.writeString(receivable);
    }
}
