// Stand-in for the speedviewlib gauge views (not served by any registry here): a gauge on a 270-degree arc, keeping its needle
// width and ticks.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.github.anastr.speedviewlib.util.OnPrintTickLabel;

public abstract class Speedometer extends Gauge {
    protected static final float START_DEGREE = 135f;
    protected static final float SWEEP_DEGREES = 270f;

    protected float indicatorWidth = 8f;
    protected float[] ticks = new float[0];
    protected OnPrintTickLabel onPrintTickLabel;

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorWidth(float indicatorWidth) { this.indicatorWidth = indicatorWidth; invalidate(); }

    // Evenly spaced ticks from the lowest to the highest speed.
    public void setTickNumber(int tickNumber) {
        ticks = new float[tickNumber];
        for (int i = 0; i < tickNumber; i++) {
            ticks[i] = tickNumber == 1 ? MIN_SPEED : MIN_SPEED + i * (MAX_SPEED - MIN_SPEED) / (tickNumber - 1);
        }
        invalidate();
    }

    public void setTicks(float... ticks) { this.ticks = ticks.clone(); invalidate(); }

    public void setOnPrintTickLabel(OnPrintTickLabel onPrintTickLabel) { this.onPrintTickLabel = onPrintTickLabel; invalidate(); }

    protected float degreeOf(float value) {
        return START_DEGREE + SWEEP_DEGREES * (value - MIN_SPEED) / (MAX_SPEED - MIN_SPEED);
    }
}
