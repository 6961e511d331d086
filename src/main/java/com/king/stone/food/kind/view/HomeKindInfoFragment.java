/*
 * Shows a paged grid of menu items for one category, or for keyword search results, and reports
 * taps to a host listener. Every reload goes through kindDlMenusInit to updateKindDlMenuShow,
 * which takes one page from the database query or from the search list, then setKindDlMenus pushes
 * it to the adapter, paging buttons and empty view. menusSaleCounts maps a menuId to a quantity
 * string; it is updated by taps and by the host, and passed into each page query. onCreateView
 * must run first, because most public methods reach the views it binds.
 */
package com.king.stone.food.kind.view;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.presenter.LibraryPImpl;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.food.R;
import com.king.stone.food.addition.presenter.DlMenuDBAssistUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.food.kind.adapter.KindGoodsListAdapter;
import com.king.stone.food.kind.widget.FoodSpecificationSelectPopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HomeKindInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host callback: taps and searches call onDlMenuSelect, and in bake hang-up mode
     * getCurrentWeightInfo supplies the scale reading for weighed items.
     */
    private OnDlMenuSelectListener onDlMenuSelectListener;

    public void setOnDlMenuSelectListener(OnDlMenuSelectListener onDlMenuSelectListener) {
        this.onDlMenuSelectListener = onDlMenuSelectListener;
    }

    /**
     * onDlMenuSelect gets Unit1 for a single-unit tap, the unit picked in the popup, or an empty
     * unit with isSearch true for a search hit.
     */
    public interface OnDlMenuSelectListener {
        void onDlMenuSelect(DlMenu slDlMenu, String dishUnit, boolean isSearch);

        WeightInfo getCurrentWeightInfo();
    }

    private EditText etGoodsCodeOrName;
    private TextView tvGoodsSearch;
    private TextView tvKindInfoLastPage;
    private TextView tvKindInfoNextPage;
    private RelativeLayout rlKindNoGoods;
    private GridView gvGoodsList;
	private KindGoodsListAdapter kindGoodsListAdapter;
    /**
     * Zero-based page index into the current source; reset whenever the category or the page size
     * changes.
     */
    private int goodsPage = 0;
    /**
     * Items per page, kept equal to columns times lines, e.g. 5 columns by 6 lines gives 30.
     */
    private int goodsPageSize = 30;
    /**
     * Category of the shown list; "0" is the starting value and the value clearKindMenusQuantity
     * returns to.
     */
    private String catId = "0";

    /**条码输入*/
    private long lastCashierCodeInputTime = 0;//上次获取商品条码的时间
    private long lastCashierToastShowTime = 0;//上次条码弹框显示的时间

    /**
     * When non-empty, pages are cut from this list instead of the category query; it is cleared on
     * a category change, by clearKindMenusQuantity and by setOrderDetailsQuantity.
     */
    private ArrayList<DlMenu> searchDlMenus = new ArrayList<>();//查询出的菜品

    /**
     * Only while true does the key listener on the code field handle keys.
     */
    private boolean isHomeCashier = true;//首页收银是否显示

    public void setReOrder(ReOrder reOrder) {
        this.reOrder = reOrder;
    }

    /**
     * Returns early when the fragment is not attached or the grid is not yet bound; it does not
     * reload the list, so callers must trigger a reload to apply the new page size.
     */
    public void updateGoodsListNumColumns(int columns, int lines) {
        if (!isAdded() || gvGoodsList == null) {
            return;
        }
        gvGoodsList.setNumColumns(columns);
        goodsPage = 0;
        goodsPageSize = columns * lines;
        if (kindGoodsListAdapter !=null){
            setAdapterNumColumnsWidth(true,columns);
        }
    }

    /**
     * Columns and lines each fall back first to the stored setting, then to 5, which is also
     * saved. Width per item is the dp_800 or dp_675 dimension divided by columns. The page index
     * is kept when the page size stays the same, and the current category is reloaded at the end.
     */
    public void updateGoodsWidth(boolean isBackCashierShow,int columns, int lines) {
        if (kindGoodsListAdapter == null) {
            return;
        }
        int columnsConfiguration = SPUtil.getSPIntegerData("ManageParamGoodsListColumns");
        if (columns <= 0) {
            columns = columnsConfiguration;
        }
        if (columns < 1) {
            columns = 5;
            SPUtil.setSPIntegerData("ManageParamGoodsListColumns", 5);
        }
        int gvItemGoodLayoutWidth = isBackCashierShow?getResources().getDimensionPixelOffset(R.dimen.dp_800)/columns:getResources().getDimensionPixelOffset(R.dimen.dp_675)/columns;
        if (gvGoodsList != null) {
            int linesConfiguration = SPUtil.getSPIntegerData("ManageParamGoodsListLines");
            if (lines <= 0) {
                lines = linesConfiguration;
            }
            if (lines < 1) {
                lines = 5;
                SPUtil.setSPIntegerData("ManageParamGoodsListLines", 5);
            }
            if (goodsPageSize != lines*columns) {
                goodsPage = 0;
            }
            goodsPageSize = lines*columns;
            gvGoodsList.setNumColumns(columns);
        }
        kindGoodsListAdapter.updateGoodsWidth(gvItemGoodLayoutWidth);
        updateKindDlMenuShow(catId);
    }

    /**
     * Touches the code field, so this needs onCreateView to have run first; turning the mode on
     * clears the field and moves focus to it.
     */
    public void setHomeCashier(boolean isHomeCashier) {
        this.isHomeCashier = isHomeCashier;
        if (isHomeCashier){
            etGoodsCodeOrName.setText("");
            HomeSimpleNumberKeyboard.setEditTextFocus(etGoodsCodeOrName,true);
        }
    }

    /**
     * catId is set to "0" before kindDlMenusInit("0"), so that call sees no category change and
     * only reloads page 0 with the counts cleared.
     */
    public void clearKindMenusQuantity(){
        menusSaleCounts.clear();
        searchDlMenus.clear();
        catId = "0";
        goodsPage = 0;
        kindDlMenusInit("0");
    }

    /**
     * Rebuilds the counts from order lines, summing lines that share a menuId. The first line is
     * formatted to three decimals. A later line adds as a double to three decimals when it is
     * weighed, or as truncated integers otherwise, e.g. two unweighed lines of 2 and 3 give "5".
     * The isWeight of the later line decides which sum is used.
     */
    public void setOrderDetailsQuantity(ArrayList<ReDetail> reDetails) {
        menusSaleCounts.clear();
        searchDlMenus.clear();
        if (!EmptyUtils.isEmpty(reDetails)){
            for (int i = 0; i < reDetails.size(); i++) {
                ReDetail sLSaleDetail = reDetails.get(i);
                if (!EmptyUtils.isEmpty(sLSaleDetail)){
                    String saleCount = menusSaleCounts.get(sLSaleDetail.menuId);
                    String saleCountStr ;
                    if (EmptyUtils.isEmpty(saleCount)) {
                        saleCountStr = StringUtil.getDecimalStrValue(sLSaleDetail.quantity,3);
                    }else {
                        if (StringUtil.getBooleanValue(sLSaleDetail.isWeight)) {
                            saleCountStr = StringUtil.doubleFormat(sLSaleDetail.quantity.doubleValue() + Double.parseDouble(saleCount),3);
                        }else {
                            saleCountStr = sLSaleDetail.quantity.intValue()+StringUtil.getDecimalValue(saleCount).intValue()+"";
                        }
                    }
                    menusSaleCounts.put(sLSaleDetail.menuId,saleCountStr);
                }
            }
        }
        kindDlMenusInit(catId);
    }

    /**
     * A zero count drops the menu from the counts and from the search list; once that list
     * empties, paging falls back to the category query. Otherwise the count is added to any stored
     * value: weighed items to two decimals, others as integers, e.g. stored "2" plus "1" gives
     * "3".
     */
    public void setKindMenuQuantity(String menuId, String count, boolean isWeight){
        if (StringUtil.isStringZero(count)) {
            menusSaleCounts.remove(menuId);
            if (searchDlMenus !=null && !searchDlMenus.isEmpty()){
                Iterator<DlMenu> iterator = searchDlMenus.iterator();
                while (iterator.hasNext()){
                    DlMenu dlMenuSearch = iterator.next();
                    if (dlMenuSearch !=null && !EmptyUtils.isEmpty(dlMenuSearch.menuId) && dlMenuSearch.menuId.equals(menuId)){
                        iterator.remove();
                    }
                }
            }
        }else {
            if (EmptyUtils.isEmpty(menusSaleCounts.get(menuId))) {
                menusSaleCounts.put(menuId, count);
            }else {
                String saleCountOld = menusSaleCounts.get(menuId);
                if (saleCountOld !=null){
                    String saleCount;
                    if (isWeight) {
                        saleCount = StringUtil.doubleFormat(Double.parseDouble(saleCountOld) + Double.parseDouble(count), 2);
                    }else {
                        saleCount = String.valueOf(StringUtil.getDecimalValue(saleCountOld).intValue() + StringUtil.getDecimalValue(count).intValue());
                    }
                    menusSaleCounts.put(menuId, saleCount);
                }
            }
        }
        kindDlMenusInit(catId);
    }
	
    /**
     * The arguments bundle is empty; the fragment takes its state through setters instead.
     */
    public static HomeKindInfoFragment newInstance() {
        HomeKindInfoFragment fragment = new HomeKindInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

     /**
      * The page on screen; grid click positions index into this list.
      */
     private ArrayList<DlMenu> kindDlMenus = new ArrayList<>();
    private FoodSpecificationSelectPopWindow specificationSelectPopWindow;
     /**
     * 商品销售数量
     */
    private HashMap<String, String> menusSaleCounts = new HashMap<>();
    private ReOrder reOrder = null;

    /**
     * Does nothing beyond the base class setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kss_food_score_fragment_home_kind_info, container, false);
        etGoodsCodeOrName = (EditText) view.findViewById(R.id.etGoodsCodeOrName);
        // Must follow the code field lookup, because the key listener and the focus request both
        // use that field.
        setCashierCodeInput();
        tvGoodsSearch = (TextView) view.findViewById(R.id.tvGoodsSearch);
        tvKindInfoLastPage = (TextView) view.findViewById(R.id.tvKindInfoLastPage);
        tvKindInfoNextPage = (TextView) view.findViewById(R.id.tvKindInfoNextPage);
        
        rlKindNoGoods = (RelativeLayout) view.findViewById(R.id.rlKindNoGoods);
        gvGoodsList = (GridView) view.findViewById(R.id.gvGoodsList);
        kindGoodsListAdapter = new KindGoodsListAdapter();
        // Defaults here are 6 lines and 5 columns when nothing valid is stored, and the defaults
        // are written back.
        int lines = SPUtil.getSPIntegerData("ManageParamGoodsListLines");
        if (lines < 1) {
            lines = 6;
            SPUtil.setSPIntegerData("ManageParamGoodsListLines", 6);
        }
        int columns = SPUtil.getSPIntegerData("ManageParamGoodsListColumns");
        if (columns < 1) {
            columns = 5;
            SPUtil.setSPIntegerData("ManageParamGoodsListColumns", 5);
        }
        // Sets the page size before the first load; the adapter already exists, so the width
        // update inside has a target.
        updateGoodsListNumColumns(columns,lines);
        kindDlMenusInit(catId);
        gvGoodsList.setAdapter(kindGoodsListAdapter);
        // Quantity starts at 1. In bake hang-up mode a weighed item takes the scale net weight
        // instead, and the tap is ignored when that weight is blank or not above zero. With the
        // kg-to-jin setting the weight is doubled, e.g. 0.750 becomes 1.500. If no weight info is
        // returned, the quantity stays 1.
        gvGoodsList.setOnItemClickListener((adapterView, view1, position, l) -> {
            if (null!=onDlMenuSelectListener) {
                final DlMenu dlMenu = kindDlMenus.get(position);
                BigDecimal num = BigDecimal.ONE;
                boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
                if (isBakeHangUp) {
                    if (dlMenu.isWeight) {
                        WeightInfo currentWeightInfo = onDlMenuSelectListener.getCurrentWeightInfo();
                        if (!EmptyUtils.isEmpty(currentWeightInfo)) {
                            String netWeight = currentWeightInfo.getNetWeight();
                            if (StringUtil.getValue(netWeight).trim().isEmpty()){
                                return;
                            }
                            num = StringUtil.getDecimalValue(StringUtil.getValue(netWeight),3);
                            if (num.compareTo(BigDecimal.ZERO)<=0){
                                return;
                            }
                            // 称重单位由千克换算为斤
                            if (SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighKGToJin")){
                                num = num.multiply(new BigDecimal(2));
                            }
                        }
                    }
                }
                // With at most one unit, the count is set directly: a weighed item in bake hang-up
                // mode takes the weight itself, and other items add to their own saleCount, e.g.
                // "2" plus 1 gives "3". The count is then stored, the same page is redrawn and the
                // host is told with Unit1. With several units, the popup handles the choice.
                ArrayList<String> dlMenuUnits = getDlMenuUnits(dlMenu);
                if (EmptyUtils.isEmpty(dlMenuUnits) || dlMenuUnits.size()<=1) {
                    if (isBakeHangUp) {
                        if (dlMenu.isWeight) {
                            dlMenu.saleCount = StringUtil.getDecimalStrValue(num,3);
                        }else {
                            BigDecimal add = StringUtil.getDecimalValue(dlMenu.saleCount).add(num);
                            dlMenu.saleCount = StringUtil.getDecimalStrValue(add);
                        }
                    }else {
                        BigDecimal add = StringUtil.getDecimalValue(dlMenu.saleCount).add(num);
                        dlMenu.saleCount = StringUtil.getDecimalStrValue(add);
                    }
                    saveSaleCount(dlMenu);
                    kindGoodsListAdapter.addNewDlMenus(kindDlMenus);
                    onDlMenuSelectListener.onDlMenuSelect(dlMenu,dlMenu.Unit1,false);
                }else {
                    showFoodSpecificationSelectPopWindow(dlMenu,dlMenuUnits);
                }
            }
        });

        // When the grid gains focus, focus goes back to the code field, so digit keys keep landing
        // there.
        gvGoodsList.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                codeInputGetFocus();
            }
        });
        tvGoodsSearch.setOnClickListener(this);
        tvKindInfoLastPage.setOnClickListener(this);
        tvKindInfoNextPage.setOnClickListener(this);

        return view;
    }

    /**
     * isBarcode picks the dp_800 base, and false picks dp_675. The column fallback matches
     * updateGoodsWidth, but the page size and page index are left unchanged.
     */
    public void setAdapterNumColumnsWidth(boolean isBarcode,  int columns) {
        int columnsConfiguration = SPUtil.getSPIntegerData("ManageParamGoodsListColumns");
        if (columns <= 0) {
            columns = columnsConfiguration;
        }
        if (columns < 1) {
            columns = 5;
            SPUtil.setSPIntegerData("ManageParamGoodsListColumns", 5);
        }
        int gvItemGoodLayoutWidth = isBarcode?getResources().getDimensionPixelOffset(R.dimen.dp_800)/columns:getResources().getDimensionPixelOffset(R.dimen.dp_675)/columns;
        kindGoodsListAdapter.updateGoodsWidth(gvItemGoodLayoutWidth);
    }

    /**
     * Non-empty units in Unit1, Unit2, Unit3 order; popup positions index this list, so if Unit1
     * is empty Unit2 sits at index 0.
     */
    private ArrayList<String> getDlMenuUnits(DlMenu dlMenu) {
        ArrayList<String> dlMenuUnits = new ArrayList<>();
        if (!EmptyUtils.isEmpty(dlMenu.Unit1)) {
            dlMenuUnits.add(dlMenu.Unit1);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Unit2)) {
            dlMenuUnits.add(dlMenu.Unit2);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Unit3)) {
            dlMenuUnits.add(dlMenu.Unit3);
        }
        return dlMenuUnits;
    }

    private ArrayList<String> getDlMenuCostPrices(DlMenu dlMenu) {
        ArrayList<String> costPrices = new ArrayList<>();
        if (!EmptyUtils.isEmpty(dlMenu.Cost1)) {
            costPrices.add(dlMenu.Cost1);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Cost2)) {
            costPrices.add(dlMenu.Cost2);
        }
        if (!EmptyUtils.isEmpty(dlMenu.Cost3)) {
            costPrices.add(dlMenu.Cost3);
        }
        return costPrices;
    }

    /**
     * Any earlier popup is dismissed before a new one is made, so only one is referenced at a
     * time.
     */
    private void showFoodSpecificationSelectPopWindow(DlMenu dlMenu,ArrayList<String> dlMenuUnits){
        if (specificationSelectPopWindow !=null) {
            specificationSelectPopWindow.dismiss();
            specificationSelectPopWindow = null;
        }
        specificationSelectPopWindow = new FoodSpecificationSelectPopWindow(getContext());
        specificationSelectPopWindow.setSpecMenuUnits(dlMenuUnits);
        specificationSelectPopWindow.setOnFoodSpecAffirmClick(specSelect -> {
            if (!EmptyUtils.isEmpty(specSelect)) {
                // If the selection holds several entries, the last one iterated decides the unit.
                int position = 0;
                for (Integer integer : specSelect) {
                    position = integer;
                }
                String unit = dlMenuUnits.get(position);

                // A popup choice always adds exactly one to the count, whether or not the item is
                // weighed.
                dlMenu.saleCount = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(dlMenu.saleCount).add(BigDecimal.ONE));
                saveSaleCount(dlMenu);
                kindGoodsListAdapter.addNewDlMenus(kindDlMenus);
                onDlMenuSelectListener.onDlMenuSelect(dlMenu,unit,false);
            }
        });
    }

    /**
     * In bake hang-up mode a weighed item's saleCount holds only the latest weighing, so it is
     * added to the stored total, e.g. stored "1.5" plus "0.5" gives 2.0 formatted by
     * getDecimalIntStrValue. In every other case the stored value is replaced, because saleCount
     * was already raised from its own previous value.
     */
    private void saveSaleCount(DlMenu dlMenu) {
        if (menusSaleCounts ==null) {
            menusSaleCounts = new HashMap<>();
        }
        boolean isBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (isBakeHangUp) {
            if (dlMenu.isWeight) {
                String saleCountOld = menusSaleCounts.get(dlMenu.menuId);
                if (!StringUtil.getValue(saleCountOld).trim().isEmpty()){
                    BigDecimal add = new BigDecimal(saleCountOld).add(new BigDecimal(dlMenu.saleCount));
                    String saleCount = StringUtil.getDecimalIntStrValue(add);
                    menusSaleCounts.put(dlMenu.menuId, saleCount);
                }else {
                    menusSaleCounts.put(dlMenu.menuId, dlMenu.saleCount);
                }
            }else {
                menusSaleCounts.put(dlMenu.menuId, dlMenu.saleCount);
            }
        }else {
            menusSaleCounts.put(dlMenu.menuId, dlMenu.saleCount);
        }
    }

    private void clearSaleCount() {
        if (menusSaleCounts != null) {
            menusSaleCounts.clear();
        }
    }

    /**
     * Shows either the grid or the no-goods placeholder, based on whether the current page is
     * empty.
     */
    private void setNoGoodViewVisible() {
        if (kindDlMenus.isEmpty()) {
            gvGoodsList.setVisibility(View.GONE);
            rlKindNoGoods.setVisibility(View.VISIBLE);
        } else {
            gvGoodsList.setVisibility(View.VISIBLE);
            rlKindNoGoods.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the popup does not outlive the fragment.
        if (specificationSelectPopWindow !=null) {
            specificationSelectPopWindow.dismiss();
            specificationSelectPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both page buttons refuse to act and show a toast while isReOrderLock reports the order;
        // Previous also stops at page 0.
        if (id == R.id.tvKindInfoLastPage) {
            if (LibraryPImpl.isReOrderLock(reOrder)){
                CustomToast.showShortToastSafe(getContext(),"订单处于锁定状态无法操作");
                return;
            }
            if (goodsPage <= 0) {
                return;
            }
            goodsPage--;
            kindDlMenusInit(catId);
        } else if (id == R.id.tvKindInfoNextPage) {
            if (LibraryPImpl.isReOrderLock(reOrder)){
                CustomToast.showShortToastSafe(getContext(),"订单处于锁定状态无法操作");
                return;
            }
            // Next has no upper bound here; it relies on showPageSelect setting the button's
            // clickable state.
            goodsPage++;
            kindDlMenusInit(catId);
        } else if (id == R.id.tvGoodsSearch) {
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(),etGoodsCodeOrName);
            String keyword = etGoodsCodeOrName.getText().toString().trim();
            if (EmptyUtils.isEmpty(keyword)) {
                CustomToast.showShortToastSafe(getContext(),R.string.kss_food_score_toast_food_search_input_invalid);
                return;
            }
            // The SID setting together with the keyword picks the matches. The first match's
            // category becomes catId, and because that matches this.catId, kindDlMenusInit keeps
            // the search list and pages through it. The host then gets that first match with an
            // empty unit.
            String SID = SPUtil.getSPData("SID");
            searchDlMenus = DlMenuDBQueryUtil.getDlMenusByKeyword(getContext(), SID,keyword);
            if (searchDlMenus.isEmpty()) {
                CustomToast.showShortToastSafe(getContext(),R.string.kss_food_score_toast_food_search_empty);
            }else {
                DlMenu dlMenu = searchDlMenus.get(0);
                if (dlMenu !=null
                        && dlMenu.categoryId !=null) {
                    catId = dlMenu.categoryId;
                    goodsPage = 0;
                    kindDlMenusInit(catId);
                    onDlMenuSelectListener.onDlMenuSelect(dlMenu,"",true);
                }
            }
        }
    }

    /**
     * Only a real category change resets the page, clears the code field and drops the search
     * results; reloading the same category keeps all three.
     */
    public void kindDlMenusInit(String catId) {
        if (!this.catId.equals(catId)) {
            this.catId = catId;
            goodsPage = 0;
            etGoodsCodeOrName.setText("");
            searchDlMenus.clear();
        }
        updateKindDlMenuShow(catId);
    }

    /**
     * Both sources take the page size, page index and counts, so the current page reflects the
     * stored quantities.
     */
    public void updateKindDlMenuShow(String catId){
        if (kindDlMenus == null) {
            kindDlMenus = new ArrayList<>();
        }
        if (searchDlMenus.isEmpty()){
            kindDlMenus = DlMenuDBQueryUtil.getDlMenuListData(getContext(),catId, goodsPageSize, goodsPage,menusSaleCounts);
        }else {
            kindDlMenus = DlMenuDBAssistUtil.getDlMenuListDataFromSearch(searchDlMenus, goodsPageSize, goodsPage,menusSaleCounts);
        }
        setKindDlMenus(kindDlMenus);
    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void setKindDlMenus(ArrayList<DlMenu> dlMenus){
        if (kindGoodsListAdapter != null){
            kindGoodsListAdapter.addNewDlMenus(dlMenus);
            showPageSelect();
            setNoGoodViewVisible();
        }
    }
	
    /**
     * Previous is enabled past page 0. Next is enabled when the current page came back full, e.g.
     * 30 items with a page size of 30.
     */
    private void showPageSelect(){
        if(goodsPage <= 0){
            setTextViewClickable(tvKindInfoLastPage, false,R.drawable.kss_food_score_shape_gray_ra5_et,getResources().getColor(R.color.color_cccccc));
        }else{
            setTextViewClickable(tvKindInfoLastPage, true,R.drawable.kss_food_score_selector_list_paging_bt,getResources().getColor(R.color.color_f89e01));
        }

        if (kindDlMenus.size() >= goodsPageSize) {
            setTextViewClickable(tvKindInfoNextPage, true,R.drawable.kss_food_score_selector_list_paging_bt,getResources().getColor(R.color.color_f89e01));
        } else {
            setTextViewClickable(tvKindInfoNextPage, false,R.drawable.kss_food_score_shape_gray_ra5_et,getResources().getColor(R.color.color_cccccc));
        }
    }

    /**
     * colorID is a resolved color value passed to setTextColor, not a resource id.
     */
    private void setTextViewClickable(TextView textView,boolean isClickable,int bgID,int colorID){
        textView.setClickable(isClickable);
        textView.setBackgroundResource(bgID);
        textView.setTextColor(colorID);
    }

    /**-----------------------------------------------------------------条码收银-----------------------------------------------------------------*/
    /**
     * 商品条码获取
     */
    private void setCashierCodeInput() {
        codeInputGetFocus();
        // Acts only on key-down while isHomeCashier is true, and only for digits and Enter. A key
        // within 30 ms of the last accepted one returns true, so it is consumed and not typed,
        // e.g. a digit at 1000 ms blocks one at 1020 ms but not one at 1031 ms. A digit records
        // the time and returns false, so it is still typed. Enter is always consumed: with text it
        // logs the code and records the time, and with an empty field it leaves the time as is.
        etGoodsCodeOrName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && isHomeCashier) {
                    //7-16 数字键 0-9
                    //66 回车
                    if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (System.currentTimeMillis() - lastCashierCodeInputTime < 30) {
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车
                            String barcode = etGoodsCodeOrName.getText().toString();
                            Logger.i("获取到的商品编码为 ======> "+barcode);
                            if (barcode.isEmpty()) {
                                return true;
                            }
                            lastCashierCodeInputTime = System.currentTimeMillis();
                            return true;
                        } else {
                            lastCashierCodeInputTime = System.currentTimeMillis();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Makes the code field focusable in touch mode, takes focus and turns off long-click on it.
     */
    private void codeInputGetFocus() {
        etGoodsCodeOrName.setFocusable(true);
        etGoodsCodeOrName.setFocusableInTouchMode(true);
        etGoodsCodeOrName.requestFocus();
        etGoodsCodeOrName.findFocus();
        etGoodsCodeOrName.setLongClickable(false);
    }

}
