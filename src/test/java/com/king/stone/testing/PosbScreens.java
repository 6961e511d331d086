/*
 * Finds and clicks views across every window the main looper has shown, popups included, by
 * reading the window manager's list of root views; each lookup first drains the main looper so
 * that windows posted but not yet added are found.
 */
package com.king.stone.testing;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Looks up views in every window shown (popups included). */
public final class PosbScreens {

    private PosbScreens() {
    }

    /** The newest shown window's view with this id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(int id) {
        idle();
        List<View> roots = roots();
        // Walks the roots from last to first so the newest window wins when several hold the same
        // id, and skips a detached root so a dismissed popup's view is not returned.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && roots.get(i).isAttachedToWindow()) {
                return (T) v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            // Copies the internal list so windows added or removed later do not change the
            // snapshot being searched.
            return new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(int id) {
        View v = find(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
