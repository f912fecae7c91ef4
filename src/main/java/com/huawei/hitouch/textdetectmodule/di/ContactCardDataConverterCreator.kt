/*
 * Koin definition that supplies a ContactCardDataConverter by delegating to
 * ContactCardDataConverterFactory rather than calling a constructor directly.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactCardDataConverterFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ContactCardDataConverterCreator
 *
 */
internal object ContactCardDataConverterCreator : Function2<Scope, ParametersHolder, ContactCardDataConverter> {
    override fun invoke(factory: Scope, it: ParametersHolder): ContactCardDataConverter {
        // Creates a new ContactCardDataConverterFactory on every call and returns whatever
        // converter its createConverter picks, so that factory decides the concrete type.
        return ContactCardDataConverterFactory().createConverter()
    }
}
