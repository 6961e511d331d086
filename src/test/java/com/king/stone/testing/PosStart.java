package com.king.stone.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.king.stone.R;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

/**
 * Walks the POS program as an operator does, from the launcher (BasementActivity): each screen it
 * starts for a result is opened, the login screen gets the demo shop's operator (online, through
 * the cloud stand-in), the sync screen its bound SynAIDLService, and each result goes back to the
 * launcher, until a screen stays open (SysMainActivity) or nothing more is started.
 */
public final class PosStart {

    private PosStart() {
    }

    /** Opens the screens the launcher starts, telling each to the listener; returns the last one. */
    public static Activity walk(Activity launcher, Consumer<Activity> seen) throws Exception {
        LoginTesting.routeFromThisApplication();
        Activity screen = launcher;
        for (int i = 0; i < 6; i++) {
            LoginTesting.waitFor(() -> true);
            ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (type.getSimpleName().equals("SyncActivity")) bindSync();
            screen = Robolectric.buildActivity(type, next.intent).setup().get();
            seen.accept(screen);
            if (screen instanceof UserLoginActivity) {
                ((EditText) screen.findViewById(R.id.etShopId)).setText("10001");
                ((EditText) screen.findViewById(R.id.etName)).setText("13800000001");
                ((EditText) screen.findViewById(R.id.etPwd)).setText("123456");
                screen.findViewById(R.id.btnLogin).performClick();
            } else if (!type.getSimpleName().equals("SyncActivity")) {
                break;
            }
            Activity s = screen;
            LoginTesting.waitFor(s::isFinishing);
            back(launcher, s);
        }
        return screen;
    }

    /** Hands a finished screen's result to the launcher, as the system does. */
    public static void back(Activity launcher, Activity finished) {
        shadowOf(launcher).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The implicit "com.king.stone.sync" binding that SyncActivity asks for, answered by SynAIDLService. */
    private static void bindSync() {
        Intent bind = new Intent("com.king.stone.sync").setPackage("com.king.stone");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), SynAIDLService.class),
                Robolectric.setupService(SynAIDLService.class).onBind(bind));
    }
}
