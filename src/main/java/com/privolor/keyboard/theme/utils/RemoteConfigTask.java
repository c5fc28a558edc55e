/*
 * Fetches one URL on a background thread and, back on the main thread, applies the reply according
 * to requestType. Types 0 and 1 store session and token data in default SharedPreferences and then
 * flush queued events. Type 2 restarts the session check on an "invalid" status, type 3 can set
 * Main.premiumAppName, and type 4 stores a country code under "userCountry". A failed or empty
 * fetch leaves all state unchanged.
 */
package com.privolor.keyboard.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.privolor.keyboard.theme.clownfishanimatedkeyboard.Main;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class RemoteConfigTask extends AsyncTask {
    private Context context;
    /**
     * Selects the branch in handleResult; values outside 0 to 4 do nothing.
     */
    private int requestType;  // 0: init, 1: refresh token, 2: send event, 3: premium app name, 4: fetch country

    public RemoteConfigTask(Context context, int requestType) {
        this.context = context;
        this.requestType = requestType;
    }

    /**
     * Only urls[0] is used; both the connect and read timeouts are 15 seconds, and an IOException
     * yields null.
     */
    protected String fetchUrl(String... urls) {
        String result = null;

        try {
            URL url = new URL(urls[0]);
            URLConnection connection = url.openConnection();

            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setDoInput(true);
            connection.connect();

            result = AnalyticsReporter.readStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (result == null || result.length() == 0) {
            return;
        }

        switch (requestType) {
            case 0: {
                if (result != null && result.length() != 0) {
                    // A parsed session without an "e" key is treated as success.
                    Map<String, String> session = ResponseParser.parseSession(result);

                    if (!session.containsKey("e")) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString("s", session.get("s"));
                        editor.putString("t", session.get("t"));
                        // Time is stored in seconds, to match the hour checks in
                        // AnalyticsReporter.
                        editor.putLong("time", System.currentTimeMillis() / 1000);
                        editor.apply();
                        preferences.edit().putString("version", Main.appVersionCode).apply();

                        // The token is now stored, so this install event is sent at once;
                        // sendEvent also flushes after sending, so the flush below usually finds
                        // an empty queue.
                        AnalyticsReporter.sendEvent(context, "install", "", "", "", "", "", System.currentTimeMillis());

                        AnalyticsReporter.flushPendingEvents(context);
                    }
                }

                break;
            }
            case 1: {
                String token = ResponseParser.parseToken(result);

                if (token.length() > 0) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("t", token);
                    editor.putLong("time", System.currentTimeMillis() / 1000);
                    editor.apply();

                    AnalyticsReporter.flushPendingEvents(context);
                }

                break;
            }
            case 2: {
                String status = ResponseParser.parseStatus(result);

                // AnalyticsReporter.refreshSession renews the token only when the stored one is
                // over an hour old; otherwise it just flushes again.
                if (status.equals("invalid")) {
                    AnalyticsReporter.refreshSession(context);
                }
                break;
            }
            case 3: {
                String appName = ResponseParser.parseAppName(result);

                // The name is only taken when it is non-empty and differs from Main.appNameLong.
                if (!appName.equals("") && !appName.equals(Main.appNameLong)) {
                    Main.premiumAppName = appName;
                }
                break;
            }
            case 4: {
                String countryCode = ResponseParser.parseCountry(result);

                // Only two-character codes are stored, which fetchCountry's delayed read then
                // picks up.
                if (countryCode != null && countryCode.length() == 2) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userCountry", countryCode).apply();
                }

                break;
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute must be given the URL string as its first argument.
        return this.fetchUrl((String) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.handleResult((String)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
