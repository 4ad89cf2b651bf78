// Stand-in for Fabric/Crashlytics crash reporting (not served by any registry here): keeps the kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();
    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        INSTANCE.kits.addAll(Arrays.asList(kits));
        Log.i("Fabric", "Kits started: " + Arrays.toString(kits));
        return INSTANCE;
    }
}
