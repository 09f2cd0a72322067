// Stand-in for io.fabric.sdk.android.Fabric (Fabric is not served by any package registry here):
// crash reporting is not wired anywhere, the kits are only kept.
package io.fabric.sdk.android;

import android.content.Context;

/** Keeps the kits given to the first with() call. */
public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
