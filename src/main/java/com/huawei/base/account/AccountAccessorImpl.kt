package com.huawei.base.account

import android.content.Context
import com.huawei.base.log.logInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Resolves AccountAuth from Koin, so accountModule must be loaded before silentSignIn runs.
 */
internal class AccountAccessorImpl : AccountAccessor, KoinComponent {

    override fun silentSignIn(context: Context, listener: SignInListener) {
        logInfo(TAG, "silentSignIn")
        // Resolved on each call, so every sign-in gets a fresh factory instance
        val accountAuth: AccountAuth by inject()
        accountAuth.silentSignIn(context, listener)
    }

    private companion object {
        const val TAG = "AccountAccessorImpl"
    }
}
