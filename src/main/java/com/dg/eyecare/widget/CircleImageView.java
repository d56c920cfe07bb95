/*
 * Draws an image view as a circle: onDraw clips the canvas to the largest circle centred in the
 * view, lets the normal image drawing run inside it and then restores the canvas.
 */
package com.dg.eyecare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片: draws its drawable clipped to the largest centred circle.
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused and reset on every draw, so drawing allocates no new path.
     */
    private final Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        // For a 200 by 100 view the circle has centre (100, 50) and radius 50.
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // save and restore keep the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
