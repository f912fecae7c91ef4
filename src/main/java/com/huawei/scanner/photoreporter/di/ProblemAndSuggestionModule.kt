package com.huawei.scanner.photoreporter.di

import com.huawei.base.BitmapHolder
import org.koin.dsl.module

var problemAndSuggestionModule = module {

    // Declared single so every consumer shares one BitmapHolder instance.
    single { BitmapHolder() }
}
