/*
 * Registers with Koin how to build the chip toolbar's selection view holders, the factory that
 * groups them, a reporter and two selection helpers. Every entry is a factory definition, so each
 * lookup creates a new instance and no object is shared between callers. The view holders cannot
 * be built from the graph alone: the caller passes a context, a parent group and a chip as
 * injection parameters. The holder factory and the hot-word helper take only a context. The module
 * must be loaded into Koin before any of these types is requested.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import android.view.ViewGroup
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.ChipToolbarViewHolderFactory
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.ExpressSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.ExpressSelectionHelperImpl
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelperImpl
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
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
import org.koin.dsl.module

/**
 * Declared as a top-level value so it can be added to the Koin module list when the app starts
 * Koin.
 */
val chipToolbarModule = module {
    // The lambda destructures the caller's parameters by position, not by type, so they must be
    // passed in the order shown. A call that passes fewer values, or values in a different order,
    // fails when the holder is requested. The other nine view-holder entries below follow the same
    // rule.
    factory<PhoneNumSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        PhoneNumSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<EmailSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        EmailSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<UrlSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        UrlSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<ExpressSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        ExpressSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<CompanySelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        CompanySelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<HotWordSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        HotWordSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<TimeSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        TimeSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    factory<FlightSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        FlightSelectionViewHolder(context, group, chip) // 0: context, 1 : parent, 2 : view
    }
    // Same three-parameter shape as the entries above; only the line wrapping differs.
    factory<TakeTaxiAndMapNavigationSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        TakeTaxiAndMapNavigationSelectionViewHolder(
            context, group, chip
        ) // 0: context, 1 : parent, 2 : view
    }
    factory<CompanyAndPetalLocationSelectionViewHolder> { (context: Context, group: ViewGroup, chip: CustomChip) ->
        CompanyAndPetalLocationSelectionViewHolder(
            context, group, chip
        ) // 0: context, 1 : parent, 2 : view
    }
    // Only a context is taken here, so the holder factory can be built before any chip or parent
    // group exists.
    factory<ChipToolbarViewHolderFactory> { (context: Context) ->
        ChipToolbarViewHolderFactory(context)
    }
    // Needs no parameters; because this is a factory, each injection gets a fresh reporter, so any
    // state it holds stays with that one caller.
    factory<ChipToolbarReporter> { ChipToolbarReporter() }
    // Binds the interface to its implementation, so callers ask for ExpressSelectionHelper and
    // never name ExpressSelectionHelperImpl.
    factory<ExpressSelectionHelper> {
        ExpressSelectionHelperImpl()
    }
    // Unlike the express helper, this implementation needs a context, so callers must pass one as
    // the single injection parameter.
    factory<HotWordSelectionHelper> { (context: Context) ->
        HotWordSelectionHelperImpl(context)
    }
}
