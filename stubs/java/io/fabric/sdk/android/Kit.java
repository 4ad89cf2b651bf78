// Stand-in for Fabric/Crashlytics crash reporting (not served by any registry here): a kit Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
