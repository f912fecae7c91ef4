/*
 * Holds one calorie-detection result in public fields. The private constructor fills them from
 * flat scalar arguments, packing the center point into a two-element array and the bounding region
 * into a four-element array.
 */
package com.huawei.hiar;

/**
 * Encapsulates data returned as a result of calorie detection.
 */
@SuppressWarnings("PMD")
public class CalorieData {
    public int refreshStatus;

    public int status;

    public int subStatus;

    public float calorieValue;

    public int type;

    public float unitCalorieValue;

    public int[] centerPosition;

    public int[] roi;

    public float confidenceValue;

    /**
     * The parameter order differs from the field order: calorieValue comes third, before
     * subStatus.
     */
    private CalorieData(int refreshStatus, int status, float calorieValue, int subStatus, int type,
        float unitCalorieValue, int centerPositionX, int centerPositionY, int left, int top, int right, int bottom,
        float confidenceValue) {
        this.refreshStatus = refreshStatus;
        this.status = status;
        this.calorieValue = calorieValue;
        this.subStatus = subStatus;
        this.type = type;
        this.unitCalorieValue = unitCalorieValue;
        // Index 0 holds the center x and index 1 holds the center y.
        this.centerPosition = new int[2];
        this.centerPosition[0] = centerPositionX;
        this.centerPosition[1] = centerPositionY;
        // Indexes 0 to 3 hold left, top, right and bottom, in that order.
        this.roi = new int[4];
        this.roi[0] = left;
        this.roi[1] = top;
        this.roi[2] = right;
        this.roi[3] = bottom;
        this.confidenceValue = confidenceValue;
    }
}
