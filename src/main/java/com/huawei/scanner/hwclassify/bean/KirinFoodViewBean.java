package com.huawei.scanner.hwclassify.bean;

/**
 * 麒麟端侧热量检测结果bean
 *
 */
public class KirinFoodViewBean extends BaseViewBean {

    /**
     * Food type id of the engine frame; the calorie maps key their names by it.
     */
    private int kirinId;

    private int calorie;

    private int weight;

    /**
     * Calories per 100 weight units.
     */
    private int unit;

    /**
     * True once the engine reports the frame as final (status 0).
     */
    private boolean isFinal;

    public KirinFoodViewBean() {
        super();
    }

    public int getKirinId() {
        return kirinId;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getWeight() {
        return weight;
    }

    public void setKirinId(int kirinId) {
        this.kirinId = kirinId;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
}
