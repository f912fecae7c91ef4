/*
 * Stores and reads JPEG-compressed bitmaps in a DiskLruCache under the app's fresco_cache
 * directory, held in the companion and shared by all instances. Each operation opens the cache
 * lazily when the shared reference is null, passing this instance's appVersion, so the first
 * successful opener sets the version until clear. get blocks its caller while reading on the IO
 * dispatcher; writes and removals run on the calling thread. clear deletes the cache and drops the
 * reference, so the next call reopens it.
 */
package com.huawei.base.imageloader.glideimpl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.disklrucache.DiskLruCache
import com.huawei.base.imageconfig.ImageCache
import com.huawei.base.log.Logger
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class GlideCacheHelper @AssistedInject constructor(
    @Assisted private val appVersion: Int, @ApplicationContext private val appContext: Context
) : ImageCache, KoinComponent {

    private var job: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private var outputStream: FileOutputStream? = null

    private fun openOutputStream(file: File): FileOutputStream {
        return outputStream ?: FileOutputStream(file)
    }

    /**
     * This is an assisted factory: callers supply appVersion, while appContext is injected.
     */
    @AssistedFactory
    interface Factory : CacheHelperFactory {
        override fun create(appVersion: Int): GlideCacheHelper
    }

    /**
     * Retrieves a bitmap resource from the disk cache.
     *
     */
    override fun get(key: String): Bitmap? {
        Logger.logInfo(TAG, "readFromDiskCache enter")
        // If opening fails, localCache is null and the lookup below falls through to a null
        // bitmap.
        val localCache = diskCache ?: openDiskCache(appContext, appVersion)
        var bitmap: Bitmap? = null
        // runBlocking holds the calling thread until the IO-dispatcher read finishes, so the
        // decoded bitmap is returned synchronously.
        runBlocking {
            withContext(Dispatchers.IO) {
                Logger.logInfo(TAG, "readFromDiskCache start")
                // If a job is set, the read waits for it to finish first.
                job?.join()
                // An empty key skips the read and returns null.
                if (null != key && key.isNotEmpty()) {
                    var fileInputStream: FileInputStream? = null
                    try {
                        val snapshot = localCache?.get(key)
                        // Index 0 is used because the cache is opened with one value per entry.
                        val file = snapshot?.getFile(0)
                        if (null != file) {
                            fileInputStream = FileInputStream(file)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // decodeStream runs even when no file was found; with a null stream it returns
                    // null, so both misses and IO errors give null.
                    bitmap = BitmapFactory.decodeStream(fileInputStream)
                    try {
                        fileInputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    Logger.logInfo(TAG, "readFromDiskCache end, bitmap size: ${bitmap?.width}, ${bitmap?.height}")
                }
            }
        }
        return bitmap
    }

    /**
     * Write bitmap to disk cache
     *
     */
    override fun writeToDiskCache(bitmap: Bitmap, key: String, quality: Int) {
        Logger.logInfo(TAG, "writeToDiskCache start")
        // The cache is opened before the recycled check, so a recycled bitmap still triggers the
        // open.
        val localCache = diskCache ?: openDiskCache(appContext, appVersion)
        // A recycled bitmap can't be compressed, so nothing is written for it.
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        var editor: DiskLruCache.Editor? = null
        try {
            // An IllegalStateException from edit is logged and leaves editor null, so nothing is
            // written.
            editor = localCache?.edit(key)
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "IllegalStateException, ${e.message}")
        }
        if (editor != null) {
            try {
                val fileOutputStream = openOutputStream(editor.getFile(0))
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                // commit publishes the entry. The finally block's abortUnlessCommitted does
                // nothing after a commit, but it discards an edit that failed earlier, so no
                // half-written entry stays.
                editor.commit()
            } catch (e: IOException) {
                Logger.logError(TAG, "ioException, ${e.message}")
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "IllegalStateException, ${e.message}")
            } finally {
                try {
                    editor.abortUnlessCommitted()
                } catch (e: IllegalStateException) {
                    Logger.logError(TAG, "IllegalStateException, ${e.message}")
                }
            }
        }
        Logger.logInfo(TAG, "writeToDiskCache end")
    }

    override fun remove(ref: String) {
        Logger.logInfo(TAG, "doEvict start")
        val localCache = diskCache ?: openDiskCache(appContext, appVersion)
        try {
            val snapshot = localCache?.get(ref)
            if (snapshot != null) {
                // The entry's value file is deleted directly; a key with no entry does nothing.
                snapshot.getFile(0)?.delete()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Logger.logInfo(TAG, "doEvict end")
    }

    override fun clear() {
        Logger.logInfo(TAG, "clearAll start")
        // Closes the shared cache and deletes its entries; the next access opens it anew.
        // Cancelling coroutineScope is permanent for this instance.
        try {
            diskCache?.delete()
        } catch (e: IOException) {
            Logger.logError(TAG, e.message)
        }
        diskCache = null
        coroutineScope.cancel()
        Logger.logInfo(TAG, "clearAll end")
    }

    companion object {
        private const val TAG = "CacheHelper"
        /**
         * The cache is shared by every instance; it is set by openDiskCache and set back to null
         * by clear.
         */
        private var diskCache: DiskLruCache? = null
        /**
         * Creates the directory if needed and opens a cache with one value per entry and a 300 MB
         * cap (1024 * 1024 * 300 = 314,572,800 bytes), storing it in diskCache. On IOException it
         * returns diskCache unchanged, which is null when called from this class's methods.
         */
        private fun openDiskCache(context: Context, version: Int): DiskLruCache? {
            try {
                val cacheDirectory = CacheUtils.getFrescoCacheDir(context)
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs()
                }
                diskCache = DiskLruCache.open(
                    cacheDirectory, version, 1, (1024 * 1024 * 300).toLong()
                )
            } catch (e: IOException) {
                Logger.logError(TAG, e.message)
            }
            return diskCache
        }
    }
}
