// Stand-in for a line of the HiAI vision OCR result.
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class TextLine {
    private String value = "";
    private Point[] cornerPoints;
    private String languageType;
    private int clusterId;
    private String prefixId = "0";
    private List<TextElement> elements = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getPrefixId() {
        return prefixId;
    }

    public void setPrefixId(String prefixId) {
        this.prefixId = prefixId;
    }

    public List<TextElement> getElements() {
        return elements;
    }

    public void setElements(List<TextElement> elements) {
        this.elements = elements;
    }
}
