/*
 * An ImageView that, when built with attributes, loads a fade-in animation and sets it to a linear
 * interpolator; the view does not start the animation itself.
 */
package com.Obmerio.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.Obmerio.R;

public class LocationSearchIconView extends ImageView {

    Animation animation;
    int value;

    /**
     * This constructor loads no animation, so the animation field stays null here.
     */
    public LocationSearchIconView(Context context) {
        super(context, null);
    }

    public LocationSearchIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationSearchIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
        // The linear interpolator replaces whatever interpolator the loaded animation had, so the
        // fade runs at a constant rate.
        Interpolator LinearInterpolator = new LinearInterpolator();
        animation.setInterpolator(LinearInterpolator);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

}
