package com.huawei.hitouch.hitouchcommon.common.api

/**
 * MessagePipe interface
 */
interface IMessagePipeCommon {
    /**
     * register MessagePipeCallback
     *
     * @param callbackName: callback name
     * @param iMessagePipeCallback: callback
     */
    fun registerMessagePipeCallback(callbackName: String, iMessagePipeCallback: IMessagePipeCallback)

    /**
     * unregister MessagePipeCallback
     *
     * @param callbackName: callback name
     * @param iMessagePipeCallback: callback
     */
    fun unregisterMessagePipeCallback(callbackName: String, iMessagePipeCallback: IMessagePipeCallback)
}
