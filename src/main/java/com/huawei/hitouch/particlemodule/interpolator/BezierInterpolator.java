package com.huawei.hitouch.particlemodule.interpolator;

import android.view.animation.Interpolator;

/**
 * Cubic bezier easing from (0, 0) to (1, 1) with control points (x1, y1) and (x2, y2), as in CSS
 * cubic-bezier.
 */
public class BezierInterpolator implements Interpolator {
    private static final int ITERATIONS = 20;
    private static final double EPSILON = 1e-6;

    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // x(t) rises from 0 to 1, so bisection finds the t whose x is the input.
        double low = 0.0;
        double high = 1.0;
        double t = input;
        for (int i = 0; i < ITERATIONS; i++) {
            double x = bezier(t, x1, x2);
            if (Math.abs(x - input) < EPSILON) {
                break;
            }
            if (x < input) {
                low = t;
            } else {
                high = t;
            }
            t = (low + high) / 2;
        }
        return (float) bezier(t, y1, y2);
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
