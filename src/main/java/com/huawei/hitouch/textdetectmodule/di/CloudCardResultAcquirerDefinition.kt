/*
 * Supplies Koin with a new CloudCardResultAcquirer, built with no arguments, on every lookup.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardResultAcquirer
import org.koin.core.definition.Definition

internal val CloudCardResultAcquirerDefinition: Definition<CloudCardResultAcquirer> = { CloudCardResultAcquirer() }
