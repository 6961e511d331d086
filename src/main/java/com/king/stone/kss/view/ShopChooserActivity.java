/*
 * Lets the user pick a store from a grid, filter it by typed text and confirm the choice in a
 * popup. Stores are fetched once, on the first window focus change, into rests. Filtered subsets
 * are copied into showRests, which is the list the grid adapter shows and that click positions
 * refer to. After confirmation, the saved Receiver's restCode decides the next step: a matching
 * store is saved locally straight away, while a different one goes through a change request first.
 * Either path stores DefaultRestaurant, removes Warehouse and finishes with RESULT_OK. The exit
 * control clears the saved credentials and finishes with RESULT_CANCELED.
 */
package com.king.stone.kss.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.R;
import com.king.stone.kss.adapter.ManagerRestGridAdapter;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestAffirmPopWindow;
import com.king.stone.user.receiver.entity.Receiver;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ARouter path lets other modules open this screen by path; the caller reads RESULT_OK when a
 * store was set and RESULT_CANCELED when the receiver was logged out.
 */
@Route(path = "/shop/chooser")
public class ShopChooserActivity extends BaseActivity implements View.OnClickListener {

    //PI
    private ShopPImpl shopP;

    /**
     * Holds at most one confirmation popup; it is replaced on every grid tap.
     */
    private ManagerRestAffirmPopWindow managerRestAffirmPopWindow; //主门店确认框


    private TextView tvShopChooseTitle; //title
    private LinearLayout llShopChooseReceiverExit; //退出接收机
    private EditText etShopChooseSearch; //门店搜索输入框
    private GridView gvShopChooseManagerRests; //门店列表
    /**
     * The adapter receives showRests together with restCode on each refresh.
     */
    private ManagerRestGridAdapter restGridAdapter; //门店列表适配器

    //门店列表
    private ArrayList<Restaurant> rests = new ArrayList<>();

    //展示门店列表(用于根据key筛选门店)
    private ArrayList<Restaurant> showRests = new ArrayList<>();

    /**
     * Code of the store last tapped in the grid; it starts empty and is passed to the adapter with
     * every list refresh.
     */
    private String restCode = ""; //门店code

    /**
     * Makes sure onWindowFocusChanged starts the store request only once, not on every focus
     * change.
     */
    private boolean isFirst = true;

    //是否门店切换成功
    private boolean isRestChangeSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_s_score_shop_activity_chooser);

        viewInit();
        // Paired with the cancel call in onDestroy.
        KeyBoardListener.getInstance(this).init();
    }

    /**
     * The first focus change comes after the layout is attached, so the request starts once the
     * screen is visible.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isFirst) {
            isFirst = false;
            getManagerRest();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /***
     * 网络申请获取门店信息
     ***/
    private void getManagerRest() {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }
        // A blank Token or GroupNo stops here with a toast and no request; the exit control blanks
        // both.
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }

        shopP.getManagerRest(this, groupNo, token, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Restaurant[]> baseUserModel) {
                // A null or empty array leaves the current list untouched and shows no message.
                if (baseUserModel.data != null) {
                    Restaurant[] data = baseUserModel.data;
                    if (!EmptyUtils.isEmpty(data)) {
                        // Copying into a new ArrayList gives a resizable list, since the list from
                        // Arrays.asList is fixed-size and backed by the array.
                        rests = new ArrayList<>(Arrays.asList(data));
                        setManagerRests(rests);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                //请求门店错误
                String errorMessage = msg;
                if (errorMessage == null) {
                    errorMessage = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(ShopChooserActivity.this, errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /***
     * 设置门店
     ***/
    public void setManagerRests(ArrayList<Restaurant> rests) {
        // showRests is cleared before it is refilled, so the argument must be a different list
        // from showRests; the shown callers pass rests or a fresh filter result.
        if (rests != null) {
            showRests.clear();
            showRests.addAll(rests);

            if (restGridAdapter != null) {
                restGridAdapter.addNewRests(showRests, restCode);
            }
        }
    }

    private void viewInit() {
        shopP = new ShopPImpl();

        tvShopChooseTitle = (TextView) findViewById(R.id.tvShopChooseTitle);
        llShopChooseReceiverExit = (LinearLayout) findViewById(R.id.llShopChooseReceiverExit);
        etShopChooseSearch = (EditText) findViewById(R.id.etShopChooseSearch);
        gvShopChooseManagerRests = (GridView) findViewById(R.id.gvShopChooseManagerRests);
        restGridAdapter = new ManagerRestGridAdapter();
        restGridAdapter.addNewRests(rests, restCode);
        gvShopChooseManagerRests.setAdapter(restGridAdapter);


        // The position indexes showRests, the list currently displayed and possibly filtered, not
        // the full rests list.
        gvShopChooseManagerRests.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择的门店信息
                Restaurant selectShowRest = showRests.get(position);

                if (selectShowRest != null) {
                    // Kept so that later refreshes pass the tapped store's code to the adapter.
                    restCode = selectShowRest.code;

                    //弹窗展示门店信息确认
                    showManagerRestaurantAffirmPopWindow(selectShowRest);
                }

                if (restGridAdapter != null) {
                    restGridAdapter.setPosition(position);
                }

                if (etShopChooseSearch != null) {
                    // Closes the keyboard opened by the search box so the popup is not covered.
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopChooseSearch.getContext(), etShopChooseSearch);
                }
            }
        });

        etShopChooseSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Blank or whitespace-only text restores the full list. Other text is matched as
                // typed, with its spaces kept.
                if (content.trim().isEmpty()) {
                    setManagerRests(rests);
                } else {
                    ArrayList<Restaurant> keyRests = handleManagerRestsByKeySearch(content);
                    if (keyRests != null) {
                        setManagerRests(keyRests);
                    }
                }
            }
        });

        llShopChooseReceiverExit.setOnClickListener(this);
    }


    /***
     * 根据关键字筛选门店
     ***/
    private ArrayList<Restaurant> handleManagerRestsByKeySearch(String restKey) {
        // Case-sensitive substring match on name or code, always run against the full rests list
        // and skipping entries with a null name or code. For example, the key "12" matches the
        // code "A123" and the name "Shop 12", while the key "a" does not match "A123".
        ArrayList<Restaurant> handleRests = new ArrayList<>();
        for (Restaurant rest : rests) {
            if (rest == null || rest.name == null || rest.code == null) {
                continue;
            }
            if (rest.name.contains(restKey) || rest.code.contains(restKey)) {
                handleRests.add(rest);
            }
        }
        return handleRests;
    }


    /***
     * 显示主门店详细信息
     ***/
    private void showManagerRestaurantAffirmPopWindow(final Restaurant selectShowRest) {
        // Dismisses any earlier popup first, so two confirmation popups never stack.
        if (managerRestAffirmPopWindow != null) {
            managerRestAffirmPopWindow.dismiss();
            managerRestAffirmPopWindow = null;
        }

        // The constructor already shows the popup; setRestaurant then fills in its text.
        managerRestAffirmPopWindow = new ManagerRestAffirmPopWindow(this);
        managerRestAffirmPopWindow.setRestaurant(selectShowRest);
        managerRestAffirmPopWindow.setOnManagerRestEventClick(new ManagerRestAffirmPopWindow.OnManagerRestEventClick() {
            @Override
            public void managerRestAffirm(Restaurant rest) {
                if (!EmptyUtils.isEmpty(rest)) {
                    //判断接收机原主门店跟选择门店是否一致,不一致则进行切换接口
                    Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                    if (receiver != null && receiver.restCode != null) {
                        if (!receiver.restCode.equalsIgnoreCase(rest.code)) {
                            managerRestChange(rest);
                        } else {
                            // Same store: only the local default is updated, Warehouse is cleared
                            // and the screen returns RESULT_OK.
                            SPUtil.setSPData("DefaultRestaurant", rest);
                            SPUtil.remove("Warehouse");
                            //返回 主界面
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        // No saved Receiver or restCode means there is nothing to compare with, so
                        // nothing is saved.
                        CustomToast.showShortToastSafe(ShopChooserActivity.this, R.string.ksc_user_score_toast_receiver_data_error);
                    }
                }
            }
        });

    }

    /***
     * 门店切换 网络申请
     ***/

    private void managerRestChange(final Restaurant changeRest) {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }

        // Validates the store code before reading credentials, so a blank code never reaches the
        // request.
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_s_score_change_manager_rest_error);
            return;
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error);
            return;
        }

        shopP.changeManagerRest(this, groupNo, token, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                if (receiverBaseUserModel.user != null) {
                    // The flag is set only when the response carries a user. The new Receiver
                    // replaces the saved one, so later comparisons use its restCode.
                    isRestChangeSuccess = true;
                    //保存接收机信息
                    SPUtil.setSPData("Receiver", receiverBaseUserModel.user);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isRestChangeSuccess = false;
                //返回接收机信息错误提示
                String errorMessage = msg;
                if (errorMessage == null) {
                    errorMessage = getString(R.string.ksc_user_score_toast_receiver_data_error);
                }
                CustomToast.showShortToastSafe(ShopChooserActivity.this, errorMessage);
            }

            @Override
            public void onFinish() {
                // Success is decided here in onFinish. After a failure the screen stays open so
                // another store can be picked.
                if (isRestChangeSuccess) {
                    SPUtil.setSPData("DefaultRestaurant", changeRest);
                    SPUtil.remove("Warehouse");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Not calling super swallows the back press. The screen can only be left by confirming a
        // store or through the exit control.
        return;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.llShopChooseReceiverExit) {
            // Removes the receiver and blanks the token and group number. Any later store request
            // then stops with token_error until they are set again.
            SPUtil.remove("Receiver");
            SPUtil.setSPData("Token", "");
            SPUtil.setSPData("GroupNo", "");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener started in onCreate.
        KeyBoardListener.getInstance(this).cancel();
        super.onDestroy();
    }
}
