/*
 * Holds the two diagonal corners of a selection box and classifies a touch point as a corner, an
 * edge, the center or the general REGION. findCorner compares squared distances against a 6400
 * threshold, which is an 80-pixel radius. Corners and the center point are tested first, and edges
 * are tested only when none of those is close enough. A point strictly inside the box that matched
 * nothing counts as the center. getCoordinate returns the point for a corner type,
 * updateCoordinate moves the box, and the parent size is only stored.
 */
package com.huawei.scanner.touch.ui.superior.coordinate;

import android.graphics.Rect;

import com.huawei.scanner.basicmodule.bean.coordinate.Coordinate;

import com.huawei.scanner.touch.ui.superior.SuperiorHighlightShield.CORNER_COOR;

/**
 * 矩形区域顶点坐标系
 *
 */
public class CornerCoordinate {
    private static final String TAG = CornerCoordinate.class.getSimpleName();

    // 矩形对角点坐标
    public int pointLeftTopX = 0;
    public int pointLeftTopY = 0;
    public int pointRightBottomX;
    public int pointRightBottomY = 0;
    /**
     * Written by setParentRegion and not read anywhere in this class.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;

    public CornerCoordinate(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY) {
        pointLeftTopX = leftTopX;
        pointLeftTopY = leftTopY;
        pointRightBottomX = rightBottomX;
        pointRightBottomY = rightBottomY;
    }

    /**
     * 设置父区域 区域
     *
     * @param parentLeft 父区域 左侧坐标
     * @param parentTop 父区域 上边坐标
     * @param parentRight 父区域 右侧坐标
     * @param parentBottom 父区域 底部坐标
     */
    public void setParentRegion(int parentLeft, int parentTop, int parentRight, int parentBottom) {
        parentWidth = parentRight - parentLeft;
        parentHeight = parentBottom - parentTop;
    }

    /**
     * 判断点在坐标系中的指定区域
     *
     * @param x 点的横坐标
     * @param y 点的纵坐标
     * @return 点所在的区域类型
     */
    public CORNER_COOR findCorner(float x, float y) {
        // 矩形的宽和高
        int rectregionWidth = pointRightBottomX - pointLeftTopX;
        // Assumes right >= left and bottom >= top; the center below uses integer halves of these
        // sizes.
        int rectregionHeight = pointRightBottomY - pointLeftTopY;
        // 左上角区域
        int leftTopDistance = (int) (Math.pow((x - pointLeftTopX), 2) + Math.pow((y - pointLeftTopY), 2));
        // 左下角区域
        int leftBottomDistance = (int) (Math.pow((x - pointLeftTopX), 2) + Math.pow((y - pointRightBottomY), 2));
        // 右上角区域
        int rightTopDistance = (int) (Math.pow((x - pointRightBottomX), 2) + Math.pow((y - pointLeftTopY), 2));
        // 右下角区域
        int rightBottomDistance =
                (int) (Math.pow((x - pointRightBottomX), 2) + Math.pow((y - pointRightBottomY), 2));
        // 中心区域
        int centerPointDistance = (int) (Math.pow(
                (x - (pointLeftTopX + rectregionWidth / 2)), 2) + Math.pow(
                (y - (pointLeftTopY + rectregionHeight / 2)), 2));
        //定义四边的默认数值极大，可以根据手势位置计算距离赋值对应边。不要在顶底此处计算，会漏计算。
        int topSideDistance = Integer.MAX_VALUE;
        int bottomSideDistance = Integer.MAX_VALUE;
        //此处需要根据手势点的位置来确定是左边还是右边
        int leftSideDistance = Integer.MAX_VALUE;
        int rightSideDistance = Integer.MAX_VALUE;
        // An edge distance is computed only when the point lies strictly within that edge's span,
        // so a point beyond the box's vertical extent never snaps to the left or right edge.
        if (y > pointLeftTopY && y < pointLeftTopY + rectregionHeight) {
            leftSideDistance = (int) (Math.pow((x - pointLeftTopX), 2));
        }
        if (y > pointLeftTopY && y < pointLeftTopY + rectregionHeight) {
            rightSideDistance = (int) (Math.pow((x - pointRightBottomX), 2));
        }
        if (x > pointLeftTopX && x < pointLeftTopX + rectregionWidth) {
            topSideDistance = (int) (Math.pow((y - pointLeftTopY), 2));
        }
        if (x > pointLeftTopX && x < pointLeftTopX + rectregionWidth) {
            bottomSideDistance = (int) (Math.pow((y - pointRightBottomY), 2));
        }
        // 触摸判定范围的平方距离
        int minDistance = 6400;
        // REGION is kept when the point is more than 80 pixels from every corner and the center.
        CORNER_COOR currenrConerCoor = CORNER_COOR.REGION;
        // Each candidate wins only with a strictly smaller distance, so on a tie the earlier one
        // stays. For a touch at (10,10) on box (0,0,100,100), left-top gives 200 and wins; the
        // center at 3200 does not beat it.
        if (leftTopDistance < minDistance) {
            minDistance = leftTopDistance;
            currenrConerCoor = CORNER_COOR.LEFT_TOP;
        }
        if (leftBottomDistance < minDistance) {
            minDistance = leftBottomDistance;
            currenrConerCoor = CORNER_COOR.LEFT_BOTTOM;
        }
        if (rightTopDistance < minDistance) {
            minDistance = rightTopDistance;
            currenrConerCoor = CORNER_COOR.RIGHT_TOP;
        }
        if (rightBottomDistance < minDistance) {
            minDistance = rightBottomDistance;
            currenrConerCoor = CORNER_COOR.RIGHT_BOOTOM;
        }
        // On small boxes the center can compete with corners: on box (0,0,40,40), a touch at (5,5)
        // gives 50 to left-top and 450 to the center, so left-top stays.
        if (centerPointDistance < minDistance) {
            minDistance = centerPointDistance;
            currenrConerCoor = CORNER_COOR.CENTER_REGION;
        }
        // minDistance is still 6400 here, so an edge must also be within 80 pixels. On box
        // (0,0,400,400), a touch at (200,30) has top distance 900 and gets TOP.
        if (currenrConerCoor == CORNER_COOR.REGION) {
            if (topSideDistance < minDistance) {
                minDistance = topSideDistance;
                currenrConerCoor = CORNER_COOR.TOP;
            }
            if (bottomSideDistance < minDistance) {
                minDistance = bottomSideDistance;
                currenrConerCoor = CORNER_COOR.BOTTOM;
            }
            if (leftSideDistance < minDistance) {
                minDistance = leftSideDistance;
                currenrConerCoor = CORNER_COOR.LEFT;
            }
            // minDistance is not updated because no later comparison uses it.
            if (rightSideDistance < minDistance) {
                currenrConerCoor = CORNER_COOR.RIGHT;
            }
            // On box (0,0,400,400), a touch at (120,120) is too far from corners, center and
            // edges, so being inside makes it CENTER_REGION; a point outside stays REGION.
            if (currenrConerCoor == CORNER_COOR.REGION && (x > pointLeftTopX && x < pointRightBottomX
                    && y > pointLeftTopY && y < pointRightBottomY)) {
                currenrConerCoor = CORNER_COOR.CENTER_REGION;
            }
        }
        return currenrConerCoor;
    }

    /**
     * 返回指定区域坐标
     *
     * @see #findCorner(float, float)
     */
    public Coordinate getCoordinate(CORNER_COOR areaType) {
        // Edge, center and REGION types fall through to null, so only the four corner types yield
        // a point.
        Coordinate cor = null;
        switch (areaType) {
            case LEFT_TOP:
                cor = new Coordinate(pointLeftTopX, pointLeftTopY);
                break;
            case LEFT_BOTTOM:
                cor = new Coordinate(pointLeftTopX, pointRightBottomY);
                break;
            case RIGHT_TOP:
                cor = new Coordinate(pointRightBottomX, pointLeftTopY);
                break;
            case RIGHT_BOOTOM:
                cor = new Coordinate(pointRightBottomX, pointRightBottomY);
                break;
            default:
                break;
        }
        return cor;
    }

    /**
     * 返回当前选框的矩形
     */
    public Rect getCornerRect() {
        // A new Rect is built on each call, so changing it does not move the stored corners.
        Rect rect = new Rect(pointLeftTopX, pointLeftTopY, pointRightBottomX, pointRightBottomY);
        return rect;
    }

    /**
     * 更新当前坐标
     *
     * @param leftTopX 左侧坐标
     * @param leftTopY 顶部坐标
     * @param rightBottomX 右侧坐标
     * @param rightBottomY 底部坐标
     */
    public void updateCoordinate(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY) {
        // No ordering check is made here, and the parent size is left unchanged.
        pointLeftTopX = leftTopX;
        pointLeftTopY = leftTopY;
        pointRightBottomX = rightBottomX;
        pointRightBottomY = rightBottomY;
    }

}
