// Stand-in for Facebook's SDK init: keeps the application context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * This stub returns null before sdkInitialize, where the real SDK throws because it was not
     * initialized.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
