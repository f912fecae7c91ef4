/*
 * Gathers what is known about one phone number for its card. The number is fixed at construction,
 * and every other field starts null until its setter runs, so readers must expect any of them to
 * be missing.
 */
package com.huawei.hitouch.hitouchsdk.bean;

/**
 * A phone number card: the number with the contact, yellow-page entry, mark, location and
 * operator found for it.
 */
public class PhoneCardInfo {
    private final String phoneNum;
    /**
     * This name is kept apart from the names inside yellowData and baseContactInfo, so setting one
     * never changes the others.
     */
    private String name;
    private String location;
    private String operator;
    private YellowData yellowData;
    private NumberMark numberMark;
    /**
     * Null until setBaseContactInfo is called; its lookup key and photo stay changeable through
     * that object's own setters.
     */
    private BaseContactInfo baseContactInfo;

    public PhoneCardInfo(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public YellowData getYellowData() {
        return this.yellowData;
    }

    public void setYellowData(YellowData yellowData) {
        this.yellowData = yellowData;
    }

    public NumberMark getNumberMark() {
        return this.numberMark;
    }

    public void setNumberMark(NumberMark numberMark) {
        this.numberMark = numberMark;
    }

    public BaseContactInfo getBaseContactInfo() {
        return this.baseContactInfo;
    }

    public void setBaseContactInfo(BaseContactInfo baseContactInfo) {
        this.baseContactInfo = baseContactInfo;
    }
}
