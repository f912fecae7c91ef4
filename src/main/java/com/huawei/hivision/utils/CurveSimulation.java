/*
 * Solves a square linear system by Gaussian elimination with back substitution. init copies the
 * matrix and right-hand side into one augmented matrix. Elimination then clears each column below
 * its diagonal, swapping in the first lower row with a non-zero entry only when the diagonal is
 * exactly zero. Back substitution fills curveFactors from the last unknown up. A size mismatch or
 * a column with no non-zero pivot makes getResult return null.
 */
package com.huawei.hivision.utils;

import java.lang.reflect.Array;

class CurveSimulation {
    private double[] curveFactors;
    /**
     * Number of unknowns, which is the right-hand side's length and one more than the polynomial
     * degree used in CurveFunction.
     */
    private int order;
    /**
     * Augmented matrix of order rows and order + 1 columns, the last column holding the right-hand
     * side; elimination rewrites it in place.
     */
    private double[][] values;

    private boolean init(double[][] matrixPoints, double[] arrayPoints) {
        this.order = arrayPoints.length;
        if (matrixPoints.length != this.order) {
            return false;
        }
        this.values = (double[][]) Array.newInstance(Double.TYPE, this.order, this.order + 1);
        for (int i = 0; i < this.order; i++) {
            if (matrixPoints[i].length != this.order) {
                return false;
            }
            for (int j = 0; j < this.order; j++) {
                this.values[i][j] = matrixPoints[i][j];
            }
            this.values[i][this.order] = arrayPoints[i];
        }
        this.curveFactors = new double[this.order];
        return true;
    }

    /**
     * True when the diagonal at index is non-zero, if need be after swapping a lower row up; false
     * when that column is zero at and below the diagonal.
     */
    private boolean switchIfZero(int index) {
        if (this.values == null || this.values.length <= index) {
            return false;
        }
        if (index >= this.values[index].length) {
            return false;
        }
        if (this.values[index][index] != 0.0d) {
            return true;
        }
        int rowIndex = index + 1;
        if (this.values.length >= this.order) {
            while (rowIndex < this.order && this.values[rowIndex][index] == 0.0d) {
                rowIndex++;
            }
            if (rowIndex == this.order) {
                return false;
            }
            switchRows(index, rowIndex);
            return true;
        }
        return false;
    }

    private void switchRows(int a, int b) {
        double[] tempVector = this.values[a];
        this.values[a] = this.values[b];
        this.values[b] = tempVector;
    }

    double[] getResult(double[][] matrixPoints, double[] arrayPoints) {
        if (!(matrixPoints == null || arrayPoints == null) && init(matrixPoints, arrayPoints)) {
            for (int j = 0; j < this.order; j++) {
                if (!switchIfZero(j)) {
                    return null;
                }
                int end = j + 1;
                for (int i = end; i < this.order; i++) {
                    if (this.values[i][j] != 0.0d) {
                        double factor = this.values[i][j] / this.values[j][j];
                        for (int l = j; l < this.order + 1; l++) {
                            double[] rowValues = this.values[i];
                            rowValues[l] = rowValues[l] - (this.values[j][l] * factor);
                        }
                    }
                }
            }
            // Each solved factor is subtracted from the right-hand sides of the rows above, so
            // each earlier row then needs only its own diagonal.
            for (int k = this.order - 1; k >= 0; k--) {
                this.curveFactors[k] = this.values[k][this.order] / this.values[k][k];
                for (int row = k - 1; row >= 0; row--) {
                    double[] rowValues = this.values[row];
                    int lastColumn = this.order;
                    rowValues[lastColumn] = rowValues[lastColumn] - (this.values[row][k] * this.curveFactors[k]);
                }
            }
            // The returned array is this instance's own field.
            return this.curveFactors;
        }
        return null;
    }
}
