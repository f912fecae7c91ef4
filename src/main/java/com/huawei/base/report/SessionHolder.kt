package com.huawei.base.report

/**
 * Holds the current session id; null means reports carry no sessionID.
 */
object SessionHolder {
    private var sessionId: String? = null
    fun getSessionId() : String? {
        return sessionId
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }
}
