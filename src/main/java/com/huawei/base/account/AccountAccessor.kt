/*
 * Contract for starting a silent account sign-in that reports through a listener.
 */
package com.huawei.base.account

import android.content.Context

interface AccountAccessor {
    fun silentSignIn(context: Context, signInListener: SignInListener)
}
