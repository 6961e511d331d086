/*
 * Collects one of four kinds of settlement adjustment in a single LinearLayout compound view: a
 * discount percentage, a discount plan choice, a manual erase (round-off) amount, or an item-level
 * discount that may be marked free. A caller opens a mode with setDiscountReDetail, setDiscount,
 * setDiscountPlans or setEraseChange. Each of these sets opType, highlights the active row through
 * setBankCardInput and decides which rows are visible through setDiscountEraseChangeUI. Digits
 * from an on-screen keypad arrive through setPaymentText, which edits whichever text field
 * bankInput points at; the operator account and password are ordinary EditTexts. The confirm and
 * cancel taps and the plan list request are reported to an OnDiscountEraseChangeEventListener
 * after onClick validates the fields that the current opType needs.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义- 结算单品折扣、方案折扣、全单折扣、手动去零、输入框界面
 */
public class SettleDiscountEraseChangeDetail extends LinearLayout implements View.OnClickListener {

    private TextView tvSettleDiscountTitle;//折扣标题
    private CheckBox cbSettleSingleDiscountDetailFree;//免费选项
    private LinearLayout llSettleDiscount;
    private TextView tvSettleDiscountValue;//当前折扣
    private LinearLayout llSettleDiscountPlan;
    private TextView tvSettleDiscountPlan;//折扣方案
    private LinearLayout llSettleEraseChange;
    private TextView tvSettleEraseChange;//需要去零的金额信息
    private LinearLayout llSettleManualOPInfo;

    private LinearLayout llSettleDiscountOPMan;
    private EditText etSettleDiscountOPMan;//操作人
    private LinearLayout llSettleDiscountOPPWD;
    private EditText etSettleDiscountOPPWD;//密码
    private LinearLayout llSettleManualOPDefaultDis;
    private RadioButton rbSettleManualOPDefaultDis90;
    private RadioButton rbSettleManualOPDefaultDis88;
    private RadioButton rbSettleManualOPDefaultDis80;
    private RadioButton rbSettleManualOPDefaultDis70;
    private ListView lvSettleDiscountPlan;//折扣方案列表
    private TextView tvSettleDiscountEraseChangeEnter;//折扣确定
    private TextView tvSettleDiscountEraseChangeCancel;//折扣取消

    /**
     * Chooses which field setPaymentText edits and which row setBankCardInput highlights. Keypad
     * input only changes the display for 0 (discount) and 1 (erase); the other values leave both
     * fields untouched.
     */
    private int bankInput = 0;//所操作的输入项 0=折扣  1=去零  2=方案  3=操作人  4=密码
    private ReOrder curReOrder = null;

    /**
     * Set when a discount mode opens, so the first digit or delete replaces the prefilled discount
     * instead of appending to it.
     */
    private boolean isNewDisValue = false;//是新输入项
    /**
     * Same role as isNewDisValue for the erase field, except the field restarts from "0" rather
     * than from empty.
     */
    private boolean isNewErase = false;
    private boolean isNewOPMan = false;
    private boolean isNewOPPWD = false;

    /**
     * Read by the free checkbox listener to restore the item's own discount when the box is
     * unchecked.
     */
    private ReDetail selectDetail = null;//选择的菜单信息
    private ReOrder selectOrder = null;// 当前单据。
    /**
     * Passed back as pos on confirm. Only setDiscountReDetail assigns it, so other modes pass
     * whatever value was last stored.
     */
    private int selectPos = -1;
    /**
     * Assigned by the mode setters and read in onClick to decide which fields must be non-empty
     * before confirming.
     */
    private int opType = 0;//操作类型 0=普通折扣 1=全单折扣 2=单品折扣 3=方案折扣  4=手动去零
    /**
     * True while the item is marked free; setPaymentText ignores every keypad event in that state.
     */
    private boolean isFree = false;
    /**
     * This list object belongs to the view. setDiscountPlans replaces its contents, and the same
     * instance is handed to showDiscountPlan and discountEraseChangeEnter, so changes the listener
     * makes to it show up in later plan summaries.
     */
    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    public void setDiscountEraseChangeEventListener(OnDiscountEraseChangeEventListener discountEraseChangeEventListener) {
        this.discountEraseChangeEventListener = discountEraseChangeEventListener;
    }

    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnDiscountEraseChangeEventListener discountEraseChangeEventListener;

    // 接口定义。
    public interface OnDiscountEraseChangeEventListener {
        /**
         * discText is empty when opType is 3 or 4, erasedText is empty unless opType is 4, and
         * opMan and opPwd are empty unless the operator panel was visible.
         */
        void discountEraseChangeEnter(int opType, String discText, String erasedText, String opMan, String opPwd, int pos, ArrayList<Cuxiao> cuxiaArray);

        void discountEraseChangeCancel();

        /**
         * Requested each time the plan row is tapped, with the current cxs list.
         */
        void showDiscountPlan(ArrayList<Cuxiao> cuxiaArray);
    }

    /**
     * All three constructors defer to init, so the layout and listeners are the same however the
     * view is created.
     */
    public SettleDiscountEraseChangeDetail(Context context) {
        super(context);
        init(context);
    }

    public SettleDiscountEraseChangeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettleDiscountEraseChangeDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * UI初始化方法
     */
    private void init(Context context) {
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout and
        // the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_discount_erase_change_input, this, true);//界面文件

        tvSettleDiscountTitle = findViewById(R.id.tvSettleDiscountTitle);
        cbSettleSingleDiscountDetailFree = (CheckBox) findViewById(R.id.cbSettleSingleDiscountDetailFree);
        llSettleDiscount = (LinearLayout) findViewById(R.id.llSettleDiscount);
        tvSettleDiscountValue = (TextView) findViewById(R.id.tvSettleDiscountValue);
        llSettleDiscountPlan = (LinearLayout) findViewById(R.id.llSettleDiscountPlan);
        tvSettleDiscountPlan = (TextView) findViewById(R.id.tvSettleDiscountPlan);
        llSettleEraseChange = (LinearLayout) findViewById(R.id.llSettleEraseChange);
        tvSettleEraseChange = (TextView) findViewById(R.id.tvSettleEraseChange);
        llSettleManualOPInfo = (LinearLayout) findViewById(R.id.llSettleManualOPInfo);

        llSettleDiscountOPMan = (LinearLayout) findViewById(R.id.llSettleDiscountOPMan);
        etSettleDiscountOPMan = (EditText) findViewById(R.id.etSettleDiscountOPMan);
        llSettleDiscountOPPWD = (LinearLayout) findViewById(R.id.llSettleDiscountOPPWD);
        etSettleDiscountOPPWD = (EditText) findViewById(R.id.etSettleDiscountOPPWD);
        llSettleManualOPDefaultDis = (LinearLayout) findViewById(R.id.llSettleManualOPDefaultDis);
        rbSettleManualOPDefaultDis90 = (RadioButton) findViewById(R.id.rbSettleManualOPDefaultDis90);
        // Each preset button follows the same pattern. A non-blank stored value becomes the button
        // label; otherwise the string resource is written back to preferences and the button keeps
        // its layout text. Either way, the value in mathNN is what the button's listener writes
        // into the discount display.
        String math90 = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount1");
        if (!StringUtil.getValue(math90).trim().isEmpty()) {
            rbSettleManualOPDefaultDis90.setText(StringUtil.getValue(math90).trim());
        } else {
            math90 = getResources().getString(R.string.num90);
            SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount1", math90);
        }
        rbSettleManualOPDefaultDis88 = (RadioButton) findViewById(R.id.rbSettleManualOPDefaultDis88);
        String math88 = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount2");
        if (!StringUtil.getValue(math88).trim().isEmpty()) {
            rbSettleManualOPDefaultDis88.setText(StringUtil.getValue(math88).trim());
        } else {
            math88 = getResources().getString(R.string.num88);
            SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount2", math88);
        }
        rbSettleManualOPDefaultDis80 = (RadioButton) findViewById(R.id.rbSettleManualOPDefaultDis80);
        String math80 = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount3");
        if (!StringUtil.getValue(math80).trim().isEmpty()) {
            rbSettleManualOPDefaultDis80.setText(StringUtil.getValue(math80).trim());
        } else {
            math80 = getResources().getString(R.string.num80);
            SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount3", math80);
        }
        rbSettleManualOPDefaultDis70 = (RadioButton) findViewById(R.id.rbSettleManualOPDefaultDis70);
        String math70 = SPUtil.getSPData("ManageParamOrderSettleDefaultDiscount4");
        if (!StringUtil.getValue(math70).trim().isEmpty()) {
            rbSettleManualOPDefaultDis70.setText(StringUtil.getValue(math70).trim());
        } else {
            math70 = getResources().getString(R.string.num70);
            SPUtil.setSPData("ManageParamOrderSettleDefaultDiscount4", math70);
        }

        lvSettleDiscountPlan = (ListView) findViewById(R.id.lvSettleDiscountPlan);
        tvSettleDiscountEraseChangeEnter = (TextView) findViewById(R.id.tvSettleDiscountEraseChangeEnter);
        tvSettleDiscountEraseChangeCancel = (TextView) findViewById(R.id.tvSettleDiscountEraseChangeCancel);

        // Checking the box shows "0". Unchecking restores the selected item's discount as a
        // truncated percentage, e.g. 0.855 × 100 = 85.5 → "85". A discount of exactly 1 or 0, or
        // no selected item, leaves the display empty.
        cbSettleSingleDiscountDetailFree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvSettleDiscountValue != null) {
                if (isChecked) {
                    isFree = true;
                    tvSettleDiscountValue.setText("0");
                } else {
                    isFree = false;
                    if (!EmptyUtils.isEmpty(selectDetail) && !EmptyUtils.isEmpty(selectDetail.discount)
                            && selectDetail.discount.compareTo(BigDecimal.ONE) != 0
                            && selectDetail.discount.compareTo(BigDecimal.ZERO) != 0) {
                        tvSettleDiscountValue.setText(StringUtil.getValue(selectDetail.discount.multiply(new BigDecimal(100)).intValue()));
                    } else {
                        tvSettleDiscountValue.setText("");
                    }
                }
            }
        });
        // The copy is needed because math90 may be reassigned above, and a lambda can only capture
        // an effectively final local. The same applies to the three copies that follow.
        String math90Text = math90;
        // Selecting a preset overwrites the discount display with its value whatever bankInput is;
        // unchecking changes nothing.
        rbSettleManualOPDefaultDis90.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvSettleDiscountValue != null && isChecked) {
                tvSettleDiscountValue.setText(StringUtil.getValue(math90Text).trim());
            }
        });
        String math88Text = math88;
        rbSettleManualOPDefaultDis88.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvSettleDiscountValue != null && isChecked) {
                tvSettleDiscountValue.setText(StringUtil.getValue(math88Text).trim());
            }
        });
        String math80Text = math80;
        rbSettleManualOPDefaultDis80.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvSettleDiscountValue != null && isChecked) {
                tvSettleDiscountValue.setText(StringUtil.getValue(math80Text).trim());
            }
        });
        String math70Text = math70;
        rbSettleManualOPDefaultDis70.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tvSettleDiscountValue != null && isChecked) {
                tvSettleDiscountValue.setText(StringUtil.getValue(math70Text).trim());
            }
        });

        llSettleDiscount.setOnClickListener(this);
        llSettleEraseChange.setOnClickListener(this);
        llSettleDiscountPlan.setOnClickListener(this);
        llSettleManualOPInfo.setOnClickListener(this);
        llSettleDiscountOPMan.setOnClickListener(this);
        etSettleDiscountOPMan.setOnClickListener(this);
        // Gaining focus makes this the active field: its cursor shows, the password cursor hides,
        // row 3 is highlighted and the plan list collapses. Losing focus hides the soft keyboard.
        etSettleDiscountOPMan.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            } else {
                etSettleDiscountOPMan.setCursorVisible(true);
                etSettleDiscountOPPWD.setCursorVisible(false);
                setBankCardInput(3);
                if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                    lvSettleDiscountPlan.setVisibility(View.GONE);
                }
            }
        });
        llSettleDiscountOPPWD.setOnClickListener(this);
        etSettleDiscountOPPWD.setOnClickListener(this);
        // Mirror of the operator field handler, with row 4 and the cursors swapped.
        etSettleDiscountOPPWD.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);
            } else {
                etSettleDiscountOPMan.setCursorVisible(false);
                etSettleDiscountOPPWD.setCursorVisible(true);
                setBankCardInput(4);
                if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                    lvSettleDiscountPlan.setVisibility(View.GONE);
                }
            }
        });
        tvSettleDiscountEraseChangeEnter.setOnClickListener(this);
        tvSettleDiscountEraseChangeCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // The discount, erase and plan rows take their input from the keypad, not the soft
        // keyboard. Their branches therefore hide the keyboard for both EditTexts and turn off
        // both cursors before moving bankInput.
        if (vId == R.id.llSettleDiscount) {//折扣
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setBankCardInput(0);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                lvSettleDiscountPlan.setVisibility(View.GONE);
            }
        } else if (vId == R.id.llSettleEraseChange) {//去零

            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setBankCardInput(1);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                lvSettleDiscountPlan.setVisibility(View.GONE);
            }
        } else if (vId == R.id.llSettleDiscountPlan) {//优惠方案

            // Unlike the other rows, this one opens the plan list and then asks the listener to
            // fill it from cxs.
            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setBankCardInput(2);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPMan.getContext(), etSettleDiscountOPMan);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettleDiscountOPPWD.getContext(), etSettleDiscountOPPWD);
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() != View.VISIBLE) {
                lvSettleDiscountPlan.setVisibility(View.VISIBLE);
            }
            if (discountEraseChangeEventListener != null) {
                discountEraseChangeEventListener.showDiscountPlan(cxs);
            }
        } else if (vId == R.id.llSettleDiscountOPMan || vId == R.id.etSettleDiscountOPMan) {//操作人

            // The soft keyboard is not hidden here because the operator EditText is typed with it.
            etSettleDiscountOPMan.setCursorVisible(true);
            etSettleDiscountOPPWD.setCursorVisible(false);
            setBankCardInput(3);
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                lvSettleDiscountPlan.setVisibility(View.GONE);
            }
        } else if (vId == R.id.llSettleDiscountOPPWD || vId == R.id.etSettleDiscountOPPWD) {//密码

            etSettleDiscountOPMan.setCursorVisible(false);
            etSettleDiscountOPPWD.setCursorVisible(true);
            setBankCardInput(4);
            if (lvSettleDiscountPlan != null && lvSettleDiscountPlan.getVisibility() == View.VISIBLE) {
                lvSettleDiscountPlan.setVisibility(View.GONE);
            }
        } else if (vId == R.id.tvSettleDiscountEraseChangeEnter) {//确定

            // The checks run in this order, and each failure shows a toast and returns before the
            // listener is called. The discount text is required only for opTypes 0, 1 and 2.
            String discValue = "";
            if (opType != 4 && opType != 3 && tvSettleDiscountValue != null) {//折扣
                discValue = tvSettleDiscountValue.getText().toString().trim();
                if (discValue.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), "\u6298\u6263\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                // Zero is accepted only for a single item (opType 2), which is how the free
                // checkbox's "0" gets through. For example, opType 1 with "0" is rejected.
                if (opType != 2 && StringUtil.getDecimalValue(discValue).compareTo(BigDecimal.ZERO) == 0) {//非单品折扣时折扣不能为0
                    CustomToast.showShortToastSafe(getContext(), "\u8ba2\u5355\u6298\u6263\u4e0d\u80fd\u4e3a\u96f6");
                    return;
                }
            }
            // The plan text counts as unselected when it is blank or still equals the placeholder
            // literal that setDiscountEraseChangeUI writes when no plan takes effect.
            if (opType == 3 && tvSettleDiscountPlan != null) {//方案折扣为空
                String disPlanHintText = tvSettleDiscountPlan.getText().toString().trim();
                if (disPlanHintText.trim().isEmpty() || disPlanHintText.equals("\u6298\u6263\u65b9\u6848")) {
                    CustomToast.showShortToastSafe(getContext(), "\u6298\u6263\u65b9\u6848\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
            }
            String eraseChange = "";
            // In erase mode only the erase amount is checked; the discount display is not read, so
            // discValue stays empty.
            if (opType == 4 && tvSettleEraseChange != null) {//去零
                eraseChange = tvSettleEraseChange.getText().toString().trim();
                if (eraseChange.trim().isEmpty()) {
                    CustomToast.showShortToastSafe(getContext(), "\u53bb\u96f6\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
            }
            String opMan = "";
            String opMPwd = "";
            // Credentials are required only when the panel is visible, which happens when the mode
            // setter was given a false permission flag.
            if (llSettleManualOPInfo != null && llSettleManualOPInfo.getVisibility() == View.VISIBLE) {
                if (etSettleDiscountOPMan != null) {//操作人
                    opMan = etSettleDiscountOPMan.getText().toString().trim();
                    if (opMan.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "\u64cd\u4f5c\u5458\u8d26\u6237\u4e0d\u80fd\u4e3a\u7a7a");
                        return;
                    }
                }

                if (etSettleDiscountOPPWD != null) {//密码
                    opMPwd = etSettleDiscountOPPWD.getText().toString().trim();
                    if (opMPwd.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "\u64cd\u4f5c\u5458\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                        return;
                    }
                }
            }
            if (discountEraseChangeEventListener != null) {
                // cxs is passed in every mode, not only plan mode, and selectPos carries the item
                // index from setDiscountReDetail.
                discountEraseChangeEventListener.discountEraseChangeEnter(opType, discValue, eraseChange, opMan, opMPwd, selectPos, cxs);
            }
        } else if (vId == R.id.tvSettleDiscountEraseChangeCancel) {//取消

            if (discountEraseChangeEventListener != null) {
                // Cancel does not reset any fields; the next mode setter reinitialises them.
                discountEraseChangeEventListener.discountEraseChangeCancel();
            }
        }
    }

    /**
     * 设置当前输入项
     *
     * @param i 0=折扣 1=去零  2=方案  3=操作人  4=密码
     */
    private void setBankCardInput(int i) {
        // Exactly one of the five rows gets the yellow drawable and the rest grey; a value outside
        // 0..4 leaves all five grey.
        bankInput = i;
        llSettleDiscount.setBackgroundResource(i == 0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleEraseChange.setBackgroundResource(bankInput == 1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountPlan.setBackgroundResource(bankInput == 2 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountOPMan.setBackgroundResource(bankInput == 3 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettleDiscountOPPWD.setBackgroundResource(bankInput == 4 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }

    /**
     * 以下是键盘区域
     *
     * @param typeOfEvent 1=数字 2=小数点 3=删除 4=清空
     */
    public void setPaymentText(int typeOfEvent, String numStr) {
        // Works on copies of both texts and writes back only the field that matches bankInput, so
        // keypad events while bankInput is 2..4 change nothing.
        if (isFree) return;
        if (tvSettleDiscountValue == null || tvSettleEraseChange == null) return;

        String discOldText = tvSettleDiscountValue.getText().toString().trim();
        String eraseOldText = tvSettleEraseChange.getText().toString().trim();
        String discText = discOldText;
        String eraseText = eraseOldText;
        switch (typeOfEvent) {
            case 1://点击数字
                // The discount is limited to two digits with no leading zero, i.e. 1–99. Example:
                // "" + 8 → "8", then 5 → "85", and further digits are ignored by the length check.
                // A 0 pressed on an empty field or on "0" leaves the field empty.
                if (bankInput == 0) {//折扣
                    if (isNewDisValue) {
                        isNewDisValue = false;
                        discText = "";
                    }
                    // Checked after the new-value reset, so the first digit after a mode opens
                    // always starts a fresh value even if the prefilled one had two digits.
                    if (discText.length() >= 2) return;
                    if (!EmptyUtils.isEmpty(discText)) {//折扣
                        if (Double.parseDouble(discText) != 0) {
                            if (Integer.parseInt(numStr) == 0) {
                                numStr = discText + "0";
                            } else {
                                numStr = discText + numStr;
                            }
                            discText = numStr;
                        } else if (Integer.parseInt(numStr) == 0) {
                            numStr = "";
                            discText = numStr;
                        } else {
                            discText = numStr;
                        }
                    } else if (Integer.parseInt(numStr) == 0) {
                        numStr = "";
                        discText = numStr;
                    } else {
                        discText = numStr;
                    }
                } else if (bankInput == 1) {//去零
                    // The erase amount is capped at six characters and two decimal places.
                    // Example: reset "0", press 5 → "5", "." → "5.", 2 → "5.2", 5 → "5.25", and
                    // any further digit is rejected by the decimals check.
                    if (isNewErase) {
                        isNewErase = false;
                        eraseText = "0";
                    }
                    if (eraseText.length() >= 6) return;
                    if (eraseText.contains(".")) {//去零
                        int sortDigitNum = eraseText.substring(eraseText.lastIndexOf(".") + 1).length();
                        if (sortDigitNum >= 2) return;
                    }
                    if (!EmptyUtils.isEmpty(eraseText)) {//去零
                        // A trailing dot and "0.0" append instead of replacing, which is what lets
                        // 0.05 be typed: "0." + 0 → "0.0", then 5 → "0.05". Without this, "0.0"
                        // parses to zero and would be replaced by the digit.
                        if (eraseText.endsWith(".") || eraseText.trim().equalsIgnoreCase("0.0")) {
                            eraseText = eraseText + numStr;
                        } else if (Double.parseDouble(eraseText) != 0) {
                            eraseText = eraseText + numStr;
                        } else if (Integer.parseInt(numStr) == 0) {
                            numStr = "0";
                            eraseText = numStr;
                        } else {
                            eraseText = numStr;
                        }
                    } else if (Integer.parseInt(numStr) == 0) {
                        numStr = "0";
                        eraseText = numStr;
                    } else {
                        eraseText = numStr;
                    }
                }
                break;
            case 2://点击小数点
                // Only the erase field accepts a decimal point, so discounts stay whole
                // percentages. A second dot is ignored, and an empty field becomes "0.".
                if (bankInput == 1) {//去零
                    if (isNewErase) {
                        isNewErase = false;
                        eraseText = "0";
                    }
                    if (eraseText.length() >= 6) return;
                    if (!eraseText.contains(".")) {
                        eraseText = (!eraseText.trim().isEmpty() ? eraseText : "0") + ".";
                    }
                }
                break;
            case 3://点击删除
                // If the field is still marked new, delete acts on the reset value: the discount
                // ends up empty, and the erase value "0" also becomes empty. The first delete
                // after opening a mode therefore clears the field.
                if (bankInput == 0) {//折扣
                    if (isNewDisValue) {
                        isNewDisValue = false;
                        discText = "";
                    }
                    discText = setDeleteClick(discText);
                } else if (bankInput == 1) {//去零
                    if (isNewErase) {
                        isNewErase = false;
                        eraseText = "0";
                    }
                    eraseText = setDeleteClick(eraseText);
                }
                break;
            case 4://清空
                // Clear does not reset the isNew flags, so on a new value the next digit still
                // goes through the reset path.
                if (bankInput == 0) {//折扣
                    discText = "";
                } else if (bankInput == 1) {//去零
                    eraseText = "";
                }
                break;
        }
        if (bankInput == 0) {
            tvSettleDiscountValue.setText(discText);
        } else if (bankInput == 1) {
            tvSettleEraseChange.setText(eraseText);
        }
    }

    // 删除点击后的处理
    private String setDeleteClick(String showStr) {
        // Drops the last character; a single character becomes empty and an empty string is
        // returned unchanged.
        String payText = showStr;
        if (showStr.length() > 1) {
            payText = payText.substring(0, showStr.length() - 1);
        } else if (showStr.length() == 1) {
            payText = "";//single
        }
        return payText;
    }

    //以下为返回值
    //折扣
    public String getBankCardRealPayment() {
        // Returns the discount display text; "0" is returned only when the view is missing.
        String realReceivedText = "0";
        if (tvSettleDiscountValue != null) {
            realReceivedText = tvSettleDiscountValue.getText().toString().trim();
        }
        return realReceivedText;
    }

    //密码
    public String getBankCardType() {
        // Returns the trimmed password field text, or empty when the field is missing.
        String accountText = "";
        if (etSettleDiscountOPPWD != null) {
            accountText = etSettleDiscountOPPWD.getText().toString().trim();
        }
        return accountText;
    }

    //账号
    public String getBankCardNumber() {
        // Returns the trimmed operator account field text, or empty when the field is missing.
        String sixDigitNumber = "";
        if (etSettleDiscountOPMan != null) {
            sixDigitNumber = etSettleDiscountOPMan.getText().toString().trim();
        }
        return sixDigitNumber;
    }


    /////////////////////////////////////////////以下函数为初始化////////////////////////////////////////////////////////

    /**
     * 单品折扣  type = 2
     *
     * @param selectReDetail
     * @param selectReDetailPos
     * @param noOrderDisPower   true 可操作订单折扣 和去零
     */
    public void setDiscountReDetail(ReDetail selectReDetail, int selectReDetailPos, boolean noOrderDisPower) {
        // An empty detail is ignored, which leaves the previous mode and all its state unchanged.
        if (EmptyUtils.isEmpty(selectReDetail)) return;

        setBankCardInput(0);
        isNewDisValue = true;
        isFree = false;
        opType = 2;
        selectDetail = selectReDetail;
        selectPos = selectReDetailPos;
        if (tvSettleDiscountTitle != null) {
            String detailPluName = StringUtil.getValue(selectReDetail.menuName);
            String detailTitle = "\u5355\u54c1\u6298\u6263";
            if (!detailPluName.trim().isEmpty()) {
                detailTitle = detailTitle + "\u2014" + detailPluName;
            }
            tvSettleDiscountTitle.setText(detailTitle);
        }
        if (cbSettleSingleDiscountDetailFree != null) {
            cbSettleSingleDiscountDetailFree.setVisibility(View.VISIBLE);
            // The item starts as free when preType is "1" and its discount is zero. setChecked
            // fires the checkbox listener only if the state changes, so isFree and the display are
            // also set explicitly here and below, independent of the previous state.
            boolean isCheck = StringUtil.getValue(selectReDetail.preType).equalsIgnoreCase("1") && StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ZERO) == 0;
            cbSettleSingleDiscountDetailFree.setChecked(isCheck);
            isFree = isCheck;
        }
        if (tvSettleDiscountValue != null) {
            // A discount of 1 shows empty (no discount), 0 shows "0", and anything else shows a
            // truncated percentage, e.g. 0.9 → "90".
            if (StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ONE) == 0) {
                tvSettleDiscountValue.setText("");
            } else if (StringUtil.getDecimalValue(selectReDetail.discount).compareTo(BigDecimal.ZERO) == 0) {//免费
                tvSettleDiscountValue.setText("0");
            } else {
                tvSettleDiscountValue.setText(StringUtil.getValue(selectReDetail.discount.multiply(new BigDecimal(100)).intValue()));
            }
        }

        // The ints are View.VISIBLE (0) and View.GONE (8): the discount row is shown and the plan
        // and erase rows are hidden.
        setDiscountEraseChangeUI(noOrderDisPower, 0, 8, 8);
    }

    /**
     * 订单折扣  type = 0 或 1
     *
     * @param reOrder
     * @param i          0=普通折扣 1=全单折扣
     * @param noOrderDisPower true 可操作订单折扣 和去零
     */
    public void setDiscount(ReOrder reOrder, int i, boolean noOrderDisPower) {
        // Order-level discount: opType is i itself (0 or 1), and the free checkbox is hidden.
        // There is no zero case here, so an order discount of 0 shows "0"; 0.88 shows "88".
        setBankCardInput(0);
        isNewDisValue = true;
        isFree = false;
        opType = i;
        selectOrder = reOrder;
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText(i == 0 ? "\u666e\u901a\u6298\u6263" : "\u5168\u5355\u6298\u6263");
        }
        if (cbSettleSingleDiscountDetailFree != null) {
            cbSettleSingleDiscountDetailFree.setVisibility(View.GONE);
        }
        if (tvSettleDiscountValue != null) {
            if (StringUtil.getDecimalValue(selectOrder.discount).compareTo(BigDecimal.ONE) == 0) {
                tvSettleDiscountValue.setText("");
            } else {
                tvSettleDiscountValue.setText(StringUtil.getValue(selectOrder.discount.multiply(new BigDecimal(100)).intValue()));
            }
        }
        setDiscountEraseChangeUI(noOrderDisPower, 0, 8, 8);
    }

    /**
     * 方案折扣  type = 3
     *
     * @param cuxiaOArray
     * @param isActive    方案可操作时true，选择方案后可点击方案打折
     */
    public void setDiscountPlans(List<Cuxiao> cuxiaOArray, boolean isActive) {
        // The plan row is highlighted and cxs is refilled from the given list before
        // setDiscountEraseChangeUI builds the summary text from it.
        setBankCardInput(2);
        opType = 3;
        isNewDisValue = true;
        isFree = false;
        cxs.clear();
        cxs.addAll(cuxiaOArray);
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText("\u65b9\u6848\u6253\u6298");
        }
        if (cbSettleSingleDiscountDetailFree != null) {
            cbSettleSingleDiscountDetailFree.setVisibility(View.GONE);
        }
        // Only the plan row is shown; isActive false brings up the operator credential panel.
        setDiscountEraseChangeUI(isActive, 8, 0, 8);
    }

    /**
     * 手动去零  type = 4
     *
     * @param isHasManualEraseWirelessOPPower 是否有手动去零权限
     */
    public void setEraseChange(boolean isHasManualEraseWirelessOPPower) {
        // The erase text is not cleared here; the old value stays visible until the first key
        // press resets it to "0" through isNewErase.
        setBankCardInput(1);
        isNewErase = true;
        isFree = false;
        opType = 4;
        if (tvSettleDiscountTitle != null) {
            tvSettleDiscountTitle.setText("\u624b\u52a8\u53bb\u96f6");
        }
        if (cbSettleSingleDiscountDetailFree != null) {
            cbSettleSingleDiscountDetailFree.setVisibility(View.GONE);
        }
        setDiscountEraseChangeUI(isHasManualEraseWirelessOPPower, 8, 8, 0);
    }

    /**
     * The int arguments go straight to setVisibility, so callers pass 0 for visible and 8 for
     * gone.
     */
    private void setDiscountEraseChangeUI(boolean isOPManual, int disShowGone0, int disPlanShowGone8, int eraseShowGone8) {
        if (llSettleDiscount != null) {
            llSettleDiscount.setVisibility(disShowGone0);
        }
        if (llSettleDiscountPlan != null) {
            llSettleDiscountPlan.setVisibility(disPlanShowGone8);
            // The summary joins the trimmed names of items with isTakeEffect set and skips blank
            // names, e.g. effective "A" and "B" give "A,B". If none qualify, the placeholder
            // literal is shown. If cxs is empty, the plan text is left as it was.
            if (tvSettleDiscountPlan != null && !EmptyUtils.isEmpty(cxs)) {
                StringBuilder cuxiao = new StringBuilder();
                for (Cuxiao cuxiaoItem : cxs) {
                    if (EmptyUtils.isEmpty(cuxiaoItem) || EmptyUtils.isEmpty(cuxiaoItem.cxName)) continue;
                    if (StringUtil.getValue(cuxiaoItem.cxName).trim().isEmpty()) continue;
                    if (cuxiaoItem.isTakeEffect) {
                        cuxiao.append(StringUtil.getValue(cuxiaoItem.cxName).trim());
                        cuxiao.append(",");
                    }
                }
                String str = cuxiao.toString();
                // Removes the comma appended after the last name.
                if (str.endsWith(",")) {
                    str = str.substring(0, str.lastIndexOf(","));
                }
                if (str.trim().isEmpty()) {
                    str = "\u6298\u6263\u65b9\u6848";
                }
                tvSettleDiscountPlan.setText(str);
            }
        }
        if (llSettleEraseChange != null) {
            llSettleEraseChange.setVisibility(eraseShowGone8);
        }
        if (llSettleManualOPInfo != null) {
            // Both credential fields are emptied every time a mode opens, so credentials typed for
            // one confirm are never carried into the next mode.
            llSettleManualOPInfo.setVisibility(!isOPManual ? View.VISIBLE : View.GONE);
            if (etSettleDiscountOPMan != null) {
                etSettleDiscountOPMan.setText("");
            }
            if (etSettleDiscountOPPWD != null) {
                etSettleDiscountOPPWD.setText("");
            }
        }

        if (llSettleManualOPDefaultDis != null) {
            // The preset discount buttons appear only with permission and when the erase row is
            // not visible, so they never show in erase mode.
            llSettleManualOPDefaultDis.setVisibility(isOPManual && eraseShowGone8 != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

}
