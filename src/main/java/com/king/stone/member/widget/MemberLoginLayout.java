/*
 * Strip for a logged-in member that shows phone, points and balance, and forwards taps on the info
 * area, the recharge button and the logout button to OnMemberLoginClick. Each constructor inflates
 * the layout through init. setMemberInfo stores the member that the info and recharge callbacks
 * later receive, and the recharge button can be shown or hidden on its own.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;

public class MemberLoginLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout llMember;
    private LinearLayout llMemberInfo;
    private TextView memberAccount;
    private TextView memberIntegral;
    private TextView memberBalance;
    private TextView memberRecharge;
    private TextView memberLogout;
    private OnMemberLoginClick onMemberLoginClick;

    /**
     * Null until setMemberInfo is called, so an early tap on the info area or recharge passes null
     * to the listener.
     */
    private WXMember wxMember;

    public interface OnMemberLoginClick{
        void memberInfoClick(WXMember wxMember);
        void memberRechargeClick(WXMember wxMember);
        void memberLoginLogoutClick();
    }

    public void setOnMemberLoginClick(OnMemberLoginClick onMemberLoginClick){
        this.onMemberLoginClick = onMemberLoginClick;
    }

    public MemberLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_member_login,this,true);

        llMember = findViewById(R.id.llMember);
        llMemberInfo = findViewById(R.id.llMemberInfo);
        memberAccount = findViewById(R.id.memberAccount);
        memberIntegral = findViewById(R.id.memberIntegral);
        memberBalance = findViewById(R.id.memberBalance);
        memberRecharge = findViewById(R.id.memberRecharge);
        memberLogout = findViewById(R.id.memberLogout);

        llMemberInfo.setOnClickListener(this);
        memberRecharge.setOnClickListener(this);
        memberLogout.setOnClickListener(this);
    }

    /**
     * The member must not be null, since its fields are read directly. The phone is shown as is,
     * while points and balance go through StringUtil.getDecimalStrValue.
     */
    public void setMemberInfo(WXMember wxMember){
        this.wxMember = wxMember;
        memberAccount.setText(wxMember.phone);
        memberIntegral.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
        memberBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
    }

    /**
     * Calls setVisibility only when the button is not already visible. The hide method uses GONE,
     * so a hidden button takes no space in the layout.
     */
    public void setMemberRechargeShow(){
        if(memberRecharge.getVisibility() != VISIBLE){
            memberRecharge.setVisibility(VISIBLE);
        }
    }

    public void setMemberRechargeHide(){
        if(memberRecharge.getVisibility() != GONE){
            memberRecharge.setVisibility(GONE);
        }
    }

    /**
     * Logout passes no member, while the info and recharge taps pass the stored one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llMemberInfo) {
            if(onMemberLoginClick != null){
                onMemberLoginClick.memberInfoClick(wxMember);
            }
        } else if (id == R.id.memberRecharge) {
            if(onMemberLoginClick != null){
                onMemberLoginClick.memberRechargeClick(wxMember);
            }
        } else if (id == R.id.memberLogout) {
            if(onMemberLoginClick != null){
                onMemberLoginClick.memberLoginLogoutClick();
            }
        }
    }
}
