/*
 * Reports app analytics to a remote endpoint using a session and token kept in default
 * SharedPreferences: "s" holds the session id, "t" the token, "time" the token's fetch time in
 * seconds and "version" the last reported app version. refreshSession is the entry point. With no
 * session it resolves a country and sends an init request; with a token it either renews an
 * hour-old token through sendSessionRequest or flushes queued events. sendEvent sends at once only
 * when the network is up and getToken yields a token under an hour old; otherwise the event waits
 * in Main.eventQueue until flushPendingEvents can send it. Every network call goes through
 * RemoteConfigTask, whose request type decides how the reply updates these preferences.
 */
package com.privolor.keyboard.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.privolor.keyboard.theme.clownfishanimatedkeyboard.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalyticsReporter {
    /**
     * Written by fetchCountry, either from detectSimCountry or, after the five-second wait, from
     * the "userCountry" preference; it may hold null or an empty string.
     */
    static String countryCode;

    public static String getAndroidId(Context context) {
        // This value is sent as the "did" device identifier in both the init and the session
        // requests.
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String readStream(InputStream in) throws IOException {
        // Each line is re-terminated with "\n", so the result always ends in a newline when
        // non-empty; for example "a\r\nb" becomes "a\nb\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder stringBuilder = new StringBuilder();

        String line;

        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line + "\n");
        }

        // Closing the reader also closes the stream passed in, so callers must not reuse it.
        reader.close();

        return stringBuilder.toString();
    }

    /**
     * Builds a query string of "key=value" pairs joined with "&" and appends it to
     * UrlConstants.initUrl; the reply is handled as request type 0, which stores "s", "t" and
     * "time".
     */
    public static void sendInitRequest(Context context, String countryCode) {
        List<String> params = new ArrayList<>();

        params.add("did=" + getAndroidId(context));
        params.add("app_nid=" + Main.appShortName);
        // Model and manufacturer strings can contain spaces and other reserved characters, so they
        // are URL-encoded.
        params.add("device_model=" + Uri.encode(Build.MODEL));
        params.add("device_brand=" + Uri.encode(Build.MANUFACTURER));
        params.add("os_version=" + Build.VERSION.SDK_INT);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // A 1080 by 1920 pixel display gives "screen_res=1080x1920".
        params.add("screen_res=" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
        params.add("set_language=" + Uri.encode(Locale.getDefault().getDisplayLanguage()));
        params.add("country=" + countryCode);

        String parameters = TextUtils.join("&", params);

        new RemoteConfigTask(context, 0).execute(UrlConstants.initUrl + parameters);
    }

    /**
     * Sends one event, or queues it as a ThemeEvent when there is no network or no valid token, so
     * no event is dropped locally.
     */
    public static void sendEvent(final Context context, String eventType, String ev, String id, String pos, String sect, String det, Long _time) {
        String version = Main.appVersionCode;

        if (AnalyticsReporter.isNetworkAvailable(context)) {
            String token = getToken(context);

            // getToken returns the literal "invalid" for a missing or expired token, so this check
            // covers both cases.
            if (!token.equals("invalid")) {
                List<String> params = new ArrayList<>();

                params.add("t=" + token);
                params.add("v=" + version);
                params.add("e_type=" + eventType);
                params.add("el=" + ev);
                params.add("id=" + id);
                params.add("pos=" + pos);
                params.add("sect=" + sect);
                params.add("det=" + det);
                params.add("time=" + _time);

                String parameters = TextUtils.join("&", params);
                new RemoteConfigTask(context, 2).execute(UrlConstants.eventUrl + parameters);

                // After a successful send, the same valid token is used to drain events queued
                // earlier.
                flushPendingEvents(context);
            } else {
                Main.eventQueue.add(new ThemeEvent(version, eventType, ev, id, pos, sect, det, _time));
            }
        } else {
            Main.eventQueue.add(new ThemeEvent(version, eventType, ev, id, pos, sect, det, _time));
        }
    }

    /**
     * Returns a lowercase two-letter country code, or null when neither the SIM nor the network
     * gives one.
     */
    public static String detectSimCountry(Context context) {
        // SIM country first, then the network country on non-CDMA phones
        try {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String simCountry = manager.getSimCountryIso();

            if (simCountry != null && simCountry.length() == 2) {
                // For example, "US" becomes "us"; Locale.US keeps the lowering independent of the
                // device language.
                return simCountry.toLowerCase(Locale.US);
            } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = manager.getNetworkCountryIso();

                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) { }

        // Also reached when any call above throws, since the exception is swallowed.
        return null;
    }

    // Starts a session on first run; otherwise refreshes an expired token or flushes queued events, and reports version updates.
    public static void refreshSession(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty session id means no init reply has been stored yet.
        String sessionId = preferences.getString("s", "");

        if (sessionId.equals("")) {
            // This is new install
            fetchCountry(context);
        } else {
            String token = preferences.getString("t", "");

            // Proceed if a token is stored
            if (!token.equals("")) {
                // Uses a strict ">", while getToken uses ">=", so at exactly 3600 seconds this
                // takes the flush branch, where getToken already reports "invalid" and the first
                // queued event is put back.
                Long timeFetched = preferences.getLong("time", 0);
                // Seconds, matching the "time" value stored by RemoteConfigTask.
                Long now = System.currentTimeMillis() / 1000;

                // Session expired
                if (now - timeFetched > 60 * 60) {
                    sendSessionRequest(context);
                } else {
                    flushPendingEvents(context);
                }

                // The version check only runs when a token is stored; with a session but no token
                // nothing at all happens.
                String lastVersion = preferences.getString("version", "");

                if (!lastVersion.equals(Main.appVersionCode)) {
                    preferences.edit().putString("version", Main.appVersionCode).apply();

                    // The stored version is updated before sending, so an event that gets queued
                    // does not cause a repeat report on the next call.
                    sendEvent(context, "update", "", "", "", "", "", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Returns the stored token or the literal "invalid". For example, with a stored time of 1000
     * and a current time of 4600, the age is 3600, so the token is "invalid".
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String token = preferences.getString("t", "");

        Log.d("token", "token " + (token.length() > 0 ? "set" : "empty"));
        Long timeFetched = preferences.getLong("time", 0);
        Long now = System.currentTimeMillis() / 1000;

        // If no session or session expired, return an invalid token
        if (token.length() <= 0 || now - timeFetched >= 60 * 60) {
            token = "invalid";
        }

        return token;
    }

    public static void flushPendingEvents(Context context) {
        // The token is read again for each event so that the loop stops as soon as it becomes
        // invalid.
        if (Main.eventQueue.size() > 0) {
            while (!Main.eventQueue.isEmpty()) {
                ThemeEvent event = Main.eventQueue.poll();

                if (event == null) {
                    continue;
                }

                List<String> params = event.toParams();

                String token = getToken(context);

                if (!token.equals("invalid")) {
                    params.add("t=" + token);
                    String parameters = TextUtils.join("&", params);
                    new RemoteConfigTask(context, 2).execute(UrlConstants.eventUrl + parameters);
                } else {
                    // The event is put back and the loop stops; without the break, the same event
                    // would be polled and re-added forever.
                    Main.eventQueue.add(event);

                    break;
                }
            }
        }
    }

    /**
     * "Connecting" counts as available, so a send can still fail, in which case RemoteConfigTask
     * receives a null result and does nothing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Resolves a country code and then sends the init request. When the SIM gives none, the
     * country is looked up remotely and read five seconds later.
     */
    private static void fetchCountry(Context context) {
        countryCode = detectSimCountry(context);

        if (countryCode == null) {
            new RemoteConfigTask(context, 4).execute(UrlConstants.countryUrl);

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the type 4 request has not stored a code within five seconds, this is ""
                    // and the init request goes out with an empty country.
                    countryCode = PreferenceManager.getDefaultSharedPreferences(context).getString("userCountry", "");

                    Log.d("country", countryCode.toLowerCase());

                    sendInitRequest(context, countryCode.toLowerCase());
                }
            }, 5000);
        } else {
            sendInitRequest(context, countryCode);
        }
    }

    /**
     * Asks for a fresh token for the stored session; the reply is handled as request type 1, which
     * stores "t" and "time" and then flushes.
     */
    private static void sendSessionRequest(Context context) {
        List<String> params = new ArrayList<>();

        params.add("did=" + getAndroidId(context));
        params.add("app_nid=" + Main.appShortName);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sessionId = preferences.getString("s", "");

        if (sessionId.length() > 0) {
            // There is existing session
            params.add("s=" + sessionId);
            String parameters = TextUtils.join("&", params);

            new RemoteConfigTask(context, 1).execute(UrlConstants.tokenUrl + parameters);
        } else {
            // This is new install
            fetchCountry(context);
        }
    }

}
