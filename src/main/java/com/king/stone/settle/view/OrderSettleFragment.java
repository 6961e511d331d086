/*
 * Drives the checkout screen for one order. The host hands in the order, its items and the member
 * through setOrderInitData, and the item-details layout reports back through callbacks once the
 * items are processed. The user picks a pay method, can apply the member balance, and enters cash
 * received or a scanned pay code on the on-screen keypad. On finish, the chosen method and amounts
 * are collected into a string map. WX and Ali code payments, when the network is reachable, first
 * fetch merchant credentials and then send a signed pay request; the other paths go straight to
 * settling. Settling marks the order and its items as settled in the local database, writes a log
 * entry, and syncs with the server when reachable before notifying the host. The order, items,
 * member, last settle map, merchant credentials and payment flags are shared across these
 * asynchronous steps.
 */
package com.king.stone.settle.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.OperateType;
import com.dh.library.entity.order.OrderStatus;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.google.gson.JsonArray;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.OrderSettleCashPayDetailsLayout;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Most amounts are read back from the views rather than kept in fields: the receivable and
 * shortfall TextView texts are parsed as doubles wherever a number is needed, so those texts must
 * always hold plain decimal strings.
 */
public class OrderSettleFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout orderSettleRootLayout;//主容器
    private LinearLayout llSettleOrderAnim;
    private SettleOrderItemDetailsLayout settleOrderDetails;//订单展示item
    private MemberSettleLoginInfoLayout settleMemberLoginInfoLayout;//已登陆会员信息展示
    private TextView tvSettleMemberLogin;//未登录显示
    private TextView tvSettlePayment;//应收
    private CheckBox cbSettleBalancePayType;//是否使用余额
    private LinearLayout llSettleNeed;//不足应缴信息
    private TextView tvSettleNeedFee;//不足金额
    private LinearLayout llSettlePromotions;//优惠信息父布局
    private TextView orderPromotion1;//优惠1
    private TextView orderPromotion2;//优惠2
    private TextView orderPromotion3;//优惠3
    private RadioGroup rgSettlePayType;//支付方式组
    private RadioButton rbSettleCash;//现金支付
    private RadioButton rbSettleWX;//微信
    private RadioButton rbSettleAli;//支付宝
    private RadioButton rbSettlePos;//银行卡支付
    private RadioButton rbSettleMonthly;//转挂账
    private EditText etSettleWXAliDetailsCodeInput;//微信支付宝获取Code
    private OrderSettleCashPayDetailsLayout settleCashPayDetailsLayout;//现金实付找零详情
    private HomeSimpleNumberKeyboard numKeySettleInput;//键盘
    private LinearLayout llSettleBalanceEnoughPay;//余额大于应收剩余
    private TextView tvSettleBalanceEnoughPayResidue;//余额大于应收剩余钱额
    private TextView tvSettleFinish;//完成 跳转支付结果入账
    /**
     * Set only through setOrderInitData; getParamsMap, setSettleInfo,
     * showSettleCodePayWaringPopWindow and the settle methods read its fields directly, so it must
     * be set before the finish button is used.
     */
    private ReOrder reOrder;//订单信息
    /**
     * Replaced by reference in setOrderInitData, so the fragment and whoever passed the list share
     * the same ReDetail objects, and the settle loop mutates them in place.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();//订单子项信息
    private WXMember currentMember;//当前会员
    /**
     * Every call into the host is guarded by a null check, so without a listener the screen still
     * updates its own views but back, login, recharge and cash-box actions do nothing.
     */
    private OnSettleOperateListener onSettleOperateListener;
    private ImageView settleAnimationIv;
    private AnimationDrawable anim;

    public void setOnSettleOperateListener(OnSettleOperateListener onSettleOperateListener) {
        this.onSettleOperateListener = onSettleOperateListener;
    }

    public static final String ORDER_SN = "OrderSn";
    private String orderSn = "";
    /**
     * Holds the map built by the last finish click; codePay's onFinish and the warning popup both
     * settle with this field, so it must still describe the click that started the code payment.
     */
    private HashMap<String, String> data = new HashMap<>();
    /**
     * Each entry is a String array whose index 1 is the text shown; the list is replaced wholesale
     * by whatever the details layout reports.
     */
    private ArrayList<String[]> promotions = new ArrayList<>();//优惠信息
    private SettleCodePayWaringPopWindow codePayWaringPopWindow;//警告提示框
    /**
     * Created lazily in authCodePay and rdOrderSettleWithNetwork; codePay relies on authCodePay
     * having created it first.
     */
    private SettlePImpl settleP;

    public static OrderSettleFragment newInstance() {
        return new OrderSettleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewInit runs before the view is returned, so every view field is bound by the time
        // onViewCreated or any callback can run.
        View v = inflater.inflate(R.layout.ksb_settle_score_fragment_order_settle, container, false);
        viewInit(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed so it does not outlive the fragment, and nulled so the next
        // showSettleCodePayWaringPopWindow builds a fresh one.
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        super.onDestroy();
    }

    /*结算界面返回键处理*/
    public void restoreOrderData() {//暂时无要重置的参数
    }

    /*界面初始化*/
    private void viewInit(final View v) {
        orderSettleRootLayout = v.findViewById(R.id.orderSettleRootLayout);
        llSettleOrderAnim = v.findViewById(R.id.llSettleOrderAnim);
        settleAnimationIv = v.findViewById(R.id.settle_animation_iv);
        // The loading animation starts here and keeps looping until the details layout calls
        // onOrderSettleAnimationStop, which hides its container.
        animationInit();
        if (anim != null) {
            anim.start();
        }

        settleOrderDetails = v.findViewById(R.id.settleOrderDetails);//订单展示子项
        settleOrderDetails.setSettleInfoClickListener(new SettleOrderItemDetailsLayout.OnSettleOrderInfoClickListener() {
            @Override
            public void onSettleBackClick() {//返回
                if (onSettleOperateListener != null) {
                    // restoreOrderData has an empty body, but it is called before every navigation
                    // away, so any reset added there runs on back, login, recharge and error
                    // exits.
                    restoreOrderData();
                    onSettleOperateListener.onBackToCashier();
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo) {//优惠信息变更
                // Stored so that later redraws use the newest list; setDiscountInfo also forwards
                // it to the host.
                promotions = promotionInfo;
                setDiscountInfo(promotions);
            }

            @Override
            public void onOrderInfoHandleError(String errorStr) {//结算数据处理错误
                // A null error string is ignored entirely; a non-null one shows a toast and sends
                // the user back to the cashier screen.
                if (errorStr != null) {
                    CustomToast.showShortToastSafe(getContext(), "结算数据处理错误 " + errorStr + " 请重试");
                    if (onSettleOperateListener != null) {
                        restoreOrderData();
                        onSettleOperateListener.onBackToCashier();
                    }
                }
            }

            @Override
            public void onOrderInfoHandleFinished(ReOrder reOrder, final ArrayList<ReDetail> reDetails) {//展示信息处理完成
                // Keeps the member already held, so only the order and items change here; the
                // receivable text and the host's payment display are refreshed only when a
                // listener is set and factAmount is non-null.
                setOrderInitData(reOrder, reDetails, currentMember);
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderItemHandleFinished(reDetails);
                    if (reOrder != null && reOrder.factAmount != null) {
                        onSettleOperateListener.onOrderPaymentChange(StringUtil.getDecimalStrValue(reOrder.factAmount));
                        tvSettlePayment.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
                    }
                }

                if (settleOrderDetails != null) {
                    // The item list is redrawn after the new data has been stored, so the layout
                    // shows the processed items.
                    settleOrderDetails.refreshItems(reDetails);
                }
            }

            @Override
            public void onOrderSettleAnimationStop() {
                // Checking visibility first makes repeated stop events no-ops once the overlay is
                // gone.
                if (llSettleOrderAnim.getVisibility() == View.VISIBLE) {
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }

                    llSettleOrderAnim.setVisibility(View.GONE);
                }
            }
        });
        // Passes whatever order, items and member setOrderInitData stored before the view was
        // created, plus an empty promotion list.
        settleOrderDetails.setOrderInfo(reOrder, reDetails, currentMember, new ArrayList<Cuxiao>());

        settleMemberLoginInfoLayout = v.findViewById(R.id.settleMemberLoginInfoLayout);//已登陆会员信息展示
        settleMemberLoginInfoLayout.setOnSettleMemberRechargeClick(new MemberSettleLoginInfoLayout.OnSettleMemberRechargeClick() {//会员充值
            @Override
            public void onSettleMemberRechargeClick() {
                if (onSettleOperateListener != null) {
                    restoreOrderData();
                    onSettleOperateListener.onOrderSettleRechargeClick();
                }
            }
        });
        tvSettleMemberLogin = v.findViewById(R.id.tvSettleMemberLogin);//未登录提示
        tvSettlePayment = v.findViewById(R.id.tvSettlePayment);//应收
        // Only filled here if the order was set before view creation; otherwise
        // onOrderInfoHandleFinished fills it later.
        if (reOrder != null) {
            tvSettlePayment.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
        }
        cbSettleBalancePayType = v.findViewById(R.id.cbSettleBalancePayType);//是否使用余额
        llSettleNeed = v.findViewById(R.id.llSettleNeed);//不足应缴信息父布局
        tvSettleNeedFee = v.findViewById(R.id.tvSettleNeedFee);//不足金额

        llSettlePromotions = v.findViewById(R.id.llSettlePromotions);//优惠信息父布局
        orderPromotion1 = v.findViewById(R.id.orderPromotion1);//优惠1
        orderPromotion2 = v.findViewById(R.id.orderPromotion2);//优惠2
        orderPromotion3 = v.findViewById(R.id.orderPromotion3);//优惠3
        // Draws the promotion area from the current list, which stays empty unless promotions were
        // set before this point.
        setDiscountInfo(promotions);

        rgSettlePayType = v.findViewById(R.id.rgSettlePayType);//支付组
        rbSettleCash = v.findViewById(R.id.rbSettleCash);//现金支付
        rbSettleWX = v.findViewById(R.id.rbSettleWX);//微信
        rbSettleAli = v.findViewById(R.id.rbSettleAli);//支付宝
        rbSettlePos = v.findViewById(R.id.rbSettlePos);//银行卡支付
        rbSettleMonthly = v.findViewById(R.id.rbSettleMonthly);//转挂账

        etSettleWXAliDetailsCodeInput = v.findViewById(R.id.etSettleWXAliDetailsCodeInput);//微信&&支付宝码输入框
        etSettleWXAliDetailsCodeInput.setText("");
        // The code field is cleared and, through the helper's false flag, opening the input method
        // on focus is turned off; digits arrive through numKeySettleInput instead.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleWXAliDetailsCodeInput, false);

        settleCashPayDetailsLayout = v.findViewById(R.id.settleCashPayDetailsLayout);//现金支付
        settleCashPayDetailsLayout.setOnOrderChangePaymentListener(new OrderSettleCashPayDetailsLayout.OnOrderChangePaymentListener() {//找零发生改变
            @Override
            public void onChangePaymentChange(String realPayment, String changePayment) {
                if (onSettleOperateListener != null) {
                    // Double.valueOf throws NumberFormatException on non-numeric text; a zero
                    // change resets the host display through updatePaymentAndChangeFee instead of
                    // forwarding the zero values.
                    if (Double.valueOf(changePayment) == 0) {
                        updatePaymentAndChangeFee();
                    } else {
                        onSettleOperateListener.onOrderChangePaymentChange(realPayment, changePayment);
                    }
                }
            }
        });

        numKeySettleInput = v.findViewById(R.id.numKeySettleInput);//键盘
        numKeySettleInput.setSpecialKeyText("弹出钱箱", R.drawable.kss_set_score_selector_yellow_ra5_bt_bg, R.color.color_ffffff);
        numKeySettleInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String value) {
                // Digits go to whichever method is checked: cash updates the amount received
                // against getPayment(), while WX and Ali append to the shared code field (capped
                // at 18 characters) and copy it into wxCode or aliCode, so switching between the
                // two restores each code. POS and monthly ignore digits.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleRealPayment(getPayment(), value);
                } else if (rbSettleWX.isChecked()) {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etSettleWXAliDetailsCodeInput, value, 18);
                    wxCode = etSettleWXAliDetailsCodeInput.getText().toString();
                } else if (rbSettleAli.isChecked()) {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etSettleWXAliDetailsCodeInput, value, 18);
                    aliCode = etSettleWXAliDetailsCodeInput.getText().toString();
                }
            }

            @Override
            public void onDeleteKeyClick() {
                // For every non-cash method the delete and clear keys edit the code field directly
                // and do not update wxCode or aliCode, so the saved code keeps the removed digits
                // until the next digit key.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentDelete(getPayment());
                } else {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etSettleWXAliDetailsCodeInput);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentClear();
                } else {
                    HomeSimpleNumberKeyboard.setEditTextClear(etSettleWXAliDetailsCodeInput);
                }
            }

            @Override
            public void onPointKeyClick() {
                // The decimal point only applies to cash amounts; pay codes are digits only.
                if (rbSettleCash.isChecked()) {
                    settleCashPayDetailsLayout.setTvOrderSettleChangePaymentPoint();
                }
            }

            @Override
            public void onSpecialKeyClick() {
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOpenCashBoxClick();
                }
            }
        });

        tvSettleFinish = v.findViewById(R.id.tvSettleFinish);//完成回流
        llSettleBalanceEnoughPay = v.findViewById(R.id.llSettleBalanceEnoughPay);
        tvSettleBalanceEnoughPayResidue = v.findViewById(R.id.tvSettleBalanceEnoughPayResidue);

        // Chooses between the login prompt and the member panel from currentMember as it stands at
        // view creation.
        setCustomerInfo();//登录信息切换

        tvSettleMemberLogin.setOnClickListener(this);//未登录去登录
        cbSettleBalancePayType.setOnClickListener(this);//是否使用余额
        rbSettleCash.setOnClickListener(this);
        rbSettleWX.setOnClickListener(this);
        rbSettleAli.setOnClickListener(this);
        rbSettlePos.setOnClickListener(this);
        rbSettleMonthly.setOnClickListener(this);
        tvSettleFinish.setOnClickListener(this);
    }

    /**
     * Builds a looping frame animation from drawables named dh1 to dh10, looked up by name at
     * runtime; at 400 ms per frame one cycle lasts 4 seconds. getIdentifier returns 0 for a
     * missing name, and getDrawable then throws Resources.NotFoundException.
     */
    private void animationInit() {
        anim = new AnimationDrawable();
        // dh1为帧动画图片的名字
        for (int i = 1; i <= 10; i++) {
            int img = getResources().getIdentifier("dh" + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(img);
            // 每一张图片的时长
            anim.addFrame(drawable, 400);
        }

        anim.setOneShot(false);
        settleAnimationIv.setImageDrawable(anim);
    }

    /*按键事件*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSettleMemberLogin) {//去登录会员
            if (onSettleOperateListener != null) {
                restoreOrderData();
                onSettleOperateListener.onOrderSettleMemberLoginClick();
            }
        } else if (v.getId() == R.id.cbSettleBalancePayType) {//余额使用
            if (currentMember != null) {
                // With a member logged in, toggling the balance box recalculates what is due.
                // Example: receivable 50.0 and balance 80.0 means balance is enough, so the pay
                // buttons are disabled, residue 30.0 is shown and the host gets 0.0; with balance
                // 30.0 the shortfall panel shows 20.0 and the host gets "20.0".
                double payment = Double.parseDouble(tvSettlePayment.getText().toString());
                double balance = currentMember.balance.doubleValue();
                if (cbSettleBalancePayType.isChecked()) {//余额使用
                    boolean balanceEnoughPay = false;
                    if (balance >= payment) {//余额足够用
                        balanceEnoughPay = true;
                    }

                    setPayTypeEnable(!balanceEnoughPay);//余额足够时支付方式全部置灰
                    llSettleNeed.setVisibility(balanceEnoughPay ? View.GONE : View.VISIBLE);
                    if (balanceEnoughPay) {
                        setPayTypeDetails(false, false, true);//显示余额足够后的剩余布局
                        tvSettleBalanceEnoughPayResidue.setText(StringUtil.doubleFormat(balance - payment, 1));
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderChangePaymentChange("0.0", "0.0");
                            onSettleOperateListener.onOrderPaymentChange("0.0");
                        }
                    } else {
                        double needPayment = payment - balance;
                        String paymentStr = StringUtil.doubleFormat(needPayment, 1);
                        tvSettleNeedFee.setText(paymentStr);
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderPaymentChange(paymentStr);
                        }
                    }

                    // Cash re-bases its change on the shortfall text, so the amount received is
                    // compared against what the balance leaves unpaid.
                    if (rbSettleCash.isChecked()) {//现金支付详情
                        settleCashPayDetailsLayout.setChangePayment(Double.parseDouble(tvSettleNeedFee.getText().toString()));
                    }
                } else {//余额不使用
                    setPayTypeEnable(true);
                    llSettleNeed.setVisibility(View.GONE);
                    llSettleBalanceEnoughPay.setVisibility(View.INVISIBLE);
                    if (rbSettleCash.isChecked()) {//现金支付
                        setPayTypeDetails(true, false, false);
                        settleCashPayDetailsLayout.setChangePayment(Double.valueOf(tvSettlePayment.getText().toString()));
                    } else if (rbSettleWX.isChecked() || rbSettleAli.isChecked()) {//微信支付宝
                        setPayTypeDetails(false, true, false);
                    }

                    updatePaymentAndChangeFee();
                }
            }
        } else if (v.getId() == R.id.rbSettleCash) {//现金支付
            // Each radio click checks exactly one button through setPayTypeCheck, then shows the
            // detail panel that method needs; POS and monthly show none.
            setPayTypeCheck(true, false, false, false, false);
            setPayTypeDetails(true, false, false);
        } else if (v.getId() == R.id.rbSettleWX) {//微信扫码支付
            setPayTypeCheck(false, true, false, false, false);
            setCodePayVisible();
        } else if (v.getId() == R.id.rbSettleAli) {//支付宝扫码支付
            setPayTypeCheck(false, false, true, false, false);
            setCodePayVisible();
        } else if (v.getId() == R.id.rbSettlePos) {//Pos支付不显示特殊布局
            setPayTypeCheck(false, false, false, true, false);
            setPayTypeDetails(false, false, false);
        } else if (v.getId() == R.id.rbSettleMonthly) {//月结挂账不显示特殊布局
            setPayTypeCheck(false, false, false, false, true);
            setPayTypeDetails(false, false, false);
        } else if (v.getId() == R.id.tvSettleFinish) {//完成
            // Rebuilds the settle map from the current screen. An empty map means a validation
            // step already showed a toast. A non-empty map always has a PaymentCode key, and an
            // empty value means no method was chosen.
            data = getOrderSettleInfo();//返回相关数据
            if (!data.isEmpty()) {
                String PaymentCode = data.get("PaymentCode");
                String AuthCode = data.get("AuthCode");
                if (PaymentCode != null && !PaymentCode.isEmpty()) {
                    // Code payment runs only when a ping succeeds and the code contains
                    // wxpay_micro or alipay_micro, including the balancepay- variants. Offline
                    // code payments and every other method settle directly.
                    if ((NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))
                            && (PaymentCode.contains("wxpay_micro") || PaymentCode.contains("alipay_micro"))) {
                        authCodePay(PaymentCode, AuthCode);
                    } else {
                        codePayFinished(data);
                    }
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_code_get_error);
                }
            }
        }
    }

    /*二维码支付*/
    private void codePay(final String paymentCode, final String authCode) {
        // Appends a slash only when the shop's pay URL lacks one, then the fixed path; a base of
        // "host/x" becomes "host/x/api/pay/pos".
        String shopId = SPUtil.getSPData("ShopId");
        String payUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        boolean isStringEnd = payUrl.trim().endsWith("/");
        payUrl += isStringEnd ? "" : "/";
        payUrl += "api/pay/pos";
        Map<String, String> map = getParamsMap(paymentCode, authCode);
        // A null map means getParamsMap has already shown the reason, so no request is sent.
        if (map == null) {
            return;
        }

        settleP.authCodePay(getContext(), payUrl, map, new SimpleApiCallback<BaseModel<PayData>>() {
            @Override
            public void onSuccess(BaseModel<PayData> baseModel) {
                CustomToast.showShortToastSafe(getContext(), "支付成功");
                isCodePaySucceed = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure code -50 sets isUserCodePaying without a toast, which makes onFinish
                // open the warning popup; any other code clears it and toasts the server message,
                // or a default text when the message is blank.
                if (code == -50) {
                    isUserCodePaying = true;
                } else {
                    isUserCodePaying = false;
                    msg = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                            getString(R.string.ksb_settle_score_order_payment_get_pay_error) : msg;
                    CustomToast.showShortToastSafe(getContext(), msg);
                }

                isCodePaySucceed = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(false);
                }

                if (isCodePaySucceed) {
                    codePayFinished(data);
                } else if (isUserCodePaying) {
                    showSettleCodePayWaringPopWindow(paymentCode);
                }
            }
        });
    }

    /*获取二维码支付参数集*/
    private Map<String, String> getParamsMap(String paymentCode, String authCode) {
        // A LinkedHashMap keeps insertion order, so the map handed to getPaySign iterates fields
        // in the order they are put below.
        Map<String, String> map = new LinkedHashMap<>();
        // mchntCd stays empty until authCodePay's config request succeeds, so this check stops a
        // request sent without merchant data.
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error);
            return null;
        }

        map.put("mchnt_cd", mchntCd);
        String payType = getPayType(paymentCode);
        // getPayType returns an empty string for codes that are neither WX nor Ali, which aborts
        // here.
        if (EmptyUtils.isEmpty(payType.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_type_error);
            return null;
        }

        map.put("type", payType);
        // The order's shopOrderId serves as the trade number; the name is the stored shop name
        // followed by the table name.
        map.put("out_trade_no", reOrder.shopOrderId);
        map.put("notify_url", "http://pay.example/mobserver/checkOut.do");
        map.put("return_url", "http://pay.example/mobserver/checkOut.do");
        map.put("name", SPUtil.getSPData("ShopName") + reOrder.tableName);
        // Balance-assisted codes charge only the shortfall stored in data; plain codes charge the
        // full factAmount. Example: factAmount 50 and balance 30 under balancepay-wxpay_micro
        // sends 20.0.
        String payment = paymentCode.startsWith("balancepay-") ? data.get("RealPayment") : StringUtil.getDecimalStrValue(reOrder.factAmount);
        map.put("money", payment);
        map.put("sitename", SPUtil.getSPData("ShopName"));
        map.put("auth_code", authCode);
        map.put("sub_openid", "");
        map.put("sub_appid", "");
        // The signature is computed before sign and sign_type are added, so those two entries are
        // not in the map being signed; an empty signature aborts the payment.
        String sign = settleP.getPaySign(secretKey, map);
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_sign_error);
            return null;
        }

        map.put("sign", sign);
        map.put("sign_type", "MD5");
        return map;
    }

    /**
     * Merchant number and key filled by authCodePay's config request and reused by getParamsMap
     * and the warning popup.
     */
    private String mchntCd = "";
    private String secretKey = "";
    /**
     * isSKParamValid gates codePay from authCodePay's onFinish; the two payment flags are written
     * in codePay's result callbacks and read in its onFinish.
     */
    private boolean isSKParamValid = false;
    private boolean isCodePaySucceed = false;
    private boolean isUserCodePaying = false;

    /*获取密钥调取支付*/
    private void authCodePay(final String paymentCode, final String authCode) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String sid = SPUtil.getSPData("SID");
        settleP.getSecretKey(getContext(), sid, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onSuccess(BaseModel<ACodeConfig> baseModel) {
                ACodeConfig codeConfig = baseModel.data;
                // EmptyUtils treats a null object as empty, so a response without data shows the
                // config error and sets no credentials.
                if (!EmptyUtils.isEmpty(codeConfig)) {
                    mchntCd = codeConfig.shopNumber;
                    secretKey = codeConfig.secretKey;
                    isSKParamValid = true;
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                msg = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                        getString(R.string.ksb_settle_score_order_payment_get_pay_config_error) : msg;
                CustomToast.showShortToastSafe(getContext(), msg);
                isSKParamValid = false;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (isSKParamValid) {
                    codePay(paymentCode, authCode);
                }
            }
        });
    }

    /*获取支付类型*/
    private String getPayType(String paymentCode) {
        if (paymentCode.contains("wxpay_micro")) {
            return "wxpay";
        } else if (paymentCode.contains("alipay_micro")) {
            return "alipay";
        } else {
            return "";
        }
    }

    /*二维码结算完成*/
    private void codePayFinished(HashMap<String, String> data) {
        setOrderSettleInfo(data);
        tvSettleFinish.setEnabled(false);
    }

    /*订单结算完成*/
    public void setOrderSettleInfo(HashMap<String, String> data) {
        // Returns silently when no order is set. Otherwise it confirms the order exists in the
        // database, marks each item and then the order as settled, logs the action, and syncs or
        // notifies the host.
        if (reOrder == null || reDetails == null) {
            return;
        }
        String sid = SPUtil.getSPData("SID");

        if (checkOrderInfo()) {//当数据库中订单信息完整后，进行订单结算
            for (int i = 0; i < reDetails.size(); i++) {
                ReDetail reDetail = reDetails.get(i);
                reDetail.isModify = false;
                reDetail.status = OrderStatus.ORDER_STEELE.getValue();
                // Stops at the first failed item update, so items updated before it stay settled
                // while the order row is not touched.
                if (!ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail)) {
                    showToastShort(getContext(), "当前订单子项结算数据更新失败！");
                    return;
                }
            }

            reOrder.isModify = false;
            reOrder.isPayoff = true;
            reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
            reOrder.updateTime = TimeUtils.getCurTimeString();
            reOrder.checkTime = TimeUtils.getCurTimeString();
            // Stores a readable pay description built from the settle map, such as the cash
            // received and change.
            reOrder.payWay = getPayWay(data);
            reOrder.memo = "";
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);

            // 日志记录处理
            String loginName = SPUtil.getSPData("NAME");
            // The log entry records the order's amount field, not factAmount, with an empty
            // ReDetail.
            LibraryDBOperateUtil.insertNewReLog(getContext(), sid, reOrder, loginName, OperateType.ORDER_SETTLE.getValue()
                    , "结账", new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");

            Logger.i("订单数据更新完成！");
            // Reachability is tested by pinging two public hosts; when either answers the server
            // is told about the settlement with type "1", otherwise the host is notified at once
            // and the sync flags are left unchanged.
            if (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com")) {//网络可用,进行结算
                rdOrderSettleWithNetwork("1", sid);
            } else {
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }
        }
    }

    /*结算接口*/
    private void rdOrderSettleWithNetwork(String type, final String sid) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String loginTime = SPUtil.getSPData("LoginTime");
        settleP.rdOrderSettle(getContext(), loginTime, sid, type, reOrder.shopOrderId, new ApiCallback<BaseModel<JsonArray>>() {
            @Override
            public void onSuccess(BaseModel<JsonArray> baseModel) {
                JsonArray data = baseModel.data;
                Logger.d("订单结账OK", data);
                reOrder.isSync = true;//同步完成
                ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);

                if (reDetails != null) {
                    for (ReDetail reDetail : reDetails) {
                        reDetail.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync));//数据库更新
                    }
                }

                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d("订单结账错误", code + "====> " + msg);
                CustomToast.showShortToastSafe(getContext(), msg);
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*在进行订单结算前，对当前订单信息的数据完整性进行数据库确认*/
    private boolean checkOrderInfo() {
        String sid = SPUtil.getSPData("SID");
        if (!ReOrderDBQueryUtil.checkReOrderExist(getContext(), sid, reOrder.shopOrderId)) {//没有当前订单
            if (!ReOrderPImpl.recreateReOrder(getContext(), reOrder, reDetails, sid, true)) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error);
                return false;
            }
        }

        return true;
    }

    /*获取支付方式描述*/
    private String getPayWay(HashMap<String, String> data) {
        String payWay = "";
        String paymentCode = data.get("PaymentCode");
        paymentCode = EmptyUtils.isEmpty(paymentCode) ? "" : paymentCode;
        String realPayment = data.get("RealPayment");
        realPayment = EmptyUtils.isEmpty(realPayment) ? "0" : realPayment;
        switch (paymentCode) {
            case "pospay":
                payWay = "银行卡:" + realPayment;
                break;
            case "cashpay":
                String changePayment = data.get("ChangePayment");
                changePayment = EmptyUtils.isEmpty(changePayment) ? "0" : changePayment;
                payWay = "现金:" + realPayment + ";找零:" + changePayment;
                break;
            case "alipay_micro":
                String aliAuthCode = data.get("AuthCode");
                aliAuthCode = EmptyUtils.isEmpty(aliAuthCode) ? "" : aliAuthCode;
                payWay = "支付宝:" + realPayment;
                break;
            case "wxpay_micro":
                String wxAuthCode = data.get("AuthCode");
                wxAuthCode = EmptyUtils.isEmpty(wxAuthCode) ? "" : wxAuthCode;
                payWay = "微信:" + realPayment;
                break;
        }

        return payWay;
    }

    /*支付出现异常时警告提示小窗口弹出*/
    public void showSettleCodePayWaringPopWindow(String paymentCode) {
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }

        codePayWaringPopWindow = new SettleCodePayWaringPopWindow(getContext());
        int codePayType = paymentCode.contains("alipay_micro") ? 1 : 0;//1支付宝 0微信
        codePayWaringPopWindow.setTvSettleWaringCodePayType(codePayType, true, reOrder.shopOrderId, mchntCd, secretKey);
        codePayWaringPopWindow.setOnSettleCodePayWaringListener(new SettleCodePayWaringPopWindow.OnSettleCodePayWaringListener() {
            @Override
            public void onWaringFinished() {//告警结算完成
                codePayFinished(data);
            }

            @Override
            public void onWaringDismiss() {//告警取消

            }
        });
    }

    /*获取结算参数*/
    public HashMap<String, String> getOrderSettleInfo() {//提供相关结算参数
        HashMap<String, String> data = new HashMap<>();
        setSettleInfo(data);
        return data;
    }

    /*获取不同结算方式下的结算信息及比对*/
    public void setSettleInfo(HashMap<String, String> data) {
        String paymentCode = "";
        String memberBalancePay = "1";//余额使用标识
        String memberDiscount = "0.0";//0.0会员折扣 余额支付时使用会员余额为支付金额
        String realPayment;//0.0实收
        String changePayment;//0.0找零
        String changePaymentRecharge;//0找零是否用于充值
        String AuthCode = "";//授权码(拿二维码扫支付)

        if (rbSettleCash.isEnabled() && rbSettleCash.isChecked()) {
            // With the balance box checked and a member present, the code gains the balancepay-
            // prefix, memberDiscount carries the whole member balance and the use-balance flag
            // becomes "0"; without it the flag stays "1".
            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);//使用余额支付
                paymentCode = "balancepay-cashpay";
                memberBalancePay = "0";
            } else {
                paymentCode = "cashpay";
                memberBalancePay = "1";
            }

            realPayment = settleCashPayDetailsLayout.getRealPayment();
            // An empty amount received from the cash layout is rejected before any parsing.
            if (realPayment.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_is_empty);
                return;
            }

            changePayment = settleCashPayDetailsLayout.getChangePayment();
            changePaymentRecharge = settleCashPayDetailsLayout.isChangePaymentRecharge() ? "1" : "0";
            double real = Double.parseDouble(realPayment);
            double payment;
            // The amount due is the shortfall when balance is applied; example: shortfall 20.0
            // with 15.0 received fails the next check.
            if (cbSettleBalancePayType.isChecked()) {
                payment = Double.parseDouble(tvSettleNeedFee.getText().toString());
            } else {
                payment = Double.parseDouble(tvSettlePayment.getText().toString());
            }

            if (real < payment) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_low_than_payment);
                return;
            }

            // A zero amount due with money entered is rejected, so cash cannot be taken when
            // nothing is owed.
            if (payment == 0 && real > 0) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_is_zero);
                return;
            }
        } else if (rbSettleWX.isEnabled() && rbSettleWX.isChecked()) {//微信相关
            realPayment = tvSettlePayment.getText().toString();
            changePayment = "0.0";
            changePaymentRecharge = "0";
            AuthCode = etSettleWXAliDetailsCodeInput.getText().toString();
            // A pay code is required only when the network answers; offline WX payments go through
            // with an empty AuthCode and onClick then settles without contacting the pay service.
            if ((NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))
                    && AuthCode.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_wx_code_is_empty);
                return;
            }

            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                // With balance applied, the amount charged becomes the shortfall rather than the
                // full receivable.
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                paymentCode = "balancepay-wxpay_micro";
                memberBalancePay = "0";
            } else {
                paymentCode = "wxpay_micro";
            }
        } else if (rbSettleAli.isEnabled() && rbSettleAli.isChecked()) {//支付宝相关
            realPayment = tvSettlePayment.getText().toString();
            changePayment = "0.0";
            changePaymentRecharge = "0";
            AuthCode = etSettleWXAliDetailsCodeInput.getText().toString();
            // Same rule as WX: a pay code is required only when a ping succeeds.
            if ((NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))
                    && AuthCode.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_ali_code_is_empty);
                return;
            }

            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                paymentCode = "balancepay-alipay_micro";
                memberBalancePay = "0";
            } else {
                paymentCode = "alipay_micro";
            }
        } else if (rbSettlePos.isEnabled() && rbSettlePos.isChecked()) {//pos
            realPayment = tvSettlePayment.getText().toString();
            changePayment = "0.0";
            changePaymentRecharge = "0";
            // POS records the receivable, or the shortfall when balance is applied; no code or
            // change is involved.
            if (currentMember != null && cbSettleBalancePayType.isChecked()) {
                realPayment = tvSettleNeedFee.getText().toString();
                memberDiscount = StringUtil.getDecimalStrValue(currentMember.balance);
                paymentCode = "balancepay-pospay";
                memberBalancePay = "0";
            } else {
                paymentCode = "pospay";
            }
        } else if (rbSettleMonthly.isEnabled() && rbSettleMonthly.isChecked()) {//月结（挂账）
            // Monthly records no amount received and leaves memberDiscount and the use-balance
            // flag at their defaults.
            realPayment = "0.0";
            changePayment = "0.0";
            changePaymentRecharge = "0";
            paymentCode = "monthpay";
        } else if (cbSettleBalancePayType.isEnabled() && cbSettleBalancePayType.isChecked()
                && llSettleBalanceEnoughPay.getVisibility() == View.VISIBLE) {//余额进行支付
            realPayment = "0.0";
            changePayment = "0.0";
            changePaymentRecharge = "0";
            paymentCode = "balancepay";
            memberDiscount = tvSettlePayment.getText().toString();
            memberBalancePay = "0";
        } else {//其他所有未选择 赋空值
            realPayment = "0.0";
            changePayment = "0.0";
            changePaymentRecharge = "0";
        }

        // Every key is written on any path that gets this far, so consumers can read all of them
        // without null checks except where the value itself is null.
        data.put("PaymentCode", paymentCode);//结算方式code
        data.put("RealPayment", realPayment);//实收现金
        data.put("ChangePayment", changePayment);//找零钱额
        data.put("ChangePaymentRecharge", changePaymentRecharge);//找零充值0不充值1充值
        data.put("AuthCode", AuthCode);//授权码
        data.put("MemberDiscount", memberDiscount);//会员折扣
        data.put("MemberUseBalance", memberBalancePay);//余额使用标识
        data.put("PayTime", TimeUtils.getCurTimeString());
        // Reads reOrder directly, so an order must be set before the settle info is built.
        data.put("OrderType", StringUtil.getValue(reOrder.orderType));
        data.put("PayWayId", StringUtil.getValue(""));
    }

    /*支付按钮初始化*/
    private void setPayTypeCheck(boolean Cash, boolean WX, boolean Ali, boolean POS, boolean Monthly) {
        rbSettleCash.setChecked(Cash);
        rbSettleWX.setChecked(WX);
        rbSettleAli.setChecked(Ali);
        rbSettlePos.setChecked(POS);
        rbSettleMonthly.setChecked(Monthly);
        if (!Cash) {
            updatePaymentAndChangeFee();
        }
    }

    /**
     * Sends zero received and zero change, then the amount still due: the shortfall when its panel
     * is visible, otherwise the full receivable.
     */
    private void updatePaymentAndChangeFee() {
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderChangePaymentChange("0.0", "0.0");
            String payment;
            if (llSettleNeed.getVisibility() == View.VISIBLE) {
                payment = tvSettleNeedFee.getText().toString();
            } else {
                payment = tvSettlePayment.getText().toString();
            }

            onSettleOperateListener.onOrderPaymentChange(payment);
        }
    }

    //微信支付宝支付编辑获取状态设置
    private String wxCode = "";
    private String aliCode = "";

    /**
     * Shows the code panel only when it is hidden, then loads the saved code and hint of whichever
     * method is now checked.
     */
    private void setCodePayVisible() {
        if (etSettleWXAliDetailsCodeInput.getVisibility() != View.VISIBLE) {
            setPayTypeDetails(false, true, false);
        }
        if (rbSettleWX.isChecked()) {
            etSettleWXAliDetailsCodeInput.setText(wxCode);
            etSettleWXAliDetailsCodeInput.setHint(getResources().getString(R.string.ksb_settle_score_wx_hint));
        } else {
            etSettleWXAliDetailsCodeInput.setText(aliCode);
            etSettleWXAliDetailsCodeInput.setHint(getResources().getString(R.string.ksb_settle_score_ali_hint));
        }
    }

    /*布局显影*/
    private void setPayTypeDetails(boolean cashPayDetails, boolean WXAliCodePay, boolean PayAtLocalBalanceEnough) {
        settleCashPayDetailsLayout.setRealPaymentInput(cashPayDetails);
        etSettleWXAliDetailsCodeInput.setVisibility(WXAliCodePay ? View.VISIBLE : View.GONE);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleWXAliDetailsCodeInput, WXAliCodePay);
        llSettleBalanceEnoughPay.setVisibility(PayAtLocalBalanceEnough ? View.VISIBLE : View.INVISIBLE);
    }

    /*支付按钮可用性设置*/
    public void setPayTypeEnable(boolean enable) {
        rgSettlePayType.setEnabled(enable);
        rbSettleCash.setEnabled(enable);
        rbSettleWX.setEnabled(enable);
        rbSettleAli.setEnabled(enable);
        rbSettlePos.setEnabled(enable);
        rbSettleMonthly.setEnabled(enable);
    }

    /*获取应收款*/
    public double getPayment() {
        double payment = Double.valueOf(tvSettlePayment.getText().toString());
        if (cbSettleBalancePayType.isChecked()) {
            payment = Double.valueOf(tvSettleNeedFee.getText().toString());
        }

        return payment;
    }

    /*用户登录状态设置*/
    private void setCustomerInfo() {
        if (currentMember == null) {
            setCustomerLogin(true, false);
        } else {
            settleMemberLoginInfoLayout.setMemberInfo(currentMember);
            setCustomerLogin(false, true);
        }
    }

    /*用户登录信息切换*/
    private void setCustomerLogin(boolean LoginStatus, boolean loginSuccessOrNutShowLoginInfo) {
        tvSettleMemberLogin.setVisibility(LoginStatus ? View.VISIBLE : View.GONE);
        rbSettleMonthly.setVisibility(View.GONE);
        settleMemberLoginInfoLayout.setVisibility(loginSuccessOrNutShowLoginInfo ? View.VISIBLE : View.GONE);
        cbSettleBalancePayType.setVisibility(loginSuccessOrNutShowLoginInfo ? View.VISIBLE : View.INVISIBLE);
        settleCashPayDetailsLayout.setCustomLogin(loginSuccessOrNutShowLoginInfo);
    }

    /*添加订单相关信息*/
    public void setOrderInitData(ReOrder reOrder, ArrayList<ReDetail> reDetails, WXMember currentMember) {
        this.reOrder = reOrder;
        this.reDetails = reDetails;
        this.currentMember = currentMember;
    }

    /*设置和获取优惠信息*/
    private void setDiscountInfo(ArrayList<String[]> promotions) {
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderPromotionInfoChange(promotions);
        }

        if (promotions.isEmpty()) {
            llSettlePromotions.setVisibility(View.GONE);
        } else {
            llSettlePromotions.setVisibility(View.VISIBLE);
            ArrayList<String> content = new ArrayList<>();
            int skipNum = -1;
            int count = promotions.size();
            // Only the first six entries are considered, because six short ones pair into the
            // three lines available.
            if (promotions.size() > 6) {
                count = 6;
            }

            for (int i = 0; i < count; i++) {
                if (i == skipNum) {
                    continue;
                }
                String promotion = promotions.get(i)[1];
                StringBuilder sb = new StringBuilder();
                if (promotion.length() >= 16) {
                    sb.append(promotion.startsWith("【") ? "" : " ");
                    sb.append(promotion);
                    content.add(sb.toString());
                } else {
                    int skip = i + 1;
                    if (skip < count) {
                        String nextPromotion = promotions.get(skip)[1];
                        // If the next entry is long, the short one and the long one still take two
                        // separate lines; two short entries share one line joined by "\b".
                        // Example: four short texts A, B, C, D give "A\bB" and "C\bD".
                        if (nextPromotion.length() >= 16) {
                            sb.append(promotion);
                            content.add(sb.toString());
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(nextPromotion.startsWith("【") ? "" : " ").append(nextPromotion);
                            content.add(sb2.toString());
                        } else {
                            sb.append(promotion).append("\b").append(nextPromotion);
                            content.add(sb.toString());
                        }
                        skipNum = skip;
                    } else {
                        // A short entry with nothing after it stands alone with the same space
                        // prefix rule, e.g. lengths 5, 20, 8 give "A", " B", " C".
                        sb.append(promotion.startsWith("【") ? "" : " ").append(promotion);
                        content.add(sb.toString());
                    }
                }

            }

            // Only the first three lines are shown; a slot with no new line keeps whatever text it
            // had before.
            if (content.size() >= 1 && content.get(0) != null) {
                orderPromotion1.setText(content.get(0));
            }
            if (content.size() >= 2 && content.get(1) != null) {
                orderPromotion2.setText(content.get(1));
            }
            if (content.size() >= 3 && content.get(2) != null) {
                orderPromotion3.setText(content.get(2));
            }
        }
    }

    /**
     * Callbacks the host implements to react to navigation, payment amounts and the settle result;
     * each call site in the fragment checks for null first.
     */
    public interface OnSettleOperateListener {
        void onBackToCashier();//返回cashier

        void onCodeWaring(Bundle bundle);

        void onOpenCashBoxClick();//调起钱箱

        /**
         * Receives true when a code pay request starts and false when it finishes, whatever the
         * outcome.
         */
        void onCodePaying(boolean isPaying);

        void onOrderSettleMemberLoginClick();//转至会员登录

        void onOrderSettleRechargeClick();//转至会员充值

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfo);

        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        /**
         * Receives the amount received and the change as decimal strings; "0.0" for both resets
         * the display.
         */
        void onOrderChangePaymentChange(String payment, String changePayment);

        /**
         * Receives the amount still due as a decimal string, which is "0.0" when the balance
         * covers the whole order.
         */
        void onOrderPaymentChange(String payment);

        /**
         * Called after the local settlement, whether the server sync succeeded, failed, or was
         * skipped because no ping succeeded.
         */
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails);//订单结算完成点击并触发跳转回流
    }
}
