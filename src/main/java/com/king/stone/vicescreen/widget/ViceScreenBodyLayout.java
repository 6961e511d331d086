/*
 * Builds the body of the customer-facing screen by inflating one layout and passing calls on to
 * its parts: an order list, a fee panel, a divider, a welcome text and an image banner. The banner
 * takes one of two sources. Ads go in through setSecBannerADs, and a fixed set of three images is
 * used when there are none. Orders go in through bannerReOrders, where each order's QR code
 * becomes a banner slide titled with a label and the amount due. The three order update methods
 * change bannerReOrders and then call setBannerData, which pushes slides to the banner only when
 * asked to show them.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.lan.PrintUtil;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.entity.AD;
import com.king.stone.vicescreen.presenter.GlideImageLoader;
import com.youth.banner.Banner;

import java.io.File;
import java.util.ArrayList;

public class ViceScreenBodyLayout extends FrameLayout {
    private ViceScreenOrderLayout vsOrderLayout;
    private Banner banner;

    private ViceScreenCustomFeeLayout vsCustomFeeLayout;
    private TextView vsOrderWelcome;//欢迎词
    private View vsOrderFeeCrossLine;//水平的虚拟分割线

    public ViceScreenBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so each findViewById below must run after this
        // inflate or it returns null.
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_body_layout, this, true);
        vsOrderLayout = (ViceScreenOrderLayout) findViewById(R.id.secOrderLayout);
        vsOrderFeeCrossLine = (View) findViewById(R.id.secOrderFeeCrossLine);
        vsCustomFeeLayout = (ViceScreenCustomFeeLayout) findViewById(R.id.secCustomFeeLayout);
        banner = (Banner) findViewById(R.id.banner);
        vsOrderWelcome = (TextView) findViewById(R.id.secShopWelcome);
        // Configures and starts the banner with no slides at construction, so later update calls
        // only swap content and reuse the loader, delay and style set here.
        setBannerTitleImageUrls(new ArrayList<Object>(), new ArrayList<String>());
    }

    /**
     * Resets the banner's whole configuration and restarts it on each call. 10000 ms gives ten
     * seconds per slide. Paths and titles are paired by index. Paths are typed Object because
     * setBannerData adds both String URLs and File objects.
     */
    public void setBannerTitleImageUrls(ArrayList<Object> mImagePaths, ArrayList<String> mImageTitles) {
        banner.setDelayTime(10000);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(mImagePaths);
        //设置banner样式（圆形指示器，标题在内部）
        banner.setBannerStyle(5);
        banner.setBannerTitles(mImageTitles);
        //设置指示器位置（指示器居中）
        banner.setIndicatorGravity(6);
        banner.start();
    }

    /**
     * A null or empty list falls back to the three built-in slides. A list that holds only null
     * entries skips every entry and ends with both lists empty, not with the fallback. Each kept
     * ad adds one path and one title at the same index, each passed through StringUtil.getValue
     * and trimmed.
     */
    public void setSecBannerADs(ArrayList<AD> mADs) {
        ArrayList<Object> mImagePaths = new ArrayList<>();
        ArrayList<String> mImageTitles = new ArrayList<>();
        if (!EmptyUtils.isEmpty(mADs)) {
            for (AD ad : mADs) {
                if (EmptyUtils.isEmpty(ad)) {
                    continue;
                }
                mImagePaths.add(StringUtil.getValue(ad.actPic).trim());
                mImageTitles.add(StringUtil.getValue(ad.title).trim());
            }
        } else {
            //外卖
            mImagePaths.add("https://pic.vendor.example/pic/1_20210303190728493.png");
            mImageTitles.add("云店外卖");
            //配送
            mImagePaths.add("https://pic.vendor.example/pic/1_20210303190714260.png");
            mImageTitles.add("云店配送");
            //收银
            mImagePaths.add("https://pic.vendor.example/pic/0_20210508104318848.png");
            mImageTitles.add("云店收银");
        }
        // The slides are replaced through update, keeping the configuration set in
        // setBannerTitleImageUrls.
        if (banner != null) {
            banner.update(mImagePaths, mImageTitles);
        }
    }

    /**
     * Holds the orders that become banner slides. It is shared by the three update methods and
     * read by setBannerData, and slide order follows list order.
     */
    private ArrayList<ReOrder> bannerReOrders = new ArrayList<>();

    //多个bannerReOrders
    public void updateBannerInfo(ArrayList<ReOrder> reOrders) {
        // A null list counts as empty, so the call clears all stored orders.
        if (reOrders == null) {
            reOrders = new ArrayList<>();
        }
        bannerReOrders.clear();
        bannerReOrders.addAll(reOrders);
        // With false the slides are rebuilt but not pushed, so the banner keeps its current
        // content.
        setBannerData(false);
    }

    //单个bannerReOrder
    public void updateBannerInfo(ReOrder reOrder) {
        // Only the appended order is checked. Adding the same order twice gives two identical
        // slides.
        if (EmptyUtils.isEmpty(reOrder)) {//为空无须加入
            return;
        }
        if (bannerReOrders == null) {
            bannerReOrders = new ArrayList<>();
        }
        bannerReOrders.add(reOrder);
        setBannerData(false);
    }

    //单个结算bannerReOrder，替换原有的并立即展示
    public void updateSingleSettleBannerInfo(ReOrder reOrder) {
        if (EmptyUtils.isEmpty(reOrder)) {//为空无须加入
            return;
        }
        if (bannerReOrders == null) {
            bannerReOrders = new ArrayList<>();
        }
        // Clearing first leaves this order as the only slide, and true pushes it to the banner at
        // once.
        bannerReOrders.clear();
        bannerReOrders.add(reOrder);
        setBannerData(true);
    }


    /**
     * Makes one path and one title per stored order, in list order. When isNeedShow is false the
     * built lists are dropped and the banner is left unchanged.
     */
    public void setBannerData(boolean isNeedShow) {
        ArrayList<Object> mImagePaths = new ArrayList<>();
        ArrayList<String> mImageTitles = new ArrayList<>();
        if (!EmptyUtils.isEmpty(bannerReOrders)) {
            for (ReOrder reOrder : bannerReOrders) {
                String qrCodeUrlOrder = StringUtil.getValue(reOrder.qrCode);
                // Both checks must accept the string. Anything else, including an empty string, is
                // used as the raw image path.
                if (URLUtil.isValidUrl(qrCodeUrlOrder) && Patterns.WEB_URL.matcher(qrCodeUrlOrder).matches()) {
                    //以BMP、JPG、PNG、JPEG、bmp、jpeg、jpg、png结尾的是图片地址，直接加载，否则需要先生成并保存二维码
                    if (qrCodeUrlOrder.endsWith(".BMP") || qrCodeUrlOrder.endsWith(".bmp")
                            || qrCodeUrlOrder.endsWith(".JPEG") || qrCodeUrlOrder.endsWith(".jpeg")
                            || qrCodeUrlOrder.endsWith(".JPG") || qrCodeUrlOrder.endsWith(".jpg")
                            || qrCodeUrlOrder.endsWith(".PNG") || qrCodeUrlOrder.endsWith(".png")) {//图片形式的二维码
                        // The suffix test is case-sensitive for the listed forms only, so a URL
                        // ending in ".Png" goes to the QR-generation branch.
                        mImagePaths.add(qrCodeUrlOrder);
                    } else { //自己生成的二维码（需要保存再获取）
                        // Encodes the URL text itself as a 430 by 430 QR bitmap.
                        Bitmap secBmp = PrintUtil.createQRImage(qrCodeUrlOrder, 430, 430);
                        // The file name is shopOrderId followed by tableId, so "A12" and "7" give
                        // "A127.png". Two orders with the same pair write to the same file.
                        String bannerSaveorderPath = PrintUtil.saveBitmap(getContext(), secBmp, StringUtil.getValue(reOrder.shopOrderId) + StringUtil.getValue(reOrder.tableId) + ".png");
                        // A blank returned path is treated as a failed save, and the slide falls
                        // back to the URL string.
                        if (!StringUtil.getValue(bannerSaveorderPath).trim().isEmpty()) {
                            mImagePaths.add(new File(bannerSaveorderPath));
                        } else {//保存失败也只能放原本的
                            mImagePaths.add(qrCodeUrlOrder);
                        }
                    }
                } else {//不是有效的网址
                    mImagePaths.add(qrCodeUrlOrder);
                }
                String bannerText = "";
                //获取二维码下面的文字：优先桌号，其次商户单号，再次订单号
                String str_wm_takeMealCode = StringUtil.getValue(reOrder.tableName);//账单标题
                String str_wm_shopOrderId = StringUtil.getValue(reOrder.shopOrderId);
                String str_wm_orderId = StringUtil.getValue(reOrder.orderId);
                // The label is tableName, or shopOrderId if that is blank, or orderId if both are
                // blank, or else "". For example, tableName " " and shopOrderId "S1" give "S1".
                // The blank tests trim, but the chosen value is kept untrimmed.
                str_wm_takeMealCode = str_wm_takeMealCode.trim().isEmpty() ? (!str_wm_shopOrderId.trim().isEmpty() ? str_wm_shopOrderId : (!str_wm_orderId.trim().isEmpty() ? str_wm_orderId : "")) : str_wm_takeMealCode;
                String orderAmount = StringUtil.getValue(LibraryPImpl.getShopAutoAccurateAmount(reOrder.amount));
                // The title is label, tab, "应付:", tab and the amount as formatted by
                // getShopAutoAccurateAmount, for example "T3\t应付:\t12.50".
                bannerText = bannerText + str_wm_takeMealCode + "\t" +"应付:\t"+orderAmount;
                mImageTitles.add(bannerText);
            }
        }
        if (isNeedShow) {
            if (banner != null) {
                banner.update(mImagePaths, mImageTitles);
            }
        }
    }


    /**
     * 设置找零金额
     */
    public void setOrderChangePayment(String orderChanchePayment) {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setOrderChangePayment(orderChanchePayment);
        }
    }

    /**
     * 设置应付或实付金额
     */
    public void setOrderPayment(String orderPaymentPay, boolean isNeedPayment) {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setOrderPayment(orderPaymentPay, isNeedPayment);
        }
    }

    /**
     * 设置会员登录
     */
    public void setOrderMemberLogin(WXMember wxMember) {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setMemberLogin(wxMember);
        }
        // Member mode is switched on only for a non-null member. A null member leaves the order
        // layout's mode as it was.
        if (wxMember != null) {
            if (vsOrderLayout != null) {
                vsOrderLayout.setMember(true);
                vsOrderLayout.setWholesaler(false);//这个是批发商的客显
            }
        }
    }

    /**
     * 顾客注销
     */
    public void setOrderCustomLogOut() {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setCustomLogout();
        }
        // Wholesaler and member flags are both switched off, so the order layout returns to its
        // plain customer state.
        if (vsOrderLayout != null) {
            vsOrderLayout.setWholesaler(false);
            vsOrderLayout.setMember(false);
        }
    }


    /**
     * 设置订单商品数据
     */
    public void setOrderItems(ArrayList<ReDetail> mReDetails, boolean isOpenUnitSwitch) {
        if (vsOrderLayout != null) {
            vsOrderLayout.setOrderItems(mReDetails, isOpenUnitSwitch);
        }
    }

    /**
     * 设置促销信息
     */
    public void setPromotionInfo(ArrayList<String[]> mStringList) {
        if (vsOrderLayout != null) {
            vsOrderLayout.setPromotionInfo(mStringList);
        }
    }


    /**
     * 设置所有颜色
     */
    public void colorInit(String mViewMainColor) {
        // 设置当前的颜色
        if (!StringUtil.getValue(mViewMainColor).trim().isEmpty()) {
            // A blank color is ignored. A non-blank one goes through Color.parseColor, which
            // throws IllegalArgumentException if it cannot parse it, so callers must pass a valid
            // color string.
            if (vsOrderLayout != null) {
                vsOrderLayout.mainColorInit(mViewMainColor);
            }
            if (vsCustomFeeLayout != null) {
                vsCustomFeeLayout.mainColorInit(mViewMainColor);
            }
            if (vsOrderFeeCrossLine != null) {
                vsOrderFeeCrossLine.setBackgroundColor(Color.parseColor(mViewMainColor));
            }
            if (vsOrderWelcome != null) {
                vsOrderWelcome.setBackgroundColor(Color.parseColor(mViewMainColor));
            }
        }


    }
}
