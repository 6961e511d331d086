/*
 * Builds the home screen header and forwards every tap in it to one host-supplied callback
 * interface. Construction inflates the layout, looks up the logo, user name, shop name, lock and
 * logout icons and twelve action rows, and registers the header as the click handler for fourteen
 * of them. It then fills the cashier name from shared preferences. When a shop id is stored, it
 * also reads the shop's name, logo, address and phone from the local database and rewrites the
 * matching preference entries only when they differ. onClick maps each view id to one callback, so
 * the host must call setOnLockClickListener to receive any of them.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.ksb.R;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.orhanobut.logger.Logger;

public class HomeHeaderLayout extends FrameLayout implements View.OnClickListener{

    private ImageView ivMainHeadShopLogo;

    private TextView tvMainHeadUserName;
    private TextView tvMainHeadShop;
    private ImageView imgLocked;
    private ImageView imgLogout;
    private LinearLayout llCashier;
    private LinearLayout llTakeAway;
    private LinearLayout llMsg;
    private LinearLayout llSellOut;
    private LinearLayout llMember;
    private LinearLayout llPrint;
    private LinearLayout llSync;
    private LinearLayout llSetting;
    private LinearLayout llQueryOrders;
    private LinearLayout llHandover;
    private LinearLayout llPrintJob;
    private LinearLayout llExportDB;

    /**
     * Single receiver for all header actions; it stays null until the host sets it, and every
     * branch in onClick checks for null, so taps before that are silently dropped.
     */
    private OnLockClickListener onLockClickListener;

    public HomeHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces any previous listener, because only one receiver is kept at a time.
     */
    public void setOnLockClickListener(OnLockClickListener listener){
        onLockClickListener = listener;
    }

    private void init(Context context){
        // Attaching to this with attachToRoot true makes the inflated views children of the
        // header, which is what lets viewInit find them with findViewById, so inflation must come
        // first.
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_header_layout,this,true);
        viewInit(context);
    }

    private void viewInit(Context context) {
        ivMainHeadShopLogo = findViewById(R.id.ivMainHeadShopLogo);
        tvMainHeadUserName = findViewById(R.id.tvMainHeadUserName);
        tvMainHeadShop = findViewById(R.id.tvMainHeadShop);
        imgLogout = findViewById(R.id.imgLogout);
        imgLocked = findViewById(R.id.imgLocked);
        llCashier = findViewById(R.id.llCashier);
        llTakeAway = findViewById(R.id.llTakeAway);
        llMsg = findViewById(R.id.llMsg);
        llSellOut = findViewById(R.id.llSellOut);
        llMember = findViewById(R.id.llMember);
        llPrint = findViewById(R.id.llPrint);
        llSync = findViewById(R.id.llSync);
        llSetting = findViewById(R.id.llSetting);
        llQueryOrders = findViewById(R.id.llQueryOrders);
        llHandover = findViewById(R.id.llHandover);
        llPrintJob = findViewById(R.id.llPrintJob);
        llExportDB = findViewById(R.id.llExportDB);

        // All fourteen clickable views share this one handler, and onClick tells them apart by
        // view id.
        imgLogout.setOnClickListener(this);
        imgLocked.setOnClickListener(this);
        llCashier.setOnClickListener(this);
        llTakeAway.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        llSellOut.setOnClickListener(this);
        llMember.setOnClickListener(this);
        llPrint.setOnClickListener(this);
        llSync.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llQueryOrders.setOnClickListener(this);
        llHandover.setOnClickListener(this);
        llPrintJob.setOnClickListener(this);
        llExportDB.setOnClickListener(this);
        // The cashier name comes from shared preferences, and it replaces the layout's default
        // text only when it is non-empty.
        String NAME = SPUtil.getSPData("NAME");
        if(!NAME.isEmpty()){
            setUserName(NAME);
        } else {
            Logger.i("获取收银员名称失败~！");
        }

        // The stored shop id keys every database lookup below; when it is empty, no query runs and
        // the cached ShopName, ShopLogo, ShopSite and ShopTel entries keep their old values.
        String SID = SPUtil.getSPData("SID");
        if(!SID.isEmpty()){

            /*查询商店名称*/
            String shopName = ShopDBQueryUtil.getShopBaseName(context,SID);

            // Cache refresh compares the trimmed database value with the stored one and writes
            // only on a mismatch. For example, a trimmed "Shop A" against a stored "Shop A" causes
            // no write.
            if(! StringUtil.getValue(shopName).trim().equals(StringUtil.getValue(SPUtil.getSPData("ShopName")))){
                SPUtil.setSPData("ShopName",StringUtil.getValue(shopName));
            }

            // The shop name is shown in the header only when the lookup returns non-empty text;
            // otherwise the text view is left as inflated.
            if(!shopName.isEmpty()){

                /*设置商店名称*/
                setShopName(shopName);
                Logger.i("渲染店铺相关UI成功！");
            } else {
                Logger.i("获取商店名称失败~！");
            }

            // The logo value from the database is only compared with the ShopLogo preference and
            // stored there; nothing in this method loads it into the logo image view.
            String shopLogo = ShopDBQueryUtil.getShopLogo(context,SID);

            if(! StringUtil.getValue(shopLogo).trim().equals(StringUtil.getValue(SPUtil.getSPData("ShopLogo")))){
                SPUtil.setSPData("ShopLogo",shopLogo);
            }

            // The site and phone lookups below follow the same compare-then-store pattern as the
            // shop name, under the ShopSite and ShopTel keys.
            String ShopSite = ShopDBQueryUtil.getShopSite(context,SID);
            if(! StringUtil.getValue(ShopSite).trim().equals(StringUtil.getValue(SPUtil.getSPData("ShopSite")))){
                SPUtil.setSPData("ShopSite",StringUtil.getValue(ShopSite));
            }

            String ShopTel = ShopDBQueryUtil.getShopTel(context,SID);
            if(! StringUtil.getValue(ShopTel).trim().equals(StringUtil.getValue(SPUtil.getSPData("ShopTel")))){
                SPUtil.setSPData("ShopTel",StringUtil.getValue(ShopTel));
            }
        } else {
            Logger.i("获取商店ID失败~！");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by resource id. An id that matches no branch, such as one from a view not
        // registered here, falls through without any callback.
        int id = v.getId();

        if(id == R.id.imgLocked){

            /*锁屏*/
            if(onLockClickListener != null){
                onLockClickListener.onLockClick();
            }
        } else if(id == R.id.imgLogout){

            /*退出登陆*/
            if(onLockClickListener != null){
                onLockClickListener.onLogoutClick();
            }
        } else if(id == R.id.llCashier){

            /*收银*/
            if(onLockClickListener != null){
                onLockClickListener.onCashierClick();
            }
        } else if(id == R.id.llTakeAway){

            /*外卖*/
            if(onLockClickListener != null){
                onLockClickListener.onTakeAwayClick();
            }
        } else if(id == R.id.llMsg){

            /*通知*/
            if(onLockClickListener != null){
                onLockClickListener.onMsgClick();
            }
        } else if(id == R.id.llSellOut){

            /*已售罄*/
            if(onLockClickListener != null){
                onLockClickListener.onSellOutClick();
            }
        } else if(id == R.id.llMember){

            /*会员*/
            if(onLockClickListener != null){
                onLockClickListener.onMemberClick();
            }
        } else if (id == R.id.llPrint) {
            if(onLockClickListener != null){
                onLockClickListener.onPrintClick();
            }
        } else if(id == R.id.llSync){

            /*同步*/
            if(onLockClickListener != null){
                onLockClickListener.onSyncClick();
            }
        } else if(id == R.id.llSetting){

            /*设置*/
            if(onLockClickListener != null){
                onLockClickListener.onSettingClick();
            }
        }else if(id == R.id.llQueryOrders){

            /*查询订单*/
            if(onLockClickListener != null){
                onLockClickListener.onQueryOrderClick();
            }
        }else if(id == R.id.llHandover){

            /*交班*/
            if(onLockClickListener != null){
                onLockClickListener.onHandoverClick();
            }
        } else if (id == R.id.llPrintJob) {
            if(onLockClickListener != null){
                onLockClickListener.onPrinterJobClick();
            }
        } else if (id == R.id.llExportDB) {
            if(onLockClickListener != null){
                onLockClickListener.onExportDBBackUpClick();
            }
        }
    }

    /**
     * 渲染店铺Logo
     * @param shopLogo
     */
    private void setShopLogo(String shopLogo){

        // Loads the logo with Glide into the header image. The same drawable serves as placeholder
        // during loading and as fallback on error. DiskCacheStrategy.NONE keeps the result out of
        // Glide's disk cache, and fitCenter scales it to fit inside the view.
        if(ivMainHeadShopLogo != null){
            Glide.with(this.getContext())
                    .load(shopLogo)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.king_stone)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.king_stone)
                            .fitCenter()

                    )
                    .into(ivMainHeadShopLogo);
        }
    }

    /**
     * 渲染店铺商店
     * @param shopName
     */
    private void setShopName(String shopName){
        if(tvMainHeadShop != null){
            tvMainHeadShop.setText(shopName);
        }
    }

    /**
     * 渲染用户名
     * @param userName
     */
    private void setUserName(String userName){
        if(tvMainHeadUserName != null){
            tvMainHeadUserName.setText(userName);
        }
    }

    /**
     * Has one callback per registered view, fourteen in all, so an implementer must supply every
     * method even for actions it ignores.
     */
    public interface OnLockClickListener{
        void onLockClick();

        void onLogoutClick();

        void onCashierClick();

        void onTakeAwayClick();

        void onMsgClick();

        void onSellOutClick();

        void onMemberClick();

        void onPrintClick();

        void onSyncClick();

        void onSettingClick();

        void onQueryOrderClick();

        void onHandoverClick();

        void onPrinterJobClick();

        void onExportDBBackUpClick();
    }
}
