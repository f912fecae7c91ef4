package com.huawei.hitouch.documentrectify

import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.common.bean.IdentifyCardDetectResult
import com.huawei.common.bean.RotationAngle
import com.huawei.common.identify.IdentifyModel
import com.huawei.hiai.ocridcard.CardRectifyDetectResult
import com.huawei.hiai.ocridcard.IdCardRecognize
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.File

/**
 * Identity card model on top of IdCardRecognize. The model files are those of the downloaded
 * resource pack, under filesDir + "/idsResources/path2/" + resId.
 */
class IdentifyCardRectifyModelImpl : IdentifyModel {
    private val idCardRecognize = IdCardRecognize(BaseAppUtil.getAppContext())

    private val modelPath: String
        get() = BaseAppUtil.getAppContext().filesDir.absolutePath + RES_RELATIVE_PATH +
            idCardRecognize.idCardRecognizeResInfo.resId + File.separator

    override fun isIdentifyCardResAvailable(): Boolean = idCardRecognize.isRecognizeModelValid(modelPath)

    override fun load() {
        val status = idCardRecognize.initRecognize(modelPath)
        Logger.info(TAG, "load status: $status")
    }

    override fun unload() {
        idCardRecognize.destroy()
    }

    /**
     * Null unless detection succeeds with all four corners. The engine gives no page or rotation,
     * so the page is unknown and the rotation zero.
     */
    override fun detect(bitmap: Bitmap): IdentifyCardDetectResult? {
        val result = CardRectifyDetectResult()
        val code = idCardRecognize.detect(bitmap, result)
        val data = result.data
        if (code != RETURN_SUCCESS || data == null || data.size < POINTS_OFFSET + CardRectifyDetectResult.getDataCount()) {
            Logger.info(TAG, "detect failed: $code")
            return null
        }
        // After the image size come top-left, top-right, bottom-left and bottom-right; the result
        // lists them clockwise from top-left.
        fun corner(index: Int) = Point(data[POINTS_OFFSET + index * 2].toInt(), data[POINTS_OFFSET + index * 2 + 1].toInt())
        val points = arrayOf(corner(TOP_LEFT), corner(TOP_RIGHT), corner(BOTTOM_RIGHT), corner(BOTTOM_LEFT))
        return IdentifyCardDetectResult(bitmap, result.image, points, null, RotationAngle(0))
    }

    companion object {
        private const val TAG = "IdentifyCardRectifyModelImpl"
        private const val RES_RELATIVE_PATH = "/idsResources/path2/"
        private const val RETURN_SUCCESS = 0
        private const val POINTS_OFFSET = 2
        private const val TOP_LEFT = 0
        private const val TOP_RIGHT = 1
        private const val BOTTOM_LEFT = 2
        private const val BOTTOM_RIGHT = 3
    }
}
