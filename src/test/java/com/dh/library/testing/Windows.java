/*
 * Searches the root views registered with WindowManagerGlobal in getViewRootNames() order and
 * returns the first shown view with the given id.
 */
package com.dh.library.testing;

import android.view.View;
import android.view.WindowManagerGlobal;

/** Finds views in the windows on screen, pop windows included. */
public final class Windows {

    private Windows() {
    }

    public static View popupView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            // A match that is not shown is skipped, and the search goes on in other windows.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }
}
