/*
 * Self-inflating view for the secondary screen that shows an order: a header row, an item list
 * backed by an adapter in secondary-display mode, and a promotion text block. Callers push data in
 * through setters, and each setter updates either the adapter or a child view. Every constructor
 * runs init, so the child views and the adapter exist before any setter is called.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.entity.order.ReDetail;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.adapter.OrderItemListAdapter;

import java.util.ArrayList;

/**
 * 外屏订单列表：表头、订单商品（OrderItemListAdapter，外屏展示）和促销信息
 */
public class ViceScreenOrderLayout extends FrameLayout {
    private LinearLayout llSecOrderTitle;
    private ListView lvSecOrderItems;
    private TextView tvSecOrderPromotion;
    /**
     * Created once in init and used by every setter that changes the item list.
     */
    private OrderItemListAdapter orderItemListAdapter;

    public ViceScreenOrderLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true adds the inflated views as children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_order_layout, this, true);
        llSecOrderTitle = (LinearLayout) findViewById(R.id.llSecOrderTitle);
        lvSecOrderItems = (ListView) findViewById(R.id.lvSecOrderItems);
        tvSecOrderPromotion = (TextView) findViewById(R.id.tvSecOrderPromotion);
        orderItemListAdapter = new OrderItemListAdapter();
        orderItemListAdapter.setSecDisplay(true);
        lvSecOrderItems.setAdapter(orderItemListAdapter);
    }

    /**
     * 设置订单商品，isSettle 为结算状态（小计不显示负数）
     */
    public void setOrderItems(ArrayList<ReDetail> reDetails, boolean isSettle) {
        orderItemListAdapter.setSettle(isSettle);
        orderItemListAdapter.setItems(reDetails);
        if (reDetails != null && !reDetails.isEmpty()) {
            // Scrolls to the last item, so 5 items selects position 4; null or empty lists skip
            // this, where size minus one would be -1.
            lvSecOrderItems.setSelection(reDetails.size() - 1);
        }
    }

    /**
     * 设置促销信息：每项为 {商品ID, 优惠说明}，逐行显示优惠说明，没有时隐藏
     */
    public void setPromotionInfo(ArrayList<String[]> promotionInfos) {
        StringBuilder builder = new StringBuilder();
        if (promotionInfos != null) {
            for (String[] info : promotionInfos) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                // Only index 1 is shown, so every entry needs at least two elements; {"A","10
                // off"} and {"B","2 for 1"} give two lines.
                builder.append(info[1]);
            }
        }
        tvSecOrderPromotion.setText(builder.toString());
        // Null or empty input leaves the text empty, and GONE then removes the view from the
        // layout.
        tvSecOrderPromotion.setVisibility(builder.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setMember(boolean isMember) {
        orderItemListAdapter.setIsMember(isMember);
        // A refresh is requested so that rows already on screen redraw with the new flag.
        orderItemListAdapter.notifyDataSetChanged();
    }

    public void setWholesaler(boolean isWholesaler) {
        orderItemListAdapter.setIsWholesaler(isWholesaler);
        orderItemListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置主题色：表头背景
     */
    public void mainColorInit(String mViewMainColor) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // unparseable text.
        llSecOrderTitle.setBackgroundColor(Color.parseColor(mViewMainColor));
    }
}
