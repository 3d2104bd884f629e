// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Easing curves for chart animations: map the elapsed fraction of an animation to its phase.
 */
public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /** Starts slowly and speeds up along a quarter circle: 1 - sqrt(1 - t^2). */
    public static final EasingFunction EaseInCirc = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return (float) (1 - Math.sqrt(1 - input * input));
        }
    };
}
