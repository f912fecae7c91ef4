/*
 * Plain holder for an image passed across JNI: width and height as ints and the pixels as a Base64
 * string, with no validation; unset sizes read as 0.
 */
package com.huawei.hiai.livetext.dto;

/**
 * JniImageInfo
 */
public class JniImageInfo {
    private int height;

    private String imageBase64;

    private int width;

    public int getHeight() {
        return height;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
