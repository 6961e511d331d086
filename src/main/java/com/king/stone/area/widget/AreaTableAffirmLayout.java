/*
 * A bottom confirm button that inflates a layout holding one text view. It relabels that text from
 * the current call type and table status, and passes clicks on to a single OnAreaTableAffirmClick
 * listener. The same init runs from all three constructors.
 */
package com.king.stone.area.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.area.R;

/**
 * 下方确认的按钮对应的布局
 */

public class AreaTableAffirmLayout extends RelativeLayout implements View.OnClickListener {
    //文字
    private TextView tvAreaTableAffirm;

    private OnAreaTableAffirmClick onAreaTableAffirmClick;

    public AreaTableAffirmLayout(Context context) {
        super(context);
        init(context);
    }

    public AreaTableAffirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaTableAffirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnAreaTableAffirmClick(OnAreaTableAffirmClick onAreaTableAffirmClick) {
        this.onAreaTableAffirmClick = onAreaTableAffirmClick;
    }

    private void init(Context context) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // layout and findViewById below finds the text view.
        LayoutInflater.from(context).inflate(R.layout.kss_area_score_counter_bottom_table_affirm_layout, this, true);

        tvAreaTableAffirm = findViewById(R.id.tvAreaTableAffirm);
        tvAreaTableAffirm.setOnClickListener(this);
    }

    /**
     * 设置桌台的状态
     * @param nCallType 正在呼叫的类型
     * @param tableStatus 餐桌的状态
     */
    public void setTvAreaTableAffirm(int nCallType,String tableStatus) {
        if(tvAreaTableAffirm!=null){
            // Call type 0 shows the change-order label and 4 shows the joint label. Any other type
            // uses the table status: "A" order dishes, "C" or "G" in use, "T" clean. An unknown
            // status leaves the text unchanged, and a null status throws in that branch.
            if(nCallType == 0) {
                //转单操作
                tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_change));
            }else if(nCallType == 4) {
                //拼台操作
                tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_joint));
            }else{
                if(tableStatus.equalsIgnoreCase("A")) {
                    //点菜
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_dishes));
                } else if(tableStatus.equalsIgnoreCase("C")
                        || tableStatus.equalsIgnoreCase("G")) {
                    //使用中
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_using));
                } else if(tableStatus.equalsIgnoreCase("T")) {
                    //清台
                    tvAreaTableAffirm.setText(tvAreaTableAffirm.getContext().getString(R.string.kss_area_score_table_order_clean));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==R.id.tvAreaTableAffirm){
            // With no listener set, the click is ignored.
            if(onAreaTableAffirmClick != null){
                onAreaTableAffirmClick.onAffirmClick();
            }
        }
    }

    public interface OnAreaTableAffirmClick{
        void onAffirmClick();
    }
}
