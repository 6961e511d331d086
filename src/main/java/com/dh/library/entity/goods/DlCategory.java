/*
 * Models a dish category. Its fields travel between Android components through Parcel, and
 * getMGValues turns eight of them into strings for the columns named in sqlMGFields. The two
 * arrays pair by position, so sqlMGFields[i] names the column for getMGValues()[i]. The remaining
 * fields, such as printer or maxCharge, only ride along in the parcel.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * Description： 餐饮设置—> 类别设置
 */
public class DlCategory implements Parcelable {

    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{"ID", "Name", "CanDiscount", "AnnotateTypeID", "IsMealDish", "ParentID", "aType", "sortNo"};

    public String cateId;
    public String name;
    public String isModify;
    public String printer;
    public String canDiscount;
    public String annotateTypeId;
    public String firCatId;
    public String ODPType;
    public String isPreOut;
    public String nowatch;
    public String recordUpdated;
    public String isGiveLQ;
    public String isMealDish;
    public String ODPTypeId;
    public String isPrice;
    public String canUseCard;
    public String parentId;
    public String aType;
    public String nonCalOrderFee;
    public String nonCalIntegral;
    public String maxCharge;
    /**
     * The only numeric field. It is parceled with writeInt/readInt and passed to
     * StringUtil.getValue for the sortNo column.
     */
    public int sortNo;
    public String LCT;

    public DlCategory() {
    }

    /**
     * Reads twenty-two strings and one int in the order writeToParcel writes them; sortNo sits
     * between maxCharge and LCT on both sides.
     */
    protected DlCategory(Parcel in) {
        cateId = in.readString();
        name = in.readString();
        isModify = in.readString();
        printer = in.readString();
        canDiscount = in.readString();
        annotateTypeId = in.readString();
        firCatId = in.readString();
        ODPType = in.readString();
        isPreOut = in.readString();
        nowatch = in.readString();
        recordUpdated = in.readString();
        isGiveLQ = in.readString();
        isMealDish = in.readString();
        ODPTypeId = in.readString();
        isPrice = in.readString();
        canUseCard = in.readString();
        parentId = in.readString();
        aType = in.readString();
        nonCalOrderFee = in.readString();
        nonCalIntegral = in.readString();
        maxCharge = in.readString();
        sortNo = in.readInt();
        LCT = in.readString();
    }

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // Builds the row in sqlMGFields order: ID from cateId, Name from name, then CanDiscount,
        // AnnotateTypeID, IsMealDish, ParentID, aType and sortNo. Only canDiscount is first read
        // as a boolean by StringUtil.getBooleanValue and rewritten by getIntStrByBoolean; the rest
        // pass through StringUtil.getValue. Adding a column means inserting into both arrays at
        // the same index.
        return new String[]{
                StringUtil.getValue(cateId),
                StringUtil.getValue(name),
                StringUtil.getIntStrByBoolean(StringUtil.getBooleanValue(canDiscount)),
                StringUtil.getValue(annotateTypeId),
                StringUtil.getValue(isMealDish),
                StringUtil.getValue(parentId),
                StringUtil.getValue(aType),
                StringUtil.getValue(sortNo)
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: 21 strings, then sortNo as an int, then LCT.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeString(name);
        dest.writeString(isModify);
        dest.writeString(printer);
        dest.writeString(canDiscount);
        dest.writeString(annotateTypeId);
        dest.writeString(firCatId);
        dest.writeString(ODPType);
        dest.writeString(isPreOut);
        dest.writeString(nowatch);
        dest.writeString(recordUpdated);
        dest.writeString(isGiveLQ);
        dest.writeString(isMealDish);
        dest.writeString(ODPTypeId);
        dest.writeString(isPrice);
        dest.writeString(canUseCard);
        dest.writeString(parentId);
        dest.writeString(aType);
        dest.writeString(nonCalOrderFee);
        dest.writeString(nonCalIntegral);
        dest.writeString(maxCharge);
        dest.writeInt(sortNo);
        dest.writeString(LCT);
    }

    public static final Creator<DlCategory> CREATOR = new Creator<DlCategory>() {
        @Override
        public DlCategory createFromParcel(Parcel in) {
            return new DlCategory(in);
        }

        @Override
        public DlCategory[] newArray(int size) {
            return new DlCategory[size];
        }
    };
}
