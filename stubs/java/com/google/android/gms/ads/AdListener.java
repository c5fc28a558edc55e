// Stand-in for Google Mobile Ads' AdListener: opened (a), failed to load (a), loaded (b),
// closed (c).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
