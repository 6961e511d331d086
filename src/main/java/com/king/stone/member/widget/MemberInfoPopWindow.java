/*
 * Shows a centered popup with a member's details and action buttons, and reports the chosen action
 * through OnMemberInfoClick. The constructor inflates the content, wires the buttons through
 * handleLogic and immediately shows an inner CustomPopWindow built from it; callers then fill it
 * with setMemberInfo. The isLoginShow flag passed there restyles the cancel button as a recharge
 * button, and the click handler later tells the two modes apart by that button's current text.
 * dismiss closes and drops the inner window, after which show does nothing.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.constant.Constant;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

/************************************************
 * FEATURE:会员信息查看
 * ==============================================
 ************************************************/

public class MemberInfoPopWindow extends CustomPopWindow {

    /**
     * Inner window built and shown by the constructor; dismiss sets it to null, which also turns
     * show into a no-op.
     */
    private CustomPopWindow popWindow;

    private TextView tvMemberInfoName;
    private TextView tvMemberInfoCardNum;
    private TextView tvMemberInfoPhone;
    private TextView tvMemberInfoJoinDate;

    private TextView tvMemberInfoBalance;
    private TextView tvMemberInfoLevel;
    private TextView tvMemberInfoPoints;
    private TextView tvMemberInfoConsumptionNum;
    private TextView tvMemberInfoConsumptionFee;
    private TextView tvMemberInfoEnter;
    private TextView tvMemberInfoCancel;

    private OnMemberInfoClick onMemberInfoClick;

    public interface OnMemberInfoClick {
        void memberInfoEnterClick(WXMember member);

        void memberInfoCancelClick();

        void memberInfoRechargeClick(WXMember member);
    }

    public void setOnMemberInfoClick(OnMemberInfoClick onMemberInfoClick) {
        this.onMemberInfoClick = onMemberInfoClick;
    }


    /**
     * The context must be an AppCompatActivity, because it is cast to one to anchor the popup on
     * its decor view. The popup is already visible when the constructor returns, sized from the
     * dp_770 and dp_522 dimensions.
     */
    public MemberInfoPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_info, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_770), context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 处理弹出显示内容、点击事件等逻辑
     *
     * @param contentView 总的布局
     */
    private void handleLogic(View contentView) {
        // The lambda reads the member field at click time, so it passes whatever setMemberInfo
        // stored last, or null if no member was ever given.
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id == R.id.tvMemberInfoCancel) {
                // The text is read before dismiss to decide the mode. It matches the recharge
                // string only after setLoginMemberInfoUI(true) has set it; otherwise the button
                // acts as a plain cancel.
                String cancelStr = tvMemberInfoCancel.getText().toString();
                dismiss();
                if (cancelStr.equals(contentView.getResources().getString(R.string.ksc_m_score_member_recharge))) {
                    if (onMemberInfoClick != null) {
                        onMemberInfoClick.memberInfoRechargeClick(member);
                    }
                } else {
                    if (onMemberInfoClick != null) {
                        onMemberInfoClick.memberInfoCancelClick();
                    }
                }
            } else if (id == R.id.tvMemberInfoEnter) {
                // Every branch dismisses the popup before calling back, so a listener that opens
                // another window does so after this one is closed.
                dismiss();
                if (onMemberInfoClick != null) {
                    onMemberInfoClick.memberInfoEnterClick(member);
                }
            } else if (id == R.id.tvMemberInfoRecharge) {
                dismiss();
                if (onMemberInfoClick != null) {
                    onMemberInfoClick.memberInfoRechargeClick(member);
                }
            }
        };

        tvMemberInfoName = contentView.findViewById(R.id.tvMemberInfoName);
        tvMemberInfoCardNum = contentView.findViewById(R.id.tvMemberInfoCardNum);
        tvMemberInfoPhone = contentView.findViewById(R.id.tvMemberInfoPhone);
        tvMemberInfoJoinDate = contentView.findViewById(R.id.tvMemberInfoJoinDate);

        tvMemberInfoBalance = contentView.findViewById(R.id.tvMemberInfoBalance);
        tvMemberInfoLevel = contentView.findViewById(R.id.tvMemberInfoLevel);
        tvMemberInfoPoints = contentView.findViewById(R.id.tvMemberInfoPoints);

        tvMemberInfoConsumptionNum = contentView.findViewById(R.id.tvMemberInfoConsumptionNum);
        tvMemberInfoConsumptionFee = contentView.findViewById(R.id.tvMemberInfoConsumptionFee);

        tvMemberInfoEnter = contentView.findViewById(R.id.tvMemberInfoEnter);
        tvMemberInfoCancel = contentView.findViewById(R.id.tvMemberInfoCancel);

        tvMemberInfoEnter.setOnClickListener(listener);
        tvMemberInfoCancel.setOnClickListener(listener);
    }


    /**
     * Shows the inner window again, centered on the activity's decor view; once dismiss has run
     * there is no window left to show.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private WXMember member;

    /**
     * A null wxMember leaves all text fields and the stored member unchanged, but the cancel
     * button is still restyled from isLoginShow.
     */
    public void setMemberInfo(Context context, WXMember wxMember, boolean isLoginShow) {
        if (wxMember != null) {
            member = wxMember;
            // The nickname is used unless it is blank after trimming, in which case memberName is
            // shown; for example, a nickName of "  " falls back to memberName.
            String name = !StringUtil.getValue(wxMember.nickName).trim().isEmpty() ? wxMember.nickName : wxMember.memberName;
            name = StringUtil.getValue(name);
            tvMemberInfoName.setText(name);
            tvMemberInfoCardNum.setText(StringUtil.getValue(wxMember.memberCode));
            tvMemberInfoPhone.setText(StringUtil.getValue(wxMember.phone));

            String nowDate = TimeUtils.getCurTimeString(Constant.yyyy_MM_dd);
            // A blank creation time shows today's date. Otherwise the trimmed string is parsed to
            // milliseconds with TimeUtils and reformatted in the same Constant.yyyy_MM_dd pattern
            // used for today's date.
            String createDate = StringUtil.getValue(wxMember.createTime).trim().isEmpty() ? nowDate :
                    TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(StringUtil.getValue(wxMember.createTime).trim()), Constant.yyyy_MM_dd);
            tvMemberInfoJoinDate.setText(createDate);

            tvMemberInfoBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
            tvMemberInfoConsumptionNum.setText(StringUtil.getValue(wxMember.totalNum));
            tvMemberInfoConsumptionFee.setText(StringUtil.getDecimalStrValue(wxMember.totalConsume));
            tvMemberInfoPoints.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
            tvMemberInfoLevel.setText(StringUtil.getValueDefaultAcross(wxMember.rankNamber));
        }
        setLoginMemberInfoUI(isLoginShow);
    }

    private boolean isGift;

    public void setGiftMode() {
        isGift = true;
    }


    /**
     * In login mode the cancel button becomes an orange recharge button with white text; otherwise
     * it reads cancel in light grey. The click handler compares this text against the recharge
     * string to choose the callback.
     */
    private void setLoginMemberInfoUI(boolean isLoginShow) {
        if (isLoginShow) {
            tvMemberInfoCancel.setText(R.string.ksc_m_score_member_recharge);
            tvMemberInfoCancel.setBackgroundResource(R.drawable.ksc_m_score_selector_tv_orange_bg);
            tvMemberInfoCancel.setTextColor(Color.WHITE);
        } else {
            tvMemberInfoCancel.setText(R.string.cancel);
            tvMemberInfoCancel.setBackgroundResource(R.drawable.ksc_m_score_selector_grey_no_bg_tv_press);
            tvMemberInfoCancel.setTextColor(Color.LTGRAY);
        }
    }


    private String getMemberGender(String memberGender) {
        String gender = "";
        switch (memberGender) {
            case "1":
                gender = "男";
                break;
            case "2":
                gender = "女";
                break;
            default:
                gender = "保密";
                break;
        }
        return gender;
    }


    /**
     * Closes both this window and the inner one built in the constructor, then clears the
     * reference so a second dismiss skips the inner call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
