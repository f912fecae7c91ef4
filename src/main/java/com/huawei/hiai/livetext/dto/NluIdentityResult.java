/*
 * Value object for one NLU identity result: a type string, a value string and a list of point
 * arrays. equals compares type, then value, then each point array pairwise by x and y. hashCode
 * uses value alone; because equals requires equal values, equal objects always produce equal
 * hashes.
 */
package com.huawei.hiai.livetext.dto;

import android.graphics.Point;

import java.util.List;

/**
 * NLU identity result with its type, value and points
 */

public class NluIdentityResult {
    private String type;

    private String value;

    private List<Point[]> point;

    public List<Point[]> getPoint() {
        return point;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setPoint(List<Point[]> point) {
        this.point = point;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof NluIdentityResult)) {
            return false;
        }
        NluIdentityResult otherNluResult = (NluIdentityResult) obj;
        if (!this.type.equals(otherNluResult.type)) {
            return false;
        }
        if (!this.value.equals(otherNluResult.value)) {
            return false;
        }
        // Two null lists count as equal; one null and one non-null list do not.
        if (this.point == null || otherNluResult.point == null) {
            return this.point == otherNluResult.point;
        }
        if (this.point.size() != otherNluResult.point.size()) {
            return false;
        }
        for (int i = 0; i < this.point.size(); i++) {
            Point[] pointArr = this.point.get(i);
            Point[] otherpointArr = otherNluResult.getPoint().get(i);
            // A null or empty array at the same index on either side makes the results unequal,
            // even if the other side holds the same kind of array.
            if (pointArr == null
                    || pointArr.length <= 0
                    || otherpointArr == null
                    || otherpointArr.length <= 0) {
                return false;
            }
            // Arrays at the same index must be the same length, so [(1,2)] and [(1,2),(3,4)]
            // differ.
            if (otherpointArr.length != pointArr.length) {
                return false;
            }
            for (int j = 0; j < pointArr.length; j++) {
                // null points are skipped rather than compared
                if (pointArr[j] == null || otherpointArr[j] == null) {
                    continue;
                }
                // Points match only when both x and y agree; for example, (3,5) against (3,6)
                // fails on y.
                if (pointArr[j].x != otherpointArr[j].x) {
                    return false;
                }
                if (pointArr[j].y != otherpointArr[j].y) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
