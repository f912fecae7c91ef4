/*
 * Builds the native card view holder that matches a card type string by resolving it from Koin,
 * with this factory's context passed as the injection parameter. A type string with no matching
 * branch yields null rather than throwing, so callers must handle a missing holder.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.hitouch.textdetectmodule.cards.appdownload.view.AppDownloadNativeCardViewHolder

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class NativeCardViewHolderFactory(
    private val context: Context
) : KoinComponent {

    /**
     * Matching is exact, case-sensitive string equality on cardType. For example, "related_search"
     * resolves RelatedSearchNativeCardViewHolder, while "Related_Search" falls through to null.
     */
    fun create(cardType: String): NativeCardViewHolder? {
        return when (cardType) {
            "phoneNum" -> get<TelNativeCardViewHolder> {
                // parametersOf supplies the factory's context to the Koin definition, so every
                // holder built here is tied to the context given at construction.
                parametersOf(context)
            }
            "book" -> get<BookNativeCardViewHolder> {
                parametersOf(context)
            }
            "song" -> get<SingleSongNativeCardViewHolder> {
                parametersOf(context)
            }
            "album" -> get<AlbumNativeCardViewHolder> {
                parametersOf(context)
            }
            "url" -> get<UrlNativeCardViewHolder> {
                parametersOf(context)
            }
            "email" -> get<EmailNativeCardViewHolder> {
                parametersOf(context)
            }
            "express" -> get<ExpressNativeCardViewHolder> {
                parametersOf(context)
            }
            "sport" -> get<SportNativeCardViewHolder> {
                parametersOf(context)
            }
            "segment" -> get<SegmentNativeCardViewHolder> {
                parametersOf(context)
            }
            "weibo" -> get<WeiboNativeCardViewHolder> {
                parametersOf(context)
            }
            "restaurant" -> get<RestaurantNativeCardViewHolder> {
                parametersOf(context)
            }
            "contacts" -> get<ContactNativeCardViewHolder> {
                parametersOf(context)
            }
            "hotwords" -> get<HotWordsNativeCardViewHolder> {
                parametersOf(context)
            }
            "baike" -> get<BaikeNativeCardViewHolder> {
                parametersOf(context)
            }
            "related_search" -> get<RelatedSearchNativeCardViewHolder> {
                parametersOf(context)
            }
            "tourist" -> get<TouristNativeCardViewHolder> {
                parametersOf(context)
            }
            "video" -> get<VideoNativeCardViewHolder> {
                parametersOf(context)
            }
            "tiktok" -> get<DouyinNativeCardViewHolder> {
                parametersOf(context)
            }
            "digest" -> get<DigestNativeCardViewHolder> {
                parametersOf(context)
            }
            "contact_detail" -> get<ContactDetailNativeCardViewHolder> {
                parametersOf(context)
            }
            "hotel" -> get<HotelNativeCardViewHolder> {
                parametersOf(context)
            }
            "contact_relation" -> get<TelNativeCardViewHolder> {
                parametersOf(context)
            }
            "app" -> get<AppDownloadNativeCardViewHolder> {
                parametersOf(context)
            }
            else -> null
        }
    }
}
