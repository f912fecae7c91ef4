package app.bottomtabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.x
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback

class FunctionBarViewModel : ViewModel() {
    val modeLiveData = x(-1)
    /**
     * Both lateinit fields throw if read before registerCallback or createFragment sets them.
     */
    lateinit var functionBarListener: FunctionBarCallback

    lateinit var reportModeName: String
}
