/*
 * A confirmation popup for re-settling a paid order: it takes an optional online-refund password
 * and a reason, then reopens the order. On confirm it queues a push task, uploads the re-settle
 * data and, once the upload finishes, the chosen charge-back type decides the next step. That step
 * is either the local reopen (orderRecordUpdate) or settleReset, which may first fetch payment
 * config and refund a scan-code payment. The reopen deletes the payment records, zeroes the order
 * and detail amounts, logs the action, binds a table and hands it to the OnSettleResetAffirmClick
 * listener. setOrder must be called before confirm, because the confirm handler reads reOrder
 * directly.
 */
package com.king.stone.history.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.ChatEditText;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.R;
import com.king.stone.history.presenter.HistoryDBCUDUtil;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.history.presenter.HistoryPImpl;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 功能描述：订单重结账确认重结账
 */
public class SettleResetAffirmPopWindow extends CustomPopWindow {
    private ImageView imgSettleResetAffirmClose;
    /**
     * Two mutually exclusive panels, the order-number view and the cash-refund view; settleReset
     * shows the cash one when a scan-code payment exists but the network is down, and setOrder
     * switches back.
     */
    private LinearLayout llSettleResetOrderNumber, llSettleResetOnlineByCash,llSettleResetRefundPwd;
    private TextView tvSettleResetOrderNumber;
    private TextView tvSettleResetAffirmEnter;
    private TextView tvSettleResetAffirmCancel;
    private ChatEditText etSettleResetRefundPwd;
    private EditText etSettleResetReason;
    private CheckBox ckSettleResetRefundOnlineAutoReturn;

    private TagFlowLayout tflSettleResetReason;
    /**
     * Reason texts loaded in setOrder; tag positions selected in tflSettleResetReason are used as
     * indexes into this list.
     */
    private ArrayList<String> settleResetDescs = new ArrayList<>();
    private TagAdapter<String> resetDescAdapter = null;

    /**
     * The window actually shown; dismiss nulls it, so show() has no effect after a dismiss.
     */
    private CustomPopWindow popWindow;
    private ReOrder reOrder = null;
    /**
     * Payment records of the current order, reloaded on each settleReset call.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();
    private SettlePImpl settleP = null;
    private HistoryPImpl historyP = null;
    private Context context = null;
    private OnSettleResetAffirmClick settleResetAffirmClick;

    /**
     * Filled by a successful getSKData response and read by onlineFeeRefund to build the signed
     * refund request.
     */
    private String mchntCd = "";
    private String secretKey = "";
    /**
     * Set true only when getSKData receives a non-empty config; getSKData's onFinish starts the
     * refund only while it is true.
     */
    private boolean isSKParamValid = false;
    /**
     * Set true by any failing step (refund, config fetch, order or detail update);
     * orderRecordUpdate shows the success toast only while it is still false.
     */
    private boolean isResetFailed = false;
    /**
     * Cleared in the upload's onStart and set true only when the returned order id matches;
     * onFinish reads it for charge-back type 1.
     */
    private boolean isOrderResetUploadSuccess = false;
    /**
     * Reason text built on each confirm from the selected tags plus the typed reason.
     */
    private String refundMemo = "";

    /**
     * Inflates the layout, wires the views and shows the window centred on the activity's decor
     * view at once; the cast means the context must be an AppCompatActivity.
     */
    public SettleResetAffirmPopWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_qh_score_pop_settle_reset_affrim, null);
        handleLogic(view);
        // Size is taken from the dp_1000 and dp_800 dimension resources.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),context.getResources().getDimensionPixelOffset(R.dimen.dp_800))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the table chosen at the end of orderRecordUpdate, or null if none was found.
     */
    public void setSettleResetAffirmClick(OnSettleResetAffirmClick settleResetAffirmClick){
        this.settleResetAffirmClick = settleResetAffirmClick;
    }

    /**
     * Binds the views and attaches click, check-change and editor-action listeners; the lambdas
     * are created first but only run after the views below are assigned.
     */
    private void handleLogic(View contentView) {
        //点击响应
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            if(id == R.id.tvSettleResetAffirmEnter){
                // The checkbox decides whether an online refund is requested; its 1 or 0 travels
                // into the pushed data.
                int isChangeMoney = ckSettleResetRefundOnlineAutoReturn.isChecked() ? 1 : 0;
                String refundPwdStr = "";
                // The password is read only when the refund box is checked, otherwise an empty
                // string is sent.
                if(etSettleResetRefundPwd!=null && isChangeMoney==1){
                    refundPwdStr = StringUtil.getValue(etSettleResetRefundPwd.getText());
                }

                // Example: tags "A","B","C" with positions 0 and 2 selected and typed text "cold"
                // give "A,C,cold"; with nothing selected and no text the memo stays empty.
                refundMemo = "";
                if (tflSettleResetReason != null && !EmptyUtils.isEmpty(settleResetDescs)) {
                    refundMemo = getRefundDescString(tflSettleResetReason, settleResetDescs);
                }
                if(etSettleResetReason!=null){
                    String customReason = StringUtil.getValue(etSettleResetReason.getText()).trim();
                    if (!customReason.isEmpty()) {
                        refundMemo += customReason;
                    }
                }

                // Charge-back type: 0 when the cash-refund panel is showing, else 1 if the stored
                // shop flag is set, otherwise 2; onFinish of the upload branches on this value.
                int chargeBackType = 2;
                if(llSettleResetOnlineByCash!=null && llSettleResetOnlineByCash.getVisibility()==View.VISIBLE){
                    chargeBackType = 0;
                }else {
                    boolean isOnlinePayToCashRefund = SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner");
                    chargeBackType = isOnlinePayToCashRefund ? 1 : 2;
                }

                // A push task is inserted before the network check, so it is stored even when the
                // upload below does not run.
                OSPushTask osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(context, StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.addNum), "7", "订单重结账",
                        StringUtil.getValue(reOrder.orderId), StringUtil.getValue(reOrder.shopOrderId), StringUtil.getValue(reOrder.tableId),
                        LibraryPImpl.getUploadShopOrderId(reOrder.shopOrderId),"");
                if(!EmptyUtils.isEmpty(osPushTask)) {
                    // The upload is skipped only when both reachability probes fail; one reachable
                    // host is enough.
                    if(!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")){
                        CustomToast.showShortToastSafe(context,"订单重结账异常:网络异常");
                    }else {
                        // The combined memo is passed as the settle memo; uploadOrderReSettleData
                        // places it on the order only for the export.
                        uploadOrderReSettleData(osPushTask,isChangeMoney,refundPwdStr,refundMemo,chargeBackType);
                    }
                }else{
                    CustomToast.showShortToastSafe(context,"订单重结账异常:任务数据异常");
                }
            }else if(id == R.id.tvSettleResetAffirmCancel || id == R.id.imgSettleResetAffirmClose){
                dismiss();
            }
        };

        //复选框响应
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, b) -> {
            // The password row is shown only while the online-refund box is checked.
            if(llSettleResetRefundPwd!=null){
                llSettleResetRefundPwd.setVisibility(b?View.VISIBLE:View.GONE);
            }
        };
        //编辑框响应
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            // Send, Done, or an Enter key-down hides the keyboard and consumes the event; any
            // other action is left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettleResetRefundPwd.getContext(), etSettleResetRefundPwd);
                return true;
            }
            return false;
        };
        //初始化
        imgSettleResetAffirmClose = contentView.findViewById(R.id.imgSettleResetAffirmClose);
        llSettleResetOrderNumber=contentView.findViewById(R.id.llSettleResetOrderNumber);
        tvSettleResetOrderNumber = contentView.findViewById(R.id.tvSettleResetOrderNumber);
        llSettleResetOnlineByCash=contentView.findViewById(R.id.llSettleResetOnlineByCash);
        ckSettleResetRefundOnlineAutoReturn = contentView.findViewById(R.id.ckSettleResetRefundOnlineAutoReturn);
        llSettleResetRefundPwd = contentView.findViewById(R.id.llSettleResetRefundPwd);
        etSettleResetRefundPwd = contentView.findViewById(R.id.etSettleResetRefundPwd);
        etSettleResetReason = contentView.findViewById(R.id.etSettleResetReason);
        tflSettleResetReason = contentView.findViewById(R.id.tflSettleResetReason);
        tvSettleResetAffirmEnter = contentView.findViewById(R.id.tvSettleResetAffirmEnter);
        tvSettleResetAffirmCancel = contentView.findViewById(R.id.tvSettleResetAffirmCancel);
        //初始化样式
        llSettleResetOrderNumber.setVisibility(View.VISIBLE);
        llSettleResetOnlineByCash.setVisibility(View.GONE);
        //绑定事件
        imgSettleResetAffirmClose.setOnClickListener(onClickListener);
        ckSettleResetRefundOnlineAutoReturn.setOnCheckedChangeListener(onCheckedChangeListener);
        tvSettleResetAffirmEnter.setOnClickListener(onClickListener);
        tvSettleResetAffirmCancel.setOnClickListener(onClickListener);
        etSettleResetRefundPwd.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Ignored when the order or its shopOrderId is empty, leaving any earlier order in place.
     */
    public void setOrder(ReOrder reOrder) {
        if(!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.shopOrderId)){
            this.reOrder = reOrder;
            if(tvSettleResetOrderNumber!=null){
                tvSettleResetOrderNumber.setText(reOrder.shopOrderId);
            }
            // Restores the normal view and the confirm label in case an earlier settleReset
            // switched to the cash-refund mode.
            if(llSettleResetOrderNumber!=null && llSettleResetOnlineByCash!=null){
                llSettleResetOrderNumber.setVisibility(View.VISIBLE);
                llSettleResetOnlineByCash.setVisibility(View.GONE);
            }
            if(tvSettleResetAffirmEnter!=null){
                tvSettleResetAffirmEnter.setText(context.getResources().getString(R.string.enter));
            }
            if(tflSettleResetReason!=null){
                // Reloads the reason list on each call; when it comes back empty, no adapter is
                // set.
                settleResetDescs = ReOrderDBQueryUtil.getOrderDetailReasons(tflSettleResetReason.getContext(),0);
                if(!EmptyUtils.isEmpty(settleResetDescs)){
                    // The adapter is created only on the first call that has reasons and is reused
                    // afterwards.
                    if (resetDescAdapter == null) {
                        resetDescAdapter = new TagAdapter<String>(settleResetDescs) {
                            @Override
                            public View getView(FlowLayout parent, final int position, String refundStr) {
                                //加载布局
                                TextView tview = (TextView) LayoutInflater.from(tflSettleResetReason.getContext()).inflate(com.king.stone.ordering.R.layout.ksb_ordering_score_list_item_order_item_edit_info, tflSettleResetReason, false);
                                tview.setText(refundStr);
                                return tview;
                            }
                        };
                    }
                    tflSettleResetReason.setAdapter(resetDescAdapter);
                }
            }

        }
    }

    /**
     * Joins the selected reasons in the order the selected set yields them, each followed by a
     * comma, so "A,C," results for positions 0 and 2 of "A","B","C".
     */
    private String getRefundDescString(TagFlowLayout refundDescLayout, ArrayList<String> refundDesc) {
        Set<Integer> orderRefundDescSet = refundDescLayout.getSelectedList();
        StringBuilder refundDescStringBuilder = new StringBuilder();
        // No selection gives an empty string.
        if (orderRefundDescSet != null && !orderRefundDescSet.isEmpty()) {
            for (Integer orderRefundDescInt : orderRefundDescSet) {
                refundDescStringBuilder.append(refundDesc.get(orderRefundDescInt));
                refundDescStringBuilder.append(",");
            }
        }
        return refundDescStringBuilder.toString();
    }

    /**
     * Re-shows the existing window; the context must again be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Closes both this popup and the inner window, then drops the inner one so show() can no
     * longer reopen it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    /**
     * Decides how to refund before reopening the order: without a qualifying scan-code payment it
     * reopens at once. With one and a working network it fetches payment config and refunds
     * online. With one but no network it only switches to the cash-refund panel, so the next
     * confirm runs with charge-back type 0.
     */
    public void settleReset(String settleMemo, String likeMemo) {
        if(!EmptyUtils.isEmpty(reOrder)){
            String shopOrderId = reOrder.shopOrderId;
            rePays = SettleDBQueryUtil.getRePaysByShopOrderId(context, StringUtil.getValue(reOrder.locationId), shopOrderId);
            // getAuthCodeRePay returns null when no record matches, which counts as empty here.
            if(EmptyUtils.isEmpty(getAuthCodeRePay(rePays))){
                orderRecordUpdate(settleMemo,likeMemo);
            }else {
                if(NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")){
                    getSKData(settleMemo, likeMemo);
                }else{
                    // Nothing is reopened on this path; the user must confirm again from the
                    // cash-refund panel.
                    if(llSettleResetOrderNumber!=null && llSettleResetOnlineByCash!=null){
                        llSettleResetOrderNumber.setVisibility(View.GONE);
                        llSettleResetOnlineByCash.setVisibility(View.VISIBLE);
                        if(tvSettleResetAffirmEnter!=null){
                            tvSettleResetAffirmEnter.setText(context.getResources().getString(R.string.ksb_qh_score_pop_order_settle_reset_cash_refund));
                        }
                    }
                }
            }
        }
    }


    /**
     * 扫码、在线退款
     */
    private void onlineFeeRefund(String settleMemo, String likeMemo) {
        // Sends the refund for the whole order using mchntCd and secretKey from getSKData; only a
        // successful response leads on to orderRecordUpdate.
        if (historyP == null) {
            historyP = new HistoryPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        String shopPayUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        // Avoids a doubled slash: base "x" and base "x/" both become "x/api/pay/query".
        boolean judgePayURLOverXG = shopPayUrl.trim().endsWith("/");
        String payRefundUrl = shopPayUrl + (judgePayURLOverXG ? "" : "/") + "api/pay/query";
        // The map is keyed by the order's shopOrderId and signed with the fetched secret.
        Map<String, String> refundParamsMap = getRefundParamsMap(reOrder.shopOrderId, mchntCd, secretKey);

        historyP.orderSettleResetRefund(context, payRefundUrl, refundParamsMap, new SimpleApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onSuccess(BaseModel<JsonObject> payDataBaseModel) {
               orderRecordUpdate(settleMemo,likeMemo);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // On failure the order stays settled and only the failure flag and a toast are
                // left.
                isResetFailed = true;
                CustomToast.showShortToastSafe(context,R.string.ksb_qh_score_toast_order_settle_reset_refund);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Reopens the order locally: deletes its payment records, zeroes the settlement and discount
     * amounts, sets the ordering status and resets settled details. It then writes a log entry,
     * binds a table, dismisses the popup and reports the table. A failure in one step shows a
     * toast but does not stop the later steps.
     */
    public void orderRecordUpdate(String settleMemo, String likeMemo){
        if(!EmptyUtils.isEmpty(reOrder)){
            String order = reOrder.shopOrderId;
            // A failed delete only shows a toast; it does not set the failure flag.
            if(!HistoryDBCUDUtil.deleteRePayByShopOrderId(context,StringUtil.getValue(reOrder.locationId),order)){
                CustomToast.showShortToastSafe(context,R.string.ksb_qh_score_toast_order_settle_reset_payoff_delete_error);
            }

            // Every settlement and discount amount is cleared so the order can be priced again
            // when it is next settled.
            reOrder.dsAmount = BigDecimal.ZERO;//决算金额
            reOrder.memberDisAm = BigDecimal.ZERO;//会员金额
            reOrder.categoryDisAm = BigDecimal.ZERO;//部门金额
            reOrder.enoughDisAm = BigDecimal.ZERO;//满减金额
            reOrder.singleDisAm = BigDecimal.ZERO;//单品折扣金额
            reOrder.halfDisAm = BigDecimal.ZERO;//半价金额
            reOrder.specialDisAm = BigDecimal.ZERO;//特殊折扣金额
            reOrder.manualDirectAm = BigDecimal.ZERO;//手动抹零
            reOrder.directAmount = BigDecimal.ZERO;//抹零
            reOrder.factAmount = BigDecimal.ZERO;

            // The status goes back to ordering and the paid flag is cleared, so the order counts
            // as open again.
            reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            reOrder.isPayoff = false;
            // likeMemo is the memo the order had before the upload, so this restores it rather
            // than storing the reset reason.
            reOrder.memo = likeMemo;
            if(!ReOrderDBCUDUtil.updateReOrderData(context,reOrder,StringUtil.getValue(reOrder.locationId))){
                CustomToast.showShortToastSafe(context,R.string.ksb_qh_score_toast_order_settle_reset_update_order_error);
                isResetFailed = true;
            }

            // Only details whose status equals the settled value are reset; details in other
            // states are left untouched.
            ArrayList<ReDetail> currentDetails = HistoryDBQueryUtil.getHistoryOrderReDetails(context,reOrder);
            ArrayList<ReDetail> updateErrorDetails = new ArrayList<>();
            if (!EmptyUtils.isEmpty(currentDetails)) {
                for (ReDetail detail : currentDetails) {
                    if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(detail.status) && detail.status == DetailStatus.DETAIL_STEELE.getValue()) {
                        //更新订单状态为点餐中
                        detail.status = DetailStatus.DETAIL_ORDERING.getValue();
                        // Discount becomes one and all discount amounts zero, undoing any discount
                        // applied at settlement.
                        detail.discount = BigDecimal.ONE;
                        detail.dsAmount = BigDecimal.ZERO;
                        detail.singleDsAm = BigDecimal.ZERO;
                        detail.orderDsAm = BigDecimal.ZERO;
                        detail.priceDsAm = BigDecimal.ZERO;

                        //更新订单数据
                        if (!ReOrderDBCUDUtil.updateReDetailData(context, detail)) {
                            updateErrorDetails.add(detail);
                        }
                    }
                }
            }

            // Failed detail updates set the failure flag and list their menu names in one toast,
            // e.g. "Tea,Rice".
            if (!EmptyUtils.isEmpty(updateErrorDetails)) {
                //更新失败菜品提示
                isResetFailed = true;
                String errorMenuName = getUpdateErrorDetailNames(updateErrorDetails);
                if (!EmptyUtils.isEmpty(errorMenuName.trim())) {
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_detail_error) + errorMenuName);
                }
            }
            //添加重结账日志
            String usrName = SPUtil.getSPData("NAME");
            // The reset reason goes into the log entry, while the order itself keeps its earlier
            // memo.
            LibraryDBOperateUtil.insertNewReLog(context, StringUtil.getValue(reOrder.locationId), reOrder,
                    usrName, OperateType.ORDER_RESETTLE.getValue(),"订单重结账",
                    new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), settleMemo);

            // The success toast is skipped if any earlier step in this instance set the failure
            // flag.
            if (!isResetFailed) {
                CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_success);
            }

            DlTable table = null;
            //重结账订单台位信息、默认使用order里 tableId 根据id查询唯一一张台位信息
            table = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
            if(!EmptyUtils.isEmpty(table)){
                //当前台位信息符合要求
                setSettleOrderResetTable(order, table);
            }else{
                //没有找到符合要求的台位信息
                CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_table_error);
                //台位发生错误、查询空台位使用重结账订单
                table = AreaDBQueryUtil.getFreeDlTable(context, StringUtil.getValue(reOrder.locationId), "A", "0");
                // If even the fallback free-table lookup finds nothing, table stays null and the
                // listener receives null.
                if(!EmptyUtils.isEmpty(table)){
                    //设置空台位为重结账台位
                    setSettleOrderResetTable(order, table);
                }
            }

            //订单弹窗隐藏
            dismiss();
            //回调台位返回
            if(settleResetAffirmClick!=null){
                // Called after dismiss, with whichever table was bound or null.
                settleResetAffirmClick.settleResetAffirmClick(table);
            }
        }
    }

    /**
     * Builds the re-settle push payload and uploads it; the network outcome is recorded in the
     * push task and the log. onFinish then picks the follow-up by charge-back type.
     */
    private void uploadOrderReSettleData(OSPushTask osPushTask,int isChangeMoney,String refundPwdStr,String settleMemo,int chargeBackType) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String usrName = SPUtil.getSPData("UserName");
        String shopId = StringUtil.getValue(osPushTask.shopId);
        SPUtil.getSPBooleanData("LANServerStart");
        boolean isServerSlaveStart = SPUtil.getSPBooleanData("LANSalveServerStart");
        // Current details and deleted details of the order are both read for the payload.
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.shopOrderId));
        ArrayList<ReDetailDel> reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.shopOrderId));
        //记录原订单备注、上传时使用重结账备注
        String reOrderMemo = StringUtil.getValue(reOrder.memo);
        reOrder.memo = settleMemo;

        STOrders stOrders = OrderingDBExportUtil.getSTOrdersByOrder(osPushTask.pushType, reOrder, reDetails, null);
        JSONObject pushOrderData = OrderingPImpl.updateOSPushTaskData(context,osPushTask,stOrders,reOrder,isChangeMoney,refundPwdStr,chargeBackType,reOrderMemo,reDetails,reDetailDels);
        reOrder.memo = reOrderMemo;
        // A null payload ends the flow here, with no upload and no local reopen.
        if(pushOrderData==null){
            return;
        }
        settleP.pushOnlineOrderSettleTask(context, pushOrderData, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {
                // Cleared before each upload so a result from an earlier call cannot carry over
                // into onFinish.
                isOrderResetUploadSuccess = false;
            }

            @Override
            public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                if(stoResultBaseModel.data!=null){
                    try {
                        STOResult stoResult=stoResultBaseModel.data;
                        if(!EmptyUtils.isEmpty(stoResult)){
                            // Success requires the returned shopOrderId to be non-blank and equal
                            // to the upload id derived from the local shopOrderId, both trimmed.
                            if(!StringUtil.getValue(stoResult.shopOrderId).trim().isEmpty() && StringUtil.getValue(stoResult.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(reOrder.shopOrderId).trim()))){
                                //处理订单数据
                                LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,usrName, OperateType.ORDER_RESETTLE.getValue(),
                                        "订单重结账成功",
                                        new ReDetail(), StringUtil.getDecimalAmountStrValue(reOrder.amount),new JSONObject(GsonUtil.toJson(stoResult)).toString());
                                // The task's payload is cleared and its status set to 1, and the
                                // updated task is written back.
                                osPushTask.pushData="";
                                osPushTask.pushStatus=1;
                                LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(context,osPushTask);
                                Logger.d("订单重结账上传OK");
                                isOrderResetUploadSuccess = true;
                            }else {
                                CustomToast.showShortToastSafe(context, "订单重结账异常,返回订单编号不一致");
                                LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,usrName, OperateType.ORDER_RESETTLE.getValue(),
                                        "订单重结账失败",
                                        new ReDetail(),StringUtil.getDecimalStrValue(reOrder.amount),"订单重结账异常,返回订单编号不一致");
                                isOrderResetUploadSuccess = false;
                            }
                        }else {
                            CustomToast.showShortToastSafe(context, "订单重结账上传异常,未接收到返回结果");
                            LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,usrName, OperateType.ORDER_RESETTLE.getValue(),
                                    "结账失败",new ReDetail(),
                                    StringUtil.getDecimalStrValue( reOrder.amount),"订单重结账上传异常,未接收到返回结果");
                            isOrderResetUploadSuccess = false;
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        String errorMsg = "订单重结账上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(context, errorMsg);
                        LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,usrName, OperateType.ORDER_RESETTLE.getValue(),
                                "重结账失败",new ReDetail(),
                                StringUtil.getDecimalStrValue(reOrder.amount),errorMsg);
                        isOrderResetUploadSuccess = false;
                    }
                }else {
                    // A response without data shows the server message, or a fixed text when that
                    // message is blank; no log entry is written on this path.
                    String errorStr=StringUtil.getValue(stoResultBaseModel.message);
                    if(StringUtil.getValue(errorStr).trim().isEmpty()){
                        errorStr="订单重结账上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(context, errorStr);
                    isOrderResetUploadSuccess = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                // A null message yields the plain text; otherwise the message is appended after a
                // colon.
                if(msg==null){
                    errorMsg = "订单结账上传异常";
                }else {
                    errorMsg="订单结账上传异常:"+msg;
                }
                CustomToast.showShortToastSafe(context,errorMsg);
                LibraryDBOperateUtil.insertNewReLog(context,shopId,reOrder,usrName, OperateType.ORDER_RESETTLE.getValue(),
                        "结账失败", new ReDetail(),
                        StringUtil.getDecimalStrValue(reOrder.amount),errorMsg);
                isOrderResetUploadSuccess = false;
            }

            @Override
            public void onFinish() {
                // Type 0 always reopens locally; type 1 reopens only after a confirmed upload;
                // type 2 goes through settleReset instead. For type 2 nothing follows when the
                // slave-server flag is set.
                if(chargeBackType==0 || (chargeBackType==1 && isOrderResetUploadSuccess)){
                    orderRecordUpdate(settleMemo,reOrderMemo);
                }
                if(chargeBackType==2 && !isServerSlaveStart){
                    settleReset(settleMemo,reOrderMemo);
                }
            }
        });
    }

    //设置台位为重结账台位
    private void setSettleOrderResetTable(String orderId, DlTable table) {
        // Binds the table to the order and marks it in use, copying the order's create time,
        // palmId, amount and people count. The end time, DTableID, OldCode and remark are cleared,
        // and the table is saved.
        table.orderId = orderId;
        table.StrDateTime = reOrder.createTime;
        table.EndDateTime = "";
        table.status = "C";
        table.Saleman = reOrder.palmId;
        table.IsUse = "1";
        table.DTableID = "";
        table.OldCode = "";
        table.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);
        table.popNum = StringUtil.getValue(reOrder.peopleNum);
        table.DRemark = "";
        AreaDBCUDUtil.updateDlTableData(context, table);
    }

    /**
     * Joins the names with commas, e.g. "Tea" and "Rice" give "Tea,Rice"; null entries are
     * skipped.
     */
    private String getUpdateErrorDetailNames(ArrayList<ReDetail> updateErrorDetails) {
        StringBuilder errorMenuNameBuild = new StringBuilder();
        for (int i = 0; i < updateErrorDetails.size(); i++) {
            ReDetail reDetail = updateErrorDetails.get(i);
            if (!EmptyUtils.isEmpty(reDetail)) {
                errorMenuNameBuild.append(reDetail.menuName);
                if (i != updateErrorDetails.size() - 1) {
                    errorMenuNameBuild.append(",");
                }
            }
        }
        return errorMenuNameBuild.toString();
    }

    /**
     * Fetches the shop's payment config, whose shop number and secret key the refund needs; the
     * refund starts from onFinish only when the fetch succeeded.
     */
    private void getSKData(String settleMemo, String likeMemo) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String shopId = SPUtil.getSPData("SID");
        settleP.getSecretKey(context, shopId, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onSuccess(BaseModel<ACodeConfig> aCodeConfigBaseModel) {
                // An empty config leaves mchntCd and secretKey as they were and sets the failure
                // flag.
                ACodeConfig aCodeConfig = aCodeConfigBaseModel.data;
                if (!EmptyUtils.isEmpty(aCodeConfig)) {
                    mchntCd = aCodeConfig.shopNumber;
                    secretKey = aCodeConfig.secretKey;
                    isSKParamValid = true;
                } else {
                    isResetFailed = true;
                    CustomToast.showShortToastSafe(context,R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null or blank message is replaced by the config-error string resource.
                String errorStr = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                        context.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error) : msg;
                CustomToast.showShortToastSafe(context,errorStr);
                isSKParamValid = false;
                isResetFailed = true;
            }

            @Override
            public void onFinish() {
                // This depends on onSuccess or onFailure having set the flag before onFinish runs.
                if (isSKParamValid) {
                    //获取支付配置成功后发起退款
                    onlineFeeRefund(settleMemo,likeMemo);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Builds the refund request in insertion order (mchnt_cd, act, trade_no) and signs those three
     * entries before adding the sign. It returns null and shows a toast when the shop number or
     * key is blank, or when the sign comes back blank.
     */
    private Map<String, String> getRefundParamsMap(String shopOrderID, String mchntCD, String secretKey) {
        Map<String, String> mRefundMap = new LinkedHashMap<>();
        if (EmptyUtils.isEmpty(StringUtil.getValue(mchntCD).trim()) || EmptyUtils.isEmpty(StringUtil.getValue(secretKey).trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_repayment_get_pay_config_error);
            return null;
        } else {
            mRefundMap.put("mchnt_cd", mchntCD);
            mRefundMap.put("act", "refund");
            mRefundMap.put("trade_no", shopOrderID);
            String sign = settleP.getPaySign(secretKey, mRefundMap);
            if (EmptyUtils.isEmpty(sign.trim())) {
                CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_sign_error);
                return null;
            }
            mRefundMap.put("sign", sign);
        }
        return mRefundMap;
    }


    /**
     * Picks a payment with ptype 6 whose dbOpration contains the Alipay or WeChat pay-way type;
     * the last match in list order wins, and null means none.
     */
    private RePay getAuthCodeRePay(ArrayList<RePay> rePays) {
        RePay aliPayRePay = null;
        for (RePay rePay : rePays) {
            if (rePay.ptype == 6 &&
                    (StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                            StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))) {
                aliPayRePay = rePay;
            }
        }
        return aliPayRePay;
    }


    /**
     * Implemented by the caller to get the table the reopened order was placed on.
     */
    public interface OnSettleResetAffirmClick{
        void settleResetAffirmClick(DlTable table);
    }
}
