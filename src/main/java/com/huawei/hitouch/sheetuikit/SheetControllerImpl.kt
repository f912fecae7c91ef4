/*
 * Implements SheetController by forwarding each sheet and sub-sheet request unchanged to the
 * coordinator presenter, mapping center to openBottomSheet and full to openBottomSheetToFull, and
 * keeps no state of its own.
 */
package com.huawei.hitouch.sheetuikit

class SheetControllerImpl(val presenter: CoordinatorContract.Presenter) : SheetController {

    override fun setSheetToHide(onHiddenListener: (() -> Unit)?) {
        presenter.closeBottomSheet(onHiddenListener)
    }

    override fun setSheetToBottom(isOfficialInit: Boolean) {
        presenter.setSheetToBottomState(isOfficialInit)
    }

    override fun setSheetToCenter() {
        presenter.openBottomSheet()
    }

    override fun setSheetToFull() {
        presenter.openBottomSheetToFull()
    }

    override fun setSubSheetToShow(creator: SubBottomSheetCreator, needDelay: Boolean) {
        presenter.showSubSheet(creator, needDelay)
    }

    override fun setSubSheetToHide() {
        presenter.hideSubSheet()
    }
}
