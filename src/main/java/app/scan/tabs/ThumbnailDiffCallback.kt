package app.scan.tabs

import android.graphics.Bitmap
import androidx.recyclerview.widget.DiffUtil

/**
 * 为缩略图适配器实现差异化回调的object类。
 */
object ThumbnailDiffCallback : DiffUtil.ItemCallback<Bitmap>() {
    /**
     * a compares pixel content through sameAs, while b compares the bitmaps with ==.
     */
    override fun a(oldItem: Bitmap, newItem: Bitmap): Boolean = oldItem.sameAs(newItem)

    override fun b(oldItem: Bitmap, newItem: Bitmap): Boolean = oldItem == newItem
}
