/*
 * Shows a swipeable gallery of image URLs in a ViewPager2, with a "position/total" counter and a
 * "more" link that opens imgUrl through the injected ThirdPartyJumper. onCreateView saves the
 * inflater first, because every lazy view property depends on rootLayout, which inflates with it.
 * ImageAdapter binds one page per URL and loads each image through ImageLoader. Tapping any page
 * pops the fragment manager's back stack.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class PicturePreviewFragment(
    private val list: List<String>,
    private val imgUrl: String,
    private val index: Int
) : BaseSubFragment(), KoinComponent {
    private val thirdUrlJumpStrategy by inject<ThirdPartyJumper>()
    private lateinit var inflater: LayoutInflater
    private val rootLayout: RelativeLayout by lazy {
        // Inflated with no parent, so it has no layout params until onCreateView gives it the
        // container's height; touching this before onCreateView fails on the lateinit inflater.
        this.inflater.inflate(R.layout.picture_preview_fragment, null) as RelativeLayout
    }
    private val viewPage by lazy {
        rootLayout.findViewById<ViewPager2>(R.id.view_pager)
    }
    private val indexText by lazy {
        rootLayout.findViewById<TextView>(R.id.index)
    }
    private val seeMore by lazy {
        rootLayout.findViewById<TextView>(R.id.more)
    }
    private val innerSheetContainer by lazy {
        activity?.findViewById<FrameLayout>(R.id.inner_sheet_container)
    }

    /**
     * An empty list gives zero pages, so the index check fails and the counter stays unset.
     */
    constructor() : this(mutableListOf(), "", 0)

    /**
     * Must only be called after onCreateView has assigned the inflater.
     */
    internal fun getContentView(): RelativeLayout {
        return rootLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        this.inflater = inflater
        hideTitle()
        context?.let {
            val adapter = ImageAdapter(
                list,
                fragmentManager,
                it
            )
            viewPage.adapter = adapter
            // Skips the jump for an out-of-range index; with index 2 and five URLs, page 2 is
            // shown without animation and the counter reads "3/5".
            if (index < adapter.itemCount) {
                viewPage.setCurrentItem(index, false)
                indexText.text = "${index + 1}/${list.size}"
            }
        }
        innerSheetContainer?.let {
            rootLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, it.height
            )
        }
        // Pages are zero-based, so position 0 shows "1/total"; this keeps the counter right after
        // each swipe.
        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indexText.text = "${position + 1}/${list.size}"
            }
        })
        seeMore.setOnClickListener(object : JitterClickFilter() {
            // Opens imgUrl from the constructor, not the URL of the page being viewed, and does
            // nothing once the fragment has no context.
            override fun onSingleTap() {
                context?.let { thirdUrlJumpStrategy.jumpToThird(it, imgUrl) }
            }
        })
        return rootLayout
    }

    class ImageAdapter(
        private val list: List<String>,
        private val fragmentManager: FragmentManager?,
        val context: Context
    ) : RecyclerView.Adapter<ImageAdapter.ViewPagerViewHolder>() {

        /**
         * Each holder looks up its views lazily once and reuses them across rebinds.
         */
        class ViewPagerViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
            val picture by lazy {
                view.findViewById<ImageView>(R.id.picture_display_image)
            }

            val layout by lazy {
                view.findViewById<RelativeLayout>(R.id.image_preview_layout)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
            // A null fragmentManager makes taps do nothing.
            holder.layout.setOnClickListener {
                fragmentManager?.popBackStack()
            }
            // Every bind starts a fresh load of list[position] into the recycled ImageView.
            val request2Builder = ImageLoader.createBuilder(context)
            request2Builder.loadUrl(list[position])
            request2Builder.into(holder.picture)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.net_image_item, parent,
                false
            )
            return ViewPagerViewHolder(view)
        }
    }
}
