/*
 * Declares four hooks that an implementer receives as an edit starts, finishes, is reset or is
 * committed.
 */
package com.huawei.scanner.paperrestore.views

interface EditCallback {
    fun onEditStarted()
    fun onEditFinished()
    fun onEditReset()
    fun onEditCommitted()
}
