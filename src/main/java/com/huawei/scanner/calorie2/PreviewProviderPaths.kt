/*
 * Holds the ordered ARouter paths that loadModes resolves into mode providers. Modes are added in
 * this order unless the large-screen portrait case reverses it.
 */
package com.huawei.scanner.calorie2

private val providerPaths =
        arrayListOf(
            "/Calorie/CalorieProvider",
            "/Text/TextProvider",
            "/Normal/NorMalProvider",
            "/shopping/ShoppingProvider",
            "/Translate/PreviewTranslateProvider",
            "/Translate/ArTranslateProvider",
            "/CodeBusiness/QrCodeProvider",
            "/DocScan/DocScanProvider",
            "/WordOffice/WordOfficeProvider",
            "/ExcelExtract/ExcelExtractProvider",
            "/PaperRestore/PaperRestoreProvider",
            "/IdentifyCard/IdentifyCardScanProvider"
        )

/**
 * Returns the backing list itself, typed as read-only.
 */
fun getProviderPaths(): List<String> {
    return providerPaths
}
