/*
 * Holds one table's QR record (shop, table and QR URL) as three strings. It passes the record
 * between Android components through a Parcel and builds value arrays that line up with the static
 * column-name arrays.
 */
package com.dh.library.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlQrCode implements Parcelable {
    /**
     * Column names in the order getMGValues fills its array: shop_id pairs with the shopId
     * argument, table_id with tablesId, and qr_url with qrcode.
     */
    public static String[] sqlMGFields = { "shop_id", "table_id", "qr_url" };
    /**
     * Same order as getPrimaryKeyValues returns: table id first, shop id second.
     */
    public static String[] PRIMARY_KEYS = { "table_id", "shop_id" };

    public String shopId;
    public String tablesId;
    public String qrcode;

    public DlQrCode() {

    }

    /**
     * Reads the three strings in the order writeToParcel writes them; all are Strings, so a swap
     * would go unnoticed.
     */
    protected DlQrCode(Parcel in) {
        shopId = in.readString();
        tablesId = in.readString();
        qrcode = in.readString();
    }

    public static final Creator<DlQrCode> CREATOR = new Creator<DlQrCode>() {
        @Override
        public DlQrCode createFromParcel(Parcel in) {
            return new DlQrCode(in);
        }

        @Override
        public DlQrCode[] newArray(int size) {
            return new DlQrCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(tablesId);
        dest.writeString(qrcode);
    }

    /**
     * The shopId parameter shadows the field, so index 0 comes from the caller's argument and the
     * shopId field is not read.
     */
    public String[] getMGValues(String shopId) {
        return new String[] { StringUtil.getValue(shopId), StringUtil.getValue(tablesId), StringUtil.getValue(qrcode) };
    }

    public String[] getPrimaryKeyValues(String shopId) {
        return new String[] { StringUtil.getValue(tablesId), StringUtil.getValue(shopId) };
    }
}
