// Stand-in for Facebook Audience Network's InterstitialAdListener: loaded (a), error (a),
// clicked (b), displayed (c), dismissed (d).
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
