package com.huawei.scanner.calorie.sheet

import android.app.Activity
import com.huawei.hitouch.objectsheetcontent.feedback.ObjectSubBottomSheetCreator
import h.b.c.m.a_2

/**
 * Adds no behaviour; both arguments go straight to ObjectSubBottomSheetCreator.
 */
class CalorieBottomSheetCreator(activity: Activity, fragmentScope: a_2) : ObjectSubBottomSheetCreator(activity, fragmentScope) {
}
