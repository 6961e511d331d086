/*
 * Holds one task row, such as an add-dish or checkout request for a table, as public fields and
 * makes it Parcelable. writeToParcel and the Parcel constructor share one positional layout, which
 * starts with taskId, addNum and taskType and ends with the two timestamps.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * task Entity
 */
public class OSTask implements Parcelable {
    /**
     * Lets Android rebuild tasks from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<OSTask> CREATOR = new Parcelable.Creator<OSTask>() {
        @Override
        public OSTask createFromParcel(Parcel source) {
            return new OSTask(source);
        }

        @Override
        public OSTask[] newArray(int size) {
            return new OSTask[size];
        }
    };
    public int addNum;                // 追加数量
    public String createTime;        // 创建时间
    public String memo;                // 加菜信息
    public int modelType;            // 模式类型
    public String orderId;            // 云平台orderId
    public int taskId;                // task_id
    public int shopId;                // 商家id
    public String shopOrderId;            // shopOrderId
    public int shopTaskId;            // 门店端taskId
    public int tableId;                // 桌位id
    public int taskStatus;            // 任务状态(0:待发送; 1:成功 2:失败 3:已取消)
    public int taskType;            // 任务类型 (0加菜,1退菜， 2呼叫服务员,3结账,4退款,5结算成功,6叫号完成 ,8:酒店类型下单)
    public String updateTime;        // 更新时间

    public OSTask() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Reordering either method without the
     * other makes every later field read the wrong value.
     */
    protected OSTask(Parcel in) {
        taskId = in.readInt();
        addNum = in.readInt();
        taskType = in.readInt();
        memo = in.readString();
        orderId = in.readString();
        shopId = in.readInt();
        tableId = in.readInt();
        taskStatus = in.readInt();
        shopOrderId = in.readString();
        shopTaskId = in.readInt();
        modelType = in.readInt();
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
     * Defines the wire layout. Note that shopOrderId comes after taskStatus here, unlike the
     * declaration order, and the constructor relies on that.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(addNum);
        dest.writeInt(taskType);
        dest.writeString(memo);
        dest.writeString(orderId);
        dest.writeInt(shopId);
        dest.writeInt(tableId);
        dest.writeInt(taskStatus);
        dest.writeString(shopOrderId);
        dest.writeInt(shopTaskId);
        dest.writeInt(modelType);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }
}
