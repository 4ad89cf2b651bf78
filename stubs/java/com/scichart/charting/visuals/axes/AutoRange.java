// Stand-in for the SciChart chart library (not served by any registry here): when an axis fits its range to the data.
package com.scichart.charting.visuals.axes;

public enum AutoRange {
    Always
}
