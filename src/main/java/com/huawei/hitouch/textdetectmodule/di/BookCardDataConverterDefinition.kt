package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book.BookCardDataConverter
import org.koin.core.definition.Definition

/**
 * Module of BookCardDataConverter.
 */
internal val BookCardDataConverterDefinition: Definition<BookCardDataConverter> = { BookCardDataConverter() }
