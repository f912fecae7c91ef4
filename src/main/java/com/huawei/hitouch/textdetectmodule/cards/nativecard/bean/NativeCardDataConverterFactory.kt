/*
 * Resolves the NativeCardDataConverter for an integer card type through Koin's get. Video types 0,
 * 1, 2 and 9 all resolve VideoCardDataConverter with the type passed as its Koin parameter, so one
 * converter class serves several card types. Every other listed type maps to its own converter
 * class without parameters. Any unlisted value falls through to EmptyCardDataConverter, so create
 * never fails on an unknown type.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike.BaikeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book.BookCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.AlbumCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.SingleSongCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant.RestaurantCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport.SportCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoSubCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist.TouristCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoCardDataConverter

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Native card data converter simple factory.
 */
class NativeCardDataConverterFactory : KoinComponent {
    /**
     * For example, 4, 6, 12 or -1 match no branch and return EmptyCardDataConverter.
     */
    fun create(type: Int): NativeCardDataConverter = when (type) {
        // Video converters receive the card type as their parameter
        0 -> get<VideoCardDataConverter> { parametersOf(0) }
        1 -> get<VideoCardDataConverter> { parametersOf(1) }
        2 -> get<VideoCardDataConverter> { parametersOf(2) }
        9 -> get<VideoCardDataConverter> { parametersOf(9) }
        3 -> get<SportCardDataConverter>()
        5 -> get<BaikeCardDataConverter>()
        8 -> get<TouristCardDataConverter>()
        10 -> get<BookCardDataConverter>()
        11 -> get<HotelCardDataConverter>()
        13 -> get<SingleSongCardDataConverter>()
        // Type 7 is album even though it sits after 13. Before adding a code, check that it isn't
        // already used, because Kotlin takes the first equal branch and a later duplicate would
        // never be reached.
        7 -> get<AlbumCardDataConverter>()
        15 -> get<RestaurantCardDataConverter>()
        19 -> get<ExpressCardDataConverter>()
        25 -> get<TaobaoSubCardDataConverter>()
        26 -> get<DouYinCardDataConverter>()
        else -> get<EmptyCardDataConverter>()
    }
}
