/*
 * Shows bitmaps as numbered, clickable thumbnails. ListAdapter diffs each submitted list with
 * ThumbnailDiffCallback, and any change to the list rebinds every row. That keeps each label and
 * click callback tied to the row's current position. Labels are one-based, while the position
 * passed to onClick is zero-based.
 */
package app.scan.tabs

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.databinding.BottomTabImageBinding

/**
 * 为每个缩略图提供RecyclerView适配器的类。
 */
class ThumbnailAdapter(private val onClick: (Int) -> Unit) :
    ListAdapter<Bitmap, ThumbnailAdapter.ThumbnailViewHolder>(ThumbnailDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val binding = BottomTabImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThumbnailViewHolder(binding, onClick)
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        // getItem reads the current list at this position. bind then captures the position in the
        // click closure, which is why rows must be rebound after a move.
        holder.bind(getItem(position), position)
    }

    override fun onCurrentListChanged(previousList: MutableList<Bitmap>, currentList: MutableList<Bitmap>) {
        // Moved thumbnails are bound again, so their labels and clicks carry their new positions.
        notifyItemRangeChanged(0, currentList.size)
    }

    /**
     * 为缩略图绑定内部视图的视图持有者类。
     */
    class ThumbnailViewHolder(
        private val binding: BottomTabImageBinding,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(bitmap: Bitmap?, position: Int) {
            Logger.i("ThumbnailViewHolder", "enter bind")
            // A null bitmap returns early, so a recycled view keeps the image, label and click
            // listener it had before.
            if (bitmap == null) {
                Logger.i("ThumbnailViewHolder", "bitmap is null")
                return
            }
            binding.icon.setImageBitmap(bitmap)
            // For example, position 0 shows the label "1".
            binding.label = (position + 1).toString()
            binding.root.setOnClickListener { onClick(position) }
        }
    }
}
