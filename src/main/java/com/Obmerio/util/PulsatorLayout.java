/*
 * RelativeLayout that, on start, inserts a tinted oval as its bottom-most child. The oval
 * repeatedly grows from nothing to full size while fading out, once every 1.5 s, until the layout
 * is detached.
 */
package com.Obmerio.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout behind its content that sends out a growing, fading circle while started.
 */
public class PulsatorLayout extends RelativeLayout {
    private AnimatorSet pulse;

    public PulsatorLayout(Context context) {
        super(context);
    }

    public PulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A second call is ignored, so repeated starts never stack circles or animations.
        if (pulse != null)
            return;
        View circle = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0x551E6FD9);
        circle.setBackground(shape);
        // The child at index 0 draws first, which puts the circle behind the existing children.
        addView(circle, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(circle, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(circle, "scaleY", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f);
        // AnimatorSet has no repeat count of its own, so each animator repeats forever.
        for (ObjectAnimator a : new ObjectAnimator[]{scaleX, scaleY, alpha})
            a.setRepeatCount(ValueAnimator.INFINITE);
        pulse = new AnimatorSet();
        pulse.playTogether(scaleX, scaleY, alpha);
        pulse.setDuration(1500);
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless animators once the view leaves the window.
        if (pulse != null)
            pulse.cancel();
        super.onDetachedFromWindow();
    }
}
