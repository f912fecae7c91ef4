package com.huawei.problemsandsuggestion

import android.graphics.Bitmap
import android.net.Uri

/**
 * A call back interface for the picture imported by the user
 *
 */
interface PictureCallback {
    /**
     * After a picture is selected, this function is executed
     * @param pictureUri URI of the selected picture
     */
    fun onPictureSelected(pictureUri: Uri)

    /**
     * After users clear the picture, this function is executed
     */
    fun onPictureCleared()

    /**
     * After the picture is removed, this function is executed
     */
    fun onPictureRemoved()

    /**
     * @return the bitmap to show
     */
    fun getBitmap(): Bitmap?
}
