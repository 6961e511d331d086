package com.king.stone.ksb.checkstand.iservice;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.order.TaskType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlQrCode;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBCUDUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：主从http服务
 */

public class MasterSlaveHttpServer implements HttpServerRequestCallback
{

    /**
     * This context is static, so every instance writes to the database and sends broadcasts
     * through the same one.
     */
    private static Context mContext;
    /**
     * Created lazily on first use by either the settle path or the business-ledger upload, and
     * then reused.
     */
    private SettlePImpl settleP;


    /**
     * 点餐结账上传结果处理
     * @param model
     * @param osPushTask
     * @param curReOrder
     * @param uploadReDetailList
     * @param uploadDelReDetailList
     * @param rePayList
     * @param shopID
     * @param userName
     * @throws Exception
     */
    private void updateSettleFinishData(BaseModel <STOResult> model, OSPushTask osPushTask, ReOrder curReOrder , ArrayList<ReDetail> uploadReDetailList, ArrayList<ReDetailDel> uploadDelReDetailList, ArrayList <RePay> rePayList, String shopID, String userName) throws Exception
    {
        // Every failure is recorded as a ReLog entry and not rethrown, so callers only see
        // exceptions raised by the logging in the catch block.
        try
        {
            if ( model.data == null )
            {
                // The log text is taken from msg first, then message, and then a fixed text if
                // both are blank.
                String returnMsg = StringUtil.getValue(model.msg);
                if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                {
                    returnMsg = StringUtil.getValue(model.message);
                    if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                    {
                        returnMsg = "点餐结账上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "追加失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), returnMsg);
                return;
            }
            STOResult result = model.data;
            // The returned shopOrderId must equal the upload form of the local shopOrderId, and a
            // blank one counts as a mismatch, so a reply meant for another order never marks this
            // one as synced.
            if ( StringUtil.getValue(result.shopOrderId).trim().isEmpty() || !StringUtil.getValue(result.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(curReOrder.shopOrderId).trim())))
            {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单上传异常,返回订单编号不一致");
                return;
            }

            // isSync is set only after the reply has passed both checks above.
            curReOrder.isSync = true;
            // QR code priority: a non-blank code from the reply wins, then the code already on the
            // order, then the code bound to the table. If none exist, the order keeps its blank
            // code.
            if ( !StringUtil.getValue(result.qrcode).trim().isEmpty() )
            {
                curReOrder.qrCode = StringUtil.getValue(result.qrcode);
            }
            else if ( StringUtil.getValue(curReOrder.qrCode).trim().isEmpty() )
            {
                //返回空连接，也未刷新二维码，则使用表绑定二维码
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopID, StringUtil.getValue(curReOrder.tableId));
                if ( !EmptyUtils.isEmpty(qrCode) )
                {
                    curReOrder.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            // The local orderId follows the reply whenever the two differ, even when the returned
            // value is blank.
            if ( !StringUtil.getValue(result.orderId).equals(StringUtil.getValue(curReOrder.orderId)) )
            {
                curReOrder.orderId = StringUtil.getValue(result.orderId);
            }
            // The order row is saved before its details are flagged, so the details are marked
            // synced only after the order itself is.
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, curReOrder);
            if ( uploadReDetailList != null )
            {
                for ( ReDetail detail : uploadReDetailList )
                {
                    detail.isSync = true;
                    // Details are flagged with the integer-string form of true.
                    ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                }
            }
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), new JSONObject(GsonUtil.toJson(result)).toString());
            // The push task is cleared and set to status 1 only after every database update above
            // has succeeded. Any earlier return or exception leaves pushData and pushStatus
            // unchanged.
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;

            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            //通知订单信息变更
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");

            Logger.d("点餐结账上传OK");
        }
        catch ( Exception e )
        {
            ExceptionUtil.pST(e);
            String errorMessage = "点餐结账上传异常" + ":" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), "点餐结账上传失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), errorMessage);
        }
    }

    /**
     * 更新餐台状态等操作数据
     * @param shopID
     * @param ORDERS
     */
    private void updateSettleOrderData(STOrders ORDERS, ReOrder reOrder, ArrayList <ReDetail> uploadReDetailList, ArrayList <ReDetailDel> uploadDelReDetailList, ArrayList <RePay> rePayList, String taskType, String uuid, String shopID, String userName, String taskMemo) throws Exception
    {
        // A null or empty ORDERS is rejected before any lookup.
        if ( EmptyUtils.isEmpty(ORDERS) )
        {
            throw new Exception("订单参数异常");
        }

        // The incoming shopOrderId is converted to its local form using shopID before any lookup.
        String shopOrderID = LibraryPImpl.getNativeShopOrderId(ORDERS.shopOrderId, shopID);

        AreaDBQueryUtil.getDlHallNameById(mContext, shopID, StringUtil.getValue(ORDERS.hallId));

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), StringUtil.getValue(ORDERS.tableId));
        // A missing table aborts before any order, detail or payment is written.
        if ( EmptyUtils.isEmpty(dlTable) )
        {
            //餐桌不存在，直接异常返回
            throw new Exception("餐桌不存在");
        }
        ReOrder curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopID, StringUtil.getValue(shopOrderID));
        // If the order is not stored locally but a ReOrder was passed in, the ordering upload path
        // runs first to create it, and then the lookup is repeated. With no ReOrder, the method
        // goes straight to the not-found check.
        if ( EmptyUtils.isEmpty(curReOrder) && !EmptyUtils.isEmpty(reOrder) )
        {
            //点餐平台直接推送过来的订单不存在，先按点餐平台上传逻辑处理一遍
            this.updateOrderingOrderData(ORDERS, reOrder, uploadReDetailList, uploadDelReDetailList, rePayList, taskType, uuid, shopID, userName, taskMemo);
            //重新查询一次订单
            curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext, shopID, StringUtil.getValue(shopOrderID));
        }
        if ( EmptyUtils.isEmpty(curReOrder) )
        {
            //订单不存在，直接异常返回
            throw new Exception("结账订单不存在");
        }

        //订单明细状态更新为结账
        for ( int i = 0; i < uploadReDetailList.size(); i++ )
        {
            // uploadReDetailList must not be null here, because it is iterated without a check.
            ReDetail reDetail = uploadReDetailList.get(i);
            reDetail.isModify = false;
            reDetail.status = OrderStatus.ORDER_STEELE.getValue();
            ReOrderDBCUDUtil.updateReDetailData(mContext, reDetail);
        }

        //订单结账完成
        curReOrder.isModify = false;
        // The order stores the settled status as a string, while the details above store the raw
        // value.
        curReOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
        curReOrder.isPayoff = true;
        curReOrder.updateTime = TimeUtils.getCurTimeString();


        curReOrder.checkTime = TimeUtils.getCurTimeString();


        if ( settleP == null )
        {
            settleP = new SettlePImpl();
        }

        // An empty or null payment list from the caller falls back to ORDERS.checkList. That can
        // still be empty, in which case the order ends up with no payments.
        if ( EmptyUtils.isEmpty(rePayList) )
        {
            rePayList = getUploadRepays(ORDERS);
        }
        // payWay is derived from the final payment list, so it must be computed after the fallback
        // above.
        curReOrder.payWay = settleP.getPayWay(rePayList);


        ReOrderDBCUDUtil.updateReOrderData(mContext, curReOrder, shopID);

        // All existing payments for the order are deleted and the list is inserted again. A
        // repeated push therefore replaces payments instead of adding duplicates. A failure
        // partway through the inserts leaves only some of them stored.
        SettleDBCUDUtil.deleteReOrderAllRePays(mContext, curReOrder);
        for ( RePay rePay : rePayList )
        {
            SettleDBCUDUtil.insertNewRePay(mContext, rePay);
        }

        //区域餐桌标志清空
        if ( !EmptyUtils.isEmpty(dlTable) )
        {
            dlTable.status = "T";
            dlTable.EndDateTime = TimeUtils.getCurTimeString();
            dlTable.IsUse = "0";
            AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
        }
        // The table named by DTableID, if any, is released in the same way as the main table.
        if ( !EmptyUtils.isEmpty(dlTable.DTableID) )
        {
            DlTable tempTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), dlTable.DTableID);
            if ( tempTable != null )
            {
                tempTable.status = "T";
                tempTable.EndDateTime = TimeUtils.getCurTimeString();
                tempTable.IsUse = "0";
                AreaDBCUDUtil.updateDlTableData(mContext, tempTable);
            }
        }

        AreaDBCUDUtil.updateDlTableData(mContext, dlTable);
        //订单附加操作数据记录
        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_SETTLE.getValue(), TaskType.getStr(taskType,taskMemo), new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), "");
    }

    /**
     * 点餐平台推送过来的ORDERS数据，需要组装包含结账信息的结账订单列表
     * @param ORDERS
     * @return
     */
    private ArrayList <RePay> getUploadRepays(STOrders ORDERS)
    {
        ArrayList<RePay> rePays = new ArrayList<>();
        // A null ORDERS or an empty checkList yields an empty list, never null.
        if ( EmptyUtils.isEmpty(ORDERS) || EmptyUtils.isEmpty(ORDERS.checkList) )
        {
            //推送订单结账内容为空，返回空的结账订单列表
            rePays = new ArrayList <>();
        }
        else
        {
            // The array is copied into a new ArrayList, so the result is resizable and separate
            // from ORDERS.checkList.
            rePays = new ArrayList <> (Arrays.asList(ORDERS.checkList));
        }
        return rePays;
    }

    /**
     * 订单上传营业账
     * @param shopID
     */
    private void uploadOrderSettleDataToZTYY(String shopID, String userName, ReOrder reOrder,ArrayList<ReDetail> reDetails)
    {
        String loginTime = SPUtil.getSPData("LoginTime");
        if ( settleP == null )
        {
            settleP = new SettlePImpl();
        }
        // The outcome is handled only in the callback, and this method writes nothing to the
        // database itself.
        settleP.reOrderSettleSync(mContext, loginTime, shopID, StringUtil.getValue(reOrder.shopOrderId), new ApiCallback <BaseModel <Object >> ()
        {
            @Override
            public void onFailure(int errorEvent, String message)
            {
                String returnMsg = "";
                // A null message still produces a readable log text without a trailing colon.
                if ( message == null )
                {
                    returnMsg = "营业结账上传异常";
                }
                else
                {
                    returnMsg = "营业结账上传异常" + ":" + message;
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), returnMsg);
            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onSuccess(BaseModel <Object> model)
            {
                try
                {
                    // model.data must be non-null, because its string form is parsed as a JSON
                    // object.
                    JSONObject object = new JSONObject(model.data.toString());
                    // isOk arrives as a numeric string, and any value above zero means success.
                    // For example, "1" succeeds, while "0" or "-1" fails.
                    double dOk = StringUtil.getDecimalValue(object.getString("isOk")).doubleValue();
                    boolean isOk = (dOk > 0);
                    // getString throws JSONException when the key is absent, and that case is
                    // logged as an upload failure below.
                    String shopOrderID = object.getString("shopOrderId");
                    StringUtil.getDecimalValue(object.getString("isHis"));

                    // Success needs both a positive isOk and a non-blank shopOrderId.
                    if ( !isOk || shopOrderID.trim().isEmpty() )
                    {
                        //营业上传失败
                        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业结账上传异常");
                    }
                    else
                    {
                        //营业上传成功，更新订单上传状态
                        reOrder.isOrderSync = true;
                        // This sets the business-ledger sync flag, which is separate from the
                        // isSync flag set by the settle upload handlers.
                        ReOrderDBCUDUtil.updateReOrderZTSync(mContext, reOrder);
                        if ( reDetails != null )
                        {
                            for ( ReDetail detail: reDetails )
                            {
                                detail.isOrderSync = true;
                                ReOrderDBCUDUtil.updateReDetailZTSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                            }
                        }

                        LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), new JSONObject(GsonUtil.toJson(model)).toString());
                    }
                }
                catch ( JSONException e )
                {
                    ExceptionUtil.pST(e);
                    LibraryDBOperateUtil.insertNewReLog(mContext, shopID, reOrder, userName, OperateType.ORDER_SETTLE.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount), "营业结账上传异常:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 订单重结账上传结果处理
     * @param model
     * @param osPushTask
     * @param curReOrder
     * @param uploadReDetailList
     * @param shopID
     * @param userName
     * @throws Exception
     */
    private void updateReSettleFinishData(BaseModel <STOResult> model, OSPushTask osPushTask, ReOrder curReOrder, ArrayList<ReDetail> uploadReDetailList, String shopID, String userName) throws Exception
    {
        // result is read before the null check but only used after it, so a null data still
        // reaches the logging branch.
        STOResult result = model.data;

        try
        {
            if ( model.data == null )
            {
                String returnMsg = StringUtil.getValue(model.msg);
                if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                {
                    returnMsg = StringUtil.getValue(model.message);
                    if ( StringUtil.getValue(returnMsg).trim().isEmpty() )
                    {
                        returnMsg = "订单重结账上传异常,返回数据为空";
                    }
                }
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), "重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), returnMsg);
                return;
            }
            // This check mirrors the settle handler: a blank or mismatched shopOrderId stops
            // processing, and nothing is marked synced.
            if ( StringUtil.getValue(model.data.shopOrderId).trim().isEmpty() || !StringUtil.getValue(model.data.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(curReOrder.shopOrderId).trim())))
            {
                LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "订单重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单重结账异常,返回订单编号不一致");
                return;
            }

            curReOrder.isSync = true;
            if ( !StringUtil.getValue(result.qrcode).trim().isEmpty() )
            {
                curReOrder.qrCode = StringUtil.getValue(result.qrcode);
            }
            else if ( StringUtil.getValue(curReOrder.qrCode).trim().isEmpty() )
            {
                //返回空连接，也未刷新二维码，则使用表绑定二维码
                DlQrCode qrCode = AreaDBQueryUtil.getDlQrCodeByTableID(mContext, shopID, StringUtil.getValue(curReOrder.tableId));
                if ( !EmptyUtils.isEmpty(qrCode) )
                {
                    curReOrder.qrCode = StringUtil.getValue(qrCode.qrcode);
                }
            }
            if ( !StringUtil.getValue(result.orderId).equals(StringUtil.getValue(curReOrder.orderId)) )
            {
                curReOrder.orderId = StringUtil.getValue(result.orderId);
            }
            ReOrderDBCUDUtil.updateReOrderSyncWithQrCode(mContext, curReOrder);
            if ( uploadReDetailList != null )
            {
                for ( ReDetail detail : uploadReDetailList )
                {
                    detail.isSync = true;
                    ReOrderDBCUDUtil.updateReDetailSync(mContext, detail, StringUtil.getIntStrByBoolean(true));
                }
            }
            // On success the log entry records the reply as JSON, under the re-settle operation
            // type.
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID, curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "订单重结账成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(curReOrder.amount), new JSONObject(GsonUtil.toJson(result)).toString());
            osPushTask.pushData = "";
            osPushTask.pushStatus = 1;

            LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(mContext, osPushTask);
            //通知订单信息变更
            BroadCastTool.sendBroadCast(mContext, "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE");

            Logger.d("订单重结账上传OK");
        }
        catch ( Exception e )
        {
            ExceptionUtil.pST(e);
            String errorMessage = "订单重结账上传异常" + ":" + e.getMessage();
            LibraryDBOperateUtil.insertNewReLog(mContext, shopID , curReOrder, userName, OperateType.ORDER_RESETTLE.getValue(), "重结账失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), errorMessage);
        }
    }

    /**
     * 订单重结账数据更新
     * @param shopID
     * @param ORDERS
     */
    private void updateReSettleOrderData(STOrders ORDERS, String shopID, String userName, String oldMemo) throws Exception
    {
        if ( EmptyUtils.isEmpty(ORDERS) )
        {
            throw new Exception("订单参数异常");
        }

        // Unlike the settle path, the raw shopOrderId is passed through getValue before it is
        // converted.
        String shopOrderID = LibraryPImpl.getNativeShopOrderId( StringUtil.getValue(ORDERS.shopOrderId), shopID);

        AreaDBQueryUtil.getDlHallNameById(mContext, shopID, StringUtil.getValue(ORDERS.hallId));

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext, StringUtil.getValue(shopID), StringUtil.getValue(ORDERS.tableId));
        if ( EmptyUtils.isEmpty(dlTable) )
        {
            //餐桌不存在，直接异常返回
            throw new Exception("餐桌不存在");
        }
        // The table must exist before the order record is updated.
        orderRecordUpdate(shopID, shopOrderID, userName, oldMemo, getCurReOrder(shopID, shopOrderID, ORDERS));
    }

}
