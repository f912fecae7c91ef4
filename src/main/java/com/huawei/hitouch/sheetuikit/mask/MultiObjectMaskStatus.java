/*
 * Holds the OCR text and image selection state behind a multi-object mask. The arrays and the text
 * rectangle are copied on the way in and out, so outside edits do not reach the stored state.
 * createImageOnlyMask builds a state with no text selected, where one image covering the given
 * rectangle is both the selection and the only image.
 */
package com.huawei.hitouch.sheetuikit.mask;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hitouch.ocrmodule.base.result.ImageItem;
import com.huawei.common.bean.ocr.OcrTextResult;

public class MultiObjectMaskStatus extends MaskStatus {


    private OcrTextResult allText;

    private OcrTextResult selectText;

    private ImageItem selectImage;

    private ImageItem[] allImages;

    private Point[] points;
    private Rect textRect;
    private boolean isTextSelected;
    private boolean isUserAdjusted;

    /**
     * get all text
     *
     * @return text
     */
    public OcrTextResult getAllText() {
        return allText;
    }

    public void setAllText(OcrTextResult allText) {
        this.allText = allText;
    }

    public OcrTextResult getSelectText() {
        return selectText;
    }

    public void setSelectText(OcrTextResult selectText) {
        this.selectText = selectText;
    }

    public ImageItem getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(ImageItem selectImage) {
        this.selectImage = selectImage;
    }

    public ImageItem[] getAllImages() {
        // Returns a shallow copy, or an empty array when no images were set; the ImageItem objects
        // themselves are shared.
        return allImages != null ? allImages.clone() : new ImageItem[0];
    }

    public void setAllImages(ImageItem[] allImages) {
        // A null argument is ignored and leaves the previous array in place.
        if (allImages != null) {
            this.allImages = allImages.clone();
        }
    }


    public Point[] getPoints() {
        return points != null ? points.clone() : new Point[0];
    }

    public void setPoints(Point[] points) {
        if (points != null) {
            this.points = points.clone();
        }
    }

    public Rect getTextRect() {
        return new Rect(textRect);
    }

    public void setTextRect(Rect textRect) {
        this.textRect = new Rect(textRect);
    }

    public boolean isTextSelected() {
        return isTextSelected;
    }

    public void setTextSelected(boolean textSelected) {
        isTextSelected = textSelected;
    }

    public boolean isUserAdjusted() {
        return isUserAdjusted;
    }

    /**
     * Nothing in this class clears the flag once it is set.
     */
    public void setUserAdjusted() {
        isUserAdjusted = true;
    }

    /**
     * Full screen outline-image retrieval
     */
    public static MultiObjectMaskStatus createImageOnlyMask(Rect imageRect) {
        MultiObjectMaskStatus maskStatus = new MultiObjectMaskStatus();
        maskStatus.setTextSelected(false);
        // The rect is passed on unchanged, unlike DefaultMaskStatus.createImageOnlyMask, which
        // trims it.
        ImageItem imageItem = new ImageItem(imageRect, false, "");
        maskStatus.setSelectImage(imageItem);
        maskStatus.setAllImages(new ImageItem[]{imageItem});
        return maskStatus;
    }
}
