/*
 * Stores a region's original per-channel mean and standard deviation and derives, for the first
 * three channels, scales and shifts that carry those statistics to newer ones.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.utils.ArTranslateLog;

import org.opencv.core.Scalar;

public class ColorAdjustment {
    private final Scalar sourceMean;
    private final Scalar sourceStdDev;
    private final double[] scales = new double[]{1.0d, 1.0d, 1.0d};
    private final double[] shifts = new double[]{0.0d, 0.0d, 0.0d};

    public ColorAdjustment(Scalar mean, Scalar stdDev) {
        this.sourceMean = mean;
        this.sourceStdDev = stdDev;
    }

    public double[] getScales() {
        return this.scales;
    }

    public double[] getShifts() {
        return this.shifts;
    }

    /**
     * Example: a source mean of 100 and deviation of 20, with a new mean of 120 and deviation of
     * 30, give scale 1.5 and shift 120 - 150 = -30, so scale * source mean + shift equals the new
     * mean. A zero source deviation forces the scale to 1.
     */
    ColorAdjustment update(Scalar mean, Scalar stdDev) {
        int channel;
        for (channel = 0; channel < 3; channel++) {
            if (this.sourceStdDev.val[channel] != 0.0d) {
                this.scales[channel] = stdDev.val[channel] / this.sourceStdDev.val[channel];
            } else {
                this.scales[channel] = 1.0d;
            }
            this.shifts[channel] = mean.val[channel] - (this.scales[channel] * this.sourceMean.val[channel]);
        }
        ArTranslateLog.debug("OCRAR_Inpainting", "updateColorAdjustment: " + new Scalar(this.scales) + ", " + new Scalar(this.shifts));
        return this;
    }
}
