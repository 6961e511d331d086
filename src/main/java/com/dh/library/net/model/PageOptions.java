/*
 * Paging state that Android can pass between components through a Parcel. A Parcel stores no field
 * names, so the constructor and writeToParcel must read and write the same six fields in the same
 * order and types. Changing, adding or reordering a field in one without the other corrupts every
 * value read after it.
 */
package com.dh.library.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageOptions implements Parcelable {
    public int currentPage;
    public int perPage;
    public int totalItems;
    public boolean showMorePage;

    public int start;
    public int to;

    /**
     * Protected and the only constructor, so outside a subclass, instances come from CREATOR.
     */
    protected PageOptions(Parcel in) {
        currentPage = in.readInt();
        perPage = in.readInt();
        totalItems = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        showMorePage = in.readByte() != 0;
        start = in.readInt();
        to = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPage);
        dest.writeInt(perPage);
        dest.writeInt(totalItems);
        dest.writeByte((byte) (showMorePage ? 1 : 0));
        dest.writeInt(start);
        dest.writeInt(to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field to rebuild instances, for example when ResData reads
     * a nested PageOptions.
     */
    public static final Creator<PageOptions> CREATOR = new Creator<PageOptions>() {
        @Override
        public PageOptions createFromParcel(Parcel in) {
            return new PageOptions(in);
        }

        @Override
        public PageOptions[] newArray(int size) {
            return new PageOptions[size];
        }
    };
}
