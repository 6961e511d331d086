/*
 * Shows a centred result window after a member top-up, listing the card number, phone, new balance
 * and the amount just charged. A close icon and a confirm button both simply dismiss it. The
 * constructor inflates the layout and wires the views, then builds and immediately shows an inner
 * pop window over the activity's decor view. setMemberInfo fills in the texts afterwards. dismiss
 * closes both this object and the inner window and drops the inner reference, so a later show does
 * nothing.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

/**
 * <br/><b>命名</b>：ksc_member
 * <br/><b>包名</b>：com.king.stone.member.widget
 * <br/><b>功能</b>：会员充值完成提示框
 */
public class MemberRechargeFinishedPopWindow extends CustomPopWindow {
    /**
     * Inner window that actually holds the content view; it is null after dismiss, which turns
     * show into a no-op.
     */
    private CustomPopWindow popWindow;

    /**
     * The context must be an AppCompatActivity, or the decor-view cast throws ClassCastException.
     * handleLogic looks up the views before the window is built, so the text views are ready for
     * setMemberInfo once the constructor returns.
     */
    public MemberRechargeFinishedPopWindow(Context context) {
        super(context);
        //  填充dialog显示内容
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_finished, null);
        handleLogic(contentView);
        //  设置dialog显示内容，并设置宽高
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(
                context.getResources().getDimensionPixelOffset(R.dimen.dp_680),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_610)).create().showAtLocation(((AppCompatActivity)
                context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private ImageView imgMemberRechargeFinishedClose;
    private TextView tvMemberRechargeFinishedCardNum;
    private TextView tvMemberRechargeFinishedPhone;
    private TextView tvMemberRechargeFinishedBalance;
    private TextView tvMemberRechargeFinishedReFee;
    private TextView tvMemberRechargeFinishedEnter;

    private void handleLogic(final View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the confirm text are the only views registered with this
                // listener, and both end in dismiss.
                int viewId = v.getId();
                if (viewId == R.id.imgMemberRechargeFinishedClose) {
                    dismiss();
                } else if (viewId == R.id.tvMemberRechargeFinishedEnter) {
                    dismiss();
                }
            }
        };
        imgMemberRechargeFinishedClose = (ImageView) contentView.findViewById(R.id.imgMemberRechargeFinishedClose);
        tvMemberRechargeFinishedCardNum = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedCardNum);
        tvMemberRechargeFinishedPhone = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedPhone);
        tvMemberRechargeFinishedBalance = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedBalance);
        tvMemberRechargeFinishedReFee = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedReFee);
        tvMemberRechargeFinishedEnter = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedEnter);
        imgMemberRechargeFinishedClose.setOnClickListener(onClickListener);
        tvMemberRechargeFinishedEnter.setOnClickListener(onClickListener);
    }

    /**
     * Redisplays the inner window at the screen centre with the same cast as the constructor; once
     * dismiss has cleared the field, this does nothing.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 设置会员信息
     *
     * @param wxMember 会员信息
     * @param recharge 充值金额
     */
    public void setMemberInfo(WXMember wxMember, String recharge) {
        // A null member leaves all four fields untouched, including the recharge amount, which is
        // otherwise shown as the raw string given.
        if (wxMember != null) {
            tvMemberRechargeFinishedCardNum.setText(wxMember.memberCode);
            tvMemberRechargeFinishedPhone.setText(wxMember.phone);
            // Only the balance goes through StringUtil formatting; card number and phone are shown
            // as stored on the member.
            tvMemberRechargeFinishedBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
            tvMemberRechargeFinishedReFee.setText(recharge);
        }
    }

    @Override
    public void dismiss() {
        // Closes this pop window first, then the inner one, and clears the reference so a second
        // dismiss skips the inner window.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
