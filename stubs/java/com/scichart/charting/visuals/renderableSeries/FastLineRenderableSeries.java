// Stand-in for the SciChart chart library (not served by any registry here): a line series, keeping its anti-aliasing and whether it is
// drawn as steps (digital).
package com.scichart.charting.visuals.renderableSeries;

public class FastLineRenderableSeries extends BaseRenderableSeries {
    private boolean antiAliasing;
    private boolean isDigitalLine;

    public void setAntiAliasing(boolean antiAliasing) { this.antiAliasing = antiAliasing; }

    public void setIsDigitalLine(boolean isDigitalLine) { this.isDigitalLine = isDigitalLine; }
}
