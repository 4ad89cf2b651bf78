// Stand-in for Fabric/Crashlytics crash reporting (not served by any registry here): keeps the keys and exceptions it is given and
// logs them; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final List<Throwable> exceptions = new ArrayList<>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
        Log.i(TAG, key + " = " + value);
    }

    public static synchronized void logException(Throwable throwable) {
        exceptions.add(throwable);
        Log.e(TAG, "Logged exception, keys " + keys, throwable);
    }
}
