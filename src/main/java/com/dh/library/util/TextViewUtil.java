/*
 * Styles a TextView as a confirm or cancel button by setting its text from a string resource and
 * its background to one of two fixed drawables. Each method returns without change when EmptyUtils
 * reports the view or its context empty.
 */
package com.dh.library.util;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.R;

public class TextViewUtil {

    public static void setEnterTextView(TextView v) {
        if (EmptyUtils.isEmpty(v)) return;
        Context c = v.getContext();
        if (EmptyUtils.isEmpty(c)) return;
        v.setText(c.getResources().getString(R.string.enter));
        v.setBackground(c.getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
    }

    /**
     * Uses the same background as setEnterTextView(TextView) but takes the caller's string id,
     * which getString resolves and which must exist.
     */
    public static void setEnterTextView(TextView v, int strID) {
        if (EmptyUtils.isEmpty(v)) return;
        Context c = v.getContext();
        if (EmptyUtils.isEmpty(c)) return;
        v.setText(c.getResources().getString(strID));
        v.setBackground(c.getResources().getDrawable(R.drawable.selector_yellow_ra5_bt_bg));
    }

    public static void setCancelTextView(TextView v) {
        if (EmptyUtils.isEmpty(v)) return;
        Context c = v.getContext();
        if (EmptyUtils.isEmpty(c)) return;
        v.setText(c.getResources().getString(R.string.cancel));
        v.setBackground(c.getResources().getDrawable(R.drawable.shape_grey_ra5_bt));
    }

    public static void setCancelTextView(TextView v, int strID) {
        if (EmptyUtils.isEmpty(v)) return;
        Context c = v.getContext();
        if (EmptyUtils.isEmpty(c)) return;
        v.setText(c.getResources().getString(strID));
        v.setBackground(c.getResources().getDrawable(R.drawable.shape_grey_ra5_bt));
    }

}
