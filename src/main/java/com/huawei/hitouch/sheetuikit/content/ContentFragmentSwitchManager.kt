/*
 * Manages per-position fragments in one container, much like a pager adapter. savedFragment holds
 * the live fragment for each position. savedState holds the instance state captured when a
 * fragment was destroyed, and that state is applied to its replacement. Every hide, show, add and
 * remove is queued into one lazily opened transaction. finishUpdate must be called to commit it
 * synchronously, and the next operation then opens a new transaction.
 */
package com.huawei.hitouch.sheetuikit.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.huawei.base.log.Logger

class ContentFragmentSwitchManager(private val fragmentManager: FragmentManager) {
    companion object {
        private const val TAG = "ContentFragmentSwitchManager"
    }

    /**
     * Indices match savedFragment positions, and an entry is null where no state was captured.
     */
    internal var savedState: MutableList<Fragment.SavedState?> = ArrayList()
    private val savedFragment: MutableList<Fragment?> = ArrayList()
    private var currentTransaction: FragmentTransaction? = null

    // Lazily opens a transaction that is committed in finishUpdate
    private fun getCurrentTransaction(): FragmentTransaction? {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }
        return currentTransaction
    }

    fun getItem(position: Int): Fragment? {
        // An out-of-range position yields null instead of throwing.
        return if (position in savedFragment.indices) {
            savedFragment[position]
        } else {
            null
        }
    }

    fun instantiateItem(containerViewId: Int, position: Int, fragment: Fragment) {
        Logger.i(TAG, "instantiateItem add $position - $fragment")
        // When a live fragment exists, the passed-in fragment is ignored and the cached one is
        // only shown if it was hidden.
        if (position in savedFragment.indices && savedFragment[position] != null) {
            // restore existed from cache
            val prevFragment = savedFragment[position]!!
            if (prevFragment.isHidden) {
                getCurrentTransaction()?.show(prevFragment)
                Logger.i(TAG, "instantiateItem $position just show")
            }

            return
        }
        // The state entry is not cleared after use, so a later re-creation reuses it unless
        // destroyItem overwrites it.
        if (position in savedState.indices) {
            // create new from old state
            val fragmentState = savedState[position]
            Logger.i(TAG, "instantiateItem $position state: $fragmentState")
            if (fragmentState != null) {
                fragment.setInitialSavedState(fragmentState)
            }
        }
        // Pads the list with nulls. For example, an empty list and position 2 gain three entries,
        // so index 2 exists.
        while (position !in savedFragment.indices) {
            savedFragment.add(null)
        }
        savedFragment[position] = fragment
        getCurrentTransaction()?.add(containerViewId, fragment)
    }

    fun hideItem(position: Int) {
        if (position !in savedFragment.indices) {
            Logger.w(TAG, "hideItem $position is invalid")
            return
        }
        val fragment = savedFragment[position]
        if (fragment == null || fragment.isHidden) {
            Logger.w(TAG, "hideItem $position fragment is null or hidden")
            return
        }
        Logger.i(TAG, "hideItem hide $position - $fragment")
        getCurrentTransaction()?.hide(fragment)
    }

    fun destroyItem(position: Int) {
        if (position !in savedFragment.indices || savedFragment[position] == null) {
            Logger.w(TAG, "destroyItem $position fragment null")
            return
        }

        val fragment = savedFragment[position]!!
        Logger.debug(TAG, "destroyItem remove $position - $fragment")
        // A fragment that was never added has no state to save, so null is stored and any older
        // state is replaced.
        val fragmentState: Fragment.SavedState? = if (fragment.isAdded) {
            fragmentManager.saveFragmentInstanceState(fragment)
        } else {
            null
        }

        while (position >= savedState.size) {
            savedState.add(null)
        }
        savedState[position] = fragmentState
        savedFragment[position] = null

        getCurrentTransaction()?.remove(fragment)
    }

    fun finishUpdate() {
        // Runs the queued operations right away without throwing after the state is saved.
        // Clearing the field lets the next operation start a fresh transaction, and a call with
        // nothing queued does nothing.
        currentTransaction?.commitNowAllowingStateLoss()
        currentTransaction = null
    }
}
