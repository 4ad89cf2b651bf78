// Stand-in for the SciChart chart library (not served by any registry here): an axis, keeping the settings the builders give it.
package com.scichart.charting.visuals.axes;

import com.scichart.data.model.DoubleRange;

/**
 * Setters only store values, and only the visible range and text format can be read back; unlike
 * SciChart's axes, nothing here lays out or draws.
 */
public abstract class AxisBase implements IAxis {
    private int visibility;
    private DoubleRange visibleRange;
    private DoubleRange growBy;
    private String textFormatting;
    private AutoRange autoRange;
    private boolean drawMinorGridLines;
    private boolean drawMajorGridLines;
    private int minorsPerMajor;
    private int maxAutoTicks;

    public void setVisibility(int visibility) { this.visibility = visibility; }

    public void setVisibleRange(DoubleRange visibleRange) { this.visibleRange = visibleRange; }

    public DoubleRange getVisibleRange() { return visibleRange; }

    public void setGrowBy(DoubleRange growBy) { this.growBy = growBy; }

    public void setTextFormatting(String textFormatting) { this.textFormatting = textFormatting; }

    public String getTextFormatting() { return textFormatting; }

    public void setAutoRange(AutoRange autoRange) { this.autoRange = autoRange; }

    public void setDrawMinorGridLines(boolean drawMinorGridLines) { this.drawMinorGridLines = drawMinorGridLines; }

    public void setDrawMajorGridLines(boolean drawMajorGridLines) { this.drawMajorGridLines = drawMajorGridLines; }

    public void setMinorsPerMajor(int minorsPerMajor) { this.minorsPerMajor = minorsPerMajor; }

    public void setMaxAutoTicks(int maxAutoTicks) { this.maxAutoTicks = maxAutoTicks; }
}
