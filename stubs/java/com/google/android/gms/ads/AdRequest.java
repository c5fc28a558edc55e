// Stand-in for Google Mobile Ads' AdRequest. Requests are answered with no fill unless a test has
// set fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static boolean fill = false;

    /**
     * Only build exists here; the real Builder also adds keywords and test devices.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
