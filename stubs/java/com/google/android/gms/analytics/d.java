// Stand-in for Google Analytics' GoogleAnalytics: getInstance (a), newTracker (a).
package com.google.android.gms.analytics;

import android.content.Context;

public class d {

    public static d a(Context context) {
        return new d();
    }

    public h a(String trackingId) {
        return new h(trackingId);
    }
}
