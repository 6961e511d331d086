/*
 * Holds one table's id, name and hall id as strings and passes them between Android components as
 * a Parcelable. CREATOR rebuilds the object by reading the three strings in the order
 * writeToParcel wrote them.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintTableData implements Parcelable {

    /**
     * TableId : 10002
     * TableName : 9号桌
     * HallID : 60001
     */

    public String TableId;
    public String TableName;
    public String HallID;

    public PrintTableData(){

    }

    /**
     * Reads TableId, TableName and then HallID, matching the write order exactly; a string written
     * as null comes back as null.
     */
    protected PrintTableData(Parcel in) {
        TableId = in.readString();
        TableName = in.readString();
        HallID = in.readString();
    }

    public static final Creator<PrintTableData> CREATOR = new Creator<PrintTableData>() {
        @Override
        public PrintTableData createFromParcel(Parcel in) {
            return new PrintTableData(in);
        }

        @Override
        public PrintTableData[] newArray(int size) {
            return new PrintTableData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TableId);
        dest.writeString(TableName);
        dest.writeString(HallID);
    }
}
