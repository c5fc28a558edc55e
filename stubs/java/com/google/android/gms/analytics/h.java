// Stand-in for Google Analytics' Tracker: writes each hit sent (a) to the Android log. The
// reporting switches (a, b, c) are taken and change nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class h {
    private final String trackingId;

    h(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void a(Map<String, String> hit) {
        Log.d("GoogleAnalytics", trackingId + " " + hit);
    }
}
