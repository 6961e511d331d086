/*
 * Holds the terminal-machine record from the registration result and passes it through a Parcel.
 * All twenty fields are strings, including the time and size ones, so callers must do any
 * conversion. writeToParcel writes the fields in declaration order and the Parcel constructor
 * reads them back in that same order. A field added or moved in one list must be matched in the
 * other, or every later value shifts into the wrong field.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalMachine implements Parcelable {
    public String code;
    public String createTime;
    public String expireTime;
    public String id;
    public String kingConStatus;
    public String lastLoginTime;
    public String maxOffLine;
    public String message;
    public String moduleCode;
    public String name;
    public String pageSize;
    public String remark;
    public String shopId;
    public String size;
    public String status;
    public String timeCondition;
    public String timeSort;
    public String type;
    public String updateTime;
    public String profilesActive;

    /**
     * readString gives back null for a field written as null, so null values survive the round
     * trip.
     */
    protected TerminalMachine(Parcel in) {
        code = in.readString();
        createTime = in.readString();
        expireTime = in.readString();
        id = in.readString();
        kingConStatus = in.readString();
        lastLoginTime = in.readString();
        maxOffLine = in.readString();
        message = in.readString();
        moduleCode = in.readString();
        name = in.readString();
        pageSize = in.readString();
        remark = in.readString();
        shopId = in.readString();
        size = in.readString();
        status = in.readString();
        timeCondition = in.readString();
        timeSort = in.readString();
        type = in.readString();
        updateTime = in.readString();
        profilesActive = in.readString();
    }

    /**
     * Parcel uses this CREATOR, including when RegisterData calls readParcelable, to rebuild
     * instances and arrays.
     */
    public static final Creator<TerminalMachine> CREATOR = new Creator<TerminalMachine>() {
        @Override
        public TerminalMachine createFromParcel(Parcel in) {
            return new TerminalMachine(in);
        }

        @Override
        public TerminalMachine[] newArray(int size) {
            return new TerminalMachine[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(createTime);
        dest.writeString(expireTime);
        dest.writeString(id);
        dest.writeString(kingConStatus);
        dest.writeString(lastLoginTime);
        dest.writeString(maxOffLine);
        dest.writeString(message);
        dest.writeString(moduleCode);
        dest.writeString(name);
        dest.writeString(pageSize);
        dest.writeString(remark);
        dest.writeString(shopId);
        dest.writeString(size);
        dest.writeString(status);
        dest.writeString(timeCondition);
        dest.writeString(timeSort);
        dest.writeString(type);
        dest.writeString(updateTime);
        dest.writeString(profilesActive);
    }
}
