/*
 * Holds the selection state of a mask: the detected image items and the chosen one, OCR text at
 * the all, filtered and selected stages, search and NLP results, corner points, the text rect and
 * two flags. allImages, points and textRect are copied both when stored and when read, so a
 * caller's later changes to its array or rect do not reach this object. Passing null to
 * setAllImages or setPoints keeps the old value, and their getters return an empty array when
 * nothing has been stored. createImageOnlyMask builds a state with text unselected and a single
 * image item selected.
 */
package com.huawei.hitouch.sheetuikit.mask.common;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.common.bean.ocr.OcrTextResult;
import com.huawei.hitouch.ocrmodule.base.result.ImageItem;
import com.huawei.hitouch.ocrmodule.base.result.NearToEdgeItemConverter;

import java.util.ArrayList;

public class MultiObjectMaskStatus extends MaskStatus {
    private ImageItem[] allImages;

    private ImageItem selectImage;

    private OcrTextResult allText;

    private OcrTextResult filteredText;

    private OcrTextResult selectText;

    private ImageSearchResult imageSearchResult;

    private String nlpCommonResult;

    /**
     * Unlike points, this array is stored and returned as the same object, without a copy.
     */
    private Point[] originalPoints;

    private Point[] points;

    private Rect textRect;

    private boolean isTextSelected;

    /**
     * Starts false and can only be set to true, because setUserAdjusted takes no argument.
     */
    private boolean isUserAdjusted;

    private ImageItem selectMultiClothesImage;

    public ImageItem[] getAllImages() {
        return null != allImages ? allImages.clone() : new ImageItem[0];
    }

    public void setAllImages(ImageItem[] allImages) {
        if (null != allImages) {
            this.allImages = allImages.clone();
        }
    }

    public OcrTextResult getAllText() {
        // Returns a new empty OcrTextResult, which is not stored, when no text has been set, so
        // callers never get null here.
        return null != allText ? allText : new OcrTextResult(new ArrayList<>(), new ArrayList<>());
    }

    public void setAllText(OcrTextResult allText) {
        this.allText = allText;
    }

    public OcrTextResult getFilteredText() {
        return this.filteredText;
    }

    public void setFilteredText(OcrTextResult filteredText) {
        this.filteredText = filteredText;
    }

    public OcrTextResult getSelectText() {
        return this.selectText;
    }

    public void setSelectText(OcrTextResult selectText) {
        this.selectText = selectText;
    }

    public ImageSearchResult getImageSearchResult() {
        return this.imageSearchResult;
    }

    public void setImageSearchResult(ImageSearchResult imageSearchResult) {
        this.imageSearchResult = imageSearchResult;
    }

    public String getNlpCommonResult() {
        return this.nlpCommonResult;
    }

    public void setNlpCommonResult(String nlpCommonResult) {
        this.nlpCommonResult = nlpCommonResult;
    }

    public Point[] getOriginalPoints() {
        return this.originalPoints;
    }

    public void setOriginalPoints(Point[] point) {
        this.originalPoints = point;
    }

    public Point[] getPoints() {
        return null != points ? points.clone() : new Point[0];
    }

    public void setPoints(Point[] points) {
        if (null != points) {
            this.points = points.clone();
        }
    }

    public Rect getTextRect() {
        return new Rect(textRect);
    }

    public void setTextRect(Rect rect) {
        textRect = new Rect(rect);
    }

    public boolean isTextSelected() {
        return isTextSelected;
    }

    public void setTextSelected(boolean isChecked) {
        isTextSelected = isChecked;
    }

    public boolean isUserAdjusted() {
        return isUserAdjusted;
    }

    public void setUserAdjusted() {
        isUserAdjusted = true;
    }

    public ImageItem getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(ImageItem selectImage) {
        this.selectImage = selectImage;
    }

    public ImageItem getSelectMultiClothesImage() {
        return selectMultiClothesImage;
    }

    public void setSelectMultiClothesImage(ImageItem selectMultiClothesImage) {
        this.selectMultiClothesImage = selectMultiClothesImage;
    }

    /**
     * Wraps the rect in a single ImageItem that becomes both the selected image and the only entry
     * in allImages.
     */
    public static MultiObjectMaskStatus createImageOnlyMask(Rect rect, boolean adjustEdge) {
        MultiObjectMaskStatus maskStatus = new MultiObjectMaskStatus();
        maskStatus.setTextSelected(false);
        ImageItem selectItem = new ImageItem(rect, false, "");
        // When adjustEdge is set, the item is passed through NearToEdgeItemConverter. A null
        // result keeps the unadjusted item.
        if (adjustEdge) {
            ImageItem adjustItem = NearToEdgeItemConverter.INSTANCE.adjustBeyondToEdgeItem(selectItem);
            if (adjustItem != null) {
                selectItem = adjustItem;
            }
        }
        maskStatus.setSelectImage(selectItem);
        maskStatus.setAllImages(new ImageItem[]{selectItem});
        return maskStatus;
    }
}
