/*
 * Hosts the settlement pay-way editor: a default panel that shows the outstanding fee with Keep
 * Cashier and Erase Change buttons, and a detail panel that shows one child panel per pay-way
 * type. Callers open it with setShowPayWay, passing a DlPayWay for a new payment or a RePay to
 * edit one. Either path stores the order, member and fee, then setSettlePayWayDetail picks the
 * panel and sets currentType. Confirm reads that panel back through rdPayWayAffirm or rePayAffirm,
 * checks the amount against the panel's fee, and hands the RePay to the listener's payWayEnter.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SettlePayWayDetailLayout extends LinearLayout implements View.OnClickListener {

	private LinearLayout llSettlePayWayDefault;
	private TextView tvSettlePayWayDefaultNeedFee;
	private TextView tvSettlePayWayDefaultKeepCashier;
	private TextView tvSettlePayWayDefaultEraseChange;

    private LinearLayout llSettlePayWayInfo;
	private TextView tvSettlePayWayTitle;
	private TextView tvSettlePayWayEnter;
	private TextView tvSettlePayWayCancel;
	private SettlePayWayCashDetail settlePayWayCash;
	private SettlePayWaySignDetail settlePayWaySign;
    private SettlePayWayCreditSaleDetail settlePayWayCreditSale;
    private SettlePayWayCardDetail settlePayWayCard;
    private SettlePayWayGiftVoucherDetail settlePayWayGiftVoucher;
    private SettlePayWayBankCardDetail settlePayWayBankCard;
    private SettlePayWayOtherDetail settlePayWayOther;
    private SettlePayWayAuthCodeDetail settlePayWayAuthCode;

	/**
	 * Receives Keep Cashier, confirm and panel-switch events. It may stay null: every dispatch is
	 * guarded, and the confirm methods still return true without dispatching.
	 */
	private OnSettlePayWayDetailEventListener settlePayOffEventListener;

	public void setSettlePayOffEventListener(OnSettlePayWayDetailEventListener settlePayOffEventListener){
        this.settlePayOffEventListener = settlePayOffEventListener;
    }

    /**
     * The last DlPayWay shown in the detail panel. Cancel leaves it set, so Keep Cashier can
     * reopen it. It is cleared only when a member-card pay way is refused for lack of a member.
     */
    private DlPayWay currentPayWay = null;
    /**
     * A copy of the RePay being edited in modify mode. rePayAffirm writes the panel values into
     * it.
     */
    private RePay currentRePay = null;
    /**
     * Chooses rePayAffirm over rdPayWayAffirm on confirm. Each setShowPayWay overload sets it: the
     * DlPayWay one sets false, the RePay one sets true.
     */
    private boolean isModify = false;
	/**
	 * Panel code "1" to "7" taken from the pay way's type. It is set to "8" when dbOpration marks
	 * a scan-code pay way. Every switch in this class dispatches on it.
	 */
	private String currentType = "1";
	private String needFee = "0";
	private WXMember wxMember = null;
	private ReOrder reOrder = null;
	/**
	 * One throttle shared by all warning toasts. A toast of one kind also holds back a different
	 * one for the next 3000 ms.
	 */
	private long lastWarnToastShowTime = 0;

    public SettlePayWayDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout must contain every id looked up below, and each with the cast view
        // type, or the casts and later calls fail.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail, this, true);

		llSettlePayWayDefault = (LinearLayout)findViewById(R.id.llSettlePayWayDefault);
		tvSettlePayWayDefaultNeedFee = (TextView)findViewById(R.id.tvSettlePayWayDefaultNeedFee);
		tvSettlePayWayDefaultKeepCashier = (TextView)findViewById(R.id.tvSettlePayWayDefaultKeepCashier);
		tvSettlePayWayDefaultEraseChange = (TextView)findViewById(R.id.tvSettlePayWayDefaultEraseChange);

		llSettlePayWayInfo = (LinearLayout)findViewById(R.id.llSettlePayWayInfo);
		tvSettlePayWayTitle = (TextView)findViewById(R.id.tvSettlePayWayTitle);
		settlePayWayCash = (SettlePayWayCashDetail)findViewById(R.id.settlePayWayCash);
		settlePayWaySign = (SettlePayWaySignDetail)findViewById(R.id.settlePayWaySign);
        settlePayWayCreditSale = (SettlePayWayCreditSaleDetail)findViewById(R.id.settlePayWayCreditSale);
        settlePayWayCard = (SettlePayWayCardDetail)findViewById(R.id.settlePayWayCard);
        settlePayWayGiftVoucher = (SettlePayWayGiftVoucherDetail)findViewById(R.id.settlePayWayGiftVoucher);
        settlePayWayOther = (SettlePayWayOtherDetail)findViewById(R.id.settlePayWayOther);
        settlePayWayAuthCode = (SettlePayWayAuthCodeDetail)findViewById(R.id.settlePayWayAuthCode);
        settlePayWayBankCard = (SettlePayWayBankCardDetail)findViewById(R.id.settlePayWayBankCard);
		tvSettlePayWayEnter = (TextView)findViewById(R.id.tvSettlePayWayEnter);
		tvSettlePayWayCancel = (TextView)findViewById(R.id.tvSettlePayWayCancel);

		tvSettlePayWayEnter.setOnClickListener(this);
		tvSettlePayWayCancel.setOnClickListener(this);
		tvSettlePayWayDefaultKeepCashier.setOnClickListener(this);
		tvSettlePayWayDefaultEraseChange.setOnClickListener(this);
		// Starts on the default panel. No listener is attached yet, so payWayDefaultPaymentInput
		// is not sent here.
		setShowPayWay(reOrder ,(DlPayWay) null, needFee, wxMember);
    }

	@Override
	public void onClick(View v) {
		// Enter confirms without the enough-check. Cancel returns to the default panel but keeps
		// currentPayWay.
		int id = v.getId();
		if (id == R.id.tvSettlePayWayEnter) {
			settlePayWayEnter();
		} else if (id == R.id.tvSettlePayWayCancel) {
			setShowPayWay(reOrder, (DlPayWay) null, needFee, wxMember);
		} else if (id == R.id.tvSettlePayWayDefaultKeepCashier) {
			// A zero outstanding fee blocks Keep Cashier. The warning appears at most once per
			// 3000 ms; for example, clicks at 0 ms and 1000 ms give one toast.
			if (StringUtil.isStringZero(needFee)) {
				if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
					CustomToast.showShortToastSafe(getContext(),
							R.string.ksb_settle_score_order_payment_need_fee_enough);
					lastWarnToastShowTime = TimeUtils.getCurTimeMills();
				}
				return;
			}
			// Reopens the last shown pay way's detail panel, then tells the listener which pay way
			// was kept.
			if (!EmptyUtils.isEmpty(currentPayWay) && currentPayWay != null) {
				setShowPayWay(reOrder, currentPayWay, needFee, wxMember);

				if (settlePayOffEventListener != null && currentPayWay != null) {
					settlePayOffEventListener.payWayKeepCashier(currentPayWay);
				}
			}
		} else if (id == R.id.tvSettlePayWayDefaultEraseChange) {
			// Erase Change, as handled here, only shows the throttled zero-fee warning.
			if (StringUtil.isStringZero(needFee)) {
				if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
					CustomToast.showShortToastSafe(getContext(),
							R.string.ksb_settle_score_order_payment_need_fee_enough);
					lastWarnToastShowTime = TimeUtils.getCurTimeMills();
				}
			}
		}
	}

	/**
	 * Confirms the visible panel. Passing false means a partial amount below the fee is accepted.
	 */
	public void settlePayWayEnter() {
		if (isModify) {
			rePayAffirm(false);
		} else {
			rdPayWayAffirm(false);
		}
	}

	/**
	 * Builds a fresh RePay from currentPayWay and the visible panel. It returns false, often after
	 * a toast, when the entry is invalid. currentPayWay and reOrder must be non-null here, because
	 * both are dereferenced at once. The local needFee shadows the field and holds the panel's own
	 * fee figure.
	 */
	private boolean rdPayWayAffirm(boolean isVerifyEnough) {
		String needFee = "";//需充值总额
		RePay rePay = new RePay();
		rePay.payName = currentPayWay.name;
		rePay.payWayId = StringUtil.getValue(currentPayWay.payWayId);
		// The shop id is read from stored preferences under the key ShopId, not from the order.
		rePay.locationId = StringUtil.getValue(SPUtil.getSPData("ShopId"));
		rePay.shopOrderId = StringUtil.getValue(reOrder.shopOrderId);

		//真实金额
		rePay.amount = BigDecimal.ZERO;
        rePay.change = BigDecimal.ZERO;
        rePay.balance = BigDecimal.ZERO;

		rePay.ptype = StringUtil.getIntegerValue(currentPayWay.type);
		rePay.dbOpration = currentPayWay.dbOpration;
		// calTag is true only when canCalAmount reads as the integer 1.
		rePay.calTag = StringUtil.getIntValue(currentPayWay.canCalAmount) == 1;
		rePay.canCalAmount = StringUtil.getIntValue(currentPayWay.canCalAmount);
		//电子券

		rePay.quanType = StringUtil.getValue(currentPayWay.quanType);
		rePay.quanYsam = StringUtil.getValue(currentPayWay.quanYsam);
		rePay.quanSsam = StringUtil.getValue(currentPayWay.quanSsam);
		rePay.quanMax = StringUtil.getValue(currentPayWay.quanMax);
		rePay.quanCanMix = StringUtil.getValue(currentPayWay.quanCanMix);

		//优先管理以下支付编码
		if (!EmptyUtils.isEmpty(currentPayWay.dbOpration) &&
				!currentPayWay.dbOpration.trim().isEmpty() &&
				(StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
						StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))){//支付宝扫码、微信扫码
			// This branch runs for a scan-code pay way, whose dbOpration contains the ALI_PAY or
			// WX_PAY code, whatever currentType is. It takes the amount and auth code from the
			// auth-code panel, and a blank code fails the confirm.
			needFee = settlePayWayAuthCode.getPayment();
			rePay.amount = StringUtil.getDecimalValue(settlePayWayAuthCode.
					getAuthCodeRealPayment());
			rePay.payCode = settlePayWayAuthCode.getAuthCode();
			if (StringUtil.getValue(rePay.payCode).trim().isEmpty()) {
				CustomToast.showShortToastSafe(getContext(),
						R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip);
				return false;
			}
		}
		else if (!EmptyUtils.isEmpty(currentType) && currentType.equals("4") &&
				!EmptyUtils.isEmpty(currentPayWay.dbOpration) &&
				!currentPayWay.dbOpration.trim().isEmpty() &&
				(StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType()) ||
						StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType()) ||
						StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) ||
						StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType()))){
			// A type "4" pay way whose dbOpration carries one of the four member codes lands here.
			// Any other type "4" reaches switch case "4", which is handled the same way. Both
			// paths read wxMember, so it must be non-null.
			needFee = settlePayWayCard.getPayment();
			rePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
			rePay.memberName = StringUtil.getValue(wxMember.memberName);
			rePay.memberBalance = wxMember.balance;
			rePay.memberIntegral = wxMember.integralBalance;
			rePay.payCode = StringUtil.getValue(settlePayWayCard.getMemberPayCode());
			if (StringUtil.getValue(rePay.payCode).trim().isEmpty()) {
				CustomToast.showShortToastSafe(getContext(),
						R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip);
				return false;
			}
		} else if (!EmptyUtils.isEmpty(currentType)) {
			// No case "8" is needed here, because a scan-code pay way is caught by the first
			// branch from the same dbOpration. A type with no case leaves amount at zero, and the
			// zero check below then rejects it.
			switch (currentType) {
				case "1":
					needFee = settlePayWayCash.getPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWayCash.getRealPayment());
					rePay.change = StringUtil.getDecimalValue(settlePayWayCash.getChangePayment());
					// Change is taken out of the tendered cash. For example, real 100 with change
					// 20 gives amount 80. If change is 0, or is not below the amount, the amount
					// stays as entered.
					if (rePay.change.compareTo(BigDecimal.ZERO) > 0
							&& rePay.amount.compareTo(rePay.change) > 0) {
						rePay.amount = rePay.amount.subtract(rePay.change);
					}
					break;
				case "2":
					// The fee is the entered amount itself, so the over-fee check below can never
					// reject a sign payment; the same holds for case "3".
					needFee = settlePayWaySign.getRealPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWaySign.getRealPayment());
					rePay.signer = settlePayWaySign.getSignName();
					rePay.memo = settlePayWaySign.getSignRemark();
					break;
				case "3":
					needFee = settlePayWayCreditSale.getRealPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWayCreditSale.
							getRealPayment());
					rePay.creditCompany = settlePayWayCreditSale.getCreditSaleCompany();
					rePay.creditMan = settlePayWayCreditSale.getCreditSaleName();
					rePay.creditOPMan = settlePayWayCreditSale.getCreditSaleShopPrincipal();
					break;
				case "4":
					needFee = settlePayWayCard.getPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
					rePay.memberName = StringUtil.getValue(wxMember.memberName);
					rePay.memberBalance = wxMember.balance;
					rePay.memberIntegral = wxMember.integralBalance;
					rePay.payCode = StringUtil.getValue(settlePayWayCard.getMemberPayCode());
					if (StringUtil.getValue(rePay.payCode).trim().isEmpty()) {
						CustomToast.showShortToastSafe(getContext(),
								R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip);
						return false;
					}
					break;
				// needFee is not set for a voucher, so only the zero-amount check applies to it.
				case "5":
					//券面额
					rePay.balance = StringUtil.getDecimalValue(settlePayWayGiftVoucher.
							getGiftVoucherBalance());
					rePay.quansam = StringUtil.getDecimalValue(settlePayWayGiftVoucher.
							getGiftVoucherAmount());
					//实际扣除金额/差额
					rePay.amount = rePay.quansam.subtract(rePay.balance);
					// The amount is face value minus balance. For example, face 50 with balance 30
					// gives 20. Face 30 with balance 50 gives -20, which is clamped to 0 and then
					// fails the zero check.
					if (rePay.amount.floatValue() <= 0) {
						rePay.amount = BigDecimal.ZERO;
					}

					rePay.quanNum = settlePayWayGiftVoucher.getGiftVoucherNumber();
					rePay.quancode = settlePayWayGiftVoucher.getGiftVoucherCode();
					// When the voucher's stored face value differs from the entered one, the paid
					// value is scaled to match. For example, quanYsam 100 and quanSsam 80 give
					// ratio 1.25 (two decimals, HALF_DOWN); an entered face of 50 then gives
					// quanSsam from 50/1.25 = 40.00 and quanYsam from 50.
					if (StringUtil.getDecimalValue(rePay.quanYsam).compareTo(BigDecimal.ZERO) > 0
							&& rePay.quansam.compareTo(StringUtil.getDecimalValue(rePay.quanYsam)) != 0
							&& StringUtil.getDecimalValue(rePay.quanSsam).compareTo(BigDecimal.ZERO) > 0) {
						BigDecimal ratio = StringUtil.getDecimalValue(rePay.quanYsam).
								divide(StringUtil.getDecimalValue(rePay.quanSsam), 2, RoundingMode.HALF_DOWN);
						rePay.quanSsam = StringUtil.getDecimalIntStrValue(rePay.quansam.
								divide(ratio, 2, RoundingMode.HALF_DOWN), 1);
						rePay.quanYsam = StringUtil.getDecimalIntStrValue(rePay.quansam, 1);
					}
					break;
				case "6":
					needFee = settlePayWayOther.getPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWayOther.getOtherRealPayment());
					rePay.memo = settlePayWayOther.getOtherRemark();
					break;
				case "7":
					needFee = settlePayWayBankCard.getPayment();
					rePay.amount = StringUtil.getDecimalValue(settlePayWayBankCard.
							getBankCardRealPayment());
					rePay.bankType = settlePayWayBankCard.getBankCardType();
					rePay.bankNum = settlePayWayBankCard.getBankCardNumber();
					break;
			}
		}
		//判断实际支付金额是否有效
		if (EmptyUtils.isEmpty(rePay.amount) || rePay.amount.toString().trim().isEmpty() ||
				(rePay.amount.doubleValue() == 0)) {
			// A null, blank or numerically zero amount rejects the confirm. The toast follows the
			// shared 3000 ms throttle, but false is returned every time.
			if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
				CustomToast.showShortToastSafe(getContext(),
						R.string.ksb_settle_score_order_real_payment_is_empty);
				lastWarnToastShowTime = TimeUtils.getCurTimeMills();
			}
			return false;
		}
		// Cash may exceed the fee, since the excess is change, and a voucher has no fee here.
		// Every other type is rejected when its amount is above the fee.
		if (!EmptyUtils.isEmpty(needFee) && !needFee.trim().isEmpty()) {
			BigDecimal needFeeDouble = StringUtil.getDecimalValue(needFee);
			BigDecimal amount = rePay.amount;
			if (!currentType.equalsIgnoreCase("1") &&
					!currentType.equalsIgnoreCase("5") &&
					(amount.compareTo(needFeeDouble) > 0)) {
				if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
					CustomToast.showShortToastSafe(getContext(),
							R.string.ksb_settle_score_order_payment_pay_big_than_need);
					lastWarnToastShowTime = TimeUtils.getCurTimeMills();
				}
				return false;
			}
			// Only getPaymentEnough passes true. An amount short of the fee then fails without a
			// toast, while an exact or larger cash amount still passes.
			if (isVerifyEnough && amount.compareTo(needFeeDouble) < 0) {
				return false;
			}
		}

		if (settlePayOffEventListener != null) {
			// ptype is replaced with currentType, so a scan-code payment is reported as 8, not as
			// the pay way's own type.
			rePay.ptype = Integer.valueOf(currentType);
			settlePayOffEventListener.payWayEnter(rePay);
		}
		return true;
	}

	/**
	 * This writes the entered values straight into currentRePay, the copy setShowPayWay made,
	 * before any validation. A failed confirm therefore changes only that copy, not the caller's.
	 * Unlike a new payment, a member card edit neither reads nor requires a pay code.
	 */
	private boolean rePayAffirm(boolean isVerifyEnough) {
		// rePayAffirm keeps the same rules as rdPayWayAffirm, with these differences: the switch
		// has its own case "8" for scan-code edits, and the fee is parsed as a double.
		String needFee = "";
		if (!EmptyUtils.isEmpty(currentType)) {
			switch (currentType) {
				case "1":
					needFee = settlePayWayCash.getPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCash.getRealPayment());
					currentRePay.change = StringUtil.getDecimalValue(settlePayWayCash.getChangePayment());
					if (currentRePay.change.compareTo(BigDecimal.ZERO) > 0
							&& currentRePay.amount.compareTo(currentRePay.change) > 0) {
						currentRePay.amount = currentRePay.amount.subtract(currentRePay.change);
					}
					break;
				case "2":
					needFee = settlePayWaySign.getRealPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWaySign.getRealPayment());
					currentRePay.signer = settlePayWaySign.getSignName();
					currentRePay.memo = settlePayWaySign.getSignRemark();
					break;
				case "3":
					needFee = settlePayWayCreditSale.getRealPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCreditSale.getRealPayment());
					currentRePay.creditCompany = settlePayWayCreditSale.getCreditSaleCompany();
					currentRePay.creditMan = settlePayWayCreditSale.getCreditSaleName();
					currentRePay.creditOPMan = settlePayWayCreditSale.getCreditSaleShopPrincipal();
					break;
				// wxMember must be non-null here. setSettlePayWayDetail refuses type "4" without a
				// member, so this panel is not filled in that case.
				case "4":
					needFee = settlePayWayCard.getPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
					currentRePay.memberName = StringUtil.getValue(wxMember.memberName);
					currentRePay.memberBalance = wxMember.balance;
					currentRePay.memberIntegral = wxMember.integralBalance;
					break;
				case "5":
					//券面额
					currentRePay.balance = StringUtil.getDecimalValue(settlePayWayGiftVoucher.
							getGiftVoucherBalance());
					currentRePay.quansam = StringUtil.getDecimalValue(settlePayWayGiftVoucher.
							getGiftVoucherAmount());
					//实际扣除金额/差额
					currentRePay.amount = currentRePay.quansam.subtract(currentRePay.balance);
					if (currentRePay.amount.floatValue() <= 0) {
						currentRePay.amount = BigDecimal.ZERO;
					}

					currentRePay.quanNum = settlePayWayGiftVoucher.getGiftVoucherNumber();
					currentRePay.quancode = settlePayWayGiftVoucher.getGiftVoucherCode();
					if (StringUtil.getDecimalValue(currentRePay.quanYsam).compareTo(BigDecimal.ZERO) > 0
							&& currentRePay.quansam.compareTo(StringUtil.getDecimalValue(currentRePay.
							quanYsam)) != 0
							&& StringUtil.getDecimalValue(currentRePay.quanSsam).compareTo(BigDecimal.ZERO) > 0) {
						BigDecimal ratio = StringUtil.getDecimalValue(currentRePay.quanYsam).
								divide(StringUtil.getDecimalValue(currentRePay.quanSsam), 2, RoundingMode.HALF_DOWN);
						currentRePay.quanSsam = StringUtil.getDecimalIntStrValue(currentRePay.quansam.
								divide(ratio, 2, RoundingMode.HALF_DOWN), 1);
						currentRePay.quanYsam = StringUtil.getDecimalIntStrValue(currentRePay.quansam, 1);
					}
					break;
				case "6":
					needFee = settlePayWayOther.getPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayOther.
							getOtherRealPayment());
					currentRePay.memo = settlePayWayOther.getOtherRemark();
					break;
				case "7":
					needFee = settlePayWayBankCard.getPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayBankCard.
							getBankCardRealPayment());
					currentRePay.bankType = settlePayWayBankCard.getBankCardType();
					currentRePay.bankNum = settlePayWayBankCard.getBankCardNumber();
					break;
				// Case "8" is reached because setSettlePayWayDetail sets currentType to "8" for a
				// scan-code RePay.
				case "8":
					needFee = settlePayWayAuthCode.getPayment();
					currentRePay.amount = StringUtil.getDecimalValue(settlePayWayAuthCode.
							getAuthCodeRealPayment());
					currentRePay.payCode = settlePayWayAuthCode.getAuthCode();
					break;
			}
		}
		//判断实际支付金额是否有效
		if (EmptyUtils.isEmpty(currentRePay.amount) || currentRePay.amount.toString().trim().isEmpty()
				|| (currentRePay.amount.doubleValue() == 0)) {
			if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
				CustomToast.showShortToastSafe(getContext(),
						R.string.ksb_settle_score_order_real_payment_is_empty);
				lastWarnToastShowTime = TimeUtils.getCurTimeMills();
			}
			return false;
		}
		// The panel's fee must be a parseable number here, or Double.parseDouble throws
		// NumberFormatException. A whitespace-only fee is not skipped, unlike the trimmed check in
		// rdPayWayAffirm.
		if (!EmptyUtils.isEmpty(needFee)) {
			double needFeeDouble = Double.parseDouble(needFee);
			double amount = currentRePay.amount.doubleValue();
			if (!currentType.equalsIgnoreCase("1") &&
					!currentType.equalsIgnoreCase("5") &&
					(amount > needFeeDouble)) {
				if ((TimeUtils.getCurTimeMills() - lastWarnToastShowTime) >= 3000) {
					CustomToast.showShortToastSafe(getContext(),R.string.ksb_settle_score_order_payment_pay_big_than_need);
					lastWarnToastShowTime = TimeUtils.getCurTimeMills();
				}
				return false;
			}
			if (isVerifyEnough && amount < needFeeDouble) {
				return false;
			}
		}

		// currentRePay itself is handed over. A later edit of the same copy will change the object
		// the listener holds.
		if (settlePayOffEventListener != null) {
			currentRePay.ptype = Integer.valueOf(currentType);
			settlePayOffEventListener.payWayEnter(currentRePay);
		}

		return true;
	}

	/**
	 * Forwards text to the visible panel for cash, card, voucher, other, bank card and scan-code
	 * types. For sign ("2") and credit sale ("3") it does nothing.
	 */
	public void setPaymentText(int paymentRadioType, String text){
		if (!EmptyUtils.isEmpty(currentType)) {
			switch (currentType) {
				case "1":
					settlePayWayCash.setPaymentText(paymentRadioType,text);
					break;
				case "4":
					settlePayWayCard.setPaymentText(paymentRadioType,text);
					break;
				case "5":
					settlePayWayGiftVoucher.setPaymentText(paymentRadioType,text);
					break;
				case "6":
					settlePayWayOther.setPaymentText(paymentRadioType,text);
					break;
				case "7":
					settlePayWayBankCard.setPaymentText(paymentRadioType,text);
					break;
				case "8":
					settlePayWayAuthCode.setPaymentText(paymentRadioType,text);
					break;
			}
		}
	}

	/**
	 * Returns false while the default panel is up. Otherwise it runs the confirm with the
	 * enough-check. A passing check also fires payWayEnter, so this call is not a pure query.
	 */
	public boolean getPaymentEnough() {
		if (llSettlePayWayDefault != null   //判断是否为自动分配界面
				&& llSettlePayWayDefault.getVisibility() == VISIBLE) {
			return false;
		}
		return isModify ? rePayAffirm(true) : rdPayWayAffirm(true);
	}

	/**
	 * Order, fee and member are stored, and isModify is cleared, before the view null-check. A
	 * call made before the views exist still updates that state.
	 */
	public void setShowPayWay(ReOrder reOrder, DlPayWay dlPayWay, String needFee, WXMember wxMember) {
		isModify = false;
		this.needFee = needFee;
		this.wxMember = wxMember;
		this.reOrder = reOrder;
		if (llSettlePayWayInfo == null || llSettlePayWayDefault == null) {
			return;
		}
		// An empty pay way shows the default panel but leaves currentPayWay as it was, which Keep
		// Cashier relies on.
		if (EmptyUtils.isEmpty(dlPayWay)) {//置为默认界面
			llSettlePayWayInfo.setVisibility(GONE);
			llSettlePayWayDefault.setVisibility(VISIBLE);
			tvSettlePayWayDefaultNeedFee.setText(needFee);
		} else {
			// All child panels are hidden first. setSettlePayWayDetail then shows at most one of
			// them, or none if it falls back to the default panel.
			currentPayWay = dlPayWay;
			llSettlePayWayDefault.setVisibility(GONE);
			llSettlePayWayInfo.setVisibility(VISIBLE);
			settlePayWayCash.setVisibility(GONE);
			settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
			settlePayWayGiftVoucher.setVisibility(GONE);
			settlePayWayBankCard.setVisibility(GONE);
			settlePayWayOther.setVisibility(GONE);
			settlePayWayAuthCode.setVisibility(GONE);
			tvSettlePayWayTitle.setText(currentPayWay.name);
			setSettlePayWayDetail(dlPayWay, needFee);
		}

		// The flag is read after setSettlePayWayDetail has run. A refused member card has switched
		// back to the default panel by then, so the flag reports false.
		if (settlePayOffEventListener != null) {
			settlePayOffEventListener.payWayDefaultPaymentInput(
					llSettlePayWayDefault.getVisibility() == View.GONE ? true : false);
		}
	}

	/**
	 * This enters modify mode for an existing RePay. A copy of rePay becomes currentRePay, which
	 * rePayAffirm later edits in place and hands to payWayEnter once it passes; rePay is left as is.
	 */
	public void setShowPayWay(ReOrder reOrder, RePay rePay, String needFee, WXMember wxMember) {
        isModify = true;
        this.needFee = needFee;
		this.wxMember = wxMember;
		this.reOrder = reOrder;
        if (llSettlePayWayInfo == null || llSettlePayWayDefault == null) {
            return;
        }
        //设置默认支付界面
        if (EmptyUtils.isEmpty(rePay)) {//置为默认界面
            llSettlePayWayInfo.setVisibility(GONE);
            llSettlePayWayDefault.setVisibility(VISIBLE);
            tvSettlePayWayDefaultNeedFee.setText(this.needFee);
        } else {
            currentRePay = new RePay(rePay);
            llSettlePayWayDefault.setVisibility(GONE);
            llSettlePayWayInfo.setVisibility(VISIBLE);
            settlePayWayCash.setVisibility(GONE);
            settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
            settlePayWayGiftVoucher.setVisibility(GONE);
            settlePayWayBankCard.setVisibility(GONE);
            settlePayWayOther.setVisibility(GONE);
            settlePayWayAuthCode.setVisibility(GONE);
            tvSettlePayWayTitle.setText(rePay.payName);
            // The panels are filled from the copy, so what rePayAffirm reads back and edits is
            // that same copy.
            setSettlePayWayDetail(currentRePay, needFee);
        }

		if (settlePayOffEventListener != null) {
			settlePayOffEventListener.payWayDefaultPaymentInput(
					llSettlePayWayDefault.getVisibility() == View.GONE ? true : false);
		}
	}

	/**
	 * Adds an amount to the visible panel for the same types that setPaymentText serves. Sign and
	 * credit sale ignore it.
	 */
	public void setPaymentAdd(BigDecimal amount) {
		if (!EmptyUtils.isEmpty(currentType)) {
			switch (currentType) {
				case "1":
					settlePayWayCash.addPaymentAmount(amount);
					break;
				case "4":
					settlePayWayCard.addPaymentAmount(amount);
					break;
				case "5":
					settlePayWayGiftVoucher.addPaymentAmount(amount);
					break;
				case "6":
					settlePayWayOther.addPaymentAmount(amount);
					break;
				case "7":
					settlePayWayBankCard.addPaymentAmount(amount);
					break;
				case "8":
					settlePayWayAuthCode.addPaymentAmount(amount);
					break;
			}
		}
	}

	/**
	 * The fee is stored before the views are touched. The default label or the current detail
	 * panel then shows it, depending on which panel is visible.
	 */
	public void updatePayWayNeedFee(String needFee) {
		this.needFee = needFee;
		if (llSettlePayWayInfo.getVisibility() == GONE) {
			tvSettlePayWayDefaultNeedFee.setText(needFee);
		} else {
			updateSettlePayWayDetail(needFee);
		}
	}

    /**
     * Shows the child panel for dlPayWay.type and sets currentType. An empty type counts as cash
     * ("1"). Each branch hides its panel when the type differs, so the order of the checks does
     * not matter, except that the member-card refusal returns before the later branches run.
     */
    public void setSettlePayWayDetail(DlPayWay dlPayWay, String needFee) {
        String type = dlPayWay.type;

        if (EmptyUtils.isEmpty(type)) {
            type = "1";
        }
		currentType = type;

		//支付宝、微信扫码由dbOpration决定，优先于type
		String dbOpration = dlPayWay.dbOpration;
		if (EmptyUtils.isEmpty(dbOpration)) {
			dbOpration = "";
		}

		boolean matched = false;
		if (type.equalsIgnoreCase("1")) {//现金
			matched = true;
			settlePayWayCash.setVisibility(VISIBLE);
			settlePayWayCash.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWayCash.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("2")) {//签单
			matched = true;
			settlePayWaySign.setVisibility(VISIBLE);
			settlePayWaySign.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWaySign.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("3")) {//挂账
			matched = true;
			settlePayWayCreditSale.setVisibility(VISIBLE);
			settlePayWayCreditSale.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWayCreditSale.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("4")) {//会员卡
			// With no member, the pay way is refused: the default panel comes back and the pay way
			// is forgotten, so neither confirm nor Keep Cashier can go on with the member card.
			if (EmptyUtils.isEmpty(wxMember)) {
				CustomToast.showShortToastSafe(getContext(),getContext().getString(
                        R.string.ksb_settle_score_settle_member_pay_member_log_out));
				currentPayWay = null;
				llSettlePayWayInfo.setVisibility(GONE);
				llSettlePayWayDefault.setVisibility(VISIBLE);
				tvSettlePayWayDefaultNeedFee.setText(needFee);
				return;
			}

			matched = true;
			settlePayWayCard.setVisibility(VISIBLE);
			settlePayWayCard.setPayWay(dlPayWay, needFee, wxMember);
		} else {
			settlePayWayCard.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("5")) {//电子券
			matched = true;
			settlePayWayGiftVoucher.setVisibility(VISIBLE);
			settlePayWayGiftVoucher.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWayGiftVoucher.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("7")) {//银联（刷卡）
			matched = true;
			settlePayWayBankCard.setVisibility(VISIBLE);
			settlePayWayBankCard.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWayBankCard.setVisibility(GONE);
		}

		// A scan-code dbOpration overrides the type, whatever it is. The type's panel is hidden
		// again, and currentType becomes "8" so that confirm and forwarding reach the auth-code
		// panel.
		if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
				StringUtil.getValue(dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {//支付宝扫码、微信扫码
			settlePayWayCash.setVisibility(GONE);
			settlePayWaySign.setVisibility(GONE);
			settlePayWayCreditSale.setVisibility(GONE);
			settlePayWayCard.setVisibility(GONE);
			settlePayWayGiftVoucher.setVisibility(GONE);
			settlePayWayBankCard.setVisibility(GONE);
			currentType = "8";
			settlePayWayAuthCode.setVisibility(VISIBLE);
			settlePayWayAuthCode.setPayWay(dlPayWay, needFee);
		} else {
			settlePayWayAuthCode.setVisibility(GONE);
			// The Other panel appears for any type outside 1 to 5 and 7, including "6".
			// currentType keeps the raw value, so only "6" later maps to the Other panel in the
			// switches.
			if (!matched) {
				settlePayWayOther.setVisibility(VISIBLE);
				settlePayWayOther.setPayWay(dlPayWay, needFee);
			}
		}
    }

	/**
	 * The edit counterpart of the DlPayWay overload: each panel is filled from the RePay through
	 * setRePay. The only exception is the auth-code panel, which takes the RePay through
	 * setPayWay.
	 */
	public void setSettlePayWayDetail(RePay rePay, String needFee) {
		// ptype must be non-null, because toString is called on it directly. A RePay saved by a
		// confirm holds the final currentType, so a scan-code payment comes back as 8.
		String type = rePay.ptype.toString();

		if (EmptyUtils.isEmpty(type)) {
			type = "1";
		}
		currentType = type;

		//支付宝、微信扫码由dbOpration决定，优先于type
		String dbOpration = rePay.dbOpration;
		if (EmptyUtils.isEmpty(dbOpration)) {
			dbOpration = "";
		}

		boolean matched = false;
		if (type.equalsIgnoreCase("1")) {//现金
			matched = true;
			settlePayWayCash.setVisibility(VISIBLE);
			settlePayWayCash.setRePay(rePay, needFee);
		} else {
			settlePayWayCash.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("2")) {//签单
			matched = true;
			settlePayWaySign.setVisibility(VISIBLE);
			settlePayWaySign.setRePay(rePay, needFee);
		} else {
			settlePayWaySign.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("3")) {//挂账
			matched = true;
			settlePayWayCreditSale.setVisibility(VISIBLE);
			settlePayWayCreditSale.setRePay(rePay, needFee);
		} else {
			settlePayWayCreditSale.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("4")) {//会员卡
			// Unlike the DlPayWay overload, a refusal here leaves currentPayWay untouched;
			// currentType stays "4".
			if (EmptyUtils.isEmpty(wxMember)) {
				CustomToast.showShortToastSafe(getContext(), getContext().getString(
						R.string.ksb_settle_score_settle_member_pay_member_log_out));
				llSettlePayWayInfo.setVisibility(GONE);
				llSettlePayWayDefault.setVisibility(VISIBLE);
				tvSettlePayWayDefaultNeedFee.setText(needFee);
				return;
			}

			matched = true;
			settlePayWayCard.setVisibility(VISIBLE);
			settlePayWayCard.setRePay(rePay, needFee, wxMember);
		} else {
			settlePayWayCard.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("5")) {//电子券
			matched = true;
			settlePayWayGiftVoucher.setVisibility(VISIBLE);
			settlePayWayGiftVoucher.setRePay(rePay, needFee);
		} else {
			settlePayWayGiftVoucher.setVisibility(GONE);
		}

		if (type.equalsIgnoreCase("7")) {//银联（刷卡）
			matched = true;
			settlePayWayBankCard.setVisibility(VISIBLE);
			settlePayWayBankCard.setRePay(rePay, needFee);
		} else {
			settlePayWayBankCard.setVisibility(GONE);
		}

		// The scan-code check depends on the dbOpration stored in the RePay, not on ptype alone.
		if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
				StringUtil.getValue(dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {//支付宝扫码、微信扫码
			settlePayWayCash.setVisibility(GONE);
			settlePayWaySign.setVisibility(GONE);
			settlePayWayCreditSale.setVisibility(GONE);
			settlePayWayCard.setVisibility(GONE);
			settlePayWayGiftVoucher.setVisibility(GONE);
			settlePayWayBankCard.setVisibility(GONE);
			currentType = "8";
			settlePayWayAuthCode.setVisibility(VISIBLE);
			settlePayWayAuthCode.setPayWay(rePay, needFee);
		} else {
			settlePayWayAuthCode.setVisibility(GONE);
			if (!matched) {
				settlePayWayOther.setVisibility(VISIBLE);
				settlePayWayOther.setRePay(rePay, needFee);
			}
		}
	}

	/**
	 * Forwards a new fee to the panel named by currentType. Any other value of currentType is
	 * ignored.
	 */
	public void updateSettlePayWayDetail(String needFee) {
		switch (currentType) {
			case "1":
				settlePayWayCash.updateNeedFee(needFee);
				break;
			case "2":
				settlePayWaySign.updateNeedFee(needFee);
				break;
			case "3":
				settlePayWayCreditSale.updateNeedFee(needFee);
				break;
			case "4":
				settlePayWayCard.updateNeedFee(needFee);
				break;
			case "5":
				settlePayWayGiftVoucher.updateNeedFee(needFee);
				break;
			case "6":
				settlePayWayOther.updateNeedFee(needFee);
				break;
			case "7":
				settlePayWayBankCard.updateNeedFee(needFee);
				break;
			case "8":
				settlePayWayAuthCode.updateNeedFee(needFee);
				break;
		}
	}

	/**
	 * True exactly when the default panel is visible, which is the opposite of the guard in
	 * getPaymentEnough.
	 */
	public boolean getIsSettlePayWayFinished() {
		if (llSettlePayWayDefault != null   //判断是否为自动分配界面
				&& llSettlePayWayDefault.getVisibility() == VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Callbacks sent by this layout to its owner.
	 */
	public interface OnSettlePayWayDetailEventListener{
		/**
		 * Sent with the reopened pay way after Keep Cashier passes the zero-fee check.
		 */
		void payWayKeepCashier(DlPayWay dlPayWay);
		/**
		 * Sent with the built or edited RePay once a confirm passes validation.
		 */
		void payWayEnter(RePay rePay);
		/**
		 * Sent after each setShowPayWay. It is true when the detail panel is shown and false when
		 * the default panel is.
		 */
		void payWayDefaultPaymentInput(boolean isShow);
	}


}
