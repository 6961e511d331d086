/*
 * Links a plan to one printer by id, parcels both ints in order, and returns them as text aligned
 * with the sqlMGFields column names.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class PlanPrinter implements Parcelable {
    /**
     * The order matches getMGValues: plan_id pairs with planId and printer_id with printerId.
     */
    public static String[] sqlMGFields = {"plan_id", "printer_id"};
    public int     planId;     //方案Id
    public int     printerId;  //打印机Id

    public PlanPrinter() {
    }

    /**
     * Reads planId and then printerId, the same order writeToParcel uses.
     */
    protected PlanPrinter(Parcel in) {
        planId    = in.readInt();
        printerId = in.readInt();
    }

    public static final Creator<PlanPrinter> CREATOR = new Creator<PlanPrinter>() {
        @Override
        public PlanPrinter createFromParcel(Parcel in) {
            return new PlanPrinter(in);
        }

        @Override
        public PlanPrinter[] newArray(int size) {
            return new PlanPrinter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeInt(printerId);
    }

    public String[] getMGValues() {
        return new String[] {
            StringUtil.getValue(planId),
            StringUtil.getValue(printerId)
        };
    }
}
