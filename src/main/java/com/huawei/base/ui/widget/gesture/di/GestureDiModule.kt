/*
 * Registers the gesture components with Koin. Every entry except ScaleConfig is a factory, so each
 * lookup builds a new instance. ScaleConfig is a single, so every holder shares one
 * DefaultScaleConfig and sees a scale set by any other.
 */
package com.huawei.base.ui.widget.gesture.di

import android.content.Context
import android.view.ScaleGestureDetector
import com.huawei.base.ui.widget.gesture.animator.FlingAnimator
import com.huawei.base.ui.widget.gesture.animator.ZoomAnimator
import com.huawei.base.ui.widget.gesture.calculator.DefaultBoundaryCalculator
import com.huawei.base.ui.widget.gesture.config.DefaultScaleConfig
import com.huawei.base.ui.widget.gesture.config.ScaleConfig
import com.huawei.base.ui.widget.gesture.state.GestureState
import com.huawei.base.ui.widget.gestureimageview.view.GestureCallback
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 注入手势控制相关类
 */
val gestureModule: Module = module {
    factory {
        GestureState()
    }
    factory {
        // Registered under its concrete type, so lookups must request DefaultBoundaryCalculator
        // rather than BoundaryCalculator.
        DefaultBoundaryCalculator()
    }
    // These parameterised factories need their arguments supplied through parametersOf at the call
    // site. Both animators take a GestureCallback.
    factory {(callback:GestureCallback) ->
        FlingAnimator(callback)
    }
    factory {(callback:GestureCallback) ->
        ZoomAnimator(callback)
    }
    // The context and the listener must be passed in this order.
    factory { (context: Context, listener: GestureImageView.InternalGestureListener) ->
        ScaleGestureDetector(context, listener)
    }
    factory { (context: Context) ->
        GestureImageView(context)
    }
    // Bound to the ScaleConfig type, so lookups must request ScaleConfig rather than
    // DefaultScaleConfig.
    single <ScaleConfig>{
        DefaultScaleConfig()
    }
}
