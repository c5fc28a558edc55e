// Stand-in for Facebook Audience Network's InterstitialAd: load (a), isAdLoaded (b), show (c).
// A shown ad reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        answer(new Runnable() {
            public void run() {
                loaded = true;
                listener.a(InterstitialAd.this);
            }
        }, new Runnable() {
            public void run() {
                listener.a(InterstitialAd.this, new AdError());
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        post(new Runnable() {
            public void run() {
                listener.c(InterstitialAd.this);
                listener.d(InterstitialAd.this);
            }
        });
    }
}
