/*
 * Robolectric tests run MainActivity under each engine state that PhoneLauncher.setEngine prepares
 * (none, installed, running) and check the screen, the posted notification and the intent that a
 * tap starts. Each test first sets the engine state and then builds the activity through its full
 * lifecycle, so the package and service lists are in place before anything is checked. The setFace
 * helper taps button1 and hands back the started intent, which the last two tests inspect.
 */
package andrew.somers.android.wearable.clockskineyeball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The engine state has to be set before setup() runs the lifecycle, because the screen and
     * notification are checked right after the activity is created.
     */
    private static MainActivity start(String engine) {
        PhoneLauncher.setEngine(engine);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent setFace(String engine) {
        MainActivity activity = start(engine);
        // Tapping button1 must finish the activity. The intent it started is then returned for the
        // caller to inspect.
        activity.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void engineMissingShowsLinkThatClosesApp() {
        MainActivity activity = start("none");
        // With no engine package, button1 must be absent and the link view must carry exactly one
        // URL span. Tapping that link closes the app.
        assertNull(activity.findViewById(R.id.button1));
        TextView link = activity.findViewById(R.id.text_link);
        assertEquals(1, link.getUrls().length);
        link.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineInstalledPostsNotificationForBundledSkin() {
        MainActivity activity = start("installed");
        assertNotNull(activity.findViewById(R.id.button1));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("EyeBall\nClock Skin Installed", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(activity.getString(R.string.set_face_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masking with FLAG_AUTO_CANCEL checks only that bit, so other flags on the notification
        // cannot affect the assertion.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void notificationBeforeMarshmallowHasSmallIcon() {
        // SDK_INT is overwritten to API 22 so the activity runs on a pre-Marshmallow version. The
        // posted notification must still have a small icon.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        MainActivity activity = start("installed");
        assertNotNull(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).getSmallIcon());
    }

    @Test
    public void setFaceWithoutEngineServiceOpensWallpaperChooser() {
        Intent intent = setFace("installed");
        // When the engine is installed but its service is not running, the tap opens the live
        // wallpaper chooser with the engine's service class preselected.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals("andrew.somers.android.wearable.clockskin.AncientFireService", component.getClassName());
    }

    @Test
    public void setFaceWithEngineServiceRunningStartsEngine() {
        Intent intent = setFace("running");
        assertEquals("andrew.somers.android.wearable.clockskin", intent.getPackage());
        // When the service is running, the started intent targets the engine package and must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
