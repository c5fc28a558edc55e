package com.privolor.keyboard.theme.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends install analytics for any newly added package whose name contains "com.privolor". Every such
 * install gets the generic event, and at most one more specific event.
 */
public class NewInstallsCatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if(action.equals("android.intent.action.PACKAGE_ADDED")) {

            String packageName = intent.getData().toString();
            // The intent data has the form "package:<name>", so only the text after the last colon
            // is kept. For example, "package:com.privolor.keyboard" becomes "com.privolor.keyboard".
            packageName = packageName.substring(packageName.lastIndexOf(":")+1);

            if (packageName.contains("com.privolor")) {

                Bundle params = new Bundle();
                params.putString("App_Name", packageName);

                FacebookSdk.sdkInitialize(context);
                AppEventsLogger facebookLogger = AppEventsLogger.newLogger(context);
                FirebaseAnalytics firebaseLogger = FirebaseAnalytics.getInstance(context);

                if (packageName.contains("com.privolor.keyboard.theme")) {
                    facebookLogger.logEvent("Keyboard_Theme_Installed", params);
                    firebaseLogger.logEvent("Keyboard_Theme_Installed", params);
                } else if (packageName.contentEquals("com.privolor.keyboard")) {
                    facebookLogger.logEvent("Wave_Keyboard_Installed", params);
                    firebaseLogger.logEvent("Wave_Keyboard_Installed", params);
                } else if (packageName.contains("com.privolor.livewallpaper")) {
                    facebookLogger.logEvent("Live_Wallpaper_Installed", params);
                    firebaseLogger.logEvent("Live_Wallpaper_Installed", params);
                }

                // Sent for every matching package, in addition to any specific event above.
                facebookLogger.logEvent("Wave_App_Installed", params);
                firebaseLogger.logEvent("Wave_App_Installed", params);
            }
        }
    }
}
