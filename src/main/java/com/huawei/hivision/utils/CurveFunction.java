/*
 * Fits a least-squares polynomial y(x) of a chosen order and evaluates it or its slope.
 * generateFunction builds the normal equations: entry [r][c] sums x^(r+c) over the samples, and
 * right-hand entry p sums x^p·y. It adds LAMBDA to the last diagonal entry and passes both to
 * CurveSimulation to solve. calculateY and calculateK read the resulting coefficients, so they
 * give meaningful values only after a successful generateFunction.
 */
package com.huawei.hivision.utils;

import java.lang.reflect.Array;

class CurveFunction {
    private static final int DOUBLE = 2;
    /**
     * Added to the highest-power diagonal entry to damp the top coefficient: points (0,0) and
     * (2,2) at order 1 fit as roughly y = 0.005 + 0.995x instead of y = x.
     */
    private static final double LAMBDA = 0.01d;
    /**
     * Coefficients lowest power first, y = c0 + c1·x + c2·x²; null after a failed solve.
     */
    private double[] arrayC;
    private double[] arrayPoints;
    private double[][] matrixPoints;
    private int order;

    CurveFunction() {
    }

    /**
     * Slope at x as the sum of i·c_i·x^(i-1); for y = 1 + 2x + 3x² at x = 1 it is 8.
     */
    double calculateK(double x) {
        double k = 0.0d;
        for (int i = 1; i <= this.order; i++) {
            k += this.arrayC[i] * ((double) i) * Math.pow(x, (double) (i - 1));
        }
        return k;
    }

    /**
     * Returns 0 when there are no coefficients; otherwise sums c_i·x^i with Math.pow.
     */
    double calculateY(double x) {
        double[] coefficients = this.arrayC;
        if (coefficients == null || coefficients.length < 1) {
            return 0.0d;
        }
        double y = coefficients[0];
        for (int i = 1; i <= this.order; i++) {
            y += this.arrayC[i] * Math.pow(x, (double) i);
        }
        return y;
    }

    /**
     * Returns false when the sample arrays differ in length or the solve finds no pivot.
     */
    public boolean generateFunction(double[] xValues, double[] yValues, int polynomialOrder) {
        if (xValues.length != yValues.length) {
            return false;
        }
        this.order = polynomialOrder;
        int num = xValues.length;
        this.matrixPoints = (double[][]) Array.newInstance(Double.TYPE, polynomialOrder + 1, polynomialOrder + 1);
        this.arrayPoints = new double[(this.order + 1)];
        int i = 0;
        // Fills every entry whose row + column equals power, for powers 0 to order; the next loop
        // fills the sums from order + 1 up to 2·order.
        while (true) {
            int power = i;
            if (power >= this.order + 1) {
                break;
            }
            double powerSum = 0.0d;
            for (int j = 0; j < num; j++) {
                double temp = Math.pow(xValues[j], (double) power);
                powerSum += temp;
                double[] arrayPoints = this.arrayPoints;
                arrayPoints[power] = arrayPoints[power] + (temp * yValues[j]);
            }
            for (int row = 0; row <= power; row++) {
                this.matrixPoints[row][power - row] = powerSum;
            }
            i = power + 1;
        }
        for (int m = this.order + 1; m <= this.order * 2; m++) {
            double powerSum = 0.0d;
            for (int j = 0; j < num; j++) {
                powerSum += Math.pow(xValues[j], (double) m);
            }
            for (int column = m - this.order; column < this.order + 1; column++) {
                this.matrixPoints[m - column][column] = powerSum;
            }
        }
        if (!(this.matrixPoints == null || this.order >= this.matrixPoints.length || this.matrixPoints[this.order] == null || this.order >= this.matrixPoints[this.order].length)) {
            double[][] matrixPoints = this.matrixPoints;
            int order = this.order;
            matrixPoints[order][order] = matrixPoints[order][order] + LAMBDA;
        }
        this.arrayC = new CurveSimulation().getResult(this.matrixPoints, this.arrayPoints);
        if (this.arrayC != null) {
            return true;
        }
        return false;
    }
}
