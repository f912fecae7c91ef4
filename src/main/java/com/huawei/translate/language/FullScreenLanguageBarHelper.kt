package com.huawei.translate.language

/**
 * Helper of the full-screen translate language bar, bound in languageModule.
 */
class FullScreenLanguageBarHelper
