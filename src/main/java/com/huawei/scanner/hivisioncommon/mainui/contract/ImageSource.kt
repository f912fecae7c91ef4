package com.huawei.scanner.hivisioncommon.mainui.contract

import com.huawei.scanner.bytepool.BitmapHolder
import io.reactivex.rxjava3.core.Flowable

/**
 * 图像提供接口
 */
interface ImageSource {
    /**
     * 获取图像流
     *
     * @return 返回图像流
     */
    fun provideImageFlowable(): Flowable<BitmapHolder>
}
