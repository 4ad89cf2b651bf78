// Stand-in for the SciChart chart library (not served by any registry here): a donut segment, keeping its value, title and colours.
package com.scichart.charting.visuals.renderableSeries;

public class PieSegment {
    private float value;
    private String title;
    private int gradientStartColor;
    private int gradientEndColor;

    public void setValue(float value) { this.value = value; }

    public float getValue() { return value; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setRadialGradientColors(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }
}
