package com.huawei.hivision.utils;

import java.lang.reflect.Array;

/**
 * Least-squares polynomial fit; arrayC holds the coefficients from the constant term up.
 */
class CurveFunction {
    private static final int DOUBLE = 2;
    private static final double LAMBDA = 0.01d;
    private double[] arrayC;
    private double[] arrayPoints;
    private double[][] matrixPoints;
    private int order;

    CurveFunction() {
    }

    /**
     * Slope of the fitted polynomial at x.
     */
    double calculateK(double x) {
        double k = 0.0d;
        for (int i = 1; i <= this.order; i++) {
            k += this.arrayC[i] * ((double) i) * Math.pow(x, (double) (i - 1));
        }
        return k;
    }

    /**
     * Returns 0 when no coefficients exist, as after a failed solve.
     */
    double calculateY(double x) {
        double[] dArr = this.arrayC;
        if (dArr == null || dArr.length < 1) {
            return 0.0d;
        }
        double y = dArr[0];
        for (int i = 1; i <= this.order; i++) {
            y += this.arrayC[i] * Math.pow(x, (double) i);
        }
        return y;
    }

    /**
     * Builds the normal equations: matrixPoints[r][c] is the sum of x^(r+c) and arrayPoints[s] is
     * the sum of x^s * y. Example for order 1 and x = {1, 3}: [[2, 4], [4, 10]]. Returns false on
     * a length mismatch or when the solver finds no solution.
     */
    public boolean generateFunction(double[] xValues, double[] yValues, int order2) {
        if (xValues.length != yValues.length) {
            return false;
        }
        this.order = order2;
        int num = xValues.length;
        this.matrixPoints = (double[][]) Array.newInstance(Double.TYPE, order2 + 1, order2 + 1);
        this.arrayPoints = new double[(this.order + 1)];
        int i = 0;
        while (true) {
            int sum = i;
            if (sum >= this.order + 1) {
                break;
            }
            double x = 0.0d;
            for (int j = 0; j < num; j++) {
                double temp = Math.pow(xValues[j], (double) sum);
                x += temp;
                double[] dArr = this.arrayPoints;
                dArr[sum] = dArr[sum] + (temp * yValues[j]);
            }
            for (int j2 = 0; j2 <= sum; j2++) {
                this.matrixPoints[j2][sum - j2] = x;
            }
            i = sum + 1;
        }
        // Fills the remaining anti-diagonals, powers order+1 up to 2*order.
        for (int m = this.order + 1; m <= this.order * 2; m++) {
            double x2 = 0.0d;
            for (int j3 = 0; j3 < num; j3++) {
                x2 += Math.pow(xValues[j3], (double) m);
            }
            for (int j4 = m - this.order; j4 < this.order + 1; j4++) {
                this.matrixPoints[m - j4][j4] = x2;
            }
        }
        if (!(this.matrixPoints == null || this.order >= this.matrixPoints.length || this.matrixPoints[this.order] == null || this.order >= this.matrixPoints[this.order].length)) {
            double[][] dArr2 = this.matrixPoints;
            int i2 = this.order;
            // Lightly penalises the highest coefficient, so two distinct x values with order 2
            // still give a unique solution.
            dArr2[i2][i2] = dArr2[i2][i2] + LAMBDA;
        }
        this.arrayC = new CurveSimulation().getResult(this.matrixPoints, this.arrayPoints);
        if (this.arrayC != null) {
            return true;
        }
        return false;
    }
}
