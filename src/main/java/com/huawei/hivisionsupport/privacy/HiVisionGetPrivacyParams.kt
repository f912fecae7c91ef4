/*
 * Implements GetPrivacyParamsInterface for privacy and agreement directory, name, version, country
 * and language lookups. Every override, plain and suspend alike, throws RuntimeException instead
 * of returning a String. The class holds no fields, so no call depends on or changes any state.
 */
package com.huawei.hivisionsupport.privacy

import com.huawei.hitouch.privacymodule.GetPrivacyParamsInterface
import org.koin.core.component.KoinComponent

class HiVisionGetPrivacyParams : GetPrivacyParamsInterface, KoinComponent {
    /**
     * A caller that needs a value must handle the exception here and in each method below, since
     * none returns normally.
     */
    override fun getPrivacyDirectoryLocalName(): String {
        throw RuntimeException("Stub!")
    }

    override fun getAgreementLocalDirectoryWithLocal(): String {
        throw RuntimeException("Stub!")
    }

    override fun getAgreementHtmLocalName(): String {
        throw RuntimeException("Stub!")
    }

    override fun getAgreementOobeDirectory(): String {
        throw RuntimeException("Stub!")
    }

    /**
     * As a suspend function this can only be called from a coroutine, and the exception is raised
     * inside that coroutine.
     */
    override suspend fun getQuickScanAgreementLocalDirectoryWithLocal(): String {
        throw RuntimeException("Stub!")
    }

    override fun getQuickScanAgreementHtmLocalName(): String {
        throw RuntimeException("Stub!")
    }

    override suspend fun getCountry(): String {
        throw RuntimeException("Stub!")
    }

    override suspend fun getAgreementLocalDirectoryWithGrs(): String {
        throw RuntimeException("Stub!")
    }

    override fun getAgreementLocalVersion(): String {
        throw RuntimeException("Stub!")
    }

    override suspend fun getQuickScanAgreementLocalDirectoryWithGrs(): String {
        throw RuntimeException("Stub!")
    }

    override fun getLanguage(): String {
        throw RuntimeException("Stub!")
    }

    override fun getPrivacyCloudVersion(): String {
        throw RuntimeException("Stub!")
    }

    override fun getPrivacyContentCloudVersion(): String {
        throw RuntimeException("Stub!")
    }

    override fun getPrivacyHtmCloudName(): String {
        throw RuntimeException("Stub!")
    }

    override fun getPrivacyHtmLocalName(): String {
        throw RuntimeException("Stub!")
    }
}
