// Stand-in for the translation SDK's picture-translation request: languages and the encoded image.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class ImageRequest {
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("image")
    private String mImage;

    public ImageRequest(String oriLanguage, String desLanguage, String image) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
        this.mImage = image;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public String getImage() {
        return mImage;
    }
}
