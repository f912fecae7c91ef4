package app.bottomtabs

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.x
import calsabex.CalsaBexModelProvider
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.common.viewpager.BitmapCache
import com.huawei.common.viewpager.BitmapCacheImpl
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * images and the thumbnail list gain entries together, so their indexes match.
 */
class FunctionBarFragmentViewModel : ViewModel(), KoinComponent {
    private val bitmapList: x<MutableList<Bitmap>> = x(mutableListOf())
    private val imageProcessor: CalsaBexModelProvider by inject()
    private var images = ArrayList<FunctionBarImage>()
    private val imageCount: x<Int> = x()
    private val bitmapLoader: BitmapCache = BitmapCacheImpl()

    fun addImage(bitmap: Bitmap) {
        Logger.logInfo(TAG, "enter addOneImage")
        // Corners are detected once, used for the crop and stored with the image.
        val corners = imageProcessor.getModel().detectCorners(bitmap)
        val cropImageId = PictureUtils.saveBitmap(imageProcessor.getModel().cropByCorners(corners, bitmap))
        images.add(
            FunctionBarImage(
                PictureUtils.saveBitmap(bitmap),
                cropImageId,
                corners
            )
        )
        // Copies the current list so a new list object is published instead of the old one
        // mutated.
        val newList = bitmapList.e()?.toMutableList()
        newList?.add(PictureUtils.createThumbnail(bitmap, THUMBNAIL_MIN_SIZE))
        bitmapList.l(newList)
        imageCount.l(images.size)
    }

    /**
     * Returns the held list itself, so callers' changes reach this view model.
     */
    fun getImages(): ArrayList<FunctionBarImage> {
        return images
    }

    fun getImageCountLiveData(): x<Int> {
        return imageCount
    }

    fun getBitmapListLiveData(): x<MutableList<Bitmap>> {
        return bitmapList
    }

    /**
     * Entries with no source id or an unloadable bitmap are dropped, so the count can fall below
     * the input size.
     */
    fun updateImages(newListImages: ArrayList<FunctionBarImage>) {
        val newBitmapList = mutableListOf<Bitmap>()
        // A fresh list is assigned, so lists returned earlier by getImages() keep their old
        // contents.
        images = ArrayList()
        newListImages.map {
            it.getSrcImageId()?.run {
                bitmapLoader.loadBitmap(this)
            }?.apply {
                newBitmapList.add(PictureUtils.createThumbnail(this, THUMBNAIL_MIN_SIZE))
                images.add(it)
            }
        }
        bitmapList.l(newBitmapList)
        imageCount.l(images.size)
    }

    companion object {
        private const val TAG = "FunctionBarFragmentViewModel"
        private const val THUMBNAIL_MIN_SIZE = 200
    }
}
