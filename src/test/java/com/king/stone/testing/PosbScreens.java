package com.king.stone.testing;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.dh.library.testing.TestDatabase;
import com.dh.library.util.SPUtil;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Looks up views in every window shown (popups included) and sets up the program's tables. */
public final class PosbScreens {

    private PosbScreens() {
    }

    /** The newest shown window's view with this id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(int id) {
        idle();
        List<View> roots = roots();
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

    /** Runs the main looper until the condition holds (background work and network finish). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Text of the newest toast (CustomToast shows its text in its own view). */
    public static String toast() {
        TextView prompt = ShadowToast.getLatestToast().getView().findViewById(com.dh.library.R.id.tv_prompt);
        return prompt.getText().toString();
    }

    /** Empties the settings, which SPUtil keeps in one static object across tests. */
    public static void clearSettings(Context context) {
        SPUtil.getInstance(context).edit().clear().commit();
    }

    /** A fresh database with the shop's tables, made by the program's DAO from the SQL the cloud serves. */
    public static void tables(Context context) throws Exception {
        TestDatabase.reset();
        String sql = new String(Files.readAllBytes(Paths.get("stubs/cloud/tables.sql")), StandardCharsets.UTF_8);
        assertTrue(DataBaseDao.getInstance(context).initDataBaseTables(context, "1001", sql));
    }
}
