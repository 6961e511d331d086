/*
 * A confirm popup for cleaning a table. Its constructor inflates the content, wires the buttons,
 * and builds and shows a centered inner CustomPopWindow straight away. Confirm dismisses the popup
 * and then calls the OnTableCleanAffirmClick callback, while cancel and close only dismiss.
 * dismiss() also drops the inner window, so after that show() does nothing and a new instance is
 * needed.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.area.R;

/**
 * 清台确认弹框
 */

public class TableCleanAffirmPopWindow extends CustomPopWindow {
    private CustomPopWindow popWindow;
    private ImageView imgTableCleanAffirmClose;//关闭
    private TextView tvTableCleanTableName;//桌台名字
    private TextView tvTableCleanAffirmEnter;//确认
    private TextView tvTableCleanAffirmCancel;//取消

    private OnTableCleanAffirmClick onTableCleanAffirmClick;


    public TableCleanAffirmPopWindow(Context context) {
        super(context);
        // The content is inflated without a parent. Its size comes from the builder's dp_600 by
        // dp_400 dimensions, not from layout params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_area_score_pop_table_clean_affrim, null);
        //初始化逻辑
        handleLogic(contentView);

        //返回的结果设置
        popWindow = new  PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600), context.getResources().getDimensionPixelOffset(R.dimen.dp_400))//显示大小
                .create()//创建PopupWindow
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnTableCleanAffirmClick(OnTableCleanAffirmClick onTableCleanAffirmClick) {
        this.onTableCleanAffirmClick = onTableCleanAffirmClick;
    }


    /**
     * 逻辑处理
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvTableCleanAffirmEnter) {
                    // The popup is dismissed before the callback runs. The callback runs only when
                    // a listener is set.
                    dismiss();
                    if (onTableCleanAffirmClick != null) {
                        onTableCleanAffirmClick.tableCleanAffirmClick();
                    }
                } else if (id == R.id.tvTableCleanAffirmCancel || id == R.id.imgTableCleanAffirmClose) {
                    dismiss();
                }
            }
        };

        imgTableCleanAffirmClose = contentView.findViewById(R.id.imgTableCleanAffirmClose);
        tvTableCleanTableName = contentView.findViewById(R.id.tvTableCleanTableName);//桌台名字
        tvTableCleanAffirmEnter = contentView.findViewById(R.id.tvTableCleanAffirmEnter);//确认
        tvTableCleanAffirmCancel = contentView.findViewById(R.id.tvTableCleanAffirmCancel);//取消

        imgTableCleanAffirmClose.setOnClickListener(listener);
        tvTableCleanAffirmEnter.setOnClickListener(listener);
        tvTableCleanAffirmCancel.setOnClickListener(listener);
    }

    /**
     * 设置桌名
     *
     * @param tableName 当前选中的桌名
     */
    public void setTableName(String tableName) {
        // An empty or null name leaves the layout's default table name text in place.
        if (!EmptyUtils.isEmpty(tableName)) {
            if (tvTableCleanTableName != null) {
                tvTableCleanTableName.setText(tableName);
            }
        }
    }

    public interface OnTableCleanAffirmClick {
        void tableCleanAffirmClick();
    }

    public void show(Context context){
        // Once dismiss() has cleared popWindow, this call has no effect.
        if (popWindow!= null) {
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public void dismiss() {
        // The base window and the inner built window are both dismissed. The inner reference is
        // then set to null so it cannot be shown again.
        super.dismiss();
        if(popWindow!=null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
