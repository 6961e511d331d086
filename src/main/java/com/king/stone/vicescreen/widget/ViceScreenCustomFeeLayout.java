/*
 * Shows the customer fee panel: avatar, name, a member points and balance row, a change row and a
 * payment amount with its title. Most methods read the shared preference flag
 * "ManageModelBakeHangUp" on each call and pick an icon or text color from it, so a change to the
 * preference affects later calls only. Member login shows the member row and logout hides it and
 * restores the default icon. mainColorInit overwrites text colors set by the other methods, so the
 * call made last decides the color shown.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;

public class ViceScreenCustomFeeLayout extends FrameLayout {
    private ImageView imgSecCustomHead;
    private TextView tvSecCustomName;

    //会员积分和余额
    private LinearLayout llSecMemberInfo;
    private TextView tvSecMemberIntegral;
    private TextView tvSecMemberBalance;

    //找零
    private LinearLayout llSecOrderChangePayment;
    private TextView tvSecOrderChangePayment;
    //订单实付
    private TextView tvSecOrderPaymentTitle;
    private TextView tvSecOrderPayment;

    public ViceScreenCustomFeeLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenCustomFeeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenCustomFeeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_custom_fee_layout, this, true);
        viewInit();
    }

    /**
     * The lookups must come before setCustomerIcon, which writes to imgSecCustomHead.
     */
    private void viewInit() {
        imgSecCustomHead = (ImageView) findViewById(R.id.imgSecCustomHead);
        tvSecCustomName = (TextView) findViewById(R.id.tvSecCustomName);

        llSecMemberInfo = (LinearLayout) findViewById(R.id.llSecMemberInfo);
        tvSecMemberIntegral = (TextView) findViewById(R.id.tvSecMemberIntegral);
        tvSecMemberBalance = (TextView) findViewById(R.id.tvSecMemberBalance);

        llSecOrderChangePayment = (LinearLayout) findViewById(R.id.llSecOrderChangePayment);
        tvSecOrderChangePayment = (TextView) findViewById(R.id.tvSecOrderChangePayment);
        tvSecOrderPaymentTitle = (TextView) findViewById(R.id.tvSecOrderPaymentTitle);
        tvSecOrderPayment = (TextView) findViewById(R.id.tvSecOrderPayment);

        setCustomerIcon();
    }

    /**
     * 设置会员登录
     */
    public void setMemberLogin(WXMember wxMember) {
        // The flag picks the icon used both while the head image loads and when loading fails.
        boolean isBakeHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        //设置头像和金额
        int secCustomIcon = R.drawable.ksc_m_score_checkstand_no_member_icon;
        if (isBakeHangUpModel) {
            secCustomIcon = R.drawable.ksc_m_score_vice_screen_bake_member_icon;
        }
        RequestOptions options = new RequestOptions().
                placeholder(secCustomIcon).//等待的图片
                        diskCacheStrategy(DiskCacheStrategy.NONE).//不使用磁盘缓存
                        error(secCustomIcon).fitCenter();//报错显示的图片
        Glide.with(getContext())
                .load(StringUtil.getValue(wxMember.headUrl))
                .apply(options)
                .into(imgSecCustomHead);
        // The member's phone number is shown in the name field.
        tvSecCustomName.setText(wxMember.phone);

        llSecMemberInfo.setVisibility(VISIBLE);
        // The points and balance share one color, chosen by the same flag read again here.
        int secAmountTxtColor = R.color.color_37a88f;
        if (SPUtil.getSPBooleanData("ManageModelBakeHangUp")) {
            secAmountTxtColor = R.color.color_08606e;
        }
        tvSecMemberIntegral.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
        tvSecMemberIntegral.setTextColor(getResources().getColor(secAmountTxtColor));
        tvSecMemberBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
        tvSecMemberBalance.setTextColor(getResources().getColor(secAmountTxtColor));
    }

    /**
     * 设置注销退出
     */
    public void setCustomLogout() {
        setCustomerIcon();
        tvSecCustomName.setText(R.string.kss_vs_score_order_custom_name);
        llSecMemberInfo.setVisibility(GONE);
    }

    /**
     * Outside the flag mode the default icon is the customer drawable, not the no-member icon used
     * as the login placeholder. In flag mode both are the same bake icon.
     */
    public void setCustomerIcon() {
        boolean isBakeHangUpModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        //设置头像
        int secCustomIcon = R.drawable.customer;
        if (isBakeHangUpModel) {
            secCustomIcon = R.drawable.ksc_m_score_vice_screen_bake_member_icon;
        }
        imgSecCustomHead.setImageResource(secCustomIcon);
    }

    /**
     * 积分兑换
     */
    public void setMemberExchangeLogPoints(String memberExchangeLogPoints) {
        // Reuses the payment field for a points figure: it hides the change row, retitles the
        // field and sets its text grey.
        llSecOrderChangePayment.setVisibility(GONE);
        tvSecOrderPaymentTitle.setText(R.string.kss_vs_score_order_fee_conversion);
        tvSecOrderPayment.setTextColor(getResources().getColor(R.color.color_666666));
        tvSecOrderPayment.setText(memberExchangeLogPoints);
    }


    /**
     * 设置找零金额
     */
    public void setOrderChangePayment(String orderChanchePayment) {
        // Makes the change row visible again, since setMemberExchangeLogPoints may have hidden it.
        llSecOrderChangePayment.setVisibility(VISIBLE);
        int changePayMentColor = R.color.color_37a88f;
        if (SPUtil.getSPBooleanData("ManageModelBakeHangUp")) {
            changePayMentColor = R.color.color_d8b87a;
        }
        tvSecOrderChangePayment.setTextColor(getResources().getColor(changePayMentColor));
        tvSecOrderChangePayment.setText(orderChanchePayment);
    }

    /**
     * 设置应付或实付金额
     */
    public void setOrderPayment(String orderPaymentPay, boolean isNeedPayment) {
        // isNeedPayment true shows the amount-due title, and false shows the amount-paid title.
        if (isNeedPayment) {
            tvSecOrderPaymentTitle.setText(R.string.kss_vs_score_order_fee_need);
        } else {
            tvSecOrderPaymentTitle.setText(R.string.kss_vs_score_order_fee_payment);
        }
        int paymentMoneyColor = R.color.color_f89e01;
        if (SPUtil.getSPBooleanData("ManageModelBakeHangUp")) {
            paymentMoneyColor = R.color.color_08606e;
        }
        tvSecOrderPayment.setTextColor(getResources().getColor(paymentMoneyColor));
        tvSecOrderPayment.setText(orderPaymentPay);
    }

    /**
     * 设置所有颜色
     */
    public void mainColorInit(String mViewMainColor) {
        // Each view is recolored with Color.parseColor, which throws on an unparsable string, so
        // the caller must pass a valid color.
        if (tvSecMemberBalance != null) {
            tvSecMemberBalance.setTextColor(Color.parseColor(mViewMainColor));
        }
        if (tvSecMemberIntegral != null) {
            tvSecMemberIntegral.setTextColor(Color.parseColor(mViewMainColor));
        }
        if (tvSecOrderPayment != null) {
            tvSecOrderPayment.setTextColor(Color.parseColor(mViewMainColor));
        }
        if (tvSecOrderChangePayment != null) {
            // Only an exact, case-sensitive "#08606E" is swapped, and only for the change amount.
            // "#08606e" keeps its value, and the other three views already got the unswapped
            // color.
            if (mViewMainColor.equals("#08606E")) {
                mViewMainColor = "#D8B97A";
            }
            tvSecOrderChangePayment.setTextColor(Color.parseColor(mViewMainColor));
        }
    }
}
