/*
 * Shows a new-user guide overlay for scanner modes: it decides whether an entrance view and a
 * guide fragment may appear for a mode, then adds or removes that fragment through the activity's
 * fragment manager. The model, the show checker, the label checker, the reporter and the resource
 * cache are all obtained from Koin. The current mode name, set by showNewUserGuideView or an
 * entrance click, is shared state read by start, cancel, getResultFlow and the report calls. The
 * presenter is handed to the fragment through setPresenter and implements ResourceLoader.
 * preFetchData pushes mode labels to the main view, and onDestroy cancels prefetching and any
 * pending bitmap load.
 */
package com.huawei.scanner.newuserguide.presenter

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.commonutil.setDebouncedClickListener
import com.huawei.scanner.hivisioncommon.gallery.BitmapListCallback
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.layoutres.NewUserGuideShowChecker
import com.huawei.scanner.layoutres.OperationLabelChecker
import com.huawei.scanner.userguide.download.ResourceCache
import com.huawei.scanner.newuserguide.NewUserGuideData
import com.huawei.scanner.newuserguide.NewUserGuideModel
import com.huawei.scanner.newuserguide.report.NewUserGuideReporter
import com.huawei.scanner.userguide.resource.ResourceLoader
import com.huawei.scanner.newuserguide.view.NewUserGuideFragment
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class NewUserGuidePresenter(private val activity: FragmentActivity) : ResourceLoader, KoinComponent {

    /**
     * Created lazily by showGuideFragment and nulled by removeFragment, so a non-null value means
     * a fragment exists that has not yet been removed.
     */
    private var guideFragment: NewUserGuideFragment? = null

    /**
     * The guide entry that start matched to modeName; getResultFlow reads its imageUrl.
     */
    private var currentGuide: NewUserGuideData? = null

    private val dataRepository: NewUserGuideModel by inject()

    /**
     * Gives the delegated property's generated getter a JVM name that differs from the explicit
     * getUseCase() below.
     */
    @get:JvmName("useCaseDelegate")
    private val useCase: NewUserGuideShowChecker by inject()

    private var mainPresenter: MainView? = null

    /**
     * Used as the preference key in cancel and getResultFlow, as the match key in start, and as
     * the value passed to the reporter and the main view.
     */
    private var modeName: String? = null

    private val operationLabelChecker: OperationLabelChecker by inject()

    /**
     * Holds the latest template bitmap load started by getResultFlow, so onDestroy can cancel it.
     */
    private var bitmapJob: Deferred<Bitmap?>? = null

    /**
     * Set to true right after the add is committed and false after removal; the commit itself may
     * still be pending.
     */
    private var fragmentShown = false

    companion object {
        private const val TAG = "NewUserGuidePresenter"
    }

    private fun getUseCase(): NewUserGuideShowChecker {
        return useCase
    }

    private fun getDataRepositoryInstance(): NewUserGuideModel {
        return dataRepository
    }

    private fun getConfigInstance(): OperationLabelChecker {
        return operationLabelChecker
    }

    fun setMainPresenter(mainPresenter: MainView) {
        Logger.logInfo(TAG, "setMainPresenter---")
        this.mainPresenter = mainPresenter
    }

    /**
     * Returns false when the model has no guide data; otherwise the checker decides from the data,
     * the repository and the mode.
     */
    private fun isViewShowable(mode: String) : Boolean{
        Logger.logInfo(TAG, "isNewUserGuideViewCanShow---")
        getDataRepositoryInstance().getNewUserGuideData()?.run {
            return getUseCase().canShowNewUserGuideView(this, getDataRepositoryInstance().getRepository(), mode)
        }
        return false
    }

    fun showEntranceView(@IdRes containerId: Int, view: View, modeName: String) {
        Logger.logInfo(TAG, "showNewGuideEntranceView---$modeName")

        // The click listener is attached even when guide data is null, and in that case the view's
        // visibility is left unchanged.
        view.setDebouncedClickListener {
            handleEntranceClick(modeName, containerId, it)
        }
        getDataRepositoryInstance().getNewUserGuideData()?.run {
            if (getUseCase().canShowEntrance(this, getDataRepositoryInstance().getRepository(),  modeName)) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }

    private fun handleEntranceClick(mode: String, containerId: Int, entranceView: View?) {
        Logger.logInfo(TAG, "entranceView click---")
        get<NewUserGuideReporter>().reportEntranceViewClick(mode)
        // Stores the mode so that the later reports, the mode-name display and start all refer to
        // this mode.
        this.modeName = mode
        showGuideFragment(containerId)
    }

    private fun removeFragment() {
        Logger.logInfo(TAG, "removeFragment---")
        guideFragment?.let {
            // Runs only when a fragment exists; nulling it afterwards makes the next show build a
            // new instance.
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
            guideFragment = null
            fragmentShown = false
            get<NewUserGuideReporter>().reportNewUserGuideViewHide(modeName)
            // Restores the mode-name display on the main view after the guide closes.
            mainPresenter?.showModeName(modeName)
        }
    }

    fun hideEntranceView(view: View) {
        Logger.logInfo(TAG, "hideNewGuideEntranceView---")
        view.visibility = View.GONE
    }

    fun showNewUserGuideView(@IdRes containerId: Int, modeName: String) {
        Logger.logInfo(TAG, "showNewUserGuideView---$modeName")
        this.modeName = modeName
        // When the guide is not allowed, reset removes any fragment that is already showing.
        if (isViewShowable(modeName)) {
            showGuideFragment(containerId)
        } else {
            reset()
        }
    }

    private fun showGuideFragment(@IdRes containerId: Int) {
        // Prevents the fragment from being added twice, so repeated calls send no second show
        // report.
        if (guideFragment?.isAdded == true) {
            return
        }
        if (guideFragment == null) {
            guideFragment = NewUserGuideFragment().apply { setPresenter(this@NewUserGuidePresenter) }
        }
        addFragment(containerId)
    }

    private fun addFragment(@IdRes containerId: Int) {
        guideFragment?.let {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.add(containerId, it)
            transaction.commit()
            fragmentShown = true
            get<NewUserGuideReporter>().reportNewUserGuideViewShow(modeName)
            mainPresenter?.showModeName(modeName)
        }
    }

    override fun start() {
        Logger.logInfo(TAG, "getNewUserGuideData---")
        // Every entry whose modeName equals the current one is sent to the fragment; if several
        // match, the last one stays in currentGuide.
        getDataRepositoryInstance().getNewUserGuideData()?.forEach {
            Logger.logInfo(TAG, "getNewUserGuideData foreach---${it.modeName}")
            if (it.modeName == modeName) {
                Logger.logInfo(TAG, "getNewUserGuideData foreach---$it  $guideFragment")
                currentGuide = it
                guideFragment?.showGuide(it)
            }
        }
    }

    override suspend fun loadBitmap(url: String) = getDataRepositoryInstance().getTemplateBitmap(url)

    /**
     * Writes a true flag under the current mode name, or writes nothing if no mode is set, and
     * then removes the fragment.
     */
    override fun cancel() {
        modeName?.run {
            PreferenceUtil.writeBooleanFlag(this, true)
        }
        reset()
    }

    override fun reset() {
        Logger.logInfo(TAG, "hideNewUserGuideView---   ${guideFragment?.isAdded}")
        guideFragment?.run { removeFragment() }
    }

    /**
     * Returns the Job of a main-thread coroutine. It sets the same flag as cancel and removes the
     * fragment. If the current guide has an imageUrl, it then creates the presenter for the
     * current mode and awaits the bitmap. The click is reported in every case, even when there is
     * no image.
     */
    override fun getResultFlow() = activity.lifecycleScope.launch(Dispatchers.Main) {
        Logger.logInfo(TAG, "onTemplateButtonClick000")
        modeName?.let { PreferenceUtil.writeBooleanFlag(it, true) }
        reset()
        currentGuide?.run {
            imageUrl?.let {
                val modePresenter = mainPresenter?.createMode(ModeNameManager.getCurrentModeName())
                // The load runs on the Default dispatcher; await suspends the main coroutine
                // instead of blocking it.
                bitmapJob = activity.lifecycleScope.async(Dispatchers.Default) {
                    get<ResourceCache>().loadBitmap(it)
                }
                val bitmap = bitmapJob?.await()
                bitmap?.run {
                    // GalleryCallback is checked first, so a presenter that implements both
                    // interfaces gets only onGalleryResult. A presenter that implements neither
                    // never receives the bitmap.
                    when (modePresenter) {
                        is GalleryCallback -> {
                            (modePresenter as GalleryCallback).onGalleryResult(bitmap)
                        }
                        is BitmapListCallback -> {
                            (modePresenter as BitmapListCallback).onBitmapsReceived(listOf(bitmap))
                        }
                    }
                }
            }
        }
        get<NewUserGuideReporter>().reportTemplateButtonClick(modeName)
    }

    fun isFragmentShown(): Boolean {
        return fragmentShown
    }

    fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy---")
        // Cancels model prefetching, clears its cache and stops any template bitmap still loading.
        getDataRepositoryInstance().cancelPrefetch()
        getDataRepositoryInstance().clearCache()
        bitmapJob?.cancel()
        bitmapJob = null
    }

    fun preFetchData() {
        Logger.logInfo(TAG, "preFetchData")
        // Returns before any prefetch when the switch reports false.
        if (!Switches.alwaysTrue()) return
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Keys are main-screen mode names; an entry mapped to a key that is already present
            // replaces the earlier label.
            val labelParams = HashMap<String, String>()
            getDataRepositoryInstance().prefetchData()?.forEach {
                if (getConfigInstance().canShowLabel(it)) {
                    // Some guide modes are labelled under a different main-screen mode name
                    when (it.modeName) {
                        "ar_translator" -> labelParams["preview_translator"] = it.label
                        "excel_extract" -> labelParams["doc_scan"] = it.label
                        else -> labelParams[it.modeName] = it.label
                    }
                }
            }
            // The main view is only updated when at least one label passed canShowLabel.
            if (labelParams.isNotEmpty()) {
                mainPresenter?.updateModeParams(labelParams)
            }
        }
    }
}
