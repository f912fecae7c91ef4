/*
 * Holds the image list and paging state shared by the pager fragment and the activity. loadImages
 * must run before addImage, getCurrentImage, removeSelected or setPosition, because images and
 * imageAlgorithm are lateinit and throw until they are set. Every change to the list posts an
 * index through selectedIndex or insertedIndex, which the fragment consumes and resets to -1.
 */
package com.huawei.imageviewpager

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huawei.common.viewpager.BitmapCache
import com.huawei.common.viewpager.BitmapCacheImpl

class ViewPagerViewModel : ViewModel() {
  fun addImage(imageId: String): ImageItem2 {
    val item = ImageItem2.create(imageId, imageAlgorithm, imageCache)
    images.add(item)
    // The index of the new last item is posted, so the fragment sees it on a later main-thread
    // pass.
    insertedIndex.postValue(images.size - 1)
    return item
  }

  lateinit var images: MutableList<ImageItem2>

  var imageId: String? = null

  val selectedIndex = MutableLiveData(-1)
  val insertedIndex = MutableLiveData(-1)
  val isLoading = MutableLiveData(false)

  val position = MutableLiveData(0)

  /**
   * Starts at 12 until the first setPosition replaces it with images.size.
   */
  val imageCount = MutableLiveData(12)

  val zoomable = MutableLiveData(true)

  val fragmentClass = MutableLiveData<Class<out Fragment>>()
  private lateinit var imageAlgorithm: ImageAlgorithm
  /**
   * A single cache shared by every item this view model creates.
   */
  private val imageCache: BitmapCache = BitmapCacheImpl()

  fun getCurrentImage(): ImageItem2? {
    // A null position is read as 0. An index out of range, including any index when the list is
    // empty, gives null.
    val index = position.value ?: 0
    return if (index in 0 until images.size) {
      images[index]
    } else {
      null
    }
  }

  fun setFragmentClass(clazz: Class<out Fragment>?) {
    fragmentClass.value = clazz
  }

  fun loadImages(listStr: List<String>, imageAlgorithm: ImageAlgorithm): List<ImageItem2> {
    this.imageAlgorithm = imageAlgorithm
    val items = ArrayList<ImageItem2>(listStr.size)
    listStr.forEach {
      val item = ImageItem2.create(it, imageAlgorithm, imageCache)
      items.add(item)
    }
    images = items
    return images
  }

  fun removeSelected() {
    // Removes the item at the current position. The fragment then adjusts the position when it
    // observes selectedIndex.
    position.value?.let {
      images.removeAt(it)
      selectedIndex.postValue(it)
    }
  }

  fun setPosition(index: Int) {
    position.value = index
    imageCount.value = images.size
    // False only when index equals images.size, one past the last item.
    zoomable.value = index != images.size
  }
}
