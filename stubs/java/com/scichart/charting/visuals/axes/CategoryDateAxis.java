// Stand-in for the SciChart chart library (not served by any registry here): an x axis of dates spaced by index.
package com.scichart.charting.visuals.axes;

public class CategoryDateAxis extends AxisBase {
}
