// Stand-in for Facebook Audience Network's native AdListener: loaded (a), error (a), clicked (b).
package com.facebook.ads;

public interface e {
    void a(b_2 ad);

    void a(b_2 ad, d error);

    void b(b_2 ad);
}
