// Stand-in for the HiAI vision OCR result: holds the recognised text and its blocks as set by whoever fills it.
package com.huawei.hiai.vision.visionkit.text;

import java.util.ArrayList;
import java.util.List;

public class Text {
    private String value = "";
    private List<TextBlock> blocks = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<TextBlock> blocks) {
        this.blocks = blocks;
    }
}
