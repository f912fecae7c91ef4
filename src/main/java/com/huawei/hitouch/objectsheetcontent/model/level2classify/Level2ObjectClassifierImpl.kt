/*
 * Combines level-2 classifiers into one, trying each in list order and returning the first
 * non-null result. The list holds only the injected HwObjectClassifierImpl and is built lazily on
 * first use. IO and runtime failures are logged and turned into an error HwClassifyResult instead
 * of propagating. That error result is non-null, so it also ends the loop.
 */
package com.huawei.hitouch.objectsheetcontent.model.level2classify

import com.huawei.base.log.Logger
import com.huawei.scanner.hwclassify.bean.HwClassifyResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.EOFException
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class Level2ObjectClassifierImpl : Level2ObjectClassifier, KoinComponent {

    companion object {
        private const val TAG = "Level2ObjectClassifierImpl"
    }

    private val hwObjectClassifier: HwObjectClassifierImpl by inject()
    private val basicClassifiers: List<Level2ObjectClassifier> by lazy {
        listOf<Level2ObjectClassifier>(
                hwObjectClassifier
        )
    }

    override suspend fun classify(data: Level2ClassifyData): HwClassifyResult? {
        basicClassifiers.forEach {
            val classifyResult = try {
                it.classify(data)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (ioException: IOException) {
                printNetworkErrorInfo(ioException)
                createError(ioException)
            } catch (runtimeException: RuntimeException) {
                printNetworkErrorInfo(runtimeException)
                createError(runtimeException)
            }
            if (classifyResult != null) {
                Logger.logInfo(TAG, "classify, got result from $it")
                return classifyResult
            }
        }
        // Reached when every classifier returns null, for instance when HwObjectClassifierImpl's
        // 8-second timeout ran out.
        Logger.logInfo(TAG, "classify, got no result from any classifier, classifiers: $basicClassifiers")
        return null
    }

    private fun printNetworkErrorInfo(exception: Exception) {
        when (exception) {
            is UnknownHostException -> {
                Logger.logError(TAG, "classify, unknown host exception, maybe network not connected")
            }
            is EOFException -> {
                Logger.logError(TAG, "classify, end of file exception, network is bad")
            }
            is RuntimeException -> {
                Logger.logError(TAG, "classify, runtime exception, maybe 502 bad gateway")
            }
            else -> {
                Logger.logError(TAG, "classify, network error")
            }
        }
    }

    private fun createError(exception: Exception): HwClassifyResult {
        // UnknownHostException and any RuntimeException give type 2; any other IOException,
        // EOFException included, gives type 1.
        val type = if (exception is UnknownHostException || exception is RuntimeException) {
            2
        } else if (exception is EOFException) {
            1
        } else {
            1
        }
        return HwClassifyResult.createError(type)
    }
}
