// Stand-in for the crash-reporting kit's starter (Fabric.with): it only logs that it started.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    public static void a(Context context, com.b.a.a_2 kit) {
        Log.d("Fabric", "crash reporting started for " + context.getPackageName());
    }
}
