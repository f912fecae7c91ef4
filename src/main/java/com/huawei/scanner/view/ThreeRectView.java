/*
 * Draws a bitmap at a set position and lays a filled highlight over a text selection, split into
 * one to three row rectangles whose row height is 80. setBitmapRect fixes where the bitmap sits.
 * setRectViewSize takes the selection's start and end points and picks the RectType and rectangle
 * bounds. setRectViewOffset then moves those bounds by a delta. onDraw paints the bitmap and the
 * rectangles for the current type. getRectArrayRect returns the rectangles in bitmap-relative
 * coordinates, and isTouchInThreeRect tests whether a point hits any of the three rectangles.
 */
package com.huawei.scanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.baichuan.android.R;

public class ThreeRectView extends View {
    /**
     * 矩形的大小
     */
    private Rect mRectTop = new Rect();
    /**
     * The middle rect is set only for THREE_RECT. The top rect holds the first row and the bottom
     * rect holds the last row.
     */
    private Rect mRectMiddle = new Rect();
    private Rect mRectBottom = new Rect();

    // bitmap的left、top、right位置
    private int mBitmapLeft;

    /**
     * The left and right edges bound the full-width parts of multi-row selections. Left and top
     * also turn screen coordinates into bitmap-relative ones.
     */
    private int mBitmapRight;

    private int mBitmapTop;

    /***
     * 最原始的触发点
     */
    private int mStartX;
    /**
     * The start point is the top-left corner of the first row, and the end point is the
     * bottom-right corner of the last row.
     */
    private int mStartY;

    private int mEndX;
    private int mEndY;

    /**
     * Starts as ONE_RECT, so drawing and getRectArrayRect use the empty top rect before any size
     * is set.
     */
    private RectType mRectType = RectType.ONE_RECT;

    /**
     * 绘制所需要的BitMap
     */
    private Bitmap mBitmap = null;

    /**
     * 枚举类，标识点击点产生的矩形个数
     *
     */
    enum RectType {
        ONE_RECT, TWO_RECT, THREE_RECT
    }

    public ThreeRectView(Context context) {
        super(context);
    }

    /**
     * 设置原始图像的位置
     */
    public void setBitmapRect(int left, int top, int right){
        // Call this before setRectViewSize, because the multi-row branches read the left and right
        // bounds.
        mBitmapLeft = left;
        mBitmapRight = right;
        mBitmapTop = top;
    }

    public RectType getRectType() {
        return mRectType;
    }

    /**
     * 设置界面的大小
     */
    public void setRectViewSize(Bitmap bitmap, int startX, int startY, int endX, int endY) {
        mBitmap = bitmap;
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
        // 按起止点的高度差分成一个、两个或三个矩形，每行高80
        if (mEndY >= mStartY && mEndY - mStartY <= 80 && mEndX > mStartX) {
            mRectType = RectType.ONE_RECT;
            mRectTop.set(mStartX, mStartY, mEndX, mEndY);
        } else if (mEndY - mStartY >= 80 && mEndY - mStartY <= 160) {
            // Example: startY=100 and endY=220 give a top rect from startX to the bitmap's right
            // edge over 100..180. The bottom rect runs from the bitmap's left edge to endX over
            // 180..220.
            mRectType = RectType.TWO_RECT;
            mRectTop.set(mStartX, mStartY, mBitmapRight, mStartY + 80);
            mRectBottom.set(mBitmapLeft, mStartY + 80, mEndX, mEndY);
        } else if (mEndY - mStartY >= 160) {
            // Example: startY=100 and endY=300 give a top rect over 100..180 and a bottom rect
            // over 220..300. The full-width middle rect fills 180..220.
            mRectType = RectType.THREE_RECT;
            mRectTop.set(mStartX, mStartY, mBitmapRight, mStartY + 80);
            mRectBottom.set(mBitmapLeft, mEndY - 80, mEndX, mEndY);
            mRectMiddle.set(mBitmapLeft, mStartY + 80, mBitmapRight, mEndY - 80);
        }
    }

    /**
     * 更新界面位置的大小
     *
     * @param finalX
     * @param finalY
     */
    public void setRectViewOffset(int finalX, int finalY) {
        // Every rect moves vertically by finalY. Only the edges tied to the start point (top rect
        // left) and the end point (bottom rect right) move horizontally, so the full-width edges
        // stay at the bitmap bounds. A single rect moves as a whole.
        if (mRectType == RectType.ONE_RECT) {
            mRectTop.set(mRectTop.left + finalX, mRectTop.top + finalY, mRectTop.right + finalX, mRectTop.bottom + finalY);
        } else if (mRectType == RectType.TWO_RECT) {
            mRectTop.set(mRectTop.left + finalX, mRectTop.top + finalY, mRectTop.right, mRectTop.bottom + finalY);
            mRectBottom.set(mRectBottom.left, mRectBottom.top + finalY, mRectBottom.right + finalX,
                    mRectBottom.bottom + finalY);
        } else {
            mRectTop.set(mRectTop.left + finalX, mRectTop.top + finalY, mRectTop.right, mRectTop.bottom + finalY);
            mRectMiddle.set(mRectMiddle.left, mRectMiddle.top + finalY, mRectMiddle.right, mRectMiddle.bottom + finalY);
            mRectBottom.set(mRectBottom.left, mRectBottom.top + finalY, mRectBottom.right + finalX,
                    mRectBottom.bottom + finalY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims each touch sequence for this view, although nothing is done with
        // it here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        doOnDraw(canvas);
    }

    /**
     * 绘制触发所需要的矩形
     *
     * @param canvas
     */
    private void doOnDraw(Canvas canvas) {
        Paint paintAll = new Paint();
        // Nothing is drawn, not even the rects, unless a bitmap is set and not yet recycled.
        if ((mBitmap != null) && (mBitmap.isRecycled() == false)) {
            canvas.drawBitmap(mBitmap, mBitmapLeft, mBitmapTop, paintAll);
            paintAll.setStyle(Paint.Style.FILL);
            paintAll.setAlpha(200);
            paintAll.setColor(getResources().getColor(R.color.threeRectColor));
            if (mRectType == RectType.ONE_RECT) {
                canvas.drawRect(mRectTop, paintAll);
            } else if (mRectType == RectType.TWO_RECT) {
                canvas.drawRect(mRectTop, paintAll);
                canvas.drawRect(mRectBottom, paintAll);
            } else {
                canvas.drawRect(mRectTop, paintAll);
                canvas.drawRect(mRectMiddle, paintAll);
                canvas.drawRect(mRectBottom, paintAll);
            }
            // This asks for another draw pass, so the view keeps redrawing while a live bitmap is
            // set.
            invalidate();
        }
    }

    /**
     * 判断触发点是否在三个矩形内
     *
     * @param x
     * @param y
     */
    public boolean isTouchInThreeRect(int x, int y) {
        // The test covers all three rects whatever the current type is. Rect.contains counts the
        // left and top edges as inside, but not the right and bottom edges.
        return mRectTop.contains(x, y) || mRectMiddle.contains(x, y) || mRectBottom.contains(x, y);
    }

    /**
     * 获取顶部矩形的位置
     */
    public int[] getTopRectPosition() {
        // These are view coordinates, unlike getRectArrayRect, which subtracts the bitmap origin.
        return new int[] {mRectTop.left, mRectTop.top, mRectTop.right, mRectTop.bottom};
    }

    public int[] getBottomRectPosition(){
        return new int[]{mRectBottom.left, mRectBottom.top, mRectBottom.right, mRectBottom.bottom};
    }

    /**
     * 获取所有矩形相对于图像的位置
     */
    public int[][] getRectArrayRect() {
        // Rows come out top to bottom, each as [left, top, right, bottom] relative to the bitmap.
        // Example: a bitmap at left 20, top 50 with a top rect at 100,100,300,180 gives
        // 80,50,280,130.
        int[][] rectArray = {};
        if (mRectType == RectType.ONE_RECT) {
            rectArray = new int[1][4];
            rectArray[0][0] = mRectTop.left - mBitmapLeft;
            rectArray[0][1] = mRectTop.top - mBitmapTop;
            rectArray[0][2] = mRectTop.right - mBitmapLeft;
            rectArray[0][3] = mRectTop.bottom - mBitmapTop;
        } else if (mRectType == RectType.TWO_RECT) {
            rectArray = new int[2][4];
            rectArray[0][0] = mRectTop.left - mBitmapLeft;
            rectArray[0][1] = mRectTop.top - mBitmapTop;
            rectArray[0][2] = mRectTop.right - mBitmapLeft;
            rectArray[0][3] = mRectTop.bottom - mBitmapTop;

            rectArray[1][0] = mRectBottom.left - mBitmapLeft;
            rectArray[1][1] = mRectBottom.top - mBitmapTop;
            rectArray[1][2] = mRectBottom.right - mBitmapLeft;
            rectArray[1][3] = mRectBottom.bottom - mBitmapTop;
        } else if(mRectType == RectType.THREE_RECT){
            rectArray = new int[3][4];
            rectArray[0][0] = mRectTop.left - mBitmapLeft;
            rectArray[0][1] = mRectTop.top - mBitmapTop;
            rectArray[0][2] = mRectTop.right - mBitmapLeft;
            rectArray[0][3] = mRectTop.bottom - mBitmapTop;

            rectArray[1][0] = mRectMiddle.left - mBitmapLeft;
            rectArray[1][1] = mRectMiddle.top - mBitmapTop;
            rectArray[1][2] = mRectMiddle.right - mBitmapLeft;
            rectArray[1][3] = mRectMiddle.bottom - mBitmapTop;

            rectArray[2][0] = mRectBottom.left - mBitmapLeft;
            rectArray[2][1] = mRectBottom.top - mBitmapTop;
            rectArray[2][2] = mRectBottom.right - mBitmapLeft;
            rectArray[2][3] = mRectBottom.bottom - mBitmapTop;
        }
        return rectArray;
    }
}
