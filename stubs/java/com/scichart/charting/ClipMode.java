// Stand-in for the SciChart chart library (not served by any registry here): how an axis drag clips the visible range.
package com.scichart.charting;

public enum ClipMode {
    None
}
