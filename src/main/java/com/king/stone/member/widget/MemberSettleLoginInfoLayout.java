/*
 * A LinearLayout that shows a member's name, phone, points and balance on a settle screen and
 * forwards taps on the recharge view to a registered listener. Every constructor calls init, which
 * inflates the layout into this view and looks up the child views, so setMemberInfo can be called
 * any time after construction.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;

public class MemberSettleLoginInfoLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout llSettleMemberInfo;

    private TextView tvSettleMemberName;

    private TextView tvSettleMemberAccount;

    private TextView tvSettleMemberIntegral;

    private TextView tvSettleMemberBalance;

    private TextView tvSettleMemberRecharge;

    public MemberSettleLoginInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberSettleLoginInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberSettleLoginInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnSettleMemberRechargeClick {
        void onSettleMemberRechargeClick();
    }

    private OnSettleMemberRechargeClick onSettleMemberRechargeClick;

    public void setOnSettleMemberRechargeClick(OnSettleMemberRechargeClick onSettleMemberRechargeClick) {
        this.onSettleMemberRechargeClick = onSettleMemberRechargeClick;
    }

    private void init(Context context) {
        // Passing this with attachToRoot true makes the inflated views children of this layout,
        // which the later findViewById calls depend on.
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_settle_member_info, this, true);

        llSettleMemberInfo = findViewById(R.id.llSettleMemberInfo);

        tvSettleMemberName = findViewById(R.id.tvSettleMemberName);

        tvSettleMemberAccount = findViewById(R.id.tvSettleMemberAccount);

        tvSettleMemberIntegral = findViewById(R.id.tvSettleMemberIntegral);

        tvSettleMemberBalance = findViewById(R.id.tvSettleMemberBalance);

        tvSettleMemberRecharge = findViewById(R.id.tvSettleMemberRecharge);
        tvSettleMemberRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the recharge view is registered with this handler; a tap does nothing when no
        // listener is set.
        if (v.getId() == R.id.tvSettleMemberRecharge) {
            if (null != onSettleMemberRechargeClick) {
                onSettleMemberRechargeClick.onSettleMemberRechargeClick();
            }
        }
    }

    /**
     * A null member leaves the previous values on screen. The name is the trimmed memberName,
     * falling back to the trimmed nickName when memberName is blank. Example: memberName " " and
     * nickName "Amy" shows "Amy". Balance and points are formatted through
     * StringUtil.getDecimalStrValue.
     */
    public void setMemberInfo(WXMember member) {
        if (null != member) {
            tvSettleMemberName.setText(StringUtil.getValue(member.memberName).trim().isEmpty() ? StringUtil.getValue(member.nickName).trim() : StringUtil.getValue(member.memberName).trim());
            tvSettleMemberAccount.setText(member.phone);
            tvSettleMemberBalance.setText(StringUtil.getDecimalStrValue(member.balance));
            tvSettleMemberIntegral.setText(StringUtil.getDecimalStrValue(member.integralBalance));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getId();
    }
}
