/*
 * Holds the editing state for a list of restored exam-paper pages shown in an image pager, and
 * turns those pages into rotated images, a PDF or album images. bindData must run first, because
 * functionBarImageList is lateinit and every index lookup goes through the pager's current page.
 * Adding, deleting, rotating and editing points set needsRefresh, and a successful album save
 * clears it. Rotations run on the IO dispatcher and are tracked by page index, so callers can ask
 * whether the current page is still rotating.
 */
package com.huawei.scanner.paperrestore.editview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.imageviewpager.ImageListView
import com.huawei.scanner.basicmodule.util.extended.getOrNull
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.basicmodule.util.picture.PictureManager
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.doccommon.functionbar.rotatePoints
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordConverter
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.paperrestore.R
import calsabex.CalsaBexService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ExamPaperEditViewModel(private val applicationContext: Application) : AndroidViewModel(applicationContext),
    KoinComponent {
    private val pictureUtil: PictureManager by inject { parametersOf(applicationContext) }

    private val paperRepository: CalsaBexService by inject()

    private val historyDatabase: HistoryRecordWriter by inject()

    lateinit var functionBarImageList: ArrayList<FunctionBarImage>

    private var viewPagerController: ImageListView? = null

    private val rotateJobs = HashMap<Int, Job>()

    var needsRefresh: Boolean = true

    private val currentIndex: Int?
        get() {
            // Returns null when no pager is bound or when the pager's page is at or past the end
            // of the list; for example, page 3 with three images gives null.
            val currentPage = viewPagerController?.page ?: return null
            if (currentPage >= functionBarImageList.size) {
                return null
            }
            return currentPage
        }

    val currentImage: FunctionBarImage?
        get() {
            val index = currentIndex ?: return null
            return functionBarImageList.getOrNull(index)
        }

    val currentBitmap: Bitmap?
        get() {
            // Reads only from the bitmap cache, so the result is null whenever the source image is
            // not cached.
            return CachedBitmap(currentImage?.srcImageId ?: "").getCachedBitmap()
        }

    val pageCount
        get() = functionBarImageList.size

    val isRotating: Boolean
        get() {
            val index = currentIndex ?: return false
            // A page that was never rotated, or whose job has finished, reports false.
            return rotateJobs[index]?.isActive ?: false
        }

    fun bindData(viewPagerController: ImageListView, listImages: ArrayList<FunctionBarImage>) {
        this.viewPagerController = viewPagerController
        this.functionBarImageList = listImages
    }

    fun updateImagePoints(points: Array<Point>) {
        // The flag is set even when there is no current image, in which case the points are
        // dropped.
        needsRefresh = true
        currentImage?.points = points
    }

    fun addPage(bitmapId: String) {
        viewModelScope.launch {
            // If the bitmap is no longer cached, the add ends here without a page being added.
            val bitmap = CachedBitmap(bitmapId).getCachedBitmap() ?: return@launch
            needsRefresh = true
            // Borders found on the source bitmap drive the warp. The list entry keeps the source
            // id, the saved warped path and the points.
            val points = paperRepository.findBorders(bitmap)
            val newPath = PictureUtils.saveBitmap(paperRepository.warpImage(points, bitmap))
            viewPagerController?.findItem(newPath)
            functionBarImageList.add(FunctionBarImage(bitmapId, newPath, points))
        }
    }

    fun deleteCurrentPage() {
        val index = currentIndex ?: return
        needsRefresh = true
        // The removal index comes from the pager's current page, so the list and the pager must
        // stay aligned. The pager is cleared and refreshed afterwards.
        functionBarImageList.removeAt(index)
        viewPagerController?.clear()
        viewPagerController?.refresh()
    }

    suspend fun generatePdfDocument(): PdfDocument? {
        // The document comes from Koin under a named qualifier, and pages are added in pager order
        // from each item's thumbnail.
        val pdfDocument = get<PdfDocument>(named("NAMED_BASE_IO_PDF_DOCUMENT"))
        for (i in 0 until (viewPagerController?.items?.size ?: 0)) {
            // If any thumbnail fails to load, the partly filled document is closed and null is
            // returned, so callers never receive a partial PDF.
            val bitmap = viewPagerController?.items?.getOrNull(i)?.loadThumbnail() ?: run {
                pdfDocument.close()
                return null
            }
            PictureUtils.addBitmapToPdf(bitmap, pdfDocument)
        }
        return pdfDocument
    }

    fun rotateBitmap() {
        val index = currentIndex ?: return
        val item = viewPagerController?.currentItem
        val image = functionBarImageList.getOrNull(index)
        val path = image?.srcImageId ?: ""
        // Storing the job under its page index lets isRotating report it. A second rotation of the
        // same page replaces the map entry without cancelling the earlier job.
        rotateJobs[index] = viewModelScope.launch(Dispatchers.IO) {
            needsRefresh = true
            val bitmap = CachedBitmap(path).getCachedBitmap()
            // The pager item is turned and refreshed before the bitmap work, so the view changes
            // before the file is written.
            item?.setPosition(-90)
            viewPagerController?.refresh()
            Logger.logInfo("ExamPaperEditViewModel", "bitmap: ${bitmap?.width}*${bitmap?.height}")
            val newBitmap = BitmapUtil.rotateBitmap(bitmap ?: return@launch, -90)
            val newPath = PictureUtils.saveBitmap(newBitmap)
            // The rotated copy replaces the source: the old cache entry is evicted, the image
            // points to the new path, and the border points are turned using the width from before
            // the rotation.
            CachedBitmap(path).evictFromCache()
            image?.srcImageId = newPath
            image?.let { it.rotatePoints(bitmap.width) }
        }
    }

    suspend fun saveBitmapToAlbumAndJumpAlbum(): Boolean {
        var uri: Uri? = null
        val savePaths = ArrayList<String>()
        val strName = applicationContext.getString(R.string.text_reduction)
        withContext(Dispatchers.IO) {
            val pagers = viewPagerController ?: return@withContext
            // Items are saved in order, and uri keeps only the last item's uri, which later opens
            // the gallery.
            pagers.items?.forEach {
                val bitmap = it.loadThumbnail()
                if (bitmap == null) {
                    // A page without a bitmap cancels the whole save
                    uri = null
                    return@withContext
                }
                val result = pictureUtil.saveBitmapToAlbum(bitmap, strName)
                uri = result.first
                // Inserting at index 0 stores the paths in reverse page order; for example, pages
                // A, B and C give C, B, A.
                savePaths.add(0, result.second)
            }
        }
        // No pager, no items or a missing thumbnail all leave uri null, so false is returned and
        // no history is written.
        val thumbnailUri = uri ?: return false
        saveHistoryRecord(savePaths)
        pictureUtil.jumpToGallery(thumbnailUri)
        needsRefresh = false
        return true
    }

    private suspend fun saveHistoryRecord(list: List<String>) {
        withContext(Dispatchers.IO) {
            if (list.isEmpty()) return@withContext
            // The record's thumbnail comes from the first pager item, and the count covers all
            // pager items.
            val thumbnailBitmap = viewPagerController?.items?.firstOrNull()?.loadThumbnail()
            val imageNum = viewPagerController?.items?.size ?: 0
            historyDatabase.saveRecord(HistoryRecordConverter.convert("paper_restore", list.toMutableList(), thumbnailBitmap, imageNum))
        }
    }
}
