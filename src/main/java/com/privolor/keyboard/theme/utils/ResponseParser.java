/*
 * Parses each answer anew for every field read, so parseSession parses the same string up to three
 * times. None of these methods throws: malformed input and missing keys both come back as empty
 * strings.
 */
package com.privolor.keyboard.theme.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the publisher server's JSON answers. A missing value, or an answer that is not JSON,
 * gives "" (or, for a session, an "e" entry), which RemoteConfigTask.handleResult then ignores.
 */
public class ResponseParser {

    /**
     * Gives "s" and "t", or "e" with the server's error when either is missing.
     */
    public static Map<String, String> parseSession(String response) {
        Map<String, String> session = new HashMap<>();
        String sessionId = getString(response, "s");
        String token = getString(response, "t");

        // Both values must be non-empty; a session with only one of them is treated as an error.
        if (sessionId.length() > 0 && token.length() > 0) {
            session.put("s", sessionId);
            session.put("t", token);
        } else {
            // For example, {"s":"a","t":"b"} gives s=a and t=b, {"e":"x"} gives e=x, and an answer
            // that is not JSON gives e with an empty value.
            session.put("e", getString(response, "e"));
        }

        return session;
    }

    public static String parseToken(String response) {
        return getString(response, "t");
    }

    public static String parseStatus(String response) {
        return getString(response, "status");
    }

    public static String parseAppName(String response) {
        return getString(response, "premium_app_name");
    }

    public static String parseCountry(String response) {
        return getString(response, "country");
    }

    private static String getString(String response, String key) {
        try {
            // optString with an empty default turns a missing key into "" the same way a parse
            // failure does.
            return new JSONObject(response).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
