/*
 * Fallback DAO used when the database cannot be built; every lookup returns null.
 */
package com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database

import com.huawei.scanner.featureconfig.model.FeatureEntity

class NullFeatureConfigDao : FeatureConfigDao {
    override fun getFeature(name: String): FeatureEntity? = null
}
