/*
 * Renders a header from stored objects: the Receiver gives the user and shop names, and the
 * Warehouse gives the warehouse name. When the stored receiver has restType 2 and its restaurant
 * code differs from the stored default restaurant, it asks ShopPImpl to switch restaurants. On
 * success it stores the returned Receiver and shows its shop name. Taps on the lock icon, shop
 * text and warehouse text are forwarded to an OnLockClickListener.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.supply.R;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.orhanobut.logger.Logger;

public class HomeHeaderLayout extends FrameLayout implements View.OnClickListener {
    private OnLockClickListener onLockClickListener;
    private TextView tvHomeHeadUserName;
    private TextView tvHomeHeadShop;
    private TextView tvHomeHeadWarehouse;
    private ImageView imgLocked;
    private ShopPImpl shopP;
    /**
     * Written by onSuccess or onFailure and read by onFinish, which uses them to decide whether to
     * show the new shop name.
     */
    private boolean isRestChangeSuccess = false;
    private String shopName = "";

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

    public void setOnLockClickListener(OnLockClickListener listener) {
        onLockClickListener = listener;
    }

    private void init(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.ks_sup_score_home_header_layout,
                        this, true);
        viewInit(context);
    }

    private void viewInit(Context context) {
        tvHomeHeadUserName = findViewById(R.id.tvHomeHeadUserName);
        tvHomeHeadShop = findViewById(R.id.tvHomeHeadShop);
        tvHomeHeadWarehouse = findViewById(R.id.tvHomeHeadWarehouse);
        imgLocked = findViewById(R.id.imgLocked);
        imgLocked.setOnClickListener(this);

        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if(receiver != null) {
            // employeeName and restName must be non-null here, because isEmpty is called on them
            // directly.
            String employeeName = receiver.employeeName;
            if(!employeeName.isEmpty()) {
                setUserName(employeeName);
            }else {
                Logger.i("获取收货员名称失败~！");
            }
            String restName = receiver.restName;
            if(!restName.isEmpty()) {
                setShopName(restName);
                Logger.i("渲染店铺相关UI成功！");
            }else {
                Logger.i("获取商店名称失败~！");
            }

            // 检查当前收货人对应拥有权限的商店与现在操作的商店是否一致，不一致时切换商店
            Restaurant defaultRes = SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class);
            // Only restType 2 triggers a switch. A default restaurant with a null code counts as a
            // mismatch, and the codes are compared ignoring case, so "A01" and "a01" need no
            // switch.
            if(receiver.restType == 2) {
                if(defaultRes != null && (defaultRes.code == null || !defaultRes.code.equalsIgnoreCase(receiver.restCode))) {
                    managerRestChange(defaultRes);
                }
            }
        }

        Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        if(warehouse != null && !warehouse.name.trim().isEmpty()) {
            setWarehouseName(warehouse.name);
        }

        if(tvHomeHeadShop != null) {
            tvHomeHeadShop.setOnClickListener(this);
        }
        if(tvHomeHeadWarehouse != null) {
            tvHomeHeadWarehouse.setOnClickListener(this);
        }
    }

    /**
     * Checks the restaurant code, then the stored token, then the group number. The first one that
     * is missing or blank shows its own toast, and no request is sent.
     */
    private void managerRestChange(Restaurant defaultRes) {
        if(shopP == null) {
            shopP = new ShopPImpl();
        }
        if(defaultRes != null && defaultRes.code != null && !defaultRes.code.trim().isEmpty()) {
            String token = SPUtil.getSPData("Token");
            if(token != null && !token.trim().isEmpty()) {
                String groupNo = SPUtil.getSPData("GroupNo");
                if(groupNo != null && !groupNo.trim().isEmpty()) {
                    shopP.changeManagerRest(getContext(), groupNo, token, defaultRes.code,
                            new SimpleApiCallback<UserModel<Receiver>>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                                    // Only a response with a non-null user marks success. It also
                                    // overwrites the stored "Receiver", so later reads see the new
                                    // shop.
                                    if(receiverBaseUserModel.user != null) {
                                        isRestChangeSuccess = true;
                                        Receiver user = receiverBaseUserModel.user;
                                        shopName = user.restName;
                                        SPUtil.setSPData("Receiver", user);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    isRestChangeSuccess = false;
                                    // A null failure message is replaced by a string resource
                                    // before the toast is shown.
                                    if(msg == null) {
                                        msg = HomeHeaderLayout.this.getContext().getResources()
                                                .getString(R.string.ksc_user_score_toast_receiver_data_error);
                                    }
                                    CustomToast.showShortToastSafe(HomeHeaderLayout.this.getContext(), msg);
                                }

                                @Override
                                public void onFinish() {
                                    // The shop name is applied here rather than in onSuccess,
                                    // using the name onSuccess cached. A blank name is only
                                    // logged.
                                    if(isRestChangeSuccess) {
                                        if(!shopName.trim().isEmpty()) {
                                            setShopName(shopName);
                                            Logger.i("渲染店铺相关UI成功！");
                                        }else {
                                            Logger.i("获取商店名称失败~！");
                                        }
                                    }
                                }
                            });
                }else {
                    CustomToast.showShortToastSafe(getContext(), R.string.group_no_error);
                }
            }else {
                CustomToast.showShortToastSafe(getContext(), R.string.token_error);
            }
        }else {
            CustomToast.showShortToastSafe(getContext(), R.string.ks_s_score_change_manager_rest_error);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.imgLocked) {
            if(onLockClickListener != null) {
                onLockClickListener.onLockClick();
            }
        }else if(viewId == R.id.tvHomeHeadShop) {
            if(onLockClickListener != null) {
                onLockClickListener.onShopClick();
            }
        }else if(viewId == R.id.tvHomeHeadWarehouse) {
            // Unlike the other two branches, this one also requires the warehouse view to exist.
            if(tvHomeHeadWarehouse != null && onLockClickListener != null) {
                onLockClickListener.onWarehouseClick();
            }
        }
    }

    public void setShopName(String shopName) {
        if(tvHomeHeadShop != null) {
            tvHomeHeadShop.setText(shopName);
        }
    }

    public void setWarehouseName(String warehouseName) {
        if(tvHomeHeadWarehouse != null) {
            // A null or blank name hides the warehouse text; otherwise it is shown with a dash
            // prefix, so "Main" displays as "——Main".
            if(warehouseName != null && !warehouseName.trim().isEmpty()) {
                tvHomeHeadWarehouse.setVisibility(VISIBLE);
                tvHomeHeadWarehouse.setText(String.format("——%s", warehouseName));
            }else {
                tvHomeHeadWarehouse.setVisibility(GONE);
            }
        }
    }

    private void setUserName(String userName) {
        if(tvHomeHeadUserName != null) {
            tvHomeHeadUserName.setText(userName);
        }
    }

    /**
     * Three callbacks, one for each tappable header element.
     */
    public interface OnLockClickListener {
        void onLockClick();
        void onShopClick();
        void onWarehouseClick();
    }
}
