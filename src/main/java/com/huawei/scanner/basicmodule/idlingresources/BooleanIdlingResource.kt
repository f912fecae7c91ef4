package com.huawei.scanner.basicmodule.idlingresources

/** A class define mark action */
interface BooleanIdlingResource {
    /**
     * Each call is expected to be followed by markIdle when the work finishes.
     */
    fun markBusy()
    fun markIdle()
}
