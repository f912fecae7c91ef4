package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.handler.ChipSpecialTypesHandler
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.handler.ChipSpecialTypesHandlerImpl
import org.koin.core.definition.Definition

/**
 * module definition of ChipSpecialTypesHandler.
 */
internal val ChipSpecialTypesHandlerDefinition: Definition<ChipSpecialTypesHandler> = { (bean: NlpResultBean, context: Context) ->
    ChipSpecialTypesHandlerImpl(bean, context)
}
