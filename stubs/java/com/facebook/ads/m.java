// Stand-in for Facebook Audience Network's NativeAd: setAdListener (a), loadAd (b).
package com.facebook.ads;

import android.content.Context;

public class m extends b_2 {
    private e listener;

    public m(Context context, String placementId) {
    }

    public void a(e listener) {
        this.listener = listener;
    }

    public void b() {
        answer(new Runnable() {
            public void run() {
                listener.a(m.this);
            }
        }, new Runnable() {
            public void run() {
                listener.a(m.this, new d());
            }
        });
    }
}
