/*
 * Holds one push-task row as public fields and makes it Parcelable using a fixed positional field
 * order shared by writeToParcel and the Parcel constructor. toString does not give a debug dump;
 * it builds a comma-separated list of snake_case column = value pairs for SQL. Integer columns
 * appear bare, and each string column is passed through DBSqlStringUtil.escapeQuotation with a
 * single quote and then wrapped in single quotes.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.database.DBSqlStringUtil;

/**
 * task_push Entity
 */
public class OSPushTask implements Parcelable {
    /**
     * Lets Android rebuild push tasks from a Parcel; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<OSPushTask> CREATOR = new Parcelable.Creator<OSPushTask>() {
        @Override
        public OSPushTask createFromParcel(Parcel source) {
            return new OSPushTask(source);
        }

        @Override
        public OSPushTask[] newArray(int size) {
            return new OSPushTask[size];
        }
    };
    public int addNum;                        // 追加数量
    public String createTime;                // 创建时间
    public String memo;                        // 加菜信息
    public int pushCount;                    // 推送次数
    public int pushId;                        // 推送ID
    public String pushData;                    // 推送内容
    public String pushOrderId;                // 推送订单ID
    public int pushStatus;                    // 推送状态 0:未推送,1:推送成功,2推送失败
    public int pushType;                    // 推送类型 1:送厨, 2:打印清单, 3:叫号,4:挂单
    public String orderId;                    // 云平台id
    public int shopId;                        // 商家id
    public String shopOrderId;                // 门店端订单ID
    public int shopPushId;                    //门店端推送ID
    public int tableId;                        // 桌位ID
    public String updateTime;                // 更新时间

    public OSPushTask() {
    }

    /**
     * Reads in the same order writeToParcel writes: pushId, shopPushId, addNum and pushType first,
     * then the strings, then the counters and ids, then the timestamps. The two methods must
     * change together.
     */
    protected OSPushTask(Parcel in) {
        pushId = in.readInt();
        shopPushId = in.readInt();
        addNum = in.readInt();
        pushType = in.readInt();
        memo = in.readString();
        orderId = in.readString();
        shopOrderId = in.readString();
        pushOrderId = in.readString();
        pushData = in.readString();
        pushCount = in.readInt();
        pushStatus = in.readInt();
        shopId = in.readInt();
        tableId = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the positional layout. This order differs from the field declaration order, so new
     * fields must be matched against the constructor, not against the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushId);
        dest.writeInt(shopPushId);
        dest.writeInt(addNum);
        dest.writeInt(pushType);
        dest.writeString(memo);
        dest.writeString(orderId);
        dest.writeString(shopOrderId);
        dest.writeString(pushOrderId);
        dest.writeString(pushData);
        dest.writeInt(pushCount);
        dest.writeInt(pushStatus);
        dest.writeInt(shopId);
        dest.writeInt(tableId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }

    /**
     * Builds an SQL assignment fragment whose keys are column names such as push_id and
     * shop_order_id. For example, pushId 5, memo a and pushStatus 1 produce " push_id = 5, ...,
     * memo = 'a', ..., push_status = 1, ...". The output has a leading space and no trailing
     * comma.
     */
    @Override
    public String toString() {
        return " push_id = " + pushId +
                ", shop_push_id = " + shopPushId +
                ", add_num = " + addNum +
                ", push_type = " + pushType +
                ", memo = " + "'" + DBSqlStringUtil.escapeQuotation(memo, "'") + "'" +
                ", order_id = " + "'" + DBSqlStringUtil.escapeQuotation(orderId, "'") + "'" +
                ", shop_order_id = " + "'" + DBSqlStringUtil.escapeQuotation(shopOrderId, "'") + "'" +
                ", push_order_id = " + "'" + DBSqlStringUtil.escapeQuotation(pushOrderId, "'") + "'" +
                ", push_data = " + "'" + DBSqlStringUtil.escapeQuotation(pushData, "'") + "'" +
                ", push_count = " + pushCount +
                ", push_status = " + pushStatus +
                ", shop_id = " + shopId +
                ", table_id = " + tableId +
                ", create_time = " + "'" + DBSqlStringUtil.escapeQuotation(createTime, "'") + "'" +
                ", update_time = " + "'" + DBSqlStringUtil.escapeQuotation(updateTime, "'") + "'";
    }
}
