/*
 * Represents one added-dish record as seven strings that travel as a Parcelable. Six of them also
 * pair by index with the column names in sqlMGFields through getMGValues, so the two arrays
 * together map columns to values.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlStca implements Parcelable {
    /**
     * Column names whose positions match getMGValues index for index, e.g. "SCSN" at index 2 pairs
     * with scsn. LCT has no column here, and any new column must get its value at the same index
     * there.
     */
    public static String[] sqlMGFields = new String[]{
            "SCENA", "RecordUpdated", "SCSN", "SCID", "SCNA", "TJLBType"
    };
    /**
     * 加菜名字
     */
    public String scena;
    public String recordUpdated;
    public String LCT;
    /**
     * 加菜序号
     */
    public String scsn;
    /**
     * 加菜id
     */
    public String scid;
    /**
     * 加菜名
     */
    public String scna;
    public String tjlbType;

    public DlStca() {
    }

    /**
     * Read order must mirror writeToParcel exactly, with LCT in third place. A field added on one
     * side only shifts every later string by one.
     */
    protected DlStca(Parcel in) {
        scena = in.readString();
        recordUpdated = in.readString();
        LCT = in.readString();
        scsn = in.readString();
        scid = in.readString();
        scna = in.readString();
        tjlbType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scena);
        dest.writeString(recordUpdated);
        dest.writeString(LCT);
        dest.writeString(scsn);
        dest.writeString(scid);
        dest.writeString(scna);
        dest.writeString(tjlbType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DlStca> CREATOR = new Creator<DlStca>() {
        @Override
        public DlStca createFromParcel(Parcel in) {
            return new DlStca(in);
        }

        @Override
        public DlStca[] newArray(int size) {
            return new DlStca[size];
        }
    };

    /**
     * Each value goes through StringUtil.getValue. The result at index i belongs to column
     * sqlMGFields[i], so the array length stays at six to match the six names.
     */
    public String[] getMGValues(){
        String[] values = {
                StringUtil.getValue(scena),
                StringUtil.getValue(recordUpdated),
                StringUtil.getValue(scsn),
                StringUtil.getValue(scid),
                StringUtil.getValue(scna),
                StringUtil.getValue(tjlbType)
        };
        return values;
    }
}
