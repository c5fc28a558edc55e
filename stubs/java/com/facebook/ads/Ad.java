// Stand-in for Facebook Audience Network's Ad: every load answers on the main looper, with no fill
// unless a test has set fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * This stub is an abstract class with a static fill switch; the real Ad is an interface.
 */
public abstract class Ad {
    public static boolean fill = false;

    void answer(Runnable loaded, Runnable noFill) {
        post(fill ? loaded : noFill);
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
