/*
 * Shows order and advertising content on a secondary Display as a full-screen Presentation without
 * a title bar. onCreate inflates the layout, looks up the header and body widgets, then applies a
 * theme colour read from shared preferences. Most public methods forward data to the body layout.
 * Some check that it exists first; the payment, change, member and order-item setters do not, and
 * need onCreate to have run. colorInit pushes the current colour to both layouts and can be called
 * again after mainColor changes.
 */
package com.king.stone.vicescreen.view;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.entity.AD;
import com.king.stone.vicescreen.widget.ViceScreenBodyLayout;
import com.king.stone.vicescreen.widget.ViceScreenHeaderLayout;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 外屏
 */

public class ViceScreen extends Presentation {
    private Context outerContext;//外层Context
    private Display display;//外层Display
    /**
     * Default colour used until viceScreenMainColorInit replaces it from preferences.
     */
    private String mainColor = "#F89E01";//主题色动态

    private ViceScreenHeaderLayout vsHeaderLayout;//外屏头部布局
    private ViceScreenBodyLayout vsBodyLayout;//外屏元素布局


    public ViceScreen(Context outerContext, Display display) {
        super(outerContext, display);
        this.outerContext = outerContext;
        this.display = display;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//关闭标题栏
        if (this.getWindow() != null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//全屏
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.kss_vs_score_vice_screen);
        // Widgets are looked up before the colour is applied, since colorInit skips any layout
        // that is still null.
        dataInit();
        viceScreenMainColorInit();
    }

    // 主题色初始化 (先判断非法输入)
    public void viceScreenMainColorInit() {
        // This preference flag only selects which default colour to use when the stored colour is
        // missing or invalid.
        boolean isManageModel = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        String colorSP = SPUtil.getSPData("ViceScreenMainColor");
        // Accepts only #RRGGBB or #RGB; anything else, such as "F89E01" without the hash, is
        // replaced by a default that is written back so the next read finds a valid value.
        if (StringUtil.getValue(colorSP).trim().isEmpty() || !Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$", colorSP)) {
            if (isManageModel) {
                mainColor = "#08606E";
                SPUtil.setSPData("ViceScreenMainColor", mainColor);
            } else {
                mainColor = "#F89E01";
                SPUtil.setSPData("ViceScreenMainColor", mainColor);
            }
            colorInit();
        } else{
            mainColor = StringUtil.getValue(colorSP).trim();
            // Expands the short form by doubling each digit, so "#a1F" becomes "#aa11FF".
            if (mainColor.length() == 4) {
                mainColor = "#" + mainColor.charAt(1) + mainColor.charAt(1) + mainColor.charAt(2)
                        + mainColor.charAt(2) + mainColor.charAt(3) + mainColor.charAt(3);
            }
            colorInit();
        }
    }

    /**
     * 同步主屏主题色(界面刷新)
     */
    public void colorInit() {
        // The null checks allow this to run before onCreate without failing; nothing is applied in
        // that case.
        if (null != vsHeaderLayout) {
            vsHeaderLayout.colorInit(mainColor);
        }
        if (null != vsBodyLayout) {
            vsBodyLayout.colorInit(mainColor);
        }
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        vsHeaderLayout = (ViceScreenHeaderLayout) findViewById(R.id.secHeaderLayout);
        vsBodyLayout = (ViceScreenBodyLayout) findViewById(R.id.secBodyLayout);
    }

    /**
     * 设置支付信息
     *
     * @param payment 支付金额
     */
    public void setSecOrderPayment(String payment, boolean isNeed) {
        // vsBodyLayout is assigned only in onCreate, so this must not be called before the
        // presentation is created.
        vsBodyLayout.setOrderPayment(payment, isNeed);
    }

    /**
     * 设置找零信息
     *
     * @param changeAmount 找零
     */
    public void setSecOrderChangePayment(String changeAmount) {
        vsBodyLayout.setOrderChangePayment(changeAmount);
    }

    /**
     * 设置会员登录信息
     *
     * @param wxMember 会员信息
     */
    public void setSecOrderMemberLogin(WXMember wxMember) {
        vsBodyLayout.setOrderMemberLogin(wxMember);
    }

    /**
     * 设置会员退出信息
     */
    public void setSecOrderCustomLogOut() {
        vsBodyLayout.setOrderCustomLogOut();
    }

    /**
     * 创建订单商品
     *
     * @param reDetails 订单详情
     */
    public void setSecOrderItems(ArrayList<ReDetail> reDetails, boolean isSettle) {
        // The isSettle flag is passed on unchanged to the body layout.
        vsBodyLayout.setOrderItems(reDetails, isSettle);
    }

    /**
     * 设置促销相关信息
     *
     * @param promotionInfos 副屏促销数据
     */
    public void setSecOrderPromotionInfo(ArrayList<String[]> promotionInfos) {
        vsBodyLayout.setPromotionInfo(promotionInfos);
    }

    /**
     * 设置轮播图
     *
     * @param adUrls 图片地址
     */
    public void setSecBannerTitleImageUrls(ArrayList<Object> adUrls, ArrayList<String> titles) {
        // Calls made before onCreate are silently dropped rather than stored for later.
        if (null != vsBodyLayout) {
            vsBodyLayout.setBannerTitleImageUrls(adUrls, titles);
        }
    }

    /**
     * 设置广告
     *
     * @param ads 广告数据
     */
    public void setSecBannerADs(ArrayList<AD> ads) {
        if (null != vsBodyLayout) {
            vsBodyLayout.setSecBannerADs(ads);
        }
    }

    /**
     * 更新订单信息 (轮播图)
     */
    public void updateBannerInfo(ArrayList<ReOrder> reOrderList) {
        if (null != vsBodyLayout) {
            vsBodyLayout.updateBannerInfo(reOrderList);
        }
    }

    /**
     * 更新订单信息 (单个订单)
     */
    public void updateBannerInfo(ReOrder reOrder) {
        if (null != vsBodyLayout) {
            vsBodyLayout.updateBannerInfo(reOrder);
        }
    }

    /**
     * 单个订单结算后，更新订单信息
     */
    public void updateSingleSettleBannerInfo(ReOrder reOrder) {
        // Forwards the order after a single order has been settled, skipping the call while the
        // body layout is absent.
        if (null != vsBodyLayout) {
            vsBodyLayout.updateSingleSettleBannerInfo(reOrder);
        }
    }
}
