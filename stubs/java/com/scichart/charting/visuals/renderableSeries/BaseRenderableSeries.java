// Stand-in for the SciChart chart library (not served by any registry here): a series drawn from a data series, keeping that
// data series and its stroke.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IDataSeries;

public abstract class BaseRenderableSeries implements IRenderableSeries {
    private IDataSeries<?, ?> dataSeries;
    private int strokeColor;
    private float strokeThickness;

    public void setDataSeries(IDataSeries<?, ?> dataSeries) { this.dataSeries = dataSeries; }

    public IDataSeries<?, ?> getDataSeries() { return dataSeries; }

    public void setStrokeStyle(int color, float thickness) {
        strokeColor = color;
        strokeThickness = thickness;
    }
}
