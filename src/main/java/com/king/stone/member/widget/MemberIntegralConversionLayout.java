/*
 * Bottom bar that shows a member's point total next to a conversion button, forwarding the button
 * tap to OnMemberIntegralConversionClick if one is set. Each constructor inflates the layout into
 * this view through init, and setTotalIntegral shows whatever string it is given without
 * formatting.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.member.R;

/************************************************
 * FEATURE:会员信息--积分兑换
 * ==============================================
 ************************************************/

public class MemberIntegralConversionLayout extends RelativeLayout implements View.OnClickListener {

    private TextView tvTotalIntegral;
    private TextView tvIntegralConversion;

    private OnMemberIntegralConversionClick onMemberIntegralConversionClick;

    public interface OnMemberIntegralConversionClick {
        void onMemberIntegralConversionClick();
    }

    public void setOnMemberIntegralConversionClick(OnMemberIntegralConversionClick onMemberIntegralConversionClick) {
        this.onMemberIntegralConversionClick = onMemberIntegralConversionClick;
    }

    public MemberIntegralConversionLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberIntegralConversionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberIntegralConversionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Only the conversion button gets a click listener; the total is display-only.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_bottom_member_gift_layout, this, true);
        tvTotalIntegral = findViewById(R.id.tvTotalIntegral);
        tvIntegralConversion = findViewById(R.id.tvIntegralConversion);
        tvIntegralConversion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvIntegralConversion) {
            // Taps made before a listener is set are ignored.
            if(onMemberIntegralConversionClick != null){
                onMemberIntegralConversionClick.onMemberIntegralConversionClick();
            }
        }
    }

    /**
     * The text is shown exactly as passed, so the caller is responsible for formatting the number.
     */
    public void setTotalIntegral(String integral){
        if(tvTotalIntegral != null){
            tvTotalIntegral.setText(integral);
        }
    }
}
