/*
 * Shows a new-user guide card with a title, an optional template button, and either a video or a
 * still image, all driven by a ResourceLoader presenter. The presenter has to be given through
 * setPresenter before the view is created, because onViewCreated calls start at once and calls on
 * a null presenter are skipped. After inflation the card is sized for a tablet, an unfolded
 * foldable or a phone. showGuide then fills the card from NewUserGuideData. A touch-down cancels
 * the presenter, a click on the root resets it, and the template button asks it for its result
 * flow.
 */
package com.huawei.scanner.newuserguide.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.NewUserGuideVideoPlayer
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.userguide.R
import com.huawei.scanner.newuserguide.NewUserGuideData
import com.huawei.scanner.userguide.download.ResourceCache
import com.huawei.scanner.userguide.resource.ResourceLoader
import com.huawei.scanner.userguide.resource.ResourceTag
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewUserGuideFragment : Fragment(), ResourceTag, KoinComponent {

    private var videoView: TextureView? = null

    private var imageView: ImageView? = null

    private var rootLayout: RelativeLayout? = null

    private var titleView: TextView? = null

    private var templateButton: TextView? = null

    /**
     * Nullable, so every presenter call in this class does nothing until setPresenter has run.
     */
    private var presenter: ResourceLoader? = null

    /**
     * 请求引导数据
     */
    private fun requestGuideData() {
        Logger.logInfo(TAG, "getNewUserGuideData----")
        presenter?.start()
    }

    /**
     * 监听器初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        Logger.logInfo(TAG, "initListener---")
        templateButton?.setOnClickListener { v -> onTemplateClick(v) }
        // This is the fragment's own root view, which is non-null only after onCreateView returns,
        // so this must run from onViewCreated.
        view?.setOnTouchListener { v, event -> onGuideTouch(v, event) }
    }

    private fun onTemplateClick(view: View) {
        Logger.logInfo(TAG, "template----")
        presenter?.getResultFlow()
    }

    private fun onGuideTouch(view: View, event: MotionEvent?): Boolean {
        Logger.logInfo(TAG, "onTouch-- $isAdded    $isDetached")
        // Only ACTION_DOWN counts, and only while the fragment is added, so a touch after removal
        // does not call cancel.
        if (event?.action == MotionEvent.ACTION_DOWN && isAdded) {
            presenter?.cancel()
        }
        // Returning false leaves the event unconsumed, so the view's own click handling, including
        // onRootClick, still fires.
        return false
    }

    private fun onRootClick(view: View) {
        presenter?.reset()
    }

    /**
     * 显示引导视频
     */
    private fun showVideo(path: String) {
        Logger.logInfo(TAG, "showNewUserGuideVideo---")
        // Builds a new player on each call and keeps no reference to it.
        videoView?.let { NewUserGuideVideoPlayer(it).setVideoResPath(path) }
    }

    private fun adjustLayout() {
        Logger.logInfo(TAG, "adjustLayout---")
        val bounds = ScreenUtil.getWindowBounds(activity)
        // The cast requires rootLayout to be non-null with ConstraintLayout params; otherwise it
        // throws before any sizing happens.
        val params = rootLayout?.layoutParams as ConstraintLayout.LayoutParams
        if (ScreenUtil.isTablet()) {
            if (ScreenUtil.isLandscape()) {
                Logger.logInfo(TAG, "pad---横屏")
                // Tablet landscape uses 37% of the display width, while portrait uses half the
                // window width.
                params.width = (ScreenUtil.getDisplayWidth(getActivity()) * 0.37f).roundToInt()
            } else {
                Logger.logInfo(TAG, "pad---竖屏")
                params.width = (ScreenUtil.getWindowWidth(getActivity()) * 0.5f).roundToInt()
            }
            // Centres the card vertically, taking its height as width times 0.89. For example, an
            // 800 px card in a 2000 px tall window gives (2000 - 712) * 0.5 = 644.
            params.topMargin = ((bounds.height() - params.width * NEW_GUIDE_LAYOUT_HEIGHT_RATIO) * 0.5f).roundToInt()
            // Centres the card horizontally. For example, 1600 px bounds and an 800 px card give a
            // 400 px left margin.
            params.leftMargin = ((bounds.width() - params.width) * 0.5f).roundToInt()
        } else if (BaseAppUtil.isFoldExpand(activity)) {
            Logger.logInfo(TAG, "折叠屏展开")
            params.width = (ScreenUtil.getWindowWidth(activity) * 0.37f).roundToInt()
            params.topMargin = ((bounds.height() - params.width * NEW_GUIDE_LAYOUT_HEIGHT_RATIO) * 0.5f).roundToInt()
            params.leftMargin = ((bounds.width() - params.width) * 0.5f).roundToInt()
        } else {
            Logger.logInfo(TAG, "手机屏")
            params.width = (ScreenUtil.getWindowWidth(activity) * 0.82f).roundToInt()
            // Phones are not centred vertically; the card sits at a fixed 48 dp plus the status
            // bar height plus 88.5 dp from the top.
            params.topMargin = ScreenUtil.convertDpToPx(48.0f) +
                    ScreenUtil.getStatusBarHeight(activity) +
                    ScreenUtil.convertDpToPx(88.5f)
            params.leftMargin = ((bounds.width() - params.width) * 0.5f).roundToInt()
        }
        // Video and image get the same height, equal to the card width times 0.67. For example,
        // 1080 px * 0.82 ≈ 886 px wide gives 594 px tall.
        adjustVideoHeight(params, VIDEO_HEIGHT_RATIO)
        adjustImageHeight(params, VIDEO_HEIGHT_RATIO)
    }

    private fun adjustVideoHeight(params: ConstraintLayout.LayoutParams, heightRatio: Float) {
        val videoParams = videoView?.layoutParams
        // Assigning the params back to the view makes it lay out again; changing only the height
        // field would not.
        videoParams?.height = (params.width * heightRatio).roundToInt()
        videoView?.layoutParams = videoParams
    }

    private fun adjustImageHeight(params: ConstraintLayout.LayoutParams, heightRatio: Float) {
        val imageParams = imageView?.layoutParams
        imageParams?.height = (params.width * heightRatio).roundToInt()
        imageView?.layoutParams = imageParams
    }

    fun setPresenter(presenter: ResourceLoader) {
        Logger.logInfo(TAG, "setPresenter---")
        this.presenter = presenter
    }

    fun showGuide(data: NewUserGuideData?) {
        Logger.logInfo(TAG, "show---")
        // Null data leaves every view as it was.
        data?.let {
            titleView?.text = it.functionText

            val template = it.imageUrl
            // The template button is shown exactly when imageUrl is non-empty.
            if (template.isEmpty()) {
                templateButton?.visibility = View.GONE
            } else {
                templateButton?.visibility = View.VISIBLE
            }

            // The image path is taken only when there is no video and an image URL exists. Every
            // other case, including both being empty, goes to the video path using the cache path
            // for functionVideo.
            if (it.functionVideo.isEmpty() && template.isNotEmpty()) {
                // Runs on the main dispatcher in lifecycleScope, which cancels it when the
                // fragment's lifecycle is destroyed. A null bitmap leaves the image unchanged.
                lifecycleScope.launch(Dispatchers.Main) {
                    val bitmap = presenter?.loadBitmap(it.imageUrl)
                    bitmap?.let { imageView?.setImageBitmap(it) }
                }
            } else {
                // ResourceCache is fetched from Koin on each call rather than held in a field.
                val cache: ResourceCache = get()
                val localPath = cache.getCachePath(it.functionVideo)
                Logger.logInfo(TAG, "show---${localPath}")
                showVideo(localPath)
            }
        }
    }

    override fun onCreateView( inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        Logger.logInfo(TAG, "onCreateView---")
        val view = inflater.inflate(R.layout.fragment_new_user_guide, container, false)
        rootLayout = view.findViewById(R.id.new_user_guide_layout)
        videoView = view.findViewById(R.id.new_user_guide_video)
        imageView = view.findViewById(R.id.new_user_guide_image)
        titleView = view.findViewById(R.id.new_user_guide_title)
        templateButton = view.findViewById(R.id.new_user_guide_template)

        // Sizing reads the activity's window, so it needs the fragment to be attached and runs
        // once per view creation.
        adjustLayout()

        // The inflated view has no parent yet, so rootView is the view itself, and this listener
        // sits on the same view as the touch listener.
        view.rootView.setOnClickListener { v ->
            onRootClick(v)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy---")
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated(view, savedInstanceState)
        Logger.logInfo(TAG, "onViewCreated---")
        initListeners()
        requestGuideData()
    }

    companion object {
        private const val TAG = "NewUserGuideFragment"
        /**
         * Assumed card height as a fraction of its width, used only for the vertical centring
         * margin.
         */
        private const val NEW_GUIDE_LAYOUT_HEIGHT_RATIO = 0.89f
        /**
         * Height of the video and the image as a fraction of the card width.
         */
        private const val VIDEO_HEIGHT_RATIO = 0.67f
    }
}
