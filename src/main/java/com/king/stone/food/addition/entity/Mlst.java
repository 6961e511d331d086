/*
 * Describes one group inside a combo and carries two lists of DlMsbumi: the options the group
 * offers and the ones chosen. The object crosses components as a Parcel, with both lists nested as
 * typed lists after the scalar fields. It is stored through sqlMGFields and getMGValues, which
 * match by position and leave out ID, groupSort, LCT and both lists.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Description：  套餐组实体（Mlst 表的一行）：套餐 MSID 的规格 MSUN 下的一组，
 * tcType 为 1 时按分类 tcCate 最多选 tcNum 份；msbumiList 为可选明细，selectMsbumis 为已选明细
 */

public class Mlst implements Parcelable {

    public String ID;
    public String MSID;
    public String MSUN;
    public String MSMI;
    public String MSMN;
    public String MSMU;
    public BigDecimal MSQT;
    public String MSDE;
    /**
     * Gson reads and writes this field under the JSON name addPrice, the spelling sqlMGFields also
     * uses, although the Java field is addprice.
     */
    @SerializedName("addPrice")
    public BigDecimal addprice;
    public String tcCate;
    public Integer tcType;
    public Integer tcNum;
    public Integer isMain;
    public Integer sortNo;
    public Integer groupSort;
    public String LCT;
    /**
     * Both lists start empty, so a freshly built object can be filled without a null check; a
     * parceled copy instead gets whatever createTypedArrayList returns.
     */
    public ArrayList<DlMsbumi> msbumiList = new ArrayList<>();
    public ArrayList<DlMsbumi> selectMsbumis = new ArrayList<>();
    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"MSID", "MSUN", "MSMI", "MSMN", "MSMU", "MSQT", "MSDE",
            "addPrice", "tcCate", "tcType", "tcNum", "isMain", "sortNo"};

    public Mlst() {
    }

    protected Mlst(Parcel in) {
        ID = in.readString();
        MSID = in.readString();
        MSUN = in.readString();
        MSMI = in.readString();
        MSMN = in.readString();
        MSMU = in.readString();
        MSQT = (BigDecimal) in.readSerializable();
        MSDE = in.readString();
        addprice = (BigDecimal) in.readSerializable();
        tcCate = in.readString();
        tcType = (Integer) in.readValue(Integer.class.getClassLoader());
        tcNum = (Integer) in.readValue(Integer.class.getClassLoader());
        isMain = (Integer) in.readValue(Integer.class.getClassLoader());
        sortNo = (Integer) in.readValue(Integer.class.getClassLoader());
        // groupSort is parceled between sortNo and LCT but has no database column here.
        groupSort = (Integer) in.readValue(Integer.class.getClassLoader());
        LCT = in.readString();
        // These replace the initial empty lists. If the sender's list was null, writeTypedList
        // marks it absent and this read yields null, so a copy is not guaranteed to hold empty
        // lists.
        msbumiList = in.createTypedArrayList(DlMsbumi.CREATOR);
        selectMsbumis = in.createTypedArrayList(DlMsbumi.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(MSID);
        dest.writeString(MSUN);
        dest.writeString(MSMI);
        dest.writeString(MSMN);
        dest.writeString(MSMU);
        dest.writeSerializable(MSQT);
        dest.writeString(MSDE);
        dest.writeSerializable(addprice);
        dest.writeString(tcCate);
        dest.writeValue(tcType);
        dest.writeValue(tcNum);
        dest.writeValue(isMain);
        dest.writeValue(sortNo);
        dest.writeValue(groupSort);
        dest.writeString(LCT);
        dest.writeTypedList(msbumiList);
        dest.writeTypedList(selectMsbumis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mlst> CREATOR = new Creator<Mlst>() {
        @Override
        public Mlst createFromParcel(Parcel in) {
            return new Mlst(in);
        }

        @Override
        public Mlst[] newArray(int size) {
            return new Mlst[size];
        }
    };

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // Returns thirteen values in sqlMGFields order. MSQT and addprice go through
        // getDecimalStrValue and the rest through getValue, and the selections in selectMsbumis
        // are not stored.
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMN),
                StringUtil.getValue(MSMU),
                StringUtil.getDecimalStrValue(MSQT),
                StringUtil.getValue(MSDE),
                StringUtil.getDecimalStrValue(addprice),
                StringUtil.getValue(tcCate),
                StringUtil.getValue(tcType),
                StringUtil.getValue(tcNum),
                StringUtil.getValue(isMain),
                StringUtil.getValue(sortNo)
        };
    }
}
