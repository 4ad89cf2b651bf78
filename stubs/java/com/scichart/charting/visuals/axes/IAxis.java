// Stand-in for the SciChart chart library (not served by any registry here): the type of what a surface keeps in its axes.
package com.scichart.charting.visuals.axes;

public interface IAxis {
}
