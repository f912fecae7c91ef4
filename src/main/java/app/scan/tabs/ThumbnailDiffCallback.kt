package app.scan.tabs

import android.graphics.Bitmap
import androidx.recyclerview.widget.DiffUtil

/**
 * 为缩略图适配器实现差异化回调的object类。
 */
object ThumbnailDiffCallback : DiffUtil.ItemCallback<Bitmap>() {
    /**
     * Contents compare pixels through sameAs, while items compare the bitmaps with ==.
     */
    override fun areContentsTheSame(oldItem: Bitmap, newItem: Bitmap): Boolean = oldItem.sameAs(newItem)

    override fun areItemsTheSame(oldItem: Bitmap, newItem: Bitmap): Boolean = oldItem == newItem
}
