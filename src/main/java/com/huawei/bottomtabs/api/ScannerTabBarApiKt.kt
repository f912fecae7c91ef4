/*
 * Extension functions that take plain Kotlin lambdas, wrap each one in the matching listener, and
 * pass it to the ScannerTabBarApi setter, so callers can register callbacks without implementing
 * the listener types. Each wrapper forwards its arguments unchanged.
 */
package com.huawei.bottomtabs.api

fun ScannerTabBarApi.setPictureTakenCallback(onTakePictureListenerFun: (index: Int) -> Unit) {
    setOnPictureTakenListener { index -> onTakePictureListenerFun(index) }
}

/**
 * setPictureCaptureCallback.
 *
 * @param onTakePictureListenerFun onTakePictureListenerFun
 */
fun ScannerTabBarApi.setPictureCaptureCallback(onTakePictureListenerFun: (index: Int) -> Unit) {
    setOnPictureCaptureListener { index -> onTakePictureListenerFun(index) }
}

/**
 * setTabBarSelectCallback.
 *
 * @param scannerTabBarListenerFun scannerTabBarListenerFun
 */
fun ScannerTabBarApi.setTabBarSelectCallback(scannerTabBarListenerFun:
                                             (switchType: TabBarSwitchType?,
                                              index: Int,
                                              oldTabBarBean: ScannerTabBarBean,
                                              newTabBarBean: ScannerTabBarBean?) -> Unit) {
    // All four values pass through in the same order, including a null switch type or a null new
    // bean.
    setOnTabBarSelectListener { switchType, index, item, newTabBarBean ->
        scannerTabBarListenerFun(
            switchType,
            index,
            item,
            newTabBarBean
        )
    }
}

/**
 * setPictureShotCallback.
 *
 * @param onTakePictureListenerFun onTakePictureListenerFun
 */
fun ScannerTabBarApi.setPictureShotCallback(onTakePictureListenerFun: (keyword: Int) -> Unit) {
    // The position from the scroll listener is handed on as the lambda's keyword argument.
    setOnPictureShotListener { pos -> onTakePictureListenerFun(pos) }
}
