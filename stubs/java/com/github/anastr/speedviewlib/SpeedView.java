// Stand-in for the speedviewlib gauge views (not served by any registry here): draws the arc, the part of it up to the current
// speed, the needle, the center circle, the tick labels and the speed text.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SpeedView extends Speedometer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerCircleColor = Color.DKGRAY;

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterCircleColor(int centerCircleColor) { this.centerCircleColor = centerCircleColor; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - indicatorWidth;
        if (radius <= 0) return;
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(indicatorWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, START_DEGREE, SWEEP_DEGREES, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawArc(arc, START_DEGREE, degreeOf(speed) - START_DEGREE, false, paint);
        double needle = Math.toRadians(degreeOf(speed));
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(needle)), cy + (float) (radius * Math.sin(needle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerCircleColor);
        canvas.drawCircle(cx, cy, indicatorWidth, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        if (textSize > 0) {
            paint.setTextSize(textSize);
            for (int i = 0; i < ticks.length; i++) {
                double angle = Math.toRadians(degreeOf(ticks[i]));
                CharSequence label = onPrintTickLabel != null ? onPrintTickLabel.getTickLabel(i, ticks[i]) : String.valueOf(Math.round(ticks[i]));
                float labelRadius = radius - indicatorWidth - textSize;
                canvas.drawText(String.valueOf(label), cx + (float) (labelRadius * Math.cos(angle)), cy + (float) (labelRadius * Math.sin(angle)), paint);
            }
        }
        if (speedTextSize > 0) {
            paint.setTextSize(speedTextSize);
            canvas.drawText(Math.round(speed) + unit, cx, cy + radius / 2f, paint);
        }
    }
}
