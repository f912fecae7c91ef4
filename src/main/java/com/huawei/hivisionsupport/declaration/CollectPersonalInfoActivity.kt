package com.huawei.hivisionsupport.declaration

/**
 * The declaration page that lists the personal information collected.
 */
class CollectPersonalInfoActivity : DeclarationActivity() {
    override fun getTag(): String = MODEL_NAME

    companion object {
        private const val MODEL_NAME = "CollectPersonalInfoPageModel"
    }
}
