/*
 * Backs a document-rectification screen by holding the page list and the ImageListView controller,
 * and by running per-page edits (filter changes, crop updates, rotation, adding and deleting
 * pages) as coroutines on the IO dispatcher. Each page's latest job is kept in jobMap, so a new
 * edit on a page whose job is still active is refused. Every edit sets pendingUpdate, which is
 * cleared only by clearPendingUpdate or a successful album save. initListImage must run first,
 * because until then the controller is null and most methods return early. Export goes through
 * loadItemBitmap, either to the gallery with a history record or into a PdfDocument.
 */
package com.huawei.scanner.docscan.calsabex.viewmodel

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.belnelia.BottomTab
import calsabex.CalsaBexService
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.imageviewpager.ImageItem2 as ImageItem
import com.huawei.imageviewpager.ImageListView
import com.huawei.scanner.basicmodule.util.extended.getOrNull
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.basicmodule.util.picture.PictureManager
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordConverter
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.doccommon.functionbar.rotatePoints
import com.huawei.scanner.doccommon.model.ProcessMode
import com.huawei.scanner.docscan.R
import com.huawei.scanner.docscan.calsabex.algorithm.DocumentAlgorithm
import com.huawei.scanner.docscan.calsabex.report.RectifyReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import kotlin.math.abs

/**
 * 文档矫正主页ViewModel
 */
class CalsaBexHomeViewModel(private val applicationContext: Application) :
    AndroidViewModel(applicationContext),
    KoinComponent {

    companion object {
        private const val TAG = "CalsaBexHomeViewModel"

        /**
         * Passed to rotateBitmap and setPosition as a quarter turn, while its absolute value of 90
         * is what rotation grows by on each click.
         */
        private const val ROTATE_ORIENTATION = -90
    }

    /**
     * When true, clickAlgorithmButton changes every page and skips the busy check, and addOnePage
     * copies the first item's progress.
     */
    val applyAllPage = MutableLiveData(false)

    val effectEnabled = MutableLiveData(true)

    val cropProgress = MutableLiveData(0f)

    /**
     * Whether the filter list and its frame are shown; bound by the home layout.
     */
    val filterListVisible = MutableLiveData(true)

    /**
     * Whether the current page has finished loading; save, share and the tools wait for it.
     */
    val imageReady = MutableLiveData(false)

    /**
     * Start margin of the filter list, 0 when all filters fit on the screen.
     */
    val filterListMargin = MutableLiveData(0f)

    /**
     * Set by each edit, and cleared by clearPendingUpdate or after doSaveBitmapToAlbumAndJumpAlbum
     * succeeds.
     */
    var pendingUpdate = true

    /**
     * Grows by 90 per rotate and is never wrapped here, so three rotations give 270 and five give
     * 450.
     */
    var rotation = 0

    /**
     * Reads the current page's source image from the bitmap cache. When the page has no list
     * entry, an empty id is looked up instead.
     */
    val currentBitmap: Bitmap?
        get() {
            val page = viewPagerController?.page ?: return null
            val srcImageId = imageList?.getOrNull(page)?.srcImageId ?: ""
            return CachedBitmap(srcImageId).getCachedBitmap()
        }

    val imageCount: Int
        get() = imageList?.size ?: 0

    private val algorithmProcessor: CalsaBexService by inject()

    private val rectifyUseCase: RectifyReporter by inject()

    /**
     * Keyed by page index and holding only the most recent job per page, because later launches
     * overwrite the entry.
     */
    private val jobMap = hashMapOf<Int, Job>()

    private val historyDatabase: HistoryRecordWriter by inject()

    private var viewPagerController: ImageListView? = null

    // 处理栏图像列表
    var imageList: ArrayList<FunctionBarImage>? = null
        private set

    val loadingState = MutableLiveData(false)

    /**
     * Wires the controller and the list, builds one item per crop id and starts every item on the
     * STRENGTHEN filter.
     */
    fun initListImage(
            entranceMode: String,
            viewPagerController: ImageListView,
            listImages: ArrayList<FunctionBarImage>
    ) {
        this.viewPagerController = viewPagerController
        this.imageList = listImages
        // A null crop id becomes an empty string, so the id list stays the same length as
        // listImages.
        val originFileIds = listImages.map { it.cropImageId ?: "" }
        // The algorithm is built by Koin with this ViewModel's scope. Its report callback is set
        // before the items that use it are created.
        val algorithm: DocumentAlgorithm = get { parametersOf(viewModelScope) }
        reportAlgorithmCallback(entranceMode, algorithm)
        val items = viewPagerController.createItems(originFileIds, algorithm)
        // Only the first item is flagged as loading, since it is the page shown first.
        if (items.isNotEmpty()) {
            items[0].setLoading(true)
        }
        // Items are seeked one after another in list order on a single IO coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            items.forEach {
                it.seekTo(ProcessMode.STRENGTHEN.ordinal)
            }
        }
    }

    /**
     * Returns without writing when no photo ids were saved.
     */
    private suspend fun saveHistoryRecord(pathList: List<String>) {
        withContext(Dispatchers.IO) {
            if (pathList.isEmpty()) {
                return@withContext
            }
            // The thumbnail and count come from the controller's items, not from pathList.
            val firstItemBitmap = viewPagerController?.items?.firstOrNull()?.loadThumbnail()
            val imageCount = viewPagerController?.items?.size ?: 0
            val historyEntity = HistoryRecordConverter.convert("doc_scan",
                    pathList.toMutableList(), firstItemBitmap, imageCount)
            historyDatabase.saveRecord(historyEntity)
        }
    }

    /**
     * Returns false when there is no controller, or when the current page still has an active job.
     */
    fun isCanSkipCrop(): Boolean {
        Logger.logInfo(TAG, "isCanSkipCrop")
        val currentPage = viewPagerController?.page ?: return false
        val currentJob: Job? = jobMap.get(currentPage)
        if (null != currentJob && currentJob.isActive) {
            Logger.logInfo(TAG, "isCanSkipCrop false")
            return false
        }
        return true
    }

    fun clearPendingUpdate() {
        pendingUpdate = false
    }

    /**
     * Ignored while the current page's job is active. The new points are stored at once, while the
     * bitmap is written to disk in a job registered for the page.
     */
    fun updateCropResults(newBitmap: Bitmap, points: Array<Point>?) {
        val currentPage = viewPagerController?.page ?: return
        val currentJob: Job? = jobMap.get(currentPage)
        if (null != currentJob && currentJob.isActive) {
            Logger.logInfo(TAG, "clickRotate return")
            return
        }
        pendingUpdate = true
        val imageItem = imageList?.getOrNull(currentPage)
        imageItem?.points = points
        val currentItem = viewPagerController?.currentItem
        if (currentItem != null) {
            jobMap[currentPage] = viewModelScope.launch(Dispatchers.IO) {
                val filePath = PictureUtils.saveBitmap(newBitmap)
                currentItem.setPath(filePath)
            }
        }
    }

    /**
     * If applyAllPage is on and the first item is at DEBLUR, the new page seeks to DEBLUR;
     * otherwise it seeks to STRENGTHEN. Nothing is added if the image is not cached.
     */
    fun addOnePage(imageId: String) {
        Logger.logInfo(TAG, "addOnePage")
        pendingUpdate = true
        val progress = if (applyAllPage.value == true) viewPagerController?.items?.firstOrNull()?.progress ?: ProcessMode.STRENGTHEN.ordinal else ProcessMode.STRENGTHEN.ordinal
        viewModelScope.launch(Dispatchers.IO) {
            val bitmap = CachedBitmap(imageId).getCachedBitmap() ?: return@launch
            val algorithm = algorithmProcessor
            // Borders are detected and the page is warped with them before the result is saved and
            // looked up by its path.
            val points = algorithm.findBorders(bitmap)
            val resultBitmap = algorithm.warpImage(points, bitmap)
            val imagePath = PictureUtils.saveBitmap(resultBitmap)
            val imageItem = viewPagerController?.findItem(imagePath)
            imageItem?.seekTo(progress)
            imageList?.add(FunctionBarImage(imageId, imagePath, points))
        }
    }

    // 对当前页重新应用其当前算法
    fun reapplyCurrentAlgorithm(): Boolean {
        // Returns false when there is no current item; otherwise it re-runs the filter stored as
        // the item's progress.
        val progress = viewPagerController?.currentItem?.progress ?: return false
        return clickAlgorithmButton(ProcessMode.fromValue(progress))
    }

    /**
     * Returns false when offline for the three filters checked below, when there is no controller,
     * or when the single current page is busy. It returns true even when the filter is already
     * applied.
     */
    fun clickAlgorithmButton(algorithmType: ProcessMode): Boolean {
        if (!NetworkUtil2.isNetworkConnected() && (algorithmType == ProcessMode.DEWARPING
                        || algorithmType == ProcessMode.DEBLUR
                        || algorithmType == ProcessMode.REMOVE_MOIRE)) {
            Logger.logInfo(TAG, "clickAlgorithmButton no network")
            Toast.makeText(applicationContext, R.string.no_network, Toast.LENGTH_LONG).show()
            return false
        }
        Logger.logInfo(TAG, "clickAlgorithmButton isApplyAllPage:${applyAllPage.value}")
        val currentPage = viewPagerController?.page ?: return false
        val currentJob: Job? = jobMap.get(currentPage)
        // The busy check applies only to single-page changes; in apply-all mode each page's job
        // entry is replaced.
        if (null != currentJob && currentJob.isActive && applyAllPage.value == false) {
            Logger.logInfo(TAG, "clickAlgorithmButton return")
            return false
        }
        viewPagerController?.refresh()
        pendingUpdate = true
        val currentItem = viewPagerController?.currentItem
        if (applyAllPage.value == true) {
            Logger.logInfo(TAG, "clickAlgorithmButton apply all page")
            viewPagerController?.items?.forEachIndexed { index, imageItem ->
                changeAlgorithm(index, imageItem, algorithmType)
            }
        } else {
            // Skips work when the current item already has this filter's ordinal.
            if (currentItem?.progress != algorithmType.ordinal) {
                Logger.logInfo(TAG, "clickAlgorithmButton just self")
                changeAlgorithm(currentPage, currentItem, algorithmType)
            } else {
                Logger.logInfo(TAG, "clickAlgorithmButton no change")
            }
        }
        return true
    }

    /**
     * Forwards each algorithm result to the reporter, together with the page position, the page
     * count and the apply-all flag.
     */
    private fun reportAlgorithmCallback(source: String, processor: DocumentAlgorithm) {
        processor.setCallback { success, imageItem, algorithmType, trunctionTime ->
            val page = viewPagerController?.items?.indexOf(imageItem) ?: 0
            val imageCount = viewPagerController?.items?.size ?: 0
            val mode = ProcessMode.fromValue(algorithmType).toString()
            val applyAll = applyAllPage.value ?: false
            rectifyUseCase.reportResult(trunctionTime, source, success, imageCount, page,
                    mode, applyAll)
        }
    }

    /**
     * Times the seek inside the job and reports the elapsed milliseconds under the filter's name.
     */
    private fun changeAlgorithm(currentPage: Int, imageItem: ImageItem?, algorithmType: ProcessMode) {
        jobMap.put(currentPage, viewModelScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            imageItem?.seekTo(algorithmType.ordinal)
            val endTime = System.currentTimeMillis()
            rectifyUseCase.reportLoadingTime(algorithmType.toString(), endTime - startTime)
        })
    }

    /**
     * Only removes an entry when the page index is inside imageList, then clears and refreshes the
     * controller.
     */
    fun deleteOneImage() {
        Logger.logInfo(TAG, "clickDelete")
        val currentPage = viewPagerController?.page ?: return
        if (currentPage < (imageList?.size ?: 0)) {
            pendingUpdate = true
            imageList?.removeAt(currentPage)
            viewPagerController?.clear()
            viewPagerController?.refresh()
        }
    }

    fun effectClick(tab: BottomTab) {
        Logger.logInfo(TAG, "clickEffect")
        // A null selection counts as unselected, so the first click selects the tab and enables
        // effects.
        val isSelected = !(tab.selected.value ?: false)
        tab.setSelected(isSelected)
        effectEnabled.value = isSelected
    }

    /**
     * Refused while the page's job is active. It rotates the cached source image, saves it, swaps
     * the page's source id and rotates the crop points.
     */
    fun clickRotate() {
        Logger.logInfo(TAG, "clickRotate")
        val currentPage = viewPagerController?.page ?: return
        val currentJob: Job? = jobMap.get(currentPage)
        if (null != currentJob && currentJob.isActive) {
            Logger.logInfo(TAG, "clickRotate return")
            return
        }
        val currentItem = viewPagerController?.currentItem ?: return
        val imageItem = imageList?.getOrNull(currentPage) ?: return
        jobMap[currentPage] = viewModelScope.launch(Dispatchers.IO) {
            rotation += abs(ROTATE_ORIENTATION)
            pendingUpdate = true
            val originFile = CachedBitmap(imageItem.srcImageId ?: "").getCachedBitmap()
            if (originFile != null) {
                val rotatedBitmap = BitmapUtil.rotateBitmap(originFile, ROTATE_ORIENTATION)
                val imagePath = PictureUtils.saveBitmap(rotatedBitmap)
                // 释放原始值前的缓存
                CachedBitmap(imageItem.srcImageId ?: "").evictFromCache()
                imageItem.srcImageId = imagePath
                // Receives the width of the unrotated bitmap.
                imageItem.rotatePoints(originFile.width)
            }
            // Runs even when the source was not cached, so the view still turns while the stored
            // image stays as it was.
            currentItem.setPosition(ROTATE_ORIENTATION)
            viewPagerController?.refresh()
        }
    }

    /**
     * Saves each page to the album in order and returns true only when every page loaded. Photo
     * ids are inserted at the front, so pages A, B and C give [C, B, A].
     */
    suspend fun doSaveBitmapToAlbumAndJumpAlbum(activity: Activity): Boolean {
        val pictureManager: PictureManager = get {
            parametersOf(activity)
        }
        val title = activity.getString(R.string.document_mode)
        var location: Uri? = null
        val successPhotoId = ArrayList<String>()
        withContext(Dispatchers.IO) {
            val items = viewPagerController?.items ?: return@withContext
            for (item in items) {
                val bitmap: Bitmap? = loadItemBitmap(item)
                if (bitmap == null) {
                    // A page that fails to load clears the location, so the method returns false
                    // and skips the history record, while pages already saved stay in the album.
                    location = null
                    return@withContext
                }
                val result = pictureManager.saveBitmapToAlbum(bitmap, title)
                location = result.first
                successPhotoId.add(0, result.second)
            }
        }
        // No controller or no items also leave the location null, so false is returned.
        val locationUri = location ?: return false
        saveHistoryRecord(successPhotoId)
        pictureManager.jumpToGallery(locationUri)
        pendingUpdate = false
        return true
    }

    /**
     * The ORIGINAL filter loads the full bitmap, and every other filter uses the item's thumbnail.
     */
    private suspend fun loadItemBitmap(item: ImageItem): Bitmap? {
        return if (ProcessMode.fromValue(item.progress) == ProcessMode.ORIGINAL) {
            item.loadBitmap()
        } else {
            item.loadThumbnail()
        }
    }

    /**
     * The document comes from Koin by qualifier. With no controller it is returned empty, and a
     * page that fails to load closes it and yields null.
     */
    suspend fun generatePdfDocument(): PdfDocument? {
        val document: PdfDocument = get(named("NAMED_BASE_IO_PDF_DOCUMENT"))
        val items = viewPagerController?.items ?: return document
        for (item in items) {
            val bitmap = loadItemBitmap(item) ?: run {
                document.close()
                return null
            }
            PictureUtils.writeToPdf(bitmap, document)
        }
        return document
    }
}
