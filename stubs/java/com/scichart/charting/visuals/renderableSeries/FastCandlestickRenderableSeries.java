// Stand-in for the SciChart chart library (not served by any registry here): a candlestick series, keeping its up and down colours.
package com.scichart.charting.visuals.renderableSeries;

public class FastCandlestickRenderableSeries extends BaseRenderableSeries {
    private int strokeUp;
    private int fillUpColor;
    private int strokeDown;
    private int fillDownColor;

    public void setStrokeUp(int color) { strokeUp = color; }

    public void setFillUpColor(int color) { fillUpColor = color; }

    public void setStrokeDown(int color) { strokeDown = color; }

    public void setFillDownColor(int color) { fillDownColor = color; }
}
