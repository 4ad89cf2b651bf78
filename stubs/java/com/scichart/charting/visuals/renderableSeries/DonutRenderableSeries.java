// Stand-in for the SciChart chart library (not served by any registry here): a donut series, keeping its segments and settings;
// it is attached once a pie surface takes it.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.SizingMode;

import java.util.ArrayList;
import java.util.List;

public class DonutRenderableSeries {
    private final List<PieSegment> segmentsCollection = new ArrayList<>();
    private SizingMode heightSizingMode;
    private float height;
    private boolean isSelected;
    private boolean drawLabels;
    private boolean attached;

    public List<PieSegment> getSegmentsCollection() { return segmentsCollection; }

    public void setHeightSizingMode(SizingMode heightSizingMode) { this.heightSizingMode = heightSizingMode; }

    public void setHeight(float height) { this.height = height; }

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }

    public void setAttached(boolean attached) { this.attached = attached; }

    public boolean isAttached() { return attached; }
}
