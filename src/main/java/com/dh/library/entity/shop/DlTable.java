/*
 * Carries one dining-table row as 35 string fields, moves it across Android Parcels, and maps
 * eight of those fields to value arrays keyed by table ID and shop ID. getMGValues fills its array
 * in exactly the order of sqlMGFields, and the key helpers follow PRIMARY_KEY and PRIMARY_KEYS.
 * The Parcel constructor and writeToParcel share one fixed field order. The remaining fields
 * travel only through the Parcel and toString.
 */
package com.dh.library.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlTable implements Parcelable {
    /**
     * Eight column names; getMGValues returns eight values at matching indexes, so adding a column
     * means adding a value at the same position there.
     */
    public static String[] sqlMGFields = { "ID", "SID", "HallID", "OrderID", "Name", "capacity", "DRemark", "Status" };
    /**
     * Single-key form that getPrimaryKeyValue fills; PRIMARY_KEYS adds the shop id as a second key
     * part.
     */
    public static String PRIMARY_KEY = "ID";
    public static String[] PRIMARY_KEYS = { "ID", "SID" };

    public String tablesId;
    public String SID;
    public String Code;
    public String name;
    public String hallId;
    public String orderId;
    public String StrDateTime;
    public String EndDateTime;
    public String capacity;
    public String status;
    public String Saleman;
    public String TATYP;
    public String IsUse;
    public String CINA;
    public String IsACD;
    public String DTableID;
    public String OldCode;
    public String YDColor;
    public String QYColor;
    public String TmpAmount;
    public String IsPrn;
    public String minType;
    public String minCharge;
    public String popNum;
    public String isServer;
    public String LockTime;
    public String YD_ORDER;
    public String YD_STATUS;
    public String YD_TIME;
    public String YD_MINUTE;
    public String YD_LCT;
    public String LCT;
    public String DRemark;

    /**
     * These two fields are parceled last, after DRemark, but are left out of toString and of the
     * column arrays.
     */
    public String isDTableOrdering;
    public String syncOrderId;

    public DlTable() {

    }

    /**
     * Reads 35 strings in the exact order writeToParcel writes them; a Parcel carries no field
     * names, so any reordered or skipped read shifts every later value into the wrong field
     * without raising an error.
     */
    protected DlTable(Parcel in) {
        tablesId = in.readString();
        SID = in.readString();
        Code = in.readString();
        name = in.readString();
        hallId = in.readString();
        orderId = in.readString();
        StrDateTime = in.readString();
        EndDateTime = in.readString();
        capacity = in.readString();
        status = in.readString();
        Saleman = in.readString();
        TATYP = in.readString();
        IsUse = in.readString();
        CINA = in.readString();
        IsACD = in.readString();
        DTableID = in.readString();
        OldCode = in.readString();
        YDColor = in.readString();
        QYColor = in.readString();
        TmpAmount = in.readString();
        IsPrn = in.readString();
        minType = in.readString();
        minCharge = in.readString();
        popNum = in.readString();
        isServer = in.readString();
        LockTime = in.readString();
        YD_ORDER = in.readString();
        YD_STATUS = in.readString();
        YD_TIME = in.readString();
        YD_MINUTE = in.readString();
        YD_LCT = in.readString();
        LCT = in.readString();
        DRemark = in.readString();
        isDTableOrdering = in.readString();
        syncOrderId = in.readString();
    }

    public static final Creator<DlTable> CREATOR = new Creator<DlTable>() {
        @Override
        public DlTable createFromParcel(Parcel in) {
            return new DlTable(in);
        }

        @Override
        public DlTable[] newArray(int size) {
            return new DlTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tablesId);
        dest.writeString(SID);
        dest.writeString(Code);
        dest.writeString(name);
        dest.writeString(hallId);
        dest.writeString(orderId);
        dest.writeString(StrDateTime);
        dest.writeString(EndDateTime);
        dest.writeString(capacity);
        dest.writeString(status);
        dest.writeString(Saleman);
        dest.writeString(TATYP);
        dest.writeString(IsUse);
        dest.writeString(CINA);
        dest.writeString(IsACD);
        dest.writeString(DTableID);
        dest.writeString(OldCode);
        dest.writeString(YDColor);
        dest.writeString(QYColor);
        dest.writeString(TmpAmount);
        dest.writeString(IsPrn);
        dest.writeString(minType);
        dest.writeString(minCharge);
        dest.writeString(popNum);
        dest.writeString(isServer);
        dest.writeString(LockTime);
        dest.writeString(YD_ORDER);
        dest.writeString(YD_STATUS);
        dest.writeString(YD_TIME);
        dest.writeString(YD_MINUTE);
        dest.writeString(YD_LCT);
        dest.writeString(LCT);
        dest.writeString(DRemark);
        dest.writeString(isDTableOrdering);
        dest.writeString(syncOrderId);
    }

    @Override
    public String toString() {
        return "ID ='" + tablesId + '\'' + ", SID='" + SID + '\'' + ", Code='" + Code + '\'' + ", Name='" + name
                + '\'' + ", HallID='" + hallId + '\'' + ", OrderID='" + orderId + '\'' + ", StrDateTime='"
                + StrDateTime + '\'' + ", EndDateTime='" + EndDateTime + '\'' + ", capacity='" + capacity + '\''
                + ", Status='" + status + '\'' + ", Saleman='" + Saleman + '\'' + ", TATYP='" + TATYP + '\''
                + ", IsUse='" + IsUse + '\'' + ", CINA='" + CINA + '\'' + ", IsACD='" + IsACD + '\'' + ", DTableID='"
                + DTableID + '\'' + ", OldCode='" + OldCode + '\'' + ", YDColor='" + YDColor + '\'' + ", QYColor='"
                + QYColor + '\'' + ", TmpAmount='" + TmpAmount + '\'' + ", IsPrn='" + IsPrn + '\'' + ", minType='"
                + minType + '\'' + ", minCharge='" + minCharge + '\'' + ", popNum='" + popNum + '\'' + ", isServer='"
                + isServer + '\'' + ", LockTime='" + LockTime + '\'' + ", YD_ORDER='" + YD_ORDER + '\'' + ", YD_STATUS='"
                + YD_STATUS + '\'' + ", YD_TIME='" + YD_TIME + '\'' + ", YD_MINUTE='" + YD_MINUTE + '\'' + ", YD_LCT='"
                + YD_LCT + '\'' + ", LCT='" + LCT + '\'' + ", DRemark='" + DRemark + '\'';
    }

    /**
     * Fills the SID slot from the shopId argument, not the SID field. For example, tablesId "5",
     * argument "S1" and hallId "H2" give an array starting "5", "S1", "H2", followed by orderId,
     * name, capacity, DRemark and status.
     */
    public String[] getMGValues(String shopId) {
        return new String[] { StringUtil.getValue(tablesId), StringUtil.getValue(shopId), StringUtil.getValue(hallId),
                StringUtil.getValue(orderId), StringUtil.getValue(name), StringUtil.getValue(capacity),
                StringUtil.getValue(DRemark), StringUtil.getValue(status) };
    }

    public String getPrimaryKeyValue() {
        return StringUtil.getValue(tablesId);
    }

    /**
     * Table id then the shopId argument, matching PRIMARY_KEYS; as in getMGValues, the SID field
     * is not read.
     */
    public String[] getPrimaryKeyValues(String shopId) {
        return new String[] { StringUtil.getValue(tablesId), StringUtil.getValue(shopId) };
    }
}
