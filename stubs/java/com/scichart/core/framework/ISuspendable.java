// Stand-in for the SciChart chart library (not served by any registry here): something whose updates UpdateSuspender can hold back.
package com.scichart.core.framework;

public interface ISuspendable {
}
