/*
 * Fills a product's label row with an optional text coupon label, then one image label for each
 * discount name found in a fixed name-to-drawable table; unknown names are skipped. After layout,
 * each image label's width is set to match the row height, keeping the drawable's aspect ratio.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.hitouch.shoppingsheetcontent.R

object TaoBaoLabelViewBinder {
    /**
     * Keys must match the discount strings exactly.
     */
    private val taobaoLabels: Map<String, Int> = mapOf(
        "全球购" to R.drawable.taobao_label_global,
        "淘宝心选" to R.drawable.taobao_lable_xinxuan,
        "天猫超市" to R.drawable.taobao_label_tmall,
        "聚划算" to R.drawable.taobao_label_ju,
        "天猫国际" to R.drawable.taobao_label_tmall_global
    )

    @JvmStatic
    fun bindLabel(context: Context, labelsLayout: LinearLayout, couponInfo: String, discount: Array<String>) {
        // Clearing first keeps labels from piling up when the same layout is bound again.
        labelsLayout.removeAllViews()
        if (!TextUtils.isEmpty(couponInfo)) {
            val saleLabel = LayoutInflater.from(context).inflate(R.layout.sale_label_layout, null, false) as TextView
            saleLabel.text = couponInfo
            labelsLayout.addView(saleLabel)
        }
        // Labels follow the order of the discount array, and duplicate names give duplicate
        // images.
        for (labelName in discount) {
            taobaoLabels[labelName]?.let { drawableId ->
                val label = LayoutInflater.from(context).inflate(R.layout.image_label_layout, null, false) as ImageView
                label.setImageResource(drawableId)
                // Scale the label width to the layout height, keeping the drawable's aspect ratio
                label.post {
                    // addView below runs before this posted block, so the label has layout params
                    // by then.
                    val layoutParams = label.layoutParams
                    val options = BitmapFactory.Options()
                    // Reads only the drawable's size into options, without allocating a bitmap.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeResource(context.resources, drawableId, options)
                    options.inSampleSize = 1
                    options.inJustDecodeBounds = false
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    if (layoutParams != null) {
                        // Example: a 120x40 drawable in a 30-pixel-high row gets width 30 * 120 /
                        // 40 = 90, using integer division.
                        layoutParams.width = labelsLayout.height * outWidth / outHeight
                    }
                    if (layoutParams != null) {
                        label.layoutParams = layoutParams
                    }
                }
                labelsLayout.addView(label)
            }
        }
    }
}
