// Stand-in for the vendor AR engine's calorie trackable: it carries the estimate the engine made.
package com.huawei.hiar;

public class ARCalorie {
    private final CalorieData calorieData;

    public ARCalorie(CalorieData calorieData) {
        this.calorieData = calorieData;
    }

    public CalorieData getCalorieData() {
        return calorieData;
    }
}
