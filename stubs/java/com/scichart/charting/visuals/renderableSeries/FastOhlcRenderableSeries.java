// Stand-in for the SciChart chart library (not served by any registry here): an OHLC bar series, keeping its up and down colours.
package com.scichart.charting.visuals.renderableSeries;

public class FastOhlcRenderableSeries extends BaseRenderableSeries {
    private int strokeUp;
    private int strokeDown;

    public void setStrokeUp(int color) { strokeUp = color; }

    public void setStrokeDown(int color) { strokeDown = color; }
}
