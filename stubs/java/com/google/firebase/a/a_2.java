// Stand-in for Firebase App Indexing's client: getInstance (a); it indexes nothing.
package com.google.firebase.a;

import android.content.Context;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }
}
