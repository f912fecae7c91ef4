/*
 * Callback that receives a success or failure sign-in outcome.
 */
package com.huawei.base.account

interface SignInListener {
    fun onResult(result: SignInResult)
}
