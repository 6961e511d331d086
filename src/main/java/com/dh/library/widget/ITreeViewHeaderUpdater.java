/*
 * Declares callbacks for a tree list's header view: three state constants, queries for the header
 * state of a group or child position and for a group's click status, a click handler, and an
 * update for the header view with a state.
 */
package com.dh.library.widget;

import android.view.View;

public interface ITreeViewHeaderUpdater {
    int STATE_GONE = 0;
    int STATE_VISIBLE_ALL = 1;
    int STATE_VISIBLE_PART = 2;

    int getHeaderState(int groupPosition, int childPosition);
    int getHeaderClickStatus(int groupPosition);

    void onHeaderClick(int groupPosition, int childPosition);

    void updateHeader(View header, int groupPosition, int childPosition, int state);
}
