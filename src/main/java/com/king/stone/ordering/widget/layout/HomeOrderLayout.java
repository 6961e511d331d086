/*
 * Coordinates the order header of a point-of-sale screen with an embedded HomeOrderFragment, and
 * relays the fragment's events to an outer OnCurrentOrderInfoChangeListener. setTableInfo stores
 * the selected table and then uses callType to choose a flow: open, transfer, merge or default. On
 * a LAN slave each flow asks the master through OrderingPImpl; otherwise it reads or creates
 * orders in the local database, then runs updateCurrentOrderDetailsInfo and handleTableOrderUI.
 * Members are cached per table id in a map shared by the member pop-up chains, login, logout and
 * table merging. The refund pop-up writes cancellation records, logs, table amounts and optional
 * upload tasks. currentDlTable, reOrder, reDetails, currentOrderSn and changePopNum are shared by
 * all these paths, and setTableInfo must run before any method that reads currentDlTable.
 */
package com.king.stone.ordering.widget.layout;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OSPushTask;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.order.STOResult;
import com.dh.library.entity.order.STOrders;
import com.dh.library.entity.settle.RePay;
import com.dh.library.entity.shop.DlTable;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.ksc.widget.HomeCustomerLoginLayout;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberAddPopWindow;
import com.king.stone.member.widget.MemberCardAddPopWindow;
import com.king.stone.member.widget.MemberInfoPopWindow;
import com.king.stone.member.widget.MemberLoginLayout;
import com.king.stone.member.widget.MemberRechargeAffirmPopWindow;
import com.king.stone.member.widget.MemberRechargeFinishedPopWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberRechargePopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.ordering.R;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.OrderingDBExportUtil;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.view.HomeOrderFragment;
import com.king.stone.ordering.widget.pop.OrderDetailRefundPopWindow;
import com.king.stone.ordering.widget.pop.OrderTableInputPopWindow;
import com.king.stone.ordering.widget.pop.ReOrderEditPopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header buttons through onClick and forwards most order work to the fragment
 * created in showOrder. The constructors cast the context to AppCompatActivity, so this view can
 * only be inflated inside such an activity.
 */
public class HomeOrderLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Support fragment manager of the hosting activity, taken in customerViewInit and used by
     * showOrder to place the order fragment into layoutOrderContainer.
     */
    private FragmentManager manager;

    private LinearLayout llOrderNo;
    private TextView tvTabOrderSn;
    private ImageView imgTabOrderDelete;
    private LinearLayout llOrderTableNo, llOrderDiner, llOrderRemark, llOrderOP;
    private TextView tvOrderTableNo, tvOrderDiner, tvOrderCreateNew, tvOrderRemark, tvOrderEdit, tvOrderChangeTable, tvOrderTableJoin, tvOrderDetailRefund, tvOrderWeightZero;

    private HomeCustomerLoginLayout homeCustomerLoginLayout;
    private MemberLoginLayout memberLoginLayout;

    /**
     * Keyed by the table's tablesId string. Entries are put when a member is found, added or
     * logged in, removed on logout or table reload, and moved between keys by handOrderMemberInfo
     * when tables merge.
     */
    private HashMap<String, WXMember> members;//缓存餐台会员信息
    private int selectPos = 0;//选中订单菜品列表位置

    private HomeOrderFragment homeOrderFragment;
    /**
     * Set only through setIsRefundShow, which forces it to false for a locked table (status "G")
     * even when true is requested.
     */
    private boolean isRefundShow = false;//是否显示退货
    /**
     * Stays null until setTableInfo, onOrderCreate, onOrderingFinished or a free-table lookup
     * assigns it. Many methods read its fields without a null check, so it must be set before they
     * run.
     */
    private DlTable currentDlTable = null;

    private MemberPImpl memberP;
    private MemberSeekPopWindow memberSeekPopWindow;
    private MemberInfoPopWindow memberInfoPopWindow;
    private MemberAddPopWindow memberAddPopWindow;
    private MemberCardAddPopWindow memberCardAddPopWindow;
    private MemberRechargePopWindow memberRechargePopWindow;
    private MemberRechargePlanPopWindow memberRechargePlanPopWindow;
    private MemberRechargeAffirmPopWindow memberRechargeAffirmPopWindow;
    private MemberRechargeFinishedPopWindow memberRechargeFinishedPopWindow;
    private String memberRechargeFee = "";
    private String memberRechargeCode = "";

    private ReOrderEditPopWindow orderEditPopWindow;
    private OrderDetailRefundPopWindow orderDetailRefundPopWindow;
    private OrderTableInputPopWindow orderTableInputPopWindow;

    private OnCurrentOrderInfoChangeListener currentOrderInfoChangeListener;
    /**
     * Starts empty; showOrder fills it with the table's order id or a newly generated number, and
     * it is overwritten whenever an order is loaded, created or reported by the fragment.
     */
    private String currentOrderSn = "";//当前操作订单编号
    /**
     * Diner count held as text. setTableInfo copies it from the table and raises "0" to "1",
     * updateOrderDiner replaces it, and it is passed to the fragment with every setOrderNo call
     * and to changeTable as "diner".
     */
    private String changePopNum = "";//当前更换的人数

    /**
     * Lets the default branch of checkSameOrder reuse the fragment's existing order once; after
     * that first reuse it is cleared and later default calls create new orders.
     */
    private boolean isFirstStart = true;//是否首次启动
    private ReOrder reOrder = null;
    /**
     * checkSameOrder assigns a fresh list here, so a reference to the old list held elsewhere is
     * not updated by later loads; setReDetails and the LAN callback instead clear and refill the
     * current list.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    /**
     * Created lazily by the LAN lookup, refund upload and free-table methods;
     * uploadReOrderCancelDataSyncToZTYY uses it directly and relies on uploadOrderRefundData
     * having created it.
     */
    private OrderingPImpl orderingP;

    /**
     * orderingFinished,点餐完成
     * orderTableJointClick,拼台点击
     * orderRefundFinished,侧边栏整单退货或部分退货完成
     * orderRefundBegin,侧边栏退品开始
     * orderingNewAdd,开台加单
     * updateNewOrder,更新状态栏新增订单
     * changeTable,换台
     * weightZero,称重为零
     * createNewOrder,创建新的订单
     * onDetailClickOrEdit,订单页菜品点击或编辑事件处理
     * updateOrderSaleCounts,更新订单下单商品总数[售罄]
     * onCustomerLogin,顾客登录事件
     * onOrderSettle,点餐页锁定价格收款
     * detailLayoutShow,单品明细显示或隐藏
     * onOrderItemsChange,单品列表发生变化
     * onTotalFeeChange,应收金额改变
     * onOrderInfoChange,订单信息发生变化-会员信息
     * onReDetailDelete,删除指定订单详情项目
     * reLogin,页面刷新重新入座
     * tableLastOrderSettleAgain,台桌重复入座
     * isOrderLoading,加载效果显示或隐藏
     * onOpenCashBox,打开钱箱
     * codeWaringShow,优惠券二维码获取失败对话框
     * codePayingShow,优惠券二维码扫码支付
     */
    public interface OnCurrentOrderInfoChangeListener {
        void onOrderInfoChange(ReOrder reOrder);

        /**
         * Forwarded from the fragment's onOrderingFinished after currentDlTable has been replaced
         * by the table the fragment reports.
         */
        void orderingFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isBakeSettle, boolean isHangUp);

        void orderTableJointClick();

        /**
         * Called once per refund batch by updateOrderDetailShowAfterRefund, with the cancellation
         * records, the refund remark and whether the whole order was cancelled.
         */
        void orderRefundFinished(ReOrder reOrder, ArrayList<ReDetailDel> rdDetailCancels, String memo, boolean isOrderRefund);

        void onOrderSettle(ReOrder reOrder, ArrayList<ReDetail> reDetails, ArrayList<RePay> rePays, boolean isBakeSettle);

        void orderRefundBegin(ReOrder reOrder);

        /**
         * The merge flow calls this with null order and details and every flag false, which asks
         * the host to refresh table and home state without passing new data.
         */
        void orderingNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isFinished, boolean isAreaClick, boolean isCreateNew, boolean isHangUp);

        void updateNewOrder();

        /**
         * Receives the map built by getChangeOrderData, with keys tableId, callType, diner and
         * payment.
         */
        void changeTable(HashMap<String, String> changeData);

        void weightZero();

        void createNewOrder();

        void onDetailClickOrEdit(ReDetail reDetail, int selectPos);

        /**
         * Called for an existing order with its details and the current table's status string, so
         * the host can recount sold quantities.
         */
        void updateOrderSaleCounts(ArrayList<ReDetail> reDetails, String tableStatus);

        /**
         * A null member means logout; setLogOut passes null and both setMemberLogin overloads pass
         * the member.
         */
        void onCustomerLogin(WXMember member);

        void detailLayoutShow(boolean isShow);

        void onOrderItemsChange(ArrayList<ReDetail> reDetails);

        void onTotalFeeChange(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        /**
         * Forwarded unchanged from the fragment's onReDetailDelete with the detail id, the
         * cancelled count and the scale flag.
         */
        void onReDetailDelete(String reDetailID, String deleteNum, boolean isScale);

        void reLogin();

        void tableLastOrderSettleAgain(ReOrder preOrder);

        void isOrderLoading(boolean isLoading);

        void onOpenCashBox();

        void codeWaringShow(Bundle data);

        void codePayingShow(boolean isShow);
    }

    /**
     * Every constructor ends in init, which inflates the layout, wires the views and creates the
     * order fragment, so each one needs an AppCompatActivity context.
     */
    public HomeOrderLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置当前订单主表信息
     *
     * @param reOrder
     */
    public void setReOrder(ReOrder reOrder) {
        // Stores the order and hands the same instance to the fragment when it exists; nothing is
        // written to the database here.
        this.reOrder = reOrder;
        if (homeOrderFragment != null) {
            homeOrderFragment.setOrder(this.reOrder);
        }
    }

    /**
     * 设置当前订单详情信息
     *
     * @param reDetails
     */
    public void setReDetails(ArrayList<ReDetail> reDetails) {
        // The field list is refilled in place so existing holders of it see the new items, while
        // the fragment receives the caller's list and is then told to show order information for
        // the stored order.
        this.reDetails.clear();
        this.reDetails.addAll(reDetails);
        if (homeOrderFragment != null) {
            homeOrderFragment.setReDetails(reDetails);
            //只显示订单信息
            homeOrderFragment.setOrderInfo(this.reOrder, reDetails);
        }
    }

    /**
     * 订单信息改变监听
     *
     * @param currentOrderInfoChangeListener
     */
    public void setCurrentOrderInfoChangeListener(OnCurrentOrderInfoChangeListener currentOrderInfoChangeListener) {
        this.currentOrderInfoChangeListener = currentOrderInfoChangeListener;
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {
        // Dismisses and clears every pop-up window field so none outlives the screen; the fragment
        // and the listener are left untouched.
        if (memberAddPopWindow != null) {
            memberAddPopWindow.dismiss();
            memberAddPopWindow = null;
        }
        if (memberCardAddPopWindow != null) {
            memberCardAddPopWindow.dismiss();
            memberCardAddPopWindow = null;
        }

        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }

        if (memberInfoPopWindow != null) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }

        if (memberRechargePopWindow != null) {
            memberRechargePopWindow.dismiss();
            memberRechargePopWindow = null;
        }

        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }

        if (memberRechargeAffirmPopWindow != null) {
            memberRechargeAffirmPopWindow.dismiss();
            memberRechargeAffirmPopWindow = null;
        }

        if (memberRechargeFinishedPopWindow != null) {
            memberRechargeFinishedPopWindow.dismiss();
            memberRechargeFinishedPopWindow = null;
        }

        if (orderDetailRefundPopWindow != null) {
            orderDetailRefundPopWindow.dismiss();
            orderDetailRefundPopWindow = null;
        }

        if (orderTableInputPopWindow != null) {
            orderTableInputPopWindow.dismiss();
            orderTableInputPopWindow = null;
        }

        if (orderEditPopWindow != null) {
            orderEditPopWindow.dismiss();
            orderEditPopWindow = null;
        }
    }

    private void init(Context context) {
        // Inflates into this FrameLayout with attachToRoot true, so findViewById in
        // customerViewInit can reach the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_order_layout, this, true);
        viewInit(context);
    }

    private void viewInit(Context context) {
        // Views and listeners are wired before dataInit creates the members map; the map exists
        // before any of those listeners can fire.
        customerViewInit(context);
        dataInit();
    }

    private void dataInit() {
        // Creates the member cache only once, so an existing map is not replaced.
        if (members == null) {
            members = new HashMap<>();
        }
    }

    /**
     * 移除订单项目
     *
     * @param index
     */
    public void removeOrderItem(int index) {
        // Forwards the index to the fragment; it does nothing only if the fragment was never
        // created.
        if (homeOrderFragment != null) {
            homeOrderFragment.removeOrderItem(index);
        }
    }

    /**
     * 单品修改完成监听
     */
    public void editDetailClose() {
        // Tells the host to hide the single-item detail panel once editing ends.
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.detailLayoutShow(false);
        }
    }

    /**
     * 订单免单赠送设置
     *
     * @param selectPos
     * @param isUpdate
     */
    public void freeGiveOrderItem(int selectPos, boolean isUpdate) {
        // Forwards the item position and update flag to the fragment, which applies the free or
        // gift setting.
        if (homeOrderFragment != null) {
            homeOrderFragment.freeGiveOrderItem(selectPos, isUpdate);
        }
    }

    /**
     * 餐桌会员信息移除
     *
     * @param tableId
     */
    public void removeTableMember(String tableId) {
        // Nothing happens when the cache is empty. Otherwise the table's entry is removed, and if
        // the id is not blank and equals currentDlTable.tablesId the header also switches to
        // logged-out; for example, removing "12" while table "12" is active logs the member out,
        // while removing "15" does not.
        if (!EmptyUtils.isEmpty(members)) {
            members.remove(tableId);
            if (!StringUtil.getValue(tableId).trim().isEmpty()) {
                //当前活动餐台,登出会员
                if (StringUtil.getValue(currentDlTable.tablesId).equals(StringUtil.getValue(tableId))) {
                    setLogOut(false);
                }
            }
        }
    }

    /**
     * 单品项目变化事件监听
     *
     * @param mlst
     */
    public void detailMlstChange(int mlst) {
        // Passes the change code to the fragment unchanged.
        if (homeOrderFragment != null) {
            homeOrderFragment.detailMlstChange(mlst);
        }
    }

    /**
     * 订单单品项目数量改变
     *
     * @param quantity
     */
    public void orderItemQuantityChange(int selectPos, String quantity) {
        // Quantity arrives as text and is applied by the fragment to the item at selectPos.
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailQuantityChange(selectPos, quantity);
        }
    }

    /**
     * 重写备注监听
     *
     * @param selectPos
     * @param annotate
     */
    public void orderItemAnnotateChange(int selectPos, String annotate) {
        // Routes the item remark to the fragment's reDetailMemoChange.
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailMemoChange(selectPos, annotate);
        }
    }

    /**
     * 重写备注监听
     *
     * @param selectPos
     * @param otherAnnotate
     */
    public void orderItemOtherAnnotateChange(int selectPos, String otherAnnotate) {
        // Routes the second remark field to reDetailOtherMemoChange, kept apart from the main
        // remark.
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailOtherMemoChange(selectPos, otherAnnotate);
        }
    }

    /**
     * 重写做法监听
     *
     * @param selectPos
     * @param cookMode
     */
    public void orderItemCookModeChange(int selectPos, String cookMode) {
        // Routes the cooking-method text for the selected item to the fragment.
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailCookModeChange(selectPos, cookMode);
        }
    }

    /**
     * 设置当前订单餐台信息,查询订单详情
     *
     * @param dlTable
     * @param callType 订单调用处-0--新增订单，1--转桌，4--拼桌
     */
    public void setTableInfo(DlTable dlTable, int callType) {
        // A null table is ignored: no field, label or order changes.
        if (dlTable != null) {
            currentDlTable = dlTable;
            changePopNum = currentDlTable.popNum;
            // A zero diner count is raised to one on the table object too. For example, popNum "0"
            // becomes "1" both in currentDlTable and in changePopNum before the labels are set.
            if (changePopNum.equalsIgnoreCase("0")) {
                currentDlTable.popNum = "1";
                changePopNum = currentDlTable.popNum;
            }
            // The table label joins name and DRemark with no separator.
            tvOrderTableNo.setText(String.format("%s%s", currentDlTable.name, currentDlTable.DRemark));
            tvOrderDiner.setText(currentDlTable.popNum);
            // Runs only after currentDlTable and changePopNum are set, because every branch of
            // checkSameOrder reads them.
            checkSameOrder(callType);
        }
    }

    /**
     * 检测桌位是否有开放中的订单
     */
    private void checkSameOrder(int callType) {
        // "LANSalveServerStart" selects the slave path that asks the master. "SID" is the local
        // shop id used for every database lookup in this method, and the user id and name are
        // stored on any order created here.
        boolean isLanSalveServer = SPUtil.getSPBooleanData("LANSalveServerStart");
        String localID = SPUtil.getSPData("SID");
        String userId = SPUtil.getSPData("UserId");
        String userName = SPUtil.getSPData("UserName");
        String orderId = "";
        if (currentDlTable != null) {
            orderId = currentDlTable.orderId;
        }
        // Both order fields are reset first, so a slave branch leaves them empty until its
        // asynchronous callback fills them, and a failed lookup leaves reOrder null.
        reOrder = null;
        reDetails = new ArrayList<>();
        // callType 0 is opening a table.
        if (callType == 0) {
            // A table without an order id gets a new order. A slave asks the master with
            // isAddOrder true; otherwise a new number is generated and inserted, and isNewOrder
            // true makes updateCurrentOrderDetailsInfo write the number back onto the table.
            if (EmptyUtils.isEmpty(orderId) || StringUtil.getValue(orderId).trim().isEmpty()) {
                //订单开桌,
                if (isLanSalveServer) {
                    //是SLAVE模式
                    //LAN主机下拉取主机订单,更新当前订单信息
                    getLANMainCurTableOrderInfo(callType, localID, orderId, true, false);
                } else {
                    //是浅培或MAIN模式,自动创建订单
                    String orderNumber = ReOrderPImpl.getOrderNumber();
                    String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), localID, currentDlTable.hallId);
                    reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), localID, orderNumber, changePopNum, hallName, currentDlTable, userId, "0", userName, userName);
                    //更新订单详情信息
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, true);

                    //处理UI界面显示
                    handleTableOrderUI(callType, reOrder, reDetails);
                }
            } else {
                //手动选中开桌
                if (isLanSalveServer) {
                    //是SLAVE模式
                    getLANMainCurTableOrderInfo(callType, localID, orderId, false, false);
                } else {
                    //是浅培或MAIN模式
                    boolean isNewOrder = false;
                    // A table that already has an order id loads that order and its details. If no
                    // row matches, an order is created under the same id with isNewOrder true, so
                    // the table link is saved again.
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderId);
                    if (reOrder != null) {
                        String curOrderID = reOrder.shopOrderId;
                        reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), localID, curOrderID);
                    } else {
                        //创建订单
                        isNewOrder = true;
                        String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), localID, currentDlTable.hallId);
                        reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), localID, orderId, changePopNum, hallName, currentDlTable, userId, "0", userName, userName);
                    }
                    //更新订单详情信息
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, isNewOrder);

                    //处理UI界面显示
                    handleTableOrderUI(callType, reOrder, reDetails);
                }
            }
        } else if (callType == 1) {
            //转桌
            String oldOrderId = currentDlTable.orderId;
            // callType 1 is a transfer: currentDlTable is already the target table, and its
            // orderId names the order being moved. That order is reloaded and passed on with
            // isNewOrder false, so the table row is not rewritten and the refund button follows
            // the lock rule.
            if (isLanSalveServer) {
                //是SLAVE模式
                //LAN主机下拉取主机订单,更新当前订单信息
                getLANMainCurTableOrderInfo(callType, localID, orderId, false, false);
            } else {
                //是浅培或MAIN模式
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), localID, oldOrderId);
                // If no order matches, reOrder stays null and the detail and UI steps below skip
                // their order-dependent work.
                if (reOrder != null) {
                    String curOrderID = reOrder.shopOrderId;
                    //获取该订单的所有商品项
                    reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), localID, curOrderID);
                }

                //更新订单详情信息
                updateCurrentOrderDetailsInfo(reOrder, reDetails, false);

                //处理UI界面显示
                handleTableOrderUI(callType, reOrder, reDetails);
            }
        } else if (callType == 4) {
            //拼台
            DlTable handTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), localID, currentDlTable.DTableID);

            // callType 4 is a merge. currentDlTable is the main table, and its DTableID names the
            // attached table, which is looked up before the mode check.
            if (isLanSalveServer) {
                //是SLAVE模式
                //LAN主机下拉取主机订单,更新当前订单信息
                getLANMainCurTableOrderInfo(callType, localID, orderId, false, false);
            } else {
                //是浅培或MAIN模式
                //主台信息获取
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), localID, currentDlTable.orderId);
                // The main table's details are loaded by the table's orderId directly, not through
                // the loaded order.
                reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), localID, currentDlTable.orderId);

                if (handTable != null) {
                    //存在挂靠台桌信息
                    ReOrder handOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), localID, handTable.orderId);
                    // Items move only when the attached table and both orders exist; otherwise
                    // only the main order is reloaded and shown.
                    if (handOrder != null && reOrder != null) {
                        //挂靠桌有订单,台桌合并以当前主桌信息保存
                        //获取挂靠订单的所有商品项
                        String curOrderID = handOrder.shopOrderId;
                        ArrayList<ReDetail> handOrderDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), localID, curOrderID);

                        boolean isUpdateCurStatus = false;
                        if (!EmptyUtils.isEmpty(handOrderDetails)) {
                            // Each attached item is copied into the main order under the main
                            // order's addNum. The original is then marked deleted and unsynced, so
                            // the same item is not billed twice.
                            for (ReDetail reDetail : handOrderDetails) {
                                if (reDetail != null) {
                                    // The flag is set by the first item still in the new state and
                                    // is not cleared by later items.
                                    if (!isUpdateCurStatus && reDetail.status.intValue() == DetailStatus.DETAIL_NEW.getValue()) {
                                        //挂靠订单有新点菜品，则需要更新状态
                                        isUpdateCurStatus = true;
                                    }
                                    //将挂靠单品复制到主台订单
                                    ReDetail pingNewReDetail = ReOrderDBCUDUtil.insertPingNewReDetail(getContext(), reDetail, currentDlTable.orderId, StringUtil.getValue(reOrder.addNum));
                                    reDetails.add(pingNewReDetail);

                                    //原单品标记为删除
                                    reDetail.status = DetailStatus.DETAIL_DELETE.getValue();
                                    reDetail.isSync = false;
                                    reDetail.isModify = true;
                                    ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                                }
                            }
                        }

                        // Reconciles the main order's status. A hung main order becomes ordering
                        // when the attached order is ordering, and the host is told to refresh. A
                        // main order already ordering only triggers a refresh when the attached
                        // order brought new items.
                        if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) {
                            if (handOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                                //子台有开台点单信息，则当前订单状态更新为点餐中
                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                                //更新台桌信息与主页
                                if (currentOrderInfoChangeListener != null) {
                                    currentOrderInfoChangeListener.orderingNewAdd(null, null, false, false, false, false);
                                }
                            }
                        } else {
                            if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))
                                    && isUpdateCurStatus) {
                                //更新台桌信息与主页
                                if (currentOrderInfoChangeListener != null) {
                                    currentOrderInfoChangeListener.orderingNewAdd(null, null, false, false, false, false);
                                }
                            }
                        }

                        //主台人数与加单次数
                        reOrder.peopleNum = Integer.valueOf(currentDlTable.popNum);
                        // People count comes from the table's popNum, which must be an integer
                        // string, and add counts are summed. For example, main addNum 2 plus
                        // attached addNum 1 gives 3.
                        reOrder.addNum = reOrder.addNum + handOrder.addNum;

                        //子台订单状态更新为已删除
                        handOrder.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
                        // The attached order is saved as deleted before the main order is saved as
                        // modified and unsynced, so the next sync sends both changes.
                        ReOrderDBCUDUtil.updateReOrderData(getContext(), handOrder, StringUtil.getValue(handOrder.locationId));
                        reOrder.isSync = false;
                        reOrder.isModify = true;
                        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));

                        //挂靠台关联主台订单编号
                        handTable.orderId = currentDlTable.orderId;

                        //关联会员
                        handOrderMemberInfo(StringUtil.getValue(reOrder.tableId), StringUtil.getValue(handOrder.tableId));

                        // The attached table row is saved only after its orderId points at the
                        // main order.
                        AreaDBCUDUtil.updateDlTableData(getContext(), handTable);

                        //流水记录，记录商户、记录ORDER、记录DETAIL标识
                        LibraryDBOperateUtil.insertNewReLog(getContext(), localID, reOrder, userName, OperateType.ORDER_TABLE_MERGE.getValue(), "拼桌", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");
                    }
                }
                //更新订单详情信息,不更新用户信息
                updateCurrentOrderDetailsInfo(reOrder, reDetails, false);

                //处理UI界面显示
                handleTableOrderUI(callType, reOrder, reDetails);
            }
        } else {
            // Any other callType, including -1, takes this default branch. A locked table needs
            // status "G" and a non-blank, non-zero order id.
            if (!EmptyUtils.isEmpty(currentDlTable) &&
                    !StringUtil.getValue(currentDlTable.status).trim().isEmpty() &&
                    StringUtil.getValue(currentDlTable.status).trim().equalsIgnoreCase("G") &&
                    !StringUtil.getValue(currentDlTable.orderId).trim().isEmpty() &&
                    StringUtil.isStringNotZero(currentDlTable.orderId)) {
                // A locked table's order number replaces currentOrderSn before either path runs,
                // because both pass it on.
                currentOrderSn = StringUtil.getValue(currentDlTable.orderId).trim();
                //点击锁定台,获取订单
                if (isLanSalveServer) {
                    //是SLAVE模式
                    //LAN主机下拉取主机订单,更新当前订单信息
                    getLANMainCurTableOrderInfo(callType, localID, currentOrderSn, false, true);
                } else {
                    //是浅培或MAIN模式
                    //查询订单信息
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderSn);
                    //获取订单锁定信息
                    String orderInfo = reOrder == null ? "" : SPUtil.getSPData("OrderHang" + StringUtil.getValue(reOrder.tableId));
                    // The locked snapshot is a JSON array of ReDetail stored under "OrderHang"
                    // plus the table id. When it is missing, empty or the order is null, reDetails
                    // stays the empty list set above.
                    if (!StringUtil.getValue(orderInfo).trim().isEmpty()) {
                        ReDetail[] local = GsonUtil.toObject(orderInfo, ReDetail[].class);
                        if (!EmptyUtils.isEmpty(local)) {
                            reDetails = new ArrayList<>(Arrays.asList(local));
                        }
                    }
                    // The detail panel is hidden before the order number is pushed to the
                    // fragment.
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.detailLayoutShow(false);
                    }
                    //设置订单编号
                    homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, true, false);

                    //重置当前页面会员信息，改为退出登录
                    if (!EmptyUtils.isEmpty(members)) {
                        // Member state is reset only when the cache has entries. The locked
                        // order's table entry is dropped and the header shows logged-out.
                        if (!EmptyUtils.isEmpty(reOrder)) {
                            members.remove(StringUtil.getValue(reOrder.tableId));
                        }
                        setLogOut(false);
                    }

                    //更新订单详情信息,不更新用户信息
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, false);

                    //处理UI界面显示
                    handleTableOrderUI(callType, reOrder, reDetails);
                }
            } else {
                // Unlocked table in the default branch.
                if (isLanSalveServer) {
                    //是SLAVE模式,拉取主机订单并更新当前订单信息
                    getLANMainCurTableOrderInfo(callType, localID, orderId, false, true);
                } else {
                    //是浅培或MAIN模式
                    reOrder = homeOrderFragment.getReOrder();
                    // The fragment's order is reused only on the first call, only when it exists,
                    // and only when callType is not -1. For example, a first call with callType 2
                    // and an existing order reuses it and clears isFirstStart, and the next such
                    // call inserts a new order.
                    if (!isFirstStart || EmptyUtils.isEmpty(reOrder) || callType == -1) {
                        //创建新订单
                        currentOrderSn = ReOrderPImpl.getOrderNumber();
                        String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), localID, currentDlTable.hallId);
                        reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), localID, currentOrderSn, changePopNum, hallName, currentDlTable, userId, "0", userName, userName);
                    } else {
                        //首次启动,沿用当前订单
                        //缓存当前订单编号
                        currentOrderSn = reOrder.shopOrderId;
                        isFirstStart = false;
                    }

                    //设置订单编号
                    homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, true, false);

                    // Same member reset as the locked branch, applied to whichever order was
                    // chosen above.
                    if (!EmptyUtils.isEmpty(members)) {
                        if (!EmptyUtils.isEmpty(reOrder)) {
                            members.remove(StringUtil.getValue(reOrder.tableId));
                        }
                        setLogOut(false);
                    }

                    //更新订单详情信息
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, true);

                    //处理UI界面显示
                    handleTableOrderUI(callType, reOrder, reDetails);
                }
            }
        }
    }


    /**
     * LAN模式主机下拉取主机订单,更新SLAVE当前订单信息
     *
     * @param status      订单调用类型
     * @param localID
     * @param orderSn
     * @param isAddOrder
     * @param isRefreshTable
     */
    private void getLANMainCurTableOrderInfo(int status, String localID, String orderSn, boolean isAddOrder, boolean isRefreshTable) {
        // Shared presenter created on first use; the refund upload and free-table lookup reuse it.
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        // The master's reply replaces reOrder, and its detail list replaces reDetails only when
        // non-empty. Because checkSameOrder has just reset reDetails, an empty reply leaves the
        // list empty.
        orderingP.getCurOrderInfo(getContext(), localID, orderSn, currentDlTable, new SimpleApiCallback<BaseModel<ReOrder>>() {
            @Override
            public void onSuccess(BaseModel<ReOrder> reOrderBaseModel) {
                reOrder = reOrderBaseModel.data;
                if (homeOrderFragment != null) {
                    homeOrderFragment.setOrder(reOrder);
                }

                if (!EmptyUtils.isEmpty(reOrder.reDetails)) {
                    reDetails.clear();
                    reDetails.addAll(reOrder.reDetails);
                }

                // isRefreshTable is true only for the default branch, so this block repeats that
                // branch's local steps: hide the panel, set the order number and reset the member.
                if (isRefreshTable) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.detailLayoutShow(false);
                    }
                    //设置订单编号
                    homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, true, false);

                    //重置当前页面会员信息
                    if (!EmptyUtils.isEmpty(members)) {
                        //删除当前餐台会员信息
                        if (!EmptyUtils.isEmpty(reOrder)) {
                            members.remove(StringUtil.getValue(reOrder.tableId));
                        }
                        //更新当前餐台会员显示
                        setLogOut(false);
                    }
                }

                //更新订单详情信息
                updateCurrentOrderDetailsInfo(reOrder, reDetails, isAddOrder);

                //UI更新
                handleTableOrderUI(status, reOrder, reDetails);
                // Unlike the local paths, the slave path also pushes the order and items to the
                // host, since they arrive after checkSameOrder has returned.
                if (currentOrderInfoChangeListener != null) {
                    currentOrderInfoChangeListener.onOrderInfoChange(reOrder);
                    currentOrderInfoChangeListener.onOrderItemsChange(reDetails);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure only a toast is shown, so reOrder stays null from the reset in
                // checkSameOrder.
                CustomToast.showShortToastSafe(getContext(), "主机订单获取异常");
            }
        });
    }


    /**
     * 台桌主表UI数据显示更新
     *
     * @param status
     * @param reOrder
     * @param reDetails
     */
    private void handleTableOrderUI(int status, ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        // A loaded order is marked unmodified and its number becomes currentOrderSn and the tab
        // label; a null order leaves both as they were.
        if (reOrder != null) {
            reOrder.isModify = false;
            currentOrderSn = reOrder.shopOrderId;
            if (tvTabOrderSn != null) {
                //更新订单编号显示
                tvTabOrderSn.setText(currentOrderSn);
            }
        }

        // A merged table (callType 4 with a DTableID) hides the transfer and join buttons.
        // Otherwise both are hidden only when hang-up mode is on and order-op display is off; for
        // example, true/false hides them, and true/true or false/any shows them.
        if (status == 4 && !EmptyUtils.isEmpty(currentDlTable.DTableID)) {
            //拼桌
            if (tvOrderChangeTable != null && tvOrderTableJoin != null) {
                tvOrderChangeTable.setVisibility(View.GONE);
                tvOrderTableJoin.setVisibility(View.GONE);
            }
        } else {
            if (tvOrderChangeTable != null && tvOrderTableJoin != null) {
                boolean isSingle = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                boolean isHangUpOP = SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderOPShow");
                tvOrderChangeTable.setVisibility(isSingle && !isHangUpOP ? View.GONE : View.VISIBLE);
                tvOrderTableJoin.setVisibility(isSingle && !isHangUpOP ? View.GONE : View.VISIBLE);
            }
        }

        // The remark row appears only for a non-blank memo, and it is hidden when the order is
        // null.
        if (llOrderRemark != null && tvOrderRemark != null) {
            //订单备注显示
            if (reOrder != null && !StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                llOrderRemark.setVisibility(View.VISIBLE);
                tvOrderRemark.setText(StringUtil.getValue(reOrder.memo));
            } else {
                llOrderRemark.setVisibility(View.GONE);
            }
        }

        //显示订单信息数据
        homeOrderFragment.setOrderInfo(reOrder, reDetails);
    }

    /**
     * tableID_1 is the main table and tableID_2 the attached one in the merge flow. Nothing
     * happens unless the cache is non-empty and tableID_1 has a member.
     */
    public void handOrderMemberInfo(String tableID_1, String tableID_2) {
        //拼单后，台桌会员信息处理
        if (!EmptyUtils.isEmpty(members)) {
            // If both tables have a member, tableID_1's entry is dropped, and the header logs out
            // when that table is active. If only tableID_1 has one, the same member is also stored
            // under tableID_2.
            if (!EmptyUtils.isEmpty(members.get(StringUtil.getValue(tableID_1)))) {
                //存在缓存会员数据
                if (!EmptyUtils.isEmpty(members.get(StringUtil.getValue(tableID_2)))) {
                    //两台都有会员信息，则移除前台会员信息
                    members.remove(StringUtil.getValue(tableID_1));
                    //判断当前活动台桌
                    if (!StringUtil.getValue(StringUtil.getValue(tableID_1)).trim().isEmpty()) {
                        //当前活动餐台,登出会员信息
                        if (StringUtil.getValue(currentDlTable.tablesId).equals(StringUtil.getValue(StringUtil.getValue(tableID_1)))) {
                            setLogOut(false);
                        }
                    }
                } else {
                    //后台会员不存在，将前台会员信息赋予后台
                    members.put(StringUtil.getValue(tableID_2), members.get(StringUtil.getValue(tableID_1)));
                }
            }
        }
    }

    /**
     * 更新当前订单详情信息
     */
    private void updateCurrentOrderDetailsInfo(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isNewOrder) {
        // Copies the current table's hall and table ids, which must be integer strings, and its
        // name into the order, and resolves the hall name from the database. A null order skips
        // everything, including the sale-count callbacks.
        if (reOrder != null) {
            //存在订单
            reOrder.hallId = Integer.valueOf(currentDlTable.hallId);
            reOrder.hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.hallId));
            reOrder.tableId = Integer.valueOf(currentDlTable.tablesId);
            reOrder.tableName = currentDlTable.name;

            //设置当前订单编号
            currentOrderSn = reOrder.shopOrderId;

            // Only a new order is written back onto the table row, linking the table to the order
            // number.
            if (isNewOrder) {
                currentDlTable.orderId = reOrder.shopOrderId;
                //更新台桌信息,关联订单信息
                AreaDBCUDUtil.updateDlTableData(getContext(), currentDlTable);
            }

            // Runs last so the listener sees the order fields already moved to the current table.
            handleDetailsSaleCounts(isNewOrder, reDetails);
        }
    }


    /**
     * 处理退品显示及订单售出数量
     *
     * @param isNewOrder 是否创建新订单
     */
    private void handleDetailsSaleCounts(boolean isNewOrder, ArrayList<ReDetail> reDetails) {
        // Needs the listener. The refund button is requested for existing orders only, and
        // setIsRefundShow still hides it on locked tables. A new order triggers updateNewOrder; an
        // existing one reports its sale counts unless the detail list is null.
        if (currentOrderInfoChangeListener != null) {
            setIsRefundShow(!isNewOrder);
            if (isNewOrder) {
                //新订单
                currentOrderInfoChangeListener.updateNewOrder();
            } else {
                if (reDetails != null) {
                    //利用tableStatus更新订单详情信息
                    currentOrderInfoChangeListener.updateOrderSaleCounts(reDetails, currentDlTable.status);
                }
            }
        }
    }


    /**
     * 点击点餐与收款
     */
    public void setOrderingOrCheckout(boolean isLAN, boolean isHangUp) {
        // Forwards to the fragment without a null check; the fragment is created during
        // construction.
        homeOrderFragment.setOrderingOrCheckout(isLAN, isHangUp);
    }

    /**
     * 点餐新增后，调用此方法刷新主订单状态
     */
    public void setOrderingAdd(boolean isDefault, boolean isNew, boolean isLAN) {
        // Forwards the refresh flags to the fragment after items are added.
        homeOrderFragment.setOrderingAdd(isDefault, isNew, isLAN);
    }


    /**
     * 新增会员
     */
    public void showMemberAddPopWindow() {
        //新增会员
        if (memberAddPopWindow != null) {
            memberAddPopWindow.dismiss();
            memberAddPopWindow = null;
        }
        // Each show method dismisses and replaces any previous instance, so at most one window of
        // each kind is held, and onDestroy can dismiss them all.
        memberAddPopWindow = new MemberAddPopWindow(getContext());
        // A newly added member is cached for the current table and shown as logged in; a null
        // member is ignored.
        memberAddPopWindow.setOnAddMemberSucceedListener(member -> {
            if (member != null) {
                //更新台桌会员
                members.put(currentDlTable.tablesId, member);
                //登录
                setMemberLogin(member);
            }
        });
    }

    /**
     * 新增会员卡
     */
    public void showMemberCardAddPopWindow() {
        //新增会员卡
        if (memberCardAddPopWindow != null) {
            memberCardAddPopWindow.dismiss();
            memberCardAddPopWindow = null;
        }
        memberCardAddPopWindow = new MemberCardAddPopWindow(getContext());
        // Only the card number is used; the phone argument is ignored and a blank card skips the
        // lookup.
        memberCardAddPopWindow.setWxMemberAddEvent((phone, card) -> {
            if (!StringUtil.getValue(card).trim().isEmpty()) {
                //按卡号获取会员信息
                updateWXMemberInfo(getContext(), StringUtil.getValue(card).trim());
            }
        });
    }

    /**
     * 会员信息查询
     */
    public void showMemberSeekPopWindow() {
        //会员信息查询
        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        memberSeekPopWindow = new MemberSeekPopWindow(getContext());
        // A found member is cached for the current table and shown in the info window, but the
        // header is not switched to logged in until the info window's enter action.
        memberSeekPopWindow.setOnMemberSeekClick(member -> {
            //设置餐台会员
            members.put(currentDlTable.tablesId, member);
            //会员信息
            showBasMemberInfoPopWindow(member, false);
        });
    }

    /**
     * 会员信息显示
     *
     * @param member
     */
    public void showBasMemberInfoPopWindow(WXMember member, boolean isOrderFinished) {
        // isOrderFinished is passed to the info window together with the member.
        if (memberInfoPopWindow != null) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }
        memberInfoPopWindow = new MemberInfoPopWindow(getContext());
        memberInfoPopWindow.setMemberInfo(getContext(), member, isOrderFinished);
        memberInfoPopWindow.setOnMemberInfoClick(new MemberInfoPopWindow.OnMemberInfoClick() {
            @Override
            public void memberInfoEnterClick(WXMember curMember) {
                setMemberLogin(curMember);
            }

            @Override
            public void memberInfoRechargeClick(WXMember curMember) {
                // containsValue checks the whole cache. A member already cached under any table is
                // not re-added or logged in again, and the recharge window opens in both cases.
                if (!members.containsValue(curMember)) {
                    //缓存中不包含该会员则存储至缓存map
                    members.put(currentDlTable.tablesId, curMember);
                    setMemberLogin(curMember);
                }
                showMemberRechargePopWindow();
            }

            @Override
            public void memberInfoCancelClick() {
                // Cancel removes the current table's cached member and shows the logged-out
                // header.
                members.remove(currentDlTable.tablesId);
                setLogOut(false);
            }
        });
    }

    /**
     * 会员活动充值
     */
    public void showMemberRechargePopWindow() {
        //会员活动充值
        if (memberRechargePopWindow != null) {
            memberRechargePopWindow.dismiss();
            memberRechargePopWindow = null;
        }
        memberRechargePopWindow = new MemberRechargePopWindow(getContext());
        //获取会员信息
        WXMember member = members.get(currentDlTable.tablesId);
        memberRechargePopWindow.setRechargeMember(member);
        memberRechargePopWindow.setOnMemberRechargeClick(new MemberRechargePopWindow.OnMemberRechargeClick() {
            @Override
            public void onOpenCashBox() {
                if (currentOrderInfoChangeListener != null) {
                    // Cash-box requests from the recharge window go straight to the host.
                    currentOrderInfoChangeListener.onOpenCashBox();
                }
            }

            @Override
            public void memberRechargeAffirm(String fee, String code, String auCode) {
                // fee, code and auCode come from the recharge window, and only fee is used by the
                // confirmation window.
                showMemberRechargeAffirmPopWindow(fee, code, auCode);
            }
        });
    }

    /**
     * 会员充值套餐
     */
    public void showMemberRechargePlanPopWindow() {
        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }
        memberRechargePlanPopWindow = new MemberRechargePlanPopWindow(getContext());
        //获取会员信息
        WXMember member = members.get(currentDlTable.tablesId);
        memberRechargePlanPopWindow.setRechargeMember(member);
        // Closing the plan window refetches the cached member so balances shown after a recharge
        // are current. This needs a member cached for the current table.
        memberRechargePlanPopWindow.setMemberRechargePlanEvent(() -> {
            //关闭后需要更新会员信息
            updateWXMemberInfo(getContext(), members.get(currentDlTable.tablesId));
        });
    }

    /**
     * 重新获取会员信息
     *
     * @param context
     * @param member
     */
    public void updateWXMemberInfo(Context context, WXMember member) {
        // Queries by member id and phone. A non-empty result is cached for the current table and
        // logged in; an empty result shows the "get member info error" toast; a failure appends
        // the server message to that toast.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        //会员编号
        String memberId = StringUtil.getValue(member.memberId);
        //会员手机号
        String identityValue = StringUtil.getValue(member.phone);
        //会员信息
        memberP.getMemberInfo(context, memberId, identityValue, 0, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;
                    if (wxMember == null) {
                        CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_seek_no_result));
                    } else {
                        //设置餐台会员
                        members.put(currentDlTable.tablesId, wxMember);
                        //会员信息
                        setMemberLogin(wxMember);
                    }
                } else {
                    CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error));
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                String errorInfo = EmptyUtils.isEmpty(errorMsg) ? "" : errorMsg;
                errorMsg = context.getString(R.string.ksc_m_score_get_member_info_error) + errorInfo;
                CustomToast.showShortToastSafe(context, errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 按卡号重新获取会员信息
     */
    public void updateWXMemberInfo(Context context, String code) {
        // Same handling as the member overload, but the lookup key is the card code alone.
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        //会员信息
        memberP.getMemberInfoByParam(context, code, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;
                    if (wxMember == null) {
                        CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_seek_no_result));
                    } else {
                        //设置餐台会员
                        members.put(currentDlTable.tablesId, wxMember);
                        //会员信息
                        setMemberLogin(wxMember);
                    }
                } else {
                    CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error));
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                String errorInfo = EmptyUtils.isEmpty(errorMsg) ? "" : errorMsg;
                errorMsg = context.getString(R.string.ksc_m_score_get_member_info_error) + errorInfo;
                CustomToast.showShortToastSafe(context, errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 充值确认
     */
    public void showMemberRechargeAffirmPopWindow(String fee, String code, String auCode) {
        //充值确认
        if (memberRechargeAffirmPopWindow != null) {
            memberRechargeAffirmPopWindow.dismiss();
            memberRechargeAffirmPopWindow = null;
        }
        // Chains the recharge windows: confirming the fee opens the finished window with the
        // confirmed amount.
        memberRechargeAffirmPopWindow = new MemberRechargeAffirmPopWindow(getContext());
        memberRechargeAffirmPopWindow.setMemberRechargeAffirmInfo(fee);
        memberRechargeAffirmPopWindow.setOnMemberRechargeAffirmClick(fee1 -> {
            showMemberRechargeFinishedPopWindow(fee1);
        });
    }


    /**
     * 充值完成
     */
    public void showMemberRechargeFinishedPopWindow(String fee) {
        //充值完成
        if (memberRechargeFinishedPopWindow != null) {
            memberRechargeFinishedPopWindow.dismiss();
            memberRechargeFinishedPopWindow = null;
        }
        memberRechargeFinishedPopWindow = new MemberRechargeFinishedPopWindow(getContext());
        // Shows the cached member of the current table with the recharged fee.
        memberRechargeFinishedPopWindow.setMemberInfo(members.get(currentDlTable.tablesId), fee);
    }

    /**
     * 订单编辑,人数变更,备注变更
     */
    public void showOrderEditPopWindow() {
        //订单编辑
        if (orderEditPopWindow != null) {
            orderEditPopWindow.dismiss();
            orderEditPopWindow = null;
        }
        orderEditPopWindow = new ReOrderEditPopWindow(getContext());
        // The edit window is fed from the database by the table's orderId rather than from the
        // fragment's in-memory order.
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentDlTable.orderId);
        orderEditPopWindow.setReOrder(reOrder);
        orderEditPopWindow.setOnOrderEditClick(new ReOrderEditPopWindow.OnOrderEditClick() {
            @Override
            public void orderEditSave(String diner, String remark) {
                //就餐人数
                if (diner != null && !diner.trim().isEmpty()) {
                    updateOrderDiner(diner);
                }
                //备注
                updateOrderRemark(remark);
            }

            @Override
            public void orderEditChangeTableClick() {
                // The table-change link inside the edit window uses the same changeTable rules as
                // the header button.
                changeTable();
            }
        });
    }

    /**
     * 退品
     */
    public void showOrderDetailRefundPopWindow() {
        //获取可退品明细
        ArrayList<ReDetail> refundDetails = homeOrderFragment.getRefundDetails();
        // refundDetails is the list shown in the window, and its positions are the keys of datas.
        // rdDetails is the full item list, searched for child items of refunded set meals.
        ArrayList<ReDetail> rdDetails = homeOrderFragment.getReDetails();

        //订单退品
        if (orderDetailRefundPopWindow != null) {
            orderDetailRefundPopWindow.dismiss();
            orderDetailRefundPopWindow = null;
        }
        orderDetailRefundPopWindow = new OrderDetailRefundPopWindow(getContext());
        orderDetailRefundPopWindow.setRefundDetails(refundDetails);
        // datas maps a position string to the refund count text, remark applies to every record,
        // and isOrderCancel marks a whole-order cancellation.
        orderDetailRefundPopWindow.setOnOrderDetailRefundClick((datas, remark, isOrderCancel) -> {

            ReOrder curReOrder = homeOrderFragment.getReOrder();

            //退品开始
            if (currentOrderInfoChangeListener != null) {
                // The host is told before any database change, even if nothing is finally
                // refunded.
                currentOrderInfoChangeListener.orderRefundBegin(curReOrder);
            }

            //退品用户
            String memberName = SPUtil.getSPData("UserName");
            ArrayList<ReDetailDel> rdDetailCancels = new ArrayList<>();
            ReDetailDel rdDetailCancel;
            ReDetail reDetail;
            for (int index = 0; index < refundDetails.size(); index++) {
                reDetail = refundDetails.get(index);
                // A position without a key, an empty count or "0" is skipped, so only items given
                // a real count produce records.
                if (datas.containsKey(index + "")) {
                    String refundCount = datas.get(index + "");
                    if (!EmptyUtils.isEmpty(refundCount) && !refundCount.equalsIgnoreCase("0")) {
                        BigDecimal price = reDetail.price;

                        BigDecimal quantity = reDetail.quantity;
                        // The refund count is read with three decimals, and handQuantity is what
                        // remains after it.
                        BigDecimal cancelNum = StringUtil.getDecimalValue(refundCount, 3);
                        BigDecimal handQuantity = quantity.subtract(cancelNum);
                        // A full refund happens when the count text equals the quantity at three
                        // decimals or nothing would remain. For example, quantity 2 with "2.000"
                        // or "3" is full, while "0.5" is partial, leaving 1.5.
                        if (refundCount.equalsIgnoreCase(StringUtil.getDecimalStrValue(reDetail.quantity, 3)) ||
                                handQuantity.doubleValue() <= 0) {
                            //全退
                            reDetail.type = 1;
                            // The cancelled count and chargeback are copied before quantity and
                            // amount are zeroed, so reversing this order would record zeros.
                            reDetail.cancelNum = reDetail.quantity;
                            reDetail.chargeback = reDetail.amount;
                            reDetail.isChargeback = true;

                            reDetail.quantity = BigDecimal.ZERO;
                            reDetail.amount = BigDecimal.ZERO;
                            reDetail.status = DetailStatus.DETAIL_REFUND.getValue();

                            // For a set-meal parent (mnty 2), every child with mnty 3, a
                            // parentMenuId equal to the parent's menuId and the same addNum is
                            // also fully refunded. Each such child gets its own cancellation
                            // record, log and operation row.
                            if (reDetail.mnty == 2) {
                                //套餐
                                //遍历子菜品
                                for (ReDetail handDetail : rdDetails) {
                                    if (!EmptyUtils.isEmpty(handDetail)) {
                                        if (!EmptyUtils.isEmpty(handDetail.mnty)) {
                                            if (handDetail.mnty == 3) {
                                                //子菜品
                                                if (!StringUtil.getValue(handDetail.parentMenuId).trim().isEmpty()) {
                                                    if (StringUtil.getValue(handDetail.parentMenuId).trim().equals(StringUtil.getValue(reDetail.menuId))) {
                                                        if (!StringUtil.getValue(handDetail.addNum).trim().isEmpty()) {
                                                            if (handDetail.addNum.equals(reDetail.addNum)) {
                                                                handDetail.type = 1;
                                                                handDetail.cancelNum = handDetail.quantity;
                                                                handDetail.chargeback = handDetail.amount;
                                                                handDetail.isChargeback = true;

                                                                handDetail.quantity = BigDecimal.ZERO;
                                                                handDetail.amount = BigDecimal.ZERO;
                                                                handDetail.status = DetailStatus.DETAIL_REFUND.getValue();

                                                                //添加子项
                                                                rdDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(), handDetail, refundCount, remark);
                                                                // Children are appended, while each parent is
                                                                // inserted at the front later. With parents A then
                                                                // B, the list starts B, A, followed by the children
                                                                // in the order they were processed.
                                                                rdDetailCancels.add(rdDetailCancel);
                                                                //更新子项
                                                                handDetail.isSync = false;
                                                                handDetail.isModify = true;
                                                                ReOrderDBCUDUtil.updateReDetailData(getContext(), handDetail);
                                                                //流水记录，记录商户、记录ORDER、记录DETAIL标识
                                                                if (rdDetailCancel != null) {
                                                                    LibraryDBOperateUtil.insertNewReLog(getContext(), memberName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", rdDetailCancel, StringUtil.getDecimalStrValue(rdDetailCancel.amount), remark);
                                                                    //插入后台操作数据流水
                                                                    LibraryDBOperateUtil.insertNewReODBA(getContext(), rdDetailCancel.locationId, new DlTable(), currentDlTable, OperateType.ORDER_DETAIL_REFUND.getValue(),
                                                                            "", "", "", currentDlTable.popNum, "", "退品", rdDetailCancel.posId, remark);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //部分退
                            reDetail.quantity = StringUtil.getDecimalValue(handQuantity, 3);
                            // Partial amounts come from the parent's price. For example, price 10,
                            // quantity 3 and a refund of 1 give quantity 2.000, amount 20,
                            // cancelNum 1 and chargeback 10.
                            reDetail.amount = price.multiply(handQuantity);
                            reDetail.cancelNum = cancelNum;
                            reDetail.chargeback = price.multiply(cancelNum);
                            reDetail.isChargeback = true;
                            if (reDetail.mnty == 2) {
                                //套餐
                                //遍历子菜品
                                for (ReDetail handDetail : rdDetails) {
                                    if (!EmptyUtils.isEmpty(handDetail)) {
                                        if (!EmptyUtils.isEmpty(handDetail.mnty)) {
                                            if (handDetail.mnty == 3) {
                                                //子菜品
                                                if (!StringUtil.getValue(handDetail.parentMenuId).trim().isEmpty()) {
                                                    if (StringUtil.getValue(handDetail.parentMenuId).trim().equals(StringUtil.getValue(reDetail.menuId))) {
                                                        if (!StringUtil.getValue(handDetail.addNum).trim().isEmpty()) {
                                                            if (handDetail.addNum.equals(reDetail.addNum)) {
                                                                //更新关联子项信息
                                                                handDetail.quantity = StringUtil.getDecimalValue(handQuantity, 3);
                                                                // A child takes the parent's remaining and cancelled
                                                                // counts, not its own quantity, priced at its own
                                                                // price. For example, a child priced 2 under a
                                                                // refund of 1 from 3 ends with quantity 2, amount 4
                                                                // and chargeback 2.
                                                                handDetail.amount = StringUtil.getDecimalValue(handDetail.price).multiply(handQuantity);
                                                                handDetail.cancelNum = cancelNum;
                                                                handDetail.chargeback = StringUtil.getDecimalValue(handDetail.price).multiply(cancelNum);
                                                                handDetail.isChargeback = true;


                                                                //添加子项
                                                                rdDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(), handDetail, refundCount, remark);
                                                                rdDetailCancels.add(rdDetailCancel);
                                                                //更新子项
                                                                handDetail.isSync = false;
                                                                handDetail.isModify = true;
                                                                ReOrderDBCUDUtil.updateReDetailData(getContext(), handDetail);
                                                                //流水记录，记录商户、记录ORDER、记录DETAIL标识
                                                                if (rdDetailCancel != null) {
                                                                    LibraryDBOperateUtil.insertNewReLog(getContext(), memberName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", rdDetailCancel, StringUtil.getDecimalStrValue(rdDetailCancel.amount), remark);
                                                                    //插入后台操作数据流水
                                                                    LibraryDBOperateUtil.insertNewReODBA(getContext(), rdDetailCancel.locationId, new DlTable(), currentDlTable, OperateType.ORDER_DETAIL_REFUND.getValue(),
                                                                            "", "", "", currentDlTable.popNum, "", "退品", rdDetailCancel.posId, remark);
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The parent's record is created after its children, using the values just
                        // set above.
                        rdDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(), reDetail, refundCount, remark);
                        rdDetailCancels.add(0, rdDetailCancel);

                        // The parent is saved as modified and unsynced so the next sync picks up
                        // the new quantities.
                        reDetail.isSync = false;
                        reDetail.isModify = true;
                        ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                        if (rdDetailCancel != null) {
                            //流水记录，记录商户、记录ORDER、记录DETAIL标识
                            LibraryDBOperateUtil.insertNewReLog(getContext(), memberName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品", rdDetailCancel, StringUtil.getDecimalStrValue(rdDetailCancel.amount), remark);
                            //插入后台操作数据流水
                            LibraryDBOperateUtil.insertNewReODBA(getContext(), rdDetailCancel.locationId, new DlTable(), currentDlTable, OperateType.ORDER_DETAIL_REFUND.getValue(),
                                    "", "", "", currentDlTable.popNum, "", "退品", rdDetailCancel.posId, remark);
                        }
                    }
                }
            }

            // With no records, only a toast is shown, and order totals, the table and upload tasks
            // stay unchanged.
            if (EmptyUtils.isEmpty(rdDetailCancels)) {
                //没有退品
                CustomToast.showShortToastSafe(getContext(), getContext().getString(R.string.ksb_ordering_score_order_detail_refund_empty));
            } else {
                //有退品记录
                String orderId = curReOrder.shopOrderId;

                // Cancellation and item refund differ only in this remark and in the status code
                // passed to the push task: "16" for cancellation, "10" for item refunds.
                String exportRemark;
                String orderStatus;
                //撤单16，退品10
                if (isOrderCancel) {
                    //订单撤销
                    exportRemark = "取消订单";
                    orderStatus = "16";
                } else {
                    //订单退货
                    exportRemark = "订单退品上传";
                    orderStatus = "10";
                }
                // Besides the per-item rows, one order-level operation row is written with the
                // chosen remark.
                LibraryDBOperateUtil.insertNewReODBA(getContext(), String.valueOf(curReOrder.locationId), new DlTable(), currentDlTable, OperateType.ORDER_DETAIL_REFUND.getValue(),
                        "", "", "", currentDlTable.popNum, "", exportRemark, curReOrder.posId, remark);
                //查询当前菜品信息
                ArrayList<ReDetail> newReDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), StringUtil.getValue(curReOrder.locationId), orderId);
                //退品金额
                String currentTCAmount = getRefundAmount(rdDetailCancels);

                //更新台桌信息
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(curReOrder.locationId), StringUtil.getValue(curReOrder.tableId));
                // A cancellation clears the table; otherwise the table's TmpAmount is set to the
                // order amount as an integer string. A missing table is skipped.
                if (!EmptyUtils.isEmpty(dlTable)) {
                    if (isOrderCancel) {
                        //清空台桌数据信息
                        AreaTablePImpl.clearTableInfo(getContext(), dlTable);
                    } else {
                        //更新交易金额
                        dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(curReOrder.amount);
                        AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                    }
                }

                //更新数据显示
                updateOrderDetailShowAfterRefund(curReOrder, newReDetails, rdDetailCancels, currentTCAmount, remark, isOrderCancel);

                //生成推送任务
                OSPushTask osPushTask = null;
                // A push task exists only when "terminalMachineShopSerWXDinner" is set, and it
                // carries the order status code chosen above.
                if (SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner")) {
                    //微信点餐推送任务
                    osPushTask = LibraryDBOperateUtil.insertNewOSPushTask(getContext(), String.valueOf(curReOrder.locationId),
                            StringUtil.getValue(curReOrder.addNum), orderStatus, exportRemark, StringUtil.getValue(curReOrder.orderId),
                            StringUtil.getValue(curReOrder.shopOrderId), StringUtil.getValue(curReOrder.tableId),
                            LibraryPImpl.getUploadShopOrderId(curReOrder.shopOrderId), "");
                }

                // The upload runs only with records, a push task, the same setting, and a
                // successful ping to either of two public hosts. Otherwise the task stays stored
                // locally with the order already updated.
                if (!EmptyUtils.isEmpty(rdDetailCancels) && !EmptyUtils.isEmpty(osPushTask) && SPUtil.getSPBooleanData("terminalMachineShopSerWXDinner") && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {

                    //上传退品数据
                    uploadOrderRefundData(curReOrder, newReDetails, rdDetailCancels, currentTCAmount, remark, osPushTask);
                }
            }
        });
    }

    /**
     * 退品订单上传-支持多个退品笔数
     *
     * @param curReOrder
     * @param rdDetails
     * @param rdDetailCancels
     * @param currentTCAmount
     * @param remark
     * @param osPushTask
     */
    private void uploadOrderRefundData(ReOrder curReOrder, ArrayList<ReDetail> rdDetails, ArrayList<ReDetailDel> rdDetailCancels,
                                       String currentTCAmount, String remark, OSPushTask osPushTask) {
        SPUtil.getSPData("LoginTime");
        String shopId = SPUtil.getSPData("SID");
        String userName = SPUtil.getSPData("UserName");

        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }

        // Builds the order export and fills the push task's JSON. A null JSON returns at once,
        // with no upload, toast or log.
        STOrders order = OrderingDBExportUtil.getSTOrdersDelInfoByOrder(curReOrder, rdDetails, rdDetailCancels, null);
        JSONObject jsonObject = OrderingPImpl.updateOSPushTaskData(getContext(), osPushTask, order, curReOrder, rdDetails, rdDetailCancels, null, remark);
        if (jsonObject == null) {
            return;
        }
        orderingP.pushOnlineOrderTask(getContext(), jsonObject, new ApiCallback<BaseModel<STOResult>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<STOResult> stoResultBaseModel) {
                // Success requires returned data whose shopOrderId is non-blank and equal to the
                // upload form of the local order number. Only then are the order and the listed
                // details marked synced, a success log written, and the task's data cleared with
                // pushStatus 1.
                if (stoResultBaseModel.data != null) {
                    try {
                        if (!EmptyUtils.isEmpty(stoResultBaseModel)) {
                            STOResult stoResult = stoResultBaseModel.data;
                            if (!EmptyUtils.isEmpty(stoResult)) {
                                if (!StringUtil.getValue(stoResult.shopOrderId).trim().isEmpty() &&
                                        StringUtil.getValue(stoResult.shopOrderId).trim().equals(LibraryPImpl.getUploadShopOrderId(StringUtil.getValue(curReOrder.shopOrderId).trim()))) {

                                    //更新订单同步状态
                                    curReOrder.isSync = true;
                                    curReOrder.isModify = false;
                                    ReOrderDBCUDUtil.updateReOrderSync(getContext(), curReOrder);

                                    if (rdDetails != null) {
                                        for (ReDetail rd : rdDetails) {
                                            //更新订单关联的菜品详情同步状态
                                            rd.isSync = true;
                                            rd.isModify = false;
                                            ReOrderDBCUDUtil.updateReDetailSync(getContext(), rd, StringUtil.getIntStrByBoolean(rd.isSync));
                                        }
                                    }

                                    //流水记录，记录商户、记录ORDER、记录DETAIL标识
                                    LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品上传成功", new ReDetail(), currentTCAmount, new JSONObject(GsonUtil.toJson(stoResult)).toString());


                                    //修改推送数据状态
                                    osPushTask.pushData = "";
                                    // Status 1 with empty pushData marks the task as delivered.
                                    osPushTask.pushStatus = 1;
                                    LibraryDBOperateUtil.updateOSPushTaskDataByOSPushTask(getContext(), osPushTask);
                                    Logger.d("订单退品上传OK");
                                } else {
                                    CustomToast.showShortToastSafe(getContext(), "订单退品上传异常,返回订单编号不一致");
                                    //流水记录，记录商户、记录ORDER、记录DETAIL标识
                                    LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单退品上传异常,返回订单编号不一致");
                                }

                            } else {
                                CustomToast.showShortToastSafe(getContext(), "订单退品上传未成功");
                                //流水记录，记录商户、记录ORDER、记录DETAIL标识
                                LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单退品上传未成功");
                            }
                        } else {
                            CustomToast.showShortToastSafe(getContext(), "订单退品上传异常,未接收到返回结果");
                            //流水记录，记录商户、记录ORDER、记录DETAIL标识
                            LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "订单退品上传异常,未接收到返回结果");
                        }
                    } catch (Exception e) {
                        // Any exception inside the success handling is logged and toasted, and the
                        // task and sync flags stay unchanged.
                        ExceptionUtil.pST(e);
                        String error = "订单退品上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(getContext(), error);
                        //流水记录，记录商户、记录ORDER、记录DETAIL标识
                        LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), error);
                    }
                } else {
                    // Null data shows the server message, or a default text when blank, and writes
                    // no log.
                    String error = StringUtil.getValue(stoResultBaseModel.message);
                    if (StringUtil.getValue(error).trim().isEmpty()) {
                        error = "订单退品上传异常,返回数据为空";
                    }
                    CustomToast.showShortToastSafe(getContext(), error);
                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed request toasts the error and writes a failure log carrying the order
                // amount.
                String error = errorMsg == null ? "订单退品上传异常" : "订单退品上传异常:" + errorMsg;
                CustomToast.showShortToastSafe(getContext(), error);
                //流水记录，记录商户、记录ORDER、记录DETAIL标识
                LibraryDBOperateUtil.insertNewReLog(getContext(), shopId, curReOrder, userName, OperateType.ORDER_DETAIL_REFUND.getValue(), "退品失败", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), error);
            }

            @Override
            public void onFinish() {
                // On finish, a push task with pushType 16 also triggers
                // uploadReOrderCancelDataSyncToZTYY, so a cancellation is reported to the second
                // service.
                if (!EmptyUtils.isEmpty(osPushTask)) {
                    if (osPushTask.pushType == 16) {
                        uploadReOrderCancelDataSyncToZTYY(shopId, userName, curReOrder);
                    }
                }
            }
        });

    }

    /**
     * 营业取消退单
     *
     * @param referId
     * @param name
     * @param order
     */
    private void uploadReOrderCancelDataSyncToZTYY(String referId, String name, ReOrder order) {
        //撤单上传至营业平台
        orderingP.reOrderCancelSync(getContext(), StringUtil.getValue(referId), StringUtil.getValue(order.shopOrderId), new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                // The response data's text form is parsed as JSON. Success needs isOk above zero
                // and a non-blank shopOrderId; a JSONException from a missing key goes to the
                // catch block.
                boolean isUploadSuccess = true;
                try {
                    JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                    double isOk = StringUtil.getDecimalValue(jsonObject.getString("isOk")).doubleValue();
                    if (isOk > 0) {
                        isUploadSuccess = true;
                    } else {
                        isUploadSuccess = false;
                    }
                    String deleteId = jsonObject.getString("shopOrderId");
                    double isHisDouble = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue();

                    //是否历史订单
                    boolean isHisOrder = false;
                    if (isHisDouble > 0) {
                        //历史
                        isHisOrder = true;
                    } else if (isHisDouble == 0) {
                        //当前
                        isHisOrder = false;
                    } else {
                        //查询异常
                        isHisOrder = false;
                    }

                    // Only on success is isOrderSync set and saved, with a log holding the whole
                    // response as JSON.
                    if (isUploadSuccess && !deleteId.trim().isEmpty()) {
                        order.isOrderSync = true;
                        ReOrderDBCUDUtil.updateReOrderZTSync(getContext(), order);
                        LibraryDBOperateUtil.insertNewReLog(getContext(), referId, order, name, OperateType.ORDER_CANCEL.getValue(), "营业取消订单上传成功", new ReDetail(), StringUtil.getDecimalAmountStrValue(order.amount), new JSONObject(GsonUtil.toJson(objectBaseModel)).toString());
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "营业取消订单上传异常");
                        LibraryDBOperateUtil.insertNewReLog(getContext(), referId, order, name, OperateType.ORDER_CANCEL.getValue(), "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(order.amount), "营业取消订单上传异常");
                    }
                } catch (JSONException e) {
                    // A parse failure is toasted and logged as an upload failure.
                    ExceptionUtil.pST(e);
                    String error = "营业取消订单上传异常:" + e.getMessage();
                    CustomToast.showShortToastSafe(getContext(), error);
                    LibraryDBOperateUtil.insertNewReLog(getContext(), referId, order, name, OperateType.ORDER_CANCEL.getValue(), "营业取消订单上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(order.amount), error);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A request failure is toasted and logged with the order amount.
                String error = errorMsg == null ? "营业取消订单上传异常" : "营业取消订单上传异常:" + errorMsg;
                CustomToast.showShortToastSafe(getContext(), error);
                LibraryDBOperateUtil.insertNewReLog(getContext(), referId, order, name, OperateType.ORDER_CANCEL.getValue(), "营业结账上传失败", new ReDetail(), StringUtil.getDecimalAmountStrValue(order.amount), error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 退货修改显示
     *
     * @param curReOrder
     * @param reDetails
     * @param rdDetailCancels
     * @param currentTCAmount
     * @param remark
     * @param isOrderCancel
     */
    public void updateOrderDetailShowAfterRefund(ReOrder curReOrder, ArrayList<ReDetail> reDetails, ArrayList<ReDetailDel> rdDetailCancels, String currentTCAmount, String remark, boolean isOrderCancel) {

        //更新订单退款金额
        curReOrder.isSync = false;
        // The order is flagged for sync and the new refund total is added to any earlier
        // chargeback. For example, 5.00 already refunded plus "3.00" gives 8.00, and a missing
        // chargeback becomes 3.00.
        curReOrder.isModify = true;
        if (!EmptyUtils.isEmpty(curReOrder.chargeback)) {
            //不为空
            curReOrder.chargeback = curReOrder.chargeback.add(StringUtil.getDecimalValue(currentTCAmount));
        } else {
            curReOrder.chargeback = StringUtil.getDecimalValue(currentTCAmount);
        }
        curReOrder.isChargeback = true;

        // The fragment receives the reloaded details, so the item list reflects the database after
        // the refund.
        homeOrderFragment.setReDetails(reDetails);
        // A cancelled order row is deleted after its chargeback fields were set in memory, and the
        // host still receives that in-memory order.
        if (isOrderCancel) {
            //订单撤销
            ReOrderDBCUDUtil.deleteReOrder(getContext(), curReOrder);
        }

        //刷新UI
        if (currentOrderInfoChangeListener != null) {
            // Runs last so the host sees the final order, records and cancel flag together.
            currentOrderInfoChangeListener.orderRefundFinished(curReOrder, rdDetailCancels, remark, isOrderCancel);
        }
    }

    /**
     * 获取退品金额
     *
     * @param rdDetailCancels
     */
    public String getRefundAmount(ArrayList<ReDetailDel> rdDetailCancels) {
        // Sums the amount of each record, skipping null records and null amounts, and formats the
        // result. An empty list gives zero formatted the same way.
        BigDecimal tcAmount = BigDecimal.ZERO;
        ReDetailDel rdDetailCancel;
        for (int index = 0; index < rdDetailCancels.size(); index++) {
            rdDetailCancel = rdDetailCancels.get(index);
            if (!EmptyUtils.isEmpty(rdDetailCancel)) {
                if (!EmptyUtils.isEmpty(rdDetailCancel.amount)) {
                    tcAmount = tcAmount.add(rdDetailCancel.amount);
                }
            }
        }
        return StringUtil.getDecimalStrValue(tcAmount);
    }

    /**
     * 就餐人数输入
     */
    public void showOrderTableInputPopWindow() {
        //人数输入
        String diner = tvOrderDiner.getText().toString().trim();
        // The window is seeded with the diner text currently shown, so it starts at the displayed
        // count.
        if (orderTableInputPopWindow != null) {
            orderTableInputPopWindow.dismiss();
            orderTableInputPopWindow = null;
        }
        orderTableInputPopWindow = new OrderTableInputPopWindow(getContext());
        orderTableInputPopWindow.setOrderInfo(diner);
        orderTableInputPopWindow.setOnOrderTableInputClick(new OrderTableInputPopWindow.OnOrderTableInputClick() {
            @Override
            public void orderTableInputSaveClick(String tableDiner) {
                //设置就餐人数
                updateOrderDiner(tableDiner);
            }
        });
    }

    /**
     * A null count or missing label does nothing. Otherwise the label and changePopNum always
     * change, but the table, fragment and log are updated only when the count differs from the
     * table's popNum; for example, table "2" and input "4" saves "4", and input "2" saves nothing.
     */
    private void updateOrderDiner(String tableDiner) {
        //设置就餐人数
        if (tableDiner != null && tvOrderDiner != null) {
            tvOrderDiner.setText(tableDiner);
            //记录当前换台的人数
            changePopNum = tableDiner;
            //就餐人数不一致才变更
            if (!currentDlTable.popNum.equalsIgnoreCase(changePopNum)) {
                //更新人数至台桌
                currentDlTable.popNum = changePopNum;
                AreaDBCUDUtil.updateDlTableData(getContext(), currentDlTable);
                homeOrderFragment.setOrderPeopleNum(changePopNum);
                String name = SPUtil.getSPData("UserName");
                // The log entry looks up the order by currentOrderSn and is skipped when no order
                // matches.
                ReOrder curReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderSn);
                if (curReOrder != null) {
                    //流水
                    LibraryDBOperateUtil.insertNewReLog(getContext(), StringUtil.getValue(curReOrder.locationId), curReOrder, name, OperateType.ORDER_PEOPLE_EDIT.getValue(), "修改人数", new ReDetail(), StringUtil.getDecimalStrValue(curReOrder.amount), "");
                }
            }
        }
    }

    /**
     * 更新订单备注
     *
     * @param orderRemark
     */
    private void updateOrderRemark(String orderRemark) {
        // Needs both remark views and a non-null remark. A blank remark hides the row, and the
        // fragment is told only when the remark differs from the stored memo, compared ignoring
        // case.
        if (llOrderRemark != null && orderRemark != null) {
            if (tvOrderRemark != null) {
                tvOrderRemark.setText(orderRemark);
                if (orderRemark.trim().isEmpty()) {
                    llOrderRemark.setVisibility(View.GONE);
                } else {
                    llOrderRemark.setVisibility(View.VISIBLE);
                }
                //订单备注
                if (currentOrderSn != null) {
                    ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderSn);
                    if (reOrder != null) {
                        if (!StringUtil.getValue(reOrder.memo).equalsIgnoreCase(orderRemark)) {
                            homeOrderFragment.setOrderRemark(orderRemark);
                        }
                    }
                }
            }
        }
    }


    /**
     * Packs a table change for the host: tableId, callType, diner and payment, all as strings.
     */
    public HashMap<String, String> getChangeOrderData(String tableId, String callType, String popNum, String appTotalFee) {
        HashMap<String, String> data = new HashMap<>();
        data.put("tableId", tableId);
        data.put("callType", callType);
        data.put("diner", popNum);
        data.put("payment", appTotalFee);
        return data;
    }

    /**
     * 更新当前订单信息
     */
    public void updateCurrentOrderDetailsInfo() {
        // Reloads the fragment order's details from the database and marks the order for sync; the
        // table and this layout's own fields are left as they were.
        ReOrder reOrder = homeOrderFragment.getReOrder();
        String currentOrderSn = reOrder.shopOrderId;
        //获取订单详情
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), StringUtil.getValue(reOrder.locationId), currentOrderSn);
        //重新统计订单
        reOrder.isSync = false;
        reOrder.isModify = true;
        homeOrderFragment.setReDetails(reDetails);
    }


    /**
     * 更新订单状态
     */
    public void updateCurrentOrderStatus(OrderStatus status) {
        // Passes the status to the fragment, which applies it to its order.
        homeOrderFragment.updateOrderStatus(status);
    }

    /**
     * 订单添加菜品
     */
    public void setCurrentOrderAddDlMenu(DlMenu dlSPOMenu, String skuId, String skuName, boolean isQuick) {
        // Forwards the menu item, SKU and quick flag to the fragment, which adds the item to the
        // order.
        homeOrderFragment.handleDlMenuAdd(dlSPOMenu, skuId, skuName, isQuick);
    }


    private void customerViewInit(Context context) {
        // This cast fails for any context that is not an AppCompatActivity.
        manager = ((AppCompatActivity) context).getSupportFragmentManager();
        llOrderNo = findViewById(R.id.llOrderSn);
        tvTabOrderSn = findViewById(R.id.tvTabOrderSn);
        imgTabOrderDelete = findViewById(R.id.imgTabOrderDelete);
        llOrderTableNo = findViewById(R.id.llOrderTableSn);
        tvOrderTableNo = findViewById(R.id.tvOrderTableSn);
        llOrderDiner = findViewById(R.id.llOrderDiner);
        tvOrderDiner = findViewById(R.id.tvOrderDiner);
        tvOrderCreateNew = findViewById(R.id.tvOrderCreateNew);
        llOrderRemark = findViewById(R.id.llOrderRemark);
        tvOrderRemark = findViewById(R.id.tvOrderRemark);
        llOrderOP = findViewById(R.id.llOrderOP);
        tvOrderEdit = findViewById(R.id.tvOrderEdit);
        tvOrderChangeTable = findViewById(R.id.tvOrderChangeTable);
        tvOrderTableJoin = findViewById(R.id.tvOrderTableJoin);
        tvOrderDetailRefund = findViewById(R.id.tvOrderDetailRefund);
        tvOrderWeightZero = findViewById(R.id.tvOrderWeightZero);

        homeCustomerLoginLayout = findViewById(R.id.homeCustomerLoginLayout);
        memberLoginLayout = findViewById(R.id.memberLoginLayout);

        // Only these eight views are clickable here, and each click goes to onClick.
        llOrderDiner.setOnClickListener(this);
        tvOrderCreateNew.setOnClickListener(this);
        tvOrderEdit.setOnClickListener(this);
        tvOrderChangeTable.setOnClickListener(this);
        llOrderTableNo.setOnClickListener(this);
        tvOrderTableJoin.setOnClickListener(this);
        tvOrderDetailRefund.setOnClickListener(this);
        tvOrderWeightZero.setOnClickListener(this);


        // Member lookup and card creation are refused while reOrder is locked; this checks the
        // field, not the fragment's order.
        homeCustomerLoginLayout.setOnCustomerLoginClick(new HomeCustomerLoginLayout.OnCustomerLoginClick() {
            @Override
            public void onMemberAccountInputClick() {
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }
                //会员查询
                showMemberSeekPopWindow();
            }

            @Override
            public void onMemberAddClick() {
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }
                //办卡
                showMemberCardAddPopWindow();
            }

            @Override
            public void onWholesalerLoginClick() {
            }
        });

        // Logout drops the current table's cached member, and the recharge link opens the plan
        // window for that same member.
        memberLoginLayout.setOnMemberLoginClick(new MemberLoginLayout.OnMemberLoginClick() {
            @Override
            public void memberLoginLogoutClick() {
                members.remove(currentDlTable.tablesId);
                setLogOut(false);
            }

            @Override
            public void memberRechargeClick(WXMember member) {
                showMemberRechargePlanPopWindow();
            }

            @Override
            public void memberInfoClick(WXMember member) {
            }
        });


        //订单显示
        showOrder();
        // Visibility rules are applied after the fragment is placed, using the current settings.
        setOrderMemberOPShow();
    }

    /**
     * 浅培版暂存UI界面处理
     */
    public void setOrderMemberOPShow() {
        // In hang-up mode the edit, join and transfer buttons are hidden unless order-op display
        // is on, and the weight-zero button is shown only in hang-up mode. The customer login area
        // is hidden in hang-up mode unless member-op display is on.
        boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        boolean isHangUpOP = SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderOPShow");
        if (tvOrderEdit != null) {
            tvOrderEdit.setVisibility(isBakeHangUp && !isHangUpOP ? View.GONE : View.VISIBLE);
        }
        if (tvOrderTableJoin != null) {
            tvOrderTableJoin.setVisibility(isBakeHangUp && !isHangUpOP ? View.GONE : View.VISIBLE);
        }
        if (tvOrderChangeTable != null) {
            tvOrderChangeTable.setVisibility(isBakeHangUp && !isHangUpOP ? View.GONE : View.VISIBLE);
        }
        if (tvOrderWeightZero != null) {
            tvOrderWeightZero.setVisibility(isBakeHangUp ? View.VISIBLE : View.GONE);
        }

        boolean isMemberOPShow = SPUtil.getSPBooleanData("ManageModelBakeHangUpMemberOPShow");
        if (homeCustomerLoginLayout != null) {
            homeCustomerLoginLayout.setVisibility(isBakeHangUp && !isMemberOPShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置是否显示退品
     *
     * @param isRefundShow
     */
    public void setIsRefundShow(boolean isRefundShow) {
        //锁定台不可退货
        boolean isLockTable = currentDlTable.status.equalsIgnoreCase("G");
        // A locked table always hides the button. For example, a request of true with status "G"
        // stores false, and true with status "C" stores true; the table and its status must be
        // non-null.
        if (isRefundShow && !isLockTable) {
            isRefundShow = true;
        } else {
            isRefundShow = false;
        }
        this.isRefundShow = isRefundShow;

        //刷新退品按钮显示
        if (tvOrderDetailRefund != null) {
            tvOrderDetailRefund.setVisibility(isRefundShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showOrder() {
        // The fragment is created and given its listener only once, but every call replaces the
        // container with it and commits.
        FragmentTransaction transaction = manager.beginTransaction();
        if (homeOrderFragment == null) {
            homeOrderFragment = HomeOrderFragment.newInstance();
            // A table with status "C" and a non-blank orderId keeps its order number. Otherwise a
            // fresh number is generated, except on a slave, whose orders the master numbers.
            // During construction currentDlTable is still null, so only the generated number
            // applies then.
            if (!EmptyUtils.isEmpty(currentDlTable) &&
                    !EmptyUtils.isEmpty(currentDlTable.status) &&
                    StringUtil.getValue(currentDlTable.status).trim().equalsIgnoreCase("C") &&
                    !EmptyUtils.isEmpty(currentDlTable.orderId) &&
                    !StringUtil.getValue(currentDlTable.orderId).trim().isEmpty()) {
                currentOrderSn = StringUtil.getValue(currentDlTable.orderId).trim();
            }
            // A slave leaves the number empty, so the master can assign it later.
            if (currentOrderSn.isEmpty() && !SPUtil.getSPBooleanData("LANSalveServerStart")) {
                //没有开台(从机的订单编号由主机生成)
                currentOrderSn = ReOrderPImpl.getOrderNumber();
            }

            //订单编号
            tvTabOrderSn.setText(currentOrderSn);
            // The fragment receives the number before its listener is registered.
            homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, true, false);
            homeOrderFragment.setOrderInfoChangeListener(new HomeOrderFragment.OnOrderInfoChangeListener() {
                @Override
                public void onDetailClickOrEdit(ReDetail selDetail, int pos) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.onDetailClickOrEdit(selDetail, pos);
                    }
                }

                @Override
                public void onOrderCreate(String orderId, String tableId) {
                    // The fragment reports a newly created order. A non-empty id becomes
                    // currentOrderSn, and a non-empty table id reloads currentDlTable using the
                    // "ShopId" setting as location.
                    if (!EmptyUtils.isEmpty(orderId)) {
                        currentOrderSn = orderId;
                    }
                    if (!EmptyUtils.isEmpty(tableId)) {
                        String localId = SPUtil.getSPData("ShopId");
                        currentDlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), localId, StringUtil.getValue(tableId));
                    }
                }

                @Override
                public void onOrderingFinished(ReOrder order, ArrayList<ReDetail> details, DlTable dlTable, boolean isBakeSettle, boolean isHangUp) {

                    // The table reported by the fragment replaces currentDlTable, and the refund
                    // button is shown here without the lock check of setIsRefundShow.
                    currentDlTable = dlTable;
                    if (tvOrderDetailRefund != null) {
                        tvOrderDetailRefund.setVisibility(View.VISIBLE);
                    }
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.orderingFinished(order, details, isBakeSettle, isHangUp);
                    }
                }

                @Override
                public void onReDetailDelete(String detailId, String cancelNum, boolean onlyScale) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.onReDetailDelete(detailId, cancelNum, onlyScale);
                    }
                }

                @Override
                public void onOrderInfoChange(HashMap<String, String> changeOrderData, ReOrder curReOrder,
                                              ArrayList<ReDetail> curReDetails) {
                    // The host hears about items first, then order information, then the total
                    // due.
                    if (currentOrderInfoChangeListener != null) {
                        //订单详情变化
                        currentOrderInfoChangeListener.onOrderItemsChange(curReDetails);
                        //订单信息变化
                        currentOrderInfoChangeListener.onOrderInfoChange(curReOrder);
                        //刷新应收
                        currentOrderInfoChangeListener.onTotalFeeChange(curReOrder, curReDetails);
                    }
                }

                @Override
                public void onOrderingNewAdd(ReOrder curReOrder, ArrayList<ReDetail> curReDetails, boolean isFinished, boolean isAreaClick, boolean isCreateNew, boolean isHang) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.orderingNewAdd(curReOrder, curReDetails, isFinished, isAreaClick, isCreateNew, isHang);
                    }
                }

                @Override
                public void onOrderTableClick(HashMap<String, String> changeOrderData) {
                }

                @Override
                public void onOrderSettleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails) {

                }

                @Override
                public void isOrderLoading(boolean isLoading) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.isOrderLoading(isLoading);
                    }
                }

                @Override
                public void reLogin(boolean isHide) {

                    // With a current table and isHide true, the same order is shown again.
                    // Otherwise a free table is found: a slave asks the master, and a standalone
                    // device uses the next free table or the first free table with "A" and "0",
                    // depending on the setting.
                    String localId = SPUtil.getSPData("ShopId");
                    if (!EmptyUtils.isEmpty(currentDlTable) && isHide) {
                        //刷新订单显示
                        if (homeOrderFragment != null) {
                            homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, false, true);
                        }
                    } else {
                        boolean lanServer = SPUtil.getSPBooleanData("LANSalveServerStart");
                        boolean isFreeNext = SPUtil.getSPBooleanData("ManageModelBakeHangUpOrderFreeTablesChange");
                        if (lanServer) {
                            //LAN连接模式,从主机获取空闲台
                            handGetNoOrderFreeDlTable(getContext(), localId, isFreeNext, isHide);
                        } else {
                            // This branch assigns currentDlTable even when no free table is found.
                            if (isFreeNext) {
                                currentDlTable = AreaTablePImpl.getNextFreeTable(getContext(), SPUtil.getSPData("ShopId"));
                            } else {
                                currentDlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), SPUtil.getSPData("ShopId"), "A", "0");
                            }
                            // When a free table is found and isHide is true, a blank diner count
                            // is filled from the table, then from "1". Otherwise the host is asked
                            // to handle reLogin itself.
                            if (!EmptyUtils.isEmpty(currentDlTable) && isHide) {
                                //空闲台存在
                                if (StringUtil.getValue(changePopNum).trim().isEmpty()) {
                                    changePopNum = StringUtil.getValue(currentDlTable.popNum);
                                }
                                if (StringUtil.getValue(changePopNum).trim().isEmpty()) {
                                    changePopNum = "1";
                                }
                                //刷新订单显示
                                if (homeOrderFragment != null) {
                                    homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, false, false);
                                }
                            } else {
                                if (currentOrderInfoChangeListener != null) {
                                    currentOrderInfoChangeListener.reLogin();
                                }
                            }
                        }
                    }
                }

                @Override
                public void curTableLastOrderSettleAgain(ReOrder preOrder) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.tableLastOrderSettleAgain(preOrder);
                    }
                }
            });
        }
        // Placed in layoutOrderContainer and committed at once, so the fragment is attached when
        // construction ends.
        transaction.replace(R.id.layoutOrderContainer, homeOrderFragment);
        transaction.commit();
    }

    /**
     * LAN-SERVER模式下，获取其他空台
     *
     * @param isFreeNext
     */
    private void handGetNoOrderFreeDlTable(Context context, String localId, boolean isFreeNext, boolean isDisplayShow) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.getFreeDlTable(context, localId, isFreeNext, new SimpleApiCallback<BaseModel<DlTable>>() {
            @Override
            public void onSuccess(BaseModel<DlTable> model) {
                // The master's free table replaces currentDlTable even when null, and then the
                // same fill rules as the local path apply.
                currentDlTable = model.data;
                if (!EmptyUtils.isEmpty(currentDlTable) && isDisplayShow) {
                    //空闲台存在
                    if (StringUtil.getValue(changePopNum).trim().isEmpty()) {
                        changePopNum = StringUtil.getValue(currentDlTable.popNum);
                    }
                    if (StringUtil.getValue(changePopNum).trim().isEmpty()) {
                        changePopNum = "1";
                    }
                    //刷新订单显示
                    if (homeOrderFragment != null) {
                        //更新点餐页面订单信息
                        homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable, false, true);
                    }
                } else {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.reLogin();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failure only shows the message, and the host's reLogin is not called.
                super.onFailure(code, errorMsg);
                CustomToast.showShortToastSafe(context, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each order-changing action is refused while reOrder is locked; creating a new order and
        // zeroing the weight are not checked.
        int id = v.getId();
        if (id == R.id.llOrderDiner) {
            //人数编辑
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                showOrderTableInputPopWindow();
            }
        } else if (id == R.id.tvOrderCreateNew) {
            //新建订单
            if (currentOrderInfoChangeListener != null) {
                currentOrderInfoChangeListener.createNewOrder();
            }
        } else if (id == R.id.llOrderTableSn) {
            //快餐模式下点击台号换台
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                String localID = SPUtil.getSPData("SID");
                // Clicking the table number changes tables only in fast mode with hang-up mode
                // off, and does nothing otherwise.
                boolean isFastShow = ShopDBQueryUtil.getShopFastMode(getContext(), localID);
                boolean isHangShow = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                if (isFastShow && !isHangShow) {
                    //转台
                    changeTable();
                }
            }
        } else if (id == R.id.tvOrderChangeTable) {
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                //转台
                changeTable();
            }
        } else if (id == R.id.tvOrderTableJoin) {
            //拼台
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                //当前台桌已关联其他台桌，无法再操作
                if (EmptyUtils.isEmpty(currentDlTable.DTableID) || currentDlTable.DTableID.equalsIgnoreCase("0")) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.orderTableJointClick();
                    }
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_joint_table_joint_error);
                }
            }
        } else if (id == R.id.tvOrderDetailRefund) {
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                showOrderDetailRefundPopWindow();
            }
        } else if (id == R.id.tvOrderEdit) {
            if (LibraryPImpl.isReOrderLock(reOrder)) {
                CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
            } else {
                showOrderEditPopWindow();
            }
        } else if (id == R.id.tvOrderWeightZero) {
            if (currentOrderInfoChangeListener != null) {
                currentOrderInfoChangeListener.weightZero();
            }
        }
    }

    /**
     * 换台
     */
    public void changeTable() {
        // Only an unattached table can change, and only when a listener is set. Table-set mode
        // empty or "0" sends the change map with callType "0" and the fragment order's amount at
        // two decimals half-up (12.345 becomes "12.35"); any other mode opens the diner window
        // instead.
        if (EmptyUtils.isEmpty(currentDlTable.DTableID) || currentDlTable.DTableID.equalsIgnoreCase("0")) {
            //当前台桌未关联其他台桌时才能操作
            if (currentOrderInfoChangeListener != null) {
                String tableSetMode = SPUtil.getSPData("TableSetMode");
                //默认开台模式
                if (tableSetMode.isEmpty() || tableSetMode.equalsIgnoreCase("0")) {
                    //默认开台
                    ReOrder reOrder = homeOrderFragment.getReOrder();
                    if (currentDlTable != null) {
                        currentOrderInfoChangeListener.changeTable(getChangeOrderData(currentDlTable.tablesId, "0", changePopNum, reOrder.amount.setScale(2, 4).toString()));
                    }
                } else {
                    //弹框设置人数
                    showOrderTableInputPopWindow();
                }
            }
        } else {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_joint_table_change_error);
        }
    }

    /**
     * Shows the login area, hides the member panel and tells the host no member is active.
     */
    public void setLogOut(boolean isOrderFinished) {
        homeCustomerLoginLayout.setVisibility(View.VISIBLE);
        memberLoginLayout.setVisibility(View.GONE);
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(null);
        }
    }

    /**
     * Shows the member panel for this member and notifies the host; the cache is not changed here.
     */
    public void setMemberLogin(WXMember member) {
        homeCustomerLoginLayout.setVisibility(View.GONE);
        memberLoginLayout.setVisibility(View.VISIBLE);
        memberLoginLayout.setMemberInfo(member);

        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(member);
        }
    }

    /**
     * Same as the other overload, and the member is also cached under tableId when that id is not
     * blank.
     */
    public void setMemberLogin(String tableId, WXMember member) {
        homeCustomerLoginLayout.setVisibility(View.GONE);
        memberLoginLayout.setVisibility(View.VISIBLE);
        memberLoginLayout.setMemberInfo(member);

        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(member);
        }

        if (!StringUtil.getValue(tableId).trim().isEmpty()) {
            members.put(tableId, member);
        }
    }

    /**
     * 获取当前订单编号
     *
     * @return
     */
    public String getCurrentOrderSn() {
        // Never returns null; a missing number comes back as StringUtil's value for null.
        return StringUtil.getValue(currentOrderSn);
    }

    /**
     * 获取当前台桌编号
     *
     * @return
     */
    public String getCurrentTableId() {
        // Returns an empty string when no table is set.
        String tableId = "";
        if (EmptyUtils.isEmpty(currentDlTable)) {
            return tableId;
        }
        tableId = StringUtil.getValue(currentDlTable.tablesId);
        return tableId;
    }

    /**
     * 订单更新浅培版暂存模式
     */
    public void updateBakeHangUpModel() {
        // Each of these methods is a no-op without a fragment and otherwise delegates to it.
        if (homeOrderFragment != null) {
            homeOrderFragment.updateBakeHangUpModel();
        }
    }

    /**
     * 订单更新浅培版重量信息
     *
     * @param weightInfo
     */
    public void updateBakeHangUpWeightInfo(WeightInfo weightInfo) {
        // Passes the scale reading to the fragment for hang-up mode.
        if (homeOrderFragment != null) {
            homeOrderFragment.updateBakeHangUpWeightInfo(weightInfo);
        }
    }

    /**
     * 桌位订单重开
     */
    public void curTableOrderAgain() {
        // Asks the fragment to reopen an order for the current table.
        if (homeOrderFragment != null) {
            homeOrderFragment.curTableOrderAgain();
        }
    }

    /**
     * Hands the error text to the fragment's warning window.
     */
    public void orderingTaskTypeErrorWaring(String errorMSG) {
        if (homeOrderFragment != null) {
            //显示点餐任务类型错误提示
            homeOrderFragment.showOrderingTaskTypeErrorWaringPopWindow(errorMSG);
        }
    }

}
