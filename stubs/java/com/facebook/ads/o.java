// Stand-in for Facebook Audience Network's NativeAdViewAttributes: only the background colour (a)
// is drawn by the stand-in view; the other colours are taken and left unused.
package com.facebook.ads;

public class o {
    int backgroundColor;

    public o a(int color) {
        backgroundColor = color;
        return this;
    }

    public o b(int color) {
        return this;
    }

    public o c(int color) {
        return this;
    }

    public o d(int color) {
        return this;
    }

    public o e(int color) {
        return this;
    }

    public o f(int color) {
        return this;
    }
}
