/*
 * Holds one order record made of strings plus two BigDecimal fees and carries it between
 * components as a Parcelable. Every field crosses the Parcel as a string. The fees are turned into
 * text by BigDecimal.toString on write and parsed back by readDecimal on read, so null is kept for
 * every field. The Parcel constructor must read in the order writeToParcel writes. toString lists
 * the fields as name='value' pairs without any escaping.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class ReTOOrder implements Parcelable {
    public String shopOrderId; //主键 订单号
    public String shopId; //门店id
    public String orderId; //订单号(由门店自己生成的订单号)
    public String preOrderId; //预订单号
    public String pid; //外卖在渠道中的id
    public String outOrderNo; //对方平台订单号
    public BigDecimal deliveFee; //配送额
    public BigDecimal addFee; //商家增收费用
    public String wmName; //外卖订单名称
    public String wmGet; //外卖类型 0 物流配送1 门店自提2 网络代购3 到店订单4 到家独享
    public String isLive; //是否活单 0 是 1 否
    public String orderStatus; //进度状态位 0 开单 1 配菜2打单3 出菜4 交接 110接单  101 出单 100 送单 99 订单完成
    public String ordersPayStatus; //01已付款 02  未付款 03 已退款
    public String payOpenId; //小程序支付平台Id
    public String openId; //用户openId（外带需要）
    public String delayTime; //延迟时间 外带需要
    public String orderDateTime; //下单时间
    public String daySn; //流水号
    public String addr; //地址
    public String phone; //电话
    public String confirm;
    public String describe; //描述
    public String sex; //性别 1 男 2 女
    public String prePay;
    public String isDelay; //是否是延时 0 否 1 是
    public String posId; //终端编号
    public String createTime; //创建时间
    public String updateTime; //更新时间

    /**
     * Leaves every field null. writeToParcel accepts that, since every field, fees included, has a
     * null encoding.
     */
    public ReTOOrder() {
    }

    @Override
    public String toString() {
        // The fees are formatted with StringUtil.getValue, and every other field is appended
        // directly, so a null string field prints as null inside the quotes. The text starts with
        // a space and has no braces.
        return " shopOrderId ='" + shopOrderId + '\'' +
                ", shopId ='" + shopId + '\'' +
                ", orderId ='" + orderId + '\'' +
                ", preOrderId ='" + preOrderId + '\'' +
                ", pid ='" + pid + '\'' +
                ", outOrderNo ='" + outOrderNo + '\'' +
                ", deliveFee = " + StringUtil.getValue(deliveFee) +
                ", addFee =" + StringUtil.getValue(addFee)+
                ", wmName ='" + wmName + '\'' +
                ", wmGet= '" + wmGet + '\'' +
                ", isLive= '" + isLive + '\'' +
                ", orderStatus ='" + orderStatus + '\'' +
                ", ordersPayStatus ='" + ordersPayStatus + '\'' +
                ", payOpenId= '" + payOpenId + '\'' +
                ", openId= '" + openId + '\'' +
                ", delayTime ='" + delayTime + '\'' +
                ", orderDateTime ='" + orderDateTime + '\'' +
                ", daySn ='" + daySn + '\'' +
                ", addr  '" + addr + '\'' +
                ", phone ='" + phone + '\'' +
                ", confirm ='" + confirm + '\'' +
                ", describe ='" + describe + '\'' +
                ", sex ='" + sex + '\'' +
                ", prePay ='" + prePay + '\'' +
                ", isDelay ='" + isDelay + '\'' +
                ", posId ='" + posId + '\'' +
                ", createTime ='" + createTime + '\'' +
                ", updateTime ='" + updateTime + '\'';
    }

    /**
     * Reads the fields in the order writeToParcel writes them, all as strings. A missed or extra
     * read shifts every later field.
     */
    protected ReTOOrder(Parcel in) {
        shopOrderId = in.readString();
        shopId = in.readString();
        orderId = in.readString();
        preOrderId = in.readString();
        pid = in.readString();
        outOrderNo = in.readString();
        // A null fee arrives as a null string and is read back as null. A NumberFormatException
        // here means this read order is out of step with writeToParcel.
        deliveFee = readDecimal(in);
        addFee = readDecimal(in);
        wmName = in.readString();
        wmGet = in.readString();
        isLive = in.readString();
        orderStatus = in.readString();
        ordersPayStatus = in.readString();
        payOpenId = in.readString();
        openId = in.readString();
        delayTime = in.readString();
        orderDateTime = in.readString();
        daySn = in.readString();
        addr = in.readString();
        phone = in.readString();
        confirm = in.readString();
        describe = in.readString();
        sex = in.readString();
        prePay = in.readString();
        isDelay = in.readString();
        posId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * Reads one string and parses it as a BigDecimal. The writer uses BigDecimal.toString, so the
     * scale survives: 8.50 is written as the text 8.50 and read back as 8.50 with scale 2.
     */
    private static BigDecimal readDecimal(Parcel in) {
        String value = in.readString();
        return value == null ? null : new BigDecimal(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopOrderId);
        dest.writeString(shopId);
        dest.writeString(orderId);
        dest.writeString(preOrderId);
        dest.writeString(pid);
        dest.writeString(outOrderNo);
        // A null deliveFee or addFee is written as a null string.
        // toString may give exponent form such as 1E+3, which the reading constructor parses back
        // to the same value and scale.
        dest.writeString(deliveFee == null ? null : deliveFee.toString());
        dest.writeString(addFee == null ? null : addFee.toString());
        dest.writeString(wmName);
        dest.writeString(wmGet);
        dest.writeString(isLive);
        dest.writeString(orderStatus);
        dest.writeString(ordersPayStatus);
        dest.writeString(payOpenId);
        dest.writeString(openId);
        dest.writeString(delayTime);
        dest.writeString(orderDateTime);
        dest.writeString(daySn);
        dest.writeString(addr);
        dest.writeString(phone);
        dest.writeString(confirm);
        dest.writeString(describe);
        dest.writeString(sex);
        dest.writeString(prePay);
        dest.writeString(isDelay);
        dest.writeString(posId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel with a Parcel written by writeToParcel. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ReTOOrder> CREATOR = new Creator<ReTOOrder>() {
        @Override
        public ReTOOrder createFromParcel(Parcel in) {
            return new ReTOOrder(in);
        }

        @Override
        public ReTOOrder[] newArray(int size) {
            return new ReTOOrder[size];
        }
    };
}
