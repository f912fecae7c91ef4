// Stand-in for the HiAI label detection result: holds what the detector or caller sets.
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Label {
    private int category = -1;
    private Rect[] objectRects = new Rect[0];
    private List<LabelContent> labelContent = new ArrayList<>();

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Rect[] getObjectRects() {
        return objectRects;
    }

    public void setObjectRects(Rect[] objectRects) {
        this.objectRects = objectRects;
    }

    public List<LabelContent> getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(List<LabelContent> labelContent) {
        this.labelContent = labelContent;
    }
}
