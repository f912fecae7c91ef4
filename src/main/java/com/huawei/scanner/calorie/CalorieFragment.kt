/*
 * Hosts one sheet's content and shows exactly one of five state views: loading, no content,
 * network error, timeout or result. A presenter, built in a Koin scope owned by this fragment,
 * drives which view is shown by calling the SheetView methods here. Height callbacks from the
 * sheet resize those state views. Teardown runs once, either in onPause when the activity is
 * finishing or in onDestroy, and the scope is closed at its end.
 */
package com.huawei.scanner.calorie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.objectsheetcontent.model.FragmentObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.classify.engine.ViewHolderCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

class CalorieFragment : Fragment(), SheetView, KoinComponent {
    private lateinit var rootLayout: View
    /**
     * Creation timestamp that survives recreation through the saved-instance bundle.
     */
    private var createTime: Long = 0L
    /**
     * Guards doDestroy so its teardown runs once even when both onPause and onDestroy reach it.
     */
    private var destroyed = false
    private lateinit var recognizeResult: ViewGroup
    private var contentCenterHeight = 0

    /**
     * A random UUID as the scope id gives each fragment instance its own scope, so its presenter
     * is not shared with other instances.
     */
    private val scope: Scope =
        getKoin().createScope(UUID.randomUUID().toString(), named("CalorieFragment"))
    private val sessionModel: ViewHolderCallback by inject()
    /**
     * Declared after scope because properties initialise in order, and resolving needs the scope
     * to exist. The presenter receives this fragment, the scope and lifecycleScope as parameters.
     */
    private val sheetPresenter: SheetPresenter = scope.get {
        parametersOf(this, scope, lifecycleScope)
    }
    private val viewModel: CalorieResultBuilder by inject()

    /**
     * These lookups run on each use and need rootLayout from onCreateView; touching any state
     * view earlier throws, since rootLayout is lateinit.
     */
    private val loadingView: RelativeLayout
        get() = rootLayout.findViewById<RelativeLayout>(R.id.loading_view)
    private val netErrorView: TopImageBottomTextView
        get() = rootLayout.findViewById<TopImageBottomTextView>(R.id.net_error_view).apply {
            // The retry listener is attached on each access, which showNetworkError makes.
            setImageClickListener { sheetPresenter.retryRequest() }
        }
    private val noContentView: RelativeLayout
        get() = rootLayout.findViewById<RelativeLayout>(R.id.no_content_view)
    private val fastAppTimeoutView: RelativeLayout
        get() = rootLayout.findViewById<RelativeLayout>(R.id.fast_app_timeout_view)
    private val resultView: ScrollView
        get() = rootLayout.findViewById<ScrollView>(R.id.result_view)

    // All state views of the sheet, of which only one is visible at a time.
    private val viewList: List<ViewGroup>
        get() = listOf(resultView, noContentView, netErrorView, loadingView, fastAppTimeoutView)

    // Makes the given view visible and hides every other state view.
    private fun showOnly(view: View) {
        for (viewGroup in viewList) {
            if (viewGroup == view) {
                viewGroup.visibility = View.VISIBLE
            } else {
                viewGroup.visibility = View.GONE
            }
        }
    }

    /**
     * The order has two fixed points: the presenter is used before scope.close(), and the flag is
     * set before any step, so a re-entrant call returns early.
     */
    private fun doDestroy() {
        Logger.logInfo("CalorieFragment", "doDestroy")
        if (destroyed) {
            Logger.logWarn("CalorieFragment", "has been Destroyed already!!")
            return
        }
        destroyed = true
        viewModel.setPosition(null)
        sheetPresenter.dismissSheet()
        sessionModel.onRefresh()
        sheetPresenter.loadContent()
        scope.close()
    }

    /**
     * Applies the given height to every state view in viewList. For example, a height of 800 sets
     * all five views to 800 px.
     */
    private fun updateViewItemHeight(height: Int) {
        for (viewGroup in viewList) {
            if (viewGroup == recognizeResult) {
                continue
            }
            val layoutParams = viewGroup.layoutParams
            // Reassigning layoutParams makes the view request a new layout; changing the height
            // field alone does not.
            layoutParams.height = height
            viewGroup.layoutParams = layoutParams
        }
    }

    override fun showLoading() {
        LogUtil.i("CalorieFragment", "showLoading")
        showOnly(loadingView)
    }

    /**
     * Shows the no-content view, not the loading view, and does nothing while the fragment is not
     * visible.
     */
    override fun hideLoading() {
        if (!isVisible) {
            return
        }
        LogUtil.i("CalorieFragment", "showRequestFailed")
        showOnly(noContentView)
    }

    /**
     * Like hideLoading, this is skipped while the fragment is not visible, so a late timeout does
     * not change a hidden sheet.
     */
    override fun showFastAppTimeout() {
        if (!isVisible) {
            return
        }
        LogUtil.i("CalorieFragment", "showTimeout")
        showOnly(fastAppTimeoutView)
    }

    override fun showNetworkError() {
        LogUtil.i("CalorieFragment", "showNetworkError")
        showOnly(netErrorView)
    }

    /**
     * Replaces any earlier content, so recognizeResult holds at most one child.
     */
    override fun attachContentView(view: View) {
        LogUtil.i("CalorieFragment", "showSuccessResult")
        showOnly(resultView)
        recognizeResult.removeAllViews()
        recognizeResult.addView(view)
    }

    override fun getPresenter(): InnerSheetContentContract.Presenter {
        return sheetPresenter
    }

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Both center and current height changes resize the state views, while a full-height change is
     * only logged.
     */
    override fun onContentCenterHeightChanged(height: Int) {
        Logger.logInfo("CalorieFragment", "onContentCenterHeightChanged: $height")
        contentCenterHeight = height
        updateViewItemHeight(height)
    }

    override fun onContentCurrentHeightChanged(height: Int) {
        Logger.logInfo("CalorieFragment", "setCurrentHeight: $height")
        updateViewItemHeight(height)
    }

    override fun onContentFullHeightChanged(height: Int) {
        Logger.logInfo("CalorieFragment", "onContentFullHeightChanged: $height")
    }

    override fun canBottomTitleBarDrag(): Boolean {
        return true
    }

    override fun canOuterSheetMove(): Boolean {
        return true
    }

    /**
     * A bottom state height of 0 is reported to the sheet.
     */
    override fun getBottomStateHeight(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered here, so it follows this fragment's lifecycle from onCreate
        // on.
        lifecycle.addObserver(get<FragmentObserver>())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // On first creation there is no bundle, so the current time is used. After recreation the
        // saved value is kept, for example 1000 stays 1000.
        createTime = savedInstanceState?.getLong("createTime") ?: System.currentTimeMillis()
        Logger.logInfo("CalorieFragment", "onCreateView, $savedInstanceState, $createTime")
        // The layout is inflated here, so rootLayout and every state-view getter are usable only
        // from this point on.
        rootLayout = inflater.inflate(R.layout.calorie_fragment_layout, container, false)
        recognizeResult = rootLayout.findViewById(R.id.recognize_result)
        return rootLayout
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the timestamp under the key that onCreateView reads back.
        outState.putLong("createTime", createTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy(). If onPause already tore down, the destroyed flag turns
        // this into a logged no-op.
        doDestroy()
    }

    override fun onPause() {
        Logger.logInfo("CalorieFragment", "onPause")
        super.onPause()
        // Release early when the hosting activity is going away.
        if (activity?.isFinishing == true) {
            doDestroy()
        }
    }
}
