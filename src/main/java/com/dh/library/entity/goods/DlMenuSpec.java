/*
 * Holds one menu item's spec as four strings. It moves between Android components as a Parcelable
 * and can be flattened into a string array, where null or empty fields become "".
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

public class DlMenuSpec implements Parcelable {
    public String menuId;
    public String price;
    public String vPrice;
    public String unit;

    public DlMenuSpec() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: menuId, price, vPrice, unit.
     * Reordering either side shifts every value into the wrong field.
     */
    protected DlMenuSpec(Parcel in) {
        menuId = in.readString();
        price = in.readString();
        vPrice = in.readString();
        unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(price);
        dest.writeString(vPrice);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlMenuSpec> CREATOR = new Creator<DlMenuSpec>() {
        @Override
        public DlMenuSpec createFromParcel(Parcel in) {
            return new DlMenuSpec(in);
        }

        @Override
        public DlMenuSpec[] newArray(int size) {
            return new DlMenuSpec[size];
        }
    };

    /**
     * Returns the fields in that same fixed order, each passed through nullValue. For example,
     * price null with the others set gives {menuId, "", vPrice, unit}.
     */
    public String[] getValues() {
        String[] values = {
                nullValue(menuId),
                nullValue(price),
                nullValue(vPrice),
                nullValue(unit)
        };
        return values;
    }

    /**
     * EmptyUtils.isEmpty treats both null and a zero-length string as empty, so either comes back
     * as "" and a non-empty value is returned unchanged.
     */
    private String nullValue(String value) {
        return EmptyUtils.isEmpty(value) ? "" : value;
    }
}
