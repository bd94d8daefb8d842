/*
 * Checks whether a service whose class name equals a given string is among the system's running
 * services.
 */
package andrew.somers.android.wearable.clockskineyeball;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

    public static  boolean isServiceRunning(Context context, String serviceClassName)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical limit on the list; the match is an exact string
        // comparison.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

}
