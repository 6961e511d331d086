/*
 * Holds one member coupon record as public fields and lets it travel between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must stay in step: each writes or reads
 * the same field types in the same sequence, and the nested menu and category arrays are carried
 * through their own CREATORs.
 */
package com.dh.library.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;

import java.math.BigDecimal;

public class MemberECoupon implements Parcelable {
    public long activityId;
    public String activityName;
    public BigDecimal amount; // 优惠券面值
    public BigDecimal discount; // 优惠券折扣额
    public BigDecimal maxDiscount;// 折扣优惠券,最大优惠金额
    public String bdate; // 有效期开始时间
    public String edate; // 有效期结束时间
    public String sdate; // 限制时段,开始时间
    public String udate; // 有效日期星期几使用
    public String createTime;
    public BigDecimal enableAmount;
    public BigDecimal factAmount;
    public long id;
    public int isFull; // 1 满减券 0否
    public int isHotel; // 是否酒店券
    public String memberId;
    public int isMine; //	1 ,0
    public int mixCrmUse;
    public int maxUse;
    public int mixUse;
    public String shopId; //适应门店id 多个门店以逗号分隔如1，2
    public long templateId;
    public String templateName;
    public String ticketCode; //券码
    public int ticketStatus;// 0未使用 1 已使用
    public int type; // 0现金券 1菜品券 2折扣券 3优惠券
    public String updateTime;
    public DlCategory[] cates;
    public DlMenu[] menus;

    public String useWeeks; // 有效期/星期几使用
    public String useTimes; // 有效日期/时间点使用
    public String validData; // 有效日期/天数

    public MemberECoupon() {
    }

    /**
     * Android uses this when it rebuilds coupons from a Parcel; createFromParcel hands the parcel
     * to the protected constructor, and newArray supplies the array that typed-array reads fill.
     */
    public static final Creator<MemberECoupon> CREATOR = new Creator<MemberECoupon>() {
        @Override
        public MemberECoupon createFromParcel(Parcel in) {
            return new MemberECoupon(in);
        }

        @Override
        public MemberECoupon[] newArray(int size) {
            return new MemberECoupon[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here is the wire format. Each line must match the constructor line in the same
     * position, because a Parcel is read back positionally with no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(this.templateId);
        dest.writeString(this.templateName);
        dest.writeLong(activityId);
        dest.writeString(activityName);
        dest.writeString(ticketCode);
        dest.writeInt(ticketStatus);
        dest.writeString(memberId);
        dest.writeInt(isMine);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(type);
        dest.writeString(useWeeks);
        dest.writeString(useTimes);
        dest.writeString(shopId);
        dest.writeInt(mixUse);
        dest.writeInt(maxUse);
        dest.writeString(validData);
        dest.writeInt(mixCrmUse);
        // writeTypedArray writes the length, or -1 for a null array, and then each element through
        // its own writeToParcel. A null menus array therefore round-trips as null, and an empty
        // array round-trips as an empty array.
        dest.writeTypedArray(menus, flags);
        dest.writeTypedArray(cates,flags);
        dest.writeInt(isFull);
        dest.writeInt(isHotel);
        dest.writeString(udate);
        dest.writeString(sdate);
        dest.writeString(bdate);
        dest.writeString(edate);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later read onto the wrong
     * bytes.
     */
    protected MemberECoupon(Parcel in) {
        id = in.readLong();
        templateId = in.readLong();
        templateName = in.readString();
        activityId = in.readLong();
        activityName = in.readString();
        ticketCode = in.readString();
        ticketStatus = in.readInt();
        memberId = in.readString();
        isMine = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        type = in.readInt();
        useWeeks = in.readString();
        useTimes = in.readString();
        shopId = in.readString();
        mixUse = in.readInt();
        maxUse = in.readInt();
        validData = in.readString();
        mixCrmUse = in.readInt();
        // createTypedArray needs the element CREATOR to rebuild each entry. Menus must come before
        // cates here because that is the order they were written.
        menus = in.createTypedArray(DlMenu.CREATOR);
        cates = in.createTypedArray(DlCategory.CREATOR);
        isFull = in.readInt();
        isHotel = in.readInt();
        udate = in.readString();
        sdate = in.readString();
        bdate = in.readString();
        edate = in.readString();
    }

}
