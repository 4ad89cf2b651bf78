// Stand-in for the SciChart chart library (not served by any registry here): a chart surface keeping the series, axes and
// modifiers added to it. The licence check stays in force: no runtime key is taken as valid, so instead of a
// chart every surface shows a notice that there is no valid licence key.
package com.scichart.charting.visuals;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scichart.charting.modifiers.IChartModifier;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.renderableSeries.IRenderableSeries;
import com.scichart.core.framework.ISuspendable;

import java.util.ArrayList;
import java.util.List;

public class SciChartSurface extends FrameLayout implements ISuspendable {
    static final String LICENCE_NOTICE = "No valid chart licence key";

    private final List<IRenderableSeries> renderableSeries = new ArrayList<>();
    private final List<IAxis> xAxes = new ArrayList<>();
    private final List<IAxis> yAxes = new ArrayList<>();
    private final List<IChartModifier> chartModifiers = new ArrayList<>();

    public SciChartSurface(Context context) {
        this(context, null);
    }

    public SciChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLicenceNotice(this);
    }

    // No key can be checked here, so none is valid: the key is refused and surfaces keep showing the notice.
    public static void setRuntimeLicenseKey(String key) {
        Log.w("SciChartSurface", "Runtime licence key refused: " + LICENCE_NOTICE);
    }

    static void showLicenceNotice(ViewGroup surface) {
        TextView notice = new TextView(surface.getContext());
        notice.setText(LICENCE_NOTICE);
        notice.setGravity(Gravity.CENTER);
        surface.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public List<IRenderableSeries> getRenderableSeries() { return renderableSeries; }

    public List<IAxis> getXAxes() { return xAxes; }

    public List<IAxis> getYAxes() { return yAxes; }

    public List<IChartModifier> getChartModifiers() { return chartModifiers; }

    // Fits the view to the data. No chart is drawn without a licence, so there is no view to fit.
    public void zoomExtents() {
    }
}
