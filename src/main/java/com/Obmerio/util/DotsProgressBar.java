/*
 * Custom view that redraws itself every 300 ms and lights the dot chosen from the system uptime,
 * so it keeps no timer state.
 */
package com.Obmerio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one of which lights up in turn while something is under way.
 */
public class DotsProgressBar extends View {
    private static final long STEP = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotsCount = 3;

    public DotsProgressBar(Context context) {
        super(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onDraw takes the uptime modulo this count, so it must be above zero.
     */
    public void setDotsCount(int count) {
        dotsCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At an uptime of 1000 ms, 1000 / 300 = 3 and 3 % 3 = 0, so the first dot lights.
        int lit = (int) (SystemClock.uptimeMillis() / STEP % dotsCount);
        // Each dot takes three radii of width. A 90 x 40 px view with three dots gets radius
        // min(20, 10) = 10 and centres at 10, 40 and 70.
        float radius = Math.min(getHeight() / 2f, getWidth() / (dotsCount * 3f));
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == lit ? 0xFF1E6FD9 : 0xFFBDBDBD);
            canvas.drawCircle(radius * (1 + 3 * i), getHeight() / 2f, radius, paint);
        }
        postInvalidateDelayed(STEP);
    }
}
