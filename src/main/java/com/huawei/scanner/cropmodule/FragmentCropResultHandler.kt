/*
 * Implements the crop result contract with a fragment and a PreviewViewModel shared at activity
 * scope. saveAndNavigate puts the bitmap and mode name into that view model, then navigates with
 * the points and mode name in a bundle. observeBitmap watches the view model's result LiveData on
 * the fragment's view lifecycle and forwards each result together with the stored crop positions.
 */
package com.huawei.scanner.cropmodule

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.huawei.scanner.cropmodule.viewmodel.PreviewViewModel

class FragmentCropResultHandler(
    private val fragment: Fragment,
    private val reportModeName: String
) : CropResultHandler {

    private val viewModel by fragment.activityViewModels<PreviewViewModel>()

    private fun dispatchBitmap(
        callBack: (Bitmap, Array<Point>) -> Unit,
        fragment: FragmentCropResultHandler,
        bitmap: Bitmap?
    ) {
        // Null results, including the null written below, stop here. If cropPositions is null, the
        // callback is skipped and the LiveData is not cleared.
        bitmap ?: return
        callBack.invoke(bitmap, fragment.viewModel.cropPositions ?: return)
        // Clearing the value after delivery stops a restarted observer from receiving the same
        // bitmap again.
        fragment.viewModel.resultLiveData.value = null
    }

    override fun saveAndNavigate(actionId: Int, targetBitmap: Bitmap, cropPoints: Array<Point>?) {
        viewModel.initSource(targetBitmap, reportModeName)
        val bundle = Bundle()
        bundle.putParcelableArray("KEY_PARAMS_POINTS", cropPoints)
        bundle.putString("KEY_REPORT_MODE_NAME", reportModeName)
        fragment.findNavController().navigate(actionId, bundle)
    }

    override fun observeBitmap(observedBitmapCallback: (Bitmap, Array<Point>) -> Unit) {
        viewModel.resultLiveData.observe(fragment.viewLifecycleOwner) {
            dispatchBitmap(observedBitmapCallback, this, it)
        }
    }

}
