/*
 * Declares the Koin bindings for the user guide, each as a factory, so every lookup builds a new
 * object. The ResourceLoader binding needs a FragmentActivity passed in at injection time and
 * gives it to NewUserGuidePresenter.
 */
package com.huawei.scanner.userguide.di

import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.newuserguide.view.NewUserGuideFragment
import com.huawei.scanner.layoutres.NewUserGuideShowChecker
import com.huawei.scanner.layoutres.OperationLabelChecker
import com.huawei.scanner.userguide.download.ResourceCache
import com.huawei.scanner.userguide.download.UrlResourceDownloader
import com.huawei.scanner.newuserguide.NewUserGuideDataConverter
import com.huawei.scanner.newuserguide.NewUserGuideModel
import com.huawei.scanner.newuserguide.NewUserGuideModelImpl
import com.huawei.scanner.newuserguide.presenter.NewUserGuidePresenter
import com.huawei.scanner.newuserguide.report.NewUserGuideReporter
import com.huawei.scanner.userguide.resource.ResourceLoader
import com.huawei.scanner.userguide.resource.ResourceTag
import org.koin.dsl.module

val userGuideModule = module {
    /**
     * presenter：资源加载
     */
    factory<ResourceLoader> { (activity: FragmentActivity) -> NewUserGuidePresenter(activity) }
    factory<ResourceTag> { NewUserGuideFragment() }
    factory<NewUserGuideModel> { NewUserGuideModelImpl() }
    // Being a factory, each injected cache starts with empty loaded flags, while files already in
    // the shared cache folder stay on disk and are found again by preload.
    factory<ResourceCache> { UrlResourceDownloader() }
    factory { NewUserGuideDataConverter() }
    factory { NewUserGuideShowChecker() }
    factory { OperationLabelChecker() }
    factory { NewUserGuideReporter() }
}
