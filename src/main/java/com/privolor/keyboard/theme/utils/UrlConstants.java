/*
 * Builds the store links from the package-name constants and every server endpoint from one base
 * address read at class initialization.
 */
package com.privolor.keyboard.theme.utils;

/**
 * Store addresses and the publisher's server. Every server address is built from the "server.url"
 * system property, which by default points at the server replacement on this machine. Callers
 * append their parameters straight after initUrl, tokenUrl and eventUrl.
 */
public class UrlConstants {
    public static final String WAVE_PACKAGE_NAME = "com.privolor.keyboard";
    public static final String MARKET_DETAILS_PREFIX = "market://details?id=";
    /**
     * A compile-time constant, so using it does not initialize this class or read server.url.
     */
    public static final String WAVE_MARKET_URL = MARKET_DETAILS_PREFIX + WAVE_PACKAGE_NAME;
    // The bundled preview clip in res/raw.
    public static final String PREVIEW_VIDEO_NAME = "preview_video";

    /**
     * Read once, when the class is first initialized, so server.url must be set before any code
     * touches one of the endpoints below; a later change has no effect.
     */
    private static final String serverUrl = System.getProperty("server.url", "http://localhost:8080");
    /**
     * The trailing "?" lets callers append their query parameters directly after it.
     */
    public static final String initUrl = serverUrl + "/init?";
    public static final String tokenUrl = serverUrl + "/token?";
    public static final String eventUrl = serverUrl + "/event?";
    public static final String countryUrl = serverUrl + "/country";
    public static final String configUrl = serverUrl + "/config";
}
