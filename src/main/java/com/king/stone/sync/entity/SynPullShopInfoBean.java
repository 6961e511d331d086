/*
 * Carries the fifteen string payloads that the shop pull endpoint in SynPullService returns, one
 * field per `bas_` table name. It can cross Android component or process boundaries as a
 * Parcelable. A Parcel stores values by position, not by name, so the constructor, writeToParcel
 * and readFromParcel must all visit the fields in the same fixed order. toString builds a readable
 * dump of every field for logging.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances come from Gson or from CREATOR. The only constructor is protected and takes a Parcel.
 */
public class SynPullShopInfoBean implements Parcelable {


    public String bas_company;//企业信息表
    public String bas_shop;//门店信息表
    public String bas_ad;
    public String bas_ad_type;
    public String bas_user;
    public String bas_role;
    public String bas_user_role;
    public String bas_wholesaler;
    public String bas_goods_loss;
    public String bas_goods_loss_item;
    public String bas_login_log;
    public String bas_exchange;
    public String bas_exchange_log;
    public String bas_exchange_log_item;
    public String bas_exchange_stock_log;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in this constructor, writeToParcel and readFromParcel, or later values
     * shift into the wrong fields.
     */
    protected SynPullShopInfoBean(Parcel in) {
        bas_company = in.readString();
        bas_shop = in.readString();
        bas_ad = in.readString();
        bas_ad_type = in.readString();
        bas_user = in.readString();
        bas_role = in.readString();
        bas_user_role = in.readString();
        bas_wholesaler = in.readString();
        bas_goods_loss = in.readString();
        bas_goods_loss_item = in.readString();
        bas_login_log = in.readString();
        bas_exchange = in.readString();
        bas_exchange_log = in.readString();
        bas_exchange_log_item = in.readString();
        bas_exchange_stock_log = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives null back for it, so unset fields survive
        // the round trip as null.
        dest.writeString(bas_company);
        dest.writeString(bas_shop);
        dest.writeString(bas_ad);
        dest.writeString(bas_ad_type);
        dest.writeString(bas_user);
        dest.writeString(bas_role);
        dest.writeString(bas_user_role);
        dest.writeString(bas_wholesaler);
        dest.writeString(bas_goods_loss);
        dest.writeString(bas_goods_loss_item);
        dest.writeString(bas_login_log);
        dest.writeString(bas_exchange);
        dest.writeString(bas_exchange_log);
        dest.writeString(bas_exchange_log_item);
        dest.writeString(bas_exchange_stock_log);
    }

    /**
     * Android finds this through reflection by the exact name CREATOR. It must stay public, static
     * and final.
     */
    public static final Creator<SynPullShopInfoBean> CREATOR = new Creator<SynPullShopInfoBean>() {
        @Override
        public SynPullShopInfoBean createFromParcel(Parcel in) {
            return new SynPullShopInfoBean(in);
        }

        @Override
        public SynPullShopInfoBean[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new SynPullShopInfoBean[size];
        }
    };

    /**
     * Refills an existing instance rather than creating one, in the same order as writeToParcel.
     * The parameter is the source despite its name. The parcel must be positioned at the start of
     * this object's data, or every field reads a neighbour's value.
     */
    public void readFromParcel(Parcel dest) {
        bas_company = dest.readString();
        bas_shop = dest.readString();
        bas_ad = dest.readString();
        bas_ad_type = dest.readString();
        bas_user = dest.readString();
        bas_role = dest.readString();
        bas_user_role = dest.readString();
        bas_wholesaler = dest.readString();
        bas_goods_loss = dest.readString();
        bas_goods_loss_item = dest.readString();
        bas_login_log = dest.readString();
        bas_exchange = dest.readString();
        bas_exchange_log = dest.readString();
        bas_exchange_log_item = dest.readString();
        bas_exchange_stock_log = dest.readString();
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example bas_shop='null'.
        return "SynPullShopInfoBean{" +
                "bas_company='" + bas_company + '\'' +
                ", bas_shop='" + bas_shop + '\'' +
                ", bas_ad='" + bas_ad + '\'' +
                ", bas_ad_type='" + bas_ad_type + '\'' +
                ", bas_user='" + bas_user + '\'' +
                ", bas_role='" + bas_role + '\'' +
                ", bas_user_role='" + bas_user_role + '\'' +
                ", bas_wholesaler='" + bas_wholesaler + '\'' +
                ", bas_goods_loss='" + bas_goods_loss + '\'' +
                ", bas_goods_loss_item='" + bas_goods_loss_item + '\'' +
                ", bas_login_log='" + bas_login_log + '\'' +
                ", bas_exchange='" + bas_exchange + '\'' +
                ", bas_exchange_log='" + bas_exchange_log + '\'' +
                ", bas_exchange_log_item='" + bas_exchange_log_item + '\'' +
                ", bas_exchange_stock_log='" + bas_exchange_stock_log + '\'' +
                '}';
    }
}
