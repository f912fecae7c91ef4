package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactCardDataConverterFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ContactCardDataConverterCreator
 *
 */
internal object ContactCardDataConverterCreator : Function2<Scope, DefinitionParameters, ContactCardDataConverter> {
    /**
     * A fresh ContactCardDataConverterFactory picks the concrete converter on each call; nothing
     * from the scope or parameters is used.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters): ContactCardDataConverter {
        return ContactCardDataConverterFactory().createConverter()
    }
}
