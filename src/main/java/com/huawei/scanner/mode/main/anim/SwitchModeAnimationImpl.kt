package com.huawei.scanner.mode.main.anim

import android.view.View

/**
 * 切换模式动画实现类
 */
class SwitchModeAnimationImpl(
    view: View,
    isHideAnimation: Boolean,
    isShowAnimation: Boolean
) : SwitchModeAnimation.AnimationView(view, isHideAnimation, isShowAnimation)
