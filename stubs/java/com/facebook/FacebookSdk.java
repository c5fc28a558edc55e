// Stand-in for Facebook's SDK init: keeps the application context, which f() returns.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context f() {
        return applicationContext;
    }
}
