package com.huawei.hitouch.textdetectmodule.cards.server

/**
 * Exception used in the process of cloud card request and generation.
 *
 * @param message The description of the exception information.
 */
class CloudErrorException(message: String) : Exception(message) {

    /**
     * The error code of the exception.
     */
    var errCode: Int = 101

    /**
     * Replaces the default code 101 that the message-only constructor leaves in place.
     */
    constructor(errCode: Int, message: String) : this(message) {
        this.errCode = errCode
    }

    companion object {
        val REQUEST_BODY_EMPTY = "body is null, ignore."
    }
}
