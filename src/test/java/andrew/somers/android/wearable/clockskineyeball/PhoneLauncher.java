/*
 * Runs the app as a launcher tap would on a Robolectric device and prints what a user would see,
 * for a manual look rather than assertions. setEngine, which MainActivityTest also uses, registers
 * the engine package and optionally its running service. start reads the engine state from the
 * engine system property and builds MainActivity. It then prints the visible control, its links
 * and any posted notifications, taps the control, and prints each activity that was started and
 * whether the app closed.
 */
package andrew.somers.android.wearable.clockskineyeball;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.service.notification.StatusBarNotification;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app on the Robolectric phone, as tapping its launcher icon does:
 * mvn -q test -Dtest=PhoneLauncher -Dengine=none|installed|running
 * The Clock Skin engine cannot be had here: its package and service are stand-ins in Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    /** Stands in for the engine app: none, installed, or installed with its service running. */
    static void setEngine(String engine) {
        Application app = RuntimeEnvironment.getApplication();
        // Any value other than none installs the engine package, so installed, running and
        // unrecognised values all add it. Only running also registers the service.
        if (!engine.equals("none")) {
            PackageInfo info = new PackageInfo();
            info.packageName = app.getString(R.string.engine_name);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        if (engine.equals("running")) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            // The running-service entry is built from the engine_name and engine_app strings, so
            // its package matches the one installed above.
            service.service = new ComponentName(app.getString(R.string.engine_name), app.getString(R.string.engine_app));
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(service));
        }
    }

    @Test
    public void start() {
        // Without -Dengine the run defaults to none, which gives the no-engine screen.
        setEngine(System.getProperty("engine", "none"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView control = activity.findViewById(R.id.button1);
        // In the tests, button1 exists when the engine is installed and text_link when it is not,
        // so whichever view is present is the control to tap.
        if (control == null) {
            control = activity.findViewById(R.id.text_link);
        }
        System.out.println("Screen: " + control.getText());
        for (URLSpan link : control.getUrls()) {
            System.out.println("Link: " + link.getURL());
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // These are the notifications the activity posted during setup. For example, with
        // engine=installed the tests expect one, whose title prints over two lines as EyeBall and
        // Clock Skin Installed.
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            System.out.println("Notification " + posted.getId() + ": "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        System.out.println("Tap " + activity.getResources().getResourceEntryName(control.getId()));
        control.performClick();
        Intent started;
        // Each call pops one started intent, so the loop prints them all and stops at null. The
        // component is printed as null unless the intent carries the live wallpaper extra.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("Started: action " + started.getAction() + ", package " + started.getPackage()
                    + ", component " + started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
                    + ", new task " + ((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0));
        }
        // This prints true when the tap closed the app, as both the link and button1 do in the
        // tests.
        System.out.println("App closed: " + activity.isFinishing());
    }
}
