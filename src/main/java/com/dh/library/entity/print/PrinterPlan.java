/*
 * Describes a print plan with its related planPrinter and planItem lists. It is passed between
 * components as a Parcelable and flattened into a database row. The parcel carries every field,
 * including brand, tenant and department ids and both lists, while getMGValues and sqlMGFields
 * cover only the seven plan columns.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.util.List;

/**
 * 打印机打印模式
 */
public class PrinterPlan implements Parcelable {

    public static String[] sqlMGFields = {"plan_id", "plan_name", "status", "shop_id",
            "create_time", "update_time", "op_man"};

    public int planId;
    public String planName;
    public int status;
    public int shopId;
    public String createTime;
    public String updateTime;
    public String opMan;
    public int brandId;
    public int tenantId;
    public int deptId;

    /**
     * 关联 数据
     */
    public List<PlanPrinter> planPrinter;
    public List<PlanItem> planItem;

    public PrinterPlan() {

    }


    /**
     * Mirrors writeToParcel field for field. The two lists are read last through their element
     * CREATORs, and a list written as null comes back null rather than empty.
     */
    protected PrinterPlan(Parcel in) {
        planId = in.readInt();
        planName = in.readString();
        status = in.readInt();
        shopId = in.readInt();
        brandId = in.readInt();
        tenantId = in.readInt();
        deptId = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        opMan = in.readString();
        planPrinter = in.createTypedArrayList(PlanPrinter.CREATOR);
        planItem = in.createTypedArrayList(PlanItem.CREATOR);
    }

    public static final Creator<PrinterPlan> CREATOR = new Creator<PrinterPlan>() {
        @Override
        public PrinterPlan createFromParcel(Parcel in) {
            return new PrinterPlan(in);
        }

        @Override
        public PrinterPlan[] newArray(int size) {
            return new PrinterPlan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeString(planName);
        dest.writeInt(status);
        dest.writeInt(shopId);
        dest.writeInt(brandId);
        dest.writeInt(tenantId);
        dest.writeInt(deptId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(opMan);
        dest.writeTypedList(planPrinter);
        dest.writeTypedList(planItem);
    }

    /**
     * Keeps the seven-value order of sqlMGFields, so index 3 is shop_id and index 6 is op_man.
     * brandId, tenantId, deptId and the two lists are not part of this row.
     */
    public String[] getMGValues() {
        return new String[]{StringUtil.getValue(planId), StringUtil.getValue(planName),
                StringUtil.getValue(status), StringUtil.getValue(shopId),
                StringUtil.getValue(createTime), StringUtil.getValue(updateTime), StringUtil.getValue(opMan)};
    }
}
