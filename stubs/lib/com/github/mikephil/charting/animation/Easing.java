// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public enum EasingOption implements TimeInterpolator {
        EaseInBounce;

        @Override
        public float getInterpolation(float input) {
            // A bounce that settles at the start, mirrored so the value bounces in towards 1.
            float t = 1 - input;
            float out;
            if (t < 1 / 2.75f) {
                out = 7.5625f * t * t;
            } else if (t < 2 / 2.75f) {
                t -= 1.5f / 2.75f;
                out = 7.5625f * t * t + 0.75f;
            } else if (t < 2.5f / 2.75f) {
                t -= 2.25f / 2.75f;
                out = 7.5625f * t * t + 0.9375f;
            } else {
                t -= 2.625f / 2.75f;
                out = 7.5625f * t * t + 0.984375f;
            }
            return 1 - out;
        }
    }
}
