/*
 * Bottom bar of the ordering home screen. It shows the order total, discount, amount to pay, live
 * scale weight and a horizontal strip of held bake orders, and it turns taps into calls on a
 * single OnOrderFeeInfoClick listener. Every constructor runs init, which inflates the layout and
 * wires the views, so the setters work right after construction. The host pushes state in through
 * the setters and setOrderBottomTypeShow, which reads the ManageModelBakeHangUp preference to
 * choose between the hold-order controls and the regular checkout controls. The view keeps its own
 * copy of the held orders and hands it to the adapter, so a tapped strip position maps back to the
 * matching ReOrder.
 */
package com.king.stone.ordering.widget.layout;

import HisenseAndroidSDK.ScalesOS.WeightInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HorizontalListViewWithSBar;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.BakeHangUpOrderAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeBottomOrderFeeInfoLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Single receiver for every button and strip tap. Each dispatch checks it for null, so taps
     * that happen before it is set are dropped.
     */
    private OnOrderFeeInfoClick onOrderFeeInfoClick;
    public void setOnOrderFeeInfoClick(OnOrderFeeInfoClick onOrderFeeInfoClick) {
        this.onOrderFeeInfoClick = onOrderFeeInfoClick;
    }

    public HomeBottomOrderFeeInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBottomOrderFeeInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBottomOrderFeeInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LinearLayout llWeighInfo;
    private TextView tvCurrentNetWeight;
    private LinearLayout llOrderAmount; //订单金额
    private TextView tvTotalFee;
    private RelativeLayout rlDiscount;  //优惠操作
    private TextView tvDiscount;
    private RelativeLayout rlCheckOut;  //支付
    private LinearLayout llCheckOutOrdering; //结账操作
    private LinearLayout llBakeOrderingSettle; //结算挂单
    private TextView tvBottomBakeOrdering; //更新挂单
    private TextView tvBottomBakeSettle; //结算挂单
    private LinearLayout llCheckOutOrderingAdd; //加菜操作
    private LinearLayout llCheckOutPayment; //结账操作
    private LinearLayout llQuickPayment; //快捷支付
    private TextView tvQuickPayment;
    private Button btLastQuickPayment;
    private TextView checkOutPayment; //结账金额
    private TextView tvBottomOrdering;

    private void init(Context context) {
        // Inflating with attachToRoot true makes this RelativeLayout the parent, so the
        // findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_bottom_order_fee_info_layout,this,true);
        llWeighInfo = (LinearLayout) findViewById(R.id.llWeighInfo);
        tvCurrentNetWeight = (TextView) findViewById(R.id.tvCurrentNetWeight);
        llOrderAmount = (LinearLayout) findViewById(R.id.llOrderAmount);
        tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
        rlDiscount = (RelativeLayout) findViewById(R.id.rlDiscount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        rlCheckOut = (RelativeLayout) findViewById(R.id.rlCheckOut);

        llCheckOutOrdering = (LinearLayout) findViewById(R.id.llCheckOutOrdering);

        llBakeOrderingSettle = (LinearLayout) findViewById(R.id.llBakeOrderingSettle);
        tvBottomBakeOrdering = (TextView) findViewById(R.id.tvBottomBakeOrdering);
        tvBottomBakeSettle = (TextView) findViewById(R.id.tvBottomBakeSettle);

        llCheckOutOrderingAdd = (LinearLayout) findViewById(R.id.llCheckOutOrderingAdd);
        llQuickPayment = (LinearLayout) findViewById(R.id.llQuickPayment);
        tvQuickPayment = (TextView) findViewById(R.id.tvQuickPayment);
        btLastQuickPayment = (Button) findViewById(R.id.btLastQuickPayment);
        llCheckOutPayment = (LinearLayout) findViewById(R.id.llCheckOutPayment);
        checkOutPayment = (TextView) findViewById(R.id.checkOutPayment);
        tvBottomOrdering = (TextView) findViewById(R.id.tvBottomOrdering);
        hlvBakeHangUpOrders = (HorizontalListViewWithSBar) findViewById(R.id.hlvBakeHangUpOrders);

        // The bakeHangUpOrders initializer further down runs before any constructor body, so the
        // list already exists when the item listener below is created.
        bakeHangUpOrderAdapter = new BakeHangUpOrderAdapter();
        hlvBakeHangUpOrders.setAdapter(bakeHangUpOrderAdapter);
        hlvBakeHangUpOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes this view's own list, not the adapter. Both must hold the
                // same orders in the same order, and the two order setters keep that true by
                // passing this whole list to the adapter.
                ReOrder reOrder = bakeHangUpOrders.get(position);
                if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                    HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onBakeHangUpOrderClick(reOrder);
                }
            }
        });

        rlDiscount.setOnClickListener(this);
        rlCheckOut.setOnClickListener(this);
        llCheckOutOrdering.setOnClickListener(this);
        tvBottomBakeOrdering.setOnClickListener(this);
        tvBottomBakeSettle.setOnClickListener(this);
        llCheckOutOrderingAdd.setOnClickListener(this);
        llCheckOutPayment.setOnClickListener(this);
        llQuickPayment.setOnClickListener(this);
        btLastQuickPayment.setOnClickListener(this);

    }

    private HorizontalListViewWithSBar hlvBakeHangUpOrders;
    private BakeHangUpOrderAdapter bakeHangUpOrderAdapter;
    private ArrayList<ReOrder> bakeHangUpOrders = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlDiscount) {
            // The discount callback fires only when the total text is not exactly "0.0". A total
            // shown as "0" or "0.00" still passes this check.
            if (!this.tvTotalFee.getText().toString().equals("0.0")) {
                if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                    HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onDiscountFeeClick();
                }
            }
        } else if (id == R.id.llCheckOutOrdering) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                // The pair (true, false) comes from the ordering checkout button.
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onCheckOutClick(true, false);
            }
        } else if (id == R.id.llCheckOutOrderingAdd) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onOrderingAddClick();
            }
        } else if (id == R.id.llCheckOutPayment) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                // The pair (false, false) comes from the plain payment button.
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onCheckOutClick(false, false);
            }
        } else if (id == R.id.tvBottomBakeOrdering) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                // The pair (true, true) comes from the bake update button, and it is the only
                // caller that sets the second flag.
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onCheckOutClick(true, true);
            }
        } else if (id == R.id.tvBottomBakeSettle) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onBakeHangUpOrderSettle();
            }
        } else if (id == R.id.btLastQuickPayment) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                // true marks the last-order quick payment button.
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onOrderQuickPayment(true);
            }
        } else if (id == R.id.llQuickPayment) {
            if (HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick != null) {
                // false marks the general quick payment row.
                HomeBottomOrderFeeInfoLayout.this.onOrderFeeInfoClick.onOrderQuickPayment(false);
            }
        }
    }

    /**
     * 加载状态改变按钮状态
     */
    public void setOrderBottomTypeShow(int refresh) {
        // The refresh value picks which control row shows. 0 shows the bake settle row when the
        // preference is on, or the ordering checkout row when it is off. 1 shows the add row, and
        // 2 shows the payment row. Any other value hides all four rows. If any of these views is
        // null, this block is skipped entirely.
        if (llCheckOutOrdering != null && llBakeOrderingSettle != null && llCheckOutPayment != null
                && llCheckOutOrderingAdd != null) {
            //挂单
            boolean manageModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
            llBakeOrderingSettle.setVisibility(refresh == 0 && manageModelBakeHangUp ? View.VISIBLE : View.GONE);
            llCheckOutOrdering.setVisibility(refresh == 0 && !manageModelBakeHangUp ? View.VISIBLE : View.GONE);

            llCheckOutOrderingAdd.setVisibility(refresh == 1 ? View.VISIBLE : View.GONE);
            llCheckOutPayment.setVisibility(refresh == 2 ? View.VISIBLE : View.GONE);

            // The weight row depends only on the preference, not on refresh.
            llWeighInfo.setVisibility(manageModelBakeHangUp ? View.VISIBLE : View.GONE);
        }

        // This call runs even when the guard above skipped the visibility changes.
        setQuickPaymentShow();
    }

    /**
     * 设置快捷支付按钮显示
     */
    public void setQuickPaymentShow() {
        if (llQuickPayment == null) {
            return;
        }
        String shopKey = SPUtil.getSPData("ShopId");
        ShopDBQueryUtil.getShopFastMode(getContext(), shopKey);
        SPUtil.getSPBooleanData("ManageModelBakeHangUp");

        // The quick-payment row is hidden on every call that reaches this line.
        llQuickPayment.setVisibility(View.GONE);
    }

    /**
     * 设置实时称重信息
     */
    public void setWeightInfo(WeightInfo weightInfo) {
        if (tvCurrentNetWeight == null) {
            return;
        }
        // When weightInfo is null or its net weight is empty, the previous text stays on screen.
        if (!EmptyUtils.isEmpty(weightInfo) && !EmptyUtils.isEmpty(weightInfo.getNetWeight())) {
            // The reading is parsed with a decimal count of 3. For example, with the preference
            // on, "1.25" becomes 1.25 × 2 = 2.5, which is then formatted with 3 as the decimal
            // count.
            BigDecimal netWeight = StringUtil.getDecimalValue(weightInfo.getNetWeight(), 3);
            boolean boolWeighUnits = SPUtil.getSPBooleanData("ManageModelBakeHangUpWeighKGToJin");
            if (boolWeighUnits) {
                //如果是公斤,将返回的公斤数转换为市斤
                netWeight = netWeight.multiply(new BigDecimal(2));
            }
            tvCurrentNetWeight.setText(StringUtil.getDecimalStrValue(netWeight, 3));
        }

    }

    /**
     * 订单总金额
     */
    public void setTotalFee(String totalFee) {
        if ((tvTotalFee != null)) {
            tvTotalFee.setText(totalFee);
        }
    }

    /**
     * 设置总优惠及比率
     */
    public void setDiscountFee(String discountFee) {
        if (tvDiscount != null) {
            tvDiscount.setText(discountFee);
        }
    }


    /**
     * 设置支付金额
     */
    public void setPayment(String payment) {
        if (checkOutPayment != null) {
            // An empty string is shown as "0".
            if (payment.isEmpty()) {
                payment = "0";
            }
            // parseDouble throws NumberFormatException for text that is not numeric, and a null
            // payment fails on isEmpty before it gets here.
            double result = Double.parseDouble(payment);
            // Zero or negative amounts, such as "-3.5", are shown as "0". Positive text such as
            // "12.50" is shown exactly as given.
            if (result <= 0) {
                payment = "0";
            }
            checkOutPayment.setText(payment);
        }
    }

    /**
     * 设置挂单列表数据
     */
    public void setBakeHangUpOrders(ArrayList<ReOrder> reOrderArrayList) {
        // When the preference is off, only the strip is hidden, and the stored list keeps its old
        // contents.
        boolean manageModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (manageModelBakeHangUp) {
            if (hlvBakeHangUpOrders != null) {
                hlvBakeHangUpOrders.setVisibility(View.VISIBLE);
            }
            if (bakeHangUpOrders == null) {
                bakeHangUpOrders = new ArrayList<>();
            }
            // Clearing and then adding replaces the contents in place, so the list the item
            // listener reads matches the new data.
            bakeHangUpOrders.clear();
            bakeHangUpOrders.addAll(reOrderArrayList);
            if (!EmptyUtils.isEmpty(hlvBakeHangUpOrders) && !EmptyUtils.isEmpty(bakeHangUpOrderAdapter)) {
                // The adapter is handed this field's list, which keeps strip positions aligned
                // with the indexes used in onItemClick.
                bakeHangUpOrderAdapter.addNewReOrders(bakeHangUpOrders);
            }
        } else {
            if (hlvBakeHangUpOrders != null) {
                hlvBakeHangUpOrders.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加挂单订单
     */
    public void addBakeHangUpOrder(ReOrder reOrder) {
        boolean manageModelBakeHangUp = SPUtil.getSPBooleanData("ManageModelBakeHangUp");
        if (manageModelBakeHangUp) {
            if (hlvBakeHangUpOrders != null) {
                hlvBakeHangUpOrders.setVisibility(View.VISIBLE);
            }
            if (bakeHangUpOrders == null) {
                bakeHangUpOrders = new ArrayList<>();
            }
            // The new order goes to the end of the list. The whole list is then passed to the
            // adapter again, so tapped positions still index the same entries.
            bakeHangUpOrders.add(reOrder);
            if (!EmptyUtils.isEmpty(bakeHangUpOrderAdapter)) {
                bakeHangUpOrderAdapter.addNewReOrders(bakeHangUpOrders);
            }
        } else {
            if (hlvBakeHangUpOrders != null) {
                hlvBakeHangUpOrders.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for the bar's actions. Each one is invoked only from this class's click handlers,
     * and only while a listener is set.
     */
    public interface OnOrderFeeInfoClick {
        void onDiscountFeeClick();

        void onBakeHangUpOrderClick(ReOrder reOrder);

        void onBakeHangUpOrderSettle();

        /**
         * isOrdering is true from the ordering checkout button and the bake update button, and
         * false from the payment button. isNeedOrdering is true only from the bake update button.
         */
        void onCheckOutClick(boolean isOrdering, boolean isNeedOrdering);

        void onOrderingAddClick();

        void onOrderQuickPayment(boolean isLastOrder);
    }
}
