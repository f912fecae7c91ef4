/*
 * Result of one calorie recognition: a success flag, a food name and its CalorieData, all set only
 * in the constructor and read through getters, with no setters.
 */
package com.huawei.scanner.calorie3;

import com.huawei.hiar.CalorieData;

/**
 * CalorieResult
 */
public class CalorieResult {
    private boolean success;

    private String name;

    private CalorieData calorieData;

    public CalorieResult(boolean success, String name, CalorieData calorieData) {
        this.success = success;
        this.name = name;
        this.calorieData = calorieData;
    }

    public CalorieData getCalorieData() {
        return calorieData;
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }
}
