/*
 * Holds one tab's displayed state as LiveData that the item layout observes, with setters that
 * replace the values.
 */
package app.belnelia

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Equality and hashing come only from the constructor values; the setters change the LiveData
 * fields and never these, so a tab's equality does not follow its displayed state.
 */
data class BottomTab(private var text: Int, @DrawableRes private val iconResId: Int, private var isSelected: Boolean, val tag: String) {

    /**
     * Seeded once from the constructor flag; later changes go through setSelected.
     */
    private val selectedLive = MutableLiveData<Boolean>(isSelected)

    val iconResIdLive = MutableLiveData<Int>(iconResId)

    val textLive = MutableLiveData<Int>(text)

    val alphaLive = MutableLiveData<Float>(1f)

    val enabledLive = MutableLiveData<Boolean>(true)

    val selected: LiveData<Boolean>
        get() = selectedLive

    fun setSelected(isSelected: Boolean) {
        selectedLive.value = isSelected
    }

    fun setIconResId(@DrawableRes iconResId: Int) {
        iconResIdLive.value = iconResId
    }

    fun setText(@StringRes text: Int) {
        textLive.value = text
    }

    fun setEnabled(enabled: Boolean) {
        // A disabled tab is drawn at 0.4 alpha, and an enabled one at full opacity.
        val alpha = if (enabled) {
            1f
        } else {
            0.4f
        }
        alphaLive.value = alpha
        enabledLive.value = enabled
    }
}
