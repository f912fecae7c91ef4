/*
 * Holds state shared through the activity's ViewModelStore: the tab value, starting at -1, plus a
 * lateinit listener and mode name.
 */
package app.bottomtabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback

class FunctionBarViewModel : ViewModel() {
    val modeLiveData = MutableLiveData(-1)
    lateinit var listener: FunctionBarCallback

    lateinit var reportModeName: String
}
