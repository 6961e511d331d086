/*
 * Holds the result of a payment query and passes it through an Android Parcel. Most fields are
 * strings, plus a BigDecimal amount and an int status. The parcel constructor and writeToParcel
 * share one roughly alphabetical field order that is unrelated to the declaration order. For
 * example, sdk_partnerid, declared last, travels between sdk_package and sdk_paysign.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PayingQueryData implements Parcelable {

    public String sdk_appid;
    public String sdk_package;
    public String sdk_noncestr;
    public String sdk_timestamp;
    public String sdk_signtype;
    public String sdk_paysign;
    public String type;
    public String trade_no;
    public String out_order_no;
    public String mchntcd;
    /**
     * Sent as a Serializable object rather than as text, so the amount keeps its exact value and
     * scale.
     */
    public BigDecimal money;
    public String sub_openid;
    public String qr_code;
    public String sub_appid;
    public String sub_mer_id;
    public String shopId;
    public String name;
    public String addtime;
    public String endtime;
    public String reserved_fy_trace_no;
    /**
     * Primitive int, so it defaults to 0, is never null and is sent with writeInt.
     */
    public int status;

    /**
     * Reads each value in the same sequence writeToParcel writes it. The cast on money expects the
     * serialized object to be a BigDecimal.
     */
    protected PayingQueryData(Parcel in) {
        addtime = in.readString();
        endtime = in.readString();
        mchntcd = in.readString();
        money = (BigDecimal) in.readSerializable();
        name = in.readString();
        out_order_no = in.readString();
        qr_code = in.readString();
        reserved_fy_trace_no = in.readString();
        sdk_appid = in.readString();
        sdk_noncestr = in.readString();
        sdk_package = in.readString();
        sdk_partnerid = in.readString();
        sdk_paysign = in.readString();
        sdk_signtype = in.readString();
        sdk_timestamp = in.readString();
        shopId = in.readString();
        status = in.readInt();
        sub_appid = in.readString();
        sub_mer_id = in.readString();
        sub_openid = in.readString();
        trade_no = in.readString();
        type = in.readString();
    }

    public static final Creator<PayingQueryData> CREATOR = new Creator<PayingQueryData>() {
        @Override
        public PayingQueryData createFromParcel(Parcel in) {
            return new PayingQueryData(in);
        }

        @Override
        public PayingQueryData[] newArray(int size) {
            return new PayingQueryData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addtime);
        dest.writeString(endtime);
        dest.writeString(mchntcd);
        dest.writeSerializable(money);
        dest.writeString(name);
        dest.writeString(out_order_no);
        dest.writeString(qr_code);
        dest.writeString(reserved_fy_trace_no);
        dest.writeString(sdk_appid);
        dest.writeString(sdk_noncestr);
        dest.writeString(sdk_package);
        dest.writeString(sdk_partnerid);
        dest.writeString(sdk_paysign);
        dest.writeString(sdk_signtype);
        dest.writeString(sdk_timestamp);
        dest.writeString(shopId);
        dest.writeInt(status);
        dest.writeString(sub_appid);
        dest.writeString(sub_mer_id);
        dest.writeString(sub_openid);
        dest.writeString(trade_no);
        dest.writeString(type);
    }

    /**
     * Declared after the methods, but its place in the parcel is fixed by the read and write
     * sequences, not by this position.
     */
    public String sdk_partnerid;
}
