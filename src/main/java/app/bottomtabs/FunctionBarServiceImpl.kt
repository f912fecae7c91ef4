/*
 * Implements FunctionBarHost for one activity. It creates the function bar fragment with its size
 * arguments, exposes the tab LiveData and stores the callback, all through a FunctionBarViewModel
 * scoped to that activity.
 */
package app.bottomtabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback
import com.huawei.bottomtabs.api.functionbar.FunctionBarHost

class FunctionBarServiceImpl(private val activity: FragmentActivity) : FunctionBarHost {

    /**
     * A new ViewModelLazy is built on each access, but it resolves through the activity's
     * ViewModelStore, so every access returns the same instance while that store lives.
     */
    private val viewModel: FunctionBarViewModel
        get() {
            return ViewModelLazy(FunctionBarViewModel::class, {
                activity.viewModelStore
            }, {
                activity.defaultViewModelProviderFactory
            }).value
        }

    override fun createFragment(minSize: Int, maxSize: Int, startAtEnds: Boolean, modeName: String): Fragment {
        // Sets the lateinit mode name before the fragment exists, so it is initialized by the time
        // the fragment is created.
        viewModel.reportModeName = modeName
        return FunctionBarFragment().apply {
            arguments = Bundle().apply {
                putInt("PARAM_KEY_MIN_SIZE", minSize)
                putInt("PARAM_KEY_MAX_SIZE", maxSize)
                putBoolean("IS_START_AT_ENDS", startAtEnds)
            }
        }
    }

    override fun getTabLiveData(): LiveData<Int> {
        return viewModel.modeLiveData
    }

    override fun registerCallback(functionBarListener: FunctionBarCallback) {
        // Until this runs, reading the lateinit listener throws.
        viewModel.listener = functionBarListener
    }
}
