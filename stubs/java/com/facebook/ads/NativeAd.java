// Stand-in for Facebook Audience Network's NativeAd.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends Ad {
    private AdListener listener;

    /**
     * The context and placement id are ignored in this stub.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        answer(new Runnable() {
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            public void run() {
                listener.onError(NativeAd.this, new AdError());
            }
        });
    }
}
