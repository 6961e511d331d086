/*
 * Confirmation popup for a recharge amount. The constructor builds and shows a centered inner
 * CustomPopWindow, setMemberRechargeAffirmInfo sets the amount, and confirming hands that amount
 * to OnMemberRechargeAffirmClick. Cancel only closes the popup, and both buttons dismiss it before
 * anything else. After dismiss the inner window reference is dropped, so show no longer displays
 * anything.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

/************************************************
 * FEATURE:充值确认框
 * ==============================================
 ************************************************/

public class MemberRechargeAffirmPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;

    private TextView tvMemberRechargeAffirmFee;
    private TextView tvMemberRechargeAffirmEnter;
    private TextView tvMemberRechargeAffirmCancel;

    /**
     * Starts as an empty string until setMemberRechargeAffirmInfo stores an amount; this is the
     * value the confirm callback receives.
     */
    private String rechargeAffirmFee = "";

    private OnMemberRechargeAffirmClick onMemberRechargeAffirmClick;

    public interface OnMemberRechargeAffirmClick {
        void onMemberRechargeAffirmEnterClick(String rechargeAffirmFee);
    }

    public void setOnMemberRechargeAffirmClick(OnMemberRechargeAffirmClick onMemberRechargeAffirmClick) {
        this.onMemberRechargeAffirmClick = onMemberRechargeAffirmClick;
    }


    /**
     * The context must be an AppCompatActivity, because it is cast to reach the decor view the
     * popup is centered on. The popup is sized from the dp_713 and dp_600 dimensions and is
     * already visible when the constructor returns.
     */
    public MemberRechargeAffirmPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_affirm, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_713), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 处理弹出显示内容、点击事件等逻辑
     *
     * @param contentView 总的布局
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvMemberRechargeAffirmCancel) {
                    dismiss();
                } else if (id == R.id.tvMemberRechargeAffirmEnter) {
                    // The fee is read when the button is pressed, so the callback gets the latest
                    // value from setMemberRechargeAffirmInfo, not the value at construction.
                    dismiss();
                    if (onMemberRechargeAffirmClick != null) {
                        onMemberRechargeAffirmClick.onMemberRechargeAffirmEnterClick(rechargeAffirmFee);
                    }
                }
            }
        };

        tvMemberRechargeAffirmFee = contentView.findViewById(R.id.tvMemberRechargeAffirmFee);
        tvMemberRechargeAffirmEnter = contentView.findViewById(R.id.tvMemberRechargeAffirmEnter);
        tvMemberRechargeAffirmCancel = contentView.findViewById(R.id.tvMemberRechargeAffirmCancel);

        tvMemberRechargeAffirmEnter.setOnClickListener(listener);
        tvMemberRechargeAffirmCancel.setOnClickListener(listener);
    }


    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Stores the fee even if the text view is missing, so the confirm callback still receives it;
     * the view shows the string exactly as given.
     */
    public void setMemberRechargeAffirmInfo(String rechargeFee) {
        rechargeAffirmFee = rechargeFee;
        if (tvMemberRechargeAffirmFee != null) {
            tvMemberRechargeAffirmFee.setText(rechargeFee);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
