/*
 * Recharges a member's card from a popup window. Card plans load from the server and recharge pay
 * ways load from the local database. The cashier picks a plan or enters a custom one, then picks a
 * pay way. Pressing recharge builds a fresh payOrderSn and a RePay. Offline pay ways call
 * memberRechargePay at once, while ALI_PAY or WX_PAY ways first take an auth code, which codePay
 * sends to the shop's pay URL; a still-paying reply starts pollInquire, which queries the order
 * until it reports status "2". handleRechargeSuccess then records the payment, dismisses the
 * window and fires rechargeSuccess.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.member.R;
import com.king.stone.member.adapter.MemberCardPlansAdapter;
import com.king.stone.member.adapter.RechargePayWayListAdapter;
import com.king.stone.member.entity.CardPlan;
import com.king.stone.member.presenter.MemberDBQueryUtil;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description :会员充值计划类
 */
public class MemberRechargePlanPopWindow extends CustomPopWindow{

   /**
    * Backs the plan ListView and receives the plans through addNewCardPlans whenever the server
    * list loads.
    */
   private MemberCardPlansAdapter memberCardPlansAdapter;
    /**
     * Replaced as a whole when plans load. The list click listener reads it by position, so it
     * must match what the adapter shows.
     */
    private ArrayList<CardPlan> cardPlans=new ArrayList<>();
    /**
     * The preset plan picked in the list. It stays null in custom mode, because checking the
     * custom box sets it back to null, and memberRechargePayment refuses a recharge when it is
     * null and the box is unchecked. It is sent as is to memberCardRecharge.
     */
    private CardPlan curCardPlan=null;
    /**
     * The pay-way grid click reads this list by position, so setRechargePayWays keeps it and the
     * grid adapter fed from the same list.
     */
    private ArrayList<DlPayWay> rechargePayWays=new ArrayList<>();
    /**
     * Set only by a grid click that passes the plan and field checks. Until then
     * memberRechargePayment shows the pay-way-empty toast instead of paying.
     */
    private DlPayWay curRechargePayWay =null;
    /**
     * Mirrors whether the fee field has focus. Its focus listener updates it, and handleLogic
     * starts it as true.
     */
    private boolean isRechargeFeeOnFocus = false;
    /**
     * Throttles warning toasts: a throttled warning shows only when at least 3000 ms have passed
     * since this time, and showing it resets the time. Because it starts at construction, a
     * warning raised 1000 ms after the window opens is suppressed, while one raised at 3500 ms
     * shows.
     */
    private long lastWarnToastShowTime = System.currentTimeMillis();
    /**
     * Set when codePay fails with code -50 and cleared on any other failure. codePay's onFinish
     * reads it to decide whether to start polling.
     */
    private boolean isUserCodePaying=false;
    /**
     * Set by codePay's onSuccess and cleared by its onFailure. onFinish reads it to decide whether
     * to record the recharge at once.
     */
    private boolean isCodePaySucceed =false;
    /**
     * The payment built by handleDlPayWay on each recharge press, or null when the fee was empty
     * or zero. The online pay button returns early while it is null, and handleRechargeSuccess
     * picks its record handling from its ptype.
     */
    private RePay curRechargeRePay=null;
    /**
     * The poll task and timer are always created together by pollInquire and cleared together by
     * stopPollInquire.
     */
    private TimerTask task=null;
    private Timer timer=null;
    private RechargePayWayListAdapter rechargePayWayListAdapter;
    private LinearLayout llMemberRechargeFee;//充值金额输入框父View
    private TextView tvMemberRecharge;//充值按钮
    private ImageView imgMemberRechargeClose;//窗口关闭按钮
    private LinearLayout llMemberRechargePlan, llMemberRechargeFreeAmount;
    private LinearLayout llMemberRechargeFreeIntegral;//赠送积分父View
    private EditText etMemberRechargePlan, etMemberRechargeFee;//充值计划、充值金额
    private EditText etMemberRechargeGiveAmount,etMemberRechargeGiveIntegral;
    private TextView tvMemberRechargeCardNum, tvMemberRechargePhone;//会员卡号、手机号
    private TextView tvMemberRechargeBalance, tvMemberRechargeIntegral;//会员余额、会员积分
    private ListView lvMemberRechargePlans;
    private GridView gvMemberRechargePayWays;

    /**
     * Created lazily by each method that calls it. getParamsMap calls getPaySign on it without
     * creating it, and is reached only from codePay and the poll task, which both create it first.
     */
    private MemberPImpl memberP;

    /**
     * Merchant code and secret key for the current shop. The pay-request getParamsMap refreshes
     * them on each codePay, and every poll tick reuses them for the query signature.
     */
    private String mchntCd="";
    private String secretKey="";
    /**
     * Built anew on each recharge press. It is sent as out_trade_no, used as the polled trade
     * number, and passed to the payment record on success.
     */
    private String payOrderSn = "";
    /**
     * Set by setRechargeMember. The order number and the pay request both read cardSn and
     * memberName from it, so a non-null member must be set before the recharge button is pressed.
     */
    private WXMember wxMember;
    private TextView tvMemberCardPlansEmpty;
    private CheckBox cbMemberRechargeCustomPlan;//自定义充值计划
    private FrameLayout flMemberRechargeOnlinePayment;//第三方充值支付
    private EditText etMemberRechargeOnlinePayCode;//线上支付验证码输入
    private TextView tvMemberRechargeOnlinePay;//确认线上支付
    private FrameLayout flMemberRechargePaying;//正在充值
    private LinearLayout llMemberRechargeLoading;//充值中
    private LinearLayout llMemberRechargeRePayLoading;//等待用户支付密码输入
    private TextView tvMemberRechargePayCancel;//取消充值
    private TextView tvMemberRechargeOnlinePayCancel;//取消充值
    /**
     * The window that actually shows on screen. The constructor builds and shows it, show re-shows
     * it, and dismiss closes it.
     */
    private CustomPopWindow popWindow;
    private OnMemberRechargePlanEvent memberRechargePlanEvent;

    /**
     * Raised once per recharge, after the payment record succeeds and the window has been
     * dismissed.
     */
    public interface OnMemberRechargePlanEvent{
        void rechargeSuccess();
    }

    /**
     * May be null; handleRechargeSuccess checks for that before calling it.
     */
    public void setMemberRechargePlanEvent(OnMemberRechargePlanEvent memberRechargePlanEvent){
        this.memberRechargePlanEvent=memberRechargePlanEvent;
    }

    /**
     * Constructing the object inflates the layout, wires the views and starts the plan and pay-way
     * loads. It then shows the window right away, centered on the activity's decor view at the
     * dp_900 by dp_670 sizes. The context must be an AppCompatActivity, because it is cast to one.
     */
    public MemberRechargePlanPopWindow(Context context){
        super(context);
        View contentView= LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_plan,null);
        handleLogic(contentView);
        popWindow=new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_900),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_670))
                .create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * Looks up every view and attaches the listeners. It ends by locking the input fields,
     * starting the asynchronous plan load, filling the pay-way grid and hiding the online-payment
     * panel.
     */
    private void handleLogic(View contentView){
        imgMemberRechargeClose=contentView.findViewById(R.id.imgMemberRechargeClose);
        tvMemberRecharge=contentView.findViewById(R.id.tvMemberRecharge);
        llMemberRechargeFee=contentView.findViewById(R.id.llMemberRechargeFee);
        etMemberRechargeFee=contentView.findViewById(R.id.etMemberRechargeFee);
        etMemberRechargeFee.setOnFocusChangeListener((v, hasFocus) -> isRechargeFeeOnFocus=hasFocus);
        llMemberRechargePlan=contentView.findViewById(R.id.llMemberRechargePlan);
        etMemberRechargePlan=contentView.findViewById(R.id.etMemberRechargePlan);
        tvMemberRechargePayCancel=contentView.findViewById(R.id.tvMemberRechargePayCancel);
        tvMemberRechargeOnlinePayCancel=contentView.findViewById(R.id.tvMemberRechargeOnlinePayCancel);
        // Starts the focus flag as true, so the fee field counts as focused before its listener
        // first fires.
        isRechargeFeeOnFocus=true;
        llMemberRechargeFreeAmount=contentView.findViewById(R.id.llMemberRechargeFreeAmount);
        etMemberRechargeGiveAmount=contentView.findViewById(R.id.etMemberRechargeGiveAmount);
        llMemberRechargeFreeIntegral=contentView.findViewById(R.id.llMemberRechargeFreeIntegral);
        etMemberRechargeGiveIntegral =contentView.findViewById(R.id.etMemberRechargeFreeIntegral);
        tvMemberRechargeCardNum=contentView.findViewById(R.id.tvMemberRechargeCardNum);
        tvMemberRechargePhone=contentView.findViewById(R.id.tvMemberRechargePhone);
        tvMemberRechargeBalance=contentView.findViewById(R.id.tvMemberRechargeBalance);
        tvMemberRechargeIntegral=contentView.findViewById(R.id.tvMemberRechargeIntegral);

        lvMemberRechargePlans=contentView.findViewById(R.id.lvMemberCardPlans);
        memberCardPlansAdapter =new MemberCardPlansAdapter();
        lvMemberRechargePlans.setAdapter(memberCardPlansAdapter);
        tvMemberCardPlansEmpty=contentView.findViewById(R.id.tvMemberCardPlansEmpty);

        // Fills the four input fields from the clicked plan. Unchecking the custom box comes first
        // because its change listener, if it fires, clears those fields; in the other order the
        // plan's values would be wiped.
        lvMemberRechargePlans.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores clicks while no plans are loaded or when the row holds no plan.
            if (EmptyUtils.isEmpty(cardPlans) || EmptyUtils.isEmpty(cardPlans.get(position))) return;
            if (cbMemberRechargeCustomPlan !=null) cbMemberRechargeCustomPlan.setChecked(false);
            curCardPlan=cardPlans.get(position);
            if (etMemberRechargePlan!=null) etMemberRechargePlan.setText(StringUtil.getValue(curCardPlan.name));
            if (etMemberRechargeFee!=null)
                etMemberRechargeFee.setText(StringUtil.getDecimalStrValue(curCardPlan.payAmount));
            if (etMemberRechargeGiveAmount!=null)
                etMemberRechargeGiveAmount.setText(StringUtil.getDecimalStrValue(curCardPlan.giveAmount));
            if (etMemberRechargeGiveIntegral !=null)
                etMemberRechargeGiveIntegral.setText(StringUtil.getDecimalStrValue(curCardPlan.giveInterge));
        });

        cbMemberRechargeCustomPlan=contentView.findViewById(R.id.cbMemberRechargeCustomPlan);
        flMemberRechargeOnlinePayment=contentView.findViewById(R.id.flMemberRechargeOnlinePayment);
        etMemberRechargeOnlinePayCode=contentView.findViewById(R.id.etMemberRechargeOnlinePayCode);
        tvMemberRechargeOnlinePay=contentView.findViewById(R.id.tvMemberRechargeOnlinePay);
        flMemberRechargePaying=contentView.findViewById(R.id.flMemberRechargePaying);
        llMemberRechargeLoading=contentView.findViewById(R.id.llMemberRechargeLoading);
        llMemberRechargeRePayLoading=contentView.findViewById(R.id.llMemberRechargeRePayLoading);

        gvMemberRechargePayWays=contentView.findViewById(R.id.gvMemberRechargePayWays);
        rechargePayWayListAdapter =new RechargePayWayListAdapter();
        gvMemberRechargePayWays.setAdapter(rechargePayWayListAdapter);
        // The list is still empty here, so this clears it and hides the grid until
        // memberRechargePayWayInit fills it at the end of this method.
        setRechargePayWays(rechargePayWays);
        // A pay way can be chosen only once a plan is chosen or custom mode is on, and all four
        // fields hold text. On a failed check the toast shows and the previous selection stays.
        gvMemberRechargePayWays.setOnItemClickListener((parent, view, position, id) -> {
            if (EmptyUtils.isEmpty(curCardPlan) && !cbMemberRechargeCustomPlan.isChecked()){
                CustomToast.showShortToastSafe(contentView.getContext(),
                        contentView.getContext().getResources().getString(R.string.ksc_m_score_recharge_plan_not_select));
                return;
            }
            if (StringUtil.getValue(etMemberRechargeFee.getText()).trim().isEmpty()
                    || StringUtil.getValue(etMemberRechargePlan.getText()).trim().isEmpty()
                    || StringUtil.getValue(etMemberRechargeGiveAmount.getText()).trim().isEmpty()
                    || StringUtil.getValue(etMemberRechargeGiveIntegral.getText()).trim().isEmpty()){
                CustomToast.showShortToastSafe(contentView.getContext(),
                        contentView.getResources().getString(R.string.ksc_m_score_recharge_plan_info_error));
                return;
            }
            // Position indexes rechargePayWays, which setRechargePayWays keeps in step with the
            // grid adapter.
            curRechargePayWay=rechargePayWays.get(position);
            if (rechargePayWayListAdapter !=null)
                rechargePayWayListAdapter.setSelectPos(position);
        });
        // Checking the box unlocks the fields, puts the custom-plan label in the plan name and
        // drops the preset plan; unchecking locks the fields and empties the name. In both cases
        // the fee and give amount are cleared and the give integral is reset to "0".
        cbMemberRechargeCustomPlan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setRechargePlanInput(isChecked);
            if (isChecked){//选中
                etMemberRechargePlan.setText(R.string.ksc_m_score_recharge_custom_plan);
                // Puts the cursor after the label so that typing appends to it.
                etMemberRechargePlan.setSelection(StringUtil.getValue(etMemberRechargePlan.getText()).length());
                curCardPlan=null;
                // Clearing the selection and setting the same adapter again rebuilds the list, so
                // no preset row stays highlighted in custom mode.
                lvMemberRechargePlans.setSelection(-1);
                lvMemberRechargePlans.setAdapter(memberCardPlansAdapter);
            }else etMemberRechargePlan.setText("");
            etMemberRechargeFee.setText("");
            etMemberRechargeGiveAmount.setText("");
            etMemberRechargeGiveIntegral.setText("0");
        });

        imgMemberRechargeClose.setOnClickListener(onClickListener);
        tvMemberRecharge.setOnClickListener(onClickListener);
        llMemberRechargeFee.setOnClickListener(onClickListener);
        etMemberRechargePlan.setOnClickListener(onClickListener);
        llMemberRechargeFreeAmount.setOnClickListener(onClickListener);
        etMemberRechargeGiveAmount.setOnClickListener(onClickListener);
        llMemberRechargeFreeIntegral.setOnClickListener(onClickListener);
        etMemberRechargeGiveIntegral.setOnClickListener(onClickListener);
        tvMemberRechargeOnlinePay.setOnClickListener(onClickListener);
        tvMemberRechargePayCancel.setOnClickListener(onClickListener);
        tvMemberRechargeOnlinePayCancel.setOnClickListener(onClickListener);

        // The fields start locked; they become editable only in custom mode, and plan clicks fill
        // them otherwise.
        setRechargePlanInput(false);
        // Asynchronous: the list fills later, in the plan callback.
        memberCardPlanInit(contentView.getContext());
        memberRechargePayWayInit(contentView.getContext());
        flMemberRechargeOnlinePayment.setVisibility(View.GONE);
    }

    /**
     * Toggles both the enabled state and whether the soft keyboard appears on focus, for each of
     * the four plan fields together.
     */
    private void setRechargePlanInput(boolean isInput){
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargePlan,isInput);
        etMemberRechargePlan.setEnabled(isInput);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeFee,isInput);
        etMemberRechargeFee.setEnabled(isInput);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveAmount,isInput);
        etMemberRechargeGiveAmount.setEnabled(isInput);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveIntegral,isInput);
        etMemberRechargeGiveIntegral.setEnabled(isInput);
    }

    /**
     * Joins the shop id, the member's cardSn, the current month and day as four digits, and three
     * random characters. For example, shop "S1" and card "C2" give "S1C2", then MMdd, then the
     * random part.
     */
    private String getMemberRechargePayOrderSn(){
        return SPUtil.getSPData("ShopId")+StringUtil.getValue(wxMember.cardSn)+
                TimeUtils.getCurTimeString(new SimpleDateFormat("MMdd", Locale.getDefault()))
                +StringUtil.randomCode(3);
    }

    /**
     * Records the recharge with the server. It is reached directly for offline pay ways, from
     * codePay after the auth-code pay succeeds, and from the poll once the order reports paid.
     * curRechargePayWay must be set, because its name is read without a null check.
     */
    public void memberRechargePay(Context context){
        if (memberP ==null) memberP =new MemberPImpl();
        String shopId=SPUtil.getSPData("ShopId");
        String userId=SPUtil.getSPData("UserId");
        String userName=SPUtil.getSPData("UserName");
        String fee= etMemberRechargeFee.getText().toString().trim();
        String getAmount="";
        String getIntegral="";
        // The give amount and give integral are sent only in custom mode. Otherwise they go as
        // empty strings alongside curCardPlan.
        if (cbMemberRechargeCustomPlan.isChecked()){
            getAmount= etMemberRechargeGiveAmount.getText().toString().trim();
            getIntegral= etMemberRechargeGiveIntegral.getText().toString().trim();
        }
        memberP.memberCardRecharge(context,shopId, wxMember, curCardPlan,
                StringUtil.getValue(curRechargePayWay.name), userId, userName, fee, getAmount,
                getIntegral, new ApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Shows the server's message when it has one, and a default success text
                        // otherwise.
                        if (EmptyUtils.isEmpty(baseModel)
                                || StringUtil.getValue(baseModel.message).trim().isEmpty())
                            CustomToast.showShortToastSafe(context,"充值成功");
                        else CustomToast.showShortToastSafe(context,StringUtil.getValue(baseModel.message));
                        // Uses payOrderSn as it stands when the reply arrives; a newer recharge
                        // press would have replaced it.
                        handleRechargeSuccess(context,payOrderSn);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Appends ":" and the server message to the default error text only when
                        // the message is non-blank.
                        String errorMessage="充值异常";
                        if (!StringUtil.getValue(msg).trim().isEmpty()) errorMessage+=":"+msg;
                        CustomToast.showShortToastSafe(context,StringUtil.getValue(errorMessage));
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Sends the auth-code payment to the shop's pay URL. A success records the recharge, a -50
     * failure starts polling, and any other failure shows a throttled error toast.
     */
    private void codePay(Context context, RePay rePay){
        if (memberP == null)
            memberP = new MemberPImpl();
        String shopPayUrl= MemberDBQueryUtil.getShopPayUrl(context,SPUtil.getSPData("ShopId"));
        // Adds a "/" only when the base lacks one, so a base of "x" or "x/" both become
        // "x/api/pay/pos".
        shopPayUrl=shopPayUrl+(shopPayUrl.trim().endsWith("/")?"":"/")+"api/pay/pos";
        Map<String,String> map= getParamsMap(context,rePay);
        // A null map means the merchant code, pay type or signature was missing, and getParamsMap
        // has already warned, so no request is sent.
        if (map==null) return;
        memberP.authCodePay(context, shopPayUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
            @Override
            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                CustomToast.showShortToastSafe(context,
                        context.getResources().getString(R.string.ksc_m_score_recharge_success));
                isCodePaySucceed =true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code -50 is treated as the payment still being in progress, so no error toast is
                // shown.
                if (code==-50) isUserCodePaying=true;
                else{
                    isUserCodePaying=false;
                    String errorMsg=msg;
                    if (EmptyUtils.isEmpty(errorMsg)||errorMsg.trim().isEmpty())
                        errorMsg=context.getResources().getString(R.string.ksc_m_score_recharge_error);
                    // Failure toasts share the 3000 ms throttle with the other warnings.
                    if (TimeUtils.getCurTimeMills()-lastWarnToastShowTime>=3000){
                        lastWarnToastShowTime=TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(context,errorMsg);
                    }
                }
                isCodePaySucceed =false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The paying overlay is hidden whatever the outcome; the next step is chosen from
                // the flags that onSuccess or onFailure set.
                if (flMemberRechargePaying!=null) flMemberRechargePaying.setVisibility(View.GONE);
                if (isCodePaySucceed) memberRechargePay(context);
                else if (isUserCodePaying){//正在支付
                    // Polls with the out_trade_no this request carried, which equals the
                    // payOrderSn of the current press. This local variable shadows the field.
                    String payOrderSn = map.get("out_trade_no");
                    pollInquire(context, payOrderSn);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the paying overlay for the duration of the request.
                if (flMemberRechargePaying!=null) flMemberRechargePaying.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cancels any earlier timer first so only one poll runs. The timer stops only when this runs
     * again, on dismiss, on either cancel button, or once the recharge is paid.
     */
    private void pollInquire(final Context context,final String pollPaySn){
        // Clears any earlier poll before the new timer and task are assigned to the shared fields.
        stopPollInquire();
        timer = new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                if (memberP==null) memberP= new MemberPImpl();
                String shopId=SPUtil.getSPData("ShopId");
                String shopPayUrl= MemberDBQueryUtil.getShopPayUrl(context,shopId);
                shopPayUrl=shopPayUrl + (shopPayUrl.trim().endsWith("/") ? "" : "/") + "api/pay/query";
                Map<String,String> map=getParamsMap(context,pollPaySn,mchntCd,secretKey);
                memberP.orderPayingQuery(context, shopPayUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
                    @Override
                    public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                        PayData payData=payDataBaseModel.data;
                        if (EmptyUtils.isEmpty(payData)) return;
                        if (EmptyUtils.isEmpty(payData)) return;
                        // Only status "2" ends the poll; any other status leaves the timer running
                        // for the next tick.
                        if (payData.status.equalsIgnoreCase("2")){
                            // The poll stops before the recharge is recorded, so a later tick
                            // cannot record it a second time while the record request is in
                            // flight.
                            stopPollInquire();
                            memberRechargePay(context);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        };
        // 定时任务，立即执行，之后每6秒重复执行
        timer.schedule(task,0,6000);
    }

    /**
     * Builds the RePay for the chosen pay way. It copies the pay-way settings, starts all money at
     * zero, then takes the amount from the fee field: for online pay ways together with the auth
     * code, and otherwise by pay-way type. It returns null, after a throttled toast, when the
     * amount comes out empty or zero.
     */
    private RePay handleDlPayWay(Context context){
        RePay rePay=new RePay();
        rePay.payName= curRechargePayWay.name;
        rePay.payWayId= curRechargePayWay.payWayId;
        rePay.locationId=StringUtil.getValue(SPUtil.getSPData("ShopId"));
        rePay.shopOrderId="-1";
        rePay.amount= BigDecimal.ZERO;
        rePay.change=BigDecimal.ZERO;
        rePay.balance=BigDecimal.ZERO;
        rePay.ptype=StringUtil.getIntegerValue(curRechargePayWay.type);
        rePay.dbOpration= curRechargePayWay.dbOpration;
        rePay.calTag= StringUtil.getIntValue(curRechargePayWay.canCalAmount)==1;
        rePay.canCalAmount=StringUtil.getIntValue(curRechargePayWay.canCalAmount);
        rePay.quanType=StringUtil.getValue(curRechargePayWay.quanType);
        rePay.quanYsam=StringUtil.getValue(curRechargePayWay.quanYsam);
        rePay.quanSsam=StringUtil.getValue(curRechargePayWay.quanSsam);
        rePay.quanMax=StringUtil.getValue(curRechargePayWay.quanMax);
        rePay.quanCanMix=StringUtil.getValue(curRechargePayWay.quanCanMix);
        // A pay way counts as online when its trimmed dbOpration contains the ALI_PAY or WX_PAY
        // type. The auth code read here is whatever the field holds at press time; the online pay
        // button later overwrites it.
        if (!EmptyUtils.isEmpty(curRechargePayWay.dbOpration)
                &&!curRechargePayWay.dbOpration.trim().isEmpty()
                && (StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())
                || StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))){
            rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
            rePay.payCode= StringUtil.getValue(etMemberRechargeOnlinePayCode.getText()).trim();
        } else if (!EmptyUtils.isEmpty(curRechargePayWay.type))
            switch (curRechargePayWay.type){
                case "1":
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.change=BigDecimal.ZERO;
                    break;
                case "2":
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.signer="";
                    rePay.memo= "会员充值";
                    break;
                case "3":
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.creditCompany="";
                    rePay.creditMan="";
                    rePay.creditOPMan= SPUtil.getSPData("UserName");
                    break;
                // Type "4" sets no amount, so the zero check below always returns null for it.
                case "4":
                    break;
                case "5":
                    rePay.balance=BigDecimal.ZERO;
                    rePay.quansam=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.quanNum="";
                    rePay.quancode="";
                    break;
                case "6":
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.memo="";
                    break;
                case "7":
                    rePay.amount=StringUtil.getDecimalValue(StringUtil.getValue(etMemberRechargeFee.getText()).trim());
                    rePay.bankType="";
                    rePay.bankNum="";
                    break;
            }
        // For example, a fee of "0.00" parses to a value whose doubleValue is 0, so the method
        // returns null. The offline branch then records nothing, and the online pay button refuses
        // to pay.
        if (EmptyUtils.isEmpty(rePay.amount) || rePay.amount.toString().trim().isEmpty()
                || rePay.amount.doubleValue()==0){
            if (TimeUtils.getCurTimeMills()- lastWarnToastShowTime >=3000){
                CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_real_payment_empty);
                lastWarnToastShowTime =TimeUtils.getCurTimeMills();
            }
            return null;
        }
        rePay.ptype=StringUtil.getIntegerValue(curRechargePayWay.type);
        return rePay;
    }

    /**
     * Saves the payment record through handleRePayData. Its last flag is true for ptype 1, 7 and
     * 8, false for 2 to 6, and any other ptype fails the record. With no RePay the record step is
     * skipped and counts as a success. A failed record shows a toast and leaves the window open;
     * otherwise the overlays are reset, the window is dismissed and the listener is told.
     */
    private void handleRechargeSuccess(Context context,String payOrderSn){
        boolean rePaySuc=true;
        if (!EmptyUtils.isEmpty(curRechargeRePay))
            switch (curRechargeRePay.ptype){
                case 1://现金
                case 7://银行卡
                case 8://微信、支付宝
                    rePaySuc = MemberPImpl.handleRePayData(context, payOrderSn,
                            curRechargePayWay, curRechargeRePay, true);
                    break;
                case 2://签单
                case 3://挂账
                case 4://免单
                case 5://券
                case 6://会员余额支付
                    rePaySuc = MemberPImpl.handleRePayData(context, payOrderSn,
                            curRechargePayWay, curRechargeRePay, false);
                    break;
                default:
                    rePaySuc=false;
                    break;
            }
        if (!rePaySuc){
            CustomToast.showShortToastSafe(context,"会员充值记录处理异常");
            return;
        }
        // Puts the overlays back to their starting state (loading shown, re-pay loading hidden) so
        // the window looks fresh if shown again.
        if (flMemberRechargePaying!=null){
            flMemberRechargePaying.setVisibility(View.GONE);
            if (llMemberRechargeLoading !=null)
                llMemberRechargeLoading.setVisibility(View.VISIBLE);
            if (llMemberRechargeRePayLoading !=null)
                llMemberRechargeRePayLoading.setVisibility(View.GONE);
        }
        if (flMemberRechargeOnlinePayment!=null)
            flMemberRechargeOnlinePayment.setVisibility(View.GONE);
        dismiss();
        if (memberRechargePlanEvent!=null) memberRechargePlanEvent.rechargeSuccess();
    }

    /**
     * Re-shows the same window after a dismiss. The context must be an AppCompatActivity, because
     * it is cast to one.
     */
    public void show(Context context){
        if (popWindow !=null) popWindow.showAtLocation(
                ((AppCompatActivity)context).getWindow().getDecorView(),Gravity.CENTER,0,0);
    }

    /**
     * A null member is ignored, and the previous member and labels stay as they were.
     */
    public void setRechargeMember(WXMember basMember){
        if (basMember!=null){
            wxMember=basMember;
            tvMemberRechargeCardNum.setText(basMember.memberCode);
            tvMemberRechargePhone.setText(basMember.phone);
            tvMemberRechargeBalance.setText(StringUtil.getDecimalStrValue(basMember.balance));
            tvMemberRechargeIntegral.setText(StringUtil.getDecimalStrValue(basMember.integralBalance));
        }
    }

    /**
     * Loads the recharge pay ways from the local database. An empty result shows a toast, and
     * setRechargePayWays then hides the grid.
     */
    private void memberRechargePayWayInit(Context context){
        ArrayList<DlPayWay> allDlPayWays=MemberDBQueryUtil.getAllRechargeDlPayWays(context);
        if (EmptyUtils.isEmpty(allDlPayWays)){
            CustomToast.showShortToastSafe(context,"无会员充值支付方式");
        }
        setRechargePayWays(allDlPayWays);
    }

    /**
     * A non-empty list is kept by reference, shown, and handed to the grid adapter. An empty or
     * null list clears the current list and hides the grid, so that stale positions cannot be
     * clicked.
     */
    public void setRechargePayWays(ArrayList<DlPayWay> rechargePayWays){
        if (!EmptyUtils.isEmpty(rechargePayWays)){
            this.rechargePayWays=rechargePayWays;
            if (gvMemberRechargePayWays!=null)
                gvMemberRechargePayWays.setVisibility(View.VISIBLE);
            if (rechargePayWayListAdapter !=null) rechargePayWayListAdapter.addNewDlPayWays(rechargePayWays);
        }else {
            this.rechargePayWays.clear();
            if (gvMemberRechargePayWays!=null)
                gvMemberRechargePayWays.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the card plans from the server. A reply with data replaces cardPlans and refreshes
     * the list, while a reply with no data returns without touching the list or the views. A
     * failure shows the server message, or a default text when the message is blank.
     */
    private void memberCardPlanInit(Context context){
        if (memberP ==null) memberP =new MemberPImpl();
        memberP.getMemberCardPlans(context, new ApiCallback<BaseModel<CardPlan[]>>() {
            @Override
            public void onSuccess(BaseModel<CardPlan[]> baseModel) {
                if (EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data)) return;
                CardPlan[] cardPlanList=baseModel.data;
                if (cardPlanList==null) cardPlanList=new CardPlan[0];
                cardPlans = new ArrayList<>(Arrays.asList(cardPlanList));
                setMemberCardPlansShow();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (msg==null||msg.trim().isEmpty())
                    msg=context.getResources().getString(R.string.ksc_m_score_member_card_plan_error);
                CustomToast.showShortToastSafe(context,msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shows either the plan list or the empty-plans label, depending on whether any plans are
     * loaded.
     */
    private void setMemberCardPlansShow(){
        if (!EmptyUtils.isEmpty(cardPlans)){
            if (tvMemberCardPlansEmpty!=null)
                tvMemberCardPlansEmpty.setVisibility(View.GONE);
            if (lvMemberRechargePlans!=null)
                lvMemberRechargePlans.setVisibility(View.VISIBLE);
            if (memberCardPlansAdapter!=null)
                memberCardPlansAdapter.addNewCardPlans(cardPlans);
        } else {
            if (tvMemberCardPlansEmpty!=null)
                tvMemberCardPlansEmpty.setVisibility(View.VISIBLE);
            if (lvMemberRechargePlans!=null)
                lvMemberRechargePlans.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the signed parameters for the auth-code pay request. It stores the shop's merchant
     * code and secret key in the fields, for later use by the poll. It returns null, after a
     * throttled toast, when the merchant code, the pay type or the signature is empty.
     */
    private Map<String,String> getParamsMap(Context context,RePay rePay){
        String payType=getPayType(rePay.dbOpration);
        String payCode=rePay.payCode;

        mchntCd= MemberDBQueryUtil.getShopMchntcd(context,SPUtil.getSPData("ShopId"));
        secretKey= MemberDBQueryUtil.getShopSecretKey(context,SPUtil.getSPData("ShopId"));

        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> map = new LinkedHashMap<>();
        if (EmptyUtils.isEmpty(mchntCd))
        {
            if (TimeUtils.getCurTimeMills()-lastWarnToastShowTime>=3000){
                lastWarnToastShowTime=TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_get_pay_config_error);
            }
            return null;
        }
        map.put("mchnt_cd", mchntCd);
        if (EmptyUtils.isEmpty(payType.trim()))
        {
            if (TimeUtils.getCurTimeMills()-lastWarnToastShowTime>=3000){
                lastWarnToastShowTime=TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_get_pay_config_error);
            }
            return null;
        }
        map.put("type", payType);
        // The poll later queries this same number as trade_no.
        map.put("out_trade_no", payOrderSn);
        String notifyUrl = "http://pay-notify.example/mobserver/checkOut.do";
        map.put("notify_url", notifyUrl);
        map.put("return_url", notifyUrl);
        map.put("name", SPUtil.getSPData("ShopName") + StringUtil.getValue(wxMember.memberName) + "会员充值");
        map.put("money", StringUtil.getDecimalStrValue(rePay.amount));
        map.put("sitename", SPUtil.getSPData("ShopName"));
        // Carries the code that the online pay button stored on the RePay.
        map.put("auth_code", payCode);
        map.put("sub_openid", "");
        // sign and sign_type are put only after the signature is computed, so neither is in the
        // map when getPaySign reads it.
        String sign = memberP.getPaySign(secretKey,map);
        if (EmptyUtils.isEmpty(sign.trim()))
        {
            if (TimeUtils.getCurTimeMills()-lastWarnToastShowTime>=3000){
                lastWarnToastShowTime=TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_get_pay_config_sign_error);
            }
            return null;
        }
        map.put("sign", sign);
        map.put("sign_type", "MD5");
        return map;
    }

    /**
     * Builds the signed order-query parameters for the poll: merchant code, act "order" and the
     * trade number. It returns null when the merchant code or the signature is blank. The mchntCd
     * and secretKey parameters shadow the fields of the same names.
     */
    private Map<String,String> getParamsMap(Context context,String orderSn,String mchntCd,String secretKey){
        Map<String,String> map=new LinkedHashMap<>();
        if (EmptyUtils.isEmpty(mchntCd.trim()))
        {
            CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_get_pay_config_error);
            return null;
        }
        map.put("mchnt_cd", mchntCd);
        map.put("act", "order");
        map.put("trade_no", orderSn);
        String sign = memberP.getPaySign(secretKey,map);
        if (EmptyUtils.isEmpty(sign.trim()))
        {
            CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_get_pay_config_sign_error);
            return null;
        }
        map.put("sign", sign);
        return map;
    }

    /**
     * Maps dbOpration to the pay type sent to the pay service. WX_PAY is tested first, so a value
     * containing both types yields "wxpay", and a value containing neither yields an empty string,
     * which getParamsMap rejects.
     */
    private String getPayType(String dbOpration){
        if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))
            return "wxpay";
        else if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()))
            return "alipay";
        return "";
    }

    /**
     * Stops the payment poll that pollInquire started, if one runs.
     */
    private void stopPollInquire(){
        // Both the task and the timer are cancelled and set to null, so a later pollInquire starts
        // from a clean state.
        if (task!=null) {
            task.cancel();
            task = null;
        }
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the poll as well, so no query runs after the window closes, then closes the window
     * that is actually shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopPollInquire();
        if (popWindow!=null) popWindow.dismiss();
    }

    /**
     * A single listener serves all the clickable views and branches on the view id.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id=v.getId();
            if (id==R.id.imgMemberRechargeClose){//关闭
                dismiss();
            }else if (id==R.id.tvMemberRecharge){//充值
                memberRechargePayment(v.getContext());
            }else if (id==R.id.tvMemberRechargeOnlinePay){
                // The online pay button works only after a recharge press has built a RePay. It
                // checks the auth code with verifyAuthCode and stores it on that RePay before
                // paying.
                if (curRechargeRePay==null) return;
                if (etMemberRechargeOnlinePayCode!=null){//获取第三方充值验证码
                    String code= StringUtil.getValue(etMemberRechargeOnlinePayCode.getText()).trim();
                    if (code.isEmpty() || !StringUtil.verifyAuthCode(code)){
                        CustomToast.showShortToastSafe(v.getContext(),R.string.online_pay_code_error);
                        return;
                    }
                    curRechargeRePay.payCode=code;
                }
                codePay(v.getContext(), curRechargeRePay);
            }else if (id==R.id.tvMemberRechargePayCancel || id==R.id.tvMemberRechargeOnlinePayCancel){
                if (flMemberRechargeOnlinePayment!=null) flMemberRechargeOnlinePayment.setVisibility(View.GONE);
                if (flMemberRechargePaying !=null) {
                    flMemberRechargePaying.setVisibility(View.GONE);
                    if (llMemberRechargeLoading !=null)
                        llMemberRechargeLoading.setVisibility(View.VISIBLE);
                    if (llMemberRechargeRePayLoading !=null)
                        llMemberRechargeRePayLoading.setVisibility(View.GONE);
                }
                stopPollInquire();
            }
        }
    };

    /**
     * Validates the form in order: the plan name, then the fee, then a preset plan when custom
     * mode is off. The give fields may be empty. Each press then builds a new payOrderSn and
     * RePay, so a retry after cancelling uses a new order number.
     */
    private void memberRechargePayment(Context context){
        if (StringUtil.getValue(etMemberRechargePlan.getText().toString()).isEmpty()){
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.ksc_m_score_recharge_plan_empty));
            return;
        }
        if (StringUtil.getValue(etMemberRechargeFee.getText().toString()).isEmpty()){
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.ksc_m_score_recharge_fee_empty));
            return;
        }
        if (StringUtil.getValue(etMemberRechargeGiveAmount.getText().toString()).isEmpty()){
            //赠送金额null
        }
        if (StringUtil.getValue(etMemberRechargeGiveIntegral.getText().toString()).isEmpty()){
            //赠送积分null
        }

        if (!cbMemberRechargeCustomPlan.isChecked()){//非自定义充值
            if(curCardPlan==null){
                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.ksc_m_score_recharge_plan_empty));
                return;
            }
        }
        payOrderSn= getMemberRechargePayOrderSn();
        if (!EmptyUtils.isEmpty(curRechargePayWay)){
            curRechargeRePay =handleDlPayWay(context);
            // Offline when dbOpration is blank, matches the "without" or "null" string resources,
            // or names neither online type; any other value takes the auth-code path.
            if (StringUtil.getValue(curRechargePayWay.dbOpration).trim().isEmpty()
                    || StringUtil.getValue(curRechargePayWay.dbOpration).trim()
                    .equals(context.getResources().getString(R.string.without))
                    || StringUtil.getValue(curRechargePayWay.dbOpration).trim()
                    .equals(context.getResources().getString(R.string.null_string))
                    || !(StringUtil.getValue(curRechargePayWay.dbOpration).trim()
                    .contains(PayWayType.ALI_PAY.getPayWayType())
                    || StringUtil.getValue(curRechargePayWay.dbOpration).trim()
                    .contains(PayWayType.WX_PAY.getPayWayType()))){//非线上支付

                // A null RePay means handleDlPayWay has already warned about the amount, so
                // nothing is recorded.
                if (curRechargeRePay!=null) memberRechargePay(context);
            } else{//线上充值支付
                // Online pay ways only open the code panel and focus its input here; the payment
                // itself starts when the online pay button is clicked.
                if (flMemberRechargeOnlinePayment!=null){
                    flMemberRechargeOnlinePayment.setVisibility(View.VISIBLE);
                    if (etMemberRechargeOnlinePayCode !=null){
                        etMemberRechargeOnlinePayCode.setFocusable(true);
                        etMemberRechargeOnlinePayCode.setFocusableInTouchMode(true);
                        etMemberRechargeOnlinePayCode.requestFocus();
                    }
                }
            }
        }else CustomToast.showShortToastSafe(context,R.string.ksc_m_score_recharge_pay_way_empty);
    }
}
