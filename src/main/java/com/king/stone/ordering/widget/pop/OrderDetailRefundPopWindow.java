/*
 * Shows a centered refund dialog that lists an order's dishes, lets the user tick rows and edit
 * refund quantities, and builds a refund reason from selected tags plus free text. The constructor
 * inflates the layout, wires every listener in handleLogic, then builds and immediately shows an
 * inner pop window over the activity's decor view, so the context must be an AppCompatActivity.
 * Callers supply rows through setRefundDetails, which also fills the per-row maximum quantities
 * and loads the reason tags. Row data, maxima and entered quantities are all keyed by the row
 * index as a string, so refundDetails positions and adapter positions must stay aligned. On
 * confirm the memo and each row are validated; if all pass, the window closes and the listener
 * gets the quantity map, the memo and the select-all state.
 */
package com.king.stone.ordering.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.ordering.R;
import com.king.stone.ordering.adapter.DetailRefundListAdapter;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @desc: 详情退款弹框
 */

public class OrderDetailRefundPopWindow extends CustomPopWindow {

    /**
     * Inner window built in the constructor; dismiss() sets it to null, so show() does nothing
     * once the dialog has been dismissed.
     */
    private CustomPopWindow popWindow;

    private ImageView imgOrderDetailRefundClose;
    private CheckBox cbOrderDetailListRefundAll;
    private ListView lvOrderDetailRefundList;
    private RelativeLayout rlOrderDetailRefundNoItems;
    private EditText etOrderDetailRefundReason;
    private TagFlowLayout tflOrderDetailRefundReason;
    private TextView tvOrderDetailRefundEnter;
    private TextView tvOrderDetailRefundCancel;
    private DetailRefundListAdapter detailRefundListAdapter;
    /**
     * Reason tag texts, replaced on each setRefundDetails call; a tag's position in the flow
     * layout indexes into this list in getRefundDescString.
     */
    private ArrayList<String> refundDescs = new ArrayList<>();
    private TagAdapter<String> refundDescAdapter = null;
    private ArrayList<ReDetail> refundDetails = new ArrayList<>();
    /**
     * Row index as a string mapped to the quantity entered for that row; filled only during
     * confirm and handed to the listener.
     */
    private HashMap<String, String> refundData = new HashMap<>();
    private String refundMemo = "";
    /**
     * Row index as a string mapped to the refundable quantity; rows whose mnty is 3 get no entry,
     * so their verification always fails.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>();
    /**
     * Mirrors the select-all checkbox: flipped when the box is clicked and resynced when single
     * rows are checked or unchecked.
     */
    private boolean isRefundAll = false;
    /**
     * Both timestamps start at construction time, so neither kind of error toast can appear during
     * the first errorToastShowInterval after the dialog is created.
     */
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two toasts of the same kind, since quantity checks can
     * run on every text change.
     */
    private long errorToastShowInterval = 3000;

    private OnOrderDetailRefundClick onOrderDetailRefundClick;

    public OrderDetailRefundPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_pop_order_detail_refund, null);
        handleLogic(view);
        // The window is shown as soon as it is created; callers do not need to call show() for the
        // first display.
        popWindow = new PopupWindowBuilder(context)
                .setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnOrderDetailRefundClick(OnOrderDetailRefundClick onOrderDetailRefundClick) {
        this.onOrderDetailRefundClick = onOrderDetailRefundClick;
    }

    private void handleLogic(final View contentView) {
        imgOrderDetailRefundClose = contentView.findViewById(R.id.imgOrderDetailRefundClose);
        cbOrderDetailListRefundAll = contentView.findViewById(R.id.cbOrderDetailListRefundAll);
        lvOrderDetailRefundList = contentView.findViewById(R.id.lvOrderDetialRefundList);
        rlOrderDetailRefundNoItems = contentView.findViewById(R.id.rlOrderDetailRefundNoItems);
        etOrderDetailRefundReason = contentView.findViewById(R.id.etOrderDetailRefundReason);
        tflOrderDetailRefundReason = contentView.findViewById(R.id.tflOrderDetailRefundReason);
        tvOrderDetailRefundEnter = contentView.findViewById(R.id.tvOrderDetailRefundEnter);
        tvOrderDetailRefundCancel = contentView.findViewById(R.id.tvOrderDetailRefundCancel);

        //初始化适配器
        detailRefundListAdapter = new DetailRefundListAdapter();
        detailRefundListAdapter.setRefundDetailClickListener(new DetailRefundListAdapter.OnRefundDetailClickListener() {
            @Override
            public void onItemRefundCheck(boolean isCheck, int position) {
                if (!EmptyUtils.isEmpty(refundDetails)) {
                    detailRefundListAdapter.setRefundCheck(isCheck, position);
                    // Ticks select-all when the adapter's checked count equals the row count, and
                    // unticks it only if it is currently ticked. With 3 rows, checking the third
                    // row gives 3 == 3 and ticks the box; unchecking one leaves 2, so the box is
                    // cleared.
                    if (detailRefundListAdapter.getRefundCheck().size() == refundDetails.size()) {
                        isRefundAll = true;
                        cbOrderDetailListRefundAll.setChecked(true);
                    } else if (cbOrderDetailListRefundAll.isChecked()) {
                        isRefundAll = false;
                        cbOrderDetailListRefundAll.setChecked(false);
                    }
                }
            }

            @Override
            public void onChangedTextListener(int pos, String changeQuantity) {
                // pos indexes refundDetails and, as a string, maxQuantities, so both must come
                // from the same list.
                ReDetail reDetail = refundDetails.get(pos);
                String maxQuantity = maxQuantities.get(pos + "");
                // The result is not acted on here; while the user types, the check only raises its
                // rate-limited toast.
                if (quantityVerification(reDetail.menuName, changeQuantity, maxQuantity, contentView)) {

                }
            }
        });
        lvOrderDetailRefundList.setAdapter(detailRefundListAdapter);

        // One listener serves all four clickable views and branches on the view id.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.tvOrderDetailRefundEnter) {
                // 每次确认都重新拼接退款原因
                refundMemo = "";
                if (tflOrderDetailRefundReason != null && !EmptyUtils.isEmpty(refundDescs)) {
                    // Selected tags come first, each followed by a comma, then the typed text:
                    // tags "A" and "B" with text "cold" give "A,B,cold".
                    refundMemo = getRefundDescString(tflOrderDetailRefundReason, refundDescs);
                }
                if (etOrderDetailRefundReason != null) {
                    String reason = etOrderDetailRefundReason.getText().toString().trim();
                    if (!reason.isEmpty()) {
                        refundMemo += reason;
                    }
                }
                // A blank memo blocks the confirm with a toast and keeps the dialog open.
                if (StringUtil.getValue(refundMemo).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.ksb_ordering_score_detail_refund_memo_empty);
                    return;
                }

                if (detailRefundListAdapter != null) {
                    HashMap<String, String> changeQuantities = detailRefundListAdapter.getChangeQuantities();
                    // Every row is verified in order; the first failing row ends the confirm with
                    // the dialog still open, though earlier rows may already be in refundData.
                    for (int i = 0; i < refundDetails.size(); i++) {
                        ReDetail reDetail = refundDetails.get(i);
                        if (reDetail != null) {
                            String changeQuantity = changeQuantities.get(i + "");
                            String maxQuantity = maxQuantities.get(i + "");
                            if (quantityVerification(reDetail.menuName, changeQuantity, maxQuantity, contentView)) {
                                return;
                            }
                            if (!EmptyUtils.isEmpty(changeQuantity) && !EmptyUtils.isEmpty(maxQuantity)) {
                                refundData.put(i + "", changeQuantity);
                            }
                        }
                    }
                }

                // The dialog closes before the callback runs; the checkbox is still readable
                // because its view object remains referenced.
                dismiss();
                boolean checkedAll = cbOrderDetailListRefundAll.isChecked();
                if (onOrderDetailRefundClick != null) {
                    onOrderDetailRefundClick.refundAffirmClick(refundData, refundMemo, checkedAll);
                }
            } else if (v.getId() == R.id.cbOrderDetailListRefundAll) {
                // Clicking select-all flips the flag and pushes the new state to every row through
                // the adapter.
                if (isRefundAll) {
                    isRefundAll = false;
                    detailRefundListAdapter.setRefundAll(isRefundAll);
                } else {
                    isRefundAll = true;
                    detailRefundListAdapter.setRefundAll(isRefundAll);
                }
            } else if (v.getId() == R.id.tvOrderDetailRefundCancel || v.getId() == R.id.imgOrderDetailRefundClose) {
                dismiss();
            }
        };
        imgOrderDetailRefundClose.setOnClickListener(onClickListener);
        tvOrderDetailRefundEnter.setOnClickListener(onClickListener);
        tvOrderDetailRefundCancel.setOnClickListener(onClickListener);
        cbOrderDetailListRefundAll.setOnClickListener(onClickListener);
    }

    /**
     * Returns true when a row fails: the quantity or the maximum is missing, or the quantity is
     * above the maximum, or a value is not a number yet (such as "."). For example, "2.5" against
     * "2.000" fails and "2" passes.
     */
    private boolean quantityVerification(String reDetailName, String changeQuantity, String maxQuantity, View contentView) {
        // A missing quantity or maximum raises a toast of the dish name plus the error text, at
        // most once per interval, and always returns true.
        if (EmptyUtils.isEmpty(changeQuantity) || EmptyUtils.isEmpty(maxQuantity)) {
            if (System.currentTimeMillis() - lastQuantityErrorToastShow >= errorToastShowInterval) {
                lastQuantityErrorToastShow = System.currentTimeMillis();
                String errorMsg = contentView.getContext().getString(R.string.ksb_ordering_score_order_detail_refund_quantity_verify_error);
                CustomToast.showShortToastSafe(contentView.getContext(),
                        reDetailName + errorMsg);
            }
            return true;
        }
        boolean exceeds;
        try {
            // Values are compared as doubles, so "2" against "2.000" is not an excess; an
            // unparsable value fails without any toast.
            exceeds = Double.parseDouble(changeQuantity) > Double.parseDouble(maxQuantity);
        } catch (NumberFormatException e) {
            return true;
        }
        if (exceeds) {
            if (System.currentTimeMillis() - lastQuantityExceedErrorToastShow >= errorToastShowInterval) {
                lastQuantityExceedErrorToastShow = System.currentTimeMillis();
                String exceedMsg = contentView.getContext().getString(R.string.ksb_ordering_score_order_detail_refund_quantity_exceed);
                CustomToast.showShortToastSafe(contentView.getContext(),
                        reDetailName + exceedMsg);
            }
            return true;
        }
        return false;
    }

    /**
     * Scans all rows and returns the last one whose menuId matches ignoring case, or null when
     * none does.
     */
    private ReDetail getRefundDetailById(String refundId) {
        ReDetail reDetail = null;
        for (ReDetail detail : refundDetails) {
            if (detail != null && detail.menuId.equalsIgnoreCase(refundId)) {
                reDetail = detail;
            }
        }
        return reDetail;
    }

    /**
     * Re-displays the inner window at the screen center; the context must again be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 初始化退款菜品的可退数量与勾选状态
     */
    public void setRefundCheckInit() {
        // Each non-null row whose mnty is not 3 gets its quantity, converted by
        // StringUtil.getDecimalStrValue with a scale of 3, stored under its index; the adapter's
        // check state is then reset and the same map is passed to it.
        if (maxQuantities == null) {
            maxQuantities = new HashMap<>();
        }
        if (!EmptyUtils.isEmpty(refundDetails)) {
            for (int i = 0; i < refundDetails.size(); i++) {
                ReDetail reDetail = refundDetails.get(i);
                if (reDetail != null && reDetail.mnty.intValue() != 3) {
                    String quantity = StringUtil.getDecimalStrValue(reDetail.quantity, 3);
                    maxQuantities.put(i + "", quantity);
                }
            }
        }
        if (detailRefundListAdapter != null) {
            detailRefundListAdapter.setRefundCheckInit();
            detailRefundListAdapter.setMaxQuantities(maxQuantities);
        }
    }

    /**
     * 设置退款菜品列表
     *
     * @param items 退款菜品列表
     */
    public void setRefundDetails(ArrayList<ReDetail> items) {
        // A non-empty list is copied into the existing field list and the list view is shown; a
        // null or empty list replaces the field with a new empty list and shows the no-items view.
        if (!EmptyUtils.isEmpty(items)) {
            refundDetails.clear();
            refundDetails.addAll(items);
            if (lvOrderDetailRefundList != null && rlOrderDetailRefundNoItems != null) {
                lvOrderDetailRefundList.setVisibility(View.VISIBLE);
                rlOrderDetailRefundNoItems.setVisibility(View.GONE);
            }
        } else {
            refundDetails = new ArrayList<>();
            if (lvOrderDetailRefundList != null && rlOrderDetailRefundNoItems != null) {
                lvOrderDetailRefundList.setVisibility(View.GONE);
                rlOrderDetailRefundNoItems.setVisibility(View.VISIBLE);
            }
        }

        if (detailRefundListAdapter != null) {
            // The adapter receives the rows before setRefundCheckInit rebuilds the maxima, so both
            // use the same row positions.
            detailRefundListAdapter.addNewItems(refundDetails);
        }
        setRefundCheckInit();

        if (tflOrderDetailRefundReason != null) {
            // Reason tags are reloaded on each call, but the TagAdapter is built only once, from
            // the list loaded the first time tags were found.
            refundDescs = ReOrderDBQueryUtil.getOrderDetailReasons(tflOrderDetailRefundReason.getContext(), 0);
            if (!EmptyUtils.isEmpty(refundDescs)) {
                if (refundDescAdapter == null) {
                    refundDescAdapter = new TagAdapter<String>(refundDescs) {
                        @Override
                        public View getView(FlowLayout parent, int position, String description) {
                            TextView tvDesc = (TextView) LayoutInflater.from(tflOrderDetailRefundReason.getContext())
                                    .inflate(R.layout.ksb_ordering_score_list_item_order_item_edit_info,
                                            tflOrderDetailRefundReason, false);
                            tvDesc.setText(description);
                            return tvDesc;
                        }
                    };
                }
                tflOrderDetailRefundReason.setAdapter(refundDescAdapter);
            }
        }
    }

    /**
     * Appends the text of each selected tag followed by a comma, in the iteration order of the
     * selected-position set; no selection gives an empty string.
     */
    private String getRefundDescString(TagFlowLayout tflReason, ArrayList<String> refundDescs) {
        Set<Integer> selections = tflReason.getSelectedList();
        StringBuilder reasons = new StringBuilder();
        if (selections != null && !selections.isEmpty()) {
            for (Integer selection : selections) {
                reasons.append(refundDescs.get(selection)).append(",");
            }
        }
        return reasons.toString();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * refundDetailList maps row indexes as strings to entered quantity strings; isRefundAll is the
     * select-all checkbox state at confirm time.
     */
    public interface OnOrderDetailRefundClick {
        void refundAffirmClick(HashMap<String, String> refundDetailList, String refundMemo, boolean isRefundAll);
    }
}
