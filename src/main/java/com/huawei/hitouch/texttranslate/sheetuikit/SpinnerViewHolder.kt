/*
 * Binds the origin and target language spinners in a translation layout to the presenter.
 * initSpinnerView sizes both spinners and fills them from string-array resources.
 * attachActionForUi installs listeners that forward each selection change to the presenter, and
 * updateLanguageSpinnerSelect lets callers set the selected indexes. Views, resources and the
 * presenter are resolved lazily and then kept, so each is looked up when a method first needs it.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.content.res.Resources
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.setSpinnerDropWidth
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.base.log.Logger
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class SpinnerViewHolder(private val layout: View,
                        private val parentHolder: TextTranslateContract.View,
                        private val fragmentScope: Scope) {
    private val originSpinner: HwSpinner by lazy { layout.findViewById<HwSpinner>(R.id.origin_spinner) }
    private val targetSpinner: HwSpinner by lazy { layout.findViewById<HwSpinner>(R.id.target_spinner) }
    /**
     * Null if the fragment has no activity at first access, and it stays null after that.
     * setSpinnerData then uses the application context instead.
     */
    private val activity: FragmentActivity? by lazy { parentHolder.getFragment().activity }
    private val appResources: Resources by lazy { BaseAppUtil.getContext().resources }
    /**
     * Uses the application resources when the fragment has no context at first access; that first
     * result is kept for the holder's lifetime.
     */
    private val activityResources: Resources by lazy { parentHolder.getFragment().context?.resources ?: appResources }
    /**
     * Resolved from the fragment's Koin scope, with parentHolder passed as the parameter. If
     * resolution throws, the error is logged and null is kept, so later selection callbacks skip
     * the presenter without any further error.
     */
    private val textTranslatePresenter: TextTranslateContract.Presenter? by lazy {
        try {
            fragmentScope.get<TextTranslateContract.Presenter> { parametersOf(parentHolder) }
        } catch (e: Exception) {
            fragmentScope.logger.error("Can't get instance for ${TextTranslateContract.Presenter::class.getFullName()}")
            null
        }
    }

    /**
     * Recomputes both widths from the current configuration, which on pads includes orientation.
     * Adapters and selections are left unchanged.
     */
    fun rasterizeSpinnerDropWidth() {
        originSpinner.setSpinnerDropWidth(originStrings)
        targetSpinner.setSpinnerDropWidth(targetStrings)
    }

    fun initSpinnerView() {
        originSpinner.setListShadowEnabled(true)
        targetSpinner.setListShadowEnabled(true)
        originSpinner.setSpinnerDropWidth(originStrings)
        targetSpinner.setSpinnerDropWidth(targetStrings)
        setSpinnerData(originSpinner, originStrings)
        setSpinnerData(targetSpinner, targetStrings)
    }

    private fun setSpinnerData(spinner: HwSpinner, list: List<String>) {
        // Each call creates a new adapter, so calling initSpinnerView again replaces both lists
        // rather than adding to them.
        val adapter = ArrayAdapter<String>(activity ?: BaseAppUtil.getContext(), R.layout.hwspinner_item)
        list.forEach { adapter.add(it) }
        adapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item)
        spinner.adapter = adapter
    }

    fun getOriginLanguageIndex(): Int {
        // Returns AdapterView.INVALID_POSITION (-1) when nothing is selected.
        return originSpinner.getSelectedItemPosition()
    }

    fun getTargetLanguageIndex(): Int {
        return targetSpinner.getSelectedItemPosition()
    }

    fun attachActionForUi() {
        setSpinnerSelectListener(originSpinner)
        setSpinnerSelectListener(targetSpinner)
    }

    private fun setSpinnerSelectListener(spinner: HwSpinner) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.info(TAG, "spinner no select")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected item view is recoloured with the primary text color from the
                // activity's resources, with no theme applied. An item view that is not a TextView
                // keeps its color.
                if (view is TextView) {
                    view.setTextColor(activityResources.getColor(R.color.emui_text_primary, null))
                }
                // Both positions are read only for the log lines below.
                val cachedOrigin = originSpinner.selectedItemPosition
                val cachedTarget = targetSpinner.selectedItemPosition
                // Both spinners share this listener code, so the captured spinner is compared with
                // each field to decide which presenter update to send.
                if (spinner == originSpinner) {
                    Logger.info(TAG, "onItemSelected by origin:($cachedOrigin, $cachedTarget)")
                    textTranslatePresenter?.updateOriginSelection()
                }
                if (spinner == targetSpinner) {
                    Logger.info(TAG, "onItemSelected by target:($cachedOrigin, $cachedTarget)")
                    textTranslatePresenter?.updateTargetSelection()
                }
            }
        }
    }

    fun updateLanguageSpinnerSelect(origin: Int, target: Int) {
        // Origin and target are checked separately: an index outside its string array is ignored,
        // and setSelection is skipped when the spinner already shows that index. For example, with
        // target -1 and a new valid origin, only the origin changes.
        if (isOriginIndexValid(origin) && origin != getOriginLanguageIndex()) {
            originSpinner.setSelection(origin)
        }
        if (isTargetIndexValid(target) && target != getTargetLanguageIndex()) {
            targetSpinner.setSelection(target)
        }
    }

    private fun isOriginIndexValid(index: Int): Boolean {
        return index >= 0 && index < originStrings.size
    }

    private fun isTargetIndexValid(index: Int): Boolean {
        return index >= 0 && index < targetStrings.size
    }

    /**
     * Fetched from the application resources on each access rather than stored. The index checks
     * above compare against the size of this array.
     */
    private val originStrings: List<String>
        get() = appResources.getStringArray(R.array.text_translate_origin_language).asList()

    private val targetStrings: List<String>
        get() = appResources.getStringArray(R.array.text_translate_target_language).asList()

    companion object {
        private const val TAG = "SpinnerViewHolder"
    }
}
