// Stand-in for Facebook's deferred app link data: the fetch answers "none" (null) on the main
// looper, unless a test has set a link with setDeferredLink.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static Uri deferredLink;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler callback) {
        final Uri link = deferredLink;

        // This stub calls back on the main looper; the real fetch calls back on a background
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
