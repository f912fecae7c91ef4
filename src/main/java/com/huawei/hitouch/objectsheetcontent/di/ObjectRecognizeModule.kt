/*
 * Registers Koin factory bindings for the object-recognition sheet content, so each lookup builds
 * a new instance. The three creator bindings need a Context, which the caller must supply with
 * parametersOf.
 */
package com.huawei.hitouch.objectsheetcontent.di

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.CelebrityFaCardRepository
import com.huawei.hitouch.objectsheetcontent.ObjectModel
import com.huawei.hitouch.objectsheetcontent.ObjectNoticeCreatorImpl
import com.huawei.hitouch.objectsheetcontent.microblog.creator.DetailCardCreator
import com.huawei.hitouch.objectsheetcontent.microblog.creator.MicroBlogCardCreator
import com.huawei.hitouch.objectsheetcontent.microblog.creator.MicroBlogCardCreatorImpl
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeCreator
import org.koin.dsl.module

val objectRecognizeModule = module {
    factory<ObjectModel> { CelebrityFaCardRepository() }
    // Bound under its concrete type, while the other three bindings are registered against an
    // interface.
    factory { (context: Context) -> DetailCardCreator(context) }
    factory<MicroBlogCardCreator> { (context: Context) -> MicroBlogCardCreatorImpl(context) }
    factory<NoticeCreator> { (context: Context) -> ObjectNoticeCreatorImpl(context) }
}
