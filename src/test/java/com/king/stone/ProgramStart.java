package com.king.stone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import android.view.View;

import com.king.stone.testing.CloudStandInHelper;
import com.king.stone.testing.PosStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the program under Robolectric from its manifest, as the README's start command does:
 * the application, then the launcher activity, then each screen that one starts in turn (the
 * operator logs in, the base data is pulled, the main screen opens), then logs out to the login.
 * The cloud stand-in (stubs/com/king/stone/cloud) is started first and answers the program's
 * cloud calls.
 * Run with: mvn -q test-compile surefire:test -Dtest=ProgramStart (it is left out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        CloudStandInHelper.start();
        System.out.println("cloud stand-in: 127.0.0.1:" + CloudStandInHelper.port());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        Class<?> launcherClass;
        try {
            launcherClass = Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + launcher + " is not in the build yet: the application alone was started");
            return;
        }
        Intent intent = main.setClassName(app, launcher);
        Activity activity = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), intent).setup().get();
        System.out.println("screen: " + activity.getClass().getName());
        Activity screen = PosStart.walk(activity, s -> System.out.println("screen: " + s.getClass().getName()));
        View header = screen.findViewById(com.king.stone.ksb.R.id.homeHeaderLayout);
        if (header == null) return;
        System.out.println("  header, body, hint bar: " + header.getClass().getSimpleName() + ", "
                + screen.findViewById(com.king.stone.ksb.R.id.homeBodyLayout).getClass().getSimpleName() + ", "
                + screen.findViewById(com.king.stone.ksb.R.id.hhrlBottom).getClass().getSimpleName());
        System.out.println("logout");
        screen.findViewById(com.king.stone.ksb.R.id.imgLogout).performClick();
        PosStart.back(activity, screen);
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("screen: " + (next == null ? null : next.getComponent().getClassName()));
    }
}
