/*
 * Holds a login result as a Parcelable: user and shop details, a token, and an array of
 * HsysOperate records. The constructor that reads a Parcel reads twenty strings and then the typed
 * array, in the same order writeToParcel writes them. The operation array is carried through
 * HsysOperate's own CREATOR, so each element uses that class's parcel layout. Any field added here
 * must be added at the same position in both methods.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginData implements Parcelable {

    /**
     * The twenty string reads must follow writeToParcel's order exactly, because the typed array
     * that comes after them is found by position.
     */
    protected LoginData(Parcel in) {
        ncode = in.readString();
        realName = in.readString();
        userName = in.readString();
        userType = in.readString();
        token = in.readString();
        shopId = in.readString();
        tenantId = in.readString();
        shopLogo = in.readString();
        shopName = in.readString();
        addr = in.readString();
        shopType = in.readString();
        shopLon = in.readString();
        shopLat = in.readString();
        startFee = in.readString();
        deliverTime = in.readString();
        deliverFee = in.readString();
        deliverType = in.readString();
        qrcode = in.readString();
        qrdesc = in.readString();
        mobservice = in.readString();
        // Rebuilds the array with HsysOperate.CREATOR, which pairs with writeTypedArray below; a
        // null array written there is read back as null.
        operates = in.createTypedArray(HsysOperate.CREATOR);
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ncode);
        dest.writeString(realName);
        dest.writeString(userName);
        dest.writeString(userType);
        dest.writeString(token);
        dest.writeString(shopId);
        dest.writeString(tenantId);
        dest.writeString(shopLogo);
        dest.writeString(shopName);
        dest.writeString(addr);
        dest.writeString(shopType);
        dest.writeString(shopLon);
        dest.writeString(shopLat);
        dest.writeString(startFee);
        dest.writeString(deliverTime);
        dest.writeString(deliverFee);
        dest.writeString(deliverType);
        dest.writeString(qrcode);
        dest.writeString(qrdesc);
        dest.writeString(mobservice);
        // Passes the flags through, so each HsysOperate is written with the same flags as this
        // object.
        dest.writeTypedArray(operates, flags);
    }

    /**
     * 用户实名名称
     */
    public String realName;
    public String ncode;
    /**
     * 用户登录名称
     */
    public String userName;
    /**
     *用户版本类型
     */
    public String userType;
    
    public String token;

    public String shopId;

    public String tenantId;
    /**
     * shop logo
     */
    public String shopLogo;
    /**
     * 门店名称
     */
    public String shopName;
    /**
     * 门店收货地址
     */
    public String addr;
    /**
     * 门店类型
     */
    public String shopType;
    /**
     * 门店地理位置经度
     */
    public String shopLon;
    /**
     * Kept as a String like shopLon, so no numeric parsing or rounding happens when it is
     * parcelled.
     */
    public String shopLat;
    /**
     * 店铺起送价
     */
    public String startFee;
    /**
     * 配送时间
     */
    public String deliverTime;

    public String deliverFee;
    /**
     * 配送方式
     */
    public String deliverType;
    /**
     * 门店收款二维码
     */
    public String qrcode;
    /**
     * 描述信息
     */
    public String qrdesc;

    public String mobservice;

    /**
     * The only nested type in this class; it must stay last, because it is written and read after
     * all the strings.
     */
    public HsysOperate[] operates;
}
