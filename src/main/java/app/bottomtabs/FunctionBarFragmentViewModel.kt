/*
 * Keeps the captured images of the function bar together with their thumbnails and count as
 * LiveData. addImage detects corners, saves the original and a warped crop, and appends both the
 * record and a thumbnail. updateImages rebuilds everything from a given list. images and the
 * thumbnail list are kept in step, with one thumbnail per record.
 */
package app.bottomtabs

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import calsabex.CalsaBexModelProvider
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.common.viewpager.BitmapCache
import com.huawei.common.viewpager.BitmapCacheImpl
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FunctionBarFragmentViewModel : ViewModel(), KoinComponent {
    private val bitmapList: MutableLiveData<MutableList<Bitmap>> = MutableLiveData(mutableListOf())
    private val imageProcessor: CalsaBexModelProvider by inject()
    /**
     * The held list itself, so callers' changes reach this view model.
     */
    var images = ArrayList<FunctionBarImage>()
        private set
    private val imageCount: MutableLiveData<Int> = MutableLiveData()
    private val bitmapLoader: BitmapCache = BitmapCacheImpl()

    fun addImage(bitmap: Bitmap) {
        Logger.logInfo(TAG, "enter addOneImage")
        // The same corners are passed to warpImage and stored in the record, so the crop matches
        // the stored corners.
        val corners = imageProcessor.provideModel().detectCorners(bitmap)
        val cropImageId = PictureUtils.saveBitmap(imageProcessor.provideModel().warpImage(corners, bitmap))
        images.add(
            FunctionBarImage(
                PictureUtils.saveBitmap(bitmap),
                cropImageId,
                corners
            )
        )
        // Copying yields a new list instance for observers. If the value were null, null would be
        // posted and the thumbnail lost.
        val newList = bitmapList.value?.toMutableList()
        newList?.add(PictureUtils.createThumbnail(bitmap, THUMBNAIL_MIN_SIZE))
        // postValue allows calls off the main thread; observers see only the latest value if
        // several posts land before dispatch.
        bitmapList.postValue(newList)
        imageCount.postValue(images.size)
    }

    val imageCountLiveData: MutableLiveData<Int>
        get() = imageCount

    val bitmapListLiveData: MutableLiveData<MutableList<Bitmap>>
        get() = bitmapList

    /**
     * Entries whose srcImageId is null or whose bitmap fails to load are dropped from both lists;
     * with three inputs and one null id, two thumbnails are posted and the count is 2.
     */
    fun updateImages(newListImages: ArrayList<FunctionBarImage>) {
        val newBitmapList = mutableListOf<Bitmap>()
        // A new list replaces the old one, so references to images taken before this call no
        // longer reach this view model.
        images = ArrayList()
        newListImages.map {
            it.srcImageId?.run {
                bitmapLoader.loadBitmap(this)
            }?.apply {
                newBitmapList.add(PictureUtils.createThumbnail(this, THUMBNAIL_MIN_SIZE))
                images.add(it)
            }
        }
        bitmapList.postValue(newBitmapList)
        imageCount.postValue(images.size)
    }

    companion object {
        private const val TAG = "FunctionBarFragmentViewModel"
        private const val THUMBNAIL_MIN_SIZE = 200
    }
}
