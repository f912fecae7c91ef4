package app.core.scan.image

import android.media.Image
import com.huawei.scanner.bytepool.PooledByteArray

/**
 * Turns a camera YUV_420_888 frame into one pooled array of width * height * 3 / 2 bytes: the Y
 * plane, then the chroma samples interleaved, V before U (NV21) when isNv21 is true, else U
 * before V (NV12).
 */
object ScanImageConverter {
    @JvmStatic
    fun convertImage(image: Image, isNv21: Boolean): PooledByteArray = convertImageToByteArray(image, isNv21)

    @JvmStatic
    fun convertImageToByteArray(image: Image, isNv21: Boolean): PooledByteArray {
        val width = image.width
        val height = image.height
        val out = PooledByteArray.obtain(width * height * 3 / 2)
        val data = out.byteArray
        val planes = image.planes
        var pos = 0
        val yPlane = planes[0]
        val yBuffer = yPlane.buffer
        for (row in 0 until height) {
            for (col in 0 until width) {
                data[pos++] = yBuffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }
        val uPlane = planes[1]
        val vPlane = planes[2]
        val first = if (isNv21) vPlane else uPlane
        val second = if (isNv21) uPlane else vPlane
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                data[pos++] = first.buffer.get(row * first.rowStride + col * first.pixelStride)
                data[pos++] = second.buffer.get(row * second.rowStride + col * second.pixelStride)
            }
        }
        return out
    }
}
