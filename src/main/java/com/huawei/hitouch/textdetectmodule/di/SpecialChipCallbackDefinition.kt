package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.base.ui.widget.segmentcardview.ChipClickListener
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.callback.SpecialChipCallbackImpl
import org.koin.core.definition.Definition

/**
 * module definition of SpecialChipCallback
 * */
internal val SpecialChipCallbackDefinition: Definition<ChipClickListener> = { (context: Context) ->
    SpecialChipCallbackImpl(context)
}
