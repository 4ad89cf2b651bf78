// Stand-in for the SciChart chart library (not served by any registry here): a column series, keeping its column width and
// gradient colours.
package com.scichart.charting.visuals.renderableSeries;

public class FastColumnRenderableSeries extends BaseRenderableSeries {
    private double dataPointWidth;
    private int gradientStartColor;
    private int gradientEndColor;

    public void setDataPointWidth(double dataPointWidth) { this.dataPointWidth = dataPointWidth; }

    public void setLinearGradientColors(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }
}
