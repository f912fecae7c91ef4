/*
 * A mutable pair of integer x and y values, returned by the corner lookups of
 * BasicCornerCoordinate.
 */
package com.huawei.scanner.basicmodule.bean.coordinate

/**
 * 坐标类
 *
 */
class Coordinate(var coordinateX: Int, var coordinateY: Int) {
    override fun toString(): String {
        return "Coordinate: x = $coordinateX, y = $coordinateY;"
    }
}
