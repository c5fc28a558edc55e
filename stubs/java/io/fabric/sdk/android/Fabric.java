// Stand-in for Fabric, the crash-reporting kit's starter: it only logs that it started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * This stub takes one kit and returns nothing; the real with takes varargs kits and returns
     * Fabric.
     */
    public static void with(Context context, Crashlytics kit) {
        Log.d("Fabric", "crash reporting started for " + context.getPackageName());
    }
}
