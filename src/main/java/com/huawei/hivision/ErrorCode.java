/*
 * Immutable pair of a facility (ocr, translator or general) and a numeric code, set once in the
 * constructor and only read afterwards; nothing here checks either value.
 */
package com.huawei.hivision;

public class ErrorCode {
    private Facility facility;

    private int specificCode;

    public ErrorCode(Facility facility, int specificCode) {
        this.facility = facility;
        this.specificCode = specificCode;
    }

    public Facility getFacility() {
        return facility;
    }

    public int getSpecificCode() {
        return specificCode;
    }

    public enum Facility {
        ocr, translator, general
    }
}
