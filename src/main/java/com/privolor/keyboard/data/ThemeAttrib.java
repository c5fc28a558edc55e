/*
 * Holds one recommended theme's name as ConfigResponse.load read it from the stored config.
 */
package com.privolor.keyboard.data;

/**
 * One recommended theme. Its name is the theme package's suffix after com.privolor.keyboard.theme.
 */
public class ThemeAttrib {
    public final String name;

    public ThemeAttrib(String name) {
        this.name = name;
    }
}
