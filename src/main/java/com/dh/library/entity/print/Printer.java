/*
 * Describes one printer's settings and carries them three ways: through an Android Parcel, as
 * ordered string arrays for database rows, and as column=value text from toString. writeToParcel
 * and the Parcel constructor walk one shared field order, and the halls and stcas arrays travel
 * inside the same parcel through PrinterHall.CREATOR and Stca.CREATOR. getMGValues lines up
 * position for position with sqlMGFields, turning booleans into numeric strings and halls and
 * stcas into JSON. getValues builds a shorter array in its own order, where nullValue turns empty
 * values into empty strings.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;

/**
 * Field initial values such as numLimit and timeLimit at -1 and the 80 by 25 page size are
 * overwritten by the Parcel constructor with whatever was written. printData is neither written
 * nor read, so a Printer rebuilt from a Parcel has it null.
 */
public class Printer implements Parcelable {

    /**
     * id : 10012
     * no_watch : true
     * prnName : 22
     * print_type : 3
     * isStop : true
     * part_prn_num : 12
     * mid_prn_num : 33
     * full_prn_num : 7
     * wmjie_prn_num : 1
     * wmtui_prn_num : 2
     * ip_addr : 192.168.10.249
     * port : 5060
     * port_type : 0
     * name : 11哈哈
     * print_style : 3
     * isBuzzer : true
     * status : 0
     * halls : [{"printer_id":10012,"hall_code":60001},{"printer_id":10012,"hall_code":60002}]
     * stcas : [{"id":10012,"scId":10013,"scName":"票证1"},{"id":10012,"scId":10003,"scName":"线上美团"},{"id":10012,"scId":10002,"scName":"实体美团"}]
     * jzprnNum : 0
     * xfprnNum : 0
     * tuiprnNum : 0
     * jjbprnNum : 0
     * prnCode : 6666
     * prnKey : 88888
     * cloudType : 1
     */

    public static String[] sqlMGFields = {"ID", "name", "status", "prn_memo", "print_type", "no_watch", "part_prn_num",
            "mid_prn_num", "full_prn_num", "ip_addr", "port", "port_type", "print_style",
            "is_buzzer", "halls", "stcas", "is_stop", "jz_prn_num", "xf_prn_num", "tui_prn_num",
            "jjb_prn_num", "prn_code", "prn_key", "cloud_type"};

    /*局域网打印*/
    public JsonObject printData;

    //true 不监控
    public boolean noWatch;
    public String prnName;
    public int printType;
    //是否不打印
    public boolean isStop;
    public int partPrnNum;
    public int midPrnNum;
    public int fullPrnNum;
    public int wmjiePrnNum;
    public int wmtuiPrnNum;

    public String ipAddr;
    //端口类型
    public int portType;
    public boolean prnMemo;
    // 串口 端口
    public String port;
    public String name;
    public int printStyle;
    public boolean isBuzzer;
    public int status;
    public int id;
    public int jzprnNum;
    public int xfprnNum;
    public int tuiprnNum;
    public int jjbprnNum;
    public String prnCode;
    public String prnKey;
    public int cloudType;
    /*批次号*/
    public String carNum;

    /**
     * 自定义属性
     */
    public PrinterHall[] halls;
    /**
     * halls and stcas are parcelled as typed arrays, so a null array comes back null; getMGValues
     * and toString store them as JSON text from GsonUtil.
     */
    public Stca[] stcas;

    /**
     * 失败原因
     */
    public String failedMsg;

    /**
     * 监控数据数量
     */
    public int numLimit = -1;
    /**
     * 监控时间
     */
    public int timeLimit = -1;

    /**
     * 连接状态
     */
    public int connectStatus = 0;

    /*云拼后台自定义*/
    public int pageWidth = 80;
    public int pageHeight = 25;

    public Printer() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or moving a
     * field on one side alone shifts every value after it. A boolean comes back true for any
     * nonzero byte.
     */
    protected Printer(Parcel in) {
        noWatch = in.readByte() != 0;
        prnName = in.readString();
        printType = in.readInt();
        isStop = in.readByte() != 0;
        partPrnNum = in.readInt();
        midPrnNum = in.readInt();
        fullPrnNum = in.readInt();
        wmjiePrnNum = in.readInt();
        wmtuiPrnNum = in.readInt();
        ipAddr = in.readString();
        portType = in.readInt();
        prnMemo = in.readByte() != 0;
        port = in.readString();
        name = in.readString();
        printStyle = in.readInt();
        isBuzzer = in.readByte() != 0;
        status = in.readInt();
        id = in.readInt();
        halls = in.createTypedArray(PrinterHall.CREATOR);
        stcas = in.createTypedArray(Stca.CREATOR);
        jzprnNum = in.readInt();
        xfprnNum = in.readInt();
        tuiprnNum = in.readInt();
        jjbprnNum = in.readInt();
        prnCode = in.readString();
        prnKey = in.readString();
        carNum = in.readString();
        cloudType = in.readInt();
        failedMsg = in.readString();
        numLimit = in.readInt();
        timeLimit = in.readInt();
        connectStatus = in.readInt();
        pageWidth = in.readInt();
        pageHeight = in.readInt();
    }

    public static final Creator<Printer> CREATOR = new Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            return new Printer(in);
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, which the != 0 test on
        // the read side turns back into the flag.
        dest.writeByte((byte) (noWatch ? 1 : 0));
        dest.writeString(prnName);
        dest.writeInt(printType);
        dest.writeByte((byte) (isStop ? 1 : 0));
        dest.writeInt(partPrnNum);
        dest.writeInt(midPrnNum);
        dest.writeInt(fullPrnNum);
        dest.writeInt(wmjiePrnNum);
        dest.writeInt(wmtuiPrnNum);
        dest.writeString(ipAddr);
        dest.writeInt(portType);
        dest.writeByte((byte) (prnMemo ? 1 : 0));
        dest.writeString(port);
        dest.writeString(name);
        dest.writeInt(printStyle);
        dest.writeByte((byte) (isBuzzer ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(id);
        // writeTypedArray writes -1 for a null array, otherwise the length and then each element
        // through its own writeToParcel; createTypedArray reverses this with the matching CREATOR.
        dest.writeTypedArray(halls, flags);
        dest.writeTypedArray(stcas, flags);
        dest.writeInt(jzprnNum);
        dest.writeInt(xfprnNum);
        dest.writeInt(tuiprnNum);
        dest.writeInt(jjbprnNum);
        dest.writeString(prnCode);
        dest.writeString(prnKey);
        dest.writeString(carNum);
        dest.writeInt(cloudType);
        // failedMsg, numLimit, timeLimit, connectStatus, pageWidth and pageHeight, like carNum,
        // travel in the parcel but appear in none of getValues, getMGValues or toString.
        dest.writeString(failedMsg);
        dest.writeInt(numLimit);
        dest.writeInt(timeLimit);
        dest.writeInt(connectStatus);
        dest.writeInt(pageWidth);
        dest.writeInt(pageHeight);
    }

    /**
     * Builds 21 values in its own order, which differs from sqlMGFields and leaves out halls,
     * stcas, carNum, jzprnNum, xfprnNum, tuiprnNum and jjbprnNum. Booleans become 1 or 0 first.
     * Example: with noWatch true and prnName null, index 1 is "1" and index 2 is "".
     */
    public String[] getValues() {
        return new String[]{nullValue(id), nullValue(noWatch ? 1 : 0), nullValue(prnName), nullValue(printType),
                nullValue(isStop ? 1 : 0), nullValue(partPrnNum), nullValue(midPrnNum), nullValue(fullPrnNum), nullValue(wmjiePrnNum),
                nullValue(wmtuiPrnNum), nullValue(ipAddr), nullValue(portType), nullValue(prnMemo ? 1 : 0), nullValue(port), nullValue(name),
                nullValue(printStyle), nullValue(isBuzzer ? 1 : 0), nullValue(status),
                nullValue(prnCode), nullValue(prnKey), nullValue(cloudType)};
    }

    /**
     * Primitives arrive boxed, so numbers and the 1 or 0 flags print as decimal text. Only a value
     * EmptyUtils counts as empty, such as a null or empty string, is swapped for "" before
     * toString is called.
     */
    private String nullValue(Object value) {
        return (EmptyUtils.isEmpty(value) ? "" : value).toString();
    }

    /**
     * Returns 24 values, one per entry of sqlMGFields at the same index, so the two arrays pair up
     * as column and value. A change to either array must be mirrored in the other. halls and stcas
     * enter as their JSON text.
     */
    public String[] getMGValues() {
        return new String[]{StringUtil.getValue(id), StringUtil.getValue(name), StringUtil.getValue(status),
                StringUtil.getIntStrByBoolean(prnMemo), StringUtil.getValue(printType), StringUtil.getIntStrByBoolean(noWatch),
                StringUtil.getValue(partPrnNum), StringUtil.getValue(midPrnNum), StringUtil.getValue(fullPrnNum),
                StringUtil.getValue(ipAddr), StringUtil.getValue(port), StringUtil.getValue(portType), StringUtil.getValue(printStyle),
                StringUtil.getIntStrByBoolean(isBuzzer), GsonUtil.toJson(halls), GsonUtil.toJson(stcas),
                StringUtil.getIntStrByBoolean(isStop), StringUtil.getValue(jzprnNum), StringUtil.getValue(xfprnNum),
                StringUtil.getValue(tuiprnNum), StringUtil.getValue(jjbprnNum), StringUtil.getValue(prnCode),
                StringUtil.getValue(prnKey), StringUtil.getValue(cloudType)};
    }

    /**
     * Produces a comma-separated column=value list that uses the database column names, starts
     * with a space and leaves out id. Text columns are wrapped in single quotes after
     * DBSqlStringUtil.escapeQuotation, and halls and stcas are embedded as JSON. The list also
     * carries wmjie_prn_num and wmtui_prn_num, which sqlMGFields lacks.
     */
    @Override
    public String toString() {
        return " name='" + DBSqlStringUtil.escapeQuotation(name, "'") + '\'' +
                ", status=" + status +
                ", prn_memo=" + StringUtil.getIntByBoolean(prnMemo) +
                ", print_type=" + printType +
                ", no_watch=" + StringUtil.getIntByBoolean(noWatch) +
                ", part_prn_num=" + partPrnNum +
                ", mid_prn_num=" + midPrnNum +
                ", full_prn_num=" + fullPrnNum +
                ", wmjie_prn_num=" + wmjiePrnNum +
                ", wmtui_prn_num=" + wmtuiPrnNum +
                ", ip_addr='" + DBSqlStringUtil.escapeQuotation(ipAddr, "'") + '\'' +
                ", port='" + DBSqlStringUtil.escapeQuotation(port, "'") + '\'' +
                ", port_type=" + portType +
                ", prn_name='" + DBSqlStringUtil.escapeQuotation(prnName, "'") + '\'' +
                ", print_style=" + printStyle +
                ", is_buzzer=" + StringUtil.getIntByBoolean(isBuzzer) +
                ", is_stop=" + StringUtil.getIntByBoolean(isStop) +
                ", jz_prn_num=" + jzprnNum +
                ", xf_prn_num=" + xfprnNum +
                ", tui_prn_num=" + tuiprnNum +
                ", jjb_prn_num=" + jjbprnNum +
                ", prn_code='" + DBSqlStringUtil.escapeQuotation(prnCode, "'") + '\'' +
                ", prn_key='" + DBSqlStringUtil.escapeQuotation(prnKey, "'") + '\'' +
                ", cloud_type=" + cloudType +
                ", halls='" + DBSqlStringUtil.escapeQuotation(GsonUtil.toJson(halls), "'") + '\'' +
                ", stcas='" + DBSqlStringUtil.escapeQuotation(GsonUtil.toJson(stcas), "'") + '\'';
    }
}
