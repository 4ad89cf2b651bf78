// Stand-in for the SciChart chart library (not served by any registry here): the type of what a surface keeps in its renderable series.
package com.scichart.charting.visuals.renderableSeries;

public interface IRenderableSeries {
}
