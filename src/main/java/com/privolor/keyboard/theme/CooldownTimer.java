/*
 * Keeps only a start timestamp under the given key; the remaining time is worked out on each query
 * from the wall clock and the duration passed to the constructor. Two timers built with the same
 * key share one start time.
 */
package com.privolor.keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A cooldown whose start time is kept in the default shared preferences under its key, so it
 * lasts across launches.
 */
public class CooldownTimer {
    private final SharedPreferences preferences;
    private final String key;
    private final long durationMillis;

    public CooldownTimer(Context context, String key, long durationMillis) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
        this.durationMillis = durationMillis;
    }

    public void start() {
        // Calling start again overwrites the stored time, restarting the cooldown from now.
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * True when never started or when the duration has passed.
     */
    public boolean isExpired() {
        return getRemainingMillis() == 0;
    }

    /**
     * 0 when never started or expired.
     */
    public long getRemainingMillis() {
        // contains, rather than a default value, tells "never started" apart from a start time
        // that happens to be 0.
        if (!preferences.contains(key)) {
            return 0;
        }

        // Example: started at 1000 ms with a duration of 500, at 1200 ms this gives 300, and at
        // 1600 ms it gives -100, which the next line clamps to 0.
        long remaining = preferences.getLong(key, 0) + durationMillis - System.currentTimeMillis();

        return Math.max(0, remaining);
    }
}
