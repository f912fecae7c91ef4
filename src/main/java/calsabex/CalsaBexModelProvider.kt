package calsabex

import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Gives the document scan model, backed by the [CalsaBexService] of the graph.
 */
class CalsaBexModelProvider : KoinComponent {
    private val service: CalsaBexService by inject()

    private val model by lazy { Model(service) }

    fun provideModel(): Model = model

    /**
     * The scan model: the engine's life cycle and the corner / rectify calls of the scan modes.
     */
    class Model(private val service: CalsaBexService) {
        fun load() = service.init(BaseAppUtil.getContext())

        fun prepare() = load()

        fun initialize() = load()

        fun release() = service.release()

        fun detectCorners(bitmap: Bitmap): Array<Point> = service.detectCorners(bitmap)

        fun detectPoints(bitmap: Bitmap): Array<Point> = service.findBorders(bitmap)

        fun findBorders(bitmap: Bitmap): Array<Point> = service.findBorders(bitmap)

        fun warpImage(positions: Array<Point>, bitmap: Bitmap): Bitmap = service.warpImage(positions, bitmap)

        fun rectify(positions: Array<Point>, bitmap: Bitmap): Bitmap = service.warpImage(positions, bitmap)
    }
}
