package com.huawei.hiai.livetext;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.huawei.hiai.livetext.jni.ImageCallBack;

/**
 * 文本引擎的输入参数
 *
 */

public class LiveTextInputParam {

    /**
     * LiveTextEngine.detect rejects the input unless roiCoordinate, image, displayRect and
     * imageCallBack are all set. displayRect must also be non-empty, and angle must lie in 0 to
     * 360.
     */
    private Point roiCoordinate;

    private Image image;

    private Rect displayRect;

    private float angle;

    /**
     * Passed to the native library unchanged as an int.
     */
    private int isSensorStable;

    private ImageCallBack imageCallBack;

    /**
     * Gets angle
     *
     * @return float angle
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Gets display rect
     *
     * @return Rect display rect
     */
    public Rect getDisplayRect() {
        return displayRect;
    }

    /**
     * Gets image
     *
     * @return image
     */
    public Image getImage() {
        return image;
    }

    /**
     * Gets image call back
     *
     * @return image call back
     */
    public ImageCallBack getImageCallBack() {
        return imageCallBack;
    }

    /**
     * Gets is sensor stable
     *
     * @return is sensor stable
     */
    public int getIsSensorStable() {
        return isSensorStable;
    }

    /**
     * Gets point
     *
     * @return point point
     */
    public Point getRoiCoordinate() {
        return roiCoordinate;
    }

    /**
     * Sets angle
     *
     * @param angle angle
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Sets displayRect
     *
     * @param displayRect Rect
     */
    public void setDisplayRect(Rect displayRect) {
        this.displayRect = displayRect;
    }

    /**
     * Sets image
     *
     * @param image image
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Sets imageCallBack
     *
     * @param imageCallBack imageCallBack
     */
    public void setImageCallBack(ImageCallBack imageCallBack) {
        this.imageCallBack = imageCallBack;
    }

    /**
     * Sets isSensorStable
     *
     * @param isSensorStable 传感器是否静止
     */
    public void setIsSensorStable(int isSensorStable) {
        this.isSensorStable = isSensorStable;
    }

    /**
     * Sets point
     *
     * @param roiCoordinate ROI框坐标
     */
    public void setRoiCoordinate(Point roiCoordinate) {
        this.roiCoordinate = roiCoordinate;
    }

    /**
     * prepare validates the type as a range between the first and last values, so these values
     * must stay contiguous from 0.
     */
    public enum DetectTextTpye {
        //检测的类型是文字其它特殊信息,
        IMAGE_TYPE_TEXT(0),
        //检测的文本中包含邮箱的检测类型,
        IMAGE_TYPE_EMAIL(1),
        //检测的类型是数字串,
        IMAGE_TYPE_NUMBER(2);

        private int value;

        DetectTextTpye(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
