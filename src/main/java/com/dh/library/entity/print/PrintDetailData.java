/*
 * Holds one detail line of an order for printing. Every value, including Price, Quantity and
 * Amount, is kept as a string, so it is passed on exactly as received. All twenty-one fields cross
 * a Parcel as strings in declaration order, and any field written as null reads back as null.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintDetailData implements Parcelable {
    /**
     * Numeric-looking fields such as Price, Quantity, TOrderNum and Amount are text; code that
     * calculates with them must parse them and handle null or empty values.
     */
    public String DetailID;
    public String OrderID;
    public String AddNum;
    public String CategoryID;
    public String Describe;
    public String Catname;
    public String MenuID;
    public String Menuname;
    public String Unit;
    public String Price;
    public String Quantity;
    public String TOrderNum;
    public String TCancelNum;
    public String Discount;
    public String PalmID;
    public String PosID;
    public String SCNA;
    public String Amount;

    /**
     * These three flags are written last in the parcel, after Amount.
     */
    public String Candiscount;//是否能打折
    public String IsDiscount;//是否起用折扣（未计算）
    public String newIsDiscount;//是否起用折扣

    public PrintDetailData() {
    }

    /**
     * Field order here is the wire format. It must stay identical to writeToParcel, because
     * strings carry no names and a swap would silently move values between fields.
     */
    protected PrintDetailData(Parcel in) {
        DetailID     = in.readString();
        OrderID      = in.readString();
        AddNum       = in.readString();
        CategoryID   = in.readString();
        Describe     = in.readString();
        Catname      = in.readString();
        MenuID       = in.readString();
        Menuname     = in.readString();
        Unit         = in.readString();
        Price        = in.readString();
        Quantity     = in.readString();
        TOrderNum    = in.readString();
        TCancelNum   = in.readString();
        Discount     = in.readString();
        PalmID       = in.readString();
        PosID        = in.readString();
        SCNA         = in.readString();
        Amount       = in.readString();
        Candiscount  = in.readString();
        IsDiscount   = in.readString();
        newIsDiscount= in.readString();
    }

    public static final Creator<PrintDetailData> CREATOR = new Creator<PrintDetailData>() {
        @Override
        public PrintDetailData createFromParcel(Parcel in) {
            return new PrintDetailData(in);
        }

        @Override
        public PrintDetailData[] newArray(int size) {
            return new PrintDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same twenty-one strings in the order the Parcel constructor reads them; flags
     * goes unused because no nested objects are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DetailID);
        dest.writeString(OrderID);
        dest.writeString(AddNum);
        dest.writeString(CategoryID);
        dest.writeString(Describe);
        dest.writeString(Catname);
        dest.writeString(MenuID);
        dest.writeString(Menuname);
        dest.writeString(Unit);
        dest.writeString(Price);
        dest.writeString(Quantity);
        dest.writeString(TOrderNum);
        dest.writeString(TCancelNum);
        dest.writeString(Discount);
        dest.writeString(PalmID);
        dest.writeString(PosID);
        dest.writeString(SCNA);
        dest.writeString(Amount);
        dest.writeString(Candiscount);
        dest.writeString(IsDiscount);
        dest.writeString(newIsDiscount);
    }
}
