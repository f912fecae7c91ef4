/*
 * Converts rectangles between the on-screen selection and the original commodity image using one
 * uniform scale factor. The constructor computes that factor once, as the longer side of the
 * selection rect divided by the longer side of the image. transToCommodity divides coordinates by
 * the factor and transToHiTouch multiplies by it. Both return an empty zero rect when their input
 * is null or the factor is not positive, as happens when the constructor got a null select rect.
 */
package com.huawei.scanner.touch.ui.superior.coordinate;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import com.huawei.base.log.Logger;

/**
 * Commodity商品区域映射关系
 */
@SuppressLint("AvoidMax/Min")
public class CommodityMappingRelation {
    /**
     * Stays 0 when the select rect is null, which makes both conversions fall back to empty rects.
     */
    private float mRatio = 0.0f;

    public CommodityMappingRelation(int width, int height, Rect select) {
        initRatio(select, width, height);
    }

    /**
     * 初始化系数
     *
     * @param select 选择区域View 大小和位置信息
     * @param commodityWidth 商品的宽
     * @param commodityHeight 商品的高
     */
    private void initRatio(Rect select, int commodityWidth, int commodityHeight) {
        if (Logger.checkNull("Scan_CommodityMappingRelation", select)) {
            Logger.e("Scan_CommodityMappingRelation", "Invalid Rect for Commodity!");
        } else {
            // hitouch显示图像的大小
            int hitouchCommodityWidth = select.right - select.left;
            int hitouchCommodityHeight = select.bottom - select.top;
            // 分别计算其长度
            int hitouchLength = Math.max(hitouchCommodityWidth, hitouchCommodityHeight);
            int commodityLength = Math.max(commodityWidth, commodityHeight);
            // 计算映射比例
            if (commodityLength == 0) {
                // A zero image size would divide by zero, so the raw displayed length is used as
                // the factor instead.
                mRatio = hitouchLength;
            } else {
                mRatio = (float) hitouchLength / (float) commodityLength;
            }
        }
    }

    /**
     * Hitouch坐标 转Commodity坐标
     *
     * @param rect Hitouch 显示时的区域坐标
     * @return Commodity 原始图像中的区域坐标
     */
    public Rect transToCommodity(Rect rect) {

        Rect recRectCom;
        if (Logger.checkNull("Scan_CommodityMappingRelation", rect)) {
            recRectCom = new Rect(0, 0, 0, 0);
        } else if (mRatio <= 0.0f) {
            recRectCom = new Rect(0, 0, 0, 0);
        } else {
            // The int cast truncates toward zero: with factor 0.5, a left of 101 maps to 202, and
            // 101.7 / 0.5 would not occur since inputs are ints.
            int left = (int) (rect.left / mRatio);
            int top = (int) (rect.top / mRatio);
            int right = (int) (rect.right / mRatio);
            int bottom = (int) (rect.bottom / mRatio);
            recRectCom = new Rect(left, top, right, bottom);
            Logger.i("Scan_CommodityMappingRelation", "Rect, left:" + left + "; top:" + top + "; right:" + right
                    + "; bottom:" + bottom);
        }
        return recRectCom;
    }

    /**
     * Commodity 坐标 转 Hitouch 坐标
     *
     * @param rectImage Commondity 原始图像中的区域坐标
     * @return Hitouch 显示图像中的区域坐标
     */
    public Rect transToHiTouch(Rect rectImage) {
        Rect recRectTouch;
        if (Logger.checkNull("Scan_CommodityMappingRelation", rectImage)) {
            recRectTouch = new Rect(0, 0, 0, 0);
        } else {
            if (mRatio <= 0.0f) {
                recRectTouch = new Rect(0, 0, 0, 0);
            } else {
                // This is the inverse of transToCommodity: with factor 0.5, left 203 maps to 101,
                // so a round trip can lose one pixel.
                int left = (int) (rectImage.left * mRatio);
                int top = (int) (rectImage.top * mRatio);
                int right = (int) (rectImage.right * mRatio);
                int bottom = (int) (rectImage.bottom * mRatio);
                recRectTouch = new Rect(left, top, right, bottom);
                Logger.i("Scan_CommodityMappingRelation", "Rect, left:" + left + "; top:" + top + "; right:" + right
                        + "; bottom:" + bottom);
            }

        }
        return recRectTouch;
    }
}
