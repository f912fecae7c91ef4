package com.huawei.hitouch.hitouchcommon.common.api

/**
 * action common interface
 */
interface IActionCommon {
    /**
     * get [IMessagePipeCommon]
     *
     * @return [IMessagePipeCommon]
     */
    fun getIMessagePipeCommon(): IMessagePipeCommon
}
