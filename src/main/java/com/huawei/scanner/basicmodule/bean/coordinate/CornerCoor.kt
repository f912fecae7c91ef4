/*
 * Names the four box corners plus edge and region areas; getCoordinate turns only the four corners
 * into a point.
 */
package com.huawei.scanner.basicmodule.bean.coordinate

/**
 * 顶点信息
 *
 */
enum class CornerCoor {
    LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOOTOM, CENTER_REGION, TOP, BOTTOM, LEFT, RIGHT, REGION
}
