/*
 * Maps a clicked chip's card type string to a selection view holder resolved from Koin, passing
 * the context, root layout and chip as parameters. The chip click callback calls create on each
 * click and then calls initialize on whatever comes back. A null result means no toolbar is built.
 * Each of the ten card types requests its own holder class, and all of them receive the same three
 * parameters in the same order, so each holder's Koin definition must accept them in that order.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar

import android.content.Context
import android.view.ViewGroup
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.BaseSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.CompanyAndPetalLocationSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.CompanySelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.EmailSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.ExpressSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.FlightSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.HotWordSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.PhoneNumSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.TakeTaxiAndMapNavigationSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.TimeSelectionViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders.UrlSelectionViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The context is fixed when the factory is built and is shared by every holder it creates, while
 * group and chip change with each call.
 */
class ChipToolbarViewHolderFactory(private val context: Context) : KoinComponent {

    /**
     * begin to create view holder
     *
     * @param chip clicked chip
     * @param group root layout of the view holder
     * @return the view holder for the chip's type, or null if the root layout is null or the type is unknown
     */
    fun create(chip: CustomChip, group: ViewGroup?): BaseSelectionViewHolder? {
        // A null root layout is logged and rejected before the chip is read, so no holder is ever
        // resolved without a parent view.
        if (group == null) {
            Logger.logError(TAG, "create failed: root layout is null")
            return null
        }
        // The chip's card info supplies the type string that picks the holder class below.
        val chipCardInfo = chip.chipCardInfo
        // Matching uses exact, case-sensitive strings: "company_address" picks the combined
        // company holder and "company" picks the plain one, and neither matches the other;
        // "address" goes to the taxi and map navigation holder.
        return when (chipCardInfo.cardType) {
            "express" ->
                get<ExpressSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "phoneNum" ->
                get<PhoneNumSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "flight" ->
                get<FlightSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "address" ->
                get<TakeTaxiAndMapNavigationSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "hotwords" ->
                get<HotWordSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "url" ->
                get<UrlSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "time" ->
                get<TimeSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "email" ->
                get<EmailSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "company" ->
                get<CompanySelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            "company_address" ->
                get<CompanyAndPetalLocationSelectionViewHolder>(parameters = {
                    parametersOf(context, group, chip)
                })

            else -> {
                // Any card type not listed above ends here without a log entry, so the caller
                // simply shows no toolbar.
                null
            }
        }
    }

    companion object {
        /**
         * Tag passed to Logger for the null-layout error in create.
         */
        private const val TAG = "ChipToolbarViewHolderFactory"
    }
}
