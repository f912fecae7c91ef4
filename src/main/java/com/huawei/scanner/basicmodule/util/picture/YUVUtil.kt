/*
 * Turns NV21 camera frames into bitmaps, rotating the raw bytes first when the orientation read
 * from OrientationController2 is not zero. The public entry points pass a JPEG quality to
 * yuvToBitmapAdapter. It chooses between the frame as given and a 90-degree rotated copy, then
 * compressYuvToBitmap encodes that through YuvImage and decodes the JPEG back into a bitmap. The
 * rotate helpers expect a full luma plane of width*height bytes followed by interleaved chroma
 * pairs at half resolution, and they write a new array of the same size. The object keeps no state
 * between calls.
 */
package com.huawei.scanner.basicmodule.util.picture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import java.io.ByteArrayOutputStream

object YUVUtil {
    private const val TAG = "YUVUtil"

    // compress to jpeg's quality
    private const val QUALITY_COMMON = 80
    private const val QUALITY_HIGH = 100
    private const val ROTATE_0 = 0
    private const val ROTATE_90 = 90
    private const val ROTATE_180 = 180
    private const val ROTATE_270 = 270
    /**
     * Decoding at sample size 1 keeps the full resolution of the encoded JPEG.
     */
    private const val SAMPLE_SIZE = 1

    /**
     * Turns the frame upside down without changing its width or height.
     */
    private fun rotate180(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val yuv = ByteArray(data.size)
        val size = imageWidth * imageHeight
        var i = size - 1
        var count = 0

        // luma plane: reverse the pixel order
        while (true) {
            if (count >= size) break
            // Luma byte n goes to size-1-n, so the first pixel becomes the last.
            yuv[i - count] = data[count]
            ++count
        }
        // chroma plane: reverse the order of the interleaved pairs, keeping each pair's byte order
        i = size * 3 / 2 - 1
        count = 0
        var row = 0
        while (true) {
            if (row >= imageHeight / 2) {
                return yuv
            }
            var j = size + imageWidth * row
            var col = 0
            while (true) {
                if (col >= imageWidth) {
                    break
                }
                // Pairs are copied back to front, but each pair keeps its own byte order. For a
                // 4x2 frame, data[8..9] lands at 10..11 and data[10..11] lands at 8..9.
                yuv[i - count - 1] = data[j]
                yuv[i - count] = data[j + 1]
                count += 2
                j += 2
                col += 2
            }
            ++row
        }
    }


    /**
     * Rotates clockwise: the output has imageHeight columns and imageWidth rows, so callers must
     * swap width and height afterwards.
     */
    private fun rotate90(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val yuv = ByteArray(data.size)
        val ySize = imageWidth * imageHeight
        var count = 0
        var offset = 0

        while (true) {
            if (offset >= imageWidth) break
            // Starts at the bottom row of source column offset and walks upwards, so each source
            // column becomes one output row.
            var yPos = ySize - imageWidth + offset
            var row = imageHeight - 1

            while (true) {
                if (row < 0) {
                    break
                }

                yuv[count++] = data[yPos]
                yPos -= imageWidth
                --row
            }
            ++offset
        }

        offset = 0

        while (true) {
            if (offset >= imageWidth) {
                return yuv
            }

            // Chroma rows are walked from the last one upwards as well, one interleaved pair per
            // even column, which keeps the two chroma bytes together.
            var row = imageHeight / 2 - 1
            var j = ySize + imageWidth * row + offset

            while (true) {
                if (row < 0) {
                    break
                }
                yuv[count++] = data[j]
                yuv[count++] = data[j + 1]
                j -= imageWidth
                --row
            }
            offset += 2
        }
    }

    /**
     * Rotates counter-clockwise by reading source columns from right to left, each from top to
     * bottom; the output dimensions are swapped as in rotate90.
     */
    private fun rotate270(data: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        val yuv = ByteArray(data.size)
        val ySize = imageWidth * imageHeight
        var count = 0
        var offset = imageWidth - 1
        while (true) {
            if (offset < 0) break

            var yPos = offset

            var row = 0

            while (true) {
                if (row >= imageHeight) {
                    break
                }

                yuv[count++] = data[yPos]
                yPos += imageWidth
                ++row
            }

            offset -= 1
        }

        // Starts at the last even chroma column, imageWidth-2, so every j and j+1 stays inside one
        // pair.
        offset = imageWidth - 2
        while (true) {
            if (offset < 0) {
                return yuv
            }

            var j = ySize + offset

            var row = 0

            while (true) {
                if (row >= imageHeight / 2) {
                    break
                }

                yuv[count++] = data[j]
                yuv[count++] = data[j + 1]
                j += imageWidth
                ++row
            }

            offset -= 2
        }
    }


    /**
     * image data to bitmap, the default is portrait.
     */
    @JvmStatic
    fun yuvToBitmapDefault(
        frame: ByteArray,
        width: Int,
        height: Int,
    ): Bitmap? {
        return yuvToBitmapAdapter(frame, width, height, ImageFormat.NV21, QUALITY_COMMON)
    }

    /**
     * Same as yuvToBitmapDefault, at quality 80.
     */
    @JvmStatic
    fun yuvToBitmap(frame: ByteArray, width: Int, height: Int): Bitmap? = yuvToBitmapDefault(frame, width, height)

    /**
     * image data to bitmap, the default is portrait.
     * @param width data's width.
     * @param height data's height.
     */
    private fun yuvToBitmapAdapter(
        data: ByteArray,
        width: Int,
        height: Int,
        format: Int,
        quality: Int
    ): Bitmap? {
        // An empty frame gives null before any rotation or encoding happens.
        if (data.isEmpty()) {
            return null
        }
        return try {
            // Only orientation 0 skips rotation. Every other value gets a 90-degree rotation with
            // width and height swapped, so the output is portrait.
            if (OrientationController2.getOrientation()
                == ROTATE_0
            ) {
                compressYuvToBitmap(
                    data,
                    width,
                    height,
                    format,
                    quality
                )
            } else {
                compressYuvToBitmap(
                    rotate(data, width, height, ROTATE_90),
                    height,
                    width,
                    format,
                    quality
                )
            }
        } catch (ex: ArrayIndexOutOfBoundsException) {
            Logger.logError(TAG, "yuvToBitmapAdapterDirection ArrayIndexOutOfBoundsException：${ex.message}")
            null
        }
    }

    /**
     * image data to bitmap, the default is portrait.
     */
    @JvmStatic
    fun yuvToBitmapHighQuality(
        frame: ByteArray,
        width: Int,
        height: Int,
    ): Bitmap? {
        return yuvToBitmapAdapter(frame, width, height, ImageFormat.NV21, QUALITY_HIGH)
    }

    /**
     *  rotate yuv image data, support rotate degree（90 /180/ 270）
     */
    fun rotate(
        yuv: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        degree: Int
    ): ByteArray {
        // Degrees are reduced modulo 360, so 450 rotates like 90. Negative or non-right-angle
        // values fall through to the else branch, which returns the input array itself.
        return when (degree % 360) {
            ROTATE_0 -> {
                yuv
            }
            ROTATE_90 -> {
                rotate90(yuv, imageWidth, imageHeight)
            }
            ROTATE_180 -> {
                rotate180(yuv, imageWidth, imageHeight)
            }
            ROTATE_270 -> {
                rotate270(yuv, imageWidth, imageHeight)
            }
            else -> {
                yuv
            }
        }
    }

    /**
     *  compress yuv image data to jpeg and decode it to bitmap
     */
    fun compressYuvToBitmap(
        data: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        format: Int,
        quality: Int
    ): Bitmap? {
        // Null strides let YuvImage work out the row strides from the image width.
        val image = YuvImage(data, format, imageWidth, imageHeight, null)
        val outputStream = ByteArrayOutputStream()
        // The whole frame is compressed; the rectangle uses the dimensions passed in, which are
        // already swapped after a rotation.
        image.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), quality, outputStream)
        val options = BitmapFactory.Options()
        options.inSampleSize = SAMPLE_SIZE
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // decodeByteArray returns null when the bytes can't be decoded, and that null is passed on
        // to the caller.
        val capturedBitmap =
            BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size(), options)
        with(FileUtil2) { outputStream.closeQuietly() }
        return capturedBitmap
    }
}
