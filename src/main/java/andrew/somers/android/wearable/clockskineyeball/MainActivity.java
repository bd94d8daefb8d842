/*
 * Launcher screen that checks whether the clock-skin engine package named by R.string.engine_name
 * is installed. If it is missing, onCreate shows an error layout whose link finishes the activity
 * when clicked. If it is present, onCreate shows a button wired to setClockSkinClickListener and
 * posts one auto-cancelling notification for each asset folder under ClockSkin. Each notification
 * uses that folder's preview image and a shared pending intent that opens the engine package. The
 * button opens either the live wallpaper chooser or the engine, depending on whether a matching
 * service is running, and then closes this screen.
 */
package andrew.somers.android.wearable.clockskineyeball;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends Activity {

    private static final String TAG = "EyeBall";
    /**
     * Used only by the error layout's link, so leaving the screen is the one action offered when
     * the engine is absent.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MainActivity.this.finish();
            System.out.printf("EXITING\n");
        }
    };



    /**
     * Used only by button1 in the engine-present layout.
     */
    View.OnClickListener setClockSkinClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Search for AncientFire is running ( package name?)
            // If yes, launch it
            // If no, launch live wallaper selection on phone so Ancient Fire can be chosen

            boolean ancientFireRunning = Utils.isServiceRunning(getApplicationContext(), getString(R.string.engine_app));
            if( ! ancientFireRunning ) {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName("andrew.somers.android.wearable.clockskin", "andrew.somers.android.wearable.clockskin.AncientFireService"));
                startActivity(intent);


            } else {

                Intent intent = new Intent();
                intent.setPackage(getString(R.string.engine_name));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
            // Runs after either branch, so this screen closes as soon as the chosen activity is
            // started.
            MainActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The result picks which layout is inflated; the layout-specific findViewById calls below
        // depend on this choice.
        boolean blnClockSkin = checkForEngine(this);

        if (! blnClockSkin)
        {
            setContentView(R.layout.activity_display_error);

            TextView  clockSkinLink = findViewById(R.id.text_link);
            clockSkinLink.setMovementMethod(LinkMovementMethod.getInstance());

            clockSkinLink.setOnClickListener(clickListener);

        }
        else
        {
            setContentView(R.layout.activity_display);

            Button button = this.findViewById(R.id.button1);

            button.setOnClickListener(setClockSkinClickListener);

            // Targets the engine package by setting only a package and no action or component, and
            // is shared by every notification posted below.
            Intent intent = new Intent();
            intent.setPackage(getString(R.string.engine_name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 plus FLAG_CANCEL_CURRENT cancels any earlier pending intent with the
            // same code before a new one is built, so notifications from an earlier run are left
            // with a cancelled intent.
            PendingIntent pending_intent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AssetManager assetManager = getAssets();
            try {
                String [] skinFolders = assetManager.list("ClockSkin");
               if ( skinFolders != null){

                    // The index j doubles as the notification id, so three folders give ids 0, 1
                    // and 2, and a later run replaces those same notifications instead of adding
                    // more.
                    for (int j=0; j < skinFolders.length;j++){
                        String folderName = skinFolders[j];

                        System.out.printf("ClockSkin " + folderName + " installed\n");

                        String strTitle = folderName + "\nClock Skin Installed";

                        // If a folder has no clock_skin_model.png, the IOException jumps to the
                        // catch below, so that folder and all folders after it get no
                        // notification.
                        InputStream inputStream = getAssets().open ("ClockSkin/" + folderName + "/clock_skin_model.png");
                        BufferedInputStream buf = new BufferedInputStream(inputStream);
                        Bitmap icon = BitmapFactory.decodeStream(buf);


                        // Icon.createWithResource exists only from API 23 (M), so older devices
                        // pass the resource id to setSmallIcon instead.
                        if (Build.VERSION.SDK_INT  >=   Build.VERSION_CODES.M) {

                            Icon myIcon=Icon.createWithResource(this, R.mipmap.ic_launcher);
                            Notification notification = new Notification.Builder(this)
                                    .setLargeIcon(icon)
                                    .setSmallIcon(myIcon)
                                    .setContentTitle(strTitle)
                                    .setContentText(getString(R.string.set_face_text))
                                    .setContentIntent(pending_intent).build();

                            // Plain assignment replaces any flags the builder set, leaving only
                            // auto-cancel, so tapping the notification dismisses it.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            // Notifications have to have unique ids
                            NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(j,notification);

                        } else {

                            Notification notification = new Notification.Builder(this)
                                    .setLargeIcon(icon)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(strTitle)
                                    .setContentText(getString(R.string.set_face_text))
                                    .setContentIntent(pending_intent).build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            // Notifications have to have unique ids
                            NotificationManager mNotificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(j,notification);

                        }

                    }
                }
            } catch (IOException ex) {

                System.out.printf(ex.toString());

            }

        }

    }

    /**
     * Walks every installed package and stops at the first exact match with R.string.engine_name;
     * it returns false when no package matches or the list is empty.
     */
    private Boolean checkForEngine(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        String packageName = null;
        boolean blnRet = false;

        for (PackageInfo packageInfo : packages) {
            packageName = packageInfo.packageName;

            if (getString(R.string.engine_name).equals(packageName)) {
                blnRet = true;
                break;
            }
        }

        System.out.printf("Clock Skin engine is" + (blnRet ? "" : " NOT") + " installed\n");
        return blnRet;
    }
}
