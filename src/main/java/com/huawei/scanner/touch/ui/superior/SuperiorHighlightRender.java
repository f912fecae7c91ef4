/*
 * Draws the highlight over the image by dimming everything outside an animated rectangle, then
 * stroking corner brackets and faint edge lines. On each frame the caller passes the target
 * corners to draw. RectAnimation interpolates from the cached start corners to that target, and
 * while it reports more frames the shield is invalidated to request another pass. When the run
 * ends, the target becomes the cached start for the next change. setCurrentTypeChange and
 * notifyDefaultChanged restart the animation, and release force-stops it.
 */
package com.huawei.scanner.touch.ui.superior;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.ui.superior.anim.AnimationTime;
import com.huawei.scanner.touch.ui.superior.anim.RectAnimation;
import com.huawei.scanner.basicmodule.bean.coordinate.Coordinate;
import com.huawei.scanner.touch.ui.superior.coordinate.CornerCoordinate;
import com.huawei.scanner.touch.util.ResourceUtil;
import com.huawei.base.log.Logger;

public class SuperiorHighlightRender {

    private static final String TAG = "Scan_SuperiorHighlightRender";

    private Paint mEdgePaint;

    private Paint mCornerPaint;

    private Paint mBackgroundPaint;

    private RectAnimation mRectAnimation = new RectAnimation();

    /**
     * Start corners for the animation; they are replaced by the target corners once a run
     * finishes.
     */
    private CornerCoordinate mCachedCorner;

    private SuperiorHighlightShield mShield;

    /**
     * Stroke width taken from a 2dp resource; it also sets how far the clear area is inset and the
     * half-stroke offset.
     */
    private int mStrokenWidth;

    /**
     * Length of each arm of a corner bracket, taken from an 18dp resource.
     */
    private int mCornerLength;

    public SuperiorHighlightRender(final SuperiorHighlightShield shield, final CornerCoordinate corner) {
        mShield = shield;
        // Both sizes are read before the paints are built, because the stroke paints use
        // mStrokenWidth.
        mStrokenWidth = ResourceUtil.getDimensionPixelSize(R.dimen.ui_2_dp);
        mCornerLength = ResourceUtil.getDimensionPixelSize(R.dimen.ui_18_dp);
        initBackgroundPaint();
        initEdgeCornerPaint();
        initEdgePaint();
        mCachedCorner = corner;
    }

    /**
     * 标识位改变时动画显示
     *
     * @param type 类型
     */
    public void setCurrentTypeChange(EmotionGSONResult.EMOTION_TYPE type) {
        if (!Logger.checkNull(TAG, mRectAnimation)) {
            mRectAnimation.start();
        }
    }

    /**
     * 通知后启动动画
     */
    public void notifyDefaultChanged() {
        if (!Logger.checkNull(TAG, mRectAnimation)) {
            mRectAnimation.start();
        }
    }

    /**
     * 初始化设定动画开始位置
     *
     * @param corner 角点位置
     */
    public void setInitCorner(final CornerCoordinate corner) {
        mCachedCorner = corner;
        // Passes the same corners as start and end, so the next run begins with no movement.
        mRectAnimation.init(mCachedCorner, corner);
    }

    /**
     * 强制停止动画
     */
    public void release() {
        if (!Logger.checkNull(TAG, mRectAnimation)) {
            mRectAnimation.forceStop();
        }
    }

    /**
     * 绘制
     *
     * @param canvas 画面
     * @param corner 角点位置
     */
    public void draw(final Canvas canvas, final CornerCoordinate corner) {
        boolean more = false;
        // With no cached start, the animation step is skipped and whatever corners RectAnimation
        // already holds are drawn.
        if (!Logger.checkNull(TAG, mCachedCorner)) {
            // Re-initialised every frame with the cached start and the latest target, so a target
            // that changes mid-run is followed.
            mRectAnimation.init(mCachedCorner, corner);
            more = mRectAnimation.calculate(AnimationTime.get());
        }
        drawHighLightRegion(canvas, mRectAnimation.getCurrentCorner().getCornerRect()); // 高亮区域
        drawEdgeCorner(canvas, mRectAnimation.getCurrentCorner());
        // While frames remain, the cached start is kept and the shield is invalidated to draw
        // again; once done, the target becomes the new start.
        if (more) {
            mShield.invalidate();
        } else {
            mCachedCorner = corner;
        }
    }

    private void drawHighLightRegion(final Canvas canvas, final Rect rect) {
        Rect largeRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // Inset by the stroke width; for example, a rect from 100 to 500 with a 2px stroke leaves
        // 102 to 498 undimmed.
        Rect smallRect = new Rect(rect.left + mStrokenWidth, rect.top + mStrokenWidth, rect.right - mStrokenWidth,
                rect.bottom - mStrokenWidth);

        // DIFFERENCE with the full clip leaves everything except smallRect. The fill therefore dims only
        // outside the highlight. There is no save/restore, so this clip also applies to the edges
        // and corners drawn afterwards, which is why they are kept in the inset band.
        canvas.clipRect(smallRect, Region.Op.DIFFERENCE);
        canvas.drawRect(largeRect, mBackgroundPaint);
    }

    private void drawEdgeCorner(Canvas canvas, CornerCoordinate corner) {
        // Half the stroke width, so a stroke centred on the shifted line covers the band just
        // inside the edge; for example, with a 2px stroke, x=100 draws at 101 and spans 100 to
        // 102.
        int offset = mStrokenWidth / 2;

        Coordinate leftTopCoor = corner.getCoordinate(SuperiorHighlightShield.CORNER_COOR.LEFT_TOP);
        Coordinate leftBottomCoor = corner.getCoordinate(SuperiorHighlightShield.CORNER_COOR.LEFT_BOTTOM);
        Coordinate rightTopCoor = corner.getCoordinate(SuperiorHighlightShield.CORNER_COOR.RIGHT_TOP);
        Coordinate rightBottomCoor = corner.getCoordinate(SuperiorHighlightShield.CORNER_COOR.RIGHT_BOOTOM);

        drawCorners(canvas, offset, leftTopCoor, leftBottomCoor, rightTopCoor, rightBottomCoor);
        drawLine(canvas, offset, leftTopCoor, leftBottomCoor, rightTopCoor, rightBottomCoor);
    }

    private void drawCorners(Canvas canvas, int offset, Coordinate leftTopCoor, Coordinate leftBottomCoor,
                             Coordinate rightTopCoor, Coordinate rightBottomCoor) {
        // 左上角的两条线绘制
        Path leftTopPath = new Path();
        // Each corner is one L-shaped path running from an arm end to the corner and on to the
        // other arm end; for example, corner (100,200) with length 18 and offset 1 gives
        // (101,219), then (101,201), then (119,201).
        leftTopPath.moveTo(leftTopCoor.getCoordinateX() + offset, leftTopCoor.getCoordinateY() + mCornerLength + offset);
        leftTopPath.lineTo(leftTopCoor.getCoordinateX() + offset, leftTopCoor.getCoordinateY() + offset);
        leftTopPath.lineTo(leftTopCoor.getCoordinateX() + mCornerLength + offset, leftTopCoor.getCoordinateY() + offset);
        canvas.drawPath(leftTopPath, mCornerPaint);

        // 左下角的两条线绘制
        Path leftBottomPath = new Path();
        leftBottomPath.moveTo(leftBottomCoor.getCoordinateX() + offset,
                leftBottomCoor.getCoordinateY() - mCornerLength - offset);
        leftBottomPath.lineTo(leftBottomCoor.getCoordinateX() + offset, leftBottomCoor.getCoordinateY() - offset);
        leftBottomPath.lineTo(leftBottomCoor.getCoordinateX() + mCornerLength + offset,
                leftBottomCoor.getCoordinateY() - offset);
        canvas.drawPath(leftBottomPath, mCornerPaint);

        // 右上角的两条线绘制
        Path rightTopPath = new Path();
        rightTopPath.moveTo(rightTopCoor.getCoordinateX() - mCornerLength - offset,
                rightTopCoor.getCoordinateY() + offset);
        rightTopPath.lineTo(rightTopCoor.getCoordinateX() - offset, rightTopCoor.getCoordinateY() + offset);
        rightTopPath.lineTo(rightTopCoor.getCoordinateX() - offset,
                rightTopCoor.getCoordinateY() + mCornerLength + offset);
        canvas.drawPath(rightTopPath, mCornerPaint);

        // 右下角的两条线绘制
        Path rightBottomPath = new Path();
        rightBottomPath.moveTo(rightBottomCoor.getCoordinateX() - mCornerLength - offset,
                rightBottomCoor.getCoordinateY() - offset);
        rightBottomPath.lineTo(rightBottomCoor.getCoordinateX() - offset, rightBottomCoor.getCoordinateY() - offset);
        rightBottomPath.lineTo(rightBottomCoor.getCoordinateX() - offset,
                rightBottomCoor.getCoordinateY() - mCornerLength - offset);
        canvas.drawPath(rightBottomPath, mCornerPaint);
    }

    /**
     * The edges run only between the bracket arms, from corner plus mCornerLength to the opposite
     * corner minus mCornerLength, so the faint lines do not overlap the brackets.
     */
    private void drawLine(Canvas canvas, int offset, Coordinate leftTopCoor, Coordinate leftBottomCoor,
                          Coordinate rightTopCoor, Coordinate rightBottomCoor) {
        // 左线绘制
        canvas.drawLine(leftTopCoor.getCoordinateX() + offset, leftTopCoor.getCoordinateY() + mCornerLength,
                leftBottomCoor.getCoordinateX() + offset, leftBottomCoor.getCoordinateY() - mCornerLength, mEdgePaint);

        // 右线绘制
        canvas.drawLine(rightTopCoor.getCoordinateX() - offset, rightTopCoor.getCoordinateY() + mCornerLength,
                rightBottomCoor.getCoordinateX() - offset, rightBottomCoor.getCoordinateY() - mCornerLength, mEdgePaint);

        // 上线绘制
        canvas.drawLine(leftTopCoor.getCoordinateX() + mCornerLength, leftTopCoor.getCoordinateY() + offset,
                rightTopCoor.getCoordinateX() - mCornerLength, rightTopCoor.getCoordinateY() + offset, mEdgePaint);

        // 下线绘制
        canvas.drawLine(leftBottomCoor.getCoordinateX() + mCornerLength, leftBottomCoor.getCoordinateY() - offset,
                rightBottomCoor.getCoordinateX() - mCornerLength, rightBottomCoor.getCoordinateY() - offset, mEdgePaint);
    }

    private void initBackgroundPaint() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        // A translucent colour, so the area outside the highlight is dimmed rather than hidden.
        int color = ResourceUtil.getColor(R.color.white_translucent);
        mBackgroundPaint.setColor(color);
    }

    private void initEdgeCornerPaint() {
        mCornerPaint = new Paint();
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setColor(ResourceUtil.getColor(R.color.emotion_rect_paint_corner));
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(mStrokenWidth);
    }

    private void initEdgePaint() {
        mEdgePaint = new Paint();
        mEdgePaint.setAntiAlias(true);
        mEdgePaint.setColor(ResourceUtil.getColor(R.color.emotion_rect_paint_corner));
        // 255 / 5 = 51, about 20% opacity, so the edges are fainter than the corners, which keep
        // the colour's own alpha.
        mEdgePaint.setAlpha(255 / 5);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(mStrokenWidth);
    }
}
