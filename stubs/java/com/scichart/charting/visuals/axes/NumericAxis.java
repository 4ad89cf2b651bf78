// Stand-in for the SciChart chart library (not served by any registry here): an axis of numbers.
package com.scichart.charting.visuals.axes;

public class NumericAxis extends AxisBase {
}
