// Stand-in for the SciChart chart library (not served by any registry here): runs a batch of changes to a surface. Surfaces
// here never draw a chart (no valid licence), so there is no redraw to hold back; the changes just run.
package com.scichart.core.framework;

public final class UpdateSuspender {
    private UpdateSuspender() {
    }

    public static void using(ISuspendable suspendable, Runnable runnable) {
        runnable.run();
    }
}
