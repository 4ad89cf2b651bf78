// Stand-in for the speedviewlib gauge views (not served by any registry here): a gauge view keeping its current speed (0 to 100)
// and its text settings.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public abstract class Gauge extends View {
    public enum Position {
        CENTER
    }

    protected static final float MIN_SPEED = 0f;
    protected static final float MAX_SPEED = 100f;

    protected float speed = MIN_SPEED;
    protected int textColor = Color.BLACK;
    protected float textSize = 24f;
    protected float speedTextSize = 32f;
    protected String unit = "";
    protected Position speedTextPosition = Position.CENTER;
    protected boolean withTremble;

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void speedTo(float speed) {
        this.speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
        invalidate();
    }

    public float getSpeed() { return speed; }

    public void setTextColor(int textColor) { this.textColor = textColor; invalidate(); }

    public void setTextSize(float textSize) { this.textSize = textSize; invalidate(); }

    public void setSpeedTextSize(float speedTextSize) { this.speedTextSize = speedTextSize; invalidate(); }

    public void setUnit(String unit) { this.unit = unit; invalidate(); }

    public void setSpeedTextPosition(Position position) { speedTextPosition = position; invalidate(); }

    // The needle here stays still; the flag is kept.
    public void setWithTremble(boolean withTremble) { this.withTremble = withTremble; }
}
