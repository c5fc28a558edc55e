/*
 * Rebuilds the config from the JSON string that ConfigManager stored, reading two strings and a
 * list of theme names. Missing keys give empty values, and any parse error gives a wholly empty
 * config, which isEmpty then reports.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config, as ConfigManager last stored it.
 */
public class ConfigResponse {
    // The default shared preferences key of the stored config JSON.
    static final String PREFERENCE_KEY = "config";

    /**
     * Fields start empty and stay empty when the key is absent, so callers can test them with
     * isEmpty() instead of checking for null.
     */
    public String premium_app_name = "";
    public String live_wallpaper = "";
    public List<ThemeAttrib> recommended = new ArrayList<>();

    /**
     * The stored config, or an empty one when none is stored.
     */
    public static ConfigResponse load(Context context) {
        ConfigResponse response = new ConfigResponse();
        // With nothing stored, "{}" parses to an object with no keys, giving the same result as an
        // empty config.
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE_KEY, "{}");

        try {
            JSONObject config = new JSONObject(stored);
            response.premium_app_name = config.optString("premium_app_name", "");
            response.live_wallpaper = config.optString("live_wallpaper", "");

            JSONArray themes = config.optJSONArray("recommended");
            // A missing or non-array "recommended" makes themes null, and the loop then adds
            // nothing.
            for (int i = 0; themes != null && i < themes.length(); i++) {
                // getString throws on an entry without "name". For example, [{"name":"a"},{}]
                // sends the whole load to the catch below, so even the strings read above are
                // lost.
                response.recommended.add(new ThemeAttrib(themes.getJSONObject(i).getString("name")));
            }
        } catch (JSONException e) {
            // A fresh object is returned rather than the partly filled response, so a bad config
            // never yields a half-read result.
            return new ConfigResponse();
        }

        return response;
    }

    /**
     * True only when both strings and the theme list are empty, as after a failed parse or an
     * empty stored object.
     */
    public boolean isEmpty() {
        return premium_app_name.isEmpty() && live_wallpaper.isEmpty() && recommended.isEmpty();
    }

    public boolean hasLiveWallpaper() {
        return !live_wallpaper.isEmpty();
    }
}
