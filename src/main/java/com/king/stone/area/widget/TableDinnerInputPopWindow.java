/*
 * Reuses the ordering table-input popup to ask for a diner count and hands the saved value to a
 * TableDinnerInputListener.
 */
package com.king.stone.area.widget;

import android.content.Context;

import com.king.stone.ordering.widget.pop.OrderTableInputPopWindow;

/**
 * 开台后输入就餐人数：与点餐的 OrderTableInputPopWindow 同一个窗口（校验人数后关闭），
 * 把保存的人数交给 TableDinnerInputListener
 */
public class TableDinnerInputPopWindow extends OrderTableInputPopWindow {

    public TableDinnerInputPopWindow(Context context) {
        super(context);
    }

    public void setTableDinnerInputListener(final TableDinnerInputListener tableDinnerInputListener) {
        // Adapts the inherited save-click callback to this listener, passing the entered text
        // through unchanged.
        setOnOrderTableInputClick(new OnOrderTableInputClick() {
            @Override
            public void orderTableInputSaveClick(String tableDiner) {
                // With a null listener, saves have no receiver.
                if (tableDinnerInputListener != null) {
                    tableDinnerInputListener.onTableDinnerInput(tableDiner);
                }
            }
        });
    }

    public interface TableDinnerInputListener {
        void onTableDinnerInput(String dinnerCount);
    }
}
