/*
 * Runs a silent sign-in through the account SDK and turns its asynchronous outcome into a
 * SignInResult for the listener. The request asks for uid and access token, and the service built
 * from it is reused on failure. A success copies the account fields into SignInSuccess. A failure
 * yields SignInFailed, carrying the service's interactive sign-in intent so the caller can fall
 * back to an explicit login. The "end" log marks only that the listeners are registered, not that
 * sign-in has finished.
 */
package com.huawei.base.account

import android.content.Context
import android.content.Intent
import com.huawei.base.account.SignInResult.SignInFailed
import com.huawei.base.account.SignInResult.SignInSuccess
import com.huawei.base.log.logInfo
import com.huawei.base.log.logWarn
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService

internal class AccountAuthImpl : AccountAuth {

    override fun silentSignIn(context: Context, listener: SignInListener) {
        logInfo(TAG, "silentSignIn start")
        // Adds uid and access token to the default request; these feed SignInSuccess's uid and
        // accessToken fields.
        val params: AccountAuthParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setUid()
                .setAccessToken()
                .createParams()
        val service: AccountAuthService = AccountAuthManager.getService(context, params)
        val task: Task<AuthAccount> = service.silentSignIn()
        task.addOnSuccessListener {
            onSignInSuccess(listener, it)
        }
        task.addOnFailureListener { exception: Exception ->
            onSignInFailure(listener, service, exception)
        }
        logInfo(TAG, "silentSignIn end")
    }

    /**
     * A null display name becomes an empty string, because SignInSuccess takes a non-null name.
     */
    private fun onSignInSuccess(listener: SignInListener, account: AuthAccount) {
        listener.onResult(
            SignInSuccess(
                account.displayName ?: "",
                account.accountFlag,
                account.uid,
                account.accessToken
            )
        )
    }

    private fun onSignInFailure(
        listener: SignInListener,
        service: AccountAuthService,
        exception: Exception
    ) {
        // Only ApiException carries a status code; any other exception is reported as -1.
        val statusCode = if (exception is ApiException) {
            logWarn(TAG, "sign failed status: ${exception.statusCode}")
            exception.statusCode
        } else {
            -1
        }
        // The intent comes from the same service, so an interactive retry uses the same uid and
        // token request.
        val loginIntent: Intent = service.signInIntent
        listener.onResult(SignInFailed(loginIntent, statusCode))
    }

    private companion object {
        const val TAG = "AccountAuthImpl"
    }
}
