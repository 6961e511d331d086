/*
 * Pairs a category list with a fragment that shows the menus of the chosen category. On
 * construction it inflates its layout and loads categories from the local database into the list
 * adapter. It then replaces the container with a HomeKindInfoFragment, set up with grid lines and
 * columns read from shared preferences and starting at category "0". Tapping a category reloads
 * the fragment's menus. When the fragment reports a selected menu, this layout resolves the
 * category name and discount flag from kindData and forwards them to OnKindInfoGoodClickListener
 * unless the order is locked or the selection came from a scanner; the context must be an
 * AppCompatActivity, since the fragment is committed through its support manager.
 */
package com.king.stone.food.kind.widget;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.R;
import com.king.stone.food.kind.adapter.GoodKindAdapter;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.food.kind.view.HomeKindInfoFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class HomeKindLayout extends FrameLayout {
    private ListView lvGoodGroups;
    private GoodKindAdapter goodKindAdapter;
    private HomeKindInfoFragment homeKindInfoFragment;
    private ArrayList<DlCategory> kindData = new ArrayList<>();
    private OnKindInfoGoodClickListener onKindInfoGoodClickListener;

    private ReOrder reOrder = null;

    /**
     * Kept so the selection callback can check the lock state, and pushed to the fragment if it
     * already exists.
     */
    public void setReOrder(ReOrder reOrder) {
        this.reOrder = reOrder;

        if (homeKindInfoFragment != null) {
            homeKindInfoFragment.setReOrder(reOrder);
        }
    }

    public void setOnKindInfoGoodClickListener(OnKindInfoGoodClickListener onKindInfoGoodClickListener) {
        this.onKindInfoGoodClickListener = onKindInfoGoodClickListener;
    }

    public HomeKindLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeKindLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeKindLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_food_score_home_kind_layout, this, true);
        viewInit(context);
        fragmentInit(context);
    }

    private void fragmentInit(Context context) {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        homeKindInfoFragment = HomeKindInfoFragment.newInstance();
        homeKindInfoFragment.setOnDlMenuSelectListener(new HomeKindInfoFragment.OnDlMenuSelectListener() {
            @Override
            public void onDlMenuSelect(DlMenu dlMenu, String specUnit, boolean isScanner) {
                Logger.i("触发 homeKindInfoFragment onGoodSelect \n参数 ：  isScanner ===> " + isScanner + "\nDlMenu 详情 ===> " + dlMenu.toString());
                // A locked order rejects every menu selection, whether scanned or tapped, with a
                // toast and nothing forwarded.
                if (LibraryPImpl.isReOrderLock(reOrder)) {
                    CustomToast.showShortToastSafe(getContext(), "订单处于锁定状态无法操作");
                    return;
                }

                // The default name and no discount apply when the menu has no category id or its
                // id matches no entry in kindData. Matching ignores case and the loop does not
                // stop at a hit, so if several categories match, the last one wins.
                String categoryName = "全部商品";
                String dlCategory = dlMenu.categoryId;
                boolean hasDiscount = false;
                if (dlCategory != null && !dlCategory.isEmpty()) {
                    for (int i = 0; i < kindData.size(); i ++) {
                        DlCategory kind = kindData.get(i);

                        if (kind.cateId.equalsIgnoreCase(dlCategory)) {
                            categoryName = kind.name;
                            // The discount flag is on only when canDiscount equals "1", ignoring
                            // case.
                            hasDiscount = StringUtil.getValue(kind.canDiscount).equalsIgnoreCase("1");

                            // For a scan, the category highlight jumps to the menu's category; for
                            // example, a scanned menu in the third category selects position 2.
                            if (isScanner) {
                                // 扫码 则改变 分组选中的 为 当前 条码 打开的 分组
                                goodKindAdapter.setSelectedPosition(i);
                            }
                        }
                    }
                }

                // Scanned selections only move the highlight and are never forwarded to the
                // listener.
                if (onKindInfoGoodClickListener != null && isScanner == false ) {
                    onKindInfoGoodClickListener.onGetDlMenu(dlMenu, specUnit, categoryName, hasDiscount);
                }
            }

            @Override
            public WeightInfo getCurrentWeightInfo() {
                if (onKindInfoGoodClickListener != null) {
                    return onKindInfoGoodClickListener.getCurrentWeightInfo();
                }
                return null;
            }
        });

        // A stored value below 1 (0 on first run) is replaced by 6 and written back, so later
        // loads read 6.
        int linesData = SPUtil.getSPIntegerData("ManageParamGoodsListLines");
        // 第一次进来 linesData 为 0 给个默认值
        if (linesData < 1) {
            linesData = 6;
            SPUtil.setSPIntegerData("ManageParamGoodsListLines", 6);
        }

        // Columns follow the same rule with a default of 5: a stored 4 gives 4 columns, while a
        // stored 0 gives 5 and saves 5.
        int sColumns = 5;
        int columnsData = SPUtil.getSPIntegerData("ManageParamGoodsListColumns");
        // 第一次进来 columnsData 为 0 给个默认值
        if (columnsData < 1) {
            sColumns = 5;
            SPUtil.setSPIntegerData("ManageParamGoodsListColumns", sColumns);
        } else {
            sColumns = columnsData;
        }

        homeKindInfoFragment.updateGoodsListNumColumns(linesData, sColumns);
        // Loads the menus for category id "0" before any list item is tapped.
        homeKindInfoFragment.kindDlMenusInit("0");

        transaction.replace(R.id.layoutKindContainer, homeKindInfoFragment);
        transaction.commit();
    }

    public void setIsHomeCashier(boolean isHomeCashier) {
        if (homeKindInfoFragment != null) {
            homeKindInfoFragment.setHomeCashier(isHomeCashier);
        }
    }


    private void viewInit(Context context) {
        lvGoodGroups = findViewById(R.id.lvGoodGroups);
        goodKindAdapter = new GoodKindAdapter();
        kindData = DlCategoryDBQueryUtil.getDlCategories(context);
        goodKindAdapter.addNewKinds(kindData);
        lvGoodGroups.setAdapter(goodKindAdapter);

        // position indexes kindData directly, which holds because the adapter was filled from that
        // same list.
        lvGoodGroups.setOnItemClickListener((parent, view, position, id) -> {
            goodKindAdapter.setSelectedPosition(position);
            if (homeKindInfoFragment != null) {
                homeKindInfoFragment.kindDlMenusInit(kindData.get(position).cateId);
            }
        });
    }



    /**
     * Resets the highlight to the first category and clears the quantities in the fragment; this
     * method and the two pass-throughs below rely on the fragment that init always creates.
     */
    public void clearKindMenusQuantity() {
        goodKindAdapter.setSelectedPosition(0);
        homeKindInfoFragment.clearKindMenusQuantity();
    }


    public void setOrderDetailsQuantity(ArrayList<ReDetail> details) {
        homeKindInfoFragment.setOrderDetailsQuantity(details);
    }



    /**
     * Forwards one menu's quantity and the iCancel flag to the fragment unchanged.
     */
    public void setKindMenuQuantity(String menuId, String quantity, boolean iCancel) {
        homeKindInfoFragment.setKindMenuQuantity(menuId, quantity, iCancel);
    }


    public void updateGoodsWidth(boolean isCount, int dimenWidth, int dimenHeight) {
        if (homeKindInfoFragment != null) {
            homeKindInfoFragment.updateGoodsWidth(isCount, dimenWidth, dimenHeight);
        }
    }

    /**
     * Receives tapped menu selections along with the resolved category name and discount flag, and
     * is also asked for the current WeightInfo.
     */
    public interface OnKindInfoGoodClickListener {
        void onGetDlMenu(DlMenu dlMenu, String specUnit, String kindName, boolean hasDiscount);
        WeightInfo getCurrentWeightInfo();
    }
}
