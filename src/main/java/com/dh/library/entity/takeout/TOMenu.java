/*
 * Holds one takeout menu line as strings, an array of DlCookMode entries and an int array, and
 * copies it through an Android Parcel so it can travel inside a TOOrder. The Parcel constructor
 * reads the 22 fields in the same order writeToParcel writes them, with the two arrays at fixed
 * positions in that sequence.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.goods.DlCookMode;

// 来自外卖
public class TOMenu implements Parcelable {
    public String addNum;
    public String num;
    public String menuId;
    public String describe;
    public String memo;
    public String discount;
    public String dsAmount;
    public String unit;
    public String mnty;
    /**
     * Parceled as a typed array through DlCookMode.CREATOR. A null array is written as length -1
     * and read back as null, not as an empty array.
     */
    public DlCookMode[] cookMode;
    public String price;
    public String name;
    public String menuName;
    public String amount;
    public String cateId;
    public String cateName;
    public String scna;
    public String scsn;
    public String scId;
    /**
     * Goes through writeIntArray and createIntArray, which likewise turn null into a -1 length and
     * back into null.
     */
    public int[] prId;
    public String tcCode;
    public String detailId;

    public TOMenu() {

    }

    /**
     * Strings, the cookMode array and the int array must be read with the matching Parcel call at
     * the matching position, since each call consumes a different amount of data.
     */
    protected TOMenu(Parcel in) {
        addNum = in.readString();
        num = in.readString();
        menuId = in.readString();
        describe = in.readString();
        memo = in.readString();
        discount = in.readString();
        dsAmount = in.readString();
        unit = in.readString();
        mnty = in.readString();
        // The nested array sits tenth in the sequence, between mnty and price, exactly where
        // writeToParcel puts it.
        cookMode = in.createTypedArray(DlCookMode.CREATOR);
        price = in.readString();
        name = in.readString();
        menuName = in.readString();
        amount = in.readString();
        cateId = in.readString();
        cateName = in.readString();
        scna = in.readString();
        scsn = in.readString();
        scId = in.readString();
        prId = in.createIntArray();
        tcCode = in.readString();
        detailId = in.readString();
    }

    public static final Creator<TOMenu> CREATOR = new Creator<TOMenu>() {
        @Override
        public TOMenu createFromParcel(Parcel in) {
            return new TOMenu(in);
        }

        @Override
        public TOMenu[] newArray(int size) {
            return new TOMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addNum);
        dest.writeString(num);
        dest.writeString(menuId);
        dest.writeString(describe);
        dest.writeString(memo);
        dest.writeString(discount);
        dest.writeString(dsAmount);
        dest.writeString(unit);
        dest.writeString(mnty);
        // Each element is written through DlCookMode's own writeToParcel, so a change to that
        // class's layout changes this one's too.
        dest.writeTypedArray(cookMode, flags);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(menuName);
        dest.writeString(amount);
        dest.writeString(cateId);
        dest.writeString(cateName);
        dest.writeString(scna);
        dest.writeString(scsn);
        dest.writeString(scId);
        dest.writeIntArray(prId);
        dest.writeString(tcCode);
        dest.writeString(detailId);
    }
}
