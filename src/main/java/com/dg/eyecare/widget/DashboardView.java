/*
 * Draws a dial gauge: setmRealTimeValue clamps the value and invalidates, and onDraw paints a full
 * 240-degree track, an arc over the same rect whose sweep is proportional to the value, and the
 * rounded value as text in the middle. All sizes are derived from the view's current width and
 * height, so the gauge scales with its layout.
 */
package com.dg.eyecare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仪表盘: a 240° arc filled by mRealTimeValue (0..100), with the value in the middle.
 */
public class DashboardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float mRealTimeValue;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getmRealTimeValue() {
        return mRealTimeValue;
    }

    /** Clamped to 0..100; redraws. */
    public void setmRealTimeValue(float value) {
        // For example 150 becomes 100 and -5 becomes 0, so the sweep never goes beyond the track.
        mRealTimeValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Stroke and radius follow the smaller side: a 240 by 240 view gets stroke 20, radius 100
        // and a rect from 20 to 220, leaving room for the half stroke and round caps outside the
        // radius.
        float stroke = Math.min(w, h) / 12;
        float r = Math.min(w, h) / 2 - stroke;
        rect.set(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE5E5E5);
        // Starting at 150 degrees and sweeping 240 clockwise ends at 30 degrees, leaving the
        // opening at the bottom.
        canvas.drawArc(rect, 150, 240, false, paint);
        paint.setColor(0xFF3FC28F);
        // Value 50 gives a 120-degree sweep from the same start.
        canvas.drawArc(rect, 150, 240 * mRealTimeValue / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 2);
        // Text size is half the radius, and the baseline sits r/6 below the centre so the digits
        // appear roughly centred vertically.
        canvas.drawText(String.valueOf(Math.round(mRealTimeValue)), w / 2, h / 2 + r / 6, paint);
    }
}
