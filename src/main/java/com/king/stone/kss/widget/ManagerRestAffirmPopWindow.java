/*
 * Confirmation popup showing one store's name, code and type label, with confirm, cancel and close
 * controls. The constructor inflates the layout, binds the controls, then builds and shows an
 * inner window centred on the activity. setRestaurant fills the fields afterwards. Confirm
 * dismisses the popup and hands the stored Restaurant to the registered listener, while cancel and
 * close only dismiss it.
 */
package com.king.stone.kss.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.kss.R;
import com.king.stone.kss.entity.Restaurant;

/***
 * 主门店 弹窗
 ***/
public class ManagerRestAffirmPopWindow extends CustomPopWindow {

    /**
     * The window actually on screen. It is set to null on dismiss, after which show() does
     * nothing.
     */
    private CustomPopWindow popWindow;

    //Widget
    private ImageView imgManagerRestAffirmClose; //关闭弹窗
    private TextView tvManagerRestAffirmName; //门店描述
    private TextView tvManagerRestAffirmCode; //门店code
    private TextView tvManagerRestAffirmType; //门店类型
    private TextView tvManagerRestAffirmEnter; //确认
    private TextView tvManagerRestAffirmCancel; //取消

    //主门店信息 当前选择
    private Restaurant selectRest = null;

    //事件回调
    private OnManagerRestEventClick onManagerRestEventClick;

    /**
     * The context must be an AppCompatActivity, because it is cast to reach the decor view. The
     * window is sized dp_800 by dp_600 and appears immediately.
     */
    public ManagerRestAffirmPopWindow(Context context) {
        super(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.ks_s_score_pop_manager_rest_affirm, null);

        handleLogic(popView);

        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(popView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_800), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnManagerRestEventClick(OnManagerRestEventClick onManagerRestEventClick) {
        this.onManagerRestEventClick = onManagerRestEventClick;
    }

    private void handleLogic(final View contentView) {
        imgManagerRestAffirmClose = (ImageView) contentView.findViewById(R.id.imgManagerRestAffirmClose);
        tvManagerRestAffirmName = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmName);
        tvManagerRestAffirmCode = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmCode);
        tvManagerRestAffirmType = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmType);
        tvManagerRestAffirmEnter = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmEnter);
        tvManagerRestAffirmCancel = (TextView) contentView.findViewById(R.id.tvManagerRestAffirmCancel);


        // One listener serves all three controls and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.tvManagerRestAffirmEnter) {
                    // Dismisses before calling back. The callback gets null if setRestaurant was
                    // never given a non-null store.
                    dismiss();
                    if (onManagerRestEventClick != null) {
                        onManagerRestEventClick.managerRestAffirm(selectRest);
                    }
                } else if (viewId == R.id.tvManagerRestAffirmCancel || viewId == R.id.imgManagerRestAffirmClose) {
                    dismiss();
                }
            }
        };

        imgManagerRestAffirmClose.setOnClickListener(onClickListener);
        tvManagerRestAffirmEnter.setOnClickListener(onClickListener);
        tvManagerRestAffirmCancel.setOnClickListener(onClickListener);
    }

    /**
     * Reshows the same window only until dismiss has cleared popWindow.
     */
    public void show(Context context) {
        //再次重新展示
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void setRestaurant(Restaurant restaurant) {
        // A null argument is ignored and keeps the previous store. A null name or code leaves that
        // view's current text.
        if (restaurant == null) {
            return;
        }
        selectRest = restaurant;
        if (tvManagerRestAffirmName != null && restaurant.name != null) {
            tvManagerRestAffirmName.setText(restaurant.name);
        }
        if (tvManagerRestAffirmCode != null && restaurant.code != null) {
            tvManagerRestAffirmCode.setText(restaurant.code);
        }

        //门店类型
        if (tvManagerRestAffirmType != null) {
            String typeDescribe = tvManagerRestAffirmType.getContext().getResources().getString(R.string.ks_s_score_manager_rest_affirm_type_1);
            // Type 2 selects the type_2 label; any other value, including 0, keeps the type_1
            // label.
            if (restaurant.type == 2) {
                typeDescribe = tvManagerRestAffirmType.getContext().getResources().getString(R.string.ks_s_score_manager_rest_affirm_type_2);
            }
            tvManagerRestAffirmType.setText(typeDescribe);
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

    public interface OnManagerRestEventClick {
        //门店选择结果回调
        void managerRestAffirm(Restaurant rest);
    }

}
