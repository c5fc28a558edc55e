// Stand-in for Facebook's app events logger under its short name: hands on to AppEventsLogger,
// and logs app activation (a) and deactivation (b).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g extends AppEventsLogger {

    public static void a(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void b(Context context) {
        Log.d(TAG, "deactivateApp");
    }

    public static g c(Context context) {
        return new g();
    }

    public void a(String eventName, Bundle parameters) {
        logEvent(eventName, parameters);
    }
}
