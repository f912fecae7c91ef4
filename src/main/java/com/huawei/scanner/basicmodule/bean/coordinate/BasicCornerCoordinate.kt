/*
 * Holds two opposite corners of a box as four ints and derives a Rect or a single corner point
 * from them. Subclasses implement findCorner to map a touch position to a corner or region. They
 * can replace the corners through updateCoordinate or the protected setters. getCornerRect and
 * getCoordinate read the fields each time they are called, so they always reflect the latest
 * update.
 */
package com.huawei.scanner.basicmodule.bean.coordinate

import android.graphics.Rect

/**
 * 矩形坐标。
 *
 */
abstract class BasicCornerCoordinate(pointLeftTopX: Int, pointLeftTopY: Int, pointRightBottomX: Int,
                                     pointRightBottomY: Int) {
    /**
     * Defaults to the base class's simple name for every subclass unless a subclass assigns its
     * own value.
     */
    protected var tag: String = BasicCornerCoordinate::class.java.simpleName

    var pointLeftTopX = pointLeftTopX
        protected set
    var pointLeftTopY = pointLeftTopY
        protected set
    var pointRightBottomX = pointRightBottomX
        protected set
    var pointRightBottomY = pointRightBottomY
        protected set

    /**
     * 获取文本框的边框矩形
     *
     * @return 矩形
     */
    fun getCornerRect(): Rect {
        // Arguments go in left, top, right, bottom order with no ordering check, so corners set
        // with left greater than right give an inverted Rect.
        return Rect(pointLeftTopX, pointLeftTopY, pointRightBottomX, pointRightBottomY)
    }

    /**
     * 根据顶点信息获取点的坐标
     *
     * @param coor 顶点
     * @return 坐标
     */
    fun getCoordinate(coor: CornerCoor?): Coordinate? {
        // Stays null for a null argument and for the non-corner values (CENTER_REGION, TOP,
        // BOTTOM, LEFT, RIGHT, REGION); only the four corners produce a point.
        var coordinate: Coordinate? = null
        if (coor != null) {
            when (coor) {
                CornerCoor.LEFT_TOP -> coordinate = Coordinate(pointLeftTopX, pointLeftTopY)
                // Mixes the two stored corners; with corners (10,20) and (110,220), LEFT_BOTTOM
                // gives (10,220).
                CornerCoor.LEFT_BOTTOM -> coordinate = Coordinate(pointLeftTopX, pointRightBottomY)
                CornerCoor.RIGHT_TOP -> coordinate = Coordinate(pointRightBottomX, pointLeftTopY)
                CornerCoor.RIGHT_BOOTOM -> coordinate = Coordinate(pointRightBottomX, pointRightBottomY)
                else -> {
                }
            }
        }
        return coordinate
    }

    /**
     * 更新边界的坐标
     *
     * @param pointLeftTopX     左上角x
     * @param pointLeftTopY     左上角y
     * @param pointRightBottomX 右下角x
     * @param pointRightBottomY 右下角y
     */
    fun updateCoordinate(pointLeftTopX: Int, pointLeftTopY: Int, pointRightBottomX: Int, pointRightBottomY: Int) {
        // All four values are replaced as given, with no check that the left-top point lies above
        // and left of the right-bottom point.
        this.pointLeftTopX = pointLeftTopX
        this.pointLeftTopY = pointLeftTopY
        this.pointRightBottomX = pointRightBottomX
        this.pointRightBottomY = pointRightBottomY
    }

    /**
     * 找到当前的顶点名称
     *
     * @param xPos x坐标位置
     * @param yPos y坐标位置
     * @return 对应顶点
     */
    abstract fun findCorner(xPos: Float, yPos: Float): CornerCoor
}
