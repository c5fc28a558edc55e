// Stand-in for Facebook's deferred app link data: the fetch answers "none" (null) on the main
// looper, unless a test has set a link with setDeferredLink.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    public interface a_3 {
        void a(a_2 appLinkData);
    }

    private static Uri deferredLink;
    private final Uri targetUri;

    private a_2(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    public static void a(Context context, final a_3 callback) {
        final Uri link = deferredLink;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.a(link == null ? null : new a_2(link));
            }
        });
    }

    public Uri a() {
        return targetUri;
    }
}
