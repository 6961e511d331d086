/*
 * Pairs a long id with an scId and scName. It is carried inside Printer.stcas through parcels and,
 * as JSON, into database values.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class Stca implements Parcelable {

    /**
     * id : 10012
     * scId : 10013
     * scName : 票证1
     */

    public long id;
    public long scId;
    public String scName;

    public Stca() {

    }

    /**
     * Reads the two longs before the name, matching writeToParcel. Changing a field's type on one
     * side alone would misalign every value after it.
     */
    protected Stca(Parcel in) {
        id = in.readLong();
        scId = in.readLong();
        scName = in.readString();
    }

    public static final Creator<Stca> CREATOR = new Creator<Stca>() {
        @Override
        public Stca createFromParcel(Parcel in) {
            return new Stca(in);
        }

        @Override
        public Stca[] newArray(int size) {
            return new Stca[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(scId);
        dest.writeString(scName);
    }
}
