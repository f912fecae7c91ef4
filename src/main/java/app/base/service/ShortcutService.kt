package app.base.service

import androidx.fragment.app.FragmentActivity

/**
 * A shortcut offered on a result sheet: a tag, a title and an icon, whether it may be offered,
 * and what it does when tapped.
 */
interface ShortcutService {
    fun getServiceTag(): String

    fun getServiceTitle(): String

    fun getServiceLabelRes(): Int

    /**
     * A disposable service is offered once and then dropped.
     */
    fun isDisposableService(): Boolean

    fun isNeedCheckNetwork(activity: FragmentActivity): Boolean

    suspend fun init()

    suspend fun deInit()

    suspend fun isValidService(): Boolean

    /**
     * The action to run with the current activity, or null when there is none.
     */
    fun startService(): ((FragmentActivity) -> Unit)?
}
