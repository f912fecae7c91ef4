/*
 * Wraps one pager image: it keeps the path of a source bitmap, runs an image algorithm on it to
 * produce a result bitmap, and publishes both a load state and the bitmap to display through
 * LiveData. show, loadThumbnail, seekTo, retry and setPath all go through executeAlgorithm and
 * then post the result, or the source when there is no result. The shown flag decides whether a
 * change reruns the algorithm at once or only resets the state to INIT, so the next show or
 * loadThumbnail runs it. setPosition rotates the source and result files and swaps in the new
 * paths.
 */
package com.huawei.imageviewpager.fragment

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.huawei.base.log.Logger
import com.huawei.common.viewpager.BitmapCache
import com.huawei.imageviewpager.ImageAlgorithm
import com.huawei.imageviewpager.ImageItem2
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class ItemImageWrapperImpl(
        rectifiedBitmapId: String,
        private val imageAlgorithm: ImageAlgorithm,
        private val bitmapCache: BitmapCache,
        enabled: Boolean
) : ImageItem2 {

    /**
     * Cache key of the source bitmap; setPath and setPosition replace it.
     */
    private var rectifiedBitmapId: String = rectifiedBitmapId
    override val srcImage: String
        get() {
            Logger.logInfo(TAG, "getRectifiedBitmapId")
            return rectifiedBitmapId
        }

    /**
     * Null until the algorithm succeeds or setImageUrl sets it; setPath and a seekTo while hidden
     * clear it again.
     */
    private var resultBitmapId: String? = null
    val stateLiveData = MutableLiveData<LoadState>(LoadState.INIT)
    override val state: LiveData<LoadState>
        get() = stateLiveData

    /**
     * Starts at 0, so seekTo(0) before any other type returns early and changes nothing.
     */
    private var currentAlgorithmType: Int? = 0
    override val progress: Int?
        get() {
            Logger.logInfo(TAG, "getCurrentAlgorithmType")
            return currentAlgorithmType
        }
        

    override suspend fun loadBitmap(): Bitmap? {
        Logger.logInfo(TAG, "getRectifiedBitmap")
        return bitmapCache.loadBitmap(rectifiedBitmapId)
    }

    private val mutableBitmapLiveData = MutableLiveData<Bitmap>()
    val bitmapLiveData: LiveData<Bitmap> = mutableBitmapLiveData

    /**
     * From INIT or FAILED it runs the algorithm and waits, posting the result only while shown;
     * from SUCCESS it just loads the result; from LOADING it waits for the active job. Any other
     * case returns null, such as LOADING with no active job.
     */
    override suspend fun loadThumbnail(): Bitmap? {
        Logger.logInfo(TAG, "getResultBitmap:" + state.value)
        if (state.value == LoadState.INIT || state.value == LoadState.FAILED) {
            Logger.logInfo(TAG, "getResultBitmap init or failed")
            executeAlgorithm()
            algorithmJob?.join()
            val result = resultBitmapId?.let { bitmapCache.loadBitmap(it) }
            if (shown == 1 && result != null) {
                mutableBitmapLiveData.postValue(result)
            }
            return result
        }
        if (state.value == LoadState.SUCCESS) {
            Logger.logInfo(TAG, "getResultBitmap success")
            return resultBitmapId?.let { bitmapCache.loadBitmap(it) }
        }
        if (state.value == LoadState.LOADING) {
            if (algorithmJob != null && algorithmJob!!.isActive) {
                Logger.logInfo(TAG, "getResultBitmap LOADING , algorithmJob.isActive")
                algorithmJob?.join()
                return resultBitmapId?.let { bitmapCache.loadBitmap(it) }
            }
        }
        Logger.logInfo(TAG, "getResultBitmap return null")
        return null
    }

    /**
     * Makes the url the result and shows its cached bitmap if there is one; the load state is left
     * as it is.
     */
    override suspend fun setImageUrl(url: String) {
        val cachedBitmap = CachedBitmap(url).getCachedBitmap()
        if (cachedBitmap != null) {
            mutableBitmapLiveData.postValue(cachedBitmap)
        }
        resultBitmapId?.let { CachedBitmap(it).evictFromCache() }
        resultBitmapId = url
    }

    override suspend fun setPath(path: String) {
        Logger.logInfo(TAG, "changeSrcImage: origin: $rectifiedBitmapId, new: $path")
        CachedBitmap(rectifiedBitmapId).evictFromCache()
        resultBitmapId?.let { CachedBitmap(it).evictFromCache() }
        // setValue on Main makes state.value read INIT at once, which show() relies on below;
        // postValue would apply it later.
        withContext(Dispatchers.Main) { stateLiveData.value = LoadState.INIT }
        rectifiedBitmapId = path
        resultBitmapId = null
        if (shown != 1) {
            return
        }
        show()
    }

    private var algorithmJob: Deferred<Unit>? = null

    /**
     * In INIT only the type is recorded, for the next run to use. While hidden it drops the result
     * and resets to INIT. While shown it reruns now and posts the result, or the source if the run
     * left no result.
     */
    override suspend fun seekTo(type: Int) {
        Logger.logInfo(TAG, "changeAlgorithmType:$type")
        if (currentAlgorithmType != null && currentAlgorithmType == type) {
            return
        }
        currentAlgorithmType = type
        if (state.value == LoadState.INIT) {
            return
        }
        if (shown != 1) {
            withContext(Dispatchers.Main) {
                resultBitmapId = null
                stateLiveData.value = LoadState.INIT
            }
            Logger.logInfo(TAG, "changeAlgorithmType no show")
        } else {
            Logger.logInfo(TAG, "changeAlgorithmType show now")
            executeAlgorithm()
            algorithmJob?.join()
            bitmapCache.loadBitmap(resultBitmapId
                    ?: rectifiedBitmapId)?.let { mutableBitmapLiveData.postValue(it) }
        }
    }

    /**
     * Does nothing unless the last run failed.
     */
    internal suspend fun retry() {
        Logger.logInfo(TAG, "retry")
        if (state.value != LoadState.FAILED) {
            return
        }
        executeAlgorithm()
        algorithmJob?.join()
        bitmapCache.loadBitmap(resultBitmapId
                ?: rectifiedBitmapId)?.let { mutableBitmapLiveData.postValue(it) }
    }

    // 1 while the item is shown, 0 while it is hidden
    private var shown = 0
    /**
     * In INIT or LOADING the source is posted first, so something is shown while the algorithm
     * runs; the last step posts the result, or the source again.
     */
    internal suspend fun show() {
        Logger.logInfo(TAG, "show id: $rectifiedBitmapId")
        shown = 1
        if (state.value == LoadState.INIT) {
            mutableBitmapLiveData.postValue(bitmapCache.loadBitmap(rectifiedBitmapId))
            executeAlgorithm()
            algorithmJob?.join()
        }
        if (state.value == LoadState.LOADING) {
            mutableBitmapLiveData.postValue(bitmapCache.loadBitmap(rectifiedBitmapId))
            algorithmJob?.join()
        }
        bitmapCache.loadBitmap(resultBitmapId
                ?: rectifiedBitmapId)?.let { mutableBitmapLiveData.postValue(it) }
    }

    /**
     * Only clears the flag; a running algorithm job keeps going.
     */
    fun hide() {
        Logger.logInfo(TAG, "hide id: $rectifiedBitmapId")
        shown = 0
    }

    /**
     * The value is stored as enabled and read back through isEnabled.
     */
    override fun setLoading(loading: Boolean) {
        enabled = loading
    }

    private var enabled: Boolean = enabled
    val isEnabled: Boolean
        get() = enabled

    /**
     * The source file is always rotated. If a bitmap is on display, that bitmap is rotated, saved
     * and made the new result; otherwise an existing result file is rotated instead.
     */
    override fun setPosition(degree: Int) {
        rectifiedBitmapId = rectifyBitmap(rectifiedBitmapId, degree)
        val mutableBitmap = bitmapLiveData.value
        if (mutableBitmap != null) {
            val rotateBitmap = BitmapUtil.rotateBitmap(mutableBitmap, degree)
            if (resultBitmapId != null) {
                CachedBitmap(resultBitmapId!!).evictFromCache()
            }
            resultBitmapId = PictureUtils.saveBitmap(rotateBitmap)
            mutableBitmapLiveData.postValue(rotateBitmap)
        } else if (resultBitmapId != null) {
            resultBitmapId = rectifyBitmap(resultBitmapId!!, degree)
        }
    }

    /**
     * Returns the saved path of the rotated bitmap. The input path comes back unchanged when the
     * bitmap can't be loaded or saving returns null; in the first case nothing is rotated and the
     * cache entry is kept.
     */
    private fun rectifyBitmap(path: String, degree: Int): String {
        var newPath = path
        val bitmap = bitmapCache.loadBitmap(path)
        if (bitmap != null) {
            CachedBitmap(path).evictFromCache()
            val rotateBitmap = BitmapUtil.rotateBitmap(bitmap, degree)
            val result = PictureUtils.saveBitmap(rotateBitmap)
            if (result != null) {
                newPath = result
            }
        }
        return newPath
    }

    // Waits for a running algorithm, then starts a new one and publishes its state
    private suspend fun executeAlgorithm() = withContext(Dispatchers.IO) {
        Logger.logInfo(TAG, "executeAlgorithm")
        // Waiting here means a new process call starts only after the previous one has finished.
        if (algorithmJob != null && algorithmJob!!.isActive) {
            algorithmJob?.await()
        }
        // async is a child of the withContext scope, so executeAlgorithm returns only once this
        // job ends; the join calls after it find the job already complete.
        algorithmJob = async {
            // postValue from the IO thread, so observers and state.value see LOADING only after
            // the main thread handles it.
            stateLiveData.postValue(LoadState.LOADING)
            val result = imageAlgorithm.process(this@ItemImageWrapperImpl)
            resultBitmapId = result
            // A null result from process marks the item FAILED, which retry and loadThumbnail
            // treat as a reason to run again.
            if (result == null) {
                stateLiveData.postValue(LoadState.FAILED)
            } else {
                stateLiveData.postValue(LoadState.SUCCESS)
            }
        }
    }

    companion object {
        private const val TAG = "ItemImageWrapperImpl"
    }
}
