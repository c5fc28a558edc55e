/*
 * Pairs a recommended theme with its index in the carousel; mapView uses that index both to find
 * the card's view and to report clicks.
 */
package com.privolor.keyboard.data;

/**
 * One card of the recommended-themes carousel.
 */
public class ThemeCardData {

    public interface OnClickTheme {
        void onClickTheme(String themeName, int position);
    }

    public final ThemeAttrib theme;
    public final int position;

    public ThemeCardData(ThemeAttrib theme, int position) {
        this.theme = theme;
        this.position = position;
    }
}
