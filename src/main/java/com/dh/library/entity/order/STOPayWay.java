/*
 * Holds one payment line of an order, with its codes, amount, state and change flag, and carries
 * it through a Parcel. amount travels as text, ptype with a presence byte, and calTag as a
 * tri-state byte.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class STOPayWay implements Parcelable {
    public String shopOrderId; //主键订单号
    public String checkCode; //结账码
    public String payCode; //付款码
    public String payName; //付款名称
    public BigDecimal amount; //付款金额
    public Integer ptype; //（0：使用中 1：已使用）
    public Boolean calTag;// 是否参与找零, true ：找零 false ：不找零付款

    public STOPayWay() {
    }

    protected STOPayWay(Parcel in) {
        shopOrderId = in.readString();
        checkCode = in.readString();
        payCode = in.readString();
        payName = in.readString();
        // amount is parsed back from the text writeToParcel wrote, so 20.00 keeps scale 2. The
        // slot must hold a number.
        amount = new BigDecimal(in.readString());
        if (in.readByte() == 0) {
            ptype = null;
        } else {
            ptype = in.readInt();
        }
        // 0 gives null, 1 gives true, and the 2 written for false gives false.
        byte tmpCalTag = in.readByte();
        calTag = tmpCalTag == 0 ? null : tmpCalTag == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopOrderId);
        dest.writeString(checkCode);
        dest.writeString(payCode);
        dest.writeString(payName);
        // amount must be non-null here, because toString is called on it.
        dest.writeString(amount.toString());
        if (ptype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ptype);
        }
        dest.writeByte((byte) (calTag == null ? 0 : calTag ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STOPayWay> CREATOR = new Creator<STOPayWay>() {
        @Override
        public STOPayWay createFromParcel(Parcel in) {
            return new STOPayWay(in);
        }

        @Override
        public STOPayWay[] newArray(int size) {
            return new STOPayWay[size];
        }
    };
}
