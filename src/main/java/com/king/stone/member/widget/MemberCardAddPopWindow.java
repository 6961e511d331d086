/*
 * Shows a centred popup form for registering a member, and can prefill it from an existing card. A
 * card-number query fetches a member record and shows its name, balance, points and discount in a
 * panel. Ticking the binding checkbox copies that record into the form fields, birthday picker and
 * card-type radios; unticking clears them again. Pressing enter checks the phone and name, turns
 * the whole-percent rate into a fraction, and sends the registration through the member presenter.
 * On success the popup closes and the registered listener gets the phone and card number.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.member.WXMember;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.EditInputFilter;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.member.R;
import com.king.stone.member.presenter.MemberPImpl;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * All view lookups and listeners are wired in handleLogic before the inner popup is created, so
 * every field is set by the time the constructor returns.
 */
public class MemberCardAddPopWindow extends CustomPopWindow {
    /**
     * The popup actually placed on screen; show and dismiss work on it as well as on this window
     * itself.
     */
    private CustomPopWindow popWindow;
    private ImageView imgWXMemberAddClose;
    private EditText etWXMemberAddNO;
    private EditText etWXMemberAddEntityCardNO;
    private TextView tvWXMemberAddCardSnQuery;
    private LinearLayout llWXMemberAddEntityCardInfo;
    private TextView tvWXMemberAddEntityCardName;
    private TextView tvWXMemberAddEntityCardBalance;
    private TextView tvWXMemberAddEntityCardIntegral;
    private TextView tvWXMemberAddEntityCardDiscount;
    private CheckBox cbWXMemberAddEntityCardBinding;
    private EditText etWXMemberAddName;
    private EditText etWXMemberAddCardSn;
    private EditText etWXMemberAddPhone;
    private EditText etWXMemberAddCardDisRate;
    private DatePicker dpWXMemberBirthdaySelect;
    private RadioGroup rgWXMemberCardType;
    private RadioButton rbMemberAddElectronicCard;
    private RadioButton rbMemberAddMagCard;
    private RadioButton rbMemberAddICCard;
    private TextView tvWXMemberAddEnter;
    private TextView tvWXMemberAddCancel;

    private MemberPImpl memberP;
    /**
     * Record from the last successful card lookup; a failed or empty lookup leaves the previous
     * value in place, and the binding checkbox copies from it.
     */
    private WXMember currentMember;
    /**
     * initDate holds a birthday given through setWXMemberBirthday, changeDate the last date picked
     * in the picker; upload prefers changeDate, then initDate, then sends 0.
     */
    private String initDate = "";
    private String changeDate = "";
    /**
     * Date the picker shows, with a zero-based month as Calendar and DatePicker use; handleTime
     * falls back to it for negative parts.
     */
    private int cYear = 0;
    private int cMonth = 0;
    private int cDay = 0;

    /**
     * Card type sent on upload: 0 electronic, 1 magnetic, 2 IC, kept in step by the radio
     * listeners, including when the radio group is checked from code.
     */
    private int isIcCard = 0;

    public void setWxMemberAddEvent(OnWXMemberAddEvent wxMemberAddEvent) {
        this.wxMemberAddEvent = wxMemberAddEvent;
    }

    /**
     * Optional; without it a successful registration only shows a toast and closes.
     */
    private OnWXMemberAddEvent wxMemberAddEvent;

    public interface OnWXMemberAddEvent {
        void addMemberSucceed(String memberPhone, String entityCardNo);
    }

    /**
     * The context must be an AppCompatActivity, because the cast is used to reach its decor view;
     * the popup is shown at once, centred, with a size taken from two dimension resources.
     */
    public MemberCardAddPopWindow(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_card_add, null);
        handleLogic(inflate);
        popWindow = new PopupWindowBuilder(context)
                .setView(inflate)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_850)
                ).create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        final Context context = contentView.getContext();
        // One listener serves close, cancel, query and enter, branching on the view id.
        View.OnClickListener onClickListener = v -> {
            final int id = v.getId();
            if (id == R.id.imgWXMemberAddClose || id == R.id.tvWXMemberAddCancel) {// 关闭、取消
                dismiss();
            } else if (id == R.id.tvWXMemberAddCardSnQuery) {// 查询实体卡
                String txtEntityCardNO = "";
                // If the card-number field is missing, the query still runs with an empty number;
                // only a present but blank field stops it with a toast.
                if (etWXMemberAddEntityCardNO != null) {
                    txtEntityCardNO = etWXMemberAddEntityCardNO.getText().toString();
                    if (StringUtil.getValue(txtEntityCardNO).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, R.string.ksc_m_score_entity_card_query_no_empty);
                        return;
                    }
                }
                getEntityCardInfoByNO(context, txtEntityCardNO);
            } else if (id == R.id.tvWXMemberAddEnter) {// 完成
                // Checks run in order, phone blank, then phone format, then name blank, and the
                // first failure shows its toast and stops before any request.
                String txtMemberPhone = etWXMemberAddPhone.getText().toString();
                if (StringUtil.getValue(txtMemberPhone).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(context, "手机号码不能为空");
                    return;
                }
                if (!RegexUtils.isMobileSimple(StringUtil.getValue(txtMemberPhone))) {
                    CustomToast.showShortToastSafe(context, "手机号码无效");
                    return;
                }
                String txtMemberName = etWXMemberAddName.getText().toString();
                if (StringUtil.getValue(txtMemberName).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(context, "会员名称不能为空");
                    return;
                }
                uploadWXMemberAddData(context, txtMemberPhone, txtMemberName);
            }
        };
        imgWXMemberAddClose = contentView.findViewById(R.id.imgWXMemberAddClose);
        etWXMemberAddNO = contentView.findViewById(R.id.etWXMemberAddNO);
        etWXMemberAddEntityCardNO = contentView.findViewById(R.id.etWXMemberAddEntityCardNO);
        tvWXMemberAddCardSnQuery = contentView.findViewById(R.id.tvWXMemberAddCardSnQuery);
        llWXMemberAddEntityCardInfo = contentView.findViewById(R.id.llWXMemberAddEntityCardInfo);
        tvWXMemberAddEntityCardName = contentView.findViewById(R.id.tvWXMemberAddEntityCardName);
        tvWXMemberAddEntityCardBalance = contentView.findViewById(R.id.tvWXMemberAddEntityCardBalance);
        tvWXMemberAddEntityCardIntegral = contentView.findViewById(R.id.tvWXMemberAddEntityCardIntegral);
        tvWXMemberAddEntityCardDiscount = contentView.findViewById(R.id.tvWXMemberAddEntityCardDiscount);
        cbWXMemberAddEntityCardBinding = contentView.findViewById(R.id.cbWXMemberAddEntityCardBinding);
        // Checking copies the looked-up member into the form and unchecking clears it;
        // updateMemberInfo also unchecks this box, which fires the same path.
        cbWXMemberAddEntityCardBinding.setOnCheckedChangeListener((buttonView, isChecked) -> isUseEntityCardMember(isChecked));
        etWXMemberAddName = contentView.findViewById(R.id.etWXMemberAddName);
        etWXMemberAddCardSn = contentView.findViewById(R.id.etWXMemberAddCardSn);
        etWXMemberAddPhone = contentView.findViewById(R.id.etWXMemberAddPhone);
        etWXMemberAddCardDisRate = contentView.findViewById(R.id.etWXMemberAddCardDisRate);
        etWXMemberAddCardDisRate.setFilters(new InputFilter[]{new EditInputFilter(100, 0)});
        dpWXMemberBirthdaySelect = contentView.findViewById(R.id.dpWXMemberBirthdaySelect);
        // Must come after the picker lookup, since dayInit sets the picker to today and attaches
        // the change listener.
        dayInit();
        rgWXMemberCardType = contentView.findViewById(R.id.rgWXMemberCardType);
        rbMemberAddElectronicCard = contentView.findViewById(R.id.rbMemberAddElectronicCard);
        // Each radio writes its own code only when it becomes checked, so the last checked button
        // decides isIcCard.
        rbMemberAddElectronicCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 0;
            }
        });
        rbMemberAddMagCard = contentView.findViewById(R.id.rbMemberAddMagCard);
        rbMemberAddMagCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 1;
            }
        });
        rbMemberAddICCard = contentView.findViewById(R.id.rbMemberAddICCard);
        rbMemberAddICCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 2;
            }
        });
        tvWXMemberAddEnter = contentView.findViewById(R.id.tvWXMemberAddEnter);
        tvWXMemberAddCancel = contentView.findViewById(R.id.tvWXMemberAddCancel);

        imgWXMemberAddClose.setOnClickListener(onClickListener);
        tvWXMemberAddCardSnQuery.setOnClickListener(onClickListener);
        tvWXMemberAddEnter.setOnClickListener(onClickListener);
        tvWXMemberAddCancel.setOnClickListener(onClickListener);

    }

    /**
     * Reads the remaining fields at click time, converts birthday and rate, and sends everything
     * in one register call; the enter button stays disabled while that call is in flight.
     */
    private void uploadWXMemberAddData(final Context context, final String memberPhone, final String memberName) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        String memberNo = etWXMemberAddNO.getText().toString().trim();
        long birthday = 0;
        // A date picked in the picker wins over one passed in; with neither, birthday stays 0, so
        // a form left on today's date sends no birthday.
        if (StringUtil.getValue(changeDate).trim().isEmpty()) {
            if (!StringUtil.getValue(initDate).trim().isEmpty()) {
                birthday = TimeUtils.string2Milliseconds(initDate, Constant.yyyy_MM_dd);
            }
        } else {
            birthday = TimeUtils.string2Milliseconds(changeDate, Constant.yyyy_MM_dd);
        }
        final String entityCardNo = etWXMemberAddEntityCardNO.getText().toString().trim();
        String cardSn = etWXMemberAddCardSn.getText().toString().trim();
        String txtCardDisRate = etWXMemberAddCardDisRate.getText().toString().trim();
        if (!StringUtil.getValue(txtCardDisRate).trim().isEmpty()) {
            try {
                // The field holds a whole percent that is divided by 100 at scale 5, rounding up:
                // "85" becomes 0.85000 before formatting.
                txtCardDisRate = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(Integer.parseInt(txtCardDisRate)).divide(new BigDecimal(100), 5, BigDecimal.ROUND_CEILING));
            } catch (Exception e) {
                // Text that is not a plain integer, such as "8.5", makes parseInt throw, and the
                // rate is then sent as an empty string.
                ExceptionUtil.pST(e);
                txtCardDisRate = "";
            }
        }
        memberP.memberRegister(context, memberNo, memberName, memberPhone, birthday, entityCardNo,
                isIcCard, cardSn, txtCardDisRate, new ApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {
                        // onStart disables the enter button and onFinish enables it again, so a
                        // second tap cannot send a duplicate registration while the first is
                        // pending.
                        if (tvWXMemberAddEnter != null) {
                            tvWXMemberAddEnter.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The toast prefers the server message, then the data text, then a default
                        // success string.
                        if (!StringUtil.getValue(baseModel.message).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(baseModel.message));
                        } else if (!StringUtil.getValue(baseModel.data).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(baseModel.data));
                        } else {
                            CustomToast.showShortToastSafe(context, R.string.ksc_m_score_success);
                        }
                        // The popup closes before the listener runs, so the listener sees a
                        // dismissed window.
                        dismiss();
                        if (wxMemberAddEvent != null) {
                            wxMemberAddEvent.addMemberSucceed(memberPhone, entityCardNo);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The failure toast is a fixed prefix plus the server message, or the
                        // prefix alone when the message is empty; the form stays open for another
                        // try.
                        String errMsg = EmptyUtils.isEmpty(errorMsg) ? "" : errorMsg;
                        String txtErrMsg = context.getString(R.string.ksc_m_score_wx_member_register_error) + errMsg;
                        CustomToast.showShortToastSafe(context, txtErrMsg);
                    }

                    @Override
                    public void onFinish() {
                        if (tvWXMemberAddEnter != null) {
                            tvWXMemberAddEnter.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Clears both stored dates and puts the picker on today, so the upload sends birthday 0 unless
     * the user then picks a date.
     */
    private void dayInit() {
        initDate = "";
        changeDate = "";
        final Calendar calendar = Calendar.getInstance();
        cYear = calendar.get(Calendar.YEAR);
        cMonth = calendar.get(Calendar.MONTH);
        cDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker only calls back on user changes after init, which is how changeDate tells a
        // real pick from the default.
        dpWXMemberBirthdaySelect.init(cYear, cMonth, cDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(year, monthOfYear, dayOfMonth));
    }

    private void timeChange(int year, int monthOfYear, int dayOfMonth) {
        final String handleTime = handleTime(year, monthOfYear, dayOfMonth);
        if (handleTime.trim().isEmpty()) {
            return;
        }
        changeDate = handleTime;
    }

    /**
     * Builds a yyyy-MM-dd string, adding 1 to the zero-based month: (1990, 4, 7) gives
     * "1990-05-07". Negative parts fall back to the stored cYear, cMonth or cDay.
     */
    private String handleTime(int year, int monthOfYear, int dayOfMonth) {
        final StringBuilder builder = new StringBuilder();
        String txtCYear = String.format(Locale.getDefault(), "%04d", cYear);
        String txtCMonth = String.format(Locale.getDefault(), "%02d", cMonth + 1);
        String txtCDay = String.format(Locale.getDefault(), "%02d", cDay);
        String txtYear = year >= 0 ? String.format(Locale.getDefault(), "%04d", year) : txtCYear;
        String txtMonth = monthOfYear >= 0 ? String.format(Locale.getDefault(), "%02d", monthOfYear + 1) : txtCMonth;
        String txtDay = dayOfMonth >= 0 ? String.format(Locale.getDefault(), "%02d", dayOfMonth) : txtCDay;
        builder.append(txtYear).append("-")
                .append(txtMonth).append("-")
                .append(txtDay);
        // Only positive values replace the stored date parts; a zero month or day leaves the
        // earlier value in place.
        if (year > 0) {
            cYear = year;
        }
        if (monthOfYear > 0) {
            cMonth = monthOfYear;
        }
        if (dayOfMonth > 0) {
            cDay = dayOfMonth;
        }
        return builder.toString();
    }

    /**
     * Sets the picker to the given yyyy-MM-dd date and keeps it as initDate; blank input is
     * ignored, and a date that cannot be parsed throws to the caller after initDate is already
     * set.
     */
    public void setWXMemberBirthday(String memberBirthday) throws Exception {
        if (memberBirthday == null || memberBirthday.trim().isEmpty()) {
            return;
        }
        initDate = memberBirthday;
        final Date date = TimeUtils.string2Date(memberBirthday, Constant.yyyy_MM_dd);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        cYear = calendar.get(Calendar.YEAR);
        cMonth = calendar.get(Calendar.MONTH);
        cDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Re-running init also re-attaches the change listener, so later picks still reach
        // timeChange.
        dpWXMemberBirthdaySelect.init(cYear, cMonth, cDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(year, monthOfYear, dayOfMonth));
    }

    /**
     * Looks up a member by card number; on success it stores the record and refreshes the info
     * panel, and on failure it only shows a toast.
     */
    private void getEntityCardInfoByNO(Context context, String entityCardNO) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        memberP.getMemberInfoByParam(context, entityCardNO, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                // An empty model or empty data counts as a lookup error, so currentMember and the
                // panel keep their earlier state.
                if (EmptyUtils.isEmpty(wxMemberBaseModel)
                        || EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    CustomToast.showShortToastSafe(context, R.string.ksc_m_score_get_member_info_error);
                    return;
                }
                WXMember data = wxMemberBaseModel.data;
                if (data == null) {
                    CustomToast.showShortToastSafe(context, R.string.ksc_m_score_seek_no_result);
                    return;
                }
                // Stored before the refresh, because updateMemberInfo and the binding checkbox
                // both read currentMember.
                currentMember = data;
                updateMemberInfo(context);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                String txtErrorMsg = EmptyUtils.isEmpty(errorMsg) ? "" : errorMsg;
                String errMsg = context.getResources().getString(R.string.ksc_m_score_get_member_info_error) + txtErrorMsg;
                CustomToast.showShortToastSafe(context, errMsg);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * With no member, hides the info panel, blanks its four fields with the grey background and
     * disables binding; with a member, shows and fills them and enables binding.
     */
    private void updateMemberInfo(Context context) {
        if (currentMember == null) {
            if (llWXMemberAddEntityCardInfo != null) {
                llWXMemberAddEntityCardInfo.setVisibility(View.GONE);
                if (tvWXMemberAddEntityCardName != null) {
                    tvWXMemberAddEntityCardName.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardName.setText("");
                }
                if (tvWXMemberAddEntityCardBalance != null) {
                    tvWXMemberAddEntityCardBalance.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardBalance.setText("");
                }
                if (tvWXMemberAddEntityCardIntegral != null) {
                    tvWXMemberAddEntityCardIntegral.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardIntegral.setText("");
                }
                if (tvWXMemberAddEntityCardDiscount != null) {
                    tvWXMemberAddEntityCardDiscount.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_side_ra5_bt_gray_bg));
                    tvWXMemberAddEntityCardDiscount.setText("");
                }
                if (cbWXMemberAddEntityCardBinding != null) {
                    // Unchecking fires the checkbox listener, which clears any values copied from
                    // an earlier member before binding is disabled.
                    cbWXMemberAddEntityCardBinding.setChecked(false);
                    cbWXMemberAddEntityCardBinding.setEnabled(false);
                }
            }
            return;
        }
        if (llWXMemberAddEntityCardInfo != null) {
            llWXMemberAddEntityCardInfo.setVisibility(View.VISIBLE);
            if (tvWXMemberAddEntityCardName != null) {
                tvWXMemberAddEntityCardName.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                tvWXMemberAddEntityCardName.setText(StringUtil.getValue(currentMember.memberName));
            }
            if (tvWXMemberAddEntityCardBalance != null) {
                tvWXMemberAddEntityCardBalance.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                tvWXMemberAddEntityCardBalance.setText(StringUtil.getDecimalStrValue(currentMember.balance));
            }
            if (tvWXMemberAddEntityCardIntegral != null) {
                tvWXMemberAddEntityCardIntegral.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                tvWXMemberAddEntityCardIntegral.setText(StringUtil.getDecimalStrValue(currentMember.integralBalance));
            }
            if (tvWXMemberAddEntityCardDiscount != null) {
                tvWXMemberAddEntityCardDiscount.setBackground(context.getResources().getDrawable(R.drawable.ksc_m_score_shape_gray_ra5_et));
                tvWXMemberAddEntityCardDiscount.setText(StringUtil.getDecimalStrValue(currentMember.discount));
            }
            if (cbWXMemberAddEntityCardBinding != null) {
                // A new lookup always starts unbound: values copied from a previous member are
                // cleared and the user must tick again to copy this one.
                cbWXMemberAddEntityCardBinding.setChecked(false);
                cbWXMemberAddEntityCardBinding.setEnabled(true);
            }
        }
    }

    /**
     * Copies the current member into the editable form when isUse is true, and resets every field,
     * the picker and the card type when false.
     */
    private void isUseEntityCardMember(boolean isUse) {
        if (isUse) {
            if (etWXMemberAddNO != null) {
                etWXMemberAddNO.setText(StringUtil.getValue(currentMember.memberId));
            }
            if (etWXMemberAddName != null) {
                etWXMemberAddName.setText(StringUtil.getValue(currentMember.memberName));
            }
            if (etWXMemberAddPhone != null) {
                etWXMemberAddPhone.setText(StringUtil.getValue(currentMember.phone));
            }
            if (etWXMemberAddCardSn != null) {
                etWXMemberAddCardSn.setText(StringUtil.getValue(currentMember.cardSn));
            }
            if (etWXMemberAddCardDisRate != null) {
                // The rate field holds whole percent, as the upload reads it: a discount of 0.9 shows 90.
                etWXMemberAddCardDisRate.setText(StringUtil.getValue(StringUtil.getDecimalValue(currentMember.discount).multiply(new BigDecimal(100)).intValue()));
            }
            if (dpWXMemberBirthdaySelect != null) {
                try {
                    // A blank birthday leaves the picker as it was; a date that cannot be parsed
                    // resets the picker to today and clears both stored dates.
                    setWXMemberBirthday(StringUtil.getValue(currentMember.birthday));
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    dayInit();
                }
            }
            if (rgWXMemberCardType != null) {
                // Checking a radio fires its listener, so isIcCard follows the member's card type;
                // any code other than 1 or 2 selects electronic.
                switch (currentMember.isIcCard) {
                    case 1:
                        rgWXMemberCardType.check(R.id.rbMemberAddMagCard);
                        break;
                    case 2:
                        rgWXMemberCardType.check(R.id.rbMemberAddICCard);
                        break;
                    case 0:
                    default:
                        rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
                        break;
                }
            }
        } else {
            if (etWXMemberAddNO != null) {
                etWXMemberAddNO.setText("");
            }
            if (etWXMemberAddName != null) {
                etWXMemberAddName.setText("");
            }
            if (etWXMemberAddPhone != null) {
                etWXMemberAddPhone.setText("");
            }
            if (etWXMemberAddCardSn != null) {
                etWXMemberAddCardSn.setText("");
            }
            if (etWXMemberAddCardDisRate != null) {
                // Reset writes the rate text from a string resource instead of leaving the field
                // blank, so the upload still sends a rate.
                etWXMemberAddCardDisRate.setText(R.string.num100);
            }
            if (dpWXMemberBirthdaySelect != null) {
                dayInit();
            }
            if (rgWXMemberCardType != null) {
                rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
            }
        }
    }

    /**
     * Shows the inner popup again, centred; the context must be an AppCompatActivity, and nothing
     * happens if the popup was never created.
     */
    public void show(Context context) {
        if (popWindow == null) {
            return;
        }
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Closes both this window and the inner popup, since the form is shown through the inner one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
