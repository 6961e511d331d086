/*
 * Static helpers that change restaurant table (DlTable) records and save each changed table
 * through AreaDBCUDUtil.updateDlTableData. They can free a table, move its order to another table,
 * join two tables, pick the next free table, and build the push-task JSON for a table operation.
 * Two pieces of state live in SPUtil and are shared between calls. "maxJointNumber" and
 * "maxJointTime" hold the joint counter and the date it was last reset. "LastOrderFreeTableNo"
 * remembers the last free table handed out, so repeated calls rotate through the free tables.
 */
package com.king.stone.area.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.STOTable;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.R;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 餐桌逻辑处理
 */
public class AreaTablePImpl {

    /**
     * 餐桌变成了空台
     *
     * @param dlTable 餐桌
     */
    public static void clearTableInfo(Context context, DlTable dlTable) {
        // A null table is ignored and nothing is saved. Otherwise the table gets the idle values
        // (status "A", IsUse "0", no order, zero people and amount), which are copied to a joined
        // partner when there is one.
        if (dlTable != null) {
            dlTable.status = "A";
            dlTable.popNum = "0";
            dlTable.orderId = "";
            dlTable.TmpAmount = "0.0";
            dlTable.IsUse = "0";
            dlTable.StrDateTime = "";
            dlTable.EndDateTime = "";
            dlTable.DRemark = "";
            dlTable.OldCode = "";
            dlTable.syncOrderId = "";

            //拼台
            if (!EmptyUtils.isEmpty(dlTable.DTableID)) {
                //有拼台
                DlTable tableJoint = AreaDBQueryUtil.getDlTableByTableID(context,
                        SPUtil.getSPData("SID"),
                        dlTable.DTableID);

                // The partner is looked up by its id within the current "SID" shop. If it is not
                // found, only this table is reset and saved. The partner's OldCode and syncOrderId
                // are not touched here.
                if (tableJoint != null) {
                    tableJoint.status = "A";
                    tableJoint.popNum = "0";
                    tableJoint.orderId = "";
                    tableJoint.TmpAmount = "0.0";
                    tableJoint.IsUse = "0";
                    tableJoint.StrDateTime = "";
                    tableJoint.EndDateTime = "";
                    tableJoint.DRemark = "";
                    tableJoint.DTableID = "0";

                    // The partner is saved first with its link set to "0". This table's own link
                    // is reset to "0" just below, so the join is cleared from both sides.
                    AreaDBCUDUtil.updateDlTableData(context, tableJoint);
                }
            }

            //还原拼台为0
            dlTable.DTableID = "0";

            //更新数据库中的餐桌
            AreaDBCUDUtil.updateDlTableData(context, dlTable);
        }
    }

    /**
     * 桌台转单到另一桌
     *
     * @param context     上下文
     * @param oldTable 源桌台
     * @param newTable 目标桌台
     */
    public static void changeTableToAnother(Context context, DlTable oldTable,
                                            DlTable newTable) {
        // Only oldTable is null-checked, so newTable must be non-null. Each field is copied to the
        // target and the source is then reset. The source ends with popNum "1" and TmpAmount "0",
        // not the values clearTableInfo uses.
        if (oldTable != null) {
            newTable.IsUse = "1";
            oldTable.IsUse = "0";

            newTable.popNum = oldTable.popNum;
            oldTable.popNum = "1";

            newTable.TmpAmount = oldTable.TmpAmount;
            oldTable.TmpAmount = "0";

            newTable.status = oldTable.status;
            oldTable.status = "A";

            newTable.StrDateTime = oldTable.StrDateTime;
            oldTable.StrDateTime = "";

            newTable.EndDateTime = oldTable.EndDateTime;
            oldTable.EndDateTime = "";

            newTable.orderId = oldTable.orderId;
            oldTable.orderId = "";

            // The target's OldCode records the source table's Code, not the source's OldCode, so
            // the target keeps where the order came from.
            newTable.OldCode = oldTable.Code;
            oldTable.OldCode = "";

            // The target is written before the source. Both objects are already fully changed
            // before either write.
            AreaDBCUDUtil.updateDlTableData(context, newTable);
            AreaDBCUDUtil.updateDlTableData(context, oldTable);
        }
    }

    /**
     * 两张表拼台
     *
     * @param context        上下文
     * @param oldTable     源桌台
     * @param jointNewTable 拼入目标桌台
     */
    public static void jointTableToAnother(Context context, DlTable oldTable,
                                           DlTable jointNewTable) {
        //如果是同一张台，不能拼台
        if (oldTable.tablesId.equalsIgnoreCase(jointNewTable.tablesId)) {
            // Table ids are compared case-insensitively. A self-join only shows a toast and
            // returns, and no field is changed.
            CustomToast.showShortToastSafe(context,
                    R.string.kss_area_score_toast_table_joint_same);
            return;
        }

        //如果已经拼台
        if (!EmptyUtils.isEmpty(jointNewTable.DTableID) && !StringUtil.isStringZero(jointNewTable.DTableID)) {
            // A target counts as already joined when its DTableID is non-empty and not zero by
            // StringUtil.isStringZero. Only the target's link is checked, not the source's.
            CustomToast.showShortToastSafe(context,
                    R.string.kss_area_score_toast_table_joint_repeat);
            return;
        }

        //设置拼台关联
        oldTable.DTableID = jointNewTable.tablesId;
        // The two tables point at each other by tablesId. clearTableInfo later follows this link
        // to free both tables.
        jointNewTable.DTableID = oldTable.tablesId;

        //人数合并
        oldTable.popNum = String.valueOf(Integer.parseInt(oldTable.popNum)
                + Integer.parseInt(jointNewTable.popNum));
        // People counts are summed: 2 and 3 give "5" on both tables. Integer.parseInt throws on an
        // empty or non-numeric popNum, and this method does not catch it.
        jointNewTable.popNum = oldTable.popNum;

        //开销合并
        if(EmptyUtils.isEmpty(oldTable.TmpAmount)){
            // Only the source's empty amount is defaulted to "0". The target's amount goes to
            // StringUtil.getDecimalValue as it is.
            oldTable.TmpAmount = "0";
        }
        // Both amounts are read with scale 3 and added, for example 12.5 + 7.25 = 19.75. The total
        // is then written back as a string to both tables.
        BigDecimal jointProfitSum = StringUtil.getDecimalValue(oldTable.TmpAmount,3)
                .add(StringUtil.getDecimalValue(jointNewTable.TmpAmount,3));
        oldTable.TmpAmount = StringUtil.getDecimalIntStrValue(jointProfitSum,3);
        jointNewTable.TmpAmount = oldTable.TmpAmount;

        //使用状态合并
        if (oldTable.status.equalsIgnoreCase("G")) {
            // Status merge rules. A "G" source joining a "C" target becomes "C" and in use. A "C"
            // source joining a "G" target upgrades the target the same way. An "A" source always
            // becomes "C" and in use. Any other pair keeps its statuses.
            if (jointNewTable.status.equalsIgnoreCase("C")) {
                oldTable.IsUse = "1";
                oldTable.status = "C";
            }
        } else if (oldTable.status.equalsIgnoreCase("C")) {
            if (jointNewTable.status.equalsIgnoreCase("G")) {
                jointNewTable.IsUse = "1";
                jointNewTable.status = "C";
            }
        } else if (oldTable.status.equalsIgnoreCase("A")) {
            oldTable.IsUse = "1";
            oldTable.status = "C";
        }
        //拼台备注
        oldTable.DRemark = jointNewTable.DRemark = "拼"+getMaxJointNumber();

        //更新数据库
        AreaDBCUDUtil.updateDlTableData(context, jointNewTable);
        // Both tables get the same remark, built from the next joint number, so the first joint
        // after a reset is labelled 1 and the next 2. The target is saved before the source.
        AreaDBCUDUtil.updateDlTableData(context, oldTable);
    }

    /**
     * 获取拼台最大的拼号
     */
    private static String getMaxJointNumber() {
        // The counter is kept as a string in SPUtil. When it is empty or a reset is due, it
        // returns "1" and stamps today's date. Otherwise a stored "4" makes it return and store
        // "5". A non-numeric stored value makes parseInt throw.
        String maxJointNumber = SPUtil.getSPData("maxJointNumber");
        String curMax;
        if (EmptyUtils.isEmpty(maxJointNumber) || isUpdateMaxJointTime()) {
            //没有记录或已过了重置的时间
            curMax = "1";
            SPUtil.setSPData("maxJointNumber", "1");
            SPUtil.setSPData("maxJointTime",
                    TimeUtils.getCurTimeString(Constant.yyyy_MM_dd));
        } else {
            curMax = String.valueOf(Integer.parseInt(maxJointNumber) + 1);
            SPUtil.setSPData("maxJointNumber", curMax);
        }

        return curMax;
    }

    /**
     * 是否需要重置拼台的最大拼号
     *
     * @return true：没有记录时间或已超过24小时  false：未超过24小时
     */
    private static boolean isUpdateMaxJointTime() {
        // With no stored date the counter is always reset.
        String jointTime = SPUtil.getSPData("maxJointTime");
        if (EmptyUtils.isEmpty(jointTime)) {
            return true;
        }

        // Both dates use the day-only pattern, so the interval is counted between day starts. A
        // date saved on one day reads 0 hours that same day and 24 hours the next day, so the
        // counter restarts on the first joint of a later day.
        String curDateTime = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
        long timeHour = TimeUtils.getIntervalTime(jointTime, curDateTime,
                ConstUtils.TimeUnit.HOUR, Constant.yyyy_MM_dd);

        //达到24小时的，需要重置拼台的单号
        return (timeHour >= 24 ? true : false);
    }

    /**
     * 获取下一张空台
     *
     * @param companyId 单位ID
     * @return 空台
     */
    public static DlTable getNextFreeTable(Context context, String companyId) {
        // An empty or null free list returns null and leaves the stored table number unchanged.
        ArrayList<DlTable> freeTableList = AreaDBQueryUtil.
                getFreeDlTables(context, companyId);
        if (!EmptyUtils.isEmpty(freeTableList)) {
            //记录点过的台
            String lastFreeTableNo = SPUtil.getSPData("LastOrderFreeTableNo");
            // With no stored table number, the first free table in list order is returned and its
            // id is stored.
            if (StringUtil.getValue(lastFreeTableNo).trim().isEmpty()) {
                //第一张开单
                DlTable firstFreeTable = freeTableList.get(0);
                SPUtil.setSPData("LastOrderFreeTableNo",
                        StringUtil.getValue(firstFreeTable.tablesId));
                return firstFreeTable;
            }

            //查找记录
            DlTable lastFreeTable = null;
            boolean hadFindNow = false;
            // Ids are compared as integers, and the first table in list order whose id exceeds the
            // stored one wins. Example: free ids 3, 5, 8 with 5 stored returns 8. With 8 stored,
            // no id is larger, so the wrap-around below returns 3.
            for (int index = 0; index < freeTableList.size(); index++) {
                lastFreeTable = freeTableList.get(index);

                //单号大于记录则找到
                if (StringUtil.getIntValue(lastFreeTable.tablesId) >
                        StringUtil.getIntValue(lastFreeTableNo)) {
                    hadFindNow = true;
                    SPUtil.setSPData("LastOrderFreeTableNo",
                            StringUtil.getValue(lastFreeTable.tablesId));
                    break;
                }
            }

            //未找到，则点首张台
            if (!hadFindNow) {
                lastFreeTable = freeTableList.get(0);
                SPUtil.setSPData("LastOrderFreeTableNo",
                        StringUtil.getValue(lastFreeTable.tablesId));
            }
            return lastFreeTable;
        } else {
            return null;
        }
    }

    /**
     * 设置OSPushTask中的pushData的数据
     *
     * @param dasOSPushTask 推送对象
     * @param sourceDeskInfo 源餐桌信息
     * @param targetDeskInfo 目标餐桌信息
     * @param isMergePeopleNum 是否需要合并人数
     * @param selectDlTable 已选择的目标桌台对象
     * @param originalTable 原始桌台对象
     */
    public static JSONObject updateOSPushTaskData(Context context, OSPushTask dasOSPushTask, STOTable sourceDeskInfo,
                                                  STOTable targetDeskInfo, boolean isMergePeopleNum,
                                                  DlTable originalTable,DlTable selectDlTable) {
        // The payload mixes task fields, the current device and user from SPUtil, and table
        // snapshots. Each snapshot is serialized with Gson and reparsed so that it nests as a JSON
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", dasOSPushTask.shopId);

            /**
             * 推送任务相关信息
             */
            //推送任务ID
            jsonObject.put("taskId", dasOSPushTask.pushId);
            //推送类型
            jsonObject.put("taskType", dasOSPushTask.pushType);
            //任务备注
            jsonObject.put("taskMemo", dasOSPushTask.memo);
            //当前设备
            jsonObject.put("uuid", SPUtil.getSPData("SMI_SN"));
            //当前推送用户ID
            jsonObject.put("userId", SPUtil.getSPData("UserId"));
            //当前推送用户代码
            jsonObject.put("userCode", SPUtil.getSPData("UserCode"));
            //当前推送用户名称
            jsonObject.put("userName", SPUtil.getSPData("UserName"));
            //门店订单ID
            jsonObject.put("shopOrderId", LibraryPImpl.getUploadShopOrderId(
                    StringUtil.getValue(dasOSPushTask.shopOrderId)));

            /**
             * 餐桌操作信息
             */
            //源餐桌信息
            jsonObject.put("sourceDeskInfo", new JSONObject(GsonUtil.toJson(sourceDeskInfo)));
            //目标餐桌信息
            jsonObject.put("targetDeskInfo", new JSONObject(GsonUtil.toJson(targetDeskInfo)));
            //是否需要合并人数
            jsonObject.put("isMergePeopleNum", isMergePeopleNum);

            /**
             * 原始餐桌数据
             */
            if(!EmptyUtils.isEmpty(originalTable)){
                // The original and selected tables are optional. They are added only when
                // EmptyUtils does not report them empty.
                jsonObject.put("originalTable", new JSONObject(GsonUtil.toJson(originalTable)));
            }

            /**
             * 已选择的目标餐桌数据
             */
            if(!EmptyUtils.isEmpty(selectDlTable)){
                jsonObject.put("selectTable", new JSONObject(GsonUtil.toJson(selectDlTable)));
            }

            // pushData is set only after every field was added successfully.
            dasOSPushTask.pushData = jsonObject.toString();
        } catch (Exception e) {
            Logger.e("推送餐桌任务异常");
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(context, "推送异常:餐桌数据处理异常");
            // On any failure the method logs, shows a toast and returns null. Nothing is written
            // to the database, and pushData keeps its earlier value.
            return null;
        }

        // The database write happens after the try block, so it runs only on the success path and
        // receives the same JSON that is returned.
        LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context, jsonObject,
                dasOSPushTask);
        return jsonObject;
    }
}
