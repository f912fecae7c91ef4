/*
 * Koin module wiring the keyguard classes: each request gets a fresh FaceUnlock, KeyguardEngine,
 * LockScreenController or KeyguardUnlocker (bound as UnlockController), while UnlockState is
 * shared.
 */
package com.huawei.scanner.keyguard.di

import com.huawei.scanner.keyguard.engine.FaceUnlock
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.keyguard.unlock.KeyguardUnlocker
import com.huawei.scanner.keyguard.unlock.LockScreenController
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.keyguard.unlock.UnlockState
import org.koin.dsl.module

val keyguardModule =
    module {
        factory { FaceUnlock() }
        factory { KeyguardEngine() }
        factory<UnlockController> { KeyguardUnlocker() }
        factory { LockScreenController() }
        // Declared with single, so every injection of UnlockState sees the same isUnlocked flag.
        single { UnlockState() }
    }
