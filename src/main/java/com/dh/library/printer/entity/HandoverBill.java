/*
 * Holds the figures of a shift handover bill as plain strings and passes them between Android
 * components as a Parcelable. The figures are the shop, the user, the shift times, turnover, and
 * count/amount pairs per payment method for order receipts, member recharges and refunds. No value
 * is computed or checked here; callers fill the public fields. The Parcel constructor and
 * writeToParcel must list the fields in the same order, because a Parcel stores values by position
 * only.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so number formatting such as decimal places is left to whoever fills
 * the object. The class does no rounding or summing.
 */
public class HandoverBill implements Parcelable {

    public String shopName;//商户名称
    public String username;//用户名
    public String loginTime;//上班时间
    public String workTime;//工作时长

    public String offTime;//结班时间
    /**
     * The sum described beside this field is not computed in this class; the caller must store the
     * finished figure.
     */
    public String turnover;//当前流水 = 当前流水+储值当前流水
    /**
     * Each payment method has a pair: the field without Fee carries the count and the matching Fee
     * field the amount. Both are kept side by side in the Parcel order.
     */
    public String orderTotal;//订单收款-订单数量-总计
    public String orderTotalFee;//订单收款-金额-总计
    public String orderMonthlyPay;//订单收款-订单数量-月结支付
    public String orderFeeMonthlyPay;//订单收款-金额-月结支付
    public String orderCashPay;//订单收款-订单数量-现金支付
    public String orderFeeCashPay;//订单收款-金额-现金支付
    public String orderAliPayMicro;//订单收款-订单数量-支付宝扫码支付
    public String orderFeeAliPayMicro;//订单收款-金额-支付宝扫码支付
    public String orderWxPayMicro;//订单收款-订单数量-微信扫码支付
    public String orderFeeWxPayMicro;//订单收款-金额-微信扫码支付
    public String orderPosPay;//订单收款-订单数量-POS支付
    public String orderFeePosPay;//订单收款-金额-POS支付
    public String orderBalancePay;//订单收款-订单数量-储值支付
    public String orderFeeBalancePay;//订单收款-金额-储值支付
    public String orderBalanceCashPay;//订单收款-订单数量-储值现金支付
    public String orderFeeBalanceCashPay;//订单收款-金额-储值现金支付
    public String orderBalanceAliPayMicro;//订单收款-订单数量-储值支付宝扫码支付
    public String orderFeeBalanceAliPayMicro;//订单收款-金额-储值支付宝扫码支付
    public String orderBalanceWxPayMicro;//订单收款-订单数量-储值微信扫码支付
    public String orderFeeBalanceWxPayMicro;//订单收款-金额-储值微信扫码支付
    public String orderBalancePosPay;//订单收款-订单数量-储值POS支付
    public String orderFeeBalancePosPay;//订单收款-金额-储值POS支付

    /**
     * Same count/amount pairing as the order block, for member stored-value top-ups.
     */
    public String memberRechargeTotal;//会员储值-订单数量-总计
    public String memberRechargeTotalFee;//会员储值-金额-总计
    public String memberRechargeCashPay;//会员储值-订单数量-现金支付
    public String memberRechargeFeeCashPay;//会员储值-金额-现金支付
    public String memberRechargeAliPayMicro;//会员储值-订单数量-支付宝扫码充值
    public String memberRechargeFeeAliPayMicro;//会员储值-金额-支付宝扫码支付
    public String memberRechargeWxPayMicro;//会员储值-订单数量-微信扫码支付
    public String memberRechargeFeeWxPayMicro;//会员储值-金额-微信扫码支付

    /**
     * Same count/amount pairing again, for refunds. This is the last block written to and read
     * from the Parcel.
     */
    public String orderRefundTotal;//订单退款-订单数量-总计
    public String orderRefundTotalFee;//订单退款-金额-总计
    public String orderRefundCashPay;//订单退款-订单数量-现金支付
    public String orderRefundFeeCashPay;//订单退款-金额-现金支付
    public String orderRefundAliPayMicro;//订单退款-订单数量-支付宝扫码支付
    public String orderRefundFeeAliPayMicro;//订单退款-金额-支付宝扫码支付
    public String orderRefundWxPayMicro;//订单退款-订单数量-微信扫码支付
    public String orderRefundFeeWxPayMicro;//订单退款-金额-微信扫码支付


    /**
     * Leaves every field null; writeToParcel accepts that, since Parcel.writeString handles null
     * and readString returns it.
     */
    public HandoverBill() {

    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them. Adding, removing or reordering
     * one field on only one side shifts every later value into the wrong field without any error.
     */
    protected HandoverBill(Parcel in) {
        this.shopName = in.readString();
        this.username = in.readString();
        this.loginTime = in.readString();
        this.workTime = in.readString();

        // Order-receipt block: the Total pair first, then each payment method as count then
        // amount.
        this.offTime = in.readString();
        this.turnover = in.readString();
        this.orderTotal = in.readString();
        this.orderTotalFee = in.readString();
        this.orderMonthlyPay = in.readString();
        this.orderFeeMonthlyPay = in.readString();
        this.orderCashPay = in.readString();
        this.orderFeeCashPay = in.readString();
        this.orderAliPayMicro = in.readString();
        this.orderFeeAliPayMicro = in.readString();
        this.orderWxPayMicro = in.readString();
        this.orderFeeWxPayMicro = in.readString();
        this.orderPosPay = in.readString();
        this.orderFeePosPay = in.readString();
        this.orderBalancePay = in.readString();
        this.orderFeeBalancePay = in.readString();
        this.orderBalanceCashPay = in.readString();
        this.orderFeeBalanceCashPay = in.readString();
        this.orderBalanceAliPayMicro = in.readString();
        this.orderFeeBalanceAliPayMicro = in.readString();
        this.orderBalanceWxPayMicro = in.readString();
        this.orderFeeBalanceWxPayMicro = in.readString();
        this.orderBalancePosPay = in.readString();
        this.orderFeeBalancePosPay = in.readString();


        // Member recharge block follows the order block, matching writeToParcel.
        this.memberRechargeTotal = in.readString();
        this.memberRechargeTotalFee = in.readString();
        this.memberRechargeCashPay = in.readString();
        this.memberRechargeFeeCashPay = in.readString();
        this.memberRechargeAliPayMicro = in.readString();
        this.memberRechargeFeeAliPayMicro = in.readString();
        this.memberRechargeWxPayMicro = in.readString();
        this.memberRechargeFeeWxPayMicro = in.readString();

        // Refund block is read last, matching its position in writeToParcel.
        this.orderRefundTotal = in.readString();
        this.orderRefundTotalFee = in.readString();
        this.orderRefundCashPay = in.readString();
        this.orderRefundFeeCashPay = in.readString();
        this.orderRefundAliPayMicro = in.readString();
        this.orderRefundFeeAliPayMicro = in.readString();
        this.orderRefundWxPayMicro = in.readString();
        this.orderRefundFeeWxPayMicro = in.readString();
    }

    /**
     * Android uses this to rebuild bills from a Parcel. newArray lets it create typed arrays when
     * a list of bills is unparceled.
     */
    public static final Creator<HandoverBill> CREATOR = new Creator<HandoverBill>() {
        @Override
        public HandoverBill createFromParcel(Parcel in) {
            return new HandoverBill(in);
        }

        @Override
        public HandoverBill[] newArray(int size) {
            return new HandoverBill[size];
        }
    };

    /**
     * Returns 0 because only strings are written and no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes header fields, then order receipts, member recharges and refunds. Any change here
     * must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopName);
        dest.writeString(this.username);
        dest.writeString(this.loginTime);
        dest.writeString(this.workTime);

        dest.writeString(this.offTime);
        dest.writeString(this.turnover);
        dest.writeString(this.orderTotal);
        dest.writeString(this.orderTotalFee);
        dest.writeString(this.orderMonthlyPay);
        dest.writeString(this.orderFeeMonthlyPay);
        dest.writeString(this.orderCashPay);
        dest.writeString(this.orderFeeCashPay);
        dest.writeString(this.orderAliPayMicro);
        dest.writeString(this.orderFeeAliPayMicro);
        dest.writeString(this.orderWxPayMicro);
        dest.writeString(this.orderFeeWxPayMicro);
        dest.writeString(this.orderPosPay);
        dest.writeString(this.orderFeePosPay);
        dest.writeString(this.orderBalancePay);
        dest.writeString(this.orderFeeBalancePay);
        dest.writeString(this.orderBalanceCashPay);
        dest.writeString(this.orderFeeBalanceCashPay);
        dest.writeString(this.orderBalanceAliPayMicro);
        dest.writeString(this.orderFeeBalanceAliPayMicro);
        dest.writeString(this.orderBalanceWxPayMicro);
        dest.writeString(this.orderFeeBalanceWxPayMicro);
        dest.writeString(this.orderBalancePosPay);
        dest.writeString(this.orderFeeBalancePosPay);

        // Member recharge pairs, written after every order pair.
        dest.writeString(this.memberRechargeTotal);
        dest.writeString(this.memberRechargeTotalFee);
        dest.writeString(this.memberRechargeCashPay);
        dest.writeString(this.memberRechargeFeeCashPay);
        dest.writeString(this.memberRechargeAliPayMicro);
        dest.writeString(this.memberRechargeFeeAliPayMicro);
        dest.writeString(this.memberRechargeWxPayMicro);
        dest.writeString(this.memberRechargeFeeWxPayMicro);

        // Refund pairs close the Parcel; the constructor reads them last for that reason.
        dest.writeString(this.orderRefundTotal);
        dest.writeString(this.orderRefundTotalFee);
        dest.writeString(this.orderRefundCashPay);
        dest.writeString(this.orderRefundFeeCashPay);
        dest.writeString(this.orderRefundAliPayMicro);
        dest.writeString(this.orderRefundFeeAliPayMicro);
        dest.writeString(this.orderRefundWxPayMicro);
        dest.writeString(this.orderRefundFeeWxPayMicro);
    }
}
