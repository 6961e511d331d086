/*
 * Shows a centered, fixed-size popup that lists warehouses for single selection and reports the
 * choice to a listener. The constructor inflates the layout, binds the views and immediately shows
 * a separately built CustomPopWindow. setWarehouses fills the adapter and records the starting
 * code and whether a choice is required. Row taps toggle the adapter's selected position, and the
 * confirm button compares that selection with the starting code before calling back.
 */
package com.king.stone.warehouse.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.adapter.WarehouseListAdapter;
import com.king.stone.warehouse.entity.Warehouse;

import java.util.ArrayList;

public class WarehouseSelectPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen; dismiss() nulls it, so show() does nothing afterwards.
     */
    private CustomPopWindow popWindow;

    private ArrayList<Warehouse> warehouses = new ArrayList<>();

    private ImageView imgWarehouseSelectClose;
    private ListView lvWarehouseList;
    private RelativeLayout rlWarehouseNoItems;
    private TextView tvWarehouseSelectEnter;
    private TextView tvWarehouseSelectCancel;

    private WarehouseListAdapter warehouseListAdapter;

    private Warehouse selectWarehouse = null;
    /**
     * Code passed to the last setWarehouses call that had data; confirming only notifies the
     * listener when the final choice differs from it.
     */
    private String initSelectWHCode = "";
    /**
     * When true, confirming with nothing selected shows a toast and keeps the popup open.
     */
    private boolean isOrderSetWH = false;

    public WarehouseSelectPopWindow(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ks_s_wh_score_pop_warehouse_select, null);
        handleLogic(rootView);
        // The context must be an AppCompatActivity, because it is cast to one to get the decor
        // view the popup is centered on.
        popWindow = new PopupWindowBuilder(context)
                .setView(rootView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnWarehouseSelectEventClick(OnWarehouseSelectEventClick warehouseSelectEventClick) {
        this.warehouseSelectEventClick = warehouseSelectEventClick;
    }

    private OnWarehouseSelectEventClick warehouseSelectEventClick;

    public interface OnWarehouseSelectEventClick {
        void warehouseSelect(Warehouse warehouse);
    }

    private void handleLogic(final View contentView) {
        imgWarehouseSelectClose = (ImageView) contentView.findViewById(R.id.imgWarehouseSelectClose);
        lvWarehouseList = (ListView) contentView.findViewById(R.id.lvWarehouseList);
        rlWarehouseNoItems = (RelativeLayout) contentView.findViewById(R.id.rlWarehouseNoItems);
        tvWarehouseSelectEnter = (TextView) contentView.findViewById(R.id.tvWarehouseSelectEnter);
        tvWarehouseSelectCancel = (TextView) contentView.findViewById(R.id.tvWarehouseSelectCancel);

        warehouseListAdapter = new WarehouseListAdapter();
        lvWarehouseList.setAdapter(warehouseListAdapter);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvWarehouseSelectEnter) {
                    if (warehouseListAdapter != null) selectWarehouse = warehouseListAdapter.getSelectWarehouse();
                    // In required mode an empty selection is rejected here, before dismissing, so
                    // the user can still pick a row.
                    if (isOrderSetWH && EmptyUtils.isEmpty(selectWarehouse)) {
                        CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getString(R.string.ks_s_wh_score_error_warehouse_null));
                        return;
                    }
                    dismiss();
                    // 两次选择的不是同一个仓库
                    if (initSelectWHCode == null) initSelectWHCode = "";
                    // The comparison ignores case, so a starting code "A01" and a selected "a01"
                    // count as the same warehouse and no callback fires. A null selection, which
                    // reaches here only when a choice is not required, always notifies with null.
                    if ((selectWarehouse == null || !selectWarehouse.code.equalsIgnoreCase(initSelectWHCode)) && warehouseSelectEventClick != null) {
                        warehouseSelectEventClick.warehouseSelect(selectWarehouse);
                    }
                } else if (id == R.id.tvWarehouseSelectCancel || id == R.id.imgWarehouseSelectClose) {
                    dismiss();
                }

            }
        };

        imgWarehouseSelectClose.setOnClickListener(onClickListener);
        tvWarehouseSelectEnter.setOnClickListener(onClickListener);
        tvWarehouseSelectCancel.setOnClickListener(onClickListener);

        lvWarehouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (warehouseListAdapter != null) {
                    // Tapping the row that is already selected clears the selection by setting -1;
                    // tapping any other row moves the selection to it.
                    if (position != warehouseListAdapter.getPosition())
                        warehouseListAdapter.setPosition(position);
                    else warehouseListAdapter.setPosition(-1);
                }
            }
        });
    }

    public void show(Context context) {
        // Only shows the inner window again, and has no effect once dismiss() has run.
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setWarehouses(ArrayList<Warehouse> warehouses, String selectWHCode, boolean isOrderSetWH) {
        // A null or empty list, or a null code, leaves an empty list and shows the no-items view;
        // the earlier starting code and required flag are kept.
        if (EmptyUtils.isEmpty(warehouses) || selectWHCode == null) {
            this.warehouses = new ArrayList<>();
            if (lvWarehouseList != null && rlWarehouseNoItems != null) {
                lvWarehouseList.setVisibility(View.GONE);
                rlWarehouseNoItems.setVisibility(View.VISIBLE);
            }
        } else {
            // Copies the entries into the popup's own list, so later adds or removes on the
            // argument do not change the popup's data.
            this.warehouses.clear();
            this.warehouses.addAll(warehouses);
            initSelectWHCode = selectWHCode;
            this.isOrderSetWH = isOrderSetWH;
            if (lvWarehouseList != null && rlWarehouseNoItems != null) {
                lvWarehouseList.setVisibility(View.VISIBLE);
                rlWarehouseNoItems.setVisibility(View.GONE);
            }
        }
        // The adapter gets the selected code along with the list; if its resulting position is
        // non-negative, that row is scrolled into view below.
        if (warehouseListAdapter != null)
            warehouseListAdapter.addNewWarehouses(this.warehouses, selectWHCode);
        if (lvWarehouseList != null && warehouseListAdapter != null && warehouseListAdapter.getPosition() >= 0)
            lvWarehouseList.setSelection(warehouseListAdapter.getPosition());
    }

    @Override
    public void dismiss() {
        // Closes both this window and the separately built one, then drops the reference so later
        // show() calls are ignored.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
