/*
 * Drives the gift voucher panel of a payment screen. It holds three entry rows: face value,
 * voucher number and verification code. setPayWay or setRePay loads the starting values and puts
 * the face value row in front. Taps on a row change which row is active. setPaymentText and
 * addPaymentAmount then edit only that row's text from keypad input. The giftInput index and the
 * three isNew flags carry this state between calls, and the getters read the current text back
 * out, including a computed leftover balance.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * 支付方式子布局：优惠券
 */

public class SettlePayWayGiftVoucherDetail extends LinearLayout implements View.OnClickListener {

    private TextView tvSettlePayWayGiftVoucherPayment;
    private LinearLayout llSettlePayWayGiftVoucherAmount;
    private TextView tvSettlePayWayGiftVoucherAmount;
    private LinearLayout llSettlePayWayGiftVoucherNumber;
    private TextView tvSettlePayWayGiftVoucherNumber;
    private LinearLayout llSettlePayWayGiftVoucherCode;
    private TextView tvSettlePayWayGiftVoucherCode;

    private int giftInput = 0; // 0：面值；1：卷号；2：验证码
    private boolean isPayWayDefaultYsam = false; // 默认给出参数的面值是否大于0
    private String needFee = "0"; // 需要支付的金额
    private DlPayWay giftPayWay = null; // 优惠券支付方式
    private RePay giftRePay = null; // 优惠券现场付款
    /**
     * Together with the two flags below, this is set true by setPayWay and setRePay and cleared by
     * the first keypad press on its row, so that first press throws away the shown value instead
     * of appending to it.
     */
    private boolean isNewGiftAmount = false; // 优惠券金额是否是新键入的
    private boolean isNewGiftNumber = false; // 优惠券卷号是否是新键入的
    private boolean isNewGiftCode = false; // 优惠券验证码是否是新键入的

    /**
     * All three constructors run init, so the child views exist no matter how the widget is
     * created.
     */
    public SettlePayWayGiftVoucherDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayGiftVoucherDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayGiftVoucherDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's rows children of this LinearLayout,
        // so the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_gift_voucher, this, true);

        tvSettlePayWayGiftVoucherPayment = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherPayment);

        llSettlePayWayGiftVoucherAmount = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherAmount);
        tvSettlePayWayGiftVoucherAmount = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherAmount);
        llSettlePayWayGiftVoucherNumber = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherNumber);
        tvSettlePayWayGiftVoucherNumber = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherNumber);
        llSettlePayWayGiftVoucherCode = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherCode);
        tvSettlePayWayGiftVoucherCode = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherCode);

        // Only the row containers listen for clicks, and onClick maps each container id to the
        // giftInput index 0, 1 or 2.
        llSettlePayWayGiftVoucherAmount.setOnClickListener(this);
        llSettlePayWayGiftVoucherNumber.setOnClickListener(this);
        llSettlePayWayGiftVoucherCode.setOnClickListener(this);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llSettlePayWayGiftVoucherAmount) {
            // 输入框切换，获取焦点
            setGiftVoucherInput(0);
        } else if (id == R.id.llSettlePayWayGiftVoucherNumber) {
            // 输入框切换，获取焦点
            setGiftVoucherInput(1);
        } else if (id == R.id.llSettlePayWayGiftVoucherCode) {
            // 输入框切换，获取焦点
            setGiftVoucherInput(2);
        }
    }

    /**
     * 设置支付方式
     *
     * @param payWay   支付方式
     * @param needFee  待支付款
     */
    public void setPayWay(DlPayWay payWay, String needFee) {
        // 优惠券金额
        isNewGiftAmount = true;
        isNewGiftNumber = true;
        isNewGiftCode = true;

        // An empty payWay keeps whatever giftPayWay was stored by an earlier call.
        if (!EmptyUtils.isEmpty(payWay)) {
            // 优惠券支付
            giftPayWay = payWay;
        }

        // 是否有默认面值
        isPayWayDefaultYsam = !EmptyUtils.isEmpty(giftPayWay.quanYsam) && StringUtil.getDecimalValue(giftPayWay.quanYsam).compareTo(BigDecimal.ZERO) > 0;

        // With an empty needFee the rows are not reset, but the three isNew flags above are
        // already true.
        if (!EmptyUtils.isEmpty(needFee)) {
            // 实付金额
            this.needFee = needFee;
            if (tvSettlePayWayGiftVoucherPayment != null) tvSettlePayWayGiftVoucherPayment.setText(needFee);
            // 默认焦点在面值后面
            if (llSettlePayWayGiftVoucherAmount != null) {
                llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherAmount != null) {
                    // The face value row becomes active again, matching the yellow border just
                    // set.
                    giftInput = 0;
                    // The default face value is shown only when one exists. Otherwise the old text
                    // stays, and because isNewGiftAmount is true the first key press replaces it.
                    if (isPayWayDefaultYsam) tvSettlePayWayGiftVoucherAmount.setText(StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(giftPayWay.quanYsam), 1));
                    tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayGiftVoucherNumber != null) {
                llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                // A fresh pay way starts with empty number and code rows.
                if (tvSettlePayWayGiftVoucherNumber != null) tvSettlePayWayGiftVoucherNumber.setText("");
            }
            if (llSettlePayWayGiftVoucherCode != null) {
                llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherCode != null) tvSettlePayWayGiftVoucherCode.setText("");
            }
        }
    }

    /**
     * 设置现场支付数据
     *
     * @param rePay     现场支付数据
     * @param needFee   待支付款
     */
    public void setRePay(RePay rePay, String needFee) {
        // 优惠券金额
        isNewGiftAmount = true;
        isNewGiftNumber = true;
        isNewGiftCode = true;
        // As in setPayWay, an empty rePay keeps the previously stored giftRePay.
        if (!EmptyUtils.isEmpty(rePay)) {
            // 优惠券支付
            giftRePay = rePay;
        }

        // 是否有默认面值
        isPayWayDefaultYsam = !EmptyUtils.isEmpty(giftRePay.quanYsam) && StringUtil.getDecimalValue(giftRePay.quanYsam).compareTo(BigDecimal.ZERO) > 0;

        if (!EmptyUtils.isEmpty(needFee)) {
            // 实付金额
            this.needFee = needFee;
            if (tvSettlePayWayGiftVoucherPayment != null) {
                // 面值超过待支付款时，取待支付款
                if (StringUtil.getDecimalValue(giftRePay.quansam).doubleValue() > StringUtil.getDecimalValue(needFee).doubleValue()) {
                    tvSettlePayWayGiftVoucherPayment.setText(needFee);
                } else {
                    // 面值 + 待支付款 - 余额
                    tvSettlePayWayGiftVoucherPayment.setText(StringUtil.getDecimalStrValue(giftRePay.quansam.add(StringUtil.getDecimalValue(needFee).subtract(StringUtil.getDecimalValue(giftRePay.balance)))));
                }
            }
            // 默认焦点在面值后面
            if (llSettlePayWayGiftVoucherAmount != null) {
                llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherAmount != null) {
                    giftInput = 0;
                    // Unlike setPayWay, the previous on-site payment's face value, number and code
                    // are written back into the rows.
                    tvSettlePayWayGiftVoucherAmount.setText(StringUtil.getDecimalStrValue(giftRePay.quansam));
                    tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayGiftVoucherNumber != null) {
                llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherNumber != null) tvSettlePayWayGiftVoucherNumber.setText(StringUtil.getValue(giftRePay.quanNum));
            }
            if (llSettlePayWayGiftVoucherCode != null) {
                llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherCode != null) tvSettlePayWayGiftVoucherCode.setText(StringUtil.getValue(giftRePay.quancode));
            }
        }
    }

    /**
     * 更新实付金额
     *
     * @param needFee   待支付款
     */
    public void updateNeedFee(String needFee) {
        // Only the payment figure changes. The rows, the active index and the isNew flags are left
        // alone.
        if (!EmptyUtils.isEmpty(needFee)) {
            // 实付金额
            this.needFee = needFee;
            if (tvSettlePayWayGiftVoucherPayment != null) tvSettlePayWayGiftVoucherPayment.setText(needFee);
        }
    }

    /**
     * 支付数字键盘
     *
     * @param keyType   数字键盘类型
     * @param keyText   数字键盘内容
     */
    public void setPaymentText(int keyType, String keyText) {
        // keyType 1 appends the digit in keyText, 2 adds a decimal point, 3 deletes the last
        // character, and 4 clears the row. Only the active row is written at the end, and the
        // other two strings are only read.
        if (tvSettlePayWayGiftVoucherAmount == null || tvSettlePayWayGiftVoucherNumber == null || tvSettlePayWayGiftVoucherCode == null) return;

        // The flag is read from stored settings through SPUtil on every press, so a change to the
        // setting applies without reloading the panel.
        boolean isGiftVoucherDefaultAmountEdit = SPUtil.getSPBooleanData("ManageParamPayWayGiftVoucherDefaultAmountEdit");
        // 默认面值不允许编辑时，默认金额无法键入
        if(giftInput == 0 && isPayWayDefaultYsam && !isGiftVoucherDefaultAmountEdit) return;

        String payAmount = tvSettlePayWayGiftVoucherAmount.getText().toString().trim(); // 面值
        String payNumber = tvSettlePayWayGiftVoucherNumber.getText().toString().trim();     // 卷号
        String payCode = tvSettlePayWayGiftVoucherCode.getText().toString().trim();         // 验证码

        switch (keyType) {
            case 1:
                if (giftInput == 0) {
                    // 面值补充数字
                    if (isNewGiftAmount) {
                        isNewGiftAmount = false;
                        // Resetting to "0" makes the zero check below replace it. Example: a shown
                        // "50" followed by key 7 becomes "7", not "507".
                        payAmount = "0";
                    }
                    // 面值最多输入5个字符
                    if (payAmount.length() >= 5) {
                        return;
                    }
                    if (payAmount.contains(".")) {
                        // Counts the characters after the last point. "1.25" has 2 and is refused,
                        // while "1.2" has 1 and accepts one more digit.
                        int decimalDigits = payAmount.substring(payAmount.lastIndexOf(".") + 1).length();
                        // 小数点后两位数
                        if (decimalDigits >= 2) {
                            return;
                        }
                    }
                    if (!EmptyUtils.isEmpty(payAmount)){
                        // A trailing point or "0.0" must be appended to. Otherwise the zero test
                        // below would turn "0.0" plus key 5 into "5" instead of "0.05".
                        if (payAmount.endsWith(".") || payAmount.trim().equalsIgnoreCase("0.0")) {
                            payAmount = payAmount + keyText;
                        } else {
                            // A zero value is replaced so that no leading zeros build up. "0" plus
                            // key 0 stays "0", and "0" plus key 8 becomes "8".
                            if (Double.parseDouble(payAmount) == 0) {
                                if (Integer.parseInt(keyText) == 0) {
                                    payAmount = "0";
                                } else {
                                    payAmount = keyText;
                                }
                            } else {
                                payAmount = payAmount + keyText;
                            }
                        }
                    } else {
                        payAmount = keyText;
                    }
                } else if (giftInput == 1) {
                    // 券号补充数字
                    if (isNewGiftNumber) {
                        isNewGiftNumber = false;
                        // The first digit on the number row after a load starts a new number, up
                        // to 20 characters.
                        payNumber = "";
                    }
                    // 券号长度
                    if (payNumber.length() >= 20) {
                        return;
                    }
                    payNumber = payNumber + keyText;
                } else if (giftInput == 2) {
                    // 验证码补充数字
                    if (isNewGiftCode) {
                        isNewGiftCode = false;
                        payCode = "";
                    }
                    // 验证码长度
                    if (payCode.length() >= 20) {
                        return;
                    }
                    payCode = payCode + keyText;
                }
                break;
            case 2:
                if (giftInput == 0) {
                    // 面值补充小数点
                    if (isNewGiftAmount) {
                        isNewGiftAmount = false;
                        // Pressing the point first after a load gives "0." through the fresh "0".
                        payAmount = "0";
                    }
                    // 面值最多输入5个字符
                    if (payAmount.length() >= 5) {
                        return;
                    }
                    if (!payAmount.contains(".")) {
                        // A point is added only once. "12" becomes "12.", and an empty row becomes
                        // "0.".
                        payAmount = (!payAmount.trim().isEmpty() ? payAmount : "0") + ".";
                    }
                }
                break;
            case 3:
                if (giftInput == 0) {
                    // 面值清除一个数字
                    if (isNewGiftAmount) {
                        isNewGiftAmount = false;
                        // On the first delete after a load the value resets to "0" and then loses
                        // its only character, leaving an empty row.
                        payAmount = "0";
                    }
                    payAmount = setDeleteClick(payAmount);
                } else if (giftInput == 1) {
                    // 券号清除一个数字
                    if (isNewGiftNumber) {
                        isNewGiftNumber = false;
                        payNumber = "";
                    }
                    payNumber = setDeleteClick(payNumber);
                } else if (giftInput == 2) {
                    // 验证码清除一个数字
                    if (isNewGiftCode) {
                        isNewGiftCode = false;
                        payCode = "";
                    }
                    payCode = setDeleteClick(payCode);
                }
                break;
            case 4:
                if (giftInput == 0) {
                    // 面值归零
                    payAmount = "";
                } else if (giftInput == 1) {
                    // 券号归零
                    payNumber = "";
                } else if (giftInput == 2) {
                    // 验证码归零
                    payCode = "";
                }
                break;
        }

        // The result is written only to the row named by giftInput. The getters read these
        // TextViews, so the text here is the value that gets paid with.
        if (giftInput == 0) {
            // 面值
            tvSettlePayWayGiftVoucherAmount.setText(payAmount);
            tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
        } else if (giftInput == 1) {
            // 券号
            tvSettlePayWayGiftVoucherNumber.setText(payNumber);
            tvSettlePayWayGiftVoucherNumber.setSelectAllOnFocus(true);
        } else if (giftInput == 2) {
            // 验证码
            tvSettlePayWayGiftVoucherCode.setText(payCode);
            tvSettlePayWayGiftVoucherCode.setSelectAllOnFocus(true);
        }
    }

    /**
     * 文本框删除数字
     *
     * @param text 文本内容
     */
    private String setDeleteClick(String text) {
        // Removes one trailing character: "123" becomes "12", "1" becomes "", and "" is returned
        // unchanged.
        if (text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        } else if (text.length() == 1) {
            text = "";
        }
        return text;
    }

    /**
     * 优惠卷面值
     */
    public String getGiftVoucherAmount() {
        // The text is returned as typed, so it may end with a point, such as "5.", or be empty.
        if (tvSettlePayWayGiftVoucherAmount != null) return tvSettlePayWayGiftVoucherAmount.getText().toString().trim();
        else return "0";
    }

    /**
     * 优惠卷卷号
     */
    public String getGiftVoucherNumber() {
        if (tvSettlePayWayGiftVoucherNumber != null) return tvSettlePayWayGiftVoucherNumber.getText().toString().trim();
        else return "";
    }

    /**
     * 优惠卷验证码
     */
    public String getGiftVoucherCode() {
        if (tvSettlePayWayGiftVoucherCode != null) return tvSettlePayWayGiftVoucherCode.getText().toString().trim();
        else return "";
    }

    /**
     * 优惠卷余额计算
     */
    public String getGiftVoucherBalance() {
        // Reads the payment figure from its TextView, so the view must already be inflated. Empty
        // texts count as 0.
        String payment = tvSettlePayWayGiftVoucherPayment.getText().toString().trim();
        double paymentD = Double.parseDouble(EmptyUtils.isEmpty(payment) ? "0" : payment);
        String giftVoucher = getGiftVoucherAmount();
        double giftVoucherD = Double.parseDouble(EmptyUtils.isEmpty(giftVoucher) ? "0" : giftVoucher);
        // Example: face value "50" and payment "30" give 20, formatted to 2 decimals. Any result
        // of 0 or below returns "0".
        double balanceD = giftVoucherD - paymentD;
        if (balanceD <= 0) {
            return "0";
        } else {
            return StringUtil.doubleFormat(balanceD, 2);
        }
    }

    /**
     * 优惠券输入框获取焦点
     *
     * @param voucherInput 优惠券输入类型
     */
    private void setGiftVoucherInput(int voucherInput) {
        // Only the highlight and giftInput change. The next setPaymentText call edits the row
        // chosen here.
        giftInput = voucherInput;
        llSettlePayWayGiftVoucherAmount.setBackgroundResource(voucherInput == 0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayGiftVoucherNumber.setBackgroundResource(giftInput == 1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayGiftVoucherCode.setBackgroundResource(giftInput == 2 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }

    /**
     * 优惠券面值累加
     */
    public void addPaymentAmount(BigDecimal addAmount) {
        // Adds to the face value row whichever row is active, using the same length and decimal
        // limits as digit entry.
        if (tvSettlePayWayGiftVoucherAmount == null || tvSettlePayWayGiftVoucherNumber == null || tvSettlePayWayGiftVoucherCode == null) return;

        boolean isGiftVoucherDefaultAmountEdit = SPUtil.getSPBooleanData("ManageParamPayWayGiftVoucherDefaultAmountEdit");
        // 默认面值不允许编辑时，默认金额无法键入
        if (isPayWayDefaultYsam && !isGiftVoucherDefaultAmountEdit) return;

        String payAmount = tvSettlePayWayGiftVoucherAmount.getText().toString().trim(); // 面值
        String payNumber = tvSettlePayWayGiftVoucherNumber.getText().toString().trim();     // 卷号
        String payCode = tvSettlePayWayGiftVoucherCode.getText().toString().trim();         // 验证码

        if (isNewGiftAmount) {
            isNewGiftAmount = false;
            // The first addition after a load starts from zero. For example, adding 10 to a shown
            // default gives "10".
            payAmount = "0";
        }
        // 面值最多输入5个字符
        if (payAmount.length() >= 5) {
            return;
        }
        if (payAmount.contains(".")) {
            int decimalDigits = payAmount.substring(payAmount.lastIndexOf(".") + 1).length();
            // 小数点后两位数
            if (decimalDigits >= 2) {
                return;
            }
        }
        if (!EmptyUtils.isEmpty(payAmount)) {
            if (payAmount.endsWith(".") || payAmount.trim().equalsIgnoreCase("0.0")) {
                // The point is removed before parsing, so "5." plus 10 is added as 5 + 10, and
                // "0.0" becomes "00", which is 0 plus the amount.
                payAmount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(payAmount.replace(".", "")).add(addAmount),1);
            } else {
                if (Double.parseDouble(payAmount) == 0) {
                    // From zero the sum is addAmount.intValue(), which drops any fraction: adding
                    // 10.5 gives "10".
                    payAmount = StringUtil.getValue(addAmount.intValue());
                } else {
                    payAmount = StringUtil.getDecimalIntStrValue(StringUtil.getDecimalValue(payAmount).add(addAmount),1);
                }
            }
        } else {
            payAmount = StringUtil.getValue(addAmount.intValue());
        }

        tvSettlePayWayGiftVoucherAmount.setText(payAmount);
        tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
    }
}
