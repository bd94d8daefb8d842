package andrew.somers.android.wearable.clockskineyeball;

// Stand-in for the phone's asset listing: Robolectric lists an assets folder's files with their
// sub-paths ("EyeBall/clock_skin_model.png"), where a phone lists the folder's own entries ("EyeBall").

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.Arrays;

@Implements(AssetManager.class)
public class ShadowPhoneAssetManager extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager realObject;

    @Implementation
    protected String[] list(String path) throws IOException {
        // @Direct calls the real AssetManager.list instead of this override, so the call does not
        // recurse.
        String[] names = reflector(AssetManagerReflector.class, realObject).list(path);
        // A null listing is passed back unchanged.
        if (names == null) {
            return null;
        }
        // Keeps only the text before the first "/" and drops repeats in first-seen order.
        // "EyeBall/clock_skin_model.png" and "EyeBall/a.xml" become a single "EyeBall".
        return Arrays.stream(names).map(name -> name.split("/")[0]).distinct().toArray(String[]::new);
    }

    @ForType(AssetManager.class)
    interface AssetManagerReflector {
        @Direct
        String[] list(String path) throws IOException;
    }
}
