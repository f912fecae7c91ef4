/*
 * Contract for update checks, the dialog flag, display gating and callback release.
 */
package app.update

interface UpdateController {
    fun isDialogShowing():Boolean
    fun setDialogShowing(isShowing:Boolean)
    fun setUpdateAllowed(isUpdateAllowed:Boolean)
    fun checkUpdate()
    fun releaseCallBack()
}
