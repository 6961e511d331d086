/*
 * Carries the registration result between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the five fields in the same order: configs, kingApi,
 * terminalMachine, shopName, erpNumber.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterData implements Parcelable {
    public Config[] configs;
    public KingApi kingApi;
    public TerminalMachine terminalMachine;
    public String shopName;
    public String erpNumber;

    protected RegisterData(Parcel in) {
        // Config and KingApi must themselves be Parcelable. The nested objects are read back with
        // their own class loaders.
        configs = in.createTypedArray(Config.CREATOR);
        kingApi = in.readParcelable(KingApi.class.getClassLoader());
        terminalMachine = in.readParcelable(TerminalMachine.class.getClassLoader());
        shopName = in.readString();
        erpNumber = in.readString();
    }

    public static final Creator<RegisterData> CREATOR = new Creator<RegisterData>() {
        @Override
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        @Override
        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(configs, flags);
        dest.writeParcelable(kingApi, flags);
        dest.writeParcelable(terminalMachine, flags);
        dest.writeString(shopName);
        dest.writeString(erpNumber);
    }
}
