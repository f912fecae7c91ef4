/*
 * Registers the reporting classes with Koin as factories, so each resolution creates a new
 * instance and none is shared through Koin, including BusinessBasicReporter and
 * ExposureCalculator.
 */
package com.huawei.scanner.common.hagreport.di

import com.huawei.scanner.common.hagreport.ReceiptReporter
import com.huawei.scanner.common.hagreport.StatisticsReporter
import com.huawei.scanner.common.hagreport.business.BusinessBasicReporter
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import com.huawei.scanner.common.hagrequest.HagRequest
import org.koin.dsl.module

val reporterModule = module {
    factory { HagRequest() }
    factory { ReceiptReporter() }
    factory { StatisticsReporter() }
    factory { BusinessBasicReporter() }
    factory { ExposureCalculator() }
}
