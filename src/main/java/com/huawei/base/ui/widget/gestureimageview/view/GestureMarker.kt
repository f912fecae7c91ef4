package com.huawei.base.ui.widget.gestureimageview.view

/**
 * 手势相关的标记接口
 */
interface GestureMarker {
}
