/*
 * Holds one shop's record as public fields and moves it between two forms: an Android Parcel,
 * through writeToParcel and the Parcel constructor, and a database row, through sqlMGFields and
 * getMGValues. A Parcel carries no field names, so the write and read methods must list the fields
 * in one identical order. The row form pairs column names with values by array index, and the four
 * array fields are stored as JSON text. ShopDBAssistUtil.getShopBase reads such a row back using
 * the same column names.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;

/**
 * Apart from the four arrays, every field is a String, so any numeric meaning is left to callers.
 * All fields are public and start out null.
 */
public class ShopBase implements Parcelable{
    public String shopId;//编号
    public String name;//名称
    public String nameEng;
    public String addr;//地址
    public String addrEng;
    public String tel;//联系电话

    /**
     * busTime and shopTime both hold ShopTime entries and are handled the same way everywhere
     * here. They differ only in their column, bus_time versus shop_time.
     */
    public ShopTime[] busTime;//营业时间
    public ShopTime[] shopTime;//营业时间

    public String shopType;//商家类型
    public String shopLogo;//商家头像
    public Pic[] shopPic;//商家图片
    public ShopSer[] shopSer;//商家服务

    public String vercode;//当前版本

    public String isShip;
    public String openWm;
    public String mchntcd;
    public String mchntkey;
    public String payurl;
    public String startFee;
    public String deliverTit;
    public String youhuiTit;
    public String saleTit;
    public String noticeTit;
    public String keyInfo;
    public String status;
    public String shopLon;
    public String shopLat;
    public String qrcode;
    public String qrdesc;
    public String prnUser;
    public String prnUkey;
    public String prnUrl;
    public String tableSql;
    public String tenantId;
    public String brandId;
    public String createTime;
    public String updateTime;

    /**
     * Index i here names the value at index i of getMGValues, 37 entries each, so an edit to one
     * list needs the same edit at the same position in the other. Most names are the snake_case
     * form of the field, but qrcode maps to qr_code and qrdesc to qr_desc, while createTime and
     * updateTime keep camelCase.
     */
    public static String[] sqlMGFields = new String[]{
            "shop_id",
            "name",
            "name_eng",
            "addr",
            "addr_eng",
            "tel",
            "bus_time",
            "shop_time",
            "shop_type",
            "shop_logo",
            "shop_pic",
            "shop_ser",
            "vercode",
            "is_ship",
            "open_wm",
            "mchntcd",
            "mchntkey",
            "payurl",
            "start_fee",
            "deliver_tit",
            "youhui_tit",
            "sale_tit",
            "notice_tit",
            "key_info",
            "status",
            "shop_lon",
            "shop_lat",
            "qr_code",
            "qr_desc",
            "prn_user",
            "prn_ukey",
            "prn_url",
            "table_sql",
            "tenant_id",
            "brand_id",
            "createTime",
            "updateTime"
    };

    /**
     * Leaves every field null; getShopBase uses it and then fills each field from a cursor row.
     */
    public ShopBase(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side only would shift every later read onto the wrong field. createTypedArray uses each
     * element type's CREATOR and gives back null when a null array was written.
     */
    protected ShopBase(Parcel in) {
        shopId = in.readString();//编号
        name = in.readString();//名称
        nameEng = in.readString();//名称
        addr = in.readString();//地址
        addrEng = in.readString();//地址
        tel = in.readString();//联系电话

        busTime = in.createTypedArray(ShopTime.CREATOR);//营业时间
        shopTime = in.createTypedArray(ShopTime.CREATOR);//营业时间
        shopType = in.readString();//商家类型
        shopLogo = in.readString();//商家头像
        shopPic = in.createTypedArray(Pic.CREATOR);//商家图片
        shopSer = in.createTypedArray(ShopSer.CREATOR);//商家服务

        vercode = in.readString();//当前版本

        isShip = in.readString();
        openWm = in.readString();
        mchntcd = in.readString();
        mchntkey = in.readString();
        payurl = in.readString();
        startFee = in.readString();
        deliverTit = in.readString();
        youhuiTit = in.readString();
        saleTit = in.readString();
        noticeTit = in.readString();
        keyInfo = in.readString();
        status = in.readString();
        shopLon = in.readString();
        shopLat = in.readString();
        qrcode = in.readString();
        qrdesc = in.readString();
        prnUser = in.readString();
        prnUkey = in.readString();
        prnUrl = in.readString();
        tableSql = in.readString();
        tenantId = in.readString();
        brandId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();

    }

    /**
     * Builds row values aligned by index with sqlMGFields. Each array is first turned into JSON
     * text with GsonUtil.toJson, or into an empty string when it is null, and then goes through
     * StringUtil.getValue like the plain fields. For example, a busTime holding one ShopTime ends
     * up as JSON text at index 6, under the bus_time column.
     */
    public String[] getMGValues(){
        String[] mgValues = new String[]{
                StringUtil.getValue(shopId),
                StringUtil.getValue(name),
                StringUtil.getValue(nameEng),
                StringUtil.getValue(addr),
                StringUtil.getValue(addrEng),
                StringUtil.getValue(tel),
                StringUtil.getValue(busTime!=null?GsonUtil.toJson(busTime):""),
                StringUtil.getValue(shopTime!=null?GsonUtil.toJson(shopTime):""),
                StringUtil.getValue(shopType),
                StringUtil.getValue(shopLogo),
                StringUtil.getValue(shopPic!=null? GsonUtil.toJson(shopPic):""),
                StringUtil.getValue(shopSer!=null? GsonUtil.toJson(shopSer):""),
                StringUtil.getValue(vercode),
                StringUtil.getValue(isShip),
                StringUtil.getValue(openWm),
                StringUtil.getValue(mchntcd),
                StringUtil.getValue(mchntkey),
                StringUtil.getValue(payurl),
                StringUtil.getValue(startFee),
                StringUtil.getValue(deliverTit),
                StringUtil.getValue(youhuiTit),
                StringUtil.getValue(saleTit),
                StringUtil.getValue(noticeTit),
                StringUtil.getValue(keyInfo),
                StringUtil.getValue(status),
                StringUtil.getValue(shopLon),
                StringUtil.getValue(shopLat),
                StringUtil.getValue(qrcode),
                StringUtil.getValue(qrdesc),
                StringUtil.getValue(prnUser),
                StringUtil.getValue(prnUkey),
                StringUtil.getValue(prnUrl),
                StringUtil.getValue(tableSql),
                StringUtil.getValue(tenantId),
                StringUtil.getValue(brandId),
                StringUtil.getValue(createTime),
                StringUtil.getValue(updateTime)
        };
        return mgValues;
    }

    /**
     * Zero tells Android the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor. writeTypedArray passes flags
     * on to each element and records a null array as null, so a null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeString(nameEng);
        dest.writeString(addr);
        dest.writeString(addrEng);
        dest.writeString(tel);

        dest.writeTypedArray(busTime,flags);
        dest.writeTypedArray(shopTime,flags);
        dest.writeString(shopType);
        dest.writeString(shopLogo);
        dest.writeTypedArray(shopPic,flags);
        dest.writeTypedArray(shopSer,flags);

        dest.writeString(vercode);
        dest.writeString(isShip);
        dest.writeString(openWm);
        dest.writeString(mchntcd);
        dest.writeString(mchntkey);
        dest.writeString(payurl);
        dest.writeString(startFee);
        dest.writeString(deliverTit);
        dest.writeString(youhuiTit);
        dest.writeString(saleTit);
        dest.writeString(noticeTit);
        dest.writeString(keyInfo);
        dest.writeString(status);
        dest.writeString(shopLon);
        dest.writeString(shopLat);
        dest.writeString(qrcode);
        dest.writeString(qrdesc);
        dest.writeString(prnUser);
        dest.writeString(prnUkey);
        dest.writeString(prnUrl);
        dest.writeString(tableSql);
        dest.writeString(tenantId);
        dest.writeString(brandId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    /**
     * Parcelable needs this to rebuild objects: createFromParcel hands off to the protected
     * constructor, and newArray lets Parcel create ShopBase arrays of a given size.
     */
    public static final Creator<ShopBase> CREATOR = new Creator<ShopBase>() {
        @Override
        public ShopBase createFromParcel(Parcel in) {
            return new ShopBase(in);
        }

        @Override
        public ShopBase[] newArray(int size) {
            return new ShopBase[size];
        }
    };
}
