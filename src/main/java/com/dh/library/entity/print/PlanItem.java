/*
 * Holds one link between a plan and an item as three ints. It parcels them in declaration order
 * and exposes them as text for a row whose column names are in sqlMGFields.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class PlanItem implements Parcelable {
    /**
     * Column names in the same order that getMGValues returns its values; index i of one array
     * pairs with index i of the other.
     */
    public static String[] sqlMGFields = {"plan_id", "item_code", "item_type"};
    public int     planId;
    public int     itemCode;
    public int     itemType;

    public PlanItem() {
    }

    protected PlanItem(Parcel in) {
        planId   = in.readInt();
        itemCode = in.readInt();
        itemType = in.readInt();
    }

    public static final Creator<PlanItem> CREATOR = new Creator<PlanItem>() {
        @Override
        public PlanItem createFromParcel(Parcel in) {
            return new PlanItem(in);
        }

        @Override
        public PlanItem[] newArray(int size) {
            return new PlanItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeInt(itemCode);
        dest.writeInt(itemType);
    }

    /**
     * Each value goes through StringUtil.getValue. Adding a field means extending both arrays at
     * the same position to keep the pairs aligned.
     */
    public String[] getMGValues() {
        return new String[] {
            StringUtil.getValue(planId),
            StringUtil.getValue(itemCode),
            StringUtil.getValue(itemType)
        };
    }
}
