/*
 * Holds the state of a captured-picture preview pager: a list of images and an index-aligned list
 * of item wrappers, each built from one image's source id and one shared bitmap cache. loadItems
 * must run first, because listItemWrapper is lateinit and currentItem, replaceItem and deleteItem
 * all read it. The current page is tracked in LiveData. replaceItem and deleteItem edit both lists
 * at that index, then post the index they touched. updateCurrentIndex keeps itemCount and
 * notLastItem in step with the page the pager reports.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.common.viewpager.BitmapCache
import com.huawei.common.viewpager.BitmapCacheImpl
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.ItemWrapperFactory
import calsabex.CalsaBexModelProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PreviewViewPagerViewModel : ViewModel(), KoinComponent {
    companion object {
        const val TAG = "PreviewViewPagerViewModel"
    }

    /**
     * Reading this before loadItems throws UninitializedPropertyAccessException. Position i wraps
     * images[i].
     */
    lateinit var listItemWrapper: MutableList<ItemWrapperFactory>

    var images = ArrayList<FunctionBarImage>()
        private set

    /**
     * Stays -1 until deleteItem posts the index of a removed page.
     */
    val deletedIndex = MutableLiveData<Int>(-1)

    val replacedIndex = MutableLiveData<Int>(-1)

    val currentIndex = MutableLiveData<Int>(0)

    /**
     * Starts at 0 because images is still empty when this is built.
     */
    val itemCount = MutableLiveData<Int>(images.size)

    val notLastItem = MutableLiveData<Boolean>(true)

    /** True on the last page, where the header bar shows. */
    val isLastViewPage: LiveData<Boolean> = notLastItem.map { !it }

    var mode = ""
        private set

    /**
     * Resolved lazily through Koin, on first use in replaceItem.
     */
    private val imageProcessor: CalsaBexModelProvider by inject()

    /**
     * Every wrapper created here shares this one cache.
     */
    private val bitmapCache: BitmapCache = BitmapCacheImpl()

    val currentItem: ItemWrapperFactory?
        get() {
            // A null index is read as 0. For example, index 3 with 3 images falls outside the
            // range and gives null.
            val index = currentIndex.value ?: 0
            if (index < images.size && index >= 0) {
                return listItemWrapper[index]
            }
            return null
        }

    fun loadItems(listImages: ArrayList<FunctionBarImage>?, index: Int, modeName: String) {
        Logger.logInfo(TAG, "enter init")
        // A null argument keeps the previous list. Otherwise images becomes the caller's own list
        // object, so later replacements and removals also change the caller's list.
        listImages?.let { images = it }
        listItemWrapper = mutableListOf()
        images.forEach { item ->
            val bitMapId = item.srcImageId ?: ""
            listItemWrapper.add(ItemWrapperFactory.create(bitMapId, bitmapCache))
        }
        // Set before any size observer starts, so it never sees the empty list's 0 and closes the
        // preview.
        itemCount.value = images.size
        Logger.logInfo(TAG, "input is $index")
        // postValue delivers later on the main thread, so the log on the next line may still show
        // the old index.
        currentIndex.postValue(index)
        Logger.logInfo(TAG, "current index is ${currentIndex.value ?: 0}")
        Logger.logInfo(TAG, "mode is $modeName")
        this.mode = modeName
    }

    fun replaceItem(newBitmapId: String) {
        Logger.logInfo(TAG, "enter replaceItem")
        // Nothing changes if the cache can't load the bitmap for this id.
        val bitmap = bitmapCache.loadBitmap(newBitmapId) ?: return
        // The corners detected here are used to rectify the bitmap. They are also stored in the
        // new FunctionBarImage, next to the saved file's name.
        val corners = imageProcessor.provideModel().detectCorners(bitmap)
        val newBitmap = imageProcessor.provideModel().rectify(corners, bitmap)
        val originName = PictureUtils.saveBitmap(newBitmap)
        // The index is read only after the processing finishes. The replacement happens only when
        // that index lies inside both lists, and the wrapper is rebuilt so it loads the new id.
        currentIndex.value?.let { index ->
            if (index < images.size && index < listItemWrapper.size) {
                images[index] = FunctionBarImage(newBitmapId, originName, corners)
                listItemWrapper[index] = ItemWrapperFactory.create(newBitmapId, bitmapCache)
                replacedIndex.postValue(index)
            }
        }
    }

    fun updateCurrentIndex(index: Int) {
        // setValue must run on the main thread. With 4 images and index 3, notLastItem becomes
        // false, so isLastViewPage turns true.
        currentIndex.setValue(index)
        itemCount.setValue(images.size)
        notLastItem.setValue(index != images.size - 1)
    }

    fun deleteItem() {
        Logger.logInfo(TAG, "enter deleteItem")
        // Only the two lists change here. currentIndex and itemCount keep their values until
        // updateCurrentIndex or loadItems sets them again.
        currentIndex.value?.let { index ->
            if (index < images.size && index < listItemWrapper.size) {
                images.removeAt(index)
                listItemWrapper.removeAt(index)
                deletedIndex.postValue(index)
            }
        }
    }
}
