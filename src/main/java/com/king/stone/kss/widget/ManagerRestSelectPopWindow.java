/*
 * Popup listing stores in a ListView so the user can pick a new main store. setRestaurants loads
 * the list and remembers the starting code, and the adapter tracks which row is selected. Tapping
 * a row only moves the selection. Confirm reads the selection from the adapter, refuses to close
 * without one, and notifies the listener only when the chosen code differs from the starting one.
 * Cancel and close just dismiss.
 */
package com.king.stone.kss.widget;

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
import com.king.stone.kss.R;
import com.king.stone.kss.adapter.ManagerRestListAdapter;
import com.king.stone.kss.entity.Restaurant;

import java.util.ArrayList;

public class ManagerRestSelectPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen. It is null after dismiss, so show() does nothing after that.
     */
    private CustomPopWindow popWindow;

    /**
     * Replaced by a new empty list, or cleared and refilled, on each setRestaurants call.
     */
    private ArrayList<Restaurant> restaurants = new ArrayList<>();

    private Restaurant selectRest = null;

    private ManagerRestListAdapter managerRestListAdapter;

    //初始化 选择门店 code
    private String initSelectRestCode = "";

    //事件回调
    private OnManagerRestEventClick onManagerRestEventClick;

    //Widget
    private ImageView imgManagerRestSelectClose; //关闭弹窗
    private ListView lvManagerRestList; //门店列表
    private RelativeLayout rlManagerRestNoItems; //门店列表为空 布局
    private TextView tvManagerRestSelectEnter; //选择确认
    private TextView tvManagerRestSelectCancel; //取消选择

    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval = 3 * 1000;

    /**
     * The context must be an AppCompatActivity because of the cast. The window is sized dp_1000 by
     * dp_720 and appears immediately.
     */
    public ManagerRestSelectPopWindow(Context context) {
        super(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_select, null);

        handleLogic(popView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(popView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000), context.getResources().getDimensionPixelOffset(R.dimen.dp_720))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    public void setOnManagerRestEventClick(OnManagerRestEventClick onManagerRestEventClick) {
        this.onManagerRestEventClick = onManagerRestEventClick;
    }

    private void handleLogic(final View contentView) {
        imgManagerRestSelectClose = (ImageView) contentView.findViewById(R.id.imgManagerRestSelectClose);
        lvManagerRestList = (ListView) contentView.findViewById(R.id.lvManagerRestList);
        rlManagerRestNoItems = (RelativeLayout) contentView.findViewById(R.id.rlManagerRestNoItems);
        tvManagerRestSelectEnter = (TextView) contentView.findViewById(R.id.tvManagerRestSelectEnter);
        tvManagerRestSelectCancel = (TextView) contentView.findViewById(R.id.tvManagerRestSelectCancel);

        // The adapter owns the selected position; selectRest is read from it only on confirm.
        managerRestListAdapter = new ManagerRestListAdapter();
        lvManagerRestList.setAdapter(managerRestListAdapter);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvManagerRestSelectEnter) {
                    if (managerRestListAdapter != null) {
                        selectRest = managerRestListAdapter.getSelectRest();
                    }
                    // With nothing selected, a toast is shown and the popup stays open.
                    if (EmptyUtils.isEmpty(selectRest)) {
                        //提示请选择门店
                        CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getString(R.string.ks_s_score_manager_rest_null));
                        return;
                    }
                    dismiss();
                    //唯一变更门店信息回调
                    if (!selectRest.code.equalsIgnoreCase(initSelectRestCode)) {
                        if (onManagerRestEventClick != null) {
                            onManagerRestEventClick.managerRestChange(selectRest);
                        }
                    }
                } else if (viewId == R.id.tvManagerRestSelectCancel || viewId == R.id.imgManagerRestSelectClose) {
                    dismiss();
                }
            }
        };

        imgManagerRestSelectClose.setOnClickListener(onClickListener);
        tvManagerRestSelectEnter.setOnClickListener(onClickListener);
        tvManagerRestSelectCancel.setOnClickListener(onClickListener);

        lvManagerRestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (managerRestListAdapter != null) {
                    // Only marks the row; nothing is reported until confirm.
                    managerRestListAdapter.setPosition(position);
                }
            }
        });
    }


    public void show(Context context) {
        //再次重新展示
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setRestaurants(ArrayList<Restaurant> restaurants, String selectRestCode) {
        // An empty list or a blank code shows the no-items layout. initSelectRestCode keeps its
        // previous value in that case.
        if (EmptyUtils.isEmpty(restaurants) || selectRestCode == null || selectRestCode.trim().isEmpty()) {
            this.restaurants = new ArrayList<>();

            if (lvManagerRestList != null && rlManagerRestNoItems != null) {
                lvManagerRestList.setVisibility(View.GONE);
                rlManagerRestNoItems.setVisibility(View.VISIBLE);
            }
        } else {
            this.restaurants.clear();
            this.restaurants.addAll(restaurants);

            this.initSelectRestCode = selectRestCode;
            if (lvManagerRestList != null && rlManagerRestNoItems != null) {
                lvManagerRestList.setVisibility(View.VISIBLE);
                rlManagerRestNoItems.setVisibility(View.GONE);
            }
        }

        //适配器新数据数据加载
        if (managerRestListAdapter != null) {
            // The adapter receives the raw selectRestCode, even in the empty branch.
            managerRestListAdapter.addNewRests(this.restaurants, selectRestCode);
        }
        //定位到选中门店
        if (lvManagerRestList != null && managerRestListAdapter != null) {
            // Scrolls the list to the position the adapter reports, so the current store is in
            // view.
            lvManagerRestList.setSelection(managerRestListAdapter.getPosition());
        }
    }

    @Override
    public void dismiss() {
        // Closes both the base popup and the inner window, then drops the reference.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Called only on confirm, and only when the selected code differs from the starting code.
     */
    public interface OnManagerRestEventClick {
        //门店选择结果回调 (提交时判断上次门店和选择门店)
        void managerRestChange(Restaurant rest);
    }
}
