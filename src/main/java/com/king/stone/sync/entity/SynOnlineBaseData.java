/*
 * Bundles base data for online sync into one Parcelable: twenty-one typed arrays, one ShopBase
 * object and an int dataType. writeToParcel streams them in a fixed order, and the protected
 * constructor, reached through CREATOR, reads them back in that same order. Each element type is
 * read with its own CREATOR, so each must itself be Parcelable and keep its own read and write in
 * step.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlCookMode;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.order.Reason;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.king.stone.area.entity.DlHall;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;

import java.util.Arrays;

public class SynOnlineBaseData implements Parcelable {
    public Reason[] reason;
    public DlCategory[] category;
    public DlAnnotate[] annotate;
    public DlAnnotateType[] annotateType;
    public DlCookMode[] cookMode;
    public DlHall[] hall;
    public DlMenu[] menu;
    public Mlst[] mlst;
    public DlMsbumi[] msbumi;
    public DlTable[] tables;
    public DlQrCode[] qrcodes;
    public DlStca[] stca;
    public DlPayWay[] payWay;
    public com.king.stone.user.hsysuser.entity.HsysUser[] users;
    public com.king.stone.user.hsysuser.entity.HsysRole[] role;
    public com.king.stone.user.hsysuser.entity.HsysOperate[] operate;
    public com.king.stone.user.hsysuser.entity.HsysRoleOperate[] roleOperate;
    public com.king.stone.user.hsysuser.entity.HsysUserRole[] userRole;
    public ShopBase shop;
    public Printer[] printer;
    public Cuxiao[] cuxiao;
    public PrinterPlan[] printerPlan;

    /**
     * Plain int written after every array and the shop, so it is the last value in the parcel.
     */
    public int dataType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so inserting, removing or reordering a line here without the matching change in
     * writeToParcel shifts every later read onto the wrong bytes.
     */
    protected SynOnlineBaseData(Parcel in) {
        // createTypedArray returns null where a null array was written, and a null element where a
        // null element was written. Absent lists therefore survive the round trip as null rather
        // than empty.
        reason = in.createTypedArray(Reason.CREATOR);
        category = in.createTypedArray(DlCategory.CREATOR);
        annotate = in.createTypedArray(DlAnnotate.CREATOR);
        annotateType = in.createTypedArray(DlAnnotateType.CREATOR);
        cookMode = in.createTypedArray(DlCookMode.CREATOR);
        hall = in.createTypedArray(DlHall.CREATOR);
        menu = in.createTypedArray(DlMenu.CREATOR);
        mlst = in.createTypedArray(Mlst.CREATOR);
        msbumi = in.createTypedArray(DlMsbumi.CREATOR);
        tables = in.createTypedArray(DlTable.CREATOR);
        qrcodes = in.createTypedArray(DlQrCode.CREATOR);
        stca = in.createTypedArray(DlStca.CREATOR);
        payWay = in.createTypedArray(DlPayWay.CREATOR);
        users = in.createTypedArray(HsysUser.CREATOR);
        role = in.createTypedArray(HsysRole.CREATOR);
        operate = in.createTypedArray(HsysOperate.CREATOR);
        roleOperate = in.createTypedArray(HsysRoleOperate.CREATOR);
        userRole = in.createTypedArray(HsysUserRole.CREATOR);
        // shop is the only single object. readParcelable first reads the class name that
        // writeParcelable stored and needs a class loader to resolve it; the arrays use fixed
        // CREATORs and store no class names.
        shop = in.readParcelable(ShopBase.class.getClassLoader());
        printer = in.createTypedArray(Printer.CREATOR);
        cuxiao = in.createTypedArray(Cuxiao.CREATOR);
        printerPlan = in.createTypedArray(PrinterPlan.CREATOR);
        dataType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is passed on to each element's own writeToParcel.
        parcel.writeTypedArray(reason, i);
        parcel.writeTypedArray(category, i);
        parcel.writeTypedArray(annotate, i);
        parcel.writeTypedArray(annotateType, i);
        parcel.writeTypedArray(cookMode, i);
        parcel.writeTypedArray(hall, i);
        parcel.writeTypedArray(menu, i);
        parcel.writeTypedArray(mlst, i);
        parcel.writeTypedArray(msbumi, i);
        parcel.writeTypedArray(tables, i);
        parcel.writeTypedArray(qrcodes, i);
        parcel.writeTypedArray(stca, i);
        parcel.writeTypedArray(payWay, i);
        parcel.writeTypedArray(users, i);
        parcel.writeTypedArray(role, i);
        parcel.writeTypedArray(operate, i);
        parcel.writeTypedArray(roleOperate, i);
        parcel.writeTypedArray(userRole, i);
        // Sits between userRole and printer, matching the read at the same position in the
        // constructor.
        parcel.writeParcelable(shop, i);
        parcel.writeTypedArray(printer, i);
        parcel.writeTypedArray(cuxiao, i);
        parcel.writeTypedArray(printerPlan, i);
        // Must stay last unless the constructor's readInt moves with it.
        parcel.writeInt(dataType);
    }

    public static final Creator<SynOnlineBaseData> CREATOR = new Creator<SynOnlineBaseData>() {
        @Override
        public SynOnlineBaseData createFromParcel(Parcel in) {
            return new SynOnlineBaseData(in);
        }

        @Override
        public SynOnlineBaseData[] newArray(int size) {
            return new SynOnlineBaseData[size];
        }
    };

    /**
     * Prints each array through Arrays.toString, which shows a null array as null and otherwise
     * each element's own toString. printerPlan is not part of the string.
     */
    @Override
    public String toString() {
        return "SynOnlineBaseData{" +
                "reason=" + Arrays.toString(reason) +
                ", category=" + Arrays.toString(category) +
                ", annotate=" + Arrays.toString(annotate) +
                ", annotateType=" + Arrays.toString(annotateType) +
                ", cookMode=" + Arrays.toString(cookMode) +
                ", hall=" + Arrays.toString(hall) +
                ", menu=" + Arrays.toString(menu) +
                ", mlst=" + Arrays.toString(mlst) +
                ", msbumi=" + Arrays.toString(msbumi) +
                ", tables=" + Arrays.toString(tables) +
                ", qrcodes=" + Arrays.toString(qrcodes) +
                ", stca=" + Arrays.toString(stca) +
                ", payWay=" + Arrays.toString(payWay) +
                ", users=" + Arrays.toString(users) +
                ", role=" + Arrays.toString(role) +
                ", operate=" + Arrays.toString(operate) +
                ", roleOperate=" + Arrays.toString(roleOperate) +
                ", userRole=" + Arrays.toString(userRole) +
                ", shop=" + shop +
                ", printer=" + Arrays.toString(printer) +
                ", cuxiao=" + Arrays.toString(cuxiao) +
                ", dataType=" + dataType +
                '}';
    }
}
