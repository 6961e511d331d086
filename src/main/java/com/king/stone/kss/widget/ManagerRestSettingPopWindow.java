/*
 * Shows a full-screen settings popup over the activity's decor view, where the user can change the
 * restaurant, change the warehouse or go back. The constructor inflates the layout, wires the
 * views to one shared click listener, fills both labels from stored data, and then builds and
 * shows the window at once. Clicks go to an optional OnManagerRestSettingEventClick listener. The
 * listener is read only at click time, so it may be set after construction. updateRest can be
 * called again to refresh the labels after the stored choices change.
 */
package com.king.stone.kss.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.warehouse.entity.Warehouse;

public class ManagerRestSettingPopWindow extends CustomPopWindow {
    /**
     * This is the window that actually appears on screen. The constructor sets it and dismiss sets
     * it back to null, after which show does nothing.
     */
    private CustomPopWindow popWindow;

    private OnManagerRestSettingEventClick managerRestSettingEventClick;

    private ScrollView svRestSetting;
    private ImageView imgManagerRestSettingBack;

    private LinearLayout llRestManagerRestChange;
    private TextView tvRestManagerRestChangeDefault;

    private LinearLayout llRestManagerWarehouseChange;
    private TextView tvRestManagerWarehouseChangeDefault;

    public ManagerRestSettingPopWindow(Context context) {
        super(context);
        // The layout is inflated with a null parent, so its root layout parameters are ignored.
        // The builder's size call below makes the window match the parent in both directions.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_setting, null);
        handleLogic(contentView);
        // The context must be an AppCompatActivity, because its window's decor view is the anchor.
        // Any other Context fails the cast with a ClassCastException.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setManagerRestSettingEventClick(OnManagerRestSettingEventClick managerRestSettingEventClick) {
        this.managerRestSettingEventClick = managerRestSettingEventClick;
    }

    private void handleLogic(View contentView) {
        svRestSetting = contentView.findViewById(R.id.svRestSetting);

        imgManagerRestSettingBack = contentView.findViewById(R.id.imgManagerRestSettingBack);
        llRestManagerRestChange = contentView.findViewById(R.id.llRestManagerRestChange);
        tvRestManagerRestChangeDefault = contentView.findViewById(R.id.tvRestManagerRestChangeDefault);
        llRestManagerWarehouseChange = contentView.findViewById(R.id.llRestManagerWarehouseChange);
        tvRestManagerWarehouseChangeDefault = contentView.findViewById(R.id.tvRestManagerWarehouseChangeDefault);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // R.id values are not constants in a library module, so no switch here
                int id = v.getId();
                if (id == R.id.llRestManagerRestChange) {
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.restChange();
                    }
                } else if (id == R.id.llRestManagerWarehouseChange) {
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.warehouseChange();
                    }
                } else if (id == R.id.imgManagerRestSettingBack) {
                    // The popup is closed before settingBack runs, so the callback sees it already
                    // dismissed.
                    dismiss();
                    if (managerRestSettingEventClick != null) {
                        managerRestSettingEventClick.settingBack();
                    }
                }
            }
        };

        imgManagerRestSettingBack.setOnClickListener(onClickListener);
        llRestManagerRestChange.setOnClickListener(onClickListener);
        llRestManagerWarehouseChange.setOnClickListener(onClickListener);

        updateRest();

        // The null check covers a layout that lacks this id. The scroll is reset to the top when
        // the popup opens.
        if (svRestSetting != null) {
            svRestSetting.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the same window again at the centre of the activity's decor view. It is a no-op once
     * dismiss has nulled popWindow.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Both the base popup and the inner window are closed. Nulling the field makes a second
        // dismiss skip the inner window.
        super.dismiss();

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Loads the objects stored under "DefaultRestaurant" and "Warehouse" through SPUtil and shows
     * their names. A missing object or a null name sets the label to empty text, so an older value
     * is not left on screen.
     */
    public void updateRest() {
        if (tvRestManagerRestChangeDefault != null) {
            Restaurant restaurant = SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class);
            if (restaurant != null && restaurant.name != null) {
                tvRestManagerRestChangeDefault.setText(restaurant.name);
            } else {
                tvRestManagerRestChangeDefault.setText("");
            }
        }

        if (tvRestManagerWarehouseChangeDefault != null) {
            Warehouse warehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
            if (warehouse != null && warehouse.name != null) {
                tvRestManagerWarehouseChangeDefault.setText(warehouse.name);
            } else {
                tvRestManagerWarehouseChangeDefault.setText("");
            }
        }
    }

    /**
     * restChange and warehouseChange leave the popup open, while settingBack runs after the popup
     * has closed.
     */
    public interface OnManagerRestSettingEventClick {
        void settingBack();

        void restChange();

        void warehouseChange();
    }
}
