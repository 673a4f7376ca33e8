// Stand-in for Fabric, the crash-reporting kits' starter (service not served): keeps the kits it
// is started with and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) singleton = new Fabric(kits);
        return singleton;
    }
}
