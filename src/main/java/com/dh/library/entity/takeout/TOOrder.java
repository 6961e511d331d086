/*
 * Holds one takeout order: scalar fields, the payments as a TOPayWay array, and the ordered dishes
 * as a TOMenu array, all copied through an Android Parcel. writeToParcel writes the nested arrays
 * inline through each element's own writeToParcel, and the Parcel constructor rebuilds them
 * through the element CREATORs. A TOOrder therefore carries its whole tree of payments and menu
 * lines, including each line's cooking modes. The Parcel order differs from the declaration order:
 * the block declared first (current through taskType) is written and read last, after memo.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

// 来自外卖
public class TOOrder implements Parcelable {
    /**
     * current and size are written as longs after memo; reading them with readInt would misalign
     * every field that follows.
     */
    public long current;
    /**
     * The default of 10 holds only for objects built with the no-argument constructor; the Parcel
     * constructor overwrites it with the written value.
     */
    public long size = 10;

    public String date;
    public int type;
    public String isPush;
    public int delayPush;
    public int delayType;
    public String psChannel;

    /**
     * As with size, these zero defaults hold only for new instances; parceled copies take the
     * written values.
     */
    public int remindTimes = 0;
    public int posId = 0;
    public int modelType;
    public int ordersStatus;
    public int taskSource;
    public String palmName;
    public int taskId;
    public int taskType;
    public String orderId;
    public String addNum;
    public String shopId;
    public String pid;
    public String outOrderNo;
    /**
     * A null array survives the round trip as null through writeTypedArray and createTypedArray,
     * and an empty array comes back empty.
     */
    public TOPayWay[] payWayVOS;
    public String peopleNum;
    public String mealFee;
    public String payOutTime;
    public String status;
    public String deliverFee;
    public String dsAmount;
    public String amount;
    public String payWay;
    public String wmname;
    public String preOrderId;
    public String islive;
    public String wmget;
    public String discount;
    public String ordersPayStatus;
    public String discountType;
    public String actAmount;
    public String payOpenId;
    public String delayTime;
    public String daysn;
    public String factAmount;
    public String tableId;
    public String openId;
    /**
     * Each element is written by TOMenu.writeToParcel, so any change to TOMenu's Parcel layout
     * also changes this object's layout.
     */
    public TOMenu[] info;
    public String addr;
    public String shopOrderId;
    public String phone;
    public String addFee;
    public String brandId;
    public String cashierCode;
    public String cashierName;
    public String qrCode;
    public String checkOutDateTime;
    public String confirm;
    public String createTime;
    public String describe;
    public String directDsAmount;
    public String districtId;
    public String hallId;
    public String hallName;
    public String id;
    public String isDelay;
    public String isPayoff;
    public String isVipdis;
    public String odbaObgd;
    public String orderDateTime;
    public String orderStatus;
    public String palmId;
    public String renum;
    public String saleEnd;
    public String saleStart;
    public String serialNumber;
    /**
     * The only int in the leading parceled run of strings. It is written with writeInt between
     * serialNumber and startTime, so the constructor must call readInt at that exact spot.
     */
    public int sex;
    public String startTime;
    public String tenantId;
    public String ticketAmount;
    public String updateTime;
    public String vipAmount;
    public String waiter;
    public String fee;
    public String distance;
    public String tips;
    public String deductFee;
    public String driverId;
    public String driverName;
    public String driverPhone;
    public String driverPos;
    public String arriveTime;
    public String deliveryCost;
    public String trackingId;
    public String psStatus;
    public String compenCost;
    public String abnormalCode;
    public String abnormalDesc;
    public String occurTime;
    public String recname;
    public String recphone;
    public String recaddr;
    public String reclong;
    public String reclat;
    public String memo;

    public TOOrder() {
    }

    /**
     * Reads the fields in writeToParcel's order: first the string and array fields from orderId
     * through memo, then the mixed long, int and string block from current through taskType. Mixed
     * types make the order strict, since readInt, readLong and readString each consume a different
     * amount of data and a mismatch corrupts everything after it.
     */
    protected TOOrder(Parcel in) {
        orderId = in.readString();
        addNum = in.readString();
        shopId = in.readString();
        pid = in.readString();
        outOrderNo = in.readString();
        // Rebuilt element by element through TOPayWay.CREATOR; the element count written first
        // decides how many entries are read.
        payWayVOS = in.createTypedArray(TOPayWay.CREATOR);
        peopleNum = in.readString();
        mealFee = in.readString();
        payOutTime = in.readString();
        status = in.readString();
        deliverFee = in.readString();
        dsAmount = in.readString();
        amount = in.readString();
        payWay = in.readString();
        wmname = in.readString();
        preOrderId = in.readString();
        islive = in.readString();
        wmget = in.readString();
        discount = in.readString();
        ordersPayStatus = in.readString();
        discountType = in.readString();
        actAmount = in.readString();
        payOpenId = in.readString();
        delayTime = in.readString();
        daysn = in.readString();
        factAmount = in.readString();
        tableId = in.readString();
        openId = in.readString();
        // Rebuilding each TOMenu also rebuilds its DlCookMode array and int array, so the whole
        // nested layout must match what writeToParcel produced.
        info = in.createTypedArray(TOMenu.CREATOR);
        addr = in.readString();
        shopOrderId = in.readString();
        phone = in.readString();
        addFee = in.readString();
        brandId = in.readString();
        cashierCode = in.readString();
        cashierName = in.readString();
        qrCode = in.readString();
        checkOutDateTime = in.readString();
        confirm = in.readString();
        createTime = in.readString();
        describe = in.readString();
        directDsAmount = in.readString();
        districtId = in.readString();
        hallId = in.readString();
        hallName = in.readString();
        id = in.readString();
        isDelay = in.readString();
        isPayoff = in.readString();
        isVipdis = in.readString();
        odbaObgd = in.readString();
        orderDateTime = in.readString();
        orderStatus = in.readString();
        palmId = in.readString();
        renum = in.readString();
        saleEnd = in.readString();
        saleStart = in.readString();
        serialNumber = in.readString();
        // Must use readInt, matching writeInt, because sex is the one int in this run of strings.
        sex = in.readInt();
        startTime = in.readString();
        tenantId = in.readString();
        ticketAmount = in.readString();
        updateTime = in.readString();
        vipAmount = in.readString();
        waiter = in.readString();
        fee = in.readString();
        distance = in.readString();
        tips = in.readString();
        deductFee = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        driverPos = in.readString();
        arriveTime = in.readString();
        deliveryCost = in.readString();
        trackingId = in.readString();
        psStatus = in.readString();
        compenCost = in.readString();
        abnormalCode = in.readString();
        abnormalDesc = in.readString();
        occurTime = in.readString();
        recname = in.readString();
        recphone = in.readString();
        recaddr = in.readString();
        reclong = in.readString();
        reclat = in.readString();
        memo = in.readString();

        // Second block, mirroring the tail of writeToParcel from current to taskType, with each
        // field read by the call matching its declared type.
        current = in.readLong();
        size = in.readLong();
        date = in.readString();
        type = in.readInt();
        isPush = in.readString();
        delayPush = in.readInt();
        delayType = in.readInt();
        psChannel = in.readString();
        remindTimes = in.readInt();
        posId = in.readInt();
        modelType = in.readInt();
        ordersStatus = in.readInt();
        taskSource = in.readInt();
        palmName = in.readString();
        taskId = in.readInt();
        taskType = in.readInt();
    }

    public static final Creator<TOOrder> CREATOR = new Creator<TOOrder>() {
        @Override
        public TOOrder createFromParcel(Parcel in) {
            return new TOOrder(in);
        }

        @Override
        public TOOrder[] newArray(int size) {
            return new TOOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(addNum);
        dest.writeString(shopId);
        dest.writeString(pid);
        dest.writeString(outOrderNo);
        // Nested arrays are written inline, so their size depends on each element's own layout,
        // not on a fixed count.
        dest.writeTypedArray(payWayVOS, flags);
        dest.writeString(peopleNum);
        dest.writeString(mealFee);
        dest.writeString(payOutTime);
        dest.writeString(status);
        dest.writeString(deliverFee);
        dest.writeString(dsAmount);
        dest.writeString(amount);
        dest.writeString(payWay);
        dest.writeString(wmname);
        dest.writeString(preOrderId);
        dest.writeString(islive);
        dest.writeString(wmget);
        dest.writeString(discount);
        dest.writeString(ordersPayStatus);
        dest.writeString(discountType);
        dest.writeString(actAmount);
        dest.writeString(payOpenId);
        dest.writeString(delayTime);
        dest.writeString(daysn);
        dest.writeString(factAmount);
        dest.writeString(tableId);
        dest.writeString(openId);
        dest.writeTypedArray(info, flags);
        dest.writeString(addr);
        dest.writeString(shopOrderId);
        dest.writeString(phone);
        dest.writeString(addFee);
        dest.writeString(brandId);
        dest.writeString(cashierCode);
        dest.writeString(cashierName);
        dest.writeString(qrCode);
        dest.writeString(checkOutDateTime);
        dest.writeString(confirm);
        dest.writeString(createTime);
        dest.writeString(describe);
        dest.writeString(directDsAmount);
        dest.writeString(districtId);
        dest.writeString(hallId);
        dest.writeString(hallName);
        dest.writeString(id);
        dest.writeString(isDelay);
        dest.writeString(isPayoff);
        dest.writeString(isVipdis);
        dest.writeString(odbaObgd);
        dest.writeString(orderDateTime);
        dest.writeString(orderStatus);
        dest.writeString(palmId);
        dest.writeString(renum);
        dest.writeString(saleEnd);
        dest.writeString(saleStart);
        dest.writeString(serialNumber);
        dest.writeInt(sex);
        dest.writeString(startTime);
        dest.writeString(tenantId);
        dest.writeString(ticketAmount);
        dest.writeString(updateTime);
        dest.writeString(vipAmount);
        dest.writeString(waiter);
        dest.writeString(fee);
        dest.writeString(distance);
        dest.writeString(tips);
        dest.writeString(deductFee);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(driverPos);
        dest.writeString(arriveTime);
        dest.writeString(deliveryCost);
        dest.writeString(trackingId);
        dest.writeString(psStatus);
        dest.writeString(compenCost);
        dest.writeString(abnormalCode);
        dest.writeString(abnormalDesc);
        dest.writeString(occurTime);
        dest.writeString(recname);
        dest.writeString(recphone);
        dest.writeString(recaddr);
        dest.writeString(reclong);
        dest.writeString(reclat);
        dest.writeString(memo);
        // The tail block starts here; its order (current, size, date, type and on to taskType)
        // does not follow the declaration order at the top of the class.
        dest.writeLong(current);
        dest.writeLong(size);
        dest.writeString(date);
        dest.writeInt(type);
        dest.writeString(isPush);
        dest.writeInt(delayPush);
        dest.writeInt(delayType);
        dest.writeString(psChannel);
        dest.writeInt(remindTimes);
        dest.writeInt(posId);
        dest.writeInt(modelType);
        dest.writeInt(ordersStatus);
        dest.writeInt(taskSource);
        dest.writeString(palmName);
        dest.writeInt(taskId);
        dest.writeInt(taskType);
    }
}
