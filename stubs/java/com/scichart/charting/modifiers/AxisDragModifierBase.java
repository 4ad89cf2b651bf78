// Stand-in for the SciChart chart library (not served by any registry here): an axis drag modifier, keeping its drag mode
// and clip mode.
package com.scichart.charting.modifiers;

import com.scichart.charting.ClipMode;

public abstract class AxisDragModifierBase extends ChartModifierBase {
    public enum AxisDragMode {
        Scale, Pan
    }

    private AxisDragMode dragMode;
    private ClipMode clipModeX;

    public void setDragMode(AxisDragMode dragMode) { this.dragMode = dragMode; }

    public void setClipModeX(ClipMode clipModeX) { this.clipModeX = clipModeX; }
}
