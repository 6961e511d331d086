/*
 * A Spinner that also reports reselection of the current item. AdapterView notifies its
 * OnItemSelectedListener only when the selected position changes, so both setSelection overloads
 * call the listener directly when the position is unchanged.
 */
package com.dh.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * 再次选中同一项时也回调 OnItemSelectedListener 的下拉框
 */
public class SameSelectedSpinner extends AppCompatSpinner {

    public SameSelectedSpinner(Context context) {
        super(context);
    }

    public SameSelectedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameSelectedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection, because afterwards the positions would always match.
        // For a new position, super's own notification is left to fire, so the listener is not
        // called twice.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same rule for the two-argument overload, which is a separate method and would otherwise
        // skip the reselect callback.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
