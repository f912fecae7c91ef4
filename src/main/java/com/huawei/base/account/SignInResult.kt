/*
 * Closed set of sign-in outcomes: a success with account data, or a failure with a login intent
 * and status code. Both cases are plain classes with hand-written equals, hashCode and toString
 * that cover every constructor field. In SignInSuccess, displayName and accountType are private,
 * so callers can read only uid and accessToken, although those two fields still take part in
 * equality and in the text output.
 */
package com.huawei.base.account

import android.content.Intent

sealed class SignInResult {

    class SignInSuccess(
        private val displayName: String,
        private val accountType: Int,
        val uid: String?,
        val accessToken: String?
    ) : SignInResult() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SignInSuccess) return false
            if (displayName != other.displayName) return false
            if (accountType != other.accountType) return false
            if (uid != other.uid) return false
            if (accessToken != other.accessToken) return false
            return true
        }

        /**
         * Combines the fields with the usual multiplier of 31. A null uid or token adds 0, which
         * matches equals, where two nulls compare as equal.
         */
        override fun hashCode(): Int {
            var result = displayName.hashCode()
            result = (result * 31) + accountType.hashCode()
            result = (result * 31) + (uid?.hashCode() ?: 0)
            result = (result * 31) + (accessToken?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Success(" +
                    "displayName=" + displayName +
                    ", accountType=" + accountType +
                    ", uid=" + uid +
                    ", accessToken=" + accessToken +
                    ')'
        }
    }

    class SignInFailed(val loginIntent: Intent, val statusCode: Int) : SignInResult() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SignInFailed) return false
            // Intent does not override equals, so two failures are equal only when they share the
            // same intent object.
            if (loginIntent != other.loginIntent) return false
            return statusCode == other.statusCode
        }

        override fun hashCode(): Int {
            return (loginIntent.hashCode() * 31) + statusCode.hashCode()
        }

        override fun toString(): String {
            return "Failed(" +
                    "loginIntent=" + loginIntent +
                    ", statusCode=" + statusCode +
                    ')'
        }
    }
}
