package com.huawei.scanner.di5

import android.content.Context
import com.huawei.hitouch.hitouchcommon.common.api.UserAgreementApi
import com.huawei.hitouch.privacymodule.GetPrivacyParamsInterface
import com.huawei.hivisionsupport.ServiceStopHandler
import com.huawei.hivisionsupport.privacy.HiVisionGetPrivacyParams
import com.huawei.hivisionsupport.privacy.HiVisionUserAgreement
import org.koin.core.module.Module
import org.koin.dsl.module

val privacyModule: Module = module {
    // Consumers ask for GetPrivacyParamsInterface; every lookup creates a new
    // HiVisionGetPrivacyParams.
    factory<GetPrivacyParamsInterface> { HiVisionGetPrivacyParams() }
    // The terms HiTouch code (HiActionSettings, CommonUtils) checks on preset devices.
    factory<UserAgreementApi> { HiVisionUserAgreement() }
    // The Context is supplied by the caller as the first injection parameter.
    factory { (context: Context) -> ServiceStopHandler(context) }
}
