/*
 * Shows one receipt's header fields and its goods lines in a scrolling panel, and passes taps on
 * to a host listener. Every constructor inflates the same layout through init, which also attaches
 * the goods list adapter and the click handlers. setReceiptInfo then fills the header and hands
 * the new goods list to the adapter. onClick and the row-click callback pass the stored receipt or
 * the tapped goods row to OnSupGoodsInfoEventListener. Header taps are ignored until
 * setReceiptInfo has stored a receipt, because onClick reads that shared state.
 */
package com.king.stone.order.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.library.util.StringUtil;
import com.dh.library.widget.ListViewForScrollView;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.R;
import com.king.stone.order.adapter.SupGoodsAdapter;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 收货单详情：单据头（单号、供应商、状态、日期、仓库、备注、金额，验货、打印）和商品明细列表
 */
public class PageLoadReceiptInfoLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Outer scroll container; it is scrolled back to the top only when setReceiptInfo is asked to
     * reset the position.
     */
    private ScrollView svReceiptInfo;
    private TextView tvReceiptInfoCode;
    private TextView tvReceiptInfoSupplier;
    private TextView tvReceiptInfoState;
    private TextView tvReceiptInfoOrderTime;
    private TextView tvReceiptInfoBaseName;
    private TextView tvReceiptInfoRemark;
    private TextView tvReceiptInfoTotalMoney;
    private TextView tvReceiptInfoCheck;
    private TextView tvReceiptInfoPrint;
    private ListViewForScrollView lvReceiptSupGoods;
    private SupGoodsAdapter supGoodsAdapter;

    /**
     * Last receipt given to setReceiptInfo. It is null until then, and onClick drops every header
     * tap while it is null.
     */
    private SupReceipt receipt;
    /**
     * Starts as an empty list that init hands to the adapter. setReceiptInfo replaces it by
     * reference, without copying, so the print callback receives the same list object the caller
     * passed in.
     */
    private ArrayList<SupGoods> supGoodsList = new ArrayList<>();

    /**
     * Optional host callback. Each dispatch checks it for null, so the view still works, though
     * silently, when no listener is set.
     */
    private OnSupGoodsInfoEventListener supGoodsInfoEventListener;

    /**
     * One callback for each tappable header field (time, base, remark, check, print) and one for
     * selecting a goods row. Print receives the receipt together with the goods list last
     * displayed.
     */
    public interface OnSupGoodsInfoEventListener {
        void receiptCheck(SupReceipt receipt);

        void supGoodsInfoSelect(SupGoods supGoods);

        void receiptRemarkChange(SupReceipt receipt);

        void receiptOrderTimeSelect(SupReceipt receipt);

        void receiptBaseSelect(SupReceipt receipt);

        void receiptDataPrint(SupReceipt receipt, ArrayList<SupGoods> data);
    }

    public PageLoadReceiptInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public PageLoadReceiptInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageLoadReceiptInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSupGoodsInfoEventListener(OnSupGoodsInfoEventListener supGoodsInfoEventListener) {
        this.supGoodsInfoEventListener = supGoodsInfoEventListener;
    }

    /**
     * Inflates the layout into this FrameLayout with attachToRoot true, so the looked-up views are
     * children of this view. The column header is added before setAdapter, because on older
     * Android versions ListView does not accept header views after an adapter is set.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_receipt_info_layout, this, true);
        svReceiptInfo = (ScrollView) findViewById(R.id.svReceiptInfo);
        tvReceiptInfoCode = (TextView) findViewById(R.id.tvReceiptInfoCode);
        tvReceiptInfoSupplier = (TextView) findViewById(R.id.tvReceiptInfoSupplier);
        tvReceiptInfoState = (TextView) findViewById(R.id.tvReceiptInfoState);
        tvReceiptInfoOrderTime = (TextView) findViewById(R.id.tvReceiptInfoOrderTime);
        tvReceiptInfoBaseName = (TextView) findViewById(R.id.tvReceiptInfoBaseName);
        tvReceiptInfoRemark = (TextView) findViewById(R.id.tvReceiptInfoRemark);
        tvReceiptInfoTotalMoney = (TextView) findViewById(R.id.tvReceiptInfoTotalMoney);
        tvReceiptInfoCheck = (TextView) findViewById(R.id.tvReceiptInfoCheck);
        tvReceiptInfoPrint = (TextView) findViewById(R.id.tvReceiptInfoPrint);
        lvReceiptSupGoods = (ListViewForScrollView) findViewById(R.id.lvReceiptSupGoods);

        // 第 0 行为列标题，SupGoodsAdapter 按此偏移一行
        lvReceiptSupGoods.addHeaderView(LayoutInflater.from(context).inflate(R.layout.ks_sup_order_score_list_head_receipt_supply_goods, lvReceiptSupGoods, false), null, false);
        supGoodsAdapter = new SupGoodsAdapter();
        supGoodsAdapter.setSupGoodsData(supGoodsList);
        supGoodsAdapter.setSupGoodsListItemClickListener(new SupGoodsAdapter.SupGoodsListItemClickListener() {
            @Override
            public void onItemClick(SupGoods supGoods, int position) {
                // The adapter marks the tapped row as selected before the host is told, so the
                // highlight appears even when no listener is set.
                supGoodsAdapter.setPosition(lvReceiptSupGoods, position);
                if (supGoodsInfoEventListener != null) {
                    supGoodsInfoEventListener.supGoodsInfoSelect(supGoods);
                }
            }
        });
        lvReceiptSupGoods.setAdapter(supGoodsAdapter);

        // Code, supplier, state and total money get no click listener. Only these five views can
        // reach onClick.
        tvReceiptInfoOrderTime.setOnClickListener(this);
        tvReceiptInfoBaseName.setOnClickListener(this);
        tvReceiptInfoRemark.setOnClickListener(this);
        tvReceiptInfoCheck.setOnClickListener(this);
        tvReceiptInfoPrint.setOnClickListener(this);
    }

    /**
     * 显示收货单
     * @param receipt 单据头
     * @param list 商品明细
     * @param isNeedResetPos 是否清除选中的明细行并回到顶部
     */
    public void setReceiptInfo(SupReceipt receipt, ArrayList<SupGoods> list, boolean isNeedResetPos) {
        // If either argument is null, the previous receipt, header text and list all stay as they
        // were.
        if (receipt == null || list == null) {
            return;
        }
        this.receipt = receipt;
        // Missing header values show this dash. The remark is the one exception and is shown as
        // empty text instead.
        String placeHolder = "—";
        tvReceiptInfoCode.setText(receipt.code != null ? receipt.code : placeHolder);
        // 采购单显示供应商，配送单显示配送中心
        String supplier = receipt.supplier_name != null ? receipt.supplier_name : receipt.pszx_name;
        tvReceiptInfoSupplier.setText(supplier != null ? supplier : placeHolder);
        tvReceiptInfoState.setText(receipt.state_text != null ? receipt.state_text : placeHolder);
        tvReceiptInfoOrderTime.setText(receipt.order_time != null ? receipt.order_time : placeHolder);
        tvReceiptInfoBaseName.setText(receipt.base_name != null ? receipt.base_name : placeHolder);
        tvReceiptInfoRemark.setText(receipt.remark != null ? receipt.remark : "");
        // Rounds the total half up to two places. For example, 12.345 shows as 12.35 and 12.3
        // shows as 12.30.
        tvReceiptInfoTotalMoney.setText(receipt.total_money != null ? receipt.total_money.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : placeHolder);
        // The label depends on is_check. An already checked receipt offers the reset-check action;
        // an unchecked one offers the check action.
        tvReceiptInfoCheck.setText(StringUtil.getBooleanValue(receipt.is_check)
                ? R.string.ks_sup_order_score_pop_purchase_order_reset_check
                : R.string.ks_sup_order_score_pop_purchase_order_check);

        // The old selected index is cleared before the new rows arrive, so the highlight cannot
        // land on an unrelated row of the new list.
        if (isNeedResetPos) {
            supGoodsAdapter.resetPosition();
            svReceiptInfo.scrollTo(0, 0);
        }
        // Stored so that the print tap sends exactly the list currently shown.
        supGoodsList = list;
        supGoodsAdapter.addNewSupGoodsData(lvReceiptSupGoods, list);
    }

    /**
     * 清除选中的明细行
     */
    public void resetSupGoodsSelectPosition() {
        // notifyDataSetChanged redraws the rows so the cleared highlight actually disappears from
        // the screen.
        supGoodsAdapter.resetPosition();
        supGoodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // No header tap reaches the host before a receipt is shown, or while no listener is
        // registered.
        if (receipt == null || supGoodsInfoEventListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvReceiptInfoOrderTime) {
            supGoodsInfoEventListener.receiptOrderTimeSelect(receipt);
        } else if (id == R.id.tvReceiptInfoBaseName) {
            supGoodsInfoEventListener.receiptBaseSelect(receipt);
        } else if (id == R.id.tvReceiptInfoRemark) {
            supGoodsInfoEventListener.receiptRemarkChange(receipt);
        } else if (id == R.id.tvReceiptInfoCheck) {
            supGoodsInfoEventListener.receiptCheck(receipt);
        } else if (id == R.id.tvReceiptInfoPrint) {
            supGoodsInfoEventListener.receiptDataPrint(receipt, supGoodsList);
        }
    }
}
