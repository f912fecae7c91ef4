// Stand-in for the live-text engine's text list (read from and written as JSON).
package com.huawei.hiai.livetext.dto;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.util.List;

public class Texts {
    @SerializedName("text")
    private List<Text> mText;

    public List<Text> getText() {
        return mText;
    }

    public void setText(List<Text> text) {
        this.mText = text;
    }
}
