/*
 * Holds paging options and a generic payload, and is the type of MRDModel's res field. Only
 * pageOptions goes into the Parcel; data is neither written nor read, so it keeps its default null
 * after unparceling.
 */
package com.dh.library.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResData<T> implements Parcelable {
    public PageOptions pageOptions;
    public T data;

    protected ResData(Parcel in) {
        // PageOptions' class loader is passed so that Android can find the nested PageOptions
        // CREATOR when reading.
        pageOptions = in.readParcelable(PageOptions.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pageOptions, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared with the raw ResData type because a static field cannot use the class's type
     * parameter T.
     */
    public static final Creator<ResData> CREATOR = new Creator<ResData>() {
        @Override
        public ResData createFromParcel(Parcel in) {
            return new ResData<>(in);
        }

        @Override
        public ResData[] newArray(int size) {
            return new ResData[size];
        }
    };
}
