package di

import app.ocr.geometry.FoldScreenManager
import dagger.assisted.AssistedFactory

/**
 * Makes the fold screen manager of an activity for the fold mode given at each call.
 */
@AssistedFactory
interface AssistedRectifyFactory {
    fun create(foldMode: Int): FoldScreenManager
}
