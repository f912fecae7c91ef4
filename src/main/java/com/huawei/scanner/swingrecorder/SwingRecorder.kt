/*
 * Records one scan session as a folder of marker files and frames, then archives it.
 * startOpenCamera is checked only against the feature and logging flags. It sets tag and starts a
 * fresh temp folder. Every other entry point returns early while tag is null, so nothing is
 * recorded until startOpenCamera has run. After that, events write text markers, JPEG frames or
 * scan results into the temp folder. bubbleDisappear clears tag, writes a last marker, zips the
 * folder into the recorder folder and keeps only the newest archives.
 */
package com.huawei.scanner.swingrecorder

import android.graphics.ImageFormat
import com.huawei.base.log.Logger
import com.huawei.base.util.ZipUtils
import com.huawei.hms.ml.scan.HmsScanResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.bytepool.PooledByteArray
import com.huawei.base.util.FileUtil2
import org.koin.core.component.KoinComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors

object SwingRecorder : KoinComponent {
    /**
     * A single thread runs all file work in launch order. This ensures resetTempDir finishes
     * before later writes, and that the zip contains every file launched before it.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    fun onStartNormal() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "startNormal")
        saveAction("startNormalScan")
    }

    fun startOpenCamera() {
        Logger.logInfo("SwingRecorder", "${BaseAppUtil.isFeatureDisabled()} and ${Logger.isLogEnabled()}")
        // Recording goes ahead when either isFeatureDisabled() or logging is on. This is
        // isRecordingDisabled without the tag check, because it is this call that sets tag.
        if (!BaseAppUtil.isFeatureDisabled() && !Logger.isLogEnabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "startOpenCamera")
        // tag is set on the caller's thread before launching, so event calls made right after it
        // pass the check straight away.
        tag = HiVisionRecorder.currentTimestamp()
        scope.launch {
            resetTempDir()
            writeTestFile(tag, tail = "startOpenCamera")
        }
    }

    fun onCameraOpened() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "cameraOpened")
        saveAction("cameraOpenedAndFirstFrameAvailable")
    }

    fun onStartWechatMiniProgram() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "startWechatMiniProgram")
        saveAction("startWechatScanForMiniProgram")
    }

    fun sendImageToHiCode(bytes: PooledByteArray, width: Int, height: Int, shouldSend: Boolean) {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "sendImageToHiCode")
        scope.launch {
            val ts = HiVisionRecorder.currentTimestamp()
            // The suffix shows whether this frame was forwarded or filtered out.
            val tail = if (shouldSend) "sendToScanKit" else "filteredFrame"
            YUVUtil.yuvToBitmapHighQuality(bytes.byteArray, width, height)?.let {
                val filename = "${ts}_$tail.jpg"
                val filepath = File(getTempDir(), filename)
                FileUtil2.saveBitmapToFile(filepath.canonicalPath, it)
            }
        }
    }

    fun saveCodeScanResult(hmsScansResult: HmsScanResult) {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "saveCodeScanResult")
        // The state and the timestamp are read at call time, not when the write runs.
        val state = hmsScansResult.state
        val ts = HiVisionRecorder.currentTimestamp()
        scope.launch {
            // A state of 0 gives succeed, and the text is the scan list plus the first scan's
            // originalValue on a second line, or only the list when it is empty. Any other state
            // gives failed and the text is the list plus the state. For example, state 3 writes
            // "<list>\n3" to "<ts>-failed.txt".
            val (text, tail) =
                if (state == 0) {
                    "${hmsScansResult.getHmsScans().run {
                        if (size != 0) {
                            "${hmsScansResult.getHmsScans()}\n${hmsScansResult.getHmsScans()[0].originalValue}"
                        } else {
                            hmsScansResult.getHmsScans().toString()
                        }
                    }}" to "succeed"
                } else {
                    "${hmsScansResult.getHmsScans()}\n$state" to "failed"
                }
            FileUtils.writeStringToFile(
                File(getTempDir(), "$ts-$tail.txt"),
                text,
                StandardCharsets.UTF_8,
            )
        }
    }

    fun onUserClick() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "userClick")
        saveAction("userClick")
    }

    fun onUserKnock() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "userKnock")
        saveAction("userKnock")
    }

    fun bubbleDisappear() {
        if (isRecordingDisabled()) {
            return
        }
        Logger.logInfo("SwingRecorder", "bubbleDisappear")
        // tag is read and cleared before launching, so later events are dropped until the next
        // startOpenCamera. The guard above returned only because tag was non-null.
        val tmpTag = tag
        tag = null
        val ts = HiVisionRecorder.currentTimestamp()
        scope.launch {
            writeTestFile(ts, tail = "bubbleDisappear")
            zip(tmpTag!!, ts)
        }
    }

    private fun zip(tag: String, ts: String) {
        val tempDir = getTempDir()
        // For example, tag T and ts S give "T~S-SwingScan.zip".
        ZipUtils.zipDirectory(tempDir, getRecorderDir(), "$tag~$ts-SwingScan.zip")
        tempDir.deleteRecursively()
        trimOldFiles()
    }

    private fun trimOldFiles() {
        // If the folder is missing or cannot be listed, nothing is trimmed.
        val files = getRecorderDir()?.listFiles() ?: return
        // Files sort by path. Archive names begin with a timestamp, so name order mostly follows
        // time order. With 53 files, indices 0 to 2 are deleted. With 50 or fewer, the range is
        // empty.
        files.sort()
        // keep only the last 50 entries in name order
        for (sub in 0 until files.size - 50) {
            Logger.logInfo("SwingRecorder", "delete $sub file")
            files[sub].delete()
        }
    }

    private fun resetTempDir() {
        val tempDir = getTempDir()
        if (tempDir.exists()) {
            // A non-empty temp folder left over from an unfinished session is archived with the
            // OldTemp suffix before it is wiped, so its files are kept.
            if (tempDir.isDirectory && !FileUtils.isEmptyDirectory(tempDir)) {
                ZipUtils.zipDirectory(
                    tempDir,
                    getRecorderDir(),
                    "${HiVisionRecorder.currentTimestamp()}-SwingHiCodeOldTemp.zip",
                )
            }
            tempDir.deleteRecursively()
        }
        tempDir.mkdirs()
    }

    private var tag: String? = null

    private fun getRecorderDir(): File? = BaseAppUtil.getAppContext().getExternalFilesDir("SwingRecorder")

    /**
     * The temp folder sits inside the recorder folder, so zipping it writes the archive into its
     * own parent.
     */
    private fun getTempDir(): File = File(getRecorderDir(), "SwingHiCodeTemp")

    private fun isRecordingDisabled(): Boolean =
        (!BaseAppUtil.isFeatureDisabled() && !Logger.isLogEnabled()) || tag == null

    private fun saveAction(action: String) {
        val ts = HiVisionRecorder.currentTimestamp()
        scope.launch {
            writeTestFile(ts, action)
        }
    }

    private fun writeTestFile(ts: String?, tail: String) {
        // A null ts falls back to the current time. The file always contains "test", so its name
        // carries the information.
        val ts1 = ts ?: HiVisionRecorder.currentTimestamp()
        val filepath = File(getTempDir(), "$ts1-$tail.txt")
        FileUtils.writeStringToFile(filepath, "test", StandardCharsets.UTF_8)
    }
}
