// Stand-in for Firebase App Indexing's client; it indexes nothing.
package com.google.firebase.appindexing;

import android.content.Context;

/**
 * This stub has no methods; the real client has update and remove.
 */
public class FirebaseAppIndex {

    public static FirebaseAppIndex getInstance(Context context) {
        return new FirebaseAppIndex();
    }
}
