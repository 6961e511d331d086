/*
 * Shows an order's items in a selectable list. When an order is supplied, it recomputes the
 * order's amount and saves it on a background thread, then reports back through a handler.
 * setOrderInfo saves through OrderingPImpl with a callback when the LANSalveServerStart preference
 * is set, and through ReOrderPImpl directly otherwise. The branches post messages to the handler,
 * which calls OnSettleOrderInfoClickListener to pass on the updated order, stop the animation or
 * report an error. handleDiscountUI builds up promotionInfo, which goes out only together with a
 * successful update. The selected row is kept in the adapter and read back as an index into
 * reDetails.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.OrderSettleItemListAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class SettleOrderItemDetailsLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Member passed to the last setOrderInfo, or null when there was none; it is set on the worker
     * thread.
     */
    private WXMember currentMember;
    private ListView lvSettleOrderItemList;
    private TextView tvSettleOrderSn;
    private LinearLayout llSettleBack;

    private OrderingPImpl orderingP;
    /**
     * The order being settled. The worker thread replaces it with the returned copy when the
     * OrderingPImpl update brings back data.
     */
    private ReOrder currentOrder;
    /**
     * Items of the current order. The list passed to setOrderInfo replaces it, and the adapter's
     * selected position indexes into it.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private OrderSettleItemListAdapter orderSettleItemListAdapter;
    /**
     * Pairs of product id and promotion text, built up by handleDiscountUI.
     */
    private ArrayList<String[]> promotionInfo = new ArrayList<>();
    private OnSettleOrderInfoClickListener settleInfoClickListener;

    public SettleOrderItemDetailsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettleOrderItemDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleOrderItemDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 注意：注意这里要inflate给this而不是给parent
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_list, this, true);
        llSettleBack = (LinearLayout) findViewById(R.id.llSettleBack);
        tvSettleOrderSn = (TextView) findViewById(R.id.tvSettleOrderSn);
        lvSettleOrderItemList = (ListView) findViewById(R.id.lvSettleOrderItemList);

        orderSettleItemListAdapter = new OrderSettleItemListAdapter();
        // The adapter starts with the empty list; later item lists reach it only through
        // refreshItems.
        orderSettleItemListAdapter.addNewDetails(reDetails);
        lvSettleOrderItemList.setAdapter(orderSettleItemListAdapter);
        // Clicking a row marks it selected in the adapter, provided the row's reDetails entry is
        // not null.
        lvSettleOrderItemList.setOnItemClickListener((parent, view, position, id) -> {
            if (reDetails.get(position) != null){
                if (orderSettleItemListAdapter != null){
                    orderSettleItemListAdapter.setSelectPos(position);
                }
            }
        });

        llSettleBack.setOnClickListener(this);
    }

    public void setSettleInfoClickListener(OnSettleOrderInfoClickListener settleInfoClickListener) {
        this.settleInfoClickListener = settleInfoClickListener;
    }

    /**
     * Returns at once, and the outcome arrives later through the listener. A null order only
     * clears currentOrder and starts no work.
     */
    public void setOrderInfo(ReOrder rdOrder, ArrayList<ReDetail> details, WXMember wxMember, ArrayList<Cuxiao> cuxiaos) {
        currentOrder = rdOrder;
        if (rdOrder != null){
            tvSettleOrderSn.setText(rdOrder.shopOrderId);
            // Recalculation and saving run on a worker thread. Every outcome reaches the handler
            // below.
            new Thread(() -> {
                try {
                    reDetails = details;
                    if (wxMember != null){
                        currentMember = wxMember;
                        // With no member, both the member and wholesaler flags on the adapter are
                        // cleared.
                        orderSettleItemListAdapter.setIsMember(true);
                    }else{
                        orderSettleItemListAdapter.setIsMember(false);
                        orderSettleItemListAdapter.setIsWholesaler(false);
                        currentMember = null;
                    }
                    if (orderSettleItemListAdapter != null){
                        // The amount is recomputed from the supplied items before either save path
                        // runs.
                        currentOrder.amount = ReOrderPImpl.getReOrderTotalAmount(details);
                        String sidData = SPUtil.getSPData("SID");
                        // With the LANSalveServerStart flag set, a locked order is refused and any
                        // other is saved through OrderingPImpl. Otherwise the order is saved
                        // directly.
                        if (SPUtil.getSPBooleanData("LANSalveServerStart")) {
                            if (LibraryPImpl.isReOrderLock(currentOrder)) {
                                CustomToast.showShortToastSafe(getContext(), "订单锁定无法操作");
                                // Posts HANDLE_DATA_FINISHED so the listener stops the animation.
                                handler.sendEmptyMessage(HANDLE_DATA_FINISHED);
                                return;
                            }
                            if (orderingP == null){
                                orderingP = new OrderingPImpl();
                            }
                            orderingP.updateReOrder(getContext(), currentOrder, reDetails, sidData, false, new SimpleApiCallback<BaseModel<ReOrder>>() {

                                // Stays false unless onSuccess receives data, and is posted as the
                                // update result.
                                boolean isUpdate = false;

                                @Override
                                public void onSuccess(BaseModel<ReOrder> model) {
                                    if (!EmptyUtils.isEmpty(model.data)){
                                        isUpdate = model.data.isUpdate;
                                        currentOrder = model.data;// 后台更新本地数据
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    Message message = new Message();
                                    message.what = HANDLE_DATA_RESULT;
                                    message.obj = isUpdate;
                                    handler.sendMessageDelayed(message, 500);
                                }
                            });
                        }else{
                            // This path runs synchronously on the worker thread, and its boolean
                            // result is posted the same way, also after 500 ms.
                            boolean reOrderISUpdate = ReOrderPImpl.updateReOrder(getContext(), currentOrder, details, sidData, true);
                            Message message = new Message();
                            message.what = HANDLE_DATA_RESULT;
                            message.obj = reOrderISUpdate;
                            handler.sendMessageDelayed(message, 500);
                        }
                    }else{
                        Message message = new Message();
                        message.what = HANDLE_DATA_RESULT;
                        message.obj = false;
                        handler.sendMessageDelayed(message, 500);
                    }
                } catch (Exception e) {
                    // Any exception during recalculation or saving becomes an error message
                    // carrying the exception text.
                    Logger.e("处理数据异常！=====> " + e.getMessage());
                    Message message = new Message();
                    message.what = HANDLE_DATA_ERROR;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Message codes passed from the worker thread to the handler.
     */
    private static final int HANDLE_DATA_RESULT = 0x1116;
    private static final int HANDLE_DATA_FINISHED = 0x1117;
    private static final int HANDLE_DATA_ERROR = 0x1118;
    /**
     * Built with the Looper of the thread that constructs the view, so the listener calls below
     * run there and not on the worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case HANDLE_DATA_RESULT:
                    if (msg.obj != null){
                        // The flag arrives as a boxed Boolean and is read back through its text.
                        if (Boolean.parseBoolean(msg.obj.toString())){
                            if (settleInfoClickListener != null){
                                // Promotion texts go out before the updated order and items, and
                                // only on success.
                                if (!promotionInfo.isEmpty()){
                                    settleInfoClickListener.onOrderPromotionInfoChange(promotionInfo);
                                }
                                settleInfoClickListener.onOrderInfoHandleFinished(currentOrder, reDetails);
                            }
                        }else{
                            Logger.e("当前订单数据更新失败！");
                        }
                        // The animation is stopped after both success and failure.
                        if (settleInfoClickListener != null){
                            settleInfoClickListener.onOrderSettleAnimationStop();
                        }
                    }
                    break;
                case HANDLE_DATA_FINISHED:
                    if (settleInfoClickListener != null){
                        settleInfoClickListener.onOrderSettleAnimationStop();
                    }
                    break;
                case HANDLE_DATA_ERROR:
                    if (settleInfoClickListener != null){
                        settleInfoClickListener.onOrderSettleAnimationStop();
                        // An exception without a message leaves obj null, so only the animation is
                        // stopped.
                        if (msg.obj != null){
                            settleInfoClickListener.onOrderInfoHandleError(msg.obj.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Hands a new item list to the adapter. reDetails itself is not replaced, so selection lookups
     * still index the list from setOrderInfo.
     */
    public void refreshItems(ArrayList<ReDetail> reDetails) {
        orderSettleItemListAdapter.addNewDetails(reDetails);
    }

    public void handleMemberDiscount(ArrayList<ReDetail> reDetails, boolean isItemPrm, boolean isOrderPrm) {
    }

    /**
     * When a product already listed has a text of the same kind, either starting with 【打折】 or
     * containing 【满, that text is replaced. Any other text is appended as a new pair, and ids are
     * compared ignoring case.
     */
    public void handleDiscountUI(String productId, String discountReason) {
        if (!promotionInfo.isEmpty()){
            boolean flag = false;
            for (int i=0;i<promotionInfo.size();i++){
                String[] strings = promotionInfo.get(i);
                if (strings[0].equalsIgnoreCase(productId)){
                    // For example, with ["A1","【打折】x"] stored, ("A1","【打折】y") replaces the text,
                    // while ("A1","【满z】") matches neither kind and adds a second entry.
                    if (discountReason.startsWith("【打折】") && strings[1].startsWith("【打折】")
                               || discountReason.contains("【满") && strings[1].contains("【满")){
                        // 同一商品已有同类促销信息时，替换为最新的说明
                        strings[1] = discountReason;
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag){
                String[] discountInfo = new String[]{productId, discountReason};
                promotionInfo.add(discountInfo);
            }
        }else{
            String[] discountInfo = new String[]{productId, discountReason};
            promotionInfo.add(discountInfo);
        }
    }

    public ReOrder getRdOrder() {
        return currentOrder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSettleBack){
            if (settleInfoClickListener != null){
                settleInfoClickListener.onSettleBackClick();
            }
        }
    }

    /**
     * Returns null when nothing is selected. Otherwise the position is used as an index into
     * reDetails, so it must lie within that list.
     */
    public ReDetail getSelectReDetail() {
        if (orderSettleItemListAdapter != null){
            int selectPos = orderSettleItemListAdapter.getSelectPos();
            if (selectPos < 0){
                return null;
            }else{
                return reDetails.get(selectPos);
            }
        }
        return null;
    }

    /**
     * Returns the adapter's selected position, or -1 when nothing is selected.
     */
    public int getSelectReDetailPosition() {
        if (orderSettleItemListAdapter != null){
            int selectPos = orderSettleItemListAdapter.getSelectPos();
            if (selectPos < 0){
                return -1;
            }else{
                return selectPos;
            }
        }
        return -1;
    }

    /**
     * Callbacks for the back button and for the results of setOrderInfo; all except
     * onSettleBackClick arrive through the handler.
     */
    public interface OnSettleOrderInfoClickListener {

        void onSettleBackClick();

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo);

        void onOrderInfoHandleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        void onOrderSettleAnimationStop();

        void onOrderInfoHandleError(String msg);
    }

}
