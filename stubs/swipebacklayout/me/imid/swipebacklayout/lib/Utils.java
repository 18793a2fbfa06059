package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Stand-in for SwipeBackLayout's Utils (me.imid.swipebacklayout.lib.Utils): turns an opaque
 * activity translucent, so the activity below shows while this one slides away.
 */
public class Utils {

    private Utils() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                activity.setTranslucent(true);
                return;
            }
            // Before API 30 the conversion is a hidden method; its arguments may all be null.
            for (Method m : Activity.class.getDeclaredMethods()) {
                if (m.getName().equals("convertToTranslucent")) {
                    m.setAccessible(true);
                    m.invoke(activity, new Object[m.getParameterTypes().length]);
                    return;
                }
            }
        } catch (Throwable t) {
            // The host may refuse; the slide then shows a black background instead.
            Log.w("SwipeBackLayout", "convertActivityToTranslucent failed", t);
        }
    }
}
