package com.huawei.hitouch.objectsheetcontent.model

import android.graphics.Rect
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent

class CacheableCompleteObjectClassifier(
    private val wrappedClassifier: CompleteObjectClassifier
) : CompleteObjectClassifier, KoinComponent {

    // coroutine scope for io operations
    private val ioScope= CoroutineScope(Dispatchers.IO)

    // cache directly save Deferred instead of Level2ClassifyResult
    private var cache = mapOf<Rect, Deferred<Level2ClassifyResult?>>()

    /**
     * 删除 key 对应的 classify 缓存
     */
    fun deleteCache(key: ImageSelectData) {
        cache -= key.rect
    }

    /**
     * Entries are keyed by rect only, so requests with the same rect share one result. Null
     * results are never stored and are recomputed on the next call.
     */
    override suspend fun classify(data: ImageSelectData): Level2ClassifyResult? {
        if (!cache.containsKey(data.rect)) {
            // cached value is Deferred, method 'await' is a suspending method
            val deferred = ioScope.async {
                wrappedClassifier.classify(data)
            }
            // only cache non-null result
            deferred.await()?.let { result ->
                cache += (data.rect to deferred)
            }
        }

        // Null when the wrapped result was null; a cached Deferred is already completed, so await
        // returns at once.
        return cache[data.rect]?.await()
    }
}
