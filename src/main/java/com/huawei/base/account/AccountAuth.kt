/*
 * Contract for a silent sign-in whose outcome goes to a SignInListener.
 */
package com.huawei.base.account

import android.content.Context

interface AccountAuth {
    fun silentSignIn(context: Context, signInListener: SignInListener)
}
