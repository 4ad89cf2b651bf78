// Stand-in for the SciChart chart library (not served by any registry here): a group of surfaces stacked vertically whose axes
// line up; it keeps the surfaces added to it.
package com.scichart.charting.visuals.synchronization;

import com.scichart.charting.visuals.SciChartSurface;

import java.util.ArrayList;
import java.util.List;

public class SciChartVerticalGroup {
    private final List<SciChartSurface> surfaces = new ArrayList<>();

    public void addSurfaceToGroup(SciChartSurface surface) {
        surfaces.add(surface);
    }
}
