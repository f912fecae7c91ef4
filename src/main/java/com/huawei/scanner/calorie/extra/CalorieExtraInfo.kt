/*
 * Holds a calorie count and an optional weight for the sheet's extra-info area.
 */
package com.huawei.scanner.calorie.extra

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo

class CalorieExtraInfo(val calorie: Int, val weight: Int?): SheetContentLaterExtraInfo() {
}
