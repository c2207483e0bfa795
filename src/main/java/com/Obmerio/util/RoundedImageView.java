/*
 * ImageView whose onDraw clips the canvas to a circle centred in the view before the normal image
 * drawing. The radius is half the view's shorter side.
 */
package com.Obmerio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture inside a circle.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the circle follows size changes; a 200 x 100 view gets centre
        // (100, 50) and radius 50.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        // Restoring drops the clip, so later drawing on this canvas is not cut.
        canvas.restore();
    }
}
