/*
 * An EditText that shows a dropdown of items under itself when tapped and writes the picked item's
 * toString() into the field. The items live in mList, which is also the list behind the
 * ArrayAdapter feeding a ListPopupWindow, so setList refills it in place. A tap opens the popup
 * only after setNeedShowSpinner(true) and only while items exist. Picking an item sets the text
 * through setSelection(int), closes the popup, then tells the optional listener.
 */
package com.dh.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉列表的输入框：点击弹出列表，选中的条目填入输入框
 *
 * @param <T> 列表条目类型，显示 toString()
 */
public class SpinnerEditText<T> extends AppCompatEditText {

    public interface OnItemClickListener<T> {
        /**
         * @param parent        列表
         * @param view          被点击的条目
         * @param position      条目位置
         * @param spinner       所在的 SpinnerEditText
         * @param selectContent 选中的条目
         * @param id            条目 id
         */
        void onItemClick(AdapterView<?> parent, View view, int position, SpinnerEditText<T> spinner, T selectContent, long id);
    }

    /**
     * Final and shared with mAdapter; change it only through setList, so that the adapter is
     * notified.
     */
    private final List<T> mList = new ArrayList<>();
    private ListPopupWindow mPopupWindow;
    private ArrayAdapter<T> mAdapter;
    private OnItemClickListener<T> mOnItemClickListener;
    /**
     * Off by default, so a new instance does not open its dropdown until this is enabled.
     */
    private boolean mNeedShowSpinner = false;

    public SpinnerEditText(Context context) {
        super(context);
        init();
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // simple_list_item_1 shows each item as its toString() text.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mList);
        mPopupWindow = new ListPopupWindow(getContext());
        mPopupWindow.setAdapter(mAdapter);
        // Anchored to this field, so the popup opens as a dropdown below it.
        mPopupWindow.setAnchorView(this);
        // Modal: while shown, the popup takes focus and input instead of the views behind it.
        mPopupWindow.setModal(true);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is filled before the listener runs, so the listener can already read
                // the new value through getValue().
                setSelection(position);
                mPopupWindow.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, SpinnerEditText.this, mList.get(position), id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list would open an empty popup, so the popup stays closed; after
                // setList(null), taps do nothing.
                if (mNeedShowSpinner && !mList.isEmpty()) {
                    mPopupWindow.show();
                }
            }
        });
    }

    /**
     * 右侧图标（如下拉箭头）
     */
    public void setRightCompoundDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 点击时是否弹出下拉列表
     */
    public void setNeedShowSpinner(boolean needShowSpinner) {
        mNeedShowSpinner = needShowSpinner;
    }

    /**
     * 设置下拉列表的条目
     */
    public void setList(List<T> list) {
        // A null list simply leaves the items empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Required because the list was changed behind the adapter; without this call the popup
        // would keep its old rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中某个条目，其内容填入输入框；位置超出列表时不变
     */
    @Override
    public void setSelection(int position) {
        // This replaces EditText's cursor-positioning setSelection(int) for this view, so the int
        // is an item index. Out of range, for example -1 or mList.size(), the text is left as is.
        if (position >= 0 && position < mList.size()) {
            setText(String.valueOf(mList.get(position)));
        }
    }

    /**
     * 输入框当前的内容
     */
    public String getValue() {
        // Never null: when there is no Editable, the result is the empty string.
        return getText() == null ? "" : getText().toString();
    }
}
