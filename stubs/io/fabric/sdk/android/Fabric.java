// Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash-reporting SDK's entry point; no
// such library is served. with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
