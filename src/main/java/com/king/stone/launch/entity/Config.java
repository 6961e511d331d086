/*
 * Carries one terminal configuration entry between components as a Parcel, writing type, key,
 * value and shopId in that order and reading them back the same way. The protected Parcel
 * constructor is the only one declared, so code outside this package and its subclasses cannot
 * create an instance with new.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 终端注册返回的门店配置项（type 为 2 时是门店级配置，key/value 如 mobserver_ip）
 */
public class Config implements Parcelable {
    public String type;
    public String key;
    public String value;
    public String shopId;

    protected Config(Parcel in) {
        type = in.readString();
        key = in.readString();
        value = in.readString();
        shopId = in.readString();
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(shopId);
    }
}
