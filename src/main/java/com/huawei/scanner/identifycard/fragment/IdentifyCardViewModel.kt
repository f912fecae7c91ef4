package com.huawei.scanner.identifycard.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the card frame on the camera screen, shared by the activity and its card fragment.
 */
class IdentifyCardViewModel : ViewModel() {
    /**
     * Whether the card frame shows; it does until a picture is taken.
     */
    val visible = MutableLiveData(true)
}
