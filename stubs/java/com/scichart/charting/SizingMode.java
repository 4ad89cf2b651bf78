// Stand-in for the SciChart chart library (not served by any registry here): how a donut's height is measured.
package com.scichart.charting;

public enum SizingMode {
    Absolute
}
