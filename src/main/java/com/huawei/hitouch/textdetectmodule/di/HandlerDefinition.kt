package com.huawei.hitouch.textdetectmodule.di

import android.os.Handler
import android.os.Looper
import org.koin.core.definition.Definition

/**
 * Module of Handler.
 */
internal val HandlerDefinition: Definition<Handler> = { (looper: Looper) -> Handler(looper) }
