/*
 * Declares the Koin bindings for the particle module: drawing helpers, the initializer and
 * modifier managers, four range-based initializers and the coroutine particle system. Every
 * binding is a factory, so each request builds a new instance, and parameterized bindings must get
 * their values in the order the lambda destructures them.
 */
package com.huawei.hitouch.particlemodule.koin

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.huawei.hitouch.particlemodule.CoroutineParticleSystem
import com.huawei.hitouch.particlemodule.initializers.AccelerationInitializer
import com.huawei.hitouch.particlemodule.initializers.AlphaInitializer
import com.huawei.hitouch.particlemodule.initializers.ParticleInitializerManager
import com.huawei.hitouch.particlemodule.initializers.ScaleInitializer
import com.huawei.hitouch.particlemodule.initializers.SpeedInitializer
import com.huawei.hitouch.particlemodule.modifiers.ParticleModifierManager
import org.koin.dsl.module

/**
 * Bindings take effect only once this module is loaded into a started Koin application.
 */
val particleModule = module {
    // Matrix and Paint are mutable, so a fresh one per request keeps callers from sharing
    // transform or style state.
    factory { Matrix() }
    factory { Paint() }
    factory { ParticleModifierManager() }
    factory { ParticleInitializerManager() }
    // Parameterized factories take their constructor arguments from the injection parameters.
    factory { (minAcceleration: Float, maxAcceleration: Float, minAngle: Int, maxAngle: Int) ->
        AccelerationInitializer(minAcceleration, maxAcceleration, minAngle, maxAngle)
    }
    factory { (minAlpha: Int, maxAlpha: Int) ->
        AlphaInitializer(minAlpha, maxAlpha)
    }
    factory { (minScale: Float, maxScale: Float) ->
        ScaleInitializer(minScale, maxScale)
    }
    factory { (minSpeed: Float, maxSpeed: Float, minAngle: Int, maxAngle: Int) ->
        SpeedInitializer(minSpeed, maxSpeed, minAngle, maxAngle)
    }
    // Expects parametersOf(group, maxParticles, drawable, timeToLive) in exactly this order and
    // with these types.
    factory { (group: ViewGroup, maxParticles: Int, drawable: Drawable, timeToLive: Long) ->
        CoroutineParticleSystem(group, maxParticles, drawable, timeToLive)
    }
}
