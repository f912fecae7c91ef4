/*
 * Runs a document editing screen that crops, rotates and filters a photo and then saves it. The
 * injected model does the image work, and results go to an attached view. The image pipeline runs
 * from originBitmap through an optional crop into croppedBitmap, then currDegree quarter turns,
 * then the selected filter; the output is kept as resultBitmap, which both save paths write.
 * attachView and setOriginalBitmap must run before initBackupBitmapAndPositions, or the
 * null-guarded calls do nothing. Both saves wait for keyguard unlock and storage permission, a
 * blocked job waits in pendingJob, and a PDF export finishes in handleSaveBitmapAsPdf when the
 * picker returns.
 */
package com.huawei.hitouch.calsabex.calsabex

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.common.rectify.DocumentRectifyModel
import com.huawei.hitouch.calsabex.documenttagfile.DocumentTagFileApi
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.hitouch.documentrectify.calsabex.CalsaBexContract
import com.huawei.scanner.basicmodule.permission.PermissionHelper
import com.huawei.scanner.basicmodule.util.permission.PermissionType
import com.huawei.scanner.keyguard.unlock.UnlockController as KeyguardUnlock
import com.huawei.scanner.keyguard.unlock.ContinueCallback as KeyguardUnlockCallback
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Holds mutable editing state on the presenter, so one instance serves one activity, and every
 * view call is skipped while no view is attached.
 */
class CalsaBexPresenter(private val activity: Activity) : CalsaBexContract.Presenter, KoinComponent {

   companion object {
      private const val TAG = "CalsaBexPresenter"
      private const val KEY_PICK_FILE_NAME = "key_pick_file_name"
      private const val KEY_PICK_FOLDER_TYPES = "key_pick_folder_types"
      private const val HIDISK_ACTION_PICK_PATH = "com.huawei.hidisk.action.PICK_PATH"
      private const val TYPE_ANY = "*/*"
      private const val TYPE_PDF = "application/pdf"
      private const val FILE_MANAGER = "com.huawei.filemanager"
      /**
       * Debounce window in milliseconds: a filter request that arrives within it cancels the one
       * still waiting, so only the last is rendered.
       */
      private const val JOB_UPDATE_INTERVAL = 50L
      private const val POSITIONS_SIZE = 4
      /**
       * currDegree counts quarter turns and wraps modulo this value; reports multiply it by 90, so
       * 3 is sent as 270.
       */
      private const val FULL_ROTATE = 4
      const val FILTER_ORIGINAL = 1
      const val FILTER_MONOCHROME = 2
      const val FILTER_STRENGTHEN = 3
      /**
       * Request codes for startActivityForResult; handleSaveBitmapAsPdf reads a file path for the
       * first and a content Uri for the second.
       */
      const val SAVE_AS_PDF_REQUEST_HIDISK = 1
      const val SAVE_AS_PDF_REQUEST_ANDROID = 2
   }

   private var view: CalsaBexContract.View? = null
   /**
    * Render jobs run on this injected UI scope, so their view calls happen where the launch puts
    * them, without extra dispatch.
    */
   private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))
   /**
    * Stays null until a crop succeeds; while null, rotation and filtering start from originBitmap
    * instead.
    */
   private var croppedBitmap: Bitmap? = null
   /**
    * The last rendered image, after crop, rotation and filter; album save and PDF export write
    * this bitmap.
    */
   private var resultBitmap: Bitmap? = null
   private var originBitmap: Bitmap? = null
   private val calsaBexModel by inject<DocumentRectifyModel>()
   private val documentTagFileApi by inject<DocumentTagFileApi> { parametersOf(activity) }
   private val calsaBexReporter by inject<CalsaBexReporter>()
   private val keyguardUnlock by inject<KeyguardUnlock>()
   /**
    * Grows by one per rotate click and is wrapped only inside updateResultBitmapFromBackup.
    */
   private var currDegree = 0
   private var filterMode = false
   /**
    * Set at once by handleRenderBitmap, before the delayed render runs, so the view and reports
    * see the new value right away.
    */
   private var lastSelectedFilter = FILTER_MONOCHROME
   private var updateTimer: Job? = null

   // True if mode is camera
   private var modeIsCamera = false

   /**
    * Origin and rectify positions
    */
   private var originPosition: Array<Point> = arrayOf()
   /**
    * Corners that "rectify" restores: the parsed corners if any were given, else the full image.
    */
   private var rectifyPosition: Array<Point> = arrayOf()

   /**
    * Holds at most one deferred save; a second request made before the permission answer replaces
    * the first.
    */
   private var pendingJob: (() -> Unit)? = null

   /**
    * Corners go clockwise from the top-left, so a 100x50 image gives
    * (0,0),(100,0),(100,50),(0,50). The monochrome click below runs even without an origin bitmap,
    * and it also sends a "monochrome" selection report.
    */
   override fun initBackupBitmapAndPositions(parsedPositions: Array<Point>) {
      Logger.info(TAG, "initBackupBitmapAndPositions")
      originBitmap?.let {
         originPosition = arrayOf(Point(0, 0), Point(it.width, 0), Point(it.width, it.height), Point(0, it.height))
         rectifyPosition = if (parsedPositions.isEmpty()) {
            originPosition
         } else {
            parsedPositions
         }
         // should use origin Bitmap as the image for cropping
         view?.setOriginalBitmapWithPositions(it, rectifyPosition)
      }

      // init filter
      handleFilterMonochromeBtnClicked()
   }

   override fun attachView(view: CalsaBexContract.View) {
      Logger.info(TAG, "attachView")
      this.view = view
   }

   override fun setResultBitmap(bitmap: Bitmap) {
      Logger.info(TAG, "setResultBitmap")
      resultBitmap = bitmap
   }

   override fun setOriginalBitmap(bitmap: Bitmap) {
      Logger.info(TAG, "setOriginalBitmap")
      originBitmap = bitmap
   }

   /**
    * Requests keyguard unlock, then saves the bitmap to the album once allowed to continue.
    */
   override fun saveBitmapToAlbum() {
      Logger.info(TAG, "saveBitmapToAlbum")
      // The save runs only if the unlock controller calls onContinue; otherwise nothing happens.
      keyguardUnlock.unlockWithActivity(activity, object : KeyguardUnlockCallback {
         override fun onContinue() {
            checkPermissionAndHandleTask {
               handleSaveBitmapToAlbum()
            }
         }
      })
   }

   private fun jumpToGalleryAndFinish(uri: Uri?) {
      Logger.info(TAG, "jumpToGalleryAndFinish")
      // CLEAR_TASK with NEW_TASK opens the viewer in a fresh task, and this editor then finishes.
      val intent = Intent(Intent.ACTION_VIEW, uri).apply {
         setDataAndType(uri, "image/jpeg")
         flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      }
      ActivityUtils.startActivitySafely(activity, intent)
      activity.finish()
   }

   /**
    * Create pdf file name with current day's date
    * e.g. "2020130.pdf" for 30 January 2020
    *
    * @return pdf file name in string format.
    */
   private fun createPdfFileName(): String {
      Logger.info(TAG, "createPdfFileName")
      val calendar = Calendar.getInstance()
      // Calendar months count from zero, hence the +1; parts are not zero-padded, so a one-digit
      // month adds one character.
      return "${calendar[Calendar.YEAR]}${calendar[Calendar.MONTH] + 1}${calendar[Calendar.DAY_OF_MONTH]}" + ".pdf"
   }

   /**
    * Requests keyguard unlock, then starts saving the bitmap as pdf once allowed to continue.
    */
   override fun startSaveBitmapAsPdfIntent() {
      Logger.info(TAG, "startSaveBitmapAsPdfIntent")
      keyguardUnlock.unlockWithActivity(activity, object : KeyguardUnlockCallback {
         override fun onContinue() {
            checkPermissionAndHandleTask {
               handleStartSaveBitmapAsPdfIntent()
            }
         }
      })
   }

   override fun handleSaveBitmapAsPdf(requestCode: Int, data: Intent): Boolean {
      Logger.info(TAG, "handleSaveBitmapAsPdf: $requestCode")
      var result = false
      // A missing file description or Uri returns false before the report; an unknown request code
      // returns false but still reports "export".
      if (requestCode == SAVE_AS_PDF_REQUEST_HIDISK) {
         val fileInfo = documentTagFileApi.parsePathToUriStringHiDisk(data)
            ?: return false
         result = documentTagFileApi.saveBitmapAsPdf(resultBitmap, fileInfo.parent, fileInfo.name)
         if (result) {
            // The path branch can show a full path, while the Uri branch has none and passes an
            // empty string.
            view?.showSaveAsPdfToast(fileInfo.canonicalPath)
         }
      } else if (requestCode == SAVE_AS_PDF_REQUEST_ANDROID) {
         data ?: return false
         val uri = data.data ?: return false
         result = documentTagFileApi.saveBitmapAsPdf(resultBitmap, uri, activity.contentResolver)
         if (result) {
            view?.showSaveAsPdfToast("")
         }
      }
      Logger.info(TAG, "save to pdf status: $result")
      // Reported whether or not the write succeeded.
      resultBitmap?.let {
         calsaBexReporter.reportSaveMenuOperations(
            "export",
            it.width,
            it.height,
            lastSelectedFilter,
            currDegree * 90,
            modeIsCamera
         )
      }
      return result
   }

   /**
    * The result is stored even when null, so a failed crop clears croppedBitmap and later edits
    * start from the original again.
    */
   override fun handleRectifyBitmap(positions: Array<Point>) {
      Logger.info(TAG, "handleRectifyBitmap")
      val bitmap = originBitmap?.let {
         calsaBexModel.doRectifyBitmap(positions, it)
      }
      if (bitmap != null && !bitmap.isRecycled) {
         view?.updateResultBitmap(bitmap)
      }

      croppedBitmap = bitmap
      resultBitmap = bitmap
   }

   override fun handleRotateBitmap() {
      Logger.info(TAG, "handleRotateBitmap")
      currDegree++
      updateResultBitmapFromBackup()
   }

   override fun handleRenderBitmap(filterType: Int) {
      Logger.info(TAG, "handleRenderBitmap: $filterType")
      lastSelectedFilter = filterType
      // Cancelling the previous job drops its pending render; the progress bar shows for each
      // click and is hidden by the job that finishes.
      updateTimer?.cancel()
      updateTimer = uiScope.launch {
         view?.showProgressBar()
         delay(JOB_UPDATE_INTERVAL)
         updateResultBitmapFromBackup()
      }
   }

   override fun handleCropBtnClicked() {
      Logger.info(TAG, "handleCropBtnClicked")
      view?.hideFilterOptions()
      filterMode = false
      view?.showCropSkeleton()
      calsaBexReporter.reportClickCut(modeIsCamera)
   }

   override fun handleFilterBtnClicked() {
      Logger.info(TAG, "handleFilterBtnClicked")
      view?.hideCropSkeleton()
      // Each click toggles the filter panel, and the report records whether it is now open.
      if (filterMode) {
         view?.hideFilterOptions()
         filterMode = false
         calsaBexReporter.reportClickEffect(false, modeIsCamera)
      } else {
         view?.showFilterOptions()
         filterMode = true
         calsaBexReporter.reportClickEffect(true, modeIsCamera)
      }
   }

   override fun handleRotateBtnClicked() {
      Logger.info(TAG, "handleRotateBtnClicked")
      view?.hideCropSkeleton()
      view?.hideFilterOptions()
      filterMode = false
      // The rotation renders at once, so the report gets the wrapped angle: from 3, the increment
      // gives 4, which wraps to 0 and is reported as 0.
      handleRotateBitmap()
      calsaBexReporter.reportClickRotate(currDegree * 90, modeIsCamera)
   }

   override fun handleDiscardCroppingBtnClicked() {
      Logger.info(TAG, "handleDiscardCroppingBtnClicked")
      view?.hideCropSkeleton()
      calsaBexReporter.reportClickX(true)
   }

   override fun handleResetCroppingBtnClicked() {
      Logger.info(TAG, "handleResetCroppingBtnClicked")
      // Shows the full-image corners and tells the view the initial position is not the rectified
      // one.
      originBitmap?.let {
         view?.setOriginalBitmapWithPositions(it, originPosition)
      }
      view?.switchRectifyInitialPosition(true)
      calsaBexReporter.reportClickRestore()
   }

   override fun handleRectifyCroppingBtnClicked() {
      Logger.info(TAG, "handleRectifyCroppingBtnClicked")
      originBitmap?.let {
         view?.setOriginalBitmapWithPositions(it, rectifyPosition)
      }
      view?.switchRectifyInitialPosition(false)
      calsaBexReporter.reportClickCorrection()
   }

   override fun handleSaveCroppingBtnClicked() {
      Logger.info(TAG, "handleSaveCroppingBtnClicked")
      val croppedPositions = view?.getCroppedPositions()
      // Any count other than four corners skips the crop but still hides the skeleton and resets
      // rotation and filter below.
      if (croppedPositions == null || croppedPositions.size != POSITIONS_SIZE) {
         Logger.error(TAG, "cropped positions are not valid")
      } else {
         Logger.info(
            TAG, "cropped positions: " + croppedPositions[0].x + " " + croppedPositions[0].y + " " +
               croppedPositions[1].x + " " + croppedPositions[1].y + " " +
               croppedPositions[2].x + " " + croppedPositions[2].y + " " +
               croppedPositions[3].x + " " + croppedPositions[3].y
         )
         handleRectifyBitmap(croppedPositions)
      }
      view?.hideCropSkeleton()
      // reset rotation and filter
      currDegree = 0
      lastSelectedFilter = FILTER_MONOCHROME

      // Re-renders from the new crop, or from the old source if the crop was skipped, with no
      // rotation and the monochrome filter.
      handleFilterMonochromeBtnClicked()
      calsaBexReporter.reportClickOk()
   }

   override fun handleFilterOriginalBtnClicked() {
      handleRenderBitmap(FILTER_ORIGINAL)
      view?.resetFilterOptions()
      // lastSelectedFilter already holds the new type here, because handleRenderBitmap sets it
      // before launching the delayed job.
      view?.updateSelectedFilter(lastSelectedFilter)
      calsaBexReporter.reportSelectEffect("original")
   }

   override fun handleFilterMonochromeBtnClicked() {
      handleRenderBitmap(FILTER_MONOCHROME)
      view?.resetFilterOptions()
      view?.updateSelectedFilter(lastSelectedFilter)
      calsaBexReporter.reportSelectEffect("monochrome")
   }

   override fun handleFilterStrengthenBtnClicked() {
      handleRenderBitmap(FILTER_STRENGTHEN)
      view?.resetFilterOptions()
      view?.updateSelectedFilter(lastSelectedFilter)
      calsaBexReporter.reportSelectEffect("strengthen")
   }

   override fun bindEnterMethod(isCamera: Boolean) {
      Logger.info(TAG, "bindEnterMethod")
      modeIsCamera = isCamera
   }

   override fun invokePendingJobAndReset() {
      Logger.info(TAG, "invokePendingJobAndReset")
      // Runs the stored job once and then clears it; with no job stored it only logs.
      pendingJob?.invoke()
      pendingJob = null
   }

   internal fun checkPermissionAndHandleTask(pendingJob: () -> Unit) {
      Logger.info(TAG, "checkPermissionAndHandleTask")
      // Without permission, the request starts and the job is stored for later; with permission,
      // it runs right away on the calling thread.
      if (!PermissionHelper.hasPermission(PermissionType.STORAGE, activity)) {
         Logger.info("CalsaBexActivity", "save bitmap to album permission not granted")
         val permissionHelper = get<PermissionHelper>()
         permissionHelper.requestPermission(
            PermissionType.STORAGE,
            activity,
            24000
         )
         this.pendingJob = pendingJob
      } else {
         pendingJob.invoke()
      }
   }

   internal fun handleSaveBitmapToAlbum() {
      Logger.info(TAG, "saveBitmapToAlbum is called")
      val origin = originBitmap
      val result = resultBitmap
      // Both bitmaps must exist and be unrecycled, because the save writes the original next to
      // the edited result.
      if (origin == null || origin.isRecycled || result == null || result.isRecycled) {
         Logger.info(TAG, "Invalid origin bitmap or result bitmap, end saving bitmap to album.")
         return
      }
      val uri = documentTagFileApi.saveDocumentTagBitmap(origin, result)
      // A null Uri means nothing is opened and the activity stays open, but the "save" report
      // below is still sent.
      uri?.let {
         jumpToGalleryAndFinish(it)
      }
      resultBitmap?.let {
         calsaBexReporter.reportSaveMenuOperations(
            "save",
            it.width,
            it.height,
            lastSelectedFilter,
            currDegree * 90,
            modeIsCamera
         )
      }
   }

   internal fun handleStartSaveBitmapAsPdfIntent() {
      Logger.info(TAG, "handleStartSaveBitmapAsPdfIntent is called")
      // First tries an explicit file-manager pick-path intent that carries the default name; if no
      // activity handles it, the system document-creation picker is used with the same name.
      val fileManagerIntent = Intent(HIDISK_ACTION_PICK_PATH)
      val defaultPdfName = createPdfFileName()
      val fileNameArrayList = arrayListOf(defaultPdfName)
      // The file name is passed as an ArrayList under [KEY_PICK_FILE_NAME]
      fileManagerIntent.putExtra(KEY_PICK_FILE_NAME, fileNameArrayList)
      fileManagerIntent.putExtra(KEY_PICK_FOLDER_TYPES, intArrayOf(0, 1))
      fileManagerIntent.addCategory(Intent.CATEGORY_DEFAULT)
      fileManagerIntent.setPackage(FILE_MANAGER)
      fileManagerIntent.type = TYPE_ANY
      try {
         activity.startActivityForResult(fileManagerIntent, SAVE_AS_PDF_REQUEST_HIDISK)
      } catch (e: ActivityNotFoundException) {
         Logger.error(TAG, "start hidisk ActivityNotFoundException")
         val saveIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
         saveIntent.addCategory(Intent.CATEGORY_OPENABLE)
         saveIntent.type = TYPE_PDF
         saveIntent.putExtra(Intent.EXTRA_TITLE, defaultPdfName)
         activity.startActivityForResult(saveIntent, SAVE_AS_PDF_REQUEST_ANDROID)
      }
   }

   private fun updateResultBitmapFromBackup() {
      Logger.info(TAG, "updateResultBitmapFromBackup is called")
      // Wraps the turn count first, so the model only gets 0–3.
      currDegree %= FULL_ROTATE
      val croppedImage = if (croppedBitmap != null) croppedBitmap
      else originBitmap
      // Rotation always starts from the unrotated source, so turns do not pile up on an image that
      // is already rotated.
      var bitmapToRender = croppedImage?.let {
         calsaBexModel.doRotateBitmap(it, currDegree)
      }
      if (bitmapToRender == null || bitmapToRender.isRecycled) {
         Logger.error(TAG, "retrieve bitmap is null or recycled")
      } else {
         // The true flag is passed to the model as is; the view is updated only when the render
         // returns a live bitmap.
         bitmapToRender = calsaBexModel.doRenderBitmap(lastSelectedFilter, bitmapToRender, true)
         if (bitmapToRender != null && !bitmapToRender.isRecycled) {
            view?.updateResultBitmap(bitmapToRender)
         }
      }

      // Stored even when null, and the progress bar is hidden on every path so a failed render
      // does not leave it on screen.
      resultBitmap = bitmapToRender
      view?.hideProgressBar()
   }
}
