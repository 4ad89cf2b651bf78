// Stand-in for the SciChart chart library (not served by any registry here): a pie/donut surface keeping the donut series added
// to it and its hole radius. Like SciChartSurface it finds no valid licence key, so it shows the licence notice
// instead of a chart.
package com.scichart.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scichart.charting.visuals.renderableSeries.DonutRenderableSeries;

import java.util.ArrayList;
import java.util.List;

public class SciPieChartSurface extends FrameLayout {
    private final List<DonutRenderableSeries> renderableSeries = new ArrayList<DonutRenderableSeries>() {
        @Override
        public boolean add(DonutRenderableSeries series) {
            series.setAttached(true);
            return super.add(series);
        }
    };
    private float holeRadius;

    public SciPieChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        SciChartSurface.showLicenceNotice(this);
    }

    public List<DonutRenderableSeries> getRenderableSeries() { return renderableSeries; }

    public void setHoleRadius(float holeRadius) { this.holeRadius = holeRadius; }

    public float getHoleRadius() { return holeRadius; }
}
