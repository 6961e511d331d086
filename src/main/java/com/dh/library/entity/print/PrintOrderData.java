/*
 * Carries an order's header values as strings, together with three PrintDetailData arrays: detail,
 * cancelDetail and urgeDetail. Everything crosses a Parcel as strings and typed arrays. Each array
 * element is written through PrintDetailData's own writeToParcel and rebuilt through its CREATOR.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintOrderData implements Parcelable {
    /**
     * Amounts, counts and flags such as Amount, PeopleNum and IsPayoff are text, not numbers or
     * booleans, so whatever format the filler used is printed unchanged.
     */
    public String   OrderID;
    public String   ORCD;
    public String   OrderDateTime;
    public String   AddNum;
    public String   Amount;
    public String   FactAmount;
    public String   IsPayoff;
    public String   addfee;
    public String   Describe;
    public String   PalmID;
    public String   Discount;
    public String   DirectDSAmount;
    public String   dsamount;
    public String   POSID;
    public String   UserName;
    public String   Waiter;
    public String   PeopleNum;
    public String   discountAmount;
    public String   notDiscountAmount;
    public String   cancelDetailAmount;
    /**
     * Any of these arrays may be null: writeTypedArray records that, and createTypedArray returns
     * null again.
     */
    public PrintDetailData[]   detail;
    public PrintDetailData[]   cancelDetail;
    public PrintDetailData[]   urgeDetail;

    public PrintOrderData() {
    }

    /**
     * The parcel order is not the declaration order: discountAmount, notDiscountAmount and
     * cancelDetailAmount follow POSID, and UserName, Waiter and PeopleNum come after them.
     * writeToParcel uses the same sequence, and the two must change together.
     */
    protected PrintOrderData(Parcel in) {
        OrderID             = in.readString();
        ORCD                = in.readString();
        OrderDateTime       = in.readString();
        AddNum              = in.readString();
        Amount              = in.readString();
        FactAmount          = in.readString();
        IsPayoff            = in.readString();
        addfee              = in.readString();
        Describe            = in.readString();
        PalmID              = in.readString();
        Discount            = in.readString();
        DirectDSAmount      = in.readString();
        dsamount            = in.readString();
        POSID               = in.readString();
        discountAmount      = in.readString();
        notDiscountAmount   = in.readString();
        cancelDetailAmount  = in.readString();
        UserName            = in.readString();
        Waiter              = in.readString();
        PeopleNum           = in.readString();
        // Arrays are rebuilt element by element through PrintDetailData.CREATOR, so
        // PrintDetailData's read and write orders must also agree.
        detail              = in.createTypedArray(PrintDetailData.CREATOR);
        cancelDetail        = in.createTypedArray(PrintDetailData.CREATOR);
        urgeDetail          = in.createTypedArray(PrintDetailData.CREATOR);
    }

    public static final Creator<PrintOrderData> CREATOR = new Creator<PrintOrderData>() {
        @Override
        public PrintOrderData createFromParcel(Parcel in) {
            return new PrintOrderData(in);
        }

        @Override
        public PrintOrderData[] newArray(int size) {
            return new PrintOrderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(ORCD);
        dest.writeString(OrderDateTime);
        dest.writeString(AddNum);
        dest.writeString(Amount);
        dest.writeString(FactAmount);
        dest.writeString(IsPayoff);
        dest.writeString(addfee);
        dest.writeString(Describe);
        dest.writeString(PalmID);
        dest.writeString(Discount);
        dest.writeString(DirectDSAmount);
        dest.writeString(dsamount);
        dest.writeString(POSID);
        dest.writeString(discountAmount);
        dest.writeString(notDiscountAmount);
        dest.writeString(cancelDetailAmount);
        dest.writeString(UserName);
        dest.writeString(Waiter);
        dest.writeString(PeopleNum);
        // flags is handed on to each element's writeToParcel.
        dest.writeTypedArray(detail, flags);
        dest.writeTypedArray(cancelDetail, flags);
        dest.writeTypedArray(urgeDetail, flags);
    }
}
