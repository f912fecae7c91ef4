package com.huawei.hitouch.documentrectify.di

import com.huawei.common.identify.IdentifyModel
import com.huawei.common.identify.IdentifyModelProxy
import com.huawei.hitouch.documentrectify.IdentifyCardRectifyModelImpl
import com.huawei.hitouch.calsabex.brararo.BraraRoContract
import com.huawei.hitouch.calsabex.brararo.BraraRoPresenter
import com.huawei.hitouch.calsabex.brararo.BraraRoView
import com.huawei.hitouch.calsabex.brararo.IdentifyCardScanEngine
import com.huawei.hitouch.calsabex.brararo.data.BitmapStatusList
import com.huawei.hitouch.calsabex.reporter.BraraRoReporter
import com.huawei.hitouch.documentrectify.watermarkbackground.WatermarkApi
import com.huawei.hitouch.documentrectify.watermarkbackground.WatermarkApiImpl

import android.app.Activity

import org.koin.dsl.module

/**
 * Kotlin-style koin module.
 */
val braraRoModule = module {

    /**
     * [IdentifyCardScanEngine].
     */
    factory { IdentifyCardScanEngine() }

    /**
     * [BitmapStatusList], shared as a single instance.
     */
    single { BitmapStatusList() }

    /**
     * [IdentifyCardRectifyModelImpl].
     */
    factory<IdentifyModel> { IdentifyCardRectifyModelImpl() }

    /**
     * [IdentifyModelProxy], through which the engine finds the model above.
     */
    factory { IdentifyModelProxy() }

    /**
     * [com.huawei.hitouch.documentrectify.brararo.BraraRoPresenter].
     */
    factory<BraraRoContract.Presenter> { (activity: Activity) -> BraraRoPresenter(activity) }

    /**
     * [com.huawei.hitouch.documentrectify.brararo.BraraRoView].
     */
    factory<BraraRoContract.View> { (activity: Activity) -> BraraRoView(activity) }

    /**
     * [com.huawei.hitouch.documentrectify.watermarkbackground.WatermarkApiImpl].
     */
    factory<WatermarkApi> { WatermarkApiImpl() }

    /**
     * [BraraRoReporter].
     */
    factory { BraraRoReporter() }

}
