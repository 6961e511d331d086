/*
 * Fills the customer screen header with a shop logo, shop name, cashier name and clock. At
 * construction it reads the logo, user name and shop name from SPUtil preferences and puts them in
 * the views. A blank shop name shows a placeholder string, a blank user name hides its view, and
 * each missing value writes a log line. setShopLogo and colorInit are public so the logo and clock
 * color can be changed later.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;
import com.orhanobut.logger.Logger;

public class ViceScreenHeaderLayout extends FrameLayout {
    private ImageView ivSecHeadLogo;
    private TextView tvSecHeadShop;
    private TextClock secTClock;
    private TextView tvSecHeadUserName;


    public ViceScreenHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_header_layout, this, true);
        viewInit(context);
    }

    /**
     * The view lookups must finish before the preference reads below, since each setter skips its
     * work when its view is null.
     */
    private void viewInit(Context context) {
        ivSecHeadLogo = (ImageView) findViewById(R.id.ivSecHeadLogo);
        tvSecHeadShop = (TextView) findViewById(R.id.tvSecHeadShop);
        secTClock = (TextClock) findViewById(R.id.secTClock);
        tvSecHeadUserName = (TextView) findViewById(R.id.tvSecHeadUserName);
        //商店头像
        String secShopLogoData = SPUtil.getSPData("ShopLogo");
        // When the logo is blank no load is started, so the image set in the layout stays.
        if (!StringUtil.getValue(secShopLogoData).trim().isEmpty()) {
            setShopLogo(secShopLogoData);
        }
        //收银员名称
        String userName = SPUtil.getSPData("UserName");
        if (!StringUtil.getValue(userName).trim().isEmpty()) {
            setUserName(userName);
        } else {
            // Passing "" hides the cashier name view.
            setUserName("");
            Logger.i("获取收银员名称失败~！");
        }
        String shopName = SPUtil.getSPData("ShopName");
        if (!StringUtil.getValue(shopName).trim().isEmpty()) {
            setShopName(shopName);
        } else {
            // The SID check only chooses which log message is written. Both branches pass "",
            // which shows the no-shop-name placeholder.
            if (StringUtil.getValue(SPUtil.getSPData("SID")).isEmpty()) {
                setShopName("");
                Logger.i("获取商店ID失败~！");
            } else {
                setShopName("");
                Logger.i("获取商店名称失败~！");
            }
        }
    }

    /**
     * 设置头像
     */
    public void setShopLogo(String shopLogo) {
        if (ivSecHeadLogo != null) {
            // The same drawable serves as placeholder and error image, so a failed load leaves the
            // default logo.
            Glide.with(getContext()).load(shopLogo)
                    .apply(new RequestOptions().placeholder(R.drawable.king_stone).//等待的图片
                            diskCacheStrategy(DiskCacheStrategy.NONE).//不使用磁盘缓存
                            error(R.drawable.king_stone).fitCenter())//报错显示的图片
                    .into(ivSecHeadLogo);
        }
    }

    /**
     * 设置商铺名称
     */
    private void setShopName(String shopName) {
        if (tvSecHeadShop != null) {
            // The test does not trim, but the construction path passes only a non-blank name or
            // "".
            if (!shopName.isEmpty()) {
                // 商店名称
                tvSecHeadShop.setText(shopName);
            } else {
                // 商店名称
                tvSecHeadShop.setText(getResources().getString(R.string.kss_vs_score_no_shop_name));
            }
        }
    }


    /**
     * 设置用户名称
     */
    private void setUserName(String userName) {
        if (tvSecHeadUserName != null) {
            // GONE lets the name take no space. A later non-empty name makes it visible again.
            if (!userName.isEmpty()) {
                // 收银员名称展示userName
                tvSecHeadUserName.setVisibility(VISIBLE);
                tvSecHeadUserName.setText(userName);
            } else {
                tvSecHeadUserName.setVisibility(GONE);
            }
        }
    }





    /**
     * 设置所有颜色
     */
    public void colorInit(String mViewMainColor) {
        // 设置当前的颜色
        if (secTClock != null) {
            // Only the clock text is recolored. Unlike the body's colorInit there is no blank
            // check, so the caller must pass a color string that Color.parseColor accepts.
            secTClock.setTextColor(Color.parseColor(mViewMainColor));
        }

    }
}
