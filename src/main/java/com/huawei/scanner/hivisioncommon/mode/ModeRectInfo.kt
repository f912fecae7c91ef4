/*
 * Rectangle width, height and top margin, each defaulting to 0; toString omits the usual equals
 * signs.
 */
package com.huawei.scanner.hivisioncommon.mode

data class ModeRectInfo(
    val rectWidth: Int = 0,
    val rectHeight: Int = 0,
    val marginTop: Int = 0
) {

    override fun toString(): String {
        return "ModeRectInfo(rectWidth${rectWidth},rectHeight${rectHeight},marginTop${marginTop})"
    }
}
