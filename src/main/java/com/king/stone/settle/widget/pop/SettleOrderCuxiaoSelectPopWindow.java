/*
 * Lets the user choose which Cuxiao entries apply to an order, in a centered popup that lists them
 * or shows an empty-state panel when there are none. The constructor binds the views and adapter
 * through handleLogic and shows the window at once. Callers then pass items through setCuxiaos,
 * which copies them into the popup's own list and hands that list to the adapter. On confirm, the
 * adapter's checked positions are written into each item's isTakeEffect by index, the popup closes
 * and the same list goes to cuxiaoSelectAffirm. Cancel and close only dismiss, and after dismissal
 * show does nothing.
 */
package com.king.stone.settle.widget.pop;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettleCuxiaoItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettleOrderCuxiaoSelectPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private ImageView imgSettleOrderCuxiaoSelectClose;
    private ListView lvSettleOrderCuxiaoList;
    private SettleCuxiaoItemListAdapter settleCuxiaoItemListAdapter;
    private RelativeLayout rlSettleOrderCuxiaoNoItems;
    private TextView tvSettleOrderCuxiaoSelectAffirm;
    private TextView tvSettleOrderCuxiaoSelectCancel;
    /**
     * The popup's own list. setCuxiaos copies element references into it, so the items themselves
     * are shared with the caller and confirm changes their isTakeEffect.
     */
    private ArrayList<Cuxiao> cuxiaos = new ArrayList<>();
    private OnSettleCuxiaoSelectEventListener settleCuxiaoSelectEventListener;

    public void setSettleCuxiaoSelectEventListener(OnSettleCuxiaoSelectEventListener settleCuxiaoSelectEventListener) {
        this.settleCuxiaoSelectEventListener = settleCuxiaoSelectEventListener;
    }

    public interface OnSettleCuxiaoSelectEventListener {
        void cuxiaoSelectAffirm(ArrayList<Cuxiao> cuxiaos);
    }

    public SettleOrderCuxiaoSelectPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_order_cuxiao_select, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1500), context.getResources().getDimensionPixelOffset(R.dimen.dp_720))//显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private long lastQuantityErrorToastShow = System.currentTimeMillis(), lastQuantityExceedErrorToastShow = System.currentTimeMillis(), ERROR_TOAST_SHOW_INTERVAL = 3000;

    private void handleLogic(View contentView) {
        imgSettleOrderCuxiaoSelectClose = (ImageView) contentView.findViewById(R.id.imgSettleOrderCuxiaoSelectClose);
        lvSettleOrderCuxiaoList = (ListView) contentView.findViewById(R.id.lvSettleOrderCuxiaoList);
        rlSettleOrderCuxiaoNoItems = (RelativeLayout) contentView.findViewById(R.id.rlSettleOrderCuxiaoNoItems);
        tvSettleOrderCuxiaoSelectAffirm = (TextView) contentView.findViewById(R.id.tvSettleOrderCuxiaoSelectAffirm);
        tvSettleOrderCuxiaoSelectCancel = (TextView) contentView.findViewById(R.id.tvSettleOrderCuxiaoSelectCancel);
        settleCuxiaoItemListAdapter = new SettleCuxiaoItemListAdapter();
        lvSettleOrderCuxiaoList.setAdapter(settleCuxiaoItemListAdapter);
        // Runs with the still-empty list after the views are found, so the empty-state panel shows
        // until setCuxiaos gets items.
        setCuxiaos(cuxiaos);
        View.OnClickListener listener = v -> {
            int i = v.getId();
            if (i == R.id.tvSettleOrderCuxiaoSelectAffirm) {
                if (settleCuxiaoItemListAdapter != null) {
                    // Checked state is keyed by list position, and unset positions read as false.
                    // For example, with three items and only position 1 checked, the flags become
                    // false, true, false.
                    SparseBooleanArray cxCheck = settleCuxiaoItemListAdapter.getCxCheck();
                    for (int j = 0; j < cuxiaos.size(); j++) {
                        Cuxiao cuxiao = cuxiaos.get(j);
                        // Empty entries are skipped and keep whatever flag they had.
                        if (EmptyUtils.isEmpty(cuxiao)) continue;
                        cuxiao.isTakeEffect = cxCheck.get(j, false);
                    }
                }
                // The popup closes before the listener is called, so the listener receives the
                // updated list with the window already gone.
                dismiss();
                if (settleCuxiaoSelectEventListener != null) {
                    settleCuxiaoSelectEventListener.cuxiaoSelectAffirm(cuxiaos);
                }
            } else if (i == R.id.tvSettleOrderCuxiaoSelectCancel) {
                dismiss();
            } else if (i == R.id.imgSettleOrderCuxiaoSelectClose) {
                dismiss();
            }
        };

        imgSettleOrderCuxiaoSelectClose.setOnClickListener(listener);
        tvSettleOrderCuxiaoSelectAffirm.setOnClickListener(listener);
        tvSettleOrderCuxiaoSelectCancel.setOnClickListener(listener);
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setCuxiaos(List<Cuxiao> cxs) {
        // A null or empty argument takes the else branch.
        if (!EmptyUtils.isEmpty(cxs)) {
            // Clear and addAll reuse the same list object, so the confirm handler reads exactly
            // what was shown.
            cuxiaos.clear();
            cuxiaos.addAll(cxs);
            // Visibility is switched only once the views exist, so a call before handleLogic binds
            // them just updates the data.
            if (lvSettleOrderCuxiaoList != null && rlSettleOrderCuxiaoNoItems != null) {
                lvSettleOrderCuxiaoList.setVisibility(View.VISIBLE);
                rlSettleOrderCuxiaoNoItems.setVisibility(View.GONE);
            }
        } else { // 无项
            // With no items, the list is emptied and the list view is swapped for the empty-state
            // panel.
            cuxiaos = new ArrayList<>();
            if (lvSettleOrderCuxiaoList != null && rlSettleOrderCuxiaoNoItems != null) {
                lvSettleOrderCuxiaoList.setVisibility(View.GONE);
                rlSettleOrderCuxiaoNoItems.setVisibility(View.VISIBLE);
            }
        }
        if (settleCuxiaoItemListAdapter != null) {
            // In both branches the adapter gets the current list, so the shown rows always match
            // the confirm handler's list.
            settleCuxiaoItemListAdapter.addNewItems(cuxiaos);
        }
    }

    @Override
    public void dismiss() {
        // Releases the inner window after the base dismiss; with popWindow null, later show calls
        // do nothing.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
