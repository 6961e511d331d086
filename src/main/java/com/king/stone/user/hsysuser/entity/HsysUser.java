/*
 * Holds one user record, including credentials and five BigDecimal limits, and passes it between
 * Android components as a Parcelable. The constructor that reads a Parcel and writeToParcel handle
 * nineteen strings or ints and then the five BigDecimals, in one fixed order that both must keep.
 * For storage, sqlMGFields lists twenty column names. getMGValues builds the matching values from
 * the fields, a caller-supplied id and an MD5 digest of the password.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class HsysUser implements Parcelable {

    /**
     * Field order must match writeToParcel exactly: strings first, then the two ints, then three
     * more strings, then the five BigDecimals.
     */
    protected HsysUser(Parcel in) {
        sid = in.readString();
        code = in.readString();
        ncode = in.readString();
        name = in.readString();
        userName = in.readString();
        userPwd = in.readString();
        gong_hao = in.readString();
        type = in.readString();
        palmPassword = in.readString();
        enable = in.readString();
        em_code = in.readString();
        remark = in.readString();
        id = in.readString();
        userId = in.readString();
        // vercode and delFlag are ints, so they are read with readInt; reading them as strings
        // would misalign every later field.
        vercode = in.readInt();
        delFlag = in.readInt();
        powerCard = in.readString();
        phone = in.readString();
        md5Password = in.readString();
        // The BigDecimals travel as Serializable objects and are cast back here; each must be read
        // in the position where writeToParcel wrote it.
        maxDs = (BigDecimal) in.readSerializable();
        maxAmount = (BigDecimal) in.readSerializable();
        maxAllDs = (BigDecimal) in.readSerializable();
        maxAllAmount = (BigDecimal) in.readSerializable();
        maxOddAmount = (BigDecimal) in.readSerializable();
    }

    public static final Creator<HsysUser> CREATOR = new Creator<HsysUser>() {
        @Override
        public HsysUser createFromParcel(Parcel in) {
            return new HsysUser(in);
        }

        @Override
        public HsysUser[] newArray(int size) {
            return new HsysUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sid);
        parcel.writeString(code);
        parcel.writeString(ncode);
        parcel.writeString(name);
        parcel.writeString(userName);
        parcel.writeString(userPwd);
        parcel.writeString(gong_hao);
        parcel.writeString(type);
        parcel.writeString(palmPassword);
        parcel.writeString(enable);
        parcel.writeString(em_code);
        parcel.writeString(remark);
        parcel.writeString(id);
        parcel.writeString(userId);
        parcel.writeInt(vercode);
        parcel.writeInt(delFlag);
        parcel.writeString(powerCard);
        parcel.writeString(phone);
        parcel.writeString(md5Password);
        parcel.writeSerializable(maxDs);
        parcel.writeSerializable(maxAmount);
        parcel.writeSerializable(maxAllDs);
        parcel.writeSerializable(maxAllAmount);
        parcel.writeSerializable(maxOddAmount);
    }

    public String sid;

    public String code;

    public String ncode;
    public String name;

    public String userName;

    /**
     * 密码
     */

    public String userPwd;


    public String gong_hao;
    

    public String type;

    /**
     * 密码
     */

    public String palmPassword;


    public String enable;
    

    /**
     *人员编码
     */

    public String em_code;
    

    /**
     * <p class="chinese">备注</p>
     */
    public String remark;
    
    public String id;
    /**
     * <p class="chinese">用户ID.主键</p>
     */
    public String userId;

    /**
     * Primitive int, so it defaults to 0 when it is not set, unlike the String fields, which
     * default to null.
     */
    public int vercode;
    public int delFlag;
    public String powerCard;
    public String phone;
    public String md5Password;

    /**
     * <p class="chinese">初始化.</p>
     */
    public HsysUser() {
    }

    /**
     * Twenty column names, each paired by index with the array built in getMGValues; adding a
     * column means adding its value at the same index.
     */
    public static String[] sqlMGFields = {
            "user_id",
            "ncode",
            "name",
            "user_name",
            "password",
            "type",
            "palm_password",
            "enable",
            "max_ds",
            "max_amount",
            "max_all_ds",
            "max_all_amount",
            "max_odd_amount",
            "del_flag",
            "power_card",
            "sid",
            "gong_hao",
            "vercode",
            "phone",
            "md5_password"
    };

    /**
     * Several columns share a source field: user_id, ncode and gong_hao all take userId, name and
     * user_name take userName, and password and palm_password take userPwd. sid takes the
     * forgerOrgId argument rather than the sid field. md5_password is the MD5 hex digest of
     * StringUtil.getValue(userPwd), lowercased. Every other value is passed through
     * StringUtil.getValue.
     */
    public String [] getMGValues(String forgerOrgId){
        String [] data = {
                StringUtil.getValue(userId),
                StringUtil.getValue(userId),
                StringUtil.getValue(userName),
                StringUtil.getValue(userName),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(type),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(enable),
                StringUtil.getValue(maxDs),
                StringUtil.getValue(maxAmount),
                StringUtil.getValue(maxAllDs),
                StringUtil.getValue(maxAllAmount),
                StringUtil.getValue(maxOddAmount),
                StringUtil.getValue(delFlag),
                StringUtil.getValue(powerCard),
                StringUtil.getValue(forgerOrgId),
                StringUtil.getValue(userId),
                StringUtil.getValue(vercode),
                StringUtil.getValue(phone),
                StringUtil.getValue(EncryptUtils.encryptMD5ToString(StringUtil.getValue(userPwd))).toLowerCase()
        };
        return data;
    }

    /**
     * These five limits are declared after the methods but are still written and read last in the
     * parcel, in this order.
     */
    public BigDecimal maxDs;
    public BigDecimal maxAmount;
    public BigDecimal maxAllDs;
    public BigDecimal maxAllAmount;
    public BigDecimal maxOddAmount;
}
