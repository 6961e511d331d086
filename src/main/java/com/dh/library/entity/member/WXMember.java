/*
 * Holds a member profile, including balances, points, card data and the member's coupons, as
 * public fields and makes it Parcelable. writeToParcel and the Parcel constructor share one
 * positional layout. The three nullable Long ids are each preceded by a presence byte, and the
 * coupons are nested as a typed array of MemberECoupon, so the coupon layout becomes part of this
 * one.
 */
package com.dh.library.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class WXMember implements Parcelable {
    public String account;
    /**
     * A boxed Long, so it can be null. The parcel code writes a presence byte before it.
     */
    public Long groupId;
    public String updateTime;
    public int deptId;
    public int isIcCard;
    public int status;
    public int tenantId;
    public String cardSn;
    public String oldCardId;
    public BigDecimal orderMoney;

    /**
     * A boxed Long that may be null. It is always the first value in the parcel and is preceded by
     * its presence byte.
     */
    public Long id;
    public String phone;
    public String birthday;
    public String rankNamber;
    public String createTime;
    public String openId;
    public String nickName;
    public String headUrl;
    public String wecatCardCode;
    public String hardCardNo;
    public Long shopId;
    public String shopName;
    public String company;
    public String passWord;
    public BigDecimal balance;
    public BigDecimal integralBalance;
    public BigDecimal payBalance;
    public BigDecimal payAmount;
    public BigDecimal originalBalance; // 原始储值
    public BigDecimal originalBalnce;
    public BigDecimal originalIntegral;
    public BigDecimal xfPrinBalance;// 消费本金
    public BigDecimal xfGiveBalance;// 消费赠金
    public BigDecimal storePrinBalance; // 储值本金
    public BigDecimal storeGiveBalance; // 储值赠金
    public BigDecimal giveIntegral;
    public BigDecimal totalIntegral;
    public BigDecimal giveAmount;
    public BigDecimal giveBalance;
    public BigDecimal gzAmount;// 优惠消费,储值
    public BigDecimal gzAmountAll;
    public BigDecimal gzPay;
    public BigDecimal gzCurrent;
    public BigDecimal gzGive;
    public BigDecimal gzMax;
    public int isGz; // 1,是

    public BigDecimal currRate;
    public BigDecimal totalConsume;
    public BigDecimal discount; // 折扣
    public BigDecimal totalNum; // 消费次数
    public int sex;
    public String vipUrl;

    /**
     * Carried last in the parcel as a typed array. Each coupon is written by
     * MemberECoupon.writeToParcel and read back through MemberECoupon.CREATOR.
     */
    public MemberECoupon[] quans;// 优惠券
    public String memberId;
    public String memberName;
    public String memberCode;
    /**
     * Private, and in the code shown it is set only when the object is rebuilt from a parcel.
     */
    private String ticketCodes;// 券码

    public WXMember() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them. Any change to the field sequence
     * has to be made in both methods, or later reads pick up the wrong values.
     */
    protected WXMember(Parcel in) {
        // A zero presence byte means the writer had null and no long follows. Any other byte means
        // a long follows. For example, id 42 is stored as byte 1 then long 42, while a null id is
        // stored as byte 0 alone.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        phone = in.readString();
        birthday = in.readString();
        rankNamber = in.readString();
        createTime = in.readString();
        openId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        wecatCardCode = in.readString();
        hardCardNo = in.readString();
        // Uses the same presence-byte rule as id. If this branch were skipped, the shopName read
        // after it would start in the middle of the long.
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readLong();
        }
        shopName = in.readString();
        company = in.readString();
        passWord = in.readString();
        status = in.readInt();
        isGz = in.readInt();
        isIcCard = in.readInt();
        cardSn = in.readString();
        oldCardId = in.readString();
        account = in.readString();
        // Uses the same presence-byte rule for groupId, which sits between account and updateTime
        // in the layout.
        if (in.readByte() == 0) {
            groupId = null;
        } else {
            groupId = in.readLong();
        }
        updateTime = in.readString();
        deptId = in.readInt();
        tenantId = in.readInt();
        sex = in.readInt();
        vipUrl = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        memberCode = in.readString();
        ticketCodes = in.readString();
        // Returns null when the writer stored a null quans array, which is marked by a -1 length,
        // and otherwise rebuilds each coupon.
        quans = in.createTypedArray(MemberECoupon.CREATOR);
    }

    /**
     * Used by Android to rebuild members from a Parcel, including when a WXMember is itself nested
     * in another parcel.
     */
    public static final Creator<WXMember> CREATOR = new Creator<WXMember>() {
        @Override
        public WXMember createFromParcel(Parcel in) {
            return new WXMember(in);
        }

        @Override
        public WXMember[] newArray(int size) {
            return new WXMember[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the layout that the Parcel constructor reads back. Each write here pairs with the
     * read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence byte before each boxed Long, because writeLong cannot take null and
        // unboxing a null id would throw.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(phone);
        dest.writeString(birthday);
        dest.writeString(rankNamber);
        dest.writeString(createTime);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(wecatCardCode);
        dest.writeString(hardCardNo);
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shopId);
        }
        dest.writeString(shopName);
        dest.writeString(company);
        dest.writeString(passWord);
        dest.writeInt(status);
        dest.writeInt(isGz);
        dest.writeInt(isIcCard);
        dest.writeString(cardSn);
        dest.writeString(oldCardId);
        dest.writeString(account);
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupId);
        }
        dest.writeString(updateTime);
        dest.writeInt(deptId);
        dest.writeInt(tenantId);
        dest.writeInt(sex);
        dest.writeString(vipUrl);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(memberCode);
        dest.writeString(ticketCodes);
        // Nests each coupon's own parcel layout inside this one, after the length that
        // writeTypedArray writes.
        dest.writeTypedArray(quans, flags);
    }
}
