/*
 * Shares selection state across the sheet UI kit through one ViewModel. The permission request
 * code and the selected data are sent as event streams, while the current display type is kept as
 * a state that new collectors read at once. Producers call the update methods, and consumers
 * collect the read-only flows that the getters return.
 */
package com.huawei.hitouch.sheetuikit.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Cross sheetUiKit selection state.
 */
class ContentSelectionState : ViewModel() {

    /**
     * There is no replay buffer, so a code emitted while nobody collects is lost.
     */
    private val permissionRequestCodeFlow = MutableSharedFlow<Int>()
    /**
     * Starts as null until the first updateSelectionType call, and an equal type emitted twice in
     * a row is conflated and not delivered again.
     */
    private val selectionType = MutableStateFlow<ContentSelectionDisplayType?>(null)
    private val selectData = MutableSharedFlow<SelectData>()

    fun getPermissionRequestCodeFlowObservable(): SharedFlow<Int> = permissionRequestCodeFlow

    fun getSelectionDataFlow(): SharedFlow<SelectData> = selectData

    /**
     * get sheetUiKit selected type
     */
    fun getSelectionTypeFlow(): StateFlow<ContentSelectionDisplayType?> = selectionType

    /**
     * update Permission Request Code
     */
    suspend fun updatePermissionRequestCode(requestCode: Int) = permissionRequestCodeFlow.emit(requestCode)

    /**
     * emits the selected data with Dispatchers.Main
     */
    fun updateSelectedData(newSelectedData: SelectData) {
        Logger.logInfo(TAG, "updateSelectedData enter, selectData: $newSelectedData")
        // Launched in viewModelScope so callers need not suspend, and the emit is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "updateSelectedData new data emit")
            selectData.emit(newSelectedData)
        }
    }

    /**
     * update Selected Type
     */
    suspend fun updateSelectionType(type: ContentSelectionDisplayType) {
        selectionType.emit(type)
    }

    companion object {
        private const val TAG = "ContentSelectionState"
    }
}
