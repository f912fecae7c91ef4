/*
 * Adds a calorie sheet creator that passes its activity and scope unchanged to the object-sheet
 * parent.
 */
package com.huawei.scanner.calorie.sheet

import android.app.Activity
import com.huawei.hitouch.objectsheetcontent.feedback.ObjectSubBottomSheetCreator
import org.koin.core.scope.Scope

class CalorieBottomSheetCreator(activity: Activity, fragmentScope: Scope) : ObjectSubBottomSheetCreator(activity, fragmentScope) {
}
