/*
 * Fetches the remote config on a new background thread, keeps it in the default shared preferences
 * if it parses as a JSON object, then posts to the main thread. There it calls back with whatever
 * ConfigResponse.load finds. A failed fetch leaves the stored config untouched, so the callback
 * gets the last good one, or an empty one if none was ever stored.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privolor.keyboard.theme.ResultCallback;
import com.privolor.keyboard.theme.utils.AnalyticsReporter;
import com.privolor.keyboard.theme.utils.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the remote config and keeps the newest one in the default shared preferences.
 */
public class ConfigManager {
    /**
     * Created eagerly with the class, so every get() returns this same object; it holds no state
     * of its own.
     */
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager get() {
        return instance;
    }

    /**
     * Fetches and stores the config off the main thread, then calls back on the main thread with
     * the newest config there is: the stored one when the fetch fails.
     */
    public void onAvailableRequest(Context context, final ResultCallback<ConfigResponse> callback) {
        // The thread and the posted callback keep only the application context, so they can
        // outlive the caller's activity or receiver.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            public void run() {
                try {
                    URLConnection connection = new URL(UrlConstants.configUrl).openConnection();
                    // Connect and read are limited separately, so a stalled server can hold the
                    // callback back for about 30 s in all before the error path runs.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);

                    String config = AnalyticsReporter.readStream(connection.getInputStream());
                    // Only a JSON object replaces the stored config.
                    new JSONObject(config);
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the load posted just below already sees the new config.
                    PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(ConfigResponse.PREFERENCE_KEY, config).apply();
                } catch (IOException | JSONException e) {
                    // An IOException or a body that is not a JSON object ends up here, and the old
                    // stored config stays in place.
                    Log.d("ConfigManager", "config not fetched: " + e);
                }

                // Posted on success and on failure alike, so the callback is called exactly once
                // per request, always on the main thread.
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResult(ConfigResponse.load(appContext));
                    }
                });
            }
        }).start();
    }
}
